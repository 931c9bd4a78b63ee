/*
 * Sends one workflow handling action for a message to the HandleUnDealAndSaveData service
 * operation and reports the outcome through an OK and a failed listener source. The constructor
 * captures the message id, opinion, bill data, user list, version and action type, and the boolean
 * passed to execute becomes the bApprove parameter. doInBackground keeps a call exception in
 * mError. onPostExecute reports that error first, then, if a reply exists, parses its first
 * property as a ResponseResult. On success the OK source gets a Boolean or a string depending on
 * actType, so listeners must accept both types.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 审批的异步请求
 */
public class AsyhncApprove extends AsyncTask<Boolean, Void, SoapObject> {
    private static final String tag = "AsyhncApprove";
    private Context mContext;
    private int mMsgID;
    private String mOpinion;
    private int mVersion;
    private String mUserList;
    private int actType;
    private String BillData;
    private Exception mError;

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public AsyhncApprove(Context cxt, int msgid, String approveOpinion, String billData,
            String userList, int version, int actiontype) {
        mContext = cxt;
        mMsgID = msgid;
        mOpinion = approveOpinion;
        BillData = billData;
        mUserList = userList;
        mVersion = version;
        actType = actiontype;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    protected SoapObject doInBackground(Boolean... boolValues) {
        // 提交审批数据
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();

        String dbname = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");

        int id = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

        serviceParams.put("DbName", dbname);
        serviceParams.put("UserID", id);
        serviceParams.put("MsgID", mMsgID);
        // Only boolValues[0] is read; execute must be given at least one Boolean.
        serviceParams.put("bApprove", boolValues[0]);
        serviceParams.put("BillData", BillData);
        serviceParams.put("AproveOpinion", mOpinion);
        serviceParams.put("UserList", mUserList);
        serviceParams.put("version", mVersion);
        serviceParams.put("actType", actType);
        // Config.ScanCodeFieldValue is shared static state read when the task runs, not when it is
        // created, so its value at that moment decides whether it is sent.
        if (!TextUtils.isEmpty(Config.ScanCodeFieldValue)) {
            // 条码签单字段值不为空时，非保存操作才提交
            if (actType != 3) {
                serviceParams.put("ScanCodeFieldValue", Config.ScanCodeFieldValue);
            }

        }

        SoapObject soap = null;
        try {
            soap = ServiceHelper.Invoke("HandleUnDealAndSaveData", serviceParams,
                    mContext);
        } catch (Exception e) {
            mError = e;
        }
        return soap;
    }

    protected void onPostExecute(SoapObject soap) {
        // 调用ServiceHelper后接收soapObject数据
        if (mError != null) {
            FailedListenerSource.notifyEvent(mError.getMessage());
        }
        if (soap != null) {
            String xml = soap.getProperty(0).toString();
            ResponseResult result = null;
            if (!TextUtils.isEmpty(xml)) {
                Log.i(tag, xml.toString() + "68");
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    // A null result from deserialization fires no event at all.
                    if (result != null) {
                        if (!result.isSuccess()) {
                            FailedListenerSource.notifyEvent(result.getErrorMessage());
                        } else {
                            Log.i(tag, result.toString() + "75");
                            // With actType 2 the listener gets Boolean true, since only a
                            // successful result reaches this branch; any other actType gets the
                            // result's string form.
                            if (actType == 2) {
                                OkListenerSource.notifyEvent(result.isSuccess());
                            } else {
                                OkListenerSource.notifyEvent(result.toString());
                            }

                        }
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.getMessage());
                }
            }

        }

    }
}
