/*
 * Refreshes the local service-type and service-category tables from two SOAP requests made one
 * after the other on a plain worker thread. download() uses the static SelfInfo.isdownlargtype
 * flag so that a second refresh is not started while one is marked as running, and run() clears
 * that flag on every exit path. run() first stores the GetServiceType reply in TypeDb, then stores
 * the GetServiceLargeType reply in LargeTypeDb, and only then reports success. Listeners are
 * notified on the worker thread, not the UI thread.
 */
package jeez.pms.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.LargeType;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.ServiceLargeType;
import jeez.pms.bean.ServiceType;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.LargeTypeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.TypeDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadServiceTypeAsync implements Runnable {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DownloadServiceTypeAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	public void download() {
		// A refresh already in progress is reported to Failed listeners with a null message
		// instead of starting a second thread.
		if (SelfInfo.isdownlargtype) {
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(null);
			return;
		}
		SelfInfo.isdownlargtype = true;
		Thread t = new Thread(this);
		t.start();
	}

	//获取服务类别
	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		SoapObject soapRpc = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		parameters.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		try {
			soapRpc = ServiceHelper.Invoke(
					"GetServiceType", parameters, mContext);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Request exceptions above are only printed, so a thrown call and a null reply both end
		// here the same way.
		if (soapRpc == null) {
			SelfInfo.isdownlargtype = false;
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(null);
			return;
		}

		if (soapRpc != null) {
			String strResult = soapRpc.getProperty(0).toString();
			Log.i("wj",strResult);
			// An empty first reply skips all table work and notifies no listener.
			if (!TextUtils.isEmpty(strResult)) {
				try {
					ServiceType m_ServiceTypeResponse = XmlHelper
							.deServiceItemSerialize(strResult);
					// Each local table is cleared only once its own request has been answered. If
					// a request fails, its table keeps the rows of the last download.
					TypeDb td=new  TypeDb();
					td.deleteAll();
					DatabaseManager.getInstance().closeDatabase();
					
					if (m_ServiceTypeResponse.getType() != null
							&& m_ServiceTypeResponse.getType().size() > 0) {
						TypeDb typeDb=new TypeDb();
						typeDb.add(m_ServiceTypeResponse.getType(),CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
						DatabaseManager.getInstance().closeDatabase();
					}
					
					
					soapRpc = null;
					parameters.clear();
					parameters.put("DbName",
							CommonHelper.getConfigSingleStringKey(mContext,
									"DbNumber"));
					parameters.put("UserID",
							CommonHelper.getConfigSingleIntKey(mContext,
									"UserID"));
					// The second request reuses the parameter map after clear(); any exception
					// from it or from reading its reply lands in the catch below, after TypeDb has
					// already been rewritten.
					soapRpc = ServiceHelper.Invoke(
							"GetServiceLargeType", parameters, mContext);
					strResult = soapRpc.getProperty(0).toString();
					Log.i("服务大类", strResult);
					if(!TextUtils.isEmpty(strResult)){
						
						ServiceLargeType m_ServiceLargeType = XmlHelper.deServiceItemSerialize1(strResult);
						 
						
						// A null category result leaves LargeTypeDb untouched, yet success is
						// still reported.
						if(m_ServiceLargeType!=null){
							LargeTypeDb ltd=new LargeTypeDb();
							ltd.deleteAll();
							DatabaseManager.getInstance().closeDatabase();
						
							List<LargeType> largeTypes = m_ServiceLargeType.getType();
							
							if(null == largeTypes) largeTypes = new ArrayList<LargeType>();
							
							// 首项为空类别
							LargeType largeType = new LargeType();
							largeType.setName("");
							largeType.setID(0);
							// Worked example: a reply with categories of ID 5 and 7 is stored as
							// three rows, with the blank ID 0 entry first; a reply with no
							// category list still stores the single blank entry.
							largeTypes.add(0, largeType);
							
							if(largeTypes!= null && largeTypes.size() > 0){
								 LargeTypeDb largeTypeDb=new LargeTypeDb();
								  largeTypeDb.add(largeTypes, CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
								DatabaseManager.getInstance().closeDatabase();
							}
						}
					}
					// The flag is cleared before Ok listeners run, so a listener may start another
					// refresh.
					SelfInfo.isdownlargtype = false;
					if (OkListenerSource != null)
						OkListenerSource.notifyEvent(true);
				} catch (Exception e) {
					SelfInfo.isdownlargtype = false;
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent(e.getMessage());
				}finally{
					DatabaseManager.getInstance().closeDatabase();
				}
			}
		}

		// 请求失败或返回为空时也释放下载标记
		SelfInfo.isdownlargtype = false;
	}
}
