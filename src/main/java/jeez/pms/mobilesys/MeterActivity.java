/*
 * Runs a meter-reading screen. The user picks a meter box from a spinner, then steps through that
 * box's meters in a list. The current reading is typed on a wheel or number keypad, because the
 * system soft keyboard is suppressed for that field. Saving either writes a MeterEntity to the
 * local MeterDb when the offline switch ("FreeMeter" in the "Config" preferences) is on, or
 * submits it through the AddMeterData SOAP call in AsyncMeterService, whose reply refreshes
 * MeterListDb rows and falls back to local storage on failure. After each save goToNext advances
 * the persisted list index "lvIndex", offers any unread meters of the box, and then moves to the
 * next ID in boxIds. Meters and boxes can also be found by camera scan (CaptureActivity results)
 * or by a Bluetooth scanner whose barcodes arrive as broadcasts; most of these paths end in the
 * same refresh of last reading, last usage, multiplier and the abnormal-ratio bounds that
 * calcuActual uses.
 */
package jeez.pms.mobilesys;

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
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.BackMsg;
import jeez.pms.bean.LastMeter;
import jeez.pms.bean.MTS;
import jeez.pms.bean.MeterBox;
import jeez.pms.bean.MeterEntity;
import jeez.pms.bean.MeterList;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Result;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.KeyBoardView;
import jeez.pms.common.MeterBoxDb;
import jeez.pms.common.MeterDb;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.slipbutton.OnChangedListener;
import jeez.pms.slipbutton.SlipButton;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.mobilesys.LegacyProject.MyScrollView;
import jeez.pms.view.TextBox;
import jeez.pms.wheelview.NumberBoardView;
import jeez.pms.wheelview.WheelKeyBoardView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Uses helpers that are not declared in this class, such as loading, hideLoadingBar, alert,
 * alertDialog, $, getNowDate, getNowTime, selectDateDialog, setSaveButtonState, Sync and
 * sendErrorMsg.
 */
public class MeterActivity extends BaseActivity {

	private static final String TAG = "MeterActivity";
	/**
	 * Request codes for startActivityForResult: REQUEST_CODE marks a camera scan for a meter and
	 * REQUEST_BOXCODE a scan for a meter box; onActivityResult branches on them.
	 */
	private final int REQUEST_CODE = 0;
	private final int REQUEST_BOXCODE = 1;
	private final int DAYS = 0;
	/**
	 * Upper limit for a reading: validate rejects a number above it (for example 10000000) and the
	 * text watcher alerts instead of recomputing the usage.
	 */
	private final int MAXBACK = 9999999;
	/**
	 * Ids handled by onCreateDialog: DATE_DIALOG_ID builds a date picker and Number_DIALOG_ID
	 * returns no dialog.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int Number_DIALOG_ID = 1;

	private String number;
	private String date;
	private String address;
	private String initial_num;
	private String meterNo;
	private String meterName;
	private String meterDes;
	private TextBox emeter_des;
	private boolean isMbox;

	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	/**
	 * Meter row currently shown in the form. add and reduce take their bounds from its MV and MP,
	 * and getValues takes meterNo and meterName from it whenever _me is null.
	 */
	private MeterList selectedItem;
	private Cursor MeterCursor;
	/**
	 * Entity being saved. It is set from the "RowObject" extra in edit mode, found by meter name
	 * in saveInfo, or created by newMeterEntity, and it is set back to null after most saves so
	 * that goToNext takes its index-based path.
	 */
	private MeterEntity _me;
	/**
	 * Adapter of the meter list. Its list field is what goToNext and doNoFinishMeters walk, and
	 * its selected index is the row that saveInfo marks as saved and done.
	 */
	private AutoMeterAdapter da;
	/**
	 * Meters of the current box as loaded by switchMeterBox, or all unfinished meters after
	 * isFinish; scanFindMeter and findBoxs match scans against this list.
	 */
	private List<MeterList> initList;
	private List<MeterList> noFinishMetersList;
	/**
	 * Unfinished meters of the current box, filled by isForgetMeters; the positive dialog button
	 * jumps to its first entry.
	 */
	private List<MeterList> mNoDoneListByBoxID;

	private List<MeterBox> meterBoxList;
	private Spinner boxsp;
	/**
	 * ID of the box being read. switchMeterBox persists it as "BoxID" and gotoNextBox removes it
	 * from boxIds.
	 */
	private int boxid;
	private ScanEntity scanEntity;
	private Context cxt;
	// 是否离线标记
	private boolean isUnderLine;

	// 页面控件
	private TextView title;
	private LinearLayout ll_bt;
	private AutoCompleteTextView auto_metercode;
	private EditText emeter_date;
	private EditText editTextInTextBox;
	private EditText emeter_nowreadnum;
	private Button meter_save;
	private Button meter_exit;
	private Button btn_forget;
	private Button btn_meterhistory;
	private ImageButton bt_back;
	private ImageView imgBtn_btndate;
	private ImageView imgbtn_meterNo;
	private ImageView imgbtn_mbox;
	private ImageView btn_add;
	private ImageView btn_reduce;
	private ListView lv_autometer;

