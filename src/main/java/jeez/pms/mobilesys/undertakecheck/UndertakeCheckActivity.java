/*
 * Loads one inspection bill, shows its grouped check items for editing, and sends the user's
 * decision into an approval workflow. The bill comes from one of two sources. If the launching
 * intent carries a CheckPlanBean, it is read from the local databases. Otherwise it is fetched
 * from the GetCheckBillByID and GetCheckBillContent SOAP calls. Background threads and async-task
 * callbacks never touch views directly; they post integer-coded messages to one main-thread
 * Handler, which rebuilds the adapter, toggles controls and shows errors. Item edits come back
 * from child activities through onActivityResult. Those results mutate the shared parentItems tree
 * and then refresh the adapter. A submit validates first, may ask for handlers before and after
 * approval, and ends with a database update and finish().
 */
package jeez.pms.mobilesys.undertakecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CheckItemsAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetSeverityLevelAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.AreaDevice;
import jeez.pms.bean.CheckItems;
import jeez.pms.bean.CheckPlanBean;
import jeez.pms.bean.ContentItem;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.House;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.Items;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ParentItem;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.UndertakeCheck;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.UndertakeCheckItems;
import jeez.pms.bean.UndertakeChecks;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.common.UndertakeCheckDb;
import jeez.pms.common.UndertakeCheckTempDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.MyListView;
import jeez.pms.view.NestedExpandaleListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Besides its own methods, the class relies on members it inherits from BaseActivity, such as $,
 * alert, loading, hideLoadingBar, Sync, Cehui, selectDateDialog and getUriString. Its state lives
 * in instance fields shared by the handler, the listeners and onActivityResult. Because several of
 * those run on worker threads, the fields that views read are changed only inside handler cases or
 * listener callbacks.
 */
public class UndertakeCheckActivity extends BaseActivity {
    private TextView titlestring;
    private TextView tv_cehui;
    /**
     * Shows the current handler names delivered by getnowdealman or by message 6. Its inner
     * EditText is disabled when ReadOnly is 1.
     */
    private TextBox tv_work_dealer;
    /**
     * The EditText inside the check-time TextBox. Every deadline computation parses its text with
     * the pattern yyyy-MM-dd, and updateDatabase stores it with the bill.
     */
    private EditText tb_checktime;
    private OpinionsView ov_undertakecheck;
    /**
     * Displays parentItems through checkItemsAdapter. A fresh adapter is set on message 4 and in
     * refreshView, so changes to parentItems only show after that or after notifyDataSetChanged.
     */
    private NestedExpandaleListView elv_item;
    /**
     * Read only by setDeadLine, which looks up its child views by position to update deadline text
     * in place.
     */
    private MyListView lv_item;
    private EditText et_sug;
    private Button btn_agree;
    private Button btn_disagree;
    private Button bt_List;
    private Button bt_Send;
    private ImageButton bt_back;
    private Button bt_Local;
    private Button bt_tlist;
    private Button btn_save_local;
    private LinearLayout ll_save_local;

    private Context cxt;
    private LinearLayout ll_layoutll;
    private LinearLayout ll_textview;

    private Button btnCommunicate;
    /**
     * Holds the "Return" string from the approval JSON. GetWorkFlowAfterSelectedUserListAsync and
     * WorkFlowAfterSelectedUserAsync both need it, so it must be set before the after-submit
     * selection starts.
     */
    private String htReturn = "";
    /**
     * Holds the chosen user ids as one string, with ';' replaced by ','. Both AsyhncApprove and
     * dealSelectedUser receive it. It stays empty until the user picks someone in
     * WorkerSelectActivity.
     */
    private String mUserList = "";// 流程审批到下一处理人
    private boolean isConnect;
    /**
     * Set from the intent. The value 1 hides agree and disagree, turns the suggestion box into a
     * reply field and routes btnCommunicate to reply().
     */
    private int IsCommunicate = 0;

    private ImageView iv_achecktime;// 检查时间选择
    private String checkDate;

    /**
     * SELECTEMPLOYEE marks a selection made before approval; AFTERSELECTEMPLOYEE marks one made
     * after approval returned IsSelected. The second chain of onActivityResult branches on these
     * two codes.
     */
    private static final int SELECTED_COMMUNICATE = 8;// 请求码（收件箱人员详情）
    private static final int SELECTEMPLOYEE = 3;
    private static final int AFTERSELECTEMPLOYEE = 4;

    private List<ParentItem> parentItems;
    private CheckItemsAdapter checkItemsAdapter;
    /**
     * Overwritten from the groupPosition and childPosition extras of each item-editing result.
     * Each result branch reads them to find the check item it must change.
     */
    private int childPosition;
    private int groupPosition;
    /**
     * Taken from the intent for online bills. Local bills get 2 when their content type is -3,
     * otherwise 1. Value 1 enables editing and photo adding; 2 and 3 lock the date and hide the
     * action bar.
     */
    private int Type;
    private int ReadOnly = 0;// 0显示检测界面，1显示审批详情
    /**
     * Starts as the intent's KID or the local bean's ID. IsAfterSelectedUser overwrites it with
     * the "id" field of the approval response, and dealSelectedUser then sends that value as its
     * flag.
     */
    private int mBillID;
    /**
     * Set from undertakeCheck.isIsReCheck(). It decides whether validate and localValidate read
     * ConclusionID (value 0) or ReConclusionID (value 1).
     */
    private int checktype;// 0首检，1复检
    private UndertakeCheck undertakeCheck;// 单据基本信息
    private boolean mIsAgree;// 处理结果，真为赞成、同意、接受
    private String mSourceID;// 来源ID
    /**
     * Keys the local database rows, the content and reply calls, and the approval tasks. For local
     * bills it is looked up from the bill ID, so it is 0 until getdata runs.
     */
    private int mMsgID;
    private House house;
    private int UserID;
    private String Dbname;
    private String username;
    private String dealerString;
    private SharedPreferences sp;
    /**
     * Read from the Config preferences with a default of 0. It only changes which of two alert
     * wordings validate shows; it does not change which checks apply.
     */
    private int useIssueReCheck = 0;

    private AreaDevice areaDevice;
    /**
     * A single list instance that message 7, refreshView, getdata and getnowdealman clear and
     * refill, and that av_checkwork is bound to. Approval, onlineSaveLocal and updateDatabase send
     * it along with the bill.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    private AccessoryView av_checkwork;
    private UndertakeCheckItem localundertakeCheck;
    /**
     * True only when the bill was opened from a local CheckPlanBean. It makes agree and disagree
     * open the save-or-submit dialog, hides the withdrawal link, and makes IsAfterSelectedUser
     * finish only after a successful local update.
     */
    private boolean islocal = false;

    private ImageView iv_detailZ;
    private LinearLayout ly_detailZ;
    private TextView tv_detailZ;
    private boolean isListOpen = true;

    private String content;
    private List<ContentValue> contentValues;
    private String id;
    private String name;
    private int param;
    private String text;

