package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.common.CommonHelper;
import jeez.pms.view.CommonDialog;

/**
 * 草稿箱: the drafts a send screen saved locally. A tap reopens one in that screen (editor) under
 * the extra named key; a long press deletes it. The list reloads on the broadcast named key, which
 * the send screen sends after saving.
 */
public abstract class DraftListActivity<T extends Serializable> extends BaseActivity {
    private final String key;
    private final Class<?> editor;
    private Context cxt;
    private ListView lv_draft;
    private TextView tv_empty;
    private List<T> drafts = new ArrayList<T>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindList();
        }
    };

    protected DraftListActivity(String key, Class<?> editor) {
        this.key = key;
        this.editor = editor;
    }

    /** The drafts saved locally. */
    protected abstract List<T> queryDrafts();

    /** Deletes a draft from the local store. */
    protected abstract void deleteDraft(T draft);

    /** The two lines of a draft's row. */
    protected abstract String[] rowText(T draft);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_draft_list);
        cxt = this;
        if (getParent() == null) {
            CommonHelper.initSystemBar(this);
        } else {
            // As a tab of the mail or message screen the host shows the title.
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        CommonHelper.initTitleBar(this, "草稿箱");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_draft = (ListView) findViewById(R.id.lv_draft);
        lv_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(cxt, editor);
                intent.putExtra(key, drafts.get(position));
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
                        deleteDraft(drafts.get(position));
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
        registerReceiver(receiver, new IntentFilter(key));
        bindList();
    }

    private void bindList() {
        drafts = queryDrafts();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (T draft : drafts) {
            String[] text = rowText(draft);
            Map<String, String> row = new HashMap<String, String>();
            row.put("text1", text[0]);
            row.put("text2", text[1]);
            rows.add(row);
        }
        lv_draft.setAdapter(new SimpleAdapter(cxt, rows, android.R.layout.simple_list_item_2,
                new String[]{"text1", "text2"}, new int[]{android.R.id.text1, android.R.id.text2}));
        tv_empty.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
