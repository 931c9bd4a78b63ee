/*
 * Removes the record with the given ID through the service method named by Config.DELETETIAOXIUSQ
 * and reports the outcome to its Ok and Failed listener sources. Failures can come from three
 * places: the request itself, a result the server marks unsuccessful, or an exception while
 * deserializing the reply.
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

public class DeleteTiaoxiuAsync extends AsyncTask<Void,Void,SoapObject>
{
	private Context mContext;
	private int mTiaoxiuID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DeleteTiaoxiuAsync(Context context,int tiaoxiuID)
	{
		this.mContext = context;
		this.mTiaoxiuID = tiaoxiuID;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String,Object> paramValues = new HashMap<String,Object>();
		paramValues.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		paramValues.put("UserID",CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		paramValues.put("Value", this.mTiaoxiuID);

		SoapObject so=null;
		try{
			so=ServiceHelper.Invoke(Config.DELETETIAOXIUSQ, paramValues,mContext);
		}catch (Exception ex){
			// Sent from doInBackground's thread. The message is the exception's getMessage, which
			// may be null.
			FailedListenerSource.notifyEvent(ex.getMessage());
		}
		return so;			
	}	
	
	@Override
	protected void onPostExecute(SoapObject so)
	{
		// A null reply sends nothing here; any request error was already reported.
		if(so!=null)
		{
			parseXml(so.getProperty(0).toString());
		}
	}
	
	private void parseXml(String  xml)
	{		
		// A null or empty first property also ends without any event.
		if(!TextUtils.isEmpty(xml))
		{
			try {
				ResponseResult rr= XmlHelper.deResponseResultSerialize(xml);
				if(OkListenerSource !=null)
				{
					if(rr.isSuccess())
					{
						OkListenerSource.notifyEvent(null);
					}else{
						// The server's own error text is passed through unchanged.
						FailedListenerSource.notifyEvent(rr.getErrorMessage());
					}
				}
			} catch (Exception e) {
				FailedListenerSource.notifyEvent( e.toString());
			}
		}
	}

}
