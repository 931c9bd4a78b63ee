package jeez.pms.mobilesys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import org.ksoap2.serialization.SoapObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.DispatchListAsyncTask;
import jeez.pms.asynctask.GetDiCodeUrlAsync;
import jeez.pms.asynctask.GetDisCodeAsync;
import jeez.pms.asynctask.GetDisCodePayStatuAsync;
import jeez.pms.asynctask.GetDisPutCodePayStatuAsync;
import jeez.pms.asynctask.GetQueryFwpgCanPayAsync;
import jeez.pms.asynctask.GrabBillForCustomerServiceAsync;
import jeez.pms.asynctask.SuspendServiceAsync;
import jeez.pms.bean.Customer;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.DispatchService;
import jeez.pms.bean.Material;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ServiceList;
import jeez.pms.bean.Servicetypes;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.fees.ScanPayWatcher;
import jeez.pms.view.CommonDialog;

/**
 * 派工单 (entity 506): one service work order. Opened from the lists with the bill ("KID",
 * "MsgID", "Type", "ReadOnly", "Suspended", "undeal_isQD"), from TabWidgetActivity with an offline
 * order ("RowObject"), or bare from the function grid, which first offers the worker's own orders
 * (GetServiceList). The worker can grab an order that is up for grabs, suspend or resume it,
 * handle it (times, matters, result, labour and materials; HandleService, then the workflow) and,
 * when the service has a fee, collect what is still due by scanning the payer's code or showing a
 * code to scan.
 */
public class DispatchInfoActivity extends WorkflowBillActivity {
    private static final int ENTITY_ID = 506;
    /** Which picker the room/customer screens open: 0 rooms, 1 customers. */
    public static int RoomOrCustomer = 0;

    private static final int ADD_MATERIAL = 1;
    private static final int DEAL_CASE = 2;
    private static final int SCAN_PAY = 5;

    private TextView tv_billno, tv_customer, tv_house, tv_contact, tv_type, tv_date, tv_content, tv_status,
            tv_matetial_title, tv_cost;
    private EditText et_starttime, et_endtime, et_doneservict, et_result, et_labourcost, et_sug;
    private Button bt_receivebill, bt_suspend, bt_pay, bt_save;
    private ListView lv_material;

    private int type, ReadOnly, suspended, isQD;
    private DispatchEntity mEntity;
    private DispatchService mService;
    private List<Material> materialList = new ArrayList<Material>();
    private BigDecimal totalCost = BigDecimal.ZERO;
    private boolean canCollect;
    private final ScanPayWatcher payWatcher = new ScanPayWatcher(this) {
        @Override
        protected void queryScanPay(String orderNo, MyEventListener status) {
            GetDisCodePayStatuAsync query = new GetDisCodePayStatuAsync(cxt, mEntity.get_CustomerID(), orderNo);
            query.OkListenerSource.addListener(status);
            query.FailedListenerSource.addListener(failed);
            query.execute();
        }

        @Override
        protected void queryCodePay(MyEventListener status) {
            GetDisPutCodePayStatuAsync query = new GetDisPutCodePayStatuAsync(cxt, mEntity.get_BillNo());
            query.OkListenerSource.addListener(status);
            query.execute();
        }

        @Override
        protected void showResult(int status, String msg) {
            payDialog(status, msg);
        }
    };

    public DispatchInfoActivity() {
        super(ENTITY_ID);
    }

    @Override
    protected void submit() {
        saveToServer();
    }

    @Override
    protected void onFailed() {
        payWatcher.stop();
    }

    /** 514: a material row changed. */
    @Override
    protected void handleOther(Message msg) {
        if (msg.what == MATERIAL_DATA_CHANGED) {
            ComputationalCost();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dispatch_info);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        initView();
        // Service types, charging standards, satisfaction and review modes come with the base data.
        super.Sync(cxt, this, 0);

        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        type = intent.getIntExtra("Type", 1);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);
        suspended = intent.getIntExtra("Suspended", 0);
        isQD = intent.getIntExtra("undeal_isQD", 0);
        Serializable row = intent.getSerializableExtra(ROWOBJECT);
        // The actions follow the caller's state at once; the bar itself shows with the order.
        showState();

