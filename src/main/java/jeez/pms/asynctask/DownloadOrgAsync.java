/*
 * Rebuilds the local organization table from the GetOrgList2 SOAP call page by page on a
 * background thread. download uses the shared SelfInfo.isdownorg flag to refuse a second run,
 * notifying Failed listeners with null. Otherwise it sets the flag and starts run on a new thread.
 * run empties the table, then repeatedly requests rows after the largest stored ID and inserts
 * each non-empty page. An empty page ends the loop and notifies Ok listeners with true. A null
 * reply, a null parse or any error clears the flag and notifies Failed listeners with the
 * exception message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Organize;
import jeez.pms.bean.Organizes;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.OrganizeDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadOrgAsync implements Runnable {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private Context mContext;
    private int mUserID;

    public DownloadOrgAsync(Context context) {
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mContext = context;
        mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    public void download() {
        // The flag is tested and set on the caller's thread, before the worker thread starts.
        if (SelfInfo.isdownorg) {
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(null);
        } else {
            SelfInfo.isdownorg = true;
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        OrganizeDb db = new OrganizeDb();

        // The table is emptied before any request is made, so a failure part way through leaves
        // only the pages inserted so far.
        db.delete();
        // Each short-lived OrganizeDb use is followed by closeDatabase; the same pattern repeats
        // for every read and insert below.
        DatabaseManager.getInstance().closeDatabase();

        try {
            // Fetch pages starting after the largest stored ID until an empty page arrives
            while (true) {

                db = new OrganizeDb();
                // The largest ID stored so far is the paging cursor: once rows up to ID 120 are
                // stored, the next request sends Value 120.
                int max = db.getMaxId();

                DatabaseManager.getInstance().closeDatabase();

                HashMap<String, Object> param = new HashMap<String, Object>();

                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", mUserID);
                param.put("Value", max);

                SoapObject object = ServiceHelper.Invoke("GetOrgList2", param, mContext);
                // A null response, or a null parse below, stops paging with a failure.
                if (object == null) {
                    // This exception has no message, so Failed listeners receive null from the
                    // outer catch.
                    throw new Exception();
                } else {
                    String str = object.getProperty(0).toString();
                    Log.i("wj", str);
                    try {
                        // Raw ampersands are escaped before parsing so the XML parser accepts
                        // them.
                        str = str.replaceAll("&","&amp;");
                        Organizes orgs = XmlHelper.deOrginOrganizeSerialize(str);
                        if (orgs == null) {
                            throw new Exception();
                        } else {
                            List<Organize> organizes = orgs.getItem();
                            if (organizes == null || organizes.size() == 0)
                                break;
                            else {
                                new OrganizeDb().insertByPage(organizes);
                                DatabaseManager.getInstance().closeDatabase();
                                continue;
                            }
                        }
                    } catch (Exception ex) {
                        // Returns directly from run, but the finally below still closes the
                        // database.
                        SelfInfo.isdownorg = false;
                        if (FailedListenerSource != null)
                            FailedListenerSource.notifyEvent(ex.getMessage());
                        Log.e("wj", "添加组织机构出错：" + ex.getMessage());
                        return;
                    }
                }
            }
            SelfInfo.isdownorg = false;
            if (OkListenerSource != null)
                OkListenerSource.notifyEvent(true);
        } catch (Exception e) {
            SelfInfo.isdownorg = false;
            Log.e("wj", e.toString());
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(e.getMessage());
        } finally {
            // Runs on success, on failure, and after the early return in the inner catch.
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
