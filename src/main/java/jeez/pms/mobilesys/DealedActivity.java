/*
 * Shows the user's already handled items page by page and opens the flow details of a tapped one.
 * When isUnderLine is set the screen alerts and closes. Otherwise AsyncDealed calls GetDealedList2
 * with Value set to MinID, which is 0 at first. bindListView appends each reply to
 * GolabUndealList, rebuilds the adapter and stores the last row's msgID in MinID for the next
 * load-more. Pull-to-refresh runs fresh() on a plain thread and posts its result to handler2,
 * which replaces the shown rows on the UI thread. Each row carries its msgID as a view tag, which
 * the click listener forwards to FlowInfoActivity.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.UnDealed;
import jeez.pms.bean.Undeal;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.view.ListViewOnNet;

import org.ksoap2.serialization.SoapObject;

/**
 * 待办事宜部分的已办事宜界面,包括点击后流程信息界面的显示
 */
public class DealedActivity extends BaseActivity {
	/**
	 * Sent to FlowInfoActivity as the flag extra, alongside msgId, when a row is tapped.
	 */
	public static final int DEAL_FLAG = 1;

	private TextView title;
	private Button bt_back;
	private ListViewOnNet lv_dealed;
	private int selectedItemIndex = -1;
	private int msgId = -1;
	private Context cxt;
	private ImageView mLoading;
	private DealAdapter _DealAdapter;
	/**
	 * Every page loaded so far, in arrival order. The adapter is always built on this list itself,
	 * so appending here and then rebuilding the adapter grows the view.
	 */
	private List<Undeal> GolabUndealList = new ArrayList<Undeal>();
	/**
	 * Compared with the reply size in bindListView to decide whether to show the more control and
	 * where to scroll.
	 */
	private final int PAGESIZE = 10; // 每页行数
	private boolean moreIsVisible; // 判断“更多”是否可见
	/**
	 * Number of load-more requests since the last refresh. bindListView uses it to pick the scroll
	 * position, and handler2 resets it to 0.
	 */
	private int ClickCount;
	/**
	 * The msgID of the oldest row shown; it stays 0 until the first page is bound.
	 */
	private int MinID; // 最小ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dealed);

		cxt = this;

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("已办事宜");
		title.setTextColor(Color.WHITE);

		// True means this screen closes at once, since only online use is supported.
		isUnderLine = CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine");

