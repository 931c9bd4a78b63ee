/*
 * Runs a service dispatch form. It fills fields from the shared DispatchHelper.dispatchEntity,
 * loads repair-type and level choices and optional custom fields, and lets the user add materials,
 * staff and attachments while a running total cost is kept. Background tasks report through
 * listener callbacks, and many of them post numbered messages to one Handler that updates views or
 * moves the flow on. Submitting runs a fixed chain: copy the form into the entity, check the
 * customer for open dispatches, ask whether staff must be picked first, save, optionally pick
 * follow-up staff, then broadcast completion and close. Picker screens return through
 * onActivityResult, keyed by request code.
 */
package jeez.pms.mobilesys.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.CheckServiceMobileAsync;
import jeez.pms.asynctask.DispatchAsyncService;
import jeez.pms.asynctask.GetRepairTypeAndServiceLevelAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerServiceEmployees;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.LevelTypes;
import jeez.pms.bean.Material;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.bean.RepairTypes;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.ServiceEmployee;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.AccessoryGridView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.MyListView;
import jeez.pms.view.ServiceEmployeeView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in these fields. It is written into the shared dispatch entity only when
 * getParams_2 and saveToServer run, so edits made before submitting leave the entity as initData
 * found it.
 */
public class DispatchActivity extends BaseActivity {
    private TextView titlestring;
    private ImageButton bt_back;
    private Button bt_pre;
    private Button bt_submit;
    private Button btn_dishistory;
    private Context cxt;

    // 物料明细
    private MyListView lv_material;
    private TextView tv_matetial_title;
    /**
     * Attachments shown in the grid. It starts with the entity's images, which initData adds.
     */
    private List<Accessory> accList = new ArrayList<Accessory>();
    /**
     * Materials picked so far. Each return from the material picker appends to it; it is summed
     * into totalCost and copied into the entity on submit. Any item with count 0 blocks
     * submission.
     */
    private List<Material> materialList = new ArrayList<Material>();
    private RelativeLayout rl_material;
    private ImageView iv_material;
    /**
     * True while the material list is expanded. Tapping the header flips it, and bindMaterialsList
     * forces it to true when new materials arrive.
     */
    private boolean isMaterialExp;
    private CheckBox cb_urgent;
    private FrameLayout fl_material;
    private TextBox tb_large_type;
    private TextBox tb_service_type;
    private TextBox tb_customer;
    private TextBox tb_house;
    private TextBox tb_materail;

    private TextView tv_matetial_add;
    private ServiceMaterialDataAdapter materialAdapter;
    // 接单信息
    private RadioButton rbInnerService;
    private RadioButton rbSpecialService;

    private EditText et_date;
    private ImageView imgbtn_date;
    private EditText et_dispatchdate;
    private ImageView imgbtn_dispatchdate;

    // 报修方式
    private DropdownListView dlv_repairType;

    // 工单级别
    private DropdownListView dlv_levelType;

    private EditText etcontact;
    private EditText etphone;
    private TextBox tb_appointmenttime;
    private TextBox tb_dealexplain;
    private EditText et_matter;

    private EditText et_labourcost;// 人工费
    private ServiceEmployeeView sev;

    private AccessoryGridView agv_accessory;
    private LinearLayout ly_addview;

    /**
     * Labour cost plus every material amount. calculateCost rebuilds it from zero on each call
     * instead of adjusting it in place.
     */
    private double totalCost;
    /**
     * These two constants double as handler message codes and activity request codes. Message
     * AFTERSELECTEMPLOYEE opens the staff picker under request SELECTEMPLOYEE, while
     * getSelectedUserList opens it under request AFTERSELECTEMPLOYEE, so the two picks route to
     * different steps.
     */
    private static final int SELECTEMPLOYEE = 3;
    private static final int AFTERSELECTEMPLOYEE = 4;
    /**
     * Comma-separated IDs returned by the staff picker, with semicolons already turned into
     * commas. It stays empty when nobody is picked, and that decides whether dealSelectedUser
     * posts message 6 or 7.
     */
    private String mUserList = "";
    /**
     * The "Return" string from the save response. It is passed unchanged to both follow-up staff
     * tasks.
     */
    private String htReturn = "";
    private int mMsgID;
    /**
     * Bill ID parsed from the save response. It is used to store custom field values and to finish
     * the workflow in dealSelectedUser.
     */
    private int mBillID;
    /**
     * Staff assigned to the dispatch. Entries added through request 513 start with weight "0" and
     * amount 0, and getParams_2 requires every weight to parse as a number.
     */
    private List<ServiceEmployee> listEmp = new ArrayList<ServiceEmployee>();
    private CustomFields CustomFields = new CustomFields();
    /**
     * One editable entry per custom field. Handler case 1996 builds the entries, and
     * IsAfterSelectedUser serialises them to XML after the save.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
    /**
     * Choices for the dropdowns. A blank item with ID 0 is inserted at the front of each list
     * before it is bound.
     */
    private List<CommonItem> levelList;
    private List<CommonItem> repairList;

