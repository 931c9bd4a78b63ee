package jeez.pms.mobilesys.inspection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.FreeInspectionAdapter;
import jeez.pms.asynctask.FreeInspectionAsync;
import jeez.pms.bean.FreeInspectionContentModel;
import jeez.pms.bean.InspectionPointFree;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.FreeInspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.VoiceDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

public class FreeInspectionListActivity extends BaseActivity {
	private Context mContext;
	// 适配器
	private FreeInspectionAdapter mFreeInspectionAdapter;
	// 布局控件
	private ListView mListView;
	private TextView mTitle;
	private String mUserID;
	private InspectionPointFree mInspectionPointFree;
	private Button sumit;
	private ImageButton bt_back;
	private Button bt_tlist;
	/**
	 * Static, and reassigned by every onCreate; the receiver reads its own local preferences
	 * instead.
	 */
	public static SharedPreferences sp;
	private boolean isUnderLine;
	private List<FreeInspectionContentModel> contentModelList;

	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); // 网络状态发生变化
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				SharedPreferences sp = mContext.getSharedPreferences("Config",
						Context.MODE_PRIVATE);

				// Auto login is attempted only after a login made without network.
				boolean isNoNetLogin = sp.getBoolean("IsNonetLogin", false);
				if (!isNoNetLogin) {
					return;
				}
				if (CommonHelper.getActiveNetwork(context) != null) { // anetwork available
					CommonHelper.AutoLogin(context, 0, false);
				} // no network available

			}
		}
	};
	// ListView长按菜单显示
	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuinfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuinfo;
			// Remembers the long-pressed row for delete(); the view's tag must be an
			// InspectionPointFree.
			mInspectionPointFree = (InspectionPointFree) info.targetView
					.getTag();
			menu.add(0, 0, 1, "删除");
		}
	};

	/**
	 * Submission runs in batches: each success deletes the sent rows locally, then sends the next
	 * batch until none remain.
	 */
	private MyEventListener addOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			// 1.在本地删除提交过的条目
			FreeInspectionDb freeInspectionDb = new FreeInspectionDb();
			// contentModelList must still hold the batch that was just sent.
			for (FreeInspectionContentModel item : contentModelList) {
				freeInspectionDb.delete(item.getId());
			}
			contentModelList.clear();
			contentModelList = freeInspectionDb.get50InspectionPoints(mUserID);

			if (contentModelList != null && contentModelList.size() > 0) {
				saveToServer(contentModelList);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			// Closed after every batch, even when another submission has just started.
			DatabaseManager.getInstance().closeDatabase();
		}
	};

	private MyEventListener addFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			// The handler calls toString on obj, so a failure event must carry a non-null value.
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alert("提交成功！");
				//提交完成后，隐藏进度条
				hideLoadingBar();
				// 自动刷新界面
				getLocalData();
				break;

			case 1:
				alert(msg.obj.toString());
				break;
			}
			// Runs for every message, so success hides the bar twice.
			hideLoadingBar();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_free_inspection_list);
		CommonHelper.initSystemBar(this);
		mContext = FreeInspectionListActivity.this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);

		sp = this.getSharedPreferences("Config", Context.MODE_PRIVATE);
		isUnderLine = sp.getBoolean("FreeInspect", false);

		mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID")
				.toString();
		initView();
		setFeature();
		
		// Needs mListView, so initView must run first.
		getLocalData();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, intentfilter);
	}

	/**
	 * @Title: getLocalData
	 * @Description: 获取本地自由巡检数据(无网也是展示)
	 * @return void 返回类型
	 */
	private void getLocalData() {
		FreeInspectionDb db = new FreeInspectionDb();
		List<InspectionPointFree> list = db.getAllInspectionPoints(mUserID);
		DatabaseManager.getInstance().closeDatabase();
		if (list != null && list.size() != 0) {
			mFreeInspectionAdapter = new FreeInspectionAdapter(mContext, list);
			mListView.setAdapter(mFreeInspectionAdapter);
		} else {
			// With no adapter yet, an empty result shows neither a list nor the no-data alert.
			if (mFreeInspectionAdapter != null) {
				// 清空适配器中的内容
				mFreeInspectionAdapter.mSource.clear();
				mFreeInspectionAdapter.notifyDataSetChanged();
				alert("没有数据！");
			}

		}

	}

	private void setFeature() {
		mTitle.setText("自由巡检列表");
	}

	private void initView() {
		sumit = (Button) this.findViewById(R.id.submit);
		mListView = $(ListView.class, R.id.lv_free_list);
		mTitle = $(TextView.class, R.id.titlestring);
		mListView.setOnCreateContextMenuListener(contextMenuListener);
		bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		sumit.setOnClickListener(new View.OnClickListener() {
			//上传数据到服务器
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// 返回
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_tlist = (Button) this.findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);

	}

	/**
	 * 长按菜单显示
	 * **/
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Order 1 is the delete item added in contextMenuListener.
		if (item.getOrder() == 1) {
			delete();
			// 自动刷新界面
			getLocalData();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * @Title: submit
	 * @Description: 提交巡检数据
	 */

	private void submit() {
		// The adapter is null only if data never loaded; once cleared it stays set, so an empty
		// table reaches the query below.
		if (mFreeInspectionAdapter == null) {
			alert("数据为空");
			return;
		}
		else
		{
			FreeInspectionDb freeInspectionDb = new FreeInspectionDb();
			contentModelList = freeInspectionDb
					.get50InspectionPoints(mUserID);
			
			DatabaseManager.getInstance().closeDatabase();
			// An empty batch ends silently with no alert.
			if (contentModelList != null && contentModelList.size() > 0) {
				saveToServer(contentModelList);
			}
		}
	}

	/**
	 * @Title: saveToServer
	 * @Description: 提交到服务器
	 * @param items
	 * @return void 返回类型
	 */
	private void saveToServer(List<FreeInspectionContentModel> items) {
		// Hidden by handler after the last batch succeeds or any batch fails.
		loading(mContext, "正在提交...");
		FreeInspectionAsync async = new FreeInspectionAsync(mContext);
		async.failedListenerSource.addListener(addFailedListener);
		async.oklistenerSource.addListener(addOkListener);
		async.execute(items);
	}

	//长按删除巡检数据
	private void delete() {

		FreeInspectionDb freeInspectionDb = new FreeInspectionDb();
		// 表主键
		int msgID = mInspectionPointFree.getID();

		// 删除表中数据
		freeInspectionDb.delete(msgID);
		// 同时删除对应的语音
		VoiceDb voiceDb = new VoiceDb();
		// Voice records are removed under the same row ID.
		voiceDb.deleteVoiceByMsgID(3, mInspectionPointFree.getID());
		// 保证数据一致性
		DatabaseManager.getInstance().closeDatabase();

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
