/*
 * Fetches messages from the GetMessages service through an AsyncTask and hands the parsed
 * ResponseResult to listenerSource on the UI thread. The request carries DbNumber, UserID and the
 * constructor's minID under the key MaxMessageId. onPostExecute stores the wrapper's toString() as
 * the result's tag, so listeners read the payload from there.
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

/**
 * 后台下载消息
 *
 */
public class DownloadMessagesAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	/**
	 * Sent as MaxMessageId, and the value is left unchanged here.
	 */
	private int mMinID;

	public DownloadMessagesAsync(Context cxt,int minID){
		this._cxt = cxt;           
		this.listenerSource = new ListenerSource();
		this.failListenerSource = new ListenerSource();		
		this.mMinID = minID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;		
		HashMap<String, Object> request = new HashMap<String,Object>();
		// 项目帐套号
		request.put("DbName",CommonHelper.getConfigSingleStringKey(_cxt,"DbNumber"));
		request.put("UserID",CommonHelper.getConfigSingleIntKey(_cxt,"UserID"));
		request.put("MaxMessageId",this.mMinID);		
		try {
			result = ServiceHelper.Invoke("GetMessages", request,_cxt);
		} catch (Exception e) {
			// Reported from the background thread, and the null result then makes onPostExecute
			// notify nothing.
			failListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult responseResult = null;
		if (result != null) {
			String responseString = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(responseString)) {
				// 反序列结果
				try {
					responseResult = XmlHelper.deResponseResultSerialize(responseString);
					if (listenerSource != null && responseResult != null) {						
						String responseInfo = responseResult.toString();
						// A null payload turns the result into a failure with a no-data message,
						// and it is still delivered.
						if(responseInfo==null){
							responseResult.setSuccess(false);
							responseResult.setErrorMessage("没有要下载的数据哦!");
						}
						responseResult.setTag(responseInfo);
						listenerSource.notifyEvent(responseResult);
					}
				} catch (Exception e) {
					// Errors also reach listenerSource, carrying null when deserialization itself
					// threw.
					if(listenerSource!=null){
						listenerSource.notifyEvent(responseResult);						
					}
				}
			}
		}
		super.onPostExecute(result);
	}
}
