/*
 * Lets the user pick a room that has at least one customer and returns it to the calling screen.
 * Rooms are loaded page by page by GetHousesV2Async, scoped by the first nonzero ID among
 * building, community and organisation, with MaxID as the paging cursor. Success and failure
 * callbacks post messages to handler, which appends each page to roomList behind a
 * DispatchRoomAdapter. Searching clears the list and refetches with SearchStr. Cancelling a search
 * restores the cached first page from firstInList, and a caller can pass that page in the intent
 * to skip the first request.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchRoomAdapter;
import jeez.pms.asynctask.GetHousesV2Async;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.PullToRefreshView;

/**
 * 选择房间
 */
public class SellectRoomActivity extends BaseActivity {
    //布局控件
    private ImageButton bt_back;//返回按钮
    private Button btn_dishistory;
    private Button bt_pre;
    private TextView titlestring;//标题
    private TextView search_text;//查询控件

    private LinearLayout ll_search1;//查询布局
    private ClearEditText mClearEditText;//查询文本框
    private Button search_button;//搜索按钮
    private LinearLayout ll_edittext;//文本框布局
    private RelativeLayout rl_title;//标题布局

    private GridView gv_room;//gridview容器
    private PullToRefreshView pullToRefreshView;//下拉刷新上拉加载

    private Context cxt;//上下文

    /**
     * Holds the ID of the last room in the most recent non-empty page and is sent with each
     * request as the paging cursor; for example, a page ending with room ID 120 makes the next
     * footer load start from 120. It is set back to 0 whenever the list is rebuilt from scratch.
     */
    private int MaxID = 0;//当前最大ID，用于查询更多使用
    private DispatchRoomAdapter adapter;
    private List<Room> roomList = new ArrayList<>();
    private String SearchStr = "";//用户查询的内容
    private boolean isSearch = false;//是否为查询状态
    /**
     * Only a footer pull sets this to true. It is cleared once a page or a failure has been
     * handled, and it decides whether an empty result is reported as "no data" or "no more data".
     */
    private boolean isLoadMore = false;//是否为加载更多状态

    private int buildingID, communityID, orgID;//传入的楼栋ID，小区ID和机构ID
    private String search;

    /**
     * When the intent already supplies a room list, this is set to false in onCreate, so that
     * supplied list is never replaced by a later fetch.
     */
    private boolean isFirstIn = true;//是否是刚进入该页面，只有第一个才需要保存第一页的数据
    private List<Room> firstInList = new ArrayList<>();//保存房间第一页的数据，以备重置搜索使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_room_select);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);

        cxt = SellectRoomActivity.this;//获取上下文

        Intent intent = getIntent();
        buildingID = intent.getIntExtra("BuildingID",0);//楼栋ID
        communityID = intent.getIntExtra("CommunityID",0);//小区ID
        orgID = intent.getIntExtra("OrgID",0);//机构ID
        search = intent.getStringExtra("search");
        // getStringExtra returns null when the extra is absent, so the field's empty-string
        // default is overwritten with null in that case, and that value is handed unchanged to the
        // first request.
        SearchStr = intent.getStringExtra("SearchStr");
        // Is null when the caller sent no "roomList" extra; the unchecked cast assumes the extra
        // holds Room elements.
        firstInList = (List<Room>) getIntent().getSerializableExtra("roomList");
        initViews();//加载布局控件
        setListener();//设置控件事件

