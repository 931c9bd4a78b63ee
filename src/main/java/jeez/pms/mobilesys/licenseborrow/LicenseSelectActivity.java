package jeez.pms.mobilesys.licenseborrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.SelectDataAdapter;
import jeez.pms.asynctask.DownloadLicenseAsync;
import jeez.pms.bean.License;
import jeez.pms.bean.SourceData;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.LicenseDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.PullToRefreshView;

/**
 * 选择证照: picks one certificate from the list synced from the server (table 2272283,
 * GetCertificationInfo) and returns it as a SourceData under "sourcedata" (id, name and type).
 */
public class LicenseSelectActivity extends BaseActivity {

    private ListView listView;
    private SelectDataAdapter adapter;
    private int UserID;
    private PullToRefreshView pullToRefreshView;
    private Context cxt;

    /**
     * 1 sync failed, 2 sync finished, 3 first load, 4 pull-down download finished, 5 download
     * failed.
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
                    break;
                case 2:
                    bindList();
                    hideLoadingText();
                    break;
                case 3:
                    if (bindList()) {
                        hideLoadingText();
                    }
                    sync(LicenseSelectActivity.this);
                    break;
                case 4:
                    bindList();
                    pullToRefreshView.onHeaderRefreshComplete();
                    break;
                case 5:
                    pullToRefreshView.onHeaderRefreshComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectbook);
        CommonHelper.initSystemBar(this);
        cxt = this;
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        initview();
        setlistener();
        loadingText(cxt);
        handler.sendEmptyMessage(3);
    }

    /**
     * Shows this user's certificates from the local table; false when there are none.
     */
    private boolean bindList() {
        LicenseDb db = new LicenseDb();
        List<License> licenses = db.query(UserID);
        DatabaseManager.getInstance().closeDatabase();
        if (licenses == null || licenses.size() == 0) {
            return false;
        }
        List<SourceData> list = new ArrayList<SourceData>();
        for (License license : licenses) {
            SourceData data = new SourceData();
            data.setId(license.getLicenseId());
            data.setName(license.getLicensename());
            data.setType(license.getLicensetype());
            list.add(data);
        }
        adapter = new SelectDataAdapter(cxt, list);
        listView.setAdapter(adapter);
        return true;
    }

    protected void sync(Activity activity) {
        NeedDataSync sync = new NeedDataSync(cxt);
        sync.OkListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object data) {
                if (data != null && Boolean.parseBoolean(data.toString())) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
        sync.FailedListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.obj = data;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        sync.Sync(activity);
    }

    private void setlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SourceData data = adapter.list.get(position);
                Intent intent = new Intent();
                intent.putExtra("sourcedata", data);
                setResult(1, intent);
                finish();
            }
        });
        // Pull-down downloads the certificates again.
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                DownloadLicenseAsync down = new DownloadLicenseAsync(cxt);
                down.OkListenerSource.addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object data) {
                        handler.sendEmptyMessage(4);
                    }
                });
                down.FailedListenerSource.addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object data) {
                        handler.sendEmptyMessage(5);
                    }
                });
                down.download();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    private void initview() {
        String title = getIntent().getStringExtra("param");
        CommonHelper.initTitleBar(this, TextUtils.isEmpty(title) ? "选择证照" : title);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
        listView = (ListView) findViewById(R.id.country_lvcountry);
    }
}
