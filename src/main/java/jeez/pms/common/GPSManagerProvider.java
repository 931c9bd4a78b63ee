package jeez.pms.common;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class GPSManagerProvider {
	public static boolean isStop = false;

	private Context mContext;
	/**
	 * Static, so setup and listener registration run once per process; later calls do nothing
	 * while it is set.
	 */
	public static LocationManager mLocationManager;

	public GPSManagerProvider(Context context) {
		mContext = context;
	}

	// 设置最小距离变化的间隔，以米为单位
	private static final int LOCATION_DISTANCE = 0;
	// 设置最小时间变化的间隔 30分钟
	private static final int LOCATION_INTERVAL = 1000 * 60 * 30;

	public void getGPSData() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			// 设置检索的精度
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// 确定是否需要手机返回海拔高度
			criteria.setAltitudeRequired(false);
			// 是否给方位角赋值
			criteria.setBearingRequired(false);
			// 允许产生费用
			criteria.setCostAllowed(true);
			// 耗电量
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// 确定是否需要速度
			criteria.setSpeedRequired(false);

			Log.i("jeez", "进入");

			// 返回最符合标准的provider
			String provider = mLocationManager.getBestProvider(criteria, true);
			// With no enabled provider, no listener is registered and the method returns.
			if (!TextUtils.isEmpty(provider)) {
				Log.i("jeez", "监听");
				GPSServiceListener gpsServiceListener = new GPSServiceListener(
						mContext);
				// 设置监听器，自动更新的最小时间间隔为30分钟，最短距离为0米
				mLocationManager.requestLocationUpdates(provider,
						LOCATION_INTERVAL, LOCATION_DISTANCE,
						gpsServiceListener, Looper.myLooper());

				// Blocks this thread to deliver updates on its looper; it does not return until
				// the looper quits.
				Looper.loop();

			}

		}

	}

}
