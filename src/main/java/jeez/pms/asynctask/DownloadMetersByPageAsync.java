/*
 * Downloads meter boxes and then their meters into local tables, with the static
 * SelfInfo.isdownmeterbox flag blocking overlapping runs. download() refuses with a null failure
 * event while the flag is set, and otherwise sets it and runs getMeterBox() on a new thread.
 * getMeterBox() calls GetAllBoxIds and replaces the MeterBoxDb rows. When boxes exist it calls
 * getMeters(), which calls GetMetersForAndroid and replaces the MeterListDb rows from a delimited
 * text reply. Each ending of a run clears the flag, and outcomes reach the two listener sources
 * from the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MeterBox;
import jeez.pms.bean.MeterBoxs;
import jeez.pms.bean.MeterList;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MeterBoxDb;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载仪表箱及仪表
 */
public class DownloadMetersByPageAsync {

	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadMetersByPageAsync(Context context){
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();		
	}

	public void download(){
		// The flag is static, so a run started by any instance blocks calls on every instance
		// until it is cleared.
		if(SelfInfo.isdownmeterbox){
			if(FailedListenerSource!=null)
				 FailedListenerSource.notifyEvent(null);
		} else{
			SelfInfo.isdownmeterbox = true;
	        Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getMeterBox();
			}
	      });
	       thread.start();
		}
	}

	private void getMeters(List<MeterBox> metersbox){
		try{
		        
		       int UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		
		       HashMap<String, Object> request = new HashMap<String,Object>();
		       // 项目帐套号
		       request.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
		       request.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
		       SoapObject result = null;
		       result = ServiceHelper.Invoke("GetMetersForAndroid",request, mContext);

		       if (result!=null) {
			       String responseString = result.getProperty(0).toString();
                   if(TextUtils.isEmpty(responseString))
                   {
                	   // After this message execution carries on: an empty string splits into one
                	   // short record, the table is still cleared and OkListenerSource still
                	   // fires.
                	   FailedListenerSource.notifyEvent("没有查询到数据");
                   }
				   Log.i("meters", responseString);
				   // Records are split on '@' and fields on form feed; only a record with exactly
				   // 21 fields is passed to CommonHelper.getMeterInfo.
				   String[] datas =responseString.split("\\@");
     			   if(datas !=null && datas.length>0){
      			   List<MeterList> listm = new ArrayList<MeterList>();
     		   
     			   Log.i("metersize", String.valueOf(datas.length));
     			   for(String str:datas){
     				  Log.i("fields\\f", str);
     				  String[] fields = str.split("\\f");     				
     				  if (fields.length == 21) {     					  
     					  CommonHelper.getMeterInfo(UserID, listm, fields);     					 				
     				  }	
     			   }     			   
      			   // The old meters are deleted only once the server has answered, so a failed
      			   // call keeps them. Nothing is inserted when no record had 21 fields, leaving
      			   // the table empty.
      			   new MeterListDb().deleteAll();
      			   DatabaseManager.getInstance().closeDatabase();
      			   if(listm.size() > 0){     				  
     			             new MeterListDb().insert(listm); // 此时加入本地数据库
     			             DatabaseManager.getInstance().closeDatabase();
     			             
         			    } 
      			  
                    }	
		        }

		
		    // Also reached for a null result, so a missing reply ends as success with the old
		    // meters kept.
		    SelfInfo.isdownmeterbox = false;
	    	if(OkListenerSource!=null){
	    		OkListenerSource.notifyEvent(true);
	    	}
		  }
		  catch(Exception e){
			  // This closeDatabase covers an exception thrown between a table call and its own
			  // close.
			  SelfInfo.isdownmeterbox = false;
			  DatabaseManager.getInstance().closeDatabase();
		      if(FailedListenerSource!=null)
		    	 FailedListenerSource.notifyEvent(e.getMessage());
		  }
		    
	}
	   
	   
	   
    	private List<MeterBox> getMeterBox(){
		try{		       
		       HashMap<String, Object> request = new HashMap<String,Object>();
		       // 项目帐套号
		       request.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
		       request.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
		       SoapObject result = null;
		       result = ServiceHelper.Invoke("GetAllBoxIds",request, mContext);
		       MeterBoxs meterbox = null;
		       if (result!=null) {
			       String responseString = result.getProperty(0).toString();
                   // An empty reply or the anyType{} literal counts as no boxes: the guard is
                   // cleared and meters are not fetched.
                   if(TextUtils.isEmpty(responseString)||responseString.equals("anyType{}"))
                   {
                	    SelfInfo.isdownmeterbox = false;
                	    if(FailedListenerSource!=null)
                  	       FailedListenerSource.notifyEvent("没有仪表箱数据");
                	   
                	    return null;
                   }
				   Log.i("meterboxs", responseString);
				   // Only the text before the first '|' is parsed as the box XML.
				   String str = responseString.split("\\|")[0];
		           meterbox = XmlHelper.deMeterBoxsSerialize(str);
		           // The stored boxes are deleted only once the server's answer has parsed, so a
		           // failed call keeps them.
		           new MeterBoxDb().deleteAll();
		           DatabaseManager.getInstance().closeDatabase();
		           // A missing or empty box list clears the guard, reports a failure and returns
		           // without fetching meters.
		           if(meterbox==null || (meterbox!=null && meterbox.getBoxList()!=null &&  meterbox.getBoxList().size()==0 )) {
                	    SelfInfo.isdownmeterbox = false;
                	    if(FailedListenerSource!=null)
                	       FailedListenerSource.notifyEvent("没有仪表箱数据");
                	    return null;                	  
                   }
                   List<MeterBox> listmb = meterbox.getBoxList();
                   if(listmb!=null&&listmb.size()>0){	
                	  Log.i("boxssize", String.valueOf(listmb.size()));
                      // Rows are tagged with a UserID read fresh from config.
                      new MeterBoxDb().insert(listmb,CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                      DatabaseManager.getInstance().closeDatabase();		
                   }    
                   // getMeters runs on this same worker thread and sends the run's final success
                   // or failure event.
                   getMeters(listmb);    
		        } else {
		           SelfInfo.isdownmeterbox = false;
		           if(FailedListenerSource!=null)
		              FailedListenerSource.notifyEvent(null);
		        }

		    // Every return in this method yields null, and download() ignores the value.
		    return null;	
		
		  }
		  catch(Exception e){
		      // A throw after MeterBoxDb.deleteAll leaves the box table empty.
		      SelfInfo.isdownmeterbox = false;
		      if(FailedListenerSource!=null)
			        FailedListenerSource.notifyEvent(e.getMessage());
			return null;
		  }
		    
	  }
}
