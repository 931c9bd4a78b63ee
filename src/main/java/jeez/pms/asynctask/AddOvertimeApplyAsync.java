/*
 * Turns one OvertimeApply into XML with CommonHelper.createOvertimeApplyXml and submits it to the
 * AddJiaBan service operation, along with the stored database number and user id. It has a single
 * listener source, whose events carry a ResponseResult object, or null when parsing the reply
 * throws. doInBackground keeps a call exception's message in errMsg rather than firing an event.
 * When the reply is null, onPostExecute builds a failed result from that message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.OvertimeApply;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 提交加班申请的异步任务
 */
public class AddOvertimeApplyAsync extends AsyncTask<OvertimeApply, Void, SoapObject> {
    private Context _cxt;
    private String errMsg;
    /**
     * The parsed ResponseResult is passed for success and for server-side failure alike, and a
     * failed call comes as a failed ResponseResult with its error message, so listeners have to
     * check isSuccess themselves.
     */
    public ListenerSource listnerSource;

    public AddOvertimeApplyAsync(Context cxt) {
        this._cxt = cxt;
        listnerSource = new ListenerSource();
    }

    protected SoapObject doInBackground(OvertimeApply... params) {
        SoapObject soap = null;
        // 生产xml字符串
        OvertimeApply overtime = params[0];
        String value = CommonHelper.createOvertimeApplyXml(overtime);
        // 通过签入方法提交数据
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        String dbname = CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber");

        int id = CommonHelper.getConfigSingleIntKey(_cxt, "UserID");

        serviceParams.put("DbName", dbname);
        serviceParams.put("UserID", id);
        serviceParams.put("Value", value);
        try {
            // errMsg stays null when the call succeeds, and it is read only when the reply is
            // null.
            soap = ServiceHelper.Invoke("AddJiaBan", serviceParams, _cxt);
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        return soap;
    }

    // 调用ServiceHelper后接收soapObject数据
    protected void onPostExecute(SoapObject soap) {
        // No reply (a failed call) fires a failed result; an empty reply text fires no event.
        if (soap != null) {
            String xml = soap.getProperty(0).toString();
            if (!TextUtils.isEmpty(xml)) {
                Log.i("xml", xml);
                ResponseResult result = null;
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    if (!result.isSuccess()) {
                        if (listnerSource != null) {
                            listnerSource.notifyEvent(result);
                        }
                    } else {

                        if (listnerSource != null) {
                            listnerSource.notifyEvent(result);
                        }
                    }
                } catch (Exception e) {
                    if (listnerSource != null) {
                        // If deserialization threw, result is still null here, so the listener
                        // receives null rather than a ResponseResult.
                        listnerSource.notifyEvent(result);
                    }
                }
            }
        } else if (listnerSource != null) {
            // Built by hand so the listener gets the same type on a failed call; its message is
            // the exception message kept by doInBackground, which may itself be null.
            ResponseResult failed = new ResponseResult();
            failed.setSuccess(false);
            failed.setErrorMessage(errMsg);
            listnerSource.notifyEvent(failed);
        }
    }
}
