/*
 * Lets the user filter recheck issues by check item, device, building or house, severity level and
 * issue number, then builds a JSON condition string from those filters. Without the "download"
 * extra it searches online with paged loading. With the extra it wipes this user's local recheck
 * data and downloads batches into the database instead. Background tasks report through listener
 * callbacks that post numbered messages to the handler, which updates the list, dialogs and
 * loading bar. Selection screens return maps through onActivityResult, which turns them into ID
 * strings and display text; the last condition string, maxID and isLoadMore are shared by search,
 * load-more and refresh.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.ReCheckIssuesAdapter;
import jeez.pms.asynctask.DownCJCheckIssuesAsync;
import jeez.pms.asynctask.GetCJCheckIssuesAsync;
import jeez.pms.asynctask.GetSeverityLevelAsync;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.ReCheckItem;
import jeez.pms.bean.ReCheckItems;
import jeez.pms.bean.RecheckIssues;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.RecheckDB;
import jeez.pms.common.UndertakeBaseDataDb;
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
 * 移动验房复验界面
 * 
 */
public class RecheckActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Set in onCreate and used for intents, dialogs, adapters and every async task.
	 */
	private Context cxt;

	private TextView title, tv_lixian;
	private ImageButton ib_orderBtn;
	private EditText issue_num;
	private ImageButton bt_back;
	private Button bt_search, bt_saved, bt_uncheck, bt_tlist;

	private AutoCompleteTextView auto_check_item;

	private AutoCompleteTextView auto_building;

	private AutoCompleteTextView auto_device;

	private ImageView iv_check_item, iv_building, iv_device;

	private Spinner sp_severity_level;

	private RelativeLayout ly_issues_title;

	private LinearLayout ll_other_content;

	private LinearLayout ll_btn_container;

	private XListView lv_issue;

	private TextView tv_tips;
	/**
	 * True while the extra-conditions panel is shown; toggled by tv_tips.
	 */
	private boolean isConExp;

	/**
	 * Full selection maps are kept so each selector reopens with the previous choice; the ID
	 * strings sent to the server come from deduplicated copies.
	 */
	private HashMap<Integer, ReCheckItem> recheckItemMap = new HashMap<Integer, ReCheckItem>();// 检查项item
	private HashMap<Integer, ReCheckItem> deviceMap = new HashMap<Integer, ReCheckItem>();// 设备item
	/**
	 * Filled by request code 3. Only building and house IDs go into the query; all four maps feed
	 * the display text and are passed back to the selector.
	 */
	private HashMap<Integer, SortModel> orgMap = new HashMap<Integer, SortModel>();
	private HashMap<Integer, SortModel> communiteMap = new HashMap<Integer, SortModel>();
	private HashMap<Integer, SortModel> buildingMap = new HashMap<Integer, SortModel>();
	private HashMap<Integer, SortModel> houseMap = new HashMap<Integer, SortModel>();

	/**
	 * Comma-separated IDs, empty when nothing is chosen. A search needs recheckItemIDs or an issue
	 * number to be non-empty.
	 */
	private String recheckItemIDs = "";
	private String deviceIDs = "";

	/**
	 * Set by onLoadMore and cleared by each new search; it decides whether a result page is
	 * appended (message 3) or replaces the list (message 7).
	 */
	private boolean isLoadMore;
	private List<Issue> issueList = new ArrayList<Issue>();
	private ReCheckIssuesAdapter adapter;

	/**
	 * Last built JSON condition, reused by onLoadMore, by the refresh after a detail screen and by
	 * chained download batches.
	 */
	private String value;
	/**
	 * Count of issues loaded so far, sent as the paging offset; e.g. after pages of 20 and 15 it
	 * is 35, and a new search resets it to 0.
	 */
	private int maxID;

	private String severityLevelName;
	/**
	 * 0 means no severity filter; the blank spinner row inserted in message 2 carries ID 0.
	 */
	private int severityLevelID;
	private int UserID;
	private List<SeverityLevel> severityList;

	/**
	 * Read from the intent before initView, which picks the title and button text by it.
	 */
	private boolean download = false;

	private LinearLayout ll_bt;

	/**
	 * Cursor returned by each downloaded batch and passed to the next request; it stays 0 until a
	 * batch is stored with a non-zero cursor, which message 8 uses to tell total from partial
	 * failure.
	 */
	private int temporaryId;

	/**
	 * Becomes true once any batch is stored, so a later "no data to download" reply counts as
	 * completion (6) rather than nothing found (10).
	 */
	private boolean isLoaded = false;

	/**
	 * Sort option sent as OrderBy; starts at 1 and is replaced by message 9.
	 */
	private int orderBy = 1;

	/**
	 * Callbacks from the async tasks post here, so list, dialog and loading-bar changes are made
	 * on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 重新加载严重等级
			case 12289:
				selectSeverityLevel();
				break;
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				hideLoadingBar();
				break;
			// 获取严重等级成功
			case 2:
				// A blank entry with ID 0 is put first so the spinner's first row means no
				// severity filter.
				if (severityList != null && severityList.size() > 0) {
					SeverityLevel severityLevel = new SeverityLevel();
					severityLevel.setID(0);
					severityLevel.setName("");
					severityList.add(0, severityLevel);
					bindLevelType(severityList);
				}
				hideLoadingBar();
				break;
			// Used for appended pages and for redrawing after a failed new search cleared the
			// list; the adapter is created here if no search has succeeded yet.
			case 3:
				if (isLoadMore) {
					lv_issue.stopLoadMore();
				}
				if (adapter == null) {
					adapter = new ReCheckIssuesAdapter(cxt, issueList, false);
					lv_issue.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				lv_issue.setVisibility(View.VISIBLE);
				hideLoadingBar();
				break;
			// 在线查询发生异常
			case 4:
				if (isLoadMore) {
					lv_issue.stopLoadMore();
				}
				hideLoadingBar();
				// 给用户一个提示
				alert(msg.obj.toString());
				break;
			// 没有更多数据
			case 5:
				// Separates the end of paging from an empty first search; only the empty search
				// hides the list.
				if (isLoadMore) {
					lv_issue.stopLoadMore();
					alert("没有更多数据");
				} else {
					alert("没有数据");
					lv_issue.setVisibility(View.GONE);
				}
				hideLoadingBar();
				break;
			// Download finished; the dialog's confirm button sets result 2 and closes the screen,
			// so only an alert is shown if the activity is already finishing.
			case 6:
				hideLoadingBar();
				if (RecheckActivity.this.isFinishing()){
					alert("下载完成");
				} else {
					showDownloadOk("下载完成");
				}
				break;
			case 7:
				// A new adapter is needed because a replacing search points issueList at a new
				// list object, which the old adapter does not hold.
				adapter = new ReCheckIssuesAdapter(cxt, issueList, false);
				lv_issue.setAdapter(adapter);
				lv_issue.setVisibility(View.VISIBLE);
				hideLoadingBar();
				break;
			case 8:
				// A non-zero cursor means earlier batches were already stored, so the failure is
				// reported as a partial download.
				if (temporaryId == 0) {
					// 给用户一个提示
					alert(msg.obj.toString());
				} else {
					if (RecheckActivity.this.isFinishing()){
						alert("下载完成");
					} else {
						showDownloadOk("下载完成，部分单据下载失败");
						alert(msg.obj.toString());
					}
				}
				hideLoadingBar();
				break;
			case 10:
				// Reached only when the very first batch reports nothing to download.
				hideLoadingBar();
				if (RecheckActivity.this.isFinishing()){
					alert("没有可下载数据");
				} else {
					showDownloadOk("没有可下载数据");
				}
				break;
			case 9:
				// The sort dialog's result arrives as text; the search reruns from offset 0 only
				// when a valid condition exists, so no empty-condition alert appears here.
				orderBy = Integer.parseInt(msg.obj.toString());
				if (!TextUtils.isEmpty(recheckItemIDs)
						|| !TextUtils
								.isEmpty(issue_num.getText().toString())) {
					// 获取查询条件
					maxID = 0;
					isLoadMore = false;
					hideInputSoft(RecheckActivity.this);
					getSearchCondition();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recheck);
		CommonHelper.initSystemBar(this);
		cxt = this;
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		AppManager.getAppManager().addActivity(RecheckActivity.this);
		CrashHandler.getInstance().init(this);
		// 事件同步线程
		super.Sync(cxt, RecheckActivity.this, 2);
		Intent intent = getIntent();
		if (intent != null) {
			// Must be read before initView, which branches on it.
			download = intent.getBooleanExtra("download", false);
		}
		initView();
		setListener();
		// 将本页面的handler传给父类
		this.setChildHandler(this.handler);
		selectSeverityLevel();
	};

	/**
	 * The custom compound views are unwrapped to their inner AutoCompleteTextView, EditText and
	 * Spinner, which are the only widgets this class reads. The list starts hidden, with load-more
	 * on and pull-refresh off, so onRefresh is never needed.
	 */
	private void initView() {
		title = $(TextView.class, R.id.titlestring);
		ib_orderBtn = $(ImageButton.class, R.id.ib_orderBtn);

		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		bt_saved = $(Button.class, R.id.bt_saved);
		bt_uncheck = $(Button.class, R.id.bt_uncheck);
		bt_tlist = $(Button.class, R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);

		tv_lixian = $(TextView.class, R.id.tv_cehui);

		auto_check_item = $(AutoCompleteTextBox.class, R.id.auto_check_item)
				.getAuto();
		auto_building = $(AutoCompleteTextBox.class, R.id.auto_building)
				.getAuto();
		auto_device = $(AutoCompleteTextBox.class, R.id.auto_device).getAuto();

		iv_check_item = $(ImageView.class, R.id.iv_check_item);
		iv_building = $(ImageView.class, R.id.iv_building);
		iv_device = $(ImageView.class, R.id.iv_device);

		issue_num = $(TextBox.class, R.id.tb_issue_num).getEditText();
		sp_severity_level = $(DropdownList.class, R.id.sp_severity_level).getSp();

		ly_issues_title = $(RelativeLayout.class, R.id.ly_issues_title);
		ll_btn_container = $(LinearLayout.class, R.id.ll_btn_container);
		ll_other_content = $(LinearLayout.class, R.id.ll_other_content);
		
		bt_search = $(Button.class, R.id.bt_search);
		
		tv_tips = $(TextView.class, R.id.tv_tips);

		lv_issue = $(XListView.class, R.id.lv_issue);
		lv_issue.setPullLoadEnable(true);
		lv_issue.setPullRefreshEnable(false);
		lv_issue.setXListViewListener(this);
		lv_issue.setVisibility(View.GONE);
		
		ll_other_content.setVisibility(View.GONE);
		isConExp = false;
		tv_tips.setText("更多条件");
		tv_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		ll_bt = $(LinearLayout.class, R.id.ll_bt);
		ll_bt.setVisibility(View.GONE);

		// Download mode hides the offline entry and the list header and turns the search button
		// into a download button.
		if (download) {
			title.setText("离线复验下载");
			tv_lixian.setVisibility(View.GONE);
			ly_issues_title.setVisibility(View.GONE);

			bt_search.setText("下载");
		} else {
			title.setText("复验");
			tv_lixian.setText("离线");
			tv_lixian.setVisibility(View.VISIBLE);

			bt_search.setText("搜索");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stores the header's top offset, which is passed to the sort dialog.
		top3 = ly_issues_title.getTop();
	}

	private void setListener() {
		ib_orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called directly to refresh top3 before the dialog opens; the dialog gets the
				// handler and current orderBy, and message 9 applies a new order.
				onWindowFocusChanged(true);
				CommonHelper.showTabMoreDialog(RecheckActivity.this, handler,
						top3, orderBy);
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_lixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentOffLine = new Intent(cxt, LocalRecheckActivity.class);
				startActivity(intentOffLine);
			}
		});
		// 查验项
		iv_check_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 with typeID 1; the current map is sent so earlier choices stay
				// selected.
				Bundle bundle = new Bundle();
				Intent intent = new Intent(cxt, SelectRecheckItemActivity.class);
				bundle.putInt("typeID", 1);
				bundle.putSerializable("Map", recheckItemMap);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		// 楼栋
		iv_building.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3; all four level maps go out and come back together.
				Intent intent = new Intent(cxt, RoomOrgActivity.class);
				intent.putExtra("houseMap", houseMap);
				intent.putExtra("buildingMap", buildingMap);
				intent.putExtra("communiteMap", communiteMap);
				intent.putExtra("orgMap", orgMap);
				intent.putExtra("isOffLine", false);
				startActivityForResult(intent, 3);
			}
		});
		// 设备
		iv_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2 with typeID 2, sharing the selector screen with check items.
				Bundle bundle = new Bundle();
				Intent intent = new Intent(cxt, SelectRecheckItemActivity.class);
				bundle.putInt("typeID", 2);
				bundle.putSerializable("Map", deviceMap);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			}
		});
		// 严重等级
		sp_severity_level.setOnItemSelectedListener(severityLevelClcik);

		// 搜索&下载
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a replacing search; getSearchCondition resets maxID in online mode.
				isLoadMore = false;
				// 获取查询条件
				hideInputSoft(RecheckActivity.this);
				getSearchCondition();
			}
		});

		// 列表条目
		lv_issue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is shifted by one to get the issueList index.
				Issue issue = issueList.get(position - 1);
				Intent intent = new Intent(cxt, RecheckDetailActivity.class);
				intent.putExtra("isOffLine", false);
				Log.d("debugtag", "issueid = " + issue.getIssueId());
				intent.putExtra("IssueID", issue.getIssueID());
				// Request code 4: a result of 2 from the detail screen reloads the current query
				// from offset 0.
				startActivityForResult(intent, 4);
			}
		});
		
		// 更多条件、收起条件
		tv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConExp) {
					// 收起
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

	/**
	 * Fetches one batch from the TemporaryID cursor and stores it for this user. If IsDownloaded
	 * is 0 it starts the next batch with the returned cursor; if 1 it posts message 6. E.g. cursor
	 * 0 returns 15 with IsDownloaded 0, then cursor 15 returns IsDownloaded 1 and the download
	 * ends. Chained calls read the value field, which holds the condition the first call used.
	 */
	private void downloadCJCheckIssues(String value, int TemporaryID) {
		DownCJCheckIssuesAsync downCJCheckIssuesAsync = new DownCJCheckIssuesAsync(
				cxt, value, TemporaryID);

		downCJCheckIssuesAsync.OkListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					RecheckIssues issues = (RecheckIssues)data;
					RecheckDB db = new RecheckDB();
					db.insertIssues(issues, UserID);
					// The database is closed after every batch insert.
					DatabaseManager.getInstance().closeDatabase();
					
					int isDownloaded = issues.getIsDownloaded();
					temporaryId = issues.getCurTemporaryID();
					isLoaded = true;
					
					if (isDownloaded == 0) {
						
						downloadCJCheckIssues(RecheckActivity.this.value, temporaryId);
					} else if (isDownloaded == 1) {
						
						handler.sendEmptyMessage(6);
					}
				}
			}});
		
		downCJCheckIssuesAsync.FailedListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				//给用户一个提示
				Message msg = handler.obtainMessage();
				if (data != null) {
					// The "no downloadable data" reply maps to 6 after stored batches and to 10
					// before any. Other texts go to 8 as the message, and null goes to 8 with a
					// default text.
					if ("没有可下载的数据".equals(data.toString()) ) {
						if (isLoaded) {
							msg.what = 6;
						} else {
							msg.what = 10;
						}
					} else {
						msg.obj = data;
						msg.what = 8;
					}
				} else {
					msg.obj = "获取查验问题失败";
					msg.what = 8;
				}
				handler.sendMessage(msg);
			}});
		downCJCheckIssuesAsync.execute();
	}
	
	/**
	 * Only the right button acts: it sets result 2 and finishes, so the caller receives result 2.
	 * The dialog cannot be cancelled, which forces that choice.
	 */
	private void showDownloadOk(String title) {
		CommonDialog dialog = new CommonDialog(cxt, title, "", "确定") {

			@Override
			public void onBtnRightClick() {
				dismiss();
				setResult(2);
				finish();
			}

			@Override
			public void onBtnLeftClick() {

			}
		};
		dialog.show();
		dialog.setCancelable(false);
	}

	protected void getSearchCondition() {
		getID(orgMap);
		getID(communiteMap);
		String buildingID = getID(buildingMap);
		String houseID = getID(houseMap);
		String issue_number = "";
		if (issue_num.getText() != null) {
			issue_number = issue_num.getText().toString();
		}
		// 判断是否录入的信息可以进行查询
		if (TextUtils.isEmpty(recheckItemIDs)
				&& TextUtils.isEmpty(issue_num.getText().toString())) {
			hideLoadingBar();
			alert("查验项目和问题编号不能同时为空");
			return;
		}
		// 进行复验查询
		value = "{";

		value += "\"OrderBy\"" + ":" + "\"" + orderBy  + "\"" + ",";
		if (recheckItemIDs.length() > 0) {
			value += "\"CheckItemID\"" + ":" + "\"" + recheckItemIDs + "\"" + ",";
		}
		if (buildingID.length() > 0) {
			value += "\"BuildID\"" + ":" + "\"" + buildingID + "\"" + ",";
		}
		if (houseID.length() > 0) {
			value += "\"HouseID\"" + ":" + "\"" + houseID + "\"" + ",";
		}
		if (deviceIDs.length() > 0) {
			value += "\"CJAreaDeviceID\"" + ":" + "\"" + deviceIDs + "\"" + ",";
		}
		if (severityLevelID != 0) {
			value += "\"SeverityLevelID\"" + ":" + "\"" + severityLevelID + "\""
					+ ",";
		}
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled again.
		if (issue_number.length() > 0) {
			// 转义用户输入，避免破坏JSON结构
			value += "\"IssueNumber\"" + ":" + "\""
					+ issue_number.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + ",";
		}

		// OrderBy is always written, so there is always a trailing comma to cut here.
		if (value.length() > 1) {
			value = value.substring(0, value.length() - 1);
		}

		value += "}";

		Log.i("debugtag", value);

		// Download mode first asks before overwriting local data; online mode starts a fresh
		// search at offset 0.
		if (download) {
			showHasLocalDataTip();
		} else {
			loading(cxt, "请稍候...");
			maxID = 0;
			loadSearchData(value, maxID, orderBy);
		}
	}

	/**
	 * Confirming checks the network, deletes this user's local recheck data, then starts the batch
	 * download at cursor 0; declining only closes the dialog.
	 */
	private void showHasLocalDataTip() {
		new CommonDialog(cxt,
				"重新下载将覆盖所有的本地数据,是否继续", "否", "是") {

			@Override
			public void onBtnRightClick() {
				dismiss();
				if (!CommonHelper.isConnectNet(cxt)) {
					alert("没有连接到网络,请检查网络设置");
				} else {
					loading(cxt, "请稍候...");
					RecheckDB db = new RecheckDB();
					db.delete(String.valueOf(UserID));
					DatabaseManager.getInstance().closeDatabase();
					downloadCJCheckIssues(value, 0);
				}
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/**
	 * Each non-empty page adds its size to maxID and is appended or replaces the list according to
	 * isLoadMore; an empty page posts 5. A failure posts 4, and for a new search it also clears
	 * the list and posts 3 so the old results disappear.
	 */
	private void loadSearchData(String v, int maxid, int orderby) {
		GetCJCheckIssuesAsync async = new GetCJCheckIssuesAsync(cxt, v, maxid, orderby);
		
		async.OkListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					Issues issues = (Issues) data;
					List<Issue> issueList_temp = issues.getIssues();
					if (issueList_temp != null && issueList_temp.size() > 0) {
						maxID += issueList_temp.size();
						if (isLoadMore) {
							issueList.addAll(issueList_temp);
							handler.sendEmptyMessage(3);
						} else {
							issueList = issueList_temp;
							handler.sendEmptyMessage(7);
						}
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}});
		
		async.FailedListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				//给用户一个提示
				Message msg = handler.obtainMessage();
				if (data != null) {
					msg.obj = data;
				} else {
					msg.obj = "获取查验问题失败";
				}
				msg.what = 4;
				handler.sendMessage(msg);
				if (!isLoadMore) {
					issueList.clear();
					handler.sendEmptyMessage(3);
				}
			}});
		
		async.execute();
	}

	/**
	 * Reads the local cache first and falls back to the server, whose success calls back here to
	 * reread the cache. The loop ends once the cache has rows or the server reply parses as false.
	 */
	private void selectSeverityLevel() {
		UndertakeBaseDataDb db = new UndertakeBaseDataDb();
		severityList = db.querySeverityLevel(UserID);
		DatabaseManager.getInstance().closeDatabase();
		if (severityList != null && severityList.size() > 0) {
			handler.sendEmptyMessage(2);
		} else {
			getSeverityData();
		}
	}

	private void getSeverityData() {
		loading(cxt, "请稍候...");

		GetSeverityLevelAsync async = new GetSeverityLevelAsync(cxt);
		async.OkListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					// The reply text is parsed as a boolean; only true triggers the reread.
					boolean flag = Boolean.parseBoolean(data.toString());
					if (flag) {
						selectSeverityLevel();
					}
				} else {
					// 给用户一个提示
					Message msg = handler.obtainMessage();
					msg.obj = "获取严重等级出错啦";
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}});
		async.FailedListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.obj = data.toString();
				msg.what = 1;
				handler.sendMessage(msg);
			}});
		async.execute();
	}

	/**
	 * Uses LevelAdapter so each spinner row carries its level ID as the view tag.
	 */
	protected void bindLevelType(List<SeverityLevel> list) {
		LevelAdapter areaspinerAdapter = new LevelAdapter(cxt, R.layout.spinner_item, list);
		areaspinerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_severity_level.setAdapter(areaspinerAdapter);
	}

	/**
	 * Joins the getId of every value with commas and cuts the trailing comma; an empty map gives
	 * "". E.g. two entries with ids 12 and 30 give "12,30", in HashMap iteration order.
	 */
	private String getID(HashMap<Integer, SortModel> map) {
		String str = "";
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, SortModel> entry = (Map.Entry<Integer, SortModel>) iterator
					.next();
			str += entry.getValue().getId() + ",";
		}
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Appends each name plus a comma without trimming, so callers can chain several maps and trim
	 * once.
	 */
	private String getName(String str, HashMap<Integer, SortModel> map) {
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, SortModel> entry = (Map.Entry<Integer, SortModel>) iterator
					.next();
			str += entry.getValue().getName() + ",";
		}
		return str;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			switch (requestCode) {
			case 1:
				if (data == null) {
					return;
				}
				String recheckItemName = "";
				recheckItemMap = (HashMap<Integer, ReCheckItem>) data
						.getSerializableExtra("Map");
				// The deduplicated copy drops items whose ancestor is also selected, so IDs and
				// text name only the top-level choices.
				HashMap<Integer, ReCheckItem> map = new HashMap<Integer, ReCheckItem>();
				getNoRepeatedMap(map, recheckItemMap);
				recheckItemIDs = "";
				for (Map.Entry<Integer, ReCheckItem> entry : map.entrySet()) {
					recheckItemName += entry.getValue().getName() + ",";
					recheckItemIDs += entry.getValue().getID() + ",";
				}
				if (recheckItemName.length() > 0) {
					auto_check_item.setText(recheckItemName.substring(0,
							recheckItemName.length() - 1));
				} else {
					auto_check_item.setText(recheckItemName);
				}
				if (recheckItemIDs.length() > 0) {
					recheckItemIDs = recheckItemIDs.substring(0,
							recheckItemIDs.length() - 1);
				}
				break;
			case 2:
				if (data == null) {
					return;
				}
				String deviceName = "";
				deviceMap = (HashMap<Integer, ReCheckItem>) data
						.getSerializableExtra("Map");
				HashMap<Integer, ReCheckItem> deviceIDMap = new HashMap<Integer, ReCheckItem>();
				getNoRepeatedMap(deviceIDMap, deviceMap);
				deviceIDs = "";
				for (Map.Entry<Integer, ReCheckItem> entry : deviceIDMap
						.entrySet()) {
					deviceName += entry.getValue().getName() + ",";
					deviceIDs += entry.getValue().getID() + ",";
				}
				if (deviceName.length() > 0) {
					auto_device.setText(deviceName.substring(0,
							deviceName.length() - 1));
				} else {
					auto_device.setText(deviceName);
				}
				if (deviceIDs.length() > 0) {
					deviceIDs = deviceIDs.substring(0, deviceIDs.length() - 1);
				}
				break;
			case 3:
				if (data == null) {
					return;
				}
				String buildingName = "";
				// All four maps are replaced at once with what the selector returned.
				houseMap = (HashMap<Integer, SortModel>) data
						.getSerializableExtra("houseMap");
				buildingMap = (HashMap<Integer, SortModel>) data
						.getSerializableExtra("buildingMap");
				communiteMap = (HashMap<Integer, SortModel>) data
						.getSerializableExtra("communiteMap");
				orgMap = (HashMap<Integer, SortModel>) data
						.getSerializableExtra("orgMap");

				// 依次拼接组织、小区、楼栋、房间名称
				buildingName = getName(buildingName, orgMap);
				buildingName = getName(buildingName, communiteMap);
				buildingName = getName(buildingName, buildingMap);
				buildingName = getName(buildingName, houseMap);
				if (buildingName.length() > 0) {
					buildingName = buildingName.substring(0,
							buildingName.length() - 1);
				}
				auto_building.setText(buildingName);
				break;
			case 4:
				// 刷新当前查询列表
				isLoadMore = false;
				maxID = 0;
				loadSearchData(value, maxID, orderBy);
				break;
			}
		}
	}

	/**
	 * 在父map中 去除掉子项，得到新的map
	 * 
	 * @param mapDest
	 *            目标map
	 * @param mapSrc
	 *            源map
	 */
	private void getNoRepeatedMap(HashMap<Integer, ReCheckItem> mapDest,
			HashMap<Integer, ReCheckItem> mapSrc) {
		// Starts from a full copy, then removes every descendant of every source item. E.g. parent
		// 1 with child 2, which has child 3, all selected: only 1 remains.
		mapDest.putAll(mapSrc);
		Iterator iterator = mapSrc.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ReCheckItem> entry = (Map.Entry<Integer, ReCheckItem>) iterator
					.next();
			removeRepetitiveItem(entry.getValue(), mapDest);
		}
	}

	private void removeRepetitiveItem(ReCheckItem item,
			HashMap<Integer, ReCheckItem> map) {
		// Recurses depth-first through the item tree and removes each child by using its ID as the
		// map key.
		ReCheckItems items = item.getReCheckItems();
		if (items != null) {
			List<ReCheckItem> list = items.getList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ReCheckItem subItem = list.get(i);
					map.remove(subItem.getID());
					removeRepetitiveItem(subItem, map);
				}
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Continues the last query from the current maxID with the same sort order.
		isLoadMore = true;
		loadSearchData(value, maxID, orderBy);
	}

	/**
	 * Offset of the issues header, refreshed before the sort dialog opens.
	 */
	int top3 = 0;

	// 绑定严重等级
	private AdapterView.OnItemSelectedListener severityLevelClcik = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the name from the row text and the ID from the tag set by
			// LevelAdapter.getView; with no view or no tag the previous ID is kept.
			if (view != null) {
				TextView tv = (TextView) view;
				if (tv != null) {
					severityLevelName = tv.getText().toString();
					Log.i("debugtag", "问题等级name" + severityLevelName);
					Object obj = tv.getTag();
					if (obj != null) {
						severityLevelID = Integer.parseInt(obj.toString());
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/* 严重等级下拉框适配器 */
	private class LevelAdapter extends ArrayAdapter {
		Context cxt;
		int rid = 0;
		List<SeverityLevel> list;

		public LevelAdapter(Context context, int textViewResourceId,
				List<SeverityLevel> objects) {
			super(context, textViewResourceId, objects);
			cxt = context;
			list = objects;
			rid = textViewResourceId;
		}

		/**
		 * Reuses convertView when given; the tag holds the SeverityLevel ID that the selection
		 * listener reads back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(cxt);
				view = (TextView) inflater.inflate(rid, null);
			} else {
				view = (TextView) convertView;
			}

			if (list != null && list.size() > 0) {
				SeverityLevel sal = list.get(position);
				view.setText(sal.getName());
				view.setTag(sal.getID());
			}
			return view;
		}

		/**
		 * Returns the level name, or "" when the list is empty or the entry is null.
		 */
		public String getItem(int position) {
			if (list != null && list.size() > 0) {
				SeverityLevel sal = list.get(position);
				if (sal != null) {
					return sal.getName();
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
	}
}
