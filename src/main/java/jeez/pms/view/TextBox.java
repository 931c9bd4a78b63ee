/*
 * Builds a labelled input row: the constructor taking an AttributeSet inflates R.layout.textbox
 * into this LinearLayout, looks up the title, the edit field and the divider line, then applies
 * XML attributes from the TextBox styleable to them. Later calls go through thin accessors that
 * read or change the inflated title and EditText. The one-argument constructor skips inflation, so
 * every field stays null and the accessors need an instance built from XML.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * Title : 自定义编辑文本框
 * 
 * 
 */
public class TextBox extends LinearLayout {
	private Context mContext;
	private EditText mTextBox;
	private TextView mTitle;
	private TextView mLine;
	private boolean isHasFoucsDot = false;

	public TextBox(Context context) {
		super(context, null);
	}

	public TextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.textbox,
				this, true);
		mTextBox = (EditText) view.findViewById(R.id.editText1);
		mTitle = (TextView) view.findViewById(R.id.textView1);

		mLine = (TextView) view.findViewById(R.id.tv_line);

		TypedArray a = mContext
				.obtainStyledAttributes(attrs, R.styleable.TextBox);
		// Attributes are read by position in the TextBox styleable; titleWidth comes back in
		// pixels, and when the attribute is absent the 65 default is used as raw pixels.
		String title = a.getString(1);
		float titleWidth = a.getDimension(2, 65f);

		boolean isEnable = a.getBoolean(3, true);

		boolean hasSpan = a.getBoolean(4, false);
		int gravity = a.getInteger(5, 0);

		int inputType = a.getInteger(6, 0);
		// Value 0 shows the divider, 1 removes it from layout, and any other value leaves the
		// visibility set in the layout file.
		int isLineVisible = a.getInteger(7, 0);

		if (isLineVisible == 0)
			mLine.setVisibility(View.VISIBLE);

		else if (isLineVisible == 1)
			mLine.setVisibility(View.GONE);

		mTitle.setText(title);
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTitle
				.getLayoutParams();
		layoutParams1.width = (int) titleWidth;
		mTitle.setLayoutParams(layoutParams1);

		mTextBox.setEnabled(isEnable);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextBox
				.getLayoutParams();

		if (hasSpan)
			mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), 45,
					mTextBox.getBottom());

		if (gravity == 1) {
			mTextBox.setGravity(Gravity.LEFT);
		}

		// Input type codes are 1 for decimal numbers, 2 for whole numbers and 3 for masked text; 0
		// or any other value keeps the layout's own input type.
		if (inputType == 1) {
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		if (inputType == 2) {
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		if (inputType == 3) {
			mTextBox
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		a.recycle();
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

	public void setText(String text) {
		mTextBox.setText(text);
	}

	/**
	 * Replaces any filters already on the field with one length cap of count characters.
	 */
	public void setMaxMaxLength(int count) {
		mTextBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
	}

	public EditText getEditText() {
		return mTextBox;
	}

	public TextView getTextView() {
		return mTitle;
	}

	public boolean isHasFoucsDot() {
		return isHasFoucsDot;
	}

	public void setHasFoucsDot(boolean isHasFoucsDot) {
		this.isHasFoucsDot = isHasFoucsDot;
	}

}
