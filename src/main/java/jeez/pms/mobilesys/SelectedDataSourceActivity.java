/*
 * Lets the user pick one device from a list loaded from the local device archive database. The
 * user can filter the list by typed text, tap a row, scan with the camera, or scan with a
 * Bluetooth scanner shell. onCreate reads the intent extras and database rows, builds the views,
 * registers myReceiver for the scanner broadcasts and binds the adapter. A tap in single-select
 * mode, or a scanned code that equals a device's scan code, returns that device under "value" with
 * RESULT_SIGNLE_CODE and finishes. A long press confirms first, then getScanData fetches device
 * details in the background and handler opens DeviceInfoActivity or shows a toast.
 */
package jeez.pms.mobilesys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.SelectedDataSourceAdapter;
import jeez.pms.asynctask.GetScanInfoAsync;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.SelectedValue;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeviceArchiveDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.deviceinfo.DeviceInfoActivity;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.SideBar;

public class SelectedDataSourceActivity<T> extends BaseActivity {

    /**
     * Same list object as mDataSource; the search filter reads from it and replaces only the
     * adapter's list, so this keeps every loaded row.
     */
    private List<SelectedValue> mGlobalDataSource;
    private String mTitle;
    /**
     * Read from the "IsSignleSelected" extra, defaulting to true; when false a row tap calls
     * manySelected instead of returning a result.
     */
    private boolean mIsSignleSelected;//是否单选
    private List<SelectedValue> mDataSource;
    private ListView mListView;
    private SelectedDataSourceAdapter mSelectedDataSourceAdapter;
    private ClearEditText mClearEditText;
    private LinearLayout ll_bottom;
    /**
     * Result code passed to setResult together with the chosen item under the "value" extra.
     */
    public static  final  int RESULT_SIGNLE_CODE=1;
    private  Button bt_list;
    /**
     * Request code for the camera scan; onActivityResult ignores results carrying any other code.
     */
    private final int SCANCODE = 2;
    private ImageView iv_scancode;
    private Context mContext;
    /**
     * Created on the first scan-icon click that finds a Bluetooth address; later clicks reuse it
     * and only reset the prompt text. onDestroy stops its job.
     */
    private SmartshellBt smartshellbtobj;
    /**
     * Bluetooth waiting dialog, rebuilt on each scan-icon click with a Bluetooth device and
     * dismissed when a barcode broadcast arrives.
     */
    private Dialog dialog;
    private TextView dialog_textview;
    private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";//一维码二维码广播接收
    private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";//设备回调广播
    private TextView titlestring;
    private ImageButton bt_back;
    private TextView textview_confirm;
    private SideBar sideBar;


    /**
     * Receives the results posted by getScanData's listeners; every message hides the loading bar
     * first. Message 9 means no usable result and message 8 carries a parsed ScanEntity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //隐藏进度条
            hideLoadingBar();


            switch (msg.what) {
                // Separates a missing network from an empty or failed lookup so the toast names
                // the likely cause.
                case 9:
                    if (!CommonHelper.isConnectNet(SelectedDataSourceActivity.this)) {
                        Toast.makeText(SelectedDataSourceActivity.this, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SelectedDataSourceActivity.this, "未找到相关数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8:
                    ScanEntity scanEntity = (ScanEntity) msg.obj;
                    // The parsed entity goes to the detail screen as a Serializable under
                    // "ScanEntity".
                    Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ScanEntity", scanEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }

        ;
    };

    /**
     * initDataSource must run before initView, which sets the title from mTitle. bindList runs
     * last because it needs both mListView and mDataSource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selected_data);
        CommonHelper.initSystemBar(this);
        mContext = this;
        AppManager.getAppManager().addActivity(this);//管理activity
        CrashHandler.getInstance().init(this);//捕抓崩溃
        initDataSource();
        initView();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
        filter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(myReceiver, filter);
        bindList();
    }


    /**
     * The adapter starts with the same list as mDataSource; filtering later swaps adapter.list
     * without touching this list.
     */
    private void bindList() {
        mSelectedDataSourceAdapter = new SelectedDataSourceAdapter(mContext, mDataSource);
        mListView.setAdapter(mSelectedDataSourceAdapter);
    }

