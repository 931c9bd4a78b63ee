/*
 * Runs the sign-in screen. It resolves a company code to a server address and account-set number,
 * then sends a MobileLogin SOAP request on a worker thread. Background work reports back by
 * posting `what` codes to `handler`, which switches on them on the main thread. A successful reply
 * goes through parseXml and callback, which store the profile, rights and config before
 * gotoDashBoard opens the tab activity. A second path uses OneKeyLoginManager phone authorization
 * to choose an employee, kept in the static MobilePhoneApiInfo. `login` reads that field together
 * with `username` and `pwd`, so all three must be set before it is called.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import jeez.pms.adapter.FeeChooseAdapter;
import jeez.pms.asynctask.CheckFlashProfileOpenAsync;
import jeez.pms.asynctask.CompanyNumberAsync;
import jeez.pms.asynctask.GetMobilePhoneApiAsync;
import jeez.pms.bean.DownEntity;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.LoginUser;
import jeez.pms.bean.MobilePhoneApiBean;
import jeez.pms.bean.MobilePhoneApiBeans;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.Sync;
import jeez.pms.bean.SyncTable;
import jeez.pms.bean.SysProfile;
import jeez.pms.bean.UIRight;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UserInfo;
import jeez.pms.bean.UserLogin;
import jeez.pms.bean.Users;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.Database;
import jeez.pms.common.DatabaseConfig;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DatabaseUpdate;
import jeez.pms.common.DeptDb;
import jeez.pms.common.DynamicDomainNameParse;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.GuidDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.LoginUsersDb;
import jeez.pms.common.MeterBoxDb;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.EditDownList;
import jeez.pms.view.TextBoxWithClear;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The inherited helpers alert, alertInt, loading, hideLoadingBar, hideInputSoft and the generic
 * `$` view lookup come from BaseActivity and are used throughout.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Threshold in megabytes, compared with ActivityManager.getMemoryClass in gotoDashBoard. For
     * example, a memory class of 128 opens TabHosActivity2, while 64 opens TabHostActivity1.
     */
    public static final int HPSIZE = 70;
    /**
     * Stays 0 if onCreate's try block throws before it is read, and 0 selects TabHostActivity1.
     */
    private int heapSize;

    private Context cxt;

    private String mobileId;
    private String serverUrl;
    private String dbNumber;

    /**
     * Static, and assigned only in onCreate from the "Config" preferences, so every handler branch
     * and initUserInfo depend on onCreate having run first.
     */
    public static SharedPreferences sp;

    private static final String tag = "LoginActivity";

    private ImageButton bt_back;
    private TextView titlestring;
    private EditText etServerUrl;
    private EditDownList etDbNumber;
    private EditText mCompanyNumber;

    private EditDownList et_username;
    private EditText et_password;

    private LinearLayout ly_userName;
    private LinearLayout ly_Password;
    private TextView tv_NJYS;
    private TextView tv_NJuserYS;
    private LinearLayout ly_NJYS;
    private Button btnLogin;

    private ImageView iv_clearDB;
    private TextView tx_SYLogin;
    private ImageView im_head;
    private TextView tv_APPname;

    private AlertDialog upgradeDialog;

    /**
     * Loaded from the "isAuto" config key in onCreate and reset to null by loginClick. asynclogin
     * takes credentials from config only while it is non-null, and autoLogin clicks the button
     * only when it equals 1.
     */
    private Integer isAuto = null;

    /**
     * Filled from the input fields by loginClick and set to empty strings on the phone-number
     * path; saveUserInfo and initUserInfo persist whatever these hold when a login succeeds.
     */
    private String username;
    private String pwd;


    /**
     * Request code compared with the incoming request code in onActivityResult.
     */
    private final int REQUEST_CODE = 0;

    private String mContact;
    private String mPhone;
    private int mUserID;
    /**
     * Filled by isSync with tables whose server timestamps differ from the local copy; message 8
     * navigates on only when this is null or empty.
     */
    private Stack<SyncTable> mStackSync;
    private int mUserRoleID;
    private String mUserName;
    private String mPassword;

    /**
     * Holds the LogicAsyncService instance started by asynclogin.
     */
    private LogicAsyncService lc = null;

    /**
     * Set true by gotoDashBoard and by the upgrade click; it is the exit condition of the
     * myTimerListner loop.
     */
    private boolean isLoginOk = false;

    private boolean isEnableService = false;
    // 1 外网, 2 内网
    private int urlTag = 0;

    /**
     * Both are static, so a selection survives into later instances of this activity until
     * something resets it. A null MobilePhoneApiInfo means a plain user-name login. A non-null
     * value adds employee fields to the request, and parseXml saves it after a successful login.
     */
    static MobilePhoneApiBeans MobilePhoneApiList = new MobilePhoneApiBeans();
    static MobilePhoneApiBean MobilePhoneApiInfo = new MobilePhoneApiBean();

    /**
     * Created on the thread that builds the activity, so it dispatches on the main thread. Worker
     * threads and async callbacks post codes here instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Used only by message 6: the positive button opens the system settings through
        // CommonHelper, and any other button closes the dialog.
        private DialogInterface.OnClickListener settingsClikListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which)// 去设置界面
                    CommonHelper.gotoSettings(cxt);
                else
                    dialog.dismiss();
            }
        };

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Code 0 shows msg.obj as a short toast, so the sender must supply an object.
                ToastUtil.toastShort(LoginActivity.this, msg.obj.toString());
            } else if (msg.what == 31) {
                // Code 31 is posted by parseXml when a failed response carries a numeric user id.
                // The right button closes the dialog and opens ChangePasswordActivity.
                new CommonDialog(cxt, "登录失败", msg.obj.toString(), "取消", "修改密码") {

                    @Override
                    public void onBtnRightClick() {
                        dismiss();

                        Intent intent = new Intent(cxt, ChangePasswordActivity.class);
                        LoginActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onBtnLeftClick() {
                        dismiss();
                    }
                }.show();
            } else if (msg.what == 2) {
                // Code 2 shows the upgrade prompt; its button runs upgradeClick, which starts the
                // download.
                upgradeDialog = upgradeDialog(cxt);
                upgradeDialog.setButton("确定", upgradeClick);
                upgradeDialog.show();
            } else if (msg.what == 3) {
                // Codes 3, 4 and 5 map to fixed string resources in the same order as
                // LogicAsyncService maps -1, -2 and -3.
                alertInt(R.string.noconfig);
            } else if (msg.what == 4) {
                alertInt(R.string.errorusername);
            } else if (msg.what == 5) {
                alertInt(R.string.errorpwd);
            } else if (msg.what == 6) {
                // Code 6 shows the message text with both buttons routed to settingsClikListener.
                AlertDialog mDialog = alertDialog(cxt, msg.obj.toString());
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", settingsClikListener);
                mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", settingsClikListener);
                mDialog.show();
            } else if (msg.what == 7) {
                // Code 7 comes from the company-code lookup. With text it shows that error. With a
                // null obj it reveals the company-number field again, refills it from config and
                // puts the cursor at the end so the code can be corrected.
                hideLoadingBar();
                if (msg.obj != null) {
                    alert(msg.obj.toString(), true);
                } else {
                    alert("无法连接服务器，请检查服务器地址是否正确!", true);
                    mCompanyNumber.setVisibility(View.VISIBLE);
                    mCompanyNumber.setText(CommonHelper.getConfigSingleStringKey(cxt, "CompanyNumber"));
                    mCompanyNumber.requestFocus();
                    mCompanyNumber.setSelection(mCompanyNumber.length());
                }
            } else if (msg.what == 8) {
                // Code 8 is posted at the end of isSync and navigates on only when nothing is left
                // to synchronize.
                if (mStackSync == null || mStackSync.isEmpty()) {
                    hideLoadingBar();
                    gotoDashBoard();
                }
            } else if (msg.what == 9) {
                // Code 9 means the company code resolved. The account-set number, company number
                // and the "isfree" flag are saved before the domain is resolved, so later steps
                // read the new values from config.
                Bundle bundle = msg.getData();
                Config config = new Config();
                String dbnumber = bundle.getString("dbnumber");
                String url = bundle.getString("url");
                String companynumber = bundle.getString("companynumber");
                boolean ms = bundle.getBoolean("isfree");
                sp.edit().putBoolean("isfree", ms).commit();
                config.setDbNumber(dbnumber);
                config.setCompanyNumber(companynumber);
                CommonHelper.updateConfig(cxt, config);
                if (ly_userName.getVisibility() == View.VISIBLE) {
                    // isEmptyOfUserName returns false, and shows its toast, when the name is
                    // empty; this branch therefore stops here only when the name row is visible
                    // and blank.
                    boolean emptyOfUserName = isEmptyOfUserName(username, "请输入用户名");
                    if (!emptyOfUserName) {
                        et_username.requestFocus();
                        hideLoadingBar();
                        return;
                    }
                }
                // An empty url from the lookup falls back to the previously stored server address.
                if (TextUtils.isEmpty(url)) {
                    url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
                }

                // The resolver's callback stores the resolved web address and copies the
                // credentials into mUserName and mPassword. It then posts 20 rather than calling
                // login, so the next step starts from the handler.
                DynamicDomainNameParse dn = new DynamicDomainNameParse(cxt, url, username, pwd);
                dn.connectoin(new DynamicDomainNameParse.loginCallback() {

                    @Override
                    public void callBack(String weburl, String username, String password) {
                        try {
                            Config config = new Config();
                            config.setUrl(weburl);
                            CommonHelper.updateConfig(LoginActivity.this, config);
                            mUserName = username;
                            mPassword = password;
                            LoginActivity.this.handler.sendEmptyMessage(20);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (msg.what == 10) {
                // Code 10 follows the ERR4 reply, after offline mode was switched on. It opens the
                // dashboard only if a company number is already stored; otherwise it asks the user
                // to check the network.
                hideLoadingBar();
                String cNumber = CommonHelper.getConfigSingleStringKey(cxt, "CompanyNumber");
                if (TextUtils.isEmpty(cNumber)) {
                    alert("网络异常，请检查网络后尝试再次登录");
                } else {
                    gotoDashBoard();
                }
            } else if (msg.what == 11) {
                // Code 11 carries the server's error text from parseXml or callback. A null obj,
                // from an exception without a message, is reported as being unable to reach the
                // server.
                if (msg.obj != null) {
                    String errorMessage = msg.obj.toString();
                    alert(errorMessage, true);
                    if (errorMessage.equals("密码不正确") || errorMessage.equals("用户名不正确")) {
                    } else if (errorMessage.equals("服务器账套管理配置未设置")) {

                    }
                } else {
                    alert("无法连接服务器，请联系管理员", true);
                }
                hideLoadingBar();
            } else if (msg.what == 12) {
                // Code 12 is the success path posted by callback once user data has been stored.
                hideLoadingBar();
                gotoDashBoard();
            } else if (msg.what == 13) {
                // Code 13 shows the wait indicator; it is posted before each network step so that
                // the indicator appears on the main thread.
                loading(cxt, "请稍候...");
            } else if (msg.what == 14) {
                // Code 14 is posted by myTimerListner after about a minute. Its only button closes
                // the activity, and the dialog is not shown once the activity is finishing.
                AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
                builder.setMessage("网络不给力，请稍后再试！");
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                if (!isFinishing())
                    alertDialog.show();
            } else if (msg.what == 20) {
                // Code 20 runs after the domain is resolved. With the name rows still hidden (the
                // company-code step) it checks whether phone login is enabled; otherwise it clears
                // any phone-selected employee and logs in with the resolved credentials.
                if (ly_userName.getVisibility() == View.GONE) {
                    CheckFlashProfileOpen();
                } else {
                    MobilePhoneApiInfo = null;
                    //依旧用账号密码登录
                    login(mUserName, mPassword);
                }
            } else if (msg.what == 21) {
                // Code 21 is the worker thread's generic failure for an empty response or an
                // exception.
                hideLoadingBar();
                alert("登录失败，请稍后再试！", true);
            } else if (msg.what == 30) {
                // Code 30 parses an XML string on the main thread; parse errors are only printed.
                String res = (String) msg.obj;
                if (!TextUtils.isEmpty(res)) {
                    try {
                        parseXml(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other code shows msg.obj as a long toast.
                Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the title bar is
        // removed here first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login1);

        CommonHelper.initSystemBar(this);

        // cxt is assigned before initView because initView reads configuration through it.
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        isAuto = CommonHelper.getConfigSingleIntKey(cxt, "isAuto");
        // Assigned before anything can post to the handler, because several handler branches write
        // to sp. A stored FirstLogin of true also switches on "isenableservice".
        sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("FirstLogin", false);
        if (isFirst)
            sp.edit().putBoolean("isenableservice", true).commit();
        // initView must run first: gotoServerView and reLogin change views it looks up, and it
        // fills the credential fields that reLogin may clear again.
        initView();
        try {
            // Runs inside one try block, so an exception in an earlier step skips the later ones,
            // including the heap-size read.
            gotoServerView();

            reLogin();
            checkDatabaseSchema();

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            heapSize = am.getMemoryClass();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // 这些包先输入公司代码，再显示用户名和密码
        if (CommonHelper.pageNameBl(this, "jeez.pms.mobilesys") || CommonHelper.pageNameBl(this, "jeez.xunlong.mobilesys") || CommonHelper.pageNameBl(this, "jeez.kehutong.mobilesys")) {
            // The first tap only resolves the company code; PassLoginUI later restores the rows
            // and the login label.
            btnLogin.setText("下一步");
            ly_userName.setVisibility(View.GONE);
            ly_Password.setVisibility(View.GONE);
        }
        //预取号
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
            }
        });
    }

    /**
     * Runs DatabaseUpdate on a new thread so the schema upgrade does not hold up onCreate. The
     * surrounding try only covers creating and starting the thread, not errors thrown inside run.
     */
    private void checkDatabaseSchema() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    DatabaseUpdate upd = new DatabaseUpdate(cxt);
                    upd.update();
                }
            }).start();

        } catch (Exception e) {

        }
    }

    /**
     * A ChangeOK extra of 1 means the caller returns after a password change. The credential
     * fields that iniLoginInfo filled from config are emptied, so the old password is not
     * submitted again.
     */
    private void reLogin() {
        Intent intent = getIntent();
        int code = intent.getIntExtra("ChangeOK", 0);
        if (code == 1) {
            et_username.etEditText.setText("");
            et_password.setText("");
        }
    }

    /**
     * Hides the loading dialog before the window is torn down by super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        hideLoadingBar();
        super.onDestroy();
    }

    /**
     * Looks up every view and wires the agreement links, the avatar, the saved-user dropdown and
     * the login button. It finishes by loading saved credentials into the fields and into username
     * and pwd.
     */
    private void initView() {
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText(getResources().getString(R.string.app_name));
        titlestring.setTextSize(18);
        ly_NJYS = findViewById(R.id.ly_NJYS);
        tv_APPname = (TextView) findViewById(R.id.tv_APPname);
        tv_APPname.setText(getString(R.string.app_name));
        tv_NJuserYS = (TextView) findViewById(R.id.tv_NJuserYS);
        tv_NJuserYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_NJYS = (TextView) findViewById(R.id.tv_NJYS);
        tv_NJYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_NJuserYS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        HousekeeperCommunication.class);
                intent.putExtra("Tital", "用户协议");
                intent.putExtra("Url", getString(R.string.AgreementURL));
                startActivity(intent);
            }
        });

        tv_NJYS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        HousekeeperCommunication.class);
                intent.putExtra("Tital", "隐私政策");
                intent.putExtra("Url", getString(R.string.AgreementURL));
                startActivity(intent);
            }
        });
        // The agreement row appears only when the AgreementURL resource is non-empty. The consent
        // dialog opens while the stored AgreementVersion is missing or "0"; confirming stores
        // "1.0", so it stops appearing after the first confirmation.
        if (!TextUtils.isEmpty(getString(R.string.AgreementURL))){
            ly_NJYS.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(cxt,"AgreementVersion"))||CommonHelper.getConfigSingleStringKey(cxt,"AgreementVersion").equals("0")) {
                ShowAgreement("1.0");
            }
        }


        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        bt_back.setOnClickListener(new OnClickListener() { // 对返回键进行监听

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_back.setVisibility(View.GONE);

        iv_clearDB = (ImageView) findViewById(R.id.iv_clearDB);
        // This icon sends the user back to the company-code step.
        iv_clearDB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PassNOLoginUI();
            }
        });

        tx_SYLogin = (TextView) findViewById(R.id.tx_SYLogin);
        tx_SYLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hand_SY false marks a launch by the user, as opposed to the automatic launch
                // from CheckFlashProfileOpen.
                Hand_SY = false;
                GetSYLogin();
            }
        });

        im_head = findViewById(R.id.im_head);
        // The cached avatar path is built from the account-set number followed by the employee id,
        // under /sdcard/Jeez-cache. Missing personal data or a missing file just leaves the
        // default image, because every exception is swallowed.
        try {
            PersonalData personalData = new SelfInfoDb().getPersonalData();
            // Each database helper call in this class is followed by closeDatabase, releasing the
            // shared connection right away.
            DatabaseManager.getInstance().closeDatabase();
            String imgName = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber")
                    + personalData.getEmployeeID();
            String dir = "/sdcard/Jeez-cache/" + imgName + ".jpg";
            Bitmap btOld = null;
            Bitmap btNew = null;
            File file = new File(dir);
            if (file.exists()) {
                btOld = CommonHelper.getImageThumbnail(dir, 200, 200);
                float angle = 100;
                btNew = CommonHelper.getRoundedCornerBitmap(btOld, angle);
            }

        } catch (Exception e) {
        }

        // Tapping the avatar opens the server address and account-set dialog.
        im_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                serverDialog();
            }
        });

        $(EditText.class, R.id.et_db_code);
        et_username = $(EditDownList.class, R.id.ed_userName);

        // TextBoxWithClear wraps an EditText, and get returns that inner field.
        et_password = $(TextBoxWithClear.class, R.id.txtPassword).get();

        mCompanyNumber = $(EditText.class, R.id.et_company_number);

        ly_userName = $(LinearLayout.class, R.id.ly_userName);
        ly_Password = $(LinearLayout.class, R.id.ly_Password);

        btnLogin = $(Button.class, R.id.btn_Login);
        btnLogin.setOnClickListener(loginClick);

        // Must come before the next two reads, which capture the text it just restored from
        // config.
        iniLoginInfo();

        username = et_username.getTextString();

        pwd = et_password.getText().toString().trim();

        // Users remembered for the current account set; the dropdown arrow is shown only when
        // there is more than one to choose from.
        List<DownEntity> userlist = CommonHelper
                .getUsersFromDbConfig(CommonHelper.getConfigSingleStringKey(
                        cxt, "DbNumber"));
        if (userlist != null && userlist.size() > 1)
            et_username.imageView.setVisibility(View.VISIBLE);

        et_username.dataSource = userlist;
        et_username.OnListItemClickListener = new ListenerSource();
        et_username.OnListItemRemoveListener = new ListenerSource();
        // args is the removed user name. It is marked as not remembered in the account-set config,
        // and the list is then reloaded, which autofills the fields if exactly one user remains.
        et_username.OnListItemRemoveListener
                .addListener(new MyEventListener() {

                    @Override
                    public void doEvent(Object sender, Object args) {
                        if (args == null)
                            return;
                        String username = String.valueOf(args);
                        String dbnumber = CommonHelper.getConfigSingleStringKey(
                                cxt, "DbNumber");
                        CommonHelper.updateUserFromDbConfig(dbnumber, username,
                                pwd, false);
                        reLoadUserList(dbnumber, false);

                    }
                });

        et_username.OnListItemClickListener
                .addListener(new MyEventListener() {

                    @Override
                    public void doEvent(Object sender, Object args) {
                        // Writes the dropdown's selected string into the visible edit box.
                        et_username.etEditText.setText(et_username
                                .getTextString());
                    }
                });

    }

    //用户协议提示框
    private void ShowAgreement(String StrVersion){
        // Closes any notice dialog still open, then shows the consent dialog. Listeners are then
        // attached to the text views CommonUtils exposes for it; only the confirm button stores
        // StrVersion, so closing the dialog any other way keeps it coming back.
        try{
            CommonUtils.dismissInfoNoticeDialog();
            CommonUtils.showYSXYDialog(this, getString(R.string.app_name));
            CommonUtils.tvYHXY.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            HousekeeperCommunication.class);
                    intent.putExtra("Tital", "用户协议");
                    intent.putExtra("Url", getString(R.string.AgreementURL));
                    startActivity(intent);
                }
            });

            CommonUtils.tvYSZC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            HousekeeperCommunication.class);
                    intent.putExtra("Tital", "隐私政策");
                    intent.putExtra("Url", getString(R.string.AgreementURL));
                    startActivity(intent);
                }
            });

            CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHelper.setConfigSingleStringKey(cxt,"AgreementVersion",StrVersion);
                    CommonUtils.dismissInfoNoticeDialog();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Passed to gotoPermission and compared with the result code in onActivityResult.
     */
    private int MY_READ_PHONE_STATE = 3;

    /**
     * Without the permission, a dialog offers to open the app's permission settings. With it, the
     * phone number is prefetched and the outcome is only logged.
     */
    private void requestPermission(String permission) {
        boolean has = CommonHelper.hasPermission(this, permission);
        if (!has) {
            new CommonDialog(this, "请允许在手机设置打开" + getResources().getString(R.string.app_name) + "读取设备信息通话状态和识别码权限", "取消", "设置") {

                @Override
                public void onBtnRightClick() {
                    dismiss();
                    CommonHelper.gotoPermission(LoginActivity.this, MY_READ_PHONE_STATE);
                }

                @Override
                public void onBtnLeftClick() {
                    dismiss();
                }
            }.show();
        } else {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        // For REQUEST_CODE, a result of 0 with no data, or with isSave false, closes the login
        // screen; a result equal to MY_READ_PHONE_STATE repeats the prefetch.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 0) {
                if (data == null) {
                    finish();
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean isSave = bundle.getBoolean("isSave");

                    if (isSave) {
                    } else {
                        finish();
                    }
                }
            } else if (resultCode == MY_READ_PHONE_STATE) {
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    }
                });
            }
        }
    }

    /**
     * Hand_SY is true when phone login was launched automatically after the server check. Can_SY
     * records that the server enabled phone login; PassLoginUI shows the phone-login link only
     * while it is true.
     */
    private boolean Hand_SY = false;
    private boolean Can_SY = false;

    /**
     * The custom theme must be set before openLoginAuth. The first listener reports whether the
     * authorization page opened; any failure falls back to the user-name form with a toast. The
     * second listener receives the login result: 1000 yields a JSON token that is passed to
     * GetMobilePhoneApi after showing the wait indicator, 1011 is only logged, and other codes
     * fall back to the form.
     */
    private void GetSYLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(getApplicationContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                //拉起授权页回调。成功的code就是1000
                if (1000 == code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else if (result.contains("无数据网络") || result.contains("移动网络未开启") || result.contains("选择流量通道失败")) {
                    Log.e("VVV", "请检查是否已打开移动网络： _code==" + code + "   _result==" + result);
                    PassLoginUI();
                    ToastUtil.toastLong(LoginActivity.this, "无法使用手机号登录，请检查是否开启移动网络");
                } else {
                    PassLoginUI();
                    Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    ToastUtil.toastLong(LoginActivity.this, "无法获取到本机号码，请使用用户名密码登录");
                    if (result.contains("预取号")) {
                    }
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (1011 == code) {
                    Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    if (Hand_SY) {
                    }
                } else if (1000 == code) {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    try {
                        // The token is read with optString, so a reply without it passes an empty
                        // string on to GetMobilePhoneApi.
                        JSONObject object = new JSONObject(result);
                        String token = object.optString("token");
                        LoginActivity.this.handler.sendEmptyMessage(13);
                        GetMobilePhoneApi(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PassLoginUI();
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    ToastUtil.toastShort(LoginActivity.this, "获取授权信息失败");
                }
            }
        });
    }


    /**
     * Builds the authorization page theme. The extra "user name and password" text view is placed
     * 360 dp from the top and centered, and tapping it switches back to the credential form. Its
     * margin is converted with dp2px, while the other offsets go to the builder unconverted.
     */
    private ShanYanUIConfig getDialogUiConfig(Context context) {

        //自定义控件

        TextView registerView = new TextView(context);
        registerView.setText("用户名密码登录");
        registerView.setTextColor(0xFF3A404C);
        registerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        RelativeLayout.LayoutParams registerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        registerViewParams.setMargins(0, CommonHelper.dp2px(context, 360), 0, 0);
        registerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        registerView.setLayoutParams(registerViewParams);

        Drawable logBtnImg = context.getResources().getDrawable(R.drawable.loginbutton_style);
        Drawable logoIcon = context.getResources().getDrawable(R.drawable.loginicon);
         // 授权页面主题配置
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()

                //授权页logo图标
                .setLogoImgPath(logoIcon)//logo图片
                .setLogoWidth(80)//logo宽度
                .setLogoHeight(80)//logo高度
                .setLogoOffsetY(25)//logo相对于手机屏幕顶部偏移
                .setLogoHidden(false)//logo是否隐藏


                //授权页号码栏自定义配置
                .setNumberColor(0xff333333)  //号码字体颜色
                .setNumFieldOffsetY(200)  //号码栏相对于授权页面顶部偏移
                .setNumberSize(18)          //设置手机号码字体大小


                //授权页登录按钮自定义配置
                .setLogBtnText("本机号码一键登录") //设置登录按钮文字
                .setLogBtnTextColor(0xffffffff) //登录按钮文字颜色
                .setLogBtnImgPath(logBtnImg)//登录按钮图片
                .setLogBtnOffsetY(300)  //登录按钮相对于授权页面顶部偏移
                .setLogBtnTextSize(15)  //登录按钮文字大小
                .setLogBtnWidth(250)  //登录按钮宽
                .setLogBtnHeight(40)  //登录按钮高

                .addCustomView(registerView, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        PassLoginUI();
                    }
                })
                .setSloganTextColor(0xff999999) //设置标语字体颜色
                .setSloganOffsetY(230)
                .setSloganTextSize(9)
                .build();
        return uiConfig;
    }

    /**
     * Both flags are reset before asking the server whether phone login is enabled, so a previous
     * result cannot leak into this attempt.
     */
    private void CheckFlashProfileOpen() {
        Hand_SY = false;
        Can_SY = false;
        CheckFlashProfileOpenAsync checkAsync = new CheckFlashProfileOpenAsync(cxt);
        // Any reply other than a usable non-zero value ends in the credential form. For example,
        // content "1" launches GetSYLogin, while content "0", an empty reply or a parse error
        // calls PassLoginUI.
        checkAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                hideLoadingBar();
                if (args != null) {
                    String pv = args.toString();
                    Log.i("CheckFlash()", pv);
                    if (!TextUtils.isEmpty(pv)) {
                        try {
                            if (!TextUtils.isEmpty(XmlHelper.deMobilePhoneApiSerialize(pv).getConten()) && !XmlHelper.deMobilePhoneApiSerialize(pv).getConten().equals("0")) {
                                Hand_SY = true;
                                Can_SY = true;
                                GetSYLogin();
                            } else {
                                hideLoadingBar();
                                PassLoginUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("CheckFlash()", e.toString());
                            hideLoadingBar();
                            PassLoginUI();
                        }

                    } else {
                        hideLoadingBar();
                        PassLoginUI();
                    }
                } else {
                    hideLoadingBar();
                    PassLoginUI();
                }

            }
        });

        // The failure listener switches to the main thread with runOnUiThread before changing
        // views.
        checkAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        PassLoginUI();
                    }
                });
            }
        });
        checkAsync.execute();
    }

    /**
     * Shows the credential rows and the "登录" label. loginClick checks for that label to skip the
     * company lookup on the next tap. The company-number field is locked so the resolved company
     * cannot be edited in this state.
     */
    private void PassLoginUI() {
        btnLogin.setText("登录");
        iv_clearDB.setVisibility(View.VISIBLE);
        if (Can_SY)
            tx_SYLogin.setVisibility(View.VISIBLE);
        ly_userName.setVisibility(View.VISIBLE);
        ly_Password.setVisibility(View.VISIBLE);

        try {
            mCompanyNumber.setFocusable(false);
            mCompanyNumber.setFocusableInTouchMode(false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, e.toString());
        }


    }

    /**
     * Returns to the company-code step: hides the credential rows and links, unlocks the
     * company-number field and focuses it.
     */
    private void PassNOLoginUI() {
        btnLogin.setText("下一步");
        iv_clearDB.setVisibility(View.GONE);
        tx_SYLogin.setVisibility(View.GONE);
        ly_userName.setVisibility(View.GONE);
        ly_Password.setVisibility(View.GONE);

        try {
            mCompanyNumber.setFocusable(true);
            mCompanyNumber.setFocusableInTouchMode(true);
            mCompanyNumber.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, e.toString());
        }
    }

    /**
     * Exchanges the phone token for the matching employees. username and pwd are cleared first, so
     * the login that follows sends empty credentials plus the chosen employee's mobile number and
     * id.
     */
    private void GetMobilePhoneApi(String Token) {
        GetMobilePhoneApiAsync MobilePhoneApiAsync = new GetMobilePhoneApiAsync(cxt, Token);
        MobilePhoneApiAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {

                hideLoadingBar();
                if (args != null) {
                    String pv = args.toString();
                    Log.i("MobilePhone()", pv);
                    if (!TextUtils.isEmpty(pv)) {
                        try {
                            MobilePhoneApiList = XmlHelper.deMobilePhoneApiSerialize(pv);

                            //依旧用账号密码登录
                            username = "";
                            pwd = "";
                            // One employee logs in at once. Several open a picker: for example,
                            // three entries become rows of the form "number-name" in the same
                            // order as the list, and the chosen row's index selects the employee.
                            // Zero shows an error toast.
                            if (MobilePhoneApiList.getList().size() == 1) {
                                MobilePhoneApiInfo = MobilePhoneApiList.getList().get(0);
                                login(username, pwd);
                            } else if (MobilePhoneApiList.getList().size() > 1) {
                                DialogShowlist.clear();
                                for (int i = 0; i < MobilePhoneApiList.getList().size(); i++) {
                                    HouseBean houseBean = new HouseBean();
                                    houseBean.setName(MobilePhoneApiList.getList().get(i).getEmployeeNumber() + "-" + MobilePhoneApiList.getList().get(i).getEmployeeName());
                                    DialogShowlist.add(houseBean);
                                }
                                ShowDialogList();
                            } else {
                                ToastUtil.toastShort(LoginActivity.this, "获取手机号码出现错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("MobilePhone()", e.toString());
                        }

                    }
                } else {
                    ToastUtil.toastShort(LoginActivity.this, "获取手机号码出现错误");
                }

            }
        });

        // The failure text is shown as a toast on the main thread.
        MobilePhoneApiAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, final Object arrgs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        ToastUtil.toastShort(LoginActivity.this, arrgs.toString());
                    }
                });
            }
        });
        MobilePhoneApiAsync.execute();
    }

    private Dialog mAlertDialog;
    /**
     * Rows for the employee picker, built in the same order as MobilePhoneApiList so that a row
     * position maps directly to a list index.
     */
    private List<HouseBean> DialogShowlist = new ArrayList<HouseBean>();

    /**
     * Shows the employee picker at 90% of the screen width, for example 972 px on a 1080 px
     * display.
     */
    private void ShowDialogList() {
        mAlertDialog = new Dialog(cxt,
                R.style.transparentFrameWindowStyle);
        View dialogView = LayoutInflater.from(cxt).inflate(
                R.layout.fee_select_dialog, null);// 得到加载view
        mAlertDialog.setContentView(dialogView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        Window window = mAlertDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mlayoutParams = window.getAttributes();
        mlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mlayoutParams.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(mlayoutParams);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAlertDialog.onWindowAttributesChanged(mlayoutParams);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        final ListView list_house = (ListView) dialogView
                .findViewById(R.id.lv_prohouse);
        TextView tv_puxiao = (TextView) dialogView
                .findViewById(R.id.tv_puxiao);

        TextView tv_tital = (TextView) dialogView.findViewById(R.id.tv_tital);
        tv_tital.setText("请选择登录职员名称");

        List<Boolean> isCheckedList = new ArrayList<Boolean>();
        for (int i = 0; i < DialogShowlist.size(); i++) {
            isCheckedList.add(false);
        }
        final FeeChooseAdapter proAdapter = new FeeChooseAdapter(cxt,
                DialogShowlist, isCheckedList);
        list_house.setAdapter(proAdapter);

        // More than six rows fix the list height at 306 dp so that it scrolls instead of growing
        // off-screen.
        if (DialogShowlist.size() > 6) {
            ViewGroup.LayoutParams mparams = list_house.getLayoutParams();
            mparams.height = CommonUtils.dip2px(cxt, 306);
            list_house.setLayoutParams(mparams);
        }

        list_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the row, then stores the employee at the same index and logs in with the
                // empty credentials set by GetMobilePhoneApi. Cancel only closes the dialog and
                // starts no login.
                proAdapter.initData(position);
                mAlertDialog.dismiss();
                MobilePhoneApiInfo = MobilePhoneApiList.getList().get(position);
                login(username, pwd);
            }
        });
        tv_puxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Reuses the photo-chooser bottom sheet as a network choice. Setting y to the display height
     * pushes the sheet to the bottom edge. The two buttons only set urlTag (1 or 2), which
     * CompanyNumberAsync reads on the next lookup.
     */
    protected void showChangeUrlDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);// 得到加载view
        final Dialog mAlertDialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        mAlertDialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = mAlertDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.x = 0;// 设置显示位置
        mLayoutParams.y = window.getWindowManager().getDefaultDisplay()
                .getHeight();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAlertDialog.onWindowAttributesChanged(mLayoutParams);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();

        Button btn_Record = (Button) view.findViewById(R.id.btn_record);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        Button btn_Phone = (Button) view.findViewById(R.id.btn_phone);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        Button btn_microPhone = (Button) view
                .findViewById(R.id.btn_mobilephone);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        Button btn_Message = (Button) view.findViewById(R.id.btn_message);
        Button btn_Cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mAlertDialog.dismiss();
            }
        });

        btn_Phone.setVisibility(View.GONE);
        btn_microPhone.setText("外网");
        btn_microPhone.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);

        btn_Message.setVisibility(View.GONE);
        btn_Record.setText("内网");
        btn_Record.setVisibility(View.VISIBLE);
        tv_line.setVisibility(View.VISIBLE);
        btn_microPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mAlertDialog.dismiss();
                urlTag = 1;

            }
        });

        btn_Record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                urlTag = 2;

            }
        });
    }


    /**
     * When exactly one user is saved for the account set, its name and password are put into the
     * fields and into config. The dropdown data is then refreshed, merged or replaced according to
     * isMerge.
     */
    @SuppressWarnings("deprecation")
    private void reLoadUserList(String dbNumber, boolean isMerge) {
        List<DownEntity> userlist = CommonHelper.getUsersFromDbConfig(dbNumber);
        if (userlist != null && userlist.size() == 1) {
            DownEntity entity = userlist.get(0);
            et_username.etEditText.setText(entity.getKey());
            et_password.setText(entity.getValue());
            Config config = new Config();
            config.setUserName(entity.getKey());
            config.setPassword(entity.getValue());
            CommonHelper.updateConfig(cxt, config);
        }
        et_username.notifyData(userlist, isMerge);
    }

    /**
     * Shows the company-number field only while the server address or the account-set number is
     * missing from config.
     */
    private void gotoServerView() {
        String url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
        String number = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(number)) {
            mCompanyNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty stored values leave the fields untouched, but the company number is always written,
     * even when empty.
     */
    private void iniLoginInfo() {
        String userName = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "UserName");
        String password = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "Password");
        String companyNumber = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "CompanyNumber");
        if (!TextUtils.isEmpty(userName)) {
            et_username.etEditText.setText(userName);
        }
        if (!TextUtils.isEmpty(password)) {
            et_password.setText(password);
        }
        mCompanyNumber.setText(companyNumber);
    }

    /**
     * Clicks the login button only when auto-login is set to 1 and the intent does not carry
     * relogin=true.
     */
    private void autoLogin() {
        Bundle bundle = getIntent().getExtras();
        boolean relogin = bundle != null ? bundle.getBoolean("relogin") : false;
        if (isAuto != null && isAuto.intValue() == 1 && !relogin) {
            btnLogin.performClick();
        }
    }

    /**
     * Shows the wait indicator, then does the network work on a new thread. A successful reply is
     * handed to parseXml on that thread, which stores data and reports through the handler. An
     * empty reply or an exception posts 21.
     */
    protected void login(final String username, final String pwd) {
        handler.sendEmptyMessage(13);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Makes sure a mobile id is stored in GuidDb by generating a random UUID on
                    // first use. The request itself sends CommonHelper.getUniquePsuedoID as
                    // MobileID.
                    GuidDb guidDb = new GuidDb();
                    mobileId = guidDb.getMobileId();
                    DatabaseManager.getInstance().closeDatabase();
                    if (TextUtils.isEmpty(mobileId)) {
                        mobileId = UUID.randomUUID().toString();
                        new GuidDb().add(mobileId);
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    Log.i("guid", mobileId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dbnumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", dbnumber);
                // On the phone path username and pwd are empty, and these employee fields identify
                // the user instead.
                if (MobilePhoneApiInfo != null) {
                    map.put("employeeMobile", MobilePhoneApiInfo.getEmployeeMobile());
                    map.put("employeeID", MobilePhoneApiInfo.getEmployeeID());
                }
                map.put("UserName", username);
                map.put("Password", pwd);
                map.put("MobileModel", "Android");
                map.put("MobileID", CommonHelper.getUniquePsuedoID());
                // lastDate comes from config and is sent as an empty string when it has never been
                // stored.
                map.put("lastDate", CommonHelper.getConfigSingleStringKey(cxt, "lastDate"));
                try {
                    SoapObject so = ServiceHelper.Invoke("MobileLogin", map, cxt);
                    if (so != null) {
                        Object property = so.getProperty(0);
                        if (property != null && !TextUtils.isEmpty(property.toString())) {
                            parseXml(property.toString());
                            return;
                        }
                    }
                    handler.sendEmptyMessage(21);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(21);
                }
            }
        }).start();
    }

    /**
     * Calls the "Login" method with a Data record. A positive reply is taken as the user id and
     * stored with the credentials. -1, -2 and -3 map to configuration, user-name and password
     * messages; other non-positive codes pass a resource id of 0 to alertInt.
     */
    private class LogicAsyncService extends AsyncTask<Data, Void, SoapObject> {

        private String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onCancelled() {
            // Shows the error text recorded by doInBackground.
            alert(msg);
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            hideLoadingBar();
            if (result != null) {
                // Property 0 must be an integer string, otherwise parseInt throws on the main
                // thread.
                int code = Integer.parseInt(result.getProperty(0).toString());
                if (code > 0) {
                    Config config = new Config();
                    config.setUserName(username);
                    config.setPassword(pwd);
                    config.setUserID(code);
                    config.setIsUnderLine(false);// 需要修改成为不是离线登录的方式
                    CommonHelper.updateConfig(cxt, config);
                    CommonHelper.updateUserFromDbConfig(CommonHelper
                                    .getConfigSingleStringKey(cxt, "DbNumber"), username,
                            pwd, true);

                    Database db = new Database();
                    db.setDbName(CommonHelper.getConfigSingleStringKey(cxt,
                            "DbNumber"));

                    Users users = new Users();
                    users.setUserName(username);
                    users.setPassword(pwd);
                } else {
                    int reid = 0;
                    switch (code) {
                        case -1:
                            reid = R.string.noconfig;
                            break;
                        case -2:
                            reid = R.string.errorusername;
                            break;
                        case -3:
                            reid = R.string.errorpwd;
                            break;

                        default:
                            break;
                    }

                    alertInt(reid);

                }
            }

        }

        @Override
        protected SoapObject doInBackground(Data... params) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", params[0].dbNumber);
            map.put("UserName", params[0].userName);
            map.put("Password", params[0].password);
            SoapObject so = null;
            try {
                so = ServiceHelper.Invoke("Login", map, cxt);
            } catch (XmlPullParserException e) {
                // An XML parsing failure gets a fixed "server error" text; other exceptions keep
                // their own message.
                msg = "服务器异常，无法连接";
            } catch (Exception e) {
                msg = e.getMessage();
            }

            // A null result also posts message 21 before returning null, which onPostExecute
            // ignores.
            if (so == null) {
                sendErrorMsg(new Exception(msg), 21);
                hideLoadingBar();
            }

            return so;
        }

    }

    /**
     * Parameters for LogicAsyncService, filled by asynclogin.
     */
    private class Data {
        String dbNumber;
        String userName;
        String password;
        String method;
    }

    /**
     * A successful response first stores the phone-selected employee, if any, then hands over to
     * callback. On failure the response text is read as a number. For example, "5" stores user id
     * 5 and posts 31, which offers a password change. "abc", "0" or empty text fall through and
     * post 11 with the server's error message.
     */
    private void parseXml(String xml) throws Exception {
        ResponseResult resp = XmlHelper.deResponseResultSerialize(xml);

        if (resp.isSuccess()) {
            if (MobilePhoneApiInfo != null) {
                CommonHelper.setConfigSingleStringKey(cxt, "SYEmployeeMobile", MobilePhoneApiInfo.getEmployeeMobile());
                CommonHelper.setConfigSingleStringKey(cxt, "SYEmployeeID", MobilePhoneApiInfo.getEmployeeID());
            }

            callback(resp);
        } else {
            String result = resp.toString();

            if (!TextUtils.isEmpty(result)) {
                hideLoadingBar();
                int code = 0;
                try {
                    code = Integer.parseInt(result);
                } catch (Exception e) {
                    Log.e("jeez", e.toString());
                }

                if (code != 0) {

                    Config config = new Config();
                    config.setUserID(code);
                    CommonHelper.updateConfig(cxt, config);

                    Message msg = this.handler.obtainMessage();
                    msg.what = 31;
                    msg.obj = resp.getErrorMessage();
                    this.handler.sendMessage(msg);

                    return;
                }

            }

            sendErrorMsg(new Exception(resp.getErrorMessage()), 11);
        }
    }

    /**
     * The response text is deserialized into UserLogin and stored, and the background service is
     * started with its static isStart flag set. Only a failure here posts 11 and stops, because
     * initUserInfo catches its own exceptions. Otherwise the online flag is saved and 12 opens the
     * dashboard.
     */
    private void callback(ResponseResult response) {
        String result = response.toString();

        Log.i("login", result);

        UserLogin user;
        try {
            user = XmlHelper.deUserLoginSerialize(result);
            this.initUserInfo(user);

            UpdateActiveService.isStart = true;
            startService(new Intent(cxt, UpdateActiveService.class));
        } catch (Exception e) {
            Log.e("jeez", e.toString());
            sendErrorMsg(e, 11);
            return;
        }

        sp.edit().putBoolean("IsNonetLogin", false).commit();

        this.handler.sendEmptyMessage(12);
    }

    private void initUserInfo(UserLogin user) {
        try {
            // A changed server TimeStamp wipes the cached tables before the new user's data is
            // written. The new stamp is saved first, so the wipe runs once per change.
            if (sp.getInt("TimeStamp", 0) != user.getTimeStamp()) {
                sp.edit().putInt("TimeStamp", user.getTimeStamp()).apply();
                deletedata();
            }

            UserInfo userinfo = user.getUser();
            Log.e(tag, "userInfo=" + userinfo.toString());
            SysProfile syrofile = user.getSysProfile();
            UIRight uiright = user.getUIRight();
            // Copies server switches into static fields of CommonUtils, SelfInfo and Config that
            // other screens read directly.
            CommonUtils.IsSuperTalkEnabled = syrofile.getIntercomIsEnabled();
            CommonUtils.IsEditPersonalInfo = syrofile.getIsEditPersonalInfo();
            CommonUtils.intercomDnsPort = syrofile.getIntercomDnsPort();
            CommonUtils.HoursDay = syrofile.getHoursDay();
            CommonUtils.IsUseInterOrder = (syrofile.getIsUseInterOrder());

            CommonUtils.LateFeeSubmitMode = syrofile.getLateFeeSubmitMode();
            SelfInfo.LateFeeSummaryMode = syrofile.getLateFeeSummaryMode();
            CommonUtils.IsScanCheckNull = syrofile.getIsScanCheckNull();
            CommonUtils.IsCanAlterServiceComments = syrofile.getIsCanAlterServiceComments();
            CommonUtils.IsScanAllowJump = syrofile.getIsScanAllowJump();
            CommonUtils.IsScanCheckData = syrofile.getIsScanCheckData();

            CommonUtils.CanAlterServiceComments = syrofile.getCanAlterServiceComments();

            // Non-positive server values fall back to defaults: a check-in distance of 50 and a
            // maximum voice length of 10.
            if (syrofile.getKaoqinDistance() > 0) {
                Config.Distance = syrofile.getKaoqinDistance();

            } else {
                Config.Distance = 50;
            }

            int vl = syrofile.getVoiceLength();
            if (vl > 0) {
                SharedPrefsUtil.putValue(cxt, "maxVoiceLength", vl);
            } else {
                SharedPrefsUtil.putValue(cxt, "maxVoiceLength", 10);
            }

            mUserID = userinfo.getUserID();
            mContact = userinfo.getName();
            mPhone = userinfo.getPhone();

            mUserRoleID = userinfo.getUserRoleID();
            SelfInfo.UserRole = mUserRoleID;

            Config config = new Config();
            SelfInfo.UserID = userinfo.getUserID();
            SelfInfo.Name = userinfo.getName();
            SelfInfo.Phone = userinfo.getPhone();
            SelfInfo.Ekey = userinfo.getEkey();
            CommonHelper.setConfigSingleStringKey(cxt, "Earkey", userinfo.getEkey());

            SelfInfo.EmployeeID = userinfo.getEmployeeID();
            SelfInfo.EmployeeNumber = userinfo.getEmployeeNumber();
            SelfInfo.DepartmentID = userinfo.getDepartmentID();
            SelfInfo.OrganizationID = userinfo.getOrgID();
            SelfInfo.DeptName = userinfo.getDeptName();
            SelfInfo.Mobile = userinfo.getMobile();
            SelfInfo.GangWei = userinfo.getGangWei();
            SelfInfo.email = userinfo.getEmail();
            SelfInfo.culturedegree = userinfo.getCulturedegree();
            SelfInfo.birthday = userinfo.getBirthday();
            SelfInfo.birthaddress = userinfo.getBirthaddress();
            SelfInfo.address = userinfo.getAddress();
            SelfInfo.ClientID = userinfo.getClientID();
            SelfInfo.HaveService = uiright.isHasService();
            SelfInfo.HasTollModule = uiright.getHasTollModule();

            // Old right rows for this user are deleted here and rewritten from the response
            // further down, so each login replaces them instead of adding to them.
            new UserRightDb(String.valueOf(mUserID)).deleteAll();
            DatabaseManager.getInstance().closeDatabase();

            new UIRightDb(String.valueOf(mUserID)).deleteAll();
            DatabaseManager.getInstance().closeDatabase();

            SelfInfoDb selfinfodb = new SelfInfoDb();
            selfinfodb
                    .add(userinfo.getUserID(), userinfo.getName(),
                            userinfo.getEmployeeNumber(),
                            userinfo.getPhone(),
                            userinfo.getEmployeeID(), userinfo.getDepartmentID(),
                            userinfo.getDeptName(),
                            userinfo.getMobile(), userinfo.getGangWei(),
                            userinfo.getEmail(), userinfo.getCulturedegree(),
                            userinfo.getBirthday(), userinfo.getBirthaddress(),
                            userinfo.getAddress(), mUserRoleID, userinfo.getClientID(),
                            uiright.isHasService(), syrofile.getBackOpinion(),
                            userinfo.getOrgID(), userinfo.getOrgName(), user.getIntercomUrl());
            DatabaseManager.getInstance().closeDatabase();

            if (userinfo != null) {
                // Saves the user details together with the credentials from the fields, so a later
                // auto-login finds them in config.
                config.setEmployeeID(userinfo.getEmployeeID());
                config.setContact(mContact);
                config.setDeptName(userinfo.getDeptName());
                config.setDepartmentID(userinfo.getDepartmentID());
                config.setPhone(mPhone);
                config.setUserName(username);
                config.setPassword(pwd);
                config.setUserRoleID(mUserRoleID);

                CommonHelper.updateConfig(cxt, config);
            }

            if (syrofile != null) {

                // updateRightInfo reuses the same Config instance, saving the input-type settings
                // and isFirst in one more update.
                new UserRightDb(String.valueOf(mUserID))
                        .insert(syrofile);
                DatabaseManager.getInstance().closeDatabase();

                updateRightInfo(config, syrofile);

                sp.edit().putInt("ImageUploadLimit", syrofile.getImageUploadLimit()).apply();
                sp.edit().putInt("UseIssueReCheck", syrofile.getUseIssueReCheck()).apply();
                sp.edit().putInt("UseMobileKaoQin", syrofile.getUseMobileKaoQin()).apply();
                sp.edit().putInt("NeedScanTaskLocation", syrofile.getNeedScanTaskLocation()).apply();
                sp.edit().putInt("UseOAMobilePermission", syrofile.getUseOAMobilePermission()).apply();
                sp.edit().putInt("UseNewEquipmentType", syrofile.getUseNewEquipmentType()).apply();
                sp.edit().putInt("NeedServiceEmployee", syrofile.getNeedServiceEmployee()).apply();
                sp.edit().putInt("ShowEmployeesByTree", syrofile.getShowEmployeesByTree()).apply();
                // 取版本号中 "-" 之前的部分
                String apiVersion = syrofile.getApiVersion();
                // For example, "12-beta" gives 12, "15" gives 15 and null or empty gives 0. A
                // non-numeric prefix throws, and the outer catch then skips the remaining steps,
                // including saveUserInfo.
                int dashIndex = TextUtils.isEmpty(apiVersion) ? -1 : apiVersion.indexOf("-");
                int apiVersionCode = Integer.parseInt(TextUtils.isEmpty(apiVersion) ? "0"
                        : dashIndex < 0 ? apiVersion : apiVersion.substring(0, dashIndex));
                sp.edit().putInt("ApiVersion", apiVersionCode).apply();
            }

            if (uiright != null) {
                new UIRightDb(String.valueOf(mUserID))
                        .insert(uiright.getItem());
                DatabaseManager.getInstance().closeDatabase();
            }

            // Resets the cached bank, bill-type, money-type and default-bank values so data from
            // an earlier login is not reused.
            saveUserInfo();

            sp.edit().putBoolean("FirstLogin", false).apply();

            CommonUtils.bankNameList = null;
            CommonUtils.billTypeList = null;
            CommonUtils.moneyTypeList = null;
            CommonUtils.defBankInfo = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user for auto-login with IsAuto 1 and online mode. The user is remembered in the
     * account-set config and added to the table of users who have logged in.
     */
    private void saveUserInfo() {
        Config config = new Config();
        config.setUserName(username);
        config.setPassword(pwd);
        config.setUserID(mUserID);
        config.setIsAuto(1);
        config.setIsUnderLine(false);
        CommonHelper.updateConfig(cxt, config);

        String dbnumber = CommonHelper.getConfigSingleStringKey(cxt,
                "DbNumber");

        CommonHelper.updateUserFromDbConfig(dbnumber, username, pwd, true);

        LoginUsersDb loginUserDB = new LoginUsersDb();
        LoginUser lus = new LoginUser();
        lus.setUserID(mUserID);
        lus.setUserName(username);
        lus.setTrueName(mContact);
        lus.setPhone(mPhone);
        loginUserDB.insert(lus);
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Clears this user's sync stamps and the shared caches of employees, customers, departments,
     * business units and meters, and resets the stored filter time. Each table is cleared through
     * its own helper, with the connection closed after each one.
     */
    protected void deletedata() {

        new SyncDb(String.valueOf(mUserID)).deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        new EmployeeDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        CommonHelper.setConfigSingleStringKey(cxt, "FiltrationTime", "");
        new CustomerDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();
        new DeptDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        new BussinessUnitDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();
        new MeterBoxDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        new MeterListDb().deleteAll();
        DatabaseManager.getInstance().closeDatabase();


    }

    /**
     * The server string holds "@"-separated records of four comma-separated integers: entity,
     * insert, update and delete stamp. For example, "3,10,20,0@5,11,0,0" yields two Sync entries.
     * Empty text or "anyType{}" yields none, and a record with fewer than four numbers throws.
     */
    private void parseSync(String result) {
        mStackSync = new Stack<SyncTable>();
        List<Sync> list = new ArrayList<Sync>();
        if (!TextUtils.isEmpty(result) && !result.equals("anyType{}")) {

            String[] values = result.split("\\@");
            String[] value = null;
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    value = values[i].split(",");
                    if (value != null && value.length > 0) {
                        Sync sync = new Sync();
                        sync.setEntityID(Integer.parseInt(value[0]));
                        sync.setInsertTime(Integer.parseInt(value[1]));
                        sync.setUpdateTime(Integer.parseInt(value[2]));
                        sync.setDeleteTime(Integer.parseInt(value[3]));
                        list.add(sync);

                    }
                }

            }

        }
        isSync(list);
    }

    /**
     * Each server stamp is compared with the locally stored stamp for the same entity. For
     * example, stored 3:(10,20,0) against server 3:(10,21,0) queues entity 3. Entities with no
     * local row are queued and their stamps inserted. Message 8 is posted in every case.
     */
    private void isSync(List<Sync> list) {
        List<Sync> synlist1 = new ArrayList<Sync>();
        if (list.size() > 0) {

            SyncDb syndb = new SyncDb(String.valueOf(mUserID));
            List<Sync> synlist = syndb.getSyncs(list);
            for (Sync sync : list) {

                int entityID = sync.getEntityID();
                int InsertTime = sync.getInsertTime();
                int UpdateTime = sync.getUpdateTime();
                int DeleteTime = sync.getDeleteTime();
                Sync firstSync = getSyncFirst(entityID, synlist);
                SyncTable syncTable = new SyncTable();
                String name = CommonHelper.getSyncName().get(
                        sync.getEntityID());
                syncTable.setEntityID(sync.getEntityID());
                syncTable.setName(name);
                syncTable.setInsertTime(InsertTime);
                syncTable.setUpdateTime(UpdateTime);
                syncTable.setDeleteTime(DeleteTime);
                if (firstSync != null) {
                    int InsertTime1 = firstSync.getInsertTime();
                    int UpdateTime1 = firstSync.getUpdateTime();
                    int DeleteTime1 = firstSync.getDeleteTime();
                    if (InsertTime == InsertTime1
                            && UpdateTime == UpdateTime1
                            && DeleteTime == DeleteTime1) {
                    } else {
                        mStackSync.add(syncTable);
                    }
                } else {
                    mStackSync.add(syncTable);

                    synlist1.add(sync);
                }

            }
            if (synlist1.size() > 0) {
                SyncDb syncb = new SyncDb(String.valueOf(mUserID));
                syncb.insert(synlist1);
            }

        }
        this.handler.sendEmptyMessage(8);
    }

    /**
     * Linear search that returns the first entry with the entity id, or null.
     */
    private Sync getSyncFirst(int entityID, List<Sync> list) {

        for (Sync sync : list) {
            if (sync.getEntityID() == entityID) {
                return sync;
            }
        }
        return null;
    }

    /**
     * Only the exception's message travels, so an exception without one arrives as a null obj,
     * which handler codes 7 and 11 treat as a connection failure.
     */
    private void sendErrorMsg(Exception e, int what) {
        Message msg = this.handler.obtainMessage();
        msg.what = what;
        msg.obj = e.getMessage();
        this.handler.sendMessage(msg);
    }

    /**
     * Copies the customer, device and meter input types from the profile and sets isFirst before
     * saving the config.
     */
    private void updateRightInfo(Config config, SysProfile profile) {

        config.setDispatchCustomerInputType(profile.getCType());
        config.setDeviceInputType(profile.getEType());
        config.setMeterInputType(profile.getMType());
        config.setIsFirst(true);
        CommonHelper.updateConfig(cxt, config);

    }

    /**
     * Writes the current account set with this single user into the account-set config.
     */
    private void updateDatabaseinfo(String username, String pwd) {

        Database db = new Database();
        db.setDbName(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
        Users users = new Users();
        users.setUserName(username);
        users.setPassword(pwd);
        List<Users> list = new ArrayList<Users>();
        list.add(users);
        db.setUsers(list);

        CommonHelper.WriteDBToConfig(db);
    }

    /**
     * With isAuto set, the credentials come from stored config; otherwise they come from the
     * fields captured by loginClick.
     */
    private void asynclogin() {

        Data data = new Data();

        if (isAuto != null) {
            data.dbNumber = CommonHelper.getConfigSingleStringKey(cxt,
                    "DbNumber");
            data.userName = CommonHelper.getConfigSingleStringKey(cxt,
                    "UserName");
            data.password = CommonHelper
                    .getConfigSingleStringKey(cxt, "Password");
            data.method = "Login";
        } else {
            data.dbNumber = CommonHelper.getConfigSingleStringKey(
                    getApplicationContext(), "DbNumber");
            data.userName = username;
            data.password = pwd;
            data.method = "Login";
        }

        lc = new LogicAsyncService();
        try {
            lc.execute(data);
        } catch (Exception e) {
            alert("登录超时");
        }

    }

    /**
     * Returns false, after showing the alert text as a toast, when userName is empty, and true
     * otherwise.
     */
    private boolean isEmptyOfUserName(String userName, String alert) {
        if (TextUtils.isEmpty(userName)) {
            Toast toast = Toast.makeText(getApplicationContext(), alert,
                    Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * For the three packages, once PassLoginUI has set the "登录" label, a tap logs in directly
     * against the already resolved server, skipping the company lookup. Otherwise the tap checks
     * the network, clears stored contact, phone and user name, and requires a company number, plus
     * a user name when that row is visible. It then resolves the company code through
     * CompanyNumberAsync.
     */
    private OnClickListener loginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            hideInputSoft(v);

            if (CommonHelper.pageNameBl(getApplicationContext(), "jeez.pms.mobilesys")
                    || CommonHelper.pageNameBl(getApplicationContext(), "jeez.xunlong.mobilesys")
                    || CommonHelper.pageNameBl(getApplicationContext(), "jeez.kehutong.mobilesys")) {
                // The "下一步" label does not contain "登录", so on the first step this falls through
                // to the company lookup.
                if (btnLogin.getText().toString().contains("登录")) {
                    username = et_username.etEditText.getText().toString().trim();
                    pwd = et_password.getText().toString().trim();
                    if (TextUtils.isEmpty(username) && ly_userName.getVisibility() == View.VISIBLE) {
                        alert("请输入用户名");
                        et_username.requestFocus();
                        return;
                    }
                    MobilePhoneApiInfo = null;
                    login(username, pwd);
                    return;
                }
            }

            if (CommonHelper.isConnectNet(cxt)) {

                Config config = new Config();
                config.setContact("");
                config.setPhone("");
                config.setUserName("");
                CommonHelper.updateConfig(cxt, config);

                username = et_username.etEditText.getText().toString().trim();
                pwd = et_password.getText().toString().trim();
                isAuto = null;



                final String companyNumber = mCompanyNumber.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(companyNumber)) {
                    alert("请输入公司代码");
                    mCompanyNumber.requestFocus();
                    return;
                }

                //账套登录
                if (ly_userName.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(username)) {
                        alert("请输入用户名");
                        et_username.requestFocus();
                        return;
                    }
                }

                LoginActivity.this.handler.sendEmptyMessage(13);
                CompanyNumberAsync companyNumberUpdateAsync = new CompanyNumberAsync(companyNumber, username, urlTag);

                companyNumberUpdateAsync.mOkCallback = new CompanyNumberAsync.OkCallback() {
                    @Override
                    public void callback(String code, String urlc, String dbnumberc, boolean ms) {
                        // ERR1 to ERR3 are shown as specific messages through code 7. ERR4
                        // switches to offline mode with auto-login and posts 10. Any other reply
                        // passes the resolved values on to code 9.
                        if (code.equals("ERR1")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = "超出授权用户数，请联系管理员";
                            msg.what = 7;
                            handler.sendMessage(msg);
                        } else if (code.equals("ERR2")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = "公司代码未注册，请联系管理员";
                            msg.what = 7;
                            handler.sendMessage(msg);
                        } else if (code.equals("ERR3")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = "授权已过期，请联系管理员";
                            msg.what = 7;
                            handler.sendMessage(msg);
                        } else if (code.equals("ERR4")) {
                            Config config = new Config();
                            config.setIsUnderLine(true);
                            config.setIsAuto(1);
                            CommonHelper.updateConfig(cxt, config);
                            LoginActivity.this.handler.sendEmptyMessage(10);
                        } else {
                            // The lookup continues only when the click came from the login button.
                            if (v.getId() == R.id.btn_Login) {
                                Message msg = LoginActivity.this.handler.obtainMessage();
                                msg.what = 9;
                                Bundle bundle = new Bundle();
                                bundle.putString("dbnumber", dbnumberc);
                                bundle.putString("url", urlc);
                                bundle.putString("companynumber", companyNumber);
                                bundle.putBoolean("isfree", ms);
                                msg.setData(bundle);
                                LoginActivity.this.handler.sendMessage(msg);
                            }
                        }
                    }
                };
                companyNumberUpdateAsync.get(companyNumberUpdateAsync.mOkCallback);

            } else {
                alert("当前无网络");
            }
        }
    };

    /**
     * Setting isLoginOk stops the timeout watcher so that it cannot close the activity during the
     * download. The download is named from the current date and time, and the loading dialog
     * closes when the utility calls hide.
     */
    private DialogInterface.OnClickListener upgradeClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            isLoginOk = true;
            loading(cxt, "下载中...");
            SoftwareUpgradeUtility softwareUpgrade = new SoftwareUpgradeUtility(
                    cxt, getNowDate() + getNowTime(), LoginActivity.this);
            softwareUpgrade.update(new SoftwareUpgradeUtility.HideCallback() {

                @Override
                public void hide() {
                    hideLoadingBar();
                }

            });
        }
    };

    // 登录超过60秒仍未成功时提示网络不给力
    private Runnable myTimerListner = new Runnable() {

        // Checks once per second. For example, after 61 sleeps elapsed is 61000, which is over
        // 60000, so message 14 is posted once. An interrupt or another exception ends the wait
        // silently.
        @Override
        public void run() {
            long elapsed = 0;
            while (!isLoginOk) {
                try {
                    Log.i("wj", "过去了：" + elapsed / 1000);
                    if (elapsed > 60000 && !isLoginOk) {
                        handler.sendEmptyMessage(14);
                        return;
                    }
                    Thread.sleep(1000);
                    elapsed += 1000;
                } catch (Exception e) {
                    break;
                }
            }
        }
    };

    /**
     * Chooses the lighter tab activity on devices with a small memory class. The login screen is
     * then closed so it is not left underneath the dashboard.
     */
    private void gotoDashBoard() {
        isLoginOk = true;
        Intent intent;
        if (heapSize > HPSIZE) {
            intent = new Intent(getApplicationContext(), TabHosActivity2.class);
        } else {
            intent = new Intent(getApplicationContext(), TabHostActivity1.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the dialog from stored Url and DbNumber, and lists the remembered account sets.
     * Removing an entry deletes it from the config; if exactly one is left it becomes the current
     * account set. Confirm saves the values through saveServerSettngs.
     */
    private void serverDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.serversettingdia,
                (ViewGroup) findViewById(R.id.dialog1));

        String url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
        String number = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
        etServerUrl = (EditText) layout.findViewById(R.id.et_serverUrl);
        etDbNumber = (EditDownList) layout.findViewById(R.id.ed_dbnumber);
        List<DownEntity> dbList = CommonHelper.getDatabasesFromDbConfig();
        int size = dbList == null ? 0 : dbList.size();

        etDbNumber.dataSource = dbList;
        etDbNumber.OnListItemRemoveListener = new ListenerSource();
        etDbNumber.OnListItemRemoveListener
                .addListener(new MyEventListener() {

                    @Override
                    public void doEvent(Object sender, Object args) {
                        if (args == null)
                            return;
                        String db = args.toString();
                        CommonHelper.deleteDatabaseFromDbConfig(db);
                        List<DownEntity> dbList = CommonHelper
                                .getDatabasesFromDbConfig();
                        if (dbList != null && dbList.size() == 1) {
                            DownEntity entity = dbList.get(0);
                            Config config = new Config();
                            config.setDbNumber(entity.getKey());
                            CommonHelper.updateConfig(cxt, config);
                            etDbNumber.etEditText.setText(entity.getKey());
                        }
                        etDbNumber.notifyData(dbList, false);
                    }
                });

        etDbNumber.etEditText.setWidth(etServerUrl.getWidth());

        etServerUrl.setText(url);

        etDbNumber.etEditText.setText(number);

        new AlertDialog.Builder(this).setTitle("服务器设置").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveServerSettngs();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Saves the address and account-set number to config. If the account-set config file exists
     * the number is added to it; otherwise the file is created holding a serialized DatabaseConfig
     * with that single account set. Finally the saved-user list is reloaded for the new account
     * set.
     */
    private void saveServerSettngs() {

        serverUrl = etServerUrl.getText().toString();
        dbNumber = etDbNumber.etEditText.getText().toString();

        Config config = new Config();
        config.setUrl(serverUrl);
        config.setDbNumber(dbNumber);
        CommonHelper.updateConfig(cxt, config);

        File file = new File(CommonHelper.DATABASECONFIG_PATH);
        if (file.exists()) {
            CommonHelper.WriteDBToConfig(dbNumber);
        } else {
            try {

                if (file.createNewFile()) {
                    DatabaseConfig databaseconfig = new DatabaseConfig();

                    List<Database> list = new ArrayList<>();
                    Database database = new Database();
                    database.setDbName(dbNumber);
                    list.add(database);
                    databaseconfig.setDB(list);
                    FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(databaseconfig);
                    oos.close();
                }

            } catch (IOException e) {
                Log.e("jeez", e.getMessage());
            }

        }
        reLoadUserList(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"), false);
    }


}
