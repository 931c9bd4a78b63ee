/*
 * Main tabbed home screen after login: it hosts three tab activities (work, address book, work
 * module), a top bar that switches between normal and batch-approval mode, and, outside SDK mode,
 * a slide-out side menu with profile, settings, push toggle and update check. onCreate loads the
 * user's entity and UI rights from local databases, starts background SOAP calls, builds the
 * views, then registers a broadcast receiver that the tab activities use to report batch and
 * avatar changes. Background threads never touch views; they post numbered messages to the
 * main-thread handler, which shows results, closes the shared loading dialog, checks rights and
 * opens detail screens for scanned codes. Tab selection is kept in the "num" preference and
 * through static fields, so other screens can switch tabs with getClick once findviews has run.
 */
package jeez.pms.mobilesys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.DragLayout;
import com.residemenu.main.lib.DragLayout.DragListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.GetNotiCountAsync;
import jeez.pms.asynctask.GetScanInfoAsync;
import jeez.pms.asynctask.SaveNotificationUserInfoAsync;
import jeez.pms.asynctask.StopNotificationUserInfoAsync;
import jeez.pms.bean.BarCodeItems;
import jeez.pms.bean.ConfigurationBean;
import jeez.pms.bean.ConfigurationBeans;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Head;
import jeez.pms.bean.NotiCount;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.TimeUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.addressbook.AddressbookActivity;
import jeez.pms.mobilesys.addressbook.AddressbookActivity2;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.attendance.AttendanceActivity;
import jeez.pms.mobilesys.baoxiaodan.FeiyongBaoxiaodanActivity;
import jeez.pms.mobilesys.baoxiaodan.TravelBillActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.deviceinfo.DeviceInfoActivity;
import jeez.pms.mobilesys.dispatch.OrgSelectActivity;
import jeez.pms.mobilesys.emails.EmailActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.knowlege.KnowledgeActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.message.MessageActivity;
import jeez.pms.mobilesys.outwork.StartOutWorkActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.PlanListActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.training.TrainingActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckListActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity1;
import jeez.pms.mobilesys.work.MyApprovalActivity;
import jeez.pms.mobilesys.work.MyProcessActivity;
import jeez.pms.mobilesys.work.MyWorkActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.shortcutbadger.ShortcutBadger;
import jeez.pms.slipbutton.OnChangedListener;
import jeez.pms.slipbutton.SlipButton;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.MySlipSwitch;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends the legacy TabActivity so each tab can be a full activity started from an Intent;
 * several fields are static so code outside this instance can reach the tab host, radio buttons
 * and preferences.
 */
public class TabHosActivity2 extends TabActivity{
	private TextView t1,tv_name,tv_post,tv2;
	private ImageView bt_add,imhead,imhead1;
	private LinearLayout ll_selfinfo,ll_update;
	private LinearLayout ll_changecode,ll_aboutapp,ll_help_center,ll_open_door;
	private LinearLayout ll_changebanner;
	private MySlipSwitch myslipswitch,myslipswitch1;
	public RadioGroup radioGroup;
	/**
	 * Tab radio buttons are static so the static getClick can check them; they stay null until
	 * findviews runs in the first onCreate.
	 */
	public static RadioButton one;
	public static RadioButton two;
	public static RadioButton three;
	public static RadioButton four;
	/**
	 * The "Config" preferences, assigned in onCreate before findviews reads ApiVersion, isfree,
	 * ShowEmployeesByTree and num from it.
	 */
	public static SharedPreferences sp ;
	/**
	 * Static tab host used by both the instance listeners and getClick to switch tabs by tag.
	 */
	public static TabHost mth;
	/**
	 * Most recently created instance, used as the Context for listeners, async tasks and intents;
	 * onCreate sets it before findviews builds any listener.
	 */
	public static TabHosActivity2 instance;
	private RelativeLayout rl_otherwork,rl_saoyisao;
	private TextView tv_quxiao,tv_complete;
	/**
	 * True while the work tab is in batch-approval mode; it decides whether the top bar shows the
	 * avatar and more button or the cancel and complete buttons.
	 */
	private boolean isBatch = false;
	/**
	 * Mirrors the side menu state: the DragListener sets it true on open and false on close.
	 */
	public static boolean isDrag;

	private int userrole;
	/**
	 * Per-app heap limit in megabytes from ActivityManager.getMemoryClass, compared with HPSIZE
	 * when the small avatar is tapped.
	 */
	private int heapSize;
	/**
	 * Heap threshold in megabytes: above 70 the avatar opens the drag menu, at 70 or below it
	 * opens SettingActivity instead.
	 */
	public static final int HPSIZE = 70;
	public static DragLayout mDragLayout;
	private LinearLayout ll_setting;
	private RelativeLayout rl_status_bar;
	private int statusBarHeight;
	private ProgressDialog loadingBar;
	private boolean fromNotification;
	private SlipButton slipbutton1;
	private boolean isEnableService = false,isOffline = false;//分别为消息提示和离线模式,为true代表开
	protected boolean isUnderLine;
	/**
	 * number picks the tab shown at start and mirrors the stored "num" value: 1 work, 2 address
	 * book, 3 work module; width holds the screen width in pixels.
	 */
	private int number,width;
	/**
	 * Replaced by every successful scan lookup in getScanData, so it always holds the items of the
	 * latest scanned code.
	 */
	public static BarCodeItems BarCodes = new BarCodeItems();
	/**
	 * Employee id as text; getnewhead only requests a server avatar when it is non-empty, and it
	 * also forms part of the cached avatar file name.
	 */
	private String EmployeeID = "0";
	/**
	 * Entity ids and UI right items for the current user, loaded once in onCreate and checked by
	 * the scan handlers before opening a detail screen.
	 */
	private List<Integer> entityIDList;
	private List<UIRightItem> uiRightItems;
	private boolean isfree;
	/**
	 * Server API version cached in preferences; 40900 or above enables the relation and
	 * configuration fetches and the start-process item in the more popup.
	 */
	int ApiVersion = 0;
	/**
	 * Only entries whose IsEnable is 1, refilled from a background thread by
	 * GetExternalConfiguration.
	 */
	public static List<ConfigurationBean> ConfigurationList = new ArrayList<ConfigurationBean>();
	/**
	 * -1 until GetPersionnelRelation gets a parsed reply, then 1 or 0; a failed call leaves it
	 * unchanged.
	 */
	public static int IsRelation = -1;
	private AlertDialog dialog;
	/**
	 * Time value from CommonHelper.gettime, sent as lastTime in the update check.
	 */
	private String time;
	/**
	 * Set only by the manual update item, so the "already the latest version" toast appears for
	 * manual checks and not for the silent check at start.
	 */
	private boolean isCheckUpdate;
	private MyBroadcastReceiver mMyBroadCast;
	private static final int PERMISSION_SETTING_REQUEST_CODE = 1;
	/**
	 * Tab tags serve as both spec ids and indicator labels; setCurrentTabByTag must use the same
	 * strings.
	 */
	public static final String TAB_Work = "Work";
	public static final String TAB_AddressBook = "AddressBook";
	public static final String TAB_Server = "WorkModule";
	public static final String TAB_Wechat = "Wechat";
	public static final String downUrl = "http://www.app-vendor.example/upfiles/MobileApp.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one after the
		// content is set makes Android throw.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// SelfInfo.isAAR selects the SDK layout; in that mode the side menu and update check are
		// skipped, the address book button is hidden and a function jump is scheduled.
		if (SelfInfo.isAAR) {
			setContentView(R.layout.qqredide_activity_main_sdk);
		} else {
			setContentView(R.layout.qqredide_activity_main);
		}

		CommonHelper.initSystemBar1(this);
		// Status bar height in pixels, used in findviews to grow the top bar and in
		// showTabMoreDialog to place the popup.
		statusBarHeight = CommonHelper.getStatusBarHeight(this);
		// Must be assigned before findviews, which reads ApiVersion, isfree and
		// ShowEmployeesByTree from these preferences.
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		heapSize = am.getMemoryClass();
		width = dm.widthPixels;
		// Set before findviews and leftresidemenu because their listeners and async tasks use
		// instance as their Context.
		instance = this;
		Intent intent = getIntent();
		if (intent != null) {
			// Launches from a notification jump straight to the work tab and refresh the badge
			// further down in findviews.
			fromNotification = intent.getBooleanExtra("fromNotification", false);
		}

