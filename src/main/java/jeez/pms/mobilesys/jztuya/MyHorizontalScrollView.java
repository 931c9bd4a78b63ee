/*
 * A horizontal scroll view that, on each scroll change, tells its listener whether it sits at the
 * left end, the right end or in between. It is at the left end when the last child's left edge
 * equals the scroll offset. It is at the right end when that child's right edge equals the view
 * width plus the offset. setOnScrollListener must be called before any scrolling, since the
 * listener is used without a null check.
 */
package jeez.pms.mobilesys.jztuya;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private OnScrollListener1 onScrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		int scrollXM = getChildAt(getChildCount() - 1).getLeft() - getScrollX(); // scrollXM == 0表示最左边
		int W = getWidth() + getScrollX();
		int scrollXMM = getChildAt(getChildCount() - 1).getRight() - W; // scrollXMM == 0表示最右边
		// Left is tested first, so content no wider than the view reports onLeft.
		if (scrollXM == 0) { // 最左边
			onScrollListener.onLeft();
			Log.d("TAG", "最左边");
		} else if (scrollXMM == 0) { // 最右边
			onScrollListener.onRight();
			Log.d("TAG", "最右边");
		} else { // 中间
			onScrollListener.onScroll();
			Log.d("TAG", "中间");
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollListener(OnScrollListener1 onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

}
