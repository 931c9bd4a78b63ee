/*
 * Shows a pinyin-sorted, letter-indexed list of employees or users read from the local database,
 * and lets the caller pick one person ("single"), several ("more"), or SMS/mail recipients,
 * returning the choice through setResult. Loading runs through a Handler created on the UI thread.
 * filldata posts message 6, and getdata or getdatabykey then reads EmployeeDb or UserDb, converts
 * the rows to SortModel, binds a new WorkerSelectAdapter and starts a NeedDataSync, whose success
 * posts 7 to reload through displaydata. Pull-to-refresh downloads employees on a background
 * thread and posts 8 or 9 back. Checked rows live in the adapter's map and are mirrored into the
 * static selectstr and the per-screen empids; the confirm button turns these into ";"-joined id
 * and name strings.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeez.pms.adapter.WorkerSelectAdapter;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.bean.ContentItem;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.bean.User;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.UserDb;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

/**
 * 描述：选择消息发送对象/选择用户
 */
public class WorkerSelectActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Replaced by a new instance on every load, so it stays null until the first load succeeds;
     * filterData checks for that before touching it.
     */
    private WorkerSelectAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * This list is static, so it is shared by every instance of this screen and outlives it after
     * finish. It is cleared on the confirm path and when the screen is left with back.
     */
    public static List<String> selectstr = new ArrayList<>();
    private LinearLayout ll_bottom, ll_tips;
    private TextView tv_confirm, tv_cancel, textview_confirm;
    /**
     * Holds the ids of the checked rows, either user ids or employee ids depending on mode. It is
     * handed to every new adapter and to updateListView so checks survive reloads and filtering.
     */
    private List<String> empids = new ArrayList<>();
    private ImageButton bt_back;
    private Context cxt;
    /**
     * Read from the intent and only echoed back in the "single" result, so the caller can tell
     * which of its own slots the chosen employee belongs to.
     */
    private int groupPosition, childPosition;
    private List<Employee> list;
    private List<User> userList;
    private String param;
    private boolean param1;
    /**
     * Set true when a NeedDataSync reports it is preparing, and false again on success or failure.
     */
    private boolean isasync = false;
    /**
     * Becomes true once any query returns rows; MyBroadCast only reloads while it is still false.
     */
    private boolean havedata = false;
    /**
     * Keeps filldata from opening the loading text more than once for the lifetime of this screen.
     */
    private boolean haveloadingtext = false;
    /**
     * Optional filter from the intent. When it is non-empty, every load uses the GetempbyUserID
     * query with it instead of the full table query.
     */
    private String key = "";
    private TextView titlestring;
    private LinearLayout ll_search1, ll_edittext, ll_title, ll_content;
    private RelativeLayout rl_title;
    private Button search_button;
    private ImageView iv_jiantou, iv_head;
    private TextView tv_name, tv_subject, tv_type;
    /**
     * When true, leaving with back runs dealSelectedUser instead of just finishing, and pressing
     * confirm with nothing chosen shows an alert instead of closing.
     */
    private boolean aftersubmit = false;
    private MyBroadCast MyBroadCast;
    /**
     * Batch mode shows the ll_tips header filled from workItemInfo and undeal_type.
     */
    private boolean isBatch = false;
    private WorkItemInfo workItemInfo;
    private String undeal_type = "";
    private String title;
    private int UserID;
    /**
     * Tracks whether the work-item detail rows under ll_title are currently shown; ll_content
     * starts hidden, so this starts false.
     */
    private boolean isExpandable = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 6 is posted by filldata to do the first load or a reload from the local
                // database.
                case 6:
                    if (!TextUtils.isEmpty(key)) {
                        getdatabykey();
                    } else {
                        getdata();
                    }

                    break;
                // Code 7 comes after a successful sync reports new data, so the list is read
                // again.
                case 7:
                    displaydata();

                    break;
                // Code 8 comes after a refresh download succeeds. It reloads like code 6 and then
                // ends the pull-to-refresh animation.
                case 8:
                    if (!TextUtils.isEmpty(key)) {
                        getdatabykey();
                    } else {
                        getdata();
                    }
                    sortListView.stopRefresh();
                    break;
                // Code 9 comes when a refresh download fails. Its obj is the error text, and the
                // refresh header must still be closed.
                case 9:
                    String error = (String) msg.obj;
                    if (error != null) {
                        alert(error);
                    }
                    sortListView.stopRefresh();
                    break;
                // Code 10 reports a failure from dealSelectedUser without touching the list.
                case 10:
                    String error1 = (String) msg.obj;
                    if (error1 != null) {
                        alert(error1);
                    }
                    break;
                // Code 11 comes after dealSelectedUser succeeds, so the screen closes only once
                // the server call is done.
                case 11:
                    hideInputSoft(mClearEditText);
                    finish();
                    break;
                // Code 12 shows the keyboard on the search field. The field was made non-focusable
                // when the search closed, so focus must be re-enabled first.
                case 12:
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                // Code 3 comes from a failed sync and only removes the loading text.
                case 3:
                    hideLoadingText();
                    break;

                default:
                    break;
            }
            // Runs after every case, including unknown codes.
            hideLoadingBar();
        }

    };
    private MyEventListener SyncOkListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object args) {
            handler.sendEmptyMessage(7);
        }
    };
    /**
     * The full sorted row list from the last load. filterData always filters from it, so a search
     * never narrows an earlier search result.
     */
    private List<SortModel> SourceDateList;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Converts users to rows with id, name, number and pinyin, and gives each row a section
     * letter. For example pinyin "zhang" becomes "Z", while pinyin starting with a digit, or a row
     * whose name is null (pinyin stays ""), becomes "#".
     */
    private List<SortModel> filledData(List<User> data) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setUserid(data.get(i).getID());
            sortModel.setName(data.get(i).getName());
            sortModel.setNumber(data.get(i).getNumber());
            String pinyin = "";
            if (data.get(i).getName() != null) {
                pinyin = data.get(i).getPinYin();
                sortModel.setPinyin(pinyin);
            }
            String sortString = "";
            // An empty pinyin leaves sortString as "", which fails the [A-Z] test and lands the
            // row in "#".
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
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] data) {
        // Takes bare names and works out the pinyin here with characterParser instead of reading
        // it from the bean; the first character of that pinyin decides the section letter.
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            String pinyin = characterParser.getSelling(data[i]);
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

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData1(List<Employee> data) {
        // Copies every employee field the adapter and the "single" result need, then derives the
        // section letter the same way as for users.
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setDeptID(data.get(i).getDeptID());
            sortModel.setName(data.get(i).getName());
            sortModel.setDepartment(data.get(i).getDeptName());
            sortModel.setPost(data.get(i).getGangwei());
            sortModel.setPhone(data.get(i).getPhone());
            sortModel.setMobilephone(data.get(i).getMobile());
            sortModel.setEmployeeid(data.get(i).getEmployeeID());
            sortModel.setAccessoriesid(data.get(i).getAccessoryid());
            sortModel.setUserid(data.get(i).getUserid());
            sortModel.setUpdatetime(data.get(i).getUpdateTime());
            sortModel.setNumber(data.get(i).getNumber());
            sortModel.setEmail(data.get(i).getEmail());
            sortModel.setSex(data.get(i).getSex());
            sortModel.setOrgId(data.get(i).getOrgID());
            sortModel.setOrg(data.get(i).getOrgName());
            sortModel.setOrgNumber(data.get(i).getOrgNumber());
            // Pinyin is only read when the name is non-null, so nameless employees keep "" and
            // sort under "#".
            String pinyin = "";
            if (data.get(i).getName() != null) {
                pinyin = data.get(i).getPinyin();
                sortModel.setPinyin(pinyin);
            }
            String sortString = "";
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
     * Binds the views and sets the layout for the mode in param. param must already be read from
     * the intent, because equals is called on it here.
     */
    private void initViews() {
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        titlestring = (TextView) findViewById(R.id.titlestring);
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setVisibility(View.VISIBLE);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        textview_confirm = (TextView) findViewById(R.id.tv_edit);
        textview_confirm.setText("完成");
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // 12dp converted to pixels for the current screen density, so the side bar letters keep
        // the same physical size on every device.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                .getDisplayMetrics());
        sideBar.setTextSize(textSize);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        // 设置不显示加载更多
        sortListView.setPullLoadEnable(false);
        //设置监听器
        sortListView.setXListViewListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_content.setVisibility(View.GONE);

        // "single" hides the bottom bar and the confirm text because a tap returns at once. "more"
        // shows the confirm text and uses the intent title when one is given. Any other value,
        // such as the recipient modes, hides the whole title bar.
        if (param.equals("single")) {
            ll_bottom.setVisibility(View.GONE);
            textview_confirm.setVisibility(View.GONE);
            titlestring.setText("选择职员");
            CommonHelper.initSystemBar(this);
        } else if (param.equals("more")) {
            CommonHelper.initSystemBar(this);
            if (!TextUtils.isEmpty(title)) {
                titlestring.setText(title);
            } else {
                titlestring.setText("选择职员");
            }
            textview_confirm.setVisibility(View.VISIBLE);
        } else {
            titlestring.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
        }
        // The header needs workItemInfo; without it the tips bar is shown but left empty.
        if (isBatch) {
            ll_tips.setVisibility(View.VISIBLE);
            Log.i("demouser", "isBatch = true");
            if (workItemInfo != null) {
                Log.i("demouser", "workItemInfo != null");
                tv_name.setText(workItemInfo.getSender());
                tv_subject.setText(workItemInfo.getSubject());
                tv_type.setText(undeal_type);
                setHead();
                setContentView();
            } else {
                Log.i("demouser", "workItemInfo = null");
            }
        } else {
            Log.i("demouser", "isBatch = false");
            ll_tips.setVisibility(View.GONE);
        }
    }

    private int type;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workerselect);
        Log.i("WorkerSelectActivity", "onCreate");
        cxt = this;

        // Every extra is read before initViews, which depends on param, title, isBatch,
        // workItemInfo and undeal_type.
        Intent intent = getIntent();
        if (intent != null) {
            Log.i("demouser", "intent != null");
            key = intent.getStringExtra("key");
            param = intent.getStringExtra("param");
            groupPosition = intent.getIntExtra("groupPosition", 0);
            childPosition = intent.getIntExtra("childPosition", 0);
            isBatch = intent.getBooleanExtra("isBatch", false);
            undeal_type = intent.getStringExtra("undeal_type");
            workItemInfo = (WorkItemInfo) intent.getSerializableExtra("WorkItemInfo");
            title = intent.getStringExtra("title");
            // A caller passing the employee title is switched to the user title. Every load checks
            // for "选择用户", so this turns the screen into user selection backed by UserDb.
            if (null != title && title.equals("选择职员")) {
                title = "选择用户";
            }
            aftersubmit = intent.getBooleanExtra("aftersubmit", false);
        }

        initViews();
        setlistener();

        if (param.equals("短信外部收件人") && param.equals("邮件外部收件人")) {
            IntentFilter i = new IntentFilter();
            i.addAction("semployee");
            MyBroadCast = new MyBroadCast();
            this.registerReceiver(MyBroadCast, i);
        } else {
            filldata();
        }

        // This receiver is registered on every launch and unregistered in onDestroy. Each
        // "finishemp" broadcast triggers a reload.
        IntentFilter t = new IntentFilter();
        t.addAction("finishemp");
        MyBroadCast1 = new MyBroadCast1();
        this.registerReceiver(MyBroadCast1, t);
    }

    /**
     * Shows the loading text only before data exists and only once, then asks the handler to load.
     */
    private void filldata() {
        if (!havedata) {
            if (!haveloadingtext) {
                haveloadingtext = true;
                loadingText(cxt, "正在努力加载中...");
            }
        }
        // The thread only waits one millisecond and posts code 6, so the query itself still runs
        // on the UI thread, after onCreate has returned.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1l);
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Rebuilds ll_content from the work item's items. Each item becomes a horizontal row made of a
     * grey "name:" label and, if present, its value.
     */
    private void setContentView() {
        ll_content.removeAllViews();
        List<ContentItem> items = workItemInfo.getItems();

        if (items != null && items.size() > 0) {
            //添加流程信息
            LinearLayout itemsLayout = new LinearLayout(cxt);
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            // Both sizes are given in dp and converted, so rows are 25dp high and spaced by 10dp
            // on any screen.
            int height = CommonUtils.dip2px(cxt, 25);
            int padding = CommonUtils.dip2px(cxt, 10);
            itemsLayout.setPadding(0, 0, 0, padding);

            for (int i = 0; i < items.size(); i++) {
                // Only the first four items get a row. With six items, indexes 4 and 5 are
                // skipped.
                if (i < 4) {
                    LinearLayout rowLayout = new LinearLayout(cxt);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    String name = items.get(i).getName();
                    String estring = items.get(i).getValue();
                    // An item with an empty name still adds an empty row layout, but without any
                    // text views.
                    if (!TextUtils.isEmpty(name)) {
                        TextView tv = new TextView(cxt);
                        // The label is given a fixed height only when a value follows it; a label
                        // without a value keeps its natural height.
                        if (!TextUtils.isEmpty(estring)) {
                            tv.setHeight(height);
                        }
                        tv.setText(name + ":");
                        tv.setTextSize(14);
                        tv.setTextColor(cxt.getResources().getColor(R.color.gray_font));
                        rowLayout.addView(tv);

                        if (!TextUtils.isEmpty(estring)) {
                            TextView t = new TextView(cxt);
                            t.setText(estring);
                            t.setTextSize(14);
                            t.setPadding(padding, 0, padding, 0);
                            t.setTextColor(cxt.getResources().getColor(R.color.title_text_color));
                            rowLayout.addView(t);
                        }

                    }

                    itemsLayout.addView(rowLayout);
                }


            }
            ll_content.addView(itemsLayout);

        }

    }

    /**
     * Fills iv_head from a cached file when one exists; otherwise it shows a default picture and
     * starts an asynchronous load.
     */
    private void setHead() {

        int id = workItemInfo.getEntityID();
        String extend = "";
        int eid = 0;
        int uid = 0;
        // For entity ids -2 and -3, the real id is the first comma-separated part of the extend
        // data. For example "512,x" gives 512. If that data is empty, id stays -2 or -3.
        if (id == -2 || id == -3) {
            // 实体ID取自扩展数据的第一项
            extend = workItemInfo.getExtendData();
            if (!TextUtils.isEmpty(extend)) {
                id = Integer.parseInt(extend.split(",")[0]);
            }

        }
        // 这两类实体显示当前登录职员的头像
        if (id == 2271098 || id == 2272249) {
            eid = SelfInfo.EmployeeID;
        } else {
            eid = workItemInfo.getEmployeeID();
        }


        // The cache file name joins the DbNumber config value with the employee id, so the same
        // employee id in two databases maps to two files.
        String path = "/sdcard/Jeez-cache/" + CommonHelper.getConfigSingleStringKey(cxt, "DbNumber") +
                String.valueOf(eid) + ".jpg";
        File f = new File(path);
        boolean headpath = f.exists();
        // A cached picture is shrunk to a 200x200 thumbnail and its corners rounded with radius
        // 100, which makes it a circle; if rounding returns null, the view is left unchanged.
        if (headpath) {
            Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);

            Bitmap b = CommonHelper.getRoundedCornerBitmap(bitmap, 100);
            if (b != null) {
                iv_head.setImageBitmap(b);
            }


        } else {
            // A sex id of 2 gets the female default picture; any other value gets the male one.
            // The default stays until the callback replaces it.
            int sex = workItemInfo.getSexID();
            if (sex == 2) {
                iv_head.setImageResource(R.drawable.head_female);

            } else {
                iv_head.setImageResource(R.drawable.head_male);
            }
            // uid stays 0 here. If the loader already has the drawable, it is set at once;
            // otherwise the callback sets it on iv_head when the load finishes.
            CallbackImpl callback = new CallbackImpl(iv_head, String.valueOf(eid));
            // 异步获取头像
            AsyncImageLoader asyncloader = new AsyncImageLoader();
            Drawable drawable = asyncloader.loadDrawable(String.valueOf(eid), uid, 1, cxt, callback);
            if (drawable != null) {
                iv_head.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Runs on code 7 after a sync succeeds. It repeats the same query that getdata or getdatabykey
     * would make, and rebinds without starting a sync that would hide the side bar.
     */
    protected void displaydata() {
        try {
            // User mode reads UserDb; every other title reads EmployeeDb. Both queries close the
            // shared database afterwards.
            if (null != title && title.equals("选择用户")) {
                if (!TextUtils.isEmpty(key)) {
                    userList = new UserDb().GetempbyUserID(key);
                    DatabaseManager.getInstance().closeDatabase();
                } else {
                    userList = new UserDb().query();
                    DatabaseManager.getInstance().closeDatabase();
                }
            } else {
                if (!TextUtils.isEmpty(key)) {
                    list = new EmployeeDb().GetempbyUserID(key);
                } else {
                    list = new EmployeeDb().query();
                }
                DatabaseManager.getInstance().closeDatabase();
            }

            // Both branches can run when list and userList are both non-empty, in which case the
            // user rows bound last are the ones shown.
            if (list != null && list.size() > 0) {
                havedata = true;
                SourceDateList = filledData1(list);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);

                // Each rebind starts another sync with param 0, which leaves the side bar and
                // search field visible while it prepares.
                sync(this, 0);
            }
            if (userList != null && userList.size() > 0) {
                havedata = true;
                SourceDateList = filledData(userList);

                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);

                sync(this, 0);
            }
            hideLoadingText();

        } catch (Exception e) {
        }
    }

    /**
     * Loads the whole table for the current mode. If rows exist, it binds them and syncs with
     * param 0; if the table is empty, it syncs with param 1 so the screen waits for downloaded
     * data.
     */
    private void getdata() {
        try {
            if (null != title && title.equals("选择用户")) {
                userList = new UserDb().query();

                DatabaseManager.getInstance().closeDatabase();
                if (userList != null && userList.size() > 0) {
                    Log.i("size", String.valueOf(userList.size()));
                    havedata = true;
                    SourceDateList = filledData(userList);

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                    sortListView.setAdapter(adapter);
                    hideLoadingText();
                    sideBar.setVisibility(View.VISIBLE);
                    sync(this, 0);
                } else {
                    // Param 1 tells sync the local table was empty, so the side bar and search
                    // field are hidden while the sync prepares.
                    sync(this, 1);
                }
            } else {
                list = new EmployeeDb().query();

                DatabaseManager.getInstance().closeDatabase();
                if (list != null && list.size() > 0) {
                    havedata = true;

                    SourceDateList = filledData1(list);

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                    sortListView.setAdapter(adapter);
                    hideLoadingText();
                    sideBar.setVisibility(View.VISIBLE);
                    sync(this, 0);
                } else {
                    sync(this, 1);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as getdata, but filtered by key. An empty result also falls through to a sync with
     * param 1.
     */
    protected void getdatabykey() {
        Log.i("key", key);
        try {
            if (null != title && title.equals("选择用户")) {
                userList = new UserDb().GetempbyUserID(key);

                DatabaseManager.getInstance().closeDatabase();
                if (userList != null && userList.size() > 0) {
                    Log.i("size", String.valueOf(userList.size()));
                    havedata = true;
                    SourceDateList = filledData(userList);

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                    sortListView.setAdapter(adapter);
                    hideLoadingText();
                    sideBar.setVisibility(View.VISIBLE);
                    sync(this, 0);
                } else {
                    sync(this, 1);
                }
            } else {
                list = new EmployeeDb().GetempbyUserID(key);

                DatabaseManager.getInstance().closeDatabase();
                if (list != null && list.size() > 0) {
                    Log.i("size", String.valueOf(list.size()));
                    havedata = true;

                    SourceDateList = filledData1(list);

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new WorkerSelectAdapter(cxt, SourceDateList, param, title, empids);
                    sortListView.setAdapter(adapter);
                    hideLoadingText();
                    sideBar.setVisibility(View.VISIBLE);
                    sync(this, 0);
                } else {
                    sync(this, 1);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a NeedDataSync and connects it to the handler. Prepare updates the flags, success
     * with a true argument posts 7 to reload, and failure posts 3 to remove the loading text.
     */
    private void sync(Activity context, final int param) {
        NeedDataSync needDataSync = new NeedDataSync(cxt);
        needDataSync.PrepareListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object args) {
                // Runs before the sync work. Only the param-1 case, where no local rows were
                // found, changes views.
                isasync = true;

                if (param == 1) {
                    sideBar.setVisibility(View.GONE);
                    ll_edittext.setVisibility(View.GONE);

                }
            }
        });
        needDataSync.OkListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object args) {
                isasync = false;
                // The reload happens only when the argument's text parses as true. A null or any
                // other value means nothing new was stored, so the list stays as it is.
                if (args != null && Boolean.parseBoolean(args.toString())) {
                    handler.sendEmptyMessage(7);
                }
            }
        });
        // The failure text is put in msg.obj, but code 3 only hides the loading text and does not
        // show it.
        needDataSync.FailedListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object args) {
                isasync = false;

                Message msg = handler.obtainMessage();
                msg.obj = args;
                msg.what = 3;
                handler.sendMessage(msg);
            }
        });
        needDataSync.Sync(context);
    }

    /**
     * Back is the only key handled. Other keys, and back itself, still return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a submit, back first runs the follow-up request, and the screen finishes only
            // through code 11 once it succeeds. Otherwise the shared selection is cleared and the
            // screen closes at once.
            if (aftersubmit) {
                dealSelectedUser();
            } else {
                selectstr.clear();
                hideInputSoft(mClearEditText);
                finish();
            }
        }
        return false;
    }

    /**
     * Wires every click, search and selection handler. It must run after initViews, since each
     * view it uses is bound there.
     */
    private void setlistener() {

        ll_title.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Flips the detail rows and the arrow icon together, so the arrow always points
                // right when collapsed and down when expanded.
                if (isExpandable) {
                    isExpandable = false;
                    iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    ll_content.setVisibility(View.GONE);

                } else {
                    isExpandable = true;
                    iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    ll_content.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_search1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Swaps the search hint for the edit field, then posts code 12 so focus and the
                // keyboard are applied through the handler.
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);

                handler.sendEmptyMessage(12);

            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (param.equals("短信外部收件人") || param.equals("邮件外部收件人")) {
                    rl_title.setVisibility(View.GONE);
                }
                // Clearing the text fires the TextWatcher, which calls filterData with an empty
                // string. The explicit filterData("") below repeats the reset.
                mClearEditText.setText("");
                mClearEditText.clearFocus();
                mClearEditText.setFocusable(false);
                ll_search1.setVisibility(View.VISIBLE);
                ll_edittext.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) mClearEditText.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
                filterData("");
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectstr is static, so it is cleared here; otherwise the next time this screen
                // opens, or another screen reads it, the old picks would still be there.
                selectstr.clear();
                hideInputSoft(mClearEditText);
                WorkerSelectActivity.this.finish();

            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));

                // getPositionForSection gives the first row whose section letter matches the
                // touched letter, or -1 when no row has it. The list only scrolls for a real
                // position on a non-empty list.
                if (position != -1 && SourceDateList != null && SourceDateList.size() > 0) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {


                // Single mode builds an Employee from the tapped row, returns it with the caller's
                // positions and closes. Nothing is added to selectstr.
                if (param.equals("single")) {
                    Employee employee = new Employee();
                    // The list's click position is one ahead of the adapter's own index, so every
                    // lookup in this listener subtracts 1.
                    SortModel item = (SortModel) adapter.getItem(position - 1);
                    employee.setName(item.getName());
                    employee.setNumber(item.getNumber());
                    employee.setEmployeeID(item.getEmployeeid());
                    employee.setOrgID(item.getOrgId());

                    employee.setOrgName(item.getOrg());
                    employee.setOrgNumber(item.getOrgNumber());
                    employee.setDeptID(item.getDeptID());
                    employee.setDeptName(item.getDepartment());
                    hideInputSoft(mClearEditText);
                    Intent i = new Intent();
                    i.putExtra("employee", employee);
                    i.putExtra("groupPosition", groupPosition);
                    i.putExtra("childPosition", childPosition);
                    // Result code 1 is used for both the single and the multi-select result.
                    setResult(1, i);
                    WorkerSelectActivity.this.finish();
                } else if (param.equals("more")) {

                    if (!TextUtils.isEmpty(title)) {
                        if (title.equals("选择用户")) {
                            // In user mode, tapping toggles the row's checkbox and records the new
                            // state in the adapter's map at the row's adapter index.
                            CheckBox cb = ((CheckBox) view.findViewById(R.id.checkbox));


                            cb.toggle();
                            adapter.map.put(position - 1, cb.isChecked());
                            // A row whose user id is 0 can be checked, but the loop below never
                            // adds it, so only the toast tells the person it cannot be chosen.
                            if (adapter.list.get(position - 1).getUserid() == 0) {
                                Toast.makeText(cxt, "该用户没有关联系统", Toast.LENGTH_SHORT).show();
                            }

                            // After each tap, every index from 0 to map.size()-1 is walked and
                            // both selection lists are brought in line with the map. Checked rows
                            // are added if missing and unchecked rows are removed, so repeated
                            // taps never create duplicates.
                            for (int i = 0; i < adapter.map.size(); i++) {
                                // Entries have the form "userid(name)", for example "15(Li)". The
                                // confirm handler splits them at the first "(" and the last ")".
                                String s = String.valueOf(adapter.list.get(i).getUserid()) + "(" + adapter.list.get(i)
                                        .getName() + ")";
                                if (adapter.map.get(i)) {


                                    // Only rows with a real user id reach selectstr and empids.
                                    if (adapter.list.get(i).getUserid() != 0) {
                                        if (selectstr != null && !selectstr.contains(s)) {
                                            selectstr.add(s);
                                        }


                                        if (empids != null && !empids.contains(String.valueOf(adapter.list.get(i)
                                                .getUserid()))) {
                                            empids.add(String.valueOf(adapter.list.get(i).getUserid()));

                                        }
                                    }


                                } else {

                                    if (selectstr != null && selectstr.contains(s)) {
                                        selectstr.remove(s);
                                    }


                                    if (empids != null && empids.contains(String.valueOf(adapter.list.get(i)
                                            .getUserid()))) {
                                        empids.remove(String.valueOf(adapter.list.get(i).getUserid()));

                                    }


                                }

                            }

                        }
                    } else {

                        // Employee mode, used when no title is given, works the same way but keys
                        // entries and empids by employee id, with no zero-id check.
                        CheckBox cb = ((CheckBox) view.findViewById(R.id.checkbox));

                        cb.toggle();
                        adapter.map.put(position - 1, cb.isChecked());
                        for (int i = 0; i < adapter.map.size(); i++) {
                            String s = String.valueOf(adapter.list.get(i).getEmployeeid()) + "(" + adapter.list.get(i)
                                    .getName() + ")";
                            if (adapter.map.get(i)) {


                                if (selectstr != null && !selectstr.contains(s)) {
                                    selectstr.add(s);
                                }


                                if (empids != null && !empids.contains(String.valueOf(adapter.list.get(i)
                                        .getEmployeeid()))) {
                                    empids.add(String.valueOf(adapter.list.get(i).getEmployeeid()));
                                }


                            } else {

                                if (selectstr != null && selectstr.contains(s)) {
                                    selectstr.remove(s);
                                }


                                if (empids != null && empids.contains(String.valueOf(adapter.list.get(i)
                                        .getEmployeeid()))) {
                                    empids.remove(String.valueOf(adapter.list.get(i).getEmployeeid()));
                                }


                            }

                        }
                    }
                } else {

                    // In the recipient modes, the tapped row is toggled and the person is warned
                    // when the needed contact field is empty. The row is still selected in that
                    // case.
                    CheckBox cb = ((CheckBox) view.findViewById(R.id.checkbox));

                    cb.toggle();
                    adapter.map.put(position - 1, cb.isChecked());
                    if (param.equals("短信外部收件人")) {
                        if (TextUtils.isEmpty(adapter.list.get(position - 1).getMobilephone())) {
                            Toast.makeText(cxt, "没有该职员的移动电话", Toast.LENGTH_SHORT).show();
                        }

                    } else if (param.equals("邮件外部收件人")) {
                        if (TextUtils.isEmpty(adapter.list.get(position - 1).getEmail())) {
                            Toast.makeText(cxt, "没有该职员的邮箱地址", Toast.LENGTH_SHORT).show();
                        }


                    }
                    // Builds both entry forms for every row, and then only the one matching param
                    // is added to or removed from selectstr.
                    for (int i = 0; i < adapter.map.size(); i++) {
                        // The entry is "name(mobile)". A missing mobile gives empty parentheses,
                        // such as "Wang()".
                        String smsEntry = String.valueOf(adapter.list.get(i).getName()) + "(" + (TextUtils.isEmpty(adapter
                                .list.get(i)
                                .getMobilephone()) ? "" : adapter.list.get(i)
                                .getMobilephone()) + ")";
                        String mailEntry = String.valueOf(adapter.list.get(i).getName()) + "(" + (TextUtils.isEmpty(adapter
                                .list.get(i)
                                .getEmail()) ? "" : adapter.list.get(i)
                                .getEmail()) + ")";
                        if (adapter.map.get(i)) {

                            if (param.equals("短信外部收件人")) {
                                if (selectstr != null && !selectstr.contains(smsEntry)) {
                                    selectstr.add(smsEntry);
                                }

                            } else if (param.equals("邮件外部收件人")) {
                                if (selectstr != null && !selectstr.contains(mailEntry)) {
                                    selectstr.add(mailEntry);
                                }

                            }
                            // empids always uses the employee id in these modes, whichever contact
                            // field the entry holds.
                            if (empids != null && !empids.contains(String.valueOf(adapter.list.get(i)
                                    .getEmployeeid()))) {
                                empids.add(String.valueOf(adapter.list.get(i).getEmployeeid()));
                            }


                        } else {

                            if (param.equals("短信外部收件人")) {
                                if (selectstr != null && selectstr.contains(smsEntry)) {
                                    selectstr.remove(smsEntry);
                                }
                            } else if (param.equals("邮件外部收件人")) {
                                if (selectstr != null && selectstr.contains(mailEntry)) {
                                    selectstr.remove(mailEntry);
                                }
                            }
                            if (empids != null && empids.contains(String.valueOf(adapter.list.get(i)
                                    .getEmployeeid()))) {
                                empids.remove(String.valueOf(adapter.list.get(i).getEmployeeid()));
                            }


                        }

                    }


                }

            }
        });
        // Each edit filters the full loaded list again from scratch, so deleting characters widens
        // the result back out.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Confirm turns the selection into the result. With picks in "more" mode it returns ids
        // and names. With no picks after a submit it alerts. With no picks otherwise it simply
        // closes.
        textview_confirm.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    if (selectstr != null && selectstr.size() > 0) {
                        if (param.equals("more")) {
                            String sum = "";
                            String id = "";

                            // Each entry is split at its first "(" and last ")". For example
                            // "15(Li)" and "22(Wang)" give id "15;22;" and name "Li;Wang;". Every
                            // value keeps a trailing ";".
                            for (int i = 0; i < selectstr.size(); i++) {
                                String item = selectstr.get(i);
                                id = id + item.substring(0, item.indexOf("(")) + ";";
                                sum = sum + item.substring(item.indexOf("(") + 1, item.lastIndexOf(")")) + ";";

                            }
                            Log.i("id", id);
                            Log.i("name", sum);
                            hideInputSoft(mClearEditText);
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.putExtra("name", sum);
                            // Clears this screen's static selection and the static selections of
                            // the customer and business-unit screens, so none of them carries
                            // picks into the next launch.
                            selectstr.clear();
                            SelectCustomerActivity.selectstr.clear();
                            SelectBussinessUnitActivity.selectstr.clear();
                            setResult(1, intent);

                            finish();
                        }
                    } else if (aftersubmit) {
                        alert("请先选择同事或用户");
                    } else {
                        hideInputSoft(mClearEditText);
                        WorkerSelectActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Runs the work-flow follow-up request with zero ids and empty strings. Success posts 11 to
     * close the screen; failure posts 10 with a fixed message asking the person to have the system
     * version checked.
     */
    private void dealSelectedUser() {
        WorkFlowAfterSelectedUserAsync sub = new WorkFlowAfterSelectedUserAsync(cxt, 0, 0, 0, "", "");
        sub.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                handler.sendEmptyMessage(11);
            }
        });
        sub.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = "请联系管理员检查系统是否为最新版本";
                handler.sendMessage(msg);
            }
        });
        sub.execute();
    }

    /**
     * Full employee download for refresh. Success posts 8 to reload from the database and close
     * the refresh header; failure posts 9 with the error text.
     */
    private void getemployee() {
        DownloadEmployeesByPageAsync empAsync = new DownloadEmployeesByPageAsync(cxt);
        empAsync.download();
        empAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                handler.sendEmptyMessage(8);

            }
        });
        empAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = args;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Incremental download used once a FiltrationTime value is stored. It reports back through the
     * same codes 8 and 9 as the full download.
     */
    private void getemployeeBytime() {
        DownloadNewEmployeeByFiltrationTimeAsync empAsync = new DownloadNewEmployeeByFiltrationTimeAsync(cxt);
        empAsync.download();
        empAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                handler.sendEmptyMessage(8);

            }
        });
        empAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = args;
                handler.sendMessage(msg);

            }
        });
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 过滤关键字
     */
    private void filterData(String filterStr) {
        // Filtering is a no-op until a load has produced rows and an adapter.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter reuses SourceDateList itself, so the sort below sorts the source list in
        // place rather than a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A name matches if it contains the text exactly or contains it ignoring case. For
                // example "li" matches "Li Wei". Only the name is searched, not the pinyin.
                if (name.indexOf(filterStr.toString()) != -1 || name.toLowerCase().indexOf(
                        filterStr.toString().toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // empids is passed along so rows that were already checked stay checked in the filtered
        // view.
        adapter.updateListView(filterDateList,empids);
    }

    private MyBroadCast1 MyBroadCast1;

    @Override
    protected void onDestroy() {
        if (param.equals("短信外部收件人") && param.equals("邮件外部收件人")) {
            unregisterReceiver(MyBroadCast);

        }

        // Matches the registration in onCreate, which always happens.
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }

    /**
     * Reloads on a "semployee" broadcast, but only while no data has been shown yet.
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
     * Reloads on every "finishemp" broadcast, even when a list is already shown.
     */
    private class MyBroadCast1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            filldata();

        }

    }

    /**
     * Pull-to-refresh callback. The download starts on a new thread, and its results come back
     * through the handler.
     */
    @Override
    public void onRefresh() {
        new Thread(new Runnable() {
            public void run() {
                // With no FiltrationTime stored, everything is downloaded. Once one exists, only
                // employees newer than that time are fetched.
                if (TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(cxt, "FiltrationTime"))) {
                    getemployee();
                } else {
                    getemployeeBytime();
                }
            }
        }).start();

    }

    /**
     * Load-more is disabled in initViews, so this callback is left empty.
     */
    @Override
    public void onLoadMore() {

    }
}
