/*
 * Screen for browsing and uploading re-inspection issues that are stored on the device. The user
 * sets filters (check items, building or house, device, issue number, severity level, two state
 * toggles), and a query on the local RecheckDB fills the XListView. Uploading works through the
 * recheckIssues queue: the head item is sent by saveToServer, and the async listeners post codes
 * to the handler. Code 4 deletes the local row and code 1 records the failure; each then dequeues
 * and sends the next item, until code 6 reports the result. The failNum string collects failed
 * issue numbers across that chain.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.ReCheckIssuesAdapter;
import jeez.pms.asynctask.HandleCJCheckIssueAsync;
import jeez.pms.bean.Issue;
import jeez.pms.bean.ReCheckItem;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.RecheckDB;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

/**
 * 离线: 复验
 */
public class LocalRecheckActivity extends BaseActivity {

	/**
	 * Holds the activity itself, used as the Context for dialogs, intents, adapters and the
	 * loading bar.
	 */
	private Context cxt;

	private ImageButton bt_back;
	private Button bt_tlist;

	private ImageButton ib_orderBtn;

	private Button bt_saved;
	private Button bt_uncheck;


	private TextView tv_lixian;
	private TextView title;

	/*****************************/
	private AutoCompleteTextView auto_check_item;
	private AutoCompleteTextView auto_building;
	private AutoCompleteTextView auto_device;
	private ImageView iv_check_item;
	private ImageView iv_building;
	private ImageView iv_device;
	private EditText issue_num;
	private Spinner sp_severity_level;

	private LinearLayout ll_other_content;
	private LinearLayout ll_btn_container;
	private RelativeLayout ly_issues_title;
	private TextView tv_tips;
	private TextView tv_issues_title;
	private Button bt_search;
	private TextView tv_issueTishi;
	private XListView lv_issue;
	private LinearLayout ll_bt;
	private TextView tv_BtLine;

	/**
	 * Severity filter passed to queryIssues; 0 is the ID of the blank entry that handler case 2
	 * puts first in the spinner, and it is restored on reset.
	 */
	private int severityLevelID;
	private Button btn_save;
	private Button btn_download;

	private String severityLevelName;
	/***************************/
	/*******************检查项目*******************/
	private HashMap<Integer, ReCheckItem> recheckItemMap = new HashMap<Integer, ReCheckItem>();
	private HashMap<Integer, ReCheckItem> deviceMap = new HashMap<Integer, ReCheckItem>();
	private HashMap<Integer, SortModel> orgMap = new HashMap<Integer, SortModel>();// 组织
	private HashMap<Integer, SortModel> communiteMap = new HashMap<Integer, SortModel>();// 小区
	private HashMap<Integer, SortModel> buildingMap = new HashMap<Integer, SortModel>();// 楼栋
	private HashMap<Integer, SortModel> houseMap = new HashMap<Integer, SortModel>();// 房屋

	/**
	 * Comma-joined IDs of every selected check item, for example "3,7", rebuilt in
	 * onActivityResult; when empty, a query needs an issue number instead.
	 */
	private String recheckItemIDs = "";// 查项项目选择ID
	/**
	 * Comma-joined device item IDs, built the same way as recheckItemIDs from deviceMap.
	 */
	private String deviceIDs = "";// 设备查项项目ID

	private int UserID;
	private List<Issue> issueList = new ArrayList<Issue>();// 复验问题列表

	private List<SeverityLevel> severityList;
	private boolean isConExp = false;//是否点击了更多条件

	/**
	 * Selection state of the two toggle buttons; both start true, and the click handlers never
	 * leave both false.
	 */
	private boolean bt_savedIS = true;

	private boolean bt_uncheckIS = true;


