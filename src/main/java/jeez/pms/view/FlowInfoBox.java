/*
 * Builds a form row from a title, an EditText, an optional right-hand icon and a divider line.
 * initView applies the field values once, at construction, while they still hold their declared
 * defaults. After that, each setter stores its value and applies it to the views at once. Numeric
 * codes choose gravity, keyboard type and divider visibility, and type 5 attaches a
 * TwoDecimalListener to the field.
 */
package jeez.pms.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.R;

public class FlowInfoBox extends LinearLayout{
	private EditText mTextBox;
	private Context mContext;
	private boolean isRightIcon = false;// 是否显示右侧图标 true--显示，false--不显示
	private boolean isEnable = false;// 是否可用,true--可用，false--不可用
	private int gravity = 0;//水平对齐方式 0--默认 1--left 2--center
	private int type = 0;//键盘类型 0--默认文本 1--整数 2--小数 3--密码 5--价格(两位小数)
	private int linetype = 0; // 分割线 0--显示 1--不显示
	/**
	 * Title width in dp; 80 applies until setwidth is called.
	 */
	private float width = 80;
	private TextView mLine,mTitle;
	private ImageView imgbt_time;
	
	/**
	 * This is the only constructor and it takes just a Context, so no XML attributes are read and
	 * all configuration goes through the setters.
	 */
	public FlowInfoBox(Context context) {
		super(context,null);
		mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.flowinfobox, this,true);
		// At this point every field still holds its declared default, so the branches below show
		// the line, set the title to 80 dp, disable the field, hide the icon and leave gravity and
		// input type as the layout set them.
		mTextBox = (EditText)view.findViewById(R.id.editText1);
		imgbt_time = (ImageView)view.findViewById(R.id.imgbt_time);
		mTitle = (TextView)view.findViewById(R.id.textView1);		
		mLine = (TextView)view.findViewById(R.id.tv_line);
		/*   自定义属性-分割线    */  
		if(linetype == 0){
			mLine.setVisibility(View.VISIBLE);
		}else if(linetype == 1){
			mLine.setVisibility(View.GONE);
		}
		
		/*   自定义属性-标题宽度   */
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTitle.getLayoutParams();
		params.width = CommonUtils.dip2px(mContext, width);
		mTitle.setLayoutParams(params);
		
		/*   自定义属性-是否可用   */
		mTextBox.setEnabled(isEnable);

		if(isRightIcon){
			// The 45 right padding, in raw pixels, keeps room for the icon.
			mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), 45, mTextBox.getBottom());
			imgbt_time.setVisibility(View.VISIBLE);
		} else {
			mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), mTextBox.getRight(), mTextBox.getBottom());
			imgbt_time.setVisibility(View.GONE);
		}
			
		if(gravity == 1){
			mTextBox.setGravity(Gravity.LEFT);
		}else if(gravity == 2){
			mTextBox.setGravity(Gravity.CENTER);
		}
		
		/*   自定义属性-键盘类型       */  
		if(type == 1){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}if(type == 2){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		}if(type == 3){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT);
		}if(type == 4){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}if(type == 5){
			mTextBox.addTextChangedListener(new TwoDecimalListener(mTextBox));
		}
		
	}
	public TextView getmTitle() {
		return mTitle;
	}
	public ImageView getmtimeIm() {
		return imgbt_time;
	}
	public void setmTitle(String str) {
		mTitle.setText(str);
	}
	
	//返回文本,设置文本
	public CharSequence getText() {
		// Returns the field's live Editable, so later typing changes what the caller holds.
		return mTextBox.getText();
	}
	
	public void setText(String str) {
		mTextBox.setText(str);
	}
	
	/**
	 * Shows the icon with the codebar image and 45 px of right padding; false only updates the
	 * flag and leaves the icon as it was.
	 */
	public void setIVScan(boolean isRightIcon) {
		this.isRightIcon = isRightIcon;
		if(isRightIcon){
			imgbt_time.setImageResource(R.drawable.codebar);
			mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
			imgbt_time.setVisibility(View.VISIBLE);
		} 
	}
	
	public void setMaxMaxLength(int length) {
		// Replaces all existing input filters with a single length filter.
		mTextBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});  
	}

	public EditText getEditText() {
		return mTextBox;
	}
	
	public float getwidth() {
		return width;
	}

	public void setwidth(float width) {
		this.width = width;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTitle.getLayoutParams();
		params.width = CommonUtils.dip2px(mContext, this.width);
		mTitle.setLayoutParams(params);
	}
	
	public int getgravity() {
		return gravity;
	}
	
	/**
	 * Only 1 (left) and 2 (center) change the field; any other value is stored but not applied.
	 */
	public void setgravity(int gravity) {
		this.gravity = gravity;
		if(this.gravity == 1){
			mTextBox.setGravity(Gravity.LEFT);
		}else if(this.gravity == 2){
			mTextBox.setGravity(Gravity.CENTER);
		}
	}
	
	public int gettype() {
		return type;
	}

	/**
	 * Codes: 1 whole numbers, 2 decimals, 3 masked password, 5 decimals plus a TwoDecimalListener;
	 * any other value is only stored. Each call with 5 adds a further listener, and earlier ones
	 * stay attached.
	 */
	public void settype(int type) {
		this.type = type;
		if(this.type == 1){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(this.type == 2){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if(this.type == 3){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if(this.type == 5){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mTextBox.addTextChangedListener(new TwoDecimalListener(mTextBox));
		}
	}
	
	public boolean isRightIcon() {
		return isRightIcon;
	}

	/**
	 * True reserves 45 px of right padding and shows the icon; false hides the icon and keeps the
	 * current padding.
	 */
	public void setRightIcon(boolean isRightIcon) {
		this.isRightIcon = isRightIcon;
		if(isRightIcon){
			mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
			imgbt_time.setVisibility(View.VISIBLE);
		} else {
			mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), mTextBox.getPaddingRight(), mTextBox.getPaddingBottom());
			imgbt_time.setVisibility(View.GONE);
		}
	}
	
	public boolean isEnable() {
		return isEnable;
	}

	/**
	 * Applied to the EditText only; the title and the icon are not affected.
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
		mTextBox.setEnabled(isEnable);
		
	}
	
	public int getLinetype() {
		return linetype;
	}

	/**
	 * Only 0 (show) and 1 (hide) change the divider; other values are stored without effect.
	 */
	public void setLinetype(int linetype) {
		this.linetype = linetype;
		if(linetype == 0){
			mLine.setVisibility(View.VISIBLE);
		}else if(linetype == 1){
			mLine.setVisibility(View.GONE);
		}
	}
	
}
