/*
 * Shows one customer feedback bill, read-only. onCreate shows a loading indicator, binds the
 * views, reads BillID from the intent and then calls getServerData, which runs an async fetch. On
 * success the XML payload is turned into a ProtestBillDetail, and fillData fills the fields and
 * attachments and hides the indicator. On failure the payload goes to handler, which hides the
 * indicator and shows an alert. Tapping the attachment header expands or collapses the attachment
 * view.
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
import android.widget.TextView;

import java.util.List;

import jeez.pms.asynctask.GetProtestBillDetailAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.ComplainItem;
import jeez.pms.bean.ComplainItems;
import jeez.pms.bean.ProtestBillDetail;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

public class ProtestBillDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context cxt;
    private TextView title;
    private ImageButton bt_back;
    private TextBox tv_complain_dealer;//处理人
    private AutoCompleteTextView autoCustomer;
    private TextBox spKind;
    private TextBox tb_property;
    private TextBox tb_importance;//重要程度
    private TextBox etDate;
    private TextBox etContent;
    private TextBox etHouse;
    private TextBox etPhone;
    private LinearLayout ll_deal_info;
    private TextBox dtDealDate;
    private TextBox etOpinion;
    private TextBox etProcess;
    private LinearLayout ll_dealed;
    private CheckBox cboxDealed;
    private TextBox etRemark;

    private AccessoriesView av_complain;

    private LinearLayout ll_accessory;//附件栏
    private ImageView iv_accessory;//箭头，用于附件栏展开
    /**
     * Starts false, so the first tap on the attachment header expands it.
     */
    private boolean isAccExp = false;//是否展开
    private TextView tv_accessory;//显示附件数量

    /**
     * Defaults to 0 when the intent has no BillID; it is read before getServerData because the
     * async task is built with it.
     */
    private int billID;
    private int statusID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protest_bill_detail);
        CommonHelper.initSystemBar(this);
        cxt = this;
        // The indicator comes up before any data arrives; it is cleared by fillData, by a parse or
        // fill exception, or by a failure message.
        loading(cxt, "请稍候...");
        initView();
        Intent intent = getIntent();
        billID = intent.getIntExtra("BillID",0);
        statusID = intent.getIntExtra("StatusID",0);
        getServerData();
    }

    private void initView(){
        title = $(TextView.class, R.id.titlestring);
        title.setText("客户反馈");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);//设置返回按钮背景图片为有点击效果的。
        bt_back.setOnClickListener(this);
        tv_complain_dealer = $(TextBox.class,R.id.tv_complain_dealer);
        // Holds the inner AutoCompleteTextView of the compound widget, not the wrapper.
        autoCustomer = $(AutoCompleteTextBox.class,R.id.auto_complain).getAuto();
        spKind = $(TextBox.class,R.id.sp_complainType);
        tb_property = $(TextBox.class,R.id.tb_property);
        tb_importance = $(TextBox.class,R.id.tb_importance);
        etDate = $(TextBox.class,R.id.et_complainDate);
        etContent = $(TextBox.class,R.id.et_comContent);
        etHouse = $(TextBox.class,R.id.et_comHouse);
        etPhone = $(TextBox.class,R.id.et_comPhone);
        ll_deal_info = (LinearLayout)findViewById(R.id.ll_deal_info);
        dtDealDate = $(TextBox.class,R.id.et_comDealDate);
        dtDealDate.setEnabled(false);
        etOpinion = $(TextBox.class,R.id.et_comOpinion);
        etProcess = $(TextBox.class,R.id.et_comProcess);
        ll_dealed = (LinearLayout)findViewById(R.id.ll_dealed);
        cboxDealed = $(CheckBox.class,R.id.cbox_dealed);
        etRemark = $(TextBox.class,R.id.et_comRemark);

        av_complain = $(AccessoriesView.class,R.id.av_complain);
        ll_accessory = $(LinearLayout.class,R.id.ll_accessory);
        iv_accessory = $(ImageView.class,R.id.iv_accessory);
        tv_accessory = $(TextView.class,R.id.tv_accessory);
//      填充附件点击事件
        ll_accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isAccExp and keeps the arrow icon and the attachment view's
                // visibility in step with it.
                if (isAccExp == true) {
                    isAccExp = false;
                    iv_accessory.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    av_complain.setVisibility(View.GONE);
                } else {
                    isAccExp = true;
                    iv_accessory.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    av_complain.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void fillData(ProtestBillDetail billDetail){
        autoCustomer.setText(billDetail.getCustomerName());
        spKind.setText(billDetail.getProtestType());
        tb_property.setText(billDetail.getPropertyName());
        tb_importance.setText(billDetail.getImportanceName());
        etDate.setText(billDetail.getReqTime());
        etContent.setText(billDetail.getContent());
        etHouse.setText(billDetail.getHouseNumber());
        etPhone.setText(billDetail.getContactPhone());

        // Only the first complain item fills the handling fields; a null or empty list leaves them
        // blank.
        ComplainItems complainItems = billDetail.getComplainItems();
        if(complainItems!=null&&complainItems.getComplains()!=null){
            if(complainItems.getComplains().size()>0){
                ComplainItem complainItem = complainItems.getComplains().get(0);
                dtDealDate.setText(complainItem.getResolveTime());
                etOpinion.setText(complainItem.getImprove());
                etProcess.setText(complainItem.getResolveDescription());
            }
        }

        // Only IsHandle 1 checks the box; other values leave it as the layout set it.
        if(billDetail.getIsHandle()==1){
            cboxDealed.setChecked(true);
        }
        etRemark.setText(billDetail.getDesc());

        // The header shows the attachment count, so three attachments give "附件(3)", and a null or
        // empty list gives "附件(0)". An exception from bind is printed, and the count is still
        // shown.
        Accessories accessories = billDetail.getAccessories();
        if(accessories!=null&&accessories.getAccessoryList()!=null){
//            显示附件
            List alist = accessories.getAccessoryList();
            if(alist.size()>0) {
                try {
                    av_complain.bind(alist, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_accessory.setText("附件(" + alist.size() + ")");
            }else{
                tv_accessory.setText("附件(0)");
            }

        }else{
            tv_accessory.setText("附件(0)");
        }
        hideLoadingBar();
    }
    private void getServerData(){
        GetProtestBillDetailAsync getProtestBillDetailAsync = new GetProtestBillDetailAsync(cxt,billID);
        getProtestBillDetailAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // Null data or an empty string does nothing here.
                if(data!=null){
                    String xml = data.toString();
                    Log.i("ProtestBillDetailActivity",xml);
                    if(!TextUtils.isEmpty(xml)){
                        try {
                            // A parse failure or any exception inside fillData hides the indicator
                            // and alerts with the exception text.
                            ProtestBillDetail billDetail = XmlHelper.deProtestBillDetailSerialize(xml);
                            fillData(billDetail);

                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingBar();
                            alert(e.toString());
                        }
                    }
                }
            }
        });
        // Failure details go through the handler as message 1, with data as the payload.
        getProtestBillDetailAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        getProtestBillDetailAsync.execute();
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * the main thread, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoadingBar();
                // The cast expects a String or null; a payload of any other type throws
                // ClassCastException.
                String strValue = (String) msg.obj;
                if (strValue != null) {
                    alert(strValue);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            default:
                break;
        }
    }
}
