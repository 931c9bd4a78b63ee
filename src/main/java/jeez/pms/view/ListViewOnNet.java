package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List of server pages. Pulling down at the top and releasing past the header's height asks for
 * a refresh; tapping the "more" footer asks for the next page. Each request shows its busy text
 * until onRefreshComplete or onLoadMoreComplete.
 */
public class ListViewOnNet extends ListView {
	private TextView mHeader;
	private TextView mMore;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mRefreshing;
	private boolean mLoading;
	private OnRefreshLoadingMoreListener mListener;

	public ListViewOnNet(Context context) {
		super(context);
		init(context);
	}

	public ListViewOnNet(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText("下拉刷新");
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		setHeaderVisibleHeight(0);
		addHeaderView(mHeader, null, false);

		mMore = new TextView(context);
		mMore.setGravity(Gravity.CENTER);
		mMore.setText("更多");
		mMore.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mMore.setVisibility(View.GONE);
		mMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mListener != null) {
					mLoading = true;
					mMore.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mMore, null, false);
	}

	/**
	 * The header shows by its height, from 0 (hidden) upwards. A list row of height 0 is measured
	 * to its content, so the row keeps one more pixel than shown and hides its text at 0.
	 */
	private void setHeaderVisibleHeight(int height) {
		mHeader.getLayoutParams().height = height + 1;
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
		mHeader.requestLayout();
	}

	private int getHeaderVisibleHeight() {
		return mHeader.getLayoutParams().height - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				int h = Math.max(0, (int) (getHeaderVisibleHeight() + deltaY / 2));
				setHeaderVisibleHeight(h);
				mHeader.setText(h >= mHeaderHeight ? "松开后刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderVisibleHeight() > 0) {
				if (getHeaderVisibleHeight() >= mHeaderHeight && mListener != null) {
					mRefreshing = true;
					setHeaderVisibleHeight(mHeaderHeight);
					mHeader.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		mListener = listener;
	}

	/** Shows or hides the "more" footer (View.VISIBLE / View.GONE). */
	public void setMoreVisible(int visibility) {
		mMore.setVisibility(visibility);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		setHeaderVisibleHeight(0);
	}

	/**
	 * Ends a page load. noMore true hides the footer because the server has no further pages.
	 */
	public void onLoadMoreComplete(boolean noMore) {
		mLoading = false;
		mMore.setText("更多");
		if (noMore) {
			mMore.setVisibility(View.GONE);
		}
	}

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
