/*
 * Shows the inspection route of one equipment bill as a list of points, lets the user open a
 * point's inspection screen, and records a location fix for a point. The bill arrives in the
 * launching Intent. onStart then reads the bill's items from InspectionDb into pivmList, marks the
 * first unchecked item as current, and binds InspectionLineShowAdapter to that same list. A row's
 * location button sends message 1 to handler, which requests a Baidu fix. MyLocationListener then
 * saves that fix to the database and reloads the list, either on a point's first fix or when the
 * fix lies within 50 of the stored point.
 */
package jeez.pms.mobilesys.inspection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.InspectionTypeEnum;
import jeez.pms.bean.Point;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.bean.PointViewModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

public class InspectionLineShowActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int RESULTCODE = 1;

	private static final String tag = InspectionLineShowActivity.class
			.getSimpleName();

	/**
	 * Opened on the "Config" preferences in onCreate; isUnderLine is read from its "Inspect" flag.
	 */
	public static SharedPreferences sp;
	private boolean isUnderLine;
	private TextView titlestring;
	/**
	 * Shared with the adapter by reference: every reload clears and refills this same list in
	 * place, so notifyDataSetChanged is enough to show the new rows.
	 */
	private List<PointItemViewModel> pivmList = new ArrayList<>();

	/** 类型值 */
	private InspectionTypeEnum mPointType;
	private List<ContentValue> mItemResult;
	private InspectionContent inspectionContent;
	private InspectionDb db;
	private InspectionDb inspecDB;

	private List<Point> poiList;// 检测点列表

	/** 巡检路线Adapter */
	private InspectionLineShowAdapter lineAdapter;

	private ImageButton bt_back;
	private Context cxt;
	private ListView mListView;
	/**
	 * Taken from the "count" extra; zero makes back simply finish, and any other value returns to
	 * EquipmentBillActivity first.
	 */
	private int count;
	private EquipmentBill mEquipmentBill;// 用于跳转到巡检点页面的单据Bean

	private boolean mIsStop;


	/** requestCode */
	private final int REQUESTCODE = 0;
	/**
	 * ID of the first item whose IsChecked is 0; it keeps its previous value (0 at start) when
	 * every item is checked.
	 */
	private int currentItemID = 0;

	private PointViewModel mPointViewModel;
	private String remark;

	private LocationManager locationmanager;

	// 定位
	public BDLocation mLocation;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_inspection_line_show);
		CommonHelper.initSystemBar(InspectionLineShowActivity.this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		isUnderLine = sp.getBoolean("Inspect", false);
		// Resets the shared coordinates to 0, which the listener rejects, so its fallback cannot
		// pick up a fix stored before this screen opened.
		CommonHelper.Commlatitude = 0;
		CommonHelper.Commlongitude = 0;

		loading(cxt, "正在初始化信息");
		// Message 2 hides the loading bar 2000 ms later, whatever has loaded by then.
		handler.sendEmptyMessageDelayed(2, 2000);

		SDKInitializer.initialize(cxt.getApplicationContext());
		mLocationClient = CommonHelper.baiduLocation(cxt, 0);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		initview();

		// Runs in onCreate, before onStart calls getBillID on mEquipmentBill, so the launching
		// Intent must carry the "EquipmentBill" extra.
		getIntentParam();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears any pending location request, so a fix arriving after the screen returns is not
		// applied to an old row position.
		position = -1;
		initPointListInfo();
	}

	private void initPointListInfo() {

		/** 获取当前巡检对象 */
		addDeviceInspectionMultiPoint();
		// currentItemID reaches the adapter only when the adapter is created below; the else
		// branch only redraws rows.
		getCurrentItemID(mEquipmentBill.getBillID());
		Log.e(tag, "currentItemID = " + currentItemID);
		if (pivmList != null) {

			if (lineAdapter == null) {
				lineAdapter = new InspectionLineShowAdapter(cxt, pivmList,
						currentItemID, handler);
				mListView.setAdapter(lineAdapter);
			} else {
				lineAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces pivmList's contents with the bill's items from InspectionDb, then closes the
	 * database through DatabaseManager.
	 */
	private void addDeviceInspectionMultiPoint() {
		InspectionDb db = new InspectionDb();
		List<PointItemViewModel> mlist = db.getInspectionItem(mEquipmentBill
				.getBillID());
		pivmList.clear();
		pivmList.addAll(mlist);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 获取当前正在巡检对象的itemID
	 * 
	 * @param billID
	 */
	private void getCurrentItemID(int billID) {
		InspectionDb db = new InspectionDb();
		List<PointItemViewModel> list = db.getInspectionItem(billID);
		Log.i(tag, "list = " + list.toString());
		// Items are taken in the order getInspectionItem returns them; for the first with
		// IsChecked 0 that also has PointTY 0, its show number is written back through
		// updateShowNoByBillID before the loop stops.
		for (PointItemViewModel model : list) {
			if (model.getIsChecked() == 0) {
				currentItemID = model.getID();
				Log.i(tag, "currentItemID1 = " + currentItemID);
				if (model.getPointTY() == 0) {
					db.updateShowNoByBillID(billID, model.getPointShowNo(),
							model.getEQID(), model.getPointTY());
				}
				break;
			}
		}
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 接收传递过来的参数
	 */
	private void getIntentParam() {
		Intent intent = getIntent();
		if (intent != null) {
			count = intent.getIntExtra("count", 0);
			mEquipmentBill = (EquipmentBill) intent
					.getSerializableExtra("EquipmentBill");
			mIsStop = intent.getBooleanExtra("isStop", false);


		}
	}

	private void initview() {
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Example: for item IDs 7, 8 and 9 and a tap on the middle row, listItemID is 8,
				// FirstItemID 7 and LastItemID 9; lastCount holds the first item's ID.
				PointItemViewModel m = pivmList.get(position);

				int lastCount = pivmList.get(0).getID();
				int lastItemCount = pivmList.get(pivmList.size() - 1).getID();

				int mID = m.getID();
				int billID = m.getBillID();
				int pointShowNo = m.getPointShowNo();
				int isChecked = m.getIsChecked();

				Intent intent = new Intent(cxt, InspectionPointItemActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("currentItemID", currentItemID);
				extras.putInt("listItemID", mID);
				extras.putInt("billID", billID);
				extras.putInt("pointShowNo", pointShowNo);
				extras.putInt("isChecked", isChecked);
				extras.putInt("LastItemID", lastItemCount);
				extras.putInt("FirstItemID", lastCount);
				extras.putSerializable("EquipmentBill", mEquipmentBill);
				extras.putBoolean("isStop", false);
				intent.putExtras(extras);
				// Request code 0; the result of the point screen is handled in onActivityResult.
				startActivityForResult(intent, REQUESTCODE);
			}
		});
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("巡检线路");

	}

	private void equipGo() {
		Intent intent = new Intent(cxt, InspectionPointItemActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("EquipmentBill", mEquipmentBill);
		extras.putBoolean("isStop", false);
		intent.putExtras(extras);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:// 返回
			// When count is non-zero, the bill list is reopened with fromInspectionLine set before
			// this screen closes.
			if (count == 0) {
				finish();
			} else {
				Intent intent = new Intent(cxt, EquipmentBillActivity.class);
				intent.putExtra("fromInspectionLine", true);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 重写返回键
	@Override
	public void onBackPressed() {
		// The same count rule as the back button follows the default back handling.
		super.onBackPressed();
		if (count == 0) {
			finish();
		} else {
			Intent intent = new Intent(cxt, EquipmentBillActivity.class);
			intent.putExtra("fromInspectionLine", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void hideLoadingBar() {
		if (loadingBar != null) {
			loadingBar.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted from onCreate, 2000 ms after start.
			case 2:
				hideLoadingBar();
				break;
			// Posted by the adapter's location button with the row position in obj; a request
			// starts only when CommonHelper.openGPS returns false.
			case 1:
				// 定位
				if (msg.obj != null) {
					if (!CommonHelper.openGPS(cxt)) {
						loading(cxt, "正在定位...");
						// position and isLocation mark which row the next fix belongs to; the
						// listener stores nothing while either is unset.
						position = (Integer) msg.obj;
						isLocation = true;
						mLocationClient.requestLocation();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 请求定位的列表项位置
	private int position = -1;
	private boolean isLocation = false;

	// 定位的回调方法
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("zhangjie", "正在监听中。。。。");
			mLocation = location;

			if (mLocation == null) {
				alert("定位失败,请检查定位设置");
				return;
			}
			Log.i("zhangjie9346", "lng = " + location.getLongitude() + ",lat = "
					+ location.getLatitude());

			// 定位的变量
			if (mLocation.getLatitude() != Double.MIN_VALUE) {
				CommonHelper.Commlatitude = mLocation.getLatitude();
			}
			if (mLocation.getLongitude() != Double.MIN_VALUE) {
				CommonHelper.Commlongitude = mLocation.getLongitude();
			}

			if (position == -1 || !isLocation) {
				return;
			}
			// Cleared first, so a later fix cannot store a second location for the same tap.
			isLocation = false;
			hideLoadingBar();
			PointItemViewModel mModel = pivmList.get(position);

			double lat = 0;
			double lng = 0;

			if (mModel == null) {
				return;
			}

			/** 检测点位置定位信息 */
			if (location.getLatitude() != Double.MIN_VALUE) {
				lat = CommonUtils.getRemainSixDecimal(mLocation.getLatitude());// 纬度
				lng = CommonUtils.getRemainSixDecimal(mLocation.getLongitude());// 经度
			} else {
				lat = CommonUtils
						.getRemainSixDecimal(CommonHelper.Commlatitude);// 纬度
				lng = CommonUtils
						.getRemainSixDecimal(CommonHelper.Commlongitude);// 经度
			}
			// A zero in either coordinate counts as failure, so lat 22.5 with lng 0 still alerts.
			if (lng == 0 || lat == 0) {
				alert("定位失败,请检查定位设置");
				return;
			}

			// 第一次定位
			if (mModel.getPointLongitude() == 0
					&& mModel.getPointLatitude() == 0) {
				// Stores the fix, then reloads the whole bill from the database into the shared
				// pivmList and redraws.
				InspectionDb db = new InspectionDb();
				db.insertLocation(mModel.getBillID(), mModel.getPointID(), lng,
						lat);
				List<PointItemViewModel> list = db.getInspectionItem(mModel
						.getBillID());
				pivmList.clear();
				pivmList.addAll(list);
				DatabaseManager.getInstance().closeDatabase();
				lineAdapter.notifyDataSetChanged();
			} else {
				// 判断当前范围比较
				double distance = CommonHelper.getDistance(
						mModel.getPointLongitude(), mModel.getPointLatitude(),
						lng, lat);
				Log.i("zhangjie", "mModel.getPointLongitude() = "
						+ mModel.getPointLongitude());
				Log.i("zhangjie", "mModel.getPointLatitude() = "
						+ mModel.getPointLatitude());
				Log.i("zhangjie", "longitude = " + lng);
				Log.i("zhangjie", "latitude = " + lat);
				if (distance <= 50) {
					InspectionDb db = new InspectionDb();
					db.insertLocation(mModel.getBillID(), mModel.getPointID(),
							lng, lat);
					List<PointItemViewModel> list = db.getInspectionItem(mModel
							.getBillID());
					pivmList.clear();
					pivmList.addAll(list);
					DatabaseManager.getInstance().closeDatabase();
					lineAdapter.notifyDataSetChanged();
				} else {
					alert("您所在位置不在巡检范围内");
					return;
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent content) {
		Log.i("onActivityResult", "jinlaile");
		// RESULT_OK reloads the list and 1001 closes this screen too; onStart also reloads
		// whenever the screen becomes visible again.
		if (resultCode == RESULT_OK) {
			initPointListInfo();
		}
		if (resultCode == 1001) {
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener, so the location client stops calling back into this destroyed
		// activity.
		if (null != mLocationClient) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mMyLocationListener = null;
			mLocationClient = null;
		}
	}
}
