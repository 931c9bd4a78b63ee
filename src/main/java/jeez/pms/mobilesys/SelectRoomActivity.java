/*
 * Lets the user pick one room or several rooms from a list that the server sends page by page, and
 * returns the choice to the calling screen through setResult with code 1. onCreate reads the mode
 * and the filters from the Intent and builds the views and listeners; a short delayed thread then
 * posts message 3, which starts the first page request. Each request runs on its own thread and
 * reports only through the handler, which appends each page to SourceDateList, rebuilds the
 * adapter and keeps the scroll position. MaxID holds the paging cursor, and loadGeneration lets
 * the handler drop page replies from an older request. Refresh, search and load-more all go back
 * through getdatafenye, and in multi-select mode ids and selects keep the checked rooms across
 * adapter rebuilds.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SourceDataSelectAdapter;
import jeez.pms.asynctask.DownloadRoomAsync;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.RoomDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * 这是房屋择一或则择多选择器的界面
 * 现在以后台分页的形式加载数据
 *
 */

public class SelectRoomActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout ll_search1;
    private Button search_button;
    private Context cxt;
    /**
     * Selection mode from the Intent. With "more" the done button is shown and rows toggle check
     * boxes; with "single" the tapped room is returned at once. initViews and the click listeners
     * call equals on it, so it must be non-null.
     */
    private String param;
    private String title;
    /**
     * Text of the last submitted search. onRefresh reloads with it when it is not empty and
     * reloads unfiltered otherwise. The search button clears it.
     */
    private String SearchStr = "";
    private ClearEditText mClearEditText;
    /**
     * Only the value "search" has an effect: initViews then hides the title and search bar and
     * shows the edit box at once.
     */
    private String search;
    private ImageButton bt_back;
    //区标题信息
    private TextView titlestring;
    private RelativeLayout rl_title;
    private LinearLayout ll_edittext;
    /**
     * Selects the GetHousesForEquip_V2 service instead of GetHouses_V2. It also makes filledData1
     * build one row per room instead of one row per customer.
     */
    private boolean isDecorateRoom;//是否是装修房屋的选择
    /**
     * Pinyin comparator
     */
    private PinyinComparator pinyinComparator;
    /**
     * Character parser
     */
    private CharacterParser characterParser;
    /**
     * A new instance replaces it whenever a page arrives. It is null until the first rows are
     * shown, so the reset paths check it before calling notifyDataSetChanged.
     */
    private SourceDataSelectAdapter adapter;
    /**
     * When 1, message 3 starts the first load with getdatafenye, which can also turn off load-more
     * after a short page; any other value uses getdata.
     */
    private int isdownload = 0;
    /**
     * Read only by message 7 to pick a scroll position.
     */
    private int IntPage = 0;
    private XListView sortListView;//自定义刷新和加载更多
    /**
     * Rows shown in the list. Message 9 appends each new page to it, and every reset clears it in
     * place before asking for page one.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private List<SortModel> SearchSourceDateList = new ArrayList<SortModel>();
    private TextView textview_confirm;
    /**
     * Rooms read from the local RoomDb (messages 2 and 4) or gathered by start(); filllistview
     * turns them into rows.
     */
    private List<Room> list = new ArrayList<Room>();
    /**
     * IDs of the checked rooms, stored as strings. The list is handed to every new adapter, so it
     * outlives each adapter rebuild.
     */
    private List<String> ids = new ArrayList<String>();
    /**
     * Row objects checked in multi mode. The item click listener keeps this list in step with ids,
     * and the done button returns it whole.
     */
    private List<SortModel> selects = new ArrayList<SortModel>();
    private boolean haveloadingtext = false;
    //分页加载时最后一条记录的id
    private int MaxID = 0;
    /**
     * Counter raised by each getdata and getdatafenye call. A request remembers its value, and
     * message 9 is applied only if the value still matches. After a refresh, a reply from an
     * earlier request therefore cannot append its rows to the new list.
     */
    private int loadGeneration = 0;
    /**
     * Saved from the first visible position before a page is appended, then restored after the
     * adapter swap.
     */
    private int listShowId = 0;//listview显示项的id
    /**
     * True while the list shows search results. onLoadMore uses it to decide whether the next page
     * request carries SearchStr.
     */
    private boolean isSearch = false;//是否在查询
    private TextView dialog;
    //组织机构id，小区组团id，楼栋id
    private int orgId = 0;
    private int communityId = 0;
    private int buildingId = 0;

    /**
     * The extras must be read before initViews, because it uses title, param and search. The first
     * load does not start here; filldata starts it after a short delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workerselect);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            //获取页面的参数
            param = intent.getStringExtra("param");//more多选，single单选
            title = intent.getStringExtra("title");//标题
            search = intent.getStringExtra("search");//是否直接启动搜索界面的标识
            isdownload = intent.getIntExtra("isdownload", 0);//是否需要下载基础数据
            isDecorateRoom = intent.getBooleanExtra("isDecorateRoom", false);
            orgId = intent.getIntExtra("orgId", 0);
            communityId = intent.getIntExtra("communityId", 0);
            buildingId = intent.getIntExtra("buildingId", 0);
        }
        //初始化界面控件
        initViews();
        //设置监听
        setlistener();
        loadingText(cxt);
        //填充数据
        filldata();
    }

    //----------------更新UI
    private Handler handler = new Handler() {

        // The handler is created with the activity, so this method runs on the main thread.
        // Background threads only post message codes and payloads here, and all list and view
        // changes happen in this method. Every message except a stale message 9, which returns
        // early, ends by hiding the loading bar and stopping the refresh and load-more animations.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error path: obj carries the text to show, from a failed request or a failed
                // sync.
                case 1:
                    if (msg.obj != null) alert(msg.obj.toString(), true);
                    hideLoadingText();
                    break;
                // Posted after a successful sync. It rebuilds the rows from the local database,
                // sorts them by pinyin letter and closes the database through DatabaseManager.
                case 2:
                    RoomDb db = new RoomDb();
                    list = db.query();
                    DatabaseManager.getInstance().closeDatabase();
                    if (list != null && list.size() > 0) {
                        SourceDateList = filledData1(list);
                        // 根据a-z进行排序源数据
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new SourceDataSelectAdapter(SourceDateList, cxt, param, ids);
                    }
                    hideLoadingText();
                    break;
                case 3: //第一次进入页面时候调用的更新信息

                    // isdownload picks the loader. Both loaders start from the current MaxID,
                    // which is still 0 at this point.
                    if (isdownload == 1) {
                        getdatafenye("");
                    } else {
                        getdata("");

                    }
                    break;
                // Posted when DownloadRoomAsync succeeds; it rebuilds the rows from the local
                // database as message 2 does. There is no break, so the statements of case 5 run
                // next.
                case 4:
                    RoomDb dbs = new RoomDb();
                    list = dbs.query();
                    DatabaseManager.getInstance().closeDatabase();
                    if (list != null && list.size() > 0) {
                        SourceDateList = filledData1(list);
                        // 根据a-z进行排序源数据
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new SourceDataSelectAdapter(SourceDateList, cxt, param, ids);
                    }
                    sortListView.stopRefresh();
                    sortListView.stopLoadMore();

                // Posted when the download fails, and also reached from case 4. It only stops the
                // pull animations.
                case 5:
                    sortListView.stopRefresh();
                    sortListView.stopLoadMore();
                    break;
                // Posted by start() once it has gathered the rooms.
                case 6:
                    filllistview();
                    break;
                // Shows the given rows and scrolls to IntPage * 100 - 100; for IntPage 3 that is
                // position 200.
                case 7:
                    if (msg.obj != null) {
                        adapter = new SourceDataSelectAdapter((List<SortModel>) msg.obj, cxt, param, ids);
                        sortListView.setAdapter(adapter);
                        sortListView.setSelection(IntPage * 100 - 100);
                        hideLoadingText();
                    }
                    break;
                // No rows came back. With an empty list the screen shows the no-data text; with
                // rows already on screen it only tells the user there are no more. Either way
                // load-more is turned off until a reset turns it back on.
                case 8:
                    if (SourceDateList == null || SourceDateList.size() == 0) {
                        hideLoadingText();
                        loadingText(cxt, "没有数据");
                        sortListView.setPullLoadEnable(false);
                    } else {
                        Toast.makeText(cxt, "没有更多数据", Toast.LENGTH_LONG).show();
                        sortListView.setPullLoadEnable(false);
                    }
                    break;
                case 9:
                    // A load started after this one has taken over the list.
                    if (msg.arg1 != loadGeneration) {
                        return;
                    }
                    // The last room ID of this page becomes the cursor for the next load-more.
                    MaxID = msg.arg2;
                    sortListView.stopRefresh();
                    sortListView.stopLoadMore();
                    if (msg.obj != null) {
                        // The whole list is bound to a new adapter, so the first visible position
                        // is saved first and restored after setAdapter, keeping the user's place
                        // instead of jumping to the top.
                        listShowId = sortListView.getFirstVisiblePosition();
                        SourceDateList.addAll((List<SortModel>) msg.obj);
                        adapter = new SourceDataSelectAdapter(SourceDateList, cxt, param, ids);
                        sortListView.setAdapter(adapter);
                        sortListView.setSelection(listShowId);
                        hideLoadingText();
                    }
                    break;
                // Posted by getdatafenye when a page is shorter than Config.itemNumber, which is
                // taken as the last page. It is sent before that page's message 9, so it is
                // handled first.
                case 10:
                    sortListView.setPullLoadEnable(false);
                    break;
                // Posted by the search-bar click, so the focus and keyboard request runs after the
                // click handler has made the edit box visible.
                case 11:
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
            }
            hideLoadingBar();
            sortListView.stopRefresh();
            sortListView.stopLoadMore();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (list != null) list.clear();
        if (SourceDateList != null) SourceDateList.clear();
    }

    /**
     * 从服务器上获取房信息
     *
     * @param Search
     */
    private void getdatafenye(final String Search) {
        loading(cxt, "正在加载数据...");
        // Taken on the main thread before the worker starts, so the value belongs to this request
        // even if another request starts right after.
        final int generation = ++loadGeneration;
        // The request runs off the main thread; results reach the UI only through handler messages
        // 8, 9 and 10. Message 9 carries the new MaxID, which its handling writes.
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                SoapObject so = null;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                // MaxID is read when the thread runs, so callers set it before calling, as the
                // reset paths do.
                map.put("MaxId", MaxID);
                RoomOrgCommunityBuilding roomOrgCommunityBuilding = new RoomOrgCommunityBuilding();
                roomOrgCommunityBuilding.setOrgId(orgId);
                roomOrgCommunityBuilding.setCommunityId(communityId);
                roomOrgCommunityBuilding.setBuildingId(buildingId);
                roomOrgCommunityBuilding.setOtherParam(Search);
                String roomOrgCommunityBuildingString = new Gson().toJson(
                        roomOrgCommunityBuilding);
                map.put("filter", roomOrgCommunityBuildingString);
                Log.i("SelectRoom", map.toString());
                try {
                    // Decoration mode calls the equipment variant of the service with the same
                    // parameters.
                    if (isDecorateRoom) {
                        so = ServiceHelper.Invoke("GetHousesForEquip_V2", map, cxt);
                    } else {
                        so = ServiceHelper.Invoke("GetHouses_V2", map, cxt);
                    }
                } catch (Exception e1) {
                }
                // so stays null when Invoke returned nothing or threw, because the exception is
                // dropped.
                if (so == null) {
                    Message message = handler.obtainMessage();
                    message.obj = "加载数据失败";
                    message.what = 1;
                    handler.sendMessage(message);
                }
                if (so != null) {
                    // Only the first property of the SOAP reply is used. An empty string posts no
                    // message at all.
                    String result = so.getProperty(0).toString();
                    if (!TextUtils.isEmpty(result)) {
                        // ksoap2 renders an empty reply as "anyType{}", and that counts as no rows
                        // (message 8). A null reply, or an exception swallowed from Invoke, is
                        // shown as an error through message 1.
                        if (result.equals("anyType{}")) {
                            Message message = handler.obtainMessage();
                            message.obj = this;
                            message.what = 8;
                            handler.sendMessage(message);
                        } else {
                            try {
                                // The reply is XML. It is first read as a ResponseResult, and on
                                // success its text is parsed again as a room list.
                                ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                                Log.i("room", responseResult.toString());
                                // A failed result, an empty list and a parse exception are all
                                // reported as message 8, the same as having no rows.
                                if (responseResult.isSuccess()) {
                                    List<Room> rosults = XmlHelper.deRoomsSerialize(responseResult.toString()).getList();
                                    if (rosults != null && rosults.size() != 0) {
                                        List<SortModel> SourceList = filledData1(rosults);
                                        // A short page is treated as the last one. For example,
                                        // with itemNumber 20 and 7 rooms returned, message 10
                                        // turns off load-more and message 9 still shows the 7
                                        // rows.
                                        if (SourceList.size() < Config.itemNumber) {
                                            Message message = handler.obtainMessage();
                                            message.obj = this;
                                            message.what = 10;
                                            handler.sendMessage(message);
                                        }
                                        Message message = handler.obtainMessage();
                                        message.arg1 = generation;
                                        // The ID of the last room, in the order the server sent
                                        // them, becomes the next cursor.
                                        message.arg2 = rosults.get(rosults.size() - 1).getID();
                                        message.obj = SourceList;
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = handler.obtainMessage();
                                        message.obj = this;
                                        message.what = 8;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message message = handler.obtainMessage();
                                    message.obj = this;
                                    message.what = 8;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                Message message = handler.obtainMessage();
                                message.obj = this;
                                message.what = 8;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 从服务器上获取房信息
     *
     * @param Search
     */
    private void getdata(final String Search) {
        loading(cxt, "正在加载数据...");
        // Tags this request just as getdatafenye does, so message 9 can drop its reply if a newer
        // load has started.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                SoapObject so = null;
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                map.put("MaxID", MaxID);
                RoomOrgCommunityBuilding roomOrgCommunityBuilding = new RoomOrgCommunityBuilding();
                roomOrgCommunityBuilding.setOrgId(orgId);
                roomOrgCommunityBuilding.setCommunityId(communityId);
                roomOrgCommunityBuilding.setBuildingId(buildingId);
                roomOrgCommunityBuilding.setOtherParam(Search);
                String roomOrgCommunityBuildingString = new Gson().toJson(
                        roomOrgCommunityBuilding);
                map.put("filter", roomOrgCommunityBuildingString);
                Log.i("SelectRoom", map.toString());
                try {
                    if (isDecorateRoom) {
                        so = ServiceHelper.Invoke("GetHousesForEquip_V2", map, cxt);
                    } else {
                        so = ServiceHelper.Invoke("GetHouses_V2", map, cxt);
                    }
                } catch (Exception e1) {
                }
                if (so == null) {
                    Message message = handler.obtainMessage();
                    message.obj = "加载数据失败";
                    message.what = 1;
                    handler.sendMessage(message);
                }
                if (so != null) {
                    String result = so.getProperty(0).toString();
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("anyType{}")) {
                            Message message = handler.obtainMessage();
                            message.obj = this;
                            message.what = 8;
                            handler.sendMessage(message);
                        } else {
                            try {
                                ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                                Log.i("room", responseResult.toString());
                                if (responseResult.isSuccess()) {
                                    List<Room> rosults = XmlHelper.deRoomsSerialize(responseResult.toString()).getList();
                                    if (rosults != null && rosults.size() != 0) {
                                        List<SortModel> SourceList = filledData1(rosults);
                                        Message message = handler.obtainMessage();
                                        message.arg1 = generation;
                                        message.arg2 = rosults.get(rosults.size() - 1).getID();
                                        message.obj = SourceList;
                                        message.what = 9;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = handler.obtainMessage();
                                        message.obj = this;
                                        message.what = 8;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message message = handler.obtainMessage();
                                    message.obj = this;
                                    message.what = 8;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                Message message = handler.obtainMessage();
                                message.obj = this;
                                message.what = 8;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads every room in one run by calling GetHousesForEquip repeatedly with the last ID
     * seen as Value, appending each page to list. It loops until a reply is empty, unsuccessful or
     * unparsable, then posts message 6 to show the list; a null reply is retried with the same
     * Value. The calling thread is blocked for the whole download.
     */
    private void start() {
        try {
            int i = 0;
            int k = 0;
            SoapObject so = null;
            while (true) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                // Example: after pages ending at IDs 50 and 90, the third request sends Value 90.
                map.put("Value", i);
                Log.i("room", "第" + k + "次获取==>" + i);
                k++;
                try {
                    so = ServiceHelper.Invoke("GetHousesForEquip", map, cxt);
                } catch (Exception e1) {
                }
                // 未取得结果时继续重试
                if (so != null) {
                    String result = so.getProperty(0).toString();
                    Log.i("room", result);
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("anyType{}")) {
                            handler.sendEmptyMessage(6);
                        } else {
                            try {
                                ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                                Log.i("room", responseResult.toString());
                                if (responseResult.isSuccess()) {
                                    List<Room> rosults = XmlHelper.deRoomsSerialize(responseResult.toString()).getList();
                                    if (rosults != null && rosults.size() != 0) {
                                        if (rosults != null && rosults.size() > 0) {
                                            list.addAll(rosults);
                                            if (list != null && list.size() > 0) {
                                                i = list.get(list.size() - 1).getID();
                                            }
                                        }
                                        // A non-empty page starts the next request at once with
                                        // the new cursor.
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached by an empty reply, a failed result, an empty page or a parse error.
                    // The rooms gathered so far are shown, and the method returns.
                    handler.sendEmptyMessage(6);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地加载信息
     */
    private void filllistview() {
        if (list != null && list.size() > 0) {
            SourceDateList = filledData1(list);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SourceDataSelectAdapter(SourceDateList, cxt, param, ids);
            sortListView.setAdapter(adapter);
            hideLoadingText();
        } else {
            hideLoadingText();
            loadingText(cxt, "没有数据");
        }
    }

    /**
     * 将房屋列表转换为可按拼音排序的列表数据
     */
    private List<SortModel> filledData1(List<Room> rooms) {
        List<SortModel> prepaySheetListTemp = new ArrayList<SortModel>();
        for (int i = 0; i < rooms.size(); i++) {
            if (isDecorateRoom) {
                SortModel sortModel = new SortModel();
                String contactperson = "";
                String ResidentPersion = "";
                String LesseePersion = "";
                String OwnerPersion = "";
                sortModel.setName(rooms.get(i).getNumber());
                sortModel.setAddress("(" + rooms.get(i).getBuildName() + ")");
                sortModel.setId(rooms.get(i).getID());
                if (rooms.get(i).getCustomers() != null
                        && rooms.get(i).getCustomers().getList() != null
                        && rooms.get(i).getCustomers().getList().size() != 0) {
                    for (int j = 0; j < rooms.get(i).getCustomers().getList()
                            .size(); j++) {
                        // Types 1, 2 and 3 fill the resident, lessee and owner names. When a type
                        // repeats, the later customer's name wins, and any other type is ignored.
                        switch (rooms.get(i).getCustomers().getList().get(j)
                                .getType()) {
                            case 1:
                                ResidentPersion = rooms.get(i).getCustomers()
                                        .getList().get(j).getName();
                                break;
                            case 2:
                                LesseePersion = rooms.get(i).getCustomers()
                                        .getList().get(j).getName();
                                break;
                            case 3:
                                OwnerPersion = rooms.get(i).getCustomers()
                                        .getList().get(j).getName();
                                break;
                        }
                    }
                }
                // For example, a room with both an owner and a resident shows the resident.
                if (!TextUtils.isEmpty(ResidentPersion)) {
                    contactperson = ResidentPersion;
                } else if (!TextUtils.isEmpty(LesseePersion)) {
                    contactperson = LesseePersion;
                } else if (!TextUtils.isEmpty(OwnerPersion)) {
                    contactperson = OwnerPersion;
                } else contactperson = "";
                sortModel.setContactperson(contactperson);

                String pinyin = "";
                // 汉字转换成拼音
                if (rooms.get(i).getNumber() != null) {
                    pinyin = characterParser.getSelling(rooms.get(i).getNumber());
                    sortModel.setPinyin(pinyin);
                }
                String sortString = "";
                // The group letter is the first pinyin character in upper case. If getSelling
                // gives "b12" the letter is B; a leading digit, an empty result or a null Number
                // gives "#".
                if (pinyin.length() > 0) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                prepaySheetListTemp.add(sortModel);
            } else {
                if (rooms.get(i).getCustomers() != null
                        && rooms.get(i).getCustomers().getList() != null
                        && rooms.get(i).getCustomers().getList().size() != 0) {
                    // One row per customer. Each row keeps the room's ID, building ID and build
                    // date, so a single pick can rebuild the Room from the row.
                    for (int j = 0; j < rooms.get(i).getCustomers().getList()
                            .size(); j++) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(rooms.get(i).getNumber());
                        sortModel.setBuildID(rooms.get(i).getBuildID());
                        sortModel.setBuildDate(rooms.get(i).getBuildDate());
                        sortModel.setAddress("(" + rooms.get(i).getBuildName()
                                + ")");
                        sortModel.setId(rooms.get(i).getID());
                        sortModel.setType(rooms.get(i).getCustomers().getList()
                                .get(j).getType());
                        sortModel.setContactperson(rooms.get(i).getCustomers()
                                .getList().get(j).getName());
                        sortModel.setPhone(rooms.get(i).getCustomers().getList()
                                .get(j).getPhone());
                        // Only one of the three ID fields is set per row; the single-pick click
                        // later reads them to choose the user type.
                        switch (rooms.get(i).getCustomers().getList().get(j)
                                .getType()) {
                            case 1:
                                sortModel.setResidentID(rooms.get(i)
                                        .getCustomers().getList().get(j).getId());
                                break;
                            case 2:
                                sortModel.setLesseeID(rooms.get(i).getCustomers()
                                        .getList().get(j).getId());
                                break;
                            case 3:
                                sortModel.setOwnerID(rooms.get(i).getCustomers()
                                        .getList().get(j).getId());
                                break;
                        }
                        String pinyin = "";
                        // 汉字转换成拼音
                        if (rooms.get(i).getNumber() != null) {
                            pinyin = characterParser.getSelling(rooms.get(i)
                                    .getNumber());
                            sortModel.setPinyin(pinyin);
                        }
                        String sortString = "";
                        if (pinyin.length() > 0) {
                            sortString = pinyin.substring(0, 1).toUpperCase();
                        }
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            sortModel.setSortLetters(sortString.toUpperCase());
                        } else {
                            sortModel.setSortLetters("#");
                        }
                        prepaySheetListTemp.add(sortModel);
                    }
                } else {
                    // No customer list: the contact comes from the room's own name fields in the
                    // same resident, lessee, owner order.
                    SortModel sortModel = new SortModel();
                    sortModel.setName(rooms.get(i).getNumber());
                    sortModel.setAddress("(" + rooms.get(i).getBuildName() + ")");
                    sortModel.setId(rooms.get(i).getID());
                    if (!TextUtils.isEmpty(rooms.get(i).getResidentName())) {
                        sortModel.setContactperson(rooms.get(i)
                                .getResidentName());
                    } else if (!TextUtils.isEmpty(rooms.get(i).getLesseeName())) {
                        sortModel.setContactperson(rooms.get(i).getLesseeName());
                    } else if (!TextUtils.isEmpty(rooms.get(i).getOwnerName())) {
                        sortModel.setContactperson(rooms.get(i).getOwnerName());
                    } else {
                        sortModel.setContactperson("");
                    }

                    String pinyin = "";
                    // 汉字转换成拼音
                    if (rooms.get(i).getNumber() != null) {
                        pinyin = characterParser.getSelling(rooms.get(i)
                                .getNumber());
                        sortModel.setPinyin(pinyin);
                    }
                    String sortString = "";
                    if (pinyin.length() > 0) {
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    }
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    prepaySheetListTemp.add(sortModel);
                }
            }
        }
        return prepaySheetListTemp;
    }

    /**
     * Runs NeedDataSync for this screen. A success whose argument reads as true posts message 2 to
     * reload from the local database, and a failure posts message 1 with the argument as its error
     * text. The prepare event is ignored, and any other success argument posts nothing.
     */
    protected void sync(Activity act) {
        NeedDataSync syncJob = new NeedDataSync(cxt);
        syncJob.PrepareListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
            }
        });

        syncJob.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                if (args != null && Boolean.parseBoolean(args.toString())) {
                    handler.sendEmptyMessage(2);
                }
            }
        });

        syncJob.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {

                Message message = handler.obtainMessage();
                message.obj = args;
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        syncJob.Sync(act);
    }

    /**
     * 第一次进入页面时候调用的更新信息
     */
    private void filldata() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 界面初始化数据定义
     */
    private void initViews() {
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        titlestring = (TextView) findViewById(R.id.titlestring);
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setVisibility(View.VISIBLE);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        textview_confirm = (TextView) findViewById(R.id.tv_edit);
        textview_confirm.setText("完成");
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        // Load-more starts enabled; messages 8 and 10 turn it off, and the search button and a
        // keyboard search turn it back on.
        sortListView.setPullLoadEnable(true);
        sortListView.setXListViewListener(this);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        titlestring.setText(title);
        // Multi mode needs the done button to return the checked rooms, while single mode returns
        // on tap, so the button is hidden there. Any other value leaves the button as the layout
        // defines it.
        if (param.equals("more")) textview_confirm.setVisibility(View.VISIBLE);
        else if (param.equals("single"))
            textview_confirm.setVisibility(View.GONE);
        //判断是否为直接显示搜索界面
        if (search != null && "search".equals(search)) {

            rl_title.setVisibility(View.GONE);
            ll_search1.setVisibility(View.GONE);
            ll_edittext.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Wires the search, back, keyboard, list and done handlers. Each reset path clears the rows,
     * sets MaxID and listShowId to 0 and only then loads page one, so the new request does not
     * continue from the old cursor.
     */
    private void setlistener() {
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves search mode: it restores the title bar, hides the keyboard, forgets the
                // search text and reloads the unfiltered first page. The org, community and
                // building IDs keep their current values, which are 0 after a keyboard search.
                sortListView.setPullLoadEnable(true);
                rl_title.setVisibility(View.VISIBLE);
                mClearEditText.setText("");
                mClearEditText.clearFocus();
                mClearEditText.setFocusable(false);
                ll_search1.setVisibility(View.VISIBLE);
                ll_edittext.setVisibility(View.GONE);
                //收起软键盘的操作
                InputMethodManager imm = (InputMethodManager) mClearEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
                isSearch = false;
                SearchStr = "";
                SourceDateList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                MaxID = 0;
                listShowId = 0;
                getdatafenye("");
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 搜索框点击完成后的操作
         */
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning false for other actions
                // leaves them to the edit box's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputSoft(mClearEditText);
                    sortListView.setPullLoadEnable(true);
                    SearchStr = mClearEditText.getText().toString();
                    isSearch = true;
                    SourceDateList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    MaxID = 0;
                    listShowId = 0;
                    // A search covers every place: the three scope IDs are cleared and stay
                    // cleared for later refreshes and loads.
                    orgId = 0;
                    communityId = 0;
                    buildingId = 0;
                    getdatafenye(SearchStr);
                    return true;
                }
                return false;
            }
        });
        /**
         * 打开搜索功能的监听
         */
        ll_search1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to the search box; focus is requested through message 11.
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(11);
            }
        });

        //列表项点击监听
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Single mode rebuilds a Room from the tapped row and returns it under "room" with
                // result code 1.
                if (param.equals("single")) {
                    //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    SortModel sortModel = (SortModel) adapter.getItem((position - 1));
                    Room room = new Room();
                    room.setID(sortModel.getId());//编号
                    room.setNumber(sortModel.getName());//编号
                    room.setBuildID(sortModel.getBuildID());
                    room.setBuildDate(sortModel.getBuildDate());
                    //设置用户信息
                    List<RoomCustomer> roomCustomerslist = new ArrayList<>();
                    // filledData1 sets at most one of these IDs on a row, so the list usually
                    // holds at most one customer. If several were set, the user type would end as
                    // the last one, with owner over lessee over resident.
                    if (sortModel.getResidentID() > 0) {
                        room.setUserType(1);
                        RoomCustomer roomCustomer = new RoomCustomer();
                        roomCustomer.setId(sortModel.getResidentID());
                        roomCustomer.setType(1);
                        roomCustomer.setName(sortModel.getContactperson());//名称
                        roomCustomer.setPhone(sortModel.getPhone());
                        roomCustomerslist.add(roomCustomer);
                    }
                    if (sortModel.getLesseeID() > 0) {
                        room.setUserType(2);
                        RoomCustomer roomCustomer = new RoomCustomer();
                        roomCustomer.setId(sortModel.getLesseeID());
                        roomCustomer.setName(sortModel.getContactperson());//名称
                        roomCustomer.setPhone(sortModel.getPhone());
                        roomCustomer.setType(2);
                        roomCustomerslist.add(roomCustomer);
                    }
                    if (sortModel.getOwnerID() > 0) {
                        room.setUserType(3);
                        RoomCustomer roomCustomer = new RoomCustomer();
                        roomCustomer.setId(sortModel.getOwnerID());
                        roomCustomer.setName(sortModel.getContactperson());//名称
                        roomCustomer.setPhone(sortModel.getPhone());
                        roomCustomer.setType(3);
                        roomCustomerslist.add(roomCustomer);
                    }
                    RoomCustomers roomCustomers = new RoomCustomers();
                    roomCustomers.setList(roomCustomerslist);
                    room.setCustomers(roomCustomers);
                    Intent intent = new Intent();
                    intent.putExtra("room", room);
                    setResult(1, intent);
                    SelectRoomActivity.this.finish();
                } else if (param.equals("more")) {

                    // Multi mode: the tapped row's check box is flipped, and its state is stored
                    // in adapter.map under the adapter index.
                    CheckBox ck = (CheckBox) view.findViewById(R.id.checkbox);
                    ck.toggle();
                    adapter.map.put(position - 1, ck.isChecked());
                    // Every index in adapter.map is then checked against adapter.list. Checked
                    // rows are added to selects and their IDs to ids, once each, and unchecked
                    // ones are removed. The walk expects map to hold a value for each index from 0
                    // to its size minus one.
                    for (int i = 0; i < adapter.map.size(); i++) {
                        SortModel sortModel = adapter.list.get(i);
                        if (adapter.map.get(i)) {//如果为真
                            if (selects != null && !selects.contains(sortModel)) {
                                selects.add(sortModel);
                            }
                            if (ids != null && !ids.contains(String.valueOf(adapter.list.get(i).getId()))) {
                                ids.add(String.valueOf(adapter.list.get(i).getId()));
                            }
                        } else {
                            if (selects != null && selects.contains(sortModel)) {
                                selects.remove(sortModel);
                            }
                            if (ids != null && ids.contains(String.valueOf(adapter.list.get(i).getId()))) {
                                ids.remove(String.valueOf(adapter.list.get(i).getId()));
                            }
                        }
                    }
                }
            }
        });
        //点击完成触发的操作
        textview_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi mode the checked rows go back as a Serializable list under "room" with
                // code 1. With nothing checked, the screen closes with no result set.
                if (selects != null && selects.size() > 0) {
                    if (param.equals("more")) {
                        Intent intent = new Intent();
                        intent.putExtra("room", (Serializable) selects);
                        setResult(1, intent);
                        SelectRoomActivity.this.finish();

                    }
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * 下载房屋信息并刷新列表状态
     */
    private void getroom() {
        DownloadRoomAsync km = new DownloadRoomAsync(cxt);
        km.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                handler.sendEmptyMessage(4);
            }
        });
        km.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                handler.sendEmptyMessage(5);
            }
        });
        km.download();
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(SearchStr)) {
            isSearch = true;
            SourceDateList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            MaxID = 0;
            listShowId = 0;
            getdatafenye(SearchStr);
        } else {//设置初始状态
            isSearch = false;
            SourceDateList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            listShowId = 0;
            MaxID = 0;
            getdatafenye("");
        }
    }

    @Override
    public void onLoadMore() {
        if (!isSearch) {
            loading(cxt, "正在加载数据...");
            getdatafenye("");
        } else {
            loading(cxt, "正在加载数据...");
            getdatafenye(SearchStr);
        }
    }
}
