/*
 * Replaces the locally stored warehouse list with the one returned by the GETWAREHOUSE service,
 * working on a plain background thread. The static SelfInfo.isdownwarehouse flag blocks
 * overlapping runs: download sets it before starting the thread, and start clears it on every path
 * that leaves the method. A run that gets a non-null reply reports true to OkListenerSource. A
 * rejected second call or a failed service call reports null to FailedListenerSource.
 * Notifications made inside start come from the worker thread, not the main thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.WareHouseDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadWareHouseAsync {
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	/**
	 * Read once in the constructor and used as the owner of inserted rows, while the request reads
	 * UserID afresh from config on each attempt.
	 */
	private int UserID;

	public DownloadWareHouseAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

	}
	public void download(){
		// A download already in progress makes this call report null at once on the caller's
		// thread, without starting a second thread.
		if(SelfInfo.isdownwarehouse){
			if(FailedListenerSource!=null){
				FailedListenerSource.notifyEvent(null);
			}
			return ;
		}
		SelfInfo.isdownwarehouse=true;
		new Thread(new Runnable() {
			public void run() {
				start();
			}
		}).start();
	}
	private void start() {
		try {
			try {
				
				// retry until the service returns a response
				while (true) {
					SoapObject so = null;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("DbName", CommonHelper.getConfigSingleStringKey(
							mContext, "DbNumber"));
					param.put("UserID", CommonHelper.getConfigSingleIntKey(
							mContext, "UserID"));

					// An Invoke error ends the run and reports null to FailedListenerSource.
					// Otherwise the loop leaves only when some response object comes back.
					try {
						so = ServiceHelper.Invoke(Config.GETWAREHOUSE, param,
								mContext);
					} catch (Exception e) {
						Log.e(Config.GETWAREHOUSE, e.toString());
						SelfInfo.isdownwarehouse=false;
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(null);
						}
						return;
					}
					if (so != null) {
						String xml = so.getProperty(0).toString();
						Log.i(Config.GETWAREHOUSE, xml);
						// Both an empty string and the literal anyType{} skip parsing but still
						// count as a completed download below.
						if (!TextUtils.isEmpty(xml)
								&& !xml.equals("anyType{}")) {
							try {
								ResponseResult dataResult = XmlHelper
										.deResponseResultSerialize(xml);
								Log.i(Config.GETWAREHOUSE,
										dataResult.toString());

								boolean isSuccess = dataResult.isSuccess();
								if (isSuccess) {
									// 反序列化json
									ContentValueList list = XmlHelper
											.deContentValueListSerialize(dataResult
													.toString());
									if (list != null) {
										// Local rows are removed only once the server has
										// answered successfully, so a failed call keeps them.
										WareHouseDb db=new WareHouseDb();
										// Each WareHouseDb operation here is followed by
										// closeDatabase on the DatabaseManager singleton, so the
										// delete and the insert each come with their own close.
										db.deleteAll();
										DatabaseManager.getInstance().closeDatabase();
										List<ContentValue> dataList = list
												.getList();

										// 有数据就入库
										if (dataList != null
												&& dataList.size() > 0) {
											 WareHouseDb db1=new WareHouseDb();
											db1.add(dataList,UserID);
											DatabaseManager.getInstance().closeDatabase();
										}
									}
								}
							} catch (Exception e) {

							}

						}
						// Reached after any non-null reply, whether or not parsing succeeded or
						// rows were stored, so a true event does not by itself mean the table
						// changed.
						SelfInfo.isdownwarehouse=false;
						if (OkListenerSource != null) {
							OkListenerSource.notifyEvent(true);
						}
						break;
					}
				}
			} catch (Exception  e) {
				// These outer handlers only clear the flag and log, sending no notification to
				// either listener.
				SelfInfo.isdownwarehouse=false;
				Log.e(Config.GETWAREHOUSE, e.toString());
			}
		} catch (Exception e1) {
			SelfInfo.isdownwarehouse=false;
			Log.e(Config.GETWAREHOUSE, e1.toString());
		}
	}
}
