/*
 * Searches rooms by organisation, community, building and a free-text term through the
 * GetHouses_V2 service. The reply is returned as a list of Room objects, with rooms that have
 * several customers split into one entry per customer. The constructor packs the filter fields
 * into a JSON string with Gson. doInBackground sends that string along with MaxId and stores any
 * exception message in errMsg. onPostExecute deserializes the reply into Rooms, runs
 * setUserForRoom, and hands the List<Room> to OkListenerSource. Failure texts go to
 * FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.Rooms;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

//获取业主信息(多个房间)按条件进行查询
public class GetHousesV2Async extends AsyncTask<Void,Void, SoapObject>{
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * JSON form of the org, community, building and search values, built once in the constructor
     * and sent as the filter parameter.
     */
    private String filter;
    private int maxID,buildingID,communityID,orgID;
    private String searchStr;
    /**
     * Holds the message of an exception thrown by the service call. It stays null if the call did
     * not throw.
     */
    private String errMsg;
    public GetHousesV2Async(Context context,int maxID,int buildingID,int communityID,int orgID,String seacrhStr)
    {
        mContext=context;
        OkListenerSource=new ListenerSource();
        FailedListenerSource=new ListenerSource();
        this.maxID=maxID;
        this.buildingID=buildingID;
        this.communityID=communityID;
        this.orgID=orgID;
        this.searchStr=seacrhStr;
        // The four filter values are copied into one bean, so Gson serializes them into a single
        // JSON object. maxID is not part of it and is sent separately.
        RoomOrgCommunityBuilding roomOrgCommunityBuilding = new RoomOrgCommunityBuilding();
        roomOrgCommunityBuilding.setOrgId(orgID);
        roomOrgCommunityBuilding.setCommunityId(communityID);
        roomOrgCommunityBuilding.setBuildingId(buildingID);
        roomOrgCommunityBuilding.setOtherParam(seacrhStr);
        Gson gson = new Gson();
        filter = gson.toJson(roomOrgCommunityBuilding);
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        // Sent on its own under MaxId, next to the JSON filter.
        param.put("MaxId", maxID);
        param.put("filter", filter);
        Log.i("GetBuildingsSearchAsync",param.toString());
        SoapObject soapObject=null;
        try{
            soapObject=ServiceHelper.Invoke("GetHouses_V2", param, mContext);
        }catch (Exception ex)
        {
            // The exception is only stored here, not reported. Reporting is left to onPostExecute,
            // which runs on the UI thread.
            if (ex!=null)
            {
                errMsg=ex.getMessage();
            }
        }
        return soapObject;
    }
    @Override
    protected void onPostExecute(SoapObject soapObject) {
        try {
            String responseXML="";
            if(soapObject!=null)
            {
                responseXML=soapObject.getProperty(0).toString();
            }else
            {
                // A null result sends errMsg, which may itself be null. The empty responseXML then
                // also fails the check below, so the failure listener fires a second time with
                // "没有数据" (no data).
                FailedListenerSource.notifyEvent(errMsg);
            }
            // An empty string and the literal text anyType{} are both treated as no data.
            if(!TextUtils.isEmpty(responseXML) && !responseXML.equals("anyType{}"))
            {
                Log.i("GetBuildingsSearchAsync",responseXML);
                ResponseResult temp=null;
                try{
                    temp = XmlHelper.deResponseResultSerialize(responseXML);
                    // A successful ResponseResult's string form is itself XML, which is parsed
                    // again into Rooms.
                    if(temp.isSuccess())
                    {
                        String results=temp.toString();
                        Log.i("GetBuildingsSearchAsync",results);
                        Rooms rooms = XmlHelper.deRoomsSerialize(results);
                        if (rooms!=null)
                        {
                            List<Room> list = rooms.getList();
                            // An empty or missing room list is reported as "没有数据" (no data). A
                            // null Rooms object is reported as "获取房间失败" (failed to get rooms).
                            if (list!=null && list.size() > 0)
                            {
                                //拆分业主和租户或家属
                                List<Room> ListRoom = setUserForRoom(list);
                                // Unlike the other tasks, the success listener receives a
                                // List<Room>, not a string.
                                OkListenerSource.notifyEvent(ListRoom);
                            }else
                            {
                                FailedListenerSource.notifyEvent("没有数据");
                            }
                        }else
                        {
                            FailedListenerSource.notifyEvent("获取房间失败");
                        }
                    }else
                    {
                        FailedListenerSource.notifyEvent(temp.getErrorMessage());
                    }
                }catch (Exception ex)
                {
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }else
            {
                FailedListenerSource.notifyEvent("没有数据");
            }
        }catch (Exception ex)
        {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }

    /**
     * Expands a room that has more than one customer into one copy per customer, each copy tagged
     * with that customer's type through setUserType. Rooms with one customer, an empty list or no
     * customer object are kept as they are. For example, rooms with 3, 1 and 0 customers give 3 +
     * 1 + 1 = 5 entries. The input order is preserved.
     */
    private List<Room> setUserForRoom(List<Room> list) {
        List<Room> ListRoom =new ArrayList<Room>();
        for (Room room: list)
        {
            RoomCustomers Customers= room.getCustomers();
            if (Customers!=null)
            {
                List<RoomCustomer> listUser = Customers.getList();
                // A room with exactly one customer is added unchanged, so its userType is not set
                // here.
                if (listUser!=null && listUser.size() > 1)
                {
                    for (RoomCustomer customer: listUser)
                    {
                        int type = customer.getType();
                        // Each copy takes only the ID, number, org, building fields and customers.
                        // The whole customers object is shared by every copy of a room, so the
                        // entries differ only in userType.
                        Room roomTemp = new Room();
                        roomTemp.setID(room.getID());
                        roomTemp.setNumber(room.getNumber());
                        roomTemp.setOrgID(room.getOrgID());
                        roomTemp.setBuildID(room.getBuildID());
                        roomTemp.setBuildName(room.getBuildName());
                        roomTemp.setBuildDate(room.getBuildDate());
                        roomTemp.setCustomers(room.getCustomers());
                        roomTemp.setUserType(type);
                        ListRoom.add(roomTemp);
                    }
                }else
                {
                    ListRoom.add(room);
                }
            }else
            {
                ListRoom.add(room);
            }
        }
        return ListRoom;
    }
}
