/*
 * Fetches the leave-item list from the service on a background thread and replaces the locally
 * stored rows with it. download refuses to start while SelfInfo.isdownfurloghitem is set and sets
 * that flag itself before starting run. run sends the configured database and user, parses the
 * reply and, if it parses to a list, clears the table and inserts the new items, closing the
 * database after each step. Outcomes go to the two listener sources, and they are fired on the
 * worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ForloughItems;
import jeez.pms.bean.ForlounghItem;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.VacationItemDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadFourghItemAsync implements Runnable {
    private Context mContext;
    /**
     * Fired with true after a reply has been handled.
     */
    public ListenerSource OkListenerSource = new ListenerSource();
    /**
     * Fired with null when a download is already running, or with an exception message.
     */
    public ListenerSource FailedListenerSource = new ListenerSource();

    public DownloadFourghItemAsync(Context context) {
        this.mContext = context;
    }

    public void download() {
        if (SelfInfo.isdownfurloghitem) {
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(null);
            }
            return;
        }
        // The flag is set on the calling thread before the worker starts, so a second call made
        // right after is rejected.
        SelfInfo.isdownfurloghitem = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        try {
            String dbName;
            int userId;
            HashMap<String, Object> params = new HashMap<String, Object>();
            // DbName, UserID
            dbName = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
            userId = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
            params.put("DbName", dbName);
            params.put("UserID", userId);
            // Exceptions from the call are handled by the outer catch and reported as failure.
            SoapObject so = ServiceHelper.Invoke("GetForloughItem", params, mContext);
            // A null reply or an empty reply string ends the run with no listener notified.
            if (so != null) {
                String res = so.getProperty(0).toString();
                if (!TextUtils.isEmpty(res)) {
                    Log.i("cyx", res);
                    try {
                        ForloughItems forlounghItems = XmlHelper.deForlounghItemSerialize(res);
                        if (forlounghItems != null) {
                            //这里清空上一次存放的数据
                            VacationItemDb inspectionDB = new VacationItemDb();
                            // The old rows are cleared only once the server has answered, so a
                            // failed request keeps them.
                            inspectionDB.deleteAll();
                            // The database is closed after the delete and again after the insert,
                            // with a fresh VacationItemDb for each step.
                            DatabaseManager.getInstance().closeDatabase();
                            List<ForlounghItem> forloughItems = forlounghItems.getList();
                             inspectionDB = new VacationItemDb();
                            inspectionDB.addfl(forloughItems);
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        // Success is reported even when parsing returned null and no rows were
                        // changed.
                        if (OkListenerSource != null) {
                            OkListenerSource.notifyEvent(true);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("wj", ex.toString());
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(ex.getMessage());
            }
        }
    }
}
