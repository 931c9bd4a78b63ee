/*
 * Runs one assessment-inspection bill screen, used both to create a bill and to review or approve
 * one in a workflow. onCreate builds the views, asks the web service for reform types and quality
 * levels, reads the nature list from the local database, and reads intent extras that choose
 * between new-bill mode and workflow mode. The check rows live in the static grouped list
 * ExamineShowItems, which the items adapter edits through the static setters at the end of the
 * class. Async results come back through the handler by message code or through onActivityResult
 * by request code. Submitting runs pre-flow user selection, then submitToServer or Approval, then
 * IsAfterSelectedUser, and finally dealSelectedUser when next-step handlers have to be picked.
 */
package jeez.pms.mobilesys;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CheckExamineItemsAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.HandleExamineAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CheckGroups;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Examine;
import jeez.pms.bean.ExamineDetails;
import jeez.pms.bean.ExamineItem;
import jeez.pms.bean.ExamineItems;
import jeez.pms.bean.Examines;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ExamineDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownList;
import jeez.pms.view.NestedExpandaleListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers used throughout ($, alert, loading, hideLoadingBar, Sync, AddView, GetWfWorkflow,
 * SaveAddView, Cehui, enableAllView, getNowDate, getNowTime, getUriString) are not declared in
 * this class, so they come from BaseActivity.
 */
public class CheckExamineActivity extends BaseActivity {
    private boolean isNew = true;
    private static final String TAG = "CheckExamineActivity";
    /**
     * Static so that the static setters called from the items adapter can reach it. Each time the
     * item list is rebuilt (initView, handler codes 103 and 106, fillData), a new adapter is
     * assigned here.
     */
    private static CheckExamineItemsAdapter ItemsAdapter;
    /**
     * Each entry is one group (an ExamineItems) holding its ExamineItem rows. The list is static,
     * so it outlives a finished instance, which is why initView clears it first. getExamine
     * flattens it for submission, ItemIsOK validates it, and setTotalPoints sums it.
     */
    private static List<ExamineItems> ExamineShowItems = new ArrayList();
    public static final int RESULT_CODE = 1;

    private Context cxt;
    private boolean isSubmit;
    private ArrayAdapter<String> autoAdapter;
    private ImageView imgDate;
    private Examine examine;
    private int position;
    private List<ExamineItem> ExamineItems = new ArrayList();
    private String OrgName = "";
    /**
     * Organization of the chosen assessed object. The picker results for request codes 1297 to
     * 1300 set it, and getGetCheckTypeByOrg sends it as "Value" to load check types.
     */
    private int OrgID = 0;
    private int width;

    private ImageButton bt_back;
    private EditText etRemark;
    private Spinner spNature;
    private Spinner spType;
    private CommonHelper.SpinnerAdapter _typeAdaAdapter;
    private CommonHelper.SpinnerAdapter _ContentAdaAdapter;
    private CommonHelper.SpinnerAdapter _natureAdaAdapter;
    private CommonHelper.SpinnerAdapter _ReformTypeAdapter;
    private EditText et_exaObj;
    private ImageView imgbtn_exaObj;
    private CheckBox cboxNopass;
    private String contentId;
    private EditText dtDate;
    /**
     * Value 3 is used both as the request code for the worker picker and as a handler message code
     * meaning "no pre-selection needed, go ahead". onActivityResult and handleMessage both branch
     * on it.
     */
    private static final int SELECTEMPLOYEE = 3;
    /**
     * Request code for the picker of next-step handlers opened by getSelectedUserList. Its result
     * leads to dealSelectedUser.
     */
    private static final int AFTERSELECTEMPLOYEE = 4;
    private boolean IsCanChangeOrg = false;
    private Spinner spAlterNature;
    private Button btnCommunicate;
    private Button btnList;
    private EditText etOrg;
    /**
     * Static so that the static setTotalPoints can write the summed score without an instance.
     * initView rebinds it on every onCreate and starts it at "0.00".
     */
    private static EditText etTotalPoints;
    private String tag;

    private DropdownList sp_exaType;
    private String objectName;
    private String type;
    private int natureId;
    private String naturename;
    private int AlterNatureId;
    private String AlterNatureName;

    private Button mPhoto;
    private List<Accessory> accessories = new ArrayList<>();
    private String theLarge = "";
    private Button btnDelete;
    private AccessoryView av_checkwork;
    private OpinionsView ov;
    private Button btnSave;
    private Button btn_exaPhoto;
    private Button btn_agree;
    private Button btn_noAgree;
    /**
     * Assessed-object type taken from the type spinner tag: 0 organization, 1 department, 2
     * employee, 3 building, as loadType defines. The object button uses it to choose which
     * selector to open, and getExamine sends it as the bill type.
     */
    public static int selectedTypeID;
    private NestedExpandaleListView elv_item;
    /**
     * Comma-separated user IDs chosen in a picker. Semicolons in the picker result are replaced by
     * commas. Approval, getExamine and dealSelectedUser send it, and dealSelectedUser closes the
     * screen only when it is non-empty.
     */
    private String mUserList = "";
    private static final int Select_PHOTO = 10;
    /**
     * Message codes passed to AsynTaskWebService, so that each web method's reply reaches the
     * matching handler case.
     */
    private static final int Msg_Get_Base_Info_QualityLevel = 101;       //质量等级
    private static final int Msg_Get_Base_Info_ReformType = 102;         //整改类型
    private static final int Msg_Get_Base_Info_GetCheckTypeByOrg = 103;  //检查类别
    /**
     * Filled by handler code 101. The adapter is built before this reply arrives and receives the
     * list in its constructor, so assigning a new list here does not reach the existing adapter.
     * That is why the handler also calls setQualityLevellist.
     */
    private List<ContentValue> QualityLevelList = new ArrayList();      //质量等级列表
    /**
     * Index 0 is a blank entry with value 0, added before the server entries. A reform type ID of
     * 0 therefore selects the blank row.
     */
    private List<ContentValue> ReformTypeList = new ArrayList();      //整改类型列表

