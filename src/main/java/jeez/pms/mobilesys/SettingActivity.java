/*
 * Settings screen with back navigation, log out, exit, code change, cache clearing, and links to
 * the user agreement and privacy policy. Log out and exit both open the same confirmation dialog.
 * The button tapped first sets isRelogin, which decides after confirmation whether the login flow
 * is restarted or the app exits. On confirmation the screen stops push notifications and
 * UpdateActiveService, and reports the logged-out state to the server on a background thread. It
 * also turns off auto-login, clears the stored employee mobile number and ID and the shared
 * configuration list, and wipes the synchronised data before leaving.
 */
package jeez.pms.mobilesys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jeez.pms.asynctask.StopNotificationUserInfoAsync;
import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.view.CommonDialog;

public class SettingActivity extends BaseActivity {
    private Button bt_relogin;
    private Button bt_exit;
    private RelativeLayout rl_changecode;
    private ImageButton bt_back;
    private TextView titlestring;
    private ProgressDialog loadingBar;
    private Context cxt;
    /**
     * Set by whichever button opened the dialog, and read only when the user confirms.
     */
    private boolean isRelogin = true;
    private View layCleanCache;
    /**
     * Static and assigned in onCreate; deleteSyncData writes through it, so it must not run before
     * an instance has been created.
     */
    public static SharedPreferences sp;

    private TextView tv_NJuserYS, tv_NJYS;// 用戶協議、隐私政策
    private LinearLayout ly_NJYS;// 用戶協議、隐私政策布局

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests after the content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.settting);

        CommonHelper.initSystemBar(SettingActivity.this);

        cxt = SettingActivity.this;
        sp = this.getSharedPreferences("Config", Context.MODE_PRIVATE);

        // Registers this activity with AppManager, which the confirmation path later uses to
        // restart login or exit.
        AppManager.getAppManager().addActivity(this);
        initview();
        setlistener();
    }

    private void setlistener() {
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exit and log out differ only in this flag; the dialog reads it after the user
                // confirms.
                isRelogin = false;
                dialog();
            }
        });

        bt_relogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRelogin = true;
                dialog();
            }
        });

        rl_changecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the context with the arguments 2 and true to the shared auto-login
                // helper.
                CommonHelper.AutoLogin(cxt,2,true);
            }
        });

        layCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCleanCacheDialog(SettingActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Clears the employee, customer, department and business-unit tables and this user's sync
     * table, then closes the database.
     */
    protected void deletedata() {
        // 清除本地数据
        EmployeeDb db = new EmployeeDb();
        db.deleteAll();
        CustomerDb cdb = new CustomerDb();
        cdb.deleteAll();
        DeptDb ddb = new DeptDb();
        ddb.deleteAll();
        BussinessUnitDb bdb = new BussinessUnitDb();
        bdb.deleteAll();
        String UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID")
                .toString();
        SyncDb sdb = new SyncDb(UserID);
        sdb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 删除同步数据
     */
    private void deleteSyncData() {
        // The sync timestamp is reset to 0 alongside deleting the sync rows; commit writes
        // synchronously, so the reset is stored before the deletes run.
        sp.edit().putInt("TimeStamp", 0).commit();
        String UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID")
                .toString();
        SyncDb sdb = new SyncDb(UserID);
        sdb.deleteAll();
        new EmployeeDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Reuses a single ProgressDialog across calls. The custom layout is set after show(), and the
     * title view is looked up in it only then. The flag argument is the text shown as the dialog
     * title.
     */
    public void loading1(Context cxt, String flag) {
        if (loadingBar == null) {
            loadingBar = new ProgressDialog(cxt);
        }
        loadingBar
                .setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        loadingBar.setCanceledOnTouchOutside(false);// 禁止点击取消dialog
        Window dialogWindow = loadingBar.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dims the background and makes the dialog itself partly transparent, both at 0.8.
        lp.dimAmount = 0.8f;
        lp.alpha = 0.8f;
        dialogWindow.setAttributes(lp);
        loadingBar.show();
        loadingBar.setContentView(R.layout.dialog_content);
        TextView dialog_title = (TextView) loadingBar
                .findViewById(R.id.dialog_title);
        dialog_title.setText(flag);
    }

    protected void dialog() {
        CommonDialog exitDialog = new CommonDialog(cxt, "您确定要退出登录吗","取消","确定") {
            @Override
            public void onBtnRightClick() {
                // The dialog is dismissed before the cleanup, so it is not left on screen while
                // the app restarts or exits.
                dismiss();
                // 停止推送
                new StopNotificationUserInfoAsync(
                        SettingActivity.this,
                        SelfInfo.PushChannelID,
                        SelfInfo.PushUserID, 3)
                                .execute();
                // The static flag is cleared before the service is stopped.
                UpdateActiveService.isStart = false;
                stopService(new Intent(SettingActivity.this,
                        UpdateActiveService.class));
                updateloginactivestate();
                Config c = new Config();
                c.setIsAuto(0);
                CommonHelper.updateConfig(
                        getApplicationContext(),
                        c);
                CommonHelper.setConfigSingleStringKey(cxt,
                        "SYEmployeeMobile", "");
                CommonHelper.setConfigSingleStringKey(cxt,
                        "SYEmployeeID", "");
                TabHosActivity2.ConfigurationList.clear();
                // Sync data is wiped before either restarting login or exiting, so the next login
                // starts from a zero timestamp.
                deleteSyncData();// 退出登录清除同步数据
                if (isRelogin) {
                    AppManager.getAppManager().reLoginApp(cxt);
                } else {
                    AppManager.getAppManager().AppExit(SettingActivity.this);
                }
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        exitDialog.show();
    }

    protected void updateloginactivestate() {
        // The network call runs on its own thread, and any exception is swallowed, so logging out
        // never waits on or fails because of the server.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SelfInfoDb db = new SelfInfoDb();
                    String clientID = db.getClientID();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("ClientID", clientID);
                    params.put("isLogin", false);
                    ServiceHelper.Invoke("UpdateLoginActiveState", params, cxt);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 7 exits the app through AppManager.
            if (msg.what == 7) {
                AppManager.getAppManager().AppExit(SettingActivity.this);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
    }

    private void initview() {
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("设置");
        rl_changecode = (RelativeLayout) findViewById(R.id.rl_changecode);
        bt_relogin = (Button) findViewById(R.id.bt_relogin);
        bt_exit = (Button) findViewById(R.id.bt_exit);
        layCleanCache = findViewById(R.id.layCleanCache);

        ly_NJYS = (LinearLayout) findViewById(R.id.ly_NJYS);
        tv_NJuserYS = (TextView) findViewById(R.id.tv_NJuserYS);
        // Both policy labels are underlined so they read as links.
        tv_NJuserYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_NJYS = (TextView) findViewById(R.id.tv_NJYS);
        tv_NJYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_NJuserYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), HousekeeperCommunication.class);
                // Both links use the "Tital" key as spelled and the same AgreementURL resource;
                // only the title differs.
                intent.putExtra("Tital", "用户协议");
                intent.putExtra("Url", getString(R.string.AgreementURL));
                startActivity(intent);
            }
        });
        tv_NJYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), HousekeeperCommunication.class);
                intent.putExtra("Tital", "隐私政策");
                intent.putExtra("Url", getString(R.string.AgreementURL));
                startActivity(intent);
            }
        });

        // The policy links are made visible only when the AgreementURL resource is non-empty;
        // otherwise the layout's own visibility stays.
        if (!TextUtils.isEmpty(getString(R.string.AgreementURL))) {
            ly_NJYS.setVisibility(View.VISIBLE);
        }
    }

}
