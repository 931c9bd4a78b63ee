/*
 * Replaces the locally stored ComplainType rows with the list from the SOAP operation
 * Config.PROTESTTYPE. download() is a guard: while the static flag SelfInfo.isdowncomplaintype is
 * set, a second call reports failure with a null payload instead of starting another thread. run()
 * executes on the new thread, parses the reply, clears and refills ComplainDb, and closes the
 * shared database after each ComplainDb call. Every exit from run() clears the flag, then notifies
 * OkListenerSource with true or FailedListenerSource with a message or null.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ComplainType;
import jeez.pms.bean.ComplainTypes;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ComplainDb;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadComplainTypeAsync implements Runnable{
	private Context mContext;
	/**
	 * Read once at construction, so a user change afterwards is not seen by this instance.
	 */
	private int mUserID;
	public ListenerSource OkListenerSource = new ListenerSource();
	public ListenerSource FailedListenerSource = new ListenerSource();

	public DownloadComplainTypeAsync(Context context) {
		this.mContext = context;
		mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}

	public void download() {
		// Runs on the caller's thread, so in the busy case the failure event is delivered there.
		if(SelfInfo.isdowncomplaintype){
			if (FailedListenerSource!=null) {
				FailedListenerSource.notifyEvent(null);
			}
		}else{
			SelfInfo.isdowncomplaintype=true;
			new Thread(this).start();
		}
	}


	@Override
	public void run() {
		try {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
			map.put("UserID",mUserID);
			SoapObject object = ServiceHelper.Invoke(Config.PROTESTTYPE, map, mContext);
			
			if (object != null) {
				
				String xml = object.getProperty(0).toString();
				// The XML text is the reply's first property.
				Log.i("wj", xml);
				if (!TextUtils.isEmpty(xml)) {
					try {
						ComplainTypes types = XmlHelper.deComplainTypesSerialize(xml);
						if (types != null) {
							// Local types are deleted only once the server has answered, so a
							// failed request keeps them.
							new ComplainDb().deleteAll1();
							DatabaseManager.getInstance().closeDatabase();
							List<ComplainType> list = types.getList();
							// A null or empty list leaves the table empty after the delete.
							if (list != null && list.size() > 0) {
								new ComplainDb().inesrtType(list);
								DatabaseManager.getInstance().closeDatabase();
							}
						}
						// A null ComplainTypes also counts as success, and the stored types stay
						// as they were.
						SelfInfo.isdowncomplaintype=false;
						if (OkListenerSource != null) {
							OkListenerSource.notifyEvent(true);
						}
					} catch (Exception e) {
						SelfInfo.isdowncomplaintype=false;
						Log.e("wj", e.toString());
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(e.getMessage());
						}
					}
				} else {
					// Empty reply text and a null reply both report failure with a null payload.
					SelfInfo.isdowncomplaintype=false;
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent(null);
					}
				}
			} else {
				SelfInfo.isdowncomplaintype=false;
				if (FailedListenerSource != null) {
					FailedListenerSource.notifyEvent(null);
				}
			}
		} catch (Exception e) {
			// Catches failures from the service call or from reading the reply; the message goes
			// to the failure listener.
			SelfInfo.isdowncomplaintype=false;
			Log.e("wj", e.toString());
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		}
	
	}

}
