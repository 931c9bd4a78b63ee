/*
 * Requests stock count data for one scheme, warehouse, value and ID from the GETINVENTORY service
 * on an AsyncTask worker thread. onPostExecute takes the first property of the SOAP reply as XML,
 * and parsexml unwraps it into a ResponseResult. A successful, non-empty payload is parsed as JSON
 * with Gson and passed to OkListenerSource. Every other outcome reaching parsexml sends error text
 * to FailedListenerSource, while a null reply or empty XML sends nothing.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/** 获取盘点信息 */
public class DownloadWhCheckAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int mSchemeID;// 仓库方案ID
	private int mWarehouseID;// 仓库ID
	/**
	 * Sent unchanged as the Value request parameter, just as mID is sent as ID.
	 */
	private int mValue;
	private int mID;

	public DownloadWhCheckAsync(Context context, int SchemeID,
			int WarehouseID, int Value, int ID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();

		mSchemeID = SchemeID;
		mWarehouseID = WarehouseID;
		mValue = Value;
		mID = ID;
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject so = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		param.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		param.put(Config.WHCHECKSCHEMEID, mSchemeID);
		param.put(Config.WAREHOUSEID, mWarehouseID);
		param.put("Value", mValue);
		param.put("ID", mID);
		try {
			so = ServiceHelper.Invoke(Config.GETINVENTORY, param, mContext);
		} catch (Exception e) {
			// Failure is reported here on the worker thread, and the null return then makes
			// onPostExecute do nothing more.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			Object obj = result.getProperty(0);
			String xml = obj.toString();
			parsexml(xml);
		}
	}

	private void parsexml(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			try {
				ResponseResult dataResult = XmlHelper
						.deResponseResultSerialize(xml);
				boolean isSuccess = dataResult.isSuccess();
				if (isSuccess) {
					String value = dataResult.toString();
					// A success flag with an empty payload is treated as a failure and reports the
					// server's error message.
					if (!TextUtils.isEmpty(value)) {
						JsonElement jsondt = new JsonParser().parse(value);
						OkListenerSource.notifyEvent(jsondt);
					} else {
						FailedListenerSource.notifyEvent(dataResult
								.getErrorMessage());
					}
				} else {
					FailedListenerSource.notifyEvent(dataResult
							.getErrorMessage());
				}
			} catch (Exception e) {
				// Covers XML deserialization errors and Gson parse errors alike, sending the
				// exception text rather than a server message.
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