        // With no supplied list the rooms are fetched. Otherwise the supplied list is routed
        // through the same what = 1 path as a network result, so it fills roomList, sets MaxID and
        // creates the adapter in the same way.
        if(firstInList == null || firstInList.size() == 0){
            getRoom();//获取房间列表公共方法
        }else{
            isFirstIn = false;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = firstInList;
            handler.sendMessage(msg);
        }
    }

    /**
     * 加载布局控件
     */
    private void initViews() {
        //定位--------------标题--------------
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        // The initial layout shows only the tappable search bar; the edit box stays hidden until
        // that bar is tapped.
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);

        ll_search1 = (LinearLayout)  findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);

        search_button = (Button)  findViewById(R.id.search_button);
        search_button.setVisibility(View.VISIBLE);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mClearEditText.setHint("房间");
        search_text = $(TextView.class, R.id.search_text);
        search_text.setText("房间");
        //设置标题
        titlestring = $(TextView.class, R.id.titlestring);
        titlestring.setText("选择房间");
        //返回按钮
        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        //初始化gridview容器
        gv_room =  $(GridView.class, R.id.gv_room);
        //设置下拉刷新组件
        pullToRefreshView =  $(PullToRefreshView.class, R.id.pulltoreferesh);
        //设置按钮
        bt_pre = $(Button.class, R.id.bt_pre);
        bt_pre.setVisibility(View.GONE);
        btn_dishistory =  $(Button.class, R.id.bt_tlist);
        btn_dishistory.setVisibility(View.GONE);
    }

    /**
     * 设置事件
     */
    private void setListener() {
        //返回上一个界面
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //查询点击事件
        ll_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title and search bar for the edit box. Message 3 then gives the box
                // focus and opens the keyboard, because resetSearchStatus leaves the box
                // non-focusable.
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(3);
            }
        });

        //取消查询，重置列表事件
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this button cancels the search and restores the initial list
                // rather than running a query.
                hideInputSoft(mClearEditText);
                resetSearchStatus();
            }
        });
        //根据查询条件重载列表事件
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 输入法点击搜索时触发
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputSoft(mClearEditText);
                        // An empty text still starts a fetch, with SearchStr set to the empty
                        // string. The list and cursor are cleared first, so results replace the
                        // old rows instead of being appended to them.
                        SearchStr = mClearEditText.getText().toString();
                        isSearch = true;
                        roomList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        MaxID = 0;
                        getRoom();
                        return true;
                }
                return false;
            }
        });

        //刷新监听
        pullToRefreshView
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        // Restarts from the first page but keeps SearchStr, so refreshing while a
                        // search is active stays filtered.
                        MaxID = 0;
                        roomList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getRoom();
                    }
                });
        //加载更多监听
        pullToRefreshView
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        // Keeps roomList and MaxID, so the returned page is appended after the
                        // rows already shown.
                        isLoadMore = true;
                        getRoom();
                    }
                });
        //房间点击事件
        gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击之后对于的房间
                Room room = ((DispatchRoomAdapter) parent.getAdapter()).getItem(position);
                if (room != null) {
                    //获取房间有没有对应客户,只有有客户的房间才能添加
                    RoomCustomers customers = room.getCustomers();
                    // A room is only returned when it has a non-empty customer list; every other
                    // case only shows an alert.
                    if(customers != null && customers.getList() != null && customers.getList().size()>0){
                        //重置查询状态
                        if (isSearch) {
                            // Leaving search mode here also posts the cached first page to
                            // handler; the activity finishes right after the result is set.
                            resetSearchStatus();
                        }
                        view.setSelected(true);
                        // These are the IDs from the launching intent, so they are 0 when the
                        // caller did not supply them.
                        room.setOrgID(orgID);
                        room.setCommunityID(communityID);
                        Intent intent = new Intent();
                        intent.putExtra("Room", room);
                        // The caller receives result code 2 together with the room under the
                        // "Room" key.
                        SellectRoomActivity.this.setResult(2, intent);
                        finish();
                    }else{
                        alert("当前房间没有对应客户，请重新选择");
                    }
                }else{
                    alert("获取不到该房间信息");
                }
            }
        });
        gv_room.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击之后对于的房间
                Room room = ((DispatchRoomAdapter) parent.getAdapter()).getItem(position);
                if (room != null) {
                    //获取房间有没有对应客户
                    RoomCustomers customers = room.getCustomers();
                    if(customers != null && customers.getList() != null && customers.getList().size()>0){
                        // Only the first customer's name is shown, even when the room has several
                        // customers.
                        String name = customers.getList().get(0).getName();
                        alert("户主姓名:" + name);
                    }else{
                        alert("当前房间没有对应客户，请重新选择");
                    }
                }else{
                    alert("获取不到该房间信息");
                }
                // Returning true consumes the long press, so the short-click selection does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * 重置查询状态
     */
    private void resetSearchStatus() {
        rl_title.setVisibility(View.VISIBLE);//显示标题
        mClearEditText.setText("");
        mClearEditText.clearFocus();
        // Makes the box non-focusable so it cannot take focus while hidden; handler message 3
        // turns focus back on.
        mClearEditText.setFocusable(false);
        ll_search1.setVisibility(View.VISIBLE);
        ll_edittext.setVisibility(View.GONE);
        isSearch = false;
        roomList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MaxID = 0;//重置最大ID
        SearchStr = "";//重置查询条件
        //获取房间初始状态的数据
        if (firstInList != null && firstInList.size() > 0) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = firstInList;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取房间列表公共方法
     */
    private void getRoom() {
        // Scope priority is building, then community, then organisation, and exactly one nonzero
        // ID is passed. For example, buildingID 0 with communityID 7 calls getdata(0, 7, 0); when
        // all three are 0, all zeros are sent.
        if (buildingID != 0) {
            getdata(buildingID,0, 0);
        } else {
            if (communityID != 0) {
                getdata(0,communityID, 0);
            } else {
                if (orgID != 0) {
                    getdata(0,0, orgID);
                } else {
                    getdata(0,0, 0);
                }
            }
        }
    }

    /**
     * 获取房间数据
     * @param building 楼栋ID，0 表示不按楼栋查询
     * @param community 小区ID，0 表示不按小区查询
     * @param org 机构ID，0 表示不按机构查询
     */
    private void getdata(int building,int community,int org) {
        // MaxID and SearchStr are read when the task is built, so changing them afterwards does
        // not affect a request already under way.
        GetHousesV2Async task = new GetHousesV2Async(cxt,MaxID,building, community, org, SearchStr);
        task.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object target) {
                // A null result posts nothing. The first non-null result is cached as firstInList,
                // and resetSearchStatus later shows it again.
                if (target != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = target;
                    handler.sendMessage(msg);
                    if(isFirstIn){
                        isFirstIn = false;
                        firstInList = (List<Room>) target;
                    }
                }
            }
        });
        task.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object msg) {
                if(msg != null){
                    // During a footer load, the service's "no data" text is reworded to "no more
                    // data" before it is shown.
                    if(msg.toString().equals("没有数据") && SellectRoomActivity.this.isLoadMore){
                        msg = "没有更多数据";
                    }
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }else{
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = "获取房间出错了";
                    handler.sendMessage(message);
                }
                // Clearing the flag here means the next empty result is treated as a fresh load
                // unless another footer pull sets it again.
                isLoadMore = false;
            }
        });
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including the keyboard request in case 3.
            hideLoadingBar();//隐藏弹出框
            switch (msg.what) {
                case 1:
                    // Both indicators are completed whichever pull started the request, and also
                    // when the list came from the intent rather than from a pull.
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    if (msg.obj != null) {
                        List<Room> list = (List<Room>) msg.obj;
                        // An empty page leaves roomList and MaxID as they were and only shows an
                        // alert.
                        if (list.size() == 0) {
                            if(SellectRoomActivity.this.isLoadMore){
                                alert("没有更多数据");
                            }else{
                                alert("没有数据");
                            }
                            SellectRoomActivity.this.isLoadMore = false;
                        } else {
                            // The cursor becomes the ID of the last room in this page; a page
                            // ending with ID 45 sets MaxID to 45 before its rooms are appended.
                            MaxID = list.get(list.size() - 1).getID();
                            roomList.addAll(list);
                            if (adapter == null) {
                                // The adapter is created on the first non-empty page and wraps
                                // roomList itself, so later addAll calls followed by
                                // notifyDataSetChanged update the grid.
                                adapter = new DispatchRoomAdapter(cxt, roomList);
                                gv_room.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            SellectRoomActivity.this.isLoadMore = false;
                        }
                    }
                    break;
                case 2://请求失败
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    break;
                case 3://显示输入键盘
                    // 设置可获得焦点
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    // 请求获得焦点
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the edit box's own context to get the input method service.
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                default:
                    break;
            }
        }
    };
}