        if (row instanceof DispatchEntity) {
            mEntity = (DispatchEntity) row;
            mMsgID = mEntity.get_MsgID();
            showEntity();
        } else if (mBillID > 0) {
            getOneService();
        } else {
            chooseFromMyServices();
        }
    }

    private void initView() {
        CommonHelper.initTitleBar(this, "派工单");
        tv_billno = $(TextView.class, R.id.tv_billno);
        tv_customer = $(TextView.class, R.id.tv_customer);
        tv_house = $(TextView.class, R.id.tv_house);
        tv_contact = $(TextView.class, R.id.tv_contact);
        tv_type = $(TextView.class, R.id.tv_type);
        tv_date = $(TextView.class, R.id.tv_date);
        tv_content = $(TextView.class, R.id.tv_content);
        tv_status = $(TextView.class, R.id.tv_status);
        tv_matetial_title = $(TextView.class, R.id.tv_matetial_title);
        tv_cost = $(TextView.class, R.id.tv_cost);
        et_starttime = $(EditText.class, R.id.et_starttime);
        et_endtime = $(EditText.class, R.id.et_endtime);
        et_doneservict = $(EditText.class, R.id.et_doneservict);
        et_result = $(EditText.class, R.id.et_result);
        et_labourcost = $(EditText.class, R.id.et_labourcost);
        et_sug = $(EditText.class, R.id.et_sug);
        lv_material = $(ListView.class, R.id.lv_material);
        bt_receivebill = $(Button.class, R.id.bt_receivebill);
        bt_suspend = $(Button.class, R.id.bt_suspend);
        bt_pay = $(Button.class, R.id.bt_pay);
        bt_save = $(Button.class, R.id.bt_save);

        $(Button.class, R.id.bt_tlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromMyServices();
            }
        });
        et_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatedialog(et_starttime, cxt);
            }
        });
        et_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatedialog(et_endtime, cxt);
            }
        });
        $(TextView.class, R.id.tv_dealcase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(cxt, DealCaseActivity.class), DEAL_CASE);
            }
        });
        $(TextView.class, R.id.tv_matetial_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(cxt, MaterialActivity.class), ADD_MATERIAL);
            }
        });
        et_labourcost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ComputationalCost();
            }
        });
        bt_receivebill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab();
            }
        });
        bt_suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suspended == 1) {
                    suspend(0, "");
                } else {
                    askSuspendReason();
                }
            }
        });
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCollection();
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    // ------------------------------------------------------------------ loading

    /** Offers the worker's own service orders; the chosen one is opened. */
    private void chooseFromMyServices() {
        loading(cxt, "请稍候...");
        DispatchListAsyncTask task = new DispatchListAsyncTask(cxt);
        task.listenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                ResponseResult result = (ResponseResult) data;
                if (result == null || !result.isSuccess()) {
                    alert(result == null ? "没有数据" : result.getErrorMessage());
                    return;
                }
                final List<DispatchService> services;
                try {
                    ServiceList list = XmlHelper.deServiceListSerialize(result.getTag());
                    services = list == null ? null : list.getService();
                } catch (Exception e) {
                    alert(e.toString());
                    return;
                }
                if (services == null || services.isEmpty()) {
                    alert("没有派工单");
                    return;
                }
                String[] names = new String[services.size()];
                for (int i = 0; i < services.size(); i++) {
                    DispatchService s = services.get(i);
                    names[i] = s.getBillNo() + "  " + (s.getHouseNumber() == null ? "" : s.getHouseNumber());
                }
                new AlertDialog.Builder(cxt).setTitle("我的派工单").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBillID = services.get(which).getID();
                        mMsgID = services.get(which).getMsgID();
                        type = 1;
                        ReadOnly = 0;
                        suspended = 0;
                        isQD = 0;
                        getOneService();
                    }
                }).show();
            }
        });
        task.execute();
    }

    /** Reads the order (GetOneService, Value = the bill id). */
    private void getOneService() {
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected void onPreExecute() {
                loading(cxt, "正在拉取数据...");
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                map.put("Value", mBillID);
                try {
                    SoapObject so = ServiceHelper.Invoke(Config.GETONESERVICE, map, cxt);
                    return so == null ? null : so.getProperty(0).toString();
                } catch (Exception e) {
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String xml) {
                hideLoadingBar();
                if (TextUtils.isEmpty(xml)) {
                    if (error != null) {
                        alert(error);
                    }
                    return;
                }
                try {
                    mService = XmlHelper.deDispatchServiceSerialize(xml);
                } catch (Exception e) {
                    alert("获取信息失败");
                    return;
                }
                if (mService == null) {
                    alert("获取信息失败");
                    return;
                }
                mEntity = toEntity(mService);
                mMsgID = mEntity.get_MsgID();
                canCollect = false;
                showEntity();
                if (mService.getCanPay() == 1) {
                    queryCanCollect();
                }
            }
        }.execute();
    }

    private DispatchEntity toEntity(DispatchService s) {
        DispatchEntity e = new DispatchEntity();
        e.set_ID(s.getID());
        e.set_MsgID(mMsgID != 0 ? mMsgID : s.getMsgID());
        e.set_BillNo(s.getBillNo());
        Customer customer = s.getCustomer();
        if (customer != null) {
            e.set_CustomerID(customer.getCustomerID());
            e.set_CustomerNumber(customer.getCustomerNumber());
            e.set_CustomerName(customer.getCustomerName());
        }
        Servicetypes servicetype = s.getServicetype();
        if (servicetype != null) {
            e.set_TypeID(servicetype.getTypeID());
            e.set_TypeName(servicetype.getTypeName());
        }
        e.set_LargeTypeID(s.getLargeID());
        e.set_Date(s.getDate());
        e.setAppointmenttime(s.getOrderTime());
        e.set_StartDate(s.getStartDate());
        e.set_EndDate(s.getEndDate());
        e.set_DealCase(s.getContent());
        e.set_DoneServict(s.getDoneServict());
        e.set_Result(s.getResult());
        e.set_Description(s.getDescription());
        e.setContact(s.getContact());
        e.setContactPhone(s.getContactPhone());
        e.setHouseNumber(s.getHouseNumber());
        e.setHouseOrganization(s.getHouseOrganization());
        e.setImportance(s.getImportance());
        e.set_AproveStatusID(s.getAproveStatusID());
        e.setLabourcost(s.getLabourCost());
        e.setRepairTypeID(s.getRepairTypeID());
        e.setLevelID(s.getLevelID());
        e.setInnerService(s.isInnerService());
        e.setQD(s.isIsQD());
        e.setImpToll(s.isIsTmpToll());
        e.setServiceTollID(s.getServiceTollID());
        e.set_ArriveDate(s.getArriveTime());
        e.setEmployeeID(s.getEmployeeID());
        e.setCompleteScale(s.getCompleteScale());
        e.setCustomerServiceEmployees(s.getCustomerServiceEmployees());
        if (s.getMaterials() != null && s.getMaterials().getMaterials() != null) {
            e.setMaterials(s.getMaterials().getMaterials());
        }
        return e;
    }

    private void showEntity() {
        tv_billno.setText("单号：" + text(mEntity.get_BillNo()));
        tv_customer.setText("客户：" + text(mEntity.get_CustomerName()));
        tv_house.setText("房号：" + text(mEntity.getHouseNumber()));
        tv_contact.setText("联系人：" + text(mEntity.getContact()) + "  " + text(mEntity.getContactPhone()));
        tv_type.setText("服务类别：" + text(mEntity.get_TypeName()));
        tv_date.setText("报修时间：" + text(mEntity.get_Date()) + (TextUtils.isEmpty(mEntity.getAppointmenttime())
                ? "" : "  预约：" + mEntity.getAppointmenttime()));
        tv_content.setText("服务内容：" + text(mEntity.get_DealCase()));
        et_starttime.setText(TextUtils.isEmpty(mEntity.get_StartDate()) ? getNowDate() + getNowTime() : mEntity.get_StartDate());
        et_endtime.setText(mEntity.get_EndDate());
        et_doneservict.setText(mEntity.get_DoneServict());
        et_result.setText(mEntity.get_Result());
        et_labourcost.setText(mEntity.getLabourcost());
        materialList = new ArrayList<Material>();
        if (mEntity.getMaterials() != null) {
            materialList.addAll(mEntity.getMaterials());
        }
        bindMaterials();
        showState();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** Which actions the order allows now. */
    private void showState() {
        boolean canAct = (type == 1 || type == 0) && ReadOnly == 0 && mEntity != null;
        $(LinearLayout.class, R.id.ll_bt).setVisibility(canAct ? View.VISIBLE : View.GONE);
        boolean mustGrab = isQD == 1;
        bt_receivebill.setVisibility(mustGrab ? View.VISIBLE : View.GONE);
        bt_save.setEnabled(!mustGrab && suspended != 1);
        bt_suspend.setText(suspended == 1 ? "恢复" : "挂起");
        bt_suspend.setEnabled(!mustGrab);
        tv_status.setText(suspended == 1 ? "已挂起" : mustGrab ? "待抢单" : "");
        enableAllView($(LinearLayout.class, R.id.ll_handle), 0, canAct && !mustGrab && suspended != 1);
        showCost();
    }

    // ------------------------------------------------------------------ materials and cost

    private void bindMaterials() {
        lv_material.setAdapter(new ServiceMaterialDataAdapter(cxt, materialList, 1, handler));
        CommonHelper.setListViewHeight(lv_material);
        tv_matetial_title.setText("物料明细（" + materialList.size() + "）");
        ComputationalCost();
    }

    /** Labour plus materials; what is still due after the payments already received. */
    public void ComputationalCost() {
        BigDecimal total = BigDecimal.ZERO;
        String labour = et_labourcost.getText().toString().trim();
        if (!TextUtils.isEmpty(labour) && !".".equals(labour)) {
            total = total.add(new BigDecimal(labour));
        }
        for (Material m : materialList) {
            total = total.add(new BigDecimal(Float.toString(m.getAmount())));
        }
        totalCost = total.setScale(2, BigDecimal.ROUND_HALF_UP);
        showCost();
    }

    private BigDecimal amountDue() {
        BigDecimal received = mService == null ? BigDecimal.ZERO : BigDecimal.valueOf(mService.getReceivedAmount());
        return totalCost.subtract(received).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private void showCost() {
        String text = "费用合计：" + totalCost.toPlainString() + "元";
        if (mService != null && mService.getReceivedAmount() > 0) {
            text += "  已收：" + BigDecimal.valueOf(mService.getReceivedAmount()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "元";
        }
        tv_cost.setText(text);
        bt_pay.setVisibility(canCollect && amountDue().signum() > 0 ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ grab and suspend

    private void grab() {
        loading(cxt, "请稍候...");
        GrabBillForCustomerServiceAsync async = new GrabBillForCustomerServiceAsync(cxt, mMsgID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                hideLoadingBar();
                alert("抢单成功");
                isQD = 0;
                showState();
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    private void askSuspendReason() {
        final EditText reason = new EditText(cxt);
        reason.setHint("挂起原因");
        new AlertDialog.Builder(cxt).setTitle("挂起").setView(reason)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(reason.getText().toString().trim())) {
                            alert("请输入挂起原因");
                            return;
                        }
                        suspend(1, reason.getText().toString());
                    }
                }).show();
    }

    /** 1 suspends the order, 0 resumes it. */
    private void suspend(int isSuspend, String reason) {
        loading(cxt, "请稍候...");
        SuspendServiceAsync async = new SuspendServiceAsync(cxt, mEntity.get_BillNo(), isSuspend, reason);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                hideLoadingBar();
                suspended = (Integer) result;
                alert(suspended == 1 ? "挂起成功" : "已恢复");
                showState();
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    // ------------------------------------------------------------------ handling

    private void save() {
        if (TextUtils.isEmpty(et_result.getText().toString().trim())) {
            alert("请输入处理结果");
            return;
        }
        for (int i = 0; i < materialList.size(); i++) {
            if (materialList.get(i).getCount() == 0) {
                alert("所添加的物料档案数量不能为0");
                lv_material.setSelection(i);
                return;
            }
        }
        startWorkflow();
    }

    /** The form into the order, as HandleService takes it. */
    private DispatchEntity getValues() {
        mEntity.set_MsgID(mMsgID);
        mEntity.set_StartDate(et_starttime.getText().toString());
        mEntity.set_EndDate(et_endtime.getText().toString());
        mEntity.set_DoneServict(et_doneservict.getText().toString());
        mEntity.set_Result(et_result.getText().toString());
        mEntity.setLabourcost(et_labourcost.getText().toString());
        mEntity.set_Explain(et_sug.getText().toString());
        mEntity.setMaterials(materialList);
        mEntity.setUserList(mUserList);
        return mEntity;
    }

    private void saveToServer() {
        final String xml = CommonHelper.DispatchToXml(getValues(), 1);
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                map.put("Value", xml);
                try {
                    SoapObject so = ServiceHelper.Invoke(Config.HANDLESERVICE, map, cxt);
                    return so == null ? null : so.getProperty(0).toString();
                } catch (Exception e) {
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (TextUtils.isEmpty(result)) {
                    failed.doEvent(this, error == null ? SERVER_ERROR : error);
                    return;
                }
                try {
                    ResponseResult rr = XmlHelper.deResponseResultSerialize(result);
                    if (rr.isSuccess()) {
                        IsAfterSelectedUser(rr.toString());
                    } else {
                        failed.doEvent(this, rr.getErrorMessage());
                    }
                } catch (Exception e) {
                    failed.doEvent(this, e.toString());
                }
            }
        }.execute();
    }

    @Override
    protected void done() {
        hideLoadingBar();
        alert("处理成功");
        setResult(2);
        finish();
    }

    // ------------------------------------------------------------------ collecting the fee

    /** Whether the customer's organisation takes scan payments for this service. */
    private void queryCanCollect() {
        GetQueryFwpgCanPayAsync async = new GetQueryFwpgCanPayAsync(cxt, mEntity.get_CustomerID(),
                mEntity.get_BillNo(), mEntity.get_TypeID());
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                canCollect = result != null && !"0".equals(result.toString()) && !"false".equalsIgnoreCase(result.toString());
                showCost();
            }
        });
        async.execute();
    }

    private void chooseCollection() {
        final String amount = amountDue().toPlainString();
        new AlertDialog.Builder(cxt).setTitle("收费 " + amount + "元")
                .setItems(new String[]{"扫码收款", "二维码收款"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startActivityForResult(new Intent(cxt, CaptureActivity.class), SCAN_PAY);
                        } else {
                            showPayCode(amount);
                        }
                    }
                }).show();
    }

    private void submitScanPay(String code) {
        payWatcher.stop();
        loading(cxt, "请稍候...");
        GetDisCodeAsync async = new GetDisCodeAsync(cxt, mEntity.get_CustomerID(), mEntity.get_BillNo(),
                amountDue().toPlainString(), code);
        async.OkListenerSource.addListener(payWatcher.scanned);
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    private void showPayCode(final String amount) {
        payWatcher.stop();
        loading(cxt, "请稍候...");
        Customer customer = mService == null ? null : mService.getCustomer();
        GetDiCodeUrlAsync async = new GetDiCodeUrlAsync(cxt, customer == null ? "" : customer.getClientCode(),
                mEntity.get_BillNo());
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                if (data == null || TextUtils.isEmpty(data.toString())) {
                    return;
                }
                payWatcher.showCode(bt_pay, data.toString(), amount);
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    /** Status 1 (paid) reads the order again for the amount received. */
    private void payDialog(final int status, String msg) {
        CommonDialog dialog = new CommonDialog(cxt, msg, "", "确定") {
            @Override
            public void onBtnLeftClick() {
                dismiss();
            }

            @Override
            public void onBtnRightClick() {
                dismiss();
                if (status == 1 && mBillID > 0) {
                    getOneService();
                }
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    // ------------------------------------------------------------------ results

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_MATERIAL) {
            if (data != null) {
                List<Material> list = (List<Material>) data.getSerializableExtra("material");
                if (list != null && !list.isEmpty()) {
                    materialList.addAll(list);
                    bindMaterials();
                }
            }
        } else if (requestCode == DEAL_CASE) {
            if (resultCode == DealCaseActivity.RETURN_CODE && data != null) {
                String item = data.getStringExtra("selectedItem");
                String done = et_doneservict.getText().toString();
                et_doneservict.setText(TextUtils.isEmpty(done) ? item : done + "," + item);
            }
        } else if (requestCode == SCAN_PAY && resultCode == 0 && data != null && data.getExtras() != null) {
            // The scanner returns its code with result code 0 under "bar_code".
            String code = data.getExtras().getString("bar_code");
            if (!TextUtils.isEmpty(code)) {
                submitScanPay(code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        payWatcher.close();
        super.onDestroy();
    }
}
