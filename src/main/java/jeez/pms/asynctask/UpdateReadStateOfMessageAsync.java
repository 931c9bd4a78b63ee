/*
 * Calls the UpdateReadStateOfMessage service in the background for one message ID and reports the
 * parsed reply on the UI thread. A failed call is swallowed and returns null, and onPostExecute
 * then fires neither listener. When a reply arrives, its first property is parsed as a
 * ResponseResult. OkListenerSource fires with null on success, or FailedListenerSource fires with
 * the server's error message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class UpdateReadStateOfMessageAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private int mMessaegID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public UpdateReadStateOfMessageAsync(Context context, int messageID) {
		mContext = context;
		mMessaegID = messageID;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("MessageID", mMessaegID);

		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke("UpdateReadStateOfMessage", map,
					mContext);
		} catch (Exception e) {
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String msg = result.getProperty(0).toString();

			ResponseResult rs = null;
			try {
				rs = XmlHelper.deResponseResultSerialize(msg);
				// Both sources are public, non-final fields that a caller can replace. If either
				// is null, no event fires at all. A parse exception also skips both listeners and
				// goes to the catch.
				if (OkListenerSource != null && FailedListenerSource != null) {
					if (rs.isSuccess()) {
						OkListenerSource.notifyEvent(null);
					} else {
						FailedListenerSource.notifyEvent(rs.getErrorMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (rs != null) {
				rs.isSuccess();
			}

		}
	}

}
