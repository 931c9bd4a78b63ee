/*
 * Refreshes the locally stored failure types from the GetFailureType SOAP method on a background
 * thread. download lets only one run through at a time, using the shared
 * SelfInfo.isdownfailuretype flag. run requests the list with the stored database number and the
 * user id read at construction, then clears ItemTypeDb and adds each returned type whose name is
 * not yet stored. Each path out of run clears the flag before notifying, and events fire on the
 * worker thread: true on success, a message or null on failure.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.Type;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ItemTypeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadFailureTypeAsync implements Runnable {
    private Context mContext;
    /**
     * Read once in the constructor, so a later change to the stored UserID does not affect this
     * instance.
     */
    private int mUserID;

    public ListenerSource OkListenerSource = new ListenerSource();
    public ListenerSource FailedListenerSource = new ListenerSource();

    public DownloadFailureTypeAsync(Context context) {
        mContext = context;
        mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    /**
     * @方法名称：download
     * @功能描述：开始下载故障类型
     */
    public void download() {
        // A call during a run reports failure with null and starts no thread.
        if (SelfInfo.isdownfailuretype) {
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(null);
            }
        } else {
            SelfInfo.isdownfailuretype = true;
            Thread th = new Thread(this);
            th.start();
        }
    }

    @Override
    public void run() {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("DbName",
                    CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
            properties.put("UserID", mUserID);

            SoapObject result = ServiceHelper.Invoke("GetFailureType",
                    properties, mContext);

            if (result != null) {
                String xmlResult = result.getProperty(0).toString();
                Log.i("wj", xmlResult);
                if (!TextUtils.isEmpty(xmlResult)) {
                    try {
                        // If the parser returns null, getType throws here, before anything is
                        // deleted, and the inner catch reports it.
                        List<Type> list = XmlHelper.deServiceItemSerialize(xmlResult).getType();
                        // Clearing comes only once the server has answered, so a failed call
                        // keeps the stored types. If it fails, the catch below reports it.
                        new ItemTypeDb().deleteAll();
                        DatabaseManager.getInstance().closeDatabase();
                        // An empty or null list leaves the table cleared and still reports
                        // success.
                        if (list != null && !list.isEmpty()) {
                            ItemTypeDb db = new ItemTypeDb();
                            for (Type sitem : list) {
                                // The name check also sees rows added earlier in this loop, so a
                                // name repeated in the reply is stored once.
                                if (!db.exists(sitem.getName())) {
                                    db.add(sitem, 2);
                                }
                            }
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        SelfInfo.isdownfailuretype = false;

                        if (OkListenerSource != null) {
                            OkListenerSource.notifyEvent(true);
                        }
                    } catch (Exception e) {
                        SelfInfo.isdownfailuretype = false;
                        Log.e("wj", e.toString());
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(e.getMessage());
                        }
                    }
                    // Returning here keeps the parsed-reply path from also raising the failure
                    // event below.
                    return;
                }
            }
            // Reached only for a null reply or an empty first property.
            SelfInfo.isdownfailuretype = false;
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(null);
            }

        } catch (Exception e) {
            SelfInfo.isdownfailuretype = false;
            Log.e("wj", e.toString());
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(e.getMessage());
            }
        }
    }
}
