package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 抽屉式侧滑菜单
 * 
 */
public class SlidingMenu extends HorizontalScrollView {
	/**
	 * 菜单的宽度
	 */
	private int mMenuWidth;
	/**
	 * Threshold for settling after a drag: half the menu width in pixels.
	 */
	private int mHalfMenuWidth;
	private int dx1,dx2;

	/**
	 * Right padding of the menu in dp; onMeasure converts it to pixels.
	 */
	private int mMenuRightPadding = 50;// dp

	private int mScreenWidth;

	/**
	 * Set after the first layout with changed bounds, so onMeasure stops resizing the children.
	 */
	private boolean once;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
	      Log.i("mscreenwidth",String.valueOf(mScreenWidth));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Expects exactly one LinearLayout child holding the menu at index 0 and the content at
		// index 1; any other structure fails the casts.
		if (!once) {
			LinearLayout wrapper = (LinearLayout) this.getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);

			int menuRightPadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mMenuRightPadding,
					content.getResources().getDisplayMetrics());
			// Example: on a 1080 px screen at density 3, 50 dp is 150 px, so the menu is 930 px
			// and the threshold is 465 px.
			mMenuWidth = mScreenWidth - menuRightPadding;
			mHalfMenuWidth = mMenuWidth / 2;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Scrolling by the menu width puts the content flush left, which hides the menu.
		if (changed) {
			// 将菜单隐藏
			this.scrollTo(mMenuWidth, 0);
			once = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Moves fall through to HorizontalScrollView, which does the dragging itself.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dx1 = this.getScrollX();
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			break;
		default:
			return super.onTouchEvent(ev);
		}

		// 抬起时根据滚动位置决定停在菜单还是内容
		dx2 = this.getScrollX();
		// A scroll position past half the menu ends on the content, and anything less opens the
		// menu. Example: with a 930 px menu, a position of 500 px shows the content.
		if (dx2 > mHalfMenuWidth) {
			this.smoothScrollTo(mMenuWidth, 0);
		} else {
			this.smoothScrollTo(0, 0);
		}
		// Consuming the event keeps the default fling from overriding the smooth scroll.
		return true;
	}
}
