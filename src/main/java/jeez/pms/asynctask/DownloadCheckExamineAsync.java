/*
 * Requests the unhandled examine-check records from the web service in an AsyncTask. The parsed
 * ResponseResult goes to listenerSource, with the raw data string stored as its tag.
 * failListenerSource is used only when the call itself throws.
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

/**
*下载未处理的审批检查数据
*/
public class DownloadCheckExamineAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context _cxt;
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;

    /**
     * Caller-supplied ID, sent under the key MaxMessageId.
     */
    private int MinID;


    /**
     * 构造
     *
     * @param context 上下文
     */
    public DownloadCheckExamineAsync(Context context, int id) {
        _cxt = context;
        listenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
        MinID = id;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        //UserID
        map.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        map.put("MaxMessageId", MinID);
        SoapObject rpc = null;
        try {
            //访问webservice方法GetUndealExamineCheck2
            rpc = ServiceHelper.Invoke("GetUndealExamineCheck2", map, _cxt);
        } catch (Exception ex) {
            // This fires on the worker thread, and the null result that follows makes
            // onPostExecute send nothing.
            failListenerSource.notifyEvent(ex.getMessage());
        }
        return rpc;
    }

    @Override
    protected void onPostExecute(SoapObject rpc) {
        // A null or empty reply sends no event to either source.
        if (rpc != null) {
            //将访问的结果转为字符串
            String xml = rpc.getProperty(0).toString();
            // 判断返回是否为空
            if (!TextUtils.isEmpty(xml)) {
                // 返回为xml数据
                ResponseResult responseResult = null;
                try {
                    responseResult = XmlHelper.deResponseResultSerialize(xml);
                    // Success and failure both arrive at listenerSource, so listeners must check
                    // isSuccess. A null data string turns the result into a failure with a message
                    // before it is sent.
                    if (listenerSource != null && responseResult != null) {
                        // 最终返回的数据实体
                        String data = responseResult.toString();
                        if (data == null) {
                            responseResult.setSuccess(false);
                            responseResult.setErrorMessage("没有要下载的数据哦!");
                        }
                        responseResult.setTag(data);
                        // 接口返回成功
                        listenerSource.notifyEvent(responseResult);
                    }
                } catch (Exception ex) {
                    // If deserialization threw, responseResult is still null and listeners receive
                    // null. If a later step threw, they receive the result as far as it was
                    // filled.
                    if (listenerSource != null) {
                        listenerSource.notifyEvent(responseResult);

                    }
                }
            }
        }
    }
}
