/*
 * Downloads all materials into MaterialDb page by page, guarded by the static
 * SelfInfo.isdownmaterial flag so that only one run proceeds at a time. download() reports a null
 * failure while the flag is set, and otherwise sets it and runs start() on a new thread. start()
 * clears the table and then loops: it reads the highest stored id, sends it with the request and
 * inserts the returned page. The rows just inserted therefore change the value sent next time. The
 * flag is cleared when the loop ends, on success and on failure, with OkListenerSource getting
 * true or FailedListenerSource a message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Materials;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadMetrialByPageAsync {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int UserID;

	public DownloadMetrialByPageAsync(Context context){
		this.mContext = context;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
		this.UserID = CommonHelper.getConfigSingleIntKey(this.mContext,"UserID");
	}
	

	public void download(){
       
		
		// The flag is static, so a run from any instance makes later calls fail at once with a
		// null event until it is cleared.
		if(SelfInfo.isdownmaterial){
			if(FailedListenerSource!=null)
           	{
           		FailedListenerSource.notifyEvent(null);
           	}
		}else{
			SelfInfo.isdownmaterial = true;
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				start();
			}
		    });
		    thread.start();
		}
	    
	}

	/**
	 * Downloads in repeated requests, each sending the largest stored id as "Value". The loop ends
	 * on an empty response or a null material list; a parse error reports a failure.
	 */
	private void start(){
		         // Cleared before the first request, so the first maxid is read from an empty
		         // table and a failed download leaves no materials stored.
		         new MaterialDb().deleteAll(); // 清空物料数据表
		         DatabaseManager.getInstance().closeDatabase();
		
		         // Counts requests only for the log line.
		         int t =0;
		         try {
		         while (true){
		       
			           // Re-read on every pass after the previous page's insert, so the Value sent
			           // changes as rows are added.
			           int maxid = new MaterialDb().getMaxId(); // 取得物料最大id
			           DatabaseManager.getInstance().closeDatabase();

			           HashMap<String, Object> request = new HashMap<String,Object>();
			           // 项目帐套号
			           request.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
			           request.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
			           request.put("Value",maxid);

			           Log.i("material","第"+t+"次获取==>"+maxid);
			           t++;
			
			           SoapObject result = null;
			           result = ServiceHelper.Invoke(Config.GETMATERIALBYPAGE,request, mContext);
			           Materials materials = null;
			           // A null result ends the download through the outer catch with a failure event.
			           if (result == null) {
			        	   throw new IllegalStateException();
			           }
			           if (result!=null) {
				          String responseString = result.getProperty(0).toString();
				          Log.i("Materialxml", responseString);
				          // 反序列结果
				          if (!TextUtils.isEmpty(responseString) && !responseString.equals("anyType{}")) {
					            ResponseResult responseResult = XmlHelper.deResponseResultSerialize(responseString);
						        // An unsuccessful wrapper stops the download with the server's
						        // error message as the failure payload.
						        if(responseResult.isSuccess()){
 						   
						              try {
					                      String Materialstring = responseResult.toString();   
					                      materials = XmlHelper.deMaterialsSerialize(Materialstring);
					                      // A page that deserializes to null or has no list is
					                      // taken as the end of the data.
					                      if(materials == null || materials.getMaterials()==null)
					                      {
					                    	  break;
					                      }else{					                    	 
					                    	 new MaterialDb().insert(materials.getMaterials());
					                    	 DatabaseManager.getInstance().closeDatabase(); 
					                      }
	                            	
					                   } catch (Exception e) {
					                	   // The database is closed before rethrowing, so the
					                	   // outer catch receives the original exception.
					                	   DatabaseManager.getInstance().closeDatabase();
					                	   throw e;
					                   }
						        }
								else{
							        if(FailedListenerSource!=null){
								        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
								
							        }
							
									SelfInfo.isdownmaterial = false;
									return;	
								}

				      }	else{
					      // An empty reply or the anyType{} literal also ends paging as success.
					      break;
					 }
			
		         }
		
	          }

		     // Reached after any break, once the server has no further materials to send.
		     SelfInfo.isdownmaterial =false;
		     if(OkListenerSource!=null){
			     OkListenerSource.notifyEvent(true);
	     	}
		         } catch (Exception e) {
		        	 SelfInfo.isdownmaterial = false;
		        	 // Closed again in case the exception came between a table call and its close.
		        	 DatabaseManager.getInstance().closeDatabase();
		        	 if(FailedListenerSource!=null){
		        		 FailedListenerSource.notifyEvent(e.getMessage());
		        	 }
		         }
	
	}
}
