/*
 * Fetches the knowledge-base folder tree from the SOAP service and hands it to listeners.
 * doInBackground builds a request from the stored DbNumber and UserID and returns the raw
 * SoapObject, or null once it has reported a failure. onPostExecute runs on the UI thread: it
 * takes the first property as text, deserializes it into a response wrapper, then deserializes the
 * wrapper's text into a tree list and passes that List<Tree> to OkListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Tree;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 后台下载知识库目录
 * 
 */
public class DownloadKnowledgeAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	/**
	 * Notified with the List<Tree> on success, while FailedListenerSource gets a String message.
	 */
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;


	public DownloadKnowledgeAsync(Context context){
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;
		HashMap<String, Object> request = new HashMap<String,Object>();
		// 项目帐套号
		request.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		request.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));		
		try {
			result = ServiceHelper.Invoke(Config.GETFOLDERS, request,mContext);
		} catch (Exception e) {
			// This notification comes from the background thread, and the null result that follows
			// makes onPostExecute skip parsing.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {		
		ResponseResult responseResult = null;
		try {
			String responseString = "";
			// A null result leaves the string empty, so nothing is parsed and no listener fires.
			if (result != null)
				responseString = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(responseString)) {
				// 反序列结果
				try {
					responseResult = XmlHelper.deResponseResultSerialize(responseString);
					if (OkListenerSource != null && responseResult != null) {
						List<Tree> trees = XmlHelper.deTreesSerialize(responseResult.toString()).getTrees();
						OkListenerSource.notifyEvent(trees);
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}

		} catch (Exception e) {
			if (FailedListenerSource!=null)
				FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
