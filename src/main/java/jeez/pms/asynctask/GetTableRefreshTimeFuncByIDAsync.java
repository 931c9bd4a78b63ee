/*
 * Checks whether the locally cached data for one entity is out of date. It compares per-entity
 * insert, update and delete times from the "GetTableRefreshTimeFuncByID" service with the rows
 * kept in SyncDb. doInBackground sends the database number, the user ID and the entity ID as
 * "Value". onPostExecute parses the first reply property as a JSON array of Sync records, loads
 * the local rows for the same entity ID and decides which listener to fire. OkListenerSource
 * receives the full server list when a refresh is needed. FailedListenerSource receives null for
 * unchanged rows or a missing reply, and an error message when the comparison throws.
 */
package jeez.pms.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Sync;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 用于同步对应实体表信息
 * */
public class GetTableRefreshTimeFuncByIDAsync extends AsyncTask<Integer, Void, SoapObject> {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	/**
	 * Sent as the service's "Value" argument and used as the key for the local SyncDb lookup.
	 */
	private String mEntityID;	
	private final static String tag = "GetTableRefreshTimeFuncByIDAsync";
	
	public GetTableRefreshTimeFuncByIDAsync(Context context,String entityID){
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mEntityID = entityID;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected SoapObject doInBackground(Integer... params) {
		
		SoapObject soapObject = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			hashMap.put("Value", mEntityID);
			soapObject = ServiceHelper.Invoke(Config.GETTABLEREFRESHTIMEFUNCBYID, hashMap, mContext);
		} catch (Exception e) {			
			// Any exception is swallowed and null is returned, which onPostExecute reports as a
			// failure event carrying null.
			return soapObject;
		}
		
		return soapObject;
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onPostExecute(SoapObject result) {
		
		if(result!=null){
			String resultString = result.getProperty(0).toString();	
			// Extra logging happens only for this one entity ID string.
			if ("996".equals(mEntityID)) {
				Log.i("GetTableRefreshTimeFuncByIDAsync","同步信息："+resultString);
			}
			if (!TextUtils.isEmpty(resultString)) {			
			try {
				List<Sync> syncList = JSONArraytoSyncList(new JSONArray(resultString));
				List<Sync> local = null;
				String userID = CommonHelper.getConfigSingleIntKey(mContext,
						"UserID").toString();
				SyncDb db = new SyncDb(userID);
				local = db.getSync(mEntityID);
				// Closed before the comparison because only the fetched lists are needed from here
				// on. The catch block closes it again when anything above throws.
				DatabaseManager.getInstance().closeDatabase();
				// Each local row is matched to the server row with the same EntityID. The first
				// row that has no server row, or whose insert, update or delete time differs, fires
				// OkListenerSource once with the whole server list and ends the loop.
				if (local != null && local.size() > 0) {
					// Example: local row A has times that match the server, and local row B has
					// update time 7 where the server has 9. Row A gives one Failed event with
					// null, then row B gives one Ok event with the server list. A listener can
					// therefore see both events.
					for (Sync l : local) {
						int insert = l.getInsertTime();
						int update = l.getUpdateTime();
						int delete = l.getDeleteTime();
						Sync one = getSyncByEntityID(syncList,l.getEntityID());					
						if ("996".equals(mEntityID)) {
							Log.i(tag,"insert==》"+insert);
							Log.i(tag,"update==》"+update);
							Log.i(tag,"delete==》"+delete);
						}
						if (one == null || one.getInsertTime() != insert
								|| one.getUpdateTime() != update
								|| one.getDeleteTime() != delete) {
							if (this.OkListenerSource != null) {
								Log.i(tag,"需要更新");
								this.OkListenerSource.notifyEvent(syncList);
								break;
							}else{							
								continue;							
							}
						}else{
							Log.i(tag,"不更新");
							if ( this.FailedListenerSource != null) {
								this.FailedListenerSource.notifyEvent(null);
								continue;								
							}else{
								continue;								
							}
						}
					}						
				} else {
					// With no local rows, the whole server list is handed over. There is no null
					// check on OkListenerSource on this path.
					this.OkListenerSource.notifyEvent(syncList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, e.toString());
				if (this.FailedListenerSource != null) {
					this.FailedListenerSource.notifyEvent(e.getMessage());
				}
				DatabaseManager.getInstance().closeDatabase();
			}
			}		
		}else{
			if (this.FailedListenerSource != null) {
				this.FailedListenerSource.notifyEvent(null);
			}						
		}	
	}
	
	/**
	 * Builds one Sync per array element from four integer fields. getInt throws JSONException for
	 * a missing or non-numeric field, so only that element is dropped and the rest are kept. An
	 * empty array gives an empty list.
	 */
	private  List<Sync> JSONArraytoSyncList(JSONArray data){  
	    List<Sync> list = new ArrayList<Sync>();	   
	    for(int i=0;i<data.length();i++){  
	        try {  
	        	JSONObject syncObject = data.getJSONObject(i);  	        	  	       	
	        	Sync sync = new Sync();
	        	sync.setEntityID(syncObject.getInt("EntityID"));
	        	sync.setInsertTime(syncObject.getInt("InsertTime"));
	        	sync.setUpdateTime(syncObject.getInt("UpdateTime"));
	        	sync.setDeleteTime(syncObject.getInt("DeleteTime"));
	        	list.add(sync);                
	        } catch (JSONException e) {  
	            // a malformed entry is skipped
	            e.printStackTrace();  
	        }    
	    }  
	    return list;           
   }

	/**
	 * Linear search that returns the first server entry with the given entity ID. It returns null
	 * when the list is empty or has no match, and the caller treats a null return as a change.
	 */
	private Sync getSyncByEntityID(List<Sync> syncList,int id){
		if(syncList.size()==0){
			return null;
		}else{
			for(Sync now:syncList){
				if(now.getEntityID()==id){
					return now;
				}
			}
		}
		return null;
	}
}
