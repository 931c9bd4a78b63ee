/*
 * Shows a pull-to-refresh list of problem types and returns the one the user taps to the calling
 * activity. onCreate reads the "selectnames" and "quests" extras, then filldata posts message 3
 * after a half-second delay, so gtdata loads the list from the local database on the main thread
 * and starts a data sync. The shared handler ties everything together: sync results arrive as
 * messages 1 and 2, and pull-to-refresh download results arrive as 4 and 5. Each success re-reads
 * the database into a new adapter. Tapping an item checks only that row and finishes with result
 * code 1, carrying "names" and "ids".
 */
package jeez.pms.mobilesys.undertakecheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;


import java.util.List;

import jeez.pms.adapter.SelectProblemTypeAdapter;
import jeez.pms.asynctask.DownloadProbTypeAsyn;
import jeez.pms.bean.ProblemType;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

public class SelectSingleProbTypeActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * Rows from the last getdatabykey call; replaced on every reload and read by the handler cases
     * that rebuild the adapter.
     */
    private List<ProblemType> list;
    private ImageButton bt_back;
    private TextView titlestring, tv_confirm;
    /**
     * Preselection passed in by the caller; handed to every new adapter and overwritten on the
     * adapter after a tap.
     */
    private String selectnames;
    private Context cxt;
    private XListView sortListView;
    private SelectProblemTypeAdapter adapter;
    private int UserID;
    /**
     * Type ID and name of the last tapped row, sent back as the "ids" and "names" result extras;
     * names stays null until a row is tapped.
     */
    private int ids;
    /**
     * When quests is non-empty, problem types are looked up by it instead of by the current user.
     */
    private String names, quests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectprobtype);
        CommonHelper.initSystemBar(SelectSingleProbTypeActivity.this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        Intent intents = getIntent();
        if (intents != null) {
            selectnames = intents.getStringExtra("selectnames");
            quests = intents.getStringExtra("quests");
        }
        initview();
        setlistener();
        filldata();
    }

    /**
     * Fills list from the local database, by quests when it is non-empty and otherwise by UserID;
     * the database is closed after either query.
     */
    protected void getdatabykey() {
        if (!TextUtils.isEmpty(quests)) {
            list = new UndertakeBaseDataDb().GetprobtypebyID(quests);
            DatabaseManager.getInstance().closeDatabase();
        } else {
            list = new UndertakeBaseDataDb().queryProType(UserID);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Shows the loading text, then a worker thread waits 500 ms and posts message 3, so the
     * database read and adapter setup in gtdata run on the main thread.
     */
    private void filldata() {
        this.loadingText(cxt);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * The loading text is hidden here only when local rows exist; with an empty list it stays
     * until the sync reports back through message 1 or 2.
     */
    private void gtdata() {
        getdatabykey();
        if (list != null && list.size() > 0) {
            adapter = new SelectProblemTypeAdapter(cxt, list, selectnames);
            sortListView.setAdapter(adapter);
            this.hideLoadingText();
            sync(SelectSingleProbTypeActivity.this);
        } else {
            sync(SelectSingleProbTypeActivity.this);
        }
    }

    /**
     * Maps the sync outcome onto handler messages. An Ok event whose value parses as true posts 2
     * to reload the rows, and any failure posts 1 with the failure value as alert text. An Ok
     * value that is null or not "true" posts nothing.
     */
    protected void sync(Activity activity) {
        NeedDataSync need = new NeedDataSync(cxt);
        need.PrepareListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {

            }
        });
        need.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                if (value != null) {
                    if (Boolean.parseBoolean(value.toString())) {
                        handler.sendEmptyMessage(2);
                    }
                }

            }
        });

        need.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                Message me = handler.obtainMessage();
                me.obj = value;
                me.what = 1;
                handler.sendMessage(me);
            }
        });
        need.Sync(activity);
    }

    /**
     * The header's edit button is relabelled as a confirm button but hidden, so selection ends
     * through item taps; load-more is off, and pull-to-refresh calls onRefresh.
     */
    private void initview() {
        bt_back = (ImageButton) this.findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) this.findViewById(R.id.titlestring);
        titlestring.setText("问题分类");
        tv_confirm = (TextView) this.findViewById(R.id.tv_edit);
        tv_confirm.setText("完成");
        tv_confirm.setVisibility(View.GONE);
        sortListView = (XListView) this.findViewById(R.id.country_lvcountry);
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);

    }

    private void setlistener() {
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectSingleProbTypeActivity.this.finish();
            }
        });
        sortListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position is offset by one because of the list header
                        CheckBox checkBox = (CheckBox) view
                                .findViewById(R.id.checkbox);
                        checkBox.setChecked(true);
                        // Clears every row's flag in the adapter's map before setting the tapped
                        // one, so only one row is checked; tapping position 3, for example, marks
                        // index 2 and returns list element 2.
                        for (int i = 0; i < adapter.list.size(); i++) {
                            adapter.map.put(i, false);
                        }
                        adapter.map.put(position - 1, checkBox.isChecked());
                        ids = adapter.list.get((position - 1)).getID();
                        names = adapter.list.get((position - 1)).getName();
                        adapter.selectnames = names;
                        adapter.notifyDataSetChanged();
                        // The caller reads result code 1 with the "names" and "ids" extras.
                        Intent intent = new Intent();
                        intent.putExtra("names", names);
                        intent.putExtra("ids", ids);
                        SelectSingleProbTypeActivity.this.setResult(1, intent);
                        SelectSingleProbTypeActivity.this.finish();
                    }
                });
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an earlier tap, names is empty, so confirm just closes without setting a
                // result.
                if (!TextUtils.isEmpty(names)) {
                    Log.i("id", String.valueOf(ids));
                    Log.i("name", names);
                    Intent intent = new Intent();
                    intent.putExtra("names", names);
                    intent.putExtra("ids", ids);
                    SelectSingleProbTypeActivity.this.setResult(1, intent);
                    SelectSingleProbTypeActivity.this.finish();
                } else {
                    SelectSingleProbTypeActivity.this.finish();
                }
            }
        });
    }

    /**
     * Created on the main thread, so every case runs there; the background threads and listeners
     * reach the views only by posting these codes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sync failed: the message is shown when present, and the loading text is hidden
                // either way.
                case 1:

                    if (msg.obj != null) {
                        alert(msg.obj.toString(), true);
                    }
                    hideLoadingText();
                    break;
                // Sync succeeded: the rows are re-read, and the old adapter is kept when the
                // reload comes back empty.
                case 2:
                    getdatabykey();
                    if (list != null && list.size() > 0) {
                        adapter = new SelectProblemTypeAdapter(cxt, list, selectnames);
                        sortListView.setAdapter(adapter);
                    }
                    hideLoadingText();
                    break;
                case 3:
                    gtdata();
                    break;
                // Refresh download succeeded: the rows are reloaded, then the pull-to-refresh
                // indicator is stopped.
                case 4:
                    getdatabykey();
                    if (list != null && list.size() > 0) {
                        adapter = new SelectProblemTypeAdapter(cxt, list, selectnames);
                        sortListView.setAdapter(adapter);
                    }
                    sortListView.stopRefresh();
                    break;
                // Refresh download failed: only the indicator is stopped, and the current rows
                // stay.
                case 5:
                    sortListView.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads problem types; success posts 4 and failure posts 5, so the handler ends the
     * pull-to-refresh either way.
     */
    private void getprobtype() {
        DownloadProbTypeAsyn da = new DownloadProbTypeAsyn(cxt);
        da.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                handler.sendEmptyMessage(4);
            }
        });
        da.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object value) {
                handler.sendEmptyMessage(5);

            }
        });
        da.download();
    }

    @Override
    public void onRefresh() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                getprobtype();
            }
        }).start();

    }

    /**
     * Left empty because initview turns load-more off.
     */
    @Override
    public void onLoadMore() {

    }
}
