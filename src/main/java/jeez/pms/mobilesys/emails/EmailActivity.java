package jeez.pms.mobilesys.emails;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import jeez.pms.asynctask.DownloadEmailAsync;
import jeez.pms.bean.Email;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.R;

/**
 * The mailbox (邮件, entity 697): tabs for the inbox (EmailListActivity), the sent box
 * (SendBoxActivity) and the drafts (EmailDraftActivity), and a button to write a mail. The box
 * tabs load when they hear "emailreceive", which is sent whenever a tab is shown and when a bill
 * opened from a box comes back changed. The inbox tab shows how many mails are unread.
 */
public class EmailActivity extends TabActivity {
    /** Result code of a bill or mail opened from a box that changed something. */
    private static final int UNDEAL_FLAG = 1;
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mail_tabs);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);

        CommonHelper.initTitleBar(this, "邮件");
        TextView tv_write = (TextView) findViewById(R.id.tv_edit);
        tv_write.setText("写邮件");
        tv_write.setVisibility(View.VISIBLE);
        tv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailActivity.this, SendEmailActivity.class));
            }
        });

        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("inbox").setIndicator("收件箱")
                .setContent(new Intent(this, EmailListActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("sent").setIndicator("发件箱")
                .setContent(new Intent(this, SendBoxActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("draft").setIndicator("草稿箱")
                .setContent(new Intent(this, EmailDraftActivity.class)));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                sendBroadcast(new Intent("emailreceive"));
            }
        });
        sendBroadcast(new Intent("emailreceive"));
        countUnread();
    }

    /** Asks the server for the unread mails and shows their number on the inbox tab. */
    private void countUnread() {
        DownloadEmailAsync async = new DownloadEmailAsync(this, true, 0);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                int count = data == null ? 0 : ((List<Email>) data).size();
                TextView title = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
                        .findViewById(android.R.id.title);
                if (title != null) {
                    title.setText(count > 0 ? "收件箱(" + count + ")" : "收件箱");
                }
            }
        });
        async.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bills the boxes open through getParent() report back here.
        if (resultCode == UNDEAL_FLAG) {
            sendBroadcast(new Intent("emailreceive"));
            countUnread();
        }
    }
}
