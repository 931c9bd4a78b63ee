package jeez.pms.mobilesys.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import jeez.pms.bean.Message;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MessageDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/**
 * 草稿箱 of the company SMS: the messages SendMessageActivity saved locally (MessageDb, signal
 * "draft"). A tap reopens one in SendMessageActivity under "messagedraft"; a long press deletes
 * it. The list reloads on the "messagedraft" broadcast SendMessageActivity sends after saving.
 */
public class MessageDraftActivity extends BaseActivity {
    private Context cxt;
    private ListView lv_draft;
    private TextView tv_empty;
    private List<Message> drafts = new ArrayList<Message>();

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
            // As a tab of MessageActivity the host shows the title.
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
                Intent intent = new Intent(cxt, SendMessageActivity.class);
                intent.putExtra("messagedraft", drafts.get(position));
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
                        MessageDb db = new MessageDb();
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
        registerReceiver(receiver, new IntentFilter("messagedraft"));
        bindList();
    }

    private void bindList() {
        MessageDb db = new MessageDb();
        drafts = db.query("draft");
        DatabaseManager.getInstance().closeDatabase();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Message message : drafts) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("to", message.getRecpientName());
            row.put("content", message.getContent());
            rows.add(row);
        }
        lv_draft.setAdapter(new SimpleAdapter(cxt, rows, android.R.layout.simple_list_item_2,
                new String[]{"to", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tv_empty.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
