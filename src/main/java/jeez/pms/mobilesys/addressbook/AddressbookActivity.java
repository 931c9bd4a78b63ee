/*
 * Shows the address book: a list of departments and organisations grouped under pinyin initials,
 * below fixed header rows (all colleagues, optional customers, optional business units, divider)
 * chosen by SelfInfo flags. onCreate calls filldata, which posts message 1; getGroupData(true)
 * then reads local departments on a worker thread, builds and sorts the section list, and posts 3
 * to install the adapter and 4 or 6 to start a sync. A finished or failed sync posts 2, which
 * reloads without syncing again, so the chain stops there. The "finishemp" and "finishdept"
 * broadcasts also reload. Expanding a section loads its employees into childDateList on the UI
 * thread, and pressing back twice within two seconds exits the app.
 */
package jeez.pms.mobilesys.addressbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.adapter.AddressBookSectionedAdapter;
import jeez.pms.bean.Dept;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.BussinessUnitActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CustmerOrgActivity;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.UpdateActiveService;
import jeez.pms.mobilesys.WorkerActivity1;
import jeez.pms.mobilesys.WorkerInfoActivity;
import jeez.pms.mobilesys.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 通讯录
 * 
 */




public class AddressbookActivity extends BaseActivity {

	private static final String tag = "AddressbookActivity";
	private PinnedHeaderListView pinnedListView;
	/**
	 * Distinct index letters in the order they are first seen; "#" collects names whose pinyin
	 * does not start with A–Z.
	 */
	private List<String> sortletters = new ArrayList<String>();
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;

	private PinyinComparator pinyinComparator;

	/**
	 * Section rows; each getGroupData load replaces the whole list from a worker thread.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**
	 * Result of the latest getChildData call, read by the click handlers right after calling it;
	 * assigned only when the query succeeds.
	 */
	private List<SortModel> childDateList;
	
	
	private MyBroadCast1 MyBroadCast1;
	private MyBroadCast2 MyBroadCast2;
	
	private AddressBookSectionedAdapter sectionedAdapter;

	/**
	 * Set true once local departments are found; filldata then skips the loading text.
	 */
	private boolean havedata = false;  //移动端本地数据库中是否有通讯录数据

	private boolean haveloadingtext = false;
	
	private RelativeLayout rl_all, rl_customer, rl_bussiness_unit;
	
	private LinearLayout all_workmate,customer,bussiness_unit,devider;
	
	
	private Context cxt;
	//部门
	private List<Dept> depts;
	