	/**
	 * Issue numbers whose upload failed, each followed by a comma; case 6 trims the last comma
	 * before showing them.
	 */
	private String failNum = "";
	/**
	 * Upload queue loaded by btn_save; its head is the issue currently being sent and is removed
	 * only after the result arrives.
	 */
	private List<RecheckIssue> recheckIssues;
	/**
	 * Sort order handed to queryIssues and to the sort dialog; handler case 9 replaces it with the
	 * value the dialog sends back.
	 */
	private int orderBy = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recheck);
		// 沉浸状态栏
        CommonHelper.initSystemBar(this);
		cxt = LocalRecheckActivity.this;

		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);

		initView();
		setListener();
		selectSeverityLevel();

	}
	
	/**
	 * Sends only the head of the queue and leaves it there; the handler removes it when the result
	 * comes in and calls back here, so issues go up strictly one at a time. An empty queue ends
	 * the run with code 6.
	 */
	protected void getRecheckLocalData() {
		if(recheckIssues != null && recheckIssues.size() > 0){			
			loading(cxt, "正在提交...");
			RecheckIssue re = recheckIssues.get(0);
			if(re!=null){				
				saveToServer(re);
			}
		}else{
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Shown at the end of an upload run that had failures; confirming clears failNum and re-runs
	 * the current query so the list reflects rows that were deleted.
	 */
	private void showDownloadOk() {
		String msg = "问题编号: "+failNum+"提交失败";
		CommonDialog dialog = new CommonDialog(cxt, msg, "",
				"确定") {

			@Override
			public void onBtnRightClick() {
				failNum = "";
				dismiss();
				getLocalIssues();
			}

			@Override
			public void onBtnLeftClick() {
			}
		};
		dialog.show();
		dialog.setCancelable(false);

	}

	/**
	 * @param recheckIssue
	 */
	protected void saveToServer(final RecheckIssue recheckIssue) {
		// Serialises one issue to XML and posts it asynchronously. The success path and the
		// failure path both end in the handler, which advances the queue, so each queued issue
		// produces exactly one of code 4 or code 1.
		String createRecheckIssueXml = UndertakeCheckUtil.createRecheckIssueXml(recheckIssue);

		HandleCJCheckIssueAsync cjCheckIssueAsync = new HandleCJCheckIssueAsync(cxt, createRecheckIssueXml);
		cjCheckIssueAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, Object arg1) {
				handler.sendEmptyMessage(4);

			}
		});
		cjCheckIssueAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				// If the failure event carries no data, a generic failure text is used so case 1
				// always receives a non-null obj.
				Message msg = handler.obtainMessage();
				if (eventData != null) {
					msg.obj = eventData;
				} else {
					msg.obj = "提交失败";
				}
				msg.what = 1;
				handler.sendMessage(msg);
				// The failed issue stays in the local database because only code 4 deletes rows;
				// its number is collected for the summary dialog.
				failNum +=recheckIssue.getNumber()+",";

			}
		});
		cjCheckIssueAsync.execute();
	}

	/**
	 * Runs on the main thread and acts as the single point that moves the upload chain forward and
	 * switches the list between its result and empty states.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Upload failure. Only a message starting with the no-network text is shown right
			// away; other failures are reported later through failNum. The head is then dropped
			// and the next issue is sent.
			case 1:
				if(msg.obj!=null){
					String obj = msg.obj.toString();
					if(obj.startsWith("没有连接到网络")){
						alert(msg.obj.toString(), true);
					}
				}
				if (recheckIssues != null && recheckIssues.size() > 0) {
					recheckIssues.remove(0);
				}
				getRecheckLocalData();
				break;
			// Upload success. The head's ID is used to delete that issue from the local database
			// for this user, and the head is dequeued before the next send.
			case 4:
				if (recheckIssues != null && recheckIssues.size() > 0) {
					int id = recheckIssues.get(0).getID();
					RecheckDB rdb = new RecheckDB();					
					rdb.deleteIssueByID(UserID+"", id+"");
					DatabaseManager.getInstance().closeDatabase();
					recheckIssues.remove(0);
				}
				getRecheckLocalData();
				break;
			// End of the queue. For example, a failNum of "A1,B2," becomes "A1,B2" for the dialog;
			// an empty failNum means every item succeeded.
			case 6:
				hideLoadingBar();
				if(TextUtils.isEmpty(failNum)){
					alert("提交完成");
					getLocalIssues();
				}else {
					String fail = failNum.substring(0, failNum.length()-1);
					failNum = fail;
					showDownloadOk();
				}
				break;
			// Inserts a blank level with ID 0 at index 0, so the spinner starts on "no severity
			// filter". selectSeverityLevel reloads the list from the database each time, so the
			// blank entry is not added twice.
			case 2:
				if (severityList != null && severityList.size() > 0) {
					SeverityLevel sl = new SeverityLevel();
					sl.setID(0);
					sl.setName("");
					// Mutates severityList in place, so index 0 in the adapter is the blank entry
					// and real levels start at 1.
					severityList.add(0, sl);
					bindLevelType(severityList);
				}

				break;
			case 3:
				if (adapter == null) {
					adapter = new ReCheckIssuesAdapter(cxt, issueList, true);
					lv_issue.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				lv_issue.setVisibility(View.VISIBLE);
				tv_issueTishi.setVisibility(View.GONE);
				tv_issues_title.setVisibility(View.VISIBLE);
				hideLoadingBar();
				break;
			// No results. A fresh adapter over the new issueList clears any rows from a previous
			// query, then the empty hint is shown.
			case 5:
				hideLoadingBar();
				adapter = new ReCheckIssuesAdapter(cxt, issueList, true);
				lv_issue.setAdapter(adapter);

				lv_issue.setVisibility(View.GONE);
				tv_issueTishi.setVisibility(View.VISIBLE);
				tv_issues_title.setVisibility(View.VISIBLE);
				alert("没有数据");
				break;
			// Results found. getLocalIssues replaces issueList with a new list, so the adapter is
			// rebuilt instead of just notified.
			case 7:
				adapter = new ReCheckIssuesAdapter(cxt, issueList, true);
				lv_issue.setAdapter(adapter);

				lv_issue.setVisibility(View.VISIBLE);
				tv_issueTishi.setVisibility(View.GONE);
				tv_issues_title.setVisibility(View.VISIBLE);
				hideLoadingBar();
				break;
			// Sort choice from the dialog opened by ib_orderBtn. The list is queried again only
			// when at least one of the two required filters is set, which avoids the validation
			// alert.
			case 9:// 排序
				orderBy = Integer.parseInt(msg.obj.toString());
				if(TextUtils.isEmpty(recheckItemIDs)&&TextUtils.isEmpty(issue_num.getText().toString())){
				}else{
					hideInputSoft(LocalRecheckActivity.this);
					loading(cxt, "请稍候...");
					getLocalIssues();
				}				
			default:
				break;
			}
		};
	};
	private ReCheckIssuesAdapter adapter;
	/**
	 * Reads the level from the TextView built by LevelAdapter.getView: the text is the name and
	 * the tag is the level ID.
	 */
	private AdapterView.OnItemSelectedListener severityLevelClcik = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				TextView tv = (TextView) view;
				if (tv != null) {
					severityLevelName = tv.getText().toString();
					Log.i("devlog", "问题等级name" + severityLevelName);
					// The tag holds the Integer ID set in getView; parsing its string form gives
					// severityLevelID, which is 0 for the blank entry.
					Object tag = tv.getTag();
					if (tag != null)
						severityLevelID = Integer.parseInt(tag.toString());
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * Top position of the issues title bar, passed to the sort dialog for placement; it is
	 * refreshed on every focus change.
	 */
	int top3 = 0;


	/**
	 * 初始化View控件
	 */
	private void initView() {
		

		//标题
		title = $(TextView.class, R.id.titlestring);
		title.setText("离线复验");
		bt_saved = $(Button.class, R.id.bt_saved);
		bt_uncheck = $(Button.class, R.id.bt_uncheck);
		// Both toggles start selected, which matches the bt_savedIS and bt_uncheckIS flags and
		// gives issueState 2 by default.
		bt_saved.setSelected(true);
		bt_uncheck.setSelected(true);
		ib_orderBtn = $(ImageButton.class, R.id.ib_orderBtn);

		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		bt_tlist = $(Button.class, R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		

		tv_lixian = $(TextView.class, R.id.tv_cehui);
		tv_lixian.setText("离线");
		tv_lixian.setVisibility(View.GONE);

		/*****************************/
		auto_check_item = $(AutoCompleteTextBox.class, R.id.auto_check_item).getAuto();
		auto_building = $(AutoCompleteTextBox.class, R.id.auto_building).getAuto();
		auto_device = $(AutoCompleteTextBox.class, R.id.auto_device).getAuto();
		iv_check_item = $(ImageView.class, R.id.iv_check_item);
		iv_building = $(ImageView.class, R.id.iv_building);
		iv_device = $(ImageView.class, R.id.iv_device);
		issue_num = $(TextBox.class, R.id.tb_issue_num).getEditText();
		sp_severity_level = $(DropdownList.class, R.id.sp_severity_level).getSp();

		ll_other_content = $(LinearLayout.class, R.id.ll_other_content);
		bt_search = $(Button.class, R.id.bt_search);
		tv_tips = $(TextView.class, R.id.tv_tips);
		tv_issues_title = $(TextView.class, R.id.tv_issues_title);
		tv_BtLine = $(TextView.class, R.id.tv_BtLine);

		tv_issueTishi = $(TextView.class, R.id.tv_issueTishi);
		tv_issueTishi.setVisibility(View.VISIBLE);
		lv_issue = $(XListView.class, R.id.lv_issue);
		// Pull-to-refresh and load-more are off because all results come from one local query.
		lv_issue.setPullLoadEnable(false);
		lv_issue.setPullRefreshEnable(false);
		lv_issue.setVisibility(View.GONE);

		tv_issueTishi.setVisibility(View.VISIBLE);
		ll_other_content.setVisibility(View.GONE);
		isConExp = false;
		tv_tips.setText("更多条件");
		tv_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		ly_issues_title = $(RelativeLayout.class, R.id.ly_issues_title);
		ll_btn_container = $(LinearLayout.class, R.id.ll_btn_container);
		ll_btn_container.setVisibility(View.VISIBLE);
		ll_bt = $(LinearLayout.class, R.id.ll_bt);
		btn_download = $(Button.class, R.id.btn_download);
		btn_save = $(Button.class, R.id.btn_save);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Needs laid-out views; before layout getTop() returns 0.
		top3 = ly_issues_title.getTop();
	}

	/**
	 * 初始化监听
	 */
	private void setListener() {
		ib_orderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called by hand so top3 matches the current layout before the dialog is placed.
				onWindowFocusChanged(true);
				CommonHelper.showTabMoreDialog(LocalRecheckActivity.this, handler, top3,orderBy);
			}
		});

		// Toggle logic: selecting is always allowed. Deselecting this button first re-selects the
		// other one, so at least one of the two stays selected. The underline colour marks whether
		// both are on.
		bt_saved.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!bt_savedIS) {
					bt_saved.setSelected(true);
					bt_savedIS = true;
				} else {
					// Keeps the rule that both toggles are never off at the same time.
					if (!bt_uncheckIS) {
						bt_uncheck.setSelected(true);
						bt_uncheckIS = true;
					}
					bt_saved.setSelected(false);
					bt_savedIS = false;
				}
				if (bt_savedIS && bt_uncheckIS) {// 待定如果两个同时选中，底下一条线变深色
					tv_BtLine.setBackgroundResource(R.color.linecolor);
				} else {
					tv_BtLine.setBackgroundResource(R.color.add_text_color);
				}
				// Re-queries with the new state only if a check item or an issue number is set;
				// otherwise getLocalIssues would show its validation alert.
				if(TextUtils.isEmpty(recheckItemIDs)&&TextUtils.isEmpty(issue_num.getText().toString())){
				}else{
					hideInputSoft(LocalRecheckActivity.this);
					loading(cxt, "请稍候...");
					getLocalIssues();
				}
			}
		});

		bt_uncheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirror of the bt_saved handler with the roles of the two buttons swapped.
				if (!bt_uncheckIS) {
					bt_uncheck.setSelected(true);
					bt_uncheckIS = true;
				} else {
					if (!bt_savedIS) {
						bt_saved.setSelected(true);
						bt_savedIS = true;
					}
					bt_uncheck.setSelected(false);
					bt_uncheckIS = false;
				}
				if (bt_savedIS && bt_uncheckIS) {// 待定如果两个同时选中，底下一条线变深色
					tv_BtLine.setBackgroundResource(R.color.linecolor);
				} else {
					tv_BtLine.setBackgroundResource(R.color.add_text_color);
				}
				if(TextUtils.isEmpty(recheckItemIDs)&&TextUtils.isEmpty(issue_num.getText().toString())){
				}else{
					hideInputSoft(LocalRecheckActivity.this);
					loading(cxt, "请稍候...");
					getLocalIssues();
				}
			}
		});


		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_lixian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// 查验项目
		iv_check_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(cxt, SelectRecheckItemActivity.class);
				bundle.putInt("typeID", 1);
				// Passes the current selection so the picker opens with it; the result comes back
				// through onActivityResult, request 1 with result code 2.
				bundle.putSerializable("Map", recheckItemMap);
				intent.putExtra("isOffLine", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		// 楼栋
		iv_building.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The building picker receives and returns all four level maps; onActivityResult
				// request 3 replaces them.
				Intent intent = new Intent(cxt, RoomOrgActivity.class);
				intent.putExtra("houseMap", houseMap);
				intent.putExtra("buildingMap", buildingMap);
				intent.putExtra("communiteMap", communiteMap);
				intent.putExtra("orgMap", orgMap);
				intent.putExtra("isOffLine", true);
				startActivityForResult(intent, 3);

			}
		});
		
		// 设备
		iv_device.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(cxt, SelectRecheckItemActivity.class);
				bundle.putInt("typeID", 2);
				bundle.putSerializable("Map", deviceMap);
				intent.putExtra("isOffLine", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			}
		});


		sp_severity_level.setOnItemSelectedListener(severityLevelClcik);

		bt_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideInputSoft(LocalRecheckActivity.this);
				loading(cxt, "请稍候...");
				getLocalIssues();
			}
		});


		btn_download.setOnClickListener(new OnClickListener() {
			


			@Override
			public void onClick(View v) {
				// Opens the download screen; when it returns with result code 2, request 5 clears
				// every filter and the list.
				Intent intent = new Intent(cxt, RecheckActivity.class);
				intent.putExtra("download", true);
				startActivityForResult(intent, 5);
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the pending issues for this user into the upload queue and closes the
				// database before any network call starts.
				RecheckDB recheckDB = new RecheckDB();
				recheckIssues = recheckDB.getRecheckIssue(UserID+"", 1);
				DatabaseManager.getInstance().closeDatabase();
				// An empty or null result stops here, so getRecheckLocalData is never called with
				// nothing to send.
				if(recheckIssues != null && recheckIssues.size() > 0){
					getRecheckLocalData();
				}else{
					alert("没有可提交的数据");
				}
			}
		});

		
		lv_issue.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before indexing issueList, so the first
				// issue is expected at list position 1.
				Issue issue = issueList.get(position - 1);
				Intent intent = new Intent(cxt, RecheckDetailActivity.class);
				intent.putExtra("isOffLine", true);

				Log.d("devlog", "issueid = " + issue.getIssueId());
				intent.putExtra("IssueID", issue.getIssueID());
				startActivityForResult(intent, 4);
				
			}
		});

		tv_tips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows or hides the extra filter panel and switches the link text to match.
				if (isConExp) {
					isConExp = false;
					ll_other_content.setVisibility(View.GONE);
					tv_tips.setText("更多条件");
				} else {
					isConExp = true;
					ll_other_content.setVisibility(View.VISIBLE);
					tv_tips.setText("收起条件");
				}
			}
		});

	}
	

	private void getLocalIssues() {
		// At least one of check items or issue number is required. The loading bar is hidden here
		// because callers show it before calling.
		if(TextUtils.isEmpty(recheckItemIDs)&&TextUtils.isEmpty(issue_num.getText().toString())){
			hideLoadingBar();
			alert("查验项目和问题编号不能同时为空");
			return;
		}
		// The organisation filter is built from buildingMap only; orgMap and communiteMap feed
		// only the display text.
		String orgIDs = getID(buildingMap);
		String houseIDs = getID(houseMap);	
		String number = issue_num.getText()!=null?issue_num.getText().toString():"";
		int issueState = 0;
		// Maps the toggles to a state: both on (or both off) gives 2, bt_saved alone gives 1,
		// bt_uncheck alone gives 0.
		if((bt_savedIS && bt_uncheckIS)||(!bt_savedIS && !bt_uncheckIS)){
			issueState = 2;
		}else if(bt_savedIS && !bt_uncheckIS){
			issueState = 1;
		}else{
			issueState = 0;
		}
		RecheckDB recheckDB = new RecheckDB();
		// The query runs synchronously on the main thread, then the result is shown through
		// handler code 7 (rows) or 5 (none).
		issueList = recheckDB.queryIssues(UserID + "", recheckItemIDs, number, orgIDs, houseIDs, deviceIDs, severityLevelID,issueState,orderBy);

		if (issueList != null && issueList.size() > 0) {
			handler.sendEmptyMessage(7);
		} else {
			handler.sendEmptyMessage(5);
		}
	}


	/**
	 * Joins the getId() values of the map's entries with commas, in HashMap order.
	 */
	private String getID(HashMap<Integer, SortModel> map) {
		String ids = "";
		for (Map.Entry<Integer, SortModel> entry : map.entrySet()) {
			SortModel sort = entry.getValue();
			ids += sort.getId() + ",";
		}
		// Trims the trailing comma, so IDs 5 and 9 give "5,9"; an empty map gives "".
		if (ids.length() > 0)
			ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	/**
	 * Appends each name plus a comma to the incoming text, so several calls can be chained and the
	 * caller trims the final comma once.
	 */
	private String getName(String name, HashMap<Integer, SortModel> map) {
		for (Map.Entry<Integer, SortModel> entry : map.entrySet()) {
			SortModel sort = entry.getValue();
			name += sort.getName() + ",";
		}
		return name;
	}

	/**
	 * Loads the user's severity levels from the local database; the spinner is bound only when at
	 * least one level exists, through handler code 2.
	 */
	private void selectSeverityLevel() {
		RecheckDB recheckDB = new RecheckDB();
		severityList = recheckDB.querySeverityLevel(UserID);
		DatabaseManager.getInstance().closeDatabase();
		if (severityList != null && severityList.size() > 0) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Only result code 2 is handled; any other code, for example from the back button, leaves the
	 * filters unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code tells which picker or screen returned.
		if (resultCode == 2) {
			switch (requestCode) {
			case 1:
				if (data == null)
					return;
				// The stored IDs include every selected item, children included, while the display
				// text below leaves out children whose parent is also selected.
				recheckItemMap = (HashMap<Integer, ReCheckItem>) data.getSerializableExtra("Map");
				recheckItemIDs = "";
				for (Map.Entry<Integer, ReCheckItem> entry : recheckItemMap.entrySet()) {
					ReCheckItem re = entry.getValue();
					recheckItemIDs += re.getID() + ",";
				}
				if (recheckItemIDs.length() > 0)
					recheckItemIDs = recheckItemIDs.substring(0, recheckItemIDs.length() - 1);

				String name = "";
				// For example, with parent P and its child C both selected, recheckItemIDs holds
				// both IDs but the box shows only P's name.
				HashMap<Integer, ReCheckItem> noRepeatedMap = new HashMap<Integer, ReCheckItem>();
				getNoRepeatedMap(noRepeatedMap, recheckItemMap);
				for (Map.Entry<Integer, ReCheckItem> entry : noRepeatedMap.entrySet()) {
					ReCheckItem re = entry.getValue();
					name += re.getName() + ",";
				}
				if (name.length() > 0)
					auto_check_item.setText(name.substring(0, name.length() - 1));
				else
					auto_check_item.setText(name);
				break;
			case 2:
				if (data == null)
					return;
				// Same handling as request 1, applied to the device selection and its text box.
				deviceMap = (HashMap<Integer, ReCheckItem>) data.getSerializableExtra("Map");
				deviceIDs = "";
				for (Map.Entry<Integer, ReCheckItem> entry : deviceMap.entrySet()) {
					ReCheckItem re = entry.getValue();
					deviceIDs += re.getID() + ",";
				}
				if (deviceIDs.length() > 0)
					deviceIDs = deviceIDs.substring(0, deviceIDs.length() - 1);

				String name2 = "";
				HashMap<Integer, ReCheckItem> noRepeatedMap2 = new HashMap<Integer, ReCheckItem>();
				getNoRepeatedMap(noRepeatedMap2, deviceMap);
				for (Map.Entry<Integer, ReCheckItem> entry : noRepeatedMap2.entrySet()) {
					ReCheckItem re = entry.getValue();
					name2 += re.getName() + ",";
				}
				if (name2.length() > 0)
					auto_device.setText(name2.substring(0, name2.length() - 1));
				else
					auto_device.setText(name2);

				break;

			case 3:
				if (data == null)
					return;
				// All four maps are replaced by the picker's result before the text is rebuilt.
				houseMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("houseMap");
				buildingMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("buildingMap");
				communiteMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("communiteMap");
				orgMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("orgMap");
				// Text order is organisation, community, building, then house, comma-joined with
				// the final comma trimmed once.
				String res = getName("", orgMap);
				res = getName(res, communiteMap);
				res = getName(res, buildingMap);
				res = getName(res, houseMap);
				if (res.length() > 0)
					res = res.substring(0, res.length() - 1);
				auto_building.setText(res);
				break;
			// Back from the detail screen: the same query runs again so any change made there is
			// shown.
			case 4:
				getLocalIssues();
				break;	
			case 5:
				// Reset after a download: the filter maps, ID strings and texts are cleared and
				// the list returns to its empty hint.
				recheckItemMap.clear();
				recheckItemIDs = "";
				auto_check_item.setText("");

				deviceMap.clear();
				deviceIDs = "";
				auto_device.setText("");

				houseMap.clear();
				buildingMap.clear();
				auto_building.setText("");

				issue_num.setText("");

				severityLevelID = 0;
				severityLevelName = "";
				// Reloads the levels, which rebinds the spinner with the blank entry first so the
				// selection goes back to index 0.
				selectSeverityLevel();
				
				lv_issue.setVisibility(View.GONE);
				tv_issueTishi.setVisibility(View.VISIBLE);
				tv_issues_title.setVisibility(View.VISIBLE);

			    break;
			default:
				break;
			}

		}
	}

	// 去除重复选择的
	private void getNoRepeatedMap(HashMap<Integer, ReCheckItem> noRepeatedMap, HashMap<Integer, ReCheckItem> map) {
		// Starts from a full copy, then removes every descendant of each selected item, leaving
		// only items with no selected ancestor.
		noRepeatedMap.putAll(map);
		for (Map.Entry<Integer, ReCheckItem> entry : map.entrySet()) {
			ReCheckItem recheckItem = entry.getValue();
			removeRepetitiveItem(recheckItem, noRepeatedMap);
		}
	}

	private void removeRepetitiveItem(ReCheckItem recheckItem, HashMap<Integer, ReCheckItem> map) {
		// getList() returns the item's children; a null or empty list ends the recursion.
		List<ReCheckItem> list = recheckItem.getList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ReCheckItem item = list.get(i);
				// Removes the child by its ID key, then goes down into its own children, so deeper
				// levels are removed too.
				map.remove(item.getID());
				removeRepetitiveItem(item, map);
			}
		}
	}
	protected void bindLevelType(List<SeverityLevel> list) {

		// The spinner rows use LevelAdapter; the dropdown rows use the platform's simple dropdown
		// layout.
		LevelAdapter adapter = new LevelAdapter(cxt, R.layout.spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_severity_level.setAdapter(adapter);
	}

	/**
	 * The closed spinner shows views from getView, which also carry the level ID as a tag. The
	 * dropdown rows use ArrayAdapter's default view, which shows the String that getItem returns.
	 */
	private class LevelAdapter extends ArrayAdapter {
		Context cxt;
		List<SeverityLevel> list;
		int rid = 0;

		public LevelAdapter(Context context, int textViewResourceId, List<SeverityLevel> objects) {
			super(context, textViewResourceId, objects);
			cxt = context;
			list = objects;
			rid = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(cxt);
				// Inflated without a parent, so the layout's root must itself be a TextView.
				view = (TextView) inflater.inflate(rid, null);
			} else {

				view = (TextView) convertView;
			}
			if (list != null && list.size() > 0) {
				SeverityLevel model = list.get(position);
				view.setText(model.getName());
				// The tag is the link that severityLevelClcik uses to read the ID back.
				view.setTag(model.getID());
			}
			return view;
		}

		/**
		 * Returns the level name; it returns "" when the list is empty or the entry is null, so
		 * the dropdown never shows a null name.
		 */
		public String getItem(int position) {
			if (list != null && list.size() > 0) {
				SeverityLevel model = list.get(position);
				if (model != null) {
					return model.getName();
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
	}

}
