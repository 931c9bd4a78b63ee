/*
 * Label-and-Spinner control inflated from dropdownlist3 that also exposes an EditText; the TextBox
 * attributes set the label's text, its width and the separator line, as in DropdownList. Callers
 * reach the spinner through getSp and the text field through getEt.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class DropdownList3 extends LinearLayout {
	private Spinner mSp;
	private EditText  et_checkcase;

	private TextView mLine;

	public DropdownList3(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = LayoutInflater.from(context);

		View mBox = mInflater.inflate(R.layout.dropdownlist3, this,
				true);

		mSp = (Spinner) mBox.findViewById(R.id.sp_box);

		mLine = (TextView) mBox.findViewById(R.id.tv_line);
		
		// With attachToRoot true the inflate call returns this view, so searching this finds the
		// same field that mBox would.
		et_checkcase = (EditText) findViewById(R.id.et_checkcase);

		TextView mSpText = (TextView) mBox.findViewById(R.id.tv_sp);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextBox);

		// 标签文字、标签宽度、分隔线样式在 TextBox 样式中的下标
		String mText = mTypedArray
				.getString(1);

		// getDimension returns pixels, e.g. 80dp at density 2 gives 160; the fallback 65 is used
		// as pixels.
		float mLabelWidth = mTypedArray.getDimension(2, 65);

		mSpText.setText(mText);

		android.widget.LinearLayout.LayoutParams mRlParams = (android.widget.LinearLayout.LayoutParams) mSpText
				.getLayoutParams();

		mRlParams.width = (int) mLabelWidth;

		mSpText.setLayoutParams(mRlParams);

		// 0 or an absent attribute shows the separator and 1 hides it; any other value keeps the
		// layout's own visibility.
		int mLineType = mTypedArray.getInteger(7, 0);

		if (mLineType == 0) {
			mLine.setVisibility(View.VISIBLE);
		} else if (mLineType == 1) {
			mLine.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 自定义返回 Spinner
	 */
	public Spinner getSp() {
		return mSp;
	}
	
	public EditText getEt(){
		return et_checkcase;
	}
}
