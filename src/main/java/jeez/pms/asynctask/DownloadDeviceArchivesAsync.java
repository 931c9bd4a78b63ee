/*
 * Rebuilds the local device archive by paging through the SOAP operation GetEquipmentsForAndroid2.
 * download() uses the static flag SelfInfo.isdowndevice as a busy guard and starts run() on a new
 * thread. run() first empties DeviceArchiveDb. It then repeatedly asks for the rows after the
 * largest stored ID and appends each page, until an empty page or the text anyType{} arrives. Each
 * path out of the paging loop clears the flag and notifies one listener, and the finally block
 * closes the database once more.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Device;
import jeez.pms.bean.Devices;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeviceArchiveDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadDeviceArchivesAsync implements Runnable{

	private Context mContext;
	private int mUserID;
	public ListenerSource OkListenerSource = new ListenerSource();
	public ListenerSource FailedListenerSource = new ListenerSource();

	public DownloadDeviceArchivesAsync(Context context) {
		this.mContext = context;
		mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}

	
	public void download() {
		// Runs on the caller's thread, so in the busy case the failure event with a null payload
		// is delivered there.
		if(SelfInfo.isdowndevice){
			if (FailedListenerSource!=null) {
				FailedListenerSource.notifyEvent(null);
			}
		}else{
			SelfInfo.isdowndevice=true;
			new Thread(this).start();
		}
	}
	
	 public void run(){
		// The delete runs before the first request, so a failed download leaves the archive empty
		// or partly filled.
		new DeviceArchiveDb().deleteAll();
		DatabaseManager.getInstance().closeDatabase();
		try {
			
			while (true) {
				// The cursor comes from the database, not from the reply: once a page whose
				// highest ID is 480 is stored, the next request sends Value 480.
				int maxId = new DeviceArchiveDb().getMaxId();
				DatabaseManager.getInstance().closeDatabase();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DbName",
						CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				map.put("UserID", mUserID);
				map.put("Value", maxId);
				SoapObject object = ServiceHelper.Invoke("GetEquipmentsForAndroid2",
						map, mContext);
				// A null result or empty text ends the run as a failure.
				if (object != null) {
					String xml = object.getProperty(0).toString();
					Log.i("wj", xml);
					if (!TextUtils.isEmpty(xml)) {
						// anyType{} ends paging as success.
						if(xml.equals("anyType{}"))break;
						try {
							Devices response = XmlHelper
									.deDevicesSerialize(xml);
							DeviceArchiveDb archiveDb = new DeviceArchiveDb();
							List<Device> list = response.getList();
							// A page with no devices also ends paging as success.
							if(list==null||list.isEmpty())break;
							archiveDb.addByPage(list,mUserID);
							DatabaseManager.getInstance().closeDatabase();
						}catch (Exception e){
							Log.e("wj",e.toString());
							if(FailedListenerSource!=null){
								FailedListenerSource.notifyEvent(e.getMessage());
							}
							// After a parse failure, the run ends without the success event.
							SelfInfo.isdowndevice=false;
							return;
						}

					} else {
						// These exceptions carry no message, so FailedListenerSource receives
						// null.
						throw new Exception();
					}
				} else {
					throw new Exception();
				}
			}
			SelfInfo.isdowndevice=false;
			if (OkListenerSource != null) {
				OkListenerSource.notifyEvent(true);
			}
		} catch (Exception e) {
			SelfInfo.isdowndevice=false;
			Log.e("wj",e.toString());
			if(FailedListenerSource!=null){
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		}finally{
			// Also runs after the early return that follows a parse failure.
			DatabaseManager.getInstance().closeDatabase();
		}	
	}
}
