/*
 * Shows the current user's locally stored meter readings in a list, lets the user open one for
 * editing, delete one or a checked set, and uploads all of them to a SOAP service in pages of
 * fifty. Rows are read from MeterDb into a MeterAdapter whose list and SparseBooleanArray of check
 * flags share indexes, and the current record _me is set by taps, long-presses and each reload.
 * The upload runs on a worker thread that posts progress, completion and error messages to a
 * main-thread Handler. Each uploaded page is deleted from the database at once, while the
 * on-screen list keeps it until the reload after success. The texts of tvEdit and btnSelectAll
 * hold the edit-mode and select-all state.
 */
package jeez.pms.mobilesys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MeterEntity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MeterDb;
import jeez.pms.common.ServiceHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class MeterListActivity extends BaseActivity {

    private TextView title;
    private ImageButton btn_back;
    private Button bt_list;

    private Button btn_meterdeal;
    private Button btn_meterremove;
    private Button btn_metersubmit;
    private Button btn_meterexit;

    /**
     * Read from the FreeMeter config flag; when true the screen is in offline mode, where the
     * submit text is greyed and a submit tap is refused with an alert.
     */
    private boolean isUnderLine;
    private TextView tvEdit; // 编辑
    private Button btnSelectAll; // 全选、全不选

    private View layEdit;
    private View layDeal;
    private Button btnDelete; // 删除所有选择的

    /**
     * Request code for opening a record in MeterActivity; onActivityResult reloads the list on
     * result code 1 with flag true.
     */
    private final int REQUEST_MODIFY = 0;
    /**
     * Request code for the make-up entry screen; any return with this code resumes the upload from
     * mPageIndex.
     */
    private final int REQUEST_NOFINISH = 2;
    private final int DAYS = 0;

    private Context cxt;
    private ListView lv_meterlist;
    private MeterAdapter adapter;
    private List<MeterEntity> list;
    /**
     * Record that the deal and remove actions work on: the last tapped or long-pressed row, or the
     * first row after each reload; remove() clears it.
     */
    private MeterEntity _me;
    /**
     * Static, so it holds the Config preferences opened by the most recent onCreate.
     */
    public static SharedPreferences sp;

    private int UserID;
    /**
     * Row count of the last upload run, set by calTotalPage together with mTotalPage.
     */
    private int mUpTotalCount;
    private int mTotalPage;
    /**
     * Rows per upload page.
     */
    private final int STEP = 50;
    private final int  INIT_COUNT = 0;
    /**
     * Zero-based page the next upload starts at. It advances after each page the service accepts
     * and is reset to INIT_COUNT only on full success, so after a failed run the next submit
     * resumes at the failed page.
     */
    private int mPageIndex = INIT_COUNT;
    /**
     * Static progress dialog used by the worker thread and the handler; a new one is built for
     * each upload run.
     */
    private static ProgressDialog mUpLoadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meter_list);

        CommonHelper.initSystemBar(this);

        title = (TextView) findViewById(R.id.titlestring);

        cxt = this;

        // Offline mode and the user id are loaded before initView and setWinTitle, since
        // setWinTitle reads isUnderLine and getLocalData queries by UserID.
        sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
        isUnderLine = sp.getBoolean("FreeMeter",false);
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        initView();
        setWinTitle();
        getLocalData(true);

        // Listens for connectivity changes until onDestroy unregisters the receiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(myReceiver, mFilter);
    }

    private void setWinTitle() {
        // Both branches set the same title; only offline mode greys the submit button text.
        if(isUnderLine){
            title.setText("抄表数据");
            btn_metersubmit.setTextColor(Color.GRAY);
        }else {
            title.setText("抄表数据");
        }

    }

    private void initView() {
        tvEdit = (TextView) findViewById(R.id.tv_cehui);
        tvEdit.setText("编辑");
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(clickListener);

        layEdit = findViewById(R.id.layEdit);
        layDeal = findViewById(R.id.layDeal);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(clickListener);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnSelectAll.setOnClickListener(clickListener);

        btn_meterdeal = (Button) findViewById(R.id.btn_meterdeal);
        btn_meterremove = (Button) findViewById(R.id.btn_meterremove);
        btn_metersubmit = (Button) findViewById(R.id.btn_metersubmit);
        btn_meterexit = (Button) findViewById(R.id.btn_meterexit);

        btn_meterdeal.setOnClickListener(clickListener);
        btn_meterremove.setOnClickListener(clickListener);
        btn_metersubmit.setOnClickListener(clickListener);
        btn_meterexit.setOnClickListener(clickListener);

        lv_meterlist = (ListView) findViewById(R.id.lvmeter);
        btn_back = $(ImageButton.class, R.id.bt_back);
        btn_back.setImageResource(R.drawable.imageback);
        btn_back.setBackgroundResource(R.drawable.btn_back_bg);
        btn_back.setOnClickListener(clickListener);

        lv_meterlist.setOnItemClickListener(itemClickistener);
        lv_meterlist.setOnCreateContextMenuListener(cxtMenuListener);

        // The list button of the shared title bar is hidden on this screen.
        bt_list = (Button) findViewById(R.id.bt_tlist);
        bt_list.setVisibility(View.GONE);
    }

    /**
     * Long-press menu: besides inflating the deal, delete and cancel items, it stores the pressed
     * row's entity in _me so the chosen item acts on that row.
     */
    private View.OnCreateContextMenuListener cxtMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            final MenuInflater menuInflater = getMenuInflater();
            menu.setHeaderTitle("操作");
            menuInflater.inflate(R.menu.list_view_menu, menu);

            // The menu info is an AdapterContextMenuInfo because the listener is attached to a
            // ListView; the entity tag is set in MeterAdapter.getView.
            Object obj = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.getTag(R.id.meter_entity);
            if (obj != null) {
                _me = (MeterEntity) obj;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnDelete) {
                // indexOfValue returns -1 when no flag in statusArray is true, so nothing is
                // checked and a toast is shown instead of the dialog.
                if(adapter != null && adapter.statusArray.indexOfValue(true)<0){
                    ToastUtil.toastShort(getApplicationContext(),"您还未选中要删除的抄表数据");
                    return;
                }

                // Only asks for confirmation; no rows are removed in this branch.
                CommonUtils.showDialogInfoNotice(MeterListActivity.this, "删除", "您确定要删除选中的抄表数据吗？");
            } else if (id == R.id.btnSelectAll) {
                selectAllOrNoItem();
            } else if (id == R.id.tv_cehui) {
                switchEditStatus();
            } else if (id == R.id.btn_meterdeal) {
                modify();
            } else if (id == R.id.btn_meterremove) {
                okDialog();
            } else if (id == R.id.btn_metersubmit) {
                if(!isUnderLine) {
                    // Disabled until the handler receives a done or error message, so a second tap
                    // cannot start a parallel upload.
                    btn_metersubmit.setEnabled(false);
                    submit();
                }else{
                    alert("离线时不能提交抄表数据");
                }
            } else if (id == R.id.btn_meterexit) {
                finish();
            } else if (id == R.id.bt_back) {
                finish();
            }
        }
    };

    /**
     * Tap on a row: highlights it and makes its entity the current record for the deal and remove
     * buttons.
     */
    private AdapterView.OnItemClickListener itemClickistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            View showView = lv_meterlist.getChildAt(position);

            if (null != showView) {
                showView.setSelected(true);
            }

            Object obj = view.getTag(R.id.meter_entity);
            if (obj != null) {
                _me = (MeterEntity) obj;
            }

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int curId = item.getItemId();

        // Deal and delete reuse the button paths and act on _me as set by cxtMenuListener.
        if (curId == R.id.menu_deal) {
            modify();
            return true;
        } else if (curId == R.id.menu_del) {
            okDialog();
            return true;
        } else if (curId == R.id.menu_cancel) {
            // Returning false leaves the selection unconsumed and the menu simply closes.
            return false;
        }

        return false;
    }

    /**
     * 全选、全不选
     */
    private void selectAllOrNoItem() {
        // The button label is the state: 全选 sets every flag and relabels to 全不选, and 全不选 does the
        // reverse; keys 0 to size-1 match the list indexes.
        if ("全选".equals(btnSelectAll.getText().toString())) {
            btnSelectAll.setText("全不选");
            for (int i = 0; i < adapter.statusArray.size(); i++) {
                adapter.statusArray.put(i, true);
            }
            adapter.notifyDataSetChanged();
        } else if ("全不选".equals(btnSelectAll.getText().toString())) {
            btnSelectAll.setText("全选");
            for (int i = 0; i < adapter.statusArray.size(); i++) {
                adapter.statusArray.put(i, false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 开启编辑状态
     */
    private void switchEditStatus() {
        // Entering edit mode is refused on an empty list; otherwise layDeal is swapped for layEdit
        // and the adapter shows the check boxes.
        if ("编辑".equals(tvEdit.getText().toString())) {
            if(adapter != null && adapter.list.size()==0){
                ToastUtil.toastShort(getApplicationContext(),"没有可编辑的数据");
                return;
            }
            tvEdit.setText("编辑完成");
            layDeal.setVisibility(View.GONE);
            layEdit.setVisibility(View.VISIBLE);

            if(adapter != null && adapter.list.size()>0) {
                adapter.updateListStatus(true);
            }
        } else if ("编辑完成".equals(tvEdit.getText().toString())) {
            backToInitEditStatus();
        }
    }

    /**
     * Leaves edit mode by restoring the label and action bar and hiding the check boxes; the flags
     * in statusArray are kept.
     */
    private void backToInitEditStatus(){
        tvEdit.setText("编辑");
        layDeal.setVisibility(View.VISIBLE);
        layEdit.setVisibility(View.GONE);

        if(adapter != null && adapter.list.size()>0) {
            adapter.updateListStatus(false);
        }
    }

    /**
     * Removes every checked row from the adapter, then deletes the same records from the database
     * with one deleteMore call.
     */
    public void deleteSelectedItems() {
        MeterDb meterDb = new MeterDb();
        int count = 0;
        // Walks from the last index down so list.remove(i) does not shift rows still to be
        // visited; checked rows 1 and 3 of 5 are removed as 3 then 1, and their ids are joined in
        // that order.
        int i = adapter.list.size() - 1;
        StringBuilder sbIds = new StringBuilder();
        for (; i >= 0; i--) {
            if (adapter.statusArray.get(i)) {
                if(count != 0)
                    sbIds.append(",");
                sbIds.append(adapter.list.get(i).getkId());
                adapter.statusArray.delete(i);
                adapter.list.remove(i);
                count ++;
            }
        }
        adapter.notifyDataSetChanged();

        meterDb.deleteMore(sbIds.toString());
        DatabaseManager.getInstance().closeDatabase();
        // Once the list is empty, edit mode is left because nothing is left to select.
        if(adapter != null && adapter.list.size()==0){
            backToInitEditStatus();
        }
    }

    /**
     * Opens the current record in MeterActivity with the entity as the RowObject extra; the result
     * comes back under REQUEST_MODIFY.
     */
    private void modify() {
        if (null == _me) {
            alert("请选择要处理的记录");
            return;
        }

        Intent intent = new Intent(cxt, MeterActivity.class);
        intent.putExtra("RowObject", _me);
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 with flag true in the extras means the record changed, so the list is
        // rebuilt from the database.
        if (REQUEST_MODIFY == requestCode && 1 == resultCode) {
            Bundle b = data.getExtras();
            boolean isrequery = false;
            if (null != b) {
                isrequery = b.getBoolean("flag");

                if (isrequery) {
                    getLocalData(true);
                }
            }
        }

        // After the make-up screen returns, whatever its result, the paged upload continues from
        // mPageIndex.
        if( REQUEST_NOFINISH == requestCode) {
            asyncExecute();
        }
    }

    /**
     * Deletes the current record by its kId and reloads on success; _me is cleared afterwards,
     * even when the reload just set it to the first row, so the next action needs a new selection.
     */
    private void remove() {
        if (_me == null) {
            alert("请选择要修改的记录");
            return;
        }

        int id = _me.getkId();
        MeterDb db = new MeterDb();
        boolean isDeleted = db.deleteById(id);
        DatabaseManager.getInstance().closeDatabase();
        if (isDeleted) {
            getLocalData(true);
        }
        _me = null;
    }

    private void submit() {

        asyncMeterService();
    }

    /**
     * Builds a fresh adapter over this user's rows, which also resets every check flag, and makes
     * the first row the current record.
     */
    private void getLocalData(boolean isFifo) {
        // 本地数据
        MeterDb db = new MeterDb();
        List<MeterEntity> localList = db.query(UserID);
        DatabaseManager.getInstance().closeDatabase();
        if (localList == null || localList.size() == 0) {
            alert("没有任何数据");
        }

        adapter = new MeterAdapter(cxt, 0, localList);
        lv_meterlist.setAdapter(adapter);
        if(lv_meterlist.getCount() > 0) {
            _me = (MeterEntity) lv_meterlist.getItemAtPosition(0);
        }

    }

    private void asyncMeterService() {
        CommonHelper.getNoFinishMeters(cxt, 0, -1);
        asyncExecute();
    }

    /**
     * Uploads adapter.list in pages on a worker thread starting at mPageIndex; an empty list or
     * zero pages returns before any dialog is shown.
     */
    private void asyncExecute() {
        list = adapter.list;
        if (list == null || list.size() == 0) return;
        calTotalPage();
        if (mTotalPage == 0) return;
        showSyncProcessDialog();
        // Service calls run off the main thread; UI changes are sent to showUpProgressHanlder,
        // which handles them on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                SoapObject result = null;

                List<MeterEntity> batchList;
                // Each pass sends the page at mPageIndex, not at i, so after a failed call the
                // next pass resends that same page; the loop still runs at most mTotalPage minus
                // the starting index times.
                for (int i = mPageIndex; i < mTotalPage; i++) {
                    // 每页重新判断，失败的一页不沿用上一页的结果
                    result = null;
                    // With 120 rows and mPageIndex 2, skipping 100 and taking 50 leaves rows 100
                    // to 119.
                    int surplus =mPageIndex*STEP;
                    batchList = CommonHelper.skip(list, surplus);
                    batchList = CommonHelper.take(batchList, STEP);
                    String xml = CommonHelper.MeterToXmlOfBatch(batchList);

                    Log.i("MeterListActivity", xml);

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Service arguments: the database number and user id from config, and the page
                    // as XML.
                    map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                    map.put("UserID" , CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                    map.put("Value", xml);

                    try {
                        result = ServiceHelper.Invoke("AddBatchMeterData", map, cxt);
                        Log.i("MeterListActivity","调用提交方法");
                    } catch (XmlPullParserException e) {
                        Log.e("jeez", String.valueOf(e.getMessage()));
                        // Errors reach the handler as what 3 with the text, which alerts,
                        // re-enables submit and closes the dialog.
                        Message msg = showUpProgressHanlder.obtainMessage();
                        msg.what = 3;
                        msg.obj = e.toString();
                        showUpProgressHanlder.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("jeez", String.valueOf(e.getMessage()));
                        Message msg = showUpProgressHanlder.obtainMessage();
                        msg.what = 3;
                        msg.obj =e.getMessage();
                        showUpProgressHanlder.sendMessage(msg);
                    }

                    // A non-null reply counts as success: the page index advances, a progress
                    // message with what 0 and arg1 i is posted, and that page's rows are deleted
                    // locally.
                    if (result != null) {
                        Log.i("MeterListActivity","mPageIndex++");
                        mPageIndex++;
                        Message progressMsg = showUpProgressHanlder.obtainMessage();
                        progressMsg.arg1 = i;
                        showUpProgressHanlder.sendMessage(progressMsg);

                        upLoadCallback(batchList);//上传成功后删除数据库记录
                    }
                }

                // Completion is reported only when the loop's last call succeeded.
                if (result != null) {
                    Log.i("MeterListActivity","提交完成");
                    mUpLoadDialog.dismiss();

                    Message doneMsg = showUpProgressHanlder.obtainMessage();
                    doneMsg.what = 1;
                    showUpProgressHanlder.sendMessage(doneMsg);
                }
            }
        }).start();
    }

    /**
     * Joins the kIds of a page with commas, so 3, 7 and 9 become "3,7,9", and deletes them in one
     * call; a null or empty page is skipped. The adapter list is left as is, so page offsets stay
     * aligned for a later resume.
     */
    private void upLoadCallback(List<MeterEntity> list) {
        if (list != null && list.size() > 0) {
            MeterDb meterDb = new MeterDb();
            StringBuilder sb = new StringBuilder();
            boolean hasSplit = false;
            for (MeterEntity me : list) {
                if (hasSplit) {
                    sb.append(",");
                }

                hasSplit = true;
                sb.append(me.getkId());
            }

            meterDb.deleteMore(sb.toString());
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void calTotalPage() {
        list = adapter.list;
        mUpTotalCount =list.size();
        // Rounds up so a partial last page is sent: 120 rows give ceil(2.4) = 3 pages, and 0 rows
        // give 0, which stops asyncExecute.
        mTotalPage = (int) Math.ceil(mUpTotalCount / (STEP * 1.0));
    }

    /**
     * 显示同步数据进度对话框
     */
    private void showSyncProcessDialog() {
        mUpLoadDialog = new ProgressDialog(cxt);// 指定创建
        mUpLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 将进度对话框设置为水平的
        mUpLoadDialog.setTitle("数据上传中...");
        mUpLoadDialog.setIndeterminate(false); // 指定采用准确的方式来显示进度
        mUpLoadDialog.setCanceledOnTouchOutside(false);
        mUpLoadDialog.setProgress(0); // 设置进度条的初始进度
        // The maximum is the page count, matching the page index posted as progress.
        mUpLoadDialog.setMax(mTotalPage); // 设置进度条的最大进度
        mUpLoadDialog.show();
    }

    /** 点击确认，确定删除按钮 */
    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        // okDialog puts 确定 on the negative button and 取消 on the positive one, so BUTTON_NEGATIVE
        // is the confirm path that calls remove().
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case DialogInterface.BUTTON_NEGATIVE: // 点击确定按钮
                    remove();
                    break;
                case DialogInterface.BUTTON_POSITIVE:// 点击取消按钮
                    return;
                default:
                    break;
            }
        }
    };

    /** 对话框 */
    protected void okDialog() {
        // 显示对话框，这里显示的是个简单对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle("删除");
        builder.setMessage("确定要删除吗？");
        builder.setPositiveButton("取消", okListener);
        builder.setNegativeButton("确定", okListener);
        builder.create().show();
    }

    /**
     * Choice handler for the unfinished-readings prompt: which -1 is BUTTON_POSITIVE and opens
     * MeterActivity in noFinish mode, whose return resumes the upload through REQUEST_NOFINISH;
     * any other button dismisses the prompt and resumes at once.
     */
    private DialogInterface.OnClickListener noFinishlistener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which==-1){
                //补录
                Intent nofinish_intent = new Intent(cxt, MeterActivity.class);
                nofinish_intent.putExtra("noFinish", true);
                startActivityForResult(nofinish_intent,REQUEST_NOFINISH);
            }else{
                //继续发送
                dialog.dismiss();
                asyncExecute();
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Auto-login runs only when the Config flag IsNonetLogin is set and an active network
            // exists after the change.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNonetOK = cxt.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("IsNonetLogin", false);
                if (isNonetOK) {
                    if(CommonHelper.getActiveNetwork(context) != null){
                        CommonHelper.AutoLogin(context, 0, false);
                    }
                }
            }
        }
    };
    /**
     * Toggles the check flag of the row whose position getView stored in the clicked view's tag.
     */
    private class EditListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            adapter.statusArray.put(position, !adapter.statusArray.get(position));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps list and statusArray in step: each list index has a flag, and all flags start false.
     */
    private class MeterAdapter extends ArrayAdapter<MeterEntity> {

        List<MeterEntity> list = null;
        Context cxt = null;
        private boolean canEdit = false;
        private SparseBooleanArray statusArray;
        private EditListener editListener;

        public MeterAdapter(Context context, int resource,
                            List<MeterEntity> objects) {
            super(context, resource, objects);

            list = objects;
            cxt = context;

            statusArray = new SparseBooleanArray(list.size());
            for (int i = 0; i < list.size(); i++) {
                statusArray.put(i, false);
            }

            editListener = new EditListener();
        }

        /**
         * Switches the check boxes on or off for all rows and redraws.
         */
        public void updateListStatus(boolean canEdit) {
            this.canEdit = canEdit;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reuses recycled row views; the ViewHolder sits under its own tag key, so the entity
            // tag set below does not overwrite it.
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.meter_list_item, null);
                holder = new ViewHolder();
                holder.tv_meternum = (TextView) convertView.findViewById(R.id.tv_meternum);
                holder.tv_meterreaddate = (TextView) convertView.findViewById(R.id.tv_metrreaddate);
                holder.tv_meternowread = (TextView) convertView.findViewById(R.id.tv_meternowread);
                holder.tv_metername = (TextView) convertView.findViewById(R.id.tv_metername);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.laySelect = convertView.findViewById(R.id.laySelect);
                convertView.setTag(R.id.meter_entity_vh, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.meter_entity_vh);
            }

            MeterEntity me = list.get(position);

            if (null != me) {
                holder.tv_meternum.setText(me.getMeterNo());
                holder.tv_metername.setText(me.getMeterName());
                holder.tv_meterreaddate.setText(me.getReadDate());
                holder.tv_meternowread.setText(me.getCurCount());

                // Read back by the tap and long-press listeners to find the row's record.
                convertView.setTag(R.id.meter_entity, me);

                // A recycled view may still show the selector from edit mode, so it is hidden
                // explicitly otherwise; the position tag tells EditListener which flag to flip.
                if (canEdit) {
                    holder.laySelect.setVisibility(View.VISIBLE);
                    holder.laySelect.setTag(position);
                    holder.laySelect.setOnClickListener(editListener);
                    holder.checkBox.setChecked(statusArray.get(position));
                } else {
                    holder.laySelect.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tv_meternum; // 表编号
        private TextView tv_meterreaddate; // 本次抄表日期
        private TextView tv_meternowread; // 本次抄表数
        private TextView tv_metername;// 表名称
        private CheckBox checkBox;
        private View laySelect;
    }

    /**
     * Created on the main thread, so messages from the upload thread run there: what 0 updates
     * progress, 1 reports completion, 3 reports an error.
     */
    private Handler showUpProgressHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 更新进度
                mUpLoadDialog.setProgress(msg.arg1);
            } else if (msg.what == 1) {
                btn_metersubmit.setEnabled(true);
                alert("上传数据成功");
                // 全部上传完成，下次提交从第一页开始
                mPageIndex = INIT_COUNT;
                // The reload shows what remains in the database after the uploaded pages were
                // deleted.
                getLocalData(false);
            }else if(msg.what == 3){
                if (msg.obj != null) {
                    String str = (String) msg.obj;
                    alert(str);
                    btn_metersubmit.setEnabled(true);
                    if (mUpLoadDialog != null) {
                        mUpLoadDialog.dismiss();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only outside edit mode does it close the screen.
        if ("编辑完成".equals(tvEdit.getText().toString())) {
            backToInitEditStatus();
        } else {
            super.onBackPressed();
        }
    }
}
