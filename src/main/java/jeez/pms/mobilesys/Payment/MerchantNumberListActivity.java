/*
 * Shows the merchant numbers bound to the signed-in user and lets the user unbind one. Loading and
 * unbinding each run a SOAP call on a worker thread (GetBindKFTMerchant, UnBindKFTMerchant),
 * sending the database number and user ID from config. Each call posts its outcome to a
 * main-thread handler. The handler hides the loading bar and then shows an error toast, fills the
 * list, or clears the list and reloads after an unbind. Message 3 on the same handler opens the
 * unbind confirmation for a row position. Once any unbind has succeeded, closing the screen
 * returns result 2.
 */
package jeez.pms.mobilesys.Payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MerchantNoBean;
import jeez.pms.bean.MerchantNoLists;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;

public class MerchantNumberListActivity extends BaseActivity {

    private ImageButton bt_back;

    private TextView mTitle;

    private ListView listview;

    private Context mContext;

    /**
     * Set once an unbind succeeds; both back paths then return result 2, so the caller gets a
     * different result than when nothing was unbound.
     */
    private boolean isNoban = false;

    /**
     * Replaced by the parsed list on each load that returns at least one entry, and cleared after
     * an unbind; row positions passed to NoBund index into it.
     */
    private List<MerchantNoBean> Merchantlist = new ArrayList<>();

    private MerchantListAdapter Adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantnumber_list);

        CommonHelper.initSystemBar(this);
        mContext = this;
        initView();
        // Views must exist before getData, because its reply reaches fillData, which sets the
        // ListView adapter.
        getData();
    }

    private void initView() {

        listview = $(ListView.class, R.id.country_lvcountry);

        mTitle = $(TextView.class, R.id.titlestring);
        mTitle.setText("商户号列表");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 2 is set only after a successful unbind; otherwise finish runs with no
                // result set.
                if (isNoban)
                    setResult(2);
                finish();
            }
        });

    }

    private void fillData(String xml){
        try {
            // Parses the text of a successful GetBindKFTMerchant reply. An adapter is built only
            // when at least one merchant number is present. Otherwise the previous adapter stays,
            // so after an unbind that leaves none the cleared list keeps showing empty. Parse
            // errors are printed and ignored.
            MerchantNoLists data = XmlHelper.deEquipmentMerchantNoListsSerialize(xml);
            if (data != null && data.getMerchantNo() != null && data.getMerchantNo().size() != 0) {
                Merchantlist = data.getMerchantNo();
                // A new adapter is made on each load and given the handler; handleMessage's case 3
                // takes a row position as text.
                Adapter = new MerchantListAdapter(this, Merchantlist,handler);
                listview.setAdapter(Adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解绑商户号提示
     */
    public void NoBunddialog(final int position) {
        // The right button unbinds the row at position and then closes the dialog; the left button
        // only closes it.
        CommonDialog dialog = new CommonDialog(mContext, "确定解绑该商户号吗？", "取消", "确定") {

            @Override
            public void onBtnRightClick() {
                NoBund(position);
                dismiss();

            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        //设置点返回键和手机back键都不能取消dialog
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 解绑商户号
     */
    public void NoBund(final int position) {
        // The handler hides this loading bar as soon as any message arrives.
        loading(mContext, "正在解绑...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                // The row is read on the worker thread, so position must still be valid in
                // Merchantlist when the thread runs.
                param.put("MerchantNo",Merchantlist.get(position).getMerchantNo());
                try {
                    SoapObject result = ServiceHelper.Invoke("UnBindKFTMerchant", param, mContext);

                    // A null result or an empty first property posts no message. A successful
                    // result posts its text as what 2. A failed result posts its error message as
                    // what 0. Any exception posts its text as what 0.
                    if (result != null) {
                        String resultData = result.getProperty(0).toString();
                        if (!TextUtils.isEmpty(resultData)) {
                            ResponseResult data = XmlHelper.deResponseResultSerialize(resultData);
                            if (data.isSuccess()) {
                                Message msg = handler.obtainMessage();
                                msg.obj = data.toString();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = data.getErrorMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }catch (Exception e){
                    Message msg = handler.obtainMessage();
                    msg.obj = e.toString();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    private void getData() {
        loading(mContext, "正在加载数据...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));

                try {
                    // The reply is handled as in NoBund, except that success is posted as what 1
                    // and its text goes to fillData.
                    SoapObject result = ServiceHelper.Invoke("GetBindKFTMerchant", param, mContext);

                    if (result != null) {
                        String resultData = result.getProperty(0).toString();
                        if (!TextUtils.isEmpty(resultData)) {
                            ResponseResult data = XmlHelper.deResponseResultSerialize(resultData);
                            if (data.isSuccess()) {
                                Message msg = handler.obtainMessage();
                                msg.obj = data.toString();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = data.getErrorMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }catch (Exception e){
                    Message msg = handler.obtainMessage();
                    msg.obj = e.toString();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Created during field initialization on the main thread, so handleMessage and the UI work it
     * does run there. Every message first hides the loading bar.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideLoadingBar();
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    fillData(msg.obj.toString());
                    break;
                case 2:
                    // The list is cleared and redrawn before reloading, so the unbound merchant
                    // disappears at once; getData then shows the loading bar again.
                    isNoban = true;
                    Merchantlist.clear();
                    if(Adapter != null){
                        Adapter.notifyDataSetChanged();
                    }
                    getData();
                    break;
                case 3:
                    // msg.obj holds the row position as text; for example "2" asks to unbind
                    // Merchantlist.get(2). A non-numeric value throws NumberFormatException here.
                    NoBunddialog(Integer.parseInt(msg.obj.toString()));
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like bt_back and is consumed here; other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isNoban)
                setResult(2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
