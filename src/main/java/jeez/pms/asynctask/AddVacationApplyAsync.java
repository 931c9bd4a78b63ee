/*
 * Turns one VacationApply, plus the flow content values given to the constructor, into XML with
 * CommonHelper.createVacationApplyXml. It submits that XML to the AddVacationApply service
 * operation. listnerSource receives the parsed ResponseResult's string form on success.
 * failListenerSource receives the server's error message, a parse exception's text, or a call
 * exception's message. Call failures are reported directly from doInBackground; onPostExecute
 * fires nothing when the reply is null or its text is empty.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.VacationApply;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 功能描述：请假申请异步任务 <br/>
 */
public class AddVacationApplyAsync extends AsyncTask<VacationApply, Void, SoapObject> {
    private Context _cxt;
    public ListenerSource listnerSource;
    public ListenerSource failListenerSource;
    /**
     * The empty list set here is replaced by whatever list the constructor receives, including
     * null, and that list is what the XML builder sees.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

    public AddVacationApplyAsync(Context cxt, List<FlowInfoContentValue> CVList) {
        this._cxt = cxt;
        listnerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
        ContentValueList = CVList;
    }

    protected SoapObject doInBackground(VacationApply... params) {
        SoapObject soap = null;
        // 生产xml字符串
        VacationApply overtime = params[0];
        String value = CommonHelper.createVacationApplyXml(overtime, ContentValueList);

        // 通过签入方法提交数据
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        String dbname = CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber");

        int id = CommonHelper.getConfigSingleIntKey(_cxt, "UserID");

        serviceParams.put("DbName", dbname);
        serviceParams.put("UserID", id);
        serviceParams.put("Value", value);
        try {
            soap = ServiceHelper.Invoke("AddVacationApply", serviceParams, _cxt);
        } catch (Exception e) {
            // Reported here, so the null soap returned below makes onPostExecute skip all work.
            failListenerSource.notifyEvent(e.getMessage());
        }
        return soap;
    }

    protected void onPostExecute(SoapObject soap) {
        if (soap != null) {
            String xml = soap.getProperty(0).toString();
            Log.i("xml", xml);
            if (!TextUtils.isEmpty(xml)) {
                ResponseResult result = null;
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    if (result.isSuccess()) {
                        if (listnerSource != null)
                            listnerSource.notifyEvent(result.toString());
                    } else {
                        if (failListenerSource != null) {
                            failListenerSource.notifyEvent(result.getErrorMessage());
                        }
                    }

                } catch (Exception e) {
                    if (failListenerSource != null) {
                        // result is non-null here only when the exception came after
                        // deserialization, for example from a listener, and then its error message
                        // is sent instead of the exception text.
                        failListenerSource.notifyEvent(result != null ? result.getErrorMessage() : e.toString());
                    }

                }
            }
        }
    }

}
