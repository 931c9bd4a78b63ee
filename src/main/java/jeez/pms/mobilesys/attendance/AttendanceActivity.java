/*
 * Shows a map-based mobile attendance screen. It loads the attendance machines through a server
 * task, keeps those within 1000 metres of the latest location fix in oneKmList and marks them on
 * the map. From 100 ms after the load, and then every ten seconds, it re-picks the nearest machine
 * and draws a circle of radius Config.Distance around it. A sign-in tap re-picks the nearest
 * machine, checks the last known location against it in invalate, and submits the punch through an
 * async task. Async results reach the UI as handler messages: 2 shows an error, 3 reports success
 * and 4 opens the GPS prompt.
 */
package jeez.pms.mobilesys.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.asynctask.AddMobileKaoQinAsync;
import jeez.pms.asynctask.GetTimeMachineAsync;
import jeez.pms.bean.TimeMachine;
import jeez.pms.bean.TimeMachines;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * 移动考勤界面
 */
public class AttendanceActivity extends BaseActivity implements SensorEventListener{
	/**
	 * This activity itself, used as the context for the async tasks, the dialogs and the inflated
	 * marker views.
	 */
	private Context cxt ;
	private SensorManager sensorManager = null;
	/**
	 * Holds the default orientation sensor, whose X value becomes the heading of the location
	 * marker.
	 */
	private Sensor gyroSensor = null;
	private Button btn_signin,bt_tlist;
	/**
	 * Circle around the machine picked last, kept so it can be removed when a different machine
	 * becomes the nearest.
	 */
	private Overlay circleOverlay;
	private LinearLayout ll_map,ll_sign;
	private TextView title,tv_lixian;
	private ImageButton bt_back;
	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private BitmapDescriptor currentPoint = null, endPoint = null, locationPoint = null;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Latest orientation X value from onSensorChanged, passed as the direction in later location
	 * data.
	 */
	private float mCurrentDirection;
	/**
	 * Latest fix rounded to six decimals by MyLocationListener; both stay 0 until the first fix,
	 * and getOneKmTimeMachines keeps no machine while either is 0.
	 */
	private double mLatitude, mLongitude;
	private Marker mMarkerLocation;// 定位图层
	/**
	 * True until the first location fix arrives; that fix centres the map instead of setting
	 * location data.
	 */
	private boolean firstIn = true;
	/**
	 * Every machine returned by the server; replaced when the load succeeds.
	 */
	private List<TimeMachine> list =new ArrayList<TimeMachine>();;
	/**
	 * Machines within 1000 metres of the fix, cleared and rebuilt by getOneKmTimeMachines; while
	 * it is empty, sign-in is refused.
	 */
	private List<TimeMachine> oneKmList = new ArrayList<TimeMachine>();
	/**
	 * Nearest machine in oneKmList as chosen by getLatestTimeMachine, read by invalate and
	 * submitData.
	 */
	private TimeMachine mTimeMachine;
	/**
	 * Last known location taken in invalate; its coordinates are the ones submitted.
	 */
	private BDLocation mLocation;
	/**
	 * ID of the machine whose circle is drawn; starts at 0, so the first pick redraws unless that
	 * machine's ID is 0.
	 */
	private int currentTimeMachineID = 0;
	private Timer timer ;
	/**
	 * Zoom level used when centring, chosen in onCreate from Config.Distance.
	 */
	int ZoomInt = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_attendance);
		cxt = this;
		CommonHelper.initSystemBar(this);
		// 注册传感器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
		// 地图初始化
		SDKInitializer.initialize(getApplicationContext());		
		// 图标
		currentPoint = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// A larger sign-in radius gives a lower zoom so the circle fits on screen. For example, a
		// Distance of 200 falls in the 151–301 range and gives 18, while 3000 reaches the else
		// branch and gives 14.
		if (Config.Distance <= 80) {
			ZoomInt = 20; 
		}else if (81 < Config.Distance && Config.Distance <= 151) {
			ZoomInt = 19; 
		} else if (151 < Config.Distance && Config.Distance <=301) {
			ZoomInt = 18; 
		}else if (301 < Config.Distance && Config.Distance <= 601) {
			ZoomInt = 17; 
		}else if (601 < Config.Distance && Config.Distance <= 1201) {
			ZoomInt = 16; 
		}else if (1201 < Config.Distance && Config.Distance <= 2501) {
			ZoomInt = 15; 
		}else {
			ZoomInt = 14; 
		}
		// initView must run first because it creates mBaiduMap, which setListener uses; initData
		// then starts the machine load.
		initView();
		setListener();
		initData();
		// The machine load and the first fix can arrive in either order. If machines arrive first,
		// the filter keeps nothing because the fix is still 0, and the first fix reruns it. If the
		// fix comes first, the filter runs again when the list arrives.
		mLocationClient = CommonHelper.baiduLocation(this, 0);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// After one second, message 4 runs CommonHelper.openGPS.
		handler.sendEmptyMessageDelayed(4, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		title = $(TextView.class, R.id.titlestring);
		title.setText("移动考勤");
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_tlist = $(Button.class, R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		tv_lixian = $(TextView.class, R.id.tv_cehui);
		tv_lixian.setVisibility(View.GONE);
		ll_sign = $(LinearLayout.class, R.id.ll_sign);
		btn_signin = $(Button.class, R.id.btn_signin);
		ll_map = $(LinearLayout.class, R.id.ll_map);
		// 隐藏比例尺和缩放控件
		BaiduMapOptions baoptions = new BaiduMapOptions();
		baoptions.scaleControlEnabled(false);
		baoptions.zoomControlsEnabled(false);
		mMapView = new MapView(cxt,baoptions);
		ll_map.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setBuildingsEnabled(false);
		// Starting zoom of 19; later centring uses ZoomInt instead.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null, 0, 0));
	}

	private void setListener() {
		//返回
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_tlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//签到考勤
		btn_signin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A sign-in needs at least one nearby machine. The nearest one is then
						// picked, and the punch is submitted only if invalate accepts the
						// distance.
						if (oneKmList != null && oneKmList.size() > 0) {
							getLatestTimeMachine();
							if (invalate()) {
								loading(cxt, "正在打卡");
								submitData();
							}
						} else {
							alert("1000米范围内无可用的考勤机");
						}
					}
		});
		//地图监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}
		});
	}

	/**
	 * Called only after invalate returns true, so mTimeMachine and mLocation are set. It sends the
	 * machine ID, card number, longitude and latitude.
	 */
	private void submitData() {
		int ID = mTimeMachine.getTimeMachineID();
		String cardnum = mTimeMachine.getCardNumber();
		double mlong = mLocation.getLongitude();
		double mlat = mLocation.getLatitude();
		final AddMobileKaoQinAsync task = new AddMobileKaoQinAsync(cxt, ID, cardnum, mlong, mlat);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object s, Object eventArgs) {
				handler.sendEmptyMessage(3);
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object s, Object eventArgs) {
				// Only failures that carry a result are forwarded as message 2.
				if (eventArgs != null) { 
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = eventArgs;
					handler.sendMessage(msg);
				}
			}
		});
		task.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				hideLoadingBar();
				if (msg.obj != null) {
					alert(msg.obj.toString(),true);
				}
				break;
			case 3:
				hideLoadingBar();
				alert("打卡成功");
				BaseActivity.initTTS(cxt, "打卡成功");
				break;
			case 4:// 发起GPS信号定位
				CommonHelper.openGPS(cxt);
				break;
			}
		}
	};

	/**
	 * Returns true only when a last known location and a picked machine both exist and their
	 * distance is at most Config.Distance. Otherwise it alerts the reason. For example, with
	 * Distance 100 and the machine 150 m away, it shows the range alert and returns false.
	 */
	private boolean invalate() {
		mLocation = mLocationClient.getLastKnownLocation();
		if (mLocation == null) {
			alert("无法获取到您的位置信息,请检查您的定位设置");
		} else {
			if (mTimeMachine != null) {
				double long1 = mTimeMachine.getLongitude();
				double lat1 = mTimeMachine.getLatitude();
				double long2 = mLocation.getLongitude();
				double lat2 = mLocation.getLatitude();
				// getDistance takes longitude before latitude for each point, in the same order as
				// the other calls here.
				double distance = CommonHelper.getDistance(long1, lat1, long2, lat2);
				if (distance <= Config.Distance) {
					return true;
				} else {
					alert("请在考勤机" + Config.Distance + "米范围内打卡");
				}
			} else {
				alert("无法获取到有效的考勤机信息");
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void initData() {
		loading(cxt, "正在初始化信息");
		GetTimeMachineAsync task = new GetTimeMachineAsync(cxt);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object s, Object eventArgs) {
				if (eventArgs != null) {
					try {
						// The success result is an XML string parsed into a TimeMachines object.
						TimeMachines tms = XmlHelper.deTimeMachinesSerialize(eventArgs.toString());
						if (tms != null) {
							list = tms.getList();
							if (list != null && list.size() > 0) {
								// On success the loading bar is hidden here; in the empty cases
								// message 2 hides it.
								hideLoadingBar();
								// 在地图上做标记
								getOneKmTimeMachines();
								// The periodic nearest-machine search starts only once machines
								// exist: first after 100 ms, then every 10 seconds.
								timer = new Timer();
								timer.schedule(timerTask, 100, 10 * 1000);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = "没有获取到有效的考勤机信息";
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = "没有获取到有效的考勤机信息";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object s, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = eventArgs;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}
	/**
	 * 获取1000米范围内的考勤机
	 * */
	private void getOneKmTimeMachines() {
		oneKmList.clear();
		if (list!=null&&list.size()>0) {
			for (TimeMachine tm :list) {
				double latitude = tm.getLatitude();
				double longitude = tm.getLongitude();
				double distance = CommonHelper.getDistance(longitude, latitude, mLongitude, mLatitude);
				// Because of the zero checks, a machine without coordinates, or any machine before
				// the first fix, is skipped even if the computed distance is small.
				if (latitude != 0d && longitude != 0d && mLongitude != 0d && mLatitude != 0d && distance <= 1000) {
					LatLng locationP  = new LatLng(latitude, longitude);
			        View view = View.inflate(cxt, R.layout.info_window_view, null);
			     	TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			     	tv_name.setText(tm.getTimeMachineName());
			    	locationPoint = BitmapDescriptorFactory.fromView(view);
					OverlayOptions oP = new MarkerOptions().position(locationP).icon(locationPoint).zIndex(20).draggable(true);
					mBaiduMap.addOverlay(oP);
					oneKmList.add(tm);
				}
			}
		}
	}
	/**
	 * 获取最近的可以用的考勤机
	 * */
	private void getLatestTimeMachine(){
		if (oneKmList.size()>0) {
			for (TimeMachine model : oneKmList) {
				double distance = CommonHelper.getDistance(model.getLongitude(),model.getLatitude(), mLongitude, mLatitude);
				model.setDistance(distance);
			}
			if (oneKmList.size()>1) {
				mTimeMachine = oneKmList.get(0);
				for (TimeMachine model : oneKmList) {
					if (mTimeMachine.getDistance() > model.getDistance()) {
						mTimeMachine = model;
					}
				}
			} else {
				mTimeMachine = oneKmList.get(0);
			}
			// This check stops the ten-second timer from redrawing when the nearest machine has
			// not changed.
			if (mTimeMachine.getTimeMachineID() != currentTimeMachineID) {
				if (circleOverlay!= null) {
					circleOverlay.remove();
				}
				LatLng point = new LatLng(mTimeMachine.getLatitude(),mTimeMachine.getLongitude());
				// The circle radius equals the sign-in range Config.Distance, so it shows where a
				// punch is accepted.
				CircleOptions circleOptions = new CircleOptions().fillColor(0x330000FF).center(point).radius(Config.Distance).stroke(new Stroke(1, 0x550000FF));
				if (circleOptions != null) {
					circleOverlay = mBaiduMap.addOverlay(circleOptions);
				}
				 View view = View.inflate(cxt, R.layout.info_window_view, null);
			     TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			     tv_name.setText(mTimeMachine.getTimeMachineName());
			     locationPoint = BitmapDescriptorFactory.fromView(view);
				 OverlayOptions oP = new MarkerOptions().position(point).icon(locationPoint).zIndex(20).draggable(true);
				 mBaiduMap.addOverlay(oP);
				 // Centres the map on the new nearest machine at ZoomInt.
				 MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(ZoomInt).build());
				 mBaiduMap.setMapStatus(mapStatusUpdate);
				 currentTimeMachineID = mTimeMachine.getTimeMachineID();
			}
		}
	}
	
	/*
	 * 定时根据当前位置更新最近的考勤机
	 * The timer thread hands the search to the main thread, where oneKmList and the map also
	 * change on a location fix or a sign-in tap.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread each time the timer fires.
					getLatestTimeMachine();
				}
			});
		}
	};

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Keeps only the first value of the orientation event, used as the heading.
		mCurrentDirection = sensorEvent.values[SensorManager.DATA_X];
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		@SuppressLint({ "Override", "NewApi" })
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation != null) {
				try {
					// The shared CommonHelper coordinates are updated only when the value is not
					// Double.MIN_VALUE.
					if (bdLocation.getLatitude() != Double.MIN_VALUE) {
						CommonHelper.Commlatitude = bdLocation.getLatitude();
					}
					if (bdLocation.getLongitude() != Double.MIN_VALUE) {
						CommonHelper.Commlongitude = bdLocation.getLongitude();
					}
					// Rounded to six decimal places before being used for filtering and distance.
					mLatitude = CommonUtils.getRemainSixDecimal(bdLocation.getLatitude());
					mLongitude = CommonUtils.getRemainSixDecimal(bdLocation.getLongitude());
					Log.i("attendance_dev","mLatitude = "+mLatitude+",mLongitude = "+mLongitude);
					LatLng ll = new LatLng(mLatitude, mLongitude);
					// The first fix centres the map and runs the filter only if oneKmList is still
					// empty; firstIn is cleared either way. Later fixes update the location layer
					// with the heading and the unrounded coordinates.
					if (firstIn) {
						// 如果list里面的点长度为0，则把地图居中到该点
						if (oneKmList.size() == 0) {
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(ZoomInt).build());
							mBaiduMap.setMapStatus(mapStatusUpdate);
							getOneKmTimeMachines();
						}
						firstIn = false;
					} else {
						MyLocationData locData = new MyLocationData.Builder().direction(mCurrentDirection).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
					}
				} catch (Exception e) {
					// Failures while handling a fix are printed and the fix is dropped.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		// Cancels both the task and the timer and clears them, so no search runs after the
		// activity is gone.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
