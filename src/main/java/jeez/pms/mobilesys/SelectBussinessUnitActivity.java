/*
 * Lets the user pick business units from a locally stored list, sorted by pinyin initial, as SMS
 * or email external recipients, recording each pick in the static selectstr and in empids. Two
 * broadcasts start loading: filldata hops to the handler, getdata reads BussinessUnitDb for the
 * current UserID, and NeedDataSync then syncs with the server, with a successful sync re-reading
 * the database through displaydata. Pull-to-refresh instead downloads units on a worker thread and
 * reloads through message 9. All list and view updates run in the Handler on the main thread,
 * keyed by integer message codes, and every message ends by hiding the loading bar.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeez.pms.adapter.SelectBussinessUnitAdapter;
import jeez.pms.asynctask.DownloadBussinessUnitByPageAync;
import jeez.pms.bean.BussinessUnit;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SortModel;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

/**
 * 选择往来单位
 *
 */
public class SelectBussinessUnitActivity extends BaseActivity implements XListView.IXListViewListener {

    private ClearEditText mClearEditText;
    /**
     * Parent activity from getParent(), used as the context for config reads, the adapter, toasts
     * and loading text.
     */
    private Context cxt;
    private Button bt_back;
    private Button search_button;
    private LinearLayout ll_search1;
    private LinearLayout ll_edittext;
    private TextView titlestring;
    private LinearLayout ll_bottom;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private RelativeLayout rl_title;

    private SelectBussinessUnitAdapter adapter;
    /**
     * Full sorted list built from the database; filterData shows a narrowed list built from it and
     * shows it again when the search text is empty.
     */
    private List<SortModel> SourceDateList;
    // 字符解析
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private XListView sortListView;

    private SideBar sideBar;
    private TextView dialog;
    private List<Employee> list;
    private List<String> Values = new ArrayList<String>();
    private int UserID;
    /**
     * Set once a database read in displaydata or getdata has finished; while false, each sbusuinit
     * broadcast starts a load.
     */
    private boolean havedata;
    private MyBroadCast MyBroadCast;
    private MyBroadCast1 MyBroadCast1;
    private String param;
    /**
     * Chosen recipients as "name(mobile)" or "name(email)", depending on param; being static, it
     * belongs to the class rather than to one screen and keeps its contents after this activity is
     * destroyed.
     */
    public static List<String> selectstr = new ArrayList<String>();
    /**
     * Holds unit names of checked rows, not ids; it is passed to the adapter and to updateListView
     * with every list it shows.
     */
    private List<String> empids = new ArrayList<String>();
    private int type;
    /**
     * Guards against showing the loading text twice; filldata and the sync prepare listener check
     * it before calling loadingText.
     */
    private boolean haveloadingtext = false;
    private int id;

