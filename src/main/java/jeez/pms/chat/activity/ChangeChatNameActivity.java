/*
 * Lets the user type a chat group name, taking the page mode, group id and current name from the
 * launching intent. With frompage 0 (the create-group page) a confirmed name is broadcast with
 * action "namebygroup" and the screen closes without any server call. In any other mode an
 * unchanged name just closes the screen, while a changed name runs ModifyGroupAsyn. That task
 * calls the "ModifyGroup" service through ChatBiz and, when the JSON reply has IsSuccess true,
 * broadcasts "changename" with the id and new name. The text watcher sets the confirm button's
 * colour and the isConfirm flag that the click handler checks.
 */
package jeez.pms.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ChangeChatNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, confirmbutton;
    private ImageButton backbutton;
    private EditText et;
    /**
     * Becomes true the first time the field holds any non-empty text, including the prefilled
     * name; confirm clicks do nothing until then.
     */
    private boolean isConfirm = false;
    private String groupName;
    /**
     * Both default to 0 when the intent lacks the extra, so a missing frompage is treated as the
     * create-group page.
     */
    private int frompage, groupId;
    private Context cxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 除去标题
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置主窗体视图
        setContentView(R.layout.activity_changechatname);
        CommonHelper.initSystemBar(this);
        // 将Activity添加至Activity管理器
        AppManager.getAppManager().addActivity(this);
        //捕获闪退错误日志
        CrashHandler.getInstance().init(this);
        cxt = this;

        // 来自哪个页面，0为创建群聊页面
        frompage = getIntent().getIntExtra("frompage", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
        groupName = getIntent().getStringExtra("groupName");

        initView();
        initData();
        // Runs after the views and the prefilled text are set up.
        CommonUtils.showOrHideSoftKeyboard(this);
    }

    private void initView() {
        backbutton = (ImageButton) findViewById(R.id.vtc_bt_back);
        title = (TextView) findViewById(R.id.vtc_tv);
        confirmbutton = (TextView) findViewById(R.id.vtc_confirm);
        et = (EditText) findViewById(R.id.et_acc);
    }

    private void initData() {
        title.setText("群组名称");
        backbutton.setOnClickListener(this);
        backbutton.setImageDrawable(getResources().getDrawable(
                R.drawable.imageback));
        confirmbutton.setTextColor(getResources().getColor(
                R.color.transparentwhite));
        confirmbutton.setOnClickListener(this);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text only dims the button and leaves isConfirm as it was, so an empty
                // field is instead stopped by the emptiness check in onClick.
                if (!TextUtils.isEmpty(s)) {
                    isConfirm = true;
                    confirmbutton.setTextColor(getResources().getColor(
                            R.color.white));
                } else {
                    confirmbutton.setTextColor(getResources().getColor(
                            R.color.transparentwhite));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is already attached here, so setting a non-empty name fires onTextChanged
        // and enables confirm at once; the cursor is then put at the end of the name.
        if (!TextUtils.isEmpty(groupName)) {
            et.setText(groupName);
            et.setSelection(groupName.length());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 返回
        if (id == R.id.vtc_bt_back) {
            if (frompage == 0) {
                this.finish();
                return;
            } else {

                this.finish();
                return;
            }
        } else if (id == R.id.vtc_confirm) {
            // The check trims first, so a whitespace-only name such as "   " is rejected with a
            // toast.
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                ToastUtil.toastShort(this, "群组名称不能为空");
                return;
            }else if (CommonUtils.containSpecialCharByBaiduPush(cxt, et.getText().toString().trim())) {
                return;
            }
            if (isConfirm) {
                if (frompage == 0) { //来自创建群聊页面
                    // This branch sends the untyped-trimmed text as entered, e.g. " Team " keeps
                    // its spaces, although the checks above used the trimmed form.
                    String name = et.getText().toString();
                    Intent intent = new Intent();
                    intent.setAction("namebygroup");
                    intent.putExtra("name", name);
                    this.sendBroadcast(intent);
                    this.finish();
                    return;
                } else {
                    // The trimmed input is compared with the name from the intent, e.g. "Team "
                    // against "Team" counts as unchanged and closes with no request.
                    if (et.getText().toString().trim().equals(groupName)) { // 名字没变
                        this.finish(); // 这里可以直接finish
                    } else{ // 名字改变
                        new ModifyGroupAsyn().execute("");
                    }
                }
            }
        }
    }

    public class ModifyGroupAsyn extends AsyncTask<String, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            // The loading dialog is skipped when the activity is already closing.
            if (!isFinishing())
                loading(ChangeChatNameActivity.this.cxt, "正在加载数据.....");
            super.onPreExecute();
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            HashMap<String, Object> ht = new HashMap<String, Object>();
            ht.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
                    "DbNumber"));
            ht.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
                    "UserID"));
            // groupName is replaced by the trimmed field text before the request, so the server
            // gets the trimmed name.
            if (!TextUtils.isEmpty(et.getText().toString().trim()))
                groupName = et.getText().toString().trim();
            ht.put("Name", groupName);//群组名称
            ht.put("GroupID", groupId);//群组ID
            ht.put("GroupType", CommonUtils.Current_GroupType);
            ht.put("PicFiles", "");
            SoapObject result = null;
            try {
                // Any exception leaves result null, which onPostExecute reports as a network
                // problem.
                result = ChatBiz.Invoke("ModifyGroup", ht, cxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            // The loading bar is hidden first, whatever the outcome.
            hideLoadingBar();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "网络出问题了",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The first SOAP property is parsed as JSON; an IsSuccess of false leaves the
                // screen open with no message, and a parse error is only printed.
                String json = result.getProperty(0).toString();
                try {
                    JSONObject respJson = new JSONObject(json);
                    if (respJson.getBoolean("IsSuccess")) {
                        // Receivers of "changename" get the group's Id and the trimmed new Name.
                        Intent it = new Intent("changename");
                        groupName = et.getText().toString().trim();
                        it.putExtra("Id", groupId);
                        it.putExtra("Name", groupName);
                        sendBroadcast(it);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
