/*
 * Drives one screen for a plan-completion bill: it either creates a new bill from a PlanManage
 * passed in the Intent, or loads an existing one by bill and message ID and then lets the user
 * approve, reject, reply or recall it. onCreate reads the Intent, binds views, and then chooses a
 * path by mType: 0 copies the plan's tasks into PlanCompletionDetail rows, while any other value
 * loads the bill through GetNowDealerAsync. Every async task reports back through the shared
 * Handler by message code (2 for errors, 1 to redraw the task list, 3 and 4 for the workflow
 * recipient check). Submitting runs a workflow check, then save or approve, then an optional
 * next-recipient choice, and ends in finishActivity. The outcome depends on mType, ReadOnly,
 * IsCommunicate and mUserList, which several of these steps share.
 */
package jeez.pms.mobilesys.planmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.PlanDetailsAdapter;
import jeez.pms.asynctask.AddPlanCompletionAsync;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.PlanCompletion;
import jeez.pms.bean.PlanCompletionDetail;
import jeez.pms.bean.PlanCompletionDetails;
import jeez.pms.bean.PlanManage;
import jeez.pms.bean.PlanTaskDetail;
import jeez.pms.bean.PlanTaskDetails;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;
import jeez.pms.view.TextBox4;
import jeez.pms.view.ViewGroupForListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新增计划完成校正界面
 */
