package jeez.pms.mobilesys.emails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.Email;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmailDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/**
 * 草稿箱: the mails SendEmailActivity saved locally (EmailDb, flag "draft"). A tap reopens one in
 * SendEmailActivity under "emaildraft"; a long press deletes it. The list reloads on the
 * "emaildraft" broadcast SendEmailActivity sends after saving.
 */
public class EmailDraftActivity extends BaseActivity {
    private Context cxt;
    private ListView lv_draft;
    private TextView tv_empty;
    private List<Email> drafts = new ArrayList<Email>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_draft_list);
        cxt = this;
        if (getParent() == null) {
            CommonHelper.initSystemBar(this);
        } else {
            // As a tab of EmailActivity the host shows the title.
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.titlestring)).setText("草稿箱");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_draft = (ListView) findViewById(R.id.lv_draft);
        lv_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(cxt, SendEmailActivity.class);
                intent.putExtra("emaildraft", drafts.get(position));
                startActivity(intent);
            }
        });
        lv_draft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new CommonDialog(cxt, "确定删除吗", "取消", "确定") {
                    @Override
                    public void onBtnRightClick() {
                        dismiss();
                        EmailDb db = new EmailDb();
                        db.delete(drafts.get(position).get_id());
                        DatabaseManager.getInstance().closeDatabase();
                        bindList();
                    }

                    @Override
                    public void onBtnLeftClick() {
                        dismiss();
                    }
                }.show();
                return true;
            }
        });
        registerReceiver(receiver, new IntentFilter("emaildraft"));
        bindList();
    }

    private void bindList() {
        EmailDb db = new EmailDb();
        drafts = db.query1("draft");
        DatabaseManager.getInstance().closeDatabase();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Email email : drafts) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("subject", TextUtils.isEmpty(email.getSubject()) ? "(无主题)" : email.getSubject());
            row.put("to", email.getInnerNames());
            rows.add(row);
        }
        lv_draft.setAdapter(new SimpleAdapter(cxt, rows, android.R.layout.simple_list_item_2,
                new String[]{"subject", "to"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tv_empty.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
