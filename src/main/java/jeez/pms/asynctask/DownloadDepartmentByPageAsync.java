/*
 * Replaces the stored departments with the list from the SOAP operation GetDepartmentList2 in a
 * single request. download() starts a worker thread. The thread checks the network and the static
 * busy flag SelfInfo.isdowndept, then sets the flag and runs start(). start() deserializes the
 * reply into Depts, clears DeptDb and inserts the new list. It then calls
 * SelfInfoDb.ModifyIsDlDept(false, ...) for the user, clears the flag and notifies
 * OkListenerSource with true. A failed call or parse clears the flag and sends the exception
 * message to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Dept;
import jeez.pms.bean.Depts;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadDepartmentByPageAsync {

	private Context mContext;
	/**
	 * Read once at construction and used as the key for the SelfInfoDb update.
	 */
	private int UserID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadDepartmentByPageAsync(Context context) {
		this.mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}

	public void download() {
		
		new Thread(new Runnable() {
			public void run() {
				// Runs on the new thread, so the no-network message and the busy-case null event
				// arrive off the calling thread.
				if (!CommonHelper.isConnectNet(mContext)) {
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
					}
				}else{
						if(SelfInfo.isdowndept){
							if (FailedListenerSource!=null) {
								FailedListenerSource.notifyEvent(null);
							}
						}else{
							SelfInfo.isdowndept=true;
							start();
						}
					}
				
			}
		}).start();
	}

	private void start() {

		// Overwritten on each pass of the loop below.
		SoapObject object = null;
		try {
			try {
				// repeats the request while the service returns no response
				while (true) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("DbName",
							CommonHelper.getConfigSingleStringKey(mContext,
									"DbNumber"));
					map.put("UserID",
							CommonHelper.getConfigSingleIntKey(mContext,
									"UserID"));
					// Invoke failures clear the flag, notify failure and end the download.
					try {
						// A null return without an exception loops back and sends the same request
						// again straight away.
						object = ServiceHelper.Invoke(
								"GetDepartmentList2", map, mContext);

					} catch (Exception e) {
						SelfInfo.isdowndept=false;
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(e.getMessage());
						}
						return;
					}

					if (object != null) {
						String xml = object.getProperty(0).toString();
						Log.i("dept", xml);
						// Empty text or anyType{} skips the store step but still ends as success,
						// and the stored departments are left as they were.
						if (!TextUtils.isEmpty(xml)
								&& !xml.equals("anyType{}")) {

							try {
								
								Log.i("dept", xml);
								Depts depts = XmlHelper
										.deDeptSerialize(xml);
								// A null Depts also leaves the table untouched and counts as
								// success.
								if (depts != null) {
									// Stored departments are deleted only once the server has
									// answered, so a failed call keeps them.
									new DeptDb().deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									List<Dept> list = depts.getList();

									// An empty list leaves the table emptied by the delete and
									// skips the SelfInfoDb update.
									if (list != null && list.size() > 0) {
										new DeptDb().insert(depts.getList());
										DatabaseManager.getInstance()
												.closeDatabase();

										new SelfInfoDb().ModifyIsDlDept(false,
												String.valueOf(UserID));
										DatabaseManager.getInstance()
										.closeDatabase();

									}

								}

							} catch (Exception e) {
								SelfInfo.isdowndept=false;
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent(e.getMessage());
								}
								return;
							}

						}
						
						// Reached only with a non-null reply, after any store step has finished.
						SelfInfo.isdowndept=false;
						if (OkListenerSource != null) {
							OkListenerSource.notifyEvent(true);
						}
						break;
					}
				}
			} catch (Exception e) {
				// Clears the flag without notifying any listener, e.g. when reading the reply's
				// property or a success listener throws.
				SelfInfo.isdowndept=false;
			}
		} catch (Exception e) {
			SelfInfo.isdowndept=false;

		}
	}
}
