/*
 * Shows the buildings of one community and organization in a grid and returns the building the
 * user taps. onCreate reads CommunityID, OrgID and Position from the intent, and getdata() starts
 * GetBuildingsSearchAsync, whose listeners post messages to handler; handler then stores
 * buildingList and fills the grid on the main thread. Opening the search bar swaps the title for a
 * text field. A search action filters buildingList by name into searchList locally, without a new
 * request, and the search button restores the full list. A tap sets result code 2 with the
 * Building and the caller's position, then finishes.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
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

import jeez.pms.adapter.DispatchBuildingAdapter;
import jeez.pms.asynctask.GetBuildingsSearchAsync;
import jeez.pms.bean.Building;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.view.ClearEditText;

public class CommonBuildingSelectActivity extends BaseActivity {

    private Context cxt;
    private ImageButton bt_back;
    private Button bt_pre, btn_dishistory;
    private TextView titlestring, search_text;
    private GridView gv_building;


    private LinearLayout ll_search1, ll_edittext;
    private ClearEditText mClearEditText;
    private Button search_button;
    private RelativeLayout rl_title;
    /**
     * Filter text taken from the edit field on the search action and reset to empty by
     * resetSearchStatus.
     */
    private String SearchStr = "";
    private boolean isSearch = false;
    private List<Building> searchList = new ArrayList<Building>();
    private int listItemPosi;//调用方列表项位置，随结果返回
    private InspectionDispatch inspection;
    /**
     * Full list from the server; it stays null until the first success message, which
     * getSearchData checks for.
     */
    private List<Building> buildingList;
    private BroadcastReceiver receiver;
    private int communityID, orgID;
    private DispatchBuildingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, which is the point after
        // which window features can no longer be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_building_select);
        CommonHelper.initSystemBar(this);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        cxt = this;

        Intent intent = getIntent();
        communityID = intent.getIntExtra("CommunityID", 0);
        orgID = intent.getIntExtra("OrgID", 0);

        // Defaults to -1 when the caller passes no Position; the value is sent back unchanged with
        // the chosen building.
        listItemPosi = intent.getIntExtra("Position", -1);
        initViews();
        setListener();
        getdata();
    }

    private void initViews() {

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        // Starting state: the edit row is hidden and only the tappable search bar is shown.
        ll_edittext.setVisibility(View.GONE);
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setVisibility(View.VISIBLE);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setHint("楼栋");
        search_text = $(TextView.class, R.id.search_text);
        search_text.setText("楼栋");

        titlestring = $(TextView.class, R.id.titlestring);
        titlestring.setText("选择楼栋");
        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        gv_building = $(GridView.class, R.id.gv_building);
        bt_pre = $(Button.class, R.id.bt_pre);
        bt_pre.setVisibility(View.GONE);
        btn_dishistory = $(Button.class, R.id.bt_tlist);
        btn_dishistory.setVisibility(View.GONE);

    }

    private void setListener() {
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ll_search1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the title and the search bar and shows the edit row; focusing the field
                // and raising the keyboard is left to handler message 3.
                isSearch = true;
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(3);
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as cancel: hides the keyboard and returns to the full, unfiltered grid.
                hideInputSoft(mClearEditText);
                resetSearchStatus();
            }
        });


        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {

                    // Only the keyboard's search action is consumed; any other action returns
                    // false so default handling still runs.
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideInputSoft(mClearEditText);
                        SearchStr = mClearEditText.getText().toString();
                        getSearchData();
                        return true;
                    default:
                        return false;
                }
            }
        });

        gv_building.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View curentView, int position, long id) {
                // The item is read from the adapter currently attached, so a tap during a search
                // comes from searchList rather than buildingList.
                DispatchBuildingAdapter adapter = (DispatchBuildingAdapter) parent.getAdapter();
                Building ob = adapter.getItem(position);
                if (ob != null) {
                    curentView.setSelected(true);
                    ob.getID();
                    Intent intent = new Intent();
                    intent.putExtra("Building", ob);
                    intent.putExtra("Position", listItemPosi);
                    // The caller receives result code 2 with the extras "Building" and "Position".
                    setResult(2, intent);
                    finish();
                } else {
                    alert("获取不到该楼栋信息");
                }
            }
        });
    }

	/* 重置搜索状态 */

    private void resetSearchStatus() {
        isSearch = false;
        rl_title.setVisibility(View.VISIBLE);
        mClearEditText.setText("");
        mClearEditText.clearFocus();
        // Made unfocusable so the hidden field cannot take focus; message 3 makes it focusable
        // again when search reopens.
        mClearEditText.setFocusable(false);
        ll_search1.setVisibility(View.VISIBLE);
        ll_edittext.setVisibility(View.GONE);
        SearchStr = "";
        // Message 5 rebinds the grid to buildingList, discarding any filtered view.
        handler.sendEmptyMessage(5);
    }

	/* 根据SearchStr来进行搜索 */

    private void getSearchData() {
        // A fresh list for each search, so matches from an earlier query never carry over.
        searchList = new ArrayList<Building>();
        // With nothing loaded yet there is nothing to filter, so the user is alerted and the grid
        // stays as it is.
        if (buildingList == null || buildingList.size() <= 0) {
            alert("没有搜索的相关数据");
            return;
        }
        for (Building build : buildingList) {

            String resultStr = build.getName();
            // Each building name is tested against SearchStr with CommonUtils.contain2; matches
            // keep their original order.
            Boolean result = CommonUtils.contain2(resultStr, SearchStr);
            if (result) {
                searchList.add(build);
            }
        }
        // The grid switches only when there is at least one match; otherwise the previous grid
        // stays and an alert is shown.
        if (searchList.size() > 0) {
            handler.sendEmptyMessage(4);
        } else {
            alert("没有搜索的相关数据");
        }
    }


    private void getdata() {
        GetBuildingsSearchAsync asy = new GetBuildingsSearchAsync(cxt, communityID, orgID, "");
        asy.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                // A null success payload posts nothing, so the grid stays empty.
                if (eventData != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = eventData;
                    handler.sendMessage(msg);
                }
            }
        });
        asy.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                // Every failure posts what = 2, carrying either the task's own message or a fixed
                // fallback text.
                if (eventData != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = eventData;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = "获取楼栋出错了";
                    handler.sendMessage(msg);
                }
            }
        });
        asy.execute();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Every message hides the loading bar first, including the UI-only codes 3 to 5.
            hideLoadingBar();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // Kept as the master list that both search filtering and reset rebuild the
                        // grid from.
                        buildingList = (List<Building>) (msg.obj);
                        // An empty result triggers an alert and leaves the grid without an
                        // adapter.
                        if (buildingList.size() == 0) {
                            alert("没有数据");
                            return;
                        }
                        adapter = new DispatchBuildingAdapter(cxt, buildingList);
                        gv_building.setAdapter(adapter);
                    }
                    break;

                case 2:
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    // When the failure text equals this no-data text, the grid is bound to
                    // searchList, which is empty unless a search has already run.
                    if (msg.obj.toString().equals("没有数据")) {
                        adapter = new DispatchBuildingAdapter(cxt, searchList);
                        gv_building.setAdapter(adapter);
                    }
                    break;
                case 3:
                    // 弹出键盘
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                case 4:// 返回搜索列表
                    // Each switch builds a new adapter instead of changing the existing one, so
                    // the grid always reflects exactly one list.
                    adapter = new DispatchBuildingAdapter(cxt, searchList);
                    gv_building.setAdapter(adapter);
                    break;
                case 5:// 返回默认搜索列表
                    adapter = new DispatchBuildingAdapter(cxt, buildingList);
                    gv_building.setAdapter(adapter);
                    break;
            }

        }
    };


}
