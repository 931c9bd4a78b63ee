/*
 * Shows the workflows the logged-in user may start, lets the user filter them by code or name, and
 * opens an entry screen for the one tapped. getServerData calls the GetWfworkByUserId SOAP method
 * on a worker thread and posts the result to handler, which runs fillData on the main thread.
 * fillData fills AllWfWorkflowBeans (every workflow) and ShowWfWorkflowBeans (the rows on screen).
 * Search and cancel rebuild ShowWfWorkflowBeans from AllWfWorkflowBeans in place, because the
 * adapter keeps a reference to that list. GotoNewBill uses the bean's entity ID to pick a screen
 * and, for dedicated screens, first writes the workflow ID into the static Config fields.
 */
package jeez.pms.mobilesys.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.WfWorkflowBean;
import jeez.pms.bean.WfWorkflowBeans;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.MeterActivity;
import jeez.pms.mobilesys.Payment.CollectionListActivity;
import jeez.pms.mobilesys.PostRemind.PostRemindActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.WhCheckActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.attendance.AttendanceActivity;
import jeez.pms.mobilesys.baoxiaodan.FeiyongBaoxiaodanActivity;
import jeez.pms.mobilesys.baoxiaodan.TravelBillActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.dispatch.OrgSelectActivity;
import jeez.pms.mobilesys.emails.EmailActivity;
import jeez.pms.mobilesys.expressdelivery.ExpressDeliveryCollectionActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.knowlege.KnowledgeActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.message.MessageActivity;
import jeez.pms.mobilesys.outwork.StartOutWorkActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckListActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

