/*
 * Downloads meeting rooms for the current user into MeetRoomDb, guarded by a per-user flag kept in
 * SelfInfoDb. download() runs start() on a new thread. start() refuses with a null failure event
 * while the flag is set. Otherwise it sets the flag, calls GetMettingRoom once, and on a non-null
 * answer clears the table and inserts the parsed rooms. The request's outcomes reset the flag to
 * false so a later run can download again, and exceptions reaching the outer catch are dropped
 * without any event.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MeettingRoom;
import jeez.pms.bean.MeettingRooms;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MeetRoomDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadMeetRoomAsync  {

	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int UserID;

	public DownloadMeetRoomAsync(Context context) {
		this.mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.UserID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
	}

	public void download() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
		thread.start();
	}

	private void start(){
		
		try{
			// True means another run set the flag and has not cleared it yet.
			boolean isdownloaded = new SelfInfoDb().getIsDMeetRoom(String.valueOf(UserID));
			DatabaseManager.getInstance().closeDatabase();
			if (!isdownloaded) {
				// Set before the request so a second start() for the same user sees it and backs
				// off.
				new SelfInfoDb().ModifyIsDMeetRoom(true,String.valueOf(UserID));
				DatabaseManager.getInstance().closeDatabase();
            
           
            
            // A throw or a null result clears the flag and reports a failure; any non-null
            // result ends the loop.
            while(true){
            	HashMap<String, Object> request = new HashMap<String,Object>();
    			// 项目帐套号
    			request.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
    			request.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
    			SoapObject result = null;
    			try {
    				result = ServiceHelper.Invoke("GetMettingRoom",request, mContext);
    			} catch (Exception e) {
    				// Invoke threw: the flag is cleared and the exception message, not false, goes
    				// to the failed listener.
    				new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    				DatabaseManager.getInstance().closeDatabase();
    				if(FailedListenerSource!=null){
    					FailedListenerSource.notifyEvent(e.getMessage());
    				}
    				return;
    			}
    			ResponseResult responseResult = null;
    			if (result!=null) {
    				// Rows are deleted once the server has answered. If the response turns out
    				// empty, the rooms stay deleted; a failed call keeps them.
    				new MeetRoomDb().deleteAll(); // 清空会议室数据表
    				DatabaseManager.getInstance().closeDatabase();
    				String responseString = result.getProperty(0).toString();
    				Log.i("meetroom", responseString);
    				// An empty string clears the flag and skips parsing, then reaches the break
    				// below with the table already emptied, so it ends as success.
    				if (TextUtils.isEmpty(responseString)) {
    					new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    					DatabaseManager.getInstance().closeDatabase();
    				}
    				// 反序列结果
    				if (!TextUtils.isEmpty(responseString) ) {
    					// The literal anyType{} is treated as no data: the flag is cleared and the
    					// loop exits to the success event.
    					if(responseString.equals("anyType{}")){
    						new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    						DatabaseManager.getInstance().closeDatabase();
    						break;
    					}
    					try {
    						 responseResult = XmlHelper.deResponseResultSerialize(responseString);
    						 Log.i("meetroom", responseResult.toString());
    						 // An unsuccessful wrapper only clears the flag, and the break below
    						 // still leads to the success event.
    						 if(responseResult.isSuccess()){
    							 MeettingRooms meetroom = XmlHelper.deMeetRoomSerialize(responseResult.toString());
    							 if(meetroom==null) {
    								 new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    								 DatabaseManager.getInstance().closeDatabase();
    								 break;
    							 }
    							 else {
    								 List<MeettingRoom> list = meetroom.getList();
    								 // A null or empty room list clears the flag and exits to the
    								 // success event with nothing inserted.
    								 if(list!=null && list.size()!=0){
        								
    									    if(list!=null && list.size()>0){
    									        new MeetRoomDb().add(meetroom.getList(), UserID); // 插入新数据
    									        DatabaseManager.getInstance().closeDatabase();
    									        new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
   								                DatabaseManager.getInstance().closeDatabase();
    									    } else{
    									        continue;	
    										}
    								 } else{
									    new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
									    DatabaseManager.getInstance().closeDatabase();
									    break;
										
									}
    							 } 									
    						 } else {
    							 new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    							 DatabaseManager.getInstance().closeDatabase();
    						 }
    						
    					 } catch (Exception e) {
    						 // Parse and insert errors are absorbed here, so they too end in the
    						 // success event.
    						 new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    						 DatabaseManager.getInstance().closeDatabase();
    					 } 					
    				} 
    				break;			
    			} else {
    				// A null result from Invoke clears the flag and reports false.
    				new SelfInfoDb().ModifyIsDMeetRoom(false,String.valueOf(UserID));
    				DatabaseManager.getInstance().closeDatabase();
    				if(FailedListenerSource!=null){
    					FailedListenerSource.notifyEvent(false);
    				}
    				return;
    			}
    	}
         
            
            if(OkListenerSource!=null){
    			OkListenerSource.notifyEvent(true);
		    }
           }else{
		    if(FailedListenerSource!=null){
			// Notified with null, unlike the String and Boolean payloads of the other failure
			// paths.
			FailedListenerSource.notifyEvent(null);
		    }
	   }
	}catch(Exception e){
		
	}
	}
}
