/*
 * Lets staff pick one of a customer's houses, load that house's fee items, tick items to build a
 * total, then take payment by scanning a code and polling the order's status. Startup fires two
 * independent async requests: one records whether the customer may pay by scan, the other loads
 * houses and then the items for the chosen house. The save button opens the scanner, and the
 * returned code is sent with the ticked items by a SOAP call on a worker thread. Its reply reaches
 * fillGetCodeData through the main-thread handler. A pending status starts a two-minute countdown
 * that re-queries the order on each tick until a final status, a failure or the timeout shows a
 * dialog.
 */
package jeez.pms.mobilesys.fees;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.FeeChooseAdapter;
import jeez.pms.asynctask.GetFeeCodePayStatuAsync;
import jeez.pms.asynctask.GetForeListAsync;
import jeez.pms.asynctask.GetHouseListAsync;
import jeez.pms.asynctask.QueryTollFeeCanPayAsync;
import jeez.pms.bean.FeeCodeBean;
import jeez.pms.bean.ForeListBean;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.HouseListsBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;

/*保证金*/
public class FeeEnsureActivity extends BaseActivity {

    /**
     * Customer whose items are loaded and paid; read from the launching intent's "CustomerID"
     * extra, 0 when absent.
     */
    private int CustomerID = 0;
    /**
     * House whose items are shown; set from the first house-list entry or the picker, and 0 when
     * the synthetic all-rooms entry is chosen.
     */
    private int HouseID = 0;
    private Context cxt;
    private TextView title;
    private ListView gridview;
    private ImageButton bt_back;
    private EditText mRemark;
    private Button bt_save;
    private TextView txt_Total;
    private TextView txt_House;
    private Dialog mAlertDialog;
    private FeeForeAdapter feeAdapter;
    /**
     * Authorization code returned by the scanner; sent by SubmitWftScanPrePay as AuthCode.
     */
    String Code="";
    private static final int INSPECTION_REQUEST = 2;
    /**
     * Order number from the latest payment reply, used by getCodePayStatuData for each status
     * poll.
     */
    private String OrderNo = "";
    /**
     * Countdown driving the status polls; canceled before each new submission, on a final status,
     * on a poll failure and in onDestroy, so at most one runs.
     */
    private endTimeCount endtime;
    /**
     * Rounded sum of the ticked amounts; the save button refuses to scan while it is 0.
     */
    private double amountTotal = 0;
    /**
     * Set by the what-7 message just before fillGetCodeData, so only the first pending reply after
     * a submission starts the countdown; fillGetCodeData clears it, so later pending poll replies
     * leave the running timer alone.
     */
    private boolean isBeginTime = false;
    private boolean isFeeing = false;
    /**
     * Text shown when scanning is not allowed; replaced by the permission query's error message or
     * its failure text.
     */
    private String FeeCanPayError = "客户所在组织机构没有设置收款账号，不能进行扫码收款操作";
    /**
     * Scan permission flag set by getQueryTollFeeCanPay; it starts as "0", so the save button
     * blocks scanning until the query answers with something else, and a failed query resets it to
     * "0".
     */
    private String FeeCanPayInt = "0";
    /**
     * Houses offered in the picker, with a synthetic ID 0 all-rooms entry first when the customer
     * has more than one house.
     */
    private List<HouseBean> houselist = new ArrayList<>();
    /**
     * Created on the main thread, so messages posted from SubmitWftScanPrePay's worker thread do
     * their UI work there. Every message first hides the loading bar. A what of 1, sent by a
     * failed house load, does nothing more because no case matches it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            hideLoadingBar();
            switch (msg.what) {
                // Fee list load failed: clear the list and the total, then show the error text.
                case 0:
                    gridview.setVisibility(View.GONE);
                    amountTotal = 0;
                    txt_Total.setText("0元");
                    Toast.makeText(cxt,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;

                // Submission or status query failed; the dialog with code 2 only closes itself.
                case 2:
                    PayStatusdialog(2,msg.obj.toString());
                    break;

                // Successful submission reply: cancel any earlier countdown and arm isBeginTime so
                // a pending status starts a fresh one.
                case 7:
                    String data = msg.obj.toString();
                    Log.i("getCodeData()", data);
                    if (endtime != null){
                        endtime.cancel();
                    }
                    isBeginTime = true;
                    if (!TextUtils.isEmpty(data)){
                        try {
                                fillGetCodeData(data);

                        } catch (Exception e) {
                            hideLoadingBar();
                            e.printStackTrace();
                            Log.i("getCodeData()", e.toString());
                        }
                    }

                    break;
            }
        }

        ;
    };
    /**
     * Items from the last load, each amount normalized by CommonUtils.getRemainAmount; indexes
     * match the adapter's check flags.
     */
    private List<HouseBean> arrearageList=new ArrayList<>();
    /**
     * Ticked subset of arrearageList, rebuilt by calculateTotalMoney and sent as TollItems.
     */
    private List<HouseBean> payNoearageList=new ArrayList<>();
    String amount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeensure);

        CommonHelper.initSystemBar(this);
        cxt=this;
        CustomerID=this.getIntent().getIntExtra("CustomerID",0);
        initView();
        // Without a network connection nothing is loaded. Otherwise the permission query and the
        // house load run in parallel, so FeeCanPayInt may still be "0" when the user first taps
        // save.
        if (!CommonHelper.isConnectNet(cxt)) {
            alert("没有连接到网络,请检查网络设置");
            return;
        } else {
            getQueryTollFeeCanPay();


            getHouseData();

        }
    }

    /**
     * Binds views and wires the row, house-label and save handlers. A row tap flips its check flag
     * before recomputing, so the total reflects the new state.
     */
    private void initView(){

        txt_Total = (TextView) findViewById(R.id.txt_Total);
        txt_Total.setText("0元");
        title = (TextView) findViewById(R.id.titlestring);
        title.setText("保证金");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        gridview = (ListView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeCheckState(position);
                calculateTotalMoney();

            }
        });
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeeEnsureActivity.this.finish();
            }
        });
        mRemark = (EditText) findViewById(R.id.mRemark);
        txt_House=(TextView)findViewById(R.id.txt_House);
        txt_House.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The house label does nothing until the house list has loaded.
                if (houselist == null || houselist.size() == 0){
                    return;
                }
                showHousesDialog();
            }
        });
        bt_save=(Button)findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: nonzero total, scan permission, network. Only after all
                // pass is the loading bar shown; onActivityResult hides it.
                if (amountTotal == 0){
                    Toast.makeText(cxt,"金额为0，无需收款",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (FeeCanPayInt.equals("0")){
                    PayStatusdialog(3,FeeCanPayError);
                    return;
                }

                if (!CommonHelper.isConnectNet(cxt)) {
                    alert("没有连接到网络,请检查网络设置");
                    return;
                }
                loading(cxt, "正在打开相机");

                Intent intent = new Intent();
                intent.setClass(cxt, CaptureActivity.class);
                // The scanner's result arrives in onActivityResult, which does not check the
                // request code.
                startActivityForResult(intent, INSPECTION_REQUEST);

            }
        });
    }

    /**
     * Loads the items for the current CustomerID and HouseID, clearing the remark box on each
     * load. A null or empty reply counts as no items: the list is hidden and the total is 0. A
     * failure goes through handler what 0 with the same reset.
     */
    private void getServerData() {

        loading(cxt, "请稍候...");
        mRemark.setText("");
        GetForeListAsync async = new GetForeListAsync(cxt, CustomerID,HouseID);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    String data = e.toString();
                    if (!TextUtils.isEmpty(data)) {
                        try {

                            fillFeeListData(data);


                            hideLoadingBar();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideLoadingBar();
                        }
                    }else {
                        Toast.makeText(cxt,"没有欠费信息",Toast.LENGTH_SHORT).show();
                        gridview.setVisibility(View.GONE);
                        amountTotal = 0;
                        txt_Total.setText("0元");
                        hideLoadingBar();
                    }
                }else {
                    Toast.makeText(cxt,"没有欠费信息",Toast.LENGTH_SHORT).show();
                    gridview.setVisibility(View.GONE);
                    amountTotal = 0;
                    txt_Total.setText("0元");
                    hideLoadingBar();
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                hideLoadingBar();

                android.os.Message msg = handler.obtainMessage();
                msg.obj = e.toString();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }


    /**
     * Rebuilds arrearageList from the parsed reply and replaces the adapter, so tick states
     * restart from the adapter's defaults after each load. A null bean, or any parse or number
     * error, hides the list and zeros the total instead.
     */
    private void fillFeeListData(String data) {

        try {

            ForeListBean bean = XmlHelper.deEquipmentForeListSerialize(data);
            if (bean != null) {
                arrearageList.clear();
                for (HouseBean h:bean.getHouseLists().getHouseList()){
                    HouseBean hb=new HouseBean();
                    hb.setID(h.getID());
                    hb.setName(h.getName());
                    // The amount string is parsed and then normalized, so a non-numeric amount
                    // throws and lands in the catch below.
                    hb.setAmount(CommonUtils.getRemainAmount(Double.parseDouble(h.getAmount())));
                    arrearageList.add(hb);
                }

                feeAdapter = new FeeForeAdapter(this, arrearageList);
                gridview.setAdapter(feeAdapter);
                gridview.setDividerHeight(CommonUtils.dip2px(this, 1));
                // Sets the list's height to the full height of all its rows.
                setListViewHeightBasedOnChildren(gridview);
                gridview.setVisibility(View.VISIBLE);
                // The total is recomputed at once because the new adapter's initial flags may
                // already tick rows.
                calculateTotalMoney();
            }else {
                gridview.setVisibility(View.GONE);
                amountTotal = 0;
                txt_Total.setText("0元");
            }



        } catch (Exception e) {
            e.printStackTrace();
            gridview.setVisibility(View.GONE);
            amountTotal = 0;
            txt_Total.setText("0元");
        }
    }

    /**
     * Parses a payment reply, from either the submission or a poll, and records OrderNo. Status 2
     * means still pending, and the countdown restarts only when isBeginTime is set. Any other
     * status shows a dialog, using the failure text for 3 and the status text otherwise, and stops
     * polling.
     */
    private void fillGetCodeData(String data) {

        try {
            FeeCodeBean bean = XmlHelper.deEquipmentFeeCodeSerialize(data);
            if (bean != null) {
                OrderNo = bean.getOrderNo();
                if (bean.getPayStatus() == 2){
                    if (isBeginTime){
                        isBeginTime = false;
                        if (endtime != null){
                            endtime.cancel();
                        }
                        // Two-minute limit with one poll every QueryTime seconds; for example,
                        // QueryTime 5 gives ticks every 5000 ms, about 24 polls before onFinish.
                        endtime = new endTimeCount(120000, bean.getQueryTime()*1000);
                        endtime.start();
                    }
                }else {
                    if (bean.getPayStatus() == 3) {
                        PayStatusdialog(bean.getPayStatus(),bean.getFailureDesc());
                    }else {
                        PayStatusdialog(bean.getPayStatus(),bean.getPayStatusDesc());
                    }

                    if (endtime != null){
                        endtime.cancel();
                    }
                    hideLoadingBar();
                }
            }
        } catch (Exception e) {
            hideLoadingBar();
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button dialog that cannot be canceled by touch or back. Its button reloads the
     * item list only when w is 1 (for example a reply status of 1); otherwise it just closes the
     * dialog.
     */
    protected void PayStatusdialog(final int w, String msg) {
        CommonDialog dialog = new CommonDialog(cxt, msg, "", "确定"){

            @Override
            public void onBtnLeftClick() {
                this.dismiss();
            }

            @Override
            public void onBtnRightClick() {
                if (w == 1){
                    getServerData();
                } else if (w == 2) {

                } else if (w == 3) {

                } else if (w == 4){

                }
                this.dismiss();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sums each row's unconstrained measured height plus one divider between each pair of rows.
     * For example, three 50 px rows with 1 px dividers give 150 + 2 = 152 px. Leaves the list
     * unchanged when it has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0,len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Flips the flag at pos in the adapter's boolArray and redraws; the caller must then call
     * calculateTotalMoney to keep the total and payNoearageList in step.
     */
    protected void changeCheckState(int pos){
        boolean state = feeAdapter.boolArray.get(pos);
        feeAdapter.boolArray.put(pos, !state);
        feeAdapter.notifyDataSetChanged();
    }

    /**
     * Walks arrearageList by index, adding each ticked amount and collecting the ticked items. The
     * sum is normalized by getRemainAmount, stored in amountTotal and shown with two decimals; for
     * example, ticked 100.5 and 20 give 120.5.
     */
    protected void calculateTotalMoney(){
        payNoearageList.clear();
        double total=0;
        for(int i=0;i<arrearageList.size();i++){
            if(feeAdapter.boolArray.get(i)){
               total+=Double.parseDouble(arrearageList.get(i).getAmount());
               payNoearageList.add(arrearageList.get(i));
            }
        }
        String remainAmount = CommonUtils.getRemainAmount(total);
        amountTotal = Double.parseDouble(remainAmount);
        txt_Total.setText(getRemainTwoDecimal(Double.valueOf(remainAmount))+"元");
    }

    /**
     * Sends the scanned code and the ticked items with a SOAP call on a new thread and reports
     * back only through the handler. Success becomes what 7 with the reply text; an error message,
     * empty reply or exception becomes what 2.
     */
    private void SubmitWftScanPrePay(){

        loading(cxt, "请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, Object> inParams = new HashMap<String, Object>();
                inParams.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
                inParams.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,"UserID"));
                inParams.put("CustomerID", CustomerID);
                inParams.put("HouseID", HouseID);

                String items="";
                for(HouseBean h:payNoearageList){
                    // Builds id|amount pairs; items 5 at 100.00 and 7 at 20.50 give
                    // "5|100.00,7|20.50," before the trailing comma is trimmed. With nothing
                    // ticked the string stays empty.
                    items=items+h.getID()+"|"+h.getAmount()+",";
                }
                items=items.endsWith(",")?items.substring(0, items.length()-1):items;

                inParams.put("TollItems", items);
                inParams.put("Amount", String.valueOf(amountTotal));

                inParams.put("AuthCode", Code);
                inParams.put("Remark", "" + mRemark.getText().toString());

                try {
                    SoapObject result = ServiceHelper.Invoke("SubmitForeJnlPay", inParams, FeeEnsureActivity.this);

                    if (result != null) {

                        // The first property of the SOAP result holds the XML reply.
                        String data = result.getProperty(0).toString();

                        if (!TextUtils.isEmpty(data)) {
                            ResponseResult bean = XmlHelper.deResponseResultSerialize(data);
                            if (bean.isSuccess()) {

                                // The reply's string form is the what-7 payload, which
                                // fillGetCodeData then parses as a FeeCodeBean.
                                android.os.Message msg = handler.obtainMessage();
                                msg.obj = bean.toString();
                                msg.what = 7;
                                handler.sendMessage(msg);
                            } else {
                                android.os.Message msg = handler.obtainMessage();
                                msg.obj = "" + bean.getErrorMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        } else {
                            android.os.Message msg = handler.obtainMessage();
                            msg.obj = "未获取到支付结果";
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } else {
                        android.os.Message msg = handler.obtainMessage();
                        msg.obj = "未获取到支付结果";
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {

                    android.os.Message msg = handler.obtainMessage();
                    msg.obj = e.toString();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Queries the order's status once per countdown tick and feeds a non-empty reply to
     * fillGetCodeData. A failed query stops the countdown and shows the error dialog, so one
     * failed poll ends polling.
     */
    private void getCodePayStatuData() {

        GetFeeCodePayStatuAsync async = new GetFeeCodePayStatuAsync(cxt, CustomerID, OrderNo);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    String data = e.toString();
                    Log.i("getCodePayStatuData", data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            fillGetCodeData(data);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideLoadingBar();
                            Log.i("getCodePayStatuData", ex.toString());
                        }
                    }
                }else {
                    hideLoadingBar();
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                hideLoadingBar();
                if (endtime != null) {
                    endtime.cancel();
                }

                android.os.Message msg = handler.obtainMessage();
                msg.obj = e.toString();
                msg.what = 2;
                handler.sendMessage(msg);
                Log.i("getCodePayStatuData()", e.toString());
            }
        });
        async.execute();
    }

    /**
     * On success, stores the reply's string form in FeeCanPayInt and its error message plus a
     * space in FeeCanPayError. A parse error leaves both unchanged; a request failure sets "0" and
     * the failure text.
     */
    private void getQueryTollFeeCanPay() {

        QueryTollFeeCanPayAsync async = new QueryTollFeeCanPayAsync(cxt, CustomerID);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    String data = e.toString();
                    Log.i("getQueryTollFeeCanPay()", data);
                    try {
                        ResponseResult bean = XmlHelper.deResponseResultSerialize(data);
                        FeeCanPayError = bean.getErrorMessage() + " ";
                        FeeCanPayInt = bean.toString();

                    } catch (Exception ex) {
                        Log.i("getQueryTollFeeCanPay()", ex.toString());
                    }
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                FeeCanPayError = e.toString();
                FeeCanPayInt = "0";
                Log.i("getQueryTollFeeCanPay()", e.toString());
            }
        });
        async.execute();
    }

    /**
     * Loads the customer's houses. On success, fillHouseData chains into getServerData, which
     * later hides the loading bar; on an empty reply or an error the bar is hidden here.
     */
    private void getHouseData() {

        loading(cxt, "请稍候...");
        GetHouseListAsync async = new GetHouseListAsync(cxt, CustomerID);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    String data = e.toString();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            fillHouseData(data);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideLoadingBar();
                        }
                    } else {
                        hideLoadingBar();
                    }
                }else {
                    hideLoadingBar();
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object e) {
                hideLoadingBar();
                android.os.Message msg = handler.obtainMessage();
                msg.obj = e.toString();
                // The handler has no case for what 1, so it only hides the loading bar.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    /**
     * Rebuilds houselist. With more than one house, a synthetic ID 0 entry goes first and becomes
     * the default selection; with a single house, that house is selected. An empty or missing list
     * leaves houselist empty, so the house label stays inert.
     */
    private void fillHouseData(String data) {
        try {
            houselist.clear();
            HouseListsBean bean = XmlHelper.deEquipmentHouselistsSerialize(data);
            if (bean != null && bean.getHouseLists() != null && bean.getHouseLists().getHouseList() != null && bean.getHouseLists().getHouseList().size() != 0) {

                if (bean.getHouseLists().getHouseList().size() > 1) {
                    HouseBean b=new HouseBean();
                    b.setID(0);
                    b.setName("全部房间");
                    houselist.add(b);
                }
                houselist.addAll(bean.getHouseLists().getHouseList());

                HouseID = houselist.get(0).getID();
                txt_House.setText(houselist.get(0).getName());
                getServerData();
            } else {
                hideLoadingBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingBar();
        }
    }

    /**
     * Builds a picker dialog at 90% of the screen width, with the row matching the current HouseID
     * flagged. Picking a row updates HouseID and the label, then reloads the items; the cancel
     * label only closes the dialog.
     */
    private void showHousesDialog() {
        mAlertDialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);

        View mAlertView = LayoutInflater.from(cxt).inflate(R.layout.fee_select_dialog, null);

        mAlertDialog.setContentView(mAlertView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        Window window = mAlertDialog.getWindow();

        Display display = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams vlp = window.getAttributes();
        vlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vlp.width = (int) (display.getWidth() * 0.9);

        window.setAttributes(vlp);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAlertDialog.onWindowAttributesChanged(vlp);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // The dialog is built first, but it is shown only when there are houses.
        if (houselist == null || houselist.size() == 0) {
            return;
        }
        mAlertDialog.show();

        ListView houseView = (ListView) mAlertView.findViewById(R.id.lv_prohouse);
        TextView puxiao = (TextView) mAlertView.findViewById(R.id.tv_puxiao);
        List<Boolean> houseData = new ArrayList<Boolean>();
        for (int i = 0; i < houselist.size(); i++) {
            houseData.add(false);
            if (houselist.get(i).getID() == HouseID) {
                houseData.set(i, true);
            } else {
                houseData.set(i, false);
            }
        }
        final FeeChooseAdapter proAdapter = new FeeChooseAdapter(cxt, houselist, houseData);
        houseView.setAdapter(proAdapter);
        // Lists of up to six entries wrap their content; longer lists get a fixed 306 dp height.
        if (houselist.size() > 6) {
            ViewGroup.LayoutParams params1 = houseView.getLayoutParams();
            params1.height = CommonUtils.dip2px(cxt, 306);
            houseView.setLayoutParams(params1);
        }
        houseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                proAdapter.initData(position);

                mAlertDialog.dismiss();

                HouseID = houselist.get(position).getID();
                txt_House.setText(houselist.get(position).getName());
                getServerData();
            }
        });

        puxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no status query starts after the activity is gone.
        if (endtime != null) {
            endtime.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 0 is handled, and it hides the loading bar left from opening the
        // camera. A missing extras bundle or an empty "bar_code" ends the flow without submitting.
        if (resultCode == 0) {

            hideLoadingBar();

            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                Code = bundle.getString("bar_code");

                if (!TextUtils.isEmpty(Code)) {
                    // Any earlier countdown is stopped before a new submission replaces OrderNo.
                    if (endtime != null) {
                        endtime.cancel();
                    }
                    if (!CommonHelper.isConnectNet(cxt)) {
                        alert("没有连接到网络,请检查网络设置");
                        return;
                    }else {
                        SubmitWftScanPrePay();
                    }
                }
            }
        }
    }

    /**
     * Countdown whose ticks each start one status poll, and whose end means no final status
     * arrived in time.
     */
    class endTimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时的时间
         * @param countDownInterval 更新时间间隔
         */
        public endTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onFinish() {
            // Reached only when no final status arrived within the two minutes; the timeout dialog
            // just closes.
            hideLoadingBar();
            PayStatusdialog(3, "支付结果查询超时");

        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTick(long millisUntilFinished) {
            getCodePayStatuData();
        }
    }
}
