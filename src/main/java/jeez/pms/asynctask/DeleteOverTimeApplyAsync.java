/*
 * Asks the server's DeleteJiaBan method to delete the record whose ID was given to the
 * constructor, then reports success or failure to listener sources. The background step builds the
 * DbName, UserID and Value parameters. The UI-thread step reads the first property of the reply,
 * and parseXml turns it into a ResponseResult.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DeleteOverTimeApplyAsync extends AsyncTask<Void,Void,SoapObject> {

	private Context mContext;
	private int mOverTimeID;
	/**
	 * Callers add listeners here before execute. Ok gets null when the server reports success, and
	 * Failed gets a message string.
	 */
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DeleteOverTimeApplyAsync(Context context,int overtimeID)
	{
		this.mContext = context;
		this.mOverTimeID = overtimeID;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String,Object> paramValues = new HashMap<String,Object>();
		paramValues.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		paramValues.put("UserID",CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		paramValues.put("Value", this.mOverTimeID);

		SoapObject so=null;
		try{
			so=ServiceHelper.Invoke("DeleteJiaBan", paramValues,mContext);
		}catch (Exception ex){
			// This fires on the worker thread and leaves so null, so onPostExecute adds no second
			// event.
			FailedListenerSource.notifyEvent(ex.getMessage());
		}
		return so;			
	}	
	
	@Override
	protected void onPostExecute(SoapObject so)
	{
		if(so!=null)
		{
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
					if(rr.isSuccess())
					{
						// The success event carries null, not the parsed result.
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
