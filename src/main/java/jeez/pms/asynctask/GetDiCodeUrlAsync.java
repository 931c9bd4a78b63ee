/*
 * Asks the GetCusSrvScanCodeUrl SOAP method for a scan-code URL for one bill and passes the
 * payload text to listeners. The client code and bill number given to the constructor go out as
 * ClientCode and BillNo, together with the stored database number and user ID. A call exception is
 * reported from doInBackground. onPostExecute acts only on a non-null result and routes it by the
 * server's success flag.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 *
 * 获取二维码图片Url
 */
public class GetDiCodeUrlAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;
    /**
     * Both are sent as given; the request key is BillNo even though the field is spelled BillNO.
     */
    private String ClientCode,BillNO;

    public GetDiCodeUrlAsync(Context mContext, String ClientCode, String BillNO) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.ClientCode = ClientCode;
        this.BillNO = BillNO;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("ClientCode", ClientCode);
        hashMap.put("BillNo", BillNO);
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("GetCusSrvScanCodeUrl", hashMap, mContext);
        } catch (Exception e) {
            // Reported from the background thread; onPostExecute then gets a null result and adds
            // nothing.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            // A null result ends here without any notification.
            if (result != null) {
                strXml = result.getProperty(0).toString();
            }
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetCusSrvScanCodeUrl", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // Listeners receive the payload as text and extract the URL themselves.
                        OkListenerSource.notifyEvent(responseResult.toString());
                    } else {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
