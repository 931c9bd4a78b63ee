package jeez.pms.mobilesys.inspection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeez.pms.adapter.FreeInspectionPointItemsAdapter;
import jeez.pms.asynctask.AddInspectionFreeAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.FreeInspectionContentModel;
import jeez.pms.bean.InspectionPointFree;
import jeez.pms.bean.Standard;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.FreeInspectionDb;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * 自由巡检: the inspection of any point, outside a route. The point is scanned (looked up in the
 * synced point table) or searched in FreeInspection_PopuWindow; its check items are answered, and
 * the record is sent at once (CreateInspectionPoint) or, offline ("FreeInspect" setting, no network
 * or a failed send), kept locally for FreeInspectionListActivity to upload.
 */
public class FreeInspectionActivity extends BaseActivity {
    private static final int SCAN_REQUEST = 1;
    /** What the search popup sends with the chosen point. */
    private static final int POINT_CHOSEN = 4;

    private Context cxt;
    private TextView tv_point;
    private ListView lv_items;
    private EditText et_remark;
    private InspectionPointFree mPoint;
    private FreeInspectionPointItemsAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == POINT_CHOSEN && msg.obj != null) {
                setPoint((InspectionPointFree) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_inspection);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        initView();
        // The points and their check items come from the synced base data.
        super.Sync(cxt, this, 2);
    }

    private void initView() {
        CommonHelper.initTitleBar(this, "自由巡检");
        tv_point = $(TextView.class, R.id.tv_point);
        lv_items = $(ListView.class, R.id.lv_items);
        et_remark = $(EditText.class, R.id.et_remark);
        $(Button.class, R.id.bt_tlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cxt, FreeInspectionListActivity.class));
            }
        });
        $(TextView.class, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FreeInspection_PopuWindow(handler, cxt, $(RelativeLayout.class, R.id.rl_root));
            }
        });
        $(TextView.class, R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(cxt, CaptureActivity.class), SCAN_REQUEST);
            }
        });
        $(Button.class, R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void setPoint(InspectionPointFree point) {
        mPoint = point;
        String name = point.getPointName() == null ? "" : point.getPointName();
        String place = point.getType() == 0 ? point.getEquipName() : point.getAreaName();
        tv_point.setText(TextUtils.isEmpty(place) ? name : name + "（" + place + "）");
        List<Standard> standards = new ArrayList<Standard>();
        if (point.getStandards() != null && point.getStandards().getLists() != null) {
            standards = point.getStandards().getLists();
        }
        // The answers offered are the inspection results the sync downloaded.
        List<ContentValue> results = new InspectionDb().getInspectionItemResult();
        DatabaseManager.getInstance().closeDatabase();
        adapter = new FreeInspectionPointItemsAdapter(cxt, standards, results, false);
        lv_items.setAdapter(adapter);
        et_remark.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its code with result code 0 under "bar_code".
        if (requestCode == SCAN_REQUEST && resultCode == 0 && data != null && data.getExtras() != null) {
            String code = data.getExtras().getString("bar_code");
            if (TextUtils.isEmpty(code)) {
                return;
            }
            FreeInspectionDb db = new FreeInspectionDb();
            InspectionPointFree point = db.getPointInfo(code);
            DatabaseManager.getInstance().closeDatabase();
            if (point == null) {
                alert("没有找到该点检点");
            } else {
                setPoint(point);
            }
        }
    }

    /**
     * Copies the answers into the point's check items; false (with a prompt) while one is
     * unanswered or lacks its measured value.
     */
    private boolean collectResults() {
        if (adapter == null) {
            return true;
        }
        for (int i = 0; i < adapter.mSource.size(); i++) {
            Standard standard = adapter.mSource.get(i);
            RadioButton rb = adapter.mCheckedStatus.get(i);
            String result = rb == null ? "" : rb.getText().toString();
            if (TextUtils.isEmpty(result)) {
                alert("请选择“" + standard.getName() + "”的检查结果");
                return false;
            }
            standard.setResult(result);
            if (standard.isIsM()) {
                EditText value = adapter.mValueStatus.get(i);
                if (value == null || TextUtils.isEmpty(value.getText().toString())) {
                    alert("请输入“" + standard.getName() + "”的测量值");
                    return false;
                }
                standard.setValue(value.getText().toString());
            }
        }
        return true;
    }

    private void save() {
        if (mPoint == null) {
            alert("请扫描或搜索点检点");
            return;
        }
        if (!collectResults()) {
            return;
        }
        int userId = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        mPoint.setUserID(userId);
        mPoint.setDate(getNowDate() + getNowTime());
        mPoint.setRemark(et_remark.getText().toString());
        mPoint.setImages(new ArrayList<Accessory>());
        boolean offline = getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("FreeInspect", false);
        if (offline || !CommonHelper.isConnectNet(cxt)) {
            saveLocal();
            return;
        }
        FreeInspectionContentModel model = new FreeInspectionContentModel();
        model.setPointItemID(mPoint.getPointItemID());
        model.setEquipmentID(mPoint.getEquipID());
        model.setScanType(mPoint.getType());
        model.setScanDate(mPoint.getDate());
        model.setDescription(mPoint.getRemark());
        model.setItems(adapter == null ? new ArrayList<Standard>() : adapter.mSource);
        model.setImages(mPoint.getImages());
        loading(cxt, "正在提交...");
        AddInspectionFreeAsync async = new AddInspectionFreeAsync(cxt,
                CommonHelper.FreecreateInspectionXml(Collections.singletonList(model)));
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                alert("提交成功");
                clear();
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                // Sending may fail on a worker thread; the record is kept for the list to upload.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        saveLocal();
                    }
                });
            }
        });
        async.execute();
    }

    private void saveLocal() {
        FreeInspectionDb db = new FreeInspectionDb();
        boolean saved = db.insertPointData(mPoint);
        DatabaseManager.getInstance().closeDatabase();
        if (saved) {
            alert("已保存到本地，请在列表中上传");
            clear();
        } else {
            alert("保存失败");
        }
    }

    private void clear() {
        mPoint = null;
        adapter = null;
        tv_point.setText("");
        lv_items.setAdapter(null);
        et_remark.setText("");
    }
}
