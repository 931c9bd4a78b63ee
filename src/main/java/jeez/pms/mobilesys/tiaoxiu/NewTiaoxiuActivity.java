/*
 * Drives one tiaoxiu bill screen in four modes picked from intent extras: a new bill (MsgID 0), a
 * view of an existing bill (KID > 0), an approval with agree or disagree, and a reply when
 * IsCommunicate is 1. A new bill gets defaults and downloads the source records for the chosen
 * employee. An existing bill loads its dealer, opinions, attachments and bill XML from the server.
 * Submission runs as a chain of async tasks: ask whether a handler must be picked, save or
 * approve, then maybe pick the next handlers. Results return through listeners or the shared
 * handler, whose message codes move the chain on, and flags such as mIsAddNew decide which branch
 * each step takes.
 */
package jeez.pms.mobilesys.tiaoxiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jeez.pms.adapter.AutoCompleteExamineAdapter;
import jeez.pms.adapter.SourceRecordAdapter;
import jeez.pms.asynctask.AddTiaoXiuAsync;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DownloadTiaoxiuRecordAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.SourceRecord;
import jeez.pms.bean.TiaoXiu;
import jeez.pms.bean.TiaoXius;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.TiaoXiuDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the async listeners, the handler and onActivityResult, so a
 * step in the submit chain reads values that an earlier step set.
 */