public class MyProcessActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Button cancel_button;
	private XListView listview;
	private ClearEditText mClearEditText;
	private LinearLayout ll_title,ll_edittext;
	private String content;
	private TextView title,tv_title;
	private WfWorkflowListAdapter Adapter;
	private SharedPreferences sp;
	private Context cxt;
	private final int PAGESIZE = 10;
	private final int REQUEST_CODE = 1;
	private boolean isRefresh;
	private int mLastID = 0;
	private int mStartIndex = 0;
	private ImageButton bt_back;
	private boolean isFirstLoading = true;
	private boolean isUp = false;
	private String SearchStr = "";
	/**
	 * Full server result; searching always filters from this list, so clearing the search can
	 * restore every row.
	 */
	private WfWorkflowBeans AllWfWorkflowBeans = new WfWorkflowBeans();
	/**
	 * The adapter keeps this same list instance, so it must only be changed with clear/addAll;
	 * reassigning it would leave the adapter showing the old rows.
	 */
	private List<WfWorkflowBean> ShowWfWorkflowBeans = new ArrayList<WfWorkflowBean>();
	/**
	 * Scratch list, cleared and refilled on every search before being copied into
	 * ShowWfWorkflowBeans.
	 */
	private List<WfWorkflowBean> SearchWfWorkflowBeans = new ArrayList<WfWorkflowBean>();
	private int suspended;
	private MyBroadCast mMyBroadCast;
	public static final int UNDEAL_FLAG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_approval_activity);
		CommonHelper.initSystemBar(this);
		cxt = this;
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		initview();
		setlistener();
		loadingText(cxt);
		// The receiver registered here for "myundealed" is unregistered in onDestroy; the two
		// calls must stay paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("myundealed");
		mMyBroadCast = new MyBroadCast();
		registerReceiver(mMyBroadCast, mFilter);
		// The fetch starts last, so the views, the adapter target and handler are all set up
		// before a reply can be posted.
		getServerData();
	}

	@Override
	protected void onResume() {
		mClearEditText.clearFocus();
		hideInputSoft(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the flag that GotoNewBill sets to false before it opens a dedicated screen, so no
		// workflow definition ID counts as active once this list is gone.
		Config.NotWfWorkFlowDefID=true;
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}
	
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only updates the status text. In offline-login mode it shows a no-network message
			// when there is no connection and otherwise leaves the text alone; in normal mode it
			// always shows the loading message.
			if (null != mLoading) {
				SharedPreferences sp = cxt.getSharedPreferences("Config",
						Context.MODE_PRIVATE);
				if (sp.getBoolean("IsNonetLogin", false)) {
					if (!CommonHelper.isConnectNet(cxt)) {
						mLoading.setText("没有网络");
					}
				} else {
					mLoading.setText("正在努力的加载中...");
				}
			}
		}
	}
	/**
	 * Reads DbName and UserID from the stored config and calls the service off the main thread. It
	 * sends what=1 with the response text on success, and what=0 with a message on failure, empty
	 * XML or any exception. If the call returns null, no message is sent and the screen keeps its
	 * loading text.
	 */
	private void getServerData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				String dbnumber = CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber");
				int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
				param.put("DbName", dbnumber);
				param.put("UserID", UserID);
				try {
					SoapObject so = ServiceHelper.Invoke("GetWfworkByUserId",
							param, MyProcessActivity.this);
					if (so != null) {
						// The first property of the SOAP reply holds the XML string that is parsed
						// into a ResponseResult.
						String xmlstr = so.getProperty(0).toString();
						if (!TextUtils.isEmpty(xmlstr)) {
							ResponseResult response = XmlHelper
									.deResponseResultSerialize(xmlstr);
							if (response.isSuccess()) {
								// 成功
								Message msg = handler.obtainMessage();
								// fillData parses this string as workflow XML, so the list data
								// travels as response.toString().
								msg.obj = response.toString();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								// 失败
								Message msg = handler.obtainMessage();
								msg.obj = "您没有任何流程权限";
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.obj = "您没有任何流程权限";
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure in the call or the parsing ends here, and its text is shown to
					// the user as a long toast.
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread through handler message 1. It binds the adapter and shows the search
	 * box only when at least one workflow came back. A parse exception is only printed, which
	 * leaves the status text unchanged.
	 */
	private void fillData(String xmlstr) {
		try {
			AllWfWorkflowBeans = XmlHelper
					.deEquipmentWfWorkflowsSerialize(xmlstr);
			// addAll appends rather than replaces; the list is empty on the first load because
			// getServerData is only called from onCreate.
			ShowWfWorkflowBeans.addAll(AllWfWorkflowBeans.getList());
			if (null==ShowWfWorkflowBeans || ShowWfWorkflowBeans.size() == 0) {
				mLoading.setText("您没有任何流程权限！");
			} else {
				mLoading.setText("");
				// The adapter shares ShowWfWorkflowBeans by reference, which lets messages 3 and 4
				// refresh it with notifyDataSetChanged.
				Adapter = new WfWorkflowListAdapter(cxt, ShowWfWorkflowBeans);
				listview.setAdapter(Adapter);
				ll_edittext.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initview() {
		title = $(TextView.class, R.id.titlestring);
		title.setText("发起流程");
		Button bt_tito = (Button) findViewById(R.id.bt_tlist);
		bt_tito.setVisibility(View.GONE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent("mywork");
				sendBroadcast(intent);
				finish();
			}
		});
		listview = (XListView) findViewById(R.id.country_lvcountry);
		// Pull-to-refresh and load-more are both turned off, so the list is filled only by
		// getServerData.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		int ApiVersion = sp.getInt("ApiVersion", 0);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("代码/名称");
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action applies the filter. The query is stored in
				// SearchStr and handled as message 3 on the handler.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					cancel_button.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(3);
					return true;
				}
				return false;
			}
		});
		cancel_button = (Button) findViewById(R.id.cancel_button);
		// Cancel clears the query and hides itself, then message 4 puts every workflow back on
		// screen.
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				hideInputSoft(mClearEditText);
				SearchStr = "";
				mClearEditText.setText("");
				cancel_button.setVisibility(View.GONE);
				handler.sendEmptyMessage(4);
			}
		});
	}

	/**
	 * Message codes: 0 shows msg.obj as a toast, 1 loads server data, 3 applies SearchStr, and 4
	 * restores the full list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 值查询有错误
				Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				fillData(msg.obj.toString());
				break;
			case 3:
				SearchWfWorkflowBeans.clear();
				for (WfWorkflowBean bean : AllWfWorkflowBeans.getList()) {
					// The bean's code, its name and the query all pass through CommonHelper.AAtoaa
					// before contains, so both sides of the match are transformed the same way. A
					// bean is kept if either field contains the query.
					if (CommonHelper.AAtoaa(bean.getWfWorkfloNumber())
							.contains(CommonHelper.AAtoaa(SearchStr))
							|| CommonHelper.AAtoaa(bean.getWfWorkflowName())
									.contains(CommonHelper.AAtoaa(SearchStr))) {
						SearchWfWorkflowBeans.add(bean);
					}
				}
				ShowWfWorkflowBeans.clear();
				ShowWfWorkflowBeans.addAll(SearchWfWorkflowBeans);
				if (ShowWfWorkflowBeans.size() > 0) {
					// Adapter is null when fillData found no workflows, so there is nothing bound
					// to refresh and the not-found text is shown instead.
					if (null != Adapter) {
						mLoading.setText("");
						Adapter.notifyDataSetChanged();
					} else {
						mLoading.setText("未找到相关流程！");
					}
				} else {
					mLoading.setText("未找到相关流程！");
				}
				break;
			case 4:
				ShowWfWorkflowBeans.clear();
				ShowWfWorkflowBeans.addAll(AllWfWorkflowBeans.getList());
				if (ShowWfWorkflowBeans.size() > 0) {
					if (null != Adapter) {
						mLoading.setText("");
						Adapter.notifyDataSetChanged();
					} else {
						mLoading.setText("您没有任何流程权限！");
					}
				} else {
					mLoading.setText("您没有任何流程权限！");
				}
				break;
			default:
				break;
			}
		}
	};

	private void setlistener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// WfWorkflowListAdapter.getView stores the row's bean as the view tag. A row
				// without a tag is ignored instead of being cast.
				Object obj=view.getTag();
				if(obj==null){
					return;
				}
				WfWorkflowBean bean = (WfWorkflowBean)obj;
				GotoNewBill(bean);
			}
		});
	}

	/**
	 * Picks the target screen from the bean's DataEntityID. For example, ID 510 opens
	 * ComplainActivity after storing the workflow ID in Config. An ID not listed falls to default,
	 * which opens NewFlowInfoActivity with WfWorkflowID and EntityID as extras and does not touch
	 * Config.
	 */
	private void GotoNewBill(WfWorkflowBean bean) {
		// This entity ID is refused with a toast before any screen is chosen.
		if(bean.getDataEntityID()==2272285){
			Toast.makeText(cxt, "该流程不能在手机端发起", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		// 在此判断 那个类名是做什么的
		switch (bean.getDataEntityID()) {
		case 506:
			intent.setClass(cxt, OrgSelectActivity.class);
			break;
		case 510:
			intent.setClass(cxt, ComplainActivity.class);
			break;
		case 621:// 抄表单
			// Building a new Intent here has the same effect as setClass on the empty one, since
			// the empty intent has no extras yet.
			intent = new Intent(cxt, MeterActivity.class);
			break;
		case 648:// 物料申领
			intent.setClass(cxt, NewMaterialBillActivity.class);
			break;
		case 697:
			intent.setClass(cxt,EmailActivity.class);
			break;
		case 812:// 发布知识
			intent.setClass(cxt, KnowledgeActivity.class);
			break;
		case 849:// 用车申请
			intent.setClass(cxt, VehicleRequestActivity.class);
			break;
		case 874:// 会议预定
			intent.setClass(cxt, MeetingRoomActivity.class);
			break;
		case 875:// 图书借阅
			intent.setClass(cxt, BookBorrowActivity.class);
			break;
		case 901:
			intent.setClass(cxt, MessageActivity.class);
			break;
		case 2270077:
			intent.setClass(cxt, CheckWorkActivity.class);
			break;
		case 2270105:// 仓库收货检验
			intent.setClass(cxt, WhCheckActivity.class);
			break;
		case 2270362:// 客户业务洽谈
			intent.setClass(cxt, BusinessManageActivity.class);
			break;
		case 2270392:// 服务报修
			intent.setClass(cxt, DeviceMaintainActivity.class);
			break;
		case 2270395:// 设备调整
			intent.setClass(cxt, DeviceActivity.class);
			break;
		case 2270774:// 请假申请
			intent.setClass(cxt, VacationApplyActivity.class);
			break;
		case 2270783:// 加班申请
			intent.setClass(cxt, OvertimeApplyActivity.class);
			break;
		case 2270785:// 调休申请
			intent.setClass(cxt, NewTiaoxiuActivity.class);
			break;
		case 2270950://工作日志
			intent.setClass(cxt, WorkLogActivity.class);
			break;
		case 2271098:// 发起日程
			intent.setClass(cxt, NewCalendarActivity.class);
			break;
		case 2271138:// 差旅申请
			intent.setClass(cxt, NewTravelApplyActivity.class);
			break;
		case 2271154:// 外勤打卡
			intent.setClass(cxt, StartOutWorkActivity.class);
			break;
		case 2271156:
			intent.setClass(cxt, NewAffixActivity.class);
			break;
		case 2271876:// 费用报销单
			intent.setClass(cxt, FeiyongBaoxiaodanActivity.class);
			break;
		case 2271904:// 文件收发
			intent.setClass(cxt, FileTransActivity.class);
			break;
		case 2271944:// 遗留工程
			intent.setClass(cxt, LegacyProjectActivity.class);
			break;
		case 2271976:
			intent.setClass(cxt, CheckExamineActivity.class);
			break;
		case 2272019:// 差旅单
			intent.setClass(cxt, TravelBillActivity.class);
			break;
		case 2272249:// 发送流水
			intent.setClass(cxt, SendJournalActivity.class);
			break;
		case 2272284:
			intent.setClass(cxt, LicenseBorrowActivity.class);
			break;
		case 2272285:
			intent.setClass(cxt, LicenseReturnActivity.class);
			break;
		case 2272322:
			intent.setClass(cxt, EquipmentBillActivity.class);
			break;
		case 2272380:
			intent.setClass(cxt, AttendanceActivity.class);
			break;
		case 2272484:// 调班申请
			intent.setClass(cxt, NewTiaoBanActivity.class);
			break;
		case 2273018:// 接房验收
			intent.setClass(cxt, UndertakeCheckListActivity.class);
			break;
		case 2273125:// 装修巡检
			intent.setClass(cxt, DecorateInspectActivity.class);
			break;
		case 2274370:
			intent.setClass(cxt, AddPlanCompletionActivity.class);
			break;
		case 2274609:
			// Both this case and 2275097 open HousekeeperCommunication, and only the "Tital" extra
			// tells the two apart.
			intent = new Intent(cxt, HousekeeperCommunication.class);
			intent.putExtra("Tital", "管理驾驶舱");
			break;
		case 2274623:// 快递收发
			intent.setClass(cxt, ExpressDeliveryCollectionActivity.class);
			break;
		case 2274862:
			intent.setClass(cxt, PostRemindActivity.class);
			break;
		case 2274879:
			intent.setClass(cxt, CollectionListActivity.class);
			break;
		case 2275097:
			intent = new Intent(cxt, HousekeeperCommunication.class);
			intent.putExtra("Tital", "工程建设");
			break;
		case 4546543:// 智能巡检系统
			intent.setClass(cxt, FreeInspectionActivity.class);
			break;
		// Default starts its activity and returns early, so the generic screen gets its IDs as
		// extras and the Config fields keep their previous values.
		default:
			intent.setClass(cxt, NewFlowInfoActivity.class);
			intent.putExtra("WfWorkflowID", bean.getWfWorkflowID());
			intent.putExtra("EntityID", bean.getDataEntityID());
			startActivity(intent);
			return;
		}
		// Set just before startActivity so the launched screen can read the chosen workflow ID
		// from Config; onDestroy later sets NotWfWorkFlowDefID back to true.
		Config.WfWorkFlowDefID = bean.getWfWorkflowID();
		Config.NotWfWorkFlowDefID = false;
		startActivity(intent);
	}


	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	@Override
	public void onBackPressed() {
		// Sends the same "mywork" broadcast as the title-bar back button, so the notice goes out
		// however the user leaves.
		Intent intent = new Intent("mywork");
		sendBroadcast(intent);
		super.onBackPressed();
	}
}
