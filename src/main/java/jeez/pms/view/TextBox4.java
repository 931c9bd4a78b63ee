/*
 * Inflates R.layout.textbox4 into this LinearLayout and configures its title, EditText and divider
 * from the shared TextBox styleable, like the other TextBox variants, and also sets both text
 * sizes from extra styleable entries. The AttributeSet constructor does all the setup; the
 * one-argument constructor leaves the fields null. Beyond the common accessors, setEditBg lets
 * callers swap the field's background after construction.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * Title : 自定义可设置文字大小的文本框
 * 
 * 
 */
public class TextBox4 extends LinearLayout{
   private Context mContext;
   private EditText mTextBox;
   private TextView mTitle;
   private TextView mLine;
   private boolean isHasFoucsDot = false;
   
   

   
   public TextBox4(Context context) {
      super(context, null);
   }
   
   public TextBox4(Context context, AttributeSet attrs) {
      super(context, attrs);
      mContext = context;
      initView(attrs);
      
   }
   
   private void initView(AttributeSet attrs){
      View view  = LayoutInflater.from(mContext).inflate(R.layout.textbox4, this, true);
      mTextBox = (EditText) view.findViewById(R.id.editText1);
      mTitle = (TextView) view.findViewById(R.id.textView1);
      
      mLine = (TextView) view.findViewById(R.id.tv_line);
      
      TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TextBox);
      // Indices 1 to 7 give title, title width in pixels (65 px when unset), enabled flag, padding
      // flag, gravity code, input-type code and divider code.
      String title = a.getString(1);
      float titleWidth = a.getDimension(2, 65f);
      // Indices 9 and 11 are read as plain floats, not dimensions, and applied as sp sizes; both
      // default to 15, so an unset attribute gives 15sp text for the title and the field.
      float titleTextSize = a.getFloat(9, 15f);
      float textTextSize = a.getFloat(11, 15f);
      
      boolean isEnable = a.getBoolean(3, true);
      
      boolean hasSpan = a.getBoolean(4, false);
      int gravity = a.getInteger(5, 0);
      
      
      int inputType = a.getInteger(6, 0);
      int isLineVisible = a.getInteger(7, 0);

      // Code 0 shows the divider and 1 hides it as GONE; any other code keeps the layout's
      // visibility.
      if (isLineVisible == 0)
         mLine.setVisibility(View.VISIBLE);

      else if (isLineVisible == 1)
         mLine.setVisibility(View.GONE);

      
      mTitle.setText(title);
      mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
      LinearLayout.LayoutParams layoutParams1 = (LayoutParams) mTitle.getLayoutParams();
      layoutParams1.width = (int) titleWidth;
      mTitle.setLayoutParams(layoutParams1);
      
      mTextBox.setEnabled(isEnable);
      mTextBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textTextSize);
      
      LinearLayout.LayoutParams layoutParams = (LayoutParams) mTextBox.getLayoutParams();
      
      if(hasSpan)
         mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), 45, mTextBox.getBottom());
      
      if (gravity == 1) {
         mTextBox.setGravity(Gravity.LEFT);
      }
      
      // Codes 1, 2 and 3 select decimal, integer and password input; other values keep the
      // layout's input type.
      if (inputType == 1) {
         mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      }
      
      if (inputType == 2) {
         mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
      }

        if (inputType == 3) {
            mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
      
      a.recycle();
   }
   
   
   /**
    * Replaces the field's background with the drawable of the given resource id; an id missing
    * from this context's resources makes getDrawable throw.
    */
   public void setEditBg(int drawableInt){
	   mTextBox.setBackgroundDrawable(mContext.getResources().getDrawable(drawableInt));
   }
   
   public TextView getmTitle() {
      return mTitle;
   }

   public void setmTitle(String title) {
      mTitle.setText(title);
   }

   public CharSequence getText() {
      return mTextBox.getText();
   }
   
   public void setText(String text){
      mTextBox.setText(text);
   }
   
   /**
    * Puts a single LengthFilter of count characters in place of any filters already set.
    */
   public void setMaxMaxLength(int count){
      mTextBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
   }
   
   public EditText getEditText(){
      return mTextBox;
   }
   
   public TextView getTextView(){
      return mTitle;
   }

   public boolean isHasFoucsDot() {
      return isHasFoucsDot;
   }

   public void setHasFoucsDot(boolean isHasFoucsDot) {
      this.isHasFoucsDot = isHasFoucsDot;
   }


   
   
}
