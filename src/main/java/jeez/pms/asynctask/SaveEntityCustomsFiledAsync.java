/*
 * Sends one custom field value for a given entity and bill to the "SaveEntityCustomsFiled" web
 * service and reports the outcome through two listener sources. The constructor fixes the entity
 * ID, bill ID and value. doInBackground adds the configured database number, the user ID and the
 * workflow definition ID, then makes the SOAP call. onPostExecute parses the first property of the
 * reply as a ResponseResult. A success fires listnerSource with the result's text; a refused
 * result or a parse error fires failListenerSource with a message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.VacationApply;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class SaveEntityCustomsFiledAsync extends AsyncTask<VacationApply, Void, SoapObject> {
    private Context _cxt;
    public int EntityID;   //实体ID
    public int BillID;//单据ID
    public String Value;//自定义参数值
    /**
     * Notified with ret.toString() only when the service reports success.
     */
    public ListenerSource listnerSource;

    /**
     * Notified with an error message string from one of three places: the service's own error, a
     * parse exception, or an exception thrown by the SOAP call.
     */
    public ListenerSource failListenerSource;

    public SaveEntityCustomsFiledAsync(Context context, int _entityID, int _billID, String _value) {
        _cxt = context;
        listnerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
        this.EntityID = _entityID;
        this.BillID = _billID;
        this.Value = _value;

    }

    @Override
    protected SoapObject doInBackground(VacationApply... vacationapply) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName",
                CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        map.put("Value", Value);
        map.put("EntityID", EntityID);
        map.put("WfWorkflowID", Config.WfWorkFlowDefID);
        map.put("BillID", BillID);
        try {
            result = ServiceHelper.Invoke("SaveEntityCustomsFiled", map, _cxt);
            return result;
        } catch (Exception ex) {
            // This notification runs on the worker thread, not the UI thread. The null return then
            // makes onPostExecute do nothing more.
            failListenerSource.notifyEvent(ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        ResponseResult ret = null;
        if (result != null) {
            // Only the first property of the SOAP reply is read, and it is expected to hold the
            // response XML.
            String xml = result.getProperty(0).toString();
            Log.i("xml", xml);
            // An empty reply string fires neither listener, so the caller hears nothing in that
            // case.
            if (!TextUtils.isEmpty(xml)) {
                try {
                    ret = XmlHelper.deResponseResultSerialize(xml);

                    if (ret.isSuccess()) {
                        if (listnerSource != null)
                            listnerSource.notifyEvent(ret.toString());
                    } else {
                        if (failListenerSource != null)
                            failListenerSource.notifyEvent(ret.getErrorMessage());
                    }
                } catch (Exception ex) {
                    // ret stays null when the response could not be parsed
                    if (failListenerSource != null)
                        failListenerSource.notifyEvent(ret != null ? ret.getErrorMessage() : ex.getMessage());
                }
            }
        }

    }
}
