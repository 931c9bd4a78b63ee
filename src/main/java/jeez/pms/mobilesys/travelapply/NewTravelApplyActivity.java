/*
 * Drives a travel-request form that both creates new requests and shows existing ones inside an
 * approval workflow. The launching Intent sets the mode. With no positive KID the form is editable
 * and Save submits it. With a bill id, GetNowDealer loads the bill, attachments and opinions, and
 * the screen offers approve, reject, reply or recall depending on Type, IsCommunicate and
 * ReadOnly. Submitting and approving share one chain: selectedUserAsync asks whether next handlers
 * must be chosen, WorkerSelectActivity results come back through onActivityResult, and
 * saveToServer or Approval posts XML built by getValues. Async results and failures are funnelled
 * into the main-thread handler by message code, and most of those codes also hide the loading bar.
 */
package jeez.pms.mobilesys.travelapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.AutoCompleteExamineAdapter;
import jeez.pms.asynctask.AddTravelApplyAsync;
import jeez.pms.asynctask.AsyhncApprove;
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
import jeez.pms.bean.EmployeeLocationType;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.TravelApplies;
import jeez.pms.bean.TravelApply;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.TravelApplyDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.EmployeeMapActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.gps.TravelService;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async callbacks read and write per-screen fields such as mBillID, mUserList, mIsAddNew and
 * htReturn, so the values those fields hold when a callback fires decide what the next step of the
 * submit or approve chain does.
 */
public class NewTravelApplyActivity extends BaseActivity {
    private static final String tag = NewTravelApplyActivity.class.getSimpleName();
    /**
     * Request code for the single-select employee picker. No switch case or request-code check
     * matches 0, so its result is handled only by the generic "employee" extra branch at the end
     * of onActivityResult.
     */
    private final int REQUESTCODE = 0;
    private final int AUTO_EMPLOYEE = 2;
    /**
     * Request code of the multi-select picker opened from handler message 4 before saving or
     * approving. Its result stores mUserList and then calls saveToServer or Approval(1), depending
     * on mIsAddNew.
     */
    private static final int SELECTEMPLOYEE = 3;
    /**
     * Serves two roles with one value: as a Message.what (4), which opens the pre-submit picker,
     * and as the request code of the post-submit picker, whose result calls dealSelectedUser. The
     * two are kept apart only because one is a handler code and the other a request code.
     */
    private static final int AFTERSELECTEMPLOYEE = 4;
    /**
     * Request code whose result closes this screen with result 2 when the returned "Activity"
     * extra equals "finish".
     */
    private static final int SELECTED_COMMUNICATE = 8;
    /**
     * Used as the Message.what for async failures. Its value 10 lands in handler case 10, which
     * shows the error text and hides the loading bar.
     */
    private static final int Select_PHOTO = 10;
    private TextView mTitle;

    private AutoCompleteTextView mEmployee;
    private ImageView mIVEmployee;
    private EditText mPosition;
    private EditText mStartTime;
    private ImageView mIVStartTime;
    private EditText mEndTime;
    private ImageView mIVEndTime;
    private EditText mDays;
    private EditText mLocation;
    private EditText mCause;
    private EditText mWillCost;
    private EditText mPlanCost;
    private EditText etTravelRemark;

    private Button mSave;
    private Button mList;

    private EditText tb;
    private Button mLocus;
    private Button mDelete;

    private Button mAgree;
    private Button mNoAgree;


    /**
     * Name of the last employee returned by a picker. It is written only in onActivityResult and
     * copied into the employee box when it is non-empty.
     */
    private String mEmployeeNames;
    /**
     * Comma-separated ids of the chosen next handlers. Pickers return ids separated by ';', and
     * the code rewrites them before storing, so "12;15" becomes "12,15". The value is attached to
     * every submission and approval and checked by dealSelectedUser.
     */
    private String mUserList = "";
    /**
     * Bill shown on screen. It is set from the GetNowDealer XML, or replaced by the TravelApply
     * extra in fillData, and stays null for a new request. getValues copies ids only when it is
     * set.
     */
    private TravelApply mTravelApply;
    /**
     * True for approve and false for reject. It is passed as the execute argument of both the
     * approve and reply tasks, and it relaxes the opinion check in IsSelectedUser.
     */
    private boolean mIsAgree;


    /**
     * Set only in save(). It selects saveToServer over Approval in handler case 5 and after the
     * picker, and switches the success text between 提交成功 and 处理成功.
     */
    private boolean mIsAddNew;
    /**
     * Starts as the KID extra (0 for a new request). IsAfterSelectedUser overwrites it with the id
     * from the server reply, and that id is then passed to dealSelectedUser and SaveAddView.
     */
    private int mBillID;
    private String mSourceID;
    private Context mContext;
    private int mEmployeeID;
    private int mMsgID;
    /**
     * Type extra. The default 0 allows the custom-field fetch, 1 opens the approval area and
     * attachment adding, and 2 or 3 hide that area and may show the recall link.
     */
    private int type;
    private LinearLayout layout_travel;
    private ImageButton bt_back;
    // 流程流转到下一个人
    private String htReturn = "";
    /**
     * Attachment list handed to av_checkwork.bind in initView. GetNowDealer clears and refills
     * this same list object, and getValues puts it into the outgoing apply as its images.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    private Button bt_Photo;
    private Button mPhoto;
    private AccessoryView av_checkwork;
    /**
     * Path of a captured photo, stored by handler message 8000 and handed to the drawing screen
     * when request 30 returns.
     */
    private String theLarge = "";
    private TextView tv_cehui;
    private OpinionsView ov;
    private CustomFields CustomFields = new CustomFields();
    /**
     * Extra form rows: the scan field built in GetNowDealer and the custom fields built in handler
     * case 1996 are appended here and drawn by AddView. Approval serialises them into
     * Config.ScanCodeFieldValue, and IsAfterSelectedUser sends them through SaveAddView when the
     * list is non-empty.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
    private LinearLayout ly_addview;

    /**
     * Read from the IsCommunicate extra. When it is 1, approve and reject are hidden and
     * btnCommunicate sends a reply, which OpinionsView also receives.
     */
    private int IsCommunicate = 0; // 1：回复沟通消息
    private Button btnCommunicate;