public class AddPlanCompletionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bill header fields. mark is the remark box; save and approve read it back into the bill's
     * description.
     */
    private TextBox4 bill_num,date,employee,mark;

    /**
     * Plan fields. New bills fill them from planManage in initData; loaded bills fill them from
     * planCompletion in fillData.
     */
    private TextBox4 plan_num,plan_name,plan_type,plan_category,plan_cycle,org,start_date,end_date,department,description;
    //计划任务明细
    private LinearLayout ll_detail;
    private ImageView iv_detail;
    private TextView tv_detail_title;
    private ViewGroupForListView lv_details;
    /**
     * The ll_detail click flips this flag. initView uses its starting value to choose whether the
     * list is shown and which arrow it gets.
     */
    private boolean taskExp = true;//下属明细是否展开
    /**
     * Stays null until the first list refresh (message SAVE_SUCCESS) builds it. Setting it back to
     * null forces a full rebuild with the current mList and status list.
     */
    private PlanDetailsAdapter adapter;
    private AccessoryView av_plan;
    private LinearLayout layoutll;
    private LinearLayout layout_over;
    private LinearLayout ll_bt;
    private Button btn_save;
    private Button btn_agree;
    private Button btn_disagree;
    private EditText et_sug;
    private Button btnCommunicate;

    /**
     * 审批意见
     */
    private OpinionsView ov_plan;


    private ImageButton bt_back;
    private Button bt_tlist;
    private TextView titlestring;
    private TextView tv_cehui;

    //页面类型 mType
    private int mType = 0;


    /**
     * Request codes for WorkerSelectActivity. SELECTEMPLOYEE picks recipients before submitting;
     * AFTERSELECTEMPLOYEE picks them after the server's reply asks for a selection. Their values
     * match Handler codes 3 and 4, but the two sets travel through separate channels.
     */
    private static final int SELECTEMPLOYEE = 3;
    private static final int AFTERSELECTEMPLOYEE = 4;
    /**
     * Comma-separated recipient IDs from WorkerSelectActivity, with ';' already turned into ','.
     * It stays empty until a choice is made and is sent with save, approve and dealSelectedUser.
     */
    private String mUserList = "";
    /**
     * The agree and reject buttons set this flag. It is passed to execute() of the approve and
     * reply tasks, and IsSelectedUser asks for an opinion only while it is false.
     */
    private boolean mIsAgree;

    private Context mContext;

    // 来自计划管理页面
    private PlanManage planManage;

    //来自工作流页面的参数
    private int mBillID;
    /**
     * Default 0 when the Intent lacks it. WorkFlowBeforeSelectedUser, approve, reply and recall
     * all send this value.
     */
    private int mMsgID;
    private String mSourceID;

    //通讯参数
    private int IsCommunicate;
    /**
     * Holds the "Return" value of the last save or approve response. getSelectedUserList and
     * dealSelectedUser send it back, so it must be set before either runs.
     */
    private String htReturn ="";

    //只读参数
    private int ReadOnly = 0;


    //扩展功能  自定义字段定义
    private LinearLayout ly_addview;
    //页面所有内容
    private LinearLayout ll_content;
    //审批状态
    private LinearLayout ll_dealer;
    /**
     * Shares its name with its type. Handler case 1996 replaces the whole object.
     */
    private CustomFields CustomFields = new CustomFields();
    /**
     * Extra form rows: blank custom fields for new bills, or the scan field from GetNowDealer.
     * AddView renders them. They are serialized by SaveAddView after a save, or into
     * Config.ScanCodeFieldValue before an approve.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();


    /**
     * Rows shown in the task list. For new bills initData builds them from plan tasks; for loaded
     * bills fillData replaces the whole reference with the bill's own list.
     */
    private List<PlanCompletionDetail> mList = new ArrayList<PlanCompletionDetail>();
    /**
     * Handed to PlanDetailsAdapter. Save validates and submits this list, not mList. This class
     * never adds to it, so if it is empty, check rejects the save with the "select tasks" alert.
     */
    private List<PlanCompletionDetail> saveDetailList = new ArrayList<PlanCompletionDetail>();//用于保存

    //任务状态列表
    private List<CommonItem> taskStatusList;

    //计划完成对象
    private PlanCompletion planCompletion;

    /**
     * The order matters: Intent values must be read before initView, which branches on mBillID,
     * mType and ReadOnly, and views must exist before setListener and initData use them. Only new
     * bills (mType 0) on API version 40900 or later fetch custom fields; the result returns as
     * Handler message 1996.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts a window feature only before setContentView, so this call must stay
        // above it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonHelper.initSystemBar(this);
        setContentView(R.layout.activity_plan_completion);
        mContext = this;
        getIntentData();
        initView();
        setListener();
        initData();
        if (Config.ApiVersion >= 40900 && mType==0) {
            getCustomFieldsByEntityID(AddPlanCompletionActivity.this, 2274370, handler);
        }
    }

    /**
     * Missing int extras default to 0, which means a new, editable, non-reply screen. SourceID is
     * null when it is absent.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        planManage = (PlanManage) intent.getSerializableExtra("PlanManage");
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID =intent.getStringExtra("SourceID");
        mType = intent.getIntExtra("Type",  0);
        IsCommunicate = intent.getIntExtra("IsCommunicate",0);
        ReadOnly = intent.getIntExtra("ReadOnly",0);
    }

    /**
     * Binds every view. It then sets the visibility for the current mode from values that
     * getIntentData has already read.
     */
    private void initView() {
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("计划完成情况");
        tv_cehui = (TextView)findViewById(R.id.tv_cehui);
        tv_cehui.setVisibility(View.GONE);
        bt_tlist = (Button)findViewById(R.id.bt_tlist);

        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        ll_content = $(LinearLayout.class, R.id.ll_content);
        ll_dealer = $(LinearLayout.class, R.id.ll_dealer);
        bill_num = $(TextBox4.class, R.id.bill_num);
        date = $(TextBox4.class, R.id.date);
        employee = $(TextBox4.class, R.id.employee);
        mark = $(TextBox4.class, R.id.mark);
        mark.setEditBg(R.drawable.ic_tianjia);
        mark.getEditText().setMinHeight(60);
        mark.getEditText().setPadding(10, 10, 10, 10);

        plan_num = $(TextBox4.class, R.id.plan_num);
        plan_name = $(TextBox4.class, R.id.plan_name);
        plan_type = $(TextBox4.class, R.id.plan_type);
        plan_category = $(TextBox4.class, R.id.plan_category);
        plan_cycle = $(TextBox4.class, R.id.plan_cycle);
        org = $(TextBox4.class, R.id.org);
        start_date = $(TextBox4.class, R.id.start_date);
        end_date = $(TextBox4.class, R.id.end_date);
        department = $(TextBox4.class, R.id.department);
        description = $(TextBox4.class, R.id.description);
        //任务明细
        ll_detail = $(LinearLayout.class, R.id.ll_detail);
        iv_detail = $(ImageView.class, R.id.iv_detail);
        tv_detail_title = $(TextView.class, R.id.tv_detail_title);
        lv_details = $(ViewGroupForListView.class, R.id.lv_details);
        av_plan= $(AccessoryView.class, R.id.av_plan);
        ov_plan = $(OpinionsView.class, R.id.ov_plan);
        layoutll = $(LinearLayout.class,R.id.layoutll);
        layout_over = $(LinearLayout.class,R.id.layout_over);
        ll_bt = $(LinearLayout.class,R.id.ll_bt);
        btn_save = $(Button.class,R.id.btn_save);
        btn_agree = $(Button.class,R.id.btn_agree);
        btn_disagree = $(Button.class,R.id.btn_disagree);
        btnCommunicate = $(Button.class,R.id.btnCommunicate);
        et_sug = $(EditText.class,R.id.et_sug);


        // Applies the starting taskExp state. The ll_detail click later flips it.
        if(taskExp){
            lv_details.setVisibility(View.VISIBLE);
            iv_detail.setImageDrawable(getResources().getDrawable(R.drawable.ic_shixin_jiantou_xia));
        }else{
            lv_details.setVisibility(View.GONE);
            iv_detail.setImageDrawable(getResources().getDrawable(R.drawable.ic_shixin_jiantou_you));
        }

        // Only an existing bill (mBillID > 0) gets these mode layouts. Example: mType 1 with
        // IsCommunicate 1 shows the opinion area, hides agree and reject, and relabels the
        // communicate button as reply. Every existing bill hides the history link and the save
        // bar.
        if (mBillID > 0) {
            if(mType==2 || mType==3){
                layoutll.setVisibility(View.GONE);
                if (mMsgID > 0) {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
            }
            else if(mType==1){
                layoutll.setVisibility(View.VISIBLE);
                layout_over.setVisibility(View.VISIBLE);

                if(IsCommunicate==1){//只留回复
                    btn_agree.setVisibility(View.GONE);
                    btn_disagree.setVisibility(View.GONE);
                    et_sug.setHint("请输入回复内容");
                    btnCommunicate.setText("回复");
                    btnCommunicate.setVisibility(View.VISIBLE);
                }
            }

            bt_tlist.setVisibility(View.GONE);
            ll_bt.setVisibility(View.GONE);
        }
        // ReadOnly 1 disables the whole content area through enableAllView. approveToServer treats
        // the same flag as type 3 with no XML.
        if(ReadOnly==1){
            enableAllView(ll_content,mType,false);
        }
    }

    /**
     * Every button and the detail header go through the single onClick switch.
     */
    private void setListener() {
        btn_save.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
        btnCommunicate.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        tv_cehui.setOnClickListener(this);
        bt_tlist.setOnClickListener(this);
        ll_detail.setOnClickListener(this);
    }


    /**
     * Fills the screen according to mType. A new bill with no planManage is left blank and never
     * creates planCompletion.
     */
    private void initData() {
        if(mType==0) {//新增页面
            if (planManage != null) {
                ll_dealer.setVisibility(View.GONE);
                plan_num.setText(planManage.getBillNO());
                plan_name.setText(planManage.getName());
                plan_type.setText(planManage.getPlanTypeName());
                plan_category.setText(planManage.getPlanCategoryName());
                plan_cycle.setText(planManage.getPlanCycleName());
                org.setText(planManage.getOrgName());
                start_date.setText(planManage.getFrTime());
                end_date.setText(planManage.getToTime());
                department.setText(planManage.getDepartMentName());
                // Skips both an empty description and the literal text "null", so neither shows in
                // the field.
                if (!TextUtils.isEmpty(planManage.getDescription()) && !"null".equals(planManage.getDescription())) {
                    description.setText(planManage.getDescription());
                }

                PlanTaskDetails planTaskDetails = planManage.getPlanTaskDetails();
                if (planTaskDetails != null) {
                    List<PlanTaskDetail> planTaskDetailList = planTaskDetails.getPlanTaskDetails();
                    if (planTaskDetailList != null && planTaskDetailList.size() > 0) {
                        // Clearing first keeps rows from being doubled if this runs again.
                        mList.clear();
                        for (PlanTaskDetail detail : planTaskDetailList) {
                            PlanCompletionDetail completionDetail = new PlanCompletionDetail();
                            // Copies the plan task's identity, previous progress and status. The
                            // current-round fields (completion info, percent, item, dates) stay
                            // empty for the user, and check requires them later.
                            completionDetail.setPlanTaskID(detail.getTaskID());
                            completionDetail.setNumber(detail.getNumber());
                            completionDetail.setName(detail.getName());
                            completionDetail.setTaskDescription(detail.getTaskDescription());
                            completionDetail.setPreCompleteInfo(detail.getPreCompleteInfo());
                            completionDetail.setPrePecent(detail.getPrePecent());
                            completionDetail.setPlanTaskStatusID(detail.getPlanTaskStatusID());
                            completionDetail.setPlanTaskStatusName(detail.getPlanTaskStatusName());
                            completionDetail.setCheckStatus(detail.getCheckStatus());
                            mList.add(completionDetail);
                        }
                        // The status list is fetched only when tasks exist. With no tasks, no
                        // adapter is ever built and the list title keeps its layout text.
                        getTypeByEntity();
                    }
                }

                //新增计划完成校正对象
                planCompletion = new PlanCompletion();
                // ID 0 marks the bill as new. Only the parent plan's ID links it to the plan.
                planCompletion.setID(0);
                planCompletion.setPlanManageID(planManage.getID());
            }
        }
        //其他三种状态通过webservice请求过来的对象
        else{
            // Statuses and the bill load at the same time and may finish in either order. The
            // GET_DATA_SUCCESS case in the Handler resolves the race.
            getTypeByEntity();
            GetNowDealer();
        }
    }


    /**
     * Requests the task-status choices as XML, deserializes them into CommonItems, and posts
     * GET_DATA_SUCCESS only when at least one item came back. A transport failure posts message 2
     * with a fixed text.
     */
    private void getTypeByEntity() {
        loading(mContext, "正在拉取数据...");
        GetTypeByEntityAsync getTypeByEntityAsync = new GetTypeByEntityAsync(mContext, 2274354);
        getTypeByEntityAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if(eventData!=null){
                    try{
                        Log.i("GetTypeByEntityAsync", eventData.toString());
                        CommonItems items = XmlHelper.deCommonItemsSerialize(eventData.toString());
                        if(items!=null){
                            taskStatusList = items.getItems();
                            if(taskStatusList!=null && taskStatusList.size()>0){
                                handler.sendEmptyMessage(GET_DATA_SUCCESS);
                            }
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        getTypeByEntityAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                // Message 2 is the shared error path: it hides the spinner and shows msg.obj as an
                // alert.
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = "获取任务状态失败";
                handler.sendMessage(message);
            }
        });
        getTypeByEntityAsync.execute();
    }


    /**
     * SAVE_SUCCESS (1) is only ever used to redraw the task list. GET_DATA_SUCCESS (5) means the
     * task statuses have arrived.
     */
    private static final int SAVE_SUCCESS = 1;
    private static final int GET_DATA_SUCCESS = 5;
    /**
     * Created on the UI thread during field initialization, so every case below runs on the main
     * thread even when an async callback posted it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA_SUCCESS:

                    hideLoadingBar();
                    // A new bill's rows already exist, so it goes straight to the redraw. For a
                    // loaded bill, if the adapter is still null, fillData has not run yet; its own
                    // redraw will later build the adapter with the statuses now present.
                    if(mType==0) {
                        handler.sendEmptyMessage(SAVE_SUCCESS);
                    }
                    else if (adapter != null) {
                        // The list was drawn before the statuses arrived, so it is rebuilt with them.
                        adapter = null;
                        handler.sendEmptyMessage(SAVE_SUCCESS);
                    }

                    break;
                case SAVE_SUCCESS:// 刷新任务明细列表
                    hideLoadingBar();
                    // Example: three task rows give the title "任务完成明细(3)".
                    tv_detail_title.setText("任务完成明细("+mList.size()+")");
                    if (adapter == null) {
                        // The adapter receives the status list and saveDetailList along with the
                        // rows. On later calls the existing adapter is only told to refresh.
                        adapter = new PlanDetailsAdapter(mContext, mList,taskStatusList,saveDetailList,ReadOnly);
                        lv_details.setAdapter(adapter);
                    }
                    else{
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // Shows the error only when obj is non-null. The spinner is hidden either way.
                case 2:

                    hideLoadingBar();
                    String str = (String) msg.obj;
                    if (str != null) {
                        alert(str);
                    }
                    break;
                // The server wants recipients chosen first. Its suggested UserList is passed as
                // "key" to preselect them, and the choice returns in onActivityResult under
                // SELECTEMPLOYEE.
                case 3:
                    hideLoadingBar();
                    String key = "";
                    if (msg.obj != null) {
                        key = msg.obj.toString();
                    }
                    Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(key)) {
                        intent.putExtra("key", key);
                    }
                    intent.putExtra("title", "选择职员");
                    startActivityForResult(intent, SELECTEMPLOYEE);
                    break;

                // No recipient choice is needed. A new bill is saved; any other mode is approved
                // with type 1.
                case 4:

                    if (mType == 0) {// 新增页面 走保存流程
                        loading(mContext, "正在提交...");
                        saveToServer();
                    }
                    else{
                        loading(mContext, "正在处理...");
                        approveToServer(1);
                    }

                    break;

                // Starts the recipient check used by the pre-40800 save path, for flows that post
                // this code instead.
                case 1998: //3.0流程走的
                    loading(mContext, "正在提交...");
                    WorkFlowBeforeSelectedUser();
                    break;
                // msg.obj holds custom-field XML. If it parses to no fields, the method returns
                // early and adds nothing; otherwise each field becomes one blank, editable row
                // with id value "0", and all rows are then rendered together.
                case 1996://自定义字段
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
                            return;
                        }
                        for (CustomField field : CustomFields.getList()) {
                            FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
                            flowInfoContentValue.setTital(field.getName());
                            flowInfoContentValue.setInfoText("");
                            flowInfoContentValue.setCanEdit("1");
                            flowInfoContentValue.setColID(field.getColID() + "");
                            flowInfoContentValue.setDataType(field.geDataType());
                            flowInfoContentValue.setIscanEdit(true);
                            flowInfoContentValue.setIdValue("0");
                            ContentValueList.add(flowInfoContentValue);

                        }
                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(mContext, ly_addview, ContentValueList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the loaded bill into the form, skipping empty or "null" remark and description texts.
     * Rows are shown only when the bill has at least one detail.
     */
    private void fillData(){
        bill_num.setText(planCompletion.getBillNO());
        date.setText(planCompletion.getDate());
        employee.setText(planCompletion.getEmployeeName());
        if (!TextUtils.isEmpty(planCompletion.getDescription()) && !"null".equals(planCompletion.getDescription())) {
            mark.setText(planCompletion.getDescription());
        }
        plan_num.setText(planCompletion.getPlanBillNo());
        plan_name.setText(planCompletion.getPlanName());
        plan_type.setText(planCompletion.getPlanTypeName());
        plan_category.setText(planCompletion.getPlanCategoryName());
        plan_cycle.setText(planCompletion.getPlanCycleName());
        org.setText(planCompletion.getOrgName());
        start_date.setText(planCompletion.getFrTime());
        end_date.setText(planCompletion.getToTime());
        department.setText(planCompletion.getDepartMentName());
        if (!TextUtils.isEmpty(planCompletion.getPlanDesciption()) && !"null".equals(planCompletion.getPlanDesciption())) {
            description.setText(planCompletion.getPlanDesciption());
        }
        PlanCompletionDetails details = planCompletion.getPlanCompletionDetails();
        if(details!=null){
            // mList now points to the bill's list, not the one the adapter was built with. That is
            // why GET_DATA_SUCCESS rebuilds the adapter instead of only refreshing it.
            mList = details.getPlanCompletionDetails();
            if(mList!=null && mList.size()>0){
                handler.sendEmptyMessage(SAVE_SUCCESS);
            }
        }
    }



    //----------------------审批/保存-------------------
    private void WorkFlowBeforeSelectedUser() {
        loading(mContext, "请稍候...");
        WorkFlowSelectedUserAsync asyncTask = new WorkFlowSelectedUserAsync(mContext, mMsgID, 2274370);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if (eventData != null) {
                    String res = eventData.toString();
                    if (!TextUtils.isEmpty(res)) {

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getBoolean("IsSelected")) {
                                Message message = handler.obtainMessage();
                                message.what = 3;
                                message.obj = jsonObject.getString("UserList");
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = eventData;
                handler.sendMessage(message);
            }
        });
        asyncTask.execute();
    }
    /**
     * Serializes the bill through getParams_2 and submits it. A success reply goes to
     * IsAfterSelectedUser; a failure goes to message 2.
     */
    private void saveToServer(){
        String parms = getParams_2();
        AddPlanCompletionAsync planCompletionAsync = new AddPlanCompletionAsync(mContext,parms);
        planCompletionAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if (eventData != null) {
                    String res = eventData.toString();
                    IsAfterSelectedUser(res);
                }
            }
        });
        planCompletionAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        planCompletionAsync.execute();
    }
    /**
     * Reads IsSelected, id and Return from a save or approve reply. mBillID takes the server's id,
     * so custom fields are saved and the next-recipient step runs against the real bill. With no
     * selection needed, the screen closes at once.
     */
    private void IsAfterSelectedUser(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean isSelected = jsonObject.getBoolean("IsSelected");
            mBillID = jsonObject.getInt("id");
            htReturn = jsonObject.getString("Return");

            //扩展功能保存
            if (ContentValueList != null && ContentValueList.size() > 0) {
                // Only now is the bill ID known, which is why extra fields are saved after the
                // main save and not with it.
                SaveAddView(mContext, 2274370, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));

            }
            if (isSelected) {
                // 弹出选择人名界面
                getSelectedUserList();

            } else {
                finishActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the suggested next recipients for htReturn and opens the picker. ';' separators become
     * ','. The "aftersubmit" flag is set only when there is a suggestion to preselect.
     */
    private void getSelectedUserList() {
        loading(mContext, "请稍候...");
        GetWorkFlowAfterSelectedUserListAsync asyncTask = new GetWorkFlowAfterSelectedUserListAsync(mContext, htReturn);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                String key = "";
                if (eventData != null) {
                    key = eventData.toString().replace(';', ',');
                }
                hideLoadingBar();
                Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(key)) {
                    intent.putExtra("key", key);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });
        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = eventData;
                handler.sendMessage(message);
            }
        });
        asyncTask.execute();
    }



    /**
     * Sends the chosen recipients for the bill. The screen closes on success only if mUserList is
     * non-empty; otherwise it stays open, and the spinner handling is left to the task.
     */
    private void dealSelectedUser(int billId) {
        loading(mContext, "请稍候...");
        WorkFlowAfterSelectedUserAsync userAsync = new WorkFlowAfterSelectedUserAsync(mContext, mMsgID, 2274370, billId, mUserList,
                htReturn);
        userAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if (!TextUtils.isEmpty(mUserList)) {
                    finishActivity();
                }
            }
        });
        userAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = eventData;
                handler.sendMessage(message);
            }
        });
        userAsync.execute();
    }


    /**
     * Result code 2 tells the calling screen the bill was submitted or handled.
     */
    private void finishActivity() {
        hideLoadingBar();
        setResult(2);
        finish();
    }
    //----------------------审批/保存-------------------

