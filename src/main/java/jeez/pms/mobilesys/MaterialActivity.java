package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jeez.pms.adapter.MaterialDataAdapter;
import jeez.pms.bean.Material;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * Material picker of dispatch, repair, maintenance and requisition. Lists the material table
 * synced from the server (table 642), filters it by code, name, model, origin or bar code, and
 * returns the ticked materials as a List&lt;Material&gt; under "material".
 */
public class MaterialActivity extends BaseActivity implements XListView.IXListViewListener {

    private Context cxt;
    private TextView tv_confirm;
    private EditText et_filter;
    private XListView listView;
    private MaterialDataAdapter adapter;
    /** Ticked materials by MaterialID, kept across searches. */
    private LinkedHashMap<Integer, Material> selected = new LinkedHashMap<Integer, Material>();

    /**
     * 1 sync failed, 2 sync finished (reload), 3 first load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        alert(msg.obj.toString(), true);
                    }
                    hideLoadingText();
                    listView.stopRefresh();
                    break;
                case 2:
                    bindList();
                    hideLoadingText();
                    listView.stopRefresh();
                    break;
                case 3:
                    // Cached rows are shown at once; the sync refreshes them afterwards.
                    if (bindList() > 0) {
                        hideLoadingText();
                    }
                    sync(MaterialActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_select);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        initViews();
        setListener();
        loadingText(cxt);
        handler.sendEmptyMessage(3);
    }

    private void initViews() {
        CommonHelper.initTitleBar(this, "选择物料");
        tv_confirm = (TextView) findViewById(R.id.tv_edit);
        tv_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setText("完成");
        et_filter = (EditText) findViewById(R.id.filter_edit);
        listView = (XListView) findViewById(R.id.country_lvcountry);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header is row 0.
                int index = position - 1;
                if (adapter == null || index < 0 || index >= adapter.mMaterials.size()) {
                    return;
                }
                CheckBox cb = (CheckBox) view.getTag();
                cb.toggle();
                adapter.map.put(index, cb.isChecked());
                Material m = adapter.mMaterials.get(index);
                if (cb.isChecked()) {
                    selected.put(m.getMaterialID(), m);
                } else {
                    selected.remove(m.getMaterialID());
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    alert("请选择物料");
                    return;
                }
                List<Material> list = new ArrayList<Material>(selected.values());
                Intent data = new Intent();
                data.putExtra("material", (Serializable) list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        et_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bindList();
            }
        });
    }

    /**
     * Reads the local table (all rows, or those matching the search text) into the list, ticking
     * the rows already chosen. Returns the number of rows shown.
     */
    private int bindList() {
        String where = et_filter.getText().toString().trim();
        MaterialDb db = new MaterialDb();
        List<Material> list = TextUtils.isEmpty(where) ? db.query() : db.filter(where);
        DatabaseManager.getInstance().closeDatabase();
        adapter = new MaterialDataAdapter(cxt, list);
        for (int i = 0; i < list.size(); i++) {
            adapter.map.put(i, selected.containsKey(list.get(i).getMaterialID()));
        }
        listView.setAdapter(adapter);
        return list.size();
    }

    protected void sync(Activity activity) {
        NeedDataSync sync = new NeedDataSync(cxt);
        sync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null && Boolean.parseBoolean(data.toString())) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
        sync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.obj = data;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        sync.Sync(activity);
    }

    @Override
    public void onRefresh() {
        sync(this);
    }

    @Override
    public void onLoadMore() {
        listView.stopLoadMore();
    }
}
