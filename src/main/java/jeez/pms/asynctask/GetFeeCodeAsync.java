/*
 * Submits a scan-to-pay charge for one customer's bills by calling the SubmitWftScanPay service
 * with the amount and the scanned payment code. The result goes to one of two listener sources.
 * The constructor only stores inputs. doInBackground builds the parameter map and makes the call
 * off the UI thread, and onPostExecute parses the reply on the UI thread. Callers register on
 * OkListenerSource and FailedListenerSource before execute(), so that no event is missed.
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

public class GetFeeCodeAsync extends AsyncTask<Void,Void, SoapObject> {
    /**
     * Receives the string form of a successful ResponseResult.
     */
    public ListenerSource OkListenerSource;
    /**
     * Receives error text: the exception message when the call throws, the server's error message,
     * or the text of a parse exception.
     */
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int customerID;//客户ID
    /**
     * A value of -1 means no type is sent with the request.
     */
    private int TollRecType;//收款类型
    private String BillNOs;//收款帐单
    private String AmountTotal;//收款金额
    private String Code;//付款码
    private String mRemark;//备注

    public GetFeeCodeAsync(Context context,int CustomerID,int Type,String BillNo,String amount,String code,String remark)
    {
        mContext=context;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        customerID=CustomerID;//初始化客户ID
        this.TollRecType=Type;//收款类型
        this.BillNOs=BillNo;//收款帐单
        this.mRemark=remark;//备注
        this.AmountTotal=amount;//收款金额
        this.Code=code;//付款码
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        param.put("CustomerID",customerID);
        // Type -1 leaves the TollRecType key out of the map. For example, Type 2 sends
        // TollRecType=2, while -1 sends nothing for that key.
        if(TollRecType!=-1)
        {
            param.put("TollRecType",TollRecType);
        }
        param.put("BillNOs",BillNOs);
        param.put("Remark",mRemark);
        param.put("Amount",AmountTotal);
        param.put("AuthCode",Code);
        SoapObject soapObject=null;
        try{
            // If Invoke throws, the failure is reported here and null is returned, so
            // onPostExecute finds no reply and fires nothing more.
            soapObject=ServiceHelper.Invoke("SubmitWftScanPay", param, mContext);
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return soapObject;
    }
    @Override
    protected void onPostExecute(SoapObject soapObject) {
        try {
            String responseXML="";
            if(soapObject!=null)
            {
                responseXML=soapObject.getProperty(0).toString();
            }
            // An empty reply, or the null result of a failed call, fires no listener at this
            // point.
            if(!TextUtils.isEmpty(responseXML))
            {
                Log.i("SubmitWftScanPay",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    if(temp.isSuccess())
                    {
                        OkListenerSource.notifyEvent(temp.toString());
                    }else
                    {
                        FailedListenerSource.notifyEvent(temp.getErrorMessage());
                    }
                }catch (Exception ex)
                {
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
