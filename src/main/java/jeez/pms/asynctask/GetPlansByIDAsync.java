/*
 * Fetches the planned tasks of the signed-in employee through the "GetPlansByID" call and delivers
 * them as a PlanManages object. doInBackground sends the stored DbNumber and UserID plus
 * SelfInfo.EmployeeID, which must hold the employee's ID by the time the background work runs; any
 * exception message goes to errMsg. onPostExecute unwraps the first reply property into a
 * ResponseResult and, on success, parses the result's string form a second time into PlanManages.
 * Failures at each stage, from a null reply to a parse error, go to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.PlanManages;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 根据员工ID获取计划任务
 */
public class GetPlansByIDAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private String errMsg;

    public GetPlansByIDAsync(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        // Read from the static SelfInfo.EmployeeID when the background work runs, not when the
        // task is built.
        params.put(Config.EMPLOYEEID, SelfInfo.EmployeeID);
        Log.d("devuser", params.toString());
        try {
            smsSoapObject = ServiceHelper.Invoke(
                    "GetPlansByID",
                    params,
                    mContext);
        } catch (Exception ex) {
            if (ex != null) {
                errMsg = ex.getMessage();
            }
        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
            } else {
                // On a null reply, response stays empty, so the parse block is skipped and only
                // this failure is raised.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(response)) {
                Log.i("GetPlansByIDAsync", response);
                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    if (result.isSuccess()) {
                        // A null string form goes to the fixed task-error message instead of being
                        // parsed.
                        if (result.toString() != null) {
                            String plan = result.toString();
                            PlanManages planManageses = null;
                            // The inner try keeps a payload parse error local: it raises a failure
                            // with that error and leaves planManageses null, so no success event
                            // follows.
                            try {
                                planManageses = XmlHelper.dePlanManagesSerialize(plan);
                            } catch (Exception e) {
                                e.printStackTrace();
                                FailedListenerSource.notifyEvent(e.toString());
                            }
                            if (planManageses != null) {
                                OkListenerSource.notifyEvent(planManageses);
                            }
                        } else {
                            FailedListenerSource.notifyEvent("获取计划任务出错啦");
                        }
                    } else {
                        // Server-side errors are logged at error level before being passed to the
                        // failure listeners.
                        Log.e("GetPlansByIDAsync", result.getErrorMessage());
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