    private LinearLayout ly_addview;                                    //新增控件的容器
    /**
     * Parsed custom-field definitions. Handler code 1996 turns each one into a row of
     * ContentValueList.
     */
    private CustomFields CustomFields = new CustomFields();             //新增控件组合类
    /**
     * Extra rows drawn by AddView into ly_addview. They come from custom fields (code 1996) and
     * from the scan field in GetNowDealer. Approval serializes them into
     * Config.ScanCodeFieldValue, and IsAfterSelectedUser saves them against the bill ID.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList();       //新增实体类

    private int InvestiCheckPyID;
    private int mMsgID;
    private int mType;
    private int mBillID;
    private String mSourceID;
    private TextView title;
    private LinearLayout layout_examine;
    /**
     * "Return" value from the submit or approve reply. The next-step calls
     * (GetWorkFlowAfterSelectedUserListAsync and WorkFlowAfterSelectedUserAsync) send it back so
     * the server can continue the same flow step.
     */
    private String htReturn = "";
    /**
     * True for the agree button and false for disagree. Every async approve or reply call receives
     * it as its execute argument.
     */
    private boolean mIsAgree;
    /**
     * Set only by Save. It routes the SELECTEMPLOYEE paths to submitToServer instead of Approval,
     * and chooses the success text.
     */
    private boolean mIsAddNew;
    private TextView tv_cehui;
    private int groupPosition;
    private int childPosition;
    /**
     * Handles async results on the main thread. The web-service tasks, the accessory view and the
     * workflow listeners post here with a message code. Every case that touches widgets depends on
     * initView having run, which onCreate does before starting any request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success from HandleExamineAsync, delivered through MyEventListener. The local
                // record is marked submitted by its local _id. This path starts only from the
                // submitToServer branch taken when examine is non-null.
                case 0:
                    isSubmit = true;
                    ExamineDb db = new ExamineDb();
                    db.updateById(examine.get_id(), isSubmit);
                    DatabaseManager.getInstance().closeDatabase();

                    alert(msg.obj.toString());
                    hideLoadingBar();
                    break;
                case 1:
                    alert(msg.obj.toString());
                    hideLoadingBar();
                    break;
                // Failure path shared by every async task in this class. obj holds the error text
                // and may be null, in which case only the loading bar is hidden.
                case 10:
                    String errorMessage = (String) msg.obj;
                    if (msg.obj != null) {
                        alert(errorMessage);
                    }
                    hideLoadingBar();
                    break;
                // Stores a file path posted through the handler given to the accessory view.
                // Request 30 later hands this path to the drawing screen.
                case 8000:
                    theLarge = (String) msg.obj;
                    break;
                // Custom-field definitions for new bills (requested in onCreate only when mType is
                // 0). Each definition becomes an editable, empty row with IdValue "0". An empty or
                // unparsable reply leaves ly_addview hidden.
                case 1996:
                    hideLoadingBar();

                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());

                        if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
                            return;
                        }
                        for (CustomField customField : CustomFields.getList()) {
                            FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
                            flowInfoContentValue.setTital(customField.getName());
                            flowInfoContentValue.setInfoText("");
                            flowInfoContentValue.setCanEdit("1");
                            flowInfoContentValue.setColID("" + customField.getColID());
                            flowInfoContentValue.setDataType(customField.geDataType());
                            flowInfoContentValue.setIscanEdit(true);
                            flowInfoContentValue.setIdValue("0");
                            ContentValueList.add(flowInfoContentValue);
                        }
                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(cxt, ly_addview, ContentValueList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Shows the loading bar and runs the same pre-flow user check that Save uses when
                // the workflow lookup is not needed.
                case 1998:
                    loading(cxt, "正在提交...");
                    //流程前是否需要选择职员
                    WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
                    break;
                // The server requires handlers to be chosen before the flow starts. obj holds the
                // suggested user list, which is passed as "key" to preselect users. The picker's
                // result comes back as request SELECTEMPLOYEE and then triggers the submit or the
                // approve.
                case 2:
                    hideLoadingBar();
                    String machineIDs = "";
                    if (msg.obj != null) {
                        machineIDs = msg.obj.toString();
                    }
                    Intent machineSelectMoreIntent = new Intent(cxt, WorkerSelectActivity.class);
                    machineSelectMoreIntent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(machineIDs)) {
                        machineSelectMoreIntent.putExtra("key", machineIDs);
                    }
                    machineSelectMoreIntent.putExtra("title","选择职员");
                    startActivityForResult(machineSelectMoreIntent, SELECTEMPLOYEE);//选择职员
                    break;
                // mIsAddNew is true only after Save, so the agree button path lands in Approval
                // with isOffLine 1.
                case SELECTEMPLOYEE:
                    if (mIsAddNew) {
                        submitToServer();
                    } else {
                        Approval(1);
                    }
                    break;
                // The quality-level reply is pushed into the adapter that already exists. Adapters
                // built later receive the field through their constructor.
                case Msg_Get_Base_Info_QualityLevel://质量等级
                    try {
                        QualityLevelList = XmlHelper.deSerializeQualityLevelLists(msg.obj.toString()).getQualityLevelList();
                        // An empty or missing list leaves the adapter's current levels unchanged.
                        if (QualityLevelList != null && QualityLevelList.size() != 0) {
                            if (ItemsAdapter != null) {
                                ItemsAdapter.setQualityLevellist(QualityLevelList);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Each time this reply arrives, one more blank entry is added to ReformTypeList
                // before the server entries. This keeps index 0 as "no reform type".
                case Msg_Get_Base_Info_ReformType://整改类型
                    try {
                        //添加一条空条目
                        ContentValue contentValue_empty = new ContentValue();
                        contentValue_empty.setText("");
                        contentValue_empty.setValue(0);

                        ReformTypeList.add(contentValue_empty);

                        // The reform-type reply has the same shape as the quality-level one, so it
                        // is parsed with the same deserializer.
                        List<ContentValue> _MReformType = XmlHelper.deSerializeQualityLevelLists(msg.obj.toString()).getQualityLevelList();
                        if (_MReformType != null) {
                            ReformTypeList.addAll(_MReformType);
                        }

                        // Replacing the adapter resets the spinner to index 0, which fires
                        // SelectedItemlistener with the blank row and sets AlterNatureId to 0
                        // until a saved type is applied.
                        _ReformTypeAdapter = new CommonHelper.SpinnerAdapter(cxt, 0, ReformTypeList);
                        _ReformTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spAlterNature.setAdapter(_ReformTypeAdapter);

                        // Reform types load asynchronously, and selection attempts made before
                        // this point returned early on the empty list. So for a loaded examine the
                        // saved type is applied here, once the list exists.
                        if (examine!=null) {
                            if (examine.getInvestiCheckReformPyID()!=0) {
                                setSpinnerspAlterNatureByID(examine.getInvestiCheckReformPyID());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Builds the check template of the chosen organization. Each server group becomes
                // one ExamineItems, and each check type in it becomes a non-deletable row carrying
                // the group ID as CheckContType, its standard, and its total score as
                // should-point. For example, groups with 3 and 2 types give 2 groups and 5 rows.
                case Msg_Get_Base_Info_GetCheckTypeByOrg://根据组织机构获取检查类别

                    try {
                        // An empty reply skips the whole case and keeps the rows already shown.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            checkGroups = XmlHelper.deSerializeGetCheckTypeByOrg(msg.obj.toString());
                            if (checkGroups != null && checkGroups.getCheckGroupList().size() != 0) {

                                // Rows the user entered before picking the object are discarded
                                // here, because the template replaces them.
                                ExamineShowItems.clear();
                                for (int i = 0; i < checkGroups.getCheckGroupList().size(); i++) {
                                    ExamineItems examineItem2 = new ExamineItems();
                                    examineItem2.setParentItemName(checkGroups.getCheckGroupList().get(i).getCheckGroupName());
                                    List<ExamineItem> items1 = new ArrayList<>();
                                    for (int j = 0; j < checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().size(); j++) {
                                        ExamineItem examineItem1 = new ExamineItem();

                                        examineItem1.setCheckContType(checkGroups.getCheckGroupList().get(i).getCheckGroupID());
                                        examineItem1.setCheckContTypeName(checkGroups.getCheckGroupList().get(i).getCheckGroupName());
                                        examineItem1.setCheckContID(checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().get(j).getCheckTypeID());
                                        examineItem1.setItem(checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().get(j).getCheckTypeName());
                                        examineItem1.setItemTitle(checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().get(j).getCheckTypeName());
                                        examineItem1.setStandard(checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().get(j).getStandard());
                                        examineItem1.setShouldPoint(checkGroups.getCheckGroupList().get(i).getCheckTypes().getCheckType().get(j).getTotalScore());

                                        examineItem1.setCanDelete(false);
                                        items1.add(examineItem1);
                                    }
                                    examineItem2.setExamineItem(items1);
                                    ExamineShowItems.add(examineItem2);
                                }

                                // Mode 1 together with the hidden add button means template rows
                                // only. setTotalPoints then shows the sum of the template scores
                                // minus deductions.
                                ItemsAdapter = new CheckExamineItemsAdapter(ExamineShowItems, QualityLevelList, 1, mType, mMsgID, cxt, CheckExamineActivity.this, ReadOnly);
                                elv_item.setAdapter(ItemsAdapter);

                                rl_AddCheck.setVisibility(View.GONE);

                                setTotalPoints();

                            }
                            else {
                                // The organization has no check groups, so the list falls back to
                                // one placeholder group with one blank row that the user fills in
                                // and can extend with the add button.
                                ExamineShowItems.clear();
                                ExamineItems examineItem2 = new ExamineItems();
                                examineItem2.setParentItemName("检查类别1");
                                List<ExamineItem> items1 = new ArrayList<>();
                                ExamineItem examineItem1 = new ExamineItem();
                                examineItem1.setItemTitle("考核检查项");
                                items1.add(examineItem1);
                                examineItem2.setExamineItem(items1);
                                ExamineShowItems.add(examineItem2);
                                // The list has just been reset to one group, so isadd is false.
                                // The adapter gets mode 0 and group 0 is expanded so the blank row
                                // is visible.
                                boolean isadd = false;
                                if (ExamineShowItems.size() < 2) {
                                    isadd = false;
                                } else {
                                    isadd = true;
                                }
                                ItemsAdapter = new CheckExamineItemsAdapter(ExamineShowItems, QualityLevelList, isadd ? 1 : 0, mType, mMsgID, cxt, CheckExamineActivity.this, ReadOnly);

                                elv_item.setAdapter(ItemsAdapter);

                                if (isadd == false) {
                                    elv_item.expandGroup(0);
                                }

                                rl_AddCheck.setVisibility(View.VISIBLE);

                                setTotalPoints();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Resets the item list to the same single placeholder group as an organization
                // without check groups. Exceptions here are ignored.
                case 106:
                    try {
                        ExamineShowItems.clear();

                        ExamineItems examineItem2 = new ExamineItems();
                        examineItem2.setParentItemName("检查类别1");
                        List<ExamineItem> items1 = new ArrayList<>();
                        ExamineItem examineItem1 = new ExamineItem();
                        examineItem1.setItemTitle("考核检查项");

                        items1.add(examineItem1);
                        examineItem2.setExamineItem(items1);
                        ExamineShowItems.add(examineItem2);

                        boolean isadd = false;
                        if (ExamineShowItems.size() < 2) {
                            isadd = false;
                        } else {
                            isadd = true;
                        }

                        ItemsAdapter = new CheckExamineItemsAdapter(ExamineShowItems, QualityLevelList, isadd ? 1 : 0, mType, mMsgID, cxt, CheckExamineActivity.this, ReadOnly);

                        elv_item.setAdapter(ItemsAdapter);

                        if (isadd == false) {
                            elv_item.expandGroup(0);
                        }
                        rl_AddCheck.setVisibility(View.VISIBLE);
                        setTotalPoints();
                    } catch (Exception e1) {
                    }
                    break;
                // Reapplies the saved examine to the widgets. The nature name is looked up in the
                // local database by ID so it can be matched against the spinner text. Any
                // exception, including a null examine, ends the case with no message.
                case 1300:

                    try {
                        // The ID goes into InvestiCheckPyID and natureId, and getExamine sends
                        // both fields.
                        int investiCheckPyID = examine.getInvestiCheckPyID();
                        InvestiCheckPyID = examine.getInvestiCheckPyID();
                        natureId = InvestiCheckPyID;

                        ExamineDb examineDb = new ExamineDb();
                        String pyname = examineDb.getnamebyid(investiCheckPyID);
                        DatabaseManager.getInstance().closeDatabase();
                        setSpinnerItemSelectedByValue(spNature, pyname);

                        //设置整改类型
                        setSpinnerspAlterNatureByID(examine.getInvestiCheckReformPyID());

                        tag = examine.getExamineNumber();
                        objectName = examine.getAxamineObject();
                        et_exaObj.setText(examine.getAxamineObject());
                        dtDate.setText(examine.getDate());
                        etOrg.setText(examine.getOrgName());
                        etRemark.setText(examine.getMemo());
                        et_exaObj.setText(examine.getAxamineObject());
                        cboxNopass.setChecked(examine.isIsPass());

                    } catch (Exception e) {
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private CheckGroups checkGroups;

    /**
     * Every dialog ID yields a date picker opened on today's date. dateCallBack writes the chosen
     * date into dtDate.
     */
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(this, dateCallBack, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 同步成功
     */
    private MyEventListener SyncOkListener = new MyEventListener() {
        // Reloads the nature spinner from the local database once the sync started in onCreate
        // reports success, so the choices reflect the synced data.
        public void doEvent(Object sender, Object data) {
            loadNature();
        }
    };
    /**
     * When 1, GetOneExamineCheckBill switches the bottom bar to reply mode: the agree and disagree
     * buttons are hidden and btnCommunicate sends a reply.
     */
    private int IsCommunicate = 0;
    private ImageView iv_AddCheck;
    /**
     * 0 means editable and 1 means read-only. It is read from the intent and forced to 1 for Type
     * 2 or 3. It feeds the adapter, the enabled state of the widgets, and Approval's isOffLine
     * value of 3.
     */
    private int ReadOnly = 0;
    private RelativeLayout rl_AddCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. cxt must be set before initView, whose adapter captures it.
        // initView must run before any request whose reply touches widgets. initData reads examine
        // before GetOneExamineCheckBill, which reads mType and ReadOnly. Until then both are still
        // 0 in the views built earlier, so later steps correct them.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //沉浸式
        CommonHelper.initSystemBar(this);

        cxt = this;
        AppManager.getAppManager().addActivity(this);
        //app的崩溃
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);


