package jeez.pms.mobilesys.gps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.EmployeeLocationAsync;
import jeez.pms.bean.EmployeeLocation;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;

/**
 * 百度地图获取地理位置功能
 * */
public class JeezGPSService extends Service {
	private int mOutID;
	private int mEmployeeID;
	private int mType;
	public static boolean StopSercvice;//Gps服务是否停止
	public static boolean isStop = false;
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
	}

	@Override
	public void onStart(Intent intent, int startId) {		
		// A null intent keeps the ids from the previous start and registers no listener.
		if (intent == null) {
			return;
		}
		mOutID = intent.getIntExtra("OutID", 0);
		mEmployeeID = intent.getIntExtra("EmployeeID", 0);
		// Missing extras default to 0 for OutID and EmployeeID and -1 for Type.
		mType = intent.getIntExtra("Type", -1);
		// Every start registers a fresh listener, and none is unregistered here.
		CommonHelper.baiduLocation(this).registerLocationListener(new MyLocationListener());
	}

	// 接受到定位消息(定时回调)
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// StopSercvice only suppresses uploads; fixes keep arriving while it is true.
			if (location != null && StopSercvice == false) {
				Log.i("wj", "服务定位中。。。。");
				saveLocationinfoToServer(location);
			}
		}
	}

	/**
	 * 上传到服务器
	 * 
	 * @param location
	 */
	private void saveLocationinfoToServer(BDLocation location) {
		// Upload a one-item list tagged with the ids from the latest start.
		List<EmployeeLocation> list = new ArrayList<EmployeeLocation>();
		EmployeeLocation msg = new EmployeeLocation();
		msg.setOutID(mOutID);
		msg.setEmployeeID(mEmployeeID);
		msg.setType(mType);
		msg.setLatitude(location.getLatitude());//纬度
		msg.setLongitude(location.getLongitude());//经度
		list.add(msg);	
		String xml = CommonHelper.createEmployeeLocationListXml(list);
		EmployeeLocationAsync async = new EmployeeLocationAsync(
				this.getApplicationContext(), xml);
		async.OkListenerSource.addListener(employeeLocationOkListener);
		async.FailedListenerSource.addListener(employeeLocationFailedListener);
		async.execute();
	}
}
