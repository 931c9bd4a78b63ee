package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.License;
import jeez.pms.bean.Licenses;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.LicenseDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/*
 * 下载证照信息
 */
public class DownloadLicenseAsync {
	
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int UserID;
	
	public DownloadLicenseAsync(Context context){
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(this.mContext,"UserID");
	}

	/**
	 * Each call starts its own thread, so listeners are notified off the UI thread.
	 */
	public void download(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
		thread.start();
	}

	/**
	 * The table is cleared once the server answers successfully with a list, so a failed call
	 * or answer keeps the stored rows. OkListenerSource is still notified with true. FailedListenerSource is notified with false
	 * when the server call throws or returns null.
	 */
	private void start(){
		try{
		    // If Invoke throws or returns null, FailedListenerSource is notified and the method
		    // returns. Any non-null result ends the loop after one pass.
		    while(true){
				HashMap<String, Object> request = new HashMap<String,Object>();
				// 项目帐套号
				request.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
				request.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
				SoapObject result = null;
				try {
					result = ServiceHelper.Invoke("GetCertificationInfo",request, mContext);
				} catch (Exception e) {
					//失败暂不考虑如何处理
				}
				if (result == null) {
					if(FailedListenerSource!=null){
						FailedListenerSource.notifyEvent(false);
					}
					return;
				}
				ResponseResult responseResult = null;
				if (result!=null) {
					String responseString = result.getProperty(0).toString();
					Log.i("lisence", responseString);
					// 反序列结果
					if (!TextUtils.isEmpty(responseString) && !responseString.equals("anyType{}")) {
						try {
							 responseResult = XmlHelper.deResponseResultSerialize(responseString);
							 Log.i("lisence", responseResult.toString());
							 if(responseResult.isSuccess()){
								 Licenses licenses = XmlHelper.deLicensesSerialize(responseResult.toString());
								 if(licenses!=null){
									 new LicenseDb().deleteAll(); // 清空证照数据表
									 DatabaseManager.getInstance().closeDatabase();
									 List<License> list = licenses.getList();
									 if(list!=null && list.size()!=0){										
										    if(list!=null && list.size()>0){
										    	// Rows are stored under the UserID read in the
										    	// constructor, not under the value just sent in the
										    	// request.
										    	new LicenseDb().add(list, UserID);
									            DatabaseManager.getInstance().closeDatabase();
										    } else{
										        continue;	
												}
									 }
								 }
							 }							

						 } catch (Exception e) {
						

						} 
						
					} 
					break;			
				}			
	  	    }
			if(OkListenerSource!=null){
    			OkListenerSource.notifyEvent(true);
		    }
		}catch(Exception e){
			
		}	    	
	    	      	
	}
}
