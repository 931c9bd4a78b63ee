/*
 * Turns one Journal into XML with CommonHelper.createJournalXml and sends it to the "AddLogs"
 * operation with the configured database number and user id. The reply is parsed as a
 * ResponseResult. Success notifies listnerSource with its text; a failure or a parse error
 * notifies faiListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.Journal;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class AddJournalAsync extends AsyncTask<Journal,Void,SoapObject> {

    private Context _cxt;
    public ListenerSource listnerSource;
    public ListenerSource faiListenerSource;

    public AddJournalAsync(Context cxt){
        _cxt = cxt;
        listnerSource = new ListenerSource();
        faiListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Journal... params) {
        SoapObject retSo = null;
        // Only the first Journal passed to execute is sent; calling execute with none throws here
        // on the worker thread.
        String xml = CommonHelper.createJournalXml(params[0]);

        HashMap<String,Object> maps = new HashMap<String, Object>();
        maps.put("DbName",CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt,"UserID"));

        maps.put("Value", xml);
        try {
            retSo = ServiceHelper.Invoke("AddLogs", maps,_cxt);
        }catch (Exception e){
            // A failed call is reported from the worker thread and returns null, which
            // onPostExecute skips.
            faiListenerSource.notifyEvent(e.getMessage());
        }

        return retSo;
    }

    @Override
    protected void onPostExecute(SoapObject soapObject) {

        if(soapObject != null) {
            // Reading the first property sits outside the try below, so only parse and result
            // outcomes reach faiListenerSource.
            String xml = soapObject.getProperty(0).toString();

            if (!TextUtils.isEmpty(xml)) {
                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);

                    if(res.isSuccess()){
                        // Both listeners are null-checked because the fields are public and a
                        // caller can set them to null.
                        if(listnerSource != null){
                            listnerSource.notifyEvent(res.toString());
                        }
                    }else{
                        if(faiListenerSource != null){
                            faiListenerSource.notifyEvent(res.getErrorMessage());
                        }
                    }
                } catch (Exception e) {
                    if(faiListenerSource != null){
                        faiListenerSource.notifyEvent(e.getMessage());
                    }
                }
            }
        }
    }
}