        setContentView(R.layout.activity_check_examine);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is later reduced by 110 to set the minimum width of the
        // spinners and text fields.
        width = dm.widthPixels;


        initView();

        // Both requests are asynchronous, so their replies can arrive after fillData has run. The
        // reform-type case therefore reapplies the saved selection itself.
        getBaseInfoReformType();// 整改类型
        getBaseInfoQualityLevel();//质量等级


        // 先同步数据
        super.Sync(cxt, this, 2);


        OkListenerSource.addListener(SyncOkListener);
        initData();

        // Runs after initData, so the intent's Type, MsgID and ReadOnly extras are read only now.
        // That is why read-only state set earlier, for example in loadNature, is applied again at
        // the end of onCreate.
        GetOneExamineCheckBill();

        //新增控件
        if (Config.ApiVersion >= 40900) {//此版本(考核检查)以上的版本才能应用   新增控件(新增界面使用)
            // Custom fields are requested only for new bills, and only when the server API is at
            // least 40900.
            if (mType == 0) {
                getCustomFieldsByEntityID(cxt, 2271976, handler);
            }
        }

        //由流程单进入时，考核对象类型与考核对象不让修改
        if (mMsgID != 0) {
            // Opened from a workflow message, the assessed-object type and the object itself are
            // locked.
            spType.setEnabled(false);
            imgbtn_exaObj.setEnabled(false);
        }

