/*
 * Shows the locally stored inspection bills in a list and lets the user download a new set, open a
 * bill's route screen, or start a stop-inspection from the context menu. A download runs as a
 * chain: an end date picked in a dialog becomes a day count, a base-info task reports a bill id,
 * and a bill task then fetches that bill. Each step posts a numbered message to the handler, which
 * shows alerts and rebinds the list on the main thread. An online/offline switch kept under the
 * "Inspect" preference blocks downloads while offline. A broadcast receiver logs in again when the
 * network returns, closes the screen, or refreshes the list after offline data is uploaded.
 */
package jeez.pms.mobilesys.inspection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jeez.pms.adapter.InspectionBillAdapter;
import jeez.pms.asynctask.DownloadInspectionBaseInfoAsync;
import jeez.pms.asynctask.DownloadInspectionBillAsync;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.slipbutton.OnChangedListener;
import jeez.pms.slipbutton.SlipButton;
import jeez.pms.view.CommonDialog;

/// <summary>
/// 描述:设备巡检页面
/// </summary>
@SuppressWarnings("deprecation")
public class EquipmentBillActivity extends BaseActivity {
	/// <summary>
	/// 打开巡检线路页面的请求编码
	/// </summary>
	private final int REQUESTCODE = 0;

	/// <summary>
	/// 设置巡检设置对话框
	/// </summary>
	private final int DATE_DIALOG = 1;

	/// <summary>
	/// 界面菜单栏-列表按钮
	/// </summary>
	private Button btnList;

	/// <summary>
	/// 界面菜单栏-退出按钮
	/// </summary>
	private Button btnExit;

	/// <summary>
	/// 界面菜单栏-停检按钮
	/// </summary>
	private Button btnStop;

	/// <summary>
	/// Listview控件
	/// </summary>
	private ListView mListView;

	/// <summary>
	/// Listview适配器
	/// </summary>
	private InspectionBillAdapter mInspectionBillAdapter;

	/// <summary>
	/// 下载巡检单按钮
	/// </summary>
	private Button btn_downloadInspection;

	/// <summary>
	/// 离线,在线切换按钮
	/// </summary>
	private SlipButton slipButton;

	/// <summary>
	/// 当前提交分页索引
	/// </summary>
	private int mPageIndex;

	/// <summary>
	/// 总提交次数
	/// </summary>
	private double mPageCount;

	/// <summary>
	/// 即将开始的定检记录索引
	/// </summary>
	private int mClickPosition;

	/// <summary>
	/// 本地是否已有下载的巡检单
	/// </summary>
	private boolean isDownloadOk = false;

	/// <summary>
	/// 记录点击Listview，传递的数据对像
	/// </summary>
	private EquipmentBill mEquipmentBill;

	private static final int PAGESIZE = 1;

	/**
	 * Launch extras read in onCreate. When count is 1 and the screen was not opened from the
	 * inspection line, bindListView looks for the stored bill whose id equals billID and opens it
	 * at once, or starts a download if no such bill is stored.
	 */
	private int count;

	/**
	 * Id of the bill to open automatically. It is 0 when the extra is absent.
	 */
	private int billID;
	/**
	 * True when launched from the inspection line screen; this turns off the automatic open or
	 * download in bindListView.
	 */
	private boolean fromInspectionLine;

	/**
	 * 是否为离线状态
	 */
	private boolean isUnderLine;

	/**
	 * 整个界面字体的宽度，屏幕的宽度
	 */
	private int width;
	/**
	 * 左边“开”子控件
	 */
	private TextView tView;

	/**
	 * Replaced by a fresh InspectionDb on every bindData call.
	 */
	private InspectionDb mInspectionDb;

	/**
	 * Read once in onCreate from config. Its string form limits the pending inspection content
	 * checked in downloadClick to this user.
	 */
	private int UserID;

	/**
	 * Bills in list order. listViewOnClickListener indexes this list by the clicked row position,
	 * so it must stay in the same order as the adapter's cursor.
	 */
	private List<EquipmentBill> mEquipmentBillList;

