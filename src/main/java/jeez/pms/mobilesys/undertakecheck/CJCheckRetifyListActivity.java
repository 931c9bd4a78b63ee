/*
 * Shows a pageable list of rectification work items for one KID and opens the matching document
 * screen when an item is tapped. Items come first from the launching intent, otherwise from
 * GetCJCheckRetifyItemsAsync; its success and failure listeners post messages to the Handler,
 * which updates the shared GolabEntityList adapter, the empty-list text and the XListView
 * indicators on the UI thread. Pull-to-refresh resets mLastID and sets isRefresh so the next
 * success replaces the list. Load-more keeps mLastID, taken from the last loaded item, for the
 * next request. A screen returning result code 2 triggers a broadcast and a full reload scrolled
 * to the top.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.GetCJCheckRetifyItemsAsync;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 整改项目单列表
 *
 */
@SuppressLint("HandlerLeak")
public class CJCheckRetifyListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private final int PAGESIZE = 10;// 每页显示的记录数
	private final int REQUEST_CODE = 1;

	/**
	 * Passed to every request. It is 0 for a full reload; otherwise it is the getLastID() of the
	 * last item received.
	 */
	private int mLastID = 0; // 最后记录的序号，默认为0
	/**
	 * Incremented on each load-more and reset to 0 when a refresh result arrives.
	 */
	private int mStartIndex = 0;
	private boolean isFirstLoading = true;
	/**
	 * The adapter is built over this same list instance, so it is only cleared and appended in
	 * place, never reassigned, before notifyDataSetChanged.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	private XListView listview;
	/**
	 * Tells the handler whether to stop the load-more footer (true) or the pull-refresh header
	 * (false) once a result or error arrives.
	 */
	private boolean isUp = false;
	private TextView mLoading;
	private Context cxt;
	private MyWorkAdapter adapter;
	private LinearLayout ll_title;
	private TextView tv_title;
	private Button bt_tlist;
	private ImageButton bt_back;
	private int mEntityID = 0;
	private int IsCommunicate = 0;
	private int ReadOnly = 0;
	private String content;
	private int kid;
	private int type;
	private int IsQD = -1;
	/**
	 * Set before a reload so the success listener drops the old items before appending the new
	 * page.
	 */
	private boolean isRefresh; // 是否是重新刷新数据，默认为false

	public static final int UNDEAL_FLAG = 0;// 待办flag

	/**
	 * Set after a child screen returns result 2, so the reloaded list scrolls back to the first
	 * row once.
	 */
	private boolean selectTop = false;// 是否置顶

	public CJCheckRetifyListActivity() {

	}

	/**
	 * Message codes: 4 = pull refresh, 5 = load more, 6 = error with text in obj, 0 = data
	 * appended, 1 = first load with nothing preloaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {// 刷新
				isUp = false;
				mLastID = 0;
				isRefresh = true;// 下拉刷新，设置该标记
				getServerData();
			} else if (msg.what == 5) {// 更多
				isUp = true;
				mStartIndex++;
				getServerData();
			} else if (msg.what == 6) {// 异常错误信息
				if (msg.obj != null)
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
				hideLoadingText();
				listview.setEnabled(true);
				if (isUp)
					listview.stopLoadMore();
				else
					listview.stopRefresh();

			} else {
				// Codes 0 and 1 land here, so the list is re-enabled and the active indicator is
				// stopped before acting on the code.
				listview.setEnabled(true);
				if (isUp)
					listview.stopLoadMore();
				else
					listview.stopRefresh();
				if (msg.what == 0) {
					try {
						int pos = mEntityID;
						if (adapter != null) {
							adapter.notifyDataSetChanged(); // 通知数据已经变化
						} else {
							adapter = new MyWorkAdapter(cxt, UNDEAL_FLAG,
									GolabEntityList);
							listview.setAdapter(adapter);
						}
						// An empty result after a refresh shows the "no data" text instead of a
						// blank list.
						if (GolabEntityList.size() == 0)
							loadingText(cxt, "没有整改项目单数据");
						else
							hideLoadingText();
						// 选择
						if (selectTop)
							listview.setSelection(0);
						// Cleared every time, so later load-more pages keep the current scroll
						// position.
						selectTop = false;
					} catch (Exception ex) {
					}
				} else if (msg.what == 1) {
					// Only onCreate sends code 1, when the intent supplied no items.
					loadingText(cxt, "正在努力的加载中...");
					refresh();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myapplication);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		initview();
		setlistener();
		Intent intent = getIntent();
		if (intent != null) {
			kid = intent.getIntExtra("KID", 0);
			List<WorkItemInfo> list = (List<WorkItemInfo>) intent
					.getSerializableExtra("GolabEntityList");
			if (list != null && list.size() > 0)
				GolabEntityList.addAll(list);
		}
		// Preloaded items are shown without a server call. mLastID is seeded from the last one so
		// that load-more continues after it.
		if (GolabEntityList != null && GolabEntityList.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = GolabEntityList.size();
			handler.sendMessage(msg);
			mLastID = GolabEntityList.get(GolabEntityList.size() - 1)
					.getLastID();
		} else
			handler.sendEmptyMessage(1);
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		listview = (XListView) findViewById(R.id.country_lvcountry);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ll_title = (LinearLayout) findViewById(R.id.layoutl);
		tv_title = (TextView) findViewById(R.id.titlestring);
		bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		ll_title.setVisibility(View.VISIBLE);
		tv_title.setText("整改项目单");
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取服务器数据，从服务器获取要显示的数据
	 */
	private void getServerData() {
		try {
			GetCJCheckRetifyItemsAsync getundeal = new GetCJCheckRetifyItemsAsync(
					cxt, kid, mLastID);
			getundeal.OkListenerSource.addListener(OkListenerSource);
			getundeal.FailedListenerSource.addListener(failListenerSource);
			getundeal.execute();
		} catch (Exception ex) {
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setlistener() {
		// 列表项点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a tag are ignored.
				Object object = view.getTag();
				if (object == null)
					return;
				WorkItemInfo info = (WorkItemInfo) object;
				if (info != null) {
					content = info.getContent();
					IsCommunicate = info.getIsCommunicate();
					ReadOnly = info.getReadOnly();
					IsQD = info.getIsQD();
					// An entity ID of -2 selects type 1; every other value selects type 2. The
					// type is forwarded only to FlowInfoActivity.
					if (info.getEntityID() == -2)
						type = 1;
					else
						type = 2;
				}
				int entityId = info.getEntityID();
				Undeal undeal = (Undeal) info.getEntity();
				/**
				 * 弹出业务处理界面
				 */
				String extendData = "";
				if (undeal != null)
					extendData = undeal.getExtendData();
				if (!TextUtils.isEmpty(extendData)) {

					// ExtendData is read as "entityId,kid". For example, "2273018,15" gives
					// _entityId 2273018 and _kid 15, which opens UndertakeCheckActivity for KID
					// 15.
					String[] arr = extendData.split(",");
					int _entityId = Integer.parseInt(arr[0]);
					int _kid = Integer.parseInt(arr[1]);
					GotoNewBill(undeal.getMsgID(), _entityId, _kid,
							undeal.getSourceID());
				} else {
					return;
				}
			}
		});
	}

	/**
	 * entityId 为 2273018 时进入承接查验单，其余进入默认处理单据
	 */
	private void GotoNewBill(int msgId, int entityId, int KID,
			String SourceEntityID) {
		Intent intent = new Intent();// 跳转
		intent.putExtra("MsgID", msgId);
		intent.putExtra("KID", KID);
		intent.putExtra("SourceID", SourceEntityID);
		intent.putExtra("Type", 1);
		intent.putExtra("IsCommunicate", IsCommunicate);
		intent.putExtra("ReadOnly", ReadOnly);
		intent.putExtra("content", content);
		intent.putExtra("undeal_isQD", IsQD);
		switch (entityId) {
		case 2273018:
			intent.setClass(cxt, UndertakeCheckActivity.class);
			break;
		default:
			// The default screen uses its own extra keys (msgId, entityId, type, flag), so it
			// starts itself, and the return skips the launch below.
			gotoDefaultBill(msgId, entityId, KID, SourceEntityID);
			return;
		}
		// REQUEST_CODE routes the outcome back to onActivityResult, where result 2 triggers a
		// reload.
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 跳转到默认处理单据
	 */
	private void gotoDefaultBill(int msgId, int entityId, int kid,
			String sourceId) {
		Intent intent = new Intent(cxt, FlowInfoActivity.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("entityId", entityId);
		intent.putExtra("KID", kid);
		intent.putExtra("SourceID", sourceId);
		intent.putExtra("type", type);// 业务处理界面区分
		intent.putExtra("IsCommunicate", IsCommunicate);
		intent.putExtra("ReadOnly", ReadOnly);
		intent.putExtra("flag", UNDEAL_FLAG);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/*
	 * 刷新
	 */
	public void refresh() {

		// Clearing mLastID and setting isRefresh makes the next success replace the list rather
		// than append to it.
		isRefresh = true;
		isFirstLoading = true;
		mLastID = 0;

		getServerData();// 获取服务器数据，从服务器获取要显示的数据
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only result code 2 causes a reload. It also broadcasts "refresh_data" so other listening
		// screens can refresh.
		if (resultCode == 2) {
			selectTop = true;
			sendBroadcast(new Intent("refresh_data"));
			refresh();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 数据刷新 监听
	 */
	private MyEventListener OkListenerSource = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			if (obj != null) {
				// The clear happens here, when the new data has arrived, not when the refresh
				// starts. The old rows stay visible while the request runs.
				if (isRefresh) {
					GolabEntityList.clear();
					isRefresh = false;
					mStartIndex = 0; // 将跳过的数量初始化为0
				}
				List<WorkItemInfo> list = (List<WorkItemInfo>) obj;
				GolabEntityList.addAll(list);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = list.size();
				handler.sendMessage(msg);
				// An empty page leaves mLastID unchanged, so the next load-more repeats the same
				// starting point.
				if (!list.isEmpty())
					mLastID = list.get(list.size() - 1).getLastID();
			}
		}

	};
	/**
	 * 数据刷新异常
	 */
	private MyEventListener failListenerSource = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			if (obj != null) {
				Message msg = handler.obtainMessage();
				msg.obj = obj;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {

		// The list is disabled while a request runs and re-enabled by the handler when any result
		// or error message arrives.
		listview.setEnabled(false);
		handler.sendEmptyMessage(4);
	}

	/**
	 * 上拉增加加载数据
	 */
	@Override
	public void onLoadMore() {
		// This follows the same pattern as onRefresh, but code 5 keeps mLastID, so the server
		// returns the items after the last one shown.
		listview.setEnabled(false);
		handler.sendEmptyMessage(5);
	}
}
