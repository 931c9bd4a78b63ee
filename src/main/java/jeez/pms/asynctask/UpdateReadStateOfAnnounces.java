/*
 * Calls the UpdateReadStateOfAnnounces service in the background for one announcement ID, together
 * with the configured database number and user ID. It exposes no listeners, so callers receive no
 * event for either outcome. onPostExecute only logs the reply's first property and parses it into
 * a ResponseResult.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class UpdateReadStateOfAnnounces extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int mAnnounceID;
	
	public UpdateReadStateOfAnnounces(Context context,int announceID) {
		this.mContext = context;
		this.mAnnounceID = announceID;
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("AnnounceID", mAnnounceID);
		
		SoapObject soapObject = null;
		try {
			Log.i("wj", "调用") ;
			soapObject = ServiceHelper.Invoke("UpdateReadStateOfAnnounces", map,
					mContext);
		} catch (Exception e) {
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String temp = result.getProperty(0).toString();
			Log.i("wj","返回："+temp) ;
			ResponseResult rs=null;
			try {
				rs = XmlHelper.deResponseResultSerialize(temp);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rs != null && rs.isSuccess()) {
				// 成功 
			}
		}
	}

}
