package jeez.pms.mobilesys.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of a SectionedBaseAdapter whose current section header stays pinned at the top while its
 * rows scroll under it. The first headsCount rows are the list's own header views and take no
 * part in sections. Row taps are reported per section and position; taps on the pinned header are
 * reported to the header listener with type 0, or type 1 inside its right button area.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	private float mHeaderOffset;
	private int mHeadsCount;
	private final Rect mRightButton = new Rect();
	private int mButtonWidth, mButtonHeight, mButtonRightMargin, mAlignRight;
	private boolean mHeaderTouched;
	private OnHeaderClickListener mOnHeaderClickListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	/** Number of list header views added before the sections. */
	public void setHeadsCount(int count) {
		mHeadsCount = count;
	}

	/**
	 * Right button area of the pinned header: width by height, vertically centred, its right edge
	 * rightMargin plus alignRight in from the header's right edge.
	 */
	public void setHeadRightButtonParams(int width, int height, int rightMargin, int alignRight) {
		mButtonWidth = width;
		mButtonHeight = height;
		mButtonRightMargin = rightMargin;
		mAlignRight = alignRight;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mCurrentHeader = null;
		mCurrentSection = -1;
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < mHeadsCount) {
			mCurrentHeader = null;
			mCurrentSection = -1;
			mHeaderOffset = 0;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(VISIBLE);
			}
			return;
		}
		int first = firstVisibleItem - mHeadsCount;
		int section = mAdapter.getSectionForPosition(first);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		mCurrentSection = section;
		ensurePinnedHeaderLayout(mCurrentHeader);
		mHeaderOffset = 0;
		for (int i = first; i < first + visibleItemCount && i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(i)) {
				View header = getChildAt(i - first);
				if (header == null) {
					continue;
				}
				float headerTop = header.getTop();
				float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
				header.setVisibility(VISIBLE);
				if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
					// The next section's header pushes the pinned one up.
					mHeaderOffset = headerTop - header.getHeight();
				} else if (headerTop <= 0) {
					header.setVisibility(INVISIBLE);
				}
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void ensurePinnedHeaderLayout(View header) {
		if (header.isLayoutRequested() || header.getWidth() != getWidth()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/** Touches on the pinned header go to the header listener instead of the rows beneath it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCurrentHeader != null && mCurrentSection >= 0) {
			float y = ev.getY();
			boolean inHeader = y >= 0 && y <= mCurrentHeader.getMeasuredHeight() + mHeaderOffset;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderTouched = inHeader;
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched && inHeader) {
					mHeaderTouched = false;
					if (mOnHeaderClickListener != null) {
						int w = mCurrentHeader.getMeasuredWidth();
						int h = mCurrentHeader.getMeasuredHeight();
						int right = w - mButtonRightMargin - mAlignRight;
						int top = (h - mButtonHeight) / 2;
						mRightButton.set(right - mButtonWidth, top, right, top + mButtonHeight);
						int type = mRightButton.contains((int) ev.getX(), (int) (y - mHeaderOffset)) ? 1 : 0;
						int position = mHeadsCount + mAdapter.getPositionForSectionHeader(mCurrentSection);
						mOnHeaderClickListener.headerViewClick(mCurrentSection, position, type);
					}
					return true;
				}
				mHeaderTouched = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
			}
			if (mHeaderTouched) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Row taps, mapped past the list's own header views to sections. */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				int position = rawPosition - mHeadsCount;
				if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
					return;
				}
				int section = mAdapter.getSectionForPosition(position);
				int inSection = mAdapter.getPositionInSectionForPosition(position);
				if (inSection == -1) {
					listener.onSectionClick(parent, view, section, id);
					listener.onSectionClick(parent, view, section, rawPosition, id);
				} else {
					listener.onItemClick(parent, view, section, inSection, id);
				}
			}
		});
	}

	/**
	 * Row tap callbacks. A section header tap calls both onSectionClick forms; a listener
	 * overrides the one it needs (the five-argument form also gets the list position).
	 */
	public static abstract class OnItemClickListener {
		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
		}

		public void onSectionClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
		}
	}

	public interface OnHeaderClickListener {
		/**
		 * @param section the pinned section
		 * @param position list position of that section's header row
		 * @param type 0 for the header, 1 for its right button
		 */
		void headerViewClick(int section, int position, int type);
	}
}
