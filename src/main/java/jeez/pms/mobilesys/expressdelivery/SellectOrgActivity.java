/*
 * Lets the user pick an organization, then a community and building under it, and returns the
 * chosen building and community to the caller. onCreate binds the views, wires the listeners and
 * starts an async load whose success and failure listeners post numbered messages to one shared
 * Handler. That handler swaps the grid's adapter between the full orgList and the filtered
 * searchList. Tapping the collapsed search bar enters search mode, the keyboard's search action
 * filters orgList by name, and the search button or an item tap leaves search mode and restores
 * the full list. An organization with communities opens SellectCommunityActivity with request code
 * 1, and a result code 2 that carries a Building is passed back with the same code.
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

import jeez.pms.adapter.DispatchOrgAdapter;
import jeez.pms.asynctask.GetOrgAndCommunityAsync;
import jeez.pms.bean.Building;
import jeez.pms.bean.Communities;
import jeez.pms.bean.Community;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

public class SellectOrgActivity extends BaseActivity {

    /**
     * Set only from the edit box on the IME search action and cleared in resetSearchStatus;
     * getSearchData reads it as the filter text.
     */
    private String SearchStr = "";  //查询的条件

    private RelativeLayout rl_title; //标题栏
    private LinearLayout ll_edittext, ll_search1;
    private ClearEditText mClearEditText; //搜索
    private ImageButton bt_back; //返回按钮
    private TextView titlestring, search_text; //标题
    private Button search_button, btn_dishistory; //搜索按钮
    private GridView gv_org; //组织机构

    private Context cxt;
    private List<RoomCustmerOrg> orgList; //组织机构集合
    private DispatchOrgAdapter adapter; //组织机构适配器
    /**
     * A fresh list instance is created at the start of each search and wrapped by a new
     * adapter on each message 4.
     */
    private List<RoomCustmerOrg> searchList = new ArrayList<>(); //搜索后的结果
    /**
     * True from the tap on the collapsed search bar until resetSearchStatus runs; the item click
     * checks it so the normal title bar is restored before the next screen opens.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android a window feature must be requested before setContentView, which is why this
        // comes before the layout is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_org_select);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        // initViews must run first because setListener attaches to the fields it fills, and
        // getdata runs last so later handler messages find gv_org already bound.
        initViews();
        setListener();
        getdata(); //获取数据
    }

    private void initViews() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext); //编辑框布局
        // Start state: the edit box is hidden and the collapsed search bar is shown; the search
        // listeners and resetSearchStatus toggle these two.
        ll_edittext.setVisibility(View.GONE); //隐藏布局
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1); //搜索框布局
        ll_search1.setVisibility(View.VISIBLE); //显示布局
        search_button = (Button) findViewById(R.id.search_button); //搜索按钮
        search_button.setVisibility(View.VISIBLE); //显示搜索按钮

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit); //搜索框
        mClearEditText.setHint("组织机构");
        search_text = $(TextView.class, R.id.search_text);
        search_text.setText("组织机构");
        titlestring = $(TextView.class, R.id.titlestring); //标题栏
        titlestring.setText("选择组织机构");
        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        gv_org = $(GridView.class, R.id.gv_org); //组织机构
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
        // Tapping the collapsed bar hides the title and the bar, shows the edit box, and leaves
        // focusing it to message 3.
        ll_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = true;
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE); //显示编辑框
                // Message 3 makes the edit box focusable again, since resetSearchStatus removes
                // that, focuses it and opens the soft keyboard.
                handler.sendEmptyMessage(3); //发送消息
            }
        });
        // This button does not run a search; it works as a cancel that clears the query and,
        // through message 5, shows the full list again.
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(mClearEditText); //隐藏键盘
                resetSearchStatus(); //重置搜索状态
            }
        });
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action filters; for any other action false is returned so
                // the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputSoft(mClearEditText); //隐藏键盘
                    SearchStr = mClearEditText.getText().toString(); //查询条件
                    getSearchData(); //显示搜索结果
                    return true;
                } else {
                    return false;
                }
            }
        });
        gv_org.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter comes from the parent, not the field, so position indexes whichever
                // list is shown, the full one or the filtered one.
                DispatchOrgAdapter orgAdapter = (DispatchOrgAdapter) parent.getAdapter();
                RoomCustmerOrg mOrg = orgAdapter.getItem(position);
                int orgID = mOrg.getID(); //获取当前组织机构的ID
                Communities mCommunities = mOrg.getComunities(); //获取当前组织机构下所拥有的管理区
                if (mCommunities != null) {
                    ArrayList<Community> commList = (ArrayList<Community>) mCommunities.getList(); //管理区列表
                    // A null Communities object and an empty or null list both end in the same
                    // alert, and no screen is opened.
                    if (commList != null && commList.size() > 0) {
                        // Leaving search mode here also posts message 5, so the full list is shown
                        // when the user comes back.
                        if (isSearch) resetSearchStatus();
                        view.setSelected(true);
                        Intent intent = new Intent(SellectOrgActivity.this, SellectCommunityActivity.class);
                        intent.putExtra("CommunityList", commList);
                        intent.putExtra("OrgID", orgID);
                        // Request code 1 must match the check in onActivityResult, or the returned
                        // building is ignored.
                        startActivityForResult(intent, 1);
                    } else {
                        alert("该组织机构下没有管理区");
                    }
                } else {
                    alert("该组织机构下没有管理区");
                }
            }
        });
    }

    /**
     * Restores the non-search layout, empties the text and SearchStr, drops the edit box's
     * focusability, and posts message 5 to rebind the grid to orgList.
     */
    private void resetSearchStatus() {
        isSearch = false;
        rl_title.setVisibility(View.VISIBLE);
        mClearEditText.setText("");
        mClearEditText.clearFocus();
        mClearEditText.setFocusable(false);
        ll_search1.setVisibility(View.VISIBLE); //显示搜索框
        ll_edittext.setVisibility(View.GONE); //隐藏编辑框
        SearchStr = "";
        handler.sendEmptyMessage(5);
    }

    /**
     * Scans orgList in order and keeps each organization whose name passes CommonUtils.contain2
     * against SearchStr. For example, with three organizations and two matches, message 4 shows
     * those two; with no match an alert is shown and the grid keeps its previous adapter.
     */
    private void getSearchData() {
        searchList = new ArrayList<>();
        // With no loaded orgs the search does nothing: no alert, and the grid keeps its current
        // adapter, while searchList has already been replaced by an empty list.
        if (orgList != null && orgList.size() > 0) {
            for (RoomCustmerOrg org : orgList) {
                if (CommonUtils.contain2(org.getName(), SearchStr)) {
                    searchList.add(org);
                }
            }
            if (searchList.size() > 0) {
                handler.sendEmptyMessage(4); //发送消息
            } else {
                alert("没有搜索的相关数据");
            }
        }
    }

    /**
     * Shows a loading dialog and starts GetOrgAndCommunityAsync; the results come back only as
     * handler messages, and handleMessage hides the loading bar on every message.
     */
    private void getdata() {
        loading(cxt, "请稍候...");
        GetOrgAndCommunityAsync mOrg = new GetOrgAndCommunityAsync(cxt);
        //成功
        mOrg.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                // A null success result posts no message, so the grid stays without an adapter.
                if (arg != null) {
                    //组织机构不为空
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = arg;
                    handler.sendMessage(msg);
                }
            }
        });
        //失败
        mOrg.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                // A non-null failure argument is shown as the alert text, and a null one is
                // replaced by a fixed message.
                if (arg != null) {
                    //组织机构失败
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = arg;
                    handler.sendMessage(msg);
                } else {
                    //其他失败
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = "获取组织机构出错了";
                    handler.sendMessage(msg);
                }
                // After the error, message 4 also binds the grid to searchList, which is still
                // empty here unless a search has already replaced it.
                handler.sendEmptyMessage(4); //发送消息
            }
        });
        //执行
        mOrg.execute();
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoadingBar();
            switch (msg.what) {
                case 1:
                    //组织机构
                    if (msg.obj != null) {
                        // orgList stays as the base for filtering in getSearchData and for the
                        // rebind in message 5.
                        orgList = (List<RoomCustmerOrg>) msg.obj;
                        // An empty result alerts and sets no adapter; orgList is still the empty
                        // list, so later searches find nothing to scan and do nothing.
                        if (orgList.size() == 0) {
                            alert("没有数据");
                        } else {
                            adapter = new DispatchOrgAdapter(cxt, orgList); //创建适配器
                            gv_org.setAdapter(adapter); //适配器
                        }
                    }
                    break;
                case 2:
                    //错误信息
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    // An error text equal to this marker also rebinds the grid to searchList, just
                    // as message 4 does.
                    if (msg.obj.toString().equals("没有数据")) {
                        adapter = new DispatchOrgAdapter(cxt, searchList); //创建适配器
                        gv_org.setAdapter(adapter); //适配器
                    }
                    break;
                case 3:
                    //搜索框
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                case 4:
                    // A new adapter is built instead of refreshing the old one, because
                    // getSearchData puts a new list instance into searchList on each search.
                    adapter = new DispatchOrgAdapter(cxt, searchList); //创建适配器
                    gv_org.setAdapter(adapter); //适配器
                    break;
                case 5:
                    adapter = new DispatchOrgAdapter(cxt, orgList); //创建适配器
                    gv_org.setAdapter(adapter); //适配器
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是否有数据
        if (data == null) return;
        // Only request code 1 with result code 2 is handled; a Building is required, while
        // Community may be null and is passed on as it is.
        if (resultCode == 2 && requestCode == 1) {
            Building building = (Building) data.getSerializableExtra("Building");
            //管理区
            Community community = (Community) data.getSerializableExtra("Community");
            if (building != null) {
                Intent intent = new Intent();
                intent.putExtra("Building", building);
                intent.putExtra("Community", community);
                // Result code 2 is passed back unchanged, so the caller can apply the same check
                // this method uses.
                setResult(2, intent);
                finish();
            }
        }
        // Reached for any non-null data, handled or not; null data returns earlier without calling
        // super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
