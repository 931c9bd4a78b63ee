/*
 * Sends an internal email through the "SendEmail" SOAP call and reports the outcome through two
 * listener sources. The constructor takes every message field at once. doInBackground maps the
 * fields onto the request with the configured database number and user ID, logs them, and makes
 * the call. onPostExecute parses the reply. A successful ResponseResult fires OkListenerSource
 * with a fixed text. A refused result, a parse error or a call exception fires
 * FailedListenerSource with a message.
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

public class SendEmailAsycTask extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    private int mFlag;
    private String mReceiver;
    private String mInternalCC;
    private int mImportance;
    private String mSubject;
    private String mContent;
    private String mAccessories;
    private int mAccessoryID;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    /**
     * Parameter order differs from field order: accessoryID comes before accessories, and
     * internalCC comes last. Callers must match this order, since several neighbouring arguments
     * share a type.
     */
    public SendEmailAsycTask(Context context, int flag, String receiver, int importance, String subject, String content, int accessoryID, String accessories, String internalCC) {
        this.mContext = context;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.mFlag = flag;
        this.mReceiver = receiver;
        this.mInternalCC = internalCC;
        this.mImportance = importance;
        this.mSubject = subject;
        this.mContent = content;
        this.mAccessories = accessories;
        this.mAccessoryID = accessoryID;
    }

    @Override
    protected SoapObject doInBackground(Void... arg0) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("flag", mFlag);
        map.put("Receiver", mReceiver);
        // When the internal copy list is null or empty, the InternalCC key is left out of the
        // request entirely rather than sent as blank.
        if (!TextUtils.isEmpty(mInternalCC))
            map.put("InternalCC", mInternalCC);
        map.put("importance", mImportance);
        map.put("subject", mSubject);
        map.put("content", mContent);
        // Attachments travel as a string together with a separate numeric accessory ID.
        map.put("Accessories", mAccessories);
        map.put("AccessoryId", mAccessoryID);
        // On every send these lines write the flag, recipients, subject, content and attachment
        // fields to the log.
        Log.i("flag", String.valueOf(mFlag));
        Log.i("mReceiver", String.valueOf(mReceiver));
        Log.i("mImportance", String.valueOf(mImportance));
        Log.i("mSubject", String.valueOf(mSubject));
        Log.i("mContent", String.valueOf(mContent));
        Log.i("mAccessories", String.valueOf(mAccessories));
        Log.i("accessoryid", String.valueOf(mAccessoryID));

        try {
            return ServiceHelper.Invoke("SendEmail", map, mContext);
        } catch (Exception ex) {
            // Notified from the worker thread with the exception message. The null return then
            // stops onPostExecute from doing anything.
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // Only the first reply property is read as XML, and an empty value fires no listener.
            String xml = result.getProperty(0).toString();
            if (!TextUtils.isEmpty(xml)) {
                Log.i("xml", xml);
                try {
                    ResponseResult ret = XmlHelper.deResponseResultSerialize(xml);
                    if (ret.isSuccess()) {
                        if (OkListenerSource != null)
                            OkListenerSource.notifyEvent("发送成功");
                    } else {
                        if (FailedListenerSource != null)
                            FailedListenerSource.notifyEvent(ret.getErrorMessage());
                    }
                } catch (Exception ex) {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }
    }
}
