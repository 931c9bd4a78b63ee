/*
 * Collects an expense reimbursement bill on one screen and posts it to a web service as XML. The
 * bill covers the claimant, dates, currency, payment method, borrow and repayment flags, line
 * items, attachments and server-defined custom fields. Lookup lists, custom-field definitions and
 * every step of the submit chain report back through the single handler. A pre-submit workflow
 * check may open an approver picker, then submitToServer posts the bill, and the server's reply
 * may require a second picker before dealSelectedUser closes the screen. Line items live in
 * itemList, which feeds the list adapter, the total field and the submitted bill, and they are
 * added or edited in sub-activities whose results return through onActivityResult.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import jeez.pms.bean.BaoXiaoDan;
import jeez.pms.bean.BaoXiaoDanItem;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.MoneyTypeBean;
import jeez.pms.bean.PayTypeBean;
import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownList;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：添加报销单页面
 */
public class FeiyongBaoxiaodanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the Log.e calls in this class.
     */
    private static final String tag = FeiyongBaoxiaodanActivity.class.getSimpleName();
    /**
     * Holds this activity so the anonymous listeners and the handler can use it as the Context for
     * intents, dialogs and async tasks.
     */
    private FeiyongBaoxiaodanActivity cxt;
    private ImageButton ibBack;
    private TextView tvTitle;
    private Button btnList, bt_save, bt_additem, bt_photo;
    private ImageView ivSelectEmployee, ivSelectTime, ivSelectDate;
    private EditText etTime, etTotalMoneyNum, etRemark, etBorrowMoneyNum, etBorrowDate;
    private MyListView lv_additem;
    private CheckBox cbBaoXiao;
    private CheckBox cbRepayment;
    /**
     * Claimant fields start as the logged-in user in initView and are replaced when the single
     * employee picker returns result code 1 for request 1.
     */
    private int mEmployeeID;
    private int mOrganizationID;
    private int mDepartmentID;
    private String mEmployeeName;
    private AutoCompleteTextView auto_employee;
    private Spinner spMoneyType, spPayType;
    private AddBaoXiaoDanItemAdapter adapter;
    /**
     * Set by onContextItemSelected; position is read again when the edit screen returns for
     * request 2, so the list must not change between opening the edit and receiving its result.
     */
    private BaoXiaoDanItem selectedItem;
    private int position;
    private int UserID;
    /**
     * The one list behind the adapter, the total, the header count and the submitted bill, so
     * every add, edit or delete must recompute the total from it.
     */
    private List<BaoXiaoDanItem> itemList = new ArrayList<BaoXiaoDanItem>();

    /**
     * Both ids stay -1 until a spinner row whose view carries an Integer tag is selected, and -1
     * is what getValues then submits.
     */
    private int moneyTypeId = -1, payTypeId = -1;
    /**
     * Comma-separated ids from a picker, for example "3;7" becomes "3,7". It goes into the bill
     * through getValues and, after submit, to WorkFlowAfterSelectedUserAsync.
     */
    private String mUserList = "";
    /**
     * Attachment view bound to accessories, the same list that getValues submits as the bill's
     * images.
     */
    private AccessoryView av_checkwork;
    private List<Accessory> accessories = new ArrayList<Accessory>();

    //自定义
    private CustomFields CustomFields = new CustomFields();
    /**
     * One entry per server-defined custom field, rendered by AddView and serialized with the bill
     * by createBaoXiaoDanXml.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
    private LinearLayout ly_addview, ly_detail, ly_detailZ;
    private ImageView iv_detailZ;
    private TextView tv_detailZ, tv_detailZAdd;
    /**
     * True while the item list is expanded; onClick on ly_detailZ flips it and bindlistview resets
     * it to true.
     */
    private boolean isdetailZ = true;
    //图片上传
    private static final int Select_PHOTO = 10;
    /**
     * File path delivered by handler message 8000 and handed to ImageTuyaActivity when request 30
     * returns.
     */
    private String theLarge = "";


    /**
     * Always rebuilt from zero by summing itemList rather than adjusted incrementally.
     */
    private double TotalAmount = 0.0;

    /**
     * mBillID and htReturn come from the AddOACostCancel reply and feed the after-submit picker
     * and dealSelectedUser; mMsgID is passed to both workflow tasks.
     */
    private int mBillID;
    private String htReturn;
    private int mMsgID;

    /**
     * Message codes that tell the two GetBaseInfo replies apart, since both requests call the same
     * service method.
     */
    private static final int Msg_Get_Base_Info_MoneyType = 100;
    private static final int Msg_Get_Base_Info_PayType = 101;

    /**
     * Picker request codes: SELECTEMPLOYEE chooses approvers before the bill is posted,
     * AFTERSELECTEMPLOYEE after the server asks for them.
     */
    private static final int SELECTEMPLOYEE = 4;
    private static final int AFTERSELECTEMPLOYEE = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 104 and 106 carry text in obj, which is shown after the loading bar is
                // hidden.
                case 104:
                case 106:
                    hideLoadingBar();
                    alert(msg.obj.toString());
                    break;
                case Msg_Get_Base_Info_MoneyType:
                    // Parses only while the shared cache is empty. A failed parse leaves it null,
                    // and setBaseDataMoneyType then binds nothing.
                    if (CommonUtils.moneyTypeList == null) {
                        try {
                            CommonUtils.moneyTypeList = XmlHelper.deSerializeMoneyTypeList(msg.obj.toString()).getMoenyTypeList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setBaseDataMoneyType();
                    // The payment-method request is chained here, so it starts only after the
                    // currency reply has been handled.
                    getBaseInfoPayType();
                    break;
                case Msg_Get_Base_Info_PayType:
                    if (CommonUtils.payTypeList == null) {
                        try {
                            CommonUtils.payTypeList = XmlHelper.deSerializePayTypeList(msg.obj.toString()).getPayTypeList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setBaseDataPayType();
                    break;
                // The workflow check said no approver choice is needed, so the bill is posted
                // straight away.
                case 11:
                    submitToServer();
                    break;
                // The workflow check requires approvers. obj holds its UserList, passed as "key"
                // to the multi-select picker, whose result returns under SELECTEMPLOYEE.
                case 10:
                    hideLoadingBar();
                    String key = "";
                    if (msg.obj != null)
                        key = msg.obj.toString();
                    Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                    intent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(key))
                        intent.putExtra("key", key);
                    intent.putExtra("title", "选择职员");
                    startActivityForResult(intent, SELECTEMPLOYEE);
                    break;
                case 1996:
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        // With no fields defined, the handler returns before adding views; the
                        // loading bar is already hidden above.
                        if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0)
                            return;
                        // Each field becomes an editable entry with blank text and id value "0",
                        // and its numeric column id becomes text, for example 17 gives "17".
                        for (CustomField customField : CustomFields.getList()) {
                            FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
                            flowInfoContentValue.setTital(customField.getName());
                            flowInfoContentValue.setInfoText("");
                            flowInfoContentValue.setCanEdit("1");
                            flowInfoContentValue.setColID(customField.getColID() + "");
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
                // Starts the custom-field request for entity 2271876; its reply arrives as message
                // 1996.
                case 1998:
                    loading(cxt, "请稍候...");
                    getCustomFieldsByEntityID(cxt, 2271876, handler);
                    break;
                // Failure path shared by all three workflow tasks; a null obj only hides the
                // loading bar.
                case 12:
                    String errMsg = (String) msg.obj;
                    if (errMsg != null)
                        alert(errMsg);
                    hideLoadingBar();
                    break;
                case 8000:
                    theLarge = (String) msg.obj;
                    break;
                // Reply of AddOACostCancel, because submitToServer registers code 102 for it.
                case 102:
                    IsAfterSelectedUser(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private Intent intent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.jz_feiyong_baoxiaodan);
        cxt = this;
        // Registers the activity with the app-wide AppManager.
        AppManager.getAppManager().addActivity(this);

        CommonHelper.initSystemBar(cxt);  //沉侵状态栏

        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        getBaseInfoMoneyType();
        initView();
        setClickListener();
        // Binds each spinner from its shared cache when filled, otherwise requests the list; the
        // reply binds it in the handler.
        if (CommonUtils.moneyTypeList == null) {
            getBaseInfoMoneyType();
        } else {
            setBaseDataMoneyType();
        }
        if (CommonUtils.payTypeList == null) {
            getBaseInfoPayType();
        } else {
            setBaseDataPayType();
        }

        // Custom fields are loaded only when the server API version is at least 40800.
        // NotWfWorkFlowDefID chooses whether to call GetWfWorkflow first or fetch the fields
        // directly.
        if (Config.ApiVersion >= 40800) {
            if (Config.NotWfWorkFlowDefID) {
                GetWfWorkflow(cxt, 2271876, handler);
            } else {
                getCustomFieldsByEntityID(cxt, 2271876, handler);
            }
        }
    }

    /**
     * 方法描述：提交
     */
    private void submitToServer() {
        // Serializes a fresh snapshot of the form together with the custom-field values; the
        // service reply is routed to IsAfterSelectedUser through handler code 102.
        String xml = CommonHelper.createBaoXiaoDanXml(getValues(), ContentValueList);
        Log.e(tag, "xml=" + xml);
        HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
        param.put("Value", xml);
        new AsynTaskWebService(this, "AddOACostCancel", param, handler, 102).execute();
    }

    /**
     * 获取币种
     */
    private void getBaseInfoMoneyType() {
        // Same GetBaseInfo call as getBaseInfoPayType, differing only in entityID and in the reply
        // code that routes the result.
        HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
        param.put("entityID", 946);
        Log.e(tag, "param=" + param.toString());
        new AsynTaskWebService(this, "GetBaseInfo", param, handler, Msg_Get_Base_Info_MoneyType).execute();
    }

    /**
     * 获取付款方式
     */
    private void getBaseInfoPayType() {
        HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
        param.put("entityID", 422);
        Log.e(tag, "param=" + param.toString());
        new AsynTaskWebService(this, "GetBaseInfo", param, handler, Msg_Get_Base_Info_PayType).execute();
    }

    /**
     * 获取界面值
     */
    private BaoXiaoDan getValues() {
        // Reads every control at call time, so the XML reflects the form at the moment of submit.
        BaoXiaoDan baoxiaodan = new BaoXiaoDan();
        baoxiaodan.setEmployeeID(mEmployeeID);
        baoxiaodan.setOrganizationID(mOrganizationID);
        baoxiaodan.setDepartMentID(mDepartmentID);
        baoxiaodan.setCurrencyID(moneyTypeId);
        baoxiaodan.setSettleTypeID(payTypeId);
        baoxiaodan.setCancelDate(etTime.getText().toString());
        baoxiaodan.setBorrowDate(etBorrowDate.getText().toString());
        baoxiaodan.setBackAmount(cbRepayment.isChecked());
        baoxiaodan.setDirectCancel(cbBaoXiao.isChecked());
        // A blank borrow field submits 0; otherwise the trimmed text is parsed, so " 150.5 " gives
        // 150.5.
        if (TextUtils.isEmpty(etBorrowMoneyNum.getText().toString().trim())) {
            baoxiaodan.setBorrowAmount(0);
        } else {
            baoxiaodan.setBorrowAmount(Double.parseDouble(etBorrowMoneyNum.getText().toString().trim()));
        }
        baoxiaodan.setDescription(etRemark.getText().toString());
        baoxiaodan.setItemList(itemList);
        baoxiaodan.setUserList(mUserList);
        baoxiaodan.setImages(accessories);

        return baoxiaodan;
    }

    /**
     * 功能：绑定币种数据
     */
    private void setBaseDataMoneyType() {
        // Maps each cached bean's value and name into an IdNameBean for the spinner adapter; a
        // null cache leaves the spinner as it was.
        if (null != CommonUtils.moneyTypeList) {
            List<IdNameBean> tempList = new ArrayList<IdNameBean>();
            IdNameBean temp;
            for (MoneyTypeBean query : CommonUtils.moneyTypeList) {
                temp = new IdNameBean();
                temp.setId(query.getValue());
                temp.setName(query.getName());
                tempList.add(temp);
            }
            SpinnerTextViewAdapter spinnerAdapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, tempList);
            spMoneyType.setAdapter(spinnerAdapter);
        }
    }

    /**
     * 功能：绑定付款方式数据
     */
    private void setBaseDataPayType() {
        if (null != CommonUtils.payTypeList) {
            List<IdNameBean> tempList = new ArrayList<IdNameBean>();
            IdNameBean temp;
            for (PayTypeBean query : CommonUtils.payTypeList) {
                temp = new IdNameBean();
                temp.setId(query.getValue());
                temp.setName(query.getName());
                tempList.add(temp);
            }
            SpinnerTextViewAdapter spinnerAdapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, tempList);
            spPayType.setAdapter(spinnerAdapter);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The context menu info gives the row index that was long-pressed; it is stored in the
        // field for use by a later edit result.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        //通过touch的位置获取到当前item的位置
        position = info.position;
        //获取到当前的item
        selectedItem = (BaoXiaoDanItem) lv_additem.getItemAtPosition(position);
        // Menu ids 1 (delete) and 2 (modify) match the items added in initView's context-menu
        // listener.
        switch (menuItem.getItemId()) {
            case 1:
                deletedialog(selectedItem);
                break;
            case 2:
                modify(selectedItem);
                break;
            default:
                break;
        }
        // Returning false lets Android continue normal handling of the context item instead of
        // consuming it here.
        return false;
    }

    private void modify(BaoXiaoDanItem selectedItem2) {
        // Request code 2 marks an edit; onActivityResult replaces the row at the saved position
        // when result code 2 returns.
        Intent intent = new Intent(cxt, AddBaoXiaoDanItemActivity.class);
        intent.putExtra("item", selectedItem2);
        startActivityForResult(intent, 2);
    }

    private void deletedialog(final BaoXiaoDanItem selectedItem2) {
        CommonDialog dialog = new CommonDialog(cxt, "您确定要删除吗？", "取消", "确定") {

            @Override
            public void onBtnRightClick() {
                // Removes the chosen item, then rebuilds the total and header count from what
                // remains. For example, deleting 7.25 from [12.5, 7.25] leaves a total of 12.5.
                itemList.remove(selectedItem2);
                adapter.notifyDataSetChanged();
                TotalAmount = 0;
                for (BaoXiaoDanItem item : itemList) {
                    TotalAmount += item.getAmount();
                }
                etTotalMoneyNum.setText(CommonUtils.getRemainTwoDecimal2(TotalAmount));
                tv_detailZ.setText("报销单明细（" + itemList.size() + "）");
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * 功能：设置每个控件的监听
     */
    private void setClickListener() {
        spMoneyType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Rows without a view or tag leave moneyTypeId unchanged, so it can remain -1.
                if (view != null && view.getTag() != null)
                    moneyTypeId = (Integer) view.getTag();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spPayType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (view != null && view.getTag() != null)
                    payTypeId = (Integer) view.getTag();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The repayment checkbox gates the borrow-date picker and borrow amount; both start
        // disabled in initView to match the unchecked box.
        cbRepayment.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ivSelectDate.setEnabled(true);
                    etBorrowMoneyNum.setEnabled(true);
                } else {
                    ivSelectDate.setEnabled(false);
                    etBorrowMoneyNum.setEnabled(false);
                }
            }
        });

        etBorrowMoneyNum.addTextChangedListener(new TwoDecimalListener(etBorrowMoneyNum));
        etTotalMoneyNum.addTextChangedListener(new TwoDecimalListener(etTotalMoneyNum));
    }

    /**
     * 功能：初始化控件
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

        // Attachment view gets this activity and handler, and then the accessories list it edits
        // in place.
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
        tvTitle.setText("费用报销单");
        btnList = (Button) findViewById(R.id.bt_tlist);
        btnList.setOnClickListener(this);

        ivSelectEmployee = (ImageView) findViewById(R.id.imgbt_employee);
        ivSelectEmployee.setOnClickListener(this);

        ivSelectTime = (ImageView) findViewById(R.id.imgbt_time);
        ivSelectTime.setOnClickListener(this);

        ivSelectDate = (ImageView) findViewById(R.id.ivBorrowDate);
        ivSelectDate.setOnClickListener(this);

        // The bill date defaults to today and is disabled so only the date dialog changes it; the
        // borrow date likewise has no typed input.
        etTime = ((TextBox) findViewById(R.id.et_time)).getEditText();
        etTime.setText(getNowDate());
        etTime.setEnabled(false);

        etBorrowDate = ((TextBox) findViewById(R.id.etBorrowDate)).getEditText();
        etBorrowDate.setEnabled(false);

        etBorrowMoneyNum = ((TextBox) findViewById(R.id.etBorrowMoneyNum)).getEditText();
        ivSelectDate.setEnabled(false);
        etBorrowMoneyNum.setEnabled(false);

        etTotalMoneyNum = ((TextBox) findViewById(R.id.etTotalMoneyNum)).getEditText();
        // Starts at "0" and is overwritten only when items are added, edited or deleted.
        etTotalMoneyNum.setText("0");

        etRemark = ((TextBox) findViewById(R.id.etRemark)).getEditText();
        auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee)).getAuto();

        // Claimant defaults to the logged-in contact, employee id and the organization and
        // department from SelfInfo.
        mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
        mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
        mOrganizationID = SelfInfo.OrganizationID;
        mDepartmentID = SelfInfo.DepartmentID;
        if (!TextUtils.isEmpty(mEmployeeName))
            auto_employee.setText(mEmployeeName);

        spMoneyType = ((DropdownList) findViewById(R.id.spMoneyType)).getSp();
        spPayType = ((DropdownList) findViewById(R.id.spPayType)).getSp();

        cbBaoXiao = (CheckBox) findViewById(R.id.cbBaoXiao);
        cbRepayment = (CheckBox) findViewById(R.id.cbRepayment);

        bt_photo = (Button) findViewById(R.id.bt_Photo);
        bt_photo.setOnClickListener(this);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        bt_additem = (Button) findViewById(R.id.bt_additem);
        bt_additem.setOnClickListener(this);
        lv_additem = (MyListView) findViewById(R.id.lv_additem);
        // Long-pressing an item row offers delete (id 1) and modify (id 2), handled in
        // onContextItemSelected.
        lv_additem.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("操作");
                menu.add(0, 1, 0, "删除");
                menu.add(0, 2, 0, "修改");
            }
        });
    }


    /**
     * 功能：判断是否提交，数据是否有效
     */
    private boolean canSubmit() {
        // Checks run in order and stop at the first failure with an alert: claimant, then date,
        // then at least one item. Borrow data is not validated here.
        if (TextUtils.isEmpty(auto_employee.getText().toString())) {
            alert("请选择职员");
            return false;
        }
        if (TextUtils.isEmpty(etTime.getText().toString())) {
            alert("请录入时间");
            return false;
        }

        if (itemList == null || itemList.size() == 0) {
            alert("请添加明细");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both this text link and bt_additem open the item editor with request code 1; a new
            // item returns with result code 2.
            case R.id.tv_detailZAdd:
                Intent intent = new Intent(cxt, AddBaoXiaoDanItemActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ly_detailZ:
                if (isdetailZ) {
                    isdetailZ = false;
                    lv_additem.setVisibility(View.GONE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);

                } else {
                    isdetailZ = true;
                    lv_additem.setVisibility(View.VISIBLE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
                break;
            case R.id.bt_Photo:
                av_checkwork.showdialogAddAcc(handler);
                break;
            // Only a valid form starts the chain: show loading, run the pre-submit workflow check,
            // then either pick approvers or post directly.
            case R.id.bt_save:
                if (canSubmit()) {
                    loading(cxt, "正在提交...");
                    WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
                }
                break;
            case R.id.bt_additem:
                Intent intent1 = new Intent(cxt, AddBaoXiaoDanItemActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_tlist:
                Intent intentHister = new Intent(cxt, MyApplicationActivity.class);
                intentHister.putExtra("EntityID", 2271876);
                intentHister.putExtra("Title", "报销单列表");
                startActivity(intentHister);
                break;
            // Single employee picker also uses request code 1, and result code 1 tells the
            // claimant result apart from a new item.
            case R.id.imgbt_employee:
                Intent intentEmp = new Intent(cxt, WorkerSelectActivity.class);
                intentEmp.putExtra("param", "single");
                startActivityForResult(intentEmp, 1);
                break;
            case R.id.imgbt_time:
                selectDateDialog(etTime, cxt);
                break;
            case R.id.ivBorrowDate:
                selectDateDialog(etBorrowDate, cxt);
                break;
        }
    }

    /**
     * Parses the AddOACostCancel reply: IsSelected, the new bill id (sent as a string) and the
     * Return token kept for later workflow calls.
     */
    private void IsAfterSelectedUser(Object result) {
        if (result == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            boolean isSelect = jsonObject.getBoolean("IsSelected");
            mBillID = Integer.parseInt(jsonObject.getString("id"));
            htReturn = jsonObject.getString("Return");
            // When approvers must be chosen after saving, the second picker opens; otherwise
            // submission is complete and the caller receives result code 2.
            if (isSelect) {
                getSelectedUserList();
            } else {
                hideLoadingBar();
                alert("提交成功");
                FeiyongBaoxiaodanActivity.this.setResult(2);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSelectedUserList() {
        // Asks the workflow service for candidate approvers using htReturn. Success opens the
        // multi-select picker with the candidates, with semicolons replaced by commas; failure
        // goes to message 12.
        GetWorkFlowAfterSelectedUserListAsync asyncTask = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                String key = "";
                if (arg != null)

                    key = arg.toString().replace(';', ',');

                hideLoadingBar();
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(key)) {
                    intent.putExtra("key", key);
                    // The aftersubmit flag is added only when candidates exist, together with the
                    // key.
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });

        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        });

        asyncTask.execute();
    }

    private void WorkFlowBeforeSelectedUser(final int flag) {
        // Pre-submit check for entity 2271876. A JSON reply with IsSelected true sends message 10
        // with UserList, false sends message 11, and a task failure sends message 12.
        WorkFlowSelectedUserAsync asyncTask = new WorkFlowSelectedUserAsync(cxt, mMsgID, 2271876);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                if (arg != null) {
                    String jsonValue = arg.toString();
                    Log.e("wj", jsonValue);
                    if (!TextUtils.isEmpty(jsonValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonValue);
                            boolean isSelect = jsonObject.getBoolean("IsSelected");
                            if (isSelect) {
                                Message msg = handler.obtainMessage();
                                msg.what = 10;
                                msg.arg1 = flag;
                                msg.obj = jsonObject.getString("UserList");
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(11);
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
            public void doEvent(Object source, Object arg) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        });
        asyncTask.execute();
    }

    /**
     * Replaces the adapter with a new one and recomputes the total from itemList. For example,
     * items of 12.5 and 7.25 give 19.75 before formatting by getRemainTwoDecimal2.
     */
    private void bindlistview(List<BaoXiaoDanItem> list) {
        if (list != null && list.size() > 0) {
            adapter = new AddBaoXiaoDanItemAdapter(list, cxt);
            lv_additem.setAdapter(adapter);
            TotalAmount = 0;
            for (BaoXiaoDanItem item : itemList) {
                TotalAmount += item.getAmount();
            }
            etTotalMoneyNum.setText(CommonUtils.getRemainTwoDecimal2(TotalAmount));
        }
        // Updates the header count and forces the list open so a newly added item is visible.
        tv_detailZ.setText("报销单明细（" + list.size() + "）");
        isdetailZ = true;
        lv_additem.setVisibility(View.VISIBLE);
        iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo and file results are handled only with RESULT_OK. The request-code checks further
        // down run for any result code, because the item and employee screens answer with custom
        // codes 1 and 2.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the path saved from message 8000 goes to ImageTuyaActivity, whose
                // result returns as request 6789.
                case 30://打开系统相机
                    Intent intent6 = new Intent(cxt, ImageTuyaActivity.class);
                    intent6.putExtra("path", theLarge);
                    intent6.putExtra("position", 0);
                    startActivityForResult(intent6, 6789);
                    break;
                case 31://打开系统相册的
                    Intent intent7 = new Intent(cxt, ImageTuyaActivity.class);
                    intent7.putExtra("path", getUriString(FeiyongBaoxiaodanActivity.this, data));
                    intent7.putExtra("position", 0);
                    startActivityForResult(intent7, 6789);
                    break;
                // File pick: the resolved path is attached directly, and a read failure is
                // reported to the user.
                case 33:
                    if (data == null)
                        return;
                    String fileFullPath;
                    try {
                        fileFullPath = getUriString(FeiyongBaoxiaodanActivity.this, data);
                        if (fileFullPath != null && !fileFullPath.equals("")) {
                            av_checkwork.updateAccessoryView(fileFullPath);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // This branch reads a 6789 result whose code is not RESULT_OK, attaching the image
            // path returned in the "url" extra.
            if (requestCode == 6789) {
                if (data == null)
                    return;
                String fileFull = data.getStringExtra("url");

                if (fileFull != null && !fileFull.equals("")) {
                    av_checkwork.updateAccessoryView(fileFull);
                }
            }
        }
        // Request 1 is shared: result code 1 carries a chosen employee, result code 2 a new bill
        // item.
        if (requestCode == 1) {
            if (resultCode == 1) {
                Employee employee = (Employee) data.getSerializableExtra("employee");
                auto_employee.setText(employee.getName());
                mEmployeeID = employee.getEmployeeID();
                mEmployeeName = employee.getName();
                mOrganizationID = employee.getOrgID();
                mDepartmentID = employee.getDeptID();
                auto_employee.performCompletion();
            } else if (resultCode == 2) {
                BaoXiaoDanItem item = (BaoXiaoDanItem) data.getSerializableExtra("item");
                itemList.add(item);
                bindlistview(itemList);
            }
        } else if (requestCode == 2) {
            if (resultCode == 2) {
                BaoXiaoDanItem item = (BaoXiaoDanItem) data.getSerializableExtra("item");
                // Replaces the item in place at the saved position so row order is kept, then
                // refreshes the adapter, total and count.
                itemList.remove(position);
                itemList.add(position, item);
                adapter.notifyDataSetChanged();
                TotalAmount = 0;
                for (BaoXiaoDanItem slitem : itemList) {
                    TotalAmount += slitem.getAmount();
                }
                etTotalMoneyNum.setText(CommonUtils.getRemainTwoDecimal2(TotalAmount));
                tv_detailZ.setText("报销单明细（" + itemList.size() + "）");
            }
        } else if (requestCode == SELECTEMPLOYEE) {
            // No data from the approver picker stops the submission: the loading bar is hidden and
            // an alert explains that no user was chosen.
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            String key = data.getStringExtra("id");
            // A non-empty id string replaces mUserList with separators converted, for example
            // "3;7" gives "3,7"; an empty one keeps the previous value.
            if (!TextUtils.isEmpty(key))
                mUserList = key.replace(';', ',');
            // With approvers chosen, loading is shown again and the bill is posted.
            loading(cxt, "正在提交...");
            submitToServer();
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            if (data != null) {
                String key = data.getStringExtra("id");
                if (!TextUtils.isEmpty(key))
                    mUserList = key.replace(';', ',');
            }
            // Proceeds even if the picker returned nothing; dealSelectedUser then finishes the
            // screen only when mUserList is non-empty.
            dealSelectedUser(mBillID);
        }
    }

    private void dealSelectedUser(int mBillID) {
        // Sends the bill id, the chosen approver list and the Return token from the save reply to
        // the workflow service.
        WorkFlowAfterSelectedUserAsync asyncTask = new WorkFlowAfterSelectedUserAsync(
                cxt, mMsgID, 2271876, mBillID, mUserList, htReturn);
        asyncTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                // Success closes the screen with result code 2 only when approvers were chosen;
                // otherwise the screen stays open.
                if (!TextUtils.isEmpty(mUserList)) {
                    alert("提交成功");
                    FeiyongBaoxiaodanActivity.this.setResult(2);
                    finish();
                }
            }
        });
        asyncTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object arg) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = arg;
                handler.sendMessage(msg);
            }
        });
        asyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Only defers to the base class; no extra cleanup happens here.
        super.onDestroy();
    }
}