    /**
     * Read from the ReadOnly extra in GetOneTravelBill. It forces Approval to send no bill XML
     * with result id 3, and it keeps the scan field and attachment adding non-editable.
     */
    private int ReadOnly = 0; //  0:不是只读 1：只读状态
    /**
     * Id received in handler message 0 after a new submission, then passed to TravelService as
     * OutID.
     */
    private int mTravelAppllyID;

    /**
     * requestFeature must run before any content is set, or Android throws. The call order
     * matters: GetOneTravelBill overwrites type and ReadOnly from the Intent, so the checks that
     * follow it see the launch values. setFeature and setDefault write defaults that fillData may
     * overwrite later, when the server data arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_travel_apply);
        CommonHelper.initSystemBar(this);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        initView();

        setListener();
        super.Sync(mContext, this, 2);
        setFeature();
        setDefault();
        GetOneTravelBill();

        // Custom fields are requested only when the API version is at least 40900 and type is
        // still 0. The handler is passed in for the result, and its case 1996 is the only place
        // that turns custom-field XML into editable rows.
        if (Config.ApiVersion >= 40900) {
            if (type == 0) {
                // 获得出差自定义字段
                getCustomFieldsByEntityID(mContext, 2271138, handler);
            }
        }

        // Read-only mode hides the pick icons and the photo button and disables every input, so
        // the bill can be viewed but not edited. It runs after GetOneTravelBill, which may have
        // just made the photo button and attachment adding visible again.
        if (ReadOnly == 1){
            av_checkwork.setAddBtnVisible(false);
            mIVEmployee.setVisibility(View.GONE);
            mIVStartTime.setVisibility(View.GONE);
            mIVEndTime.setVisibility(View.GONE);
            mPhoto.setVisibility(View.GONE);

            mEmployee.setEnabled(false);
            mIVEmployee.setEnabled(false);
            mPosition.setEnabled(false);
            mStartTime.setEnabled(false);
            mIVStartTime.setEnabled(false);
            mEndTime.setEnabled(false);
            mIVEndTime.setEnabled(false);
            mDays.setEnabled(false);
            mLocation.setEnabled(false);
            mCause.setEnabled(false);
            mWillCost.setEnabled(false);
            mPlanCost.setEnabled(false);
            etTravelRemark.setEnabled(false);
            mPhoto.setEnabled(false);
        }
    }

    /**
     * Finds every view, wires one shared click listener for the icons and action buttons, and
     * binds the attachment view to both this activity and handler, so attachment events can be
     * delivered as handler messages.
     */
    private void initView() {
        av_checkwork = $(AccessoryView.class, R.id.av_travel);
        // 绑定当前的activity和主线程的Handler
        av_checkwork.bindActivityAndHandler(this, handler);

        try {
            // If bind throws, the exception is printed and screen setup continues.
            av_checkwork.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ly_addview = $(LinearLayout.class, R.id.ly_addview);

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing unless the screen was opened in communicate mode.
                if (IsCommunicate == 1) {
                    reply();
                }
            }
        });

        mTitle = $(TextView.class, R.id.titlestring);
        // The employee box is an AutoCompleteTextBox wrapper. Its inner AutoCompleteTextView is
        // what receives the focus and item-click listeners set below.
        mEmployee = $(AutoCompleteTextBox.class, R.id.auto_travel_employee).getAuto();
        mIVEmployee = $(ImageView.class, R.id.iv_travel_employee);
        mPosition = $(TextBox.class, R.id.et_travel_position).getEditText();
        mStartTime = $(TextBox.class, R.id.et_position_starttime).getEditText();
        mIVStartTime = $(ImageView.class, R.id.iv_position_starttime);
        mEndTime = $(TextBox.class, R.id.et_position_endtime).getEditText();
        mIVEndTime = $(ImageView.class, R.id.iv_position_endtime);
        mDays = $(TextBox.class, R.id.et_travel_days).getEditText();
        mLocation = $(TextBox.class, R.id.et_travel_address).getEditText();
        mCause = $(TextBox.class, R.id.et_travel_cause).getEditText();
        mWillCost = $(TextBox.class, R.id.et_travel_will_cost).getEditText();
        mPlanCost = $(TextBox.class, R.id.et_travel_plan_cost).getEditText();
        etTravelRemark = $(TextBox.class, R.id.etTravelRemark).getEditText();

        mSave = $(Button.class, R.id.btn_travel_Save);
        mList = $(Button.class, R.id.bt_tlist);
        tb = $(EditText.class, R.id.et_sug);
        mLocus = $(Button.class, R.id.btn_locus);
        mDelete = $(Button.class, R.id.btn_travle_delete);
        mAgree = $(Button.class, R.id.btn_agree);
        mNoAgree = $(Button.class, R.id.btn_disagree);
        layout_travel = $(LinearLayout.class, R.id.layout_travel);

        mIVEmployee.setOnClickListener(buttonClickListener);
        mIVStartTime.setOnClickListener(buttonClickListener);
        mIVEndTime.setOnClickListener(buttonClickListener);
        mSave.setOnClickListener(buttonClickListener);
        mList.setOnClickListener(buttonClickListener);
        mLocus.setOnClickListener(buttonClickListener);
        mDelete.setOnClickListener(buttonClickListener);
        mAgree.setOnClickListener(buttonClickListener);
        mNoAgree.setOnClickListener(buttonClickListener);
        mEmployee.setOnFocusChangeListener(focusChangeListener);
        mEmployee.setOnItemClickListener(autoOrgItemClick);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bt_Photo = (Button) findViewById(R.id.bt_Photo);
        mPhoto = (Button) findViewById(R.id.btnPhoto);
        mPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the attachment view's fuller dialog; the bt_Photo button below opens its
                // plain add dialog instead.
                av_checkwork.showTabMoreDialog(handler);

            }
        });
        bt_Photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                av_checkwork.showdialogAddAcc(handler);
            }
        });
        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recall link. GetOneTravelBill makes it visible only for Type 2 or 3 with a
                // positive MsgID.
                Cehui(mContext, mMsgID, type);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {
        // Both cost fields are filtered by TwoDecimalListener, and getValues parses them with
        // Float.parseFloat only when non-empty.
        mPlanCost.addTextChangedListener(new TwoDecimalListener(mPlanCost));
        mWillCost.addTextChangedListener(new TwoDecimalListener(mWillCost));
    }

    // 获得流程信息
    private void GetOneTravelBill() {
        // Reads the launch extras. Missing ints default to 0 and a missing SourceID gives null, so
        // a plain launch means a new, editable, non-communicate request.
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        type = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);

        // Communicate mode replaces approve and reject with a single reply button and reuses the
        // opinion box et_sug for the reply text.
        if (IsCommunicate == 1) {
            mAgree.setVisibility(View.GONE);
            mNoAgree.setVisibility(View.GONE);
            $(EditText.class, R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }

        // Any positive KID marks an existing bill. Picking, saving, listing and attachment adding
        // are hidden, enableAllView is applied for the type, and GetNowDealer starts loading the
        // server data asynchronously.
        if (mBillID > 0) {
            if (type == 2 || type == 3) {

                // Types 2 and 3 hide the approval area. The recall link appears only when a
                // message id came with the launch.
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                if (mMsgID > 0) {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_travel.setVisibility(View.VISIBLE);
                // 只读状态不能上传附件
                if (ReadOnly == 0 ){
                    mPhoto.setVisibility(View.VISIBLE);
                }
            }
            mIVEmployee.setVisibility(View.GONE);
            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            av_checkwork.setAddBtnVisible(false);
            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
            GetNowDealer();
            enableAllView(this, type);
            // After the blanket hide, attachment adding is switched back on only for an approver
            // (type 1) who is not read-only.
            if (type == 1 && ReadOnly == 0) {
                av_checkwork.setAddBtnVisible(true);
            }
        }

    }

    private void setDefault() {
        // Writes the same Contact value setFeature already wrote. It also seeds mEmployeeID with
        // the logged-in employee's id, so an untouched new form is submitted for the current user.
        mEmployee.setText(CommonHelper.getConfigSingleStringKey(mContext, "Contact"));
        mEmployeeID = CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID);
    }

    /**
     * 绑定出差单字段
     */
    private void fillData() {
        // A TravelApply extra, when present, replaces the bill that GetNowDealer has just loaded,
        // and its values are what get shown.
        Intent intent = NewTravelApplyActivity.this.getIntent();
        Serializable serializable = intent.getSerializableExtra("TravelApply");
        if (serializable != null) {
            mTravelApply = (TravelApply) serializable;
        }
        if (mTravelApply != null) {
            mEmployee.setText(mTravelApply.getEmployeeName());
            mEmployeeID = mTravelApply.getEmployeeID();
            mPosition.setText(mTravelApply.getGangwei());
            mStartTime.setText(mTravelApply.getStartTime());
            mEndTime.setText(mTravelApply.getEndTime());
            mDays.setText(String.valueOf(mTravelApply.getDays()));
            mLocation.setText(mTravelApply.getLocation());
            mCause.setText(mTravelApply.getReason());
            mWillCost.setText(String.valueOf(mTravelApply.getPreAmount()));
            mPlanCost.setText(String.valueOf(mTravelApply.getExpectedAmount()));
            etTravelRemark.setText(mTravelApply.getDescription());
            // The track and delete buttons are shown only when the bill has no positive id.
            if (mBillID <= 0) {
                mLocus.setVisibility(View.VISIBLE);
                mDelete.setVisibility(View.VISIBLE);
            }
        }
        // Launching with FromMyApprove hides save, list, delete, track and the approval area,
        // whatever was set above.
        if (intent.getBooleanExtra("FromMyApprove", false)) {
            mSave.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mLocus.setVisibility(View.GONE);
            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
    }

    private void setFeature() {
        mTitle.setText("出差申请");
        // Start and end both default to the current date followed by the current time, and days to
        // 1. getValues later checks the pair with compareDate.
        mStartTime.setText(getNowDate() + getNowTime());
        mEndTime.setText(getNowDate() + getNowTime());
        mDays.setText("1");
        String contact = CommonHelper.getConfigSingleStringKey(mContext, "Contact");
        mEmployee.setText(contact);
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            // Suggestions are attached only for a new request, and each time the box gains focus a
            // fresh adapter replaces the previous one.
            if (hasFocus && mBillID <= 0) {
                AutoCompleteExamineAdapter adapter = new AutoCompleteExamineAdapter(mContext, 0, null, "Name", 0);
                adapter.setType(2);
                mEmployee.setAdapter(adapter);
            }
        }
    };

    private void reply() {

        // The reply text comes from the same et_sug box used for approval opinions. Empty input
        // stops before the loading bar or any network call.
        String sug = $(EditText.class, R.id.et_sug).getText().toString();
        if (TextUtils.isEmpty(sug)) {
            alert("请输入回复内容！");
            return;
        }
        loading(mContext, "正在发送...");
        ReplyAsyhnc asyhnc = new ReplyAsyhnc(mContext, mMsgID, sug);
        asyhnc.OkListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    getreply(data);

                }
            }
        });

        // 设置失败事件
        asyhnc.FailedListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });

        // mIsAgree is passed as it currently stands. On success getreply closes the screen; a
        // failure goes to handler case 10.
        asyhnc.execute(mIsAgree);

    }

    // 回复的OK事件
    private void getreply(Object data) {

        // Result 2 tells the caller the item was handled. The reply payload itself is ignored.
        hideLoadingBar();
        alert("回复成功");
        NewTravelApplyActivity.this.setResult(2);
        this.finish();

    }

    private AdapterView.OnItemClickListener autoOrgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Expects item text of the form "Worker(Sales)". Everything before the first '('
            // becomes the name, so that example yields "Worker". The view's tag carries the
            // employee id, which is parsed as an int and used to look up the position in the local
            // EmployeeDb.
            String name = ((TextView) view).getText().toString();
            mEmployee.setText(name.substring(0, name.indexOf("(")));
            mEmployee.setTag(view.getTag());
            InputMethodManager m = (InputMethodManager) NewTravelApplyActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mDays.requestFocus();
            mEmployeeID = Integer.parseInt(view.getTag().toString());

            EmployeeDb db = new EmployeeDb();
            mPosition.setText(db.getGangwei(mEmployeeID));
            // The shared DatabaseManager connection is closed right after the position lookup.
            DatabaseManager.getInstance().closeDatabase();
        }
    };

    private void IsSelectedUser() {

        // An opinion is required only when rejecting, so an approval may go on with an empty box.
        if (TextUtils.isEmpty(tb.getText().toString()) && !mIsAgree) {
            alert("请填写审批意见");
            tb.requestFocus();
            return;
        }
        // 判断是否需要选择人员
        selectedUserAsync();

    }

    /**
     * Builds the bill XML from the current form, stores the XML for the extra rows in the global
     * Config.ScanCodeFieldValue, and posts the decision. On success the flow continues through
     * IsAfterSelectedUser, the same way a new submission does.
     */
    private void Approval(int spResultID) {
        String sugguestion = tb.getText().toString();
        String str = CommonHelper.createTravelApplyXml(getValues());
        loading(mContext, "正在处理...");

        // The global is reset before it is rebuilt, so if ApprovalAddViewXml throws it holds an
        // empty string rather than an earlier bill's rows.
        Config.ScanCodeFieldValue = "";
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
        // A read-only viewer sends no bill XML, and result id 3 replaces the value the caller
        // passed.
        if (ReadOnly == 1 ){
            str = "";
            spResultID = 3;
        }
        final AsyhncApprove approve = new AsyhncApprove(mContext, mMsgID, sugguestion, str, mUserList, 3, spResultID);
        approve.OkListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    IsAfterSelectedUser(data.toString());


                }
            }
        });

        // 设置失败事件
        approve.FailedListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });

        approve.execute(mIsAgree);

    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // One listener serves every icon and button that initView wires to it, and the view id
            // picks the action.
            int id = v.getId();
            if (id == R.id.iv_travel_employee) {
                selectEmployee();
            } else if (id == R.id.iv_position_starttime) {
                showdatedialog(mStartTime, mContext);
            } else if (id == R.id.iv_position_endtime) {
                showdatedialog(mEndTime, mContext);
            } else if (id == R.id.btn_travel_Save) {
                save();
            } else if (id == R.id.bt_tlist) {
                list();
            } else if (id == R.id.btn_travle_delete) {
                // 删除按钮无操作
            } else if (id == R.id.btn_locus) {
                Intent locusIntent = new Intent(mContext, EmployeeMapActivity.class);
                // Uses mTravelApply, which fillData checks is non-null before it shows this track
                // button.
                locusIntent.putExtra("OutID", mTravelApply.getTravelApplyID());
                locusIntent.putExtra("EmployeeID", mTravelApply.getEmployeeID());
                locusIntent.putExtra("Type", EmployeeLocationType.TRAVELAPPLY);
                startActivity(locusIntent);
            } else if (id == R.id.btn_agree) {
                // 判断数据是否填写完整
                TravelApply apply = getValues();
                // getValues runs here only as a completeness check. Its result is discarded and
                // rebuilt later inside Approval or saveToServer.
                if (apply == null) {
                    return;
                }
                mIsAgree = true;
                loading(mContext, "正在处理...");
                IsSelectedUser();
            } else if (id == R.id.btn_disagree) {
                // 判断数据是否填写完整
                TravelApply apply = getValues();
                if (apply == null) {
                    return;
                }
                // Rejecting skips the next-handler lookup and goes straight to Approval(1) once an
                // opinion has been entered.
                mIsAgree = false;
                if (TextUtils.isEmpty(tb.getText().toString())) {
                    alert("请输入审批意见");
                } else {
                    loading(mContext, "正在处理...");
                    Approval(1);
                }
            }
        }

    };

    /**
     * Single-select picker. The chosen Employee comes back in the "employee" extra, which the last
     * branch of onActivityResult handles.
     */
    private void selectEmployee() {
        Intent intent = new Intent(mContext, WorkerSelectActivity.class);
        intent.putExtra("param", "single");
        startActivityForResult(intent, REQUESTCODE);
    }

    protected void save() {
        // An invalid form has already shown its alert, and usually focused the field, before null
        // comes back.
        TravelApply apply = getValues();
        if (apply == null) {
            return;
        }

        // When the ISOPENLOCATION setting reads true, submission is blocked with a message and
        // nothing is sent.
        if (CommonHelper.getConfigSingleboolKey(mContext,Config.ISOPENLOCATION)) {
            alert("对不起，请回到主界面点击右上角菜单，打开定位才可以提交！",true);
        } else {
            mIsAddNew = true;
            loading(mContext, "正在提交...");
            // With API 40800 or later and NotWfWorkFlowDefID set, the workflow definition is
            // fetched first, and handler case 1998 is the code that later resumes with
            // selectedUserAsync. Otherwise the next-handler check runs at once.
            if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
                GetWfWorkflow(mContext, 2271138, handler);
            }else {
                selectedUserAsync();
            }

        }

    }

    /**
     * 判断在特定环节下是否需要选择流转人员
     */
    private void selectedUserAsync() {
        // Asks the server, for this screen's MsgID (0 for a new request), whether next handlers
        // must be chosen. A reply such as {"IsSelected":true,"UserList":"3;9"} posts message 4,
        // which opens the picker with those candidates. IsSelected false posts message 5, which
        // saves or approves directly. An empty or unparsable reply posts nothing.
        WorkFlowSelectedUserAsync selectedUserAsync = new WorkFlowSelectedUserAsync(mContext, mMsgID, 2271138);

        selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    String jsonStr = data.toString();
                    Log.i("wj", jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject obj = new JSONObject(jsonStr);
                            boolean isSelected = obj.getBoolean("IsSelected");
                            if (isSelected) {
                                // 需要选择流转人员
                                Message msg = handler.obtainMessage();
                                msg.what = AFTERSELECTEMPLOYEE;
                                msg.obj = obj.getString("UserList");
                                handler.sendMessage(msg);
                            } else {
                                // 不需要选择流转人员，
                                handler.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        // 设置失败事件
        selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {

            // A failure posts message 10, which shows the text and hides the loading bar.
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = Select_PHOTO;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        selectedUserAsync.execute();
    }

    /**
     * 保存表单数据到服务器
     */
    private void saveToServer() {
        // Re-reads and re-validates the form, so the XML now includes the mUserList chosen in the
        // picker. If validation fails, the alert is the only feedback.
        TravelApply apply = getValues();
        if (apply == null) {
            return;
        }
        final String str = CommonHelper.createTravelApplyXml(apply);
        Log.i("wj", str);
        AddTravelApplyAsync async = new AddTravelApplyAsync(mContext, str);
        async.OkListenerSource.addListener(addOkListener);

        // 设置失败事件
        async.FailedListenerSource.addListener(addFailedListener);
        async.execute();

    }

    /**
     * The server reply is JSON handed to IsAfterSelectedUser. A null reply is ignored.
     */
    private MyEventListener addOkListener = new MyEventListener() {
        public void doEvent(Object sender, Object data) {
            if (data != null) {
                IsAfterSelectedUser(data.toString());

            }
        }
    };

    /**
     * Add failures share the failure code used elsewhere, so handler case 10 reports them.
     */
    private MyEventListener addFailedListener = new MyEventListener() {
        public void doEvent(Object sender, Object data) {
            Message msg = handler.obtainMessage();
            msg.what = Select_PHOTO;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Starts TravelService for the newly created bill id, with Type 1 and the logged-in employee's
     * id. Only handler message 0 calls it.
     */
    private void getLocationInfo() {
        Intent intent = new Intent(this, TravelService.class);
        intent.putExtra("OutID", mTravelAppllyID);
        intent.putExtra("Type", 1);
        intent.putExtra("EmployeeID", CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID));
        startService(intent);
    }

    /**
     * Parses the save or approve reply, for example {"IsSelected":false,"id":"57","Return":"r"}.
     * mBillID becomes 57, htReturn keeps "r" for the later picker calls, and any extra rows are
     * saved against 57. IsSelected true starts the post-submit picker. Otherwise a new request
     * also posts message 0 with the id to start tracking, and the screen closes with result 2. A
     * missing key throws JSONException, which is only printed.
     */
    private void IsAfterSelectedUser(Object object) {
        if (object == null) {
            return;
        }
        JSONObject sObj;
        try {
            sObj = new JSONObject(object.toString());

            boolean isSelected = sObj.getBoolean("IsSelected");
            mBillID = Integer.parseInt(sObj.getString("id"));
            htReturn = sObj.getString("Return");
            // 扫码跟单数据提交
            if (ContentValueList != null && ContentValueList.size() > 0) {
                SaveAddView(mContext, 2271138, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
            }
            if (isSelected) {
                AfterSelectedUser();
            } else {
                if (mIsAddNew) {
                    alert("提交成功");
                    handler.obtainMessage(0, mBillID, 0).sendToTarget();
                } else {
                    alert("处理成功");
                }

                hideLoadingBar();
                setResult(2);
                this.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the chosen handlers (mUserList) and htReturn for bill msgID. On success the screen
     * closes only when mUserList is non-empty; with an empty list it stays open.
     */
    private void dealSelectedUser(int msgID) {

        WorkFlowAfterSelectedUserAsync afterSelectedUserAsync = new WorkFlowAfterSelectedUserAsync(mContext, mMsgID,
                2271138, msgID, mUserList, htReturn);

        afterSelectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                if (!TextUtils.isEmpty(mUserList)) {
                    if (mIsAddNew) {
                        alert("提交成功");
                        // For a new request, message 0 carries the bill id so TravelService can be
                        // started before closing.
                        handler.obtainMessage(0, msgID, 0).sendToTarget();
                    } else {
                        alert("处理成功");
                    }
                    NewTravelApplyActivity.this.setResult(2);
                    NewTravelApplyActivity.this.finish();
                }

            }
        });

        // 设置失败事件
        afterSelectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = Select_PHOTO;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        afterSelectedUserAsync.execute();
    }

    /**
     * 流程流转到下一个人
     */
    private void AfterSelectedUser() {

        // The only step is fetching the candidate list; the picker's result returns through
        // request code AFTERSELECTEMPLOYEE.
        getSelectedUserList();
    }

    /**
     * 获取可选的流转人员并打开职员选择界面
     */
    private void getSelectedUserList() {
        // Candidates come from htReturn. Their ';' separators become ',', and when the list is
        // non-empty it is passed as key along with aftersubmit. An empty list still opens the
        // picker, just without those extras.
        GetWorkFlowAfterSelectedUserListAsync listAsync = new GetWorkFlowAfterSelectedUserListAsync(mContext, htReturn);
        listAsync.OkListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                String userList = "";
                if (data != null) {
                    userList = data.toString();
                    userList = userList.replace(';', ',');
                }
                hideLoadingBar();
                Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(userList)) {
                    intent.putExtra("key", userList);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });

        listAsync.FailedListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = Select_PHOTO;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        listAsync.execute();
    }

    /**
     * Checks fields in this order: employee, dates, days, location, cause. The first failure shows
     * an alert and returns null, focusing the field where the code names one. The date is stamped
     * with the current time, and blank costs are left unset on the bean.
     */
    private TravelApply getValues() {
        TravelApply apply = new TravelApply();

        String employeeName = mEmployee.getText().toString();
        if (TextUtils.isEmpty(employeeName)) {
            alert("请输入或者选择职员");
            mEmployee.requestFocus();
            return null;
        }
        apply.setEmployeeName(employeeName);
        apply.setDate(getNowDate() + getNowTime());
        apply.setEmployeeID(mEmployeeID);

        apply.setGangwei(mPosition.getText().toString());
        String startTime = mStartTime.getText().toString();
        apply.setStartTime(startTime);

        String endTime = mEndTime.getText().toString();
        apply.setEndTime(endTime);
        // compareDate returning true means the range is rejected.
        if (compareDate(startTime, endTime)) {
            alert("结束时间必须大于开始时间");
            return null;
        }
        String days = mDays.getText().toString();
        if (TextUtils.isEmpty(days)) {
            alert("出差天数不能为空");
            mDays.requestFocus();
            return null;
        }
        // Days may be fractional: "1.5" is stored as 1.5.
        apply.setDays(Float.parseFloat(days));
        String location = mLocation.getText().toString();
        if (TextUtils.isEmpty(location)) {
            alert("出差地址不能为空");
            mLocation.requestFocus();
            return null;
        }
        apply.setLocation(location);

        String cause = mCause.getText().toString();
        if (TextUtils.isEmpty(cause)) {
            alert("出差事由不能为空");
            mCause.requestFocus();
            return null;
        }
        apply.setReason(cause);

        String willcost = mWillCost.getText().toString();
        if (!TextUtils.isEmpty(willcost)) {
            apply.setPreAmount(Float.parseFloat(willcost));
        }
        String plancost = mPlanCost.getText().toString();
        if (!TextUtils.isEmpty(plancost)) {
            apply.setExpectedAmount(Float.parseFloat(plancost));
        }
        // Ids are copied only for a loaded bill, so a new request is sent without them.
        if (mTravelApply != null) {
            apply.setTravelApplyID(mTravelApply.getTravelApplyID());
            apply.setMsgID(mMsgID);
            apply.setBillID(mBillID);
        }
        // mUserList is empty until a picker has returned ids; it is sent either way.
        apply.setUserList(mUserList);
        apply.setDescription(etTravelRemark.getText().toString().trim());

        apply.setImages(accessories);
        return apply;
    }

    /**
     * Opens the generic application list for the same entity id used by every workflow call in
     * this screen.
     */
    protected void list() {
        Intent intent = new Intent(mContext, MyApplicationActivity.class);
        intent.putExtra("EntityID", 2271138);
        intent.putExtra("Title", "出差列表");
        startActivity(intent);
    }

    /**
     * Handles three independent groups. The switch runs only for RESULT_OK attachment requests.
     * The request-code chain below runs for the picker codes whatever the result code is. Any
     * result carrying an "employee" extra then updates the employee fields.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Requests 30 and 31 both open the drawing screen under request 6789: 30 uses the
                // captured path in theLarge, and 31 uses the path of the picked image.
                case 30:
                    Intent intent = new Intent(mContext, ImageTuyaActivity.class);
                    intent.putExtra("path", theLarge);
                    intent.putExtra("position", 0);
                    startActivityForResult(intent, 6789);
                    break;
                case 31:
                    Intent intent2 = new Intent(mContext, ImageTuyaActivity.class);
                    String path = getUriString(this, data);
                    intent2.putExtra("path", path);
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                // Request 33 attaches a picked file directly, without the drawing step. A read
                // error shows 读取文件失败.
                case 33:
                    if (data == null) {
                        return;
                    }
                    try {
                        String uristring = getUriString(NewTravelApplyActivity.this, data);
                        if (uristring != null && !uristring.equals("")) {
                            av_checkwork.updateAccessoryView(uristring);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
            }
        } else {
            // The drawing screen's output is read here, when the result code is not RESULT_OK,
            // from its "url" extra.
            if (requestCode == 6789) {
                if (data == null) {
                    return;
                }
                String url = data.getStringExtra("url");
                if (url != null && !url.equals("")) {
                    av_checkwork.updateAccessoryView(url);
                }
            }
        }

        // No data means the picker returned nothing, so the submission stops and the loading bar
        // is hidden. An empty id list keeps the previous mUserList, and saving or approval still
        // proceeds.
        if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }

            String userList = "";
            String param = "id";
            userList = data.getStringExtra(param);
            if (!TextUtils.isEmpty(userList)) {
                userList = userList.replace(';', ',');
                mUserList = userList;
            }
            if (mIsAddNew) {
                loading(mContext, "正在提交...");
                saveToServer();
            } else {
                loading(mContext, "正在处理...");
                Approval(1);
            }

        } else if (requestCode == SELECTED_COMMUNICATE) {
            String flag = "";
            if (data != null) {
                flag = data.getStringExtra("Activity");
            }
            if ("finish".equals(flag)) {
                setResult(2);
                this.finish();
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            String userList = "";
            if (data != null) {
                userList = data.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(userList)) {
                userList = userList.replace(';', ',');
                mUserList = userList;
            }
            dealSelectedUser(mBillID);
        }
        if (data == null) {
            return;
        }
        // Single-picker result: sets the id, sets the name when it is non-empty, fills the
        // position, and moves focus to days.
        Serializable s = data.getSerializableExtra("employee");
        if (s != null) {
            Employee employee = (Employee) s;
            if (employee != null) {
                mEmployeeID = employee.getEmployeeID();
                mEmployeeNames = employee.getName();
            }

            if (!TextUtils.isEmpty(mEmployeeNames)) {
                mEmployee.setText(mEmployeeNames);
            }
            mPosition.setText(employee.getGangwei());
            mDays.requestFocus();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. Async callbacks post here by code: 0 submitted, 1 and 3 show text,
     * 2 deletes the local copy, 4 opens the pre-submit picker, 5 proceeds without picking, 10
     * shows failure text, 1996 builds custom fields, 1998 continues a submission, and 8000 stores
     * a photo path.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    alert("提交成功");

                    // arg1 carries the new bill id. A value of 0 skips starting TravelService, and
                    // the screen closes either way.
                    if (msg.arg1 != 0) {
                        mTravelAppllyID = msg.arg1;
                        if (mTravelAppllyID != 0) {
                            List<TravelApply> applies = new ArrayList<TravelApply>();
                            TravelApply apply = getValues();
                            apply.setTravelApplyID(mTravelAppllyID);
                            applies.add(apply);

                            getLocationInfo();
                        }
                    }

                    NewTravelApplyActivity.this.finish();
                    break;
                case 1:
                    if (msg.obj != null) {
                        alert(msg.obj.toString(), true);
                    }
                    break;
                case 2:// 删除
                    // Removes the cached bill from the local TravelApplyDb and closes the screen.
                    // mTravelApply must be set when this arrives.
                    TravelApplyDb tdb = new TravelApplyDb(mContext);
                    tdb.delete(mTravelApply.getTravelApplyID());
                    tdb.close();
                    NewTravelApplyActivity.this.finish();
                    break;
                case 3:
                    if (msg.obj != null) {
                        alert(msg.obj.toString(), true);
                    }
                    break;
                case 4:
                    hideLoadingBar();
                    String userList = "";
                    if (msg.obj != null) {
                        userList = msg.obj.toString();
                    }
                    Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(userList)) {
                        intent.putExtra("key", userList);
                    }
                    intent.putExtra("title", "选择职员");
                    // SELECTEMPLOYEE is used as the request code so the picker's result goes on to
                    // save or approve.
                    startActivityForResult(intent, SELECTEMPLOYEE);
                    break;
                case 5:
                    // The same branch choice that onActivityResult makes after the picker.
                    if (mIsAddNew) {
                        saveToServer();
                    } else {
                        Approval(1);
                    }
                    break;

                case 8000:
                    // The photo path is kept until request 30 returns.
                    theLarge = (String) msg.obj;
                    break;
                case 10:
                    String desc = (String) msg.obj;
                    if (desc != null) {
                        alert(desc);
                    }
                    hideLoadingBar();

                    break;
                case 1996:
                    hideLoadingBar();

                    try {
                        // 这里解析自定义字段
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if (CustomFields != null && CustomFields.getList() != null
                                && CustomFields.getList().size() != 0) {
                            FlowInfoContentValue cv;
                            for (CustomField scanfield : CustomFields.getList()) {
                                cv = new FlowInfoContentValue();
                                cv.setTital(scanfield.getName());
                                cv.setInfoText("");
                                cv.setCanEdit("1");
                                cv.setColID(scanfield.getColID() + "");
                                cv.setDataType(scanfield.geDataType());
                                cv.setIscanEdit(true);
                                cv.setIdValue("0");
                                ContentValueList.add(cv);
                            }
                            ly_addview.setVisibility(View.VISIBLE);
                            AddView(mContext, ly_addview, ContentValueList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1998:
                    loading(mContext, "正在提交...");
                    // Starts the next-handler check for the submission; the loading bar stays
                    // shown because that task continues the work.
                    selectedUserAsync();
                    return;
            }

            // Every message except 1998 ends by hiding the loading bar.
            hideLoadingBar();
        }
    };


    /**
     * 获得当前流程处理人、附件、审批意见及单据信息
     */
    private void GetNowDealer() {
        // Loads the current handler, attachments, opinions and bill XML for mBillID. On success it
        // adds a scan-field row, shows the handler label, replaces the attachments, shows the
        // opinions with the type and communicate flags, and finally fills the form from the first
        // bill in the XML.
        loading(mContext, "正在拉取数据...");
        final GetNowDealerAsync task = new GetNowDealerAsync(mContext, mSourceID, 2271138, mBillID);

        // 设置成功事件
        task.OkListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                GetOneNewsAndOpinions news = (GetOneNewsAndOpinions) data;
                String dealer = news.getDealer();
                Accessories accessories = news.getAccessories();
                String oneInfoObject = news.ConvertDealData();

                if (!TextUtils.isEmpty(news.getScanFielName())) {
                    FlowInfoContentValue field = new FlowInfoContentValue();
                    field.setTital(news.getScanFielName());
                    field.setInfoText(news.getScanFielValue());
                    field.setColID(news.getColID() + "");
                    // The scan row is editable only for an approver (type 1) who is not read-only,
                    // and only when the server allows scanning.
                    field.setDataType("8999");
                    if (news.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
                        field.setIscanEdit(true);
                    } else {
                        field.setIscanEdit(false);
                    }

                    ContentValueList.add(field);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(mContext, ly_addview, ContentValueList);
                }

                Log.e(tag, "oneInfoObject=" + oneInfoObject);
                if (!TextUtils.isEmpty(dealer)) {
                    $(FrameLayout.class, R.id.frame_travel).setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_travel_dealer).setText(dealer);
                }
                if (accessories != null) {
                    try {
                        List<Accessory> list = accessories.getAccessoryList();
                        // The shared list is cleared and refilled rather than replaced, and
                        // rebinding is skipped when it ends up empty. Exceptions here are
                        // swallowed.
                        NewTravelApplyActivity.this.accessories.clear();
                        if (list != null && list.size() > 0) {
                            NewTravelApplyActivity.this.accessories.addAll(list);
                        }
                        if (NewTravelApplyActivity.this.accessories != null && NewTravelApplyActivity.this.accessories.size() > 0) {
                            av_checkwork.bind(NewTravelApplyActivity.this.accessories);
                        }
                    } catch (Exception e) {
                    }
                }
                Opinions opinions = news.getOpinions();
                if (opinions != null) {
                    List<Opinion> opinionlst = opinions.getOpinions();
                    if (opinionlst != null && opinionlst.size() > 0) {
                        ov = $(OpinionsView.class, R.id.ov_travel);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = opinionlst;
                        // The opinion view receives the same type, message id and communicate flag
                        // this screen was launched with.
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
                if (!TextUtils.isEmpty(oneInfoObject)) {
                    try {
                        TravelApplies applies = XmlHelper.deTravelAppliesSerialize(oneInfoObject);
                        if (applies != null) {
                            List<TravelApply> list = applies.getTravelApplies();
                            if (list != null && list.size() > 0) {
                                // Only the first bill is used. Its message and bill ids are
                                // stamped on before fillData, so later getValues and tracking
                                // calls carry them.
                                mTravelApply = list.get(0);
                                mTravelApply.setMsgID(mMsgID);
                                mTravelApply.setBillID(mBillID);
                                fillData();
                                mEmployee.performCompletion();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                    }
                }
            }

        });

        // 设置失败事件
        task.FailedListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {
                // A load failure goes to handler case 10, which shows the text and hides the
                // loading bar.
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });

        // 启动线程
        task.execute();
    }

}
