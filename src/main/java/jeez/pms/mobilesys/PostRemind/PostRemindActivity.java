/*
 * Shows one post reminder, looked up by the MsgID from the intent, and submits the user's yes/no
 * answer for it. getData calls GetBillData on a worker thread and swaps certain symbols in the
 * reply for placeholder words. It then hands the text through the main-thread handler to fillData,
 * which walks the XML with a pull parser. fillData fills the topic and reminder-time fields,
 * records the bill number and, for Type 2, sets the radios from the submitted answer. Save sends
 * the bill number, the yes radio's state and MsgID to SubmitAnswerOfPostRemind.
 */
package jeez.pms.mobilesys.PostRemind;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PostRemindActivity extends BaseActivity {

    private ImageButton bt_back;

    private TextView mTitle;

    private Context mContext;

    private EditText et_post_time;//提醒时间

    private EditText et_post_position;

    private RadioButton rbt_yes,rbt_no;

    private Button btn_post_Save;

    private LinearLayout layoutll;//提醒信息

    /**
     * Used as the key for both the load and the submit; it is 0 when the intent lacks it.
     */
    int MsgID = 0;
    int Type = 0;//审批类型
    /**
     * Filled by fillData from the 单据号 element; it stays empty if Save runs before the load has
     * parsed it.
     */
    String billNO = "";  //单据号


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postremind);

        CommonHelper.initSystemBar(this);
        mContext = this;
        initView();
        getData();
    }

    private void initView() {
        // Intent extras must be read before getData starts, because its worker thread sends MsgID.
        MsgID = getIntent().getIntExtra("MsgID", 0);
        Type = getIntent().getIntExtra("Type",0);
        mTitle = $(TextView.class, R.id.titlestring);
        mTitle.setText("岗位提醒");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both edit fields sit inside TextBox views; fillData writes into the inner EditText.
        et_post_time = $(TextBox.class, R.id.et_post_time).getEditText();
        et_post_position = $(TextBox.class, R.id.et_post_position).getEditText();
        rbt_yes = (RadioButton) findViewById(R.id.rbt_yes);
        rbt_no = (RadioButton) findViewById(R.id.rbt_no);
        layoutll = (LinearLayout) findViewById(R.id.layoutll);
        // Type 1 shows the reminder section and enables the radio buttons so the user can answer;
        // for other types these calls are skipped.
        if(Type == 1) {
            layoutll.setVisibility(View.VISIBLE);
            rbt_yes.setEnabled(true);
            rbt_no.setEnabled(true);
        }
        btn_post_Save = (Button) findViewById(R.id.btn_post_Save);
        btn_post_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });


    }

    private void fillData(String xml) {
        try {
            Log.i("flowinfo", xml);
            // Wraps the reply text, already substituted by replacexml in getData, in a stream for
            // the pull parser.
            InputStream input = new ByteArrayInputStream(xml.getBytes());

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(input, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = pullParser.getEventType();
            StringBuilder builder = new StringBuilder();
            FlowInfoBean mInfoBean = new FlowInfoBean();
            FlowInfoDetails subinfo = new FlowInfoDetails();
            FlowInfoContentValue subvalue = new FlowInfoContentValue();
            // Each element's fields are read while the parser stands on its START_TAG; the next
            // call at the bottom of the loop then moves on, so one pass handles one event.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    int depth = pullParser.getDepth();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = pullParser.getName();
                            // The root element (depth 1) and the hr, IsPhoto and AccessoryID
                            // elements are passed over without reading.
                            if (tagName.equals("hr") || tagName.equals("IsPhoto") || tagName.equals("AccessoryID") || depth == 1)
                                break;
                            // errors in a single tag are reported and parsing goes on with the next event
                            try {
                                String type = "";
                                try {
                                    // The first attribute holds the element's type; when the
                                    // element has none, the call throws and type stays "", which
                                    // the third branch handles.
                                    type = pullParser.getAttributeValue(0);
                                } catch (Exception exception) {

                                }
                                // Elements typed -1 are left unread. The c branch and the untyped
                                // branch read the same tag names and differ only in how a Type 2
                                // answer sets the radios.
                                if (type.equals("-1")) {

                                } else if (type.equals("c")) {
                                    if (tagName.equals("单据号")) {
                                        // next moves from the START_TAG onto the element's text,
                                        // which getText returns.
                                        eventType = pullParser.next();
                                        billNO =  pullParser.getText();
                                    } else if (tagName.equals("审批时间")) {
                                        eventType = pullParser.next();
                                        pullParser.getText();
                                    } else if (tagName.equals("题目内容")) {
                                        eventType = pullParser.next();
                                        et_post_position.setText(pullParser.getText());
                                    } else if (tagName.equals("提醒时间")) {
                                        eventType = pullParser.next();
                                        et_post_time.setText(pullParser.getText());

                                    } else if (tagName.equals("提交的答案")) {
                                        eventType = pullParser.next();
                                        String answer = pullParser.getText();
                                        if(Type == 2){
                                            // Any answer containing 是 counts as yes; for example
                                            // 是的 checks rbt_yes, and anything else checks rbt_no.
                                            if(answer.contains("是")){
                                                rbt_yes.setChecked(true);
                                            }else{
                                                rbt_no.setChecked(true);
                                            }
                                        }
                                    }
                                } else if (type.equals("")) {
                                    if (tagName.equals("单据号")) {
                                        eventType = pullParser.next();
                                        billNO =  pullParser.getText();
                                    } else if (tagName.equals("审批时间")) {
                                        eventType = pullParser.next();
                                        pullParser.getText();
                                    } else if (tagName.equals("题目内容")) {
                                        eventType = pullParser.next();
                                        et_post_position.setText(pullParser.getText());
                                    } else if (tagName.equals("提醒时间")) {
                                        eventType = pullParser.next();
                                        et_post_time.setText(pullParser.getText());

                                    } else if (tagName.equals("提交的答案")) {
                                        eventType = pullParser.next();
                                        String answer = pullParser.getText();
                                        if(Type == 2){
                                            // In this branch a non-yes answer only unchecks
                                            // rbt_yes and does not check rbt_no.
                                            if(answer.contains("是")){
                                                rbt_yes.setChecked(true);
                                            }else{
                                                rbt_yes.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:

                            break;
                    }

                    // Advances past the current event; when a branch above has already stepped
                    // onto an element's text, this steps past that text.
                    pullParser.next();
                    eventType = pullParser.getEventType();
                } catch (IOException e) {
                    // An I/O error is logged, and the loop tests the event type again.
                    Log.e("jeez", e.getMessage());
                }

            }

        } catch (XmlPullParserException e) {
            // A malformed document stops parsing; fields filled before the error keep their
            // values.
            Log.e("jeez", e.getMessage());
        }


    }
    /**
     * Replaces each of %, *, #, &, ¥, @, ( and ) with its own fixed placeholder word, in that
     * order, and returns null unchanged. For example "50%" becomes "50极致百分号". Because & is
     * replaced too, an entity such as &amp; in the reply becomes 极致与号amp; before parsing. It runs
     * on getData's worker thread.
     */
    public String replacexml(String data){
        if(data != null) {
            data = data.replace("%", "极致百分号");
            data = data.replace("*", "极致乘号");
            data = data.replace("#", "极致井号");
            data = data.replace("&", "极致与号");
            data = data.replace("¥", "极致币别符");
            data = data.replace("@", "极致艾特号");
            data = data.replace("(", "极致左括号");
            data = data.replace(")", "极致右括号");
        }
        return  data;
    }

    private void getData() {
        loading(mContext, "正在拉取数据...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                param.put("MsgID", MsgID);

                try {
                    SoapObject result = ServiceHelper.Invoke("GetBillData", param, PostRemindActivity.this);

                    if (result != null) {
                        String resultData = result.getProperty(0).toString();
                        // Substitution runs before the empty check, on the reply text exactly as
                        // received.
                        resultData = replacexml(resultData);
                        // A reply that is empty or printed as anyType{} posts no message.
                        if (!TextUtils.isEmpty(resultData) && !resultData.equals("anyType{}")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = resultData;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                }catch (Exception e){
                    // Exceptions during the call reach the handler as a what 0 toast.
                    Message msg = handler.obtainMessage();
                    msg.obj = e.toString();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 提交回复
     */
    private void Save() {
        loading(mContext, "正在发送...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                param.put("billNO", billNO);
                // Sends whether the yes radio is checked at the moment the thread runs; with
                // neither radio checked this is false.
                param.put("YesOrNo", rbt_yes.isChecked());
                param.put("MsgID",MsgID);
                try {
                    SoapObject result = ServiceHelper.Invoke("SubmitAnswerOfPostRemind", param, PostRemindActivity.this);

                    // Null or empty replies post nothing; a failed result shows the fixed text
                    // 提交失败 instead of the server's message.
                    if (result != null) {
                        String resultData = result.getProperty(0).toString();
                        if (!TextUtils.isEmpty(resultData)) {
                            ResponseResult data = XmlHelper.deResponseResultSerialize(resultData);
                            if (data.isSuccess()) {
                                // Only a success reply closes the screen; a failure reply shows a
                                // message and hides the loading indicator.
                                handler.sendEmptyMessage(2);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = "提交失败";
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
     * Built on the main thread when the activity is constructed. Each message first hides the
     * loading bar; then what 0 shows msg.obj as a toast, 1 parses the bill, and 2 ends the screen
     * with result 2.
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
                    setResult(2);
                    finish();
                    break;
            }
        }
    };

}
