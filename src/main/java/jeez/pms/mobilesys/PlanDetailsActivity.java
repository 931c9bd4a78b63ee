/*
 * Lets the user pick one maintenance plan from a pull-to-refresh list and hands it back to the
 * calling screen as the activity result. Plans come either from the launching intent, when
 * FromScan is set, or from a DownloadDevicePlanAsync request. That request's success and failure
 * listeners post messages 0 and 1 to a Handler created on the activity's thread, so all list and
 * view updates happen there. Pull gestures set isdown or isup and post message 2, which resets or
 * advances the MaxID paging key and starts another download whose results are appended to the
 * shared lists field. Tapping a row reads the plan kept in the row's view tag, packs its fields
 * into an Intent and finishes with RESULT_CODE.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.DownloadDevicePlanAsync;
import jeez.pms.bean.MaintainPlan;
import jeez.pms.bean.MaintainPlanData;
import jeez.pms.bean.MaintainPlansData;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DeviceMaintainDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.view.PullToRefreshView;

/**
 * 选择维修计划明细
 * 
 */

public class PlanDetailsActivity extends BaseActivity {
	/**
	 * When true, the list was supplied by the intent, and pull gestures only end the refresh
	 * animation without loading anything.
	 */
	private boolean fromScan;
	private TextView title;
	private ImageButton bt_back;	
	private PullToRefreshView pullToRefreshView;
	private ListView listview;
	private List<MaintainPlan> lists = new ArrayList<MaintainPlan>();
	public static final int RESULT_CODE = 1;
	/**
	 * isup and isdown record which gesture started the current load; message 0 clears whichever is
	 * set once the result arrives.
	 */
	private boolean isup = false;
	private boolean isdown = false;
	/**
	 * Number of plans added by the last pull-up load; used to scroll to the boundary between old
	 * and new rows.
	 */
	private int upfreshsize = 0;
	private int UseNewEquipmentType;
	/**
	 * Paging key passed to the download: 0 asks from the start, and a pull-up sets it to the msgID
	 * of the last shown plan.
	 */
	private int MaxID = 0;
	private MaintainPlan maintainPlan;

	/**
	 * Forwards the download result as message 0 so UI work runs on the handler's thread, not the
	 * callback's.
	 */
	private MyEventListener downloadOKCallback = new MyEventListener() {
		public void doEvent(Object sender, Object obj) {
			Message m = handler.obtainMessage();
			m.what = 0;
			m.obj = obj;
			handler.sendMessage(m);
		}
	};

	/**
	 * Forwards the failure text as message 1.
	 */
	private MyEventListener downloadFailedCallback = new MyEventListener() {
		public void doEvent(Object sender, Object obj) {
			Message m = handler.obtainMessage();
			m.what = 1;
			m.obj = obj;
			handler.sendMessage(m);
		}
	};

