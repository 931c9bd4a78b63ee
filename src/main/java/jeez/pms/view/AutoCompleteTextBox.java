/*
 * Inflates a titled AutoCompleteTextView row into this layout and configures it from the TextBox
 * styleable attributes. Those attributes set the title text, title width, arrow padding,
 * editability and whether the underline shows. getAuto exposes the inner field.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

/**
 * 带编辑功能的输入框控件
 */

public class AutoCompleteTextBox extends LinearLayout
{
	private AutoCompleteTextView mAutoCompleteTextView;
	private TextView mLine;
	
	public AutoCompleteTextBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.autocompletetextbox, this, true);
		
		mAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.auto_box);
		mLine=(TextView)view.findViewById(R.id.tv_aline);
		TextView title = (TextView) view.findViewById(R.id.tv_auto);
		
		// Attributes are read by raw index into R.styleable.TextBox, so these numbers must match
		// that styleable's order. Defaults apply when unset: width 65 pixels, arrow and editing
		// on, line state 0.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextBox);
		String titleHint = mTypedArray.getString(1);
		float titleWidth = mTypedArray.getDimension(2, 65.0f);
		boolean haveArrow = mTypedArray.getBoolean(4, true);
		boolean canEdit = mTypedArray.getBoolean(3, true);
		int linestate=mTypedArray.getInteger(7, 0);
		// Line state 0 shows the underline and 1 hides it; any other value leaves the layout's
		// default.
		if(linestate==0)
		{
			mLine.setVisibility(View.VISIBLE);
		}else if(linestate==1)
		{
			mLine.setVisibility(View.GONE);
		}
		
		title.setText(titleHint);
		if (haveArrow)
		{ // 如果有箭头
		  // 右边的padding设置为45
			mAutoCompleteTextView.setPadding(mAutoCompleteTextView.getLeft(), mAutoCompleteTextView.getTop(), 45, mAutoCompleteTextView.getBottom());
		}
		
		mAutoCompleteTextView.setEnabled(canEdit); // 是否可以编辑
		
		LinearLayout.LayoutParams params = (LayoutParams) title.getLayoutParams();
		params.width = (int) titleWidth;
		title.setLayoutParams(params);
	}
	
	/**
	 * 获取输入框编辑控件对象
	 * 
	 * @return
	 */
	public AutoCompleteTextView getAuto()
	{
		return mAutoCompleteTextView;
	}
	
}
