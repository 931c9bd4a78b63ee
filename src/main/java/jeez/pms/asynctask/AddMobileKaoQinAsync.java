/*
 * Sends one AddMobileKaoQin record to the server: a time machine id, a card number, a longitude
 * and a latitude, plus the configured database number and user id. A call error is not reported on
 * the worker thread; it is kept in errMsg and reported from onPostExecute on the UI thread. The
 * reply is parsed as a ResponseResult. Success reaches OkListenerSource with its text; a failure
 * or a parse error reaches FailedListenerSource.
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

public class AddMobileKaoQinAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private int TimeMachineID;
    private String CardNumber;
    private double Longitude;
    private double Latitude;
    /**
     * Set only when the service call throws; it stays null if the call simply returns null.
     */
    private String errMsg;

    public AddMobileKaoQinAsync(Context context, int timeMachineID, String cardNumber, double longitude, double latitude) {
        this.mContext = context;

        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        TimeMachineID = timeMachineID;
        CardNumber = cardNumber;
        Longitude = longitude;
        Latitude = latitude;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject retSo = null;

        HashMap<String, Object> maps = new HashMap<String, Object>();

        maps.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));

        maps.put("TimeMachineID", TimeMachineID);
        maps.put("CardNumber", CardNumber);
        // Coordinates are sent as text through Double.toString, e.g. 113.25 becomes "113.25",
        // while 0.0001 becomes "1.0E-4".
        maps.put("Longitude", Double.toString(Longitude));
        maps.put("Latitude", Double.toString(Latitude));

        // Logs the whole request map, including the card number and coordinates.
        Log.i("AddMobileKaoQinAsync", maps.toString());

        try {
            retSo = ServiceHelper.Invoke("AddMobileKaoQin", maps, this.mContext);
        } catch (Exception e) {
            if (e != null) {
                this.errMsg = e.getMessage();
            }
        }

        return retSo;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {

            String xml = "";

            if (result != null) {
                xml = result.getProperty(0).toString();
            } else {
                // Example: if Invoke throws with message "timeout", errMsg holds "timeout" and the
                // failure listener receives it here; a null reply without an exception sends null.
                FailedListenerSource.notifyEvent(errMsg);
            }

            // Beyond the null case above, an empty reply text notifies nothing.
            if (!TextUtils.isEmpty(xml)) {

                Log.i("AddMobileKaoQinAsync", xml);

                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);

                    if (res.isSuccess()) {
                        OkListenerSource.notifyEvent(res.toString());
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
