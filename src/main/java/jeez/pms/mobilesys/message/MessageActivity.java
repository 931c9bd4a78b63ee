package jeez.pms.mobilesys.message;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.R;

/**
 * Company SMS (企业短信, entity 901): tabs to write a message (SendMessageActivity), to see the
 * sent ones (MessageListActivity) and the drafts (MessageDraftActivity). The list tab loads when
 * it hears "messageout", which is sent whenever a tab is shown.
 */
public class MessageActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mail_tabs);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);

        CommonHelper.initTitleBar(this, "企业短信");

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("send").setIndicator("发短信")
                .setContent(new Intent(this, SendMessageActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("list").setIndicator("短信列表")
                .setContent(new Intent(this, MessageListActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("draft").setIndicator("草稿箱")
                .setContent(new Intent(this, MessageDraftActivity.class)));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                sendBroadcast(new Intent("messageout"));
            }
        });
    }
}
