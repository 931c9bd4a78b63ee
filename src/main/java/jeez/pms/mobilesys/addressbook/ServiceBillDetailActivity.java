/*
 * Shows a read-only detail screen for one service dispatch bill. onCreate reads the bill id and
 * status text from the launching Intent, binds the views, shows a loading indicator and starts
 * GetServiceBillDetailAsync. On success the returned XML is parsed into a ServiceBillDetail and
 * fillData copies it into the views. On failure the error goes through the handler, which hides
 * the indicator and alerts. Completion details and the material list are filled only when the
 * status text is "已完工". The material and attachment sections open and close when their headers are
 * tapped.
 */
package jeez.pms.mobilesys.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.GetServiceBillDetailAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Material;
import jeez.pms.bean.Materials;
import jeez.pms.bean.ServiceBaseInfo;
import jeez.pms.bean.ServiceBillDetail;
import jeez.pms.bean.ServiceOtherInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

public class ServiceBillDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself once onCreate runs. It is passed to the loading dialog, the async
     * task and the material adapter.
     */
    private Context cxt;

    private TextView title;
    private ImageButton bt_back;

    private TextBox tv_dispatch_dealer;
    private TextBox et_BillNo;
    private AutoCompleteTextView autorome;
    private AutoCompleteTextView auto_customer;
    private RadioButton rbSpecialService;
    private RadioButton rbInnerService;
    private TextBox spinner1;
    private TextBox spinner;
    private TextBox tb_level_type;
    private TextBox tb_repair_type;
    private TextBox et_date;
    private TextBox et_dispatchdate;
    private TextBox etcontact;
    private TextBox etphone;
    private TextBox et_dealcase;
    private TextBox et_appointmenttime;

    private LinearLayout ll_other_info;
    private TextBox et_starttime;
    private TextBox et_completetime;

    private TextBox et_ManMinute;
    private TextBox et_dealthingitem;
    private TextBox et_dealresult;
    private CheckBox cbox_pass;
    private CheckBox cbox_tempofee;
    private TextBox sp_servicetoll;
    private TextBox et_labourcost;
    private TextBox et_dealexplain;
    private MyListView lv_material;
    private AccessoriesView av_dispatch;

    /**
     * Starts empty; fillData replaces it with the parsed material list when one is present.
     */
    private List<Material> mServiceMaterialslist = new ArrayList<>();

    /**
     * Read from the Intent extras in onCreate; billID is the key sent to the server, and status
     * decides which sections fillData fills.
     */
    private int billID;
    private int statusID;
    private String status;
    private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getServerData, so every view field is bound before fillData can
        // write to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_bill_detail);
        CommonHelper.initSystemBar(this);
        cxt = this;

        // Shown before the request starts; it is hidden in fillData on success, in the catch block
        // on a parse error, or by the handler on failure.
        loading(cxt, "请稍候...");

        initView();
        Intent intent = getIntent();
        // A missing extra yields 0, and the request is still sent with that id.
        billID = intent.getIntExtra("BillID", 0);
        statusID = intent.getIntExtra("StatusID", 0);
        status = intent.getStringExtra("Status");

        getServerData();
    }

    private void initView() {
        title = $(TextView.class, R.id.titlestring);
        title.setText("服务派工");

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(this);

        tv_dispatch_dealer = $(TextBox.class, R.id.tv_dispatch_dealer);
        et_BillNo = $(TextBox.class, R.id.et_BillNo);
        // Keeps the inner AutoCompleteTextView of each composite box, so fillData sets its text
        // directly.
        autorome = $(AutoCompleteTextBox.class, R.id.auto_rome).getAuto();
        auto_customer = $(AutoCompleteTextBox.class, R.id.auto_customer).getAuto();
        rbSpecialService = (RadioButton) findViewById(R.id.rbSpecialService);
        rbInnerService = (RadioButton) findViewById(R.id.rbInnerService);
        spinner1 = $(TextBox.class, R.id.sp_type1);
        spinner = $(TextBox.class, R.id.sp_type);
        tb_level_type = $(TextBox.class, R.id.tb_level_type);
        tb_repair_type = $(TextBox.class, R.id.tb_repair_type);
        et_date = $(TextBox.class, R.id.et_date);
        et_dispatchdate = $(TextBox.class, R.id.et_dispatchdate);
        etcontact = $(TextBox.class, R.id.et_contact);
        etphone = $(TextBox.class, R.id.et_phone);
        et_dealcase = $(TextBox.class, R.id.et_dealcase);
        et_appointmenttime = (TextBox) findViewById(R.id.et_appointmenttime);

        ll_other_info = $(LinearLayout.class, R.id.ll_other_info);
        et_starttime = $(TextBox.class, R.id.et_starttime);
        et_completetime = $(TextBox.class, R.id.et_completetime);

        et_ManMinute = $(TextBox.class, R.id.et_manmunite);
        et_dealthingitem = $(TextBox.class, R.id.et_dealthing);
        et_dealresult = $(TextBox.class, R.id.et_dealresult);
        cbox_pass = (CheckBox) findViewById(R.id.cbox_pass);
        cbox_tempofee = (CheckBox) findViewById(R.id.cbox_tempofee);
        sp_servicetoll = (TextBox) findViewById(R.id.sp_servicetoll);
        et_labourcost = (TextBox) findViewById(R.id.et_labourcost);
        et_dealexplain = $(TextBox.class, R.id.et_dealexplain);
        lv_material = $(MyListView.class, R.id.lv_material);

        av_dispatch = $(AccessoriesView.class, R.id.av_dispatch);
        // These section views are declared further down with the expand flags and are assigned
        // here.
        ll_material = $(LinearLayout.class, R.id.ll_material);
        ly_detail = $(LinearLayout.class, R.id.ly_detail);
        iv_material = $(ImageView.class, R.id.iv_material);
        tv_material = $(TextView.class, R.id.tv_material);
        ll_accessory = $(LinearLayout.class, R.id.ll_accessory);
        iv_accessory = $(ImageView.class, R.id.iv_accessory);
        tv_accessory = $(TextView.class, R.id.tv_accessory);

        // Toggles the material list. isMatExp starts false, so the first tap sets it true, shows
        // the down arrow and makes the list visible. The next tap reverses all three.
        ll_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMatExp) {
                    isMatExp = false;
                    iv_material.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    lv_material.setVisibility(View.GONE);
                } else {
                    isMatExp = true;
                    iv_material.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    lv_material.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same toggle as the material header, driven by isAccExp and acting on the attachment
        // view.
        ll_accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAccExp) {
                    isAccExp = false;
                    iv_accessory.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    av_dispatch.setVisibility(View.GONE);
                } else {
                    isAccExp = true;
                    iv_accessory.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    av_dispatch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both flags start false, meaning collapsed; each header's click handler flips its own flag.
     */
    private boolean isMatExp = false;
    private boolean isAccExp = false;
    private LinearLayout ll_material;
    private TextView tv_material;
    private ImageView iv_material;
    private TextView tv_accessory;
    private ImageView iv_accessory;
    private LinearLayout ll_accessory;
    private LinearLayout ly_detail;

    /**
     * Expects a non-null detail with non-null base info. It runs inside getServerData's try block,
     * so a null here becomes an alert instead of a crash.
     */
    private void fillData(ServiceBillDetail sbd) {
        ServiceBaseInfo sbi = sbd.getServiceBaseInfo();

        et_BillNo.setText(sbi.getBillNo());
        autorome.setText(sbi.getHouseNumber());
        auto_customer.setText(sbi.getCustomerName());
        // Any value other than 1, including 0, checks the special-service button.
        if (sbi.getIsInnerService() == 1)
            rbInnerService.setChecked(true);
        else
            rbSpecialService.setChecked(true);
        spinner1.setText(sbi.getLargeType());
        spinner.setText(sbi.getServiceType());
        tb_level_type.setText(sbi.getServiceLevel());
        tb_repair_type.setText(sbi.getRepairType());
        et_date.setText(sbi.getReceiveTime());
        et_dispatchdate.setText(sbi.getPaiTime());
        etcontact.setText(sbi.getContact());
        etphone.setText(sbi.getContactPhone());
        et_dealcase.setText(sbi.getContent());
        et_appointmenttime.setText(sbi.getOrderTime());
        et_dealexplain.setText(sbi.getDesc());

        // Only this exact status text fills the completion fields and makes their layouts visible.
        // For any other status those layouts keep their layout-file visibility, and the material
        // count label is not set.
        if ("已完工".equals(status)) {
            ServiceOtherInfo soi = sbd.getServiceOtherInfo();
            ll_other_info.setVisibility(View.VISIBLE);
            ly_detail.setVisibility(View.VISIBLE);

            et_starttime.setText(soi.getStartTime());
            et_completetime.setText(soi.getEndTime());
            et_ManMinute.setText(soi.getManMinute());
            et_dealthingitem.setText(soi.getDoneServict());
            et_dealresult.setText(soi.getResult());
            // The check boxes are only ever set to checked, never cleared, since each screen shows
            // one bill.
            if (soi.getIsPass() == 1)
                cbox_pass.setChecked(true);
            if (soi.getIsTmpToll() == 1)
                cbox_tempofee.setChecked(true);
            sp_servicetoll.setText(soi.getServiceToll());
            et_labourcost.setText(soi.getOtherAmount());

            Materials materials = soi.getMaterials();
            Log.i("ServiceBillDetailActivity", "111");
            // A missing material block or an empty list both label the section with a count of 0,
            // and no adapter is attached.
            if (materials != null) {
                mServiceMaterialslist = materials.getMaterials();
                Log.i("ServiceBillDetailActivity", "222");
                if (mServiceMaterialslist != null && mServiceMaterialslist.size() > 0) {
                    Log.i("ServiceBillDetailActivity", "333");
                    mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
                    lv_material.setAdapter(mServiceMaterialDataAdapter);
                    // Called after setAdapter, so the list already has its rows when the height is
                    // applied.
                    CommonHelper.setListViewHeight(lv_material);
                    // The label shows the row count; for example, three materials gives "物料明细(3)".
                    tv_material.setText("物料明细(" + mServiceMaterialslist.size() + ")");
                } else
                    tv_material.setText("物料明细(0)");
            } else
                tv_material.setText("物料明细(0)");

        }

        // Attachments are handled for every status, not only completed bills.
        Accessories accessories = sbd.getAccessories();
        if (accessories != null) {
            List attachments = accessories.getAccessoryList();
            if (attachments != null && attachments.size() > 0) {
                try {
                    // An error while binding is printed and swallowed, and the count label is
                    // still set from the list size.
                    av_dispatch.bind(attachments, handler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                tv_accessory.setText("附件(" + attachments.size() + ")");
            } else
                tv_accessory.setText("附件(0)");

        } else
            tv_accessory.setText("附件(0)");

        // Reached only when filling finished without an exception.
        hideLoadingBar();
    }

    /**
     * Both listeners are registered before execute, so neither outcome can fire before it is
     * heard.
     */
    private void getServerData() {
        GetServiceBillDetailAsync gsba = new GetServiceBillDetailAsync(cxt, billID);
        gsba.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                // If the event is null or its text is empty, neither fillData nor hideLoadingBar
                // runs, and the indicator stays up.
                if (event != null) {
                    String xmlResult = event.toString();
                    Log.i("ServiceBillDetailActivity", xmlResult);
                    if (!TextUtils.isEmpty(xmlResult)) {
                        try {
                            // Parsing and filling share one try block, so an exception from either
                            // hides the indicator and shows the exception text.
                            ServiceBillDetail sbd = XmlHelper.deServiceBillDetailSerialize(xmlResult);
                            fillData(sbd);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingBar();
                            alert(e.toString());

                        }
                    }
                }
            }
        });
        // The failure event is passed on as msg.obj under what = 1, and handleMessage does the UI
        // work.
        gsba.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object event) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = event;
                handler.sendMessage(msg);
            }
        });
        gsba.execute();
    }

    /**
     * The handler is created while the activity is constructed, so it is bound to that thread's
     * looper, and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoadingBar();
                    // The cast requires the failure event to be a String or null; any other type
                    // throws ClassCastException.
                    String errorMsg = (String) msg.obj;
                    // A null message still hides the indicator but shows no alert.
                    if (errorMsg != null) {
                        alert(errorMsg);
                    }
            }
        }
    };

    /**
     * Only the back button is registered with this listener; the section headers use their own
     * anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }
}