		initView();
		// 如果不是在线模式的话,就弹出提示信息，并且返回主页主页面
		if (!isUnderLine) {
			loading(cxt);
			AsyncGetDealed();// 返回UnDealed对象并解析到页面
		} else {
			alert("本功能只能在线使用");
			finish();
		}
	}

	private void initView() {
		lv_dealed = $(ListViewOnNet.class, R.id.lv_dealed);
		lv_dealed.setMoreVisible(View.VISIBLE);
		bt_back = (Button) findViewById(R.id.bt_back);
		// 设置监听
		lv_dealed.setOnItemClickListener(itemClickListener);
		/*****************************************************
		 * 下拉刷新的OnRefreshLoadingMoreListener()监听
		 * 
		 * @function 包括刷新和加载更多
		 * **************************************************/
		lv_dealed
				.setOnRefreshListener(new ListViewOnNet.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						// fresh() makes a blocking SOAP call, so it runs off the UI thread and
						// reports back only through handler2.
						new Thread(new Runnable() {
							@Override
							public void run() {
								fresh();
							}
						}).start();
					}

					@Override
					public void onLoadMore() {
						// Counted before the request so bindListView sees the new count; after the
						// second load-more, ClickCount is 2.
						ClickCount = ClickCount + 1;
						AsyncGetDealed();
					}
				});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/*****************************************************
	 * @function 刷新
	 *****************************************************/
	private void fresh() {
		// handler2 has no case for what 2, so this message changes nothing.
		handler2.sendEmptyMessage(2);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName",
				CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		param.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		// Refresh asks for the newest page, as the first load does (MinID 0), not for the next
		// older page that load-more asks for.
		param.put("Value", 0);
		SoapObject obj = null;
		try {
			obj = ServiceHelper.Invoke("GetDealedList2", param, cxt);
			if (obj != null) {
				// 获取第一个节点的值即使xml字符串
				String xml = obj.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					UnDealed unDealed;
					unDealed = XmlHelper.deUnDealedSerialize(xml);
					if (unDealed != null) {
						Message message = handler2.obtainMessage();
						message.what = 0;
						message.obj = unDealed;
						handler2.sendMessage(message);
						return;
					}
				}
			}
		} catch (Exception e) {

		}
		// Nothing came back, so the refresh ends without new rows and another pull can start one.
		handler2.sendEmptyMessage(3);
	}

	/**
	 * Created as a field while the activity is built on the UI thread, so its messages run there
	 * and may touch the list view. what 0 carries the parsed UnDealed, what 1 ends load-more, and
	 * what 3 ends a refresh that got nothing.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The newest page replaces the rows shown, since bindListView appends, and paging
				// starts again from it.
				List<Undeal> list = ((UnDealed) msg.obj).getUndeal();
				// An empty newest page leaves the current rows in place and only ends the refresh
				// animation.
				if (null != list && !list.isEmpty()) {
					GolabUndealList.clear();
					ClickCount = 0;
					bindListView(list);
				}
				lv_dealed.onRefreshComplete();
				break;
			case 1:
				lv_dealed.onLoadMoreComplete(false);
				break;
			case 3:
				lv_dealed.onRefreshComplete();
				break;
			}
		}
	};

	private void AsyncGetDealed() {
		new AsyncDealed().execute();
	}

	private class AsyncDealed extends AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			param.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
					"UserID"));
			// Each load-more asks for the page after the last row shown, because MinID holds the
			// last row's msgID after each bind.
			param.put("Value", MinID);
			Log.i("wj", "最小ID：" + MinID);
			SoapObject obj = null;
			try {
				obj = ServiceHelper.Invoke("GetDealedList2", param, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// A failure is reported here. onPostExecute then receives null and only hides the
			// loading bar and ends the load-more indicator.
			if (obj == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return obj;

		}

		@Override
		protected void onPostExecute(SoapObject obj) {
			hideLoadingBar();
			// The load-more indicator is cleared before parsing, so it ends even when the reply is
			// null, empty or unparseable.
			lv_dealed.onLoadMoreComplete(false);
			if (obj != null) {
				// 获取第一个节点的值即使xml字符串
				String xml = obj.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					UnDealed unDealed;
					try {
						unDealed = XmlHelper.deUnDealedSerialize(xml);
					} catch (Exception e) {
						alert(e.getMessage());
						return;
					}
					// A reply that parses to null counts as no handled items at all: the user is
					// told and the screen closes, even when earlier pages are already shown.
					if (unDealed != null) {
						List<Undeal> list = unDealed.getUndeal();
						if (null != list && !list.isEmpty()) {
							bindListView(list);
						}
					} else {
						alert("没有已办事宜！");
						finish();
					}
				}
			}
		}
	}

	// 绑定listview数据
	private void bindListView(List<Undeal> undeals) {
		// 得到数组的大小
		int size = 0;
		if (undeals != null && (size = undeals.size()) > 0) {
			// The more control is shown once a page has more than PAGESIZE rows; moreIsVisible
			// keeps this from running again.
			if (size > PAGESIZE) {
				if (!moreIsVisible) {
					moreIsVisible = true;
					lv_dealed.setMoreVisible(View.VISIBLE);
				}
			}
			// The last row's msgID becomes the Value sent by the next load-more request.
			MinID = undeals.get(undeals.size() - 1).getMsgID();

			GolabUndealList.addAll(undeals);
			// A new adapter over the whole list is set each time. This resets the scroll position,
			// which is why setSelection follows.
			_DealAdapter = new DealAdapter(cxt, 0, GolabUndealList);
			lv_dealed.setAdapter(_DealAdapter);
			int AdapterCount = GolabUndealList.size();
			// size < AdapterCount means this page was appended to earlier ones. That index is
			// built as text: ClickCount 2 gives "21", so row 21 is selected. Otherwise the list
			// holds only this page, and 10 rows give index 10 - 10 + 1 = 1.
			if (size < AdapterCount) {
				lv_dealed.setSelection(Integer.parseInt(ClickCount + "1"));
			} else {
				lv_dealed.setSelection(AdapterCount - PAGESIZE + 1);
			}

		} else {
			// Reached with no rows in the reply. If nothing is loaded yet, any existing adapter is
			// emptied and redrawn; in every case the no-data message follows.
			if (_DealAdapter != null && GolabUndealList.size() == 0) {
				_DealAdapter.list.clear();
				_DealAdapter.notifyDataSetChanged();
			}
			alertInt(R.string.no_date);

		}
		// Ends the load-more indicator on both branches.
		lv_dealed.onLoadMoreComplete(false);
	}

	/*************************************************************************
	 * 点击list每条信息的监听事件
	 * 
	 * @function 跳转到FlowInfoActivity页面
	 *************************************************************************/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedItemIndex = position;
			// 即使进行更改listView
			_DealAdapter.notifyDataSetChanged();

			// The tag is the msgID that DealAdapter.getView puts on the row; a row with no tag
			// opens nothing.
			Object obj = view.getTag(R.id.deal_entity);
			if (obj != null) {
				msgId = Integer.parseInt(String.valueOf(obj));
				Intent intent = new Intent(cxt, FlowInfoActivity.class);
				intent.putExtra("msgId", msgId);
				intent.putExtra("flag", DEAL_FLAG);
				startActivity(intent);
			}

		}

	};

	private class DealAdapter extends ArrayAdapter<Undeal> {
		private Context cxt;
		private List<Undeal> list;

		/**
		 * @param cxt
		 *            上下文
		 * @param resource
		 *            资源ID
		 * @param list
		 *            单行的list数据
		 */
		public DealAdapter(Context cxt, int resource, List<Undeal> list) {
			super(cxt, resource, list);
			this.cxt = cxt;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(cxt).inflate(
						R.layout.undealed_list_item, null);
				viewholder = new ViewHolder();
				viewholder.tv1 = (TextView) convertView
						.findViewById(R.id.tv_subject);
				viewholder.tv2 = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewholder.tv3 = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewholder.tv4 = (TextView) convertView
						.findViewById(R.id.tv_sender);
				viewholder.tv5 = (TextView) convertView
						.findViewById(R.id.tv_dealedtime);
				// The holder goes under deal_entity_vh and the msgID under deal_entity, so both
				// can live on one recycled view.
				convertView.setTag(R.id.deal_entity_vh, viewholder);

			} else {
				viewholder = (ViewHolder) convertView
						.getTag(R.id.deal_entity_vh);
			}
			if (list != null && !list.isEmpty()) {
				Undeal item = list.get(position);
				// Visibility is set on every bind, since a recycled view may come from any row:
				// tv_sendtime is hidden and tv_dealedtime shown.
				viewholder.tv5.setVisibility(View.VISIBLE);
				viewholder.tv1.setText(item.getSubject());
				viewholder.tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				viewholder.tv2.setText(item.getContent());
				viewholder.tv3.setVisibility(View.GONE);
				viewholder.tv4.setText(item.getSender());
				viewholder.tv5.setText(item.getDealedTime());
				// 添加标签
				convertView.setTag(R.id.deal_entity, item.getMsgID());

			}

			return convertView;

		}

	}

	// 在convertView中添加tag的存放控件
	private class ViewHolder {
		private TextView tv1, tv2, tv3, tv4, tv5;
	}

}
