/*
 * Sends a token to the SOAP method "GetFlashPhone" to look up the device's phone number and
 * reports the outcome to two listeners. Unlike the other requests in this package it sends no
 * UserID. Instead the app ID and app key are read from string resources and travel with the token
 * and database number. A success delivers the response's string form; any failure delivers a
 * message.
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
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

/**
 * 通过token获取本机手机号
 */

public class GetMobilePhoneApiAsync extends AsyncTask<Void ,Void, SoapObject>{

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Passed to the server unchanged under "token"; this class makes no null or empty check on it.
     */
    private String Token;
    public GetMobilePhoneApiAsync(Context context,String token){
        this.mContext=context;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        this.Token=token;
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result = null;
        HashMap<String ,Object> propertyInfo=new HashMap<String, Object>();
        String dbName=CommonHelper.getConfigSingleStringKey(mContext,"DbNumber");
        propertyInfo.put("DbName",dbName);
        propertyInfo.put("token",Token);
        // The keys are sent exactly as written, "appId" and "appkey", with different
        // capitalisation.
        propertyInfo.put("appId",mContext.getString(R.string.SY_APP_ID));
        propertyInfo.put("appkey",mContext.getString(R.string.SY_APP_KEY));
        try {
            result = ServiceHelper.Invoke("GetFlashPhone", propertyInfo,mContext);
        }catch (Exception e){
            // Runs on the worker thread, not the UI thread; onPostExecute then gets null and
            // notifies nobody.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try{
            String strResult="";
            if(result !=null){
                strResult=result.getProperty(0).toString();
            }
            // An empty first property notifies neither listener.
            if(!TextUtils.isEmpty(strResult)){
                Log.i("GetFlashPhone",strResult);
                try{
                    ResponseResult response=XmlHelper.deResponseResultSerialize(strResult);
                    // The success flag from the parsed reply alone decides which listener fires.
                    if(response.isSuccess()){
                        OkListenerSource.notifyEvent(response.toString());
                    }else{
                        FailedListenerSource.notifyEvent(response.getErrorMessage());
                    }
                }catch (Exception e){
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        }catch (Exception e){
            // Catches anything thrown while reading the first property.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
