/*
 * Drives a warehouse stock-check screen. On create it downloads the check schemes and fills a
 * scheme spinner; choosing a scheme fills a warehouse spinner from the matching scheme rows, and
 * choosing a warehouse downloads the item rows into the shared list and the list view. Tapping a
 * row, scanning a barcode (from a Bluetooth device broadcast or from the capture activity's
 * result), or advancing after a save selects one row and copies its fields into the edit boxes.
 * The add and reduce buttons step the actual count, and repeat while held through a
 * gesture-detected long press. All three async tasks report through one Handler keyed by what
 * codes 0, 1, 2 and 10, so their results are applied on the main thread.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.DownloadWhCheckAsync;
import jeez.pms.asynctask.DownloadWhCheckSchemaAsync;
import jeez.pms.asynctask.UpdateWhCheckAsync;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.WHCheck;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.WHCheckDb;
import jeez.pms.view.DropdownList;
import jeez.pms.mobilesys.LegacyProject.MyScrollView;
import jeez.pms.view.TextBox;
import jeez.pms.wheelview.NumberBoardView;
import jeez.pms.wheelview.WheelKeyBoardView;

public class WhCheckActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult for the capture activity and checked again in
	 * onActivityResult.
	 */
	private static final int REQUEST = 1;// 设置二维码返回码标识
	/**
	 * Scheme ID from the launching intent, or 0 when absent. When positive, the scheme spinner is
	 * locked and bindData preselects the matching entry.
	 */
	private int mShemaID;
	
	/**
	 * Replaced with a new empty list in every onCreate and refilled in place by ParseWHCheck.
	 * WhCheckAdapter receives this same instance, so clearing and refilling it is what changes the
	 * rows the list view shows; setPosition searches it too.
	 */
	private static List<WHCheck> list;

	private LinearLayout ll_bt;
	private Spinner mSchemaSpinner;
	private Spinner mHouseSpinner;
	private EditText mType;
	private EditText mAddress;
	private EditText mBatchNo;
	private EditText mZhangcunCount;
	private EditText mAcutalCount;
	private Button mList;
	private Button mSubmit;
	private TextView mLoading;
	private WhCheckAdapter _WhCheckAdapter;
	private Context mContext;
	private ImageView mAdd;
	private ImageView mReduce;
	private GestureDetector mGesture;
	private NumberBoardView numberBoardView;
	private WheelKeyBoardView wheelKeyBoardView;
	private MyScrollView scrollView;
	/**
	 * Direction of the held button: 0 adds and 1 reduces. touchListener sets it from the touched
	 * view's id, and the long-press thread reads it on each tick.
	 */
	private int add = 0;
	/**
	 * Written on the main thread and read by the long-press thread, hence volatile. onDown sets it
	 * true; a single tap up, ACTION_UP or ACTION_CANCEL clears it, which ends the repeat loop.
	 */
	private volatile boolean isAdd = true;
	private ListView mListView;
	private WHCheck mWhCheck;
	/**
	 * Holds whichever adapter bindSpinner built last, so it can belong to either spinner. bindData
	 * reads it immediately after binding the schemes, while it still holds the scheme adapter.
	 */
	private SpinnerAdapter mSpinnerAdapter;
	/**
	 * Full scheme response; each row pairs a scheme ID with a warehouse. It is filtered by scheme
	 * ID whenever a scheme is chosen.
	 */
	private JsonArray mWHCheckSchemeArray;
	private int schemaIndex;
	private int houseIndex;
	/**
	 * Position of the selected row in list. next and updateNowData rely on it being a valid index.
	 */
	private int mIndex;

	private SharedPreferences sp;
	private Dialog dialog;
	private TextView dialog_textview;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private SmartshellBt smartshellbtobj;
	private Button mBarCode;
	private TextView tv_change;
	private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";
	private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";
	private Button btconfirm;
	private Button btcancel;
	private Button btdelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whcheck);

		CommonHelper.initSystemBar(this);// 状态栏背景变化

		mContext = this;

		AppManager.getAppManager().addActivity(this);
		CrashHandler
				.getInstance()
				.init(this);

		// A fresh list is needed before any download handler can call ParseWHCheck or setPosition.
		list = new ArrayList<WHCheck>();

		initView();

		// Registered here and unregistered in onDestroy; it delivers scan data and connection acks
		// from the Bluetooth scanner.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
		filter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
		this.registerReceiver(myReceiver, filter);

		// The download result reaches handleMessage through the main looper only after onCreate
		// returns. By then initData has already set mShemaID, so bindData can preselect the
		// requested scheme.
		downloadWhCheckSchema();

		initData();
	}

	/**
	 * 初始化传进来的数据
	 */
	private void initData(){
		// A missing extra gives 0, which means no scheme is preset.
		this.mShemaID = this.getIntent().getIntExtra("SchemaID", 0);
		if(this.mShemaID > 0)
		{
			mSchemaSpinner.setEnabled(false);
		}
	}
	/**
	 * Shows the loading bar and downloads the scheme rows. Success posts what 0 with the JSON, and
	 * failure posts what 10 with the message.
	 */
	private void downloadWhCheckSchema() {
		loading(mContext);
		DownloadWhCheckSchemaAsync task = new DownloadWhCheckSchemaAsync(
				mContext);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				// Posting through the handler moves the result onto the main thread, which owns
				// the handler created in this activity.
				Message msg = handler.obtainMessage();
				msg.obj = message;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * Reads the ContentValue tags that SpinnerAdapter.getView stored on each spinner's selected
	 * view. It parses them into IDs and downloads that scheme's rows for that warehouse; the
	 * result arrives as what 2.
	 */
	private void downloadData() {
		View sp1view = this.mSchemaSpinner.getSelectedView();
		View sp2view = this.mHouseSpinner.getSelectedView();

		// A spinner has no selected view until it has laid out an item, so no request is sent
		// before that.
		if (sp1view == null || sp2view == null) {
			return;
		}

		Object schemeTag = sp1view.getTag();
		Object warehouseTag = sp2view.getTag();

		if (schemeTag == null && warehouseTag == null) {
			return;
		}

		ContentValue schemeValue = (ContentValue) schemeTag;
		ContentValue warehouseValue = (ContentValue) warehouseTag;

		// Tags are numeric strings, for example "5" parses to 5.
		int schemeId = Integer.parseInt(schemeValue.getTag().toString());
		int warehouseId = Integer.parseInt(warehouseValue.getTag().toString());
		// Visible until the handler hides it again on any reply.
		mLoading.setVisibility(View.VISIBLE);
		DownloadWhCheckAsync task = new DownloadWhCheckAsync(this, schemeId,
				warehouseId, 1, Integer.MAX_VALUE);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				Message msg = handler.obtainMessage();
				msg.obj = message;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				Message msg = handler.obtainMessage();
				msg.obj = message;
				msg.what = 10;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * Rebuilds list with one WHCheck per JSON object. JsonElement.toString keeps the quotes around
	 * a JSON string, so each value is stripped of quote characters before use, for example
	 * "\"12\"" becomes 12. A missing key or a non-numeric number field throws; the caller in the
	 * handler catches that.
	 */
	public void ParseWHCheck(JsonArray voucher) {
		list.clear();
		for (int j = 0; j < voucher.size(); j++) {
			JsonObject obj = (JsonObject) voucher.get(j);
			WHCheck whcheck = new WHCheck();
			whcheck.setID(Integer.parseInt(obj.get("ID").toString()
					.replace("\"", "")));
			whcheck.setCheckSchemeName(obj.get("CheckSchemeName").toString()
					.replace("\"", ""));
			whcheck.setWarehouseID(Integer.parseInt(obj.get("WarehouseID")
					.toString().replace("\"", "")));
			whcheck.setMaterialNumber(obj.get("MaterialNumber").toString()
					.replace("\"", ""));
			whcheck.setModel(obj.get("Model").toString().replace("\"", ""));
			whcheck.setPArea(obj.get("PArea").toString().replace("\"", ""));
			whcheck.setBatchNO(obj.get("BatchNO").toString().replace("\"", ""));
			whcheck.setAccountQty(Float.parseFloat(obj.get("AccountQty")
					.toString().replace("\"", "")));
			whcheck.setActualQty(Float.parseFloat(obj.get("ActualQty")
					.toString().replace("\"", "")));
			whcheck.setWareName(obj.get("WareName").toString()
					.replace("\"", ""));
			whcheck.setBarCode(obj.get("BarCode").toString().replace("\"", ""));
			list.add(whcheck);
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Uses the deprecated constructor without a Context, which is why the warning is
		// suppressed.
		mGesture = new GestureDetector(new MyGesture());

		mSchemaSpinner = $(DropdownList.class, R.id.sp_schema).getSp();
		mHouseSpinner = $(DropdownList.class, R.id.sp_house).getSp();

		mSchemaSpinner.setOnItemSelectedListener(mySchemeOnItemSelectedListener);
		mHouseSpinner.setOnItemSelectedListener(myOnItemSelectedListener);

		mListView = $(ListView.class, R.id.lv_whcheck);
		mBarCode = $(Button.class, R.id.bt_codebar);
		mListView.setOnItemClickListener(myOnItemClickListener);

		mType = $(TextBox.class, R.id.et_tpe).getEditText();
		mAddress = $(TextBox.class, R.id.et_address).getEditText();
		mBatchNo = $(TextBox.class, R.id.et_BatchNo).getEditText();
		mLoading = $(TextView.class, R.id.tv_loading);

		mZhangcunCount = $(TextBox.class, R.id.et_zhangcun_count).getEditText();
		mAcutalCount = $(EditText.class, R.id.et_actual_count);

		mAdd = $(ImageView.class, R.id.btn_add);
		mReduce = $(ImageView.class, R.id.btn_reduce);

		// Touch events go through touchListener to the gesture detector for long presses. Single
		// taps still reach the click listeners below because the detector's onDown returns false.
		mAdd.setOnTouchListener(this.touchListener);
		mReduce.setOnTouchListener(this.touchListener);
		mBarCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An address means a paired scanner is used; otherwise the camera capture activity
				// is started and its result comes back through onActivityResult.
				String deviceAddress = Utils.checkBlueToothFor();
				if (deviceAddress != null) {
					showCustomDialog();
					// Only one scanner object is created per activity, and ExitJob releases it in
					// onDestroy. Later presses just show a new dialog with the scan prompt.
					if (smartshellbtobj == null) {
						smartshellbtobj = new SmartshellBt(WhCheckActivity.this);
						smartshellbtobj.SetSmartlink(true);
						smartshellbtobj.DoJob(deviceAddress);
					} else {
						dialog_textview.setText(getString(R.string.shoot_ma));
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, CaptureActivity.class);
					startActivityForResult(intent, REQUEST);
				}
			}
		});
		mAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				add();
			}
		});
		mReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				reduce();
			}
		});
		
		// Sets the screen title from an escaped string literal.
		$(TextView.class, R.id.titlestring).setText("\u76d8\u70b9");
		ImageButton mBack = (ImageButton) findViewById(R.id.bt_back);// 返回键
		mSubmit = $(Button.class, R.id.btn_save);
		
		mList = $(Button.class, R.id.bt_tlist);
		mList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, WhCheckListActivity.class);
				startActivity(intent);
			}
		});

		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {		
				submitToServer();
			}
		});
		mBack.setImageResource(R.drawable.imageback);
		mBack.setBackgroundResource(R.drawable.btn_back_bg);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	
	/**
	 * Long press repeats add or reduce until the finger lifts. onDown arms isAdd, and a quick tap
	 * up disarms it so no loop keeps running.
	 */
	private class MyGesture implements OnGestureListener {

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
			// 长按时持续加减，直到抬起
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Ticks every 100 ms. For example, holding add for about one second raises the
					// count by roughly ten.
					while (isAdd) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {
							Log.e("jeez", ex.toString());
						}
						// The EditText may only be changed on the main thread, so each tick posts
						// to addhandler instead of calling add or reduce directly.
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
	 * Records which button is touched before the event reaches the detector, so a long press knows
	 * its direction. Lifting or cancelling the touch stops the repeat.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.btn_add)
				add = 0;
			if (v.getId() == R.id.btn_reduce)
				add = 1;
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL)
				isAdd = false;
			return mGesture.onTouchEvent(event);
		}
	};


	/**
	 * Makes the tapped row current: it highlights the row, scrolls to it, and takes the WHCheck
	 * from the row view's tag, which WhCheckAdapter.getView set.
	 */
	private OnItemClickListener myOnItemClickListener = new OnItemClickListener() {
		@SuppressWarnings("deprecation")
		public void onItemClick(AdapterView<?> parent, View currentView, int position,
				long id) {
			mIndex = position;
			_WhCheckAdapter.setSelectedIndex(mIndex);
			_WhCheckAdapter.notifyDataSetChanged();
			mListView.setSelection(mIndex);
			mWhCheck = (WHCheck)currentView.getTag();
			setSelectedItemValue(mWhCheck);
		}
	};

	/**
	 * Stores the position in SelfInfo, then keeps only the scheme rows whose WHCheckSchemeID
	 * equals the chosen tag and rebinds the warehouse spinner with them. When no row matches, the
	 * warehouse spinner keeps its previous adapter.
	 */
	private OnItemSelectedListener mySchemeOnItemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View currentView,
				int position, long id) {
			SelfInfo.schemaIndex = position;
			Log.i("whcheck:schemaIndex", SelfInfo.schemaIndex + "");
			ContentValue o = (ContentValue) currentView.getTag();
			if (mWHCheckSchemeArray != null && mWHCheckSchemeArray.size() > 0) {
				JsonArray array = new JsonArray();
				for (int j = 0; j < mWHCheckSchemeArray.size(); j++) {
					JsonObject object = (JsonObject) mWHCheckSchemeArray.get(j);
					int schemaID = Integer.parseInt(object.get("WHCheckSchemeID")
							.toString().replace("\"", ""));
					if (schemaID == Integer.parseInt(o.getTag())) {
						array.add(object);
					}
				}
				if (array.size() > 0) {
					bindSpinner(array, mHouseSpinner, "WarehouseID",
							"WarehouseName");
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Every warehouse selection triggers a fresh row download for the current scheme and warehouse
	 * pair.
	 */
	private OnItemSelectedListener myOnItemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View currentView,
				int position, long id) {
			SelfInfo.houseIndex = position;
			Log.i("whcheck:houseid", SelfInfo.houseIndex + "");
			downloadData();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};


	/**
	 * Receives ticks from the long-press thread: 0 calls add and 1 calls reduce, on the main
	 * thread.
	 */
	private Handler addhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				add();
			}
			if (msg.what == 1) {
				reduce();
			}
		}
	};

	/**
	 * Keeps only the integer part before adding one. For example "12.5000" becomes "13" and empty
	 * text becomes "1". Text that is not a number throws NumberFormatException.
	 */
	private void add() {
		String actual = mAcutalCount.getText().toString();
		int emp = 0;
		if (actual.indexOf('.') > -1) {
			emp = Integer.parseInt(actual.substring(0, actual.indexOf('.')));
		} else if (!TextUtils.isEmpty(actual)) {
			emp = Integer.parseInt(actual);
		}
		mAcutalCount.setText(String.valueOf(emp + 1));
	}

	/**
	 * Empty text and an integer part below 1 leave the field unchanged, so the count never goes
	 * negative. For example "0.5000" stays as it is, while "3.7500" becomes "2".
	 */
	private void reduce() {
		String actual = mAcutalCount.getText().toString();
		if (TextUtils.isEmpty(actual)) {
			return;
		}
		int emp = 0;
		if (actual.indexOf('.') > -1) {
			emp = Integer.parseInt(actual.substring(0, actual.indexOf('.')));
			if (emp < 1) {
				return;
			}
		} else {
			emp = Integer.parseInt(actual);
			if (emp < 1) {
				return;
			}
		}
		mAcutalCount.setText(String.valueOf(emp - 1));
	}

	/**
	 * Does nothing until a row is selected. It sends the row ID with the raw text of the actual
	 * count; success posts what 1, which moves on through next.
	 */
	protected void submitToServer() {
		if (this.mWhCheck == null) 
		{
			return;
		}
		loading(this.mContext);
		
		String actualQty = this.mAcutalCount.getText().toString();
		UpdateWhCheckAsync async = new UpdateWhCheckAsync(this.mContext,
				this.mWhCheck.getID(), actualQty);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object message) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 * Saves the current count locally, then advances one row unless the selection is already on
	 * the last row, in which case that row is reselected. For example, with 5 rows mIndex goes 3
	 * to 4 and then stays at 4.
	 */
	protected void next() {
		updateNowData();
		if(this.mIndex < this._WhCheckAdapter.list.size() - 1)
		{
			this.mIndex++;
		}
		this._WhCheckAdapter.setSelectedIndex(mIndex);
		this._WhCheckAdapter.notifyDataSetChanged();
		mListView.setSelection(mIndex);
		this.mWhCheck = this._WhCheckAdapter.list.get(mIndex);
		this.setSelectedItemValue(this.mWhCheck);
	}

	/**
	 * Writes the entered count into the in-memory row and into the local WHCheckDb, then calls
	 * closeDatabase on the shared manager. Empty text stores 0.
	 */
	private void updateNowData() {
		WHCheck whcheck = this._WhCheckAdapter.list.get(this.mIndex);
		String actualQty = this.mAcutalCount.getText().toString();
		float qty = 0;
		if (!TextUtils.isEmpty(actualQty)) {
			qty = Float.parseFloat(actualQty);
		}
		whcheck.setActualQty(qty);
		
		WHCheckDb db = new WHCheckDb();
		db.update(whcheck.getID(), qty);
		
		DatabaseManager.getInstance().closeDatabase();
	}
	/**
	 * Null is ignored. The actual count is formatted with four decimals in the default locale, for
	 * example 12.5 shows as "12.5000", which add and reduce later cut at the '.'.
	 */
	@SuppressLint("DefaultLocale") @SuppressWarnings("deprecation")
	private void setSelectedItemValue(WHCheck whcheck) {
		if (whcheck != null) {
			mType.setText(whcheck.getModel());
			mAddress.setText(whcheck.getPArea());
			mBatchNo.setText(whcheck.getBatchNO());
			mZhangcunCount.setText("" + whcheck.getAccountQty());
			mAcutalCount
					.setText("" + String.format("%.4f", Double.valueOf(whcheck.getActualQty())));
		}
	}

	/**
	 * Stops the scanner job only if one was started, and unregisters the receiver from onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(smartshellbtobj != null)
		{
			smartshellbtobj.ExitJob();
		}	
		this.unregisterReceiver(myReceiver);
	}

	/**
	 * Shows material numbers for the shared list and tints the row at _selectedIndex. The list
	 * reference is shared, not copied, so changes to list are shown after notifyDataSetChanged.
	 */
	public class WhCheckAdapter extends BaseAdapter {
		public List<WHCheck> list;
		private int _selectedIndex;

		public WhCheckAdapter(List<WHCheck> entities) {
			list = entities;
		}

		@SuppressWarnings({ "deprecation", "static-access" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled views. The inflated spinner_item root must be a TextView for the
			// cast below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.spinner_item, null);
			}
			
			TextView tv = (TextView) convertView;
			tv.setPadding(10, 5, 0, 5);

			if (list != null && list.size() > 0) {
				WHCheck entity = list.get(position);
				tv.setText(entity.getMaterialNumber());
				tv.setTextColor(getResources()
						.getColor(R.color.edgray));
				tv.setTextSize(14);
				// The row click listener reads this tag to recover the row's WHCheck.
				convertView.setTag(entity);
				
				// Both branches set a colour because a recycled view would otherwise keep the
				// highlight from an earlier row.
				if (_selectedIndex==position) {
					convertView.setBackgroundColor(Color.parseColor("#C6EBF7"));
				} else {
					convertView.setBackgroundColor(Color.WHITE);
				}
			}

			return convertView;
		}

		public void setSelectedIndex(int ind) {
			_selectedIndex = ind;
		}
		
		public int getSelectedIndex() {
			return _selectedIndex;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}

		public long getItemId(int arg0) {
			return 0;
		}
	}

	/**
	 * Each spinner view is tagged with its ContentValue, which downloadData and the scheme
	 * listener read back to get the ID. getView always inflates spinner_item, whatever resource id
	 * is passed to the constructor.
	 */
	public static class SpinnerAdapter extends ArrayAdapter {
		public List<ContentValue> list = null;
		Context cxt = null;
		int rid = 0;

		public SpinnerAdapter(Context context, int resource,
				List<ContentValue> entities) {
			super(context, resource, entities);

			cxt = context;
			list = entities;
			rid = resource;
		}

		/**
		 * 适配器可视控件
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(cxt).inflate(
						R.layout.spinner_item, null);
			}

			// 获取控件
			TextView tv = (TextView) convertView;
			if (list != null && list.size() > 0) {
				ContentValue entity = list.get(position);
				if (entity != null) {
					tv.setText(entity.getText());
					tv.setTag(entity.getTag());
					convertView.setTag(entity);
				}
			}

			return convertView;
		}

		/**
		 * Returns the display text, not the ContentValue; code that needs the entity reads list or
		 * the view tag instead.
		 */
		public String getItem(int position) {
			return list.get(position).getText();
		}
	}

	/**
	 * Linear scan by tag, used by bindSpinner to skip rows whose ID is already listed.
	 */
	private boolean isHas(List<ContentValue> list, String tag) {
		boolean c = false;
		for (ContentValue cv : list) {
			if (cv.getTag().equals(tag)) {
				c = true;
				break;
			}
		}
		return c;
	}


	/**
	 * A scanned code is taken from the bar_code extra when the capture activity returns with
	 * RESULT_CANCELED and extras are present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST) {
			if (resultCode == RESULT_CANCELED) {
				if (data != null) {
					Bundle bcb = data.getExtras();
					if (bcb != null) {
						String code = bcb.getString("bar_code");						
						setPosition(code);
					}
				}
			}
		}
	}

	/**
	 * Builds a new dialog on each call and starts the animation held as the image's background.
	 * That background must be an AnimationDrawable, or the cast fails.
	 */
	private void showCustomDialog() {
		dialog = new Dialog(this, R.style.load_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_blueconnection);
		dialog_textview = (TextView) dialog.findViewById(R.id.tv);
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		AnimationDrawable ad = (AnimationDrawable) img.getBackground();
		ad.start();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	

	/**
	 * For data broadcasts, only kind 1 acts: it closes the waiting dialog and locates the scanned
	 * row. For ack broadcasts, 1000 shows the scan prompt, 1001 shows the link error, and any
	 * other value shows the general error; both error cases also show a toast.
	 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
				int kind = intent.getIntExtra("kind", 0);// 1:扫码
				if (kind == 1) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The payload carries a "barcode:" prefix, so "barcode:123" becomes "123".
					String code = intent.getStringExtra("smartshell_data").replace("barcode:", "");
					setPosition(code);
				} else if (kind == 2) {
					String smartshell_data = intent
							.getStringExtra("smartshell_data");
				} else if (kind == 3) {
					String smartshell_data = intent
							.getStringExtra("smartshell_data");
				} else {
					String smartshell_data = intent
							.getStringExtra("smartshell_data");
				}
			}
			if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
				int ack = intent.getIntExtra("ack", 0);
				if (ack == 1000) {
					dialog_textview.setText(getString(R.string.shoot_ma));
				} else if (ack == 1001) {
					dialog_textview.setText(getString(R.string.link_err));
					Toast.makeText(mContext, getString(R.string.link_err), Toast.LENGTH_LONG).show();
				} else {
					dialog_textview.setText(getString(R.string.err));
					Toast.makeText(mContext, getString(R.string.err), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Selects the first row whose non-empty barcode equals code; rows without a barcode never
	 * match. Either outcome is reported with an alert, and on a miss the current selection is left
	 * unchanged.
	 */
	private void setPosition(String code) {
		int idx = 0;
		boolean exists = false;
		for (int i = 0; i < list.size(); i++) 
		{				
			String barcode = list.get(i).getBarCode();						
			if(!TextUtils.isEmpty(barcode)){				
				if (code.equals(barcode)) {
					idx = i;
					exists = true;
					break;
				}
			}
		}
		if(exists)
		{
			mIndex = idx;
			this._WhCheckAdapter.setSelectedIndex(mIndex);
			this._WhCheckAdapter.notifyDataSetChanged();
			mListView.setSelection(mIndex);
			mWhCheck = (WHCheck)_WhCheckAdapter.getItem(idx);
			setSelectedItemValue(mWhCheck);
			alert("\u626b\u63cf\u5b8c\u6210\uff0c\u5df2\u6210\u529f\u4e3a\u60a8\u5b9a\u4f4d\u5230\u8be5\u7269\u6599");
		}
		else
			alert("\u626b\u63cf\u5b8c\u6210\uff0c\u672c\u76d8\u70b9\u65b9\u6848\u6ca1\u6709\u627e\u5230\u8be5\u7269\u6599");
	}
	/**
	 * An empty download leaves the previous rows and fields in place. The adapter is created once
	 * and then only notified, because it already holds list. The first row is always selected.
	 */
	private void bindList() {
		if (list.size() == 0) {
			return;
		}
		int index = 0;
		if (this._WhCheckAdapter == null) {
			_WhCheckAdapter = new WhCheckAdapter(list);
			mListView.setAdapter(_WhCheckAdapter);			
		}
		_WhCheckAdapter.setSelectedIndex(index);
		_WhCheckAdapter.notifyDataSetChanged();
		mListView.setSelection(index);
		mWhCheck = list.get(index);
		setSelectedItemValue(mWhCheck);
	}

	private void clear() {
		mType.setText("");
		mAddress.setText("");
		mBatchNo.setText("");
		mZhangcunCount.setText("");
		mAcutalCount.setText("");
	}

	/**
	 * Binds the scheme spinner, then, if a scheme ID was passed in, selects the entry whose tag
	 * matches. For example SchemaID 7 with tags "3" and "7" selects position 1.
	 */
	protected void bindData(JsonElement element) {
		mWHCheckSchemeArray = element.getAsJsonArray();
		bindSpinner(mWHCheckSchemeArray, mSchemaSpinner, "WHCheckSchemeID",
				"WHCheckSchemeName");

		if(this.mShemaID > 0 && mSpinnerAdapter != null)
		{
			List<ContentValue> list = mSpinnerAdapter.list;
			for(int i=0;i<list.size();i++)
			{
				int id = Integer.parseInt(list.get(i).getTag());
				if(id == mShemaID)
				{
					mSchemaSpinner.setSelection(i);
					break;
				}
			}			
		}	
	}

	/**
	 * Builds one ContentValue per distinct ID, with the ID as tag and the label as text. It
	 * replaces the spinner's adapter and records it in mSpinnerAdapter.
	 */
	private void bindSpinner(JsonArray array, Spinner spinner, String idKey,
			String textKey) {
		List<ContentValue> list = new ArrayList<ContentValue>();
		for (int j = 0; j < array.size(); j++) {
			JsonObject object = (JsonObject) array.get(j);

			// Rows are deduplicated by the idKey value, and the first row's textKey text is kept. For
			// example three rows with WarehouseID 5 give one entry.
			String tag = object.get(idKey).toString().replace("\"", "");
			boolean isExist = isHas(list, tag);
			if (!isExist) {
				ContentValue cv = new ContentValue();
				cv.setTag(tag);
				cv.setText(object.get(textKey).toString().replace("\"", ""));
				list.add(cv);
			}
		}
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext, 0, list);
		mSpinnerAdapter = spinnerAdapter;
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
	}

	/**
	 * Every reply hides both loading indicators first. Code 0 binds schemes, 1 confirms a save and
	 * advances, 2 binds downloaded rows, and 10 shows a failure message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mLoading.setVisibility(View.GONE);
			hideLoadingBar();
			if (msg.what == 0) {
				if (msg.obj == null) {
					return;
				}
				JsonElement element = (JsonElement) msg.obj;
				if (element != null) {
					bindData(element);
				}
			} else if (msg.what == 1) {
				alert("\u63d0\u4ea4\u6210\u529f");
				next();
			} else if (msg.what == 2) {
				if (msg.obj != null) {
					try {
						JsonElement element = (JsonElement) msg.obj;
						JsonArray array = element.getAsJsonArray();
						ParseWHCheck(array);
						bindList();
					} catch (Exception ex) {

					}
				}
			} else if (msg.what == 10) {
				// Failure listeners pass the message text as msg.obj, so it is cast to String.
				String message = (String) msg.obj;
				if (message != null) {
					alert(message);
				}
				
				hideLoadingBar(); 
			}
		}
	};
}
