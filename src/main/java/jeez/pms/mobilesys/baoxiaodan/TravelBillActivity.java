/*
 * Builds and submits a travel expense reimbursement bill. The screen collects the applicant, date,
 * currency, reason, remark, attachments, a list of expense items edited in
 * AddTravelBillItemActivity, and custom fields defined by the server. Each change to the items
 * runs caculateMoneyRelative, which fills the total, checked, take and back amounts, and a
 * TextWatcher on the borrow amount recomputes take and back as the user types. Saving runs a
 * chain: canSubmit, then a workflow query that decides whether next handlers must be picked first,
 * then an optional WorkerSelectActivity, then submitToServer, then a post-submit check that may
 * ask for handlers again and pass them to dealSelectedUser. Background tasks report back through
 * one Handler by message code, and child screens report back through onActivityResult by request
 * code; both paths share fields such as mUserList, htReturn and mBillID.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ChaiLvFeiBill;
import jeez.pms.bean.ChaiLvFeiBillItem;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.MoneyTypeBean;
import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownList;
import jeez.pms.view.FlowInfoSelectBox;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 差旅费报销单
 */
public class TravelBillActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = "TravelBillActivity";
    private static final int Select_PHOTO = 10;
    private Intent intent = null;
    //--------------------------view start----------------------------
    private LinearLayout ly_detail, ly_detailZ, ly_addview;
    private Button btnSave, btnAddItem, btnAddPhoto, btnList;
    private EditText etApplyDate, etCancelTotalMoney, etCheckMoney, etBorrowMoney, etTakeMoney, etBackMoney, etRemark, etTravelReason;
    private AutoCompleteTextView auto_employee;
    private TextView tvTitle, tv_detailZ, tv_detailZAdd;
    private ImageButton ibBack;
    private ImageView ivSelectEmployee, ivSelectDate;
    private MyListView lv_additem;
    private ImageView iv_detailZ;
    //---------------------------view end-----------------------------
    //---------------------------data start---------------------------
    private AddTravelBillItemAdapter adapter;
    /**
     * Expense items shown in lv_additem and attached to the bill in getValues; each add, replace
     * or remove here is followed by an adapter refresh and a totals recalculation.
     */
    private List<ChaiLvFeiBillItem> itemList = new ArrayList<>();
    private List<IdNameBean> moneyTypeList = new ArrayList<>();
    /**
     * Stays -1 until the currency spinner reports a selection, then holds the selected view's tag;
     * sent as the bill's currency ID.
     */
    private int moneyTypeId = -1;
    private String mEmployeeName;
    private int mEmployeeID;
    private int mOrganizationID;
    private int mDepartmentID;
    /**
     * mUserList holds the chosen handler IDs with ';' replaced by ',' and stays empty until a
     * selection returns; theLarge holds the photo path delivered with message 8000 and is read
     * when request code 30 comes back.
     */
    private String mUserList = "", theLarge = "";
    /**
     * Bound to av_checkwork in initView, which adds picked or edited files to it; sent with the
     * bill as its images.
     */
    private List<Accessory> accessories = new ArrayList<>();
    private Spinner spMoneyType;
    private AccessoryView av_checkwork;
    //自定义字段
    private CustomFields CustomFields = new CustomFields();
    /**
     * One editable entry per custom field, built in the 1996 branch, drawn into ly_addview by
     * AddView and serialized with the bill in submitToServer.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<>();
    //明细修改
    private int position;
    /**
     * Together with position, set when a context-menu action is chosen; position is reused when
     * the edited item returns, so the replacement lands at the same index.
     */
    private ChaiLvFeiBillItem selectedItem;
    //竖向list是否显示——明细
    private boolean isdetailZ = true;
    /**
     * Request codes for the item editor: Flag_CheckMoney (1) opens it for a new item,
     * Flag_BorrowMoney (2) for editing an existing one. Flag_BorrowMoney is also the flag given to
     * the borrow-amount watcher.
     */
    private static final int Flag_CheckMoney = 1;
    private static final int Flag_BorrowMoney = 2;
    private TravelBillActivity cxt;
    private static final int Msg_Get_Base_Info_MoneyType = 100;
    /**
     * Request codes for WorkerSelectActivity: SELECTEMPLOYEE before submitting, after which the
     * bill is sent; AFTERSELECTEMPLOYEE after submitting, after which dealSelectedUser runs.
     */
    private static final int SELECTEMPLOYEE = 4;//选择下一步处理人
    private static final int AFTERSELECTEMPLOYEE = 5;
    /**
     * mBillID is parsed from the submit reply; mMsgID is passed to both workflow tasks.
     */
    private int mBillID, mMsgID;
    /**
     * The "Return" value of the submit reply, passed to both post-submit workflow tasks.
     */
    private String htReturn;
    //---------------------------data end-----------------------------

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread. Codes: 100 currency reply, 102 submit reply, 104/106/12 error
        // text, 8000 photo path, 10 and 11 the pre-submit decision, 1996 custom-field XML, 1998
        // request for the custom fields.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Msg_Get_Base_Info_MoneyType) {
                // The parsed currency list is cached in the shared CommonUtils.moneyTypeList, so a
                // reply that arrives while the cache is already set is not parsed. If parsing
                // fails, the cache stays null and setBaseDataMoneyType leaves the spinner empty.
                if (CommonUtils.moneyTypeList == null) {
                    try {
                        CommonUtils.moneyTypeList = XmlHelper.deSerializeMoneyTypeList(msg.obj.toString()).getMoenyTypeList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setBaseDataMoneyType();
            } else if (msg.what == 102) {
                // 单据提交结果
                IsAfterSelectedUser(msg.obj.toString());
            } else if (msg.what == 104) {
                hideLoadingBar();
                alert(msg.obj.toString());
            } else if (msg.what == 106) {
                String obj = (String) msg.obj;
                if (obj != null) {
                    alert(obj);
                }
            } else if (msg.what == 8000) {
                // Only stores the path; it is opened in ImageTuyaActivity when request code 30
                // returns RESULT_OK.
                theLarge = (String) msg.obj;
            } else if (msg.what == 10) {
                // 提交前选择下一步处理人
                hideLoadingBar();
                // Sent by WorkFlowBeforeSelectedUser when the workflow needs handlers chosen
                // before submitting. obj holds the candidate list, which is passed as "key" only
                // when it is non-empty, and the choice comes back under SELECTEMPLOYEE, which then
                // submits.
                String userList = "";
                if (msg.obj != null) {
                    userList = msg.obj.toString();
                }
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(userList)) {
                    intent.putExtra("key", userList);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, SELECTEMPLOYEE);
            } else if (msg.what == 11) {
                // No handler choice is needed, so the bill is sent with whatever mUserList holds,
                // which is empty unless an earlier selection set it.
                submitToServer();
            } else if (msg.what == 12) {
                // Failure text from any of the three workflow tasks; it is shown only when it is
                // not null, but the loading bar is hidden in either case.
                String obj = (String) msg.obj;
                if (obj != null) {
                    alert(obj);
                }
                hideLoadingBar();
            } else if (msg.what == 1996) {
                // 自定义字段
                hideLoadingBar();
                try {
                    // Each field becomes an editable value with blank text and ID "0". When the
                    // parse yields no fields, the early return skips building the views, and
                    // ly_addview is not made visible.
                    CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                    if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
                        return;
                    }
                    for (CustomField field : CustomFields.getList()) {
                        FlowInfoContentValue FlowInfoContentValue = new FlowInfoContentValue();
                        FlowInfoContentValue.setTital(field.getName());
                        FlowInfoContentValue.setInfoText("");
                        FlowInfoContentValue.setCanEdit("1");
                        FlowInfoContentValue.setColID(field.getColID() + "");
                        FlowInfoContentValue.setDataType(field.geDataType());
                        FlowInfoContentValue.setIscanEdit(true);
                        FlowInfoContentValue.setIdValue("0");
                        ContentValueList.add(FlowInfoContentValue);
                    }
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(cxt, ly_addview, ContentValueList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1998) {
                // Loads the custom fields for the same entity number that onCreate uses.
                loading(cxt, "请稍候...");
                getCustomFieldsByEntityID(cxt, 2272019, handler);
            }
            // Runs after each branch except the early return in the 1996 branch, which has already
            // hidden the bar.
            hideLoadingBar();
        }
    };

    /**
     * The order matters. initView must find the views before setClickListener attaches to them,
     * and before the currency reply tries to fill spMoneyType. Custom fields are loaded only when
     * the server API version is at least 40800: through GetWfWorkflow when
     * Config.NotWfWorkFlowDefID is set, otherwise directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_chailvfei_baoxiaodan);
        cxt = TravelBillActivity.this;
        AppManager.getAppManager().addActivity(this);
        CommonHelper.initSystemBar(cxt);
        initView();
        setClickListener();
        getBaseInfoMoneyType();
        List<MoneyTypeBean> moneyTypeList = CommonUtils.moneyTypeList;
        if (Config.ApiVersion >= 40800) {
            if (Config.NotWfWorkFlowDefID) {
                GetWfWorkflow(cxt, 2272019, handler);
            } else {
                getCustomFieldsByEntityID(cxt, 2272019, handler);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updataView(int updataViewById, FlowInfoContentValue FlowInfoContentValue, int viewType) {
        if (viewType == 1) {
            // Refreshes every child of ly_addview whose ID matches the returned ViewId. Only
            // viewType 1 (a FlowInfoSelectBox) is handled; other types change nothing.
            int childCount = ly_addview.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = ly_addview.getChildAt(i);
                if (childView.getId() == updataViewById) {
                    FlowInfoSelectBox flowInfoSelectBox = (FlowInfoSelectBox) childView;
                    flowInfoSelectBox.updateView(FlowInfoContentValue);
                }
            }
        }
    }

    /**
     * 获取基础信息-币种
     */
    private void getBaseInfoMoneyType() {
        // 946 is the entity number sent for the currency list; the reply comes back to the handler
        // as Msg_Get_Base_Info_MoneyType.
        int entityID = 946;//币种
        HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
        param.put("entityID", entityID);
        Log.e(tag, "param=" + param.toString());
        new AsynTaskWebService(this, "GetBaseInfo", param, handler, Msg_Get_Base_Info_MoneyType).execute();
    }

    /**
     * 币种
     */
    private void setBaseDataMoneyType() {
        if (CommonUtils.moneyTypeList != null) {
            // Copies each currency's value and name into an IdNameBean. The spinner listener later
            // reads the selected view's tag as an int ID.
            List<IdNameBean> dataList = new ArrayList<>();
            for (MoneyTypeBean bean : CommonUtils.moneyTypeList) {
                IdNameBean idNameBean = new IdNameBean();
                idNameBean.setId(bean.getValue());
                idNameBean.setName(bean.getName());
                dataList.add(idNameBean);
            }
            SpinnerTextViewAdapter moneyTypeAdapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, dataList);
            spMoneyType.setAdapter(moneyTypeAdapter);
        }
    }

    private void submitToServer() {
        // getValues reads the form at this moment, so amounts typed after this call are not sent.
        // The reply comes back as message 102 and goes to IsAfterSelectedUser.
        ChaiLvFeiBill travelBill = getValues();
        String xml = CommonHelper.createTravelBillXml(travelBill, ContentValueList);
        Log.e(tag, "xml=" + xml);
        HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
        param.put("Value", xml);
        new AsynTaskWebService(this, "AddOATravelAmount", param, handler, 102).execute();
    }

    private ChaiLvFeiBill getValues() {
        // EmployeeID is the chosen applicant, while AppEmployeeID is always the logged-in user
        // from config, so the two differ when another employee was picked. A blank amount becomes
        // 0.0; non-blank text that is not a number makes parseDouble throw.
        ChaiLvFeiBill bill = new ChaiLvFeiBill();
        bill.setEmployeeID(mEmployeeID);
        bill.setAppEmployeeID(CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
        bill.setOrganizationID(mOrganizationID);
        bill.setDepartMentID(mDepartmentID);
        bill.setCurrencyID(moneyTypeId);
        bill.setDate(etApplyDate.getText().toString());
        if (TextUtils.isEmpty(etCancelTotalMoney.getText().toString().trim())) {
            bill.setAmount(0.0);
        } else {
            bill.setAmount(Double.parseDouble(etCancelTotalMoney.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(etCheckMoney.getText().toString().trim())) {
            bill.setCheckAmount(0.0);
        } else {
            bill.setCheckAmount(Double.parseDouble(etCheckMoney.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(etBorrowMoney.getText().toString().trim())) {
            bill.setBorrowAmount(0.0);
        } else {
            bill.setBorrowAmount(Double.parseDouble(etBorrowMoney.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(etTakeMoney.getText().toString().trim())) {
            bill.setCatchAmount(0.0);
        } else {
            bill.setCatchAmount(Double.parseDouble(etTakeMoney.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(etBackMoney.getText().toString().trim())) {
            bill.setBackAmount(0.0);
        } else {
            bill.setBackAmount(Double.parseDouble(etBackMoney.getText().toString().trim()));
        }
        bill.setTravelReason(etTravelReason.getText().toString());
        bill.setDescription(etRemark.getText().toString());
        bill.setItemList(itemList);
        bill.setUserList(mUserList);
        bill.setImages(accessories);
        return bill;
    }

    /**
     * 长按弹出菜单
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu IDs 1 and 2 match those added in initView. Returning false leaves the event to
        // any further default handling.
        position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        selectedItem = (ChaiLvFeiBillItem) lv_additem.getItemAtPosition(position);
        switch (item.getItemId()) {
            case 1:// 明细删除
                deletedialog(selectedItem);
                break;
            case 2:// 明细修改
                modify(selectedItem);
                break;
        }
        return false;
    }

    /**
     * 明细修改
     */
    private void modify(ChaiLvFeiBillItem selectedItem) {
        // Opens the editor prefilled with the item; the result returns under Flag_BorrowMoney and
        // replaces the entry at position.
        Intent intent = new Intent(cxt, AddTravelBillItemActivity.class);
        intent.putExtra("item", selectedItem);
        startActivityForResult(intent, Flag_BorrowMoney);
    }

    /**
     * 删除弹出框
     */
    private void deletedialog(final ChaiLvFeiBillItem item) {
        CommonDialog diag = new CommonDialog(cxt, "您确定要删除吗？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                // remove(Object) drops the first entry equal to item. The count label and all
                // derived amounts are then refreshed from the shorter list.
                itemList.remove(item);
                adapter.notifyDataSetChanged();
                tv_detailZ.setText("差旅费明细（" + itemList.size() + "）");
                caculateMoneyRelative(itemList);
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        diag.show();
    }

    private void setClickListener() {
        spMoneyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unboxes the selected view's tag, so that tag must be a non-null Integer.
                moneyTypeId = (int) view.getTag();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the checked and borrow amounts are limited to two decimals; the other money fields
        // only get a decimal keyboard.
        LimitDecimal.limitTwoDecimalForEditText(etCheckMoney);
        LimitDecimal.limitTwoDecimalForEditText(etBorrowMoney);
    }

    /**
     * Each TextBox or DropdownList wrapper exposes its inner widget, and the fields keep those
     * inner widgets. Defaults come from here: today's date, the applicant name from the config key
     * "Contact", the employee ID from config, and the organization and department from SelfInfo.
     */
    private void initView() {
        ly_detail = $(LinearLayout.class, R.id.ly_detail);
        ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        ly_detailZ.setOnClickListener(this);
        iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
        tv_detailZ = $(TextView.class, R.id.tv_detailZ);
        tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
        tv_detailZAdd.setOnClickListener(this);
        av_checkwork = $(AccessoryView.class, R.id.av_journal);
        av_checkwork.bindActivityAndHandler(this, handler);

        try {
            av_checkwork.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ibBack = (ImageButton) findViewById(R.id.bt_back);
        ibBack.setImageResource(R.drawable.imageback);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.titlestring);
        tvTitle.setText("差旅费报销单");
        btnList = (Button) findViewById(R.id.bt_tlist);
        btnList.setOnClickListener(this);
        ivSelectEmployee = (ImageView) findViewById(R.id.imgbt_employee);
        ivSelectEmployee.setOnClickListener(this);
        ivSelectDate = (ImageView) findViewById(R.id.ivBorrowDate);
        ivSelectDate.setOnClickListener(this);
        etApplyDate =  ((TextBox)findViewById(R.id.etBorrowDate)).getEditText();
        etApplyDate.setText(BaseActivity.getNowDate());
        etCancelTotalMoney = ((TextBox)findViewById(R.id.etCancelTotalMoney)).getEditText();
        etCancelTotalMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etCheckMoney = ((TextBox)findViewById(R.id.etCheckMoney)).getEditText();
        etCheckMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etBorrowMoney = ((TextBox)findViewById(R.id.etBorrowMoney)).getEditText();
        etBorrowMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        // Recomputes take and back amounts on every change to the borrow amount, including changes
        // made by setText in caculateMoneyRelative.
        TextChangeListener listener = new TextChangeListener(Flag_BorrowMoney);
        etBorrowMoney.addTextChangedListener(listener);
        etTakeMoney = ((TextBox)findViewById(R.id.etTakeMoney)).getEditText();
        etTakeMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etBackMoney = ((TextBox)findViewById(R.id.etBackMoney)).getEditText();
        etBackMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etTravelReason = ((TextBox)findViewById(R.id.etTravelReason)).getEditText();
        etRemark =  ((TextBox)findViewById(R.id.etRemark)).getEditText();
        auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee)).getAuto();
        mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
        mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
        mOrganizationID = SelfInfo.OrganizationID;
        mDepartmentID = SelfInfo.DepartmentID;
        if (!TextUtils.isEmpty(mEmployeeName)) {
            auto_employee.setText(mEmployeeName);
        }
        spMoneyType = ((DropdownList) findViewById(R.id.spMoneyType)).getSp();
        btnAddPhoto = (Button) findViewById(R.id.bt_Photo);
        btnAddPhoto.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.bt_save);
        btnSave.setOnClickListener(this);
        btnAddItem = (Button) findViewById(R.id.bt_additem);
        btnAddItem.setOnClickListener(this);
        lv_additem = (MyListView) findViewById(R.id.lv_additem);
        lv_additem.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("操作");
                menu.add(0, 1, 0, "删除");
                menu.add(0, 2, 0, "修改");
            }
        });
    }

    /**
     * Checks in this order and stops at the first failure with an alert: applicant text,
     * application date, at least one item. The applicant check looks at the text field, not
     * mEmployeeID.
     */
    private boolean canSubmit() {
        if (TextUtils.isEmpty(auto_employee.getText().toString())) {
            alert("请选择职员");
            return false;
        }
        if (TextUtils.isEmpty(etApplyDate.getText().toString())) {
            alert("请录入申请日期");
            return false;
        }
        if (itemList != null && itemList.size() != 0) {
        } else {
            alert("请添加明细");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both add buttons use request code 1 (Flag_CheckMoney). The applicant picker also uses
        // code 1, so onActivityResult tells them apart by result code: 1 means an employee, 2
        // means a new item.
        if (id == R.id.tv_detailZAdd) {
            Intent intent = new Intent(cxt, AddTravelBillItemActivity.class);
            startActivityForResult(intent, Flag_CheckMoney);
        } else if (id == R.id.ly_detailZ) {
            // isdetailZ is true while the item list is shown; the arrow icon follows it.
            // bindlistview resets it to expanded.
            if (isdetailZ) {
                isdetailZ = false;
                lv_additem.setVisibility(View.GONE);
                iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
            } else {
                isdetailZ = true;
                lv_additem.setVisibility(View.VISIBLE);
                iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            }
        } else if (id == R.id.bt_Photo) {
            av_checkwork.showdialogAddAcc(handler);
        } else if (id == R.id.bt_save) {
            // The loading bar stays up across the workflow query; the handler or onActivityResult
            // hides it when the chain ends or fails.
            if (canSubmit()) {
                loading(cxt, "正在提交...");
                WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
            }
        } else if (id == R.id.bt_additem) {
            Intent intent = new Intent(cxt, AddTravelBillItemActivity.class);
            startActivityForResult(intent, Flag_CheckMoney);
        } else if (id == R.id.bt_back) {
            finish();
        } else if (id == R.id.bt_tlist) {
            Intent intent = new Intent(cxt, MyApplicationActivity.class);
            intent.putExtra("EntityID", 2272019);
            intent.putExtra("Title", "差旅费报销单列表");
            startActivity(intent);
        } else if (id == R.id.imgbt_employee) {
            Intent intent = new Intent(cxt, WorkerSelectActivity.class);
            intent.putExtra("param", "single");
            // Single selection; a result code of 1 carries the Employee.
            startActivityForResult(intent, 1);
        } else if (id == R.id.ivBorrowDate) {
            selectDateDialog(etApplyDate, cxt);
        }
    }

    /**
     * 提交结果处理，需要时获取下一步处理人
     */
    private void IsAfterSelectedUser(Object result) {
        if (result == null) {
            return;
        }
        try {
            // Expects JSON with IsSelected, id and Return. For example,
            // {"IsSelected":false,"id":"15","Return":"r"} sets mBillID to 15 and htReturn to "r",
            // then reports success, sets result 2 and closes. A JSON error is only printed.
            JSONObject jobWfWorkflow = new JSONObject(result.toString());
            boolean IsSelected = jobWfWorkflow.getBoolean("IsSelected");
            mBillID = Integer.parseInt(jobWfWorkflow.getString("id"));
            htReturn = jobWfWorkflow.getString("Return");
            if (IsSelected) {
                getSelectedUserList();
            } else {
                hideLoadingBar();
                alert("提交成功");
                setResult(2);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取下一步处理人
     */
    private void getSelectedUserList() {
        // Asks for the candidate handlers of the submitted bill using htReturn; the choice returns
        // under AFTERSELECTEMPLOYEE.
        GetWorkFlowAfterSelectedUserListAsync selectAsync = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        selectAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                String userList = "";
                if (result != null) {
                    // Separators are normalized, so "3;8" becomes "3,8". The "aftersubmit" flag is
                    // added only together with a non-empty list.
                    userList = result.toString().replace(';', ',');
                }
                hideLoadingBar();
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(userList)) {
                    intent.putExtra("key", userList);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });

        selectAsync.FailedListenerSource.addListener(new MyEventListener() {
            // Failure is routed to message 12, which alerts and hides the loading bar.
            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        selectAsync.execute();
    }

    /**
     * 判断是否要获取下一步处理人
     */
    private void WorkFlowBeforeSelectedUser(final int nextMsg) {
        // Asks the workflow whether handlers must be chosen before submitting. A null or empty
        // reply posts no message.
        WorkFlowSelectedUserAsync selectAsync = new WorkFlowSelectedUserAsync(cxt, mMsgID, 2272019);
        selectAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object resultObject) {
                if (resultObject == null) {
                    return;
                }
                String result = resultObject.toString();
                Log.e("wj", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // IsSelected true posts message 10 with the "UserList" value and nextMsg
                        // as arg1; false posts 11, which submits directly.
                        JSONObject object = new JSONObject(result);
                        boolean IsSelected = object.getBoolean("IsSelected");
                        if (IsSelected) {
                            Message message = handler.obtainMessage();
                            message.what = 10;
                            message.arg1 = nextMsg;
                            message.obj = object.getString("UserList");
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(11);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        selectAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        selectAsync.execute();
    }

    private void bindlistview(List<ChaiLvFeiBillItem> billItems) {
        // A new adapter is created over the list only when it has items. The label, for example
        // "差旅费明细（3）" for three items, and the expanded state are set in every case.
        if (billItems != null && billItems.size() > 0) {
            adapter = new AddTravelBillItemAdapter(billItems, cxt);
            lv_additem.setAdapter(adapter);
        }
        tv_detailZ.setText("差旅费明细（" + billItems.size() + "）");
        isdetailZ = true;
        lv_additem.setVisibility(View.VISIBLE);
        iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
    }

    /**
     * The first block acts only on RESULT_OK photo codes. The 6789 and 11 branches are in its else
     * part, so they run only when resultCode is not RESULT_OK. The request-code chain after that
     * is checked independently of the first block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择照片处理
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 30 opens the camera path from theLarge, and code 31 opens the path resolved
                // from the returned Uri. Both go to ImageTuyaActivity under 6789, whose "url" is
                // then added as an attachment.
                case 30:
                    Intent newData = new Intent(cxt, ImageTuyaActivity.class);
                    newData.putExtra("path", theLarge);
                    newData.putExtra("position", 0);
                    startActivityForResult(newData, 6789);
                    break;
                case 31:
                    Intent dataT = new Intent(cxt, ImageTuyaActivity.class);
                    dataT.putExtra("path", getUriString(this, data));
                    dataT.putExtra("position", 0);
                    startActivityForResult(dataT, 6789);
                    break;
                case 33:
                    // Code 33 adds the picked file directly, with no editing step; a null or empty
                    // path is skipped.
                    if (data == null) {
                        return;
                    }
                    // sdcard取得路径
                    try {
                        String fileName = getUriString(this, data);
                        if (fileName != null && !fileName.equals("")) {
                            av_checkwork.updateAccessoryView(fileName);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
            }
        } else if (requestCode == 6789) {
            if (data == null) {
                return;
            }
            String imageurl = data.getStringExtra("url");
            if (imageurl != null && !imageurl.equals("")) {
                av_checkwork.updateAccessoryView(imageurl);
            }
        } else if (requestCode == 11) {// FlowInfoSelectBox添加完附件，返回操作
            // A FlowInfoSelectBox returns its ID, its view type and its updated value, which
            // updataView applies to the matching custom-field view.
            if (data == null) {
                return;
            }
            int updataViewById = data.getIntExtra("ViewId", 0);
            int viewType = data.getIntExtra("ViewType", 0);
            FlowInfoContentValue FlowInfoContentValue = (FlowInfoContentValue) data
                    .getSerializableExtra("FlowInfoContentValue");
            updataView(updataViewById, FlowInfoContentValue, viewType);
        }
        // 选择申请人 / 添加明细

        if (requestCode == 1) {
            // Result code 1 sets the applicant, including the organization and department used by
            // getValues. Result code 2 appends a new item, rebinds the list and recomputes the
            // amounts.
            switch (resultCode) {
                case 1:
                    Employee employee = (Employee) data.getSerializableExtra("employee");
                    auto_employee.setText(employee.getName());
                    mEmployeeID = employee.getEmployeeID();
                    mEmployeeName = employee.getName();
                    mOrganizationID = employee.getOrgID();
                    mDepartmentID = employee.getDeptID();
                    auto_employee.performCompletion();
                    break;
                case 2:
                    ChaiLvFeiBillItem item = (ChaiLvFeiBillItem) data.getSerializableExtra("item");
                    itemList.add(item);
                    bindlistview(itemList);
                    caculateMoneyRelative(itemList);
                    break;

            }
        } else if (requestCode == Flag_BorrowMoney) {
            // The edited item replaces the entry at the index saved in onContextItemSelected, so
            // the order of items is kept.
            switch (resultCode) {
                case 2:
                    ChaiLvFeiBillItem item = (ChaiLvFeiBillItem) data.getSerializableExtra("item");
                    itemList.remove(position);
                    itemList.add(position, item);
                    adapter.notifyDataSetChanged();
                    caculateMoneyRelative(itemList);
                    tv_detailZ.setText("差旅费明细（" + itemList.size() + "）");
                    break;
            }

        } else if (requestCode == SELECTEMPLOYEE) {
            // No data is treated as a cancelled choice and the bill is not sent. An empty "id"
            // keeps the previous mUserList, and the bill is still submitted.
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            String userList = data.getStringExtra("id");
            if (!TextUtils.isEmpty(userList)) {
                mUserList = userList.replace(';', ',');
            }
            loading(cxt, "正在提交...");
            submitToServer();
        }else if (requestCode == AFTERSELECTEMPLOYEE) {
            // dealSelectedUser runs even when no data returns, using the mUserList already held.
            if (data != null) {
                String userList = data.getStringExtra("id");
                if (!TextUtils.isEmpty(userList)) {
                    mUserList = userList.replace(';', ',');
                }
            }
            dealSelectedUser(mBillID);
        }
    }

    /**
     * 计算相关金额
     */
    private void caculateMoneyRelative(List<ChaiLvFeiBillItem> items) {
        // Sums the travel, dorm and other amounts of every item into both the total and the
        // checked amount. For example, items (100,50,0) and (20,0,5) give 175: a borrow of 200
        // gives back 25 and take 0, and a borrow of 150 gives take 25 and back 0.
        double totalMoney = 0;
        for (ChaiLvFeiBillItem item : items) {
            double moneyItem = item.getTravelAmount() + item.getDormAmount() + item.getOtherAmount();
            totalMoney += moneyItem;
        }
        etCancelTotalMoney.setText(CommonUtils.getFormatMoneyForDecimal(totalMoney));
        etCheckMoney.setText(CommonUtils.getFormatMoneyForDecimal(totalMoney));
        // The borrow text is parsed without the leading-'.' handling the watcher uses.
        if (!TextUtils.isEmpty(etBorrowMoney.getText().toString())) {
            double borrowMoney = Double.parseDouble(etBorrowMoney.getText().toString());
            if (borrowMoney >= totalMoney) {
                etBackMoney.setText(CommonUtils.getFormatMoneyForDecimal(borrowMoney - totalMoney));
                etTakeMoney.setText("0");
            } else {
                etTakeMoney.setText(CommonUtils.getFormatMoneyForDecimal(totalMoney - borrowMoney));
                etBackMoney.setText("0");
            }
        } else {
            etBackMoney.setText("0");
            etTakeMoney.setText("0");
            // Setting the borrow amount last fires TextChangeListener, which then recomputes take
            // and back from borrow 0 and the total text just written.
            etBorrowMoney.setText("0");
        }
    }

    private void dealSelectedUser(final int mSelectBillID) {
        // Sends the bill ID, the chosen handlers and htReturn to the workflow; failure is routed
        // to message 12.
        WorkFlowAfterSelectedUserAsync asyncDeal = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, 2272019, mSelectBillID, mUserList, htReturn);
        asyncDeal.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                // The screen closes with result 2 only when mUserList is non-empty; otherwise it
                // stays open after a successful call.
                if (!TextUtils.isEmpty(mUserList)) {
                    alert("提交成功");
                    setResult(2);
                    finish();
                }
            }
        });

        asyncDeal.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        asyncDeal.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 借款金额输入监听，用来计算领款/退款金额
     */
    private class TextChangeListener implements TextWatcher {
        private int flag;

        /**
         * The flag is only stored.
         */
        public TextChangeListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Four cases. Borrow empty with a total: take = total, back 0. Borrow with no total:
            // take 0, back = borrow. Both empty: only back is set to 0. Both present: the
            // difference goes to back or take.
            if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(etCancelTotalMoney.getText().toString())) {
                if (TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(etCancelTotalMoney.getText().toString())) {
                    double totalMoney = Double.parseDouble(etCancelTotalMoney.getText().toString());
                    etTakeMoney.setText(CommonUtils.getFormatMoneyForDecimal(totalMoney));
                    etBackMoney.setText("0");
                } else if (!TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(etCancelTotalMoney.getText().toString())) {
                    // A leading '.' gets a '0' prefix, so ".5" parses as 0.5.
                    double borrowMoney = Double.parseDouble(s.toString().startsWith(".") ? "0" + s : s.toString());
                    etTakeMoney.setText("0");
                    etBackMoney.setText(CommonUtils.getFormatMoneyForDecimal(borrowMoney));
                } else if (TextUtils.isEmpty(s.toString())) {
                    etBackMoney.setText("0");
                }
            } else if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(etCancelTotalMoney.getText().toString())) {
                // For example, borrow 300 and total 175 give back 125 and take 0; borrow 100 and
                // total 175 give take 75 and back 0.
                double borrowMoney = Double.parseDouble(s.toString().startsWith(".") ? "0" + s : s.toString());
                double totalMoney = Double.parseDouble(etCancelTotalMoney.getText().toString());
                if (borrowMoney >= totalMoney) {
                    etBackMoney.setText(CommonUtils.getFormatMoneyForDecimal(borrowMoney - totalMoney));
                    etTakeMoney.setText("0");
                } else {
                    etTakeMoney.setText(CommonUtils.getFormatMoneyForDecimal(totalMoney - borrowMoney));
                    etBackMoney.setText("0");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
