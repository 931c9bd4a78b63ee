/*
 * Deletes one out-work record on the server by its ID and reports the result through two listener
 * sources. doInBackground sends the configured database name, the user ID and the record ID.
 * onPostExecute passes the first property of the reply to parseXml, which picks Ok or Failed.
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

public class DeleteOutWorkAsync extends AsyncTask<Void,Void,SoapObject>
{
	private Context mContext;
	private int mOutWorkID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DeleteOutWorkAsync(Context context,int workID)
	{
		this.mContext = context;
		this.mOutWorkID = workID;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String,Object> paramValues = new HashMap<String,Object>();
		paramValues.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		paramValues.put("UserID",CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		paramValues.put("Value", this.mOutWorkID);

		SoapObject so=null;
		try{
			so=ServiceHelper.Invoke(Config.DELETEOUTWORK, paramValues,mContext);
		}catch (Exception ex){
			// Called on the worker thread. The null returned below then makes onPostExecute skip
			// parsing, so this failure is reported once.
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
		// An empty body sends no event at all.
		if(!TextUtils.isEmpty(xml))
		{
			try {
				ResponseResult rr= XmlHelper.deResponseResultSerialize(xml);
				// Ok is public and may be set to null; then neither source is told, even for a
				// failed result.
				if(OkListenerSource !=null)
				{
					if(rr.isSuccess())
					{
						OkListenerSource.notifyEvent(null);
					}else{
						FailedListenerSource.notifyEvent(rr.getErrorMessage());
					}
				}
			} catch (Exception e) {
				// A null result from the deserializer fails at isSuccess and also reaches Failed
				// here, as the exception's string form.
				FailedListenerSource.notifyEvent( e.toString());
			}
		}
	}

}
