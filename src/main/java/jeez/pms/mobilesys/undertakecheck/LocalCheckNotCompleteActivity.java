/*
 * Shows the current user's unfinished check tasks from the local database and lets the user open
 * one to continue checking. onCreate reads the user ID, builds the views and listeners, and loads
 * the list synchronously in filldata. It then posts message 3 so the handler attaches an adapter
 * over that list, or alerts when it is empty. A tapped row goes to UndertakeCheckActivity with
 * request code 1. When that screen returns result code 2, refresh reloads the field and posts
 * message 2, which calls notifyDataSetChanged on the adapter already set.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.CheckPlanBean;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.UndertakeCheckDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 	查验未完成界面
 */
public class LocalCheckNotCompleteActivity extends BaseActivity {
	
	private XListView listview;// 未完成任务列表
	private UnCompleteCheckAdapter adapter;
	private int UserID;
	private Context cxt;
	private TextView titlestring;
	private ImageButton bt_back;
	
	private List<CheckPlanBean> unCompleteList = new ArrayList<CheckPlanBean>();// 未完成的
	
	/**
	 * Built with no explicit looper, so it uses the thread that creates the activity. Every
	 * message first hides the loading text. Codes 4 and 5 start the Intent carried in msg.obj,
	 * with or without request code 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoadingText();
			switch (msg.what) {
			case 1:// 错误异常
				ToastUtil.toastShort(cxt, "出错了!");
				break;
			case 2:// 刷新
				Log.d("zhangjie", "刷新");
				adapter.notifyDataSetChanged();
				break;
			case 3:// 列表
				// The adapter is only created in this branch, so it stays null until a load
				// returns at least one row.
				if (unCompleteList.size() > 0) {
					// 未完成任务列表
					adapter = new UnCompleteCheckAdapter(cxt, unCompleteList);

					listview.setAdapter(adapter);
				} else {
					alert("没有数据");
				}
				break;
			case 4:// 其他Intent
				Intent intent = (Intent) msg.obj;
				startActivityForResult(intent, 1);
				break;
			case 5:// 其他Intent
				Intent intentother = (Intent) msg.obj;
				startActivity(intentother);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local_check_not_complete);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);

		// 捕获错误信息
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		// This ID is the filter passed to the unfinished-task query in filldata.
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

		initview();
		setlistener();
		filldata();
		// filldata has already run on this thread, so the list is filled before the handler reads
		// it.
		handler.sendEmptyMessage(3);
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("查验未完成的任务");
		Button bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		listview = (XListView) findViewById(R.id.country_lvcountry);
		// Disables pull-up loading, since all rows come from one local query.
		listview.setPullLoadEnable(false);
	}

	/**
	 * 设置监听
	 */
	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		concernClick();
	}
	
	/**
	 * 列表监听
	 */
	private void concernClick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The positions count a header row ahead of the data, hence the minus one: the
				// first task arrives as position 1 and maps to index 0.
				CheckPlanBean c_beanItem = unCompleteList.get(position - 1);
				Intent intent = new Intent(cxt, UndertakeCheckActivity.class);
				intent.putExtra("undertakecheck", c_beanItem);
				// Request code 1 is the one onActivityResult checks before refreshing.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void filldata() {
		
		// 未完成数据列表
		unCompleteList.clear();
		UndertakeCheckDb db = new UndertakeCheckDb();
		// The query receives the cleared list, and its return value replaces the field, so the
		// field ends up as whatever list the query returns.
		unCompleteList = db.queryUnCompleteCheck(String.valueOf(UserID), unCompleteList);
		// Closes the shared database handle right after the single query.
		DatabaseManager.getInstance().closeDatabase();
		Log.d("zhangjie", "获取数据");
	}
	
	private void refresh(){
		filldata();
		Log.d("zhangjie", "refresh");
		// Message 2 only redraws the adapter that message 3 set up; it does not create one.
		handler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			// Result code 2 from the check screen means the data changed; any other result leaves
			// the list untouched.
			if(resultCode==2)// 需要刷新
				refresh();
		}
	}
	
	/**
	 * Adapter
	 *
	 */
	class UnCompleteCheckAdapter extends BaseAdapter {

		private Context context;
		private List<CheckPlanBean> list;
		
		public UnCompleteCheckAdapter(Context context, List<CheckPlanBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, and getItem then returns null.
			return list == null ? 0 : list.size();
		}

		@Override
		public CheckPlanBean getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a fresh row is inflated only when no recycled view is
			// offered, and the holder stored in its tag saves repeated findViewById calls.
			ViewHorder holder;
			CheckPlanBean item = list.get(position);
			if (convertView == null) {
				holder = new ViewHorder();
				convertView = View.inflate(context,
						R.layout.item_uncomplete_check, null);

				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHorder) convertView.getTag();
			}
			
			// A device ID of 0 marks a house item, labelled with building name and house number;
			// any other ID is labelled with the device name. E.g. plan number 12, building A,
			// house 101 shows 计划号[12]中的A101.
			if(item.getDeviceID()==0){
				holder.tv_content.setText("计划号[" + item.getCheckPlanNum() + "]中的"
						+ item.getBuildName() + item.getHouseNumber());
			}else{
				holder.tv_content.setText("计划号[" + item.getCheckPlanNum() + "]中的"
						+ item.getDevice());
			}
			return convertView;
		}

		class ViewHorder {
			TextView tv_content;
		}
	}
	
}
