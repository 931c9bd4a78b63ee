/*
 * Fetches the list of affixes from the service and passes the deserialized list to the success
 * listener; failed calls and parse errors go to the failure listener.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Affix;
import jeez.pms.bean.Affixs;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadAffixAsync extends AsyncTask<Void, Void, SoapObject>
{
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadAffixAsync(Context context)
	{
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		mapData.put("MaxMessageId", 0);
		SoapObject result = null;
		try {
			// Exceptions are reported straight from the background thread, and the null result
			// then skips parsing.
			result = ServiceHelper.Invoke(Config.GETAFFIXS, mapData, mContext);
		}
		catch (Exception e)
    	{
    		FailedListenerSource.notifyEvent(e.getMessage());
    	}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if(result != null)
		{
			String xmlresult = result.getProperty(0).toString();
			parsexml(xmlresult);
		}
	}

	private void parsexml(String xmlresult)
	{
		if(!TextUtils.isEmpty(xmlresult))
		{
			try {
				ResponseResult rr = XmlHelper.deResponseResultSerialize(xmlresult);
				// The response envelope is checked first; its toString gives the inner payload
				// XML.
				if(rr.isSuccess())
				{
					xmlresult = rr.toString();
					// An empty inner payload notifies neither listener.
					if(!TextUtils.isEmpty(xmlresult))
					{
						Affixs affixs = XmlHelper.deAffixsSerialize(xmlresult);
						// The success event carries the list, which may itself be null, or null
						// when the payload gives no Affixs, so listeners must accept null.
						if(affixs != null)
						{
							List<Affix> affixList = affixs.getAffixs();
							int affixNum = 0;
							if(affixList != null)
							{
								affixNum = affixList.size();
							}

							OkListenerSource.notifyEvent(affixList);
						}
						else
						{
							OkListenerSource.notifyEvent(null);
						}
					}
				}
				else
				{
					FailedListenerSource.notifyEvent(rr.getErrorMessage());
				}
			} catch (Exception e) {
				// Any parse error, including the NullPointerException from a null envelope, ends
				// here as the exception text.
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
