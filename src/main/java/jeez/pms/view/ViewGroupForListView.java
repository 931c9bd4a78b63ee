/*
 * Lays out every item of a ListAdapter as child views of a LinearLayout at once, with no
 * recycling, and reports item clicks by position. setAdapter removes existing children and calls
 * bindData, which sets each child's id to its position. onClick reads that id back to tell the
 * listener which item was tapped.
 */
package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class ViewGroupForListView extends LinearLayout implements
		View.OnClickListener {
	private ListAdapter mAdapter = null;
	private OnItemClickListener mListener = null;

	public interface OnItemClickListener {
		/**
		 * 子项被点击的事件
		 * @param position  位置
		 * @param adapter   数据
		 */
		public void onItemClick(int position, ListAdapter adapter);
	}

	/**
	 * Unlike the two-argument constructor, this one does not set vertical orientation, so
	 * LinearLayout's default horizontal orientation applies.
	 */
	public ViewGroupForListView(Context context) {
		super(context);
	}

	public ViewGroupForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
	}

	/**
	 * 绑定适配器中的数据
	 */
	protected void bindData() {
		// Needs a non-null adapter; setAdapter assigns it just before calling here. A null
		// convertView means every item view is created fresh.
		int cnt = mAdapter.getCount();
		for (int i = 0; i < cnt; i++) {
			View v = mAdapter.getView(i, null, null);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// 为view添加点击事件
			v.setOnClickListener(this);
			// The position becomes the child's id, which onClick passes to the listener.
			v.setId(i); // 指定子view的位置
			addView(v, i);
		}
	}

	/**
	 * 
	 * 给viewGroup设置适配器
	 * @param adapter 
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (this.getChildCount() != 0) // 如果有子View就全部删除
			this.removeAllViews();

		bindData();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 设置子条目的点击事件监听器
	 * @param listener 监听器
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (mListener != null)
			mListener.onItemClick(v.getId(), mAdapter);
	}

}