    // tuya
    private Button bt_addtuya;
    private Button mPhoto;
    /**
     * Set by message 8000. Request code 30 later hands this path to ImageTuyaActivity.
     */
    private String theLarge = "";

    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread that
     * constructs the activity, the main thread. Every case can therefore touch views. Worker
     * threads and async-task callbacks reach the UI by posting message codes here instead of
     * calling views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes used are 1 (error and stop loading), 2 and 10 (reload bill), 3 (start
            // loading), 4 (show items), 6 to 9 (dealer, accessories, opinions, dealer reload), 11
            // and 12 (handler-selection outcome), 13 (workflow error), 14 (content rows), 15 and
            // 16 (hide or show loading), 8000 (photo path) and 0x1001 (date changed). A code with
            // no case is ignored.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // The second argument to alert differs from the plain alert used in case
                        // 13. The message is shown only when obj is non-null, but the loading bar
                        // is hidden either way.
                        alert(msg.obj.toString(), true);
                    }
                    hideLoadingBar();
                    break;
                case 2:
                    // Message 10 is also sent when a reply fails, so a failed reply reloads the
                    // bill instead of showing an error.
                    getbilldata();
                    break;
                case 3:
                    // Posted from filldata's thread, so getdata runs on the main thread with the
                    // loading dialog already up. The local branch of getdata ends by sending 15 to
                    // close it.
                    loading(cxt, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
                    getdata();
                    break;
                case 4:
                    // Runs after undertakeCheck and parentItems have both been set, by getdata or
                    // getbilldata. Posting the message before those fields are filled would make
                    // getCheckDate or the adapter fail.
                    checkDate = CommonHelper
                            .getFormatDate1(undertakeCheck.getCheckDate());
                    tb_checktime.setText(checkDate);
                    if (ReadOnly == 1) {
                        // In read-only mode the adapter gets 0 in place of Type. The real Type is
                        // still used below to decide which controls are visible.
                        checkItemsAdapter = new CheckItemsAdapter(parentItems,
                                checktype, 0, cxt, UndertakeCheckActivity.this,
                                islocal, ReadOnly, checkDate);
                    } else {
                        checkItemsAdapter = new CheckItemsAdapter(parentItems,
                                checktype, Type, cxt,
                                UndertakeCheckActivity.this, islocal,
                                ReadOnly, checkDate);
                    }
                    elv_item.setAdapter(checkItemsAdapter);

                    // Type 1 shows the action bar, and also the attachment add button and photo
                    // button unless the bill is read-only. Any other Type leaves the controls as
                    // they were, apart from the 2 and 3 branch.
                    if (Type == 1) {
                        if (ReadOnly == 0) {
                            av_checkwork.setAddBtnVisible(true);
                            mPhoto.setVisibility(View.VISIBLE);
                        }

                        ll_layoutll.setVisibility(View.VISIBLE);

                    } else if (Type == 2 || Type == 3) {
                        iv_achecktime.setEnabled(false);
                        ll_layoutll.setVisibility(View.GONE);
                        ll_save_local.setVisibility(View.GONE);
                        av_checkwork.setAddBtnVisible(false);
                        mPhoto.setVisibility(View.GONE);

                        /*
                         * 有待办消息且不是本地保存时，显示“从审批中撤回”按钮
                         */
                        if (mMsgID > 0 && !islocal)
                            tv_cehui.setVisibility(View.VISIBLE);
                        else
                            // 否则隐藏按钮
                            tv_cehui.setVisibility(View.GONE);
                    }

                    // The content area is made visible even before message 14 adds rows to it.
                    ll_textview.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    // obj must be non-null here, because toString is called on it unchecked.
                    String dealer = msg.obj.toString();
                    FrameLayout frame_work = $(FrameLayout.class,
                            R.id.frame_work);
                    frame_work.setVisibility(View.VISIBLE);
                    tv_work_dealer.setText(dealer);
                    break;
                case 7:
                    // A null list from the sender simply empties accessories. A binding failure is
                    // only printed, leaving the previous view content.
                    List<Accessory> accessoryList = (List<Accessory>) msg.obj;
                    accessories.clear();
                    if (accessoryList != null) {
                        accessories.addAll(accessoryList);
                    }
                    try {
                        av_checkwork.bind(accessories);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 8:
                    // Shows the opinion history. Type and MsgID are copied onto the view before
                    // bind() so the view has them when it builds its rows.
                    List<Opinion> opinions1 = (List<Opinion>) msg.obj;
                    ov_undertakecheck.setVisibility(View.VISIBLE);
                    ov_undertakecheck.mDataSouce = opinions1;
                    ov_undertakecheck.Type = Type;
                    ov_undertakecheck.MsgID = mMsgID;
                    try {
                        ov_undertakecheck.bind();
                    } catch (Exception e) {
                        Log.e("cyx", e.toString());
                    }
                    break;
                case 9:
                    getnowdealman();
                    break;
                case 10:
                    getbilldata();
                    break;
                case 11:
                    // Sent by WorkFlowBeforeSelectedUser when the workflow requires choosing
                    // handlers first. arg1 carries the request code, SELECTEMPLOYEE, so
                    // onActivityResult resumes with Approval once a choice comes back.
                    Log.i("UndertakeCheckActivity", "online+handler(11)");
                    hideLoadingBar();
                    String userList;
                    if (msg.obj == null) {
                        userList = "";
                    } else {
                        userList = msg.obj.toString();
                    }
                    Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    // The "key" extra is omitted when the server returned no UserList, so
                    // WorkerSelectActivity opens with no candidate list.
                    if (!TextUtils.isEmpty(userList)) {
                        intent.putExtra("key", userList);
                    }
                    intent.putExtra("title", "\u9009\u62e9\u804c\u5458");
                    startActivityForResult(intent, msg.arg1);
                    break;
                case 12:
                    Log.i("UndertakeCheckActivity", "online+handler(12)");
                    // Sent when no handler choice is needed before approval, so the bill goes
                    // straight to submission.
                    Approval(1);
                    break;
                case 13:
                    // Collects failures from the workflow tasks. One specific server message is
                    // compared exactly. When it matches, the local row's save status is updated
                    // for this message and user, the activity returns result 2 and closes. Any
                    // other message is only shown and logged.
                    String errorMessage = (String) msg.obj;
                    if (errorMessage != null) {
                        alert(errorMessage);
                        Log.e("UndertakeCheckActivity", errorMessage);
                        if ("\u5f85\u529e\u5df2\u7ecf\u5904\u7406".equals(errorMessage)) {
                            UndertakeCheckDb undertakeCheckDb = new UndertakeCheckDb();
                            undertakeCheckDb.updateSaveStatus(mMsgID, UserID);
                            DatabaseManager.getInstance().closeDatabase();

                            setResult(2);
                            finish();
                        }
                    }
                    hideLoadingBar();
                    break;
                case 14:
                    // Builds the content section as one white row per ContentItem, with a name
                    // label and a value label. Items whose name is empty are skipped, and a null
                    // or empty list leaves the section untouched.
                    Items items = (Items) msg.obj;
                    if (items == null)
                        return;
                    List<ContentItem> itemList = items.getContentitems();
                    if (itemList == null || itemList.size() <= 0) {
                        return;
                    }

                    ll_textview.setVisibility(View.VISIBLE);
                    // A 5dp unit in pixels. At a density of 2.0 it is 10px, which makes each row
                    // at least 60px high, a name with a value 200px wide, and the value indented
                    // 40px.
                    int pixunit = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                                    .getDisplayMetrics());
                    ll_textview.setPadding(0, pixunit, pixunit, pixunit);
                    for (int i = 0; i < itemList.size(); i++) {
                        if (TextUtils.isEmpty(itemList.get(i).getName()))
                            continue;
                        LinearLayout ll = new LinearLayout(
                                UndertakeCheckActivity.this);
                        TextView tv_name = new TextView(
                                UndertakeCheckActivity.this);
                        tv_name.setText(itemList.get(i).getName());
                        tv_name.setMinHeight(6 * pixunit);
                        // The name label gets a fixed width only when the row has a value, so
                        // values in successive rows start at the same x position. A name without a
                        // value keeps its natural width.
                        if (!TextUtils.isEmpty(itemList.get(i).getValue())) {
                            // 有内容时，名称控件宽度
                            tv_name.setWidth(20 * pixunit);
                        }
                        tv_name.setTextColor(cxt.getResources().getColor(
                                R.color.tgray));
                        tv_name.setTextSize(15);
                        tv_name.setPadding(2 * pixunit, 0, 0, 0);
                        tv_name.setGravity(Gravity.CENTER_VERTICAL);
                        ll.addView(tv_name);
                        TextView tv_value = new TextView(
                                UndertakeCheckActivity.this);
                        tv_value.setText(itemList.get(i).getValue());
                        tv_value.setMinHeight(6 * pixunit);
                        tv_value.setTextColor(cxt.getResources().getColor(
                                R.color.edgray));
                        tv_value.setTextSize(15);
                        tv_value.setPadding(4 * pixunit, 0, 0, 0);
                        tv_value.setGravity(Gravity.CENTER_VERTICAL);
                        ll.addView(tv_value);
                        ll.setBackgroundColor(Color.WHITE);
                        ll_textview.addView(ll);
                    }
                    break;
                case 15:
                    // Code 15 only hides the loading bar and code 16 only shows it. Worker threads
                    // use them because loading and hideLoadingBar touch views.
                    hideLoadingBar();
                    break;
                case 16:
                    loading(cxt, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
                    break;
                case 8000:
                    // Receives a photo file path posted to this handler. Request code 30 in
                    // onActivityResult opens the editor on it.
                    theLarge = (String) msg.obj;
                    break;
                case 0x1001:
                    // Copies the date field into the bill and the adapter, then recomputes
                    // deadlines. setDeadLine runs only when the adapter exists, because it walks
                    // the adapter's list.
                    if (undertakeCheck != null)
                        undertakeCheck.setCheckDate(tb_checktime.getText()
                                .toString());
                    if (checkItemsAdapter != null) {
                        checkItemsAdapter.checkDate = tb_checktime.getText()
                                .toString();
                        setDeadLine();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. User ID, database number and the user's name are read before any view
        // work. initview must come before setlistener, because the listeners attach to the fields
        // it looks up. filldata comes last so that getdata sees bound views.
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.undertakecheck);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this); // 添加Activity方便随时finishi
        CrashHandler crashHandler = CrashHandler.getInstance();

        // 注册崩溃处理器
        crashHandler.init(this);
        UserID = CommonHelper.getConfigSingleIntKey(this, "UserID");
        Dbname = CommonHelper.getConfigSingleStringKey(this, "DbNumber");
        SelfInfoDb selfDB = new SelfInfoDb();
        PersonalData personalData = selfDB.getPersonalData();
        // Each local-database helper use here is followed by closeDatabase on the shared
        // DatabaseManager. The rest of the class follows the same pairing after each database
        // access.
        DatabaseManager.getInstance().closeDatabase();
        username = personalData.getName();

        Sync(cxt, this, 2);
        sp = cxt.getSharedPreferences("Config", MODE_PRIVATE);
        // The default is 0 when the Config preferences have no UseIssueReCheck entry.
        useIssueReCheck = sp.getInt("UseIssueReCheck", 0);

        initview();// 寻找组件
        setlistener();// 初始化监听
        filldata();

        isConnect = CommonHelper.isConnectNet(cxt);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity changes for the life of the activity. onDestroy unregisters the
        // receiver.
        registerReceiver(myReceiver, filter);
    }

