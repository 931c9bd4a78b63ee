/*
 * Decides where the app goes at launch and, for a user with saved auto-login details, signs in
 * again without showing the login form. onCreate sends a first-time or non-auto user to the guide
 * or login screen. Otherwise it starts a one-minute watchdog and a background database update,
 * which posts message 2 to the main-thread handler when it finishes. From there the chain runs a
 * network check, a company-number lookup (message 3), domain resolution and then login on a worker
 * thread. The SOAP reply is parsed into a UserLogin and copied into static settings, preferences
 * and local tables. Success ends in gotoDashBoard and failure or timeout in gotoLogin; both set
 * isLoginOk, which stops the watchdog.
 */
package jeez.pms.mobilesys;

import android.accounts.NetworkErrorException;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.CompanyNumberAsync;
import jeez.pms.bean.LoginUser;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SysProfile;
import jeez.pms.bean.UIRight;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UserInfo;
import jeez.pms.bean.UserLogin;
import jeez.pms.bean.Users;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.Database;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DatabaseUpdate;
import jeez.pms.common.DeptDb;
import jeez.pms.common.DynamicDomainNameParse;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.GuidDb;
import jeez.pms.common.LoginUsersDb;
import jeez.pms.common.MeterBoxDb;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.service.GrayService;

import org.ksoap2.serialization.SoapObject;

/**
 * Splash screen that drives automatic login; every outcome ends by starting another activity and
 * finishing this one.
 */
public class SplashActivity extends BaseActivity {

    private static final String tag = "SplashActivity";
    private Context mContext;
    private String mContact;
    private String mPhone;
    private String mUserName;
    private String mPassword;
    private int mUserID;
    private int mUserRoleID;
    /**
     * Preferences file named Config, reassigned on every onCreate; it is public and static, so it
     * stays reachable after this instance finishes.
     */
    public static SharedPreferences sp;
    /**
     * Last parsed login response, kept so the cancel button of the upgrade dialog can continue
     * login with it.
     */
    private ResponseResult result;
    private String time;
    private String mobileId;
    /**
     * Threshold compared with ActivityManager.getMemoryClass(), which reports megabytes; above 70
     * the dashboard opens TabHosActivity2.
     */
    public static final int HPSIZE = 70;
    /**
     * Stays 0 if getMemoryClass throws, which selects TabHostActivity1.
     */
    private int heapSize;
    /**
     * Set whenever navigation away from the splash has been decided; it ends the watchdog loop.
     */
    private boolean isLoginOk = false;
    private boolean isEnableService = false;
    /**
     * Set when the upgrade prompt is about to show, which also ends the watchdog, so the user can
     * decide without a timeout.
     */
    private boolean isUpdate = false;
    /**
     * True once the guide has been seen, or forced true by the package-name check in onCreate; it
     * picks LoginActivity over GuideActivity in checkUserInfo.
     */
    private boolean isguide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is applied before super.onCreate, so the window is created without
        // the status bar.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The service is started before the brought-to-front check, so it is requested even when
        // this instance finishes at once.
        Intent service = new Intent(this.getApplicationContext(),
                GrayService.class);
        this.getApplicationContext().startService(service);


        // When the launcher brings an existing task forward, this extra splash instance closes at
        // once, so the running screens are not restarted and the login flow does not run twice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 去除标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or Android throws.
        setContentView(R.layout.activity_splash);
        sp = SplashActivity.this.getSharedPreferences("Config",
                MODE_PRIVATE);// 实例化一个共享信息
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Opening from a push notification stores num = 1; the offline path in message 2 stores 3
        // instead.
        boolean flag = getIntent().getBooleanExtra("IsPush", false);
        if (flag) {
            sp.edit().putInt("num", 1).commit();
        }
        isguide = sp.getBoolean("isguide", false);