	private ImageButton bt_back;

	/**
	 * Passed to InspectionLineShowActivity as isStop. It is false for a tap or an automatic open,
	 * and true only after the context menu's 停检 item.
	 */
	private boolean mIsStop;

	/**
	 * Static handle on the "Config" preferences, reassigned in each onCreate. onStart and the slip
	 * button read and write its "Inspect" flag.
	 */
	public static SharedPreferences sp;

	/**
	 * 截止日期距今天的天数
	 */
	private int Days;
	/**
	 * Set to the activity in onCreate, before the receiver and listeners that use it can run.
	 */
	private Context mContext;
	/**
	 * 广播接收器（监听网络状态）
	 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction() is dereferenced directly; the filter registered in onCreate admits only
			// these three actions.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Auto-login is retried only when the app logged in without a network
				// ("IsNonetLogin") and some network is now active.
				SharedPreferences sharedPreferences = mContext
						.getSharedPreferences("Config", Context.MODE_PRIVATE);
				boolean isNonetLogin = sharedPreferences.getBoolean(
						"IsNonetLogin", false);
				if (isNonetLogin && CommonHelper.getActiveNetwork(context) != null) {
					CommonHelper.AutoLogin(context, 0, false);
				}
			} else if ("finish_inspection_task".equals(action)) {
				finish();
			} else if ("finish_upload_offLineData".equals(action)) {
				// Reloads the list from the local database once offline data has been uploaded.
				bindData();
			}

		}
	};

	/**
	 * <summary> 
	 * 控制加载过程的handler
	 * </summary>
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 means base info is done and arg1 is the bill id to fetch; 1 is a
			// failure whose text in obj may be null; 2 means the bill is downloaded; 3 carries
			// text in obj that must be non-null; 4 rebinds after a failed base-info download.
			// Listeners on other threads post here instead of touching views.
			switch (msg.what) {
				// ------------基础信息下载完成，开始下载巡检单-------------
				case 0:
					int billId = msg.arg1;
					// An id of 0 or less starts no bill download.
					if (billId > 0) {
						download(billId);
					}
					break;
				case 1:
					if (msg.obj != null) {
						alert(msg.obj.toString());
					}
					hideLoadingBar();
					break;
				case 2:
					hideLoadingBar();
					// Calls bindListView rather than bindData, so a launch with count 1 can open
					// the bill that was just downloaded.
					bindListView();
					break;
				case 3:
					alert(msg.obj.toString());
					hideLoadingBar();
					break;
				case 4:
					bindData();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_equipment_bill);
		CommonHelper.initSystemBar(this);
		mContext = EquipmentBillActivity.this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used in initView to size the switch's label.
		width = dm.widthPixels;

		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

		Intent intent = getIntent();
		if (intent != null) {

			// Missing extras default to 0 and false, and count 0 turns off the automatic open in
			// bindListView.
			count = intent.getIntExtra("count", 0);
			billID = intent.getIntExtra("billID", 0);
			fromInspectionLine = intent.getBooleanExtra("fromInspectionLine", false);
		}
		// initView must run first because bindData sets the adapter on mListView. isUnderLine
		// still holds its default false here, since onStart reads the preference later. This first
		// bind is therefore treated as online, and a download it triggers is not blocked by the
		// switch.
		initView();
		getLocal();
		super.Sync(mContext, EquipmentBillActivity.this, 2);
		/**
		 * 注册广播
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("finish_inspection_task");
		filter.addAction("finish_upload_offLineData");
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onStart() {
		/**
		 * 获取“在线、离线”的状态信息，并设置
		 */
		isUnderLine = sp.getBoolean("Inspect", false);
		// Writes back the value it just read, so a missing key becomes an explicit false.
		if (isUnderLine) {
			slipButton.setChecked(true);
			Editor edit = sp.edit();
			edit.putBoolean("Inspect", true);
			edit.commit();
		} else {
			slipButton.setChecked(false);
			Editor edit = sp.edit();
			edit.putBoolean("Inspect", false);
			edit.commit();
		}