    /**
     * Reads the title and selection mode from the intent and loads every device row through
     * DeviceArchiveDb. The database is closed right after the single query.
     */
    private void initDataSource() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mIsSignleSelected = intent.getBooleanExtra("IsSignleSelected", true);
            DeviceArchiveDb db = new DeviceArchiveDb();
            List<SelectedValue> list = db.queryDevice();
            //数据库关闭
            DatabaseManager.getInstance().closeDatabase();
            mDataSource = list;
            mGlobalDataSource = mDataSource;
        }
    }

    private void initView() {
        iv_scancode = (ImageView) findViewById(R.id.iv_scancode);
        titlestring = (TextView) findViewById(R.id.titlestring);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
		  bt_back.setImageResource(R.drawable.imageback);
		   bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        textview_confirm = (TextView) findViewById(R.id.tv_edit);
        mListView = (ListView) findViewById(R.id.lv_data);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 取当前显示（可能已过滤）的条目
                final SelectedValue selectedvalue = (SelectedValue) view.getTag();
                // Confirming shows the loading bar and starts the detail lookup with the row's
                // scan code and number. Handler hides the bar when the lookup reports back.
                CommonDialog commonDialog = new CommonDialog(mContext, "查看设备信息", "取消", "确定") {
                    @Override
                    public void onBtnRightClick() {
                        loading(mContext, "请稍候...");
                        getScanData(selectedvalue.getScanCode(), selectedvalue.getNumber());
                        dismiss();
                    }

                    @Override
                    public void onBtnLeftClick() {
                        dismiss();
                    }
                };
                // Both cancel routes are disabled, so the dialog closes only through its two
                // buttons.
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(false);
                commonDialog.show();
                // Returning true consumes the long press, so the row is not also selected as if
                // tapped.
                return true;
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        bt_back.setOnClickListener(clickListener);
        mListView.setOnItemClickListener(itemClickListener);
        titlestring.setText(mTitle);
        bt_list = (Button) findViewById(R.id.bt_tlist);
        bt_list.setVisibility(View.GONE);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Rebuilds the visible list on every edit. A row stays when its text or its position
            // value contains the typed string, so an empty string keeps every row. Typing "A1"
            // keeps rows whose text or position contains "A1", and the match is case-sensitive.
            @Override
            public void afterTextChanged(Editable s) {

                ArrayList<SelectedValue> selectedsItems;
                if (mGlobalDataSource.size()>0){
                    selectedsItems = new ArrayList<>();
                    for (SelectedValue selectedvalue : mGlobalDataSource) {
                        String name = selectedvalue.getText();
                        String number = selectedvalue.getPosition();
                        if (name.contains(s.toString())||number.contains(s.toString())) {
                            selectedsItems.add(selectedvalue);
                        }
                    }
                    // Only the adapter's list is replaced. mDataSource still holds all rows, so a
                    // scanned code is matched against every device, not just the rows left
                    // visible.
                    mSelectedDataSourceAdapter.list = selectedsItems;
                    mSelectedDataSourceAdapter.notifyDataSetChanged();
                }else {
                    // With no rows at all, the adapter simply gets the empty full list back.
                    mSelectedDataSourceAdapter.list = mGlobalDataSource;
                    mSelectedDataSourceAdapter.notifyDataSetChanged();
                }


            }
        });

        // A non-null value from Utils.checkBlueToothFor is used as the scanner's address: the
        // waiting dialog opens and the scanner connects once. Later taps only reset the prompt.
        // Without an address, the camera scanner opens and reports back under SCANCODE.
        iv_scancode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bluetoothmac = Utils.checkBlueToothFor();
                if (bluetoothmac != null) {
                    showCustomDialog();
                    if (smartshellbtobj == null) {
                        smartshellbtobj = new SmartshellBt(SelectedDataSourceActivity.this);
                        smartshellbtobj.SetSmartlink(true);
                        smartshellbtobj.DoJob(bluetoothmac);
                    } else {
                        dialog_textview.setText(getString(R.string.shoot_ma));
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SelectedDataSourceActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, SCANCODE);
                }
            }
        });
    }

    /**
     * 获取扫码对应的设备信息
     */
    public void getScanData(final String scancode, final String projectInf) {
        // The listeners only post messages and never touch views, which leaves all UI work to
        // handler.
        GetScanInfoAsync async = new GetScanInfoAsync(mContext, scancode, projectInf, 1);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                // A null result, an empty string, or XML that fails to parse each end as message
                // 9. Only a successfully parsed entity goes out as message 8.
                if (result != null) {
                    String scanxml = result.toString();

                    Log.i("TabHosActivity2", result.toString());
                    if (!TextUtils.isEmpty(scanxml)) {
                        try {
                            ScanEntity scanEntity = XmlHelper.deScanEntitySerialize(scanxml);
                            Message message = handler.obtainMessage();
                            message.obj = scanEntity;
                            message.what = 8;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(9);
                        }
                    }else{
                        handler.sendEmptyMessage(9);
                    }
                }else{
                    handler.sendEmptyMessage(9);
                }

            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {
                // A failure is reported to the UI before it is logged.
                handler.sendEmptyMessage(9);
                Log.e("TabHosActivity2", error.toString());
            }
        });
        async.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera scan request is handled; the scanned text arrives in the "bar_code"
        // extra and is passed to setscanresult.
        if (requestCode == SCANCODE && resultCode == RESULT_CANCELED && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String code_bar = bundle.getString("bar_code");
                setscanresult(code_bar);
            }
        }
    }

    /**
     * Linear search for the first device whose scan code equals the scanned text exactly. A match
     * is returned as the result and closes the screen whatever mIsSignleSelected holds. No match
     * shows a toast and keeps the screen open for another scan.
     */
    private void setscanresult(String code_bar) {
       SelectedValue selectedvalue = null;
        boolean sp = false;
        for (SelectedValue selectedvalue_i : mDataSource) {
            if (selectedvalue_i.getScanCode().equals(code_bar)) {
                selectedvalue = selectedvalue_i;
                sp = true;
                break;
            }
        }
        if (sp) {
            signleSelected(selectedvalue);
            finish();
        } else {
            Toast.makeText(this, "未找到与条码相对应的设备", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the Bluetooth waiting dialog with a running frame animation. dialog_textview is kept
     * so myReceiver and later clicks can change its prompt. The image's background in the layout
     * has to be an AnimationDrawable for the cast to succeed.
     */
    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.load_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_blueconnection);
        dialog_textview = (TextView) dialog.findViewById(R.id.tv);
        ImageView loadingImage = (ImageView) dialog.findViewById(R.id.img);
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.start();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * Only the back button is wired to this listener; it closes the screen without setting a
     * result.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    finish();
                    break;
            }
        }
    };




    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the row view's tag rather than a position into mDataSource,
            // because positions stop matching the full list once it is filtered.
            SelectedValue selectedvalue = (SelectedValue) view.getTag();
            if (mIsSignleSelected) {
                signleSelected(selectedvalue);
                finish();
            } else {
                manySelected();
            }
        }
    };

    /**
     * Only stores the result; each caller finishes the activity afterwards.
     */
    protected void signleSelected(SelectedValue selectedvalue) {
        Intent intent = new Intent();
        intent.putExtra("value", selectedvalue);
        setResult(RESULT_SIGNLE_CODE, intent);

    }

    protected void manySelected() {

    }

    /**
     * Stops the Bluetooth job only if a scan-icon click started one.
     */
    @Override
    protected void onDestroy() {
        if (smartshellbtobj != null) {
            smartshellbtobj.ExitJob();
        }
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Handles the scanner shell's broadcasts. A data broadcast of kind 1 closes the waiting dialog
     * and matches the code; an ack broadcast updates the dialog prompt.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //一维码二维码广播接收
            if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
                int kind = intent.getIntExtra("kind", 0);
                if (kind == 1) {
                    String scancode = intent.getStringExtra("smartshell_data");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Strips the prefix, so "barcode:123" is matched as "123".
                    scancode = scancode.replace("barcode:", "");
                    setscanresult(scancode);

                } else if (kind == 2) {
                    String cardcode = intent.getStringExtra("smartshell_data");
                } else if (kind == 3) {
                    String magneticcode = intent.getStringExtra("smartshell_data");
                } else {
                    String source = intent.getStringExtra("smartshell_data");
                }
            }
            //设备回调广播
            if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
                // Ack 1000 shows the scan prompt and 1001 the link error text. Anything else shows
                // the generic error, including a missing extra, which reads as 0.
                int acttype = intent.getIntExtra("ack", 0);
                if (acttype == 1000) {
                    dialog_textview.setText(getString(R.string.shoot_ma));
                } else if (acttype == 1001) {
                    dialog_textview.setText(getString(R.string.link_err));
                } else {
                    dialog_textview.setText(getString(R.string.err));
                }
            }
        }
    };
}
