/*
 * Refreshes the locally stored affix types from the server on its own thread and reports the
 * outcome through Ok and Failed listener sources. run first calls deleteType, then reads the
 * stored maximum type row and sends its tag and value as two IDs with the request. The string form
 * of a successful reply is parsed into BaseItems and inserted with insertType. Every listener is
 * called on the worker thread started by download.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

public class DlAffixTypeAsync implements Runnable {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DlAffixTypeAsync(Context context) {
		this.mContext = context;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}

	/**
	 * Each call starts a new thread that runs run once.
	 */
	public void download() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try{
			AffixDb db = new AffixDb();
			db.deleteType();

			// Both stay 0 when there is no stored maximum row, and the request then sends 0 for
			// each ID.
			int maxid = 0;
			int itemid = 0;

			ContentValue obj = db.getMaxType();
			// Closed right after the read, before the network call.
			DatabaseManager.getInstance().closeDatabase();
			if (obj != null) {
				// The tag is parsed as a number, so "15" gives maxid 15. A non-numeric tag throws
				// and reaches the outer catch.
				maxid = Integer.parseInt(obj.getTag());
				itemid = obj.getValue();
			}

			HashMap<String, Object> paramValues = new HashMap<String, Object>();
			paramValues.put("DbName",
					CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			paramValues.put("UserID",
					CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			paramValues.put(Config.MYAFFIXTYPEID, maxid);
			paramValues.put(Config.AFFIXDETAILTYPEID, itemid);

			// Exceptions from the request skip the inner catch and reach the outer one, which logs
			// them and sends getMessage to Failed.
			SoapObject so = ServiceHelper.Invoke(Config.GETMYAFFIXTYPE, paramValues,mContext);	
			// A null reply or an empty body ends the run with no event.
			if(so!=null)
			{
				String xml = so.getProperty(0).toString();
				if(!TextUtils.isEmpty(xml))
				{
					Log.i("affixtype", xml);
					try {
						ResponseResult result = XmlHelper.deResponseResultSerialize(xml);
						if(result.isSuccess())
						{
							String detailString = result.toString();
							if(!TextUtils.isEmpty(detailString))
							{
								BaseItems items = XmlHelper.deBaseItemsSerialize(detailString);
								if(items!=null)
								{
									List<BaseItem> lists = items.getBaseItems();
									if(lists!=null && lists.size()>0)
									{
										new AffixDb().insertType(lists);
										DatabaseManager.getInstance().closeDatabase();
									}
								}
							}
							// Ok is told true even when the reply holds no items and nothing was
							// inserted.
							if(OkListenerSource!=null)
							{
								OkListenerSource.notifyEvent(true);
							}
						}else{
							FailedListenerSource.notifyEvent(result.getErrorMessage());
						}
					} catch (Exception e) {
						FailedListenerSource.notifyEvent(e.toString());
					}
				}
			}
		}catch(Exception ex){
			Log.e("wj", ex.toString());
			if(FailedListenerSource!=null)
			{
				FailedListenerSource.notifyEvent(ex.getMessage());
			}
		}
	}
}
