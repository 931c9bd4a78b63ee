/*
 * Lists the current user's locally stored inspection records, lets the user delete one from a
 * long-press context menu, and uploads the whole list to the server one record at a time.
 * saveToServer starts the run at index num. startUpload either skips a record that has no location
 * or sends it through InspectionAsync. The async listeners post to handler, which deletes the
 * uploaded row, advances num and calls startUpload again until every record is done. The finishing
 * step reports skipped records, removes fully finished lines, broadcasts completion, re-enables
 * the UI and reloads the list.
 */
package jeez.pms.mobilesys.inspection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.InspectionListAdapter;
import jeez.pms.asynctask.InspectionAsync;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.InspectionListItemViewHodler;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

public class InspectionListActivity extends BaseActivity {

    private ListView mListView ;
    private List<InspectionContentModel> list ;
    private Context mContext ;
    /**
     * Read from the "UserID" config key in onCreate and passed as a string to every content query,
     * so only this user's records are listed.
     */
    private int UserID = 0;
    private static final String TAG = "InspectionListActivity";
    private InspectionListAdapter mInspectionListAdapter;
    /**
     * Passed as the page size so the query asks for no smaller cap than the largest int.
     */
    private static final int PAGESIZE = Integer.MAX_VALUE ;
    private ImageButton bt_back;
    private Button bt_tlist ;
    private Button sumit ;
    private ProgressBar pb_inspection;
    private RelativeLayout rl_progress_bar;
    private TextView tv_progress_tip;
    /**
     * Holds only the record sent in the current upload; the success branch of handler reads its
     * IDs to delete exactly those local rows.
     */
    private ArrayList<InspectionContentModel> submitList;
    private SharedPreferences sp;
    /**
     * Collects the goal names of records skipped for having no coordinates, each followed by a
     * comma; it is cleared only when the summary dialog is closed.
     */
    private String unLocation = "";

