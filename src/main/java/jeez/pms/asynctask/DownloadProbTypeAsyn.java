/*
 * Downloads problem types from the GetProblemTypes SOAP call on a background thread and stores
 * them for the current user in the local base-data database. download tests the shared
 * SelfInfo.isdownprobtype flag on the caller's thread and notifies Failed listeners with false if
 * a run is in progress. Otherwise it sets the flag and runs start on a new thread. start unwraps
 * the ResponseResult, parses its payload into ProblemTypes and writes a non-empty list. Every path
 * through start clears the flag before notifying Ok listeners with true or Failed listeners with a
 * message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ProblemType;
import jeez.pms.bean.ProblemTypes;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadProbTypeAsyn {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private Context mContext;
    /**
     * Read once at construction; sent as the request parameter and passed as the owner to
     * addProblemType.
     */
    private int UserID;

    public DownloadProbTypeAsyn(Context context) {
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mContext = context;
        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    public void download() {
        if (SelfInfo.isdownprobtype) {
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(false);
        } else {
            SelfInfo.isdownprobtype = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }).start();
        }
    }

    private void start() {

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
            param.put("UserID", UserID);

            SoapObject object = ServiceHelper.Invoke("GetProblemTypes", param, mContext);
            if (object != null) {
                String xml = object.getProperty(0).toString();

                Log.i("probtype", xml);

                if (!TextUtils.isEmpty(xml)) {
                    try {
                        ResponseResult response = XmlHelper.deResponseResultSerialize(xml);
                        // A null ResponseResult throws here and is reported through the catch
                        // below, with whatever message that exception carries.
                        if (response.isSuccess()) {
                            Log.i("probtype", response.toString());
                            ProblemTypes types = XmlHelper.deProbTypesSerialize(response.toString());
                            // A null or empty type list still counts as success and leaves the
                            // stored problem types untouched.
                            if(types!=null)
                            {
                               List<ProblemType> list = types.getProblemTypes();
                                if(list!=null&&list.size()>0)
                                {
                                    UndertakeBaseDataDb db = new UndertakeBaseDataDb();
                                    db.addProblemType(list,UserID);
                                    DatabaseManager.getInstance().closeDatabase();
                                }
                            }
                            SelfInfo.isdownprobtype = false;
                            if (OkListenerSource != null)
                                OkListenerSource.notifyEvent(true);
                        } else {
                            // Caught by the catch just below, so Failed listeners receive this
                            // text.
                            throw new Exception("GetProblemTypes was not successful");
                        }
                    } catch (Exception ex) {
                        // Also catches an exception thrown by an Ok listener, which then turns the
                        // result into a failure notification.
                        SelfInfo.isdownprobtype = false;
                        if (FailedListenerSource != null)
                            FailedListenerSource.notifyEvent(ex.getMessage());
                    }
                } else {
                    // Thrown outside the inner try, so it reaches the outer catch.
                    throw new Exception("GetProblemTypes returned empty text");
                }

            } else {
                throw new Exception("GetProblemTypes returned no response");
            }
        } catch (Exception e) {
            // Covers the throws above and any error from reading config or making the call.
            SelfInfo.isdownprobtype = false;
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(e.getMessage());
        }
    }
}
