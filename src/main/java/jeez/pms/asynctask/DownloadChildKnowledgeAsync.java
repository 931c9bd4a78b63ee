/*
 * Fetches the children of one node through the SOAP operation named by Config.GETCHILDFOLDERS and
 * delivers them as a list of Tree objects. doInBackground sends the stored database number and
 * user ID, with the node id under the key Value, and reports a failed call to
 * FailedListenerSource. onPostExecute runs on the UI thread and parses in two stages: the reply's
 * first property becomes a ResponseResult, and that result's string form is then parsed into trees
 * for OkListenerSource.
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

public class DownloadChildKnowledgeAsync extends AsyncTask<Void, Void, SoapObject>{

	private Context mContext;
	private int id;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadChildKnowledgeAsync(Context context,int id) {
		this.mContext = context;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
		this.id=id;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("Value", id);

		SoapObject object = null;
		try {
			object = ServiceHelper.Invoke(Config.GETCHILDFOLDERS, map, mContext);
		} catch (Exception e) {
			// Runs on the worker thread, and object stays null, so onPostExecute then notifies
			// nobody.
			FailedListenerSource.notifyEvent(e.getMessage());
		}

		return object;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			
			// Starting empty means a null result skips parsing and notifies no listener.
			String xml = "";

			
			if(result!=null){
				xml = result.getProperty(0).toString();
			}


			if(!TextUtils.isEmpty(xml)){
				try {
					ResponseResult response = XmlHelper.deResponseResultSerialize(xml);
					if(OkListenerSource!=null&&response!=null){
						
						// The second parse reads the string form of the outer response as a tree
						// document.
						List<Tree> infolist=XmlHelper.deTreesSerialize(response.toString()).getTrees();
						OkListenerSource.notifyEvent(infolist);
					}
				} catch (Exception e) {
					// Parse failures are reported here with the message; the outer catch handles
					// failures from reading the result's property and reports toString() text
					// instead.
					FailedListenerSource.notifyEvent(e.getMessage());
				}
				
			}

		} catch (Exception e) {
			if(FailedListenerSource!=null){
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}

}
