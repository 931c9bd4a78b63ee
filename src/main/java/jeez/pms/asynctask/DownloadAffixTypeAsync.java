/*
 * Downloads affix types newer than those stored locally and inserts them into AffixDb before
 * telling the success listener. doInBackground reads the highest stored type pair and sends it as
 * the starting point, so only newer types are requested. onPostExecute parses the answer and
 * writes it.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.BaseItem;
import jeez.pms.bean.BaseItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.AffixDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 远程下载后台异步操作类
 * 
 */

public class DownloadAffixTypeAsync extends AsyncTask<Void, Void, SoapObject>
{
	// 上下文
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadAffixTypeAsync(Context context)
	{
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		
		AffixDb dictionaryDb = new AffixDb();
		ContentValue contentValue = dictionaryDb.getMaxType();
		// The database is closed right after the read, before the network call, rather than held
		// open across it.
		DatabaseManager.getInstance().closeDatabase();
		
		// With no stored types, both IDs start at 0. Otherwise the tag holds the type ID as text
		// and the value holds the detail type ID; for example, tag 12 and value 5 send 12 and 5.
		int minID = 0;
		int minDID = 0;
		if(contentValue != null)
		{
			minID = Integer.parseInt(contentValue.getTag());
			minDID = contentValue.getValue();
		}
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		mapData.put(Config.MYAFFIXTYPEID, minID);
		mapData.put(Config.AFFIXDETAILTYPEID, minDID);
		SoapObject result = null;
		try {
			result = ServiceHelper.Invoke(Config.GETMYAFFIXTYPE, mapData, mContext);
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
				// An unsuccessful response notifies neither listener.
				if(rr.isSuccess())
				{
					xmlresult = rr.toString();
					if(!TextUtils.isEmpty(xmlresult))
					{
						BaseItems baseItems = XmlHelper.deBaseItemsSerialize(xmlresult);
						if(baseItems != null)
						{
							List<BaseItem> list = baseItems.getBaseItems();
							// An empty or missing list writes nothing and notifies neither
							// listener.
							if(list != null && list.size() > 0)
							{
								AffixDb dictionaryDb = new AffixDb();
								dictionaryDb.insertType(list);
								DatabaseManager.getInstance().closeDatabase();
								OkListenerSource.notifyEvent(list);
							}
						}
					}
					else
					{
						OkListenerSource.notifyEvent(0);
					}
				}
			} catch (Exception e) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