    /**
     * Reloads the bill from the temporary table and merges it into the current undertakeCheck
     * object. It then refreshes the date, the item tree, the accessories and the opinion text, and
     * rebuilds the adapter the same way message 4 does. Accessories are bound only when the
     * reloaded list is non-empty.
     */
    protected void refreshView(UndertakeCheckTempDb db) {
        // 重新载入本地数据
        undertakeCheck = db.queryUndertakeCheck(String.valueOf(UserID),
                String.valueOf(mMsgID), undertakeCheck);
        // 刷新界面显示，视情况而定
        checkDate = undertakeCheck.getCheckDate();
        tb_checktime.setText(checkDate);
        parentItems = undertakeCheck.getCheckItems().getParentItems();
        List<Accessory> acList = undertakeCheck.getAcList();
        accessories.clear();
        if (acList != null) {
            accessories.addAll(acList);
        }
        et_sug.setText(undertakeCheck.getOpinion());
        if (ReadOnly == 1) {
            checkItemsAdapter = new CheckItemsAdapter(parentItems,
                    checktype, 0, cxt, UndertakeCheckActivity.this,
                    islocal, ReadOnly, checkDate);
        } else {
            checkItemsAdapter = new CheckItemsAdapter(parentItems,
                    checktype, Type, cxt,
                    UndertakeCheckActivity.this, islocal,
                    ReadOnly, checkDate);
        }
        elv_item.setAdapter(checkItemsAdapter);
        if (accessories.size() > 0) {
            try {
                av_checkwork.bind(accessories);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 载入问题严重性等级并缓存
     */
    private void loadSeverityLevel() {
        // Checks off the main thread whether severity levels are already stored for this user. It
        // fetches them only when none are.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UndertakeBaseDataDb db = new UndertakeBaseDataDb();
                boolean islocal = db.hasSeverityLevel(UserID);
                DatabaseManager.getInstance().closeDatabase();
                if (!islocal) {
                    getSeverityLevelData();
                }
            }
        }).start();
    }

