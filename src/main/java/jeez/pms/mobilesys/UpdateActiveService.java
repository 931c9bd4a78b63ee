/*
 * Background service that reports this client as logged in every ten minutes. It calls the
 * UpdateLoginActiveState service method with the client ID read from SelfInfoDb. Each onStart
 * launches another looping thread.
 */
package jeez.pms.mobilesys;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;

public class UpdateActiveService extends Service{

	private Context mContext;
	public void onCreate()
	{
		mContext=this;
	}
	public void onStart(Intent intent, int startId)
	{
		Log.i("cyx", "uoservice被调用");
		Thread thread=new Thread(runnable);
		thread.start();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Shared by all loop threads; when false they skip the report but keep sleeping and checking.
	 */
	public static boolean isStart=true;//启动或停止线程
	private Runnable runnable=new Runnable(){

		@Override
		public void run() {
			try{
				while(true){
					if(isStart){
						SelfInfoDb db = new SelfInfoDb();
						final String  ClientID = db.getClientID();
						DatabaseManager.getInstance().closeDatabase();
						Log.i("cyx", "uoservice被调用");
						HashMap<String,Object> hashMap=new HashMap<String,Object>();
						hashMap.put("ClientID", ClientID);
						hashMap.put("isLogin", true);
						// Call failures are swallowed so the loop keeps running; an interrupted
						// sleep or an error outside this block ends the thread.
						try{
							ServiceHelper.Invoke("UpdateLoginActiveState", hashMap,mContext);
						}catch(Exception e)
						{}
					}
					Thread.sleep(10*60*1000);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}

	};
}
