package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.GetFeeCodeAsync;
import jeez.pms.asynctask.GetFeeCodePayStatuAsync;
import jeez.pms.asynctask.GetFeeCodeUrlAsync;
import jeez.pms.asynctask.GetFeeListAsync;
import jeez.pms.asynctask.GetFeePutCodePayStatuAsync;
import jeez.pms.asynctask.QueryTollFeeCanPayAsync;
import jeez.pms.bean.ArrearageBean;
import jeez.pms.bean.FeeList;
import jeez.pms.bean.FeeListBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/**
 * 欠费缴费: a customer's arrears (GetLateFee) grouped by due month, all ticked at first. The ticked
 * bills are collected either by scanning the payer's code (SubmitWftScanPay, then polling
 * QueryWftScanPay) or by showing a code for the payer to scan (GetTollScanCodeUrl, then polling
 * QueryWftScanPayByToll). A finished payment reloads the list.
 */
public class FeeListActivity extends BaseActivity {
    private static final int SCAN_REQUEST = 2;
    private static final int PAY_FAILED = ScanPayWatcher.PAY_FAILED;

    private Context cxt;
    private int CustomerID;
    private String ClientCode;
    private final int HouseID = 0;
    private ListView listView;
    private TextView txt_Total;
    private EditText mRemark;
    private ArrearageFeeAdapter adapter;
    private List<ArrearageBean> rows = new ArrayList<ArrearageBean>();
    private BigDecimal amountTotal = BigDecimal.ZERO;
    private String FeeCanPayInt = "0";
    private String FeeCanPayError = "客户所在组织机构没有设置收款账号，不能进行扫码收款操作";
    private final ScanPayWatcher payWatcher = new ScanPayWatcher(this) {
        @Override
        protected void queryScanPay(String orderNo, MyEventListener status) {
            GetFeeCodePayStatuAsync query = new GetFeeCodePayStatuAsync(cxt, CustomerID, orderNo);
            query.OkListenerSource.addListener(status);
            query.FailedListenerSource.addListener(failed);
            query.execute();
        }

        @Override
        protected void queryCodePay(MyEventListener status) {
            GetFeePutCodePayStatuAsync query = new GetFeePutCodePayStatuAsync(cxt, codeBillNos);
            query.OkListenerSource.addListener(status);
            query.execute();
        }

        @Override
        protected void showResult(int status, String msg) {
            PayStatusdialog(status, msg);
        }
    };
    /** The bills the code shown is for. */
    private String codeBillNos = "";
    /** Failures of the tasks may come from their worker threads. */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_list);
        CommonHelper.initSystemBar(this);
        cxt = this;
        CustomerID = getIntent().getIntExtra("CustomerID", 0);
        ClientCode = getIntent().getStringExtra("ClientCode");
        initView();
        if (!CommonHelper.isConnectNet(cxt)) {
            alert("没有连接到网络,请检查网络设置");
            return;
        }
        getQueryTollFeeCanPay();
        getServerData();
    }

    private void initView() {
        CommonHelper.initTitleBar(this, "欠费缴费");
        txt_Total = (TextView) findViewById(R.id.txt_Total);
        txt_Total.setText("0元");
        mRemark = (EditText) findViewById(R.id.mRemark);
        listView = (ListView) findViewById(R.id.gridview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeCheckState(position);
                calculateTotalMoney();
            }
        });
        ((Button) findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canCollect()) {
                    return;
                }
                loading(cxt, "正在打开相机");
                startActivityForResult(new Intent(cxt, CaptureActivity.class), SCAN_REQUEST);
            }
        });
        ((Button) findViewById(R.id.bt_putcode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCollect()) {
                    showPayCode();
                }
            }
        });
    }

    private boolean canCollect() {
        if (amountTotal.signum() == 0) {
            Toast.makeText(cxt, "金额为0，无需收款", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FeeCanPayInt.equals("0")) {
            PayStatusdialog(PAY_FAILED, FeeCanPayError);
            return false;
        }
        if (!CommonHelper.isConnectNet(cxt)) {
            alert("没有连接到网络,请检查网络设置");
            return false;
        }
        return true;
    }

    private void getServerData() {
        loading(cxt, "请稍候...");
        mRemark.setText("");
        GetFeeListAsync async = new GetFeeListAsync(cxt, CustomerID, HouseID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                fillData(data == null ? "" : data.toString());
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        fillData("");
                        if (data != null) {
                            alert(data.toString());
                        }
                    }
                });
            }
        });
        async.execute();
    }

    /**
     * One date row per due month (ShouldDate) followed by that month's bills.
     */
    private void fillData(String xml) {
        rows = new ArrayList<ArrearageBean>();
        if (!TextUtils.isEmpty(xml)) {
            try {
                FeeListBean bean = XmlHelper.deEquipmentFeeListSerialize(xml);
                if (bean != null && bean.getFeeLists() != null && bean.getFeeLists().getFeeList() != null) {
                    String month = null;
                    for (FeeList fee : bean.getFeeLists().getFeeList()) {
                        if (month == null || !month.equals(fee.getShouldDate())) {
                            month = fee.getShouldDate() == null ? "" : fee.getShouldDate();
                            ArrearageBean head = new ArrearageBean();
                            head.setItemType(1);
                            head.setShouldDate(month);
                            rows.add(head);
                        }
                        ArrearageBean row = new ArrearageBean();
                        row.setBillNo(fee.getBillNo());
                        row.setHouse(fee.getHouse());
                        row.setTollItem(fee.getTollItem());
                        row.setShouldDate(fee.getShouldDate());
                        row.setAmount(TextUtils.isEmpty(fee.getAmount()) ? "0" : fee.getAmount());
                        row.setLateFee(fee.getLatefee());
                        row.setBaseAmount(fee.getBaseAmount());
                        row.setCalcDate(fee.getCalcDate());
                        rows.add(row);
                    }
                }
            } catch (Exception e) {
                alert(e.toString());
            }
        }
        adapter = new ArrearageFeeAdapter(cxt, rows);
        listView.setAdapter(adapter);
        calculateTotalMoney();
    }

    /**
     * A date row ticks or unticks its whole month; a bill row only itself (and its month row
     * follows when all of the month agree).
     */
    protected void changeCheckState(int pos) {
        if (adapter == null || pos >= rows.size()) {
            return;
        }
        boolean state = !adapter.boolArray.get(pos);
        adapter.boolArray.put(pos, state);
        if (rows.get(pos).getItemType() == 1) {
            for (int i = pos + 1; i < rows.size() && rows.get(i).getItemType() != 1; i++) {
                adapter.boolArray.put(i, state);
            }
        } else {
            int head = pos;
            while (head > 0 && rows.get(head).getItemType() != 1) {
                head--;
            }
            boolean all = true;
            for (int i = head + 1; i < rows.size() && rows.get(i).getItemType() != 1; i++) {
                all &= adapter.boolArray.get(i);
            }
            adapter.boolArray.put(head, all);
        }
        adapter.notifyDataSetChanged();
    }

    protected void calculateTotalMoney() {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getItemType() != 1 && adapter.boolArray.get(i)) {
                total = total.add(new BigDecimal(rows.get(i).getAmount()));
            }
        }
        amountTotal = total.setScale(2, BigDecimal.ROUND_HALF_UP);
        txt_Total.setText(amountTotal.toPlainString() + "元");
    }

    /** The ticked bill numbers, comma separated. */
    private String checkedBillNos() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getItemType() != 1 && adapter.boolArray.get(i)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(rows.get(i).getBillNo());
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its code with result code 0 under "bar_code".
        if (requestCode == SCAN_REQUEST && resultCode == 0) {
            hideLoadingBar();
            if (data == null || data.getExtras() == null) {
                return;
            }
            String code = data.getExtras().getString("bar_code");
            if (!TextUtils.isEmpty(code)) {
                submitScanPay(code);
            }
        }
    }

    /** Charges the ticked bills to the payer's scanned code. */
    private void submitScanPay(String code) {
        payWatcher.stop();
        loading(cxt, "请稍候...");
        GetFeeCodeAsync async = new GetFeeCodeAsync(cxt, CustomerID, -1, checkedBillNos(),
                amountTotal.toPlainString(), code, mRemark.getText().toString());
        async.OkListenerSource.addListener(payWatcher.scanned);
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    /** Shows a code the payer scans; its payment is looked up by bill number. */
    private void showPayCode() {
        payWatcher.stop();
        loading(cxt, "请稍候...");
        final String billNos = checkedBillNos();
        GetFeeCodeUrlAsync async = new GetFeeCodeUrlAsync(cxt, ClientCode, billNos, HouseID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                if (data == null || TextUtils.isEmpty(data.toString())) {
                    return;
                }
                codeBillNos = billNos;
                payWatcher.showCode(listView, data.toString(), amountTotal.toPlainString());
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    private final MyEventListener failed = new MyEventListener() {
        @Override
        public void doEvent(Object sender, final Object data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payWatcher.stop();
                    hideLoadingBar();
                    if (data != null) {
                        PayStatusdialog(PAY_FAILED, data.toString());
                    }
                }
            });
        }
    };

    /** Status 1 (paid) reloads the arrears when the dialog is closed. */
    protected void PayStatusdialog(final int w, String msg) {
        CommonDialog dialog = new CommonDialog(cxt, msg, "", "确定") {
            @Override
            public void onBtnLeftClick() {
                this.dismiss();
            }

            @Override
            public void onBtnRightClick() {
                if (w == 1) {
                    getServerData();
                }
                this.dismiss();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getQueryTollFeeCanPay() {
        QueryTollFeeCanPayAsync async = new QueryTollFeeCanPayAsync(cxt, CustomerID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    try {
                        ResponseResult bean = XmlHelper.deResponseResultSerialize(e.toString());
                        FeeCanPayError = bean.getErrorMessage() + " ";
                        FeeCanPayInt = bean.toString();
                    } catch (Exception ex) {
                        FeeCanPayInt = "0";
                    }
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object e) {
                FeeCanPayError = String.valueOf(e);
                FeeCanPayInt = "0";
            }
        });
        async.execute();
    }

    @Override
    protected void onDestroy() {
        payWatcher.close();
        super.onDestroy();
    }
}