    /**
     * 获取问题严重性等级数据
     */
    private void getSeverityLevelData() {
        // The success listener does nothing in this class. Failures are logged and shown through
        // message 1.
        GetSeverityLevelAsync getSeverityLevelAsync = new GetSeverityLevelAsync(
                cxt);
        getSeverityLevelAsync.OkListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                    }
                });
        getSeverityLevelAsync.FailedListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        Log.e("GetSeverityLevelAsync", event.toString());
                        Message msg = handler.obtainMessage();
                        msg.obj = event.toString();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
        getSeverityLevelAsync.execute();
    }

    private void filldata() {
        // Handing the work to a thread that immediately posts message 3 defers getdata until the
        // main thread is free. By then onCreate has finished and every view is bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    private void getdata() {
        // The launching intent decides the source. A CheckPlanBean extra under "undertakecheck"
        // means a locally stored bill. Its absence means an online bill identified by the KID,
        // Type, SourceID, MsgID, IsCommunicate and ReadOnly extras, each defaulting to 0 or null.
        Intent intent = getIntent();
        if (intent != null) {
            CheckPlanBean localcheckplanbean = (CheckPlanBean) intent
                    .getSerializableExtra("undertakecheck");
            if (localcheckplanbean != null) {

                islocal = true;
                int contentType = localcheckplanbean.getContentType();
                Log.i("zhangjie", "contentType = " + contentType);
                UndertakeCheckDb undertakeCheckDb = new UndertakeCheckDb();
                mBillID = localcheckplanbean.getID();
                // 用billid查询msgid和xml字符串
                mMsgID = Integer.valueOf(undertakeCheckDb.queryMsgIDByBillID(
                        String.valueOf(UserID), String.valueOf(mBillID)));
                // A content type of -3 opens the local bill as Type 2, with editing locked. Every
                // other content type opens it as Type 1.
                if (contentType == -3)
                    Type = 2;
                else
                    Type = 1;
                // 先解析xml转化成item再解析显示出来
                String temp = undertakeCheckDb.querycontentxml(
                        String.valueOf(UserID), String.valueOf(mMsgID));
                // The stored content is parsed after an XML declaration is prepended. A parse
                // failure is only printed, so the content section stays empty.
                String xml = "<?xml version='1.0' encoding='utf-8'?>" + temp;
                try {
                    Items items = XmlHelper.deItemsSerialize(xml.toString());
                    Message msg = handler.obtainMessage();
                    msg.obj = items;
                    msg.what = 14;
                    handler.sendMessage(msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                undertakeCheck = undertakeCheckDb.queryUndertakeCheck(
                        String.valueOf(UserID), String.valueOf(mMsgID),
                        mBillID);
                // checktype must be set before the item validation runs, because it picks which
                // conclusion field is checked.
                checktype = undertakeCheck.isIsReCheck() ? 1 : 0;
                Log.i("checktype", String.valueOf(checktype));
                // The item tree is rebuilt from the local tables for this database, user and
                // message, starting from the bill's own CheckItems.
                parentItems = undertakeCheckDb.queryUnderItems(
                        this.Dbname,
                        String.valueOf(UserID),
                        String.valueOf(mMsgID),
                        undertakeCheck.getCheckItems());
                mIsAgree = undertakeCheck.isIsAgree();
                et_sug.setText(undertakeCheck.getOpinion());
                // Sent only after parentItems, undertakeCheck and the opinion text are ready,
                // because case 4 reads all of them.
                handler.sendEmptyMessage(4);

                List<Accessory> acList = undertakeCheck.getAcList();
                accessories.clear();
                if (acList != null) {
                    accessories.addAll(acList);
                }
                if (accessories.size() > 0) {
                    try {
                        av_checkwork.bind(accessories);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Closes the loading dialog that message 3 opened.
                handler.sendEmptyMessage(15);
            } else {
                handler.sendEmptyMessage(16);
                islocal = false;
                mBillID = intent.getIntExtra("KID", 0);
                Type = intent.getIntExtra("Type", 0);
                mSourceID = intent.getStringExtra("SourceID");
                mMsgID = intent.getIntExtra("MsgID", 0);
                IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
                ReadOnly = intent.getIntExtra("ReadOnly", 0);

                // Communicate mode swaps the approve buttons for the reply button before the bill
                // data arrives.
                if (this.IsCommunicate == 1) {
                    // 是传阅，显示传阅回复相关按钮
                    btn_agree.setVisibility(View.GONE);
                    btn_disagree.setVisibility(View.GONE);
                    $(EditText.class, R.id.et_sug).setHint("\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9");
                    btnCommunicate.setText("\u56de\u590d");
                    btnCommunicate.setVisibility(View.VISIBLE);
                }
                Log.i("mBillID", String.valueOf(mBillID));
                Log.i("Type", String.valueOf(Type));
                Log.i("mSourceID", String.valueOf(mSourceID));
                Log.i("msgId", String.valueOf(mMsgID));
                if (Type == 1) {
                    if (ReadOnly == 0) {
                        av_checkwork.setAddBtnVisible(true);
                        mPhoto.setVisibility(View.VISIBLE);
                    }
                    ll_layoutll.setVisibility(View.VISIBLE);
                }
                getbilldata();
            }
        }
        // Runs after either branch, so a read-only bill always has its photo, dealer and date
        // controls disabled, whatever Type turned on above.
        if (ReadOnly == 1) {
            av_checkwork.setAddBtnVisible(false);
            mPhoto.setVisibility(View.GONE);
            tv_work_dealer.getEditText().setEnabled(false);
            iv_achecktime.setEnabled(false);
        }
    }

    /**
     * Runs on a worker thread. It calls GetCheckBillByID with DbName, UserID and ID and unwraps
     * the first SOAP property as a ResponseResult. On success it takes the first bill in the list
     * and fills undertakeCheck, checktype and parentItems before posting 4. A failed result is
     * shown through message 1.
     */
    private void getbilldata() {
        handler.sendEmptyMessage(16);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("DbName", Dbname);
                    map.put("UserID", UserID);
                    map.put("ID", mBillID);
                    Log.d("map", map.toString());
                    SoapObject result = ServiceHelper.Invoke(
                            "GetCheckBillByID", map, cxt);
                    if (result != null) {
                        String billXml = result.getProperty(0).toString();
                        if (!TextUtils.isEmpty(billXml)) {
                            try {
                                Message msg = handler.obtainMessage();
                                ResponseResult result1;
                                result1 = XmlHelper
                                        .deResponseResultSerialize(billXml);
                                if (result1.isSuccess()) {
                                    Log.d("checkbill", result1.toString());
                                    UndertakeChecks undertakeChecks = XmlHelper
                                            .deUndertakeChecksSerialize(result1
                                                    .toString());
                                    if (undertakeChecks != null) {
                                        List<UndertakeCheck> undertakeChecksList = undertakeChecks
                                                .getUndertakeChecks();
                                        if (undertakeChecksList != null
                                                && undertakeChecksList.size() > 0) {
                                            undertakeCheck = undertakeChecksList
                                                    .get(0);
                                            checktype = undertakeCheck
                                                    .isIsReCheck() ? 1 : 0;
                                            CheckItems checkItems = undertakeCheck
                                                    .getCheckItems();
                                            parentItems = checkItems
                                                    .getParentItems();
                                            // Asks for the current dealer and opinions before
                                            // message 4 is posted. The dealer callback arrives
                                            // later and hides the loading bar.
                                            getnowdealman();
                                            handler.sendEmptyMessage(4);
                                        }
                                    }
                                } else {
                                    Log.e("getbilldata",
                                            result1.getErrorMessage());
                                    msg.what = 1;
                                    msg.obj = result1.getErrorMessage();
                                    handler.sendMessage(msg);
                                }
                                handler.sendEmptyMessage(5);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // Runs whenever the bill call itself did not throw, even when it returned null
                    // or empty XML, so the content section can still load.
                    getcontent();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the bill call or content call reaches the UI as message
                    // 1, carrying the exception's message.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 获取单据正文
    protected void getcontent() {
        try {
            handler.sendEmptyMessage(16);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", Dbname);
            map.put("UserID", UserID);
            map.put("Value", mMsgID);
            SoapObject result = ServiceHelper.Invoke("GetCheckBillContent",
                    map, cxt);
            if (result != null) {
                String contentXml = result.getProperty(0).toString();
                if (!TextUtils.isEmpty(contentXml)) {
                    Log.i("content1", contentXml);
                    ResponseResult result1 = XmlHelper
                            .deResponseResultSerialize(contentXml);
                    Log.i("content", result1.toString());
                    Items items = XmlHelper.deItemsSerialize(result1
                            .toString());
                    Message msg = handler.obtainMessage();
                    msg.obj = items;
                    msg.what = 14;
                    handler.sendMessage(msg);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs NeedDataSync against the given activity. The only effect visible here comes from
     * failures, which are logged and shown through message 1.
     */
    protected void sync(Activity context) {
        NeedDataSync needDataSync = new NeedDataSync(cxt);
        needDataSync.PrepareListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object event) {
            }
        });
        needDataSync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                if (event != null) {
                    Boolean.parseBoolean(event.toString());
                }
            }
        });
        needDataSync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                Log.e("NeedDataSync", event.toString());
                Message msg = handler.obtainMessage();
                msg.obj = event;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        needDataSync.Sync(context);
    }

    /**
     * Sends a reply to a circulated bill. An empty text stops with an alert, before any loading
     * dialog is shown. On success getreply closes the activity with result 2. On failure message
     * 10 reloads the bill.
     */
    private void reply() {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        String opinion = et_sug.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            alert("\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9\uff01");
            return;
        }
        loading(cxt, "\u6b63\u5728\u53d1\u9001...");
        ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, opinion);
        replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                if (event != null) {
                    getreply(event);
                }
            }
        });
        replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = event;
                handler.sendMessage(msg);
            }
        });
        // mIsAgree is passed along unchanged. In reply mode nothing sets it, so it keeps its last
        // value.
        replyAsyhnc.execute(mIsAgree);
    }

    private void getreply(Object obj) {
        // Runs from the task's success callback. It hides the loading bar before alerting, and
        // returns result 2 so the caller can refresh.
        hideLoadingBar();
        alert("\u56de\u590d\u6210\u529f");
        setResult(2);
        finish();
    }

    private void initview() {
        // The check-time field is the EditText inside a TextBox, so the TextBox wrapper itself is
        // never stored.
        tb_checktime = $(TextBox.class, R.id.tb_checktime).getEditText();

        iv_achecktime = $(ImageView.class, R.id.iv_achecktime);

        // 拍照相关控件
        mPhoto = $(Button.class, R.id.btnPhoto);
        // The click handler reads av_checkwork when tapped, so it may be attached before the field
        // is assigned two statements later.
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                av_checkwork.showTabMoreDialog(handler);
            }
        });

        av_checkwork = $(AccessoryView.class, R.id.av_undertakecheck);
        // Gives the attachment view this activity and the handler, so the view can post messages
        // such as 7 and 8000 into the switch above.
        av_checkwork.bindActivityAndHandler(this, this.handler);
        try {
            av_checkwork.bind(accessories);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is rechecked on every tap instead of trusting the value stored in
                // onCreate.
                isConnect = CommonHelper.isConnectNet(cxt);
                if (isConnect) {
                    if (IsCommunicate == 1) {
                        // 回复
                        reply();
                    }
                } else {
                    alert("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                }
            }
        });
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("\u627f\u63a5\u67e5\u9a8c");
        lv_item = (MyListView) findViewById(R.id.lv_item);
        elv_item = (NestedExpandaleListView) findViewById(R.id.elv_item);
        tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
        ov_undertakecheck = (OpinionsView) findViewById(R.id.ov_undertakecheck);
        ll_layoutll = (LinearLayout) findViewById(R.id.layoutll);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_disagree = (Button) findViewById(R.id.btn_disagree);
        et_sug = (EditText) findViewById(R.id.et_sug);
        ll_textview = (LinearLayout) findViewById(R.id.ll_textview);

        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        bt_tlist = (Button) findViewById(R.id.bt_tlist);
        // Always hidden on this screen.
        bt_tlist.setVisibility(View.GONE);// 隐藏按钮

        btn_save_local = (Button) findViewById(R.id.btn_save_local);
        ll_save_local = (LinearLayout) findViewById(R.id.ll_save_local);

    }

    private void setlistener() {
        // Withdrawal needs a connection and uses the message ID and Type. The link is shown only
        // by message 4, for Type 2 or 3 with a message ID and an online bill.
        tv_cehui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConnect = CommonHelper.isConnectNet(cxt);
                if (isConnect) {
                    Log.i("tv_cehui.setOnClickListener", "\u53ef\u4ee5\u8fde\u63a5\u7f51\u7edc");
                    Cehui(cxt, mMsgID, Type);
                } else {
                    alert("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                }
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsAgree is set before branching, because validate and the approval task both
                // read it. A local bill opens the save-or-submit dialog; an online bill starts the
                // pre-approval handler check.
                mIsAgree = true;
                if (islocal) {
                    showdialog();
                } else {
                    loading(cxt, "\u6b63\u5728\u5904\u7406...");
                    IsSelectedUser();
                    Log.i("UndertakeCheckActivity", "online+btn_agree");
                }
            }
        });

        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing never asks for handlers before submission; it goes straight to
                // Approval after the validation inside it.
                mIsAgree = false;
                if (islocal) {
                    showdialog();
                } else {
                    loading(cxt, "\u6b63\u5728\u5904\u7406...");
                    Approval(1);
                }
            }
        });

        iv_achecktime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog receives the handler, so a date change can reach message 0x1001
                // and recompute deadlines.
                selectDateDialog(tb_checktime, cxt, handler);
            }
        });

        btn_save_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Stores the current bill into the temporary table, keyed by user and message, with the
     * current accessories, item tree and suggestion text. A missing CheckItems is created first so
     * that parentItems can be attached. The activity closes only on success, and the database is
     * closed either way.
     */
    protected void onlineSaveLocal() {
        UndertakeCheckTempDb tempDb = new UndertakeCheckTempDb();
        undertakeCheck.setAcList(accessories);
        CheckItems checkItems = undertakeCheck.getCheckItems();
        checkItems = checkItems == null ? new CheckItems() : checkItems;
        checkItems.setParentItems(parentItems);
        undertakeCheck.setCheckItems(checkItems);
        if (tempDb.addTempData(String.valueOf(UserID), String.valueOf(mMsgID),
                undertakeCheck, et_sug.getText().toString())) {
            finish();
        } else {
            alert("\u4fdd\u5b58\u5931\u8d25");
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Recomputes deadlines after the check date changes. For each item, the severity level name is
     * found from its ID. If a level exists, the deadline becomes the check date plus that level's
     * response days, and the deadline shown in the matching lv_item row is updated. New issues,
     * those with issue ID 0, are recalculated the same way; stored issues keep their deadlines.
     */
    private void setDeadLine() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        UndertakeBaseDataDb db0 = new UndertakeBaseDataDb();
        // Two database helpers are used, one for looking up levels by ID and one for the day
        // counts. The shared database is closed once, after the loop.
        UndertakeBaseDataDb db1 = new UndertakeBaseDataDb();

        for (int i = 0; i < checkItemsAdapter.list.size(); i++) {
            ParentItem parentItem = checkItemsAdapter.list.get(i);
            UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
            List<UndertakeCheckItem> list = items.getUndertakeCheckItems();
            // 查找问题对应的问题点，设置其严重等级和整改限期，并更新UI

            for (int j = 0; j < list.size(); j++) {
                UndertakeCheckItem checkItem = list.get(j);// 设置问题严重等级

                int severityLevelID = checkItem.getSeverityLevelID();
                String severityLevel = db1.getSeverityLevelByID(severityLevelID,
                        CommonHelper.getConfigSingleIntKey(cxt, "UserID"));

                String deadLine = checkItem.getDeadLine();
                // Without a matching level name, the item keeps its stored deadline, but its level
                // name is still overwritten with the empty lookup result.
                if (!TextUtils.isEmpty(severityLevel)) {
                    deadLine = getDeadLineBySeverity(df, db0, severityLevel, deadLine);
                }
                // Child j of lv_item is used if it exists. Only the deadline text is set on it;
                // the model update below is what the adapter shows after notifyDataSetChanged.
                View itemView = lv_item.getChildAt(j);
                if (itemView != null) {
                    TextView tv_severity_level = (TextView) itemView
                            .findViewById(R.id.tv_severity_level);
                    TextView tv_dead_line = (TextView) itemView
                            .findViewById(R.id.tv_dead_line);
                    tv_dead_line.setText(deadLine);
                }
                checkItem.setSeverityLevelID(severityLevelID);
                checkItem.setSeverityLevelName(severityLevel);
                checkItem.setDeadLine(deadLine);

                Issues issues = checkItem.getIssues();
                if (issues != null) {
                    List<Issue> issueList = issues.getIssues();
                    if (issueList != null && issueList.size() > 0) {
                        for (int k = 0; k < issueList.size(); k++) {
                            Issue issue = issueList.get(k);
                            // Issues with a nonzero ID already exist on the server and keep their
                            // deadline. Only issues added in this session, with ID 0, follow the
                            // new check date.
                            if (issue.getIssueId() == 0) {// 设置新增问题的整改限期
                                deadLine = issue.getDeadLine();
                                severityLevel = db1.getSeverityLevelByID(issue.getSeverityLevelID(), CommonHelper.getConfigSingleIntKey(cxt, "UserID"));

                                if (!TextUtils.isEmpty(severityLevel)) {
                                    deadLine = getDeadLineBySeverity(df, db0, severityLevel, deadLine);
                                }

                                issue.setDeadLine(deadLine);
                            }
                            issueList.set(k, issue);
                        }
                    }
                    issues.setIssues(issueList);
                }
                checkItem.setIssues(issues);

                list.set(j, checkItem);
            }
            items.setUndertakeCheckItems(list);
            parentItem.setUndertakeCheckItems(items);
            checkItemsAdapter.list.set(i, parentItem);
        }
        DatabaseManager.getInstance().closeDatabase();
        checkItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the deadline computed from the current check date plus the response days of the
     * named level, formatted as yyyy-MM-dd. If no level is found, the deadline passed in is
     * returned unchanged.
     */
    private String getDeadLineBySeverity(SimpleDateFormat df, UndertakeBaseDataDb db0,
                                         String severityLevel, String deadLine) {
        SeverityLevel severityLevel1 = db0.querySeverityLevel(
                UserID, severityLevel);
        if (severityLevel1 != null) {
            long deadLineTime = 0;
            try {
                // If the date text does not parse, the base stays 0 ms, so the result counts the
                // days from the Unix epoch instead of from the check date.
                deadLineTime = df.parse(tb_checktime.getText().toString()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The 24L factor makes the multiplication run in long arithmetic. For 7 days this
            // gives 7 × 86,400,000 = 604,800,000 ms. In int arithmetic, anything past about 24.8
            // days would overflow 2,147,483,647.
            deadLineTime += severityLevel1.getResponseDays()
                    * 24L * 60L * 60L * 1000L;
            deadLine = df.format(new Date(deadLineTime));
        }
        return deadLine;
    }

    /**
     * Opens a full-width bottom dialog built from the shared photo-choice layout with its buttons
     * relabelled. One is a disabled header, one saves locally and one submits. Setting y to the
     * display height pins the window to the bottom edge, and a tap outside dismisses it.
     */
    private void showdialog() {
        // 引入窗口配置文件
        View view = LayoutInflater.from(cxt).inflate(
                R.layout.photo_choose_dialog, null);
        // 创建大弹出框
        final Dialog dialog = new Dialog(cxt,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btn_mobilephone = (Button) view
                .findViewById(R.id.btn_mobilephone);
        btn_mobilephone.setText("\u8bf7\u9009\u62e9");
        btn_mobilephone.setVisibility(View.VISIBLE);
        btn_mobilephone.setEnabled(false);

        TextView progress_bar = (TextView) view.findViewById(R.id.text2);
        progress_bar.setVisibility(View.VISIBLE);

        Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
        btn_phone.setVisibility(View.VISIBLE);
        btn_phone.setText("\u4fdd\u5b58");

        TextView progress_bar1 = (TextView) view.findViewById(R.id.text1);
        progress_bar1.setVisibility(View.VISIBLE);

        Button btn_message = (Button) view.findViewById(R.id.btn_message);
        btn_message.setText("\u63d0\u4ea4");
        btn_message.setVisibility(View.VISIBLE);

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Saving always proceeds. localValidate decides only the Allcheck flag stored with the
        // row: 1 when every rule passes, 0 otherwise. The row is written with status -1 and step
        // 4.
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean Allcheck = localValidate();
                if (Allcheck == true) {
                    Log.d("zhangjie", "Allcheck = 1");
                    savelocal(mIsAgree, et_sug.getText().toString(), -1, 4,1);
                } else if (Allcheck == false) {
                    Log.d("zhangjie", "Allcheck = 0");
                    savelocal(mIsAgree, et_sug.getText().toString(), -1, 4,0);
                }
            }
        });

        // Submitting a local bill follows the same path as the online buttons: with agreement it
        // asks about handlers first; without it, it goes straight to Approval.
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loading(cxt, "\u6b63\u5728\u5904\u7406...");
                if (mIsAgree) {// 如果是同意
                    IsSelectedUser();
                } else {
                    Approval(1);
                }
            }
        });
    }

    /**
     * Writes the local row as submitted. On success it alerts, returns result 2 and closes; on
     * failure it only alerts, and the screen stays open.
     */
    private void savelocal(boolean isAgree, String opinion, int approvelstatus, int operStep, int Allcheck) {
        boolean isupdated = updateDatabase(isAgree, opinion, true, approvelstatus, operStep, Allcheck);
        if (isupdated) {
            alert("\u4fdd\u5b58\u6210\u529f");
            setResult(2);
            finish();
        } else {
            alert("\u4fdd\u5b58\u5931\u8d25");
        }
    }

    /**
     * Flattens the item tree and writes it with the decision, opinion, accessories, the check-date
     * text and the given flags, into the row for this user and message. It returns whether
     * UndertakeCheckDb.Update reported success, and closes the database before returning.
     */
    private boolean updateDatabase(boolean isAgree, String opinion,
                                   boolean isSubmit, int approvelstatus, int operStep, int Allcheck) {
        List<UndertakeCheckItem> list = getCheckItemList();

        UndertakeCheckDb undertakeCheckDb = new UndertakeCheckDb();
        boolean isupdate = undertakeCheckDb.Update(String.valueOf(UserID),
                String.valueOf(mMsgID), list, isAgree, opinion, accessories, isSubmit, approvelstatus, operStep, tb_checktime.getText()
                        .toString(),Allcheck);
        DatabaseManager.getInstance().closeDatabase();
        Log.i("UndertakeCheckActivity", "isupdate = " + isupdate);
        return isupdate;
    }

    /**
     * 判断是否选择处理人
     */
    private void IsSelectedUser() {
        if (!validate()) {
            hideLoadingBar();
            return;
        }
        WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
    }

    /**
     * Asks the workflow whether handlers must be chosen before approval. The JSON reply carries
     * IsSelected and, when that is true, UserList; true posts message 11 with flag as the request
     * code, and false posts 12. A reply that is not valid JSON is only printed, and the loading
     * bar stays up.
     */
    private void WorkFlowBeforeSelectedUser(final int flag) {
        Log.i("UndertakeCheckActivity", "online+WorkFlowBeforeSelectedUser");
        WorkFlowSelectedUserAsync workFlowSelectedUserAsync = new WorkFlowSelectedUserAsync(
                cxt, mMsgID, 2273018);
        workFlowSelectedUserAsync.OkListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        if (event != null) {
                            String json = event.toString();
                            Log.i("UndertakeCheckActivity", "json = " + json);
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    boolean isSelected = jsonObject.getBoolean("IsSelected");
                                    if (isSelected) {
                                        Log.i("UndertakeCheckActivity", "online+isSelected");
                                        Message msg = handler.obtainMessage();
                                        msg.what = 11;
                                        msg.arg1 = flag;
                                        msg.obj = jsonObject
                                                .getString("UserList");
                                        handler.sendMessage(msg);
                                    } else {
                                        Log.i("UndertakeCheckActivity", "online+!isSelected");
                                        handler.sendEmptyMessage(12);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        workFlowSelectedUserAsync.FailedListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        Message msg = handler.obtainMessage();
                        msg.what = 13;
                        msg.obj = event;
                        handler.sendMessage(msg);
                        Log.e("WorkFlowSelectedUserAsync", event.toString());
                    }
                });
        workFlowSelectedUserAsync.execute();
    }

    /**
     * Checks the bill before an online submission and alerts on the first problem found. An empty
     * opinion fails only when disagreeing. For each item, a conclusion of 0 fails. A conclusion of
     * 2 passes if the item has sub-issues, or if it has a classification other than empty or
     * "null" and some evidence (photos, an accessory ID or an accessory count). Any other
     * conclusion value passes.
     */
    private boolean validate() {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        if (TextUtils.isEmpty(et_sug.getText().toString()) & !mIsAgree) {// 意见非空
            alert("\u8bf7\u586b\u5199\u5ba1\u6279\u610f\u89c1");
            et_sug.requestFocus();
            return false;
        }
        if (parentItems != null && parentItems.size() > 0) {
            for (int i = 0; i < parentItems.size(); i++) {
                ParentItem parentItem = parentItems.get(i);
                String parentItemName = parentItem.getParentItemName();
                UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                if (items != null) {
                    List<UndertakeCheckItem> list = items.getUndertakeCheckItems();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            UndertakeCheckItem checkItem = list.get(j);
                            Issues issues = checkItem.getIssues();
                            String quesClassify = checkItem.getQuesClassify();
                            List<Accessory> itemPhotos = checkItem.getItemPhotos();
                            int accesoriesID = checkItem.getAccesoriesID();
                            int accesoriesize = checkItem.getAccesoriesize();
                            if (checktype == 0) {// 首检结论选择必填，合格不需填其他信息，不合格需填其他信息以显示问题点
                                if (checkItem.getConclusionID() == 0) {
                                    alert(parentItemName + "->" + checkItem.getCheckItemName()
                                            + "\u7684\u9a8c\u6536\u7ed3\u8bba\u672a\u9009\u62e9");
                                    return false;
                                } else if (checkItem.getConclusionID() == 2) {
                                    // When no Issues wrapper exists, a classification and evidence
                                    // are both required. For example, a classification with no
                                    // photos, accessory ID 0 and count 0 still fails.
                                    if (issues == null) {
                                        if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898\u5206\u7c7b");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");
                                            }

                                            return false;// 分类不能为空，必填
                                        } else {
                                            if ((itemPhotos == null || itemPhotos.size() == 0) && accesoriesID == 0 && accesoriesize == 0) {
                                                if (useIssueReCheck == 0) {
                                                    alert("\u8bf7\u9009\u62e9" + parentItemName
                                                            + "->" + checkItem.getCheckItemName()
                                                            + "\u7684\u56fe\u7247");
                                                } else if (useIssueReCheck == 1) {
                                                    alert("\u8bf7\u6dfb\u52a0" + parentItemName
                                                            + "->" + checkItem.getCheckItemName()
                                                            + "\u7684\u95ee\u9898");
                                                }
                                                return false;// 图片不能为空，必填
                                            }
                                        }
                                    } else {
                                        // A non-empty issue list satisfies the item by itself,
                                        // whatever the classification and photos are.
                                        List<Issue> subIssues = issues.getIssues();
                                        if (!(subIssues == null || subIssues.size() <= 0)) {// 子问题不为空，则视该项为合格
                                            // 放行
                                        } else if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898\u5206\u7c7b");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");
                                            }
                                            return false;// 分类不能为空，必填
                                        } else if ((itemPhotos == null || itemPhotos.size() == 0) && accesoriesID == 0 && accesoriesize == 0) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u56fe\u7247");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");
                                            }
                                            return false;// 图片不能为空，必填
                                        }
                                    }
                                }
                            } else if (checktype == 1) {
                                if (checkItem.getReConclusionID() == 0) {
                                    alert(parentItemName + "->" + checkItem.getCheckItemName()
                                            + "\u7684\u9a8c\u6536\u7ed3\u8bba\u672a\u9009\u62e9");
                                    return false;
                                } else if (checkItem.getReConclusionID() == 2) {
                                    if (issues == null) {
                                        if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898\u5206\u7c7b");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");

                                            }
                                            return false;// 分类不能为空，必填
                                        } else {
                                            if ((itemPhotos == null || itemPhotos.size() == 0) && accesoriesID == 0 && accesoriesize == 0) {
                                                if (useIssueReCheck == 0) {
                                                    alert("\u8bf7\u9009\u62e9" + parentItemName
                                                            + "->" + checkItem.getCheckItemName()
                                                            + "\u7684\u56fe\u7247");
                                                } else if (useIssueReCheck == 1) {
                                                    alert("\u8bf7\u6dfb\u52a0" + parentItemName
                                                            + "->" + checkItem.getCheckItemName()
                                                            + "\u7684\u95ee\u9898");
                                                }
                                                return false;// 图片不能为空，必填
                                            }
                                        }
                                    } else {
                                        List<Issue> subIssues = issues.getIssues();
                                        if (!(subIssues == null || subIssues.size() <= 0)) {// 子问题不为空，则视该项为合格
                                            // 放行
                                        } else if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898\u5206\u7c7b");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");
                                            }
                                            return false;// 分类不能为空，必填
                                        } else if ((itemPhotos == null || itemPhotos.size() == 0) && accesoriesID == 0 && accesoriesize == 0) {
                                            if (useIssueReCheck == 0) {
                                                alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u56fe\u7247");
                                            } else if (useIssueReCheck == 1) {
                                                alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                                                        + checkItem.getCheckItemName() + "\u7684\u95ee\u9898");
                                            }
                                            return false;// 图片不能为空，必填
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Requires a classification that is neither empty nor "null", plus a non-empty photo list.
     * Each failure alerts with its own message.
     */
    private boolean onlineSubmitCheck(String parentItemName, UndertakeCheckItem checkItem, String quesClassify, List<Accessory> itemPhotos) {
        if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) { //分类为空
            alert("\u8bf7\u9009\u62e9" + parentItemName + "->"
                    + checkItem.getCheckItemName() + "\u7684\u95ee\u9898\u5206\u7c7b\u6216\u8005\u6dfb\u52a0\u95ee\u9898");
            return false;// 分类不能为空，必填
        } else if (!(itemPhotos == null || itemPhotos.size() == 0)) { //分类不为空，图片不为空时，正常进行
            return true;
        } else {
            alert("\u8bf7\u6dfb\u52a0" + parentItemName + "->"
                    + checkItem.getCheckItemName() + "\u7684\u56fe\u7247\u6216\u8005\u6dfb\u52a0\u95ee\u9898");
            return false;// 图片不能为空，必填
        }
    }

    /**
     * Returns the same pass or fail result as onlineSubmitCheck, but without alerts.
     */
    private boolean localSaveCheck(String quesClassify, List<Accessory> itemPhotos) {
        if (TextUtils.isEmpty(quesClassify) || "null".equals(quesClassify)) { //分类为空
            return false;// 分类不能为空，必填
        } else {
            if (itemPhotos == null || itemPhotos.size() == 0) { //图片为空
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies exactly the rules of validate but shows no alerts. Its result only sets the Allcheck
     * flag for a local save, so an incomplete bill can still be saved.
     */
    private boolean localValidate() {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        if (TextUtils.isEmpty(et_sug.getText().toString()) & !mIsAgree) {// 意见非空
            et_sug.requestFocus();
            return false;
        }
        if (parentItems != null && parentItems.size() > 0) {
            for (int i = 0; i < parentItems.size(); i++) {
                ParentItem parentItem = parentItems.get(i);
                UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                if (items != null) {
                    List<UndertakeCheckItem> list = items.getUndertakeCheckItems();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            UndertakeCheckItem checkItem = list.get(j);
                            Issues issues = checkItem.getIssues();
                            String quesClassify = checkItem.getQuesClassify();
                            List<Accessory> itemPhotos = checkItem
                                    .getItemPhotos();
                            int accesoriesID = checkItem.getAccesoriesID();
                            int accesoriesize = checkItem.getAccesoriesize();
                            if (checktype == 0) {// 首检结论选择必填，合格不需填其他信息，不合格需填其他信息以显示问题点
                                if (checkItem.getConclusionID() == 0) {
                                    return false;
                                } else if (checkItem.getConclusionID() == 2) {
                                    if (issues == null) {
                                        if (TextUtils.isEmpty(quesClassify)
                                                || "null".equals(quesClassify)) {
                                            return false;// 分类不能为空，必填
                                        } else {
                                            if ((itemPhotos == null || itemPhotos
                                                    .size() == 0)
                                                    && accesoriesID == 0
                                                    && accesoriesize == 0) {
                                                return false;// 图片不能为空，必填
                                            }
                                        }
                                    } else {
                                        List<Issue> subIssues = issues.getIssues();
                                        if (!(subIssues == null || subIssues.size() <= 0)) {// 子问题不为空，则视该项为合格
                                            // 放行
                                        } else if (TextUtils.isEmpty(quesClassify)
                                                || "null".equals(quesClassify)) {
                                            return false;// 分类不能为空，必填
                                        } else if ((itemPhotos == null || itemPhotos
                                                .size() == 0)
                                                && accesoriesID == 0
                                                && accesoriesize == 0) {
                                            return false;// 图片不能为空，必填
                                        }
                                    }
                                }
                            } else if (checktype == 1) {
                                if (checkItem.getReConclusionID() == 0) {
                                    return false;
                                } else if (checkItem.getReConclusionID() == 2) {
                                    if (issues == null) {
                                        if (TextUtils.isEmpty(quesClassify)
                                                || "null".equals(quesClassify)) {

                                            return false;// 分类不能为空，必填
                                        } else {
                                            if ((itemPhotos == null || itemPhotos
                                                    .size() == 0)
                                                    && accesoriesID == 0
                                                    && accesoriesize == 0) {
                                                return false;// 图片不能为空，必填
                                            }
                                        }
                                    } else {
                                        List<Issue> subIssues = issues.getIssues();
                                        if (!(subIssues == null || subIssues.size() <= 0)) {// 子问题不为空，则视该项为合格
                                            // 放行
                                        } else if (TextUtils.isEmpty(quesClassify)
                                                || "null".equals(quesClassify)) {
                                            return false;// 分类不能为空，必填
                                        } else if ((itemPhotos == null || itemPhotos
                                                .size() == 0)
                                                && accesoriesID == 0
                                                && accesoriesize == 0) {
                                            return false;// 图片不能为空，必填
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Submits the decision. It validates again, because this is also reached after a handler
     * selection returns. It then builds the bill XML from the flattened items and accessories, and
     * runs AsyhncApprove with the message, opinion, XML, chosen users and flag. Success moves on
     * to IsAfterSelectedUser; failure goes to message 13.
     */
    private void Approval(int flag) {
        if (!validate()) {
            hideLoadingBar();
            return;
        }
        EditText et_sug = $(EditText.class, R.id.et_sug);
        String opinion = et_sug.getText().toString();
        List<UndertakeCheckItem> list = getCheckItemList();
        undertakeCheck.setAcList(accessories);
        String xml = UndertakeCheckUtil.createUndertakeCheckListXml(
                undertakeCheck, list);
        Log.i("xml", xml);

        loading(cxt, "\u6b63\u5728\u5904\u7406...");
        // A read-only bill submits no XML, and its flag is forced to 3 whatever the caller passed.
        if (ReadOnly == 1) {
            xml = "";
            flag = 3;
        }
        AsyhncApprove asyhncApprove = new AsyhncApprove(cxt, mMsgID, opinion,
                xml, mUserList, 3,flag);
        asyhncApprove.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object event) {
                IsAfterSelectedUser(event.toString());
            }
        });
        asyhncApprove.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                if (event != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 13;
                    msg.obj = event;
                    handler.sendMessage(msg);
                    Log.e("AsyhncApprove", event.toString());
                }
            }
        });
        asyhncApprove.execute(mIsAgree);
    }

    /**
     * 获取单据列表
     *
     * @return 当前所有检查项数据
     */
    private List<UndertakeCheckItem> getCheckItemList() {
        List<UndertakeCheckItem> list = new ArrayList<UndertakeCheckItem>();
        if (parentItems != null && parentItems.size() > 0) {
            for (ParentItem parentItem : parentItems) {
                UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                if (items != null) {
                    list.addAll(items
                            .getUndertakeCheckItems());
                }
            }
        }
        return list;
    }

    /**
     * 判断提交后是否需要选择处理人
     */
    private void IsAfterSelectedUser(Object event) {
        if (event == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(event.toString());
            boolean isAfterSelected = jsonObject.getBoolean("IsSelected");
            mBillID = Integer.parseInt(jsonObject.getString("id"));
            htReturn = jsonObject.getString("Return");
            if (isAfterSelected) {
                AfterSelectedUser();//进入选人
            } else {
                boolean islocal = this.islocal;
                hideLoadingBar();
                alert("\u5904\u7406\u6210\u529f");
                boolean ismore = updateDatabase(mIsAgree, et_sug.getText().toString(), false, -3, 3, 1);
                // A local bill closes only when the database update succeeded. An online bill
                // closes whatever the update returns.
                if (this.islocal) {
                    if (ismore) {
                        setResult(2);
                        finish();
                    }
                } else {
                    setResult(2);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the handlers chosen after approval, passing the chosen user list and htReturn. On
     * success, the local row is updated and the activity closes only when mUserList is non-empty.
     * With an empty list the loading bar is hidden and the screen stays open.
     */
    private void dealSelectedUser(int flag) {
        WorkFlowAfterSelectedUserAsync workFlowAfterSelectedUserAsync = new WorkFlowAfterSelectedUserAsync(
                cxt, mMsgID, 2273018, flag, mUserList,
                htReturn);
        workFlowAfterSelectedUserAsync.OkListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        hideLoadingBar();
                        if (!TextUtils.isEmpty(mUserList)) {
                            boolean ismore = islocal;
                            alert("\u5904\u7406\u6210\u529f");
                            updateDatabase(mIsAgree, et_sug.getText()
                                    .toString(), false, -3, 3,1);
                            setResult(2);
                            finish();
                        }
                    }
                });
        workFlowAfterSelectedUserAsync.FailedListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        Message msg = handler.obtainMessage();
                        msg.what = 13;
                        msg.obj = event;
                        handler.sendMessage(msg);
                        Log.e("WorkFlowAfterSelectedUserAsync", event.toString());
                    }
                });
        workFlowAfterSelectedUserAsync.execute();
    }

    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    /**
     * Fetches the candidate users for the step after approval, replacing ';' with ',' in the list.
     * It then opens WorkerSelectActivity under AFTERSELECTEMPLOYEE. The "aftersubmit" flag is sent
     * only together with a non-empty candidate list.
     */
    private void getSelectedUserList() {
        GetWorkFlowAfterSelectedUserListAsync getWorkFlowAfterSelectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(
                cxt, htReturn);
        getWorkFlowAfterSelectedUserListAsync.OkListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        String userList;
                        if (event == null) {
                            userList = "";
                        } else {
                            userList = event.toString().replace(';', ',');
                        }
                        Intent intent = new Intent(cxt,
                                WorkerSelectActivity.class);
                        intent.putExtra("param", "more");
                        if (!TextUtils.isEmpty(userList)) {
                            intent.putExtra("key", userList);
                            intent.putExtra("aftersubmit", true);
                        }
                        intent.putExtra("title", "\u9009\u62e9\u804c\u5458");
                        startActivityForResult(intent, AFTERSELECTEMPLOYEE);
                    }
                });
        getWorkFlowAfterSelectedUserListAsync.FailedListenerSource
                .addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object event) {
                        Message msg = handler.obtainMessage();
                        msg.what = 13;
                        msg.obj = event;
                        handler.sendMessage(msg);
                        Log.e("GetWorkFlowAfterSelectedUserListAsync", event.toString());
                    }
                });
        getWorkFlowAfterSelectedUserListAsync.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with RESULT_OK is handled only by this switch, so the else-if branches below
        // run only for other result codes. A second, independent chain that starts at
        // SELECTEMPLOYEE runs for every result.
        if (resultCode == RESULT_OK) {// 是-1不是0
            switch (requestCode) {
                case 30:
                    //通过拍照上传图片
                    Intent intent2 = new Intent(cxt, ImageTuyaActivity.class);
                    // Hands the photo path saved by message 8000 to the image editor, whose result
                    // comes back under 6789.
                    intent2.putExtra("path", theLarge);
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                case 31:
                    //通过相册选取图片
                    String uriString = getUriString(this, data);
                    Intent intent1 = new Intent(cxt, ImageTuyaActivity.class);
                    intent1.putExtra("path", uriString);
                    intent1.putExtra("position", 0);
                    startActivityForResult(intent1, 6789);
                    break;
                case 33:
                    // A null intent ends the whole method, including the second chain. An empty
                    // path only leaves this switch.
                    if (data == null)
                        return;
                    String filePath = "";
                    try {
                        filePath = getUriString(this, data);
                        if (filePath == null || filePath.equals(""))
                            break;

                        av_checkwork.updateAccessoryView(filePath);
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25");
                    }

                    break;
            }
        } else if (requestCode == 6789) {
            if (data == null)
                return;

            // The edited image's URL is added as an attachment. The bill's accessory list is then
            // pointed at accessories again, so a later save includes the new attachment.
            String url = data.getStringExtra("url");
            if (url == null || url.equals(""))
                return;
            av_checkwork.updateAccessoryView(url);
            undertakeCheck.setAcList(accessories);
        } else if (requestCode == 0) {
            // Result 1 carries a text description for the item at groupPosition and childPosition.
            // An index outside the tree throws and is only printed.
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                try {
                    this.groupPosition = data
                            .getIntExtra("groupPosition", 0);
                    this.childPosition = data
                            .getIntExtra("childPosition", 0);
                    String notqualdes = data.getStringExtra("notqualdes");
                    ParentItem parentItem = parentItems.get(groupPosition);
                    UndertakeCheckItems items = parentItem
                            .getUndertakeCheckItems();
                    List<UndertakeCheckItem> list = items
                            .getUndertakeCheckItems();
                    UndertakeCheckItem checkItem = list.get(childPosition);
                    checkItem.setNotQualDes(notqualdes);
                    list.set(childPosition, checkItem);
                    items.setUndertakeCheckItems(list);
                    parentItem.setUndertakeCheckItems(items);
                    parentItems.set(groupPosition, parentItem);
                    checkItemsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SELECTED_COMMUNICATE) { // 已传阅详情界面操作
            String result = "";
            if (data != null) {
                // If data is null, result stays "", so the activity stays open. Only the exact
                // string "finish" closes it with result 2.
                result = data.getStringExtra("Activity");// 得到反回的结果
            }
            if (result.equals("finish")) {// 复查后的通知界面操作完成后，关闭自己
                setResult(2);
                finish();
            }
        } else if (requestCode == 32) {
            if (data != null) {
                String tuyaurl = data.getStringExtra("tuyaurl");
                if (!TextUtils.isEmpty(tuyaurl)) {
                    av_checkwork.updateAccessoryView(tuyaurl);
                    undertakeCheck.setAcList(accessories);
                }
            }
        } else if (requestCode == 1) {
            // Stores the chosen classification names and IDs on the item. A non-empty
            // classification is one of the conditions validate checks for items with conclusion 2.
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                try {
                    this.groupPosition = data
                            .getIntExtra("groupPosition", 0);
                    this.childPosition = data
                            .getIntExtra("childPosition", 0);
                    String names = data.getStringExtra("names");
                    String ids = data.getStringExtra("ids");
                    ParentItem parentItem = parentItems.get(groupPosition);
                    UndertakeCheckItems items = parentItem
                            .getUndertakeCheckItems();
                    List<UndertakeCheckItem> list = items
                            .getUndertakeCheckItems();
                    UndertakeCheckItem checkItem = list.get(childPosition);
                    checkItem.setQuesClassify(names);
                    checkItem.setIssueTypeIds(ids);
                    list.set(childPosition, checkItem);
                    items.setUndertakeCheckItems(list);
                    parentItem.setUndertakeCheckItems(items);
                    parentItems.set(groupPosition, parentItem);
                    checkItemsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            // Replaces the item's photo list and sets its accessory count to the list size, the
            // count validate uses as evidence. A missing ItemPhotos extra makes size() throw, and
            // the error is only printed.
            if (data == null) {
                return;
            }
            try {
                this.groupPosition = data
                        .getIntExtra("groupPosition", 0);
                this.childPosition = data
                        .getIntExtra("childPosition", 0);
                List<Accessory> accessories = new ArrayList<Accessory>();
                accessories = (ArrayList<Accessory>) data
                        .getSerializableExtra("ItemPhotos");
                ParentItem parentitem = parentItems.get(groupPosition);
                UndertakeCheckItems items = parentitem
                        .getUndertakeCheckItems();
                List<UndertakeCheckItem> checkItems = items
                        .getUndertakeCheckItems();
                UndertakeCheckItem checkItem = checkItems.get(childPosition);
                checkItem.setAccesoriesize(accessories.size());
                checkItem.setItemPhotos(accessories);
                checkItems.set(childPosition, checkItem);
                items.setUndertakeCheckItems(checkItems);
                parentitem.setUndertakeCheckItems(items);
                parentItems.set(groupPosition, parentitem);
                checkItemsAdapter.notifyDataSetChanged();

                DatabaseManager.getInstance().closeDatabase();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == SELECTEMPLOYEE) {
            // A null result, for example when the picker was cancelled without data, stops the
            // submission with an alert. An empty id keeps the previous mUserList and still
            // proceeds to Approval.
            if (data == null) {
                alert("\u6ca1\u6709\u9009\u62e9\u7528\u6237");
                hideLoadingBar();
                return;
            }
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                mUserList = id.replace(';', ',');
            }
            loading(cxt, "\u6b63\u5728\u5904\u7406...");
            Approval(1);
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            // The flow continues even with no data, using the previous mUserList. dealSelectedUser
            // closes the activity only if that list is non-empty.
            if (data != null) {
                String id = data.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    mUserList = id.replace(';', ',');
                }
            }
            dealSelectedUser(this.mBillID);
        } else if (requestCode == 11) {
            // A chosen severity level sets the item's level and its deadline: check date plus
            // response days. A 3-day level adds 259,200,000 ms. A date that fails to parse throws
            // before the item is changed, and the error is only printed.
            if (resultCode == 2) {
                if (data == null) {
                    return;
                }
                try {
                    this.groupPosition = data.getIntExtra("groupPosition", 0);
                    this.childPosition = data.getIntExtra("childPosition", 0);
                    SeverityLevel severityLevel = (SeverityLevel) data.getSerializableExtra("SeverityLevel");
                    ParentItem parentItem = parentItems.get(groupPosition);
                    UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                    List<UndertakeCheckItem> list = items.getUndertakeCheckItems();
                    UndertakeCheckItem checkItem = list.get(childPosition);
                    checkItem.setSeverityLevelID(severityLevel.getID());

                    checkItem.setSeverityLevelName(severityLevel.getName());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    long deadLineTime = df.parse(tb_checktime.getText().toString()).getTime();
                    deadLineTime += severityLevel.getResponseDays() * 24L * 60L * 60L * 1000L;
                    checkItem.setDeadLine(df.format(new Date(deadLineTime)));

                    list.set(childPosition, checkItem);
                    items.setUndertakeCheckItems(list);
                    parentItem.setUndertakeCheckItems(items);
                    parentItems.set(groupPosition, parentItem);
                    checkItemsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == 2) {
                if (data == null) {
                    return;
                }
                try {
                    this.groupPosition = data.getIntExtra("groupPosition", 0);
                    this.childPosition = data.getIntExtra("childPosition", 0);
                    int issuePosition = data.getIntExtra("issuePosition", 0);
                    Issue issue = (Issue) data.getSerializableExtra("issue");
                    // Position -1 means a new issue: it is appended, and the Issues wrapper or its
                    // list is created when missing. Any other position is ignored here.
                    if (issuePosition == -1 && issue != null) {
                        ParentItem parentItem = parentItems.get(groupPosition);
                        UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                        List<UndertakeCheckItem> checkItems = items.getUndertakeCheckItems();
                        UndertakeCheckItem checkItem = checkItems.get(childPosition);
                        Issues issues = checkItem.getIssues();
                        if (issues == null) {
                            issues = new Issues();
                            List<Issue> list = issues.getIssues();
                            if (list == null) {
                                list = new ArrayList<Issue>();
                                list.add(issue);
                            } else {
                                list.add(issue);
                            }
                            issues.setIssues(list);
                        } else {
                            List<Issue> list = issues.getIssues();
                            if (list == null) {
                                list = new ArrayList<Issue>();
                                list.add(issue);
                            } else {
                                list.add(issue);
                            }
                            issues.setIssues(list);
                        }
                        checkItem.setIssues(issues);
                        checkItems.set(childPosition, checkItem);
                        items.setUndertakeCheckItems(checkItems);
                        parentItem.setUndertakeCheckItems(items);
                        parentItems.set(groupPosition, parentItem);
                        checkItemsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 13) {
            if (data == null) {
                return;
            }
            try {
                this.groupPosition = data.getIntExtra("groupPosition", 0);
                this.childPosition = data.getIntExtra("childPosition", 0);
                int issuePosition = data.getIntExtra("issuePosition", 0);
                Issue issue = (Issue) data.getSerializableExtra("issue");
                ParentItem parentItem = parentItems.get(groupPosition);
                UndertakeCheckItems items = parentItem.getUndertakeCheckItems();
                List<UndertakeCheckItem> checkItems = items.getUndertakeCheckItems();
                UndertakeCheckItem checkItem = checkItems.get(childPosition);
                Issues issues = checkItem.getIssues();
                List<Issue> list = issues.getIssues();
                // Result 2 replaces the issue at issuePosition and result 3 removes it. Any other
                // code writes the list back unchanged. An item without an Issues wrapper throws
                // here, and the error is only printed.
                if (resultCode == 2) {
                    list.set(issuePosition, issue);
                } else if (resultCode == 3) {
                    list.remove(issuePosition);
                }
                issues.setIssues(list);
                checkItem.setIssues(issues);
                checkItems.set(childPosition, checkItem);
                items.setUndertakeCheckItems(checkItems);
                parentItem.setUndertakeCheckItems(items);
                parentItems.set(groupPosition, parentItem);
                checkItemsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the current dealer, the opinion history, the attachments and the user's permission
     * for this bill. For Type 1, a CanCheck value of 1 enables the actions; any other value locks
     * them and alerts. Type 2 is always locked. Attachments are replaced only when the response
     * has an Accessories object. The loading bar is hidden at the end.
     */
    private void getnowdealman() {
        GetNowDealerAsync getNowDealerAsync = new GetNowDealerAsync(cxt,
                mSourceID, 2273018, mBillID);
        getNowDealerAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                GetOneNewsAndOpinions getOneNewsAndOpinions = (GetOneNewsAndOpinions) event;
                dealerString = getOneNewsAndOpinions.getDealer();
                if (!TextUtils.isEmpty(dealerString)) {
                    FrameLayout frame_work = $(FrameLayout.class,
                            R.id.frame_work);
                    frame_work.setVisibility(View.VISIBLE);
                    tv_work_dealer.setText(dealerString);
                }
                int canCheck = getOneNewsAndOpinions.getCanCheck();
                if (Type == 1) {
                    if (canCheck == 1) {
                        ll_layoutll.setVisibility(View.VISIBLE);
                        if (ReadOnly == 0) {
                            av_checkwork.setAddBtnVisible(true);
                            mPhoto.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ll_layoutll.setVisibility(View.GONE);
                        ll_save_local.setVisibility(View.GONE);

                        iv_achecktime.setEnabled(false);
                        av_checkwork.setAddBtnVisible(false);
                        mPhoto.setVisibility(View.GONE);
                        alert("\u60a8\u6ca1\u6709\u5ba1\u6279\u7684\u6743\u9650");
                    }
                } else if (Type == 2) {
                    iv_achecktime.setEnabled(false);
                    ll_layoutll.setVisibility(View.GONE);
                    ll_save_local.setVisibility(View.GONE);
                    av_checkwork.setAddBtnVisible(false);
                    mPhoto.setVisibility(View.GONE);

                }
                Opinions opinionsWrapper = getOneNewsAndOpinions
                        .getOpinions();
                Accessories accessories1 = getOneNewsAndOpinions
                        .getAccessories();
                if (accessories1 != null) {
                    try {
                        List<Accessory> accessoryList = accessories1
                                .getAccessoryList();
                        accessories.clear();
                        if (accessoryList != null && accessoryList.size() > 0) {
                            accessories.addAll(accessoryList);
                        }
                        // The attachment view is bound and made visible only when the new list has
                        // entries. An empty response leaves the view showing whatever it held
                        // before the clear.
                        if (accessories != null && accessories.size() > 0) {
                            av_checkwork.bind(accessories);
                            av_checkwork.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }
                if (opinionsWrapper != null) {
                    List<Opinion> opinions1 = opinionsWrapper.getOpinions();
                    if (opinions1 != null && opinions1.size() > 0) {
                        ov_undertakecheck.setVisibility(View.VISIBLE);
                        ov_undertakecheck.mDataSouce = opinions1;
                        ov_undertakecheck.Type = Type;
                        ov_undertakecheck.MsgID = mMsgID;
                        // Unlike message 8, this path also passes IsCommunicate to the opinion
                        // view.
                        ov_undertakecheck.IsCommunicate = IsCommunicate;
                        try {
                            ov_undertakecheck.bind();
                        } catch (Exception e) {
                            Log.e("cyx", e.toString());
                        }
                    }
                }
                hideLoadingBar();
            }

        });
        getNowDealerAsync.execute();
    }

    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggers an automatic login only when three things hold: the broadcast is a
            // connectivity change, the Config flag IsNonetLogin is true and an active network
            // exists.
            String intentAction = intent.getAction();
            // 网络恢复且为无网络登录时，自动重新登录
            if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && cxt.getSharedPreferences("Config", Context.MODE_PRIVATE)
                    .getBoolean("IsNonetLogin", false)
                    && CommonHelper.getActiveNetwork(context) != null) {
                CommonHelper.AutoLogin(context, 0,false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. Unregistering before super.onDestroy stops
        // broadcasts from reaching a destroyed activity.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void send() {
    }
}
