/*
 * Fetches the service list from GetServiceList for the configured database and user, and reports
 * through one listener source that receives a ResponseResult. That object carries success or
 * failure. When a result is sent after a parsed reply, its tag holds its own string form for the
 * listener to read.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 请求服务单列表
 */
public class DispatchListAsyncTask extends AsyncTask<Void,Void,SoapObject>
		{

	private Context _cxt;
	/**
	 * Set only by a request exception; it becomes the error message of the failed result.
	 */
	private String errMsg;
	public ListenerSource listenerSource;
	public DispatchListAsyncTask(Context cxt)
	{
		this._cxt=cxt;
		this.listenerSource=new ListenerSource();
	}


	/**
	 * A request exception is kept; onPostExecute then gets null and sends a failed result with
	 * its message.
	 */
	@Override
	protected SoapObject doInBackground(Void... voids) {
		SoapObject rpc = null;
		 String DbNumber=CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber");
	        int UserId=CommonHelper.getConfigSingleIntKey(_cxt, "UserID");
		HashMap<String, Object> paramValues = new HashMap<String, Object>();
         paramValues.put("DbName", DbNumber);
         paramValues.put("UserID", UserId);
		try {
			rpc = ServiceHelper.Invoke("GetServiceList",paramValues,_cxt);

		} catch (Exception e) {
			errMsg = e.getMessage();
		}
		return rpc;
	}

	@Override
	protected void onPostExecute(SoapObject rpc) {
		if (rpc != null) {
			String str = rpc.getProperty(0).toString();

			Log.i("xml", str);

			if (!TextUtils.isEmpty(str)) {
				// An exception while parsing is swallowed, so a malformed reply sends no event; an
				// empty reply sends none either.
				try {
					ResponseResult obj=XmlHelper.deResponseResultSerialize(str);
					if(listenerSource!=null&&obj!=null){
								String xmlStr=obj.toString();
								// A null string form turns the result into a failure with a
								// no-data message, and the tag is then set to null.
								if(xmlStr==null){
									obj.setSuccess(false);
									obj.setErrorMessage("没有下载到数据哦!");
								}
									obj.setTag(xmlStr);
									listenerSource.notifyEvent(obj);
									
						}

				} catch (Exception ex) {
				}

			}
		} else if (listenerSource != null) {
			// Reached when the request threw or returned null; errMsg is null in the second case.
			ResponseResult failed = new ResponseResult();
			failed.setSuccess(false);
			failed.setErrorMessage(errMsg);
			listenerSource.notifyEvent(failed);
		}
		super.onPostExecute(rpc);
	}

}