	/**
	 * Built with the activity on the main thread, so handleMessage runs there. Codes: 1 load then
	 * sync, 2 reload without sync, 3 install adapter, 4 department sync, 6 organisation sync, 5
	 * alert, 104 error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getGroupData(true);
				break;
			case 2:
				getGroupData(false);
				break;
			case 3:
				// A new adapter per load starts every section collapsed again, because the expand
				// state lives in the adapter.
				sectionedAdapter = new AddressBookSectionedAdapter(cxt,
						SourceDateList);
				pinnedListView.setAdapter(sectionedAdapter);
				hideLoadingText();				
				break;
			case 4:
				sync(AddressbookActivity.this, 0);// 同步部门
				break;
			case 6:
				sync(AddressbookActivity.this, 1);// 同步机构
				break;
			case 104:
				hideLoadingBar();
				hideLoadingText();
				// Code 104 expects a non-null msg.obj.
				ToastUtil.toastShort(cxt, msg.obj.toString());
				break;
			case 5:
				String message = (String) msg.obj;
				if (message != null) {
					alert(message);
				}
				break;
			default:
				break;
			}
			// Runs after every code, unknown ones included, so the loading bar is always cleared.
			hideLoadingBar();	
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook);
		cxt = AddressbookActivity.this;
		// initView must run before filldata, because message 3 uses pinnedListView.
		initView();

		IntentFilter filter1 = new IntentFilter();
		//注册某工作人员资料更新
		filter1.addAction("finishemp");
		MyBroadCast1 = new MyBroadCast1();
		// Both receivers stay registered until onDestroy unregisters them.
		registerReceiver(MyBroadCast1, filter1);
		
		IntentFilter filter2 = new IntentFilter();
		//注册某部门资料更新
		filter2.addAction("finishdept");
		MyBroadCast2 = new MyBroadCast2();
		registerReceiver(MyBroadCast2, filter2);			
		
		filldata();
	}
	
	@Override
    protected void onResume() {
		// Header count is two fixed rows (all colleagues and divider) plus one per flag; for
		// example, customers only gives 3.
		if(SelfInfo.Havecustomer&&SelfInfo.Havebusunit){
			pinnedListView.setHeadsCount(4);
		}else if(!SelfInfo.Havecustomer&&!SelfInfo.Havebusunit){
			pinnedListView.setHeadsCount(2);
		}else{
			pinnedListView.setHeadsCount(3);
		}
		super.onResume();
	}


	// 初始化界面
	private void initView() {
		
		CommonHelper.Judgeaddressbook(cxt);
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		
		// 自定义listView的头部
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		all_workmate = (LinearLayout) inflater.inflate(
				R.layout.item_addressbook_all_workmate, null);
		customer = (LinearLayout) inflater.inflate(
				R.layout.item_addressbook_customer, null);
		bussiness_unit = (LinearLayout) inflater.inflate(
				R.layout.item_addressbook_bussiness_unit, null);
		devider = (LinearLayout) inflater.inflate(
				R.layout.item_addressbook_devider, null);
		// Header order is all colleagues, customer, business unit, divider; the data sections
		// follow these rows.
		pinnedListView.addHeaderView(all_workmate);
		//客户
		if(SelfInfo.Havecustomer){
			pinnedListView.addHeaderView(customer);
		}
		//事业部
		if(SelfInfo.Havebusunit){
			pinnedListView.addHeaderView(bussiness_unit);
		}
		pinnedListView.addHeaderView(devider);
		if(SelfInfo.Havecustomer&&SelfInfo.Havebusunit){
			pinnedListView.setHeadsCount(4);
		}else if(!SelfInfo.Havecustomer&&!SelfInfo.Havebusunit){
			pinnedListView.setHeadsCount(2);
		}else{
			pinnedListView.setHeadsCount(3);
		}

		// 为listView设置单击事件
		pinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// status holds three states: null means never toggled and is treated as collapsed,
				// so the first click expands.
				Boolean isexpand = sectionedAdapter.status.get(position);
				if (isexpand != null) {
					if (isexpand) {
						Log.i(tag, "section = " + position + ", 闭合");
						// Collapsing drops the child list; expanding queries the database again on
						// the UI thread.
						sectionedAdapter.datas.remove(position);
					} else {
						Log.i(tag, "section = " + position + ", 展开");
						getChildData(sectionedAdapter.sectionList.get(position));
						sectionedAdapter.datas.put(position, childDateList);
					}
					sectionedAdapter.status.put(position, !isexpand);
				} else {
					Log.i(tag, "section = " + position + ", 展开");
					getChildData(sectionedAdapter.sectionList.get(position));
					sectionedAdapter.datas.put(position, childDateList);
					sectionedAdapter.status.put(position, true);
				}
				sectionedAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// datas holds entries only for expanded sections, which are the only ones whose
				// items can be clicked.
				SortModel workerInfo = sectionedAdapter.datas.get(section).get(
						position);
				Intent intent = new Intent(AddressbookActivity.this,
						WorkerInfoActivity.class);
				intent.putExtra("sortmodel", workerInfo);
				startActivity(intent);
			}

		});


		pinnedListView.setOnHeaderClickListener(new PinnedHeaderListView.OnHeaderClickListener() {

			@Override
			public void headerViewClick(int section, int sectionPostion,
					int headerViewType) {

				// Only header type 0 is handled; other types are ignored.
				switch (headerViewType) {

				// 列表数据的头部
				case 0:

					Boolean isexpand = sectionedAdapter.status.get(section);
					if (isexpand != null) {
						if (isexpand) {
							Log.i(tag, "HeaderClick-section = " + section
									+ ", 闭合");
							sectionedAdapter.datas.remove(section);
						} else {
							Log.i(tag, "HeaderClick-section = " + section
									+ ", 展开");
							getChildData(sectionedAdapter.sectionList
									.get(section));
							sectionedAdapter.datas.put(section, childDateList);
						}
						sectionedAdapter.status.put(section, !isexpand);
					} else {
						Log.i(tag, "HeaderClick-section = " + section
								+ ", 展开");
						getChildData(sectionedAdapter.sectionList.get(section));
						sectionedAdapter.datas.put(section, childDateList);
						sectionedAdapter.status.put(section, true);
					}
					sectionedAdapter.notifyDataSetChanged();
					// Scrolls back to the section so its header stays in view after the list
					// changes size.
					pinnedListView.setSelection(sectionPostion);
					break;

				}
			}
		});
		
		
		//当前人点击所有员工（跳转组织架构列表页面）
		all_workmate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				// Set before WorkerActivity1 is launched.
				CommonUtils.Current_GroupType = 5;
				Intent intent = new Intent(cxt,WorkerActivity1.class);
				startActivity(intent);
			}
		});		
		//当前人点击客户（跳转客户列表页面）
		customer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				Intent intent = new Intent(cxt,CustmerOrgActivity.class);
				startActivity(intent);
			}
		});		
		//当前人点击事业部（跳转事业部列表页面）
		bussiness_unit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				Intent intent = new Intent(cxt,BussinessUnitActivity.class);
				startActivity(intent);
			}
		});		
		//点击事件没有作用
		devider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
			}
		});					

	}

	/**
	 * ischeck is true only for message 1, the first load; receivers and finished syncs pass false
	 * so that no new sync starts.
	 */
	private void getGroupData(final boolean ischeck) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DeptDb deptdb = new DeptDb();
					depts = deptdb.getDeptAndOrgforAddressbook();
					// The database is closed after each query on this thread.
					DatabaseManager.getInstance().closeDatabase();
					if (depts != null && depts.size() > 0) {
						
						havedata = true;
						Log.i("cyx","获取部门历史数据");
						SourceDateList = filledData1(depts);

						Collections.sort(SourceDateList, pinyinComparator);
						
						// Message 3 is queued before 4, so the list appears before the department
						// sync begins.
						handler.sendEmptyMessage(3);
						if (ischeck) {
							handler.sendEmptyMessage(4);
						}
					}
					else{
						// With no local departments on the first load, an organisation sync is
						// requested instead of showing an empty list.
						if (ischeck) {
							handler.sendEmptyMessage(6);
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}).start();

	}
	
	/**
	 * Type 1 queries employees by department ID and type 0 by organisation ID; any other type
	 * yields an empty list.
	 */
	private void getChildData(SortModel workerInfo) {
		String content = workerInfo.getName();
		int ID = workerInfo.getId();
		int type = workerInfo.getType();
		List<SortModel> childWorkers = new ArrayList<SortModel>();
		try {	
			EmployeeDb empdb = new EmployeeDb();
			if (type == 1) {
				childWorkers = empdb.GetempbydeptID1(ID);
			} else if (type == 0) {
				childWorkers = empdb.GetempbyorgID1(ID);
			}
			DatabaseManager.getInstance().closeDatabase();
			childDateList = childWorkers;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
		
	/**
	 * Shows the loading text at most once, and only while no data has loaded.
	 */
	private void filldata() {
		if (havedata == false && haveloadingtext == false) {
			haveloadingtext = true;
			loadingText(cxt, "正在努力加载中...");
		}

		handler.sendEmptyMessage(1);
	}

	/**
	 * Holds the activity's lock while registering listeners and starting the sync.
	 */
	private void sync(final Activity activity, final int syncType) {

		synchronized (cxt) {
			NeedDataSync needDataSync = new NeedDataSync(cxt);

			needDataSync.PrepareListenerSource
					.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object obj1, Object obj2) {
						}
					});
			needDataSync.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					// Reloads only when the result reads as "true"; any other result leaves the
					// current list.
					if (data != null
							&& Boolean.parseBoolean(data.toString()) == true) {
						handler.sendEmptyMessage(2);
					}
				}
			});
			needDataSync.FailedListenerSource
					.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object arg0, Object arg1) {
							// A failed sync still reloads, showing whatever is stored locally.
							handler.sendEmptyMessage(2);
						}
					});
			needDataSync.Sync(activity);
		}
	}

	/**
	 * Maps each Dept to a SortModel with its employee count and index letter. Type 1 counts by
	 * department ID and every other type by organisation ID. Examples: pinyin "caiwubu" gives "C",
	 * pinyin "3lou" gives "#", and a null name keeps pinyin "" and gives "#".
	 */
	private List<SortModel> filledData1(List<Dept> depts) {
		List<SortModel> SourceDateList = new ArrayList<SortModel>();
		EmployeeDb employeedb = new EmployeeDb();

		for (int i = 0; i < depts.size(); i++) {
			SortModel sortModel = new SortModel();

			int type = depts.get(i).getType();
			int ID = depts.get(i).getDeptID();
			int OrgID = depts.get(i).getOrgID();

			sortModel.setName(depts.get(i).getName());
			sortModel.setId(ID);
			sortModel.setType(type);
			sortModel.setOrgId(OrgID);

			int count = 0;
			if (type==1)
				count = employeedb.getCountByDeptID(ID);
			else
			    count = employeedb.getCountByOrgID(ID);
			
			sortModel.setChildCount(count);

			String pinyin = "";
			// Pinyin is read only when the name is non-null; otherwise it stays empty.
			if (depts.get(i).getName() != null) {
				pinyin = depts.get(i).getPinyin();
				sortModel.setPinyin(pinyin);
			}

			String sortString = "";
			if (pinyin.length()>0)
			{
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				if (!sortletters.contains(sortString.toUpperCase())) {
					sortletters.add(sortString.toUpperCase());
				}
			} else {
				sortModel.setSortLetters("#");
				if (!sortletters.contains("#")) {
					sortletters.add("#");
				}
			}

			SourceDateList.add(sortModel);
		}
		// Closed once after all count queries.
		DatabaseManager.getInstance().closeDatabase();
		return SourceDateList;
	}
	
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(MyBroadCast1);
		unregisterReceiver(MyBroadCast2);
		super.onDestroy();
	}
	
	
	/**
	 * True during the two-second window after the first back press.
	 */
	private boolean first = false;
	private Timer timer = new Timer();

	/**
	 * 退出计时器
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			first = false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on non-UP events, so one press counts once; the UP event goes to super.
		if (event.getKeyCode() == event.KEYCODE_BACK
				&& event.getAction() != event.ACTION_UP) {
			if (event.getKeyCode() == event.KEYCODE_BACK) {
				if (first) {// 按过一次
					// Order: stop the update service, report logout to the server, then exit.
					UpdateActiveService.isStart = false;
					stopService(new Intent(cxt, UpdateActiveService.class));// 停止后台更新服务
					updateloginactivestate();
					// 退出app
					AppManager.getAppManager().AppExit(cxt);
				} else {
					first = true;
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					timer.schedule(new MyTask(), 2000);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * On a worker thread, sends the stored client ID with isLogin false to UpdateLoginActiveState;
	 * exceptions are swallowed.
	 */
	private void updateloginactivestate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SelfInfoDb infoDb = new SelfInfoDb();
					String ClientId = infoDb.getClientID();
					DatabaseManager.getInstance().closeDatabase();
					HashMap<String, Object> arg = new HashMap<String, Object>();
					arg.put("ClientID", ClientId);
					arg.put("isLogin", false);

					ServiceHelper.Invoke("UpdateLoginActiveState", arg, cxt);
				} catch (Exception ex) {
				}

			}
		}).start();
	}
	
	/**
	 * A staff update reloads the list without syncing.
	 */
	private class MyBroadCast1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getGroupData(false);
		}
	}
	/**
	 * A department update reloads the list without syncing.
	 */
	private class MyBroadCast2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getGroupData(false);
		}
	}
}
