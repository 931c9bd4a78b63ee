/*
 * Lists the houses that belong to one customer through the GetHousesByCustomerID service and
 * reports the parsed reply to a success or failure listener. The customer ID travels under the
 * generic key Value, next to the configured database number and user ID. doInBackground makes the
 * call. onPostExecute turns property 0 of the SOAP reply into a ResponseResult and sends its
 * string form or its error message.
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

public class GetHouseListAsync extends AsyncTask<Void,Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Sent as the Value parameter, not as CustomerID.
     */
    private int customerID;//客户ID

    public GetHouseListAsync(Context context,int CustomerID)
    {
        mContext=context;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        customerID=CustomerID;//初始化客户ID
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        param.put("Value",customerID);

        SoapObject soapObject=null;
        try{
            soapObject=ServiceHelper.Invoke("GetHousesByCustomerID", param, mContext);
        }catch (Exception ex)
        {
            // Reports the exception message right away and returns null, so onPostExecute stays
            // silent.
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
            // A missing or empty reply fires neither listener.
            if(!TextUtils.isEmpty(responseXML))
            {
                Log.i("GetHousesByCustomerID",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // Success sends the result's toString to OkListenerSource. Otherwise the
                    // server's error message goes to FailedListenerSource.
                    if(temp.isSuccess())
                    {
                        OkListenerSource.notifyEvent(temp.toString());
                    }else
                    {
                        FailedListenerSource.notifyEvent(temp.getErrorMessage());
                    }
                }catch (Exception ex)
                {
                    // Parse errors reach the failure listener as the exception's toString.
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
