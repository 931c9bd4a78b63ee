package jeez.pms.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat message list. When scrolling stops at the top and loading is open, it shows a loading row
 * and asks for older messages (OnLoad) until loadingComplete. Reaching the last row calls
 * showBuddle, so the new-message bubble can go. Row 0 is the loading row (zero high while idle).
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {
	private IReflashListener iReflashListener;
	private boolean isOpen;
	private boolean isLoading;
	private LinearLayout loadingView;

	public ScrollListView(Context context) {
		super(context);
		initView(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout header = new LinearLayout(context);
		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		loadingView.setPadding(0, pad, 0, pad);
		loadingView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(pad, 0, 0, 0);
		loadingView.addView(text);
		loadingView.setVisibility(View.GONE);
		header.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	/** Whether reaching the top loads older messages. */
	public void setOpen(boolean open) {
		isOpen = open;
	}

	public void setInterfacs(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	/** Ends a load and hides the loading row. */
	public void loadingComplete() {
		isLoading = false;
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (iReflashListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			iReflashListener.showBuddle();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isOpen && !isLoading && getFirstVisiblePosition() == 0
				&& iReflashListener != null) {
			isLoading = true;
			loadingView.setVisibility(View.VISIBLE);
			iReflashListener.OnLoad();
		}
	}

	public interface IReflashListener {
		void OnLoad();

		void showBuddle();
	}
}
