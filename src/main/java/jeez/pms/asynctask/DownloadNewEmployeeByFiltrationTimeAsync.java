/*
 * Fetches employee records changed since a stored filtration time from a SOAP service on a
 * background thread and applies them to the local employee table. download checks connectivity and
 * the shared SelfInfo.isdownemployee flag, then sets the flag and runs start. start sends the
 * database number, user ID and stored FiltrationTime, parses the XML reply into Employees, deletes
 * each returned employee by ID and re-adds those not marked deleted. After a full pass the reply's
 * filtration time is stored for the next call. The Ok or Failed listener source is notified, and a
 * finally block clears the flag and closes the database.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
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

public class DownloadNewEmployeeByFiltrationTimeAsync {

    /**
     * Notified with true when the pass finishes or the reply holds no employees.
     */
    public ListenerSource OkListenerSource;
    /**
     * Notified with a message string, or with null when a run is already busy or the reply cannot
     * be parsed.
     */
    public ListenerSource FailedListenerSource;

    private Context mContext;
    private int UserID;

    public DownloadNewEmployeeByFiltrationTimeAsync(Context context) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    /**
     * Offline reports a failure message. If the busy flag is already set, this call reports a null
     * failure and leaves the flag to the running download.
     */
    public void download() {
        // The connectivity check and the flag test both run on the worker thread, so download
        // returns at once and every listener is notified from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.isConnectNet(mContext)) {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
                } else if (SelfInfo.isdownemployee) {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(null);
                } else {
                    // Set before start runs; the finally in start clears it on every return path.
                    SelfInfo.isdownemployee = true;
                    start();
                }
            }
        }).start();
    }

    private void start() {

        try {
            try {
                SoapObject object = null;
                // Stays empty unless a reply parses into Employees, and its value is what gets
                // written to FiltrationTime near the end.
                String timeFilter = "";
                try {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                    param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                    param.put("filtrationTime", CommonHelper.getConfigSingleStringKey(mContext, "FiltrationTime"));

                    try {
                        // An exception from the call is swallowed and leaves object null, which
                        // skips parsing and also ends with Ok listeners being notified with true.
                        object = ServiceHelper.Invoke("GetNewEmployeeListByfiltrationTime", param, mContext);
                    } catch (Exception ex) {

                    }

                    if (object != null) {

                        // Property 0 of the SOAP response carries the XML text.
                        String xml = object.getProperty(0).toString();
                        Log.i("employeeBytime", xml);

                        // ksoap2 renders an empty response element as "anyType{}". These early
                        // returns leave the stored filtration time unchanged: an empty answer or
                        // list tells the Ok listeners, an unreadable one the Failed listeners; the
                        // finally below clears the busy flag.
                        if (TextUtils.isEmpty(xml) || xml.equals("anyType{}")) {
                            if (OkListenerSource != null)
                                OkListenerSource.notifyEvent(true);
                            return;
                        }
                        try {

                            Employees employees = XmlHelper.deEmployeeSerialize(xml);
                            if (employees == null) {
                                if (FailedListenerSource != null)
                                    FailedListenerSource.notifyEvent(null);
                                return;
                            }
                            List<Employee> list = employees.getList();
                            timeFilter = employees.getFiltrationTime();
                            if (list == null || list.size() == 0) {
                                if (OkListenerSource != null)
                                    OkListenerSource.notifyEvent(true);
                                return;
                            }
                            if (list != null && list.size() > 0) {
                                EmployeeDb employeeDb = new EmployeeDb();
                                List<Employee> employees0 = new ArrayList<Employee>();
                                // Each returned employee's row is deleted by ID before the batch
                                // insert, so changed records replace old ones and records flagged
                                // deleted are only removed. For example, IDs 5 (active) and 7
                                // (deleted) delete both rows and add back only 5.
                                for (Employee o : list) {
                                    if (o.getIsDelete() == false) {
                                        employees0.add(o);
                                    }
                                    employeeDb.deleteOne(o.getEmployeeID());
                                }
                                // The kept records are inserted as one batch after all deletes are
                                // done.
                                employeeDb.add(employees0);
                                DatabaseManager.getInstance().closeDatabase();
                            }
                        } catch (Exception ex) {
                            // A parse or database error sends the exception message and skips
                            // saving the filtration time.
                            if (FailedListenerSource != null)
                                FailedListenerSource.notifyEvent(ex.getMessage());
                            return;
                        }
                    }
                    // With no service response the filtration time is reset
                    CommonHelper.setConfigSingleStringKey(mContext, "FiltrationTime", timeFilter);
                    // Cleared before the notify, so the flag is already free when Ok listeners
                    // run.
                    SelfInfo.isdownemployee = false;
                    if (OkListenerSource != null)
                        OkListenerSource.notifyEvent(true);
                } catch (Exception en) {
                    // Catches errors raised outside the parse block, such as from reading config
                    // or saving the filtration time.
                    Log.e("ex", en.toString());
                    SelfInfo.isdownemployee = false;
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(en.getMessage());
                }
            } finally {
                // Runs after each early return above as well, so those paths also release the flag
                // and close the database.
                SelfInfo.isdownemployee = false;
                DatabaseManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            // Catches anything the finally block throws and only clears the flag, with no listener
            // notified.
            SelfInfo.isdownemployee = false;
        }
    }
}
