/*
 * Submits a scan payment through the SubmitWftScanFwpgPay SOAP method and passes the server's
 * payload text to listeners. The constructor's customer ID, bill numbers, amount and scanned code
 * are sent as CustomerID, BillNO, Amount and AuthCode, together with the stored database number
 * and user ID. A call exception is reported from doInBackground. onPostExecute acts only on a
 * non-null result and notifies OkListenerSource or FailedListenerSource according to the server's
 * success flag.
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
 * 提交扫码支付
 */
public class GetDisCodeAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;
    private int customerID;
    /**
     * Passed through as strings. The amount is not parsed or checked here, so its format is
     * whatever the caller supplies.
     */
    private String BillNOs,AmountTotal,Code;

    public GetDisCodeAsync(Context mContext, int customerID, String BillNOs, String AmountTotal, String Code) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.customerID = customerID;
        this.BillNOs = BillNOs;
        this.AmountTotal = AmountTotal;
        this.Code = Code;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("CustomerID", customerID);
        hashMap.put("BillNO", BillNOs);
        hashMap.put("Amount", AmountTotal);
        // Code from the constructor goes out as AuthCode.
        hashMap.put("AuthCode", Code);
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("SubmitWftScanFwpgPay", hashMap, mContext);
        } catch (Exception e) {
            // Reported from the background thread; onPostExecute then sees a null result and sends
            // nothing more.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            if (result != null) {
                strXml = result.getProperty(0).toString();
            }
            // A non-null result with an empty first property notifies neither listener.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("SubmitWftScanFwpgPay", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // Listeners receive the server's payload text for the submitted payment,
                        // not a parsed object.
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