    /**
     * When connectivity changes and the app was logged in without a network ("IsNonetLogin"), an
     * active network now triggers an automatic login.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                SharedPreferences sp = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
                boolean nonetLogin = sp.getBoolean("IsNonetLogin", false);
                if (nonetLogin) {
                    if (CommonHelper.getActiveNetwork(context) != null) {
                        CommonHelper.AutoLogin(context, 0, false);
                    }
                }
            }
        }
    };
    /**
     * Set from the long-pressed row's tag when the context menu opens; delete() reads its ID. If
     * the tag is null, the previously stored holder is kept.
     */
    private InspectionListItemViewHodler mInspectionListItemViewHodler;
    private View.OnCreateContextMenuListener createMenuListener  = new View.OnCreateContextMenuListener(){
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            View targetView = info.targetView ;
            Object tag = targetView.getTag();
            if(tag != null){
                mInspectionListItemViewHodler= (InspectionListItemViewHodler) tag ;
            }
            // Both items share id 0, so onMenuItemSelected tells them apart by order: 1 is the
            // delete item and 2 is the cancel item.
            int groupId = 0;
            int order = 1 ;
            menu.add(groupId, 0, order, "删除");
            menu.add(groupId, 0, ++order, "取消");
        }
    } ;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_list);
        CommonHelper.initSystemBar(this);
        mContext = this ;
        sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        UserID = CommonHelper.getConfigSingleIntKey(mContext,"UserID") ;
        list = new ArrayList<InspectionContentModel>();
        initView();
        bindListView();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregistering throws.
        registerReceiver(myReceiver, intentfilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
    /**
     * Loads all of the user's records, copies them into list and attaches a fresh adapter; a null
     * result instead clears the existing adapter's source so stale rows disappear.
     */
    private void bindListView(){
        InspectionDb db = new InspectionDb();
        List<InspectionContentModel> mConentList = db.getInspectionContent(PAGESIZE, String.valueOf(UserID));

        DatabaseManager.getInstance().closeDatabase();
        if(mConentList != null){
            // Logs the size before the list is replaced.
            Log.i(TAG,list.size()+"");
            list.clear();
            list.addAll(mConentList) ;
            mInspectionListAdapter = new InspectionListAdapter(mContext,list);
            mListView.setAdapter(mInspectionListAdapter);
        }else{
            if(mInspectionListAdapter != null){
                mInspectionListAdapter.mSource.clear();
                mInspectionListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(){

        rl_progress_bar = $(RelativeLayout.class,R.id.Rl_ins_list_progress_bar);
        rl_progress_bar.setVisibility(View.GONE);
        tv_progress_tip = $(TextView.class,R.id.tv_progress_tip);
        pb_inspection = $(ProgressBar.class,R.id.pb_inspection_list);
        sumit= (Button) findViewById(R.id.submit);
        sumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToServer();
            }
        });
        mListView = $(ListView.class,R.id.lv_inspection_list);
        mListView.setOnCreateContextMenuListener(createMenuListener);
        TextView title = $(TextView.class,R.id.titlestring);
        title.setText("巡检任务列表");
        bt_back = (ImageButton)findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_tlist = (Button)findViewById(R.id.bt_tlist);
        bt_tlist.setVisibility(View.GONE);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu items are identified by order rather than id; only order 1 acts, so the cancel item
        // (order 2) just closes the menu.
        int order = item.getOrder();
        switch (order) {
            case 1:
                delete();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Returns silently until some row has been long-pressed. After a successful delete it reloads
     * the records into the same list, or empties it when nothing is left, and refreshes the
     * adapter.
     */
    private void delete(){
        if(mInspectionListItemViewHodler == null){
            return ;
        }
        int ID = mInspectionListItemViewHodler.getID();
        InspectionDb db=new InspectionDb();
        boolean deleted = db.deleteInspectionContent(ID);
        DatabaseManager.getInstance().closeDatabase();
        if(deleted){
            alert("删除成功");
            List<InspectionContentModel> models = db.getInspectionContent(PAGESIZE,
                    String.valueOf(UserID));
            if(models != null && models.size() > 0){
                list.clear();
                list.addAll(models);
                mInspectionListAdapter.notifyDataSetChanged();
            }else{
                list.clear();
                mInspectionListAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * With no records it only alerts. Otherwise it shows progress at 0/n and disables the list and
     * the submit button, so no second run or delete can start mid-upload; the run starts at num,
     * which is 0 after every finished or failed run.
     */
    private void saveToServer()
    {
        if(list.size()==0)
        {
            alert("没有任何数据");
            return;
        }
        rl_progress_bar.setVisibility(View.VISIBLE);
        pb_inspection.setProgress(0);
        tv_progress_tip.setText("(" + 0 + "/" + list.size() + ")");
        mListView.setEnabled(false);
        sumit.setEnabled(false);
        Log.i("zhangjie","list.size = " + list.size());
        Log.i("zhangjie","num = " + num) ;
        startUpload(num);
    }

    /**
     * A record is skipped when config "NeedScanTaskLocation" is 1 and both its longitude and
     * latitude are 0. For example, with 3 records where the second lacks a location: record 0
     * uploads and handler sets num to 1; startUpload(1) skips it and recurses with 2; record 2
     * uploads and handler sets num to 3, which equals size and finishes. Skipped records do not
     * move the progress bar or the counter text.
     */
    private void startUpload(int num) {
        if (sp.getInt("NeedScanTaskLocation", 0) == 1 &&
                list.get(num).getLongitude() == 0 && list.get(num).getLatitude() == 0) {
            unLocation = unLocation + list.get(num).getGoalName() + ",";
            this.num++;
            if (this.num < list.size()) {
                startUpload(this.num);
            }else if (this.num == list.size()) {
                this.num = 0;
                // Empty means no record was skipped for missing coordinates.
                if (TextUtils.isEmpty(unLocation)) {
                    alert("提交完成");
                }else {
                    // Drops the trailing comma before appending the prompt, e.g. "A,B," becomes
                    // "A,B".
                    unLocation = unLocation.substring(0, unLocation.length() - 1) + " 没有定位,请在线路列表定位后再提交";
                    CommonDialog dialog = new CommonDialog(mContext, unLocation, "", "确定") {
                        @Override
                        public void onBtnLeftClick() {
                            unLocation = "";
                            dismiss();
                        }

                        @Override
                        public void onBtnRightClick() {
                            unLocation = "";
                            dismiss();
                        }
                    };
                    dialog.show();
                }
                deleteAllCheckedLine();
                sendBroadcast(new Intent("finish_upload_offLineData"));
                rl_progress_bar.setVisibility(View.GONE);
                mListView.setEnabled(true);
                sumit.setEnabled(true);
                // The reload shows the skipped records again, because only uploaded rows were
                // deleted.
                bindListView();
            }
        } else {
            // A new list is made per record because handler later reads submitList after the task
            // completes.
            submitList = new ArrayList<InspectionContentModel>();
            submitList.clear();
            submitList.add(list.get(num));
            InspectionAsync inspectionAsync = new InspectionAsync(mContext);
            inspectionAsync.oklistenerSource.addListener(okListener);
            inspectionAsync.failedListenerSource.addListener(failedListener);
            // Runs on the thread pool so uploads stay off the main thread; the result arrives only
            // through the two listeners added above.
            inspectionAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    submitList);
        }
    }

    /**
     * Both listeners post here, so UI updates and the start of the next upload always happen on
     * this handler's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Success for the current record: the counter advances first, so the
                    // percentage is num*100/size; for example, after 2 of 5 records it is 40.
                    num++;
                    pb_inspection.setProgress(num * 100 / list.size());
                    tv_progress_tip.setText("(" + num + "/" + list.size() + ")");
                    InspectionDb db = new InspectionDb();
                    int[] RowID = new int[submitList.size()];
                    for (int i = 0; i < submitList.size(); i++) {
                        RowID[i] = submitList.get(i).getID();
                    }
                    // Removes the uploaded rows locally so a later submit cannot send them twice.
                    db.deleteInspectionContent(RowID);
                    DatabaseManager.getInstance().closeDatabase();

                    if (num < list.size()) {
                        startUpload(num);
                    } else if (num == list.size()) {
                        Log.i("zhangjie", "list.size1 = " + list.size());
                        Log.i("zhangjie", "num1 = " + num);
                        num = 0;
                        if (TextUtils.isEmpty(unLocation)) {
                            alert("提交完成");
                        }else {
                            unLocation = unLocation.substring(0, unLocation.length() - 1) + " 没有定位,请在线路列表定位后再提交";
                            CommonDialog dialog = new CommonDialog(mContext, unLocation, "", "确定") {
                                @Override
                                public void onBtnLeftClick() {
                                    unLocation = "";
                                    dismiss();
                                }

                                @Override
                                public void onBtnRightClick() {
                                    unLocation = "";
                                    dismiss();
                                }
                            };
                            dialog.show();
                        }
                        deleteAllCheckedLine();
                        sendBroadcast(new Intent("finish_upload_offLineData"));
                        rl_progress_bar.setVisibility(View.GONE);
                        mListView.setEnabled(true);
                        sumit.setEnabled(true);
                        bindListView();
                    }
                    break;
                // Any failure ends the run: the message object is shown through toString, so the
                // failure listener must supply a non-null message. num returns to 0, so the next
                // submit restarts from the first remaining record.
                default:
                    alert(msg.obj.toString());
                    num = 0;
                    rl_progress_bar.setVisibility(View.GONE);
                    mListView.setEnabled(true);
                    sumit.setEnabled(true);
                    bindListView();
                    break;
            }
        }

    } ;

    /**
     * Ignores its arguments and posts only the success code 0.
     */
    private MyEventListener okListener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object e) {
            Message m = handler.obtainMessage();
            m.what = 0;
            handler.sendMessage(m);
        }
    };
    /**
     * Posts code 1 with the failure message so handler shows it on its own thread.
     */
    private MyEventListener failedListener = new MyEventListener() {
        @Override
        public void doEvent(Object obj, Object msg) {

            Message m = handler.obtainMessage();
            m.what = 1;
            m.obj = msg;
            handler.sendMessage(m);
        }
    };
    /**
     * Index of the next record to upload, shared by startUpload and handler.
     */
    private int num = 0;

    /**
     * Removes a stored line's bill info only when it has neither unchecked items nor unsubmitted
     * content; the database is closed once, after all lines are checked.
     */
    private void deleteAllCheckedLine() {
        InspectionDb mdb = new InspectionDb();
        List<EquipmentBill> lineList = mdb.getINspectionBillsList();
        if (lineList != null && lineList.size() > 0) {
            for (EquipmentBill bill : lineList) {
                int ID = bill.getBillID();
                boolean isHasUnchecked = mdb
                        .isHasUnchecked(ID);
                boolean isHasUnsubmitInspectionContent = mdb
                        .hasUnsubmitInspectionContent(ID);

                if (!isHasUnchecked && !isHasUnsubmitInspectionContent) {
                    mdb.deleteInspectionBillInfo(String.valueOf(ID));
                }
            }
        }
        DatabaseManager.getInstance().closeDatabase();
    }
}
