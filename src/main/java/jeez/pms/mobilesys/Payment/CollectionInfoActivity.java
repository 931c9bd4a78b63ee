/*
 * Shows the details of one trade record passed in the starting Intent as the Serializable extra
 * "item". initView reads the record, sets the title and back button, looks up the EditText inside
 * each TextBox, and copies each field of the record into its box. The amount is shown with a yuan
 * sign in front. If the Intent has no such extra, the boxes stay empty.
 */
package jeez.pms.mobilesys.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jeez.pms.bean.TradeRecordBean;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.TextBox;

/**
 * 交易信息
 */
public class CollectionInfoActivity extends BaseActivity{
    private ImageButton bt_back;
    private TextView mTitle;
    private Context mContext;
    private EditText et_Name;
    private EditText et_Time;
    private EditText et_Amount;
    private EditText et_TradeName;//交易方式
    private EditText et_MerchantNo;
    private EditText et_OrderNo;
    private EditText et_ChannelNo;//通道编码
    private EditText et_StatusName;
    private EditText et_Remark;
    /**
     * Stays null when the extra is missing, and then no box is filled.
     */
    private TradeRecordBean item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_info);
        CommonHelper.initSystemBar(CollectionInfoActivity.this);
        mContext = this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the extra to be a TradeRecordBean; any other Serializable type
            // would throw ClassCastException here.
            item = (TradeRecordBean) intent.getSerializableExtra("item");
        }

        mTitle=$(TextView.class, R.id.titlestring);
        mTitle.setText("交易详情");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each field is the EditText held inside its TextBox widget, looked up by the layout id of
        // that TextBox.
        et_Name=$(TextBox.class,R.id.et_Name).getEditText();
        et_Time=$(TextBox.class,R.id.et_Time).getEditText();
        et_Amount=$(TextBox.class,R.id.et_Amount).getEditText();
        et_TradeName=$(TextBox.class,R.id.et_TradeName).getEditText();
        et_MerchantNo=$(TextBox.class,R.id.et_MerchantNo).getEditText();
        et_OrderNo=$(TextBox.class,R.id.et_OrderNo).getEditText();
        et_ChannelNo=$(TextBox.class,R.id.et_ChannelNo).getEditText();
        et_StatusName=$(TextBox.class,R.id.et_StatusName).getEditText();
        et_Remark=$(TextBox.class,R.id.et_Remark).getEditText();

        // All nine boxes are filled together from the record, with no per-field fallback text.
        if(item!=null){
            et_Name.setText(item.getMerchantName());
            et_Time.setText(item.getCreateTime());
            // String concatenation places the sign before the amount, so an amount of 12.5 shows
            // as "¥12.5".
            et_Amount.setText("¥"+item.getAmount());
            et_TradeName.setText(item.getTradeName());
            et_MerchantNo.setText(item.getMerchantNo());
            et_OrderNo.setText(item.getOrderNo());
            et_ChannelNo.setText(item.getChannelNo());
            et_StatusName.setText(item.getStatusName());
            et_Remark.setText(item.getRemark());
        }
    }
}
