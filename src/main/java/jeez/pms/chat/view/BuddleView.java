package jeez.pms.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Bubble over the chat list telling how many new messages arrived below the visible rows.
 */
public class BuddleView extends TextView {

	public BuddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC3399FF);
		bg.setCornerRadius(14 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setGravity(Gravity.CENTER);
		int pad = (int) (8 * density);
		setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
	}

	/** Shows the number of new messages, e.g. 3 gives "3条新消息". */
	public void showView(int num) {
		setText(num + "条新消息");
	}
}