public class NewTiaoxiuActivity extends BaseActivity {
    private AutoCompleteTextView mEmployee;
    private SourceRecordAdapter mSourceRecordAdapter;
    private List<SourceRecord> mCopySourceRecords;
    private Context mContext;
    private EditText mDate, mStartTime, mEndTime, mHours, mWhy;
    private ListView mRecordList;
    private Button mSave, mList, mAgree, mNoAgree;
    private ImageButton bt_back;
    private Button mBack;
    private Button bt_Photo, mPhoto;
    /**
     * Employee whose source records are downloaded and saved with the bill; it comes from config
     * defaults, the loaded bill, the single picker or the autocomplete item tag.
     */
    private int mEmployeeID;
    private ImageView mIVEmployee, mIVStartTime, mIVEndTime, mIVDate;
    private TiaoXiu mTiaoXiu;
    /**
     * mMsgID 0 marks a new bill and is sent as the message id in workflow calls; mBillID > 0
     * switches the screen to existing-bill mode and is later overwritten by the id the server
     * returns after saving.
     */
    private int mMsgID, mBillID;
    private String mEmployeeNames;
    /**
     * mIsAddNew is set true only in save() and chooses saveToServer over Approval(1) when the
     * chain continues; mIsAgree is passed to the reply and approve tasks and keeps its last value
     * between button presses.
     */
    private boolean mIsAddNew, mIsAgree;
    /**
     * Request code for the single-employee picker; the result reloads source records for the
     * chosen employee.
     */
    private final int REQUESTCODE = 0;
    /**
     * Request code for picking handlers before a submit, opened from handler case 4; the result
     * continues with a save or an approval.
     */
    private static final int SELECTEMPLOYEE = 3;
    /**
     * Request code whose result closes the screen when the returned "Activity" extra is "finish".
     */
    private static final int SELECTED_COMMUNICATE = 8;
    /**
     * Request code for picking the next handlers after the server accepts the bill; the result
     * goes to dealSelectedUser.
     */
    private static final int AFTERSELECTEMPLOYEE = 4;
    private final int AUTO_EMPLOYEE = 2;
    /**
     * Comma-separated user ids from the pickers; semicolons in picker results are replaced before
     * they are stored here, and the value is sent with the bill, the approval and the after-submit
     * call.
     */
    private String mUserList = "";
    private TextView mTitle;
    private String mSourceID;
    private OpinionsView ov;
    /**
     * The "Return" string from the save or approve response; getSelectedUserList and
     * dealSelectedUser send it back to the server.
     */
    private String htReturn = "";
    private LinearLayout ly_addview;
    private AccessoryView av_tiaoxiu;
    /**
     * Attachment list bound to the accessory view; GetNowDealer refills it from the server, and
     * getValues attaches it to every bill it builds.
     */
    private List<Accessory> accessories = new ArrayList<>();
    private static final int Select_PHOTO = 10;
    /**
     * Image path stored by handler case 8000 and passed to the drawing screen when request 30
     * returns.
     */
    private String theLarge = "";
    private CustomFields CustomFields = new CustomFields();
    /**
     * Extra form rows, from custom fields (handler case 1996) and the scan field (GetNowDealer);
     * AddView renders them, and they are turned into XML on save and on approval.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<>();
    /**
     * Mode from the "Type" extra: 0 allows custom fields and time pickers, 1 shows the approval
     * area and lets the first opinion's user edit times, and 2 or 3 hide layoutll.
     */
    private int type;
    /**
     * 1 turns the screen into a reply form: agree and disagree are hidden and btnCommunicate sends
     * the text through reply().
     */
    private int IsCommunicate = 0;
    /**
     * 1 disables editing in onCreate, makes getValues skip validation, and makes Approval send an
     * empty bill with status 3.
     */
    private int ReadOnly = 0;
    private Button btnCommunicate;
    private TextView tv_cehui;
    private LinearLayout layout_tiaoxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, so it comes before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_tiao_xiu);
        CommonHelper.initSystemBar(this);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        //异常处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        super.Sync(mContext, this, 2);
        // Views must be found before setFeature, GetOneTiaoxiuBill and fillData write to them.
        initView();
        setFeature();
        // Intent extras such as mMsgID, type and ReadOnly are read here, so every later check in
        // onCreate depends on this call running first.
        GetOneTiaoxiuBill();
        fillData();
        // Only a new bill gets the logged-in employee and an immediate record download; existing
        // bills download records after GetNowDealer parses the bill.
        if (mMsgID == 0) {
            setDefault();
            GetTiaoxiuRecord();
        }

        // Custom field definitions for entity 2270785 are requested only on new-style servers and
        // in type 0; the handler's 1996 case is where such XML is turned into editable rows.
        if (Config.ApiVersion >= 40900 && type == 0) {
            getCustomFieldsByEntityID(mContext, 2270785, handler);
        }
        // Runs last so it overrides any icon that GetOneTiaoxiuBill or fillData made visible; the
        // fields are disabled as well as hidden, so the user cannot type into them either.
        if (ReadOnly == 1) {
            av_tiaoxiu.setAddBtnVisible(false);
            mIVEmployee.setVisibility(View.GONE);
            mIVStartTime.setVisibility(View.GONE);
            mIVEndTime.setVisibility(View.GONE);
            mIVDate.setVisibility(View.GONE);
            mPhoto.setVisibility(View.GONE);
            mEmployee.setEnabled(false);
            mDate.setEnabled(false);
            mStartTime.setEnabled(false);
            mEndTime.setEnabled(false);
            mHours.setEnabled(false);
            mWhy.setEnabled(false);
            mIVEmployee.setEnabled(false);
            mIVStartTime.setEnabled(false);
            mIVEndTime.setEnabled(false);
            mIVDate.setEnabled(false);
            mPhoto.setEnabled(false);
        }
    }

    /**
     * Reads the mode extras and configures the screen for them; for an existing bill it also
     * starts GetNowDealer, whose result arrives after onCreate finishes.
     */
    private void GetOneTiaoxiuBill() {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        type = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);

        // Reply mode swaps the approval buttons for the reply button and changes the opinion box
        // hint, but the rest of the form setup still follows.
        if (IsCommunicate == 1) {
            mAgree.setVisibility(View.GONE);
            mNoAgree.setVisibility(View.GONE);
            $(EditText.class, R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }
        // Any KID > 0 is treated as an existing bill, which hides save, list, employee and
        // start-time pickers and the bottom button bar regardless of type.
        if (mBillID > 0) {
            // Types 2 and 3 hide layoutll; the tv_cehui link shows only when a message id is also
            // present.
            if (type == 2 || type == 3) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                if (mMsgID > 0) {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_tiaoxi.setVisibility(View.VISIBLE);
                if (ReadOnly == 0) {
                    mPhoto.setVisibility(View.VISIBLE);
                }
            }
            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            mIVEmployee.setVisibility(View.GONE);
            mIVStartTime.setVisibility(View.GONE);

            // The attachment add button is hidden for every existing bill, then shown again at the
            // end of this block only for an editable type 1 bill.
            av_tiaoxiu.setAddBtnVisible(false);
            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
            // Fires an async load; the form is filled with server data only when it returns.
            GetNowDealer();
            enableAllView(mContext, type);
            // Done after enableAllView so the type 1 editable case keeps its add button whatever
            // that call changed.
            if(type == 1 && ReadOnly == 0) {
                av_tiaoxiu.setAddBtnVisible(true);
            }
        }
        // The date icon is hidden in every mode, so the application date only ever comes from
        // setFeature or the loaded bill.
        mIVDate.setVisibility(View.GONE);
    }

    /**
     * Used only for new bills; sets the same employee name and id from config that setFeature
     * already set.
     */
    private void setDefault() {
        String name = CommonHelper.getConfigSingleStringKey(mContext, "Contact");
        mEmployee.setText(name);
        mEmployeeID = CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID);
    }

    /**
     * Called from onCreate and again from GetNowDealer after the bill is parsed, so it must be
     * safe to run twice.
     */
    private void fillData() {
        Intent intent = getIntent();
        // A serialized bill in the intent replaces mTiaoXiu on every call, including the second
        // one.
        Serializable o = intent.getSerializableExtra("Tiaoxiu");
        if (o != null) {
            mTiaoXiu = (TiaoXiu) o;
        }
        if (mTiaoXiu != null) {
            mEmployee.setText(mTiaoXiu.getEmployeeName());
            mDate.setText(mTiaoXiu.getSQDate());
            mStartTime.setText(mTiaoXiu.getStartTime());
            mEndTime.setText(mTiaoXiu.getEndTime());
            mWhy.setText(mTiaoXiu.getWhyTiaoXiu());
            mEmployeeID = mTiaoXiu.getEmployeeID();
            mEmployee.setText(mTiaoXiu.getEmployeeName());
        }

        // Opening from "my approvals" hides save, list and layoutll on top of the mode settings.
        boolean isMyApp = intent.getBooleanExtra("FromMyApprove", false);
        if (isMyApp) {
            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
        // Any non-zero type hides the time pickers; the type 1 check below can show them again.
        if (type != 0) {
            mIVStartTime.setVisibility(View.GONE);
            mIVEndTime.setVisibility(View.GONE);
        }

        // ov is assigned only in GetNowDealer, so this check can pass only on the call made from
        // there; when the first opinion belongs to the stored UserID, that user may edit start and
        // end times.
        if (type == 1) {
            if (ov != null && ov.mDataSouce != null && ov.mDataSouce.size() != 0 && ov.mDataSouce.get(0).getUserID()
                    == CommonHelper.getConfigSingleIntKey(mContext, "UserID").intValue()) {
                mIVStartTime.setVisibility(View.VISIBLE);
                mIVEndTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets title, date, start and end defaults and the logged-in employee; the end time always
     * starts at 19:00 of today.
     */
    private void setFeature() {
        mTitle.setText("调休");
        mDate.setText(getNowDate() + getNowTime());
        mStartTime.setText(getNowDate() + getNowTime());
        // Unlike the two lines above, a space is inserted here before the fixed time.
        mEndTime.setText(getNowDate() + " " + "19:00");
        String name = CommonHelper.getConfigSingleStringKey(mContext, "Contact");
        mEmployee.setText(name);
        mEmployeeID = CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID);

    }

    /**
     * Sends the opinion box text as a reply to message mMsgID; success closes the screen with
     * result 2.
     */
    private void reply() {
        String body = $(EditText.class, R.id.et_sug).getText().toString();
        // An empty reply stops here with an alert, before any loading bar is shown.
        if (TextUtils.isEmpty(body)) {
            alert("请输入回复内容！");
            return;
        }
        loading(mContext, "正在发送...");
        // The reply success listener ignores a null result, so nothing closes the screen in that
        // case.
        ReplyAsyhnc replys = new ReplyAsyhnc(mContext, mMsgID, body);
        replys.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                if (obj != null) {
                    getreply(obj);
                }
            }
        });
        // Failures go through handler case 10, which shows the message and hides the loading bar.
        replys.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        // mIsAgree is passed as the task argument, so it carries its last value even in reply
        // mode.
        replys.execute(mIsAgree);
    }

    /**
     * 回复成功后关闭页面
     */
    private void getreply(Object obj) {
        // Result code 2 is the value this screen returns after every successful submit, approve or
        // reply.
        hideLoadingBar();
        alert("回复成功");
        setResult(2);
        finish();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The accessory view receives this activity and the shared handler, so it can post
        // messages back through the handler cases.
        av_tiaoxiu = $(AccessoryView.class, R.id.av_tiaoxiu);
        av_tiaoxiu.bindActivityAndHandler(this, handler);
        try {
            // Binds the empty attachment list; GetNowDealer binds again once server attachments
            // arrive. Errors are only printed.
            av_tiaoxiu.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsCommunicate == 1)
                    reply();
            }
        });
        mTitle = $(TextView.class, R.id.titlestring);
        // mEmployee is the inner AutoCompleteTextView of the custom box; listeners and text go to
        // that inner view.
        mEmployee = $(AutoCompleteTextBox.class, R.id.auto_tiaoxiu_employee).getAuto();
        mDate = $(TextBox.class, R.id.et_tiaoxiu_date).getEditText();
        mStartTime = $(TextBox.class, R.id.et_tiaoxiu_starttime).getEditText();
        mEndTime = $(TextBox.class, R.id.et_tiaoxiu_endtime).getEditText();
        mHours = $(TextBox.class, R.id.et_tiaoxiu_hours).getEditText();
        mWhy = $(TextBox.class, R.id.et_tiaoxiu_why).getEditText();
        mRecordList = $(ListView.class, R.id.lv_tiaoxiu_record);
        mSave = $(Button.class, R.id.btn_tiaoxiu_Save);
        mList = $(Button.class, R.id.bt_tlist);
        mBack = $(Button.class, R.id.btn_tiaoxiu_back);
        mAgree = $(Button.class, R.id.btn_agree);
        mNoAgree = $(Button.class, R.id.btn_disagree);
        layout_tiaoxi = $(LinearLayout.class, R.id.layout_tiaoxiu);
        mIVEmployee = $(ImageView.class, R.id.btn_tiaoxiu_employee);
        mIVStartTime = $(ImageView.class, R.id.iv_tiaoxiu_starttime);
        mIVEndTime = $(ImageView.class, R.id.iv_tiaoxiu_endtime);
        mIVDate = $(ImageView.class, R.id.iv_tiaoxiu_date);


        // Employee, date and time icons and the main buttons share one listener that dispatches on
        // view id.
        mIVEmployee.setOnClickListener(buttonClickListener);
        mIVStartTime.setOnClickListener(buttonClickListener);
        mIVEndTime.setOnClickListener(buttonClickListener);
        mIVDate.setOnClickListener(buttonClickListener);
        mSave.setOnClickListener(buttonClickListener);
        mList.setOnClickListener(buttonClickListener);
        mBack.setOnClickListener(buttonClickListener);
        mAgree.setOnClickListener(buttonClickListener);
        mNoAgree.setOnClickListener(buttonClickListener);
        mEmployee.setOnFocusChangeListener(focusChangeListener);
        mEmployee.setOnItemClickListener(autoOrgItemClick);
        mHours.addTextChangedListener(textChangedListener);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two attachment entry points: mPhoto opens the more-options dialog and bt_Photo the
        // add-attachment dialog, each given the handler.
        bt_Photo = (Button) findViewById(R.id.bt_Photo);
        mPhoto = (Button) findViewById(R.id.btnPhoto);
        // mPhoto is hidden in read-only mode and shown for editable type 1 bills.
        mPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                av_tiaoxiu.showTabMoreDialog(handler);
            }
        });
        bt_Photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                av_tiaoxiu.showdialogAddAcc(handler);
            }
        });
        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        // Visible only for type 2 or 3 bills with a message id; it passes the message id and type
        // to the base Cehui.
        tv_cehui.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Cehui(mContext, mMsgID, type);
            }
        });

    }

    /**
     * 获取数据源
     */
    private void GetTiaoxiuRecord() {
        // Downloads the source records for mEmployeeID; the success and failure listeners both
        // post handler code 0, and the handler then hides the loading bar.
        loading(mContext, "提取可调休记录...");
        // For a new bill the start time text is the date filter, so changing the start time in
        // showdatedialog reloads the list.
        String date = mStartTime.getText().toString();
        int tiaoxiuID;
        // For a loaded bill the bill id is sent instead and the date filter is empty.
        if (mTiaoXiu != null) {
            tiaoxiuID = mTiaoXiu.getTiaoxiuID();
            date = "";
        } else {
            tiaoxiuID = 0;
        }
        DownloadTiaoxiuRecordAsync drecord = new DownloadTiaoxiuRecordAsync(mContext, mEmployeeID, tiaoxiuID, date);
        drecord.OkListenerSource.addListener(okListener);
        drecord.FailedListenerSource.addListener(failedListener);
        drecord.execute();
    }


    /**
     * 数据源收失败监听器
     */
    private MyEventListener failedListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            // An empty message has a null obj, so handler case 0 clears any old records instead of
            // showing new ones.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 获取数据监听事件事件
     */
    private MyEventListener okListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object result) {
            // The result is posted to the handler so the list adapter is updated on the UI thread.
            Message m = handler.obtainMessage();
            m.what = 0;
            m.obj = result;
            handler.sendMessage(m);
        }
    };

    /**
     * 处理结果的handler
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 carries the downloaded record list, or null after a failure.
                case 0:
                    // The cast assumes the download task returns a List of SourceRecord.
                    if (msg.obj != null) {
                        List<SourceRecord> sourceRecords = (List<SourceRecord>) msg.obj;
                        mCopySourceRecords = new ArrayList<>();
                        mCopySourceRecords = sourceRecords;
                        showSourceRecord(sourceRecords);
                    } else {
                        if (mSourceRecordAdapter != null) {
                            mSourceRecordAdapter.mSource.clear();
                            mSourceRecordAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Code 2 shows the submitted alert and closes without a result code.
                case 2:
                    alert("提交成功");
                    finish();
                    break;
                // Code 3 shows the message text; a null obj shows nothing.
                case 3:
                    if (msg.obj != null) {
                        alert(msg.obj.toString(), true);
                    }

                    break;
                // Code 4 means the server requires choosing handlers before submit; obj holds the
                // UserList ids to preselect.
                case 4:
                    hideLoadingBar();
                    String userID = "";
                    if (msg.obj != null) {
                        userID = msg.obj.toString();
                    }
                    // A multi-select picker; its result returns to onActivityResult under
                    // SELECTEMPLOYEE.
                    Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(userID)) {
                        intent.putExtra("key", userID);
                    }
                    intent.putExtra("title", "选择职员");
                    startActivityForResult(intent, SELECTEMPLOYEE);
                    break;
                // Code 5 means no choice is needed, so the chain continues directly with a save
                // for a new bill or an approval with status 1.
                case 5:
                    if (mIsAddNew)
                        saveToServer();
                    else
                        Approval(1);

                    break;
                // Code 6 reloads the source records; the handler is also given to
                // SourceRecordAdapter, which can post messages here.
                case 6:
                    GetTiaoxiuRecord();
                    break;
                // Code 8000 stores an image path for the request 30 branch of onActivityResult.
                case 8000:
                    theLarge = (String) msg.obj;
                    break;
                // Code 10 is the shared failure path of the async tasks: it shows obj when it is a
                // non-null string.
                case 10:
                    String s = (String) msg.obj;
                    if (s != null) {
                        alert(s);
                    }
                    hideLoadingBar();
                    break;
                // Code 15 recomputes the hours field from the records.
                case 15:
                    freTiaoxiuTime();
                    break;
                // Code 1996 turns custom field XML into form rows; the bar is hidden first because
                // the early return below skips the shared tail.
                case 1996:
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        // No fields, a null list or an empty list return with nothing added.
                        if (CustomFields == null || CustomFields.getList() == null
                                || CustomFields.getList().size() == 0)
                            return;
                        // Each field becomes an editable row with empty text and id value "0",
                        // keeping its column id and data type for later serializing.
                        for (CustomField customField : CustomFields.getList()) {
                            FlowInfoContentValue addViewInfo = new FlowInfoContentValue();
                            addViewInfo.setTital(customField.getName());
                            addViewInfo.setInfoText("");
                            addViewInfo.setCanEdit("1");
                            addViewInfo.setColID(customField.getColID() + "");
                            addViewInfo.setDataType(customField.geDataType());
                            addViewInfo.setIscanEdit(true);
                            addViewInfo.setIdValue("0");
                            ContentValueList.add(addViewInfo);
                        }
                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(mContext, ly_addview, ContentValueList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 1998 continues the submit after the workflow lookup; returning here keeps
                // the loading bar visible while selectedUserAsync runs.
                case 1998:
                    loading(mContext, "正在提交...");
                    selectedUserAsync();
                    return;
                default:
                    break;
            }
            // The loading bar is hidden after every message code except 1998.
            hideLoadingBar();
        }
    };

    /**
     * 选择日期和时间，结果写入开始时间
     */
    protected AlertDialog showdatedialog(Context context) {

        // Builds a date and time picker that writes to the start time only; the button listener
        // calls a different showdatedialog overload that takes the target EditText.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dateandtimepicker, (ViewGroup) findViewById(R.id.dialog1));

        DatePicker datepicker = (DatePicker) layout.findViewById(R.id.datepicker);
        TimePicker timepicker = (TimePicker) layout.findViewById(R.id.timepicker);
        TextView tv_date = (TextView) layout.findViewById(R.id.tv_date);
        TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
        // 获取当前日期
        Calendar cal = Calendar.getInstance();
        int now_year = cal.get(Calendar.YEAR);
        int now_month = cal.get(Calendar.MONTH);
        int now_day = cal.get(Calendar.DAY_OF_MONTH);
        int now_hour = cal.get(Calendar.HOUR_OF_DAY);
        int now_minute = cal.get(Calendar.MINUTE);
        // dt is a final array so the anonymous listeners can change its values: index 0 is the
        // date and index 1 the time. Calendar.MONTH counts from 0, so March is 2 and 1 is added.
        final String[] dt = {now_year + "-" + CommonHelper.doubleFormat(now_month + 1) + "-" + CommonHelper.doubleFormat(
                now_day), CommonHelper.doubleFormat(now_hour) + ":" + CommonHelper.doubleFormat(now_minute)};
        // The date picker starts at today, and dt already holds now, so pressing set without
        // changes writes the current date and time.
        datepicker.init(now_year, now_month, now_day, new OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-" + CommonHelper.doubleFormat(
                        dayOfMonth);
                dt[0] = date;
            }
        });
        // 24-hour mode keeps the hour values in the 0 to 23 range that dt[1] uses.
        timepicker.setIs24HourView(true);// 设置24小时显示
        timepicker.setCurrentHour(now_hour);
        timepicker.setCurrentMinute(now_minute);
        timepicker.setOnTimeChangedListener(new OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hour, int minite) {
                String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minite);
                dt[1] = time;
            }
        });

        // The dialog is shown right away and also returned.
        return new AlertDialog.Builder(context).setTitle("选择日期和时间").setView(layout).setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The date and time are joined with one space, then the error is cleared
                        // and the record list is reloaded for the new date.
                        mStartTime.setText(dt[0] + " " + dt[1]);
                        mStartTime.setError(null);
                        GetTiaoxiuRecord();// 重新获取可调休记录
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * 数据源显示
     *
     * @param records
     */
    protected void showSourceRecord(List<SourceRecord> records) {
        // A non-empty list gets a new adapter, which is editable unless ReadOnly is 1; an empty or
        // null list only clears the existing adapter, if any.
        if (records != null && records.size() > 0) {
            if (ReadOnly == 1) {
                mSourceRecordAdapter = new SourceRecordAdapter(mContext, records, false, type, handler);
            } else {
                mSourceRecordAdapter = new SourceRecordAdapter(mContext, records, true, type, handler);
            }
            mRecordList.setAdapter(mSourceRecordAdapter);
        } else {
            if (mSourceRecordAdapter != null) {
                mSourceRecordAdapter.mSource.clear();
                mSourceRecordAdapter.notifyDataSetChanged();
            }
        }
        // For a loaded bill the hours field takes the bill's saved hours after each record load,
        // replacing any typed value.
        if (mTiaoXiu != null) {
            mHours.setText(String.valueOf(mTiaoXiu.getHours()));
        }
        // The list height is recomputed after its content changes.
        CommonHelper.setListViewHeight(mRecordList);
    }

    /**
     * Collapses the record list to zero height before records for another employee load, so the
     * old rows do not keep their space.
     */
    private void initListViewHeight() {
        ViewGroup.LayoutParams layoutParams = mRecordList.getLayoutParams();
        layoutParams.height = 0;
        mRecordList.setLayoutParams(layoutParams);
    }

    /**
     * 保存数据
     */
    private void save() {
        // Validation runs first; a failed check returns before mIsAddNew is set or any loading bar
        // appears.
        TiaoXiu tiaoXiu = getValues();
        if (tiaoXiu == null) return;

        // Marks the chain as a new-bill submit, so handler case 5 and SELECTEMPLOYEE lead to
        // saveToServer.
        mIsAddNew = true;
        loading(mContext, "正在提交...");
        // On servers from 40800 with the NotWfWorkFlowDefID flag, a workflow lookup runs first and
        // is handed the handler; the handler's 1998 case then calls selectedUserAsync.
        if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
            GetWfWorkflow(mContext, 2270785, handler);
        } else
            selectedUserAsync();
    }

    /**
     * Asks the server whether handlers must be chosen for this message and entity; the answer goes
     * to handler case 4 with preselected ids or to case 5 to continue.
     */
    private void selectedUserAsync() {
        WorkFlowSelectedUserAsync wf = new WorkFlowSelectedUserAsync(mContext, mMsgID, 2270785);
        wf.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object obj) {
                // A null or empty response posts nothing, so the chain stops at this step.
                if (obj != null) {
                    String s = obj.toString();
                    Log.i("wj", s);
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // Example: a response with IsSelected true and UserList "12;15" posts
                            // code 4 with "12;15" as obj.
                            boolean b = json.getBoolean("IsSelected");
                            if (b) {
                                Message m = handler.obtainMessage();
                                m.what = 4;
                                m.obj = json.getString("UserList");
                                handler.sendMessage(m);
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing key is only printed; no message is
                            // posted.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Failures post code 10, which shows obj and hides the loading bar.
        wf.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        wf.execute();
    }

    /**
     * 保存到Local
     */
    private void saveToLocal(int tiaoxiuID) {
        TiaoXiu tiaoxiu = getValues();
        tiaoxiu.setTiaoxiuID(tiaoxiuID);
        TiaoXiuDb db = new TiaoXiuDb(mContext);
        db.insertTiaoXiu(tiaoxiu);
    }

    /**
     * 保存到服务器
     */
    private void saveToServer() {
        // Validates again, because it can be reached from handler case 5 or from the picker
        // result.
        TiaoXiu tiaoXiu = getValues();
        if (tiaoXiu == null) {
            return;
        }
        // The bill, with its records, user list and attachments, is sent as XML; the result goes
        // to IsAfterSelectedUser.
        String xml = CommonHelper.createTiaoXiuXml(tiaoXiu);
        Log.i("xml", xml);
        AddTiaoXiuAsync addTask = new AddTiaoXiuAsync(mContext, xml);
        addTask.OkListenerSource.addListener(addOkListener);
        addTask.FailedListenerSource.addListener(addFailedListener);
        addTask.execute();
    }

    /**
     * Shared failure listener for the add task: posts code 10 with the server message.
     */
    private MyEventListener addFailedListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            Message m = handler.obtainMessage();
            m.what = 10;
            m.obj = obj;
            handler.sendMessage(m);
        }
    };
    /**
     * A null result is ignored, which leaves the chain stopped with the loading bar still showing.
     */
    private MyEventListener addOkListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            if (obj != null) {
                IsAfterSelectedUser(obj.toString());
            }
        }
    };

    /**
     * 判断返回后是否选择执行人
     *
     * @param jobj
     */
    private void IsAfterSelectedUser(Object jobj) {
        // Parses a save or approve response with keys IsSelected, id and Return; a missing key or
        // a non-numeric id throws, and the exception is only printed.
        if (jobj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jobj.toString());
            boolean isafterselectuser = json.getBoolean("IsSelected");
            // The server id replaces mBillID, so SaveAddView and dealSelectedUser use the id of
            // the bill just stored.
            mBillID = Integer.parseInt(json.getString("id"));
            htReturn = json.getString("Return");
            // Extra form rows are saved only after the bill id is known, tied to entity 2270785.
            if (ContentValueList != null && ContentValueList.size() > 0) {
                String str = CommonHelper.SaveAddViewXml(ContentValueList);
                SaveAddView(mContext, 2270785, mBillID, str);
            }
            // When the server asks for next handlers, their candidate list is fetched and a picker
            // follows; otherwise the screen closes with result 2.
            if (isafterselectuser) {
                AfterSelectedUser();
            } else {
                // mIsAddNew picks the alert text: submitted for a new bill, processed for an
                // approval.
                if (mIsAddNew) {
                    alert("提交成功");
                } else {
                    alert("处理成功");
                }
                hideLoadingBar();
                setResult(2);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定下一步工作流执行人
     */
    private void dealSelectedUser(int id) {
        // Sends the chosen next handlers (mUserList) with the saved Return value for bill id;
        // mMsgID is still 0 for a new bill.
        WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(mContext, mMsgID, 2270785, id,
                mUserList, htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object obj) {
                // Success closes the screen only when mUserList is non-empty; with no users chosen
                // the screen stays open.
                if (!TextUtils.isEmpty(mUserList)) {
                    if (mIsAddNew)
                        alert("提交成功");
                    else
                        alert("处理成功");

                    setResult(2);
                    finish();
                }

            }

        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        async.execute();
    }

    /**
     * Kept as a separate step so the after-submit branch reads by its name.
     */
    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    /**
     * Fetches candidate user ids for the next step and opens the multi-select picker under
     * AFTERSELECTEMPLOYEE.
     */
    private void getSelectedUserList() {
        GetWorkFlowAfterSelectedUserListAsync selectedAsync = new GetWorkFlowAfterSelectedUserListAsync(mContext,
                htReturn);
        selectedAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                String userIDs = "";
                if (obj != null) {
                    // Ids arrive separated by semicolons and are preselected as a comma list, for
                    // example "12;15" becomes "12,15".
                    userIDs = obj.toString().replace(';', ',');
                }
                hideLoadingBar();
                Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                // The aftersubmit flag is sent only when there are ids to preselect.
                if (!TextUtils.isEmpty(userIDs)) {
                    intent.putExtra("key", userIDs);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });
        selectedAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        selectedAsync.execute();
    }

    /**
     * Sets the hours field to the sum of each record's tiaoxiu time; float concatenation gives
     * text such as 2.5 + 1.5 = "4.0".
     */
    private void freTiaoxiuTime() {
        String s = mHours.getText().toString();
        // mSourceRecordAdapter is used without a null check here, so this relies on records having
        // loaded.
        if (mSourceRecordAdapter.mSource != null) {
            float count = 0;
            for (int i = 0; i < mSourceRecordAdapter.mSource.size(); i++) {
                SourceRecord r = mSourceRecordAdapter.mSource.get(i);
                count += r.getTiaoxiuTime();
            }
            mHours.setText(count + "");
        }
    }

    /**
     * verification field
     */
    private TiaoXiu getValues() {
        // Builds the bill from the form, or returns null after alerting on the first failed check:
        // employee, hours, time order, a loaded record adapter, then the hours total.
        TiaoXiu tiaoXiu = new TiaoXiu();
        // Read-only approval skips all checks and returns a bare bill, which Approval then
        // replaces with an empty XML string.
        if (ReadOnly == 1) {
            return tiaoXiu;
        }
        String emp = mEmployee.getText().toString();
        if (TextUtils.isEmpty(emp)) {
            alert("请输入或者选择职员");
            return null;
        }

        tiaoXiu.setEmployeeID(mEmployeeID);
        tiaoXiu.setEmployeeName(emp);
        String hours = mHours.getText().toString();
        if (TextUtils.isEmpty(hours)) {
            alert("请输入调休小时");
            return null;
        }

        tiaoXiu.setSQDate(mDate.getText().toString());
        // compareDate returning true for (start, end) stops the save with the end-time alert.
        if (compareDate(mStartTime.getText().toString(), mEndTime.getText().toString())) {
            alert("结束时间必须大于开始时间");
            return null;
        }
        tiaoXiu.setStartTime(mStartTime.getText().toString());
        tiaoXiu.setEndTime(mEndTime.getText().toString());
        tiaoXiu.setHours(Float.parseFloat(hours));
        tiaoXiu.setWhyTiaoXiu(mWhy.getText().toString());
        // Without an adapter no records were ever loaded, which is reported as not enough
        // overtime.
        if (mSourceRecordAdapter == null) {
            ToastUtil.toastShort(getApplicationContext(), "加班时间不足");
            return null;
        }

        // Sums each record's tiaoxiu time and requires the total within 0.01 of the entered hours:
        // records 3.0 and 1.0 against "4" pass, 3.9 against "4" gives -0.1 and fails.
        if (mSourceRecordAdapter.mSource != null) {
            float tiaoxiutime = 0;
            for (int i = 0; i < mSourceRecordAdapter.mSource.size(); i++) {
                SourceRecord r = mSourceRecordAdapter.mSource.get(i);

                float aa = r.getKeTiaoxiu();
                tiaoxiutime += r.getTiaoxiuTime();
            }
            if ((tiaoxiutime - Float.parseFloat(hours)) > 0.01
                    || (tiaoxiutime - Float.parseFloat(hours)) < -0.01) {
                ToastUtil.toastShort(getApplicationContext(),
                        "调休明细总时间应等于调休时间");
                return null;
            }
            tiaoXiu.setSourceRecords(mSourceRecordAdapter.mSource);
        }

        // Ids are copied only when a bill was loaded, so a new bill is sent with none set here.
        if (mTiaoXiu != null) {
            tiaoXiu.setTiaoxiuID(mTiaoXiu.getTiaoxiuID());
            tiaoXiu.setMsgID(mMsgID);
            tiaoXiu.setBillID(mBillID);
        }
        tiaoXiu.setUserList(mUserList);
        // The user list and attachments are always attached, even when empty.
        tiaoXiu.setImages(accessories);

        return tiaoXiu;
    }

    /**
     * Opens the list of bills for entity 2270785.
     */
    private void list() {
        Intent intent = new Intent(mContext, MyApplicationActivity.class);
        intent.putExtra("EntityID", 2270785);
        intent.putExtra("Title", "调休列表");
        startActivity(intent);
    }

    /**
     * 选择员工
     */
    private void selectEmployee() {
        // Single-select picker; its result comes back under REQUESTCODE and returns an Employee
        // object.
        Intent empIntent = new Intent(mContext, WorkerSelectActivity.class);
        empIntent.putExtra("param", "single");
        startActivityForResult(empIntent, REQUESTCODE);
    }

    /**
     * 处理选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handled in two passes: first image and file codes, gated on the result code, then the
        // picker codes, whatever the result code.
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return runs the image and file cases below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 30 opens the drawing screen with the stored theLarge path; its output
                // returns as 6789.
                case 30:
                    Intent imegIntent = new Intent(mContext, ImageTuyaActivity.class);
                    imegIntent.putExtra("path", theLarge);
                    imegIntent.putExtra("position", 0);
                    startActivityForResult(imegIntent, 6789);
                    break;

                // Request 31 resolves the returned URI to a path before opening the drawing
                // screen.
                case 31:
                    Intent imeg2Intent = new Intent(mContext, ImageTuyaActivity.class);
                    imeg2Intent.putExtra("path", getUriString(this, intent));
                    imeg2Intent.putExtra("position", 0);
                    startActivityForResult(imeg2Intent, 6789);
                    break;
                // Request 33 adds the selected file straight to the attachment view; a failure to
                // read it shows an alert.
                case 33:
                    // 读取文件
                    if (intent == null) {
                        return;
                    }
                    try {
                        String path = getUriString(this, intent);
                        if (path != null && !path.equals("")) {
                            av_tiaoxiu.updateAccessoryView(path);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;

                default:
                    break;
            }
        } else if (requestCode == 6789) {
            // The 6789 branch runs only when the result code is not RESULT_OK; the drawn image
            // path comes back in the "url" extra.
            if (intent == null) {
                return;
            }
            // 读取返回
            String path = intent.getStringExtra("url");
            if (path != null && !path.equals("")) {
                av_tiaoxiu.updateAccessoryView(path);
            }
        }

        // With no returned data the submit stops and the loading bar is hidden; with data, the
        // chain resumes as a save or an approval even when no id came back.
        if (requestCode == SELECTEMPLOYEE) {
            if (intent == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            } else {
                String userID = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(userID)) {
                    mUserList = userID.replace(';', ',');
                }
                if (mIsAddNew) {
                    loading(mContext, "正在提交...");
                    saveToServer();
                } else {
                    loading(mContext, "正在处理...");
                    Approval(1);
                }

            }
        } else if (requestCode == SELECTED_COMMUNICATE) {
            // activity starts as an empty string so a null intent does not reach equals.
            String activity = "";
            if (intent != null) {
                activity = intent.getStringExtra("Activity");
            }
            if (activity.equals("finish")) {
                setResult(2);
                finish();
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            // dealSelectedUser runs even when no ids came back; mUserList then keeps its old
            // value.
            String userIDs = "";
            if (intent != null) {
                userIDs = intent.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(userIDs)) {
                mUserList = userIDs.replace(';', ',');
            }
            dealSelectedUser(mBillID);
        } else if (requestCode == REQUESTCODE) {
            // A returned employee replaces the id and name, then the list is collapsed and records
            // are reloaded for that employee.
            if (intent == null) {
                return;
            } else {
                Employee e = (Employee) intent.getSerializableExtra("employee");

                if (e != null) {
                    mEmployeeID = e.getEmployeeID();
                    mEmployeeNames = e.getName();
                }
                if (!TextUtils.isEmpty(mEmployeeNames)) {
                    mEmployee.setText(mEmployeeNames);
                }
                mHours.requestFocus();
                super.onActivityResult(requestCode, resultCode, intent);
                initListViewHeight();

                GetTiaoxiuRecord();
            }

        }
    }

    /**
     * execute approval
     */
    private void Approval(int status) {

        // Sends the opinion text, the bill XML and mUserList with status; mIsAgree as the task
        // argument carries agree or disagree. The response goes to IsAfterSelectedUser, where
        // mIsAddNew false gives the processed alert.
        String sug = $(EditText.class, R.id.et_sug).getText().toString();
        TiaoXiu tiaoXiu = getValues();
        if (tiaoXiu == null) return;
        String str = CommonHelper.createTiaoXiuXml(tiaoXiu);
        loading(mContext, "正在处理...");
        // ScanCodeFieldValue is static Config state, so it is reset and then filled with the extra
        // rows' XML for this approval.
        Config.ScanCodeFieldValue = "";
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);

        // Read-only approval sends no bill XML and forces status 3 in place of the passed status.
        if (ReadOnly == 1) {
            str = "";
            status = 3;
        }

        // The constant 3 is passed as is to AsyhncApprove beside the status.
        AsyhncApprove asyhncApprove = new AsyhncApprove(mContext, mMsgID, sug, str, mUserList, 3, status);
        asyhncApprove.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                if (obj != null) {
                    IsAfterSelectedUser(obj.toString());
                }
            }
        });
        asyhncApprove.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        // The task runs with mIsAgree, set true by the agree button and false by disagree.
        asyhncApprove.execute(mIsAgree);
    }

    /**
     * Attaches a new employee autocomplete adapter on each focus, only for a new bill (mBillID <=
     * 0).
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mBillID <= 0) {
                    AutoCompleteExamineAdapter adpter = new AutoCompleteExamineAdapter(mContext, 0, null, "Name", 0);
                    adpter.setType(2);
                    mEmployee.setAdapter(adpter);
                }
            }
        }
    };
    /**
     * 下拉列表项事件
     */
    private AdapterView.OnItemClickListener autoOrgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Items are shown as a name followed by "(" and more text; everything before "("
            // becomes the field text, so "Name(X)" gives "Name". Text without "(" makes indexOf
            // return -1 and substring throws.
            String item = ((TextView) view).getText().toString();
            mEmployee.setText(item.substring(0, item.indexOf("(")));
            mEmployee.setTag(view.getTag());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 切换软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            mHours.requestFocus();
            // The item view's tag holds the employee id as text; it becomes mEmployeeID before
            // records are reloaded for that employee.
            mEmployeeID = Integer.parseInt(view.getTag().toString());
            initListViewHeight();
            GetTiaoxiuRecord();
        }
    };

    /**
     * 获取当前处理人或处理人名称
     */
    private void GetNowDealer() {
        // Loads the existing bill from the server and fills the form, opinions, attachments and
        // extra rows.
        loading(mContext, "正在拉取数据...");
        // mSourceID comes from the SourceID extra and may be null.
        GetNowDealerAsync nowDealerAsync = new GetNowDealerAsync(mContext, mSourceID, 2270785, mBillID);
        nowDealerAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object obj) {
                hideLoadingBar();
                // The success result is cast to GetOneNewsAndOpinions.
                GetOneNewsAndOpinions news = (GetOneNewsAndOpinions) obj;
                String depatName = news.getDealer();
                String onenessObject = news.ConvertDealData();
                // A scan field becomes one extra row with data type "8999"; it is editable only
                // when scanning is allowed, type is 1 and the screen is not read-only.
                if (!TextUtils.isEmpty(news.getScanFielName())) {
                    FlowInfoContentValue addViewInfo = new FlowInfoContentValue();
                    addViewInfo.setTital(news.getScanFielName());
                    addViewInfo.setInfoText(news.getScanFielValue());
                    addViewInfo.setColID(news.getColID() + "");
                    addViewInfo.setDataType("8999");
                    if (news.getCanScan() == 1 && type == 1 && ReadOnly == 0)
                        addViewInfo.setIscanEdit(true);
                    else
                        addViewInfo.setIscanEdit(false);
                    ContentValueList.add(addViewInfo);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(mContext, ly_addview, ContentValueList);

                }
                Log.i("oneinfoobject", onenessObject);
                // The dealer frame is shown only when a dealer name came back.
                if (!TextUtils.isEmpty(depatName)) {
                    $(FrameLayout.class, R.id.frame_tiaoxiu).setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_tiaoxiu_dealer).setText(depatName);

                }
                // 解析意见数据
                Opinions ops = news.getOpinions();
                // 加载附件数据
                Accessories accs = news.getAccessories();
                // Server attachments replace the local list; the view is rebound only when at
                // least one exists, and any error is silently ignored.
                if (accs != null) {
                    try {
                        List<Accessory> list = accs.getAccessoryList();
                        // Cleared before adding, so a repeated load does not duplicate
                        // attachments.
                        accessories.clear();
                        if (list != null && list.size() > 0) {
                            accessories.addAll(list);
                        }

                        // 附件
                        if (accessories != null && accessories.size() > 0) {
                            av_tiaoxiu.bind(accessories);
                        }
                    } catch (Exception e) {
                    }
                }
                // Opinions are bound only when at least one exists; ov is assigned here, which
                // lets fillData's first-opinion check pass.
                if (ops != null) {
                    List<Opinion> o = ops.getOpinions();
                    if (o != null && o.size() > 0) {
                        // The view receives the mode, message id and reply flag before bind.
                        ov = $(OpinionsView.class, R.id.ov_tiaoxiu);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = o;
                        ov.Type = type;
                        ov.MsgID = mMsgID;
                        ov.IsCommunicate = IsCommunicate;
                        try {
                            ov.bind();
                        } catch (Exception e) {
                            Log.e("wj", e.toString());
                        }
                    }
                }

                // Only the first bill in the XML is used; it gets this screen's message and bill
                // ids.
                if (!TextUtils.isEmpty(onenessObject)) {
                    try {
                        TiaoXius tiaoXius = XmlHelper.deTiaoXiusSerialize(onenessObject);

                        if (tiaoXius != null) {
                            List<TiaoXiu> tiaoXiuList = tiaoXius.getTiaoXius();
                            if (tiaoXiuList != null && tiaoXiuList.size() > 0) {
                                // mTiaoXiu being set changes GetTiaoxiuRecord to send the bill id
                                // with an empty date.
                                mTiaoXiu = tiaoXiuList.get(0);

                                mTiaoXiu.setMsgID(mMsgID);
                                mTiaoXiu.setBillID(mBillID);
                                mEmployeeID = mTiaoXiu.getEmployeeID();
                                mStartTime.setText(mTiaoXiu.getStartTime());
                                // fillData runs a second time, now with the parsed bill and ov
                                // set.
                                fillData();
                                mEmployee.performCompletion();
                                GetTiaoxiuRecord();// 后台加载可调休记录
                            }
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                    }
                }

            }
        });
        // Failure posts code 10, which also hides the loading bar shown at the start.
        nowDealerAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object obj) {
                Message m = handler.obtainMessage();
                m.what = 10;
                m.obj = obj;
                handler.sendMessage(m);
            }
        });
        nowDealerAsync.execute();

    }

    private TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id; the date icons use the base showdatedialog overload that
            // takes the target EditText.
            int id = v.getId();
            if (id == R.id.btn_tiaoxiu_employee) {
                selectEmployee();
            } else if (id == R.id.iv_tiaoxiu_date) {
                // The date icon is hidden in every mode by GetOneTiaoxiuBill, so this branch is
                // reached only if something shows it again.
                showdatedialog(mDate, mContext);
            } else if (id == R.id.iv_tiaoxiu_starttime) {
                showdatedialog(mStartTime, mContext);
            } else if (id == R.id.iv_tiaoxiu_endtime) {
                showdatedialog(mEndTime, mContext);
            } else if (id == R.id.btn_tiaoxiu_Save) {
                save();
            } else if (id == R.id.bt_tlist) {
                list();
            } else if (id == R.id.btn_tiaoxiu_back) {
                finish();
            } else if (id == R.id.btn_agree) {
                // Agree validates the form first, then sets mIsAgree and asks whether handlers
                // must be chosen.
                TiaoXiu tiaoXiu = getValues();
                if (tiaoXiu == null) return;

                // Set before IsSelectedUser, so its empty-opinion check never blocks an agree.
                mIsAgree = true;
                loading(mContext, "正在处理...");
                IsSelectedUser();
            } else if (id == R.id.btn_disagree) {
                TiaoXiu tiaoXiu = getValues();
                if (tiaoXiu == null) return;

                EditText et_sug = $(EditText.class, R.id.et_sug);
                String sug = et_sug.getText().toString();
                // The opinion is required only while mIsAgree is false; disagree then approves
                // with status 1 without asking about handlers.
                if (TextUtils.isEmpty(sug) && !mIsAgree) {
                    alert("请填写审批意见");
                    et_sug.requestFocus();
                } else {
                    mIsAgree = false;
                    loading(mContext, "正在处理...");
                    Approval(1);
                }
            }
        }
    };

    /**
     * Called only after agree sets mIsAgree, then starts the handler-selection check that leads to
     * handler case 4 or 5.
     */
    private void IsSelectedUser() {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        String sug = et_sug.getText().toString();
        // With mIsAgree true this condition is always false, so an empty opinion is accepted on
        // agree.
        if (TextUtils.isEmpty(sug) && !mIsAgree) {
            alert("请填写审批意见");
            et_sug.requestFocus();
            return;
        }
        selectedUserAsync();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
