/*
 * Replaces the stored inspection results with a fresh set downloaded on a background thread from
 * the SOAP method named by Config.GETEQUIPMENTTYPE. download admits one run at a time through the
 * shared SelfInfo.isdowninspectionresult flag. run clears the local results, calls the service and
 * inserts the parsed InspectionResultRI list through InspectionDb. Every exit from run clears the
 * flag before notifying, and all events fire on the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.InspectionResultDatas;
import jeez.pms.bean.InspectionResultRI;
import jeez.pms.bean.InspectionResultRIS;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadEquipmentBillResultAsync implements Runnable {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DownloadEquipmentBillResultAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	public void download() {
		// While a run is in progress, a second call reports failure with null and starts nothing.
		if (SelfInfo.isdowninspectionresult) {
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(null);
			}
		} else {

			SelfInfo.isdowninspectionresult = true;
			Thread th = new Thread(this);
			th.start();
		}
	}

	@Override
	public void run() {
		SoapObject result = null;
		try {
			InspectionDb inspectionDb = new InspectionDb();
			// The clear happens before the request, so a failed or empty download leaves the table
			// empty.
			inspectionDb.deleteInspectionResult();
			DatabaseManager.getInstance().closeDatabase();

			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName",
					CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			properties.put("UserID",
					CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			result = ServiceHelper.Invoke(Config.GETEQUIPMENTTYPE, properties,
					mContext);
		} catch (Exception e) {
			// Errors from clearing the table and from the service call both end here.
			SelfInfo.isdowninspectionresult = false;
			FailedListenerSource.notifyEvent(e.getMessage());
			return;
		}

		if (result != null) {
			try {
				String xmlResult = result.getProperty(0).toString();

				// The reply is unwrapped in three steps: InspectionResultDatas, then
				// InspectionResultRIS, then its list. A null at any step, or an empty list, skips
				// the insert.
				if (!TextUtils.isEmpty(xmlResult)) {
					Log.d("zhangjiejie", xmlResult);
					InspectionResultDatas inspectionResultDatas = XmlHelper
							.deInspectionResultDatasUsersSerialize(xmlResult);
					if (inspectionResultDatas != null) {
						InspectionResultRIS inspectionResult = inspectionResultDatas
								.getInspectionResult();
						if (inspectionResult != null) {
							List<InspectionResultRI> list = inspectionResult
									.getInspectionResultRI();
							if (list != null && list.size() > 0) {

								InspectionDb inspectionDb = new InspectionDb();
								inspectionDb.insertInspectionResult(list);
								DatabaseManager.getInstance().closeDatabase();

							}
						}
					}

				}
				// Success is reported even when the reply was empty or held no rows.
				SelfInfo.isdowninspectionresult = false;
				if (OkListenerSource != null) {
					OkListenerSource.notifyEvent(true);
				}

			} catch (Exception e) {
				SelfInfo.isdowninspectionresult = false;
				if (FailedListenerSource != null) {
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
		} else {
			// A null reply is reported as a failure with a null payload.
			SelfInfo.isdowninspectionresult = false;
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(null);
			}
		}

	}
}
