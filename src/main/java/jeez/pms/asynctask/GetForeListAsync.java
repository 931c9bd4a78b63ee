/*
 * Loads the prepaid-fee items for one customer and house from the GetForeTollItem service and
 * passes the parsed reply to a success or failure listener. Unlike the neighbouring tasks, the
 * request carries no UserID, only the configured database number and the two IDs. The call runs in
 * doInBackground, and onPostExecute parses property 0 of the reply on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

//预存款
public class GetForeListAsync extends AsyncTask<Void,Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int customerID;//客户ID
    private int houseID;

    public GetForeListAsync(Context context,int CustomerID,int HouseID)
    {
        mContext=context;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        customerID=CustomerID;//初始化客户ID
        this.houseID=HouseID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        // The keys are spelled CustomerId and HouseId here, unlike the CustomerID and HouseID used
        // by GetFeeListAsync. Keep the spelling as written.
        param.put("CustomerId",customerID);
        param.put("HouseId",houseID);

        SoapObject soapObject=null;
        try{
            soapObject=ServiceHelper.Invoke("GetForeTollItem", param, mContext);
        }catch (Exception ex)
        {
            // A call failure is reported with its message, and null is returned, so onPostExecute
            // raises nothing further.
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
            // Unlike the sibling tasks, the reply is not logged before parsing.
            if(!TextUtils.isEmpty(responseXML))
            {
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // A successful result's toString goes to OkListenerSource. Otherwise the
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
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
