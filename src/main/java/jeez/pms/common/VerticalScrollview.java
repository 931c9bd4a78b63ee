package jeez.pms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {

	public VerticalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Feeds DOWN and CANCEL to the own scroll handling but never intercepts,
	// so child views keep receiving the gesture.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				super.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_UP:
				return false;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(ev);
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Always reports the event consumed, whatever the ScrollView handling does, so the rest of a
	 * gesture that reaches this view keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}
}
