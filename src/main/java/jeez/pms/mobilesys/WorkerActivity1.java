/*
 * Shows the colleague list read from the local EmployeeDb, sorted by pinyin initial. It has a
 * letter side bar, a search box that filters by name or NamePY, pull-to-refresh download and a
 * button for the whole-group gag. Background work (DB sync, downloads, timers) reports back only
 * by posting codes to the Handler, which does all view updates on the main thread. Start-up runs
 * onCreate, initViews, filldata (code 8) and then getdata. getdata shows cached rows and starts
 * NeedDataSync, whose success posts code 7 to reload. The fields list, SourceDateList and adapter
 * are replaced together on each reload, and filterData and the side bar read them.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.adapter.WorkerAdapter;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.service.SetForbidTalkAsyn;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListView.IXListViewListener so that pulling down on the list calls onRefresh. The
 * lint suppression covers the anonymous Handler below, which keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class WorkerActivity1 extends BaseActivity implements
        XListView.IXListViewListener {
    private ImageView im_shead;
    private TextView tv_sname, tv_spost;
    /**
     * Row clicks are mapped to adapter items by subtracting one from the position, see the item
     * click listener in initViews.
     */
    private XListView sortListView;
    private Context cxt;
    /**
     * Handed to the SideBar through setTextView in initViews.
     */
    private TextView dialog;
    private SideBar sideBar;
    private WorkerAdapter adapter;
    private ClearEditText mClearEditText;
    private Button search_button;
    private ImageButton bt_back;
    private ScrollView scrollview;
    private LinearLayout ll_selfinfo, ll_search1, ll_edittext;
    private RelativeLayout rl_title;
    private TextView tv_edit;

    private CharacterParser characterParser;
    /**
     * Full sorted list built from the last DB read. filterData filters from it, and it is restored
     * as the list when the search text is empty.
     */
    private List<SortModel> SourceDateList;

    private PinyinComparator pinyinComparator;
    /**
     * Intent extra "param", 0 when absent. When it is 1, the search field is focused and the
     * keyboard raised 500 ms after data is shown.
     */
    private int param;
    private TextView titlestring;
    /**
     * Raw employees from the last DB query. The side bar only moves the list when this is
     * non-empty.
     */
    private List<Employee> list;
    private MyBroadCast1 MyBroadCast1;
    private int UserID;
    private int start_index;
    private int end_index;
    /**
     * Set true by NeedDataSync's prepare event and back to false by its OK or failure event.
     */
    private boolean isasync = false;
    /**
     * 更新数据
     */
    private Handler handler = new Handler() {
        // Runs on the main thread. After the switch every message also reaches hideLoadingBar, so
        // any code, even one with an empty branch, clears the loading bar.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted by sync's OK listener only when the sync result parses as true.
                case 7:
                    displaydata();
                    break;
                // Posted when a pull-to-refresh download succeeds. It rereads the DB like
                // displaydata but starts no new sync. An empty table leaves the current list as it
                // was.
                case 11:
                    try {
                        EmployeeDb db = new EmployeeDb();
                        list = db.query();
                        // Each query is paired with closeDatabase on the DatabaseManager singleton
                        // before any view work.
                        DatabaseManager.getInstance().closeDatabase();
                        if (list != null && list.size() > 0) {
                            Log.i("cyx", "获取同事历史数据");
                            SourceDateList = filledData1(list);
                            Collections.sort(SourceDateList, pinyinComparator);
                            adapter = new WorkerAdapter(cxt, SourceDateList);
                            sortListView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                    }
                    // Ends the pull-to-refresh animation whether or not the reload succeeded.
                    sortListView.stopRefresh();
                    break;
                // Download failure: obj is the error object from the download's failure listener.
                // A null error only stops the refresh.
                case 12:
                    String err = (String) msg.obj;
                    if (err != null) alert(err);
                    sortListView.stopRefresh();
                    break;
                case 2:
                    break;
                // Focuses the search field and opens the soft keyboard. It is sent when the search
                // bar is opened and, with param 1, 500 ms after data loads.
                case 10:
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                // Sent by filldata, so getdata runs from the message queue.
                case 8:
                    getdata();
                    break;
                case 9:
                    hideLoadingBar();
                    break;
                // Sent by sync's failure listener. The failure object it carries is not shown.
                case 3:
                    hideLoadingText();
                    break;
                case 4:
                    String message = (String) msg.obj;
                    alert(message);
                    break;
                case 6:
                    if (msg.obj != null) alert(msg.obj.toString());
                    break;
                // Expects obj to hold a JSON string, which parseForbidInfo reads to set the gag
                // button label.
                case 103:
                    String forbidTalkJson = msg.obj.toString();
                    parseForbidInfo(forbidTalkJson);
                    break;

                // Failure of the gag request: the text of obj is shown as a short toast.
                case 104:
                    hideLoadingBar();
                    String errString = msg.obj.toString();
                    ToastUtil.toastShort(WorkerActivity1.this, errString);
                    break;
                // Success of the gag request. The label is read to tell which way the toggle went,
                // then flipped. For example "全体禁言" becomes "解除禁言" with the toast "禁言成功".
                case 105:
                    hideLoadingBar();
                    String tes = tv_edit.getText().toString();
                    if ("全体禁言".equals(tes)) {
                        ToastUtil.toastShort(WorkerActivity1.this, "禁言成功");
                        tv_edit.setText("解除禁言");
                        tv_edit.setVisibility(View.GONE);
                    } else {
                        ToastUtil.toastShort(WorkerActivity1.this, "解除禁言成功");
                        tv_edit.setText("全体禁言");
                        tv_edit.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            hideLoadingBar();
        }
    };

    /**
     * Order matters here. The window feature must be requested before setContentView. initViews
     * must run before filldata because getdata and the handler use the views, side bar and
     * comparator it sets up. The receiver is registered last and unregistered in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deptworker);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        isUnderLine = CommonHelper.getConfigSingleboolKey(WorkerActivity1.this,
                "isUnderLine");
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        Intent intent = this.getIntent();

        if (intent != null) {
            param = intent.getIntExtra("param", 0);
            Log.i("param", String.valueOf(param));
        }

        initViews();
        // This loading text is cleared by hideLoadingText, called when getdata finds rows, in
        // displaydata, or on message 3.
        loadingText(cxt);
        filldata();
        if (CommonUtils.IsSuperTalkEnabled == 1) { // 判断是否使用超级会话
            getIsForbidTalkStatus();
        }
        // Any "finishemp" broadcast reloads the list through filldata.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishemp");
        MyBroadCast1 = new MyBroadCast1();
        this.registerReceiver(MyBroadCast1, filter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the shared flag CommonUtils.IsBack2MessageQueue is set, the activity closes when
        // the user returns to it instead of showing again.
        boolean isFinish = CommonUtils.IsBack2MessageQueue;
        if (isFinish) {
            finish();
        }
    }

    /**
     * 全体禁言或解除禁言
     */
    private void forbidOrAllowSuperTalk() {
        // When offline it returns after a toast, before any loading indicator is shown.
        if (!CommonHelper.IsConnectNet(cxt)) {
            ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
            return;
        }
        loading(WorkerActivity1.this, "正在提交...");
        String tes = tv_edit.getText().toString();
        // The current label picks the direction. "全体禁言" means gag everyone now. Any other label
        // means lift the gag.
        boolean isForbidAll = "全体禁言".equals(tes);
        // The task is given the handler so it can post its outcome back to the main thread.
        SetForbidTalkAsyn async = new SetForbidTalkAsyn(cxt,
                "SetAllMembersGag", handler, isForbidAll);
        loading(cxt, "正在提交数据...");
        async.execute(new Integer[]{0});
    }

    /**
     * 解析禁言标志字符串
     *
     * @param str
     */
    protected void parseForbidInfo(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            // optBoolean gives false for a missing key, so a reply without IsHaveRight leaves the
            // label unchanged.
            boolean isHave = obj.optBoolean("IsHaveRight");
            if (isHave) {
                // IsAllGag true means the group is already gagged, so the button is labelled to
                // lift the gag.
                boolean isForbiddenDept = obj.optBoolean("IsAllGag");
                if (isForbiddenDept) {
                    tv_edit.setText("解除禁言");
                    tv_edit.setVisibility(View.GONE);
                } else {
                    tv_edit.setText("全体禁言");
                    tv_edit.setVisibility(View.GONE);
                }
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the label keeps its previous text.
            e.printStackTrace();
        }
    }

    /**
     * 获取是否禁言状态
     */
    private void getIsForbidTalkStatus() {
        // Same offline check as the gag toggle: a toast and no request.
        if (!CommonHelper.IsConnectNet(cxt)) {
            ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("DbName",
                            CommonHelper.getConfigSingleStringKey(cxt,
                                    "DbNumber"));
                    obj.put("UserID",
                            CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                    obj.put(
                            "CurEmployeeID",
                            CommonHelper.getConfigSingleIntKey(cxt,
                                    Config.EMPLOYEEID));
                    obj.put("GroupID", 0);
                    obj.put("GroupType", CommonUtils.Current_GroupType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取本地数据，如果没有则去网络获取
     */
    private void filldata() {
        // Posting code 8 instead of calling getdata directly gives onCreate and the "finishemp"
        // broadcast one shared entry point through the handler.
        handler.sendEmptyMessage(8);
    }

    /**
     * 重新加载本地数据并显示
     */
    protected void displaydata() {
        // Unlike getdata, it shows the side bar and runs sync(this, 0) even when the table is
        // empty. It is reached through code 7 after a sync reports new data.
        try {
            list = new EmployeeDb().query();
            DatabaseManager.getInstance().closeDatabase();
            if (list != null && list.size() > 0) {
                SourceDateList = filledData1(list);
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new WorkerAdapter(cxt, SourceDateList);
                sortListView.setAdapter(adapter);
            }
            sideBar.setVisibility(View.VISIBLE);
            hideLoadingText();
            // 同步数据
            sync(this, 0);
            if (param == 1) {
                // The Timer thread only posts code 10, so the focus and keyboard work runs on the
                // main thread.
                Timer imeTimer = new Timer();
                imeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(10);
                    }
                }, 500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取最新的数据
     */
    private void getdata() {
        try {
            list = new EmployeeDb().query();
            DatabaseManager.getInstance().closeDatabase();
            // With cached rows, the list is shown at once and sync mode 0 runs behind it. With an
            // empty table nothing is shown yet, and sync mode 1 hides the side bar and search
            // field until the sync finishes.
            if (list != null && list.size() > 0) {
                Log.i("cyx", "获取同事历史数据");
                SourceDateList = filledData1(list);
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new WorkerAdapter(cxt, SourceDateList);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                hideLoadingText();
                if (param == 1) {
                    Timer imeTimer = new Timer();
                    imeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    }, 500);
                }
                //检查同步状态
                sync(this, 0);
            } else {
                // 同步数据
                sync(this, 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查同步状态
     *
     * @param activity
     * @param param
     */
    private void sync(final Activity activity, final int param) {
        // All three listeners are attached before Sync(activity) is called. The param argument
        // here shadows the field and only decides whether the prepare event hides the side bar and
        // search field.
        final NeedDataSync sync = new NeedDataSync(cxt);
        sync.PrepareListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object e) {
                isasync = true;
                if (param == 1) {
                    sideBar.setVisibility(View.GONE);
                    ll_edittext.setVisibility(View.GONE);
                }
            }
        });
        sync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object e) {
                isasync = false;
                // Only a result whose text parses as true reloads the list. Boolean.parseBoolean
                // gives false for any other text, for example "false" or "1".
                if (e != null && Boolean.parseBoolean(e.toString())) {
                    handler.sendEmptyMessage(7);
                }
            }
        });
        sync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object e) {
                isasync = false;
                Log.i("cyx", "不更新");
                Message msg = handler.obtainMessage();
                msg.obj = e;
                // Code 3 only hides the loading text. The failure object is attached but not
                // displayed.
                msg.what = 3;
                handler.sendMessage(msg);
            }
        });
        sync.Sync(activity);
    }

    /**
     * 获取人员信息
     */
    private void getemployee() {
        DownloadEmployeesByPageAsync download = new DownloadEmployeesByPageAsync(
                cxt);
        download.download();
        // 设置监听，返回成功，则发送消息，更新数据
        download.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object e) {
                // Success posts code 11, which rereads the DB and stops the refresh animation.
                handler.sendEmptyMessage(11);
            }
        });
        download.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object _e) {
                // The error object goes back as obj of code 12, which shows it in an alert.
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = _e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Same flow and handler codes as getemployee, but uses the download keyed on the stored
     * FiltrationTime. onRefresh picks it when that value is present.
     */
    private void getemployeeBytime() {
        DownloadNewEmployeeByFiltrationTimeAsync download = new DownloadNewEmployeeByFiltrationTimeAsync(
                cxt);
        download.download();
        // 设置监听，返回成功，则发送消息，更新数据
        download.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object e) {
                handler.sendEmptyMessage(11);

            }
        });
        download.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object _e) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = _e;
                handler.sendMessage(msg);
            }
        });
    }

    /*
     * 初始化界面组件
     */
    private void initViews() {
        // Tapping this label sends the gag toggle request in the direction its text shows.
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forbidOrAllowSuperTalk();
            }
        });
        // Initial state: the search field is hidden and the search bar and title are shown.
        // ll_search1 and search_button switch between the two states.
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);
        search_button = (Button) findViewById(R.id.search_button);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("同事");

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // Converts 12 dip to pixels for the screen density and truncates to int. For example, a
        // density of 1.5 gives 18 px.
        int sideBarLeftTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                        .getDisplayMetrics());
        sideBar.setTextSize(sideBarLeftTextSize);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // Load-more is turned off, so the only list gesture handled here is pull-to-refresh.
        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // 该字母首次出现的位置
            @Override
            public void onTouchingLetterChanged(String s) {
                // The guard on list keeps a touch on the side bar from reaching a null adapter
                // before the first load. A result of -1 means no row has that letter, so the list
                // stays where it is.
                if (list != null && list.size() > 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(WorkerActivity1.this,
                        WorkerInfoActivity.class);
                // The position is shifted by one before indexing the adapter. For example, tapping
                // the row at position 1 reads item 0.
                SortModel sortModel = (SortModel) adapter
                        .getItem(position - 1);
                intent.putExtra("sortmodel", sortModel);
                String tes = tv_edit.getText().toString();
                // When the group is gagged, which the label shows by offering to lift it, the
                // detail screen receives isAllForbidTalk true.
                if ("解除禁言".equals(tes)) {
                    intent.putExtra("isAllForbidTalk", true);
                }
                startActivityForResult(intent, 2);
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Filtering runs on every change of the text, including the clear done by search_button.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opening search hides the title and search bar, shows the field and posts code 10 to
        // focus it and raise the keyboard.
        ll_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(10);
            }
        });
        // Closing search reverses that. setText("") first runs filterData with empty text, which
        // restores the full list. Then focus is dropped and the keyboard hidden.
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_title.setVisibility(View.VISIBLE);
                mClearEditText.setText("");
                mClearEditText.clearFocus();
                mClearEditText.setFocusable(false);
                ll_search1.setVisibility(View.VISIBLE);
                ll_edittext.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mClearEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
            }
        });

    }

    /*
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] str) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < str.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(str[i]);
            String pinyin = characterParser.getSelling(str[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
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
     * 为ListView填充数据
     *
     * @param list
     * @return
     */
    private List<SortModel> filledData1(List<Employee> list) {
        // Copies each Employee into a SortModel and takes the section letter from the stored
        // pinyin: the uppercased first character if it is A–Z, otherwise "#". For example,
        // "zhangsan" gives "Z" and "3a" gives "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(list.get(i).getName());
            sortModel.setDepartment(list.get(i).getDeptName());
            sortModel.setPost(list.get(i).getGangwei());
            sortModel.setPhone(list.get(i).getPhone());
            sortModel.setMobilephone(list.get(i).getMobile());
            sortModel.setEmployeeid(list.get(i).getEmployeeID());
            sortModel.setAccessoriesid(list.get(i).getAccessoryid());
            sortModel.setUserid(list.get(i).getUserid());
            sortModel.setUpdatetime(list.get(i).getUpdateTime());
            sortModel.setSex(list.get(i).getSex());
            sortModel.setNamePY(list.get(i).getNamePY());
            String pinyin = "";
            // A null name leaves pinyin empty, so that employee has no pinyin set and is filed
            // under "#".
            if (list.get(i).getName() != null) {
                pinyin = list.get(i).getPinyin();
                sortModel.setPinyin(pinyin);
            }
            String sortString = "";
            // Keeps substring from running on an empty pinyin, which then falls through to "#".
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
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
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        // There is nothing to filter before the first load sets both fields.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses the full list object itself, so the sort below reorders
            // SourceDateList in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                String uppername = sortModel.getNamePY();
                // A row matches when the text occurs in the name as typed or ignoring case, or in
                // NamePY ignoring case. For example, "zs" matches NamePY "ZS".
                if ((name != null && (name.indexOf(filterStr.toString()) != -1
                        || name.toLowerCase().indexOf(
                        filterStr.toString().toLowerCase()) != -1))
                        || uppername.toLowerCase().contains(
                        filterStr.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // When nothing matches, the adapter is updated with the empty list, so no rows are shown.
        if (filterDateList != null) {
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // The existing adapter is updated instead of replaced, so SourceDateList keeps the
            // full set for the next keystroke.
            adapter.updateListView(filterDateList);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }

    /**
     * 自定义广播监听
     */
    private class MyBroadCast1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rereads the DB through filldata, which may also start a sync.
            filldata();

        }

    }

    @Override
    public void onRefresh() {
        // The config read and the start of the download run on a new thread. Results come back
        // through handler codes 11 and 12, which both stop the refresh animation.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String filtrationtime = CommonHelper.getConfigSingleStringKey(
                        cxt, "FiltrationTime");

                // With no stored FiltrationTime, the paged download of all employees runs.
                // Otherwise the download keyed on that time runs.
                if (TextUtils.isEmpty(filtrationtime)) {
                    getemployee();
                } else {
                    getemployeeBytime();
                }

            }
        }).start();

    }

    @Override
    public void onLoadMore() {


    }

}