    /**
     * Runs on the main thread and dispatches on msg.what. The loading bar is hidden before any
     * case runs, so every case that starts more work shows it again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hideLoadingBar();
            switch (msg.what) {
                // Cases 1 and 2 bind the lists that getRepairTypeAndServiceLevel prepared, keeping
                // view updates off the listener callbacks.
                case 1:
                    dlv_levelType.bindData(levelList);
                    break;
                case 2:
                    dlv_repairType.bindData(repairList);
                    break;
                // Case 3 carries the error from a failed background task. Its text is shown only
                // when the message has an object.
                case 3:
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    break;
                // Staff must be picked before saving. The server's user list, when non-empty, goes
                // in the "key" extra, and the picker's result comes back under SELECTEMPLOYEE,
                // which then calls saveToServer.
                case AFTERSELECTEMPLOYEE:
                    hideLoadingBar();
                    String strFrom = "";
                    if (msg.obj != null) {
                        strFrom = msg.obj.toString();
                    }
                    Intent i = new Intent(cxt, WorkerSelectActivity.class);
                    i.putExtra("param", "more");
                    if (!TextUtils.isEmpty(strFrom)) {
                        i.putExtra("key", strFrom);
                    }
                    i.putExtra("title", "选择职员");

                    startActivityForResult(i, SELECTEMPLOYEE);
                    break;
                // No staff selection is needed, so the entity is saved straight away.
                case 5:
                    saveToServer();
                    break;
                // Messages 6 and 7 both end the workflow. The DispatchSubmitComplete broadcast is
                // sent before this screen finishes.
                case 6:
                case 7:
                    alert("提交成功");
                    sendBroadcast(new Intent("DispatchSubmitComplete"));
                    finish();
                    break;
                case 514:
                    calculateCost();
                    break;
                // Custom field definitions arrive as XML. A null or empty result returns early and
                // leaves the extra section hidden. Otherwise each field becomes an editable entry
                // with empty text and ID value "0", and AddView builds the inputs for them.
                case 1996:
                    hideLoadingBar();
                    try {
                        CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                        if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
                            return;
                        }
                        for (CustomField field : CustomFields.getList()) {
                            FlowInfoContentValue flowInfo = new FlowInfoContentValue();
                            flowInfo.setTital(field.getName());
                            flowInfo.setInfoText("");
                            flowInfo.setCanEdit("1");
                            flowInfo.setColID(field.getColID() + "");
                            flowInfo.setDataType(field.geDataType());
                            flowInfo.setIscanEdit(true);
                            flowInfo.setIdValue("0");
                            ContentValueList.add(flowInfo);
                        }

                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(cxt, ly_addview, ContentValueList);

                    } catch (Exception ex) {
                        // Any parse or view error is only logged, and the custom section stays as
                        // it was.
                        ex.printStackTrace();
                    }
                    break;
                // Shows progress, then runs the same submit path that the button takes when no
                // workflow lookup is made.
                case 1998:
                    loading(cxt, "正在提交...");
                    submit();
                    break;
                // Rewrites the material count in the header from materialList and recomputes the
                // total.
                case 9001:
                    tv_matetial_title.setText("物料明细（" + materialList.size() + "）");

                    calculateCost();
                    break;
            }
        }
    };


    /**
     * Sums labour and material amounts and passes the result to the staff view. For example,
     * labour "50.5" with materials of 20 and 9.5 gives 50.5 + 20 + 9.5 = 80.0. An empty labour
     * field adds nothing, and a null or empty material list adds nothing.
     */
    protected void calculateCost() {
        totalCost = 0.0;
        String labourcost = et_labourcost.getText().toString();
        if (!TextUtils.isEmpty(labourcost)) {
            double cost = Double.parseDouble(labourcost);
            totalCost += cost;
        }

        if (materialList != null && materialList.size() > 0) {
            for (Material item : materialList) {
                totalCost += item.getAmount();
            }
        }

        // The staff view may not be bound yet, because the labour-cost watcher can fire while the
        // form is still being set up.
        if (sev != null) {
            sev.updateView(totalCost);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dispatch);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);