        //只读状态
        if (ReadOnly == 1) {
            //不能新增 图片
            av_checkwork.setAddBtnVisible(false);
            //图片不能修改
            mPhoto.setVisibility(View.GONE);
            // Read-only mode disables every input that changes the bill header, plus the photo and
            // date controls.
            imgDate.setVisibility(View.GONE);
            spType.setEnabled(false);
            spNature.setEnabled(false);
            spAlterNature.setEnabled(false);
            dtDate.setEnabled(false);
            etRemark.setEnabled(false);
            imgDate.setEnabled(false);
            imgbtn_exaObj.setEnabled(false);
            cboxNopass.setEnabled(false);
            mPhoto.setEnabled(false);
        }
    }

    /**
     * Reads the workflow extras and adapts the screen. KID greater than 0 means an existing bill.
     * In that case the creation buttons are hidden and GetNowDealer fetches the dealer, opinions,
     * attachments and bill data. Type 1 shows the approval area. Type 2 and 3 hide it and, with a
     * message ID, show the withdraw text.
     */
    private void GetOneExamineCheckBill() {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        mType = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);//默认是0   1时为只读

        // Type 2 or 3 always means read-only, whatever the ReadOnly extra says.
        if (mType == 2|| mType == 3) {
            //只读
            ReadOnly = 1;
        }

        // The adapter was built in initView while ReadOnly was still 0, so it is told the final
        // value here.
        if (ItemsAdapter != null) {
            ItemsAdapter.setReadOnly(ReadOnly);
        }

        if (ReadOnly == 1) {
            rl_AddCheck.setVisibility(View.GONE);
        }

        // Reply mode: the same text field takes the reply and the approval buttons are hidden.
        if (IsCommunicate == 1) {
            btn_agree.setVisibility(View.GONE);
            btn_noAgree.setVisibility(View.GONE);
            $(EditText.class, R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }
        // Only existing bills reach this block. Without KID, the screen stays in new-bill mode
        // with the save and list buttons visible.
        if (mBillID > 0) {

            if (mType == 2 || mType == 3) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                if (mMsgID > 0) {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
            } else if (mType == 1) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_examine.setVisibility(View.VISIBLE);
                if (ReadOnly == 0) {
                    mPhoto.setVisibility(View.VISIBLE);
                }
            }

            // An existing bill is never saved again from here. It is changed only through the
            // approval buttons.
            btnSave.setVisibility(View.GONE);
            btnList.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btn_exaPhoto.setVisibility(View.GONE);
            av_checkwork.setAddBtnVisible(false);
            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);

            // Starts the server fetch before the views are enabled or disabled by type. Its reply
            // runs fillData later.
            GetNowDealer();
            enableAllView(this, mType);

            // In approval mode (Type 1) with editing allowed, attachments can still be added even
            // though the creation buttons are hidden.
            if (mType == 1 && ReadOnly == 0) {
                av_checkwork.setAddBtnVisible(true);
            }

        }
    }

    /**
     * Fills the spinners first, because fillData selects values in them. Then it loads a locally
     * saved examine passed as a Serializable extra. FromMyApprove hides every editing button and
     * the approval area.
     */
    private void initData() {
        loadType();
        loadNature();

        Intent intent = getIntent();
        // A null examine means a new bill. In that case the widgets keep the defaults set by
        // initView.
        examine = (Examine) intent.getSerializableExtra("examine");
        position = intent.getIntExtra("position", 0);
        if (examine != null) {
            fillData();
        }

        boolean isWorkFlow = intent.getBooleanExtra("FromMyApprove", false);
        if (isWorkFlow) {
            btnSave.setVisibility(View.GONE);
            btnList.setVisibility(View.GONE);
            btn_exaPhoto.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the examine into the widgets and rebuilds the item groups. It runs for a local
     * examine (initData) and again after GetNowDealer replaces examine with the server copy. Items
     * are grouped by CheckContType, in order of first appearance. For example, types 5, 5, 7 give
     * group 5 with two rows and group 7 with one row.
     */
    private void fillData() {
        //编号
        tag = examine.getExamineNumber();
        //受检对象
        objectName = examine.getAxamineObject();
        et_exaObj.setText(examine.getAxamineObject());
        //时间
        dtDate.setText(examine.getDate());
        //所属部门或单位
        etOrg.setText(examine.getOrgName());
        //备注
        etRemark.setText(examine.getMemo());
        //是否通过
        cboxNopass.setChecked(examine.isIsPass());

        //选择考核类型
        type = CommonHelper.getExamineType(examine.getExamineObjectType());
        // The stored object type code is converted to the display text so it can be matched
        // against the entries built in loadType.
        setSpinnerItemSelectedByValue(spType, type);
        if (!TextUtils.isEmpty(type)) {

        }
        //获取选择考核对象的id
        selectedTypeID = examine.getType();
        //获取考核事由
        int pyid = examine.getInvestiCheckPyID();
        // InvestiCheckPyID and natureId are kept equal, and getExamine sends both.
        InvestiCheckPyID = examine.getInvestiCheckPyID();
        natureId = InvestiCheckPyID;
        ExamineDb examineDb = new ExamineDb();
        String pyname = examineDb.getnamebyid(pyid);
        DatabaseManager.getInstance().closeDatabase();

        // When the nature ID has no local name, the blank first entry is selected.
        if (pyname == null) {
            spNature.setSelection(0, true);
        } else {
            setSpinnerItemSelectedByValue(spNature, pyname);
        }

        //设置整改类型
        setSpinnerspAlterNatureByID(examine.getInvestiCheckReformPyID());

        ExamineDetails details = new ExamineDetails();
        details = examine.getDetails();

        // Without saved detail rows, the existing group list (the placeholder from initView) is
        // kept.
        if (details != null && details.getExamineItem() != null && details.getExamineItem().size() != 0) {
            ExamineShowItems.clear();
            ExamineItems examineItem2;
            List<ExamineItem> items1;
            List<String> parentItemIDs = new ArrayList<>();

            for (int i = 0; i < details.getExamineItem().size(); i++) {
                // Group IDs are compared as strings in parentItemIDs, so each CheckContType
                // creates exactly one group. Later rows with the same type are appended to it.
                if (!parentItemIDs.contains(details.getExamineItem().get(i).getCheckContType() + "")) {
                    examineItem2 = new ExamineItems();
                    items1 = new ArrayList<>();
                    ExamineItem examineItem1 = new ExamineItem();
                    examineItem2.setParentItemName(details.getExamineItem().get(i).getCheckContTypeName());
                    examineItem2.setParentItemID(details.getExamineItem().get(i).getCheckContType());
                    items1.add(details.getExamineItem().get(i));
                    examineItem2.setExamineItem(items1);
                    ExamineShowItems.add(examineItem2);
                    parentItemIDs.add(details.getExamineItem().get(i).getCheckContType() + "");
                } else {
                    // Appends the row to the group with the same ID. Since each ID creates only
                    // one group, exactly one group matches.
                    for (int j = 0; j < ExamineShowItems.size(); j++) {
                        if (details.getExamineItem().get(i).getCheckContType() == ExamineShowItems.get(j).getParentItemID()) {
                            ExamineShowItems.get(j).getExamineItem().add(details.getExamineItem().get(i));
                        }
                    }
                }
            }

            // The first row decides the mode. Type 0 means free-entry rows: mode 0, group 0
            // expanded, add button kept. Any other type means template rows: mode 1 and the add
            // button hidden.
            boolean isadd = false;
            if (details.getExamineItem().get(0).getCheckContType() == 0) {
                isadd = false;
            } else {
                isadd = true;
            }
            ItemsAdapter = new CheckExamineItemsAdapter(ExamineShowItems, QualityLevelList, isadd ? 1 : 0, mType, mMsgID, cxt, this, ReadOnly);

            elv_item.setAdapter(ItemsAdapter);

            if (isadd == false) {
                elv_item.expandGroup(0);
            }

            if (details.getExamineItem().get(0).getCheckContType() != 0) {
                rl_AddCheck.setVisibility(View.GONE);
            }

            setTotalPoints();
        }

        Log.i(TAG, examine.getContent());
    }

    /**
     * 获取检查类别
     */
    private void getGetCheckTypeByOrg() {
        // Asks for the check template of OrgID. The reply reaches handler code 103, which replaces
        // the rows already listed.
        HashMap<String, Object> params = CommonUtils.getParamCommonHashMap(cxt);//获取通用的Hashmap
        params.put("Value", OrgID);
        new AsynTaskWebService(this, "GetCheckTypeByOrg", params, handler, Msg_Get_Base_Info_GetCheckTypeByOrg).execute();
    }


    /**
     * 获取质量等级
     */
    private void getBaseInfoQualityLevel() {
        HashMap<String, Object> params = CommonUtils.getParamCommonHashMap(cxt);
        new AsynTaskWebService(this, "GetQualityLevel", params, handler, Msg_Get_Base_Info_QualityLevel).execute();
    }

    /**
     * 获取整改类别
     */
    private void getBaseInfoReformType() {
        HashMap<String, Object> params = CommonUtils.getParamCommonHashMap(cxt);
        new AsynTaskWebService(this, "GetReformType", params, handler, Msg_Get_Base_Info_ReformType).execute();
    }


    /**
     * 设置Spinner下拉列表默认选中值
     *
     * @param value 默认选中值
     */
    private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        // Linear search comparing each adapter item's toString with value. The first match is
        // selected and the search stops. With no match the selection stays as it was.
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到Adapter
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

    /**
     * Selects the reform type whose value equals id. An empty list returns without a selection,
     * which is why the reform-type handler case calls this again after loading. id 0 selects the
     * blank entry at index 0.
     */
    private void setSpinnerspAlterNatureByID(int id) {
        if (ReformTypeList == null || ReformTypeList.size() == 0) {
            return;
        }
        if (id == 0) {
            spAlterNature.setSelection(0, true);
        } else {
            // The loop does not stop at a match, so when two entries share a value the later one
            // stays selected.
            for (int j = 0; j < ReformTypeList.size(); j++) {
                if (id == ReformTypeList.get(j).getValue()) {
                    spAlterNature.setSelection(j, true);
                }
            }
        }


    }

    /**
     * 加载数据字典考核事由
     */
    private void loadNature() {
        // Builds the nature spinner from the local database, with a blank entry whose tag is "0"
        // placed first. SelectedItemlistener parses that tag, so choosing the blank sets the
        // nature ID to 0.
        List<ContentValue> list = null;
        ExamineDb db = new ExamineDb();
        List<ContentValue> temp = new ArrayList<>();
        //填加一个空item
        ContentValue value_em = new ContentValue();
        value_em.setText("");
        value_em.setTag(String.valueOf(0));
        temp.add(value_em);
        list = db.getNature();

        // Because the blank entry is added first, the list handed to the adapter has at least one
        // entry even when the local table returns null.
        if (list != null ) {
            temp.addAll(list);
        }
        DatabaseManager.getInstance().closeDatabase();
        if (temp == null || temp.size() == 0) {
            spNature.setEnabled(false);
            return;
        }
        // Read-only state is known here only when ReadOnly was already set. During onCreate it is
        // still 0 here, and the end of onCreate disables the spinner again.
        spNature.setEnabled(true);
        if (ReadOnly == 1) {
            spNature.setEnabled(false);
        }

        _natureAdaAdapter = new CommonHelper.SpinnerAdapter(this, 0, temp);
        _natureAdaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNature.setAdapter(_natureAdaAdapter);

        // The adapter was just replaced, for example after a sync reload, so the saved nature is
        // selected again by its name.
        if (examine != null) {
            int pyid = examine.getInvestiCheckPyID();
            ExamineDb examineDb = new ExamineDb();
            String pyname = examineDb.getnamebyid(pyid);
            DatabaseManager.getInstance().closeDatabase();
            if (pyname == null) {
                spNature.setSelection(0, true);
            } else {
                setSpinnerItemSelectedByValue(spNature, pyname);
            }
        }
    }

    private void loadType() {
        // The four fixed object types. Their tags "0" to "3" become selectedTypeID and choose the
        // selector opened by the object button.
        List<ContentValue> list = new ArrayList<>();
        ContentValue value1 = new ContentValue();
        value1.setText("组织机构");
        value1.setTag("0");
        list.add(value1);

        ContentValue value2 = new ContentValue();
        value2.setText("部门");
        value2.setTag("1");
        list.add(value2);

        ContentValue value3 = new ContentValue();
        value3.setText("职员");
        value3.setTag("2");
        list.add(value3);

        ContentValue value4 = new ContentValue();
        value4.setText("楼宇");
        value4.setTag("3");
        list.add(value4);

        _typeAdaAdapter = new CommonHelper.SpinnerAdapter(this, 0, list);
        _typeAdaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(_typeAdaAdapter);
    }

    private void initView() {
        // The accessory view receives the handler, so its results arrive as handler messages (such
        // as 8000) and through onActivityResult.
        av_checkwork= $(AccessoryView.class, R.id.av_examine);
        av_checkwork.bindActivityAndHandler(this,handler);

        try {
            // Binds the attachment list field itself. GetNowDealer later clears and refills that
            // same list before binding it again.
            av_checkwork.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(clickListener);
        btnSave = $(Button.class, R.id.btn_exaSave);

        title = (TextView) findViewById(R.id.titlestring);
        title.setText("考核检查");

        btnSave.setText("提交");
        sp_exaType = $(DropdownList.class, R.id.sp_exaType);
        // DropdownList wraps a Spinner. The inner spinner is the one that receives the adapters
        // and the selection listener.
        spType = $(DropdownList.class, R.id.sp_exaType).getSp();
        spType.setMinimumWidth(width - 110);
        spNature = $(DropdownList.class, R.id.sp_exaNature).getSp();
        spNature.setMinimumWidth(width - 110);
        spAlterNature = $(DropdownList.class, R.id.sp_exaAlterNature).getSp();
        spAlterNature.setMinimumWidth(width - 110);

        etRemark = $(TextBox.class, R.id.etRemark).getEditText();

        elv_item = (NestedExpandaleListView) findViewById(R.id.elv_item);

        etOrg = $(TextBox.class, R.id.etOrg).getEditText();

        // The total-score field is assigned to the static etTotalPoints so that setTotalPoints can
        // update it from the static setters.
        etTotalPoints = $(TextBox.class, R.id.etTotalPoints).getEditText();
        etTotalPoints.setText("0.00");

        dtDate = $(TextBox.class, R.id.et_exaDate).getEditText();
        dtDate.setWidth(width - 110);

        imgDate = $(ImageView.class, R.id.imgbtn_exadate);
        et_exaObj = $(TextBox.class, R.id.et_exaObj).getEditText();
        et_exaObj.setWidth(width - 110);
        imgbtn_exaObj = $(ImageView.class, R.id.imgbtn_exaObj);
        cboxNopass = $(CheckBox.class, R.id.cbox_noPass);

        mPhoto = $(Button.class, R.id.btnPhoto);

        ly_addview = $(LinearLayout.class, R.id.ly_addview);//新增控件的容器

        // The static list can still hold rows from an earlier instance, so it is cleared before
        // the placeholder group is added.
        ExamineShowItems.clear();

        ExamineItems examineItem2 = new ExamineItems();
        examineItem2.setParentItemName("测试内容1");
        List<ExamineItem> items1 = new ArrayList();
        ExamineItem examineItem1 = new ExamineItem();
        examineItem1.setItemTitle("考核检查项");
        items1.add(examineItem1);
        examineItem2.setExamineItem(items1);
        ExamineShowItems.add(examineItem2);

        // With one group, isadd is false, so the adapter starts in mode 0 with the first group
        // expanded and its blank row shown.
        boolean isadd = false;
        if (ExamineShowItems.size() < 2) {
            isadd = false;
        } else {
            isadd = true;
        }

        // mType and mMsgID are still 0 here because GetOneExamineCheckBill has not run yet. The
        // later rebuilds pass the real values.
        ItemsAdapter = new CheckExamineItemsAdapter(ExamineShowItems, QualityLevelList, isadd ? 1 : 0, mType, mMsgID, cxt, this, ReadOnly);

        elv_item.setAdapter(ItemsAdapter);

        if (isadd == false) {
            elv_item.expandGroup(0);
        }

        // The add-row bar starts visible. The template path and the read-only path hide it later.
        rl_AddCheck = $(RelativeLayout.class, R.id.rl_AddCheck);

        iv_AddCheck = $(ImageView.class, R.id.iv_AddCheck);

        rl_AddCheck.setVisibility(View.VISIBLE);

        btnList = $(Button.class, R.id.bt_tlist);
        btnDelete = $(Button.class, R.id.btn_exa_delete);
        btn_exaPhoto = $(Button.class, R.id.btn_exaPhoto);

        btn_agree = $(Button.class, R.id.btn_agree);
        btn_noAgree = $(Button.class, R.id.btn_disagree);

        layout_examine = $(LinearLayout.class, R.id.layout_examine);

        // The default date is today's date followed by the current time, in the same form that
        // dateCallBack writes.
        String date = getNowDate() + getNowTime();
        dtDate.setText(date);

        // One listener handles all three spinners and tells them apart by comparing parentView.
        spType.setOnItemSelectedListener(SelectedItemlistener);
        spNature.setOnItemSelectedListener(SelectedItemlistener);
        spAlterNature.setOnItemSelectedListener(SelectedItemlistener);

        sp_exaType.setOnClickListener(clickListener);
        btnSave.setOnClickListener(clickListener);
        btnList.setOnClickListener(clickListener);

        btnDelete.setOnClickListener(clickListener);
        imgDate.setOnClickListener(clickListener);
        imgbtn_exaObj.setOnClickListener(clickListener);
        btn_exaPhoto.setOnClickListener(clickListener);
        cboxNopass.setOnCheckedChangeListener(checkListener);

        btn_agree.setOnClickListener(clickListener);
        btn_noAgree.setOnClickListener(clickListener);
        mPhoto.setOnClickListener(clickListener);
        iv_AddCheck.setOnClickListener(clickListener);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cehui(cxt, mMsgID, mType);
            }
        });

        // isUnderLine is not declared in this class, so it comes from the parent class.
        setSaveButtonState(cxt, btnSave, isUnderLine);
    }

    private void reply() {
        // An empty reply is rejected before the loading bar appears.
        String message = $(EditText.class, R.id.et_sug).getText().toString();
        if (TextUtils.isEmpty(message)) {
            alert("请输入回复内容！");
            return;
        }
        loading(cxt, "正在发送...");
        // Success closes the screen with result 2. Failure posts message 10 with the error text.
        ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, message);
        replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    getreply(data);
                }
            }
        });

        replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        replyAsyhnc.execute(mIsAgree);
    }


    private void getreply(Object data) {
        // The reply data itself is not read. Any non-null result counts as success.
        hideLoadingBar();
        alert("回复成功");
        setResult(2);
        finish();
    }

    private void IsSelectedUser() {
        // Called from the agree button, which has already checked the items.
        EditText etSugges = $(EditText.class, R.id.et_sug);
        String sugges = etSugges.getText().toString();

        if (!ItemIsOK()) {
            return;
        }

        // An opinion is required only when disagreeing. On the agree path mIsAgree is true, so
        // this check passes.
        if (TextUtils.isEmpty(sugges) && !mIsAgree) {
            alert("请填写审批意见");
            etSugges.requestFocus();
            return;
        }

        // Continues through WorkFlowBeforeSelectedUser, whose reply leads to handler code 2 or
        // SELECTEMPLOYEE and then to Approval.
        WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
    }

    private void Approval(int isOffLine) {
        // Sends the approval with the opinion text and the current bill rebuilt by getExamine.
        // Success goes on to IsAfterSelectedUser to decide whether next-step handlers must be
        // chosen. Failure posts message 10.
        EditText etSugges = $(EditText.class, R.id.et_sug);
        String sugges = etSugges.getText().toString();
        List<Examine> list = new ArrayList<>();
        Examine examine = getExamine();
        list.add(examine);
        // The server receives the single current examine wrapped in a list and serialized to XML.
        String xml = CommonHelper.handlerexamineToXml(list);

        Log.i("wj", xml);
        loading(cxt, "正在处理...");


        // Config.ScanCodeFieldValue is a global static, so the custom-field values of this screen
        // replace any left there by an earlier screen before the async call runs.
        Config.ScanCodeFieldValue = "";
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);

        //只读状态时img_xml为空isOffLine为3
        if (ReadOnly == 1) {
            // In read-only mode no bill XML is sent, and isOffLine becomes 3 whatever the caller
            // passed.
            xml = "";
            isOffLine = 3;
        }


        AsyhncApprove async = new AsyhncApprove(cxt, mMsgID, sugges, xml, mUserList, 3, isOffLine);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    IsAfterSelectedUser(data.toString());
                }
            }
        });

        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        async.execute(this.mIsAgree);
    }

    protected void delete() {
        // Deletes the locally saved examine by its local _id after the user confirms. A null
        // examine only shows a prompt. Exceptions are ignored, and the dialog is dismissed either
        // way.
        new CommonDialog(this, "您确定要删除吗？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                if (examine == null) {
                    alert("请选择要删除的信息");
                    return;
                }

                try {

                    ExamineDb db = new ExamineDb();
                    db.delete(examine.get_id());
                    DatabaseManager.getInstance().closeDatabase();
                    alert("删除成功！");
                    finish();
                } catch (Exception e) {
                }
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        }.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void list() {
        // Opens the bill list for the same entity ID that the workflow calls in this class use.
        Intent intent = new Intent(cxt, MyApplicationActivity.class);
        intent.putExtra("EntityID", 2271976);
        intent.putExtra("Title", "考核列表");
        startActivity(intent);
    }

    /**
     * 保存事件
     */
    private void Save() {

        // The assessed object must be chosen first, since its text is what this check reads.
        String nameint = et_exaObj.getText().toString();
        if (TextUtils.isEmpty(nameint)) {
            alert("请选择受检对象");
            return;
        }

        if (!ItemIsOK()) {
            return;
        }

        // Marks this as a new submission, so the SELECTEMPLOYEE paths call submitToServer and the
        // success text is "提交成功".
        mIsAddNew = true;

        loading(cxt, "正在提交...");

        // With API version 40800 or later and Config.NotWfWorkFlowDefID set, the workflow lookup
        // runs first and its reply reaches the handler. Otherwise the pre-flow user check starts
        // at once.
        if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
            GetWfWorkflow(cxt, 2271976, handler);//考核检查
        } else {
            WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
        }
    }

    private boolean ItemIsOK() {
        // Flattens all groups and rejects the first row whose item text is null or empty. An empty
        // list passes. The blank placeholder row blocks submission until its content is chosen.
        List<ExamineItem> itemList = new ArrayList<>();
        for (int i = 0; i < ExamineShowItems.size(); i++) {
            itemList.addAll(ExamineShowItems.get(i).getExamineItem());
        }

        for (int i = 0; i < itemList.size(); i++) {
            if (TextUtils.isEmpty(itemList.get(i).getItem())) {
                alert("请输入考核内容");
                return false;
            }

        }
        return true;
    }

    private void WorkFlowBeforeSelectedUser(final int code) {
        // Asks the server whether users must be chosen before the flow for this message and
        // entity. The reply is JSON with IsSelected and, when true, UserList.
        WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt, mMsgID, 2271976);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    // A null or empty reply posts no message, so neither the picker nor the submit
                    // follows.
                    String result = data.toString();
                    Log.i("wj", result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A missing IsSelected key throws JSONException, which is only
                            // printed.
                            boolean IsSelected = jo.getBoolean("IsSelected");
                            if (IsSelected) {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.arg1 = code;
                                msg.obj = jo.getString("UserList");
                                handler.sendMessage(msg);

                            } else {
                                // The handler case for SELECTEMPLOYEE is what submits or approves
                                // directly when no handler has to be chosen.
                                handler.sendEmptyMessage(SELECTEMPLOYEE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    private void submitToServer() {
        // Two paths. A loaded examine whose ApproveStatusID is greater than 1 goes through
        // HandleExamineAsync, and its result reaches handler code 0 or 1 through MyEventListener.
        // Any other bill is serialized to XML and sent through AsyncExamine, whose JSON reply
        // continues in IsAfterSelectedUser.
        if (examine != null && examine.getApproveStatusID() > 1) {
            List<Examine> list = new ArrayList<>();
            Examine examine = getExamine();
            list.add(examine);
            loading(cxt, "正在提交");

            HandleExamineAsync handlerExamine = new HandleExamineAsync(cxt);
            handlerExamine.listnerSource.addListener(MyEventListener);
            handlerExamine.execute(list);
        }else {
            List<Examine> list = new ArrayList<>();
            Examine examine = getExamine();
            list.add(examine);
            String xml = CommonHelper.examineToXml(list);

            CommonHelper.AsyncExamine aec = new CommonHelper.AsyncExamine(cxt);

            // isSubmit is set before the reply is examined, so a later getExamine reports the bill
            // as submitted.
            aec.okListenerSource.addListener(new MyEventListener() {
                public void doEvent(Object sender, Object data) {
                    isSubmit = true;

                    if (data != null) {
                        IsAfterSelectedUser(data.toString());
                    }
                }
            });
            aec.failedListenerSource.addListener(new MyEventListener() {
                public void doEvent(Object sender, Object data) {
                    Message msg = handler.obtainMessage();
                    msg.what = 10;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            });

            aec.execute(new String[]{xml});
        }

    }

    private void IsAfterSelectedUser(Object data) {
        if (data == null) {
            return;
        }

        try {
            // Expects JSON such as {"IsSelected":false,"id":"15","Return":"..."}. That example
            // sets mBillID to 15, saves any extra rows against bill 15, then shows the success
            // text and closes with result 2. The id must parse as an integer.
            JSONObject jo = new JSONObject(data.toString());
            boolean IsSelected = jo.getBoolean("IsSelected");
            mBillID = Integer.parseInt(jo.getString("id"));
            htReturn = jo.getString("Return");

            // The custom fields can be saved only now, because the bill ID is known only from this
            // reply.
            if (this.ContentValueList != null && this.ContentValueList.size() > 0) {
                SaveAddView(cxt, 2271976, mBillID, CommonHelper.SaveAddViewXml(this.ContentValueList));
            }

            // When IsSelected is true, the next-step handlers must be picked. The screen stays
            // open until dealSelectedUser succeeds.
            if (IsSelected) {
                AfterSelectedUser();//选择下一环节办理员
            } else {
                hideLoadingBar();
                if (mIsAddNew) {
                    alert("提交成功");
                } else {
                    alert("处理成功");
                }

                setResult(2);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealSelectedUser(int billID) {
        // Sends the chosen next-step users together with htReturn for the bill ID.
        WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID
                , 2271976, billID, mUserList, htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // Success closes the screen only when users were actually chosen. With an empty
                // mUserList it stays open.
                if (!TextUtils.isEmpty(mUserList)) {
                    if (mIsAddNew) {
                        alert("提交成功");
                    } else {
                        alert("处理成功");
                    }
                    setResult(2);
                    finish();
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    private void getSelectedUserList() {
        // Fetches the candidate next-step users for the step described by htReturn, then opens the
        // multi-select picker. The candidates are preselected and the picker is flagged
        // "aftersubmit" only when the list is non-empty. The result returns as
        // AFTERSELECTEMPLOYEE.
        GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                String list = "";
                if (data != null) {
                    // The server separates user IDs with semicolons, and the picker receives them
                    // with commas instead.
                    list = data.toString().replace(';', ',');
                }

                hideLoadingBar();
                Intent machineSelectMoreIntent = new Intent(cxt, WorkerSelectActivity.class);
                machineSelectMoreIntent.putExtra("param", "more");
                if (!TextUtils.isEmpty(list)) {
                    machineSelectMoreIntent.putExtra("key", list);
                    machineSelectMoreIntent.putExtra("aftersubmit", true);
                }
                machineSelectMoreIntent.putExtra("title","选择职员");
                startActivityForResult(machineSelectMoreIntent, AFTERSELECTEMPLOYEE);//选择职员
            }
        });

        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    private Examine getExamine() {
        // Builds a new Examine from the current screen state instead of editing the loaded one.
        // Only MsgID, BillNo and ID are copied from the loaded bill. All other values come from
        // fields and widgets.
        Examine examine = new Examine();

        if (this.examine != null) {
            examine.setMsgID(this.examine.getMsgID());
            examine.setBillNo(this.examine.getBillNo());
            examine.setID(this.examine.getID());
        }

        // The header IDs come from the last spinner selections. Blank entries give 0 for nature
        // and reform type.
        examine.setType(selectedTypeID);
        examine.setInvestiCheckPyID(this.InvestiCheckPyID);
        examine.setNatureID(this.natureId);
        examine.setReformType(this.AlterNatureId);
        examine.setMemo(this.etRemark.getText().toString());

        // The groups are flattened in display order. Grouping is not sent, because each row
        // carries its own CheckContType.
        ExamineDetails details = new ExamineDetails();
        List<ExamineItem> items = new ArrayList<>();

        for (int i = 0; i < ExamineShowItems.size(); i++) {

            items.addAll(ExamineShowItems.get(i).getExamineItem());
        }
        details.setExamineItem(items);

        examine.setDetails(details);
        // tag holds the object code set by the pickers (or the examine number from fillData) and
        // is sent as the AxamineName.
        examine.setAxamineName(this.tag);
        examine.setAxamineObject(this.objectName);
        examine.setDate(this.dtDate.getText().toString());
        examine.setIsPass(this.cboxNopass.isChecked());
        examine.setIsSubmit(this.isSubmit);
        examine.setImages(accessories);
        examine.setUserList(mUserList);

        return examine;
    }

    private MyEventListener MyEventListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object data) {
            // Turns a HandleExamineAsync ResponseResult into handler code 0 (success, which marks
            // the local record submitted) or code 1 (server error text). A null result posts
            // nothing.
            if (data != null) {
                ResponseResult result = (ResponseResult) data;
                Message msg = handler.obtainMessage();
                if (result.isSuccess()) {
                    msg.what = 0;
                    msg.obj = "处理成功";
                    handler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    msg.obj = result.getErrorMessage();
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 加载对象（组织内容，部门，职员，楼宇）
     *
     * @param selectedID
     */
    private void loadContentByTarg(int selectedID) {
        // Loads the local content list for the given object type and, for a loaded examine, finds
        // the entry whose text equals the examine content and keeps its tag in contentId. When the
        // list is empty, the previous content adapter is kept.
        List<ContentValue> list = null;
        ExamineDb db = new ExamineDb();
        list = db.getContent(selectedID);
        DatabaseManager.getInstance().closeDatabase();
        if (list != null && list.size() > 0) {
            _ContentAdaAdapter = new CommonHelper.SpinnerAdapter(this, 0, list);
            _ContentAdaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        // The match is by display text, so the first entry whose text equals the examine content
        // wins.
        if (examine != null) {
            List<ContentValue> all = null;
            if (_ContentAdaAdapter != null) {
                all = _ContentAdaAdapter.list;
            }
            if (all != null && all.size() > 0) {
                int i;
                for (i = 0; i < all.size(); i++) {
                    if (all.get(i).getText().equals(examine.getContent())) {
                        contentId = all.get(i).getTag();
                        break;
                    }
                }

            }
        }
    }

    /**
     * 获取当前办理人、审批意见、附件和单据内容
     */
    private void GetNowDealer() {
        // Fetches the dealer, opinions, attachments, scan field and bill data of an existing bill.
        // No failure listener is registered here.
        loading(cxt, "正在拉取数据...");
        GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID, 2271976, mBillID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                // The result is cast straight to GetOneNewsAndOpinions. Each part is applied only
                // when present.
                GetOneNewsAndOpinions info = (GetOneNewsAndOpinions) data;
                String dealer = info.getDealer();
                if (!TextUtils.isEmpty(dealer)) {
                    $(FrameLayout.class, R.id.frame_examine).setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_examine_dealer).setText(dealer);
                }
                Opinions opinions = info.getOpinions();
                Accessories accessoryInfo = info.getAccessories();
                String dealData = info.ConvertDealData();
                //扫码字段
                if (!TextUtils.isEmpty(info.getScanFielName())) {
                    // The scan field becomes one extra row. It can be edited only when the server
                    // allows scanning (CanScan 1), the screen is in approval mode (Type 1), and
                    // editing is allowed.
                    FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
                    flowInfoContentValue.setTital(info.getScanFielName());
                    flowInfoContentValue.setInfoText(info.getScanFielValue());
                    flowInfoContentValue.setColID("" + info.getColID());
                    flowInfoContentValue.setDataType("8999");
                    if (info.getCanScan() == 1 && mType == 1 && ReadOnly == 0) {
                        flowInfoContentValue.setIscanEdit(true);
                    } else {
                        flowInfoContentValue.setIscanEdit(false);
                    }
                    ContentValueList.add(flowInfoContentValue);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(cxt, ly_addview, ContentValueList);
                }
                // The server attachments replace the local list, and the view is rebound only when
                // at least one exists.
                if (accessoryInfo != null) {
                    try {
                        List<Accessory> accessoryList = accessoryInfo.getAccessoryList();
                        accessories.clear();
                        if (accessoryList != null && accessoryList.size() > 0) {
                            accessories.addAll(accessoryList);
                        }
                        if (accessories != null && accessories.size() > 0) {
                            av_checkwork.bind(accessories);
                        }
                    } catch (Exception e) {
                    }
                }
                // Opinions are shown only when there is at least one. The view is given the type,
                // message ID and reply flag before binding.
                if (opinions != null) {
                    List<Opinion> opinionList = opinions.getOpinions();
                    if (opinionList != null && opinionList.size() > 0) {
                        ov = $(OpinionsView.class, R.id.ov_examine);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = opinionList;
                        ov.Type = mType;
                        ov.MsgID = mMsgID;
                        ov.IsCommunicate = IsCommunicate;
                        try {
                            ov.bind();
                        } catch (Exception e) {
                            Log.e("wj", e.toString());
                        }
                    }
                }
                // The bill data is XML listing examines, and only the first is used. It replaces
                // the examine field, so fillData and getExamine work from the server copy.
                if (!TextUtils.isEmpty(dealData)) {
                    try {
                        Examines examines = XmlHelper.deExamineCheckSerialize(dealData);
                        if (examines != null) {
                            List<Examine> list = examines.getList();
                            if (list != null && list.size() > 0) {
                                // The message ID from the intent is attached, and getExamine
                                // copies it into the submitted bill.
                                examine = list.get(0);
                                examine.setMsgID(mMsgID);
                                EmployeeDb db = new EmployeeDb();
                                for (int i = 0; i < examine.getDetails().getExamineItem().size(); i++) {
                                    ExamineItem item = examine.getDetails().getExamineItem().get(i);
                                    // Server rows are locked against deletion and content changes.
                                    // setCanDelete(false) also makes the later isCanDelete check
                                    // pass for every row.
                                    item.setCanDelete(false);
                                    item.setItemCanChange(false);
                                    // Free-entry rows (type 0) get the generic title, and template
                                    // rows are titled by their item, matching how handler code 103
                                    // titles template rows.
                                    if (item.getCheckContType() == 0) {
                                        item.setItemTitle("考核检查项");
                                    } else {
                                        item.setItemTitle(item.getItem());
                                    }
                                    //补全责任人名称
                                    if (!item.isCanDelete() && TextUtils.isEmpty(item.getEmployee())
                                            && item.getEmployeeID() != 0) {
                                        // A missing responsible-person name is filled from the
                                        // local employee table when the row has an employee ID.
                                        String employeeName = db.getNameById1(item.getEmployeeID());
                                        item.setEmployee(employeeName);
                                    }
                                }
                                // Closes the database once after the whole loop instead of once
                                // per row. fillData then rebuilds the groups and widgets from the
                                // new examine.
                                DatabaseManager.getInstance().closeDatabase();
                                fillData();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                    }
                }
            }
        });
        async.execute();
    }

    /**
     * Writes year, month and day separated by "-", followed by the current time. monthOfYear is
     * zero-based (0 to 11), so it is shifted by one before formatting.
     */
    private DatePickerDialog.OnDateSetListener dateCallBack = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String dd = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-"
                    + CommonHelper.doubleFormat(dayOfMonth) + getNowTime();
            dtDate.setText(dd);
        }
    };

    private AdapterView.OnItemClickListener autoItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            TextView text = (TextView) view;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
        }
    };
    /**
     * Counts selections on the type spinner. The first selection fires when the adapter is set,
     * and a loaded bill with a saved type fires one more from fillData. Only selections after
     * these clear the object and organization fields, which a real change of type makes stale.
     */
    int spTypetime = 0;
    private AdapterView.OnItemSelectedListener SelectedItemlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View childView,
                                   int position, long id) {
            // A null row view gives nothing to read a tag from, so the selection is ignored.
            if (childView == null) {
                return;
            }
            // Each row view is expected to carry its ContentValue as its tag, and every branch
            // below reads the selection from it.
            Object obj = childView.getTag();
            // A new type changes selectedTypeID, and that decides which selector the object button
            // opens.
            if (parentView == spType) {
                spTypetime++;
                if (obj != null) {
                    selectedTypeID = Integer.parseInt(((ContentValue) obj).getTag());
                }

                // 修改状态的时不能清空
                if (mType != 0 && examine != null && examine.getExamineObjectType() != 0) {
                    // Edit mode with a saved type: the adapter selection and fillData's selection
                    // count as 1 and 2, so clearing starts at the third. For example, the user's
                    // first change makes spTypetime 3 and clears the fields.
                    if (spTypetime > 2) {
                        et_exaObj.setText("");
                        etOrg.setText("");
                    }
                } else {
                    // New bill: only the adapter selection comes first, so the user's first change
                    // (count 2) clears the fields.
                    if (spTypetime > 1) {
                        et_exaObj.setText("");
                        etOrg.setText("");
                    }
                }
            } else if (parentView == spNature) {
                // The nature ID comes from the tag. The blank entry's tag "0" gives 0.
                if (obj != null) {
                    ContentValue contentValue = (ContentValue) obj;
                    InvestiCheckPyID = Integer.parseInt(contentValue.getTag());
                    natureId = InvestiCheckPyID;
                    naturename = contentValue.getText().toString();
                }
            } else if (parentView == spAlterNature) {
                // Reform types are identified by value, not tag. The blank entry has value 0.
                if (obj != null) {
                    ContentValue contentValue = (ContentValue) obj;
                    AlterNatureId = contentValue.getValue();
                    AlterNatureName = contentValue.getText().toString();
                }
            } else {
                List<ContentValue> list = null;
                list = _ContentAdaAdapter.list;
                if (list != null && list.size() > 0) {
                    ContentValue contentValue = null;
                    if (obj != null) {
                        contentValue = (ContentValue) obj;
                    }
                    contentId = contentValue.getTag();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches every button in the layout by view ID.
            int id = v.getId();

            if (id == R.id.btnCommunicate) {
                //回复
                if (IsCommunicate == 1) {
                    reply();
                }

            } else if (id == R.id.sp_exaType) {
                IsCanChangeOrg = true;
            } else if (id == R.id.btn_exaSave) {

                Save();

            } else if (id == R.id.bt_tlist) {

                list();

            } else if (id == R.id.btn_exa_delete) {

                delete();

            } else if (id == R.id.imgbtn_exadate) {
                showdatedialog(dtDate, cxt);
            } else if (id == R.id.imgbtn_exaObj) {
                // Each object type opens its own selector with its own request code: 1298
                // organization, 1299 department, 1300 employee, 1297 building. Each result sets
                // the object name, code and organization and then reloads the check template.
                if (selectedTypeID == 0) {//组织机构

                    Intent organizationIntent = new Intent(cxt, SelectDeptAndOrgActivity.class);
                    organizationIntent.putExtra("param","选择组织机构");
                    startActivityForResult(organizationIntent, 1298);

                } else if (selectedTypeID == 1) {//部门
                    Intent orgDeptIntent = new Intent(cxt, SelectDeptAndOrgActivity.class);
                    orgDeptIntent.putExtra("param","选择部门");
                    startActivityForResult(orgDeptIntent, 1299);
                } else if (selectedTypeID == 2) {//职员
                    Intent empoyeeIntent = new Intent(cxt, WorkerSelectActivity.class);
                    empoyeeIntent.putExtra("param","single");
                    startActivityForResult(empoyeeIntent, 1300);
                } else if (selectedTypeID == 3) {
                    Intent customIntent = new Intent(cxt, RoomCustmerOrgActivity.class);
                    customIntent.putExtra("CheckExamine", 1);
                    startActivityForResult(customIntent, 1297);
                }
            } else if (id == R.id.btnPhoto) {
                av_checkwork.showTabMoreDialog(handler);
            } else if (id == R.id.btn_exaPhoto) {
                av_checkwork.showdialogAddAcc(handler);
            } else if (id == R.id.btn_agree) {//同意
                // The items are checked here and again inside IsSelectedUser, so the agree path
                // shows the loading bar only after this first check passes.
                if (!ItemIsOK()) {
                    return;
                }
                mIsAgree = true;
                loading(cxt, "正在处理...");
                IsSelectedUser();
            } else if (id == R.id.btn_disagree) {//不同意
                // Disagreeing skips the pre-flow user check and sends the approval at once, with
                // isOffLine 1. An opinion is required.
                mIsAgree = false;
                EditText etSugges = $(EditText.class, R.id.et_sug);
                String sugges = etSugges.getText().toString();
                if (!ItemIsOK()) {
                    return;
                }
                if (TextUtils.isEmpty(sugges) && !mIsAgree) {
                    alert("请填写审批意见");
                    etSugges.requestFocus();
                } else {

                    loading(cxt, "正在处理...");
                    Approval(1);
                }
            } else if (id == R.id.iv_AddCheck) {


                //新增检查项
                ExamineItem examineItem1 = new ExamineItem();
                // Appends a blank row to the last group. There is always at least one group,
                // because every rebuild of the list adds one.
                examineItem1.setItemTitle("考核检查项");
                // The new row has no item text yet, so ItemIsOK rejects it until its content is
                // chosen.
                ExamineItems V = ExamineShowItems.get(ExamineShowItems.size() - 1);
                V.getExamineItem().add(examineItem1);
                ItemsAdapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * Photo request codes 30, 31 and 33 are handled only with RESULT_OK. The drawing screen (6789)
     * is handled whatever its result code. The second chain then runs by request code alone, so a
     * cancelled picker still reaches its branch and the branch checks for null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new photo's path, stored earlier through handler code 8000, is opened in the
                // drawing screen. Its result arrives as 6789 and is added to the attachments.
                case 30:
                    Intent i = new Intent(cxt, ImageTuyaActivity.class);
                    i.putExtra("path", theLarge);
                    i.putExtra("position", 0);
                    startActivityForResult(i, 6789);
                    break;

                // A picked image's URI is resolved to a file path and sent to the drawing screen
                // the same way as a new photo.
                case 31:
                    Intent it = new Intent(cxt, ImageTuyaActivity.class);
                    String path = getUriString(this, data);
                    it.putExtra("path", path);
                    it.putExtra("position", 0);
                    startActivityForResult(it, 6789);
                    break;

                // A picked file is added to the attachments directly, without the drawing step. A
                // null or empty path is skipped.
                case 33:
                    if (data == null) {
                        return;
                    }
                    try {
                        String picPath = getUriString(this, data);
                        if (picPath != null && !picPath.equals("")) {
                            av_checkwork.updateAccessoryView(picPath);
                        }

                    } catch (Exception ex) {
                        Log.e("wj", ex.toString());
                        alert("读取文件失败");
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 6789) {
            // The drawing screen returns the edited image path as "url". An empty path adds
            // nothing.
            if (data == null) {
                return;
            }

            String path = data.getStringExtra("url");
            if (path != null && !path.equals("")) {
                av_checkwork.updateAccessoryView(path);
            }
        }

        // The pre-flow user picker returned. A null intent means nothing was chosen, so the
        // process stops with a prompt. Otherwise the chosen IDs are stored and the flow continues
        // with submitToServer or Approval.
        if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            // When the picker returns no IDs, mUserList keeps its earlier value.
            String userList = data.getStringExtra("id");
            if (!TextUtils.isEmpty(userList)) {
                mUserList = userList.replace(';', ',');
            }

            if (mIsAddNew) {
                loading(cxt, "正在提交...");
                submitToServer();
            } else {
                loading(cxt, "正在处理...");
                Approval(1);
            }

        } else if (requestCode == 8) {
            // f is null when the extra is missing. "finish" closes this screen with result 2 as well.
            String f = data != null ? data.getStringExtra("Activity") : "";
            if ("finish".equals(f)) {
                setResult(2);
                finish();
            } else {
                return;
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {//下一环节办理人员
            // The process goes on even when nothing was chosen. dealSelectedUser then succeeds
            // without closing, because mUserList may be empty.
            String userList = "";
            if (data != null) {
                userList = data.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(userList)) {
                mUserList = userList.replace(';', ',');
            }

            dealSelectedUser(mBillID);
        } else if (requestCode == 1297) {//选择楼宇
            // Building picker result: the customer name and code become the object, and the
            // customer's organization decides the check template.
            if (data == null) {
                return;
            }
            CustomerInfo customerInfo = (CustomerInfo) data.getSerializableExtra("customer");
            if (customerInfo != null) {
                this.objectName = customerInfo.getName();
                this.tag = customerInfo.getCode();
                et_exaObj.setText(this.objectName);
                this.OrgName = customerInfo.getOrg();
                this.OrgID = customerInfo.getOrgID();
                etOrg.setText(OrgName);

                getGetCheckTypeByOrg();//根据组织获取检查类别
            }
        } else if (requestCode == 1298) {//选择组织
            if (data == null) {
                return;
            }

            // Organization picker: the chosen organization is both the object and the
            // organization, so its text fills both fields and its value becomes OrgID.
            ContentValue v = (ContentValue) data.getSerializableExtra("SelectValue");
            if (v != null) {
                this.objectName = v.getText();
                this.tag = v.getTag();
                et_exaObj.setText(this.objectName);
                this.OrgName = v.getText();
                this.OrgID = v.getValue();
                etOrg.setText(OrgName);
                getGetCheckTypeByOrg();//根据组织获取检查类别
            }
        } else if (requestCode == 1299) {//选择部门
            if (data == null) {
                return;
            }

            // Department picker: the department is the object and its parent organization supplies
            // OrgName and OrgID.
            ContentValue v = (ContentValue) data.getSerializableExtra("SelectValue");
            if (v != null) {
                this.objectName = v.getText();
                this.tag = v.getTag();
                et_exaObj.setText(this.objectName);
                this.OrgName = v.getOrgName();
                this.OrgID = v.getOrgID();
                etOrg.setText(OrgName);

                getGetCheckTypeByOrg();//根据组织获取检查类别
            }
        } else if (requestCode == 1300) {//选择职员
            if (data == null) {
                return;
            }

            // Employee picker: the employee number becomes the object code and the employee's
            // organization decides the check template.
            Employee employee = (Employee) data.getSerializableExtra("employee");
            if (employee != null) {
                this.objectName = employee.getName();
                this.tag = employee.getNumber();
                et_exaObj.setText(this.objectName);
                this.OrgName = employee.getOrgName();
                this.OrgID = employee.getOrgID();
                etOrg.setText(OrgName);
                getGetCheckTypeByOrg();//根据组织获取检查类别
            }
        } else if (requestCode == 1301) {//选择考核内容
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
        } else if (requestCode == 1302) {//修改检查内容
            if (data == null) {
                return;
            }

            // Request codes 1302 to 1310 each set one field of the row at groupPosition and
            // childPosition, then refresh the list. A missing position extra defaults to 0, the
            // first row.
            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setCheckContent(notqualdes);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1303) {//备注
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setMemo(notqualdes);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1304) {//检查结果
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setCheckResult(notqualdes);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1305) {//选择，整改要求
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setReformContent(notqualdes);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1306) {//选择，整改结果
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setReformResult(notqualdes);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1307) {//期限整改责任人
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            Employee employee = (Employee) data.getSerializableExtra("employee");

            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setEmployeeID(employee.getEmployeeID());
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setEmployee(employee.getName());
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1308) {//附件
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            // The attachment result reads the row index from "position", not "childPosition".
            childPosition = data.getIntExtra("position", 0);

            List<Accessory> accessories = (List<Accessory>) data.getSerializableExtra("AccList");

            // A row without attachments gets a new Accessories holder, and the returned list
            // replaces whatever the row had.
            Accessories accs = ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).getAccessories();

            if (accs == null) {
                accs = new Accessories();
            }

            accs.setAccessoryList(accessories);

            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setAccessories(accs);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1309) {//考核内容
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            int CheckContID = data.getIntExtra("CheckContID", 0);
            String notqualdes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setItem(notqualdes);
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setCheckContID(CheckContID);
            ItemsAdapter.notifyDataSetChanged();
        } else if (requestCode == 1310) {//不合格的描述
            if (data == null) {
                return;
            }

            groupPosition = data.getIntExtra("groupPosition", 0);
            childPosition = data.getIntExtra("childPosition", 0);
            String noPassDes = data.getStringExtra("notqualdes");
            ExamineShowItems.get(groupPosition).getExamineItem().get(childPosition).setNoPassDes(noPassDes);
            ItemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes one row. Its group stays in the list even when it becomes empty. The adapter is
     * refreshed, but the total is not recomputed here.
     */
    public static void setItemdelete(int groupPosition, int position) {

        // The same group object is written back after the removal.
        ExamineItems VV = ExamineShowItems.get(groupPosition);
        List<ExamineItem> IT = VV.getExamineItem();
        IT.remove(position);
        VV.setExamineItem(IT);
        ExamineShowItems.set(groupPosition, VV);
        ItemsAdapter.notifyDataSetChanged();

    }

    /**
     * Static setters that the row adapter calls to write one field of the row at groupPosition and
     * position, then refresh the list.
     */
    public static void setItemTimeLimit(int groupPosition, int position, String reFormLimite) {
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setReFormLimite(reFormLimite);
        ItemsAdapter.notifyDataSetChanged();
    }

    public static void setItemisPass(int groupPosition, int position, boolean ischeck) {
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setIsPass(ischeck);
        ItemsAdapter.notifyDataSetChanged();
    }

    /**
     * ID must be a decimal integer string, since it is parsed with Integer.parseInt.
     */
    public static void setItemexaContent(int groupPosition, int position, String checkContent, String ID) {
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setItem(checkContent);
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setCheckContID(Integer.parseInt(ID));
        ItemsAdapter.notifyDataSetChanged();
    }

    public static void setItemNoPass(int groupPosition, int position, String content) {
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setNoPassDes(content);
        ItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Stores both the display text and the ID of the quality grade. The submitted bill carries
     * both.
     */
    public static void setItemMassGrade(int groupPosition, int position, String grade, int id) {
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setZldj(grade);
        ExamineShowItems.get(groupPosition).getExamineItem().get(position).setZldjID(id);
        ItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets a row's should-point and recomputes the total. Bad positions throw, and the exception
     * is ignored so the UI keeps its current values.
     */
    public static void setItemShouldPoint(int groupPosition, int position, float point) {
        //考核项得分
        try {
            ExamineShowItems.get(groupPosition).getExamineItem().get(position).setShouldPoint(point);

            setTotalPoints();
        } catch (Exception e) {
        }
    }

    /**
     * Sets a row's deduction and recomputes the total the same way as setItemShouldPoint.
     */
    public static void setItemDeductPoint(int groupPosition, int position, float point) {
        //考核项扣分
        try {
            ExamineShowItems.get(groupPosition).getExamineItem().get(position).setDeductPoint(point);

            setTotalPoints();
        } catch (Exception e) {
        }
    }

    /**
     * Sums should-point minus deduction over every row of every group. For example, rows (10, 2)
     * and (5, 0) give 13, which is shown as formatted by getRemainTwoDecimal. Any exception leaves
     * the previous text in the field.
     */
    public static void setTotalPoints() {
        try {
            float i = 0;
            for (int j = 0; j < ExamineShowItems.size(); j++) {
                for (int k = 0; k < ExamineShowItems.get(j).getExamineItem().size(); k++) {
                    // The sum is kept in a float and converted to double through its string form
                    // before formatting.
                    i = i + ExamineShowItems.get(j).getExamineItem().get(k).getShouldPoint() - ExamineShowItems.get(j).getExamineItem().get(k).getDeductPoint();
                }
            }
            etTotalPoints.setText(CommonUtils.getRemainTwoDecimal(Double.parseDouble(i + "")));
        } catch (Exception e) {
        }
    }

}
