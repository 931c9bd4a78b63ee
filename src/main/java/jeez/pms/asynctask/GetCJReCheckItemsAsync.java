/*
 * Loads a reference list from one of two SOAP methods, chosen by typeId, and delivers it to
 * listeners as a ReCheckItems object. doInBackground sends only the stored database number and
 * user ID. onPostExecute unwraps the response XML, checks the server's success flag and
 * deserializes the payload. A failure at any of these steps goes to FailedListenerSource as a
 * message string.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ReCheckItems;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取复验项目
 */
public class GetCJReCheckItemsAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    /**
     * Holds the exception message from doInBackground for onPostExecute; it is null if no
     * exception occurred.
     */
    private String errMsg;
    /**
     * Only 1 and 2 select a service method, and both responses are parsed into the same
     * ReCheckItems type.
     */
    private int typeId;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;

    public GetCJReCheckItemsAsync(Context mContext, int typeId) {
        super();
        this.mContext = mContext;
        this.typeId = typeId;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        SoapObject resObject = null;
        try {
            // A typeId of 1 calls GetCJCheckItems and 2 calls GetCJDeviceAreas. Any other value
            // makes no call, so resObject stays null and onPostExecute reports a failure with a
            // null errMsg.
            if (typeId == 1) {
                resObject = ServiceHelper.Invoke("GetCJCheckItems", hashMap, mContext);
            }else if(typeId == 2){
                resObject = ServiceHelper.Invoke("GetCJDeviceAreas", hashMap, mContext);
            }
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            if (result != null) {
                strXml = result.getProperty(0).toString();
            } else {
                // strXml stays empty on this path, so the parsing block is skipped after this
                // notice.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetCJReCheckItemsAsync", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // The payload is parsed only when its text exists; otherwise a fixed
                        // failure message is sent.
                        if(responseResult.toString() != null){
                            String analysisXml = responseResult.toString();
                            ReCheckItems entity = null;
                            try {
                                entity = XmlHelper.deReCheckItemsSerialize(analysisXml);
                            } catch (Exception e) {
                                // A parse failure is reported with the exception text. entity
                                // stays null, so OkListenerSource is not notified and listeners
                                // get exactly one notice.
                                e.printStackTrace();
                                FailedListenerSource.notifyEvent(e.toString());
                            }
                            if (entity != null) {
                                // Listeners receive the ReCheckItems object itself rather than XML
                                // text.
                                OkListenerSource.notifyEvent(entity);
                            }
                        }else{
                            FailedListenerSource.notifyEvent("获取复验项目出错啦");
                        }
                    } else {
                        Log.e("GetCJReCheckItemsAsync", responseResult.getErrorMessage());
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
