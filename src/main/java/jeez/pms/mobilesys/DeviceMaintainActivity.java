/*
 * Records equipment maintenance against a chosen plan, and lets a workflow participant approve,
 * reject or reply to such a record. onCreate reads the UseNewEquipmentType setting and the intent
 * extras, then builds the views in one of two layouts. A new record gets its plan from
 * PlanDetailsActivity or from a barcode scan, and onActivityResult copies the plan into fields,
 * spinners, the device list and the maintenance items. An existing bill (KID > 0) is loaded
 * through GetNowDealer. Submitting or approving follows a chain: validate,
 * WorkFlowBeforeSelectedUser, uiHandler message 3 or 4, savetosever or Approval,
 * IsAfterSelectedUser, and optionally getSelectedUserList and dealSelectedUser. The steps share
 * mUserList, htReturn, mBillID and the lists of devices, items, materials and accessories.
 */
package jeez.pms.mobilesys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.MaintainDeviceAdapter;
import jeez.pms.adapter.MaintainItemAdapter;
import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DownloadDevicePlanAsync;
import jeez.pms.asynctask.GetArchivesCanRecordedXmlAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.HandleMaintainPlanAsycTask;
import jeez.pms.asynctask.MaintainPlanAsycTask;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.DeviceMaintain;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.HandleMaintainPlan;
import jeez.pms.bean.MaintainEquipment;
import jeez.pms.bean.MaintainEquipmentData;
import jeez.pms.bean.MaintainItem;
import jeez.pms.bean.MaintainItems;
import jeez.pms.bean.MaintainPlan;
import jeez.pms.bean.MaintainPlanData;
import jeez.pms.bean.MaintainPlansData;
import jeez.pms.bean.MaintainUndealData;
import jeez.pms.bean.MaintianPlanDateData;
import jeez.pms.bean.MaintianPlanViewModel;
import jeez.pms.bean.Material;
import jeez.pms.bean.Materials;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.Plan;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DeviceMaintainDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownList;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;
import jeez.pms.view.TextBox3;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Uses helpers inherited from BaseActivity, such as $, alert, loading, hideLoadingBar, AddView and
 * enableAllView. Most work finishes in asynchronous callbacks, so many fields hold state between
 * one user step and the next.
 */
public class DeviceMaintainActivity extends BaseActivity {
    private Context cxt;
    private TextView title;
    private EditText et_recordnum;
    private EditText et_startdate;
    private EditText et_completedate;
    private EditText et_explain;
    private TextView tv_cehui;
    private EditText et_compstatus;
    private EditText et_plannum;
    private EditText et_device;
    private EditText et_checkstatus;
    private Spinner sp_device;
    private Button save;
    private OpinionsView ov;
    private Button mPhoto;
    private Spinner sp_executionplan;
    private EditText et_maintainname;
    private EditText et_maintaintype;
    private EditText et_devicetype;
    private EditText et_maintiancontent;
    private EditText et_checktime;
    private EditText et_checkperson;
    private ListView mMaterialListView;
    private CheckBox ck_norstatus;
    private ImageView iv_detailZ;
    private LinearLayout layout_maintain;
    private LinearLayout ly_addview;
    private TextView tv_detailZ;
    private ImageButton bt_back;
    private FrameLayout fl_device;
    private ImageView imgbtn_scan;
    private LinearLayout ll_maintain_container;
    private LinearLayout ll_maintain_content;
    private ImageView iv_maintain_content;
    private TextView tv_maintain_content;
    private MyListView lv_maintain_content;
    private LinearLayout rel_norstatus;
    private Button undealed;
    private Button mDelete;
    private Button btn_noAgree;
    private Button btn_agree;
    private TextBox tb_maintiancontent;
    private Button btnCommunicate;
    /**
     * True while the material list is expanded. The ly_detailZ header toggles it, and
     * bindMaterialsList resets it to true each time materials are bound.
     */
    private boolean isdetailZ = true;
    /**
     * True while the maintenance-item list is expanded. Only the ll_maintain_content header
     * toggles it.
     */
    private boolean isMainExp = true;
    private String plannum;
    /**
     * Zero means no plan has been chosen yet. validate rejects zero, and the item lookup by
     * selected devices runs only when this is non-zero.
     */
    private int planId;
    private String maintaintype;
    private int maintainTypeId;
    private String content;
    private String devicetype;
    private String device;
    private String plandate;
    /**
     * Single device id, used when UseNewEquipmentType is 0. It comes from the device spinner's row
     * tag, or from the loaded record when devicemaintain is set.
     */
    private String equipmentArchivesID;
    /**
     * Spinner rows (device name as text, archive id as tag) for the UseNewEquipmentType 0 layout.
     * The list is rebuilt each time a plan is returned.
     */
    private List<ContentValue> equipments;
    /**
     * Id of the selected plan date. It picks the default spinner row and decides which devices
     * refreshDeviceList and setDeviceAllSelected treat as already listed for that date.
     */
    private int epuipMentPlanDateID;
    private String starttime;
    private String completetime;
    private String explain;
    private String checkstatus;
    private String compstatus;
    /**
     * Text form of the abnormal-status checkbox, derived in getvalues; it is passed to the local
     * database update.
     */
    private String cknorstatus;
    private int recordId;
    private int msgId;
    /**
     * Message id and bill id from the intent extras MsgID and KID, both 0 when absent. A bill id
     * above 0 switches the screen to existing-bill mode, and IsAfterSelectedUser later replaces
     * mBillID with the id the server returns.
     */
    private int mMsgID, mBillID;
    private String mSourceID;
    /**
     * Comma-separated employee ids chosen in WorkerSelectActivity. The selector returns them
     * separated by ';' and the separators are rewritten to ',' before they are stored here.
     */
    private String mUserList = "";
    private List<Material> mServiceMaterialslist = new ArrayList<>();
    /**
     * Record being viewed or processed; it is null while entering a new record. Approval,
     * savetosever, savelocal and both spinner listeners branch on whether it is set.
     */
    private DeviceMaintain devicemaintain;
    private LinearLayout ly_detail;
    private LinearLayout ly_detailZ;
    private TextView tv_detailZAdd;
    private Boolean isUnderLine;
    /**
     * Request codes for startActivityForResult. onActivityResult also handles the literal codes 2,
     * 30, 31, 33 and 6789, which are not named here.
     */
    public static final int REQUEST_CODE = 1;
    private static final int SELECTEMPLOYEE = 3;
    private static final int AFTERSELECTEMPLOYEE = 4;
    private static final int ADDMATERIAL = 5;
    private static final int SELECTED_COMMUNICATE = 8;
    private static final int Select_PHOTO = 10;
    private ImageView imgbtn_date;
    private ImageView imgbtn_date1;
    private ImageView imgbtn_device;
    private DropdownList dl_device;
    private int width;
    private AccessoryView av_checkwork;
    private boolean mIsAddNew, mIsAgree;
    /**
     * Chooses which text box the no-argument showdatedialog writes into: 0 start date, 1
     * completion date, 2 check time. Approval and the delete dialog each declare their own local
     * flag that hides this field.
     */
    private int flag = 0;
    /**
     * Set to true by uiHandler messages 0 and 1 when a submission succeeds. It is stored with
     * local saves through getparams and updateByid.
     */
    private boolean isSubmit = false;
    /**
     * Value 1 selects the multi-device layout, with its device picker and checkable maintenance
     * items. Value 0 selects the single-device spinner layout. It is read once from the "Config"
     * preferences in onCreate.
     */
    private int UseNewEquipmentType;    //新的设备类型

    /**
     * Devices of the chosen plan in the UseNewEquipmentType 1 layout; each one carries its own
     * isSelected flag (1 selected). The list is always cleared and refilled in place, so
     * MaintainDeviceAdapter instances built on it stay valid.
     */
    private List<MaintainEquipment> equipList = new ArrayList<>();
    private ImageView imgbtn_plannum;
    /**
     * Plan dates of the chosen plan. In the UseNewEquipmentType 1 layout, SpinnerAdapter1 is built
     * directly on this list, so a spinner position is also an index into it.
     */
    private List<Plan> planlist;
    private MaintainItemAdapter itemAdapter;
    /**
     * Maintenance items shown in lv_maintain_content. The same instance is handed to
     * MaintainItemAdapter, so every refresh clears and refills it rather than replacing it, then
     * calls notifyDataSetChanged.
     */
    private List<MaintainItem> maintainList = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * Attachments bound to av_checkwork. They are sent with both new records and approval data,
     * and GetNowDealer refills the list in place from the server.
     */
    private List<Accessory> accessories = new ArrayList<>();
    private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;

