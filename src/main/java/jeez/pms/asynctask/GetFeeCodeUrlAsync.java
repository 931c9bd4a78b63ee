/*
 * Asks the GetTollScanCodeUrl service for a scan-code URL that covers a set of bills for one
 * client and house. The reply goes to the listeners as text. The constructor stores the inputs.
 * doInBackground adds the configured database number and user ID and makes the call on a worker
 * thread. onPostExecute parses the reply on the UI thread and sends either the result's string
 * form or an error text.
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

//二维码
public class GetFeeCodeUrlAsync extends AsyncTask<Void,Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Sent to the service under the key ClientCode.
     */
    private String ClientCode;//客户唯一标识
    /**
     * Passed through unchanged as one string. No splitting or checking happens here.
     */
    private String BillNOs;//收款帐单
    /**
     * Sent under the key HouseID.
     */
    private int HouseId;

    public GetFeeCodeUrlAsync(Context iContext, String strCode, String strBillNos, int HouseID)
    {
        mContext=iContext;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        this.ClientCode=strCode;//初始化
        this.BillNOs=strBillNos;//收款帐单
        this.HouseId=HouseID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        param.put("ClientCode",ClientCode);

        // The bill string goes out under the key TollItems, not BillNOs.
        param.put("TollItems",BillNOs);
        param.put("HouseID",HouseId);

        SoapObject soapObject=null;
        try{
            soapObject=ServiceHelper.Invoke("GetTollScanCodeUrl", param, mContext);
        }catch (Exception ex)
        {
            // Reports the exception message early. The null return that follows makes
            // onPostExecute skip parsing.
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
            // When the SOAP object is null or its first property is empty, neither listener fires
            // from here.
            if(!TextUtils.isEmpty(responseXML))
            {
                Log.i("GetTollScanCodeUrl",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // A successful result sends its toString to OkListenerSource. A failed one
                    // sends the server's error message to FailedListenerSource.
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
