/*
 * Compound control pairing a label with a Spinner, inflated from dropdownlist into itself and set
 * up from the TextBox attributes given in XML: the label's text, its width and whether a separator
 * line shows. Callers reach the spinner through getSp.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class DropdownList extends LinearLayout
{
	private Spinner mSp;

	private TextView mLine;

	public DropdownList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater mInflater = LayoutInflater.from(context);

		View mBox = mInflater.inflate(R.layout.dropdownlist, this, true);

		mSp = (Spinner) mBox.findViewById(R.id.sp_box);

		mLine = (TextView) mBox.findViewById(R.id.tv_line);

		TextView mSpText = (TextView) mBox.findViewById(R.id.tv_sp);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextBox);

		// 标签文字、标签宽度、分隔线样式在 TextBox 样式中的下标
		String mText = mTypedArray.getString(1);

		// getDimension returns pixels, e.g. 80dp at density 2 gives 160; the fallback 65 is used
		// as pixels.
		float mLabelWidth = mTypedArray.getDimension(2, 65);

		mSpText.setText(mText);

		LinearLayout.LayoutParams mRlParams = (LinearLayout.LayoutParams) mSpText
				.getLayoutParams();

		mRlParams.width = (int) mLabelWidth;

		mSpText.setLayoutParams(mRlParams);

		// 0 or an absent attribute shows the separator and 1 hides it; any other value keeps the
		// layout's own visibility.
		int mLineType = mTypedArray.getInteger(7, 0);

		if (mLineType == 0)
		{
			mLine.setVisibility(View.VISIBLE);
		}
		else if (mLineType == 1)
		{
			mLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取自定义控件的下拉框
	 */
	public Spinner getSp()
	{
		return mSp;
	}
}
