/*
 * Sends a delete request for one travel application, identified by the constructor's ID, to the
 * method named by Config.DELETETRAVELAPPLY, and turns the reply into listener events. The request
 * runs in doInBackground with the stored database name and user ID. onPostExecute and parseXml
 * handle the reply on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DeleteTravelApplyAsync extends AsyncTask<Void,Void,SoapObject>
{
	private Context mContext;
	/**
	 * The only request-specific value, sent as the Value parameter.
	 */
	private int mTravelApplyID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DeleteTravelApplyAsync(Context context,int travelID)
	{
		this.mContext = context;
		this.mTravelApplyID = travelID;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String,Object> paramValues = new HashMap<String,Object>();
		paramValues.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		paramValues.put("UserID",CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		paramValues.put("Value", this.mTravelApplyID);

		SoapObject so=null;
		try{
			so=ServiceHelper.Invoke(Config.DELETETRAVELAPPLY, paramValues,mContext);
		}catch (Exception ex){
			// Reported here because the null returned below makes onPostExecute skip the reply
			// entirely.
			FailedListenerSource.notifyEvent(ex.getMessage());
		}
		return so;			
	}	
	
	@Override
	protected void onPostExecute(SoapObject so)
	{
		if(so!=null)
		{
			// Only the first property of the SOAP reply is read, and it is treated as the
			// ResponseResult XML.
			parseXml(so.getProperty(0).toString());
		}
	}
	
	private void parseXml(String  xml)
	{		
		if(!TextUtils.isEmpty(xml))
		{
			try {
				ResponseResult rr= XmlHelper.deResponseResultSerialize(xml);
				if(OkListenerSource !=null)
				{
					// Checked only when Ok is non-null; with Ok null, no event is sent for either
					// outcome.
					if(rr.isSuccess())
					{
						OkListenerSource.notifyEvent(null);
					}else{
						FailedListenerSource.notifyEvent(rr.getErrorMessage());
					}
				}
			} catch (Exception e) {
				FailedListenerSource.notifyEvent( e.toString());
			}
		}
	}

}
