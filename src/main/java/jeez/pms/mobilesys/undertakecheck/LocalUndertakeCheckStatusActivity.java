/*
 * Shows the local check items of one check plan, grouped into sections for a list. onCreate takes
 * CheckPlanID and CheckTypeID from the starting intent, reads the user ID, shows a loading
 * indicator and calls getLocalData. getLocalData queries the database on a background thread. The
 * first item's device ID then picks the grouping: 0 groups rows by building, above 0 puts them all
 * in one device section, and no rows posts message 2. Both groupings fill listViewList and post
 * message 3, on which the handler builds a CheckListViewAdapter that is also handed the handler. A
 * returned result code 2 reloads everything.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.CheckListViewAdapter;
import jeez.pms.bean.CheckPlanBean;
import jeez.pms.bean.UndertakeCheckBean;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.UndertakeCheckDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

/**
 * 本地承接查验状态
 *
 */
public class LocalUndertakeCheckStatusActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String tag = LocalUndertakeCheckStatusActivity.class
			.getSimpleName();
	private ListView mListView;// 查验列表

	private Context cxt;
	private TextView titlestring;
	private ImageButton bt_back;
	private View layTips;

	private int CheckPlanID;// 查验计划ID
	private int CheckTypeID;// 查验类型

	private int UserID;
	private List<CheckPlanBean> checkList = new ArrayList<CheckPlanBean>();// 查验项列表
	private List<UndertakeCheckBean> listViewList = new ArrayList<UndertakeCheckBean>();// listviewCheck

	/**
	 * Stays -1 when the first load finds no rows, which selects the no-data branch. It is never
	 * reset, so a later empty reload keeps the old value. The chosen reconstruct method then posts
	 * message 2 itself, because checkList is empty.
	 */
	private int firstDeviceID = -1;

	/**
	 * Every message hides the loading indicator shown in onCreate. Codes 4 and 5 start the Intent
	 * in msg.obj, with request code 1 or without a result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideLoadingText();
			switch (msg.what) {
			case 1:// 错误异常
				ToastUtil.toastShort(cxt, "出错了!");
				break;
			case 2:// 没有数据
				ToastUtil.toastShort(cxt, "没有数据");
				break;
			case 3:// 列表
				layTips.setVisibility(View.VISIBLE);
				// The adapter receives this handler, and the check type decides how the rows are
				// presented.
				CheckListViewAdapter adapter = new CheckListViewAdapter(cxt,
						listViewList, CheckTypeID, handler);
				mListView.setAdapter(adapter);
				break;
			case 4:// 其他Intent
				Intent intent = (Intent) msg.obj;
				startActivityForResult(intent, 1);
				break;
			case 5:// 其他Intent
				Intent intentother = (Intent) msg.obj;
				startActivity(intentother);
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_localndertake_check_status_activity);
		CommonHelper.initSystemBar(this);

		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		Intent intent = this.getIntent();
		// Both extras fall back to -1 when the starting intent lacks them.
		CheckPlanID = intent.getIntExtra("CheckPlanID", -1);// 查验计划ID
		CheckTypeID = intent.getIntExtra("CheckTypeID", -1);// 查验类型
		Log.i(tag, "CheckPlanID=" + CheckPlanID + ",CheckTypeID="
				+ CheckTypeID);

		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

		initview();
		// Shown before the worker thread starts; whichever message the thread posts hides it.
		loadingText(cxt);

		getLocalData();
	}

	private void getLocalData() {
		// The database work runs off the UI thread. checkList, firstDeviceID and listViewList are
		// written here and read by the handler after message 2 or 3 arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 查验任务项
				UndertakeCheckDb db = new UndertakeCheckDb();
				checkList = db.queryUndertakeCheckItem(UserID, CheckPlanID);
				DatabaseManager.getInstance().closeDatabase();

				if (checkList != null && checkList.size() > 0) {
					firstDeviceID = checkList.get(0).getDeviceID();
				}

				// A device ID of 0 on the first item means house items, and a positive one means
				// device items; the whole list is grouped by that first item alone.
				if (firstDeviceID == 0) {
					reconstructHouseData();
				} else if (firstDeviceID > 0) {
					reconstructDeviceData();
				} else {
					handler.sendEmptyMessage(2);
				}

			}
		}).start();

	}

	/**
	 * Groups consecutive items by building name. A new group starts whenever the name differs from
	 * the previous item's, so one building can appear in several groups if its rows are not
	 * adjacent. E.g. names A, A, B, A give groups A(2), B(1), A(1). The group added before the
	 * loop takes the first run, because the first item always matches compareBuildName.
	 */
	private void reconstructHouseData() {
		if (checkList != null && checkList.size() > 0) {
			String compareBuildName = checkList.get(0).getBuildName();
			String nextBuildName = compareBuildName;
			UndertakeCheckBean uBean = new UndertakeCheckBean();
			// Cleared before rebuilding so a reload after result code 2 does not append to the old
			// sections.
			listViewList.clear();
			listViewList.add(uBean);

			for (int i = 0; i < checkList.size(); i++) {
				CheckPlanBean checkitem = checkList.get(i);
				nextBuildName = checkitem.getBuildName();
				if (nextBuildName.equals(compareBuildName)) {
					UndertakeCheckBean uBeanItem = listViewList
							.get(listViewList.size() - 1);
					List<CheckPlanBean> list = uBeanItem.getPlanBeanList();
					list.add(checkitem);

					uBeanItem.setTitle(compareBuildName);
					uBeanItem.setPlanBeanList(list);

				} else {
					compareBuildName = nextBuildName;

					UndertakeCheckBean uBeanItemNew = new UndertakeCheckBean();
					List<CheckPlanBean> list = uBeanItemNew.getPlanBeanList();
					list.add(checkitem);

					uBeanItemNew.setTitle(compareBuildName);
					uBeanItemNew.setPlanBeanList(list);
					listViewList.add(uBeanItemNew);
				}
			}

			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);

		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Puts every item, in query order, into a single section titled 设备查验, with no per-building
	 * split.
	 */
	private void reconstructDeviceData() {
		if (checkList != null && checkList.size() > 0) {

			UndertakeCheckBean uBean = new UndertakeCheckBean();
			// Cleared first so a reload replaces, rather than extends, the previous section.
			listViewList.clear();
			listViewList.add(uBean);
			List<CheckPlanBean> list = uBean.getPlanBeanList();
			
			for (int i = 0; i < checkList.size(); i++) {
				
				list.add(checkList.get(i));
				uBean.setTitle("设备查验");
				uBean.setPlanBeanList(list);
			}

			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 初始化View
	 */
	private void initview() {
		// Looks up the list view through the base class's typed find helper.
		mListView = $(ListView.class, R.id.undertake_check_listview);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("承接查验");

		// This tips area stays hidden until message 3 makes it visible together with the list.
		layTips = findViewById(R.id.layTips);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result code 2 triggers a full reload from the database, whatever the
		// request code.
		if(resultCode==2)
			getLocalData();
	}


	
}
