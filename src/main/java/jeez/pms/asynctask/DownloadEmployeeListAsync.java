/*
 * Downloads the full employee list through the SOAP method named by Config.GETEMPLOYEELIST and
 * stores it locally before reporting. The request carries the stored database number and user id.
 * onPostExecute reads the first reply property and parses it into Employees. For a non-empty list
 * it inserts the rows through EmployeeDb, then notifies OkListenerSource with that list on the
 * main thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * @ClassName: DownloadEmployeeListAsync
 * @Description: 获取员工信息请求
 * 
 */
public class DownloadEmployeeListAsync extends
		AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	private Context mContext;

	/**
	 * Both listener sources exist from construction, so callers only need to attach to them before
	 * execute.
	 */
	public DownloadEmployeeListAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		try {
			result = ServiceHelper.Invoke(Config.GETEMPLOYEELIST, properties,
					mContext);
		} catch (Exception e) {
			// This failure event fires on the background thread; the null result then makes
			// onPostExecute skip all work.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject soapObject) {
		String xmlResult = "";
		if (soapObject != null) {
			xmlResult = soapObject.getProperty(0).toString();
		}
		// An empty reply raises no event at all.
		if (!TextUtils.isEmpty(xmlResult)) {
			try {
				Employees employees = XmlHelper.deEmployeeSerialize(xmlResult);
				if (employees != null) {
					List<Employee> list = employees.getList();
					if (list != null && list.size() > 0) {

						// 把员工保存到数据库
						EmployeeDb employeeDb = new EmployeeDb();
						employeeDb.insert(list);
						// The shared database handle is closed after the insert and before
						// OkListenerSource fires.
						DatabaseManager.getInstance().closeDatabase();

						OkListenerSource.notifyEvent(list);
					} else {
						// An empty or missing list is reported as failure with a null payload. A
						// null Employees is ignored; a parse error is logged and reported as failure.
						FailedListenerSource.notifyEvent(null);
					}

				}
			} catch (Exception e) {
				Log.e("jeez", e.toString());
				// Parse errors and database errors alike land here.
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		}
	}

}