        // cxt must be set first, because initViews and every later step pass it to dialogs, tasks
        // and intents. initViews must run before setListener and initData, since both use the view
        // fields.
        cxt = this;
        initViews();

        setListener();

        // Starts the asynchronous load of dropdown choices. The lists are bound later through
        // handler messages 1 and 2.
        getdata();

        initData();


        // Custom fields are fetched only for server API versions from 40900. The handler passed in
        // parses the custom-field XML in case 1996.
        if (Config.ApiVersion >= 40900) {
            getCustomFieldsByEntityID(cxt, 506, handler);
        }
    }

    /**
     * Copies house, customer, both types, appointment time, deal case and images from the shared
     * entity into the form. When the entity is null nothing is filled, and the user is told to go
     * back.
     */
    private void initData() {
        if (DispatchHelper.dispatchEntity != null) {
            tb_house.setText(DispatchHelper.dispatchEntity.getHouseNumber());
            tb_customer.setText(DispatchHelper.dispatchEntity.get_CustomerName());
            tb_large_type.setText(DispatchHelper.dispatchEntity.get_LargeTypeName());
            tb_service_type.setText(DispatchHelper.dispatchEntity.get_TypeName());
            tb_appointmenttime.setText(DispatchHelper.dispatchEntity.getAppointmenttime());

            // The record date defaults to the current date followed directly by the current time.
            et_date.setText(getNowDate() + getNowTime());

            // With internal orders on, the contact is the signed-in user, and the mobile number is
            // used when it is non-empty, else the fixed phone. Otherwise the customer's name and
            // contact phone are used.
            if (CommonUtils.IsUseInterOrder == 1) {
                etcontact.setText(SelfInfo.Name);
                if (!TextUtils.isEmpty(SelfInfo.Mobile)) {
                    etphone.setText(SelfInfo.Mobile);
                } else {
                    etphone.setText(SelfInfo.Phone);
                }
            } else {
                etcontact.setText(DispatchHelper.dispatchEntity.get_CustomerName());
                etphone.setText(DispatchHelper.dispatchEntity.getContactPhone());
            }

            et_matter.setText(DispatchHelper.dispatchEntity.get_DealCase());

            List<Accessory> _acclist = DispatchHelper.dispatchEntity.get_Image();
            if (_acclist != null) {
                accList.addAll(_acclist);
            }
            // A binding failure is only logged, so the rest of the form still fills.
            try {
                agv_accessory.bind(accList, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            alert("出错了,请返回上一步");
        }
    }

    private void initViews() {
        titlestring = $(TextView.class, R.id.titlestring);
        titlestring.setText("服务派工");
        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageedit);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        ly_addview = $(LinearLayout.class, R.id.ly_addview);

        dlv_repairType = $(DropdownListView.class, R.id.dlv_repairType);
        dlv_repairType.setTitle("报修方式");
        dlv_repairType.setMarginLeft(22);

        rl_material = $(RelativeLayout.class, R.id.rl_material);
        iv_material = $(ImageView.class, R.id.iv_material);
        tv_matetial_title = $(TextView.class, R.id.tv_matetial_title);
        tv_matetial_add = $(TextView.class, R.id.tv_matetial_add);
        lv_material = $(MyListView.class, R.id.lv_material);

        dlv_levelType = $(DropdownListView.class, R.id.dlv_levelType);
        dlv_levelType.setTitle("工单级别");
        dlv_levelType.setMarginLeft(22);

        // Special service is checked by default, and inner service is then checked when internal
        // orders are on.
        rbSpecialService = $(RadioButton.class, R.id.rbSpecialService);
        rbSpecialService.setChecked(true);
        rbInnerService = $(RadioButton.class, R.id.rbInnerService);
        if (CommonUtils.IsUseInterOrder == 1) {
            rbInnerService.setChecked(true);
        }
        // The date, contact, phone and labour fields keep the EditText inside each TextBox
        // wrapper. getParams_2 reads their plain text from these.
        et_date = $(TextBox.class, R.id.et_date).getEditText();
        imgbtn_date = $(ImageView.class, R.id.imgbtn_date);

        et_dispatchdate = $(TextBox.class, R.id.et_dispatchdate).getEditText();
        imgbtn_dispatchdate = (ImageView) findViewById(R.id.imgbtn_dispatchdate);

        sev = (ServiceEmployeeView) findViewById(R.id.sev);
        // The staff view starts bound to listEmp with a zero total. A failure here is only logged.
        try {
            sev.bind(listEmp, 0.0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        etcontact = $(TextBox.class, R.id.et_contact).getEditText();
        etphone = $(TextBox.class, R.id.et_phone).getEditText();
        et_labourcost = ((TextBox) findViewById(R.id.et_labourcost)).getEditText();
        tb_dealexplain = $(TextBox.class, R.id.tb_dealexplain);

        cb_urgent = $(CheckBox.class, R.id.cb_urgent);

        tb_house = $(TextBox.class, R.id.tb_house);
        tb_customer = $(TextBox.class, R.id.tb_customer);
        tb_large_type = $(TextBox.class, R.id.tb_large_type);
        tb_service_type = $(TextBox.class, R.id.tb_service_type);
        tb_appointmenttime = $(TextBox.class, R.id.tb_appointmenttime);
        et_matter = $(EditText.class, R.id.et_matter);
        agv_accessory = $(AccessoryGridView.class, R.id.agv_accessory);
        agv_accessory.bindActivityAndHandler(this, handler);

        bt_pre = $(Button.class, R.id.bt_pre);

        bt_submit = $(Button.class, R.id.bt_submit);

        // 按钮，派工历史
        btn_dishistory = $(Button.class, R.id.bt_tlist);
        btn_dishistory.setVisibility(View.VISIBLE);
    }

    /**
     * Wires every button and the labour-cost watcher to the views that initViews found.
     */
    private void setListener() {
        // Opens the list of existing dispatches for entity 506 with the title shown.
        btn_dishistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, MyApplicationActivity.class);
                i.putExtra("EntityID", 506);
                i.putExtra("Title", "派工列表");
                startActivity(i);
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogToBack();
            }
        });
        // This button closes at once, without the confirmation that the back button asks for.
        bt_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgbtn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatedialog(et_date, cxt);
            }
        });

        imgbtn_dispatchdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showdatedialog(et_dispatchdate, cxt);
            }
        });

        // Tapping the header toggles the material list, and the arrow image follows the expanded
        // state.
        rl_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMaterialExp = !isMaterialExp;
                if (isMaterialExp) {
                    lv_material.setVisibility(View.VISIBLE);
                    iv_material.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                } else {
                    lv_material.setVisibility(View.GONE);
                    iv_material.setImageResource(R.drawable.ic_shixin_jiantou_you);
                }
            }
        });

        // The material picker's result returns under request code 1 and is handled in
        // onActivityResult.
        tv_matetial_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(cxt, MaterialActivity.class);
                startActivityForResult(i, 1);
            }
        });

        // On servers from API 40800 with NotWfWorkFlowDefID set, a workflow lookup runs first with
        // this handler. Otherwise submit starts at once.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
                    GetWfWorkflow(cxt, 506, handler);
                } else {
                    submit();
                }
            }
        });

        et_labourcost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // LimitDecimal trims the input. Writing the trimmed text back fires this watcher
            // again, so the extra pass stops once the text matches its limited form. The cursor is
            // moved to the end because setText resets it, and each pass recomputes the total.
            @Override
            public void afterTextChanged(Editable s) {
                String last = LimitDecimal.limitTwoDecimal(s.toString());
                if (!last.equals(s.toString())) {
                    et_labourcost.setText(last);
                    et_labourcost.setSelection(last.length());
                }
                calculateCost();
            }
        });
    }

    /**
     * Confirms that unsent data will be discarded. On confirm it closes and sends the same
     * DispatchSubmitComplete broadcast as a successful submit.
     */
    public void showDialogToBack() {
        new CommonDialog(cxt, "未提交的数据退出后将会丢失，确定退出？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                dismiss();
                DispatchActivity.this.finish();
                DispatchActivity.this.sendBroadcast(new Intent("DispatchSubmitComplete"));
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * First step of the submit chain. getParams_2 copies the form into the entity and may stop on
     * a material count of 0. The customer check for the entity's customer ID then decides the next
     * step.
     */
    private void submit() {
        if (getParams_2()) {
            loading(cxt, "请稍候...");
            CheckServiceMobileAsync async = new CheckServiceMobileAsync(cxt, DispatchHelper.dispatchEntity
                    .get_CustomerID());
            async.OkListenerSource.addListener(new MyEventListener() {

                @Override
                public void doEvent(Object sender, Object result) {
                    // True means the customer still has open dispatches, so the user must confirm.
                    // False goes straight to the staff question. A null result does nothing.
                    if (result != null) {
                        boolean b = (Boolean) result;
                        if (b) {
                            showUncompleteDialog();
                        } else {
                            WorkFlowBeforeSelectedUser();
                        }
                    }
                }
            });
            // A failure is passed to handler case 3 only when it carries a result.
            async.FailedListenerSource.addListener(new MyEventListener() {

                @Override
                public void doEvent(Object sender, Object result) {
                    if (result != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            });
            async.execute();
        }
    }

    /**
     * Cancelling hides the loading bar so the form can be used again. Confirming continues with
     * the staff question.
     */
    protected void showUncompleteDialog() {
        new CommonDialog(cxt, "该客户还有未处理完的派工单,是否继续提交", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                dismiss();
                DispatchActivity.this.WorkFlowBeforeSelectedUser();
            }

            // Ends the chain here. The entity already holds the form values that getParams_2
            // wrote.
            @Override
            public void onBtnLeftClick() {
                dismiss();
                DispatchActivity.this.hideLoadingBar();
            }
        }.show();
    }

    // 是否需要选择职员
    private void WorkFlowBeforeSelectedUser() {
        // Asks the server, for message ID mMsgID and entity 506, whether staff must be chosen
        // before saving. The JSON field IsSelected decides the path, and an empty or malformed
        // answer is only logged, so the chain stops.
        loading(cxt, "请稍候...");
        WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt, mMsgID, 506);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                if (result != null) {
                    boolean isSelectedUser = false;
                    String jsonStrUserList = null;
                    String strResult = result.toString();
                    if (!TextUtils.isEmpty(strResult)) {
                        try {
                            JSONObject jo = new JSONObject(strResult);
                            isSelectedUser = jo.getBoolean("IsSelected");
                            // True sends the UserList string to handler case AFTERSELECTEMPLOYEE
                            // to open the picker. False posts message 5 to save directly.
                            if (isSelectedUser) {
                                jsonStrUserList = jo.getString("UserList");
                                Message msg = handler.obtainMessage();
                                msg.what = AFTERSELECTEMPLOYEE;
                                msg.obj = jsonStrUserList;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(5);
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
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    // 保存数据
    private void saveToServer() {
        // Stores the chosen user list on the entity, which is empty when no picker ran, and then
        // sends the entity. Success goes to IsAfterSelectedUser directly from the listener, and a
        // failure becomes message 3.
        loading(cxt, "请稍候...");
        DispatchHelper.dispatchEntity.setUserList(mUserList);
        DispatchAsyncService submitService = new DispatchAsyncService(cxt, DispatchHelper.dispatchEntity);
        submitService.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                if (result != null) {
                    IsAfterSelectedUser(result);
                }
            }
        });
        submitService.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        submitService.execute();
    }

    /**
     * Parses the save response. IsSelected, the new bill ID and the Return value are read; the
     * bill ID arrives as a string, so "123" becomes 123. A missing key raises JSONException, which
     * is only logged.
     */
    private void IsAfterSelectedUser(Object result) {
        if (result == null)
            return;
        try {
            JSONObject jo = new JSONObject(result.toString());
            boolean isSelectedUser = jo.getBoolean("IsSelected");
            this.mBillID = Integer.parseInt(jo.getString("id"));
            htReturn = jo.getString("Return");// 需要保存到服务器的内容
            // Custom field values are saved against the new bill before the follow-up staff
            // question, so they are stored on both paths.
            if (ContentValueList != null && ContentValueList.size() > 0) {
                String customerXmlFieldsValue = CommonHelper.SaveAddViewXml(ContentValueList);
                SaveAddView(cxt, 506, mBillID, customerXmlFieldsValue);
            }
            // True means follow-up staff must be picked. Otherwise message 6 finishes the screen.
            if (isSelectedUser) {
                getSelectedUserList();
            } else {
                handler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取后续职员选择列表
    private void getSelectedUserList() {
        // Loads follow-up staff candidates for htReturn and opens the picker under
        // AFTERSELECTEMPLOYEE. Unlike most tasks here, its success listener starts the activity
        // directly instead of going through the handler.
        loading(cxt, "请稍候...");
        GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                String strFrom = "";
                if (result != null) {
                    // Semicolon separators become commas, and the aftersubmit flag is set only
                    // when this list is non-empty.
                    strFrom = result.toString().replace(';', ',');
                }
                hideLoadingBar();

                Intent i = new Intent(cxt, WorkerSelectActivity.class);
                i.putExtra("param", "more");
                if (!TextUtils.isEmpty(strFrom)) {
                    i.putExtra("key", strFrom);
                    i.putExtra("aftersubmit", true);
                }
                i.putExtra("title", "选择职员");

                startActivityForResult(i, AFTERSELECTEMPLOYEE);
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    // 选取服务人员后提交
    private void dealSelectedUser(int billID) {
        // Completes the workflow step for the saved bill, using the picked users and htReturn.
        loading(cxt, "请稍候...");
        WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, 506, billID, mUserList,
                htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object result) {
                // Either message finishes the screen. 6 is posted when users were picked and 7
                // when none were.
                if (!TextUtils.isEmpty(mUserList)) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(7);
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        async.execute();

    }

    /**
     * Copies every form value into the shared entity. It returns false only when a material has
     * count 0, after showing an alert and scrolling to that row. Values are written before this
     * check, so a rejected attempt still leaves them on the entity.
     */
    private boolean getParams_2() {
        // 工单级别
        DispatchHelper.dispatchEntity.setLevelID(dlv_levelType.getItemId());
        DispatchHelper.dispatchEntity.setRepairTypeID(dlv_repairType.getItemId());
        DispatchHelper.dispatchEntity.set_Explain(tb_dealexplain.getText().toString());


        DispatchHelper.dispatchEntity.set_Date(et_date.getText().toString());
        DispatchHelper.dispatchEntity.set_DispatchDate(et_dispatchdate.getText().toString());
        DispatchHelper.dispatchEntity.setContact(etcontact.getText().toString());
        DispatchHelper.dispatchEntity.setContactPhone(etphone.getText().toString());
        DispatchHelper.dispatchEntity.setLabourcost(et_labourcost.getText().toString());
        DispatchHelper.dispatchEntity.setInnerService(rbInnerService.isChecked());

        // A checked urgent box maps to importance 1, and an unchecked one maps to 0.
        if (cb_urgent.isChecked()) {
            DispatchHelper.dispatchEntity.setImportance(1);
        } else {
            DispatchHelper.dispatchEntity.setImportance(0);
        }
        // Stops at the first zero-count material. For example, counts [2, 0, 5] stop at index 1.
        for (int i = 0; i < materialList.size(); i++) {
            if (materialList.get(i).getCount() == 0) {
                alert("所添加的物料档案数量不能为0");
                lv_material.setSelection(i);
                return false;
            }
            Log.i("testuser", "count" + String.valueOf(materialList.get(i).getCount()));
        }
        DispatchHelper.dispatchEntity.setMaterials(materialList);
        // 判断服务人员情况：权重须为数字
        if (listEmp != null && listEmp.size() > 0) {
            for (int k = 0; k < listEmp.size(); k++) {
                // Parsing only checks that each weight is numeric. The parsed value is not kept.
                Double.parseDouble(listEmp.get(k).getWeight());
            }
        }

        // Wraps the staff list in CustomerServiceEmployees so it travels with the entity.
        CustomerServiceEmployees cse = new CustomerServiceEmployees();
        cse.setList(listEmp);
        DispatchHelper.dispatchEntity.setCustomerServiceEmployees(cse);
        return true;
    }

    /**
     * 获取数据
     */
    private void getdata() {
        getRepairTypeAndServiceLevel();
    }

    // 获取报修方式和工单级别
    private void getRepairTypeAndServiceLevel() {
        // Fetches both choice lists in one call. Each non-empty list gets a blank item with ID 0
        // at index 0, so [A, B] becomes [blank, A, B], giving the dropdown an empty choice.
        // Messages 1 and 2 then bind the lists; an empty or missing list sends no message and its
        // dropdown stays unbound.
        loading(cxt, "请稍候...");
        GetRepairTypeAndServiceLevelAsync async = new GetRepairTypeAndServiceLevelAsync(cxt, 2);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object result) {
                if (result != null) {
                    RepairTypeAndLevelType rt = (RepairTypeAndLevelType) result;
                    LevelTypes levelTypes = rt.getLevelItems();
                    if (levelTypes != null) {
                        levelList = levelTypes.getItems();
                        if (levelList != null && levelList.size() > 0) {
                            CommonItem empty = new CommonItem();
                            empty.setID(0);
                            empty.setName("");
                            levelList.add(0, empty);
                            handler.sendEmptyMessage(1);
                        }
                    }
                    RepairTypes repairTypes = rt.getRepairTypes();
                    if (repairTypes != null) {
                        repairList = repairTypes.getItems();
                        if (repairList != null && repairList.size() > 0) {
                            CommonItem empty = new CommonItem();
                            empty.setName("");
                            empty.setID(0);
                            repairList.add(0, empty);
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        });
        async.execute();
    }

    /**
     * Appends the picked materials and builds a new adapter over the whole materialList, so
     * earlier picks stay listed. The header count updates, and the list is expanded with the arrow
     * pointing down.
     */
    private void bindMaterialsList(List<Material> list) {
        for (Material item : list) {
            materialList.add(item);
        }
        materialAdapter = new ServiceMaterialDataAdapter(cxt, materialList, 1, handler);
        lv_material.setAdapter(materialAdapter);
        tv_matetial_title.setText("物料明细（" + materialList.size() + "）");

        isMaterialExp = true;
        lv_material.setVisibility(View.VISIBLE);
        iv_material.setImageResource(R.drawable.ic_shixin_jiantou_xia);

    }

    /**
     * Routes picker results by request code: 1 is materials, SELECTEMPLOYEE is staff before
     * saving, AFTERSELECTEMPLOYEE is staff after saving, and 513 adds assigned staff.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty material list returns without changing anything.
        if (requestCode == 1) {
            if (data != null) {
                Serializable materials = data.getSerializableExtra("material");
                List<Material> list = (List<Material>) materials;
                if (list == null || list.size() == 0) {
                    return;
                }
                bindMaterialsList(list);
            }
        } else if (requestCode == SELECTEMPLOYEE) {

            // No data means the pick was abandoned, so the chain stops with an alert. Otherwise
            // any returned IDs replace mUserList, and saving continues.
            if (data == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }
            String username = data.getStringExtra("id");

            if (!TextUtils.isEmpty(username)) {
                mUserList = username.replace(';', ',');
            }
            saveToServer();
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            // Even without data, the follow-up step runs with whatever mUserList holds. That value
            // decides whether message 6 or 7 is posted.
            String username = "";
            if (data != null) {
                username = data.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(username)) {
                mUserList = username.replace(';', ',');
            }
            dealSelectedUser(mBillID);
        } else if (requestCode == 513) {
            // IDs and names come as parallel lists. For example, "12;15" with "Li;Wang" become two
            // employees. Lists of different lengths are rejected with an alert.
            if (data == null)
                return;
            String IDs = data.getStringExtra("id");
            String Names = data.getStringExtra("name");
            if (TextUtils.isEmpty(IDs) || TextUtils.isEmpty(Names))
                return;
            IDs = IDs.replace(';', ',');
            Names = Names.replace(';', ',');

            String[] id_array = IDs.split(",");
            String[] name_array = Names.split(",");
            if (id_array.length != name_array.length) {
                alert("出错了");
                return;
            }

            // checkID skips IDs that are already assigned, so repeated picks don't add duplicates.
            // New staff start with weight "0" and amount 0.
            for (int i = 0; i < id_array.length; i++) {
                ServiceEmployee empl = new ServiceEmployee();
                int id = Integer.parseInt(id_array[i]);
                if (checkID(id))
                    continue;
                empl.setID(id);
                empl.setName(name_array[i]);
                empl.setWeight("0");
                empl.setAmount(0);
                listEmp.add(empl);
            }
            // Refreshes the staff view with the current total so that the new entries show.
            if (sev != null) {
                sev.updateView1(totalCost);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear scan of listEmp for the ID. True means the employee is already assigned, and a null
     * or empty list gives false.
     */
    private boolean checkID(int id) {
        if (listEmp != null && listEmp.size() > 0) {
            for (ServiceEmployee se : listEmp) {
                if (se.getID() == id) {
                    return true;
                }
            }
        }
        return false;
    }

}
