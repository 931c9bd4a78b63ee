/*
 * Replaces the local room table with rooms fetched page by page from the GetHouses SOAP call, on a
 * background thread. start uses the shared SelfInfo.isdownroom flag to refuse overlapping runs,
 * then loops. Each request sends the last room ID of the previous page, and the first answered
 * page clears the table. Each non-empty page is inserted before the next request. The loop stops
 * on an empty reply, an empty element, an empty list or a failure. Ok listeners get true, and
 * Failed listeners get null.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.RoomDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadRoomAsync {
    /**
     * Static, so it is shared by all instances. It is set to 1 while a request is made and to 0 at
     * each break out of the paging loop; other code reads it through getifShowLoadingBar.
     */
    public static int ifShowLoadingBar;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private Context mContext;
    private int UserID;

    public DownloadRoomAsync(Context context) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    public static int getifShowLoadingBar(){
        return ifShowLoadingBar;
    }
    public void download() {
        // The busy-flag test happens inside start, on this new thread, so download itself never
        // blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }).start();
    }

    private void start() {
        try {
            if (!SelfInfo.isdownroom) {
                SelfInfo.isdownroom = true;
                SoapObject object = null;
                // Zero serves both as the first cursor and as the sign that the table has not been
                // cleared yet.
                int max =0;
                int runCount = 0;
                boolean failed = false;
                // Each page is requested after the last room ID of the previous page
                while (true) {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                    param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                    param.put("Value", max);
                    Log.i("room","第"+(runCount++)+"次获取==>"+max);
                    ifShowLoadingBar=1;
                    object = null;
                    try {
                        // Exceptions from the call are swallowed and treated the same as a null
                        // response.
                        object = ServiceHelper.Invoke("GetHouses",param, mContext);
                    }catch (Exception e){

                    }
                    // A null response stops paging and is reported as a failure.
                    if (object == null) {
                        ifShowLoadingBar = 0;
                        failed = true;
                        break;
                    }
                    String xml = object.getProperty(0).toString();
                    // Empty text ends paging without a failure. If this happens on the first
                    // request, the table is left as it was and Ok listeners get true.
                    if(TextUtils.isEmpty(xml)){
                        ifShowLoadingBar = 0;
                        break;
                    }
                    if(xml.equals("anyType{}")){
                        ifShowLoadingBar = 0;
                        break;
                    }
                    try {
                        ResponseResult response = XmlHelper.deResponseResultSerialize(xml);
                        Log.i("room",(runCount++)+"访问结束");
                        if(!response.isSuccess()){

                            ifShowLoadingBar = 0;
                            failed = true;
                            break;
                        }
                        xml = response.toString();
                        // A null Rooms parse throws here, and the catch below reports it as a
                        // failure.
                        List<Room> list = XmlHelper.deRoomsSerialize(xml).getList();
                        // The table is cleared once the first page has been answered, so that
                        // paged rows are not mixed with old ones and a failed call keeps them.
                        if (max == 0) {
                            RoomDb dbr = new RoomDb();
                            dbr.deleteAll();
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        if (list == null || list.size() == 0){
                            ifShowLoadingBar = 0;
                            break;
                        }else if ( list != null && list.size() > 0) {
                            // The cursor becomes the ID of the page's last item: a page ending
                            // with room 350 makes the next request send Value 350.
                            max = list.get(list.size() - 1).getID();
                            // Each page is inserted on its own thread, and paging waits for it to
                            // finish before the next page is requested.
                            Thread insertThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    new RoomDb().add(list);
                                    DatabaseManager.getInstance().closeDatabase();
                                }
                            });
                            insertThread.start();
                            // If the wait is interrupted, the exception lands in the catch below
                            // and ends paging as a failure.
                            insertThread.join();
                        }
                    } catch (Exception e) {
                        ifShowLoadingBar = 0;
                        failed = true;
                        break;
                    }
                }
                // Reached however the loop ends; a failed page is reported as a failure.
                SelfInfo.isdownroom = false;
                if (failed) {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(null);
                } else if (OkListenerSource != null)
                    OkListenerSource.notifyEvent(true);
            } else {
                // The busy case sends null, the same value as a real failure, so listeners cannot
                // tell the two apart.
                if (FailedListenerSource != null)
                    FailedListenerSource.notifyEvent(null);
            }
        } catch (Exception e) {

        }

    }
}
