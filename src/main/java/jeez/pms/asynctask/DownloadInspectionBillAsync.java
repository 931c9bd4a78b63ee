/*
 * Downloads inspection bills in Count consecutive requests on one background thread. start first
 * clears the stored bills. Each request sends the ScanBillID returned by the previous insert (0 on
 * the first), so the pages are chained. parseResult stores each page and fires the complete
 * listener once per stored page. Any exception ends the loop and goes to the failure listener.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.EquipmentBills;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DebugUtil;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

// 下载巡检单
public class DownloadInspectionBillAsync {
	private Context mContext;

	public ListenerSource completeListenerSource;

	public ListenerSource failedListenerSource;

	/**
	 * Number of requests made by start.
	 */
	private final int Count;

	/**
	 * 最新一次执行请求返回的billid
	 */
	private int ScanBillID;

	/**
	 * 巡检单允许缓存的天数
	 */
	private int Days;

	public DownloadInspectionBillAsync(Context context, int day, int count) {
		Days = day;
		Count = count;
		mContext = context;
		completeListenerSource = new ListenerSource();
		failedListenerSource = new ListenerSource();
	}

	public void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 先把旧的清掉
				InspectionDb inspectionDB = new InspectionDb();
				// The old bills are removed before any request, so they are gone even if every
				// request fails.
				inspectionDB.deleteAll();
				DatabaseManager.getInstance().closeDatabase();

				try {
					for (int i = 0; i < Count; i++) {
						Log.e("DownloadInspectionBillAsync", "请求服务器");
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("DbName", CommonHelper
								.getConfigSingleStringKey(mContext, "DbNumber"));
						params.put("UserID", CommonHelper
								.getConfigSingleIntKey(mContext, "UserID"));
						// 0 on the first request, then the value returned by the previous insert.
						params.put("BillID", ScanBillID);
						params.put("version", "2");
						params.put("Days", Days);
						// 离线巡检设备id
						params.put("alreadyInspectEquipID", 0);
						SoapObject soapObject = ServiceHelper.Invoke(
								"GetEquipScanInfoForAndroid", params, mContext);
						parseResult(soapObject);
					}
				} catch (Exception e) {
					failedListenerSource.notifyEvent(e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static final String tag = DownloadInspectionBillAsync.class
			.getSimpleName();

	protected void sleep(int i) {
	}

	private void parseResult(SoapObject result) throws Exception {

		// A null reply throws here, before the null check below, and the catch in start reports it
		// as failure.
		DebugUtil.show(tag, "@@" + result.getProperty(0).toString());

		if (result != null) {
			String res = result.getProperty(0).toString();

			DebugUtil.show(tag, res);

			if (!TextUtils.isEmpty(res)) {
				// A reply of "anyType{}" is treated as no bills; the failure listener fires but
				// the loop goes on with the same BillID.
				if (res.equals("anyType{}")) {
					failedListenerSource.notifyEvent("沒有巡检单");
				} else {
					EquipmentBills eqb = XmlHelper
							.deEquipmentBillSerialize(res);
					if (eqb != null) {
						List<EquipmentBill> equipmentBills = eqb.getBill();

						// The value returned by the insert becomes BillID for the next request.
						ScanBillID = new InspectionDb()
								.insertInspectionBill(equipmentBills);

						DatabaseManager.getInstance().closeDatabase();

						// Fired with null once per stored page, so a listener may receive up to
						// Count events.
						completeListenerSource.notifyEvent(null);
					}
				}
			}
		}
	}

}
