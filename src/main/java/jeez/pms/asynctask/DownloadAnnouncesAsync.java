/*
 * Downloads announcements relative to a given ID, optionally only unread ones, and hands the whole
 * response envelope to listenerSource with the payload XML stored in its tag.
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

/**
 * 使用异步多线程的方式（继承自AsyncTask）从服务端下载公告数据。
 * 
 */

public class DownloadAnnouncesAsync extends AsyncTask<Void, Void, SoapObject>
{
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	/**
	 * Sent as the ISNOREADED flag, while mMinID is sent as MaxMessageId.
	 */
	public boolean mIsNoReaded;
	private int mMinID;
	public DownloadAnnouncesAsync(Context context, boolean isNoReaded, int minid)
	{
		_cxt = context;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
		mIsNoReaded = isNoReaded;
		mMinID = minid;
	}
	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		mapData.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		mapData.put("MaxMessageId", mMinID);
		mapData.put(Config.ISNOREADED, mIsNoReaded);
		SoapObject result = null;
		try
		{
			result = ServiceHelper.Invoke("GetAnnounces", mapData, _cxt);
		}
		catch (Exception e)
		{
			// Only exceptions from the call use failListenerSource, from the background thread;
			// every later outcome goes to listenerSource.
			failListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null)
		{
			String xmlresult = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xmlresult))
			{
				ResponseResult rr = null;
				try
				{
					rr = XmlHelper.deResponseResultSerialize(xmlresult);
					if (listenerSource != null && rr != null)
					{
						xmlresult = rr.toString();
						// A null payload turns the envelope into a failure with a no-data message,
						// but it still goes to the success listener, so listeners must check
						// isSuccess.
						if (xmlresult == null)
						{
							rr.setSuccess(false);
							rr.setErrorMessage("没有要下载的数据哦!");
						}
						rr.setTag(xmlresult);
						listenerSource.notifyEvent(rr);
					}
				}
				catch (Exception e)
				{
					// If deserialization threw, rr is still null and the listener receives null;
					// if a later step threw, it receives the partly filled envelope.
					if (listenerSource != null)
						listenerSource.notifyEvent(rr);
				}
			}
		}
		super.onPostExecute(result);
	}

}
