/*
 * Fetches a MaintainPlanData from one of two SOAP operations and passes it to OkListenerSource.
 * UseNewEquipmentType picks the operation: 0 calls GetEpuipMaintianPlanV2, and 1 calls
 * GetEpuipMaintianPlanV3 and also sends the scan code. doInBackground builds the request and
 * reports call failures to FailedListenerSource from the worker thread. onPostExecute parses the
 * reply's first property on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.MaintainPlanData;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadDevicePlanAsync extends
		AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int mMaxID;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
 
	/**
	 * Any value other than 0 or 1 sends no request, so doInBackground returns null and no listener
	 * is notified.
	 */
	private int UseNewEquipmentType;
	private String scancode;
	public DownloadDevicePlanAsync(Context context, int UseNewEquipmentType,String scancode,
			int maxID) {
		this.mContext = context;
		this.UseNewEquipmentType = UseNewEquipmentType;
		this.scancode=scancode;
		this.mMaxID = maxID;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The constructor's maxID is sent under the key MaxId.
		map.put("MaxId", mMaxID);
		if(UseNewEquipmentType==1){
			map.put("scancode", scancode);
		}
		
		SoapObject object = null;
		try {
			if(UseNewEquipmentType==0){
				object=ServiceHelper.Invoke("GetEpuipMaintianPlanV2", map,mContext);
			}else if(UseNewEquipmentType==1){
				object=ServiceHelper.Invoke("GetEpuipMaintianPlanV3", map,mContext);
			}
			
		} catch (XmlPullParserException ex) {
			FailedListenerSource.notifyEvent("无法登陆服务器，服务器异常");
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return object;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xml = result.getProperty(0).toString();
			parsexml(xml);
		}
	}

	/**
	 * Empty text notifies nobody, and a null MaintainPlanData still goes to OkListenerSource as
	 * null.
	 */
	private void parsexml(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			try {
				if (!TextUtils.isEmpty(xml)) {
					Log.i("maintianplan", xml);
					MaintainPlanData planData = XmlHelper
							.deMaintianPlanSerialize(xml);

					if (planData != null) {

						OkListenerSource.notifyEvent(planData);

					} else {
						OkListenerSource.notifyEvent(null);
					}

				}
			} catch (Exception e) {
				// Parse failures send the exception's toString() text, not just its message.
				FailedListenerSource.notifyEvent(e.toString());
			}

		}
	}

}