        // When CommonHelper.pageNameBl returns true for this package name, the guide is skipped. A
        // first launch is still flagged through FirstLogin, and isguide is forced true, so
        // checkUserInfo goes to LoginActivity.
        if (CommonHelper.pageNameBl(this, "jeez.xunlong.mobilesys")) {
            // 安装成功第一次进来
            if (!isguide) {
                sp.edit().putBoolean("FirstLogin", true).commit();
            }
            isguide = true;

        }

        // A failure to unlock the screen is only printed, so the splash continues on devices where
        // it throws.
        try {
            CommonUtils.unlockMobileScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // checkUserInfo returns false only after it has already started another activity, so
            // nothing below it starts in that case.
            if (checkUserInfo()) {
                // Watchdog that routes to the login screen if no outcome is reached within about a
                // minute.
                new Thread(myTimerListner).start();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The local schema update runs first. Message 2 is sent even if it
                            // throws, so the network check and login always follow.
                            DatabaseUpdate update = new DatabaseUpdate(mContext);
                            update.update();
                        } catch (Exception e) {

                        }
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        } catch (Exception e) {

        }

        try {
            // The memory class, in megabytes, later picks the dashboard variant. It is read before
            // any handler message can be handled, because those messages run on the main thread
            // only after onCreate returns.
            ActivityManager am = (ActivityManager) this
                    .getSystemService(this.ACTIVITY_SERVICE);
            heapSize = am.getMemoryClass();
        } catch (Exception e) {
            alert(e.getMessage());
        }

    }

    /**
     * 登录提示升级
     */
    private DialogInterface.OnClickListener upgradeClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The positive button shows a loading bar and hands the download to
            // SoftwareUpgradeUtility, stamped with the current date and time joined together; the
            // utility hides the bar through HideCallback.
            String nowTime = BaseActivity.getNowDate()
                    + BaseActivity.getNowTime();
            loading(mContext, "下载中...");
            new SoftwareUpgradeUtility(mContext, nowTime,
                    SplashActivity.this).update(new SoftwareUpgradeUtility.HideCallback() {
                @Override
                public void hide() {
                    hideLoadingBar();
                }
            });
        }
    };

    /**
     * 登录提示取消升级
     */
    private DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Declining the upgrade continues login with the response saved in result, as if no
            // update had been found.
            callback(result);
        }
    };

    /**
     * Runs the MobileLogin SOAP call on a new thread, and the reply is parsed and stored on that
     * thread. Navigation goes through handler messages, except on a network error, which opens the
     * dashboard directly from the worker.
     */
    private void login(final String username, final String password) {

        new Thread(new Runnable() {
            public void run() {

                String dbNumber = CommonHelper.getConfigSingleStringKey(
                        mContext, "DbNumber");
                mobileId = "";
                // 获得模块id
                try {
                    // The module id is only read and logged. The database is closed right after,
                    // as every table access in this class is.
                    GuidDb guidOpper = new GuidDb();
                    Log.i(tag, "获取模块id");
                    mobileId = guidOpper.getMobileId();
                    DatabaseManager.getInstance().closeDatabase();
                    Log.i(tag, "获取模块id完成，关闭数据库");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("DbName", dbNumber);
                params.put("UserName", username);
                params.put("Password", password);
                // 如果手机登录，需要设置员工编号，手机号码
                if (!TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(mContext, "SYEmployeeMobile")) &&
                        !TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(mContext, "SYEmployeeID"))) {
                    // Employee mobile and ID are added only when both saved values are non-empty,
                    // which is the case for phone-number logins.
                    params.put("employeeMobile", CommonHelper.getConfigSingleStringKey(mContext, "SYEmployeeMobile"));
                    params.put("employeeID", CommonHelper.getConfigSingleStringKey(mContext, "SYEmployeeID"));
                }
                params.put("MobileModel", "Android");
                // The device identifier comes from CommonHelper.getUniquePsuedoID, not from
                // mobileId.
                params.put("MobileID", CommonHelper.getUniquePsuedoID());
                params.put("lastDate", time);
                // The credentials that saveUserInfo later stores are re-read here from config,
                // replacing the values the domain callback in message 3 set.
                mUserName = CommonHelper.getConfigSingleStringKey(mContext,
                        "UserName");
                mPassword = CommonHelper.getConfigSingleStringKey(mContext,
                        "Password");
                try {
                    Log.i("guid1", mobileId);
                    // Only the first property of the SOAP reply is used, as the response XML.
                    SoapObject so = ServiceHelper.Invoke("MobileLogin",
                            params, mContext);
                    if (so != null) {
                        // 登录
                        Object obj = so.getProperty(0);
                        if (obj != null) {
                            String xml = obj.toString();
                            parseXml(xml);
                        }
                    }
                } catch (NetworkErrorException networkError) {
                    // A network error is treated as offline mode: config gets IsUnderLine true and
                    // the dashboard opens with whatever data is cached.
                    Config config = new Config();
                    config.setIsUnderLine(true);
                    CommonHelper.updateConfig(mContext, config);
                    gotoDashBoard();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only exceptions whose message contains the server-request-error text send
                    // message 31, which opens LoginActivity; any other failure leaves navigation
                    // to the watchdog.
                    if (e.getMessage() != null && e.getMessage().contains("请求服务器错误")) {
                        handler.sendEmptyMessage(31);
                    }
                }
            }
        }).start();
    }

    /**
     * Deserializes the server response into this.result. Success goes straight to callback on the
     * current thread; failure posts message 4 with the server's error text, so it is shown on the
     * main thread.
     */
    private void parseXml(String result) throws Exception {
        this.result = XmlHelper.deResponseResultSerialize(result);
        if (this.result.isSuccess()) {
            callback(this.result);
        } else {
            Message message = this.handler.obtainMessage();
            message.what = 4;
            message.obj = this.result.getErrorMessage();
            this.handler.sendMessage(message);
        }
    }

    /**
     * Turns the response back into text, deserializes it as a UserLogin and stores everything
     * through initUserInfo. Any exception there posts message 5 and skips the rest, so the offline
     * flag is cleared and the dashboard opened only after a complete load.
     */
    private void callback(ResponseResult result) {
        String resultXml = result.toString();
        Log.i("login1", resultXml);
        try {
            UserLogin userLogin = XmlHelper.deUserLoginSerialize(resultXml);
            initUserInfo(userLogin);
            UpdateActiveService.isStart = true;
            startService(new Intent(mContext, UpdateActiveService.class));
        } catch (Exception e) {
            Log.e("jeez", e.toString());
            handler.sendEmptyMessage(5);
            return;
        }

        // Clears the offline flag that message 2 sets when there is no network.
        sp.edit().putBoolean("IsNonetLogin", false).commit();
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Hides any loading bar shown by the upgrade dialog before the window goes away.
        hideLoadingBar();
        super.onDestroy();
    }

    /**
     * Copies the login payload into static settings, preferences, config and local tables. A
     * changed server TimeStamp first wipes the cached master data. For example, a stored 0 on
     * first use and a server value of 17 run deletedata and then store 17.
     */
    private void initUserInfo(UserLogin userLogin) {
        if (sp.getInt("TimeStamp", 0) != userLogin.getTimeStamp()) {
            sp.edit().putInt("TimeStamp", userLogin.getTimeStamp()).commit();
            deletedata();
        }
        final UserInfo userInfo = userLogin.getUser();
        SysProfile sysProfile = userLogin.getSysProfile();
        UIRight uiRight = userLogin.getUIRight();
        //精灵通开关
        CommonUtils.IsSuperTalkEnabled = sysProfile.getIntercomIsEnabled();
        //资料编辑开关
        CommonUtils.IsEditPersonalInfo = sysProfile.getIsEditPersonalInfo();
        CommonUtils.intercomDnsPort = sysProfile.getIntercomDnsPort();
        CommonUtils.HoursDay = sysProfile.getHoursDay();

        CommonUtils.IsUseInterOrder = sysProfile.getIsUseInterOrder();

        //滞纳金
        CommonUtils.LateFeeSubmitMode = sysProfile.getLateFeeSubmitMode();
        SelfInfo.LateFeeSummaryMode = sysProfile.getLateFeeSummaryMode();
        CommonUtils.IsScanCheckNull = sysProfile.getIsScanCheckNull();
        CommonUtils.IsCanAlterServiceComments = sysProfile.getIsCanAlterServiceComments();
        CommonUtils.IsScanAllowJump = sysProfile.getIsScanAllowJump();
        CommonUtils.IsScanCheckData = sysProfile.getIsScanCheckData();

        //编辑工单权限
        CommonUtils.CanAlterServiceComments = sysProfile.getCanAlterServiceComments();

        // Non-positive distances fall back to 50, so a profile value of 0 gives Config.Distance =
        // 50, while 120 is used as is.
        if (sysProfile.getKaoqinDistance() > 0) {
            Config.Distance = sysProfile.getKaoqinDistance();
        } else {
            Config.Distance = 50;
        }
        // The recording limit has the same kind of fallback: 0 or less stores 10 under
        // maxVoiceLength.
        int i = sysProfile.getVoiceLength();
        if (i > 0) {
            SharedPrefsUtil.putValue(mContext, "maxVoiceLength", i);
        } else {
            SharedPrefsUtil.putValue(mContext, "maxVoiceLength", 10);
        }
        mUserID = userInfo.getUserID();
        mContact = userInfo.getName();
        mPhone = userInfo.getPhone();

        // The role ID is kept both in the field, for the config written below, and in
        // SelfInfo.UserRole.
        SelfInfo.UserRole = mUserRoleID = userInfo.getUserRoleID();
        Config config = new Config();

        SelfInfo.UserID = userInfo.getUserID();//登录人ID
        SelfInfo.Name = userInfo.getName();//登录人名称
        SelfInfo.EmployeeNumber = userInfo.getEmployeeNumber();//员工编号
        SelfInfo.Phone = userInfo.getPhone();//手机号
        SelfInfo.Ekey = userInfo.getEkey();
        // The Ekey is also persisted under the Earkey config key, so it outlives the static field.
        CommonHelper.setConfigSingleStringKey(getApplicationContext(), "Earkey", userInfo.getEkey());
        SelfInfo.EmployeeID = userInfo.getEmployeeID();//员工id
        SelfInfo.DepartmentID = userInfo.getDepartmentID();//部门id
        SelfInfo.OrganizationID = userInfo.getOrgID();
        SelfInfo.DeptName = userInfo.getDeptName();//部门名称
        SelfInfo.Mobile = userInfo.getMobile();//手机号
        SelfInfo.GangWei = userInfo.getGangWei();//岗位
        SelfInfo.email = userInfo.getEmail();//邮箱
        SelfInfo.culturedegree = userInfo.getCulturedegree();//学历
        SelfInfo.birthday = userInfo.getBirthday();//生日
        SelfInfo.birthaddress = userInfo.getBirthaddress();//籍贯
        SelfInfo.address = userInfo.getAddress();//住址
        SelfInfo.ClientID = userInfo.getClientID();//客户id
        SelfInfo.HaveService = uiRight.isHasService();
        SelfInfo.HasTollModule = uiRight.getHasTollModule();


        // Both rights tables for this user are emptied here and refilled further down from the new
        // profile, so old rights do not remain beside the new ones. Each DB object is closed right
        // after use.
        new UserRightDb(String.valueOf(mUserID)).deleteAll();
        DatabaseManager.getInstance().closeDatabase();
        new UIRightDb(String.valueOf(mUserID)).deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        try {
            // A failure to save the profile row is only printed, and the rest of the login data is
            // still applied.
            SelfInfoDb infoDb = new SelfInfoDb();
            infoDb.add(userInfo.getUserID(), userInfo.getName(),
                    userInfo.getEmployeeNumber(), userInfo.getPhone(),
                    userInfo.getEmployeeID(), userInfo.getDepartmentID(),
                    userInfo.getDeptName(), userInfo.getMobile(),
                    userInfo.getGangWei(), userInfo.getEmail(),
                    userInfo.getCulturedegree(), userInfo.getBirthday(),
                    userInfo.getBirthaddress(), userInfo.getAddress(),
                    mUserRoleID, userInfo.getClientID(), uiRight.isHasService(), sysProfile.getBackOpinion(), userInfo.getOrgID(), userInfo.getOrgName(), userLogin.getIntercomUrl());
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userInfo != null) {
            config.setEmployeeID(userInfo.getEmployeeID());
            config.setContact(mContact);
            config.setDeptName(userInfo.getDeptName());
            config.setDepartmentID(userInfo.getDepartmentID());
            config.setPhone(mPhone);
            config.setUserRoleID(mUserRoleID);
            CommonHelper.updateConfig(mContext, config);
        }
        if (sysProfile != null) {
            new UserRightDb(String.valueOf(mUserID))
                    .insert(sysProfile);
            DatabaseManager.getInstance().closeDatabase();
            updateRightInfo(config, sysProfile);
            // Writes the saved user name and password as the single user of the current DbNumber
            // in the config database list.
            updateDatabaseinfo(CommonHelper.getConfigSingleStringKey(
                    mContext, "UserName"), CommonHelper
                    .getConfigSingleStringKey(mContext, "Password"));
            // Server switches are copied into preferences one key at a time, each with its own
            // commit.
            sp.edit().putInt("ImageUploadLimit", sysProfile.getImageUploadLimit()).commit();
            sp.edit().putInt("UseIssueReCheck", sysProfile.getUseIssueReCheck()).commit();
            sp.edit().putInt("UseMobileKaoQin", sysProfile.getUseMobileKaoQin()).commit();
            sp.edit().putInt("NeedScanTaskLocation", sysProfile.getNeedScanTaskLocation()).commit();
            sp.edit().putInt("UseOAMobilePermission", sysProfile.getUseOAMobilePermission()).commit();
            sp.edit().putInt("UseNewEquipmentType", sysProfile.getUseNewEquipmentType()).commit();
            sp.edit().putInt("NeedServiceEmployee", sysProfile.getNeedServiceEmployee()).commit();
            sp.edit().putInt("ShowEmployeesByTree", sysProfile.getShowEmployeesByTree()).commit();

            // Only the part before a dash is parsed: 12-beta stores 12, 12 stores 12, and an empty
            // or null version stores 0. A non-numeric prefix throws NumberFormatException, which
            // callback turns into message 5.
            String version = sysProfile.getApiVersion();
            int dashIndex = TextUtils.isEmpty(version) ? -1 : version.indexOf("-");
            int iVerson = Integer.parseInt(TextUtils.isEmpty(version) ? "0" : dashIndex < 0 ? version : version.substring(0, dashIndex));
            sp.edit().putInt("ApiVersion", iVerson).commit();
        }
        if (uiRight != null) {
            new UIRightDb(String.valueOf(mUserID)).insert(uiRight.getItem());
            DatabaseManager.getInstance().closeDatabase();
        }
        saveUserInfo();
        // The cached bank, bill-type and money-type lists and the default bank are reset, so they
        // are loaded again for the new session.
        CommonUtils.bankNameList = null;
        CommonUtils.billTypeList = null;
        CommonUtils.moneyTypeList = null;
        //default value
        CommonUtils.defBankInfo = null;
    }

    /**
     * Turns auto-login on (isAuto 1) and marks the app online for the next launch, then records
     * the user in the last-login list of Config and in LoginUsersDb. checkUserInfo relies on
     * isAuto being 1.
     */
    private void saveUserInfo() {
        Config config = new Config();
        config.setUserName(mUserName);
        config.setPassword(mPassword);
        config.setUserID(mUserID);
        config.setIsAuto(1);
        config.setIsUnderLine(false);
        CommonHelper.updateConfig(mContext, config);
        // 更新table Config表的上次登录列表
        CommonHelper.updateUserFromDbConfig(CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"), mUserName, mPassword, true);
        LoginUsersDb db = new LoginUsersDb();
        LoginUser u = new LoginUser();
        u.setUserID(mUserID);
        u.setUserName(mUserName);
        u.setTrueName(mContact);
        u.setPhone(mPhone);
        db.insert(u);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Empties the sync, employee, customer, department, business-unit and meter tables and resets
     * FiltrationTime to an empty string, closing the shared database after each one.
     */
    protected void deletedata() {
        SyncDb syncDb = new SyncDb(String.valueOf(mUserID));
        syncDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        EmployeeDb empDb = new EmployeeDb();
        empDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        CommonHelper.setConfigSingleStringKey(mContext, "FiltrationTime", "");
        CustomerDb custDb = new CustomerDb();
        custDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        DeptDb deptDb = new DeptDb();
        deptDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        BussinessUnitDb busDb = new BussinessUnitDb();
        busDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        MeterBoxDb mbxDb = new MeterBoxDb();
        mbxDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        MeterListDb mltDb = new MeterListDb();
        mltDb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * 检查是否有新版本，有则提示升级，否则继续登录
     */
    private void getupdate(final ResponseResult result) {
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("lastTime", time);
                try {
                    SoapObject so = ServiceHelper.Invoke1("CheckUpdateForAndroid",
                            params, mContext);
                    if (so != null) {
                        String updateFlag = so.getProperty(0).toString();
                        if (!TextUtils.isEmpty(updateFlag)) {
                            Log.i("update", updateFlag);
                            if (updateFlag.equals("1")) {
                                isUpdate = true;
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            callback(result);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Main-thread dispatcher for the login chain, keyed by msg.what. Codes not handled explicitly
     * show msg.obj as a long toast and then open the login screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                gotoDashBoard();
            } else if (msg.what == 1) {
                // The dialog can't be dismissed by the back key or an outside touch, so the user
                // must choose one of its two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("软件更新");
                builder.setMessage("发现新版本，是否升级");
                builder.setIcon(R.drawable.info);
                AlertDialog upgrade = builder.create();
                upgrade.setCanceledOnTouchOutside(false);
                upgrade.setCancelable(false);
                upgrade.setButton("取消", cancelClick);
                upgrade.setButton2("确定", upgradeClick);
                upgrade.show();
            } else if (msg.what == 2) {
                // Without a network the user enters the dashboard offline: IsNonetLogin is set in
                // preferences and in SelfInfo, and num becomes 3.
                if (!CommonHelper.isConnectNet(mContext)) {
                    alert("当前无网络");
                    sp.edit().putBoolean("IsNonetLogin", true).commit();
                    SelfInfo.IsNonetLogin = true;
                    sp.edit().putInt("num", 3).commit();

                    gotoDashBoard();
                } else {
                    // The online path continues with the company-number lookup.
                    getCompanyNumber();
                }
            } else if (msg.what == 3) {
                Bundle b = msg.getData();

                // The company's database number and company number are saved before the server
                // address is resolved, because login reads DbNumber from config.
                Config config = new Config();
                String dbnumber = b.getString("dbnumber");
                String url = b.getString("url");
                final String companynumber = b.getString("companynumber");
                boolean isfree = b.getBoolean("isfree");


                sp.edit().putBoolean("isfree", isfree).commit();

                config.setDbNumber(dbnumber);
                config.setCompanyNumber(companynumber);
                CommonHelper.updateConfig(mContext, config);

                String username = CommonHelper.getConfigSingleStringKey(mContext, "UserName");
                String password = CommonHelper.getConfigSingleStringKey(mContext, "Password");
                // DynamicDomainNameParse resolves the URL. Its callback saves the resolved address
                // as the service URL and posts message 20, which starts login with the returned
                // credentials.
                new DynamicDomainNameParse(mContext, url, username, password)
                        .connectoin(new DynamicDomainNameParse.loginCallback() {

                            @Override
                            public void callBack(String url, String username,
                                                 String password) {
                                try {
                                    Config config = new Config();
                                    config.setUrl(url);
                                    CommonHelper.updateConfig(mContext, config);

                                    mUserName = username;
                                    mPassword = password;
                                    handler.sendEmptyMessage(20);
                                } catch (Exception e) {

                                }
                            }
                        });
            } else if (msg.what == 4) {
                // With an error text, the alert shows and the user is sent to login. Without one,
                // only the connection alert shows and the splash stays until the watchdog sends
                // message 5.
                if (msg.obj != null) {
                    String errorMessage = msg.obj.toString();
                    alert(errorMessage, true);
                    if (errorMessage.equals("密码不正确")
                            || errorMessage.equals("用户名不正确")) {
                    } else if (errorMessage.equals("服务器账套管理配置未设置")) {
                    } else {
                    }
                    gotoLogin();
                } else {
                    alert("无法连接服务器，请联系管理员", true);
                }

            } else if (msg.what == 5) {
                gotoLogin();
            } else if (msg.what == 20) {
                login(mUserName, mPassword);
            } else if (msg.what == 30) {
                // Parsing here runs on the main thread, so a successful reply also runs callback
                // and its database writes on the main thread.
                String xml = (String) msg.obj;
                if (!TextUtils.isEmpty(xml)) {
                    try {
                        parseXml(xml);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 31) {
                // Opens the login screen after the server-request error reported by login.
                Intent i = new Intent(mContext, LoginActivity.class);
                startActivity(i);
                finish();
            } else {
                // Every code not handled above needs a non-null msg.obj for the toast text.
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();

                gotoLogin();
            }
        }

        ;
    };

    /**
     * 定时器倒计时，执行超时方法
     */
    private Runnable myTimerListner = new Runnable() {
        // Counts elapsed milliseconds in one-second sleeps. The check needs more than 60000, so
        // message 5 is sent when second reaches 61000, about 61 seconds after start, unless
        // isUpdate or isLoginOk was set first. An interrupted sleep ends the loop without a
        // message.
        public void run() {
            int second = 000;
            while (!isUpdate && !isLoginOk) {
                try {
                    Log.i(tag, "过去了：" + (second / 1000));
                    if (second > 60 * 1000 && !isLoginOk) {
                        handler.sendEmptyMessage(5);
                        break;
                    }
                    Thread.sleep(1000);
                    second += 1000;

                } catch (Exception e) {
                    break;
                }
            }
        }
    };

    /**
     * Chooses the tab host by memory class. A heapSize of 128 is above 70 and opens
     * TabHosActivity2; 64, or 0 when the memory class could not be read, opens TabHostActivity1.
     */
    private void gotoDashBoard() {
        isLoginOk = true;
        startActivity(heapSize > HPSIZE ? new Intent(getApplicationContext(),
                TabHosActivity2.class) :
                new Intent(getApplicationContext(), TabHostActivity1.class)// 普通方式
        );

        finish();
    }

    /**
     * Copies the three input-type settings from the profile into the caller's config and sets
     * IsFirst before saving it.
     */
    private void updateRightInfo(Config config, SysProfile sysProfile) {
        config.setDispatchCustomerInputType(sysProfile.getCType());
        config.setDeviceInputType(sysProfile.getEType());
        config.setMeterInputType(sysProfile.getMType());
        config.setIsFirst(true);
        CommonHelper.updateConfig(mContext, config);
    }

    /**
     * 更新配置文件中的用户数据
     *
     * @param userName 用户名
     * @param password 密码
     */
    private void updateDatabaseinfo(String userName, String password) {
        // Builds a Database entry for the current DbNumber whose user list holds only this one
        // user.
        Database database = new Database();
        database.setDbName(CommonHelper.getConfigSingleStringKey(mContext,
                "DbNumber"));
        Users users = new Users();
        users.setUserName(userName);
        users.setPassword(password);
        List<Users> usersList = new ArrayList<Users>();
        usersList.add(users);
        database.setUsers(usersList);
        CommonHelper.WriteDBToConfig(database);
    }

    /**
     * Auto-login needs both a saved CompanyNumber and isAuto equal to 1. Otherwise this sets
     * isLoginOk and opens LoginActivity if the guide was seen, or else GuideActivity with
     * IsWheelBoard and FirstLogin set. It then finishes and returns false.
     */
    private boolean checkUserInfo() {
        boolean flag = true;
        String companyNumber = CommonHelper.getConfigSingleStringKey(mContext,
                "CompanyNumber");
        int isAuto = CommonHelper.getConfigSingleIntKey(mContext, "isAuto");
        if (TextUtils.isEmpty(companyNumber) || isAuto != 1) {
            isLoginOk = true;
            if (isguide) {
                Intent i = new Intent(mContext, LoginActivity.class);
                startActivity(i);
                finish();

            } else {
                sp.edit().putBoolean("IsWheelBoard", true).commit();
                sp.edit().putBoolean("FirstLogin", true).commit();
                Intent i = new Intent(mContext, GuideActivity.class);
                startActivity(i);
                finish();
            }

            flag = false;
        }
        return flag;
    }

    /**
     * Setting isLoginOk stops the watchdog before the login screen opens.
     */
    private void gotoLogin() {
        isLoginOk = true;
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    /**
     * Rechecks the saved login settings, then asks CompanyNumberAsync for the company's server
     * data and turns its result code into handler messages.
     */
    private void getCompanyNumber() {
        final String companyNumber = CommonHelper.getConfigSingleStringKey(
                mContext, "CompanyNumber");
        String username = CommonHelper.getConfigSingleStringKey(mContext,
                "UserName");
        if (!checkUserInfo())
            return;
        CompanyNumberAsync cna = new CompanyNumberAsync(companyNumber,
                username, 0);
        cna.mOkCallback = new CompanyNumberAsync.OkCallback() {

            @Override
            public void callback(String result, String url, String dbNumber, boolean isfree) {
                // ERR1 to ERR3 become message 4 with a fixed error text, which shows the alert and
                // opens the login screen.
                if (result.equals("ERR1")) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.obj = "超出授权用户数，请联系管理员";
                    msg.what = 4;
                    handler.sendMessage(msg);
                } else if (result.equals("ERR2")) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "公司代码未注册，请联系管理员";
                    msg.what = 4;
                    handler.sendMessage(msg);
                } else if (result.equals("ERR3")) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "授权已过期，请联系管理员";
                    msg.what = 4;
                    handler.sendMessage(msg);
                } else if (result.equals("ERR4")) {
                    // ERR4 only saves the company number with the IsUnderLine and auto-login
                    // flags. No message is sent, so navigation is left to the watchdog.
                    Config config = new Config();
                    config.setCompanyNumber(companyNumber);
                    config.setIsUnderLine(true);
                    config.setIsAuto(1);
                    CommonHelper.updateConfig(mContext, config);
                } else {
                    // Any other result passes the database number, URL, company number and free
                    // flag to message 3 in a Bundle.
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 3;
                    Bundle b1 = new Bundle();
                    b1.putString("dbnumber", dbNumber);
                    b1.putString("url", url);
                    b1.putString("companynumber", companyNumber);
                    b1.putBoolean("isfree", isfree);
                    msg1.setData(b1);
                    handler.sendMessage(msg1);

                }
            }
        };
        cna.get(cna.mOkCallback);
    }
}
