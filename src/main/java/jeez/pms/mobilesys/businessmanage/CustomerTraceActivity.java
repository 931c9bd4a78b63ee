/*
 * Edit form for one customer follow-up record that hands the entered values back to the calling
 * screen. initview binds nine input fields and sets both dates to today. If a CustomerTrace
 * arrives in the intent, its values overwrite the defaults. The save button and the "完成" text in
 * the title bar run the same check, build a new CustomerTrace from every field and return it under
 * "CustomerTrace" with result code 1. Only the item field is required, and the back button closes
 * the screen without setting a result.
 */
package jeez.pms.mobilesys.businessmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jeez.pms.bean.CustomerTrace;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.TextBox;

/**
 * 客户跟踪信息
 */
public class CustomerTraceActivity extends BaseActivity {
    private ImageButton bt_back;
    private Button btn_Save;
    /**
     * The two date fields hold the EditText inside their TextBox, so the date dialog can write
     * into them directly. The other fields stay as TextBox and are read and set through it.
     */
    private EditText et_date;//跟踪日期
    private TextBox et_item;//跟踪事项
    private TextBox et_feedback;//反馈意见
    private TextBox et_reason;//原因
    private TextBox et_demand;//新的要求
    private EditText et_nexttime;//下次联系时间
    private TextBox et_nextitem;//下次联系事项
    private TextBox et_result;//结果
    /**
     * Icons next to the two date fields; each opens a date dialog that writes into its own field.
     */
    private ImageView imgbt_date,imgbt_nextdate;
    private Context cxt;
    private TextBox et_description;//备注
    private TextView titlestring;
    private TextView tv_edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // the content has been set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏

        setContentView(R.layout.customertrace);

        cxt=this;
        // Registers this screen with the app-wide activity manager and sets up the crash handler
        // with this context before any view work.
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        initview();
        setlisenter();

    }
    private void initview()
    {
        bt_back = (ImageButton)findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring=(TextView)findViewById(R.id.titlestring);
        titlestring.setText("客户追踪");
        btn_Save=(Button)findViewById(R.id.btn_save);
        et_date=((TextBox)findViewById(R.id.et_date)).getEditText();
        // Defaults to today's date, so a new record starts with both the follow-up date and the
        // next contact date set to today. When an existing record is passed in, it replaces these
        // values below.
        et_date.setText(getNowDate());
        imgbt_date=(ImageView) findViewById(R.id.imgbt_date);
        et_item=(TextBox) findViewById(R.id.et_item);
        et_feedback=(TextBox) findViewById(R.id.et_feedback);
        et_reason=(TextBox) findViewById(R.id.et_reason);
        et_demand=(TextBox) findViewById(R.id.et_demand);
        et_nexttime=((TextBox) findViewById(R.id.et_nexttime)).getEditText();
        et_nexttime.setText(getNowDate());
        imgbt_nextdate=(ImageView) findViewById(R.id.imgbt_nextdate);
        et_nextitem=(TextBox) findViewById(R.id.et_nextitem);
        et_result=(TextBox) findViewById(R.id.et_result);
        et_description=(TextBox) findViewById(R.id.et_description);
        btn_Save=(Button) findViewById(R.id.btn_Save);
        tv_edit=(TextView)findViewById(R.id.tv_edit);

        tv_edit.setText("完成");
        tv_edit.setVisibility(View.VISIBLE);
        // When editing, all nine fields are filled from the passed record. Without the extra, only
        // the two date defaults are shown.
        Intent intent=getIntent();
        if(intent!=null)
        {
            CustomerTrace customertrace=(CustomerTrace) intent.getSerializableExtra("CustomerTrace");
            if(customertrace!=null)
            {
                et_date.setText(customertrace.getDate());
                et_item.setText(customertrace.getItem());
                et_feedback.setText(customertrace.getFeedback());
                et_reason.setText(customertrace.getReason());
                et_demand.setText(customertrace.getDemand());
                et_nexttime.setText(customertrace.getNexttime());
                et_nextitem.setText(customertrace.getNextitem());
                et_result.setText(customertrace.getResult());
                et_description.setText(customertrace.getDescription());
            }
        }
    }
    private void setlisenter(){
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgbt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog(et_date,cxt);
            }
        });
        imgbt_nextdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog(et_nexttime,cxt);
            }
        });
        // Only an empty item blocks saving: an alert is shown and the screen stays open. Text made
        // of spaces counts as filled. Dates and the other fields are passed on as typed, even when
        // empty.
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(et_item.getText().toString()))
                {
                    // Always a new object rather than the one received, holding the current text
                    // of all nine fields.
                    CustomerTrace customertrace= new CustomerTrace();
                    customertrace.setDate(et_date.getText().toString());
                    customertrace.setItem(et_item.getText().toString());
                    customertrace.setFeedback(et_feedback.getText().toString());
                    customertrace.setReason(et_reason.getText().toString());
                    customertrace.setDemand(et_demand.getText().toString());
                    customertrace.setNexttime(et_nexttime.getText().toString());
                    customertrace.setNextitem(et_nextitem.getText().toString());
                    customertrace.setResult(et_result.getText().toString());
                    customertrace.setDescription(et_description.getText().toString());

                    Intent intent=new Intent();
                    intent.putExtra("CustomerTrace",customertrace);
                    // The caller gets result code 1, not RESULT_OK, with the record under the same
                    // "CustomerTrace" key used for input. The same screen can therefore both
                    // receive and return a record.
                    setResult(1,intent);
                    finish();
                }else{
                    alert("请添加事项");
                }

            }
        });

        // The title bar "完成" repeats the save button's logic, so any change to the saved fields or
        // to the check must be made in both handlers.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(et_item.getText().toString()))
                {
                    CustomerTrace customertrace= new CustomerTrace();
                    customertrace.setDate(et_date.getText().toString());
                    customertrace.setItem(et_item.getText().toString());
                    customertrace.setFeedback(et_feedback.getText().toString());
                    customertrace.setReason(et_reason.getText().toString());
                    customertrace.setDemand(et_demand.getText().toString());
                    customertrace.setNexttime(et_nexttime.getText().toString());
                    customertrace.setNextitem(et_nextitem.getText().toString());
                    customertrace.setResult(et_result.getText().toString());
                    customertrace.setDescription(et_description.getText().toString());

                    Intent intent=new Intent();
                    intent.putExtra("CustomerTrace",customertrace);
                    setResult(1,intent);
                    finish();
                }else{
                    alert("请添加事项");
                }
            }
        });
    }

}
