/*
 * Rebuilds the local employee table page by page from the GetEmployeeList2ByPage SOAP method on a
 * plain thread. download checks connectivity and the shared SelfInfo.isdownemployee flag before
 * calling start. start clears the table, then loops: each request sends the table's current
 * highest id as Value, and each returned page is added, so the next request continues after it.
 * The loop ends on an empty, null or unparseable page, and the last filtration time is then saved
 * to config. All listener events fire on the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadEmployeesByPageAsync {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	private Context mContext;
	private int UserID;

	public DownloadEmployeesByPageAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}

	public void download() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommonHelper.isConnectNet(mContext)) {
					// SelfInfo.isdownemployee is shared across instances. A call while it is set
					// reports failure with null and leaves the flag to the running download.
					if (SelfInfo.isdownemployee) {
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(null);
						}
					} else {
						SelfInfo.isdownemployee = true;
						start();
					}
				} else {
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
					}
				}

			}
		}).start();
	}

	private void start() {

		try {
			EmployeeDb emdb = new EmployeeDb();
			// Because the table is cleared first, the first request sends whatever getMaxId
			// returns for an empty table.
			emdb.deleteAll();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception ex) {
			// A failed clear releases the flag and returns with no event on either listener.
			SelfInfo.isdownemployee = false;
			return;
		}

		SoapObject result = null;
		int index = 0;
		String temptime = "";
		try {
			while (true) {
				EmployeeDb emdb = new EmployeeDb();
				// For example, if the previous page stored ids up to 120, this request sends 120
				// as Value.
				int minid = emdb.getMaxId();
				DatabaseManager.getInstance().closeDatabase();

				HashMap<String, Object> properties = new HashMap<String, Object>();

				properties.put("DbName", CommonHelper.getConfigSingleStringKey(
						mContext, "DbNumber"));
				properties.put("UserID",
						CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
				properties.put("Value", minid);
				index++;
				// index is incremented before logging, so the first request logs as number 0.
				Log.i("employee", "第" + (index - 1) + "次获取==>" + minid);
				try {
					result = ServiceHelper.Invoke("GetEmployeeList2ByPage",
							properties, mContext);
				} catch (Exception e) {
					throw e;
				}
				// without a response the page is requested again
				if (result != null) {

					String xmlResult = result.getProperty(0).toString();
					Log.i("employee", xmlResult);
					if (!TextUtils.isEmpty(xmlResult)
							&& !xmlResult.equals("anyType{}")) {

						try {
							Employees employees = XmlHelper
									.deEmployeeSerialize(xmlResult);
							if (employees != null) {
								List<Employee> list = employees.getList();
								// This is read from every parsed page, so the value saved after
								// the loop comes from the last one, including the terminating
								// empty page.
								temptime = employees.getFiltrationTime();
								if (list != null) {
									if (list.size() == 0) {
										break;
									}
								} else {
									break;
								}
								if (list != null && list.size() > 0) {
									EmployeeDb employeeDb = new EmployeeDb();
									employeeDb.add(employees.getList());
									DatabaseManager.getInstance()
											.closeDatabase();
								}
							} else {
								break;
							}
						} catch (Exception ex) {
							Log.i("employee", ex.toString());
							Log.i("employee", xmlResult);
							// A page that fails to parse ends the run, which is reported as a
							// failure.
							throw ex;
						}

					} else {
						break;
					}

				}
			}
			CommonHelper.setConfigSingleStringKey(mContext, "FiltrationTime",
					temptime);
			// The flag is released before the success event, so a listener can start another
			// download.
			SelfInfo.isdownemployee = false;
			if (OkListenerSource != null) {
				OkListenerSource.notifyEvent(true);
			}
		} catch (Exception ex) {
			Log.e("ex", ex.toString());
			SelfInfo.isdownemployee = false;
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(ex.getMessage());
			}

		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

}
