/*
 * Shows a search screen over the address book that merges three kinds of contacts into one list.
 * Colleagues and business units are read from local databases on the UI thread, and customers are
 * fetched page by page from the GetCustomers_V2 SOAP call on a worker thread. A search or
 * pull-to-refresh clears the shared list, resets the paging cursor, bumps a generation counter,
 * appends the local rows and then starts the customer fetch. Each worker result comes back as a
 * Handler message, which appends the page, rebuilds the adapter, restores the scroll position and
 * stops the loading indicators.
 */
package jeez.pms.mobilesys.addressbook;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SearchDataAdapter;
import jeez.pms.bean.BussinessUnit;
import jeez.pms.bean.CustomerHouse;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Houses;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.BusUnitInfoActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CustomerInfoActivity2;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerInfoActivity;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * 联系人搜索界面
 */
public class AddressbookSearchActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private TextView titlestring;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private LinearLayout ll_bottom;
    private TextView textview_confirm;
    private TextView search_text;
    private Button search_button;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private XListView sortListView;
    private ClearEditText mClearEditText;
    private SearchDataAdapter adapter;
    private ImageButton bt_back;
    private RelativeLayout rl_title;
    private LinearLayout ll_edittext, ll_search1;
    private Context cxt;
    /**
     * Read once in onCreate; the customer request reads the same config key again instead of using
     * this field.
     */
    private int UserID;

    /**
     * Text of the last submitted search; it stays empty until then, so a refresh or load-more
     * before any search uses an empty filter.
     */
    private String SearchStr = "";
    // 当前页的数据，全局的，为了在多线程中使用这个更新的数据
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * First visible list position, saved just before a customer page is appended so the rebuilt
     * list can scroll back to it; a new search or refresh resets it to 0, which sends the list to
     * the top.
     */
    private int listShowId = 0;

    /**
     * Paging cursor for customers, sent as MaxTempID: 0 asks for the first page, and after each
     * page it holds the TempID of the last customer received. Example: a page ending with TempID
     * 57 makes the next load-more send 57.
     */
    private int TempID = 0;
    /**
     * True from onLoadMore until a message of type 7, 8 or 12 clears it; in case 7 it decides
     * between a "no more data" toast and rebuilding the list.
     */
    private boolean isLoadMore = false;
    // 每次新搜索或刷新时递增，用于丢弃旧请求返回的客户分页
    private int searchGen = 0;

    /**
     * Reads the user ID, sets up views and listeners, then posts message 9 so the edit box takes
     * focus and the soft keyboard opens; nothing is loaded until a search is submitted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addressbook_search);
        CommonHelper.initSystemBar(this);
        cxt = this;

        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        initViews();
        setlistener();

        handler.sendEmptyMessage(9);
    }

    /**
     * 填充客户数据，分页
     */
    private void filldatafenye(final String Search) {
        // 正在加载dialog
        loading(cxt, "正在加载数据...");
        // Captured on the UI thread before the worker starts, so the page can later be compared
        // with the searchGen current when it arrives; a newer search or refresh in between makes
        // case 12 drop this page.
        final int gen = searchGen;
        new Thread(new Runnable() {
            public void run() {
                // TempID is read when the worker runs, so the first page after a reset sends 0 and
                // each load-more sends the cursor left by the previous page.
                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put(
                        "DbName",
                        CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                properties.put("UserID", CommonHelper.getConfigSingleIntKey(
                        cxt, "UserID"));
                properties.put("MaxTempID", TempID);

                // 组织、小区、楼栋都传0，只按搜索内容过滤
                RoomOrgCommunityBuilding filter = new RoomOrgCommunityBuilding();
                filter.setOrgId(0);
                filter.setCommunityId(0);
                filter.setBuildingId(0);
                filter.setOtherParam(Search);

                // The filter travels as one JSON string inside the SOAP property map, not as
                // separate SOAP fields.
                Gson gson = new Gson();
                String infoJson = gson.toJson(filter);

                properties.put("filter", infoJson);

                SoapObject result = null;
                try {
                    // Any exception leaves result null, and message 3 then stops the loading
                    // indicators.
                    result = ServiceHelper.Invoke("GetCustomers_V2", properties,
                            cxt);
                } catch (Exception e) {
                    handler.sendEmptyMessage(3);
                }
                // After an exception the result is null and only message 3 is sent; an empty
                // response string ends the thread without sending a message.
                if (result != null) {
                    String xml = result.getProperty(0).toString();
                    if (!TextUtils.isEmpty(xml)) {
                        // "anyType{}" is handled like a failed reply: message 7 shows whatever
                        // local rows exist, or "没有数据" if there are none.
                        if (xml.equals("anyType{}")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = this;
                            msg.what = 7;
                            handler.sendMessage(msg);
                        } else {
                            try {
                                ResponseResult res = XmlHelper
                                        .deResponseResultSerialize(xml);
                                Log.i("room", res.toString());
                                if (!res.isSuccess()) {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = this;
                                    msg.what = 7;
                                    handler.sendMessage(msg);
                                } else {
                                    List<CustomerInfo> cus = XmlHelper
                                            .deCustomersSerialize(res
                                                    .toString()).getCustomer();

                                    // The last customer's TempID becomes the cursor for the next
                                    // page; an empty page is reported as message 7 and nothing is
                                    // appended.
                                    if (cus != null && cus.size() != 0) {
                                        TempID = cus.get(cus.size() - 1)
                                                .getTempID();
                                    } else {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = this;
                                        msg.what = 7;
                                        handler.sendMessage(msg);
                                        return;
                                    }

                                    List<SortModel> SourceDateList2 = new ArrayList<SortModel>();
                                    // Conversion happens on this worker thread, so the pinyin work
                                    // in filledData1 does not block the UI.
                                    SourceDateList2 = filledData1(cus);

                                    // A page shorter than Config.itemNumber is taken as the last
                                    // one. Message 8 is queued before message 12, so the handler
                                    // turns off pull-to-load first and still appends this page.
                                    // Example: a page of 5 rows when Config.itemNumber is larger
                                    // shows those 5 and ends paging.
                                    if (SourceDateList2.size() < Config.itemNumber) {
                                        Message msg = handler.obtainMessage();
                                        msg.obj = this;
                                        msg.what = 8;
                                        handler.sendMessage(msg);
                                    }
                                    Log.i("TempID", TempID + "");

                                    Message msg = handler.obtainMessage();
                                    // Only this page is sent. Case 12 appends it on the UI thread
                                    // to the shared list, behind any colleague and business-unit
                                    // rows, rebuilds the adapter and scrolls back to listShowId.
                                    msg.obj = SourceDateList2;
                                    msg.what = 12;
                                    msg.arg1 = 1;
                                    msg.arg2 = gen;
                                    handler.sendMessage(msg);

                                }

                            } catch (Exception e) {
                                // Parse failures are reported as message 7, the same way as an
                                // empty or unsuccessful reply.
                                Log.i("room", "");

                                Message msg = handler.obtainMessage();
                                msg.obj = this;
                                msg.what = 7;
                                handler.sendMessage(msg);

                            }

                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 搜索栏的监听
     */
    private void setlistener() {

        // This button closes the screen rather than searching; searches start only from the
        // keyboard's search action.
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideLoadingText();
                finish();
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                SortModel sortmodel = (SortModel) adapter
                        .getItem(position - 1);

                // The model type picks the detail screen: 1 colleague, 2 customer, anything else
                // (business units use 3) the business-unit screen. The whole SortModel is passed
                // as the "sortmodel" extra.
                int type = sortmodel.getModelType();
                Intent it;
                if (type == 1) {
                    it = new Intent(AddressbookSearchActivity.this,
                            WorkerInfoActivity.class);
                } else if (type == 2) {
                    it = new Intent(AddressbookSearchActivity.this,
                            CustomerInfoActivity2.class);
                } else {
                    it = new Intent(AddressbookSearchActivity.this,
                            BusUnitInfoActivity.class);
                }
                it.putExtra("sortmodel", sortmodel);
                startActivity(it);
            }
        });

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                switch (actionId) {
                    // On submit it hides the keyboard, clears the old rows and notifies any
                    // adapter so stale rows disappear, resets the cursor and scroll position, and
                    // bumps searchGen so pages still in flight are dropped. It then re-enables
                    // pull-to-load, which an earlier short page may have turned off, and starts
                    // the search. Other editor actions return false and get default handling.
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideInputSoft(mClearEditText);
                        SearchStr = mClearEditText.getText().toString();
                        // 清除当前的数据
                        SourceDateList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        TempID = 0;
                        listShowId = 0;
                        searchGen++;
                        sortListView.setPullLoadEnable(true);
                        getSearchData();

                        return true;
                }

                return false;
            }
        });

        // 聚焦二级界面，输入法弹入
        ll_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the collapsed search bar swaps in the edit box and reuses message 9 to
                // focus it and open the keyboard.
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(9);

            }
        });

    }

    /**
     * 获取搜索数据
     */
    private void getSearchData() {
        // Rows are appended in a fixed order: colleagues, then business units, both on this
        // thread, and customers later from the worker, so customer rows come after the local rows.
        // Without customers, the local rows go to case 12 with arg1 0, which shows them with no
        // generation check; with no rows at all it shows "没有数据" and turns off pull-to-load.
        getEmployeeData();
        if (SelfInfo.Havebusunit) {
            getBussnissUnitData();
        }
        if (SelfInfo.Havecustomer) {
            getCustomerData();

        } else {
            if (SourceDateList != null && SourceDateList.size() != 0) {

                Message msg = handler.obtainMessage();
                msg.obj = SourceDateList;
                msg.what = 12;
                handler.sendMessage(msg);

            } else {
                loadingText(cxt, "没有数据");
                sortListView.setPullLoadEnable(false);
            }

        }
    }

    /**
     * 获取客户查询数据
     */
    private void getCustomerData() {

        // Customer results arrive asynchronously, so getSearchData returns before they are in
        // SourceDateList.
        filldatafenye(SearchStr);
    }

    /**
     * 获取企业数据
     */
    private void getBussnissUnitData() {
        // The query runs on the calling thread, and the shared connection is closed through
        // DatabaseManager straight after; a null or empty result adds nothing.
        BussinessUnitDb db = new BussinessUnitDb();

        List<BussinessUnit> bussunits = db.queryBySearchData(SearchStr);
        DatabaseManager.getInstance().closeDatabase();
        if (bussunits != null && bussunits.size() > 0) {
            SourceDateList.addAll(filledBussinessUnitData(bussunits));
        }

    }

    /**
     * 获取同事数据
     */
    private void getEmployeeData() {

        // Same pattern as the business-unit lookup: a synchronous local query, close the
        // connection, then append any matches.
        EmployeeDb db = new EmployeeDb();
        List<Employee> employees = db.queryBySearchData(SearchStr);
        DatabaseManager.getInstance().closeDatabase();
        if (employees != null && employees.size() > 0) {
            SourceDateList.addAll(filledEmployeeData(employees));
        }

    }

    // 初始化页面
    private void initViews() {

        // The visibility calls below are overridden by later ones, so the end state shows the edit
        // box and hides both the collapsed search bar and the title bar.
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);

        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        // 更改搜索框提示文字
        search_text = (TextView) findViewById(R.id.search_text);
        search_text.setText("同事/客户/往来单位，支持拼音首字母");

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);

        search_button = (Button) findViewById(R.id.search_button);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) findViewById(R.id.titlestring);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        textview_confirm = (TextView) findViewById(R.id.tv_edit);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        // The character parser is used only by filledData1 for customers; colleagues and business
        // units already carry their own pinyin.
        pinyinComparator = new PinyinComparator();
        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        sortListView.setPullLoadEnable(true);
        // This activity receives both the pull-to-refresh (onRefresh) and the load-more
        // (onLoadMore) callbacks.
        sortListView.setXListViewListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setHint("同事/客户/往来单位，支持拼音首字母");

        rl_title.setVisibility(View.GONE);

        ll_search1.setVisibility(View.GONE);
        ll_edittext.setVisibility(View.VISIBLE);

        titlestring.setText("通讯录");

    }

    /**
     * 填充企业数据
     */
    private List<SortModel> filledBussinessUnitData(List<BussinessUnit> date) {
        // Each unit becomes a type-3 SortModel. Post records its role: both flags give "客户|供应商", a
        // single flag gives that one role, and neither leaves post unset.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setModelType(3);
            sortModel.setName(date.get(i).getName());
            sortModel.setDepartment(date.get(i).getDepartment());

            if (date.get(i).isIscustomer() && date.get(i).isIssupplier()) {
                sortModel.setPost("客户|供应商");
            } else if (date.get(i).isIscustomer() && !date.get(i).isIssupplier()) {
                sortModel.setPost("客户");
            } else if (!date.get(i).isIscustomer() && date.get(i).isIssupplier()) {
                sortModel.setPost("供应商");
            }

            sortModel.setContactperson(date.get(i).getContactperson());
            sortModel.setEmail(date.get(i).getEmail());
            sortModel.setPhone(date.get(i).getPhone());
            sortModel.setMobilephone(date.get(i).getMobilephone());
            sortModel.setAddress(date.get(i).getAddress());
            sortModel.setRepresentative(date.get(i).getRepresentative());

            sortModel.setNamePY(date.get(i).getNamePY());

            // The stored pinyin is used only when the name is non-null; otherwise pinyin stays
            // empty and the row is filed under "#".
            String pinyin = "";
            if (date.get(i).getName() != null) {
                pinyin = date.get(i).getPinyin();
                sortModel.setPinyin(pinyin);

            }
            // The sort letter is the first pinyin character in upper case if it is A-Z, otherwise
            // "#". Example: "zhangsan" gives "Z", "3f" gives "#", "" gives "#".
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
            mSortList.add(sortModel);

        }
        return mSortList;
    }

    /**
     * 填充同事数据
     */
    private List<SortModel> filledEmployeeData(List<Employee> date) {
        // Each colleague becomes a type-1 SortModel; the employee ID is stored both as employeeid
        // and as id.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setModelType(1);
            sortModel.setName(date.get(i).getName());
            sortModel.setDepartment(date.get(i).getDeptName());
            sortModel.setPost(date.get(i).getGangwei());
            sortModel.setPhone(date.get(i).getPhone());
            sortModel.setMobilephone(date.get(i).getMobile());
            sortModel.setEmployeeid(date.get(i).getEmployeeID());
            sortModel.setId(date.get(i).getEmployeeID());
            sortModel.setAccessoriesid(date.get(i).getAccessoryid());
            sortModel.setUserid(date.get(i).getUserid());

            String updatetime = date.get(i).getUpdateTime();

            sortModel.setUpdatetime(updatetime);
            sortModel.setSex(date.get(i).getSex());
            sortModel.setNamePY(date.get(i).getNamePY());

            String pinyin = "";
            if (date.get(i).getName() != null) {
                pinyin = date.get(i).getPinyin();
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
            mSortList.add(sortModel);

        }
        return mSortList;
    }

    /**
     * 填充客户数据
     */
    private List<SortModel> filledData1(List<CustomerInfo> date) {
        // Each customer becomes a type-2 SortModel with its code, houses, organisation and photo
        // ID.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setModelType(2);
            sortModel.setNumber(date.get(i).getCode());
            Houses houses = date.get(i).getHouses();
            // Houses are joined as "building, number" entries separated by CRLF, with no trailing
            // separator: houses A/101 and B/202 give "A, 101\r\nB, 202". With no Houses object the
            // house field is not set; a null or empty list sets it to "".
            if (houses != null) {

                List<CustomerHouse> list = houses.getList();
                String house_addr = "";

                if (list != null) {

                    if (list.size() > 0) {
                        for (int h = 0; h < list.size(); h++) {
                            if (h == list.size() - 1) {
                                house_addr += list.get(h).getBuildName() + ", "
                                        + list.get(h).getHouseNum();
                            } else {
                                house_addr += list.get(h).getBuildName() + ", "
                                        + list.get(h).getHouseNum() + "\r\n";
                            }

                        }

                    }
                }

                sortModel.setHouse(house_addr);

            }

            sortModel.setName(date.get(i).getName());
            sortModel.setDepartment(date.get(i).getOrg());
            sortModel.setPost(date.get(i).getCustomertype());
            sortModel.setEmail(date.get(i).getEmail());
            sortModel.setPhone(date.get(i).getPhone());
            sortModel.setMobilephone(date.get(i).getMobilephone());
            sortModel.setId(date.get(i).getID());
            sortModel.setOrg(date.get(i).getOrg());
            sortModel.setOrgId(date.get(i).getOrgID());
            sortModel.setAccessoriesid(date.get(i).getPhotoID());
            sortModel.setSex(date.get(i).getSexID());
            sortModel.setClientCode(date.get(i).getClientCode());

            String pinyin = "";
            if (date.get(i).getName() != null) {
                // Unlike colleagues and business units, customer pinyin is computed here from the
                // name.
                pinyin = characterParser.getSelling(date.get(i).getName());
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
            mSortList.add(sortModel);

        }

        return mSortList;

    }

    @Override
    protected void onDestroy() {

        // Empties the shared list when the screen is destroyed.
        if (SourceDateList != null) {
            SourceDateList.clear();
        }
        super.onDestroy();

    }

    // 下拉刷新
    @Override
    public void onRefresh() {

        // Applies the same reset as a search submit (clear rows, cursor 0, scroll 0, new
        // generation) and then reruns the search with the current SearchStr.
        SourceDateList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        TempID = 0;
        listShowId = 0;
        searchGen++;
        getSearchData();

    }

    // 上拉加载
    @Override
    public void onLoadMore() {

        // Leaves searchGen unchanged, so the page passes the check in case 12 and is appended, and
        // TempID supplies the cursor. The flag lets case 7 show "没有更多数据" instead of rebuilding the
        // list.
        isLoadMore = true;
        filldatafenye(SearchStr);

    }

    // 获取提示信息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread for every message from the worker and the listeners. Whatever
        // the type, after the switch it hides the loading bar and stops the refresh and load-more
        // animations.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent when the SOAP call throws; it only removes the loading text.
                case 3:
                    hideLoadingText();
                    break;
                case 6:
                    // Fetches a customer page with an empty search string and the current cursor.
                    filldatafenye("");
                    break;
                case 7:// 没有客户数据，如果SourceDateList有数据，则把SourceDateList的数据显示出来
                    // With nothing to show it displays "没有数据"; otherwise the colleague and
                    // business-unit rows stay visible.
                    if (SourceDateList == null || SourceDateList.size() == 0) {
                        hideLoadingText();
                        loadingText(cxt, "没有数据");
                        sortListView.setPullLoadEnable(false);
                    } else {

                        // On load-more the list already shows its rows, so only a toast is shown;
                        // after a search or refresh the list is rebuilt from the local rows.
                        if (isLoadMore) {
                            isLoadMore = false;
                            Toast.makeText(cxt, "没有更多数据", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // 首次，或刷新，不加载更多数据，重新加载数据
                            adapter = new SearchDataAdapter(cxt,
                                    SourceDateList);
                            sortListView.setAdapter(adapter);

                        }

                        // Pull-to-load is turned off in both branches because no further customer
                        // page is expected.
                        sortListView.setPullLoadEnable(false);
                    }

                    break;
                case 8:// 不足一页，加载完成
                    // Arrives just before the last page's message 12 and ends paging.
                    if (isLoadMore) {
                        isLoadMore = false;
                    }
                    sortListView.setPullLoadEnable(false);// 没有更多数据了
                    break;
                case 9:
                    // 软键盘自动打开
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    CommonUtils.openInputSoft(mClearEditText);

                    break;
                case 10:
                    // Shows the string carried in msg.obj as an alert if it is non-null.
                    String str = (String) msg.obj;
                    if (str != null) {
                        alert(str);
                    }
                    break;
                case 12:

                    if (isLoadMore) {
                        isLoadMore = false;
                    }
                    if (msg.obj != null) {
                        List<SortModel> sources = (List<SortModel>) msg.obj;
                        // arg1 1 marks a customer page from the worker. Messages from
                        // getSearchData have arg1 0, pass SourceDateList itself, and skip both the
                        // generation check and the append.
                        if (msg.arg1 == 1) {
                            if (msg.arg2 != searchGen) {
                                // This break leaves only the switch, so the indicators are still
                                // stopped below for a dropped page.
                                break;
                            }
                            // 应该是当前的
                            listShowId = sortListView.getFirstVisiblePosition();
                            // The position was read before the list grew, so the view returns to
                            // where the user was rather than jumping to the new rows.
                            SourceDateList.addAll(sources);
                            sources = SourceDateList;
                        }
                        // A new adapter is built every time instead of notifying the old one,
                        // which is why the selection is restored afterwards.
                        adapter = new SearchDataAdapter(cxt, sources);
                        sortListView.setAdapter(adapter);

                        // 恢复到之前的可见位置
                        sortListView.setSelection(listShowId);

                        hideLoadingText();
                    }
                    break;

                default:
                    break;
            }

            // These calls run for every message type, including 9 and 10, ending any loading bar
            // and pull animation.
            hideLoadingBar();

            sortListView.stopRefresh();
            sortListView.stopLoadMore();

        }
    };


}
