/*
 * Lets the user pick a vehicle licence plate from a list and returns the chosen CarLicense to the
 * caller with result code 1 under the extra "carlisence". The list comes from the local
 * CarLicenseDb for the configured UserID. The first read runs on the main thread after a 500 ms
 * delay on a worker thread, and a NeedDataSync run then refreshes the stored data and triggers a
 * second read. Pull-to-refresh starts a licence download instead. Every background callback
 * reports to the shared Handler by message code, so all list and adapter updates happen on the
 * main thread.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.CarLisenceSelectAdapter;
import jeez.pms.asynctask.DownloadCarLisenceAsync;
import jeez.pms.bean.CarLicense;
import jeez.pms.common.CarLicenseDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 说明: 车辆牌照选择
 */
public class CarLinsenceSelectActivity extends BaseActivity implements XListView.IXListViewListener {
    private Context cxt;
    /**
     * Read once in onCreate from the config key "UserID"; every CarLicenseDb query is filtered by
     * it.
     */
    private int UserID;

    private XListView listView;
    /**
     * Holds the latest query result and is replaced on each reload; the adapter is rebuilt only
     * when a reload returns at least one licence.
     */
    private List<CarLicense> list;
    private CarLisenceSelectAdapter adapter;
    private ImageButton bt_back;
    private TextView titlestring;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this has to stay ahead of
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectprobtype);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        initViews();
        setlistener();
        // The loading text stays visible until getdata, message 1 or message 2 hides it.
        loadingText(cxt);

        filldata();
    }

    /**
     * Runs only from message 3 on the main thread. Licences already stored are shown at once and
     * the loading text is hidden, and a sync is started in both branches. When nothing is stored,
     * the loading text stays until the sync reports through message 1 or 2.
     */
    protected void getdata() {
        CarLicenseDb db = new CarLicenseDb();
        list = db.query(UserID);
        // The shared database is closed right after every query, in getdata and in each Handler
        // branch that reads.
        DatabaseManager.getInstance().closeDatabase();
        if (list != null && list.size() > 0) {
            adapter = new CarLisenceSelectAdapter(cxt, list);
            listView.setAdapter(adapter);
            hideLoadingText();
            sync(this);
        } else {
            sync(this);
        }
    }

    /**
     * All three listeners must be registered before Sync runs. The prepare event is ignored,
     * success re-reads the list through message 2, and failure shows its message through message
     * 1.
     */
    protected void sync(Activity act) {
        NeedDataSync sync = new NeedDataSync(cxt);
        sync.PrepareListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {

            }
        });
        sync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                if (value != null) {
                    // parseBoolean is true only for the text "true" in any letter case. A false or
                    // null result sends no message, so the loading text stays up.
                    boolean result = Boolean.parseBoolean(String.valueOf(value));
                    if (result) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        sync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                // The failure value travels in msg.obj, and case 1 shows it as an alert only when
                // it is non-null.
                Message msg = handler.obtainMessage();
                msg.obj = value;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        sync.Sync(act);
    }

    private void initViews() {
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("车辆牌照");
        listView = (XListView) findViewById(R.id.country_lvcountry);
        // Loading more is switched off, which leaves onLoadMore empty; only pull-to-refresh is
        // active, and it calls onRefresh through this listener.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    private void setlistener() {
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                CarLicense llys = adapter.list.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("carlisence", llys);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Message codes: 1 sync failed, 2 sync finished, 3 first local load, 4 download finished, 5
     * download failed.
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
                // Case 2 re-reads after the sync. If the result is still empty, the loading text
                // is replaced by a "没有数据" message.
                case 2:
                    CarLicenseDb qdb = new CarLicenseDb();
                    list = qdb.query(UserID);
                    DatabaseManager.getInstance().closeDatabase();
                    if (list != null && list.size() > 0) {
                        adapter = new CarLisenceSelectAdapter(cxt, list);
                        listView.setAdapter(adapter);
                        hideLoadingText();
                    } else {
                        hideLoadingText();
                        loadingText(cxt, "没有数据");
                    }
                    break;
                case 3:
                    getdata();
                    break;
                case 4:
                    // After a download the old adapter is kept when the re-read is empty, and the
                    // refresh header is stopped either way.
                    CarLicenseDb llydb = new CarLicenseDb();
                    list = llydb.query(UserID);
                    DatabaseManager.getInstance().closeDatabase();
                    if (list != null && list.size() > 0) {
                        adapter = new CarLisenceSelectAdapter(cxt, list);
                        listView.setAdapter(adapter);
                    }
                    listView.stopRefresh();
                    break;
                case 5:
                    listView.stopRefresh();
                    break;
            }
        }
    };

    /**
     * Both listeners ignore the value they receive; they only choose between message 4 and message
     * 5.
     */
    private void getcarlicense() {
        DownloadCarLisenceAsync async = new DownloadCarLisenceAsync(cxt);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object value) {
                handler.sendEmptyMessage(4);
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                handler.sendEmptyMessage(5);
            }
        });
        async.download();
    }

    private void filldata() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the delay, message 3 is never sent and
                    // the loading text stays.
                    Thread.sleep(500);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // The download is started from a new worker thread; its result comes back as message 4 or
        // 5.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getcarlicense();
            }
        }).start();
    }

    @Override
    public void onLoadMore() {

    }
}
