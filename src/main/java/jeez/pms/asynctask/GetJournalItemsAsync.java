/*
 * Loads a journal entry's detail items and attachments through the SOAP method "GetLogItems" and
 * reports to listeners only after checking that the detail XML parses. execute must be given two
 * Integers, the journal ID first and the module ID second. A failed call sets failed and
 * failMessage on the worker thread; onPostExecute reports that to failListenerSource and, with no
 * result, stops there. Parsed replies, whether successful or not, reach listenerSource as a
 * ResponseResult.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.JournalItems;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取日志明细及附件
 */
public class GetJournalItemsAsync extends
        AsyncTask<Integer, Void, SoapObject> {
    private Context _cxt;
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;
    /**
     * Set only together with failed, when the service call throws; it may be null for exceptions
     * without a message.
     */
    private String failMessage;
    private boolean failed;


    public GetJournalItemsAsync(Context cxt) {
        this._cxt = cxt;
        this.listenerSource = new ListenerSource();
        this.failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Integer... params) {
        SoapObject result = null;
        // With fewer than two parameters this throws ArrayIndexOutOfBoundsException on the worker
        // thread, and nothing here catches it.
        int journalID = params[0];
        int moduleID = params[1];
        HashMap<String, Object> propertyInfo = new HashMap<String, Object>();

        String dbName = CommonHelper.getConfigSingleStringKey(this._cxt,
                "DbNumber");
        int userID = CommonHelper.getConfigSingleIntKey(this._cxt, "UserID");
        propertyInfo.put("DbName", dbName);
        propertyInfo.put("UserID", userID);
        propertyInfo.put("LogID", journalID);
        // The module ID is sent under the key held in Config.ACCESSORIESID, next to LogID.
        propertyInfo.put(Config.ACCESSORIESID, moduleID);
        try {
            result = ServiceHelper.Invoke("GetLogItems", propertyInfo,
                    this._cxt);
        } catch (Exception e) {
            failMessage = e.getMessage();
            failed = true;
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (failed) {
            failListenerSource.notifyEvent(failMessage);
        }
        if (result != null) {
            String strResult = result.getProperty(0).toString();
            Log.i("xml", strResult);
            if (!TextUtils.isEmpty(strResult)) {
                ResponseResult response = null;
                try {
                    response = XmlHelper
                            .deResponseResultSerialize(strResult);

                    if (this.listenerSource != null && response != null) {
                        String xml = response.toString();
                        Log.i("xml", xml);
                        try {

                            // The reply is parsed a second time into JournalItems only to inspect
                            // its content; the listener still receives the raw XML in the tag.
                            JournalItems jlog = XmlHelper.deJournalDetailsSerialize(xml);

                            if (jlog != null) {
                                // A reply with neither files nor items goes out as a failure with
                                // no tag. A null jlog, or a parse exception in the inner catch,
                                // notifies nobody.
                                if (jlog.getFiles() == null && jlog.getJournalItems() == null) {
                                    response.setSuccess(false);
                                    this.listenerSource.notifyEvent(response);
                                } else {
                                    response.setTag(xml);
                                    this.listenerSource.notifyEvent(response);
                                }
                            }

                        } catch (Exception e) {
                            // 明细解析失败时不通知
                        }
                    }
                } catch (Exception e) {
                    // Reached when the first deserialization throws; response is then still null
                    // and the listener receives null.
                    if (this.listenerSource != null) {
                        this.listenerSource.notifyEvent(response);
                    }
                }
            }
        }
        super.onPostExecute(result);
    }
}
