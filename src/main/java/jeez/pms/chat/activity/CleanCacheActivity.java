/*
 * Shows a screen with a back button and two cache-clearing choices. Each choice hands off to
 * CommonUtils.showCleanCacheConfirmDialog with a type code, 1 for image files and 2 for chat
 * records, and any clearing happens in that helper.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.R;

/**
 * 清理缓存
 */
public class CleanCacheActivity extends Activity implements View.OnClickListener {

    private ImageButton bt_back;
    private TextView tvCleanFile, tvCleanChatRecord, tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_clean_cache);
        initView();
        CommonHelper.initSystemBar(this);
        // Registering with AppManager keeps this screen in the app's activity list alongside the
        // others.
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);//设置图片
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);//设置背景
        bt_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.titlestring);
        tvTitle.setText("清理缓存");

        tvCleanFile = (TextView) findViewById(R.id.tvCleanFile);
        tvCleanFile.setOnClickListener(this);
        tvCleanChatRecord = (TextView) findViewById(R.id.tvCleanChatRecord);
        tvCleanChatRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_back) {
            this.finish();
        } else if (id == R.id.tvCleanFile) { // 清理图片文件缓存
            // The code 1 selects image/file clearing in the shared dialog; it must match the value
            // that helper expects.
            CommonUtils.showCleanCacheConfirmDialog(this, 1);
        } else if (id == R.id.tvCleanChatRecord) { // 清理聊天记录
            // The code 2 selects chat-record clearing in the same dialog.
            CommonUtils.showCleanCacheConfirmDialog(this, 2);
        }
    }

}
