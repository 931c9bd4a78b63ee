/*
 * Extends ScrollView to report its vertical offset to one OnScrollListener, including while it
 * keeps gliding after the finger lifts. Each touch event reports the current offset at once; on
 * ACTION_UP the handler starts polling getScrollY, re-posting itself every 5 ms while the value
 * keeps changing and reporting each reading. Polling stops after the first reading equal to the
 * last one, and that final, resting offset is also reported.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	/**
	 * Shared by onTouchEvent and the polling handler; a poll compares against it to decide whether
	 * scrolling has stopped.
	 */
	private int lastScrollY;// 最后停止时距离顶部的位置
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int scrollY = getScrollY();// 实时记录正在滚动时距离顶部的位置
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Re-arms the poll only while the offset still changes, so the chain ends on its
				// own once the view rests.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);// 将最新的位置返回到作用处进行处理
			}

		}

	};

	public MyScrollView(Context context) {
		super(context, null);

	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The first poll runs 20 ms after the finger lifts, giving the fling time to start
			// moving the view.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
		}
		return super.onTouchEvent(ev);

	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);

	}

}
