/*
 * Queries the payment status of one scan-pay order through the QueryWftScanPay service and reports
 * the parsed reply to the success or failure listener. The background step builds the request from
 * the stored order number plus the configured database number and user ID. onPostExecute then
 * turns the first property of the SOAP reply into a ResponseResult.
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

//帐单订单查询
public class GetFeeCodePayStatuAsync extends AsyncTask<Void,Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int customerID;//客户ID
    private String BillNO;//收款帐单

    /**
     * OrderNo is the order to look up. ClientID is kept in customerID.
     */
    public GetFeeCodePayStatuAsync(Context iContext, int ClientID, String OrderNo)
    {
        mContext=iContext;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        customerID=ClientID;//初始化客户ID
        this.BillNO=OrderNo;//收款帐单
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        param.put("OrderNo",BillNO);

        SoapObject soapObject=null;
        try{
            // On an exception the message goes to FailedListenerSource and null is returned, which
            // leaves onPostExecute with an empty reply and no further event.
            soapObject=ServiceHelper.Invoke("QueryWftScanPay", param, mContext);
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
                // Property 0 holds the reply XML. It is read only when a SOAP object came back.
                responseXML=soapObject.getProperty(0).toString();
            }
            if(!TextUtils.isEmpty(responseXML))
            {
                Log.i("QueryWftScanPay",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // isSuccess chooses the branch. On success, the result's string form goes to
                    // OkListenerSource; otherwise its error message goes to FailedListenerSource.
                    if(temp.isSuccess())
                    {
                        OkListenerSource.notifyEvent(temp.toString());
                    }else
                    {
                        FailedListenerSource.notifyEvent(temp.getErrorMessage());
                    }
                }catch (Exception ex)
                {
                    // A parse failure, such as malformed XML, reaches the failure listener as the
                    // exception's toString, which includes the exception class name.
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
