/*
 * Looks up the scan-pay status of a multi-bill order by sending only its first bill number to the
 * QueryWftScanPayByToll service. The stored order string is trimmed at the first comma in
 * doInBackground. The parsed reply then goes to OkListenerSource or FailedListenerSource in
 * onPostExecute. The listener flow matches the other payment tasks: exception message from the
 * call, server error message, or parse exception text on failure.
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

// 多帐单订单查询
public class GetFeePutCodePayStatuAsync extends AsyncTask<Void,Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * May hold several bill numbers separated by commas.
     */
    private String BillNO;//收款帐单

    public GetFeePutCodePayStatuAsync(Context iContext, String OrderNo)
    {
        mContext=iContext;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        this.BillNO=OrderNo;//收款帐单
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));

        // Only the part before the first comma is sent. For example, "A1,B2,C3" gives TollBillNo
        // "A1", and "A1" with no comma is sent whole.
        if(BillNO.contains(","))
        {
            param.put("TollBillNo",BillNO.substring(0,BillNO.indexOf(",")));
        }
        else
        {
            param.put("TollBillNo",BillNO);
        }

        SoapObject soapObject=null;
        try{
            // An exception here is reported at once and leaves a null result, so onPostExecute
            // adds no further event.
            soapObject=ServiceHelper.Invoke("QueryWftScanPayByToll", param, mContext);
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
            if(!TextUtils.isEmpty(responseXML))
            {
                Log.i("QueryWftScanPayByToll",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // On success the listener gets the result's string form. On failure it gets
                    // the server's error message.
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