		super.onStart();
	}

	private void uploadBill() {

		InspectionDb mInspectionDb = new InspectionDb();
		List<InspectionContentModel> modelList = mInspectionDb.getInspectionContent(Integer.MAX_VALUE, String.valueOf(UserID));
		DatabaseManager.getInstance().closeDatabase();
		if (modelList == null) {
			return;
		}
		int count = modelList.size();
		if (count == 0) {
			return;
		}
		mPageCount = Math.ceil(count / PAGESIZE);
		loading(mContext, "正在上传...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				InspectionDb db = new InspectionDb();
				List<InspectionContentModel> modelList = db.getInspectionContent(PAGESIZE, String.valueOf(UserID));
				DatabaseManager.getInstance().closeDatabase();
				Message msg = handler.obtainMessage();
				for (int i = 0; i < mPageCount; i++) {
					String str = null;
					try {
						str = CommonHelper.createInspectionXml(modelList, mContext);
					} catch (Exception e) {
						msg.what = 1;
						msg.obj = "提交失败，请尝试重新提交！";
						handler.sendMessage(msg);
						return;
					}
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("DbName",
							CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
					params.put("UserID",
							CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
					params.put("Value", str);
					try {
						String responseStr = ServiceHelper.Invoke(
								"CreateMaintainRouteForAndroid", params, mContext)
								.getProperty(0).toString();
						if (!TextUtils.isEmpty(responseStr)) {
							ResponseResult result = XmlHelper
									.deResponseResultSerialize(responseStr);
							if (result.isSuccess()) {
								int[] ids = new int[modelList.size()];
								int j = 0;
								for (InspectionContentModel model : modelList) {
									ids[j] = model.getID();
									j++;
								}
								if (ids.length > 0) {
									db.deleteInspectionContent(ids);
								}
							} else {
								msg.what = 1;
								msg.obj = result.getErrorMessage();
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						msg.what = 1;
						msg.obj = e.toString();
						handler.sendMessage(msg);
						return;
					}
				}
				msg.what = 3;
				msg.obj = "上传成功";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * <summary>
	 * 描述:绑定本地化的数据，里面包含了判断跳过下载、
	 * 执行下载的条件
	 * </summary>
	 */
	private void bindListView() {
		List<EquipmentBill> list = bindData();
		// The scan runs only for a direct launch with exactly one bill. A matching stored bill
		// opens at once; otherwise downloadClick alerts, asks for confirmation, or opens the date
		// dialog.
		if (!fromInspectionLine && count == 1) {
			boolean flag = false;
			for (EquipmentBill es : list) {
				if (es.getBillID() == billID) {
					mIsStop = false;
					mEquipmentBill = es;
					flag = true;
					break;
				}
			}
			if (flag) {
				equipGo();
			} else {
				downloadClick();
			}
		}
	}

	/**
	 * <summary>
	 * 描述:对本地化的数据，进行了数据库查询和iListView的适配
	 * </summary>
	 */
	private List<EquipmentBill> bindData() {
		// The cursor backs the adapter. The list is queried separately and returned to callers.
		mInspectionDb = new InspectionDb();
		// 绑定本地
		Cursor cursor = mInspectionDb.getInspectionBills();
		// A non-empty cursor marks bills as downloaded only while online, but a non-empty list
		// marks it either way. Nothing in bindData sets isDownloadOk back to false.
		if (cursor != null && cursor.getCount() > 0 && !isUnderLine) {
			isDownloadOk = true;
		}
		mEquipmentBillList = mInspectionDb.getINspectionBillsList();
		if (mEquipmentBillList.size() > 0) {
			isDownloadOk = true;
		}
		// FLAG_AUTO_REQUERY makes the adapter re-query when the cursor's content changes.
		mInspectionBillAdapter = new InspectionBillAdapter(mContext, 0, cursor,
				new String[]{"Line", "PlanTime"}, null,
				CursorAdapter.FLAG_AUTO_REQUERY);
		mListView.setAdapter(mInspectionBillAdapter);
		// The database is closed after the cursor is handed to the adapter. The adapter keeps the
		// cursor, and onDestroy closes it.
		DatabaseManager.getInstance().closeDatabase();
		return mEquipmentBillList;
	}

	/**
	 * <summary>
	 * 描述:开始下载数据前，先创建ThreadPoolExecutor加入下载队列。
	 * 理清OkListenerSource、FailedListenerSource的关系
	 * </summary>
	 */

	private MyEventListener OkListenerSource = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 0;
			// data must be the decimal text of the bill id; Integer.parseInt throws
			// NumberFormatException for anything else.
			msg.arg1 = Integer.parseInt(data.toString());
			handler.sendMessage(msg);
		}
	};
	private MyEventListener FailedListenerSource = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
			// Code 4 is queued after the failure message, so the alert is shown first and the list
			// is then rebound from what is still stored.
			handler.sendEmptyMessage(4);
		}
	};

	private void prepareDownloadBill() {
		loading(mContext, "正在下载...");
		// Core 15, maximum 200 threads, 10-second keep-alive. With an unbounded
		// LinkedBlockingQueue the pool never grows past its core threads, and here it runs a
		// single task.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(15, 200, 10,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		DownloadInspectionBaseInfoAsync downloadInspectionBaseInfo = new DownloadInspectionBaseInfoAsync(
				mContext, Days);

		downloadInspectionBaseInfo.OkListenerSource.addListener(OkListenerSource);

		downloadInspectionBaseInfo.FailedListenerSource.addListener(FailedListenerSource);
		downloadInspectionBaseInfo.executeOnExecutor(threadPool);
	}

	private void getLocal() {
		bindListView();
	}

	private void initView() {
		btn_downloadInspection = $(Button.class, R.id.btn_downloadInspection);
		btnList = $(Button.class, R.id.bt_tlist);
		btnExit = $(Button.class, R.id.btn_equipExit);
		btnStop = $(Button.class, R.id.btn_stop);
		mListView = $(ListView.class, R.id.lv_equipmentBill);
		btn_downloadInspection.setOnClickListener(myClickListener);
		btnList.setOnClickListener(myClickListener);
		btnExit.setOnClickListener(myClickListener);
		btnStop.setOnClickListener(myClickListener);
		$(TextView.class, R.id.titlestring).setText("巡检任务");
		mListView.setOnCreateContextMenuListener(createContextMenuListener);
		//----------------返回键---------------
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//------------------条目点击事件------------------
		mListView.setOnItemClickListener(listViewOnClickListener);
		//---在线下线切换按钮----
		slipButton = (SlipButton) findViewById(R.id.slipbutton);
		slipButton.SetOnChangedListener("", new OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean CheckState) {
				// The new state is saved at once, so onStart restores it on the next visit.
				if (CheckState) {
					slipButton.setChecked(true);
					Editor edit = sp.edit();
					edit.putBoolean("Inspect", true);
					edit.commit();
					isUnderLine = true;
				} else {
					slipButton.setChecked(false);
					Editor edit = sp.edit();
					edit.putBoolean("Inspect", false);
					edit.commit();
					isUnderLine = false;
				}
			}
		});
		//-------------按钮状态说明部分----------
		// 用来设置20dp
		int mywidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				20, getResources().getDisplayMetrics());
		//用来获得右边的图标（有按钮状态为左右两部分）
		int button = getResources().getDrawable(R.drawable.ic_kai).getIntrinsicWidth();
		tView = (TextView) findViewById(R.id.tv1);
		// Label width is the screen width minus the switch icon's intrinsic width minus 20dp. For
		// example, a 1080 px screen, a 120 px icon and 20dp at density 3 (60 px) give 900 px.
		tView.setWidth(width - button - mywidth);
	}

	private OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView arg0, View v,
				int groupPosition, long id) {
			mEquipmentBill = (EquipmentBill) v.getTag();
			return false;
		}
	};

	private OnItemClickListener listViewOnClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			mEquipmentBill = mEquipmentBillList.get(position);
			mClickPosition = position;
			// Clearing mIsStop keeps an earlier 停检 choice from carrying into a normal open.
			mIsStop = false;
			equipGo();
		}
	};

	private OnCreateContextMenuListener createContextMenuListener = new OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
										ContextMenuInfo menuInfo) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			// The row view's tag is read as that row's EquipmentBill.
			mEquipmentBill = (EquipmentBill) info.targetView.getTag();
			// Both items share id 0, so onContextItemSelected tells them apart by order: 1 is 停检
			// and 2 is 取消.
			menu.add(0, 0, 1, "停检");
			menu.add(0, 0, 2, "取消");
		}
	};

	/**
	 * 覆盖上下文菜单的方法
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Order 2 (取消) does nothing. Returning false leaves normal menu processing to continue.
		if (item.getOrder() == 1) {
			mIsStop = true;
			gotoStop();
		}
		return false;
	}

	private View.OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_downloadInspection) {
				//下载巡检
				downloadClick();

			} else if (id == R.id.bt_tlist) {
				//打开列表
				openList();

			} else if (id == R.id.btn_equipExit) {
				//关闭本活动
				finish();
			}
		}
	};

	/**
	 * <summary>
	 * 描述:离线状态下不能下载；已下载过时先提示确认
	 * （有本地未提交的巡检单时可选择去提交），再选择截止日期下载
	 * </summary>
	 */
	private void downloadClick() {
		if (isUnderLine) {
			alert("离线状态不能下载");
		} else {
			if (isDownloadOk) {
				InspectionDb mInspectionDb = new InspectionDb();
				// Asks for at most one pending content row, only to learn whether this user has
				// any.
				List<InspectionContentModel> modelList = mInspectionDb
						.getInspectionContent(1, String.valueOf(UserID));
				DatabaseManager.getInstance().closeDatabase();
				if (modelList != null && modelList.size() != 0) {
					new CommonDialog(mContext, "您有本地存储的未提交的巡检单，重新下载将会覆盖本地数据,是否重新下载", "去提交", "重新下载") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							selectEndDateDialog(EquipmentBillActivity.this);
						}

						@Override
						public void onBtnLeftClick() {
							dismiss();
							openList();
						}
					}.show();
				} else {
					new CommonDialog(mContext, "已经下载成功，是否重新下载", "取消", "确定") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							selectEndDateDialog(EquipmentBillActivity.this);
						}

						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					}.show();
				}

			} else {
				selectEndDateDialog(EquipmentBillActivity.this);
			}
		}
	}

	private DatePickerDialog.OnDateSetListener dateCallbackDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1. Month and day are stored without zero padding,
			// which the "yyyy-MM-dd" parser in onCreateDialog still accepts.
			String newdays = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			// Saved as the "Days" config value, which onCreateDialog reads back; the Days field
			// used for downloads is not changed here.
			Config config = new Config();
			config.setDays(newdays);
			CommonHelper.updateConfig(mContext, config);
		}
	};

	private void selectEndDateDialog(Context context) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker);
		View timePicker123 = layout.findViewById(R.id.timepicker);
		timePicker123.setVisibility(View.GONE);
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		title.setText("选择截止日期");
		Calendar calendar = Calendar.getInstance();

		int sYear = calendar.get(Calendar.YEAR);
		int sMonth = calendar.get(Calendar.MONTH);
		int sDay = calendar.get(Calendar.DAY_OF_MONTH);
		// An array lets the anonymous listener replace the chosen date; only index 0 is used. It
		// starts as today, zero-padded, so month index 2 and day 5 become "03" and "05".
		final String[] dateHolder = new String[2];
		dateHolder[0] = sYear + "-" + CommonHelper.doubleFormat(sMonth + 1) + "-"
				+ CommonHelper.doubleFormat(sDay);
		datePicker.init(sYear, sMonth, sDay, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				String dayStr = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-"
						+ CommonHelper.doubleFormat(dayOfMonth);
				dateHolder[0] = dayStr;
			}
		});
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setView(layout);
		dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getDays turns the chosen date into a count of days from today: today gives 0,
				// tomorrow 1, yesterday -1. Only a negative count is refused, and the dialog
				// closes either way.
				Days = getDays(dateHolder[0]);
				if (Days < 0) {
					alert("截止日期应大于或等于当前日期");
				} else {
					prepareDownloadBill();
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 停检,进入到InspectionLineShowActivity
	 */
	private void gotoStop() {
		equipGo();
	}

	/**
	 * 巡检,进入到InspectionLineShowActivity
	 */
	private void equipGo() {
		// The result comes back to onActivityResult, which reloads the list when the route screen
		// returns result 1.
		Intent intent = new Intent(mContext, InspectionLineShowActivity.class);
		intent.putExtra("EquipmentBill", mEquipmentBill);
		intent.putExtra("isStop", mIsStop);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 rebinds the list whatever the request code; other results leave it as it is.
		if (resultCode == 1) {
			bindData();
		}
	}

	private void download(int billId) {
		DownloadInspectionBillAsync downLoad = new DownloadInspectionBillAsync(
				mContext, Days, billId);
		// Listeners are attached before start so that neither completion nor failure is missed.
		downLoad.completeListenerSource.addListener(downloadCompleteBillListener);
		downLoad.failedListenerSource.addListener(downloadFailedBillListener);
		downLoad.start();
	}

	private MyEventListener downloadCompleteBillListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 2;
			// The data travels in obj, but case 2 ignores it and reloads from the database.
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener downloadFailedBillListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	private int getDays(String MyDateTime) {
		// Both dates pass through the same day format, so today's time of day is dropped before
		// subtracting, and 86400000 ms is one day. An empty or unparsable string gives 0, which
		// selectEndDateDialog accepts.
		if (!TextUtils.isEmpty(MyDateTime)) {
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			Date oneday1 = null;
			Date afterdate1 = null;
			try {
				afterdate1 = myFmt.parse(MyDateTime);
				oneday1 = myFmt.parse(myFmt.format(new Date()));
			} catch (ParseException e) {
				return 0;
			}
			return (int) ((afterdate1.getTime() - oneday1.getTime()) / 86400000L);
		}
		return 0;
	}

	private void openList() {
		Intent intent = new Intent(mContext, InspectionListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter holds the cursor from the last bindData; closing it here ends that cursor
		// with the activity.
		if (mInspectionBillAdapter != null) {
			Cursor cursor = mInspectionBillAdapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
		}
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}

	//---------------------------菜单部分-------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("时间设置");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item opens the date dialog. showDialog builds it through onCreateDialog
		// only the first time for an id and reuses it afterwards, so config changes made later are
		// not read again.
		showDialog(DATE_DIALOG);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 从配置文件中取出时间，如果配置文件为空，取系统时间，设置初始值。
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		int myyear = 0;
		int mymonth = 0;
		int myday = 0;
		Calendar c;
		// Config "Days" holds a date string written by dateCallbackDateSetListener. If parsing
		// fails, year, month and day stay 0.
		String days = CommonHelper.getConfigSingleStringKey(mContext, "Days");
		if (!TextUtils.isEmpty(days)) {
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = myFmt.parse(days);
				// Date.getYear counts from 1900 and getMonth is zero-based, which matches
				// DatePickerDialog's month argument.
				myyear = date.getYear() + 1900;
				mymonth = date.getMonth();
				myday = date.getDate();
			} catch (ParseException e) {
				// 解析失败时使用默认值 0
			}
		} else {
			c = Calendar.getInstance();
			myyear = c.get(Calendar.YEAR);
			mymonth = c.get(Calendar.MONTH);
			myday = c.get(Calendar.DAY_OF_MONTH);
		}

		return new DatePickerDialog(mContext, dateCallbackDateSetListener, myyear,
				mymonth, myday);
	}

}