    /**
     * True between a sync's prepare event and its ok or failed event.
     */
    private boolean issync = false;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.workerselect);
        // getParent() returns null unless this activity runs embedded inside a parent activity, so
        // every later use of cxt depends on being launched that way.
        cxt = this.getParent();
        isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        initViews();
        setlistener();
        // Nothing in onCreate loads data: the list fills only when a sbusuinit or finishbusunit
        // broadcast arrives or the user pulls to refresh; both receivers are unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sbusuinit");
        MyBroadCast = new MyBroadCast();
        registerReceiver(MyBroadCast, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("finishbusunit");
        MyBroadCast1 = new MyBroadCast1();
        registerReceiver(MyBroadCast1, intentFilter1);
    }

    @SuppressWarnings("unchecked")
    protected void displaydata() {
        try {
            List<BussinessUnit> units = new BussinessUnitDb().query(UserID);
            // The shared database handle is closed right after each query, before the rows are
            // used.
            DatabaseManager.getInstance().closeDatabase();
            if (units != null && units.size() > 0) {
                havedata = true;
                Log.i("cyx", "获取客户历史数据");
                SourceDateList = filledData1(units);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SelectBussinessUnitAdapter(cxt, SourceDateList, param, empids);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                hideLoadingText();
                // Sync with mode 0, so the prepare event leaves the list just shown in place.
                sync(this,0);
            } else {
                hideLoadingText();
                loadingText(cxt, "没有数据");
                haveloadingtext = true;
                havedata = true;
            }
        } catch (Exception e) {

        }
    }

    private void filldata() {
        // Loading text is shown only before the first data arrives and only if it is not already
        // on screen.
        if (!havedata) {
            if (!haveloadingtext) {
                hideLoadingText();
                haveloadingtext = true;
                loadingText(cxt);
            }
        }
        // The worker thread only posts message 6, so getdata runs on the main thread in a later
        // message-loop turn, after the loading text has been drawn.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1);
                    handler.sendEmptyMessage(6);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @SuppressWarnings("unused")
    private void getdata() {
        try {
            List<BussinessUnit> units = new BussinessUnitDb().query(UserID);
            DatabaseManager.getInstance().closeDatabase();
            if (units != null && units.size() > 0) {
                havedata = true;
                Log.i("cyx", "获取客户历史数据");
                SourceDateList = filledData1(units);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SelectBussinessUnitAdapter(cxt, SourceDateList, param, empids);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                hideLoadingText();
                sync(this,0);
            } else {
                hideLoadingText();
                loadingText(cxt, "本地没有数据");
                haveloadingtext = false;
                sync(this,1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int param shadows the String field param: 0 keeps the current list visible during the
     * sync, 1 hides the side bar and swaps the list for loading text. A new NeedDataSync and new
     * listeners are created on every call.
     */
    private void sync(Activity activity,final int param){
        NeedDataSync sync = new NeedDataSync(cxt);
        sync.PrepareListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                issync = true;
                if(param==1){
                    sideBar.setVisibility(View.GONE);
                    hideLoadingText();
                    if(!haveloadingtext){
                        loadingText(cxt);
                    }
                }
            }
        });

        sync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                issync = false;
                // Boolean.parseBoolean accepts "true" in any letter case, so only that result
                // sends message 8 and reloads; null or any other value leaves the list as it is.
                if(e!=null && Boolean.parseBoolean(e.toString())){
                    handler.sendEmptyMessage(8);
                }
            }
        });

        sync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                issync = false;
                // The failure object travels in msg.obj, but case 3 only hides the loading text.
                Message msg = handler.obtainMessage();
                msg.obj = e;
                msg.what = 3;
                handler.sendMessage(msg);
            }
        });
        sync.Sync(activity);
    }

    private void setlistener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The row's checkbox is toggled directly and its new state is stored in
                // adapter.map, keyed by adapter index.
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                cb.toggle();
                // The list view's click position runs one ahead of the adapter index, so position
                // - 1 is used for both adapter.map and adapter.list.
                adapter.map.put(position - 1, cb.isChecked());
                // 提示缺少联系方式
                if (param.equals("短信外部收件人")) {
                    if (TextUtils.isEmpty(adapter.list.get(position - 1).getMobilephone())) {
                        Toast.makeText(cxt, "没有该往来单位的移动电话", Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equals("邮件外部收件人")) {
                    if (TextUtils.isEmpty(adapter.list.get(position - 1).getEmail())) {
                        Toast.makeText(cxt, "没有该往来单位的邮箱地址", Toast.LENGTH_SHORT).show();
                    }
                }
                // After each click the whole selection is rebuilt from adapter.map, which must
                // hold an entry for every index from 0 to its size. A checked unit named "Unit A"
                // with no mobile number adds "Unit A()" for SMS; unchecking removes the same
                // string.
                for (int i = 0; i < adapter.map.size(); i++) {
                    String ms = adapter.list.get(i).getName() + "(" + (TextUtils.isEmpty(adapter.list.get(i).getMobilephone()) ? "" : adapter.list.get(i).getMobilephone()) + ")";
                    String em = adapter.list.get(i).getName() + "(" + (TextUtils.isEmpty(adapter.list.get(i).getEmail()) ? "" : adapter.list.get(i).getEmail()) + ")";
                    if (adapter.map.get(i)) {
                        if (param.equals("短信外部收件人")) {
                            if (selectstr != null && !selectstr.contains(ms)) {
                                selectstr.add(ms);
                            }
                        } else if (param.equals("邮件外部收件人")) {
                            if (selectstr != null && !selectstr.contains(em)) {
                                selectstr.add(em);
                            }
                        }

                        // Entries are keyed by name, so two units with the same name share one
                        // entry and unchecking either removes it.
                        if (empids != null && !empids.contains(String.valueOf(adapter.list.get(i).getName()))) {
                            empids.add(String.valueOf(adapter.list.get(i).getName()));
                        }
                    } else {
                        if (param.equals("短信外部收件人")) {
                            if (selectstr != null && selectstr.contains(ms)) {
                                selectstr.remove(ms);
                            }
                        } else if (param.equals("邮件外部收件人")) {
                            if (selectstr != null && selectstr.contains(em)) {
                                selectstr.remove(em);
                            }
                        }

                        if (empids != null && empids.contains(String.valueOf(adapter.list.get(i).getName()))) {
                            empids.remove(String.valueOf(adapter.list.get(i).getName()));
                        }
                    }
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_search1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Swaps the title and search bar for the edit box before focusing it.
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                // Focus and the keyboard are requested through message 11, so they happen in a
                // later message-loop turn, after the visibility change.
                handler.sendEmptyMessage(11);
            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, so filterData("") also puts the full
                // list back.
                mClearEditText.setText("");
                mClearEditText.clearFocus();
                mClearEditText.setFocusable(false);
                ll_search1.setVisibility(View.VISIBLE);
                ll_edittext.setVisibility(View.GONE);
                // 隐藏当前editText软键盘
                InputMethodManager imm = (InputMethodManager) mClearEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        mClearEditText.getWindowToken(), 0);
            }
        });
    }

    /**
     * Created as a field on the main thread, so it runs there; the worker threads, the sync
     * listeners and the download listeners only send it message codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 9:
                    try {
                        // Message 9, a finished download: the list is rebuilt from the database;
                        // an empty result or an exception leaves the old adapter in place.
                        List<BussinessUnit> list = new BussinessUnitDb().query(UserID);
                        DatabaseManager.getInstance().closeDatabase();
                        if (list != null && list.size() > 0) {
                            havedata = true;
                            Log.i("cyx", "获取客户历史数据");
                            SourceDateList = filledData1(list);
                            // 根据a-z进行排序源数据
                            Collections.sort(SourceDateList, pinyinComparator);
                            adapter = new SelectBussinessUnitAdapter(cxt, SourceDateList, param, empids);
                            sortListView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                    }

                    // The refresh header is stopped whether or not the reload succeeded.
                    sortListView.stopRefresh();
                    break;
                case 10:
                    sortListView.stopRefresh();
                    break;

                case 3:
                    hideLoadingText();
                    break;

                // Message 6 comes from filldata.
                case 6:
                    getdata();
                    break;
                case 7:
                    hideLoadingText();
                    break;
                case 11:
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mClearEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mClearEditText, 0);
                    break;
                // Message 8 comes from a sync that reported true.
                case 8:
                    displaydata();break;
            }
            // Runs after every code, including ones not matched above.
            hideLoadingBar();

        }

    };

    private void getbusunit() {
        // Called from onRefresh's worker thread; its listeners report back only as messages 9 and
        // 10, so the list changes happen on the main thread.
        DownloadBussinessUnitByPageAync bus = new DownloadBussinessUnitByPageAync(cxt);
        bus.download();
        bus.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                handler.sendEmptyMessage(9);
            }
        });
        bus.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                handler.sendEmptyMessage(10);

            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        // The screen starts with the search bar shown and the edit box, title row and bottom bar
        // hidden.
        ll_edittext.setVisibility(View.GONE);
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        search_button = (Button) findViewById(R.id.search_button);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        titlestring = (TextView) findViewById(R.id.titlestring);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // Converts 12 dp to pixels for the side bar letters; at a density of 2.0 that gives 24
        // pixels.
        int tintSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        sideBar.setTextSize(tintSize);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);


        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        // Load-more is turned off, so only pull-to-refresh reaches this listener.
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The "param" extra must be present: equals on a null value throws NullPointerException.
        // Any value other than the two recipient kinds leaves the layout's title unchanged.
        param = getIntent().getStringExtra("param");
        if (param.equals("短信外部收件人")) {
            titlestring.setText("选择短信收件人");
        } else if (param.equals("邮件外部收件人")) {
            titlestring.setText("选择邮件外部收件人");
        }
    }

    /**
     * Builds sort models from plain names, taking the index letter from characterParser; a pinyin
     * starting with z gives "Z", one starting with a non-letter gives "#". Each name's pinyin must
     * be non-empty, or substring throws.
     */
    private List<SortModel> filledData(String[] strs) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < strs.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(strs[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(strs[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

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

    @SuppressWarnings("unused")
    private List<SortModel> filledData1(List<BussinessUnit> list) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(list.get(i).getName());
            sortModel.setDepartment(list.get(i).getDepartment());
            if (list.get(i).isIscustomer() && list.get(i).isIssupplier()) {
                sortModel.setPost("客户|供应商");
            } else if (list.get(i).isIscustomer() && !list.get(i).isIssupplier()) {
                sortModel.setPost("客户");
            } else if (!list.get(i).isIscustomer() && list.get(i).isIssupplier()) {
                sortModel.setPost("供应商");
            }
            sortModel.setContactperson(list.get(i).getContactperson());
            sortModel.setEmail(list.get(i).getEmail());
            sortModel.setPhone(list.get(i).getPhone());
            sortModel.setMobilephone(list.get(i).getMobilephone());
            sortModel.setAddress(list.get(i).getAddress());
            sortModel.setRepresentative(list.get(i).getRepresentative());
            String pinyin = "";
            // The pinyin stored with the unit is used, not characterParser; a null name leaves
            // pinyin empty, which leads to "#".
            if (list.get(i).getName() != null) {
                pinyin = list.get(i).getPinyin();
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
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Before the first load there is no list or adapter, so typing does nothing.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses SourceDateList itself, so the sort below works on the full list in
            // place.
            filterDateList = SourceDateList;
        } else {
            filterDateList = new ArrayList<SortModel>();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A name matches if it contains the text as typed or ignoring case; "ab" matches a
                // name containing "AB".
                if (name.indexOf(filterStr.toString()) != -1 || name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList, empids);
    }

    /**
     * Handles sbusuinit: loads only while no load has finished yet.
     */
    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!havedata) {
                filldata();
            }
        }

    }

    /**
     * Handles finishbusunit: always runs filldata, even after data has loaded.
     */
    private class MyBroadCast1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            filldata();
        }

    }


    @Override
    protected void onDestroy() {
        // Both receivers from onCreate must be unregistered here, before the activity is gone.
        unregisterReceiver(MyBroadCast);
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // getbusunit runs off the main thread; its results reach the list through handler messages
        // 9 and 10.
        new Thread(new Runnable() {
            public void run() {
                getbusunit();
            }
        }).start();
    }

    @Override
    public void onLoadMore() {

    }
}
