/*
 * Fetches the current user's list from the GetForloughList service on an AsyncTask worker thread
 * and hands the parsed ResponseResult to listenerSource on the main thread. failListenerSource
 * receives only the message of an exception thrown by the service call itself. A null reply or
 * empty XML ends the task with no notification at all.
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

public class DownloadVacationApplyAsync extends AsyncTask<Void, Void, SoapObject>
{
	private Context _cxt;
	public ListenerSource listenerSource;// 实现事件的类
	public ListenerSource failListenerSource;

	public DownloadVacationApplyAsync(Context cxt)
	{
		_cxt = cxt;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... arg0)
	{
		SoapObject so = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		param.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		param.put("MaxMessageId", 0);
		try
		{
			so = ServiceHelper.Invoke("GetForloughList", param, _cxt);
		}
		catch (Exception e)
		{
			// This notification fires on the worker thread, and since so stays null, onPostExecute
			// then sends nothing further.
			failListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result)
	{
		ResponseResult dataResult = null;
		if (result != null)
		{
			Object obj = result.getProperty(0);
			String xml = obj.toString();
			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml))
			{
				
				try
				{
					dataResult = XmlHelper.deResponseResultSerialize(xml);
					if (listenerSource != null && dataResult != null)
					{
						String arg = dataResult.toString();
						Log.i("xml", arg);
						// When the payload text is null, the result is marked unsuccessful with a
						// user-facing message but is still delivered to listenerSource, not
						// failListenerSource.
						if (arg == null)
						{
							dataResult.setSuccess(false);
							dataResult.setErrorMessage("没有要下载的数据哦!");
						}
						dataResult.setTag(arg);
						listenerSource.notifyEvent(dataResult);
					}
				}
				catch (Exception e)
				{
					// A parse failure is also reported to listenerSource. It carries null if
					// deserialization itself threw, or the partly handled result if a later step
					// failed.
					if (listenerSource != null)
					{
						listenerSource.notifyEvent(dataResult);
					}
				}
			}
		}
		super.onPostExecute(result);
	}
}
