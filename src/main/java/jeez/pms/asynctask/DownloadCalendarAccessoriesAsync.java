/*
 * Fetches the attachment list for one accessory ID through an AsyncTask. doInBackground sends the
 * database name, the user ID and the ID to the web service. onPostExecute parses the reply into
 * Accessory objects. Results and errors go out through the two public listener sources.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载日程中的附件列表
 */
public class DownloadCalendarAccessoriesAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;    //上下文
    public ListenerSource OkListenerSource;                    //下载完成事件源
    public ListenerSource FailedListenerSource;                    //下载失败事件源
    /**
     * Sent under the Config.ACCESSORIESID key and fixed for the life of the task.
     */
    private int mAccessoryId;


    /**
     * 构造
     *
     * @param _cxt 上下文
     */
    public DownloadCalendarAccessoriesAsync(Context _cxt, int accessoryId) {
        mContext = _cxt;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mAccessoryId = accessoryId;

    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        //UserID
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put(Config.ACCESSORIESID, mAccessoryId);
        SoapObject rpc = null;
        try {
            //访问webservice方法GETCALENDARACCESSORIES
            rpc = ServiceHelper.Invoke(Config.GETCALENDARACCESSORIES, map, mContext);
        } catch (Exception ex) {
            // This failure event fires on the worker thread. The null result that follows makes
            // onPostExecute send nothing, so a failed call yields only this one event.
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return rpc;
    }

    @Override
    protected void onPostExecute(SoapObject rpc) {
        try {
            String xml = "";
            // A null reply leaves xml empty, so this method sends no event for it.
            if (rpc != null) {
                xml = rpc.getProperty(0).toString();
                Log.i("xml", xml);
            }
            // 判断返回是否为空
            if (!TextUtils.isEmpty(xml)) {
                // 返回为xml数据
                ResponseResult responseResult = null;
                try {
                    responseResult = XmlHelper.deResponseResultSerialize(xml);
                    // The reply's success flag is not checked: whatever list
                    // deAnnounceAccessoriesSerialize yields is passed to the listener as is.
                    if (OkListenerSource != null && responseResult != null) {
                        // 最终返回的数据实体
                        String data = responseResult.toString();
                        Log.i("xml",data);
                        List<Accessory> itemList = XmlHelper.deAnnounceAccessoriesSerialize(data).getAccessories();
                        // 接口返回成功
                        OkListenerSource.notifyEvent(itemList);
                    }
                } catch (Exception ex) {
                    // A parse error lands here, and so does a null from
                    // deAnnounceAccessoriesSerialize, because calling getAccessories on it throws;
                    // either is reported with its message.
                    FailedListenerSource.notifyEvent(ex.getMessage());
                }
            }
        } catch (Exception e) {
            // 未知错误
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(e.toString());
            }
        }
    }
}
