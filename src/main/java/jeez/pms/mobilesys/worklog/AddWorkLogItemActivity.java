package jeez.pms.mobilesys.worklog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jeez.pms.bean.WorkLogItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * Adds or edits one line of a work log (time, matter, follow-up, result, place, remark) and hands
 * it back to WorkLogActivity under "worklogItem" with result code 2. An item passed in under
 * "worklogItem" is edited.
 */
public class AddWorkLogItemActivity extends BaseActivity {
    public final static int RESULT_ITEM = 2;

    private Context cxt;
    private EditText et_time, et_event, et_followevent, et_result, et_location, et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addworklogitem);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;

        ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        TextView titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("添加事项");
        TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        tv_edit.setVisibility(View.VISIBLE);
        et_time = (EditText) findViewById(R.id.et_time);
        et_event = (EditText) findViewById(R.id.et_event);
        et_followevent = (EditText) findViewById(R.id.et_followevent);
        et_result = (EditText) findViewById(R.id.et_result);
        et_location = (EditText) findViewById(R.id.et_location);
        et_remark = (EditText) findViewById(R.id.et_remark);

        WorkLogItem item = (WorkLogItem) getIntent().getSerializableExtra("worklogItem");
        if (item != null) {
            titlestring.setText("修改事项");
            et_time.setText(item.getTime());
            et_event.setText(item.getEvent());
            et_followevent.setText(item.getFollowevent());
            et_result.setText(item.getResult());
            et_location.setText(item.getLocation());
            et_remark.setText(item.getRemark());
        } else {
            et_time.setText(getNowDate() + getNowTime());
        }

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(AddWorkLogItemActivity.this);
                finish();
            }
        });
        View.OnClickListener pickTime = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdatedialog(et_time, cxt);
            }
        };
        et_time.setOnClickListener(pickTime);
        ((ImageView) findViewById(R.id.imgbtn_time)).setOnClickListener(pickTime);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (TextUtils.isEmpty(et_event.getText().toString().trim())) {
            alert("请输入事项");
            return;
        }
        hideInputSoft(this);
        WorkLogItem item = new WorkLogItem();
        item.setTime(et_time.getText().toString());
        item.setEvent(et_event.getText().toString());
        item.setFollowevent(et_followevent.getText().toString());
        item.setResult(et_result.getText().toString());
        item.setLocation(et_location.getText().toString());
        item.setRemark(et_remark.getText().toString());
        Intent data = new Intent();
        data.putExtra("worklogItem", item);
        setResult(RESULT_ITEM, data);
        finish();
    }
}
