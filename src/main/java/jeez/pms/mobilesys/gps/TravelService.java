package jeez.pms.mobilesys.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.EmployeeLocationAsync;
import jeez.pms.bean.EmployeeLocation;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;

public class TravelService extends Service {
	private int mOutID;
	private int mEmployeeID;
	private int mType;
	// 定位管理对象
	private LocationManager mLocationManager;
	/**
	 * 30*60*1000 = 1,800,000 ms, or 30 minutes; used as both the update interval and the poll
	 * sleep.
	 */
	private static final int LOCATION_INTERVAL = 30*60*1000;
	private static final int LOCATION_DISTANCE = 0;

	private double mLatitude;
	private double mLongitude;;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(getApplicationContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		};
	};

	// 定位监听
	private LocationListener NetworkLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};
	private MyEventListener employeeLocationOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			// 上传成功通知了
			Log.i("wj", "提交成功一条位置信息");
		}
	};
	private MyEventListener employeeLocationFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object obj) {
			Log.i("wj", "提交位置信息失败");
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			return;
		}
		mOutID = intent.getIntExtra("OutID", 0);
		mEmployeeID = intent.getIntExtra("EmployeeID", 0);
		mType = intent.getIntExtra("Type", -1);
		// Each start spawns another endless polling thread; the loop has no exit, so nothing here
		// ends it.
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						try {
							// Any exception, such as from a thread with no Looper, is ignored so
							// the poll still reads the last known fix.
							mLocationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									LOCATION_INTERVAL, LOCATION_DISTANCE,
									NetworkLocationListener);
						} catch (Exception e) {

						}
						// Null until the network provider has produced a fix; the cycle then does
						// nothing.
						Location lastLocation = mLocationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							double newLatitude = lastLocation.getLatitude();
							double newLongitude = lastLocation.getLongitude();
							// Exact comparison: a repeated fix is neither broadcast nor uploaded.
							// Both start at 0.0, so a first fix of exactly 0,0 is skipped.
							if (mLatitude == newLatitude
									&& mLongitude == newLongitude) {
								
							} else {
								mLatitude = newLatitude;
								mLongitude = newLongitude;
								Log.i("wj", "获取最后一次位置：," + "latitude:"
										+ newLatitude + ",longitude:"
										+ newLongitude);
								// 发送广播
								Intent locationIntent = new Intent();
								locationIntent
										.setAction(JeezGPSCommon.LOCATIN_ACTION);
								locationIntent.putExtra("latitude",
										lastLocation.getLatitude());
								locationIntent.putExtra("longitude",
										lastLocation.getLongitude());
								locationIntent.putExtra("first", true);
								// 发送广播
								sendBroadcast(locationIntent);
								saveLocationinfoToServer(lastLocation);
							}
						}
						// An exception thrown before this sleep skips it, so the loop retries
						// immediately.
						Thread.sleep(LOCATION_INTERVAL);
					} catch (Exception ex) {
						// handler was created on the main thread with the service, so the toast is
						// posted there.
						Message msg = handler.obtainMessage();
						msg.obj = "获取定位失败：" + ex.getMessage();
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 上传到服务器
	 * 
	 * @param location
	 */
	private void saveLocationinfoToServer(Location location) {
		List<EmployeeLocation> list = new ArrayList<EmployeeLocation>();
		EmployeeLocation msg = new EmployeeLocation();
		msg.setOutID(mOutID);
		msg.setEmployeeID(mEmployeeID);
		msg.setType(mType);
		msg.setLatitude(location.getLatitude());
		msg.setLongitude(location.getLongitude());
		list.add(msg);
		String xml = CommonHelper.createEmployeeLocationListXml(list);
		EmployeeLocationAsync async = new EmployeeLocationAsync(this
				.getApplicationContext(), xml);
		async.OkListenerSource.addListener(employeeLocationOkListener);
		async.FailedListenerSource.addListener(employeeLocationFailedListener);
		async.execute();
	}
}
