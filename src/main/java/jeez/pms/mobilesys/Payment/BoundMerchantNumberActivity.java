/*
 * Lets the user enter a merchant number and binds it on the server, returning the outcome to the
 * caller. initView reads the Type extra, sets up a digits-only field capped at 50 characters, and
 * wires the save button, which calls Save only when the field is not empty. Save shows a loading
 * bar and calls BindKFTMerchant on a worker thread, then posts message 0 with an error text or
 * message 2 on success to handler. handler hides the bar and shows a toast; on success it sets
 * result 2 and closes. With Type 1, leaving by the back button or back key also closes
 * CollectionListActivity.
 */
package jeez.pms.mobilesys.Payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

/**
 * 绑定商户
 */
public class BoundMerchantNumberActivity extends BaseActivity {

    private ImageButton bt_back;
    private TextView mTitle;
    private Context mContext;
    private EditText et_Number;
    private Button btn_post_Save;
    /**
     * Defaults to 0 when the starting Intent carries no Type extra; only the value 1 makes leaving
     * also close CollectionListActivity.
     */
    private int type=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boundmerchantnumber);
        AppManager.getAppManager().addActivity(this);
        CommonHelper.initSystemBar(BoundMerchantNumberActivity.this);
        mContext = this;
        initView();
    }

    private void initView(){
        type=getIntent().getIntExtra("Type",0);
        mTitle=$(TextView.class, R.id.titlestring);
        mTitle.setText("绑定商户号");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==1){
                    //删除列表界面
                    AppManager.getAppManager().finishActivity(CollectionListActivity.class);
                }
                finish();
            }
        });
        // The field is the EditText held inside the TextBox widget, so input type, hint and
        // filters are set on that inner view.
        et_Number=$(TextBox.class,R.id.et_number).getEditText();
        // Number input brings up a numeric keyboard, as the merchant number is entered as digits.
        et_Number.setInputType(InputType.TYPE_CLASS_NUMBER);
        SpannableString ss=new SpannableString("请输入快付通商户号");
        et_Number.setHint(ss);
        // Typing or pasting past 50 characters is truncated by the filter, not rejected.
        InputFilter[] inputFilters={new InputFilter.LengthFilter(50)};
        et_Number.setFilters(inputFilters);
        btn_post_Save = (Button) findViewById(R.id.btn_Save);
        btn_post_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                if(!TextUtils.isEmpty(et_Number.getText())){
                    // The keyboard is hidden right after the worker thread is started, while the
                    // loading bar is showing.
                    Save();
                    hideInputSoft(BoundMerchantNumberActivity.this);
                }else{
                    alert("请输入快付通商户号");
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where this handler was created, so the toasts and finish
            // are safe to call here.
            super.handleMessage(msg);
            hideLoadingBar();
            switch (msg.what) {
                // For what 0, obj is always a String: the server's error message, the
                // exception's text, or a general failure text when no response came back.
                case 0:
                    //错误
                    Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //绑定成功
                    Toast.makeText(mContext,"绑定成功",Toast.LENGTH_SHORT).show();
                    // Result code 2 tells the calling screen that the binding succeeded.
                    setResult(2);
                    finish();
                    break;
            }
        }
    };
    //执行绑定
    private void Save(){
        loading(mContext,"正在绑定...");
        // The SOAP call runs on a worker thread because Android forbids network access on the main
        // thread; results reach the UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("DbName",CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
                param.put("UserID",CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
                // The number is read from the field on the worker thread at the moment the request
                // is built.
                param.put("MerchantNo",et_Number.getText().toString());
                try {
                    SoapObject soap= ServiceHelper.Invoke("BindKFTMerchant", param, mContext);
                    if(soap!=null){
                        // The reply text is property 0 of the SOAP response and holds XML that is
                        // parsed into a ResponseResult.
                        String response =soap.getProperty(0).toString();
                        if(!TextUtils.isEmpty(response)){
                            ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                            if(result.isSuccess()){
                                //结果返回成功
                                handler.sendEmptyMessage(2);
                            }else{
                                //返回失败
                                Message msg=handler.obtainMessage();
                                // The server's own error text is shown to the user as it stands.
                                msg.obj=result.getErrorMessage();
                                msg.what=0;
                                handler.sendMessage(msg);
                            }
                        }else{
                            // An empty reply string and a null SOAP object lead to the same
                            // general failure text.
                            handler.obtainMessage(0,"绑定失败").sendToTarget();
                        }
                    }else{
                        handler.obtainMessage(0,"绑定失败").sendToTarget();
                    }
                } catch (Exception e) {
                    Message msg=handler.obtainMessage();
                    // e.toString() gives the exception class name followed by its message, and
                    // that whole string is what the toast shows.
                    msg.obj=e.toString();
                    msg.what=0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled, mirroring the back button, and
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //事件处理
            if(type==1){
                //删除列表界面
                AppManager.getAppManager().finishActivity(CollectionListActivity.class);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