//----------------------审批-------------------


    private void GetNowDealer() {
        loading(mContext,"正在拉取数据...");
        GetNowDealerAsync dealer = new GetNowDealerAsync(mContext,mSourceID,2274370,mBillID);
        dealer.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                hideLoadingBar();
                GetOneNewsAndOpinions n = (GetOneNewsAndOpinions)eventData;
                String dealerval = n.getDealer();
                String  strplan= n.ConvertDealData();
                //扫描字段
                if (!TextUtils.isEmpty(n.getScanFielName())) {
                    FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
                    flowInfoContentValue.setTital(n.getScanFielName());
                    flowInfoContentValue.setInfoText(n.getScanFielValue());
                    flowInfoContentValue.setColID(n.getColID() + "");
                    flowInfoContentValue.setDataType("8999");
                    if (n.getCanScan() == 1 && mType == 1 && ReadOnly==0) {
                        flowInfoContentValue.setIscanEdit(true);
                    } else {
                        flowInfoContentValue.setIscanEdit(false);
                    }
                    ContentValueList.add(flowInfoContentValue);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(mContext, ly_addview, ContentValueList);
                }
                // The handler box appears only when the server names one.
                if(!TextUtils.isEmpty(dealerval)){
                    $(FrameLayout.class, R.id.frame_plan).setVisibility(View.VISIBLE);
                    $(TextBox.class,R.id.tv_plan_dealer).setText(dealerval);
                }
                //审批意见
                Opinions opinions = n.getOpinions();
                if(opinions!=null){
                    List<Opinion> list = opinions.getOpinions();
                    if(list!=null && list.size()>0){
                        ov_plan.setVisibility(View.VISIBLE);
                        // The view's fields must be set before bind(), which builds the opinion
                        // list from them. A bind failure is logged and does not stop the bill from
                        // loading.
                        ov_plan.mDataSouce =list;
                        ov_plan.Type = mType;
                        ov_plan.MsgID = mMsgID;
                        ov_plan.IsCommunicate = IsCommunicate;
                        try{
                            ov_plan.bind();
                        }
                        catch(Exception e){
                            Log.e("wj",e.toString());
                        }
                    }
                }


                // An XML parse failure is only logged, which leaves planCompletion null.
                // approveToServer reads planCompletion without a null check.
                if(!TextUtils.isEmpty(strplan)){
                    try{
                        planCompletion = XmlHelper.dePlanCompletionSerialize(strplan);
                        if (planCompletion != null) {
                            fillData();
                        }
                    }
                    catch(Exception e){
                        Log.e("wj",e.toString());
                    }
                }

            }
        });
        dealer.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = eventData;
                handler.sendMessage(message);
            }
        });
        dealer.execute();
    }

    /**
     * Demands an opinion only when mIsAgree is false, then runs the workflow recipient check. The
     * agree button sets the flag to true before calling this.
     */
    private void IsSelectedUser() {
        if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
            hideLoadingBar();
            alert("请填写审批意见");
            et_sug.requestFocus();
            return;
        }
        WorkFlowBeforeSelectedUser();
    }
    /**
     * Stops quietly if the bill has no detail container. Otherwise it validates the bill's own
     * rows, copies the remark (an empty one becomes ""), builds the XML, and submits it with the
     * opinion and mUserList. The reply goes through IsAfterSelectedUser, just as a save does.
     */
    private void approveToServer(int type) {
        PlanCompletionDetails details = planCompletion.getPlanCompletionDetails();
        if (details == null) {
            hideLoadingBar();
            return;
        }
        List<PlanCompletionDetail> detailList = details.getPlanCompletionDetails();
        if(!check(detailList)){
            hideLoadingBar();
            return;
        }
        String sug = et_sug.getText().toString();
        String mark4 = mark.getText().toString();
        if (!TextUtils.isEmpty(mark4)) {
            planCompletion.setDescription(mark4);
        }
        else{
            planCompletion.setDescription("");
        }
        // The XML is built after the description is set so that the remark is included.
        String plancheckXml = CommonHelper.createPlanCompletionXml(planCompletion,mType);

        loading(mContext, "正在处理...");
        Config.ScanCodeFieldValue = "";
        // Config.ScanCodeFieldValue is static and global. It is filled from the extra rows right
        // before the request, so the approve task can read it.
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);

        // Example: a read-only screen called with type 1 is sent as type 3 with an empty XML
        // string, so only the opinion and recipients are sent.
        if(ReadOnly==1){//只读
            type = 3;
            plancheckXml = "";//不传xml
        }

        AsyhncApprove async = new AsyhncApprove(mContext, mMsgID, sug, plancheckXml, mUserList, 3, type);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if (eventData != null) {
                    String res = eventData.toString();
                    IsAfterSelectedUser(res);
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        async.execute(mIsAgree);
    }

    /**
     * 回复
     */
    private void reply(){
        String sug = et_sug.getText().toString();
        if(TextUtils.isEmpty(sug)){
            alert("请输入回复内容！");
            return;
        }
        loading(mContext,"正在发送...");
        ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(mContext,mMsgID,sug);
        replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if(eventData!=null){
                    alert("回复成功");
                    finishActivity();
                }
            }
        });
        replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        replyAsyhnc.execute(mIsAgree);
    }
    //----------------------审批-------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rows are validated before any network call. On API 40800 or later the workflow is
            // handled by GetWfWorkflow with this Handler; on older servers the recipient check is
            // run here.
            case R.id.btn_save:
                if(check(saveDetailList)){
                    if (Config.ApiVersion >= 40800) {
                        GetWfWorkflow(AddPlanCompletionActivity.this, 2274370, handler);
                    } else {
                        WorkFlowBeforeSelectedUser();//3.0的老接口
                    }
                }
                break;
            case R.id.btn_agree:

                mIsAgree = true;
                loading(mContext, "正在处理...");
                IsSelectedUser();
                break;

            // Reject requires an opinion. It skips the recipient check and approves at once with
            // type 1, with mIsAgree false passed to the task.
            case R.id.btn_disagree:
                mIsAgree = false;
                if (TextUtils.isEmpty(et_sug.getText().toString())) {
                    alert("请填写审批意见");
                    et_sug.requestFocus();
                    break;
                }
                approveToServer(1);
                break;
            case R.id.btnCommunicate :
                if(IsCommunicate==1){
                    reply();
                }
                break;
            case R.id.bt_back: {
                finish();
            }
            break;
            case R.id.tv_cehui://撤回
                Cehui(mContext,mMsgID,mType);
                break;
            case R.id.bt_tlist://计划完成记录
                // Opens the record list filtered by the same entity ID this screen uses for its
                // workflow calls.
                Intent intent = new Intent(mContext, MyApplicationActivity.class);
                intent.putExtra("EntityID", 2274370);
                intent.putExtra("Title", "计划完成记录");
                startActivity(intent);
                break;
            // Shows or hides the task list and swaps the arrow. The flag changes after the views,
            // so both branches test the state before the click.
            case R.id.ll_detail:
                if(taskExp){
                    lv_details.setVisibility(View.GONE);
                    iv_detail.setImageDrawable(getResources().getDrawable(R.drawable.ic_shixin_jiantou_you));
                }else{
                    lv_details.setVisibility(View.VISIBLE);
                    iv_detail.setImageDrawable(getResources().getDrawable(R.drawable.ic_shixin_jiantou_xia));
                }
                taskExp = !taskExp;
                break;
        }
    }
    /**
     * For a new bill, fills in the recipients, the current employee, the remark (only if
     * non-empty) and the details from saveDetailList before serializing. For other modes, the
     * loaded planCompletion is serialized unchanged.
     */
    private String getParams_2() {
        if(mType==0){
            planCompletion.setUserList(mUserList);
            planCompletion.setEmployeeID(SelfInfo.EmployeeID);
            String mark4 = mark.getText().toString();
            if (!TextUtils.isEmpty(mark4)) {
                planCompletion.setDescription(mark4);
            }
            PlanCompletionDetails details = new PlanCompletionDetails();
            details.setPlanCompletionDetails(saveDetailList);
            planCompletion.setPlanCompletionDetails(details);
        }
        String strplan = CommonHelper.createPlanCompletionXml(planCompletion,mType);

        return strplan;
    }
    //非空判断
    private boolean check(List<PlanCompletionDetail> list){
        if(list.size()>0){
            for(PlanCompletionDetail detail : list){
                if(TextUtils.isEmpty(detail.getCurrentCompleteInfo())){
                    alert("任务编号"+detail.getNumber()+"的本次完成情况不能为空",true);
                    return false;
                }
                String currentPrecent = detail.getCurrentPecent();
                if(TextUtils.isEmpty(currentPrecent)){
                    alert("任务编号"+detail.getNumber()+"的本次完成进度不能为空",true);
                    return false;
                }
                String prePrecent = detail.getPrePecent();
                // Both percents are parsed as integers, so the comparison is numeric: "9" is less
                // than "10" even though "9" sorts after "10" as text.
                if(Integer.parseInt(currentPrecent)<=Integer.parseInt(prePrecent)){
                    alert("任务编号"+detail.getNumber()+"的本次完成进度必须大于上次完成进度",true);
                    return false;
                }
                if(TextUtils.isEmpty(detail.getCompleteItem())){
                    alert("任务编号"+detail.getNumber()+"的完成事项不能为空",true);
                    return false;
                }
                if(TextUtils.isEmpty(detail.getStartDate())){
                    alert("任务编号"+detail.getNumber()+"的开始日期不能为空",true);
                    return false;
                }
                if(TextUtils.isEmpty(detail.getEndDate())){
                    alert("任务编号"+detail.getNumber()+"的结束日期不能为空",true);
                    return false;
                }
            }
        }
        else {
            alert("请选择需要提交的任务",true);
            return false;
        }
        return true;
    }
    /**
     * After the first pick, a returned ID string replaces mUserList and then save or approve runs.
     * Backing out with no data alerts and re-enables save. After the second pick, dealSelectedUser
     * always runs, even when nothing was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTEMPLOYEE) {// 选择工作流接收人
            if (data != null) {
                String key = data.getStringExtra("id");
                if (!TextUtils.isEmpty(key)) {
                    // If the picker returns data with an empty "id", the previous mUserList is
                    // kept and the submit still goes ahead.
                    mUserList = key.replace(';', ',');
                }
                if (mType == 0) {
                    loading(mContext, "正在提交...");
                    saveToServer();
                }
                else{
                    loading(mContext, "正在处理...");
                    approveToServer(1);
                }
            } else {
                alert("没有选择用户");
                hideLoadingBar();
                btn_save.setEnabled(true);
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {// 审批下一步用户


            if (data != null) {
                String key = data.getStringExtra("id");
                if (!TextUtils.isEmpty(key)) {
                    mUserList = key.replace(';', ',');
                }
            }
            // Uses mBillID, which IsAfterSelectedUser has just set from the server's reply.
            dealSelectedUser(mBillID);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
