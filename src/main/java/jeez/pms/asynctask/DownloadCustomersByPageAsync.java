/*
 * Downloads all customers page by page through the SOAP operation GetNewCustomers and stores them
 * in CustomerDb. download() starts a worker thread. The thread checks the network and the static
 * busy flag SelfInfo.isdowncustomer, sets the flag and calls start(). start() loops and sends the
 * ID of the last customer received as Value. After the first page parses, the stored customers are
 * deleted, and each page is inserted before the next request. The static ifShowLoadingBar is set
 * to 1 before each request and back to 0 when the loop ends after a call returns. The busy flag is
 * cleared before OkListenerSource or FailedListenerSource is notified.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Customers;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadCustomersByPageAsync {

	private Context mContext;
	private int UserID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private SharedPreferences sp;
	/**
	 * Public and static, so every instance shares it and the worker thread writes it; callers read
	 * it through getifShowLoadingBar().
	 */
	public static int ifShowLoadingBar=0;
	
	public static int getifShowLoadingBar(){
		return ifShowLoadingBar;
	}
	
	public DownloadCustomersByPageAsync(Context context) {
		this.mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		sp = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
	}


	public void download() {
		new Thread(new Runnable(){
			public void run() {
		// Both checks run on the new thread, so the no-network message and the busy-case null
		// event reach listeners off the calling thread.
		if (!CommonHelper.isConnectNet(mContext)) {
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
			}
			return;
		}
		if(SelfInfo.isdowncustomer){
			if (FailedListenerSource!=null) {
				FailedListenerSource.notifyEvent(null);
			}
		}else{
			SelfInfo.isdowncustomer=true;
			start();
		}
			}
		}).start();
	}
	/**
	 * Runs on the download thread and expects SelfInfo.isdowncustomer to be set already, as
	 * download() does.
	 */
	private void start(){
		try {
			int reCount = 0;
			// The cursor: 0 asks for the first page, and afterwards it holds the last received ID,
			// e.g. a page ending with ID 250 makes the next request send Value 250.
			int minId = 0;
			try {
				while (true) {
					reCount++;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("DbName",
							CommonHelper.getConfigSingleStringKey(mContext,
									"DbNumber"));
					map.put("UserID",
							CommonHelper.getConfigSingleIntKey(mContext,
									"UserID"));
					map.put("Value", minId);
					Log.i("customer","DBNAME    "+ CommonHelper.getConfigSingleStringKey(mContext,
							"DbNumber"));
					Log.i("customer", "USERID    "+CommonHelper.getConfigSingleIntKey(mContext,
							"UserID"));
					Log.i("customer", "第"+reCount+"次获取==>"+minId);
					ifShowLoadingBar=1;
					Log.i("customer", reCount+"开始访问");
					SoapObject object = ServiceHelper.Invoke(
							"GetNewCustomers", map, mContext);
					if (object != null) {
						String xml = object.getProperty(0).toString();
						
						if (!TextUtils.isEmpty(xml)) {
							// A reply whose text is anyType{} ends paging as success.
							if(xml.equals("anyType{}")){
								ifShowLoadingBar=0;
								break;
							}
							try {
								ResponseResult response = XmlHelper
										.deResponseResultSerialize(xml);
								Log.i("customer", reCount+"访问结束");
								// An unsuccessful response also ends paging as success, and the
								// pages already inserted are kept.
								if (!response.isSuccess()) {
									ifShowLoadingBar=0;
									break;
								}
								Customers customers = XmlHelper
										.deCustomersSerialize(response.toString());
								// The stored customers are deleted once the first page has been
								// answered, so a failed call keeps them.
								if (minId == 0) {
									Log.i("customer", "开始删数据库.......");
									new CustomerDb().deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									Log.i("customer", "结束删数据库.......");
								}
								// A null Customers object or an empty page ends paging; a non-null
								// Customers whose list is null passes this check and makes the
								// next line throw, which the catch below turns into a failure.
								if (customers == null
										|| (customers != null && customers
												.getCustomer() != null && customers
												.getCustomer().size()==0)) {
									ifShowLoadingBar=0;
									break;
								}
								final List<CustomerInfo> list = customers
										.getCustomer();
								// The last entry's ID becomes the cursor for the next request.
								minId = list.get(list.size()-1).getID();
								
								if(list==null||list.size()==0){
									ifShowLoadingBar=0;
									break;									
								}
								if (list != null && list.size() > 0) {
									// Each page is inserted before the next request, so inserts of
									// different pages do not overlap.
									new Runnable() {

										@Override
										public void run() {
											// The anonymous Runnable is invoked with run()
											// directly, so this insert executes synchronously on
											// the download thread.
											Log.i("customer", "开始录数据!!!!!!!!!!!!、、、、、、");
											new CustomerDb()
													.add(list,
															CommonHelper
																	.getConfigSingleIntKey(
																			mContext,
																			"UserID"));
											DatabaseManager.getInstance()
													.closeDatabase();
											Log.i("customer", "录数据结束@@@@@@@@@@@@@@@@@@@、、、、、、、、、、、、、、、");
										}
									}.run();
									
								}
								// fetch the next page after the last received ID
								continue;
							} catch (Exception e) {
								// A parse error ends paging, and the run is reported as
								// failure.
								ifShowLoadingBar=0;
								// Rethrown to the catch below, which clears the busy flag and
								// sends the message to FailedListenerSource.
								throw e;
							}

						}else{
							ifShowLoadingBar=0;
						}
						
						// Only empty text reaches here. A null object skips this and is reported
						// as a failure.
						break;
					} else {
						ifShowLoadingBar=0;
						// This message reaches FailedListenerSource through the catch below.
						throw new Exception("获取客户数据失败");
					}
				}
				// Reached only by a break, i.e. the end of paging counts as success.
				SelfInfo.isdowncustomer=false;
				if (OkListenerSource != null) {
					OkListenerSource.notifyEvent(true);
				}
			} catch (Exception e) {
				SelfInfo.isdowncustomer=false;
				if(FailedListenerSource != null){
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Only exceptions raised while handling the inner catch reach here, e.g. from a
			// failure listener; it clears the flag without notifying anyone.
			SelfInfo.isdowncustomer=false;
			e.printStackTrace();
		}
	}
}
