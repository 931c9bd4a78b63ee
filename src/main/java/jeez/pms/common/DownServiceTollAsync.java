/*
 * Refreshes the stored affix types on a background thread. run clears types through AffixDb, reads
 * the largest stored type and subtype ids, and sends them with the configured DbNumber and UserID
 * to the GETMYAFFIXTYPE SOAP call. It stores any returned items, then signals OkListenerSource
 * with true or FailedListenerSource with an error text. Register on both listener sources before
 * calling download, since run starts right away on another thread.
 */
package jeez.pms.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.BaseItem;
import jeez.pms.bean.BaseItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ResponseResult;

import org.ksoap2.serialization.SoapObject;

public class DownServiceTollAsync implements Runnable{
	  
	private Context mContext;
	
	public DownServiceTollAsync(Context context) {
		mContext = context;
	}

	//加载成功的监听事件
	public ListenerSource OkListenerSource = new ListenerSource();
	//加载失败的监听事件
	public ListenerSource FailedListenerSource = new ListenerSource();

	/**
	 * Each call starts a new thread running run, so both listener sources are notified on that
	 * thread, not on the caller's.
	 */
	public void download() {
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		try {
			AffixDb db = new AffixDb();
			db.deleteType();
			ContentValue cv = db.getMaxType();
			DatabaseManager.getInstance().closeDatabase();
			int typeId = 0;
			int maxsubtypeId = 0;
			if (cv != null) {
				// With no stored row both ids stay 0; a tag that is not a number throws here and
				// is reported as a failure by the outer catch.
				typeId = Integer.parseInt(cv.getTag());
				maxsubtypeId = cv.getValue();
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			String DbNumber = CommonHelper.getConfigSingleStringKey(mContext,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
			params.put("DbName", DbNumber);
			params.put("UserID", UserID);
			params.put(Config.MYAFFIXTYPEID, typeId);
			params.put(Config.AFFIXDETAILTYPEID, maxsubtypeId);
			SoapObject result = ServiceHelper.Invoke(Config.GETMYAFFIXTYPE,
					params, mContext);
			// A null result or empty XML returns without notifying either listener, so a caller
			// waiting for an event gets none.
			if (result == null) {
				return;
			}
			String xml = result.getProperty(0).toString();
			if(TextUtils.isEmpty(xml)){
				return ;
			}
			Log.i("affixtype",xml);
			try {
				ResponseResult r = XmlHelper.deResponseResultSerialize(xml);
				if(r.isSuccess())
				{
					String str = r.toString();
					if(!TextUtils.isEmpty(str))
					{
						BaseItems baseitems = XmlHelper.deBaseItemsSerialize(str);
						if(baseitems != null)
						{
							List<BaseItem> items = baseitems.getBaseItems();
							if(items != null && items.size() > 0)
							{
								new AffixDb().insertType(items);
								DatabaseManager.getInstance().closeDatabase();
							}
						}
					}
					// A handler that throws here is caught below and is also reported to
					// FailedListenerSource.
					if(OkListenerSource != null)
					{
						OkListenerSource.notifyEvent(true);
					}
				}
				else
				{
					FailedListenerSource.notifyEvent(r.getErrorMessage());
				}
			} catch (Exception e) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		} catch (Exception e) {
			Log.e("wj",e.toString());
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(e.getMessage());
		}
	}
}
