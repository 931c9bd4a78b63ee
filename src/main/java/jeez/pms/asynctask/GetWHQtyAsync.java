/*
 * Queries the "GetWHQty" service for the stock quantity of a material in one warehouse and passes
 * the parsed GetWHQtyEntity list to OkListenerSource. The user ID is read once in the constructor,
 * while the database number is read at call time. Failures go to FailedListenerSource as a
 * message. A successful reply with no usable items is reported to OkListenerSource as null.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.GetWHQtyEntity;
import jeez.pms.bean.GetWHQtyList;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetWHQtyAsync extends AsyncTask<Integer, Void, SoapObject> {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int mWarehouseid;
	/**
	 * Sent as "MaterialID" exactly as given. The warehouse ID is sent as its decimal string, so 12
	 * becomes "12".
	 */
	private String mMaterials;
	private int UserID;

	private static final String TAG = "GetWHQty";

	public GetWHQtyAsync(Context context, int id, String mid) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		// Read on the thread that builds the task, so a user change after construction does not
		// reach this task.
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		this.mWarehouseid = id;
		this.mMaterials = mid;

	}

	@Override
	protected SoapObject doInBackground(Integer... arg0) {

		SoapObject soapObject = null;
		HashMap hashMap = new HashMap();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber"));
		hashMap.put("UserID", UserID);
		hashMap.put("WareHouseID", mWarehouseid + "");
		hashMap.put("MaterialID", mMaterials);
		try {
			soapObject = ServiceHelper.Invoke("GetWHQty", hashMap, mContext);
		} catch (Exception e) {

			Log.e(TAG, e.toString());
			// Notified from the worker thread. soapObject stays null, and onPostExecute then fires
			// nothing.
			FailedListenerSource.notifyEvent(e.getMessage());
		}

		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A null reply or an empty first property ends with no event from this method.
		if (result != null) {
			String json = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(json)) {
				Log.i("kucun", json);
				ResponseResult respResult = null;
				try {
					respResult = XmlHelper.deResponseResultSerialize(json);
					if (respResult != null) {
						json = respResult.toString();
						try {
							if (respResult.isSuccess()) {
								if (!TextUtils.isEmpty(json)) {

									GetWHQtyList whQtyList = XmlHelper
											.deWHQtyEntitySerialize(json);
									if (whQtyList != null) {
										List<GetWHQtyEntity> list = whQtyList
												.getItems();
										// Only a non-empty list is passed on. An empty list, a
										// null parse result or an empty inner text all give
										// OkListenerSource a null, so listeners must treat null as
										// "no stock data".
										if (list != null && list.size() > 0) {
											if (OkListenerSource != null) {
												OkListenerSource
														.notifyEvent(list);
											}
										} else {
											if (OkListenerSource != null) {
												OkListenerSource
														.notifyEvent(null);
											}
										}
									} else {
										if (OkListenerSource != null) {
											OkListenerSource.notifyEvent(null);
										}
									}
								} else {
									if (OkListenerSource != null) {
										OkListenerSource.notifyEvent(null);
									}
								}
							} else {
								// A server-reported failure passes its error message, which may
								// itself be null.
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent(respResult
											.getErrorMessage());
								}
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
							if (FailedListenerSource != null) {
								FailedListenerSource.notifyEvent(e.toString());
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent(e.toString());
					}
				}
			}
		}
		super.onPostExecute(result);
	}
}