	/**
	 * Message codes: 0 is a download result, 1 is a failure text, 2 is a pull gesture asking for a
	 * reload, and 3 shows plans taken from the intent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				upfreshsize = 0;
				MaintainPlanData data = (MaintainPlanData) msg.obj;
				if (data != null) {
					MaintainPlansData datas = data.getMaintianPlansData();
					if (datas != null) {
						List<MaintainPlan> tempList = datas.getMaintianPlans();
						// Only a pull-up load counts its new rows, since only that path scrolls by
						// that count.
						if (tempList != null && tempList.size() > 0 && isup) {
							upfreshsize = tempList.size();
						}
						if (tempList != null) {
							// New pages are always appended, so a pull-down must clear lists first
							// (message 2 does) or rows would repeat.
							lists.addAll(tempList);// 添加新数据到最后
						}
						if (lists != null && lists.size() > 0) {
							// The adapter is rebuilt over the whole list on each result rather
							// than notified of changes.
							MaintainPlanAdapter adapter = new MaintainPlanAdapter(
									lists, PlanDetailsActivity.this);
							listview.setAdapter(adapter);
						} else {
							Toast.makeText(PlanDetailsActivity.this, "没有信息",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// A pull-up that returns no data container stays silent; the "no more
						// data" alert below covers that case.
						if (!isup) {
							alert("没有数据");
						}
					}
				}

				if (isdown) {
					isdown = false;
					pullToRefreshView.onHeaderRefreshComplete();
					listview.setSelection(0);
				}
				if (isup) {
					isup = false;
					pullToRefreshView.onFooterRefreshComplete();
					// A count of 0 means the server returned nothing new, so the list jumps to its
					// last row. With 20 old rows and 10 new, the else branch selects 30 - 1 - 10 =
					// 19, the last old row.
					if (upfreshsize == 0) {
						listview.setSelection(lists.size() - 1);
						alert("没有更多数据");
					} else {
						// 上拉刷新显示最新更新的数据
						listview.setSelection(lists.size() - 1 - upfreshsize);
					}
				}
				// Closes the loading indicator that getServerData opens for loads not started by a
				// gesture.
				hideLoadingBar();
				break;
			case 1:
				String str = (String) msg.obj;
				if (str != null) {
					alert(str);
				}
				hideLoadingBar();
				break;
			case 2:
				// In scan mode there is no server fetch; ending the header or footer animation and
				// returning keeps the intent's list unchanged.
				if (fromScan) {
					if (isdown) {
						isdown = false;
						pullToRefreshView.onHeaderRefreshComplete();
					} else if (isup) {
						isup = false;
						pullToRefreshView.onFooterRefreshComplete();
					}
					return;
				}

				// Pull-down restarts paging at MaxID 0 and drops current rows; pull-up on an empty
				// list leaves MaxID at its previous value.
				if (isdown) {
					MaxID = 0;
					lists.clear();
				} else if (isup && lists.size() > 0) {
					// 找出最后一项
					MaxID = lists.get(lists.size() - 1).getMsgID();
				}
				getServerData();
				break;
			// Sent from onCreate after the views exist, so the intent's plans are shown through
			// the same handler path.
			case 3:
				MaintainPlanAdapter adapter = new MaintainPlanAdapter(lists,
						PlanDetailsActivity.this);
				listview.setAdapter(adapter);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan_details);
		CommonHelper.initSystemBar(this);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; the value is only passed on to each download.
		UseNewEquipmentType = intent.getIntExtra("UseNewEquipmentType", 0);
		
		fromScan = intent.getBooleanExtra("FromScan", false);
		
		// initview must run first because setlisteners attaches to the views it looks up.
		initview();
		setlisteners();
		
		if (fromScan) {
			// If the serialized list is missing or empty, the screen stays empty with no message.
			List<MaintainPlan> plans = (ArrayList<MaintainPlan>) intent.getSerializableExtra("MaintainPlans");
			if (plans != null && plans.size() > 0) {
				lists.addAll(plans);
				handler.sendEmptyMessage(3);
			}
		} else {
			getServerData();
		}
	}

	// 去服务器上获取数据
	private void getServerData() {
		// Gesture-started loads already show the pull view's own indicator, so the loading dialog
		// is only opened for the initial load.
		if (!isdown && !isup) {
			loading(this, "正在加载...");
		}

		// Each call sends the current MaxID, so message 2 must update it before calling here.
		DownloadDevicePlanAsync dp = new DownloadDevicePlanAsync(this, UseNewEquipmentType, "", MaxID);
		dp.OkListenerSource.addListener(downloadOKCallback);
		dp.FailedListenerSource.addListener(downloadFailedCallback);
		dp.execute();
	}

	// 到本地缓存里面查找数据
	private void getLocalData() {
		// Reads cached plans from the local database and shows them through a new adapter, without
		// touching the lists field.
		DeviceMaintainDb db = new DeviceMaintainDb(this);
		List<MaintainPlan> list = db.getMaintainPlanList();
		db.close();

		if (list != null && list.size() > 0) {
			MaintainPlanAdapter adapter = new MaintainPlanAdapter(list, this);
			listview.setAdapter(adapter);
		} else {
			Toast.makeText(this, "没有信息", Toast.LENGTH_LONG).show();
		}
	}

	private void setlisteners() {
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {// 下拉刷新（加载最新数据）

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// The thread only sets the flag and posts message 2; the actual reload
						// runs on the handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									isdown = true;
									handler.sendEmptyMessage(2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});

		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {// 上拉刷新（加载更多数据）

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									isup = true;
									handler.sendEmptyMessage(2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});

		// 列表项点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the plan that getView stored on this row.
				if (view != null) {
					Object tag = view.getTag();
					MaintainPlan plan = (MaintainPlan) tag;
					maintainPlan = plan;

					Intent it = new Intent();
					it.putExtra("planId", maintainPlan.getPlanId());
					it.putExtra("plannum", maintainPlan.getBillNo());
					it.putExtra("maintainname", maintainPlan.getMaintianName());
					it.putExtra("maintaintype", maintainPlan.getMaintianType());
					it.putExtra("maintaintypeId",
							maintainPlan.getMaintianTypeID());
					it.putExtra("devicetype", maintainPlan.getEquipmentType());
					it.putExtra("maintaincontent",maintainPlan.getContent());
					it.putExtra("msgId",maintainPlan.getMsgID());
					it.putExtra("epuipMentPlanDateID",maintainPlan.getEpuipMentPlanDateID());
					
					// The whole plan is also passed as one serializable extra alongside the
					// separate field extras.
					it.putExtra("maintainPlan", maintainPlan);

					PlanDetailsActivity.this.setResult(RESULT_CODE, it);
					PlanDetailsActivity.this.finish();
				}
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlanDetailsActivity.this.finish();
			}

		});
	}

	private void initview() {
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("计划明细");
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		listview = (ListView) findViewById(R.id.country_lvcountry);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);

		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

	}

	/**
	 * Keeps the list reference it is given, so it sees later changes to that same list.
	 */
	public class MaintainPlanAdapter extends BaseAdapter {
		private List<MaintainPlan> list = null;
		private Context context = null;

		public MaintainPlanAdapter(List<MaintainPlan> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when no recycled view is offered; otherwise the
				// recycled view is refilled.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_plan_details_list, null);// 设置布局
			}

			TextView tv_plannum = (TextView) convertView
					.findViewById(R.id.tv_plannum);
			TextView tv_maintaintype = (TextView) convertView
					.findViewById(R.id.tv_maintaintype);
			TextView tv_devicetype = (TextView) convertView
					.findViewById(R.id.tv_devicetype);
			TextView tv_maintaincontent = (TextView) convertView
					.findViewById(R.id.tv_maintaincontent);
			TextView tv_maintainname = (TextView) convertView
					.findViewById(R.id.tv_maintainname);

			MaintainPlan plan = list.get(position);
			if (plan != null) {
				// Concatenating with an empty string turns the bill number into text for setText.
				tv_plannum.setText(plan.getBillNo() + "");
				tv_maintainname.setText(plan.getMaintianName());
				tv_maintaintype.setText(plan.getMaintianType());
				tv_devicetype.setText(plan.getEquipmentType());
				tv_maintaincontent.setText(plan.getContent());

				// The item click listener reads this tag to find which plan was chosen.
				convertView.setTag(plan);
			}

			return convertView;
		}

	}
}