		//获取权限
		int userID = CommonHelper.getConfigSingleIntKey(TabHosActivity2.this, "UserID");
		// Rights come from per-user local databases keyed by the stored UserID; closeDatabase
		// after each query releases the shared connection before the next helper opens it.
		UserRightDb database = new UserRightDb(String.valueOf(userID));
		entityIDList = database.query();
		DatabaseManager.getInstance().closeDatabase();
		UIRightDb uiRightDb = new UIRightDb(String.valueOf(userID));
		uiRightItems = uiRightDb.query();
		DatabaseManager.getInstance().closeDatabase();
		ApiVersion = sp.getInt("ApiVersion", 0);
		// The relation and configuration calls run on their own threads, so onCreate goes on
		// without waiting and the static results fill in later.
		if(ApiVersion>=40900){
			GetPersionnelRelation();
			GetExternalConfiguration();
		}

		// findviews builds the tabs and top bar first; leftresidemenu then wires the side menu
		// views, which exist only in the non-SDK layout.
		findviews();
		if (!SelfInfo.isAAR) {
			leftresidemenu();
		}
		// Any exception from registering with AppManager or starting the update check is shown as
		// a long toast instead of ending onCreate.
		try {
			AppManager.getAppManager().addActivity(this);
			time = CommonHelper.gettime(this);
			if (!SelfInfo.isAAR) {
				getupdate();
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// The three actions come from other screens: avatar changed, batch submit finished, and
		// batch submit with nothing selected; MyBroadcastReceiver handles them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_head_complete");
		intentFilter.addAction("submit_completed");
		intentFilter.addAction("not_select_bill");
		mMyBroadCast = new MyBroadcastReceiver();
		registerReceiver(mMyBroadCast, intentFilter);
		// Refreshes the launcher badge count from the server on every creation.
		setBadgerCount();
		if (SelfInfo.isAAR) {
			// Message 13 runs JumpFunction on the main looper 200 ms later, after onCreate has
			// returned and the tabs exist.
			handler.sendEmptyMessageDelayed(13, 200);
		}
	}

	private void findviews() {
		t1 = (TextView) findViewById(R.id.text1);
		bt_add = (ImageView) findViewById(R.id.bt_otherwork);
		rl_otherwork = (RelativeLayout) findViewById(R.id.rl_otherwork);
		// The more button opens the popup anchored under the top bar.
		rl_otherwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTabMoreDialog(instance);
			}
		});
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_complete = (TextView)findViewById(R.id.tv_edit);
		// Cancel leaves batch mode, restores the avatar and more button, and broadcasts
		// batch_cancel so the work list can drop its selection.
		tv_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isBatch = false;
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.VISIBLE);
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("batch_cancel");
				sendBroadcast(intent);
			}
		});

		// Complete hides both batch buttons and broadcasts batch_submit; the top bar is restored
		// later by submit_completed, or the buttons come back on not_select_bill.
		tv_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isBatch = false;
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("batch_submit");
				sendBroadcast(intent);
			}
		});
		rl_saoyisao = (RelativeLayout) findViewById(R.id.rl_saoyisao);
		imhead1 = (ImageView) findViewById(R.id.imhead1);
		rl_status_bar = (RelativeLayout)findViewById(R.id.rl_status_bar);
		// The top bar becomes 50 dp plus the status bar height so its content sits below a
		// translucent status bar; for example at density 3 with a 72 px status bar it is 150 + 72
		// = 222 px.
		if (statusBarHeight > 0) {
			int height = CommonUtils.dip2px(this, 50);
			ViewGroup.LayoutParams params = rl_status_bar.getLayoutParams();
			params.height = height + statusBarHeight;
			rl_status_bar.setLayoutParams(params);
		}
		// Requests the newest avatar from the server and shows the cached or default one right
		// away.
		getnewhead();
		setSmallHead();
		imhead1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SelfInfo.isAAR) {
					// Devices whose heap limit is above 70 MB open the drag menu, if it was
					// created; smaller heaps open SettingActivity instead. Nothing happens in SDK
					// mode.
					if (heapSize>HPSIZE) {
						if (mDragLayout != null) {
							mDragLayout.open();
						}	
					}
					else {
						Intent intent = new Intent(instance, SettingActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		two = (RadioButton) findViewById(R.id.radio_button1);
		// The work tab is the default selection before the tab host exists.
		two.setChecked(true);
		three = (RadioButton) findViewById(R.id.radio_button2);
		if (SelfInfo.isAAR) {
			three.setVisibility(View.GONE);
		}
		four = (RadioButton) findViewById(R.id.radio_button3);
		mth = getTabHost();
		isfree = sp.getBoolean("isfree", false);

		{
			// Each tab's content is an activity Intent; the tab host starts the activity when the
			// tab is first shown.
			TabSpec tabSpec1 = mth.newTabSpec(TAB_Work).setIndicator(TAB_Work);
			tabSpec1.setContent(new Intent(this,MyWorkActivity.class));
			mth.addTab(tabSpec1);

			TabSpec tabSpec2 = mth.newTabSpec(TAB_AddressBook).setIndicator(TAB_AddressBook);
			Config.ApiVersion = sp.getInt("ApiVersion", 0);
			// The tree address book is used only when the API version is at least 40500 and
			// ShowEmployeesByTree is 1; for example version 40400 always gets the list view.
			if(Config.ApiVersion>=40500){
				int isTree = sp.getInt("ShowEmployeesByTree",0);
				if (isTree== 1) {
					tabSpec2.setContent(new Intent(this,AddressbookActivity2.class));
				}else{
					tabSpec2.setContent(new Intent(this,AddressbookActivity.class));
				}
			}else{
				tabSpec2.setContent(new Intent(this,AddressbookActivity.class));
			}
			mth.addTab(tabSpec2);

			TabSpec tabSpec4 = mth.newTabSpec(TAB_Server).setIndicator(TAB_Server);
			// The stored isfree flag swaps in the free-edition work module activity.
			if (isfree) {
				tabSpec4.setContent(new Intent(this,WorkModuleForFreeActviity.class));
				Log.i("isfree", "true");
			}else{
				tabSpec4.setContent(new Intent(this,WorkModuleActivity.class));
				Log.i("isfree", "false");
			}			
			mth.addTab(tabSpec4);
			
		}

		// number is fixed to 1 here, so the work tab branch runs; the branches for 2 and 3 lay out
		// the bar the same way the address book and work module listeners do.
		number = 1;
		if(number == 1){
			t1.setText(getResources().getString(R.string.nav_mywork));
			// The "mywork" broadcast tells listeners that the work tab is the active view.
			Intent intent = new Intent("mywork");
			sendBroadcast(intent);
			if (isBatch) {
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.GONE);
				imhead1.setVisibility(View.GONE);
				tv_quxiao.setVisibility(View.VISIBLE);
				tv_complete.setVisibility(View.VISIBLE);
			}else{
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.VISIBLE);
				rl_saoyisao.setVisibility(View.GONE);
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
			}
			two.setChecked(true);
			mth.setCurrentTabByTag(TAB_Work);						
			// performClick runs before the listeners below are attached, so at this point it only
			// selects the button.
			two.performClick();			
		}
		else if (number == 2) {
			t1.setText(getResources().getString(R.string.title_addressbook));
			if (isBatch) {
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
			}
			imhead1.setVisibility(View.VISIBLE);
			rl_otherwork.setVisibility(View.GONE);
			rl_saoyisao.setVisibility(View.GONE);
			three.setChecked(true);
			mth.setCurrentTabByTag(TAB_AddressBook);		
			three.performClick();
		}
		else if(number == 3) {
			t1.setText(getResources().getString(R.string.title_work));
			if (isBatch) {
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
			}
			imhead1.setVisibility(View.VISIBLE);
			rl_otherwork.setVisibility(View.GONE);
			rl_saoyisao.setVisibility(View.VISIBLE);
			four.setChecked(true);
			mth.setCurrentTabByTag(TAB_Server);		
			four.performClick();
		}else{
			Intent intent = new Intent("mywork");
			sendBroadcast(intent);
		}

		//notificaiton跳转
		if (fromNotification) {
			two.setChecked(true);
			undealBtnClick();
			setBadgerCount();
		}

		//添加tab选中监听
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				undealBtnClick();
			}
		});
		// Each tab listener sets the title and top bar buttons, switches the tab host and saves
		// the tab number in "num" for the offline fallback.
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				t1.setText(getResources().getString(R.string.title_addressbook));
				if (isBatch) {
					tv_quxiao.setVisibility(View.GONE);
					tv_complete.setVisibility(View.GONE);
				}
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.GONE);
				mth.setCurrentTabByTag(TAB_AddressBook);
				sp.edit().putInt("num", 2).commit();
			}
		});
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				t1.setText(getResources().getString(R.string.title_work));
				if (isBatch) {
					tv_quxiao.setVisibility(View.GONE);
					tv_complete.setVisibility(View.GONE);
				}
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.VISIBLE);
				mth.setCurrentTabByTag(TAB_Server);
				sp.edit().putInt("num", 3).commit();
			}
		});

		// Scan button; the scan result returns to onActivityResult with request code 1.
		rl_saoyisao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(instance, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		// haveNewUndeal is cleared by a successful setBadgerCount, so the badge is only fetched
		// again on resume when new pending items were flagged.
		boolean haveNewUndeal = sp.getBoolean("haveNewUndeal", false);
		Log.d("badgerCount", "haveNewUndeal = " + haveNewUndeal);
		if (haveNewUndeal) {
			setBadgerCount();
		}
		if (!SelfInfo.isAAR) {
			// The open-door item shows only when an Earkey value is stored; in SDK mode the side
			// menu views are skipped entirely.
			if (TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(getApplicationContext(), "Earkey"))
					&& ll_open_door!=null) {
				ll_open_door.setVisibility(View.GONE);
			}else{
				ll_open_door.setVisibility(View.VISIBLE);
			}
		}
		// Resets the global NotWfWorkFlowDefID flag to true each time this screen returns to the
		// front.
		Config.NotWfWorkFlowDefID = true;
		super.onResume();
	}
	
	
	
	
	private void setBadgerCount() {
		// On success the reply XML is parsed into NotiCount; the total is stored as badgerCount,
		// haveNewUndeal is cleared, the launcher badge is set and the update time recorded. If
		// parsing fails, nothing is stored; a failed call shows its error as a toast.
		GetNotiCountAsync getNotiCountAsync = new GetNotiCountAsync(instance);
		getNotiCountAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
			if (result != null) {
					NotiCount notiCount = null;
					try {
						notiCount = XmlHelper.deNotiCountSerialize(result.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (notiCount != null) {
						int count = notiCount.getTotalCount();
						Log.d("badgerCount", "totalCount = " + count);
						//添加角标
						sp.edit().putInt("badgerCount", count).commit();
						sp.edit().putBoolean("haveNewUndeal", false).commit();
						Log.d("badgerCount", "角标数量 = " + count);
						ShortcutBadger.applyCount(instance, count);
						long currentTime = System.currentTimeMillis();
						sp.edit().putLong("badgeUpdateTime", currentTime).commit(); //记录角标最后更新时间
					}
				}
			}
		});
		getNotiCountAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object errMsg) {
				if (errMsg != null) {
					Toast.makeText(TabHosActivity2.this, errMsg.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
		getNotiCountAsync.execute();
	}

	private void leftresidemenu(){
		mDragLayout=(DragLayout) findViewById(R.id.dl);  
		// Opening the menu hides the small avatar and fetches the newest one; closing shows the
		// avatar again unless batch mode still owns the top bar.
		mDragLayout.setDragListener(new DragListener() {

			@Override
			public void onOpen() {
				isDrag = true;
				imhead1.setVisibility(View.GONE);
				getnewhead();
			}

			@Override
			public void onDrag(float fraction) {
			}

			@Override
			public void onClose() {
				isDrag = false;
				if(isBatch){ 
					imhead1.setVisibility(View.GONE);
				}else{
					imhead1.setVisibility(View.VISIBLE);
				}
			}
		});


		imhead=(ImageView) findViewById(R.id.imhead);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_post=(TextView) findViewById(R.id.tv_post);
		
		ll_selfinfo=(LinearLayout) findViewById(R.id.ll_selfinfo);
		ll_changecode=(LinearLayout) findViewById(R.id.ll_changecode);
		ll_changebanner=(LinearLayout) findViewById(R.id.ll_changebanner);
		ll_aboutapp=(LinearLayout) findViewById(R.id.ll_aboutapp);
		ll_update=(LinearLayout) findViewById(R.id.ll_update);
		ll_open_door=(LinearLayout) findViewById(R.id.ll_open_door);
		// The open-door entry needs SelfInfo.Ekey; onResume checks the stored Earkey again each
		// time the screen returns.
		if (TextUtils.isEmpty(SelfInfo.Ekey)) {
			ll_open_door.setVisibility(View.GONE);
		}else{
			ll_open_door.setVisibility(View.VISIBLE);
		}
		ll_help_center=(LinearLayout) findViewById(R.id.ll_help_center);
		ll_setting=(LinearLayout) findViewById(R.id.ll_setting);
		// The about entry shows only when the app runs under the jeez.pms.mobilesys package.
		if (!CommonHelper.pageNameBl(this, "jeez.pms.mobilesys")) {
			ll_aboutapp.setVisibility(View.GONE);
		}
		// 获取个人信息
		try {
			// Profile loading is wrapped so a missing or failing personal record only leaves the
			// menu blank; the catch below swallows every exception.
			SelfInfoDb selfInfoDb = new SelfInfoDb();
			PersonalData personal = selfInfoDb.getPersonalData();
			DatabaseManager.getInstance().closeDatabase();
			EmployeeID = "";
			String name = personal.getName();
			String deptName = personal.getDeptName();
			String gangWei = personal.getGangWei();
			EmployeeID = String.valueOf(personal.getEmployeeID());
			// An employee id of 0 means the user account has no linked employee, so the user is
			// told to link one.
			if (personal.getEmployeeID() == 0) {
				Toast.makeText(this, "用户没有对应职员，可去系统对应职员", Toast.LENGTH_LONG).show();
			}
			//显示头像 
			String path = "/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(this, "DbNumber")+EmployeeID+".jpg";
			File file = new File(path);
			if (file.exists()) {
				// A 200 by 200 thumbnail rounded with radius 100 shows as a circle.
				Bitmap bm1 =CommonHelper.getImageThumbnail(path, 200, 200);
				bm1 = CommonHelper.getRoundedCornerBitmap(bm1, 100);
				if (bm1!=null) {
					imhead.setImageBitmap(bm1);
				}
			}
			else {
				EmployeeDb employeeDb = new EmployeeDb();
				int userID = CommonHelper.getConfigSingleIntKey(this,Config.EMPLOYEEID);
				Employee employee = employeeDb.getEmployeeByID(""+userID);
				DatabaseManager.getInstance().closeDatabase();
				// Sex 2 picks the female default; any other value, or no employee record, picks
				// the male default.
				if (employee!=null&&employee.getSex() == 2) {
					imhead.setImageResource(R.drawable.head_female);
				}else{
					imhead.setImageResource(R.drawable.head_male);
				}
			}
			getnewhead();
			tv_name.setText(TextUtils.isEmpty(name)?"":name);
			// Shows department and post joined by "|"; for example "Sales" and "Manager" give
			// "Sales|Manager", and a post alone gives "|Manager".
			tv_post.setText((TextUtils.isEmpty(deptName)?"":deptName)+(TextUtils.isEmpty(gangWei)?"":"|"+gangWei));
			userrole=new SelfInfoDb().getUserRole();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
		}

		ll_selfinfo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The menu entries call AutoLogin with different numeric codes; CommonHelper
				// decides what each code opens.
				CommonHelper.AutoLogin(TabHosActivity2.this, 1, true);
			}
		});
		ll_changecode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonHelper.AutoLogin(TabHosActivity2.this, 2, true);
			}
		});
		ll_changebanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabHosActivity2.this, ChangeCompanyBannerActivity.class));
			}
		});
		ll_aboutapp.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				CommonHelper.AutoLogin(TabHosActivity2.this, 666, true);

			}
		});
		ll_open_door.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Remote door opening needs coarse location permission; without it a dialog offers
				// to open the app's permission settings.
				if (!CommonHelper.hasPermission(TabHosActivity2.this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
					CommonDialog dialog = new CommonDialog(TabHosActivity2.this, "未打开应用定位权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "定位权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(TabHosActivity2.this);
						}
						
						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					};
					dialog.show();
				}else{
					CommonHelper.AutoLogin(TabHosActivity2.this, 667, true);
				}
					
			}
		});	
		ll_help_center.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});	
		ll_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings open only with a network connection, otherwise a no-network toast is
				// shown.
				if (CommonHelper.isConnectNet(TabHosActivity2.this)) {
					Intent intent = new Intent(TabHosActivity2.this, SettingActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(TabHosActivity2.this, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
				}				
			}
		});

		tv2 = (TextView) findViewById(R.id.tv2);
		slipbutton1 = (SlipButton) findViewById(R.id.slipbutton1);
		// The label width is 210 dp minus the switch icon width; for example at density 2 that is
		// 420 px minus an 80 px icon, 340 px.
		int width = 210;
		int point = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				width, getResources().getDisplayMetrics());
		int pl = getResources().getDrawable(R.drawable.ic_kai).getIntrinsicWidth();
		tv2.setWidth(point - pl );

		// At start the stored push preference is sent to the server again and written back
		// unchanged, so the server matches the switch.
		isEnableService = sp.getBoolean("isenableservice", false);
		if (isEnableService) {
			slipbutton1.setChecked(true);
			sp.edit().putBoolean("isenableservice", true).commit();
			new SaveNotificationUserInfoAsync(this, SelfInfo.PushChannelID, SelfInfo.PushUserID, 3).execute();
		} else {
			slipbutton1.setChecked(false);
			sp.edit().putBoolean("isenableservice", false).commit();
			new StopNotificationUserInfoAsync(this, SelfInfo.PushChannelID, SelfInfo.PushUserID, 3).execute();
		}
		// The switch shows a loading dialog and calls save or stop; success keeps the new state in
		// the switch and preference, failure puts both back to the previous state.
		slipbutton1.SetOnChangedListener("", new OnChangedListener() {	
			@Override
			public void OnChanged(String strName, boolean CheckState) {				
				TabHosActivity2.this.loading1(instance,"请稍候...");
				if (CheckState) {
					SaveNotificationUserInfoAsync asyncTask = new SaveNotificationUserInfoAsync(TabHosActivity2.this, SelfInfo.PushChannelID, SelfInfo.PushUserID, 3);
					asyncTask.OkListenerSource.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object source, Object result) {
							if (loadingBar != null) {
								loadingBar.dismiss();
							}
							slipbutton1.setChecked(true);
							sp.edit().putBoolean("isenableservice", true).commit();
							Toast.makeText(instance, "设置成功", Toast.LENGTH_LONG).show();
						}
					});
					asyncTask.FailedListenerSource.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object source, Object errMsg) {
							if (loadingBar != null) {
								loadingBar.dismiss();
							}
							slipbutton1.setChecked(false);
							sp.edit().putBoolean("isenableservice", false).commit();
							Toast.makeText(instance, "设置失败", Toast.LENGTH_LONG).show();
						}
					});
					asyncTask.execute();

				} else {
					StopNotificationUserInfoAsync asyncTask = new StopNotificationUserInfoAsync(TabHosActivity2.this, SelfInfo.PushChannelID, SelfInfo.PushUserID, 3);
					asyncTask.OkListenerSource.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object source, Object result) {
							if (loadingBar != null) {
								loadingBar.dismiss();
							}
							slipbutton1.setChecked(false);
							sp.edit().putBoolean("isenableservice", false).commit();
							Toast.makeText(instance, "设置成功", Toast.LENGTH_LONG).show();
						}
					});
					asyncTask.FailedListenerSource.addListener(new MyEventListener() {
						@Override
						public void doEvent(Object source, Object errMsg) {
							if (loadingBar != null) {
								loadingBar.dismiss();
							}
							slipbutton1.setChecked(true);
							sp.edit().putBoolean("isenableservice", true).commit();
							Toast.makeText(instance, "设置失败", Toast.LENGTH_LONG).show();
						}
					});
					asyncTask.execute();
				}
			}
		});

		ll_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In offline login mode the update item goes through AutoLogin with code 5; online
				// it sends message 0, which runs a visible update check.
				boolean isOffline = sp.getBoolean("IsNonetLogin", false);
				if (!isOffline) {
					isCheckUpdate = true;
					handler.sendEmptyMessage(0);
				} else {
					CommonHelper.AutoLogin(TabHosActivity2.this, 5, true);
				}
			}
		});
	}

	/**
	 * Maps the short code in Config.Function_Name to the activity to open; an empty or unknown
	 * code returns without starting anything.
	 */
	private void JumpFunction() {
		Intent intent = new Intent();
		if (TextUtils.isEmpty(Config.Function_Name)) {
			return;
		}
		if (Config.Function_Name.equals("wq")) {
			intent.setClass(this, StartOutWorkActivity.class);
		}else if(Config.Function_Name.equals("jb")){
			intent.setClass(this, OvertimeApplyActivity.class);
		}else if(Config.Function_Name.equals("tx")){
			intent.setClass(this, NewTiaoxiuActivity.class);
		}else if(Config.Function_Name.equals("xj")){
			intent.setClass(this, VacationApplyActivity.class);
		}else if(Config.Function_Name.equals("yj")){
			intent.setClass(this, EmailActivity.class);
		}else if(Config.Function_Name.equals("wjcy")){
			intent.setClass(this, FileTransActivity.class);
		}else if(Config.Function_Name.equals("qb")){
			intent.setClass(this, NewAffixActivity.class);
		}else if(Config.Function_Name.equals("zsk")){
			intent.setClass(this, KnowledgeActivity.class);
		}else if(Config.Function_Name.equals("rcap")){
			intent.setClass(this, NewCalendarActivity.class);
		}else if(Config.Function_Name.equals("hyssq")){
			intent.setClass(this, MeetingRoomActivity.class);
		}else if(Config.Function_Name.equals("zzjy")){
			intent.setClass(this, LicenseBorrowActivity.class);
		}else if(Config.Function_Name.equals("clsq")){
			intent.setClass(this, VehicleRequestActivity.class);
		}else if(Config.Function_Name.equals("rz")){
			intent.setClass(this, SendJournalActivity.class);
		}else if(Config.Function_Name.equals("qydx")){
			intent.setClass(this, MessageActivity.class);
		}
		else if(Config.Function_Name.equals("cc")){
			intent.setClass(this, NewTravelApplyActivity.class);
		}
		else if(Config.Function_Name.equals("tbsq")){
			intent.setClass(this, NewTiaoBanActivity.class);
		}
		else if(Config.Function_Name.equals("fybx")){
			intent.setClass(this, FeiyongBaoxiaodanActivity.class);
		}
		else if(Config.Function_Name.equals("clfbx")){
			intent.setClass(this, TravelBillActivity.class);
		}
		else if(Config.Function_Name.equals("ydkx")){
			intent.setClass(this, AttendanceActivity.class);
		}
		else if(Config.Function_Name.equals("px")){
			// The two branches that build a new Intent give the same target as setClass on the
			// empty one.
			intent = new Intent(this, TrainingActivity.class);
		}
		else if(Config.Function_Name.equals("fwpg")){
			intent.setClass(this, OrgSelectActivity.class);
		}
		else if(Config.Function_Name.equals("ybcb")){
			intent = new Intent(this, MeterActivity.class);
		}else if(Config.Function_Name.equals("khts")){
			intent.setClass(this, ComplainActivity.class);
		}else if(Config.Function_Name.equals("xunjian")){
			intent.setClass(this, EquipmentBillActivity.class);
		}
		else if(Config.Function_Name.equals("sbby")){
			intent.setClass(this, DeviceMaintainActivity.class);
		}
		else if(Config.Function_Name.equals("sbwx")){
			intent.setClass(this, DeviceActivity.class);
		}
		else if(Config.Function_Name.equals("gzjc")){
			intent.setClass(this, CheckWorkActivity.class);
		}
		else if(Config.Function_Name.equals("zyxj")){
			intent.setClass(this, FreeInspectionActivity.class);
		}else if(Config.Function_Name.equals("pd")){
			intent.setClass(this, WhCheckActivity.class);
		}else if(Config.Function_Name.equals("lld")){
			intent.setClass(this, NewMaterialBillActivity.class);
		}else if(Config.Function_Name.equals("khjc")){
			intent.setClass(this, CheckExamineActivity.class);
		}else if(Config.Function_Name.equals("zxxc")){
			intent.setClass(this, DecorateInspectActivity.class);
		}
		else if(Config.Function_Name.equals("cjcy")){
			intent.setClass(this, UndertakeCheckListActivity.class);
		}
		else if(Config.Function_Name.equals("cjgl")){
			intent.setClass(this, BusinessManageActivity.class);
		}
		else if(Config.Function_Name.equals("gzrz")){
			intent.setClass(this, WorkLogActivity.class);
		}
		else if(Config.Function_Name.equals("fwbx")){
			intent.setClass(this, LegacyProjectActivity.class);
		}
		else if(Config.Function_Name.equals("jhgl")){
			intent.setClass(this, PlanListActivity.class);
		}
		else{
			return;
		}
		startActivity(intent);
	}

	private void getScanData(String bar_code) {
		// The lookup reply is parsed twice, into a ScanEntity and into the shared BarCodes;
		// business type 0 goes to message 8, which dispatches by code type, and any other type
		// goes to message 10, which opens the inspection point screen.
		GetScanInfoAsync getScanInfoAsync = new GetScanInfoAsync(instance, bar_code, 0);
		getScanInfoAsync.OkListenerSource.addListener(new MyEventListener() {	
			@Override
			public void doEvent(Object source, Object s) {
				if (s != null) {
					String result = s.toString();
					Log.i("TabHosActivity2", result);
					if (!TextUtils.isEmpty(result)) {
						try {
							ScanEntity ScanInfoEntity=XmlHelper.deScanEntitySerialize(result);
							BarCodes=XmlHelper.deBarCodeItemsSerialize(result);
							Message msg = handler.obtainMessage();
							msg.obj = ScanInfoEntity;
							if (ScanInfoEntity.getBusinessType()==0) {
								msg.what = 8;
								handler.sendMessage(msg);
							}
							else{
								msg.what = 10;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A null or empty reply, a parse error and a failed call all end in
							// message 9, which closes the loading dialog and reports no network or
							// no data.
							handler.sendEmptyMessage(9);
						}
					}
					else {
						//返回空，提示没有找到相关数据
						handler.sendEmptyMessage(9);
					}
				}
				else {
					//返回空，提示没有找到相关数据
					handler.sendEmptyMessage(9);
				}

			}
		});

		getScanInfoAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				handler.sendEmptyMessage(9);
				Log.e("TabHosActivity2", result.toString());
			}
		});
		getScanInfoAsync.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 13 comes only from onCreate in SDK mode.
			case 13:
				JumpFunction();
				break;
			// 0 comes from the manual update item: it shows the loading dialog, refreshes time,
			// then checks.
			case 0:
				loading1(TabHosActivity2.this,"正在检测");
				time=CommonHelper.gettime(TabHosActivity2.this);
				getupdate();
				break;
			// 1 means the server reported a newer version.
			case 1:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				upgradeDialog(TabHosActivity2.this);
				break;

			// 2 means no newer version; the toast shows only for manual checks, and the flag is
			// then reset.
			case 2:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				if (isCheckUpdate) {
					Toast.makeText(TabHosActivity2.this, "当前版本为最新版本", Toast.LENGTH_LONG).show();
					isCheckUpdate = false;
				}
				break;
			// 4 follows a successful loginSys and marks the config as online.
			case 4:
				Config config= new Config();
				config.setIsUnderLine(false);
				CommonHelper.updateConfig(TabHosActivity2.this, config);
				Toast.makeText(TabHosActivity2.this, "切换在线成功", Toast.LENGTH_SHORT).show();
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				break;
			case 5:
				Toast.makeText(TabHosActivity2.this, "切换失败，请检查服务器配置是否正确", Toast.LENGTH_SHORT).show();
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				break;
			case 6:
				Toast.makeText(TabHosActivity2.this, "切换失败，系统异常",
						Toast.LENGTH_SHORT).show();
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				break;
			// 7 exits the whole app and follows a login reply of -1.
			case 7:
				AppManager.getAppManager().AppExit(TabHosActivity2.this);
				break;
			// 9 is shared by failed scan lookups and unrecognised login replies; the toast depends
			// on whether the device has a network.
			case 9:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				if (!CommonHelper.isConnectNet(TabHosActivity2.this)) {
					Toast.makeText(TabHosActivity2.this, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TabHosActivity2.this, "未找到相关数据", Toast.LENGTH_SHORT).show();
				}
				break;
			// 10 needs the same entity and right pair as code types 1 and 2, then opens the
			// inspection point screen with the scanned entity.
			case 10:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				boolean isHasLicence1 = WorkModuleActivity.isHasEntityID(2272322,entityIDList);
				boolean isHasRight = WorkModuleActivity.isHasRight(12973, uiRightItems);
				if (!isHasLicence1 || !isHasRight) {
					Toast.makeText(TabHosActivity2.this, "您没有操作巡检的权限", Toast.LENGTH_SHORT).show();
					return;
				}
				ScanEntity scanEntity=(ScanEntity) msg.obj;
				Intent intent2=new Intent(instance,InspectionPointItemActivity.class);
				Bundle bundle1=new Bundle();
				bundle1.putSerializable("ScanEntity", scanEntity);
				intent2.putExtras(bundle1);
				Log.i("TabHosActivity2", "codetype = " + scanEntity.getCodeType());
				startActivity(intent2);
				break;
			// 8 dispatches by code type: 1 and 2 open DeviceInfoActivity, 3 or 4 open
			// MeterActivity, 5 opens customer info if a customer id is set, 6 opens the material
			// bill. Each is first checked against its own rights, and any other type only closes
			// the loading dialog.
			case 8:
				boolean isHasLicence = false;
				boolean isDeviceCheck = false;
				ScanEntity ScanInfoEntity=(ScanEntity) msg.obj;
				int type=ScanInfoEntity.getCodeType();
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				if (type==1) {
					isHasLicence = WorkModuleActivity.isHasEntityID(2272322,entityIDList);
					isDeviceCheck = WorkModuleActivity.isHasRight(12973, uiRightItems);
					if (!isHasLicence || !isDeviceCheck) {
						Toast.makeText(TabHosActivity2.this, "您没有操作巡检的权限", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent=new Intent(instance,DeviceInfoActivity.class);
					// Failures while building or starting the detail Intent are only logged.
					try {
						Bundle bundle=new Bundle();
						bundle.putSerializable("ScanEntity", ScanInfoEntity);
						intent.putExtras(bundle);
						Log.i("TabHosActivity2", "codetype = " + ScanInfoEntity.getCodeType());
						startActivity(intent);;
					} catch (Exception e) {
						Log.i("TabHosActivity2", "Exception = " + e.toString());
					}
				}
				else if(type==2){
					isHasLicence = WorkModuleActivity.isHasEntityID(2272322,entityIDList);
					isDeviceCheck = WorkModuleActivity.isHasRight(12973, uiRightItems);
					if (!isHasLicence || !isDeviceCheck) {
						Toast.makeText(TabHosActivity2.this, "您没有操作巡检的权限", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent=new Intent(instance,DeviceInfoActivity.class);
					try {
						Bundle bundle=new Bundle();
						bundle.putSerializable("ScanEntity", ScanInfoEntity);
						intent.putExtras(bundle);
						Log.i("TabHosActivity2", "codetype = " + ScanInfoEntity.getCodeType());
						startActivity(intent);
					} catch (Exception e) {
						Log.i("TabHosActivity2", "Exception = " + e.toString());
					}
				}
				else if (type==3 || type==4) {
					isHasLicence = WorkModuleActivity.isHasEntityID(621,entityIDList);
					isDeviceCheck = WorkModuleActivity.isHasRight(264, uiRightItems);
					if (!isHasLicence || !isDeviceCheck) {
						Toast.makeText(TabHosActivity2.this, "您没有操作仪表抄表的权限", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent=new Intent(instance,MeterActivity.class);
					try {
						Bundle bundle=new Bundle();
						bundle.putSerializable("ScanEntity", ScanInfoEntity);
						intent.putExtras(bundle);
						Log.i("TabHosActivity2", "codetype = " + ScanInfoEntity.getCodeType());
						startActivity(intent);;
					} catch (Exception e) {
						Log.i("TabHosActivity2", "Exception = " + e.toString());
					}
				}
				else if(type==5){
					// A customer id of 0 means the code matched no customer, so no screen opens.
					if (ScanInfoEntity.getCustomerID()==0) {
						Toast.makeText(TabHosActivity2.this, "未找到相关客户信息", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent=new Intent(instance,CustomerInfoActivity2.class);
					try {
						Bundle bundle=new Bundle();
						bundle.putSerializable("ScanEntity", ScanInfoEntity);
						intent.putExtras(bundle);
						Log.i("TabHosActivity2", "codetype = " + ScanInfoEntity.getCodeType());
						startActivity(intent);;
					} catch (Exception e) {
						Log.i("TabHosActivity2", "Exception = " + e.toString());
					}
				}
				else if (type == 6) {
					//领料单
					boolean hasLicence = WorkModuleActivity.isHasEntityID(648, entityIDList);
					boolean hasRight = WorkModuleActivity.isHasRight(2220, uiRightItems);
					if (!hasLicence || !hasRight) {
						Toast.makeText(TabHosActivity2.this, "您没有操作领料单的权限", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new  Intent(instance, NewMaterialBillActivity.class);
					try {
						Bundle bundle = new Bundle();
						bundle.putSerializable("ScanEntity", ScanInfoEntity);
						intent.putExtras(bundle);
						Log.i("TabHosActivity2", "codetype = " + ScanInfoEntity.getCodeType());
						startActivity(intent);
					} catch (Exception e) {
						Log.i("TabHosActivity2", "Exception = " + e.toString());
					}

				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The upgrade button first checks storage permission; if granted it shows the loading dialog
	 * and starts SoftwareUpgradeUtility, whose hide callback closes the dialog.
	 */
	private void upgradeDialog(Context context) {
		new CommonDialog(context, "发现新版本，是否升级", "下次再说",  "立即升级") {
			@Override
			public void onBtnRightClick() {
				dismiss();

				//存储权限判断
				if (!CommonHelper.isWRITE(TabHosActivity2.this)) {
					new CommonDialog(TabHosActivity2.this, "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(TabHosActivity2.this);
						}
						
						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					}.show();
				} else {
					TabHosActivity2.this.loading1(TabHosActivity2.this, "下载中...");
					new SoftwareUpgradeUtility(
							TabHosActivity2.this,
							getNowDate() + getNowTime(),
							TabHosActivity2.this)
					.update(new SoftwareUpgradeUtility.HideCallback() {

						@Override
						public void hide() {
							loadingBar.dismiss();
						}
					});
				}
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	protected static String getNowDate() {
		// The pattern keeps a trailing space that separates the date from the time appended by
		// getNowTime.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	protected static String getNowTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	private void GetPersionnelRelation()
	{
		// Runs on its own thread; property 0 holds the response XML, whose ResponseResult text is
		// parsed again as a relation, and getConten sets IsRelation to 1 or 0. Any exception is
		// swallowed and leaves IsRelation as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> rpc = new HashMap<String, Object>();
				rpc.put("DbName", CommonHelper.getConfigSingleStringKey(TabHosActivity2.this,"DbNumber"));
				rpc.put("UserID", CommonHelper.getConfigSingleIntKey(TabHosActivity2.this, "UserID"));
				try {
					SoapObject result =ServiceHelper.Invoke("GetPersionnelRelation",rpc,TabHosActivity2.this);
					if (result!=null) {
						String responseResultStr = result.getProperty(0).toString();
						ResponseResult responseResult = XmlHelper.deResponseResultSerialize(responseResultStr);
						String relation=responseResult.toString();
						if (XmlHelper.dePersionnelRelationSerialize(relation).getConten()) {
							IsRelation=1;
						}
						else {
							IsRelation=0;
						}
					}
				} catch (Exception e) {
				}	
			}
		}).start();

	}

	private void GetExternalConfiguration()
	{
		// The list is cleared only after the reply parses, so a parse exception keeps the previous
		// entries; afterwards only beans with IsEnable equal to 1 are kept.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> rpc = new HashMap<String, Object>();
				rpc.put("DbName", CommonHelper.getConfigSingleStringKey(TabHosActivity2.this,"DbNumber"));
				rpc.put("UserID", CommonHelper.getConfigSingleIntKey(TabHosActivity2.this, "UserID"));
				try {
					SoapObject result =ServiceHelper.Invoke("GetExternalConfiguration",rpc,TabHosActivity2.this);
					if (result!=null) {
						String responseResultStr = result.getProperty(0).toString();
						ResponseResult responseResult = XmlHelper.deResponseResultSerialize(responseResultStr);
						String conten=responseResult.toString();
						ConfigurationBeans configuration = XmlHelper.deConfigurationListSerialize(conten);
						ConfigurationList.clear();
						if (configuration.getBeanlist().getList().size()!=0) {
							for (int i = 0; i < configuration.getBeanlist().getList().size(); i++) {
								ConfigurationBean configurationBean =configuration.getBeanlist().getList().get(i);
								if (configurationBean.getIsEnable()==1) {
									ConfigurationList.add(configurationBean);
								}			
							}
						}
					}
				} catch (Exception e) {
					Log.i("Configuration", e.toString());
				}	
			}
		}).start();
	}

	private void getupdate() {
		// A reply of "1" posts message 1 (update available) and any other non-empty reply posts 2;
		// a null or empty reply or an exception posts nothing.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				HashMap<String, Object> rpc = new HashMap<String, Object>();
				rpc.put("lastTime", time);
				try {
					SoapObject result = ServiceHelper.Invoke1("CheckUpdateForAndroid",
							rpc, TabHosActivity2.this);
					if (result != null) {
						String reply = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(reply)) {
							Log.i("update", reply);
							if (reply.equals("1")) {
								handler.sendEmptyMessage(1);
							}
							else {
								handler.sendEmptyMessage(2);
							}
						}		
					}
				} catch (Exception e) {
				}	
			}
		}).start();
	}

	private void getnewhead() {
		// Skips the request when EmployeeID is empty; it is empty only if leftresidemenu cleared
		// it and then failed to read the personal record.
		if (TextUtils.isEmpty(EmployeeID)) {

		}else {
			getnewheadAsync getnewhead = new getnewheadAsync();
			getnewhead.execute();
		}
	}
	/**
	 * Fetches the employee's avatar as Base64 text, writes it over the cached file and shows it in
	 * the side menu avatar.
	 */
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject>{
		private String msg;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			SoapObject result = null;
			HashMap<String, Object> rpc = new HashMap<String, Object>();
			rpc.put("DbName",  CommonHelper.getConfigSingleStringKey(TabHosActivity2.this, "DbNumber"));
			rpc.put("UserID",  CommonHelper.getConfigSingleIntKey(TabHosActivity2.this, "UserID"));
			// Sends a fixed UpdateTime constant together with the current EmployeeID.
			rpc.put("UpdateTime","1799/1/2 00:00:00");
			rpc.put("EmployeeID", EmployeeID);
			Log.i("devlog", "TabHosActivity2-EmployeeID = " + EmployeeID);
			try {
				result= ServiceHelper.Invoke("GetNewHead", rpc, TabHosActivity2.this);
			} catch (XmlPullParserException e) {
				return null;
			} catch (Exception e) {
				msg = e.getMessage();
			}
			return result;
		}
		@Override
		protected void onPostExecute(SoapObject result) {			
			if (result != null) {
				String reply = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(reply)) {
					Log.i("newhead", reply);
					try {
						Head headstr = XmlHelper.deHeadSerialize(reply);
						String updatetime=headstr.getUpdatetime();
						String newhead=headstr.getPicdata();
						// An empty picture field keeps the avatar already shown.
						if (!TextUtils.isEmpty(newhead)) {
							byte[] bitmapArray;
							bitmapArray = Base64.decode(newhead, Base64.DEFAULT);				
							String sourcePpath="/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(TabHosActivity2.this, "DbNumber")+EmployeeID+".jpg";
							String FileName = CommonHelper.getConfigSingleStringKey(TabHosActivity2.this, "DbNumber")+EmployeeID+".jpg";
							File newfile = new File(sourcePpath);
							// Both branches write the same decoded bytes; an existing file is
							// deleted first and then created again.
							if (!newfile.exists()) {
								FileOutputStream  writer= new FileOutputStream("/sdcard/Jeez-cache/"+FileName);
								writer.write(bitmapArray);
								writer.close();
							}
							else {
								newfile.delete();
								FileOutputStream  writer= new FileOutputStream("/sdcard/Jeez-cache/"+FileName);
								writer.write(bitmapArray);
								writer.close();
							}
							Bitmap bm3 = CommonHelper.getImageThumbnail(sourcePpath, 200, 200);
							bm3 = CommonHelper.getRoundedCornerBitmap(bm3, 100);
							imhead.setImageBitmap(bm3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	protected void updateloginactivestate() {
		// Tells the server this client is no longer logged in; the client id comes from the local
		// profile and errors are ignored.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String ClientID = "";
				try {
					SelfInfoDb selfInfoDb = new SelfInfoDb();
					ClientID = selfInfoDb.getClientID();
					HashMap<String, Object> rpc = new HashMap<String, Object>();
					rpc.put("ClientID", ClientID);
					rpc.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState", rpc, TabHosActivity2.this);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public void loading1(Context context, String msg) {
		// A single ProgressDialog is reused for every wait; it is created with the first Context
		// passed and later calls only change its text.
		if (loadingBar == null) {
			loadingBar = new ProgressDialog(context);
		}		
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingBar.setCanceledOnTouchOutside(false);
		Window window = loadingBar.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.dimAmount=0.8f;
		lp.alpha = 0.8f;
		window.setAttributes(lp); 
		
		// Content is set after show because ProgressDialog builds its own layout when first shown,
		// which would replace a layout set earlier.
		loadingBar.show();
		loadingBar.setContentView(R.layout.dialog_content);
		TextView tv_title = (TextView) loadingBar.findViewById(R.id.dialog_title);
		tv_title.setText(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	protected void loginSys() {
		// Logs in again with the stored credentials on a worker thread; a positive id saves the
		// config and posts 4, -1 posts 7, -2 posts 8, other values 9, a null result 5, and any
		// exception 6. For example a non-numeric reply fails parseInt and posts 6.
		loading1(this, "正在切换");
		final String DbName=CommonHelper.getConfigSingleStringKey(this,"DbNumber");
		final String UserName=CommonHelper.getConfigSingleStringKey(this,"UserName");
		final String Password=CommonHelper.getConfigSingleStringKey(this,"Password");
		final HashMap<String, Object> rpc = new HashMap<String, Object>();
		
		rpc.put("DbName", DbName);
		rpc.put("UserName",UserName);
		rpc.put("Password",Password);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SoapObject result = ServiceHelper.Invoke("Login", rpc, TabHosActivity2.this);
					
					if (result != null) {
						String user = result.getProperty(0).toString();
						int UserID = Integer.parseInt(user);
						if (UserID>0) {
							Config config = new Config();
							config.setUserName(UserName);
							config.setPassword(Password);
							config.setUserID(UserID);
							config.setIsUnderLine(false);
							CommonHelper.updateConfig(TabHosActivity2.this, config);
							handler.sendEmptyMessage(4);
						}
						else if (UserID==-1) {
							handler.sendEmptyMessage(7);
						}
						else if (UserID==-2) {
							handler.sendEmptyMessage(8);
						}
						else{
							handler.sendEmptyMessage(9);
						}
					}
					else {
						handler.sendEmptyMessage(5);
					}			
				} catch (Exception e) {
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}

	/**
	 * With no network the saved tab from "num" is restored when it is 2 or 3; any other value
	 * leaves the tabs as they are after the toast. With a network the work tab is selected,
	 * "mywork" is broadcast and 1 is saved.
	 */
	private void undealBtnClick() {
		//判断网络
		if (!CommonHelper.isConnectNet(TabHosActivity2.this)) {
			//网络未连接
			Toast.makeText(TabHosActivity2.this, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
			number = sp.getInt("num", 0);
			if(number ==2){
				t1.setText(getResources().getString(R.string.title_addressbook));
				if (isBatch) {
					tv_quxiao.setVisibility(View.GONE);
					tv_complete.setVisibility(View.GONE);
				}
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.GONE);
				three.setChecked(true);
				mth.setCurrentTabByTag(TAB_AddressBook);
				sp.edit().putInt("num", 2).commit();
			}
			else if(number==3) {
				t1.setText(getResources().getString(R.string.title_work));
				if (isBatch) {
					tv_quxiao.setVisibility(View.GONE);
					tv_complete.setVisibility(View.GONE);
				}
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.VISIBLE);
				four.setChecked(true);
				mth.setCurrentTabByTag(TAB_Server);
				sp.edit().putInt("num", 3).commit();
			}
		} else {
			//网络已连接
			t1.setText(getResources().getString(R.string.nav_mywork));
			Intent intent = new Intent("mywork");
			sendBroadcast(intent);
			if (isBatch) {
				rl_otherwork.setVisibility(View.GONE);
				rl_saoyisao.setVisibility(View.GONE);
				imhead1.setVisibility(View.GONE);
				tv_quxiao.setVisibility(View.VISIBLE);
				tv_complete.setVisibility(View.VISIBLE);
			}else{
				imhead1.setVisibility(View.VISIBLE);
				rl_otherwork.setVisibility(View.VISIBLE);
				rl_saoyisao.setVisibility(View.GONE);
				tv_quxiao.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
			}
			mth.setCurrentTabByTag(TAB_Work);
			sp.edit().putInt("num", 1).commit();
		}
	}

	private void setSmallHead() {
		// Sets both the top bar avatar and the side menu avatar from the cached file, or a default
		// by sex when there is no file; every exception is swallowed.
		try {
			Log.e("my",Environment.getExternalStorageDirectory().getPath());
			SelfInfoDb selfInfoDb = new SelfInfoDb();
			PersonalData personal = selfInfoDb.getPersonalData();
			DatabaseManager.getInstance().closeDatabase();
			EmployeeID = String.valueOf(personal.getEmployeeID());
			//显示头像 
			String path = "/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(instance, "DbNumber")+EmployeeID+".jpg";
			File file = new File(path);
			// The bitmap is rounded only after the null check, so an unreadable cache file leaves
			// the current images.
			if (file.exists()) {
				Bitmap bm1 =CommonHelper.getImageThumbnail(path, 200, 200);			
				if (bm1!=null) {
					bm1 = CommonHelper.getRoundedCornerBitmap(bm1, 100);
					imhead1.setImageBitmap(bm1);
					imhead.setImageBitmap(bm1);
				}
			}
			else {
				EmployeeDb workmateDb = new EmployeeDb();
				Employee employee=workmateDb.getWorkmateInfoByEmployeeId(String.valueOf(EmployeeID));
				DatabaseManager.getInstance().closeDatabase();
				if (employee != null && employee.getSex() == 2) {
					imhead1.setImageResource(R.drawable.head_female);
					imhead.setImageResource(R.drawable.head_female);
				} else {
					imhead1.setImageResource(R.drawable.head_male);
					imhead.setImageResource(R.drawable.head_male);
				}
			}
		} catch (Exception e) {
		}	
	}

	private void showTabMoreDialog(final Context context) {
		// Popup under the top bar at its right edge: 10 dp in from the right, and y is the bar
		// height minus the status bar height, for example 222 - 72 = 150 px.
		View v = LayoutInflater.from(context).inflate(R.layout.tab_more_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.recordFrameWindowStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
		LayoutParams lp = window.getAttributes();
		lp.x = CommonUtils.dip2px(context, 10);
		lp.y = rl_status_bar.getHeight() - statusBarHeight;
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView tv_item1 = (TextView) v.findViewById(R.id.tv_item1);//code_scan
		TextView tv_item2 = (TextView) v.findViewById(R.id.tv_item2);//batch
		TextView fqcheng = (TextView) v.findViewById(R.id.tv_fqlc);//fqcheng
		TextView tv_item3 = (TextView) v.findViewById(R.id.tv_item3);//approve
		TextView tv_item4 = (TextView) v.findViewById(R.id.tv_item4);//apply
		// The start-process item shows only for API version 40900 or higher.
		if(ApiVersion>=40900){
			fqcheng.setVisibility(View.VISIBLE);
		}
		tv_item4.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.more_dialog_item_selector));


		tv_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent();
				intent.setClass(instance, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// Enters batch mode: the avatar and more button hide, the complete button is relabelled
		// "agree" and the isBatch broadcast tells the work list to allow selection.
		tv_item2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isBatch = true;
				imhead1.setVisibility(View.GONE);
				rl_otherwork.setVisibility(View.GONE);
				tv_quxiao.setVisibility(View.VISIBLE);
				tv_complete.setVisibility(View.VISIBLE);
				tv_complete.setText("同意");
				Intent intent = new Intent();
				intent.setAction("isBatch");
				sendBroadcast(intent);
				dialog.dismiss();
			}
		});
		fqcheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyProcessActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		tv_item3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyApprovalActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		tv_item4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyApplicationActivity1.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Static tab switch for other screens; 2 and 3 pick address book and work module, any other
	 * value picks work, and the choice is saved in "num". It needs an earlier findviews so the
	 * statics are set.
	 */
	public static void getClick(int num) {
		if (num == 1) {
			two.setChecked(true);
			mth.setCurrentTabByTag(TAB_Work);
			sp.edit().putInt("num", 1).commit();
		}
		else if (num == 2) {
			three.setChecked(true);
			mth.setCurrentTabByTag(TAB_AddressBook);
			sp.edit().putInt("num", 2).commit();
		}
		else if (num == 3) {
			four.setChecked(true);
			mth.setCurrentTabByTag(TAB_Server);
			sp.edit().putInt("num", 3).commit();
		}
		else {
			two.setChecked(true);
			mth.setCurrentTabByTag(TAB_Work);
			sp.edit().putInt("num", 1).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理扫描结果（在界面上显示）
		String code_strings;
		// The code is read only when resultCode is RESULT_CANCELED and the data has a bar_code
		// extra; all other results go straight to super.
		if (resultCode == RESULT_CANCELED) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					code_strings = bundle.getString("bar_code");
					Log.i("TabHosActivity2", "scanCode = " + code_strings);
					// Codes containing "ScanSelOpenDoor" go to the door service; all others start
					// a server lookup behind the loading dialog.
					if (code_strings.contains("ScanSelOpenDoor")) {
						getOpenDoorResult(code_strings);
					} else {
						loading1(instance, "请稍候...");
						getScanData(code_strings);//传递信息至后台扫码之后的 code_strings
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 远程开门
	 * @param code_strings
	 */
	private void getOpenDoorResult(String code_strings) {
		// Each field is taken from the "&"-separated parts by substring match, keeping the text
		// after the first "="; for example "ScanSelOpenDoor?DoorNumber=3&Port=80" gives DoorNumber
		// "3" and Port "80".
		String DoorNumber = "";
		String IPAddress = "";
		String Port = "";
		String CodeTime = "";
		String[] arrS = code_strings.split("&");
		if (arrS != null && arrS.length > 0) {
			for (int i = 0; i < arrS.length; i++) {
				String str = arrS[i];
				if (str.contains("DoorNumber")) {
					DoorNumber = str.substring(str.indexOf("=") + 1);
				} else if (str.contains("IPAddr")) {
					IPAddress = str.substring(str.indexOf("=") + 1);
				} else if (str.contains("Port")) {
					Port = str.substring(str.indexOf("=") + 1);
				} else if (str.contains("CodeTime")) {
					CodeTime = str.substring(str.indexOf("=") + 1);
				}
			}
		}
		// All four values are required; if any is missing, a short "parameter error" toast is
		// shown and no call is made.
		if (TextUtils.isEmpty(DoorNumber) || TextUtils.isEmpty(IPAddress) || TextUtils.isEmpty(Port) || TextUtils.isEmpty(CodeTime)) {
			ToastUtil.toastShort(this, "参数错误");
		} else {
			final HashMap<String, Object> map = new HashMap<>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
			map.put("PeopleType", 3);
			map.put("DoorNumber", DoorNumber);
			map.put("IPAddress", IPAddress);
			map.put("Port", Port);
			map.put("CodeTime", CodeTime);
			// PeopleType 3 and the current time go with the scanned values.
			map.put("CommunityTime", TimeUtils.getTimeNow());

			new Thread(new Runnable() {
				@Override
				public void run() {
					SoapObject result = null;
					try {
						// If the call throws, result stays null and no result screen opens.
						result = ServiceHelper.DoorInvoke("WsInsScanOpenDoor", map, TabHosActivity2.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result != null) {
						String reply = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(reply)) {
							// "anyType{}" is how ksoap2 prints an empty element, so an empty reply
							// is shown as a failed open.
							if (reply.equals("anyType{}")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(TabHosActivity2.this,
												ScanCodeResultActivity.class);
										intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 0);
										startActivity(intent);
									}
								});
							} else {
								try {
									// A parsed success opens the result screen with code 1; a
									// failure gets code 0 and the server's error text if there is
									// any; a reply that fails to parse also gets code 0.
									final ResponseResult responseResult = XmlHelper.deResponseResultSerialize(reply);

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(TabHosActivity2.this,
													ScanCodeResultActivity.class);
											if (responseResult.isSuccess()) {
												intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 1);
											} else {
												intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 0);
												if (!TextUtils.isEmpty(responseResult.getErrorMessage())) {
													intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_MSG, responseResult.getErrorMessage());
												}
											}
											startActivity(intent);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(TabHosActivity2.this,
													ScanCodeResultActivity.class);
											intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 0);
											startActivity(intent);
										}
									});
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 广播接收器
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Registered in onCreate and unregistered in onDestroy; onReceive runs on the main thread,
		 * so it may change the top bar views directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("change_head_complete".equals(action)) {
					getnewhead();
					setSmallHead();
				} else if ("submit_completed".equals(action)) {//批量审批提交完成
					isBatch = false;
					imhead1.setVisibility(View.VISIBLE);
					rl_otherwork.setVisibility(View.VISIBLE);
					tv_quxiao.setVisibility(View.GONE);
					tv_complete.setVisibility(View.GONE);
				} else if ("not_select_bill".equals(action)) { //没有选中任何单子
					// Nothing was selected, so batch mode stays on and the buttons that complete
					// hid are shown again.
					isBatch = true;
					tv_quxiao.setVisibility(View.VISIBLE);
					tv_complete.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}
}