    /**
     * When true, the plan picker opens as soon as the screen is created, and leaving it without
     * data closes this screen as well. It is reset to false after the first plan-picker result.
     */
    private boolean MentPlan_tip = false;       //根据标识决定是否显示计划信息
    private ImageView imgbtn_checktime;
    /**
     * Set from the IsCommunicate extra; a value of 1 swaps the agree and reject buttons for a
     * reply button.
     */
    private int IsCommunicate = 0;      //1，来自沟通；0，其他
    /**
     * Value 1 makes the screen view-only. onCreate disables the inputs, validate always passes,
     * and Approval sends flag 3 with no handling XML.
     */
    private int ReadOnly = 0;
    /**
     * Set from the Type extra, 0 when absent. Custom fields load only for 0. Value 1 (with
     * ReadOnly 0) keeps material adding and photo buttons, and 2 or 3 hide the action layout and
     * the add-material link.
     */
    private int type;
    /**
     * Replaced by the parsed result of message 1996. Its entries are copied into ContentValueList.
     */
    private CustomFields CustomFields = new CustomFields();
    /**
     * Extra input rows drawn by AddView. They come from custom fields (message 1996) and from the
     * server's scan field (GetNowDealer). Approval and IsAfterSelectedUser serialize them back to
     * XML.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<>();

    /**
     * The call order matters. intview must run before setlisteners, because the listeners attach
     * to the views it finds. GetOnDeviceMaintainBill must come next, because it reads type and
     * ReadOnly, which the custom-field check and the read-only block below depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_maintain);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; intview uses it to size the device spinner (width minus 110).
        width = dm.widthPixels;
        sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
        UseNewEquipmentType = sp.getInt("UseNewEquipmentType", 0);
        MentPlan_tip = getIntent().getBooleanExtra("MentPlan_tip", false);
        // The picker's result arrives in onActivityResult only after onCreate has finished, so all
        // views are built by the time the plan data is applied.
        if (MentPlan_tip) {
            Intent intent = new Intent(DeviceMaintainActivity.this, PlanDetailsActivity.class);
            intent.putExtra("UseNewEquipmentType", UseNewEquipmentType);
            startActivityForResult(intent, REQUEST_CODE);
        }
        intview();
        setlisteners();
        GetOnDeviceMaintainBill();

        fill();
        // Custom fields are fetched only for new entries (type 0) on servers reporting ApiVersion
        // 40900 or later. The reply comes back as uiHandler message 1996.
        if (Config.ApiVersion >= 40900 && type == 0) {
            getCustomFieldsByEntityID(cxt, 2270392, uiHandler);
        }

        // This runs after GetOnDeviceMaintainBill has set ReadOnly from the intent, so it sees the
        // real value and not the default 0.
        if (ReadOnly == 1) {
            av_checkwork.setAddBtnVisible(false);
            tv_detailZAdd.setVisibility(View.GONE);
            mApprovePhoto.setVisibility(View.GONE);

            imgbtn_date.setVisibility(View.GONE);
            imgbtn_date1.setVisibility(View.GONE);
            imgbtn_plannum.setVisibility(View.GONE);
            imgbtn_checktime.setVisibility(View.GONE);

            tv_detailZAdd.setEnabled(false);
            et_recordnum.setEnabled(false);
            et_startdate.setEnabled(false);
            et_completedate.setEnabled(false);
            et_explain.setEnabled(false);
            et_compstatus.setEnabled(false);
            et_plannum.setEnabled(false);
            mApprovePhoto.setEnabled(false);
            et_maintainname.setEnabled(false);
            et_maintaintype.setEnabled(false);
            et_devicetype.setEnabled(false);
            et_maintiancontent.setEnabled(false);
            et_checktime.setEnabled(false);
            et_checkperson.setEnabled(false);
            et_checkstatus.setEnabled(false);
            sp_executionplan.setEnabled(false);
            sp_device.setEnabled(false);
            imgbtn_date.setEnabled(false);
            imgbtn_date1.setEnabled(false);
            imgbtn_plannum.setEnabled(false);
            imgbtn_checktime.setEnabled(false);
            ck_norstatus.setEnabled(false);
        }
    }

    /**
     * When the screen is opened from an approval list (FromMyApprove), it hides save, list,
     * delete, photo and the layoutll container, leaving only the approval controls.
     */
    private void fill() {
        Intent intent = getIntent();
        boolean isFromMyApprove = intent.getBooleanExtra("FromMyApprove", false);
        if (isFromMyApprove) {
            save.setVisibility(View.GONE);
            undealed.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mPhoto.setVisibility(View.GONE);

            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the bill identifiers and mode flags from the intent. When mBillID is above 0, it hides
     * the entry controls and starts GetNowDealer to load the record. A new entry (no KID) leaves
     * the entry layout untouched.
     */
    private void GetOnDeviceMaintainBill() {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        type = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);  //是否只读，有的可以点击,有的不可以点击
        if (IsCommunicate == 1) {
            btn_agree.setVisibility(View.GONE);
            btn_noAgree.setVisibility(View.GONE);
            $(EditText.class, R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }
        // Types 2 and 3 hide the layoutll container and stop material adding. The withdraw link
        // tv_cehui appears only when a message id exists. Type 1 shows the maintenance section
        // and, unless ReadOnly is 1, keeps the add-material link and the photo button.
        if (mBillID > 0) {
            if (type == 2 || type == 3) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                isaddtuya = false;
                tv_detailZAdd.setVisibility(View.GONE);
                if (mMsgID > 0) tv_cehui.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_maintain.setVisibility(View.VISIBLE);
                if (ReadOnly == 0) { //ReadOnly=0，可以点击
                    isaddtuya = true;
                    tv_detailZAdd.setVisibility(View.VISIBLE);
                    mApprovePhoto.setVisibility(View.VISIBLE);
                }
            }
            save.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            undealed.setVisibility(View.GONE);
            imgbtn_date.setVisibility(View.GONE);
            av_checkwork.setAddBtnVisible(false);

            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
            // GetNowDealer is asynchronous, so the record's fields are filled in later by its
            // callback.
            GetNowDealer();
            enableAllView(this, type);
            enableAllView(fl_device, type, false);
            // Placed last so that it overrides the hide applied to the same button earlier in this
            // method.
            if (type == 1 && ReadOnly == 0) {  // ReadOnly=0，可以点击
                av_checkwork.setAddBtnVisible(true);
            }
        }
    }

    private Button mApprovePhoto;

    /**
     * Sends the reply text typed in et_sug for mMsgID. An empty reply stops here with an alert and
     * no network call. Success goes to getreply, and failure goes to uiHandler message 10, which
     * shows the error and hides the loading bar.
     */
    private void reply() {
        EditText et = $(EditText.class, R.id.et_sug);
        String reply = et.getText().toString();
        if (TextUtils.isEmpty(reply)) {
            alert("请输入回复内容！");
            return;
        }
        loading(cxt, "正在发送...");
        ReplyAsyhnc asyhnc = new ReplyAsyhnc(cxt, mMsgID, reply);

        asyhnc.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object data) {
                if (data != null) {
                    getreply(data);
                }
            }
        });
        asyhnc.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        asyhnc.execute(mIsAgree);
    }

    /**
     * Result code 2 tells the caller that the item was handled; the SELECTED_COMMUNICATE branch of
     * onActivityResult passes the same code on.
     */
    private void getreply(Object target) {
        hideLoadingBar();
        alert("回复成功");
        setResult(2);
        finish();
    }

    /**
     * Whether materials may still be added on this screen. When it is false and a loaded record
     * has no materials, GetNowDealer hides the whole material section.
     */
    private boolean isaddtuya = true;

    /**
     * Finds every view used later, reaching the inner EditText of each TextBox or TextBox3
     * wrapper, and sets the default start date. It also switches between the two layouts chosen by
     * UseNewEquipmentType.
     */
    private void intview() {
        ly_detail = $(LinearLayout.class, R.id.ly_detail);
        ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
        iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
        tv_detailZ = $(TextView.class, R.id.tv_detailZ);
        tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        av_checkwork = $(AccessoryView.class, R.id.av_devicemaintian);
        // The handler is given to the accessory view before the first bind. Bind errors are only
        // logged, so the screen still opens with an empty attachment list.
        av_checkwork.bindActivityAndHandler(this, uiHandler);
        try {
            av_checkwork.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCommunicate == 1) {
                    reply();
                }
            }
        });
        title = (TextView) findViewById(R.id.titlestring);
        title.setText("设备保养");
        undealed = (Button) findViewById(R.id.bt_tlist);
        save = (Button) findViewById(R.id.btn_save);
        mDelete = (Button) findViewById(R.id.btn_device_delete);
        btn_agree = $(Button.class, R.id.btn_agree);
        btn_noAgree = $(Button.class, R.id.btn_disagree);

        layout_maintain = $(LinearLayout.class, R.id.layout_maintain);
        et_recordnum = ((TextBox) findViewById(R.id.et_recordnum)).getEditText();
        et_startdate = ((TextBox) findViewById(R.id.et_startdate)).getEditText();
        // The start date defaults to the current date followed directly by the current time, using
        // the inherited getNowDate and getNowTime.
        et_startdate.setText(getNowDate() + getNowTime());
        et_completedate = ((TextBox) findViewById(R.id.et_completedate)).getEditText();
        et_explain = ((TextBox) findViewById(R.id.et_explain)).getEditText();
        et_compstatus = ((TextBox) findViewById(R.id.et_compstatus)).getEditText();
        et_plannum = ((TextBox) findViewById(R.id.et_plannum)).getEditText();
        mMaterialListView = $(ListView.class, R.id.lv_material);
        mApprovePhoto = $(Button.class, R.id.btnPhoto);

        et_maintainname = ((TextBox3) findViewById(R.id.et_maintainname)).getEditText();
        et_maintaintype = ((TextBox) findViewById(R.id.et_maintaintype)).getEditText();
        et_devicetype = ((TextBox) findViewById(R.id.et_devicetype)).getEditText();
        tb_maintiancontent = (TextBox) findViewById(R.id.et_maintaincontent);
        et_maintiancontent = ((TextBox) findViewById(R.id.et_maintaincontent)).getEditText();
        et_checktime = ((TextBox) findViewById(R.id.et_checktime)).getEditText();
        et_checkperson = ((TextBox) findViewById(R.id.et_checkperson)).getEditText();
        et_checkstatus = ((TextBox) findViewById(R.id.et_checkstatus)).getEditText();
        et_device = ((TextBox) findViewById(R.id.et_device)).getEditText();
        // Sets a fixed right padding of 140 pixels on the device text box and takes the other
        // three values from the view's own edge coordinates.
        et_device.setPadding(et_device.getLeft(), et_device.getTop(), 140, et_device.getBottom());
        imgbtn_device = (ImageView) findViewById(R.id.imgbtn_device);
        imgbtn_scan = (ImageView) findViewById(R.id.imgbtn_scan);
        fl_device = (FrameLayout) findViewById(R.id.fl_device);  //设备档案
        sp_executionplan = ((DropdownList) findViewById(R.id.sp_executionplan)).getSp();
        // The DropdownList wrapper is kept so its visibility can be switched per layout, while the
        // inner Spinner receives the adapters and the selection listener.
        dl_device = (DropdownList) findViewById(R.id.sp_device);
        sp_device = ((DropdownList) findViewById(R.id.sp_device)).getSp();
        sp_device.setMinimumWidth(width - 110);
        imgbtn_date = (ImageView) findViewById(R.id.imgbtn_date);
        imgbtn_date1 = (ImageView) findViewById(R.id.imgbtn_date1);
        imgbtn_plannum = (ImageView) findViewById(R.id.imgbtn_plannum);

        imgbtn_checktime = (ImageView) findViewById(R.id.imgbtn_checktime);
        ck_norstatus = (CheckBox) findViewById(R.id.ck_norstatus);
        mPhoto = $(Button.class, R.id.btn_devicePhoto);
        ll_maintain_container = $(LinearLayout.class, R.id.ll_maintain_container);
        ll_maintain_content = $(LinearLayout.class, R.id.ll_maintain_content);
        iv_maintain_content = $(ImageView.class, R.id.iv_maintain_content);
        tv_maintain_content = $(TextView.class, R.id.tv_maintain_content);
        lv_maintain_content = $(MyListView.class, R.id.lv_maintain_content);
        rel_norstatus = (LinearLayout) findViewById(R.id.rel_norstatus);
        // Both spinners stay disabled until a plan result supplies rows. onActivityResult and
        // showUIData enable them again.
        sp_executionplan.setEnabled(false);
        sp_device.setEnabled(false);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMaintainActivity.this.finish();
            }
        });
        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cehui(cxt, mMsgID, type);
            }
        });
        // Layout 1 shows the multi-device frame and the item list, and hides the single-device
        // spinner, the content box, the completion-status box, the maintenance name and the
        // abnormal-status row. Layout 0 reverses the first four.
        if (UseNewEquipmentType == 1) {  //新的设备类型
            //状态为1使用固定的条目做保养
            dl_device.setVisibility(View.GONE);
            fl_device.setVisibility(View.VISIBLE);
            tb_maintiancontent.setVisibility(View.GONE);
            ll_maintain_container.setVisibility(View.VISIBLE);
            findViewById(R.id.et_compstatus).setVisibility(View.GONE);
            findViewById(R.id.et_maintainname).setVisibility(View.GONE);
            rel_norstatus.setVisibility(View.GONE);
        } else {
            dl_device.setVisibility(View.VISIBLE);
            fl_device.setVisibility(View.GONE);
            tb_maintiancontent.setVisibility(View.VISIBLE);
            ll_maintain_container.setVisibility(View.GONE);
        }

    }

    /**
     * Sends an approval or rejection for mMsgID. When a record is loaded, the method first packs
     * the completion fields, attachments, selected users and materials into handling XML. Any
     * material with count 0 aborts with the list scrolled to it. A rejection needs an opinion. The
     * custom-field XML goes into Config.ScanCodeFieldValue before AsyhncApprove starts.
     */
    private void Approval(int flag) {
        EditText et = $(EditText.class, R.id.et_sug);
        String sug = et.getText().toString();
        String newWorkFlow = "";
        if (devicemaintain != null) {
            HandleMaintainPlan handleMaintainPlan = new HandleMaintainPlan();
            handleMaintainPlan.setMsgID(devicemaintain.getMsgID());
            handleMaintainPlan.setRecordID(devicemaintain.getRecorderID());
            handleMaintainPlan.setContent(et_compstatus.getText().toString());
            handleMaintainPlan.setException(ck_norstatus.isChecked());
            handleMaintainPlan.setCheckStatus(et_checkstatus.getText().toString());
            handleMaintainPlan.setCheckDate(getNowDate());
            handleMaintainPlan.setEndDate(et_completedate.getText().toString());
            handleMaintainPlan.setUserList(mUserList);
            handleMaintainPlan.setDescription(et_explain.getText().toString());
            handleMaintainPlan.setImages(accessories);

            // Example: material counts [2, 0, 1] stop at the second entry, so count is 1, the list
            // scrolls to row 1 and nothing is sent.
            if (mServiceMaterialDataAdapter != null) {
                List<Material> materialList = mServiceMaterialDataAdapter.mMaterials;
                int count = 0;
                for (Material material : materialList) {
                    if (material.getCount() == 0) {
                        alert("所添加的物料档案数量不能为0");
                        mMaterialListView.setSelection(count);
                        hideLoadingBar();
                        return;
                    }
                    count++;
                }
                handleMaintainPlan.setMaterials(materialList);
            }
            List<HandleMaintainPlan> planList = new ArrayList<>();
            planList.add(handleMaintainPlan);
            newWorkFlow = CommonHelper.createHandlerMaintainXml(planList);
        }

        // An opinion is required only for a rejection (mIsAgree false); an approval may be sent
        // with an empty opinion.
        if (TextUtils.isEmpty(sug) && !mIsAgree) {
            alert("请填写审批意见");
            et.requestFocus();
            hideLoadingBar();
            return;
        }
        loading(cxt, "正在处理...");
        // The global value is cleared before it is rebuilt, so if building the XML throws, it is
        // left empty rather than still holding an earlier value.
        Config.ScanCodeFieldValue = "";
        String xml = CommonHelper.ApprovalAddViewXml(ContentValueList);
        Config.ScanCodeFieldValue = xml;
        // In read-only mode, the caller's flag is replaced by 3 and the handling XML is dropped,
        // so only the opinion and the user list are sent.
        if (ReadOnly == 1) {
            flag = 3;
            newWorkFlow = "";
        }
        // Success returns JSON that IsAfterSelectedUser parses. Failure is routed to message 10
        // like the other asynchronous calls.
        AsyhncApprove ahc = new AsyhncApprove(cxt, mMsgID, sug, newWorkFlow, mUserList, 3, flag);
        ahc.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object data) {
                if (data != null) {
                    IsAfterSelectedUser(data);
                }
            }
        });
        ahc.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        ahc.execute(mIsAgree);
    }

    /**
     * Receives every result that must reach the UI thread. 10 shows an error. 8000 stores a photo
     * path. 0 and 1 report success. 2 reports a failure. 3 opens staff selection, and 4 continues
     * without it. 1996 delivers custom fields, 1998 starts submission, and 9001 refreshes the
     * material count. The handler is built during field setup on the UI thread, so it binds to
     * that thread's looper.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case 10: // 异常信息
                    text = (String) msg.obj;
                    if (text != null) {
                        alert(text);
                    }
                    hideLoadingBar();
                    break;
                case 8000:
                    theLarge = (String) msg.obj;
                    break;

                // A successful save keeps the screen open when a record is loaded and closes it
                // for a new entry; both cases mark isSubmit.
                case 0:
                    if (devicemaintain != null) {
                        isSubmit = true;
                        alert(msg.obj.toString());
                        hideLoadingBar();
                        break;
                    }
                    isSubmit = true;
                    alert(msg.obj.toString());
                    hideLoadingBar();
                    finish();
                    break;
                case 1:
                    isSubmit = true;
                    alert(msg.obj.toString());
                    hideLoadingBar();
                    finish();

                    break;
                case 2:
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    hideLoadingBar();
                    break;
                // Staff selection is not needed, so the flow goes straight to saving (mIsAddNew,
                // set by the save button) or to approval with flag 1.
                case 4:
                    if (mIsAddNew) {
                        savetosever();
                    } else {
                        Approval(1);
                    }
                    break;
                // The loading bar is hidden while the user picks staff. The server's group, when
                // present, goes to the selector as "key", and the result returns as
                // SELECTEMPLOYEE.
                case 3: //先去选择人再添加
                    hideLoadingBar();
                    String group = "";
                    if (msg.obj != null) {
                        group = msg.obj.toString();
                    }

                    Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(group)) {
                        intent.putExtra("key", group);
                    }
                    intent.putExtra("title", "选择职员");
                    startActivityForResult(intent, SELECTEMPLOYEE);

                    break;
                // Each custom field becomes an editable row with empty text and id value "0". Rows
                // are appended, so they sit alongside any scan row added by GetNowDealer. A parse
                // error is only logged.
                case 1996://得到自定义
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
                        } else {
                            for (CustomField customField : CustomFields.getList()) {
                                FlowInfoContentValue anewContent = new FlowInfoContentValue();
                                anewContent.setTital(customField.getName());
                                anewContent.setInfoText("");
                                anewContent.setCanEdit("1");
                                anewContent.setColID(customField.getColID() + "");
                                anewContent.setDataType(customField.geDataType());
                                anewContent.setIscanEdit(true);
                                anewContent.setIdValue("0");
                                ContentValueList.add(anewContent);
                            }
                            ly_addview.setVisibility(View.VISIBLE);
                            AddView(cxt, ly_addview, ContentValueList);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Starts the staff check with action type 3, the same step the save button takes
                // when the workflow lookup is skipped.
                case 1998: // 提交
                    loading(cxt, "正在提交...");
                    WorkFlowBeforeSelectedUser(3);
                    break;
                // Reads the count from whatever adapter lv_material currently holds; the catch
                // covers a list that has no material adapter yet.
                case 9001:
                    try {
                        MyListView lv_material = (MyListView) findViewById(R.id.lv_material);
                        ServiceMaterialDataAdapter adapter = (ServiceMaterialDataAdapter) lv_material.getAdapter();
                        tv_detailZ.setText("物料明细（" + adapter.getCount() + "）");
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
     * Path of the last camera photo, stored by message 8000; request code 30 opens it in the
     * drawing editor.
     */
    private String theLarge = "";

    /**
     * Shared success listener for MaintainPlanAsycTask. A non-null result is parsed by
     * IsAfterSelectedUser.
     */
    private MyEventListener myEventListener = new MyEventListener() {
        @Override
        public void doEvent(Object o, Object data) {
            if (data != null) {
                IsAfterSelectedUser(data);
            }
        }
    };

    /**
     * Shared failure listener: a non-null error is turned into text and shown through message 10.
     */
    private MyEventListener myFailedEventListener = new MyEventListener() {
        @Override
        public void doEvent(Object o, Object data) {
            if (data != null) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data.toString();
                uiHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Listener for HandleMaintainPlanAsycTask. A successful ResponseResult becomes message 1,
     * which alerts and closes the screen. Any other result becomes message 2 with the server's
     * error text, and the screen stays open.
     */
    private MyEventListener myEventListener1 = new MyEventListener() {
        @Override
        public void doEvent(Object o, Object data) {
            if (data != null) {
                ResponseResult result = (ResponseResult) data;
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                if (result.isSuccess()) {
                    msg.obj = "处理成功";
                    uiHandler.sendMessage(msg);
                } else {
                    msg.what = 2;
                    msg.obj = result.getErrorMessage();
                    uiHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Opens PhotoDb, looks up the temporary file names stored under id 14 and closes the database
     * on both branches; the id argument is not used in the lookup.
     */
    private void savePhoto(int id) {
        PhotoDb photodb = new PhotoDb(cxt);
        List<String> files = photodb.getTempFileNameByKid(14);
        if (files != null && files.isEmpty() == false) {
            photodb.close();
            return;
        }
        photodb.close();
    }

    /**
     * Wires every click and selection handler. It must run after intview, because each listener is
     * attached to a view found there.
     */
    private void setlisteners() {

        // The chosen materials come back under ADDMATERIAL and are appended by bindMaterialsList.
        tv_detailZAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MaterialActivity.class);
                startActivityForResult(intent, ADDMATERIAL);
            }
        });

        // Collapses or expands the material list and flips the arrow icon to match isdetailZ.
        ly_detailZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdetailZ) {
                    isdetailZ = false;
                    mMaterialListView.setVisibility(View.GONE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                } else {
                    isdetailZ = true;
                    mMaterialListView.setVisibility(View.VISIBLE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
            }
        });

        // The two photo buttons open different dialogs on the same accessory view: the approval
        // photo button opens the tab dialog, and mPhoto opens the add-attachment dialog.
        mApprovePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                av_checkwork.showTabMoreDialog(uiHandler);
            }
        });

        // Approving first asks the workflow whether staff must be chosen (IsSelectedUser). The
        // loading bar is shown here because that check does not show its own.
        btn_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validate()) {// 判断是否填写
                    return;
                }
                mIsAgree = true;
                loading(cxt, "正在处理...");
                IsSelectedUser();

            }
        });

        // Rejecting skips the staff check and goes straight to Approval, which shows its own
        // loading bar once the opinion check passes.
        btn_noAgree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validate()) {// 判断是否填写
                    return;
                }
                mIsAgree = false;
                Approval(1);
            }
        });
        mPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                av_checkwork.showdialogAddAcc(uiHandler);
            }
        });
        // Deletes only the local database copy of the record. It needs devicemaintain to be set;
        // fillData, which makes this button visible, is always called right after devicemaintain
        // is assigned.
        mDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(cxt).setTitle("确定删除吗").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    // The local flag here is the delete result and has no link to the date-field
                    // selector field.
                    public void onClick(DialogInterface arg0, int arg1) {
                        DeviceMaintainDb db = new DeviceMaintainDb(cxt);
                        boolean flag = db.deleteById(String.valueOf(devicemaintain.getId()));
                        db.close();
                        if (flag) {
                            alert("删除成功");
                            finish();
                        } else {
                            alert("删除失败");
                        }
                    }
                }).show();
            }
        });


        // Opens the list screen using the same fixed id 2270392 that the workflow calls in this
        // class pass.
        undealed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MyApplicationActivity.class);
                intent.putExtra("EntityID", 2270392);
                intent.putExtra("Title", "保养列表");
                startActivity(intent);
            }
        });


        // These three calls use the inherited showdatedialog(EditText, Context) overload, not the
        // no-argument version defined in this class.
        imgbtn_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showdatedialog(et_startdate, cxt);
            }
        });
        imgbtn_date1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showdatedialog(et_completedate, cxt);
            }
        });
        imgbtn_checktime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showdatedialog(et_checktime, cxt);
            }
        });
        // The picker's result returns under REQUEST_CODE with result code 1. MentPlan_tip is
        // already false by then, so leaving the picker keeps this screen open.
        imgbtn_plannum.setOnClickListener(new OnClickListener() {  //选择计划号

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceMaintainActivity.this, PlanDetailsActivity.class);
                intent.putExtra("UseNewEquipmentType", UseNewEquipmentType);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // getvalues must run before validate, because validate checks the starttime field rather
        // than the text box. On servers reporting ApiVersion 40800 or later with
        // NotWfWorkFlowDefID set, the workflow definition is fetched first; otherwise the staff
        // check starts at once.
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getvalues();
                if (!validate()) {// 判断是否填写
                    return;
                }
                mIsAddNew = true;
                loading(cxt, "正在提交...");
                if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
                    GetWfWorkflow(cxt, 2270392, uiHandler);
                } else {
                    WorkFlowBeforeSelectedUser(3);
                }

            }
        });
        // A row view may be null when nothing has been drawn yet. For a loaded record, the stored
        // archive id takes precedence over the row's tag.
        sp_device.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    device = tv.getText().toString();
                    Object obj = tv.getTag();
                    if (devicemaintain != null) {
                        equipmentArchivesID = devicemaintain.getEquipmentArchivesID();
                    } else {
                        equipmentArchivesID = obj.toString();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Layout 1 maps the position straight into planlist, then loads that date's items. It asks
        // the server when a plan, a date and selected devices all exist; otherwise it copies the
        // items bundled with the plan. Layout 0 instead looks up the maintenance name for the
        // chosen date.
        sp_executionplan.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    plandate = tv.getText().toString();
                    if (UseNewEquipmentType == 1) {
                        if (planlist != null && planlist.size() > 0) {
                            Plan plan = planlist.get(position);
                            epuipMentPlanDateID = plan.getEpuipMentPlanDateID();
                            refreshDeviceList();
                            // All three values are required because the server lookup is keyed by
                            // plan id, plan date id and the selected archive ids; if any is
                            // missing, the plan's own item list is used.
                            if (planId != 0 && epuipMentPlanDateID != 0 && !TextUtils.isEmpty(archivesIDs)) {
                                getArchivesCanRecorded();
                            } else {
                                MaintainItems maintainItems = plan.getMaintainItems();
                                maintainList.clear();
                                if (maintainItems != null) {
                                    List<MaintainItem> maintainItemList = maintainItems.getMaintainItems();
                                    if (maintainItemList != null && maintainItemList.size() > 0) {
                                        maintainList.addAll(maintainItemList);
                                    }
                                }
                                // The adapter is created once on the shared maintainList; later
                                // refreshes only update the heading count and notify.
                                if (itemAdapter == null) {
                                    tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                                    itemAdapter = new MaintainItemAdapter(cxt, maintainList, true);
                                    lv_maintain_content.setAdapter(itemAdapter);
                                } else {
                                    tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                                    itemAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (UseNewEquipmentType == 0) {
                        // Example: the selected row shows a plan date with tag "7". The loop finds
                        // the plan whose date text matches and whose id is 7, and shows its name.
                        // If nothing matches, the name box is cleared.
                        Object obj = tv.getTag();
                        if (devicemaintain != null) {
                            epuipMentPlanDateID = devicemaintain.getEpuipMentPlanDateID();
                        } else {
                            epuipMentPlanDateID = Integer.parseInt(obj.toString());
                        }
                        // A loaded record in layout 0 never fills planlist, so the method stops
                        // here and the name set by fillData stays.
                        if (planlist == null || planlist.size() <= 0) return;
                        String maintainName = "";
                        for (int i = 0; i < planlist.size(); i++) {
                            if (planlist.get(i).getPlanDate().equals(plandate) && planlist.get(i).getEpuipMentPlanDateID() == epuipMentPlanDateID) {
                                maintainName = planlist.get(i).getMaintianName();
                                break;
                            }
                        }
                        et_maintainname.setText(maintainName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The picker opens only when the plan has supplied devices; otherwise the click does
        // nothing.
        imgbtn_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (equipList != null && equipList.size() > 0) {
                    showDeviceList();
                }
            }
        });

        // Collapses or expands the maintenance-item list and flips its arrow icon.
        ll_maintain_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainExp) {
                    isMainExp = false;
                    lv_maintain_content.setVisibility(View.GONE);
                    iv_maintain_content.setImageResource(R.drawable.ic_shixin_jiantou_you);
                } else {
                    isMainExp = true;
                    lv_maintain_content.setVisibility(View.VISIBLE);
                    iv_maintain_content.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
            }
        });
        // The scanner's result is read under Select_PHOTO. onActivityResult accepts the bar_code
        // extra only when the result code is RESULT_CANCELED.
        imgbtn_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(cxt, CaptureActivity.class);
                startActivityForResult(intent, Select_PHOTO);

            }
        });


    }

    /**
     * Splits equipList by whether a device's comma-separated plan-date ids contain the current
     * epuipMentPlanDateID. Matching devices are deselected and moved after the others, keeping
     * their relative order. Example: with current id 7, a device carrying "3,7" ends up last and
     * unselected, while one carrying "3" or nothing stays in front. setContent then rebuilds the
     * device text and archivesIDs.
     */
    private void refreshDeviceList() {
        if (equipList != null && equipList.size() > 0) {
            List<MaintainEquipment> mSpaceEquipMentList = new ArrayList<>();
            List<MaintainEquipment> mNoSpaceEquipMentList = new ArrayList<>();
            for (MaintainEquipment equipment : equipList) {
                String epuipMentPlanDateIDs = equipment.getEpuipMentPlanDateIDs();
                if (!TextUtils.isEmpty(epuipMentPlanDateIDs)) {
                    String[] dataIDs = epuipMentPlanDateIDs.split(",");
                    if (Arrays.asList(dataIDs).contains(String.valueOf(epuipMentPlanDateID))) {
                        equipment.setIsSelected(0);
                        mSpaceEquipMentList.add(equipment);
                    } else {
                        mNoSpaceEquipMentList.add(equipment);
                    }
                } else {
                    mNoSpaceEquipMentList.add(equipment);
                }
            }
            // The list is refilled in place rather than replaced, so the field keeps pointing at
            // the same list instance.
            equipList.clear();
            equipList.addAll(mNoSpaceEquipMentList);
            equipList.addAll(mSpaceEquipMentList);
        }
        setContent();
    }

    /**
     * Repeats the opinion rule used by Approval (an opinion is required only when rejecting), then
     * starts the staff check with action type 3.
     */
    private void IsSelectedUser() {

        EditText et = $(EditText.class, R.id.et_sug);
        String sug = et.getText().toString();
        if (TextUtils.isEmpty(sug) && !mIsAgree) {
            alert("请填写审批意见");
            et.requestFocus();
            return;
        }
        WorkFlowBeforeSelectedUser(3);
    }

    /**
     * The checks run in a fixed order. First, leaving the auto-opened plan picker closes the
     * screen. Next come photo results with RESULT_OK, then the drawing editor (6789), and finally
     * the per-request branches. A REQUEST_CODE result can therefore pass through more than one of
     * these stages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaving the auto-opened picker returns no data. Without a plan there is nothing to
        // record, so this screen closes too.
        if (requestCode == REQUEST_CODE && MentPlan_tip && data == null) {
            DeviceMaintainActivity.this.finish();
            return;
        }
        // Cleared after the first picker result, so later visits to the picker through the plan
        // button cannot close the screen.
        if (requestCode == REQUEST_CODE) {
            MentPlan_tip = false;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 30 opens the camera photo stored in theLarge, and code 31 opens the picked
                // image's path; both open in ImageTuyaActivity, whose output returns as 6789. Code
                // 33 attaches the picked file directly, and a file that cannot be read shows an
                // alert.
                case 30:
                    Intent intent1 = new Intent(cxt, ImageTuyaActivity.class);
                    intent1.putExtra("path", theLarge);
                    intent1.putExtra("position", 0);
                    startActivityForResult(intent1, 6789);
                    break;
                case 31:
                    Intent intent2 = new Intent(cxt, ImageTuyaActivity.class);
                    intent2.putExtra("path", getUriString(this, data));
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                case 33:
                    if (data == null) {
                        return;
                    }
                    try {
                        String path = getUriString(this, data);
                        if (path == null || path.equals("")) {
                            return;
                        }
                        av_checkwork.updateAccessoryView(path);
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 6789) // 涂鸦
        {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("url");
            if (path == null || path.equals("")) {
                return;
            }
            av_checkwork.updateAccessoryView(path);
        }

        // Result code 1 carries the chosen plan's fields as extras, plus the whole MaintainPlan as
        // a serializable extra.
        if (requestCode == REQUEST_CODE)// 弹出计划列表中的返回值
        {
            // 获取计划号信息
            if (resultCode == 1) {
                planId = data.getExtras().getInt("planId");
                plannum = data.getExtras().getString("plannum");
                // Keeps the text before the first '(' in the plan number; for example "P001(x)"
                // becomes "P001". The returned plan number must contain '(', since substring(0,
                // -1) throws.
                plannum = plannum.substring(0, plannum.indexOf('('));
                maintaintype = data.getExtras().getString("maintaintype");

                maintainTypeId = data.getExtras().getInt("maintaintypeId");
                devicetype = data.getExtras().getString("devicetype");
                String maintaincontent = data.getExtras().getString("maintaincontent");
                String maintainname = data.getExtras().getString("maintainname");
                msgId = data.getExtras().getInt("msgId");

                et_plannum.setText(plannum);
                et_maintaintype.setText(maintaintype);
                et_devicetype.setText(devicetype);
                et_maintiancontent.setText(maintaincontent);
                et_maintainname.setText(maintainname);
                epuipMentPlanDateID = data.getExtras().getInt("epuipMentPlanDateID");
                MaintainPlan maintainPlan = (MaintainPlan) data.getSerializableExtra("maintainPlan");
                // Both device collections start empty, so devices from a previously chosen plan
                // never carry over.
                equipments = new ArrayList<>();
                List<ContentValue> plans = new ArrayList<>();
                equipList.clear();
                if (maintainPlan != null) {
                    MaintainEquipmentData maintainEquipmentData = maintainPlan.getMaintainEquipmentList();
                    if (maintainEquipmentData != null) {
                        List<MaintainEquipment> maintainEquipmentList = maintainEquipmentData.getMaintainEquipment();
                        if (maintainEquipmentList != null && maintainEquipmentList.size() > 0) {
                            for (int i = 0; i < maintainEquipmentList.size(); i++) {
                                // Layout 0 needs spinner rows (name text, archive id tag), while
                                // layout 1 keeps the MaintainEquipment objects with their
                                // selection flags.
                                if (UseNewEquipmentType == 0) {
                                    ContentValue contentValue = new ContentValue();
                                    contentValue.setText(maintainEquipmentList.get(i).getName());
                                    contentValue.setTag(String.valueOf(maintainEquipmentList.get(i).getEquipmentArchivesID()));
                                    equipments.add(contentValue);
                                } else if (UseNewEquipmentType == 1) {
                                    MaintainEquipment maintainEquipment = maintainEquipmentList.get(i);
                                    equipList.add(maintainEquipment);
                                }

                            }
                        }

                    }
                }

                if (maintainPlan != null) {
                    MaintianPlanDateData planDate = maintainPlan.getPlans();
                    if (planDate != null) {
                        planlist = planDate.getPlans();
                        if (planlist != null && planlist.size() > 0) {
                            if (UseNewEquipmentType == 0) {
                                for (int i = 0; i < planlist.size(); i++) {
                                    ContentValue contentValue = new ContentValue();
                                    contentValue.setText(planlist.get(i).getPlanDate());
                                    contentValue.setTag(String.valueOf(planlist.get(i).getEpuipMentPlanDateID()));
                                    plans.add(contentValue);
                                }

                            } else if (UseNewEquipmentType == 1) {
                                // Selecting the matching position fires the plan-date listener,
                                // which loads the maintenance items for that date.
                                SpinnerAdapter1 spin = new SpinnerAdapter1(cxt, 0, planlist);
                                spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_executionplan.setAdapter(spin);
                                sp_executionplan.setEnabled(true);
                                int count = spin.getCount();
                                for (int j = 0; j < count; j++) {
                                    if (planlist.get(j).getEpuipMentPlanDateID() == epuipMentPlanDateID) {
                                        sp_executionplan.setSelection(j, true);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // An empty adapter clears any rows left from a previous plan.
                            if (UseNewEquipmentType == 1) {
                                String[] planDataArr = {};
                                ArrayAdapter<String> planDataAdapter = new ArrayAdapter<>(cxt, android.R.layout.simple_spinner_item, planDataArr);
                                sp_executionplan.setAdapter(planDataAdapter);
                            }
                        }
                    }
                }

                // Layout 0 matches the default row by comparing each row's tag with the returned
                // plan date id as text.
                if (UseNewEquipmentType == 0) {
                    if (plans != null && plans.size() > 0) {
                        SpinnerAdapter spin = new SpinnerAdapter(cxt, 0, plans);
                        spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_executionplan.setAdapter(spin);
                        sp_executionplan.setEnabled(true);
                        int count = spin.getCount();
                        for (int j = 0; j < count; j++) {
                            String tag = spin.list.get(j).getTag();
                            if (tag.equals(String.valueOf(epuipMentPlanDateID))) {
                                sp_executionplan.setSelection(j, true);
                                break;
                            }
                        }
                    } else {
                        String[] planDataArr = {};
                        ArrayAdapter<String> planDataAdapter = new ArrayAdapter<>(cxt, android.R.layout.simple_spinner_item, planDataArr);
                        sp_executionplan.setAdapter(planDataAdapter);
                    }
                    if (equipments != null && equipments.size() > 0) {
                        SpinnerAdapter spin2 = new SpinnerAdapter(cxt, 0, equipments);
                        spin2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_device.setAdapter(spin2);
                        sp_device.setEnabled(true);
                    } else {
                        String[] deviceArr = {};
                        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(cxt, android.R.layout.simple_spinner_item, deviceArr);
                        sp_device.setAdapter(deviceAdapter);
                    }
                } else if (UseNewEquipmentType == 1) {
                    // Layout 1 has no device spinner; setContent rebuilds the device text and
                    // archivesIDs from the selection flags of the newly loaded devices.
                    setContent();
                }
            }
        } else if (requestCode == SELECTED_COMMUNICATE) {
            String activity = "";
            if (data != null) activity = data.getStringExtra("Activity");
            if ("finish".equals(activity)) {
                setResult(2);
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == 2) {
                devicemaintain = (DeviceMaintain) data.getSerializableExtra("deviceMaintain");
                fillData(devicemaintain);
            }
        } else if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            String participator = data.getStringExtra("id");
            if (!TextUtils.isEmpty(participator)) {
                mUserList = participator.replace(';', ',');
            }
            if (mIsAddNew) {
                loading(cxt, "正在提交...");
                savetosever();
            } else {
                loading(cxt, "正在处理...");
                Approval(1);
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            String participator = "";
            if (data != null) {
                participator = data.getStringExtra("id");
            }

            if (!TextUtils.isEmpty(participator)) {
                mUserList = participator.replace(';', ',');
            }
            dealSelectedUser(mBillID);
        } else if (requestCode == ADDMATERIAL) {
            if (data != null) {
                List<Material> serviceMaterials = (List<Material>) data.getSerializableExtra("material");
                if (serviceMaterials == null || serviceMaterials.size() == 0) {
                    return;
                }
                bindMaterialsList(serviceMaterials);
            }
        } else if (requestCode == Select_PHOTO) {
            if (resultCode == RESULT_CANCELED) {
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String scanCode = extras.getString("bar_code");
                    Log.i("TabHosActivity2", "scanCode = " + scanCode);
                    loading(cxt, "请稍候...");
                    getScanDevicePlan(scanCode);
                }
            }
        }
    }

    /**
     * Looks up maintenance plans for a scanned device code. Exactly one plan is applied directly
     * by showUIData. Several plans are passed to PlanDetailsActivity with FromScan set, and its
     * choice returns through REQUEST_CODE. None, or a null result at any level, shows the same
     * no-plan alert.
     */
    private void getScanDevicePlan(String scanCode) {
        DownloadDevicePlanAsync downloadDevicePlanAsync = new DownloadDevicePlanAsync(cxt, UseNewEquipmentType, scanCode, 0);
        downloadDevicePlanAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                MaintainPlanData maintainPlanData = (MaintainPlanData) data;
                if (maintainPlanData != null) {
                    MaintainPlansData maintainPlansData = maintainPlanData.getMaintianPlansData();
                    if (maintainPlansData != null) {
                        List<MaintainPlan> maintainPlans = maintainPlansData.getMaintianPlans();
                        if (maintainPlans != null && maintainPlans.size() > 0) {
                            if (maintainPlans.size() == 1) {
                                MaintainPlan maintainPlan = maintainPlans.get(0);
                                if (maintainPlan != null) {
                                    showUIData(maintainPlan);
                                }
                            } else {
                                Intent intent = new Intent(DeviceMaintainActivity.this, PlanDetailsActivity.class);
                                intent.putExtra("UseNewEquipmentType", UseNewEquipmentType);
                                intent.putExtra("FromScan", true);
                                intent.putExtra("MaintainPlans", (ArrayList<MaintainPlan>) maintainPlans);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        } else {
                            alert("没有当前设备的保养计划");
                        }
                    } else {
                        alert("没有当前设备的保养计划");
                    }
                } else {
                    alert("没有当前设备的保养计划");
                }
            }
        });

        downloadDevicePlanAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        downloadDevicePlanAsync.execute();
    }

    /**
     * Applies a scanned plan the same way the UseNewEquipmentType 1 branch of onActivityResult
     * does. It always fills equipList and uses SpinnerAdapter1, whatever the layout setting. The
     * plan number is cut at its first '(' and must contain one.
     */
    private void showUIData(MaintainPlan maintainPlan) {
        planId = maintainPlan.getPlanId();
        plannum = maintainPlan.getBillNo();
        plannum = plannum.substring(0, plannum.indexOf('('));
        maintaintype = maintainPlan.getMaintianType();
        maintainTypeId = maintainPlan.getMaintianTypeID();
        devicetype = maintainPlan.getEquipmentType();
        String maintainname = maintainPlan.getMaintianName();
        msgId = maintainPlan.getMsgID();

        et_plannum.setText(plannum);
        et_maintaintype.setText(maintaintype);
        et_devicetype.setText(devicetype);
        et_maintainname.setText(maintainname);
        epuipMentPlanDateID = maintainPlan.getEpuipMentPlanDateID();
        equipList.clear();
        MaintainEquipmentData maintainEquipmentData = maintainPlan.getMaintainEquipmentList();
        if (maintainEquipmentData != null) {
            List<MaintainEquipment> maintainEquipmentList = maintainEquipmentData.getMaintainEquipment();
            if (maintainEquipmentList != null && maintainEquipmentList.size() > 0) {
                equipList.addAll(maintainEquipmentList);
            }
        }
        MaintianPlanDateData planDate = maintainPlan.getPlans();
        if (planDate != null) {
            planlist = planDate.getPlans();
            if (planlist != null && planlist.size() > 0) {
                SpinnerAdapter1 spin = new SpinnerAdapter1(cxt, 0, planlist);
                spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_executionplan.setAdapter(spin);
                sp_executionplan.setEnabled(true);
                int count = spin.getCount();
                for (int j = 0; j < count; j++) {
                    if (planlist.get(j).getEpuipMentPlanDateID() == epuipMentPlanDateID) {
                        sp_executionplan.setSelection(j, true);
                        break;
                    }
                }
            } else {
                String[] planDataArr = {};
                ArrayAdapter<String> planDataAdapter = new ArrayAdapter<>(cxt, android.R.layout.simple_spinner_item, planDataArr);
                sp_executionplan.setAdapter(planDataAdapter);
            }
        }
        setContent();
    }

    /**
     * Shows a non-cancelable dialog listing equipList with check boxes, so only its confirm button
     * closes it. Confirming rebuilds the device text and ids, then asks the server for the items
     * of the selected devices. The select-all and clear buttons change only devices not already
     * listed for the current plan date.
     */
    private void showDeviceList() {
        CommonDialog dialog = new CommonDialog(this, "", "确定", "") {
            @Override
            public void onBtnLeftClick() {
                dismiss();
                DeviceMaintainActivity.this.setContent();
                if (planId != 0 && epuipMentPlanDateID != 0 && !TextUtils.isEmpty(archivesIDs)) {
                    getArchivesCanRecorded();
                }
            }

            @Override
            public void onBtnRightClick() {

            }

        };
        View view = View.inflate(this, R.layout.view_maintain_device_list, null);
        ListView lv_maintain_device = (ListView) view.findViewById(R.id.lv_maintain_device);
        Button btSelectAll = (Button) view.findViewById(R.id.bt_select_all);
        Button btSelectNone = (Button) view.findViewById(R.id.bt_select_none);
        final MaintainDeviceAdapter maintainDeviceAdapter = new MaintainDeviceAdapter(this, equipList, epuipMentPlanDateID);
        lv_maintain_device.setAdapter(maintainDeviceAdapter);
        ViewGroup.LayoutParams params = lv_maintain_device.getLayoutParams();
        int size = equipList.size();
        if (size > 5) {
            // More than five devices cap the list at 275 dp plus 5 pixels and let it scroll; five
            // or fewer wrap to their content.
            params.height = CommonUtils.dip2px(this, 275) + 5;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        lv_maintain_device.setLayoutParams(params);
        dialog.addContentView(view);
        btSelectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeviceAllSelected(true);
                maintainDeviceAdapter.notifyDataSetChanged();
            }
        });
        btSelectNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeviceAllSelected(false);
                maintainDeviceAdapter.notifyDataSetChanged();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the maintenance items for the chosen plan, plan date and comma-separated selected
     * archive ids. A non-null result replaces maintainList in place and refreshes the heading
     * count. A null result leaves the current items, and failures go to message 10.
     */
    private void getArchivesCanRecorded() {
        loading(cxt, "请稍候...");
        GetArchivesCanRecordedXmlAsync archivesCanRecordedXmlAsync = new GetArchivesCanRecordedXmlAsync(cxt, planId, epuipMentPlanDateID, archivesIDs);
        archivesCanRecordedXmlAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                if (data != null) {
                    MaintainItems maintainItems = (MaintainItems) data;
                    List<MaintainItem> maintainItemList = maintainItems.getMaintainItems();
                    maintainList.clear();
                    if (maintainItemList != null && maintainItemList.size() > 0) {
                        maintainList.addAll(maintainItemList);
                    }
                    if (itemAdapter == null) {
                        tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                        itemAdapter = new MaintainItemAdapter(cxt, maintainList, true);
                        lv_maintain_content.setAdapter(itemAdapter);
                    } else {
                        tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        archivesCanRecordedXmlAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        archivesCanRecordedXmlAsync.execute();
    }

    /**
     * Comma-joined archive ids of the selected devices. setContent rebuilds it, and it is sent
     * with new records.
     */
    private String archivesIDs = "";

    /**
     * Joins the ids and names of selected devices, skipping unselected ones. Example: selected
     * devices 5 "A" and 9 "B" give archivesIDs "5,9" and the text "A,B". With none selected, both
     * are empty, which also blocks the server item lookup.
     */
    private void setContent() {
        archivesIDs = "";
        String resultStr = "";
        for (MaintainEquipment equipment : equipList) {
            if (equipment.getIsSelected() == 1) {
                archivesIDs += equipment.getEquipmentArchivesID() + ",";
                resultStr += equipment.getName() + ",";
            }
        }
        // Trims the trailing comma left by the loop. An empty string is left unchanged.
        if (archivesIDs.endsWith(",")) {
            archivesIDs = archivesIDs.substring(0, archivesIDs.length() - 1);
        }
        if (resultStr.endsWith(",")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        et_device.setText(resultStr);
    }

    /**
     * Sets or clears selection only on devices whose plan-date list is empty or lacks the current
     * date id. Example: with current id 7, a device carrying "7" keeps its flag, while one
     * carrying "4" follows the button.
     */
    private void setDeviceAllSelected(boolean isSelected) {
        for (MaintainEquipment equipment : equipList) {
            String epuipMentPlanDateIDs = equipment.getEpuipMentPlanDateIDs();
            if (TextUtils.isEmpty(epuipMentPlanDateIDs) || !Arrays.asList(epuipMentPlanDateIDs.split(",")).contains(String.valueOf(epuipMentPlanDateID))) {
                if (isSelected) {
                    equipment.setIsSelected(1);
                } else {
                    equipment.setIsSelected(0);
                }
            }
        }
    }

    /**
     * Appends to mServiceMaterialslist, so repeated adds accumulate, and builds a new adapter each
     * time. The read-only variant uses mode 3 without the handler, and the editable one passes
     * type and uiHandler. The list height is then recalculated and the section expanded.
     */
    private void bindMaterialsList(List<Material> serviceMaterials) {
        mServiceMaterialslist.addAll(serviceMaterials);
        if (ReadOnly == 1) {
            mServiceMaterialDataAdapter =
                    new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
        } else {
            mServiceMaterialDataAdapter =
                    new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, type, uiHandler);
        }
        mMaterialListView.setAdapter(mServiceMaterialDataAdapter);
        CommonHelper.setListViewHeight(mMaterialListView);
        tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
        isdetailZ = true;
        mMaterialListView.setVisibility(View.VISIBLE);
        iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
    }

    /**
     * Copies a loaded record into the fields and views. In layout 1 its items are shown through a
     * MaintainItemAdapter built with false, where new entries use true. The device and plan-date
     * spinners get single-row adapters holding the stored text. An approval status above 1 reveals
     * the check-status input, and the delete button is shown.
     */
    private void fillData(DeviceMaintain data) {
        this.plannum = data.getPlannum();
        this.planId = data.getPlanId();
        this.maintaintype = data.getMaintaintype();
        this.maintainTypeId = data.getMaintaintypeId();
        this.content = data.getContent();
        this.devicetype = data.getDevicetype();
        this.device = data.getDevice();
        this.plandate = data.getPlandate();
        this.equipmentArchivesID = data.getEquipmentArchivesID();
        this.epuipMentPlanDateID = data.getEpuipMentPlanDateID();
        this.starttime = data.getStarttime();
        this.completetime = data.getEndtime();
        this.explain = data.getExplain();
        this.recordId = data.getRecorderID();
        this.msgId = data.getMsgID();
        this.compstatus = data.getCompletestatus();
        this.checkstatus = data.getCheckstatus();
        this.ck_norstatus.setChecked(data.getNorstatus());
        this.et_plannum.setText(plannum);
        this.et_maintainname.setText(data.getMaintainname());
        // In layout 1, the name box shows the record's current-maintenance value instead of its
        // maintenance name.
        if (UseNewEquipmentType == 1) this.et_maintainname.setText(data.getCurrentMaintian());
        this.et_maintaintype.setText(maintaintype);
        this.et_maintiancontent.setText(data.getCurrentMaintian());
        this.et_devicetype.setText(devicetype);
        this.et_startdate.setText(CommonHelper.getFormatDate(starttime));
        this.et_startdate.setText(starttime);
        this.et_completedate.setText(completetime);
        this.et_explain.setText(explain);
        this.et_compstatus.setText(content);
        this.et_checkstatus.setText(checkstatus);
        if (UseNewEquipmentType == 1) {
            MaintainItems maintainItems = data.getMaintainItems();
            maintainList.clear();
            if (maintainItems != null) {
                List<MaintainItem> maintainItemList = maintainItems.getMaintainItems();
                if (maintainItemList != null && maintainItemList.size() > 0) {
                    if (maintainItemList != null && maintainItemList.size() > 0) {
                        maintainList.addAll(maintainItemList);
                    }
                    if (itemAdapter == null) {
                        tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                        itemAdapter = new MaintainItemAdapter(cxt, maintainList, false);
                        lv_maintain_content.setAdapter(itemAdapter);
                    } else {
                        tv_maintain_content.setText("保养项目（" + maintainList.size() + "）");
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Layout 1 shows the stored device text directly in the text box; layout 0 shows it as the
        // only spinner row. A null device gives an empty spinner.
        if (UseNewEquipmentType == 1) {
            if (data.getDevice() != null) {
                et_device.setText(data.getDevice());
            }
        } else {
            if (data.getDevice() != null) {
                Log.i("device", data.getDevice());
                String[] deviceArr = {data.getDevice()};
                ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, deviceArr);
                sp_device.setAdapter(deviceAdapter);
            } else {
                String[] deviceArr = {};
                ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(cxt, android.R.layout.simple_spinner_item, deviceArr);
                sp_device.setAdapter(deviceAdapter);
            }
        }

        if (data.getPlandate() != null) {
            String[] planDataArr = {data.getPlandate()};
            ArrayAdapter<String> planDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, planDataArr);
            sp_executionplan.setAdapter(planDataAdapter);
        } else {
            String[] planDataArr = {};
            ArrayAdapter<String> planDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, planDataArr);
            sp_executionplan.setAdapter(planDataAdapter);
        }

        // An approval status above 1 is the same condition that makes savetosever send handling
        // data instead of a new record.
        if (data.getAproveStatusID() > 1) {
            setvisibility();
        }
        mDelete.setVisibility(View.VISIBLE);
    }

    /**
     * A loaded record whose approval status is above 1 is sent as handling data through
     * HandleMaintainPlanAsycTask, whose result arrives at myEventListener1. Otherwise a new record
     * is built. If newMaintianModel returns null because a material count is 0, nothing is sent;
     * otherwise MaintainPlanAsycTask runs with the shared success and failure listeners.
     */
    protected void savetosever() {
        if (devicemaintain != null && devicemaintain.getAproveStatusID() > 1) {
            List<HandleMaintainPlan> dataToSave = new ArrayList<>();
            HandleMaintainPlan model = gethandlemaintain();
            dataToSave.add(model);
            loading(cxt, "正在提交...");
            HandleMaintainPlanAsycTask task = new HandleMaintainPlanAsycTask(cxt);
            task.listnerSource.addListener(myEventListener1);
            task.execute(dataToSave);

        } else {
            List<MaintianPlanViewModel> dataToSave = new ArrayList<>();
            MaintianPlanViewModel model = newMaintianModel();
            if (model == null) return;
            model.setImages(accessories);
            dataToSave.add(model);
            MaintainPlanAsycTask task = new MaintainPlanAsycTask(cxt, UseNewEquipmentType);
            task.okListenerSource.addListener(myEventListener);
            task.failedListenerSource.addListener(myFailedEventListener);
            task.execute(dataToSave);
        }

    }

    /**
     * The abnormal-status row is shown only in layout 0, while the check-status input is shown in
     * both.
     */
    private void setvisibility() {
        if (UseNewEquipmentType == 1) {
            rel_norstatus.setVisibility(View.GONE);
        } else {
            rel_norstatus.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.et_checkstatus).setVisibility(View.VISIBLE);
    }

    /**
     * Parses the server's JSON reply. "id" becomes mBillID, and "Return" is kept for the follow-up
     * workflow calls. Custom-field values are then saved against that bill id. If "IsSelected" is
     * true, a second staff choice follows; otherwise the screen alerts and closes with result 2. A
     * malformed reply is only logged.
     */
    private void IsAfterSelectedUser(Object target) {
        if (target == null) return;
        try {
            JSONObject obj = new JSONObject(target.toString());
            boolean isSelected = obj.getBoolean("IsSelected");
            mBillID = Integer.parseInt(obj.getString("id"));
            htReturn = obj.getString("Return");

            if (ContentValueList != null && ContentValueList.size() > 0) {
                SaveAddView(cxt, 2270392, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
            }

            if (isSelected) {
                AfterSelectedUser();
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

    /**
     * Token from the submit reply's "Return" key, passed on to the post-submit staff list and to
     * dealSelectedUser.
     */
    private String htReturn = "";

    /**
     * Sends the staff chosen after submission for the given bill. Success closes the screen with
     * result 2 only when mUserList is non-empty, and failure goes to message 10.
     */
    private void dealSelectedUser(final int billIDTemp) {
        WorkFlowAfterSelectedUserAsync wfauAsync =
                new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, 2270392, billIDTemp, mUserList,
                        htReturn);
        wfauAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object target) {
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
        wfauAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        wfauAsync.execute();

    }

    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    /**
     * Fetches the allowed post-submit staff group, with ';' rewritten to ','. It then opens
     * WorkerSelectActivity, adding "key" and "aftersubmit" only when the group is non-empty. The
     * choice returns under AFTERSELECTEMPLOYEE.
     */
    private void getSelectedUserList() {
        GetWorkFlowAfterSelectedUserListAsync workFlowAfterSelectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        workFlowAfterSelectedUserListAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                String group = "";
                if (data != null) {
                    group = data.toString().replace(';', ',');
                }
                hideLoadingBar();
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(group)) {
                    intent.putExtra("key", group);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });
        workFlowAfterSelectedUserListAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        workFlowAfterSelectedUserListAsync.execute();
    }

    /**
     * Builds a new record from the current fields and views. Both the single-device id and the
     * selected archive ids and items are included, so the model covers either layout. Returns null
     * after an alert when any material has count 0, and the caller must then abort.
     */
    private MaintianPlanViewModel newMaintianModel() {
        MaintianPlanViewModel maintianPlanViewModel = new MaintianPlanViewModel();
        maintianPlanViewModel.setMsgID(msgId);
        maintianPlanViewModel.setPlanId(planId);
        maintianPlanViewModel.setMaintianTypeID(maintainTypeId);
        maintianPlanViewModel.setEpuipMentPlanDateID(epuipMentPlanDateID);
        maintianPlanViewModel.setEquipmentArchivesID(equipmentArchivesID);
        maintianPlanViewModel.setBeginDate(et_startdate.getText().toString());
        maintianPlanViewModel.setEndDate(et_completedate.getText().toString());
        maintianPlanViewModel.setContent(et_compstatus.getText().toString());
        maintianPlanViewModel.setDescription(et_explain.getText().toString());
        maintianPlanViewModel.setException(ck_norstatus.isChecked());
        maintianPlanViewModel.setUserList(mUserList);
        maintianPlanViewModel.setMaintainItems(maintainList);
        maintianPlanViewModel.setEquipmentArchivesIDs(archivesIDs);

        if (mServiceMaterialDataAdapter != null) {
            List<Material> materialList = mServiceMaterialDataAdapter.mMaterials;
            int count = 0;
            for (Material material : materialList) {
                if (material.getCount() == 0) {
                    alert("所添加的物料档案数量不能为0");
                    mMaterialListView.setSelection(count);
                    return null;
                }
                count++;
            }
            maintianPlanViewModel.setMaterials(materialList);
        }
        return maintianPlanViewModel;
    }

    /**
     * Uses the content field taken from the loaded record rather than the text box, and stamps the
     * current date as the check date.
     */
    private HandleMaintainPlan gethandlemaintain() {
        HandleMaintainPlan model = new HandleMaintainPlan();
        model.setMsgID(msgId);
        model.setRecordID(recordId);
        model.setContent(content);
        model.setException(ck_norstatus.isChecked());
        model.setCheckStatus(et_checkstatus.getText().toString());
        model.setCheckDate(getNowDate());
        model.setEndDate(et_completedate.getText().toString());
        model.setUserList(mUserList);
        return model;
    }


    /**
     * Stores the record in the local database. Without a loaded record, it inserts the values from
     * getparams; -1 from add means failure, and on success the screen closes. With a loaded
     * record, it updates only the explanation, statuses, abnormal flag and isSubmit for that
     * record's id.
     */
    protected void savelocal() {
        getvalues();
        if (devicemaintain == null) {
            DeviceMaintainDb db = new DeviceMaintainDb(cxt);
            long result = db.add(getparams());
            db.close();
            if (result != -1) {
                alert("保存成功");
                savePhoto((int) result);
                finish();
            } else {
                alert("保存失败");
            }
        } else {
            getvalues();
            DeviceMaintainDb db = new DeviceMaintainDb(cxt);
            devicemaintain.getPlanId();
            boolean result = db.updateByid(String.valueOf(devicemaintain.getId()),
                    explain, compstatus, checkstatus, cknorstatus, isSubmit);
            db.close();
            if (result) {
                alert("保存成功");
            } else {
                alert("保存失败");
            }
        }
    }

    /**
     * Gathers plan, device and time values from fields. getvalues must run first so the time and
     * explanation fields match the text boxes.
     */
    private DeviceMaintain getparams() {
        DeviceMaintain deviceMaintain = new DeviceMaintain();
        deviceMaintain.setPlannum(plannum);
        deviceMaintain.setPlanId(planId);
        deviceMaintain.setMaintaintype(maintaintype);
        deviceMaintain.setMaintaintypeId(maintainTypeId);
        deviceMaintain.setDevicetype(devicetype);
        deviceMaintain.setDevice(device);
        deviceMaintain.setEquipmentArchivesID(equipmentArchivesID);
        deviceMaintain.setEpuipMentPlanDateID(epuipMentPlanDateID);
        deviceMaintain.setPlandate(plandate);
        deviceMaintain.setContent(content);
        deviceMaintain.setStarttime(starttime);
        deviceMaintain.setEndtime(completetime);
        deviceMaintain.setExplain(explain);
        deviceMaintain.setSubmit(isSubmit);
        return deviceMaintain;
    }

    /**
     * Checks, in order: read-only bypass, a chosen plan, at least one selected device (layout 1,
     * new entry), a start time, a completion time not before the start, and at least one checked
     * item (layout 1, new entry). The start time check uses the starttime field, which only
     * getvalues updates.
     */
    protected boolean validate() {
        if (ReadOnly == 1) {
            return true;
        }
        if (planId == 0) {
            alert("请选择计划号");
            et_plannum.requestFocus();
            return false;
        }
        if (UseNewEquipmentType == 1 && type == 0) {
            boolean isDeviceChecked = false;
            if (equipList != null && equipList.size() > 0) {
                for (MaintainEquipment equipment : equipList) {
                    if (equipment.getIsSelected() == 1) {
                        isDeviceChecked = true;
                    }
                }
            }
            if (!isDeviceChecked) {
                alert("请选择设备");
                return false;
            }
        }
        if (TextUtils.isEmpty(starttime)) {
            alert("请输入开始时间");
            et_startdate.requestFocus();
            et_startdate.setCursorVisible(true);
            et_startdate.setFocusable(true);
            return false;
        } else if (!(et_completedate.getText().toString().equals(""))) {
            try {
                // Both texts are parsed to milliseconds, so a completion even one minute before
                // the start makes judge negative and fails. A date that cannot be parsed also
                // fails, but without an alert.
                long startdates = CommonHelper.getDateFormat(et_startdate.getText().toString());
                long enddates = CommonHelper.getDateFormat(et_completedate.getText().toString());
                long judge = enddates - startdates;
                if (judge < 0) {
                    alert("完成时间不能小于开始时间");
                    return false;
                }

            } catch (Exception e) {
                return false;
            }
        }
        if (UseNewEquipmentType == 1 && type == 0) {
            boolean isChecked = false;
            if (maintainList != null && maintainList.size() > 0) {
                for (MaintainItem item : maintainList) {
                    if (item.getChecked()) {
                        isChecked = true;
                    }
                }
            }
            if (!isChecked) {
                alert("请选择保养项目");
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the text boxes into fields. For example, a checked abnormal-status box yields
     * cknorstatus "有", and an unchecked one yields "没有".
     */
    protected void getvalues() {
        starttime = et_startdate.getText().toString();
        completetime = et_completedate.getText().toString();
        explain = et_explain.getText().toString();
        checkstatus = et_checkstatus.getText().toString();
        compstatus = et_compstatus.getText().toString();
        if (ck_norstatus.isChecked())
            cknorstatus = "有";
        else
            cknorstatus = "没有";
    }

    /**
     * Opens a date picker on today and writes year-month-day followed by the current time into the
     * field chosen by flag. Calendar months start at 0, hence the +1. Example: month index 2, day
     * 5 gives "-3-5" after the year, with no zero padding.
     */
    protected void showdatedialog() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        switch (flag) {
                            case 0:
                                et_startdate.setText(String.valueOf(year) + "-"
                                        + String.valueOf((monthOfYear + 1)) + "-"
                                        + String.valueOf(dayOfMonth) + getNowTime());
                                break;
                            case 1:
                                et_completedate.setText(String.valueOf(year) + "-"
                                        + String.valueOf((monthOfYear + 1)) + "-"
                                        + String.valueOf(dayOfMonth) + getNowTime());
                                break;
                            case 2:
                                et_checktime.setText(String.valueOf(year) + "-" +
                                        String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth) + getNowTime());
                                break;
                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }


    /**
     * Loads one bill by mBillID through a SOAP call with the database name and user id. The first
     * property is unwrapped from the response XML, and the first record is stamped with mMsgID and
     * shown through fillData. Call and parse errors are swallowed, leaving the screen as it was.
     */
    private class GetOneDeviceMaintainAsync extends AsyncTask<Void, Void, SoapObject> {
        @Override
        protected SoapObject doInBackground(Void... arg0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            map.put("Value", mBillID);
            SoapObject result = null;
            try {
                result =
                        ServiceHelper.Invoke(Config.GETONEMAINTAINPLAN, map, cxt);
            } catch (Exception e) {
            }
            if (result == null) {
                hideLoadingBar();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading(cxt, "正在拉取数据...");
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            hideLoadingBar();
            if (result != null) {
                String newstring = result.getProperty(0).toString();
                if (TextUtils.isEmpty(newstring)) {
                    return;
                }
                try {
                    MaintainUndealData devicemaintain = XmlHelper.deMaintainUndealDataSerialize(
                            XmlHelper.deResponseResultSerialize(newstring).toString());

                    if (devicemaintain != null) {
                        List<DeviceMaintain> undealedList = devicemaintain.getMaintainUndeal();
                        if (undealedList != null && undealedList.size() > 0) {
                            DeviceMaintainActivity.this.devicemaintain = undealedList.get(0);
                            DeviceMaintainActivity.this.devicemaintain.setMsgID(mMsgID);
                            DeviceMaintainActivity.this.fillData(DeviceMaintainActivity.this.devicemaintain);
                        }

                    }
                } catch (Exception e) {

                }

            }

        }
    }


    /**
     * Loads the server view of an existing bill: current dealer, opinions, attachments, an
     * optional scan field and the record itself. Each part is applied only when present, so a
     * partial reply still shows what it has. Failures go to message 10.
     */
    private void GetNowDealer() {
        loading(cxt, "正在拉取数据...");
        GetNowDealerAsync getNewAsync =
                new GetNowDealerAsync(cxt, mSourceID, 2270392, mBillID);
        getNewAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object data) {
                hideLoadingBar();
                if (data == null) {
                    return;
                }
                GetOneNewsAndOpinions getOneNews = (GetOneNewsAndOpinions) data;
                final String dealer = getOneNews.getDealer();
                if (!TextUtils.isEmpty(dealer)) {
                    $(FrameLayout.class, R.id.frame_maintain).setVisibility(View.VISIBLE);
                    $(TextBox.class, R.id.tv_maintain_dealer).setText(dealer);
                }
                Opinions serverOpinion = getOneNews.getOpinions();
                Accessories accresses = getOneNews.getAccessories();
                String oneinfoobject = getOneNews.ConvertDealData();

                // The scan field is editable only when the server allows scanning, type is 1 and
                // ReadOnly is 0; otherwise it is shown read-only.
                if (!TextUtils.isEmpty(getOneNews.getScanFielName())) {
                    FlowInfoContentValue anewContent = new FlowInfoContentValue();
                    anewContent.setTital(getOneNews.getScanFielName());
                    anewContent.setInfoText(getOneNews.getScanFielValue());
                    anewContent.setColID(getOneNews.getColID() + "");
                    anewContent.setDataType("8999");
                    if (getOneNews.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
                        anewContent.setIscanEdit(true);
                    } else {
                        anewContent.setIscanEdit(false);
                    }
                    ContentValueList.add(anewContent);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(cxt, ly_addview, ContentValueList);
                }

                Log.i("oneinfoobject", oneinfoobject);
                if (accresses != null) {
                    try {
                        List<Accessory> accressesList = accresses.getAccessoryList();
                        // The shared attachment list is refilled in place and rebound only when it
                        // has entries. Errors while binding are ignored.
                        accessories.clear();
                        if (accressesList != null && accressesList.size() > 0)
                            accessories.addAll(accressesList);

                        if (accessories != null && accessories.size() > 0)
                            av_checkwork.bind(accessories);
                    } catch (Exception e) {
                    }
                }
                // The opinions view receives type, message id and communicate flag before bind, so
                // it can render according to them.
                if (serverOpinion != null) {
                    List<Opinion> workflowOpinion = serverOpinion
                            .getOpinions();
                    if (workflowOpinion != null && workflowOpinion.size() > 0) {
                        ov = $(OpinionsView.class, R.id.ov_devicemaintian);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = workflowOpinion;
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
                // The record is shown first, then its materials. Existing materials start
                // collapsed. A record without materials hides the whole material section when
                // adding is not allowed.
                if (!TextUtils.isEmpty(oneinfoobject)) {
                    try {
                        MaintainUndealData maintainUndealData = XmlHelper.deMaintainUndealDataSerialize(oneinfoobject);
                        if (maintainUndealData != null) {
                            List<DeviceMaintain> undealedList = maintainUndealData.getMaintainUndeal();
                            if (undealedList != null && undealedList.size() > 0) {
                                devicemaintain = undealedList.get(0);
                                devicemaintain.setMsgID(mMsgID);
                                fillData(devicemaintain);
                                Materials materials = devicemaintain.getMaterials();
                                if (materials != null) {
                                    List<Material> materialList = materials.getMaterials();
                                    if (materialList != null && materialList.size() > 0) {
                                        bindMaterialsList(materialList);
                                        isdetailZ = false;
                                        mMaterialListView.setVisibility(View.GONE);
                                        iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                                    } else {
                                        if (!isaddtuya)
                                            ly_detail.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                    }

                }


            }
        });
        getNewAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        getNewAsync.execute();
    }

    /**
     * Hides the soft keyboard before the screen leaves the foreground or is destroyed.
     */
    @Override
    protected void onPause() {
        hideInputSoft(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideInputSoft(this);
        super.onDestroy();
    }

    /**
     * Asks the workflow whether staff must be chosen before submitting. IsSelected true sends
     * message 3 with the server's UserList as the group and the action type in arg1; false sends
     * message 4. An empty or malformed reply is only logged, leaving the loading bar up.
     */
    private void WorkFlowBeforeSelectedUser(
            final int actionType) {
        WorkFlowSelectedUserAsync wfsuAsync =
                new WorkFlowSelectedUserAsync(cxt, mMsgID, 2270392);
        wfsuAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object o, Object data) {
                if (data != null) {
                    String info = data.toString();
                    Log.i("wj", info);
                    if (!TextUtils.isEmpty(info)) {
                        try {
                            JSONObject obj = new JSONObject(info);
                            boolean isSelected = obj.getBoolean("IsSelected");

                            if (isSelected) {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 3;
                                msg.arg1 = actionType;
                                msg.obj = obj.getString("UserList");
                                uiHandler.sendMessage(msg);
                            } else {
                                uiHandler.sendEmptyMessage(4);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        wfsuAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        });
        wfsuAsync.execute();
    }

    /**
     * Spinner adapter over ContentValue rows. Each row view carries the text and also the tag,
     * which the spinner listeners read as the archive id or plan date id.
     */
    public static class SpinnerAdapter extends ArrayAdapter {
        public List<ContentValue> list = null;

        Context cxt = null;
        int textViewResourceid = 0;

        public SpinnerAdapter(Context context, int textViewResourceId,
                              List<ContentValue> list) {
            super(context, textViewResourceId, list);
            cxt = context;
            this.list = list;
            this.textViewResourceid = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt)
                        .inflate(R.layout.spinner_item, null);
                TextView tv = (TextView) convertView;
                if (list != null && list.size() > 0) {
                    ContentValue cv = list.get(position);
                    if (cv != null) {
                        tv.setText(cv.getText());
                        tv.setTag(cv.getTag());
                    }
                }
            }
            return convertView;
        }

        @Override
        public String getItem(int position) {
            // Returns the row text, so the spinner's selected item is the label rather than the
            // ContentValue.
            return list.get(position).getText();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Spinner adapter over Plan rows that shows each plan date. Rows carry no tag, so the
     * plan-date listener in layout 1 uses the position to index planlist.
     */
    public static class SpinnerAdapter1 extends ArrayAdapter {
        public List<Plan> list = null;

        Context cxt = null;
        int textViewResourceid = 0;

        public SpinnerAdapter1(Context context, int textViewResourceId,
                               List<Plan> list) {
            super(context, textViewResourceId, list);
            cxt = context;
            this.list = list;
            this.textViewResourceid = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt)
                        .inflate(R.layout.spinner_item, null);
                TextView tv = (TextView) convertView;
                if (list != null && list.size() > 0) {
                    Plan plan = list.get(position);
                    if (plan != null) {
                        tv.setText(plan.getPlanDate());
                    }
                }
            }
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return list.get(position).getPlanDate();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