	private TextView tv_Hang;
	private TextView tv_lastNum;
	private TextView tv_lastDate;
	private TextView tv_lastHang;
	private TextView tv_Multiple;
	private TextView tv_line;
	private Button btdelete, btconfirm, btcancel, btswitch;
	private WheelKeyBoardView wheelKeyBoardView;
	private RelativeLayout rl_change;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private TextView tv_change;
	private MyScrollView scrollView;
	private NumberBoardView numberBoardView;
	private KeyBoardView mKeyBoardView;
	private SlipButton slipButton;
	private TextView tView;
	public static SharedPreferences sp;
	private int width;
	private GestureDetector mGesture;
	// 是否是用蓝牙扫描仪扫描
	private boolean isHasScanner;
	// 漏抄状态
	private boolean isForget;
	// 从未抄列表进入时不再提示未抄数量
	public boolean isLoadNotFinish;
	/**
	 * True in forget mode; after each save goToNext then reloads the list of unread meters instead
	 * of walking the box list, and it is cleared once that list comes back empty.
	 */
	private boolean isClickForget;
	private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";
	private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";
	private SmartshellBt smartshellbtobj;
	/**
	 * Queue of box IDs still to read. getMeterBox fills it, gotoNextBox removes finished boxes,
	 * and Save treats a null or empty queue as "all boxes done" and offers to restart.
	 */
	private List<Integer> boxIds;
	public static final int RETURN_CODE = 1;
	public static final int RETURN_NOFINISH = 2;
	private Dialog dialog;
	private TextView dialog_textview;
	// 上次读数
	private double LastReadCount;
	// 上次行度
	private double LastCount;
	// 上上次行度
	private double LastLastCount;
	// 异常率
	private double AbnormalRatio;
	// 标记是实表还是虚表
	private int isPub;
	private int add = 0;
	private Integer lvIndex;
	private int selectedItemIndex = -1;
	/**
	 * Loop flag for the long-press repeat thread: MyGesture.onDown sets it, and a single tap-up or
	 * the touch listener's ACTION_UP/ACTION_CANCEL clears it, which ends the thread's loop.
	 */
	private boolean isAdd = true;
	/**
	 * True when the screen was opened with a "RowObject" to edit. An offline save then returns
	 * RETURN_CODE with a "flag" extra and finishes, and a failed online submit keeps _me.
	 */
	private boolean isUpdate = false;
	private boolean isConectBuleTooth = false;
	/**
	 * Set once the forget screen has been launched from this instance. The scan buttons then build
	 * a fresh SmartshellBt on each click, and a 1001 ack is ignored.
	 */
	private boolean isRegister = false;
	/**
	 * Network state, refreshed on every connectivity broadcast.
	 */
	private boolean isconnect = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Save();
				break;
			case 2:
				CommonHelper.setEditTextCursorLocation(emeter_nowreadnum);
				String s = emeter_nowreadnum.getText().toString();
				if (s.length() >= 1) {
					emeter_nowreadnum.setText(s.substring(0,
							s.length() - 1));
					numberBoardView.setStr(s.substring(0,
							s.length() - 1));
					CommonHelper.setEditTextCursorLocation(emeter_nowreadnum);
				} else {
					emeter_nowreadnum.setText("");
					numberBoardView.setStr("");
				}
				break;
			}
			hideLoadingBar();
		};
	};

	/**
	 * Fired through OkListenerSource; loads the boxes 10 ms later on the handler's thread so that
	 * the spinner is bound from the UI thread.
	 */
	private MyEventListener SyncOkListener = new MyEventListener() {
		public void doEvent(Object oj1, Object oj2) {
			handler.postDelayed(new Runnable() {
				public void run() {
					getMeterBox();
				}
			}, 10);

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mKeyBoardView.show(emeter_nowreadnum, emeter_nowreadnum);
		}
	};

	/**
	 * The preferences are read before init because initView sets the title, the offline switch and
	 * the save button from isUnderLine. The loading bar shown here is hidden by bindMeterBox or by
	 * the handler. The receiver registered at the end is unregistered in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meter);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		isUnderLine = sp.getBoolean("FreeMeter", false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		cxt = this;
		loading(cxt, "请稍候...");

		init();
		isconnect = CommonHelper.isConnectNet(cxt);
		// SyncOkListener is subscribed right after this call; when OkListenerSource fires it,
		// getMeterBox fills the box spinner.
		super.Sync(cxt, MeterActivity.this, 2);
		// 订阅同步网络数据事件
		OkListenerSource.addListener(SyncOkListener);
		// 注册扫描监听
		IntentFilter myIntentFilter = new IntentFilter();
		// One receiver handles the Bluetooth scanner's data and acknowledgements, the
		// "backofdrain" signal sent by a forget-mode instance on exit, and network changes.
		myIntentFilter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
		myIntentFilter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
		myIntentFilter.addAction("backofdrain");
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, myIntentFilter);
	}

	/**
	 * initView must run first because initForget and getExtraData write to views.
	 * initListViewIndex does something only if initForget has already built the adapter through
	 * isFinish; otherwise da is still null and it returns at once.
	 */
	private void init() {
		mGesture = new GestureDetector(new MyGesture());
		// 初始化控件
		initView();
		initForget();
		initListViewIndex();
		getExtraData();
		if (isUnderLine) {
			title.setText("仪表抄表");
		} else {
			title.setText("仪表抄表");
			meter_save.setText("提交");
		}

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wheelKeyBoardView.setVisibility(View.GONE);
				numberBoardView.setVisibility(View.GONE);
				ll_bt.setVisibility(View.VISIBLE);

				// In forget mode this instance was stacked on top of another MeterActivity; the
				// broadcast lets that instance restore the reading and usage it stored in
				// SelfInfo.
				if (isForget) {
					isForget = false;
					Intent i = new Intent();
					i.setAction("backofdrain");
					sendBroadcast(i);
				}
				MeterActivity.this.finish();
			}
		});

	}

	/**
	 * Forget mode hides the box picker, the box-scan button and the offline switch row, loads
	 * every unfinished meter through isFinish, and sets isClickForget so that saves walk the
	 * unread list.
	 */
	private void initForget() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isForget = bundle.getBoolean("isForget");
				if (isForget) {
					btn_forget.setVisibility(View.GONE);
					$(DropdownList.class, R.id.sp_meterbox).setVisibility(
							View.GONE);
					imgbtn_mbox.setVisibility(View.GONE);
					rl_change.setVisibility(View.GONE);
					isFinish();
					isClickForget = true;
				}
			}
		}
	}

	/**
	 * Handles three ways of opening the screen: a ScanEntity from a scan elsewhere (processed
	 * later in bindMeterBox once boxes exist), "noFinish" to fill in unread meters without the
	 * count alert, and "RowObject" to edit an existing record.
	 */
	private void getExtraData() {
		Bundle b = getIntent().getExtras();
		if (b == null)
			return;
		// 扫码进入(TabHosActivity2),绑定仪表箱后处理
		scanEntity = (ScanEntity) b.getSerializable("ScanEntity");
		// 补录未抄的表(MeterListActivity)
		isLoadNotFinish = b.getBoolean("noFinish");
		if (isLoadNotFinish)
			isFinish();
		// 修改抄表记录(MeterListActivity),保存后返回列表
		_me = (MeterEntity) b.getSerializable("RowObject");
		// Edit mode fills the form from the stored record; setWinTitle then reads _me and shows
		// the "modify" title.
		if (_me != null) {
			isUpdate = true;
			auto_metercode.setText(_me.getMeterNo());
			emeter_date.setText(_me.getReadDate());
			emeter_nowreadnum.setText(_me.getCurCount());
			emeter_des.setText(_me.getDes());
			setWinTitle();
		}
	}

	/**
	 * Reads all boxes, copies their IDs into the boxIds queue, binds the spinner and restores the
	 * last box from config. With no boxes, boxIds stays as it was (null on first load), so Save
	 * reports reading as finished.
	 */
	private void getMeterBox() {
		meterBoxList = new MeterBoxDb().query();
		DatabaseManager.getInstance().closeDatabase();
		if (meterBoxList.size() > 0) {

			boxIds = new ArrayList<Integer>();
			for (MeterBox mb : meterBoxList) {
				boxIds.add(mb.getBoxID());
			}
			bindMeterBox(meterBoxList);
			initMeterBoxIndex();
		}
	}

	/**
	 * Restores the persisted row index; a missing value or -1 becomes 0. For example, goToNext
	 * stores -1 in forget mode, so a later restore starts at the first row.
	 */
	private void initListViewIndex() {
		Integer i = CommonHelper.getConfigSingleIntKey(cxt, "lvIndex");
		if (null == i || i == -1) {
			i = 0;
		}

		// No adapter yet means no list to select in, so the stored index is left for a later call.
		if (da == null)
			return;
		da.setSelectedIndex(i);
		da.notifyDataSetChanged();
		lv_autometer.setSelection(i);
		gotoFill(i, initList);
		selectAllNum();
	}

	/**
	 * Looks up every control, wires the buttons, keypads and list listeners, sets the offline
	 * switch from preferences and keeps the system keyboard away from the reading field.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		title = $(TextView.class, R.id.titlestring);
		// 仪表抄表框
		$(LinearLayout.class, R.id.ll_meterPanel);
		auto_metercode = $(AutoCompleteTextBox.class, R.id.auto_metercode)
				.getAuto();
		emeter_date = $(TextBox.class, R.id.et_readdate).getEditText();
		emeter_nowreadnum = $(EditText.class, R.id.et_nowreadnum);

		emeter_des = $(TextBox.class, R.id.et_des);
		tv_line = (TextView) emeter_des.findViewById(R.id.tv_line);
		tv_line.setVisibility(View.GONE);
		editTextInTextBox =  emeter_des.getEditText();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Converts 5 dp to pixels and rounds; at density 1.5, 7.5 + 0.5 gives a left margin of 8
		// px.
		int dd = 5;
		int cc = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dd, getResources().getDisplayMetrics()) + 0.5);
		layoutParams.leftMargin = cc;
		editTextInTextBox.setLayoutParams(layoutParams);
		// Touching the description field closes both custom keypads and brings back the button
		// row; returning false lets the field still take focus and open its keyboard.
		editTextInTextBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ll_bt.setVisibility(View.VISIBLE);
				wheelKeyBoardView.setVisibility(View.GONE);
				numberBoardView.setVisibility(View.GONE);
				return false;
			}
		});
		imgBtn_btndate = $(ImageView.class, R.id.ibtn_readdate);
		imgbtn_meterNo = $(ImageView.class, R.id.imgbtn_meter);
		imgbtn_mbox = (ImageView) findViewById(R.id.imgbtn_mbox);
		meter_exit = $(Button.class, R.id.btn_meterexit);
		btn_meterhistory = $(Button.class, R.id.bt_tlist);
		btn_forget = $(Button.class, R.id.btn_forget);
		btn_add = $(ImageView.class, R.id.btn_add);
		btn_reduce = $(ImageView.class, R.id.btn_reduce);
		meter_save = $(Button.class, R.id.btn_metersave);
		tv_Hang = $(TextView.class, R.id.tv_Hang);
		tv_lastNum = $(TextView.class, R.id.tv_lastNum);
		tv_lastDate = (TextView) findViewById(R.id.tv_lastDate);
		tv_lastHang = (TextView) findViewById(R.id.tv_lastHang);
		tv_Multiple = (TextView) findViewById(R.id.tv_Multiple);
		lv_autometer = $(ListView.class, R.id.lv_autometer);

		meter_exit.setOnClickListener(clicListener);
		meter_save.setOnClickListener(clicListener);
		btn_meterhistory.setOnClickListener(clicListener);
		btn_forget.setOnClickListener(clicListener);
		btn_add.setOnClickListener(clicListener);
		btn_add.setOnTouchListener(touchListener);
		btn_reduce.setOnTouchListener(touchListener);
		btn_reduce.setOnClickListener(clicListener);
		imgBtn_btndate.setOnClickListener(clicListener);
		imgbtn_meterNo.setOnClickListener(clicListener);
		imgbtn_mbox.setOnClickListener(clicListener);
		auto_metercode.setOnItemClickListener(autoItemClick);
		auto_metercode.setOnClickListener(focuseChangeListener);
		emeter_nowreadnum.addTextChangedListener(watcher);
		lv_autometer.setOnItemClickListener(itemClickListener);
		emeter_date.setText(getNowDate());
		auto_metercode.setTextColor(Color.BLACK);

		boxsp = $(DropdownList.class, R.id.sp_meterbox).getSp();
		boxsp.setOnItemSelectedListener(boxspSelected);
		setWinTitle();
		isUnderLine = sp.getBoolean("FreeMeter", false);
		rl_change = (RelativeLayout) findViewById(R.id.rl_change);
		// slipbutton
		slipButton = (SlipButton) findViewById(R.id.slipbutton);
		if (isUnderLine) {
			slipButton.setChecked(true);
			sp.edit().putBoolean("FreeMeter", true).commit();
		} else {
			slipButton.setChecked(false);
			sp.edit().putBoolean("FreeMeter", false).commit();
		}
		setSaveButtonState(cxt, meter_save, isUnderLine);
		// Toggling persists "FreeMeter" and updates isUnderLine, which saveInfo checks to choose a
		// local save or a server submit, and refreshes the save button for that mode.
		slipButton.SetOnChangedListener("", new OnChangedListener() {

			@Override
			public void OnChanged(String strName, boolean checkState) {
				if (checkState) {
					slipButton.setChecked(true);
					sp.edit().putBoolean("FreeMeter", true).commit();
					isUnderLine = true;

				} else {
					slipButton.setChecked(false);
					sp.edit().putBoolean("FreeMeter", false).commit();
					isUnderLine = false;

				}
				setSaveButtonState(cxt, meter_save, isUnderLine);
			}
		});
		// Width of the label next to the switch = screen width − switch icon width − 20 dp; at
		// density 3 on a 1080 px screen with a 120 px icon that is 1080 − 120 − 60 = 900 px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				20, cxt.getResources().getDisplayMetrics());
		Resources res = this.getResources();
		Drawable drawable = res.getDrawable(R.drawable.ic_kai);
		int iv = drawable.getIntrinsicWidth();
		tView = (TextView) this.findViewById(R.id.tv1);
		tView.setWidth(width - iv - margin);

		// 旧版本直接屏蔽输入类型,新版本通过反射关闭获取焦点时弹出软键盘

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			emeter_nowreadnum.setInputType(InputType.TYPE_NULL);
		} else {
			// Android3.0以上的情况

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// setShowSoftInputOnFocus is looked up by reflection; if that fails the exception is
			// only logged, and the system keyboard can then appear when the reading field gains
			// focus.
			try {

				Class<EditText> cls = EditText.class;

				Method setShowSoftInputOnFocus = cls.getMethod(

						"setShowSoftInputOnFocus", boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);

				setShowSoftInputOnFocus.invoke(emeter_nowreadnum, false);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}
		wheelKeyBoardView = (WheelKeyBoardView) this
				.findViewById(R.id.wheelkeyboardview);
		tv_confirm = wheelKeyBoardView.getTv_confirm();
		tv_cancel = wheelKeyBoardView.getTv_cancel();
		tv_change = wheelKeyBoardView.getTv_change();
		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		numberBoardView = (NumberBoardView) findViewById(R.id.numberboardview);
		btdelete = numberBoardView.getBtdelete();
		btconfirm = numberBoardView.getBtconfirm();
		btcancel = numberBoardView.getBtcancel();
		btswitch = numberBoardView.getBtswitch();
		// 取消按钮消失和还原
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// initial_num is taken by the reading field's touch listener, so cancelling
				// restores the value from before the keypad opened.
				wheelKeyBoardView.setVisibility(View.GONE);
				ll_bt.setVisibility(View.VISIBLE);
				// 使当前值还原
				emeter_nowreadnum.setText(initial_num);
				wheelKeyBoardView.setValue(initial_num);
			}
		});
		// 确定并且保存
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm goes through the same save button handler and then clears the number
				// keypad's buffer so the next meter starts empty.
				meter_save.performClick();
				numberBoardView.setStr("");
			}
		});
		// 切换键盘
		tv_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wheelKeyBoardView.setVisibility(View.GONE);
				numberBoardView.setVisibility(View.VISIBLE);
				// "IsWheelBoard" remembers the last keypad type; the reading field's touch
				// listener reads it to decide which keypad to open.
				sp.edit().putBoolean("IsWheelBoard", false)
						.commit();
				numberBoardView.setStr(emeter_nowreadnum
						.getText().toString());
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 下部显示
					}
				});
			}
		});
		// The first deletion happens at once on press; holding repeats it through the handler.
		// Held for one second, that gives one deletion plus repeats at 500, 600, …, 1000 ms, seven
		// in all.
		btdelete.setOnTouchListener(new OnTouchListener() {
			private Timer timer;
			private TimerTask task;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.sendEmptyMessage(2);
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    };
                    // 按住500毫秒后每隔100毫秒连续删除
                    timer.schedule(task, 500, 100);
                    break;
                // Cancelling the Timer stops the repeats; a new Timer is created on the next
                // press.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        if (task != null) {
                            task = null;
                        }
                    }
                    break;
                default:
                    break;
                }
                return true;

			}
		});

		// 取消按钮使键盘消失和还原
		btcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				numberBoardView.setVisibility(View.GONE);
				ll_bt.setVisibility(View.VISIBLE);
				// 使当前值还原
				emeter_nowreadnum.setText(initial_num);
				numberBoardView.setStr(initial_num);
			}
		});
		// 确定效果和save效果一样
		btconfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				meter_save.performClick();
				numberBoardView.setStr("");
			}
		});
		// 转换成轮盘键盘
		btswitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				numberBoardView.setVisibility(View.GONE);
				// The wheel holds at most six digits; for a longer value it keeps its old value
				// and shows a hint, but it is still opened.
				if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6){
					Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
				}else{
					wheelKeyBoardView.setValue(emeter_nowreadnum
							.getText().toString());
				}
				
				wheelKeyBoardView.setVisibility(View.VISIBLE);
				sp.edit().putBoolean("IsWheelBoard", true)
						.commit();
				ll_bt.setVisibility(View.GONE);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 下部显示
					}
				});
			}
		});
		// The number keypad pushes its whole buffer into the field after each key, so the field
		// always mirrors numberBoardView.getStr().
		numberBoardView.setOnClick(new NumberBoardView.OnRefreshHandler() {
			@Override
			public void Update() {
				emeter_nowreadnum
						.setText(numberBoardView.getStr());
			}
		});
		// Returning true consumes every touch, so the EditText never handles it itself; the
		// keypads are the only way to edit the reading.
		emeter_nowreadnum.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The current text is saved on every touch event so that the cancel buttons can
				// restore it.
				initial_num = emeter_nowreadnum.getText()
						.toString();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Forcing and then hiding the soft input on the description field, then
					// clearing its focus, dismisses any keyboard left open by that field.
					imm.showSoftInput(editTextInTextBox, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(editTextInTextBox.getWindowToken(),0);
					emeter_des.getEditText().clearFocus();
					if (wheelKeyBoardView.getVisibility() == View.VISIBLE
							|| numberBoardView.getVisibility() == View.VISIBLE) {
						wheelKeyBoardView.setVisibility(View.GONE);
						numberBoardView.setVisibility(View.GONE);
						ll_bt.setVisibility(View.VISIBLE);
					} else {
						// Opens whichever keypad was used last and hides the button row; the post
						// scrolls to the bottom after layout so that the keypad is fully visible.
						if (sp.getBoolean("IsWheelBoard",
								false)) {
							
							if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6){
								Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
							}else{
								wheelKeyBoardView.setValue(emeter_nowreadnum
									.getText().toString());
							}
							
							wheelKeyBoardView.setVisibility(View.VISIBLE);
							numberBoardView.setVisibility(View.GONE);
							sp.edit().putBoolean(
									"IsWheelBoard", true)
									.commit();
						} else {
							numberBoardView.setVisibility(View.VISIBLE);
							wheelKeyBoardView.setVisibility(View.GONE);
							sp.edit().putBoolean(
									"IsWheelBoard", false)
									.commit();
						}
						ll_bt.setVisibility(View.GONE);
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 下部显示
							}
						});
					}
				}
				return true;
			}
		});

		wheelKeyBoardView.setOnClick(new WheelKeyBoardView.OnUpDateHandler() {

			@Override
			public void Update() {
				// 整数部分超过6位时不用轮盘键盘的值覆盖
				String str = emeter_nowreadnum.getText()
						.toString();
				Log.i("str", str);
				// Counts digits before the last '.'; "1234567.5" gives 7, so the wheel's value is
				// not applied, while "123.45" gives 3 and is replaced with the wheel's value.
				int length = 0;// 表示整数部分
				if (!TextUtils.isEmpty(str)) {
					if (str.contains(".")) {
						length = str.substring(0,
								str.lastIndexOf(".")).length();
						Log.i("length", String.valueOf(length));
					} else {
						length = str.length();
						Log.i("length", String.valueOf(length));
					}
				}
				if (length <= 6) {
					emeter_nowreadnum.setText(wheelKeyBoardView
							.getValue());
				}

			}
		});
		// Tapping the scroll area closes the keypads only when the wheel is showing; an open
		// number keypad stays up.
		scrollView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wheelKeyBoardView.getVisibility() == View.VISIBLE) {
					wheelKeyBoardView.setVisibility(View.GONE);
					numberBoardView.setVisibility(View.GONE);
					ll_bt.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Persists the box ID, loads that box's meters into initList and a new adapter, and restores
	 * the saved row through initListViewIndex. An empty result still replaces initList but leaves
	 * the old adapter and form in place.
	 */
	private void switchMeterBox() {
		MeterListDb mld = new MeterListDb();
		Config c = new Config();
		c.setBoxID(boxid);
		CommonHelper.updateConfig(cxt, c);

		List<MeterList> list = mld.getMetersByBoxID(boxid);
		initList = list;
		DatabaseManager.getInstance().closeDatabase();
		Log.i(TAG + " listsize:", String.valueOf(list.size()));
		if (list != null && !list.isEmpty()) {
			da = new AutoMeterAdapter(cxt, 0, list);
			lv_autometer.setAdapter(da);
			initListViewIndex();
		}
	}

	/**
	 * Loads the current box's meters through GetMeterByBoxId and swaps in a new adapter only when
	 * rows exist; the list is returned even if empty so that gotoFill can hide the list area.
	 */
	private List<MeterList> getFilterMeters() {

		List<MeterList> list = new MeterListDb().GetMeterByBoxId(boxid);
		DatabaseManager.getInstance().closeDatabase();
		if (list != null && list.size() > 0) {
			da.clear();
			da = new AutoMeterAdapter(cxt, 0, list);
			lv_autometer.setAdapter(da);
		}

		return list;
	}

	/**
	 * The spinner is rebound on each sync. If the screen was opened with a ScanEntity, the scan is
	 * handled 500 ms later, after the adapter is in place: code type 3 goes to findBoxs and type 4
	 * to scanFindMeter.
	 */
	public void bindMeterBox(List<MeterBox> listMeterBox) {
		MySpinnerAdapter adapter = new MySpinnerAdapter(cxt, R.layout.spinner_item, listMeterBox);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		boxsp.setAdapter(adapter);
		boxsp.setOnItemSelectedListener(boxspSelected);
		hideLoadingBar();
		if (scanEntity != null) {
			loading(cxt, "请稍候...");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int type = scanEntity.getCodeType();
					String scanCode = scanEntity.getScanCode();
					Log.d("scan", "scanCode = " + scanCode);

					if (type == 3) {
						findBoxs(scanCode);
					} else if (type == 4) {
						scanFindMeter(scanCode);
					}
				}
			}, 500);

		}
	}

	/**
	 * The value is read from config; the spinner's selection listener changes it again whenever a
	 * box is selected.
	 */
	private void initMeterBoxIndex() {
		boxid = CommonHelper.getConfigSingleIntKey(cxt, "BoxID");
	}

	/**
	 * Used when there are no meters to show: hides the box spinner, the divider and the list,
	 * leaving only the form.
	 */
	private void setLayoutPosition() {
		ImageView view = $(ImageView.class, R.id.iv_line);
		boxsp.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		lv_autometer.setVisibility(View.GONE);
		selectAllNum();
	}

	private void selectAllNum() {
		emeter_nowreadnum.selectAll();
	}

	private void hideInput() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emeter_nowreadnum.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 上次抄表为基准,计算当次抄表的行度
	 */
	private void calcuActual(double curNum, MeterList item) {
		if (item == null)
			return;

		MeterList storedItem = new MeterListDb().getMeterListByNameAndNo(
				item.getName(), item.getNo());
		DatabaseManager.getInstance().closeDatabase();
		// 标记是实表还是虚表
		isPub = storedItem.isPub();
		double num = CommonHelper.calActualCount(storedItem.getMV(), curNum,
				storedItem.getNum(), storedItem.getWR(), storedItem.isPub(), storedItem.getPP(),
				storedItem.getMP());

		tv_Hang.setText("本次行度:" + String.format("%.2f", num));
		if (curNum < storedItem.getNum()) {
			tv_Hang.setTextColor(Color.RED);
		} else {
			tv_Hang.setTextColor(Color.parseColor("#2486d9"));
		}

		// 实时计算本次读数超标
		if (!String.format("%.2f", num).equals("0.00")) {
			// The band is min(LastCount, LastLastCount)·(1 − r/100) to max·(1 + r/100). With
			// LastCount 120, LastLastCount 100 and ratio 20, the band is 80 to 144: 150 shows red
			// and 100 blue. A usage formatted as "0.00" skips this check and keeps the colour set
			// above.
			if (LastCount >= LastLastCount) {

				if (num > LastCount * (1 + AbnormalRatio / 100)
						|| num < LastLastCount * (1 - AbnormalRatio / 100)) {
					tv_Hang.setTextColor(Color.RED);
				} else {
					tv_Hang.setTextColor(Color.parseColor("#2486d9"));
				}
			} else if (LastCount < LastLastCount) {

				if (num > LastLastCount * (1 + AbnormalRatio / 100)
						|| num < LastCount * (1 - AbnormalRatio / 100)) {
					tv_Hang.setTextColor(Color.RED);
				} else {
					tv_Hang.setTextColor(Color.parseColor("#2486d9"));
				}
			}
		}
	}

	/**
	 * 点击仪表号输入框时恢复其可获取焦点
	 */
	private OnClickListener focuseChangeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// autoItemClick turns focus off after a pick; a tap turns it back on so the code can
			// be typed again.
			auto_metercode.setFocusableInTouchMode(true);
			auto_metercode.setFocusable(true);
		}
	};

	/**
	 * 页面按钮点击事件
	 */
	@SuppressLint("SetTextI18n")
	private OnClickListener clicListener = new OnClickListener() {

		// Utils.checkBlueToothFor supplies the scanner address. With an address the Bluetooth path
		// runs: isMbox and isMeter tell myReceiver whether the next barcode is a box or a meter.
		// Without one the camera scanner opens.
		public void onClick(View v) {
			address = Utils.checkBlueToothFor();
			int id = v.getId();
			if (id == R.id.ibtn_readdate) {
				selectDateDialog(emeter_date, cxt);
			} else if (id == R.id.btn_metersave) {
				Save();
			} else if (id == R.id.btn_meterexit) {
				finish();
			} else if (id == R.id.imgbtn_mbox) {
				if (address != null) {
					isMbox = true;
					isMeter = false;
					Log.i(TAG, "仪表箱" + isMbox + "," + isMeter);
					if (dialog == null) {
						showCustomDialog();
						if (isConectBuleTooth) {
							dialog_textview
									.setText(getString(R.string.shoot_ma));
						}
					} else {
						dialog.show();
						if (isConectBuleTooth) {
							dialog_textview
									.setText(getString(R.string.shoot_ma));
						}
					}
					// With isRegister set, each click builds a new SmartshellBt; otherwise
					// connectBuleTooth creates one only the first time.
					if (isRegister) {

						smartshellbtobj = new SmartshellBt(MeterActivity.this);
						smartshellbtobj.SetSmartlink(true);
						smartshellbtobj.DoJob(address);
					} else {
						connectBuleTooth(address);
					}

				} else {
					Intent mIntent = new Intent(cxt, CaptureActivity.class);
					startActivityForResult(mIntent, REQUEST_BOXCODE);
				}

			} else if (id == R.id.imgbtn_meter) {
				if (address != null) {
					isMbox = false;
					isMeter = true;
					Log.i(TAG, "仪表:" + isMbox + "," + isMeter);
					if (dialog == null) {
						showCustomDialog();
						if (isForget) {
							dialog_textview
									.setText(getString(R.string.shoot_ma));
						}
					} else {
						dialog.show();
					}
					if (isConectBuleTooth) {
						dialog_textview.setText(getString(R.string.shoot_ma));
					}
					if (isRegister) {
						smartshellbtobj = new SmartshellBt(MeterActivity.this);
						smartshellbtobj.SetSmartlink(true);
						smartshellbtobj.DoJob(address);
					} else {
						connectBuleTooth(address);
					}
				} else if (!isHasScanner) {
					Intent mIntent = new Intent(cxt, CaptureActivity.class);
					startActivityForResult(mIntent, REQUEST_CODE);
				}

			} else if (id == R.id.btn_add) {
				add();
			} else if (id == R.id.btn_reduce) {
				reduce();
			} else if (id == R.id.bt_tlist) {
				wheelKeyBoardView.setVisibility(View.GONE);
				numberBoardView.setVisibility(View.GONE);
				ll_bt.setVisibility(View.VISIBLE);
				Intent intent = new Intent(cxt,
						MeterListActivity.class);
				startActivity(intent);
			} else if (id == R.id.btn_forget) {
				// Keeps the current reading, and the usage text after its last ':' (for example
				// "本次行度:12.50" becomes "12.50"), in SelfInfo, then opens a second MeterActivity in
				// forget mode; its "backofdrain" broadcast later restores both values here.
				SelfInfo.fnowread = emeter_nowreadnum
						.getText().toString();
				String meterhang = tv_Hang
						.getText().toString();
				meterhang = meterhang.substring(
						meterhang.lastIndexOf(":") + 1,
						meterhang.length());
				SelfInfo.fnowhang = meterhang;
				Intent mIntent = new Intent(cxt, MeterActivity.class);
				mIntent.putExtra("isForget", true);
				startActivity(mIntent);
				isRegister = true;
			}
		}
	};
	/**
	 * Records which button is held (0 adds, 1 reduces) before the gesture detector sees the event,
	 * so a long press repeats in the right direction. ACTION_UP or ACTION_CANCEL ends any running
	 * repeat.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.btn_add) {
				add = 0;
			}
			if (v.getId() == R.id.btn_reduce) {

				add = 1;
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				isAdd = false;
			}
			return mGesture.onTouchEvent(event);
		}

	};

	/**
	 * Drops the fraction to take the integer part, subtracts 1 and puts the original fraction
	 * back: "125.37" becomes "124.37". The change is refused when the result is at or below the
	 * selected meter's MP, and nothing happens when the new integer part would be 0.
	 */
	private void reduce() {
		String str = emeter_nowreadnum.getText().toString();
		if (!TextUtils.isEmpty(str)) {
			int i = (int) Float.parseFloat(str);
			int iTmp = i - 1;

			if (iTmp != 0) {
				int index = str.lastIndexOf(".");
				if (index > -1) {
					double max = CommonHelper.getStrToDou(iTmp
							+ str.substring(index));
					if (max <= selectedItem.getMP()) {
						alert("读数已到最小值");
						return;
					}

					emeter_nowreadnum.setText(iTmp + str.substring(index));
				} else {

					if (CommonHelper.getStrToDou(iTmp + "") <= selectedItem
							.getMP()) {
						alert("读数已到最小值");
						return;
					}

					emeter_nowreadnum.setText(iTmp + "");
				}
			}
			selectAllNum();
		}
	}

	/**
	 * Same rebuild as reduce, upwards: "99.5" becomes "100.5". The change is refused when the
	 * result reaches or passes the selected meter's MV.
	 */
	private void add() {
		String str = emeter_nowreadnum.getText().toString();
		if (!TextUtils.isEmpty(str)) {

			int i = (int) Float.parseFloat(str);
			int iTmp = i + 1;
			int index = str.lastIndexOf(".");

			if (index > -1) {
				double curCount = CommonHelper.getStrToDou(iTmp
						+ str.substring(index));
				if (curCount >= selectedItem.getMV()) {
					alert("读数已到最大值");
					return;
				}

				emeter_nowreadnum.setText(iTmp + str.substring(index));
			} else {

				if (CommonHelper.getStrToDou(iTmp + "") >= selectedItem.getMV()) {
					alert("读数已到最大值");
					return;
				}

				emeter_nowreadnum.setText(iTmp + "");
			}
			selectAllNum();
		}
	}

	/**
	 * 漏抄点击事件
	 */
	private void isFinish() {
		try {
			// Loads unfinished meters across all boxes (-1 as the box filter). initList gets its
			// own call, so scanFindMeter matches scans against the same set that the list shows.
			noFinishMetersList = CommonHelper.getNoFinishMeters(cxt, 0, -1);
			initList = CommonHelper.getNoFinishMeters(cxt, 0, -1);

			if (noFinishMetersList != null) {
				int count = noFinishMetersList.size();
				if (count > 0) {
					// The count alert is skipped when the screen was opened from the unread list,
					// because that screen has already shown it.
					if (!isLoadNotFinish) {
						alert("还有" + count + "个未抄");
					}
					boxsp.setVisibility(View.GONE);
					if (da != null) {
						da.clear();
					}
					da = new AutoMeterAdapter(cxt, 0, noFinishMetersList);
					lv_autometer.setAdapter(da);
					gotoFill(0, noFinishMetersList);
					selectAllNum();
					return;
				}
			}

			alert("没有漏抄的表");
			emeter_nowreadnum.setText("");
			emeter_nowreadnum.requestFocus();

		} catch (Exception e) {
			alert("出错了，错误信息：" + e.getMessage());
			Log.e("app", e.toString());
		}
	}

	/**
	 * 回调事件,识别抄表号
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only resultCode 0 is handled; any other code from the scanner drops the result without a
		// message.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 0) {
				// 获取扫描到的字符串
				if (intent != null) {
					Bundle b = intent.getExtras();
					if (b != null) {
						String bar_code = b.getString("bar_code");
						Log.d("scan", "bar_code = " + bar_code);
						auto_metercode.setText(bar_code);

						scanFindMeter(bar_code);
					}
				}
			}
		} else if (requestCode == REQUEST_BOXCODE) {
			if (resultCode == 0) {
				// 获取扫描到的字符串
				if (intent != null) {
					Bundle b = intent.getExtras();
					if (b != null) {
						String bar_code = b.getString("bar_code");
						Log.i(TAG, "findBoxs " + bar_code);
						findBoxs(bar_code);
					}
				}
			}
		}
	}

	/**
	 * 重新开始抄表
	 */
	private void reStartMeter() {
		// Puts every box ID back on the queue, stores row index 0 and reselects the first box with
		// animation; the spinner's selection listener then reloads that box's meters.
		if (meterBoxList != null && meterBoxList.size() > 0) {

			for (MeterBox mb : meterBoxList) {

				boxIds.add(mb.getBoxID());
			}
			// 重置表头索引并选中第一个表箱
			Config c = new Config();
			c.setLVIndex(0);
			CommonHelper.updateConfig(cxt, c);

			boxsp.setSelection(0, true);
		}
	}

	/**
	 * 对本次抄表信息进行提交或暂存
	 */
	private void Save() {
		// An empty or missing box queue means the last box has been finished, so the user is asked
		// whether to start again instead of saving.
		if (boxIds == null || boxIds.size() == 0) {
			AlertDialog ad = alertDialog(cxt, "抄表已完成,是否重新开始！");
			ad.setTitle("提示");
			ad.setButton(Dialog.BUTTON_POSITIVE, "确定", finishMeterClickListener);
			ad.setButton(Dialog.BUTTON_NEGATIVE, "取消", finishMeterClickListener);
			ad.show();

			return;
		}
		saveInfo();
		// The description is cleared after saveInfo returns, whether or not validation passed.
		emeter_des.setText("");
	}

	/**
	 * Reads the form, validates it, then looks for a local record with the same meter name and
	 * real/virtual flag. Offline, an existing record is updated and a new one is added under the
	 * configured UserID; online, both cases are sent to the server through AsyncMeterService,
	 * which reads _me.
	 */
	private void saveInfo() {
		getValues();
		if (!validate())
			return;
		// 查询该表是否在本地中已经存在
		MeterDb meterdb = new MeterDb();
		_me = meterdb.getMeterEntityByMeterName(meterName, isPub);
		if (_me != null) {
			// 已经存在,则进行数据修改操作
			getMeterEntity();
			boolean flag;
			// Offline update: a successful write marks the selected row saved and done, and clears
			// _me so that goToNext advances by index.
			if (isUnderLine) {

				flag = meterdb.updateById(_me.getkId(), meterNo, date, number,
						_me.getSaveTime(), meterName, meterDes);
				DatabaseManager.getInstance().closeDatabase();
				// 修改成功后,将结果反馈给列表界面
				if (isUpdate) {
					// Edit mode hands the write result back to the list screen and closes, even
					// when the update failed.
					Intent i = getIntent();
					i.putExtra("flag", flag);
					this.setResult(RETURN_CODE, i);

					alert("修改成功");
					finish();
				} else {
					if (flag) {
						if (da != null) {
							int index = da.getSelectedIndex();
							if (initList != null && initList.size() > 0) {
								initList.get(index).setSave(true);
								initList.get(index).setIsDone(true);
							}
						}
						_me = null;
						goToNext();
					} else
						alert("修改失败");
				}

			} else {
				DatabaseManager.getInstance().closeDatabase();
				new AsyncMeterService().execute();
			}
		} else {
			// newMeterEntity builds _me from the values getValues has just read, so both must run
			// in this order.
			newMeterEntity();
			if (isUnderLine) {
				int userID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
				meterdb.add(_me, userID);
				_me = null;
				// 标记当前表为已保存、已完成
				if (da != null) {
					int index = da.getSelectedIndex();
					if (initList != null && initList.size() > 0) {
						initList.get(index).setSave(true);
						initList.get(index).setIsDone(true);
						Log.i("wj", "设置成功");
					}
				}
				goToNext();
			} else {
				// The server reply may still fall back to a local add or update, which
				// AsyncMeterService handles in onPostExecute.
				new AsyncMeterService().execute();
			}
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/**
	 * 用页面上的值填充抄表对象
	 */
	private void getMeterEntity() {
		// Copies the values read by getValues into _me; the save time is the current date string
		// followed directly by the time string.
		_me.setMeterNo(meterNo);
		_me.setMeterName(meterName);
		_me.setReadDate(date);
		_me.setCurCount(number);
		_me.setDes(meterDes);
		_me.setSaveTime(getNowDate() + getNowTime());
		_me.setIsPub(isPub);
	}

	/**
	 * A fresh entity keeps its default kId, which the failed-submit path in AsyncMeterService uses
	 * to choose add over update.
	 */
	private void newMeterEntity() {
		_me = new MeterEntity();
		getMeterEntity();
	}

	/**
	 * 跳到下一个表
	 */
	private void goToNext() {
		// Moves the form to the next meter after a save. With _me still set it refills the form
		// from _me and highlights the matching row; otherwise it advances the stored row index,
		// and at the last row it hands over to isForgetMeters.
		if (da == null)
			return;
		// 填写另一条数据
		List<MeterList> list = da.list;
		// Forget mode reloads the unread list after each save; storing -1 makes the increment
		// below land on row 0 of the new list.
		if (isClickForget) {

			int userID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			list = new MeterDb().findNoReadingMeter(userID, 0, -1);

			DatabaseManager.getInstance().closeDatabase();

			if (list == null || list.size() == 0) {
				isClickForget = false;
			}
			da.clear();
			da = new AutoMeterAdapter(cxt, 0, list);
			lv_autometer.setAdapter(da);
			// 保存表头索引
			Config c = new Config();
			c.setLVIndex(-1);
			CommonHelper.updateConfig(cxt, c);
		}

		if (_me != null) {
			String meterNo = _me.getMeterNo();
			auto_metercode.setText(meterNo);
			emeter_date.setText(getNowDate());
			emeter_nowreadnum.setText(""
					+ Float.parseFloat(String.format("%.2f",
							Float.parseFloat(_me.getCurCount()))));
			// 再获取焦点
			auto_metercode.requestFocus();

			// 下面根据唯一标识计算出列表的索引
			if (list != null && list.size() > 0) {
				int i = 0;
				for (MeterList ml : list) {
					if (!TextUtils.isEmpty(ml.getNo())
							&& ml.getNo().equals(_me.getMeterNo())) {

						da.setSelectedIndex(i);
						da.notifyDataSetChanged();
					}
					i++;
				}
			}

		} else {
			if (da == null) {
				return;
			}
			da.notifyDataSetChanged();
			if (list == null || list.isEmpty()) {
				return;
			}
			// A stored index at the last row means the box is done, so unread meters in it are
			// offered before moving on.
			lvIndex = CommonHelper.getConfigSingleIntKey(cxt, "lvIndex");
			if (null == lvIndex)
				lvIndex = 0;

			// 判断当前抄表箱表头是否已经是最后一条数据，是则加载该箱头下未抄的表，否则就自动加载下一条该箱头下的表
			if (lvIndex == list.size() - 1) {

				isForgetMeters(boxid);
				return;
			} else {
				lvIndex++;
			}
			// 跳过已完成的表
			lvIndex = fetchNoDoneIndex(lvIndex, list);
			// The index is stored before the form is filled so that a restart of the screen
			// resumes on the same row.
			saveLvIndex(lvIndex);
			da.setSelectedIndex(lvIndex);
			da.notifyDataSetChanged();
			lv_autometer.setSelection(lvIndex);
			gotoFill(lvIndex, list);
			selectAllNum();
		}
	}

	/**
	 * Returns currentIndex if that row is not done; otherwise the first later row that is not
	 * done. If every later row is done, the original index comes back: for rows 2, 3 and 4 all
	 * done, a call with 2 returns 2.
	 */
	private int fetchNoDoneIndex(int currentIndex, List<MeterList> list) {
		if (!list.get(currentIndex).isIsDone()) {
			return currentIndex;
		}
		for (int i = currentIndex + 1; i < list.size(); i++) {
			if (list.get(i).isIsDone()) {
				continue;
			} else {
				currentIndex = i;
				break;
			}
		}
		return currentIndex;
	}

	private void isForgetMeters(int boxid) {

		// Counts this box's unfinished meters; any count opens the continue dialog, and none moves
		// straight to the next box.
		mNoDoneListByBoxID = CommonHelper.getNoFinishMeters(cxt, 0, boxid);
		if (mNoDoneListByBoxID != null) {
			int count = mNoDoneListByBoxID.size();
			if (count > 0) {
				AlertDialog ad = alertDialog(cxt, "该仪表箱还有" + count + "个表未抄,是否继续抄表?");
				ad.setButton(Dialog.BUTTON_POSITIVE, "确定", noFinishlistener);
				ad.setButton(Dialog.BUTTON_NEGATIVE, "取消", noFinishlistener);
				ad.show();
				return;
			}
		}
		gotoNextBox();

	}

	/**
	 * Drops the finished box from the queue and loads the next one, storing its ID and row 0 so a
	 * relaunch continues there.
	 */
	private void gotoNextBox() {
		Config c = new Config();

		if (boxIds != null && boxIds.size() > 0) {
			// Integer.valueOf makes remove match by value rather than by position: with [7, 3, 9]
			// and boxid 3 the queue becomes [7, 9].
			boxIds.remove(Integer.valueOf(boxid));
		}

		// An empty queue resets the row index and stops; the next Save then sees the empty queue
		// and offers to restart.
		if (boxIds == null || boxIds.size() == 0) {
			c.setLVIndex(0);

			CommonHelper.updateConfig(cxt, c);
			return;
		}
		// The next box is the queue's head, which may come before the finished box in spinner
		// order.
		boxid = boxIds.get(0);
		selectedMeterBox(false);

		// 存入下次加载的箱ID,并重置表头索引
		c.setBoxID(boxid);
		c.setLVIndex(0);
		CommonHelper.updateConfig(cxt, c);
		gotoFill(0, getFilterMeters());
		selectAllNum();
	}

	/**
	 * Finds the row with the same meter name in the current adapter list and selects, persists and
	 * fills it; if no name matches, row 0 is used.
	 */
	private void doNoFinishMeters(MeterList item) {
		String meterName = item.getName();
		List<MeterList> list = da.list;
		if (list == null || list.isEmpty())
			return;
		int index = 0;// 搜索表在表头中的索引
		for (int i = 0; i < list.size(); i++) {
			MeterList me = list.get(i);
			if (me.getName().equals(meterName)) {
				index = i;
				break;
			}
		}
		lvIndex = index;
		Config c = new Config();
		c.setLVIndex(lvIndex);
		CommonHelper.updateConfig(cxt, c);
		da.setSelectedIndex(lvIndex);
		da.notifyDataSetChanged();
		lv_autometer.setSelection(lvIndex);
		gotoFill(lvIndex, list);
		selectAllNum();
	}

	/**
	 * "Confirm" restarts reading from the first box; "Cancel" only closes the dialog, leaving the
	 * queue empty.
	 */
	private DialogInterface.OnClickListener finishMeterClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON_POSITIVE) {
				reStartMeter();

			} else {
				dialog.dismiss();
			}
		}
	};
	/**
	 * "Confirm" jumps to the first unfinished meter of the box; "Cancel" leaves the rest unread
	 * and moves on to the next box.
	 */
	private DialogInterface.OnClickListener noFinishlistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON_POSITIVE) {
				MeterList item = mNoDoneListByBoxID.get(0);
				if (item != null) {
					doNoFinishMeters(item);
				}
			} else {
				dialog.dismiss();
				gotoNextBox();
			}

		}
	};

	/**
	 * Finds boxid's position in meterBoxList: for boxes [5, 8, 11] and boxid 8 the index is 1. A
	 * negative boxid selects position 0. isAnim chooses the animated setSelection.
	 */
	private void selectedMeterBox(boolean isAnim) {
		if (meterBoxList != null && meterBoxList.size() > 0) {
			int index = 0;
			for (MeterBox mb : meterBoxList) {

				if (mb.getBoxID() != this.boxid) {
					index++;
					continue;
				} else {
					break;
				}
			}
			index = boxid >= 0 ? index : 0;

			if (!isAnim) {

				boxsp.setSelection(index);
			} else {
				boxsp.setSelection(index, true);
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void gotoFill(final int lvIndex, final List<MeterList> list) {
		if (list == null || list.size() == 0) {

			setLayoutPosition();
			return;
		}
		if (lvIndex >= list.size())
			return;
		final MeterList item = list.get(lvIndex);
		selectedItem = item;

		emeter_date.setText(getNowDate());
		String meterCode = item.getNo();

		if (!TextUtils.isEmpty(meterCode)) {
			auto_metercode.setText(meterCode);
		} else {
			String meterName = item.getName();
			if (!TextUtils.isEmpty(meterName))
				auto_metercode.setText(meterName);
		}
		// Rounds through "%.2f" and back through Float, so 123.456 shows as "123.46" and 100.0 as
		// "100.0".
		String num = String.valueOf(Float.parseFloat(String.format("%.2f",
				item.getNum())));

		try {
			emeter_nowreadnum.requestFocus();
			emeter_nowreadnum.setText(num);
			tv_lastNum.setText("上次读数:" + num);

			if (!TextUtils.isEmpty(item.getDate())) {
				tv_lastDate.setText("上次读数日期:"
						+ CommonHelper.getstandardDate(item.getDate()));
			}
			LastCount = item.getLastCount();
			LastLastCount = item.getLastLastCount();
			AbnormalRatio = item.getAbnormalRatio();
			tv_lastHang.setText("上次行度:"
					+ String.format("%." + 2 + "f", LastCount));

			tv_Multiple.setText("倍率:"
					+ String.format("%." + 4 + "f", item.getMP()));
			tv_Multiple.setVisibility(View.VISIBLE);
			// A multiplier of 0 hides the multiplier label.
			if (Double.valueOf(item.getMP()) == 0) {
				tv_Multiple.setVisibility(View.GONE);
			}
			// The value is published in SelfInfo.Value and announced with the "startscroll"
			// broadcast for any listener of that action.
			SelfInfo.Value = num;
			Intent i = new Intent();
			i.setAction("startscroll");
			sendBroadcast(i);

			if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
				Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {

		}
	}

	/**
	 * 做验证,抄表号和抄表日期不能为空，本次读数必填
	 */
	private boolean validate() {

		// Checks in order: meter code, read date, reading, then the MAXBACK limit; the first
		// failure alerts and moves focus to that field.
		if (TextUtils.isEmpty(auto_metercode.getText().toString())) {
			alert("请扫描仪表号");
			auto_metercode.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(date)) {
			alert("请填写读数日期");
			emeter_date.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(number)) {
			alert("请填写本次读数");
			emeter_nowreadnum.requestFocus();
			return false;
		}
		if (Float.parseFloat(number) > MAXBACK) {
			alert("读数超过最大回程");
			emeter_nowreadnum.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG_ID) {
			final Calendar c = Calendar.getInstance();
			return new DatePickerDialog(this, dateClickCallback,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
		} else if (id == Number_DIALOG_ID) {
			return null;
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener dateClickCallback = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month from the picker is zero-based, hence +1; parts are not zero-padded, so
			// month index 2 and day 5 give "-3-5" after the year, with getNowTime() appended
			// directly.
			String readDate = String.valueOf(year) + "-" + (month + 1) + "-" + day
					+ getNowTime();
			emeter_date.setText(readDate);
		}
	};

	private void getValues() {
		// In edit mode the meter's identity comes from the record being edited, not from a list
		// row; if both are null, the previous meterNo and meterName are kept.
		if (_me != null) {
			meterNo = _me.getMeterNo();
			meterName = _me.getMeterName();
		} else if (selectedItem != null) {
			meterNo = selectedItem.getNo();
			meterName = selectedItem.getName();
		}
		date = emeter_date.getText().toString();
		number = emeter_nowreadnum.getText().toString();
		if (!TextUtils.isEmpty(emeter_des.getText().toString()))
			meterDes = emeter_des.getText().toString();
		else
			meterDes = "";

	}

	/**
	 * The title shows whether a record is new or edited and whether the screen is offline or
	 * online.
	 */
	private void setWinTitle() {
		if (isUnderLine) {
			if (_me == null)
				setTitle("新增" + getText(R.string.funcitem_newmeterdata) + "(离线)");
			else
				setTitle("修改" + getText(R.string.funcitem_newmeterdata) + "(离线)");
		} else {
			if (_me == null)
				setTitle("新增" + getText(R.string.funcitem_newmeterdata) + "(在线)");
			else
				setTitle("修改" + getText(R.string.funcitem_newmeterdata) + "(在线)");
		}
	}

	private boolean isMeter;

	/**
	 * Creates and starts the Bluetooth scanner link only once; later calls leave the existing
	 * SmartshellBt as it is.
	 */
	private void connectBuleTooth(String address) {
		Log.i(TAG, (smartshellbtobj == null) + "");
		// 连接蓝牙
		if (smartshellbtobj == null) {
			smartshellbtobj = new SmartshellBt(this);
			smartshellbtobj.SetSmartlink(true);
			smartshellbtobj.DoJob(address);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back closes any open keypad and drops the description field's keyboard; only a
		// Back with no keypad open leaves the screen, signalling the instance below when in forget
		// mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wheelKeyBoardView.getVisibility() == View.VISIBLE
					|| numberBoardView.getVisibility() == View.VISIBLE) {
				wheelKeyBoardView.setVisibility(View.GONE);
				numberBoardView.setVisibility(View.GONE);
				ll_bt.setVisibility(View.VISIBLE);
				  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.showSoftInput(editTextInTextBox, InputMethodManager.SHOW_FORCED);
				  imm.hideSoftInputFromWindow(editTextInTextBox.getWindowToken(),0);
				  emeter_des.getEditText().clearFocus();
			} else {
				if (isForget) {
					isForget = false;
					Intent i = new Intent();
					i.setAction("backofdrain");
					sendBroadcast(i);
				}
				MeterActivity.this.finish();
			}
		}
		return false;
	}

	/**
	 * Shows cursor column 2 as the row text and keeps column 3 as an integer tag; convertToString
	 * returns null.
	 */
	private class MyCursorAdapter extends CursorAdapter {

		public MyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cr) {
			setView(view, cr);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence cs) {

			return super.runQueryOnBackgroundThread(cs);
		}

		@Override
		public CharSequence convertToString(Cursor cr) {
			return null;
		}

		@Override
		public View newView(Context context, Cursor cr, ViewGroup vg) {

			TextView tv = (TextView) LayoutInflater.from(MeterActivity.this.cxt).inflate(
					R.layout.auto_complete_item, null);
			setView(tv, cr);
			return tv;
		}

		private void setView(View view, Cursor cr) {
			TextView tv = (TextView) view;
			tv.setText(cr.getString(2));
			tv.setTag(cr.getInt(3));
		}
	}

	/**
	 * The picked view's tag holds a box ID: that box's meters are loaded, box and row 0 are
	 * persisted, and the code field is filled and made unfocusable until tapped again.
	 */
	private AdapterView.OnItemClickListener autoItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv = (TextView) view;
			int boxId = Integer.parseInt(tv.getTag().toString());

			List<MeterList> list = new MeterListDb().GetMeterByBoxId(boxId);
			DatabaseManager.getInstance().closeDatabase();
			da.clear();
			da = new AutoMeterAdapter(cxt, 0, list);
			lv_autometer.setAdapter(da);
			Config c = new Config();
			c.setBoxID(boxId);
			c.setLVIndex(0);
			CommonHelper.updateConfig(cxt, c);

			String txt = tv.getText().toString();
			if (!TextUtils.isEmpty(txt)) {
				auto_metercode.setText(txt);
				auto_metercode.setSelection(txt.length());
				auto_metercode.setFocusableInTouchMode(false);
				auto_metercode.setFocusable(false);
			}
		}
	};

	private AdapterView.OnItemSelectedListener boxspSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the BoxID set by MySpinnerAdapter.getView; a view without a tag is
			// ignored.
			TextView tv = (TextView) view;
			if (tv != null) {
				Object obj = tv.getTag();
				if (obj != null) {
					boxid = Integer.parseInt(obj.toString());
					Log.i("boxid", String.valueOf(boxid));
					switchMeterBox();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 点击表列表项,加载该表的抄表信息
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("SetTextI18n")
		public void onItemClick(AdapterView<?> adptV, View view, int position,
				long id) {
			// Stores the clicked position first so that goToNext continues from it, then fills the
			// form from the MeterList kept in the row's tag.
			numberBoardView.setStr("");
			emeter_des.setText("");
			saveLvIndex(position);
			da.setSelectedIndex(position);
			Object obj = view.getTag();
			if (obj != null) {
				selectedItem = (MeterList) obj;
				String no = selectedItem.getNo();
				if (!TextUtils.isEmpty(no)) {
					auto_metercode.setText(no);
				}
				String name = selectedItem.getName();
				// When a row has both, the name replaces the number in the code field.
				if (!TextUtils.isEmpty(name)) {
					auto_metercode.setText(name);
				}

				// Previous reading, usage history and multiplier come from the stored row, not
				// from the list item.
				MeterList meterEntity = new MeterListDb()
						.getMeterListByNameAndNo(selectedItem.getName(),
								selectedItem.getNo());
				DatabaseManager.getInstance().closeDatabase();
				// 标记是实表还是虚表
				isPub = meterEntity.isPub();
				String num = String.valueOf(meterEntity.getNum());
				tv_lastNum.setText("上次读数:"
						+ Float.parseFloat(String.format("%.2f",
								Float.parseFloat(num))));

				if (!TextUtils.isEmpty(meterEntity.getDate())) {
					tv_lastDate.setText("上次读数日期:"
							+ CommonHelper.getstandardDate(meterEntity
									.getDate()));
				}
				LastCount = meterEntity.getLastCount();
				LastLastCount = meterEntity.getLastLastCount();
				AbnormalRatio = meterEntity.getAbnormalRatio();
				tv_lastHang.setText("上次行度:"
						+ String.format("%." + 2 + "f", LastCount));

				tv_Multiple.setText("倍率:"
						+ String.format("%." + 4 + "f", meterEntity.getMP()));
				tv_Multiple.setVisibility(View.VISIBLE);

				if (Double.valueOf(meterEntity.getMP()) == 0) {
					tv_Multiple.setVisibility(View.GONE);
				}

				emeter_nowreadnum.setText("" + 
						Float.parseFloat(String.format("%.2f",
								Float.parseFloat(num))));
				SelfInfo.Value = String.format("%.2f",
						Float.parseFloat(num));
				Intent i = new Intent();
				i.setAction("startscroll");
				sendBroadcast(i);

				if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
					Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
				}
				
			}
			da.notifyDataSetChanged();
			selectAllNum();
		}
	};

	/**
	 * Each edit of the reading recomputes the usage colour; an unparsable partial value such as
	 * "." is ignored by the catch.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			if (!TextUtils.isEmpty(s) && selectedItem != null) {
				try {
					float temp = Float.parseFloat(s.toString());
					if (temp > MAXBACK) {
						alert("读数超过最大回程");
						return;
					}
					calcuActual(temp, selectedItem);
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	/**
	 * 保存表头索引
	 */
	private void saveLvIndex(int index) {
		// Only the row index is set on the Config; CommonHelper.updateConfig persists it.
		Config c = new Config();
		c.setLVIndex(index);
		CommonHelper.updateConfig(cxt, c);
	}

	@Override
	protected void onDestroy() {
		// The wheel keypad's receiver is unregistered here too; the Bluetooth job is ended so the
		// scanner link is released.
		unregisterReceiver(myReceiver);
		unregisterReceiver(wheelKeyBoardView.getMyBroadCast());
		if (MeterCursor != null) {
			MeterCursor.close();
		}
		if (smartshellbtobj != null) {
			smartshellbtobj.ExitJob();
		}

		super.onDestroy();
	}

	/**
	 * Outside forget mode the scanned code is matched against meter numbers in initList. A hit
	 * selects and fills that row; a miss searches all boxes through findMetersFromAllBoxs; an
	 * empty initList only hides the loading bar. Forget mode searches the unfinished list instead.
	 */
	private void scanFindMeter(String scanCode) {
		boolean flag = false;
		if (!isForget) {
			if (initList != null && initList.size() > 0) {
				int i = 0;
				for (MeterList ml : initList) {
					if (scanCode.equals(ml.getNo())) {
						selectedItem = ml;
						flag = true;
						break;
					}
					i++;
				}

				if (flag) {
					da.setSelectedIndex(i);
					da.notifyDataSetChanged();
					lv_autometer.setSelection(i);
					// 保存表头索引
					Config c = new Config();
					c.setLVIndex(i);
					CommonHelper.updateConfig(cxt, c);
					// The code field shows the meter's name even though the scan matched its
					// number.
					auto_metercode.setText(selectedItem.getName());
					emeter_date.setText(getNowDate());

					MeterList meterEntity = new MeterListDb()
							.getMeterListByNameAndNo(selectedItem.getName(),
									selectedItem.getNo());
					DatabaseManager.getInstance().closeDatabase();
					// 标记是实表还是虚表
					isPub = meterEntity.isPub();
					String num = String.valueOf(meterEntity.getNum());
					emeter_nowreadnum.setText(num);
					tv_lastNum
							.setText("上次读数:"
									+ Float.parseFloat(String.format("%.2f", Float.parseFloat(""+ selectedItem.getNum()))));

					if (!TextUtils.isEmpty(selectedItem.getDate())) {
						tv_lastDate.setText("上次读数日期:"
								+ CommonHelper.getstandardDate(selectedItem
										.getDate()));
					}
					LastCount = meterEntity.getLastCount();
					LastLastCount = meterEntity.getLastLastCount();
					AbnormalRatio = meterEntity.getAbnormalRatio();
					tv_lastHang.setText("上次行度:"
							+ String.format("%." + 2 + "f", LastCount));

					tv_Multiple.setText("倍率:"
							+ String.format("%." + 4 + "f", meterEntity.getMP()));
					tv_Multiple.setVisibility(View.VISIBLE);

					if (Double.valueOf(meterEntity.getMP()) == 0) {
						tv_Multiple.setVisibility(View.GONE);
					}
					SelfInfo.Value = String.format("%." + 2 + "f",
							selectedItem.getNum());
					Intent intent = new Intent();
					intent.setAction("startscroll");
					sendBroadcast(intent);

					if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
						Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
					}
					hideLoadingBar();
				} else {
					findMetersFromAllBoxs(scanCode, flag);
				}
			} else {
				hideLoadingBar();
			}
		} else {
			findMetersFromForget(scanCode);
		}
	}

	private void findMetersFromForget(String scanCode) {
		List<MeterList> list = CommonHelper.getNoFinishMeters(cxt, 0, -1);

		// The scan code is first resolved to a meter through the database, then matched by name
		// among the unfinished meters. With no unfinished meters nothing is shown beyond hiding
		// the loading bar.
		MeterList meterList = new MeterListDb().getMeterListByScanCode(scanCode);
		DatabaseManager.getInstance().closeDatabase();
		if (meterList != null) {
			if (list != null && list.size() > 0) {
				int i = 0;
				boolean flag = false;
				for (MeterList ml : list) {
					String scode = ml.getName();
					if (meterList.getName().equals(scode)) {
						selectedItem = ml;
						flag = true;
						break;
					}
					i++;
				}

				if (flag) {
					da.setSelectedIndex(i);
					da.notifyDataSetChanged();
					lv_autometer.setSelection(i);
					// 保存表头索引
					Config c = new Config();
					c.setLVIndex(i);
					CommonHelper.updateConfig(cxt, c);
					auto_metercode.setText(selectedItem.getName());
					emeter_date.setText(getNowDate());

					MeterList meterEntity = new MeterListDb()
							.getMeterListByNameAndNo(selectedItem.getName(),
									selectedItem.getNo());
					DatabaseManager.getInstance().closeDatabase();
					// 标记是实表还是虚表
					isPub = meterEntity.isPub();
					String num = String.valueOf(meterEntity.getNum());
					emeter_nowreadnum.setText(num);
					tv_lastNum
							.setText("上次读数:"
									+ Float.parseFloat(String.format("%.2f", Float.parseFloat(""+ selectedItem.getNum()))));

					if (!TextUtils.isEmpty(selectedItem.getDate())) {
						tv_lastDate.setText("上次读数日期:"
								+ CommonHelper.getstandardDate(selectedItem
										.getDate()));
					}
					LastCount = meterEntity.getLastCount();
					LastLastCount = meterEntity.getLastLastCount();
					AbnormalRatio = meterEntity.getAbnormalRatio();
					tv_lastHang.setText("上次行度:"
							+ String.format("%." + 2 + "f", LastCount));

					tv_Multiple.setText("倍率:"
							+ String.format("%." + 4 + "f", meterEntity.getMP()));
					tv_Multiple.setVisibility(View.VISIBLE);

					if (Double.valueOf(meterEntity.getMP()) == 0) {
						tv_Multiple.setVisibility(View.GONE);
					}
					SelfInfo.Value = String.format("%." + 2 + "f",
							selectedItem.getNum());
					Intent intent = new Intent();
					intent.setAction("startscroll");
					sendBroadcast(intent);

					if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
						Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
					}
					
				} else {
					alert("没有找到对应仪表");
				}
			}
		} else {
			alert("没有找到对应仪表");
		}
		hideLoadingBar();
	}

	/**
	 * Matches the scan against each box's scan code; a hit selects that box, reloads its meters
	 * and fills the first one. The loading bar is hidden on every path.
	 */
	private boolean findBoxs(String scanCode) {
		boolean flag = false;
		int i = 0;
		for (MeterBox mb : meterBoxList) {
			if (scanCode.equals(mb.getScanCode())) {
				flag = true;
				break;
			}
			i++;
		}

		if (flag) {
			boxsp.setSelection(i);
			boxid = meterBoxList.get(i).getBoxID();
			switchMeterBox();
		}
		// initList was just replaced by switchMeterBox, so an empty box shows the not-found alert.
		if (flag && initList.isEmpty()) {
			alert("没有找到对应仪表");
		} else if (flag) {
			selectedItem = initList.get(0);
			da.setSelectedIndex(0);
			da.notifyDataSetChanged();
			lv_autometer.setSelection(0);
			// 保存表头索引
			Config c = new Config();
			c.setLVIndex(0);
			CommonHelper.updateConfig(cxt, c);
			auto_metercode.setText(selectedItem.getName());
			emeter_date.setText(getNowDate());

			MeterList meterEntity = new MeterListDb()
					.getMeterListByNameAndNo(selectedItem.getName(),
							selectedItem.getNo());
			DatabaseManager.getInstance().closeDatabase();
			// 标记是实表还是虚表
			isPub = meterEntity.isPub();
			String num = String.valueOf(meterEntity.getNum());
			emeter_nowreadnum.setText(num);
			tv_lastNum
					.setText("上次读数:"
							+ Float.parseFloat(String.format("%.2f", Float.parseFloat(""+ selectedItem.getNum()))));
			if (!TextUtils.isEmpty(selectedItem.getDate())) {
				tv_lastDate.setText("上次读数日期:"
						+ CommonHelper.getstandardDate(selectedItem.getDate()));
			}
			LastCount = meterEntity.getLastCount();
			LastLastCount = meterEntity.getLastLastCount();
			AbnormalRatio = meterEntity.getAbnormalRatio();
			tv_lastHang.setText("上次行度:"
					+ String.format("%." + 2 + "f", LastCount));

			tv_Multiple.setText("倍率:"
					+ String.format("%." + 4 + "f", meterEntity.getMP()));
			tv_Multiple.setVisibility(View.VISIBLE);

			if (Double.valueOf(meterEntity.getMP()) == 0) {
				tv_Multiple.setVisibility(View.GONE);
			}
			SelfInfo.Value = String.format("%." + 2 + "f", selectedItem.getNum());
			Intent intent = new Intent();
			intent.setAction("startscroll");
			sendBroadcast(intent);
			if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
				Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
			}
			
		} else {
			alert("没有找到对应的仪表箱");
		}
		hideLoadingBar();
		return flag;
	}

	private void findMetersFromAllBoxs(String scanCode, boolean flag) {

		// Resolves the scan to a meter and its box through the database, switches to that box,
		// then matches the meter by name in the reloaded initList.
		MeterList meterList = new MeterListDb().getMeterListByScanCode(scanCode);
		DatabaseManager.getInstance().closeDatabase();
		if (meterList != null) {
			boxid = meterList.getBoxID();
			if (meterBoxList != null && meterBoxList.size() > 0) {

				int index = 0;
				for (MeterBox mb : meterBoxList) {

					if (mb.getBoxID() != this.boxid) {
						index++;
						continue;
					} else {
						break;
					}
				}
				index = boxid >= 0 ? index : 0;

				boxsp.setSelection(index);
				switchMeterBox();
			}

			if (initList != null && initList.size() > 0) {
				int i = 0;
				for (MeterList ml : initList) {
					String scode = ml.getName();
					if (meterList.getName().equals(scode)) {
						selectedItem = ml;
						flag = true;
						break;
					}
					i++;
				}
				if (flag) {
					da.setSelectedIndex(i);
					lv_autometer.setSelection(i);
					// 保存表头索引
					Config c = new Config();
					c.setLVIndex(i);
					CommonHelper.updateConfig(cxt, c);
					auto_metercode.setText(selectedItem.getName());
					emeter_date.setText(getNowDate());

					MeterList meterEntity = new MeterListDb()
							.getMeterListByNameAndNo(selectedItem.getName(),
									selectedItem.getNo());
					DatabaseManager.getInstance().closeDatabase();
					// 标记是实表还是虚表
					isPub = meterEntity.isPub();
					String num = String.valueOf(meterEntity.getNum());
					emeter_nowreadnum.setText(num);
					tv_lastNum
							.setText("上次读数:"
									+ Float.parseFloat(String.format("%.2f", Float.parseFloat(""+ selectedItem.getNum()))));

					if (!TextUtils.isEmpty(selectedItem.getDate())) {
						tv_lastDate.setText("上次读数日期:"
								+ CommonHelper.getstandardDate(selectedItem
										.getDate()));
					}
					LastCount = meterEntity.getLastCount();
					LastLastCount = meterEntity.getLastLastCount();
					AbnormalRatio = meterEntity.getAbnormalRatio();
					tv_lastHang.setText("上次行度:"
							+ String.format("%." + 2 + "f", LastCount));

					tv_Multiple.setText("倍率:"
							+ String.format("%." + 4 + "f", meterEntity.getMP()));
					tv_Multiple.setVisibility(View.VISIBLE);

					if (Double.valueOf(meterEntity.getMP()) == 0) {
						tv_Multiple.setVisibility(View.GONE);
					}
					SelfInfo.Value = String.format("%." + 2 + "f",
							selectedItem.getNum());
					Intent intent = new Intent();
					intent.setAction("startscroll");
					sendBroadcast(intent);
					if(CommonHelper.getLength(emeter_nowreadnum.getText().toString())>6&&wheelKeyBoardView.getVisibility()==View.VISIBLE){
						Toast.makeText(cxt, "此数字超过轮盘键盘能显示的数字，请切换到数字键盘", Toast.LENGTH_LONG).show();
					}
				} else {
					alert("没有找到对应仪表");
				}
			}
		} else {
			alert("没有找到对应仪表");
		}
		hideLoadingBar();
	}

	/**
	 * Rewinding after each play lets the same prepared player beep again.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Prepared once per instance, on the first onResume; an IOException leaves mediaPlayer null,
	 * so playback is then skipped.
	 */
	private void initBeepSound() {
		if (mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.10f;

	/**
	 * Plays the beep only if it was prepared, and vibrates for 200 ms only when vibrate is set.
	 */
	private void playBeepSoundAndVibrate() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	protected void onResume() {
		initBeepSound();
		super.onResume();
	}

	/**
	 * Routes broadcasts: scanner data, scanner acks, network changes and the forget screen's
	 * return signal.
	 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
				int status = intent.getIntExtra("kind", 0);
				String data = "";
				if (status == 1) {
					data = intent.getStringExtra("smartshell_data");

					// Removes the "barcode:" prefix, so "barcode:ABC123" becomes "ABC123", closes
					// the connecting dialog and routes the code by the flags set when the scan
					// button was pressed.
					String barcode = data.replace("barcode:", "");
					Log.i(TAG, barcode);
					if (dialog != null) {
						dialog.dismiss();
					}
					if (isMbox == false && isMeter == true) {
						auto_metercode.setText(barcode);
						scanFindMeter(barcode);
						Log.i(TAG, "scanFindMeter" + barcode);
					}
					if (isMbox == true && isMeter == false) {

						Log.i(TAG, "findBoxs" + barcode);
						findBoxs(barcode);
					}
				} else if (status == 2) {
					data = intent.getStringExtra("smartshell_data");

				} else if (status == 3) {
					data = intent.getStringExtra("smartshell_data");
				} else {
					data = intent.getStringExtra("smartshell_data");
				}
			}
			// Ack 1000 marks the scanner as connected. 1001 shows the link-error text unless
			// isRegister is set. Any other ack shows a general error.
			if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
				int ack = intent.getIntExtra("ack", 0);
				if (ack == 1000) {
					isConectBuleTooth = true;
					if (dialog_textview != null) {
						dialog_textview.setText(getString(R.string.shoot_ma));
					}
				} else if (ack == 1001) {
					if (isRegister) {
						return;
					}
					if (dialog != null) {
						dialog.show();
					}
					if (dialog_textview != null) {
						dialog_textview.setText(getString(R.string.link_err));
					}
				} else {
					if (dialog != null) {
						dialog.show();
					}
					if (dialog_textview != null) {
						dialog_textview.setText(getString(R.string.err));
					}
				}
			}
			// When the user logged in without a network ("IsNonetLogin"), regaining a network
			// starts an automatic login.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isnonelogin = cxt.getSharedPreferences("Config", MODE_PRIVATE)
						.getBoolean("IsNonetLogin", false);
				if (isnonelogin && CommonHelper.getActiveNetwork(context) != null) {
					CommonHelper.AutoLogin(context, 0, false);
				}
				if (CommonHelper.getActiveNetwork(context) != null) {
					isconnect = true;
				} else {
					isconnect = false;
				}
			}
			// Sent by a forget-mode instance when it closes; restores the reading and usage kept
			// before it opened and clears the stash.
			if (action.equals("backofdrain")) {
				emeter_nowreadnum.setText(SelfInfo.fnowread);
				tv_Hang.setText("本次行度:" + SelfInfo.fnowhang);
				SelfInfo.fnowread = "";
				SelfInfo.fnowhang = "";
			}
		}
	};

	/**
	 * Builds the animated connecting dialog once and keeps it; later clicks reuse it through
	 * dialog.show().
	 */
	private void showCustomDialog() {
		dialog = new Dialog(this, R.style.load_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_blueconnection);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
		dialog_textview = (TextView) dialog.findViewById(R.id.tv);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.show();

	}

	/**
	 * The spinner row shows the box name and carries its BoxID as the tag that boxspSelected
	 * reads; getItem returns the name, or "" when the list is empty.
	 */
	private class MySpinnerAdapter extends ArrayAdapter {
		Context cxt;
		List<MeterBox> list;
		int rid = 0;

		public MySpinnerAdapter(Context context, int resourse,
				List<MeterBox> boxes) {
			super(context, resourse, boxes);
			cxt = context;
			list = boxes;
			rid = resourse;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {

				LayoutInflater li = LayoutInflater.from(cxt);
				v = li.inflate(rid, null);
			}

			if (list != null && list.size() > 0 && position < list.size()) {
				MeterBox fc = list.get(position);
				if (fc != null) {
					TextView tv = (TextView) v;
					tv.setText(fc.getBoxName());
					tv.setTag(fc.getBoxID());
				}
			}

			return v;
		}

		@Override
		public String getItem(int position) {
			String str = "";
			if (list != null && list.size() > 0) {
				MeterBox fc = list.get(position);
				if (fc != null) {
					str = fc.getBoxName();
				}
			}
			return str;
		}

	}

	/**
	 * The meter list's adapter also tracks which row is highlighted; each row's view carries its
	 * MeterList as the tag that itemClickListener reads.
	 */
	private class AutoMeterAdapter extends ArrayAdapter<MeterList> {
		List<MeterList> list;
		private Context cxt;
		private int _selectedIndex;

		public AutoMeterAdapter(Context context, int resource, List<MeterList> list) {
			super(context, resource, list);
			this.cxt = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = LayoutInflater.from(cxt);
				v = li.inflate(R.layout.meter_auto_list_item, null);
			}
			int dd = 5;
			int cc = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dd, cxt.getResources()
							.getDisplayMetrics());

			// Selected rows are light blue and others white; done rows are painted gray
			// afterwards, so gray wins even on the selected row.
			if (list != null && !list.isEmpty()) {
				MeterList me = list.get(position);
				if (me != null) {
					TextView tv = (TextView) v.findViewById(R.id.tv_autometerCode);
					tv.setPadding(2 * cc, cc, 0, cc);
					tv.setTextSize(14);
					tv.setTextColor(getResources().getColor(R.color.edgray));
					tv.setText(me.getName());

					// 用于传递对象
					v.setTag(me);
				}
				// 根据索引设置选中项背景,保证刷新后能重设选中项的背景
				if (_selectedIndex == position) {
					v.setBackgroundColor(Color.parseColor("#C6EBF7"));
				} else {
					v.setBackgroundColor(Color.WHITE);
				}
				if (me.isIsDone()) {
					v.setBackgroundColor(Color.GRAY);
				}
			}
			return v;
		}

		public void setSelectedIndex(int index) {
			_selectedIndex = index;
		}

		public int getSelectedIndex() {
			return _selectedIndex;
		}

		/**
		 * Each refresh also scrolls the list to selectedItemIndex.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			lv_autometer.setSelection(selectedItemIndex);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler addhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				add();
			}
			if (msg.what == 1) {
				reduce();
			}

			selectAllNum();
		}
	};

	/**
	 * onDown arms the repeat, and onLongPress starts a thread that sends an add or reduce step
	 * every 100 ms until isAdd is cleared; held for one second after the long press, that is about
	 * ten steps.
	 */
	private class MyGesture implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			isAdd = true;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			isAdd = false;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (isAdd) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Log.e("app", e.toString());
						}
						if (add == 0) {
							addhandler.sendEmptyMessage(0);
						}
						if (add == 1) {
							addhandler.sendEmptyMessage(1);
						}
					}

				}
			}).start();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}

	}

	/**
	 * Fetches the last reading, last usage, the usage before it and the abnormal ratio for one
	 * meter through GetLastMeterData; the reply updates the values calcuActual uses and hides the
	 * multiplier.
	 */
	private class GetLastMeterDataAsync extends
			AsyncTask<Void, Void, SoapObject> {

		private String msg;
		private String Meterno;
		private String number;
		private String readDate;

		public GetLastMeterDataAsync(String meterNo, String number, String readDate) {
			this.Meterno = meterNo;
			this.number = number;
			this.readDate = readDate;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			// The request carries the configured DbNumber and UserID with the meter number,
			// reading and read date.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			map.put("MeterNo", Meterno);
			map.put("Number", number);
			map.put("ReadDate", readDate);
			if (!TextUtils.isEmpty(Meterno)) {
				Log.i("meterno", Meterno);
			}
			if (!TextUtils.isEmpty(number)) {
				Log.i("number", number);
			}
			if (!TextUtils.isEmpty(readDate)) {
				Log.i("readdate", readDate);
			}
			SoapObject soap = null;
			try {
				soap = ServiceHelper.Invoke("GetLastMeterData", map, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (soap == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return soap;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			// The response's first property holds XML; only a successful ResponseResult is parsed
			// into a LastMeter.
			if (result != null) {
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					try {
						Log.i("lastmeterdata", xml);
						ResponseResult rr = XmlHelper.deResponseResultSerialize(xml);
						if (rr.isSuccess()) {
							Log.i("lastmeterdata", rr.toString());
							LastMeter meter = XmlHelper.deLastMeterSerialize(rr.toString());
							LastReadCount = meter.getLastReadCount();
							LastCount = meter.getLastCount();
							LastLastCount = meter.getLastLastCount();
							AbnormalRatio = meter.getAbnormalRatio();
							tv_lastHang.setText("上次行度:"
									+ String.format("%.2f", LastCount));
							tv_Multiple.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Submits _me to the server: onPreExecute shows the loading bar, doInBackground serialises _me
	 * with MeterToXml and calls AddMeterData, and onPostExecute applies the reply.
	 */
	private class AsyncMeterService extends
			AsyncTask<Void, Void, SoapObject> {

		String msg = null;

		protected void onPreExecute() {
			loading(cxt, "正在提交数据...");
		}

		protected SoapObject doInBackground(Void... params) {
			// _me must be set before execute; saveInfo fills it just before starting this task.
			String value = CommonHelper.MeterToXml(_me);
			SoapObject soap = null;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			map.put("Value", value);

			try {
				soap = ServiceHelper.Invoke("AddMeterData", map, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (soap == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
				return null;
			}
			return soap;
		}

		@Override
		protected void onCancelled() {
			alert(getText(R.string.server_error) + msg);
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			// With no reply, _me is cleared except in edit mode, where it is kept.
			if (result == null && !isUpdate) {
				_me = null;
			}
			if (result != null) {

				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					Log.i(TAG, "xml = " + xml);
					// Escapes raw ampersands so the reply parses as XML: "A&B" becomes "A&amp;B",
					// and an existing "&amp;" becomes "&amp;amp;".
					xml = xml.replaceAll("&", "&amp;");
					Result r = null;
					try {
						r = XmlHelper.deSerialize(xml);
					} catch (Exception e) {
						alert(e.getMessage());
						return;
					}

					if (r != null) {

						// Flag 1 means accepted. Every meter returned in BackMsg/MTS is upserted
						// by name, the local copy of this reading is deleted, and the form
						// advances.
						if (r.getFlag() == 1) {
							BackMsg bm = r.getBackMsg();
							if (bm != null) {
								MTS mts = bm.getMTS();
								if (mts != null) {
									List<MeterList> list = mts.getMt();
									if (list != null && list.size() > 0) {
										// 已存在则更新,否则新增
										MeterListDb db = new MeterListDb();
										for (MeterList m : list) {
											// existsByName decides whether a returned meter
											// updates its stored row or is inserted with all its
											// box data.
											boolean flag = db
													.existsByName(m.getName());
											if (flag) {
												isAdd = false;
												db.updateSingle(m.getNum(),
														m.getMP(), m.getPP(),
														m.getMV(), m.getWR(),
														m.getName(), m.getDate(), m.isPub());
											} else {

												db.add(m.getNo(),
														m.isPub(), m.getMP(), m

																.getPP(), m
																.getMV(), m
																.getWR(), m
																.getNum(), m
																.getName(), m
																.getDate(), m
																.getHouseID(), m
																.getType(),
														m.getBoxID(),

														m.getBoxNumber(),

														m.getBoxName(), m
																.getBoxScanCode(),

														m.getBoxIndex(),

														m.getUserID(), m
																.getShortNum());
												isAdd = true;

											}
										}
										DatabaseManager.getInstance()
												.closeDatabase();
										// 离线 ,提交成功后,删除该离线数据
										if (_me != null) {

											MeterDb meterdb = new MeterDb();
											meterdb.deleteById(_me.getkId());
											_me = null;
											DatabaseManager.getInstance()
													.closeDatabase();
										}
										goToNext();
										alert("提交成功");
									}
								}
							}
						} else {
							// 提交失败了,存到本地去
							MeterDb meterdb = new MeterDb();
							int userID = CommonHelper.getConfigSingleIntKey(
									cxt, "UserID");
							if (_me != null) {
								// A kId of 0 is treated as not yet stored locally, so the entity
								// is added; any other ID updates that row with the submitted
								// values.
								if (_me.getkId() == 0) {
									meterdb.add(_me, userID);
								} else {
									meterdb.updateById(_me.getkId(), meterNo,
											date, number, _me.getSaveTime(),
											_me.getMeterName(), meterDes);
								}
							}
							DatabaseManager.getInstance().closeDatabase();
							_me = null;
							goToNext();
							alert("提交失败,已经将该次抄表信息保存到本地抄表数据中。\n失败原因："
									+ r.getMessage(), true);
						}

					} else {
						alert("系统异常");
					}
				}
			}
		}
	}
	
}
