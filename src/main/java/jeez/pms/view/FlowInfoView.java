package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.FlowInfoBean;

/**
 * One detail group of an older bill: a title row "name (count)" over one line per detail value.
 * Tapping the title folds the lines away and back; the group starts open.
 */
public class FlowInfoView extends LinearLayout {
	private TextView mTitle;
	private LinearLayout mBody;

	public FlowInfoView(Context context) {
		this(context, null);
	}

	public FlowInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = dp(10);
		mTitle = new TextView(context);
		mTitle.setPadding(pad, pad, pad, pad);
		mTitle.setTextColor(0xFF333333);
		mTitle.setBackgroundColor(0xFFF0F0F0);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mBody = new LinearLayout(context);
		mBody.setOrientation(VERTICAL);
		addView(mBody, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBody.setVisibility(mBody.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** Shows the bean's name and one text line per entry of its info list. */
	public void bind(FlowInfoBean bean, Context context) {
		List<ContentValue> list = bean.getInfolist();
		int count = list == null ? 0 : list.size();
		mTitle.setText(bean.getInfoName() + " (" + count + ")");
		mBody.removeAllViews();
		int pad = dp(10);
		for (int i = 0; i < count; i++) {
			TextView line = new TextView(context);
			line.setPadding(pad, pad / 2, pad, pad / 2);
			line.setTextColor(0xFF666666);
			line.setText(list.get(i).getText());
			mBody.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
