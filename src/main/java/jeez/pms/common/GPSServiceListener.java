package jeez.pms.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.EmployeeLocationAsync;
import jeez.pms.bean.EmployeeLocation;
import jeez.pms.bean.EmployeeLocationType;
import jeez.pms.bean.OutWork;
import jeez.pms.bean.TravelApply;

public class GPSServiceListener implements LocationListener {
	private Context mContext;

	public GPSServiceListener(Context context) {
		mContext = context;
	}

	/**
	 * 设备定位信息改变时调用
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Reports only while an out-work or travel record is current, one location entry per
		// record.
		if (location == null) {
			return;
		}

		try {

			List<OutWork> ouWorkList = new OutWorkDb(mContext).queryNow();
			List<TravelApply> travelApplyList = new TravelApplyDb(mContext)
					.queryNow();

			if ((ouWorkList == null || ouWorkList.size() <= 0)
					&& (travelApplyList == null || travelApplyList.size() <= 0)) {
				return;
			}

			// The converters return a mutable ArrayList, never null, so addAll and the removals
			// below are allowed.
			List<EmployeeLocation> employeeLocationList = ConvertOutWorkToLocation(ouWorkList);
			employeeLocationList
					.addAll(ConvertTranelApplyToLocation(travelApplyList));

			if (employeeLocationList != null && employeeLocationList.size() > 0) {
				for (int i = 0; i < employeeLocationList.size(); i++) {
					double latitude = location.getLatitude();// 纬度
					double longitude = location.getLongitude();// 经度
					// A coordinate of exactly 0 is treated as no fix and its entry is dropped.
					if (latitude != 0 && longitude != 0) {
						employeeLocationList.get(i).setLatitude(latitude);
						employeeLocationList.get(i).setLongitude(longitude);
						employeeLocationList.get(i).setDate(
								CommonHelper.getNowDate());
						employeeLocationList.get(i).setTime(
								CommonHelper.getNowTime());
					} else {
						employeeLocationList.remove(i);
						// Steps back so the element shifted into slot i is not skipped.
						i--;
					}
				}
				// Saved locally before upload, so the record remains even if sending fails.
				new EmployeeLocationDb(mContext)
						.insertLocation(employeeLocationList);
				String xml = CommonHelper
						.createEmployeeLocationListXml(employeeLocationList);
				EmployeeLocationAsync employeeLocationAsync = new EmployeeLocationAsync(
						mContext, xml);
				employeeLocationAsync.OkListenerSource
						.addListener(employeeLocationOkListener);
				employeeLocationAsync.FailedListenerSource
						.addListener(employeeLocationFailedListener);
				employeeLocationAsync.execute();

			}
		} catch (Exception e) {
			// Any failure is only logged; the next location update tries again.
			Log.e("jeez", e.toString());
		}
	}

	private MyEventListener employeeLocationOkListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object e) {
			Log.i("jeez", "添加一条位置信息");
		}
	};

	private MyEventListener employeeLocationFailedListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object e) {

			Log.e("jeez", e.toString());
		}
	};

	/**
	 * Returns an empty list for null or empty input.
	 */
	private List<EmployeeLocation> ConvertTranelApplyToLocation(
			List<TravelApply> travelApplyList) {
		List<EmployeeLocation> employeeLocationList = new ArrayList<EmployeeLocation>();
		if (travelApplyList == null || travelApplyList.size() == 0) {
			return employeeLocationList;
		}

		for (TravelApply travelApply : travelApplyList) {
			EmployeeLocation employeeLocation = new EmployeeLocation();
			employeeLocation.setOutID(travelApply.getTravelApplyID());
			employeeLocation.setEmployeeID(travelApply.getEmployeeID());
			employeeLocation.setType(EmployeeLocationType.TRAVELAPPLY);
			employeeLocationList.add(employeeLocation);
		}
		return employeeLocationList;
	}

	/**
	 * Returns an empty list for null or empty input.
	 */
	private List<EmployeeLocation> ConvertOutWorkToLocation(
			List<OutWork> outWorkList) {
		List<EmployeeLocation> employeeLocationList = new ArrayList<EmployeeLocation>();
		if (outWorkList == null || outWorkList.size() == 0) {
			return employeeLocationList;
		}

		for (OutWork outWork : outWorkList) {
			EmployeeLocation employeeLocation = new EmployeeLocation();
			employeeLocation.setOutID(outWork.getOutWorkID());
			employeeLocation.setEmployeeID(outWork.getEmployeeID());
			employeeLocation.setType(EmployeeLocationType.OUTWORK);
			employeeLocationList.add(employeeLocation);
		}
		return employeeLocationList;
	}

	// GPS服务状态改变时调用
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// 用户打开GPS时调用
	@Override
	public void onProviderEnabled(String provider) {

	}

	// 用户关闭GPS时调用
	@Override
	public void onProviderDisabled(String provider) {

	}
}
