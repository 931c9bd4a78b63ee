package jeez.pms.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.ksoap2.serialization.SoapObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jeez.pms.asynctask.CehuiAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Affix;
import jeez.pms.bean.BaoXiaoDan;
import jeez.pms.bean.BookBorrow;
import jeez.pms.bean.BussinessManage;
import jeez.pms.bean.ChaiLvFeiBill;
import jeez.pms.bean.CheckWork;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.Complain;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.DecorateInfo;
import jeez.pms.bean.DecorateItem;
import jeez.pms.bean.DecorateItems;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.DownEntity;
import jeez.pms.bean.EmployeeLocation;
import jeez.pms.bean.Examine;
import jeez.pms.bean.ExpressInfo;
import jeez.pms.bean.FileTrans;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FreeInspectionContentModel;
import jeez.pms.bean.HandleMaintainPlan;
import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.InspectionContentResult;
import jeez.pms.bean.Journal;
import jeez.pms.bean.LegacyBaseItemBeam;
import jeez.pms.bean.LegacyBillbean;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.LicenseReturn;
import jeez.pms.bean.LogItems;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.MaintianPlanViewModel;
import jeez.pms.bean.Materials;
import jeez.pms.bean.MeettingRoom;
import jeez.pms.bean.MeterEntity;
import jeez.pms.bean.MeterList;
import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.OutWork;
import jeez.pms.bean.OvertimeApply;
import jeez.pms.bean.PlanCompletion;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.Rooms;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.bean.Standard;
import jeez.pms.bean.SysProfile;
import jeez.pms.bean.TiaoBan;
import jeez.pms.bean.TiaoBanItems;
import jeez.pms.bean.TiaoXiu;
import jeez.pms.bean.TravelApply;
import jeez.pms.bean.UserInfo;
import jeez.pms.bean.UserLogin;
import jeez.pms.bean.Users;
import jeez.pms.bean.VacationApply;
import jeez.pms.bean.VehicleRequest;
import jeez.pms.bean.Voices;
import jeez.pms.bean.WHCheck;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.bean.WorkLog;
import jeez.pms.bean.WorkLogItems;
import jeez.pms.mobilesys.AboutAppActivity;
import jeez.pms.mobilesys.ChangePasswordActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.MeterActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.WhCheckActivity;
import jeez.pms.mobilesys.Payment.CollectionListActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.attendance.AttendanceActivity;
import jeez.pms.mobilesys.baoxiaodan.FeiyongBaoxiaodanActivity;
import jeez.pms.mobilesys.baoxiaodan.TravelBillActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.dispatch.OrgSelectActivity;
import jeez.pms.mobilesys.emails.EmailActivity;
import jeez.pms.mobilesys.expressdelivery.ExpressDeliveryCollectionActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.knowlege.KnowledgeActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.message.MessageActivity;
import jeez.pms.mobilesys.opendoor.OpenDoorActivity;
import jeez.pms.mobilesys.outwork.StartOutWorkActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.PlanListActivity;
import jeez.pms.mobilesys.selfinfo.SelfInfoActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.training.TrainingActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckListActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.work.MyProcessActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * The app's shared helper: the "Config" settings every screen reads, the local list of databases
 * and accounts, network state and the silent re-login, the menu dispatcher behind the function
 * grid and the side menu, the XML the save tasks send to the server, and the small UI, picture,
 * file, date and number helpers the screens share. Everything is static.
 */
public class CommonHelper {

    private static final String TAG = "CommonHelper";

    /**
     * Last position a location listener reported. Screens that take a fix store it here; 0 means
     * none yet.
     */
    public static double Commlatitude = 0;
    public static double Commlongitude = 0;

    /**
     * File holding the serialized {@link DatabaseConfig}: every database (company code) used on
     * this phone and the accounts that logged in to it, with their passwords. JeezApplication sets
     * it in the app's own files folder, which other apps cannot read. LoginActivity creates it
     * when missing.
     */
    public static String DATABASECONFIG_PATH;

    static {
        // The cache folder, where downloads and photos are kept.
        new File(getJeezCahce()).mkdirs();
    }

    // ------------------------------------------------------------------------------------------
    // Settings: the "Config" preferences
    // ------------------------------------------------------------------------------------------

    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences(Config.CONFIGNAME, Context.MODE_PRIVATE);
    }

    /**
     * A stored text setting, or "" when it was never written.
     */
    public static String getConfigSingleStringKey(Context context, String key) {
        return config(context).getString(key, "");
    }

    /**
     * A stored number setting, or -1 when it was never written: callers unbox it (SplashActivity reads
     * isAuto before any login), and BaseActivity.InputType must not take a missing key for a stored 0.
     */
    public static Integer getConfigSingleIntKey(Context context, String key) {
        return config(context).getInt(key, -1);
    }

    /**
     * A stored on/off setting; false when it was never written.
     */
    public static boolean getConfigSingleboolKey(Context context, String key) {
        return config(context).getBoolean(key, false);
    }

    public static void setConfigSingleStringKey(Context context, String key, String value) {
        config(context).edit().putString(key, value).commit();
    }

    /**
     * Writes every field of config that was set (is not null) under its Config key name, and
     * leaves all other stored settings as they are. DepartmentID is a plain int, so 0 counts as
     * not set.
     */
    public static void updateConfig(Context context, Config config) {
        SharedPreferences.Editor e = config(context).edit();
        putString(e, Config.URL, config.getUrl());
        putString(e, Config.CONTACT, config.getContact());
        putString(e, Config.PHONE, config.getPhone());
        putString(e, Config.DBNUMBER, config.getDbNumber());
        putString(e, Config.LASTDATE, config.getLastDate());
        putString(e, Config.USERNAME, config.getUserName());
        putString(e, Config.PASSWORD, config.getPassword());
        putString(e, Config.DAYS, config.getDays());
        putString(e, Config.SERVER_NAME, config.getServerName());
        putString(e, Config.COMPANYNUMBER, config.getCompanyNumber());
        putString(e, Config.USETIME, config.getUserTime());
        putString(e, Config.Dept, config.getDeptName());
        putBoolean(e, Config.isFirst, config.getIsFirst());
        putBoolean(e, Config.ISUNDERLINE, config.getIsUnderLine());
        putBoolean(e, Config.START_SERVICE, config.isStartService());
        putBoolean(e, Config.ISOPENLOCATION, config.isOpenLocation());
        putInt(e, Config.ISAUTO, config.getIsAuto());
        putInt(e, Config.ISAUTODO, config.getIsAutoDo());
        putInt(e, Config.USERID, config.getUserID());
        putInt(e, Config.ISSERVICE, config.getIsService());
        putInt(e, Config.ISEQUIPMENT, config.getIsEquipment());
        putInt(e, Config.ISMETERDATA, config.getIsMeterData());
        putInt(e, Config.DISPATCHCUSTOMERINPUTTYPE, config.getDispatchCustomerInputType());
        putInt(e, Config.DEVICEINPUTTYPE, config.getDeviceInputType());
        putInt(e, Config.METERINPUTTYPE, config.getMeterInputType());
        putInt(e, Config.METERLASTORDER, config.getMeterLastOrder());
        putInt(e, Config.LV_INDEX, config.getLVIndex());
        putInt(e, Config.BOXID, config.getBoxID());
        putInt(e, Config.ALREADYINSPECTEQUIPID, config.getAlreadyInspectEquipID());
        putInt(e, Config.LASTSHOWNO, config.getLastShowNo());
        putInt(e, Config.UNDEALEDCOUNT, config.getUnDealedCount());
        putInt(e, Config.EMAILCOUNT, config.getEmailCount());
        putInt(e, Config.ANNOUNCECOUNT, config.getAnnounceCount());
        putInt(e, Config.EMPLOYEEID, config.getEmployeeID());
        putInt(e, Config.CALENDARCOUNT, config.getCalendarCount());
        putInt(e, Config.USERROLEID, config.getUserRoleID());
        if (config.getDepartmentID() != 0) {
            e.putInt(Config.DeptID, config.getDepartmentID());
        }
        if (config.getOutWorkUnit() != null) {
            e.putStringSet(Config.OUTWORKUNIT, config.getOutWorkUnit());
        }
        if (config.getOutWorkAddress() != null) {
            e.putStringSet(Config.OUTWORKADDRESS, config.getOutWorkAddress());
        }
        if (config.getOutWorkCase() != null) {
            e.putStringSet(Config.OUTWORKCASE, config.getOutWorkCase());
        }
        e.commit();
    }

    private static void putString(SharedPreferences.Editor e, String key, String value) {
        if (value != null) {
            e.putString(key, value);
        }
    }

    private static void putInt(SharedPreferences.Editor e, String key, Integer value) {
        if (value != null) {
            e.putInt(key, value);
        }
    }

    private static void putBoolean(SharedPreferences.Editor e, String key, Boolean value) {
        if (value != null) {
            e.putBoolean(key, value);
        }
    }

    // ------------------------------------------------------------------------------------------
    // The local list of databases and their accounts (DATABASECONFIG_PATH)
    // ------------------------------------------------------------------------------------------

    private static DatabaseConfig readDbConfig() {
        File file = new File(DATABASECONFIG_PATH);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!name.startsWith("jeez.pms.") && !name.startsWith("java.lang.")
                            && !name.startsWith("java.util.")) {
                        throw new InvalidClassException(name, "class not expected in the database list");
                    }
                    return super.resolveClass(desc);
                }
            };
            return (DatabaseConfig) in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "read " + DATABASECONFIG_PATH + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeDbConfig(DatabaseConfig dbConfig) {
        ObjectOutputStream out = null;
        try {
            File file = new File(DATABASECONFIG_PATH);
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(dbConfig);
        } catch (IOException e) {
            Log.e(TAG, "write " + DATABASECONFIG_PATH + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static List<Database> databases(DatabaseConfig dbConfig) {
        if (dbConfig.getDB() == null) {
            dbConfig.setDB(new ArrayList<Database>());
        }
        return dbConfig.getDB();
    }

    private static Database findDatabase(DatabaseConfig dbConfig, String dbName) {
        for (Database db : databases(dbConfig)) {
            if (db.getDbName() != null && db.getDbName().equals(dbName)) {
                return db;
            }
        }
        return null;
    }

    private static List<Users> users(Database db) {
        if (db.getUsers() == null) {
            db.setUsers(new ArrayList<Users>());
        }
        return db.getUsers();
    }

    /**
     * Adds the database if it is not in the list yet, and its accounts: an account already listed
     * under the same user name takes the new password and moves to the front.
     */
    public static void WriteDBToConfig(Database database) {
        DatabaseConfig dbConfig = readDbConfig();
        if (dbConfig == null) {
            dbConfig = new DatabaseConfig();
        }
        Database stored = findDatabase(dbConfig, database.getDbName());
        if (stored == null) {
            stored = new Database();
            stored.setDbName(database.getDbName());
            databases(dbConfig).add(stored);
        }
        if (database.getUsers() != null) {
            for (Users user : database.getUsers()) {
                putUserFirst(stored, user.getUserName(), user.getPassword());
            }
        }
        writeDbConfig(dbConfig);
    }

    /**
     * Adds a database name with no accounts, unless it is listed already.
     */
    public static void WriteDBToConfig(String dbName) {
        Database database = new Database();
        database.setDbName(dbName);
        WriteDBToConfig(database);
    }

    private static void removeUser(List<Users> list, String userName) {
        for (int i = list.size() - 1; i >= 0; i--) {
            String name = list.get(i).getUserName();
            if (name != null && name.equals(userName)) {
                list.remove(i);
            }
        }
    }

    private static void putUserFirst(Database db, String userName, String password) {
        List<Users> list = users(db);
        removeUser(list, userName);
        Users user = new Users();
        user.setUserName(userName);
        user.setPassword(password);
        list.add(0, user);
    }

    /**
     * The databases in the list, each as Key = Value = its name. Empty when there is no list.
     */
    public static List<DownEntity> getDatabasesFromDbConfig() {
        List<DownEntity> result = new ArrayList<DownEntity>();
        DatabaseConfig dbConfig = readDbConfig();
        if (dbConfig != null) {
            for (Database db : databases(dbConfig)) {
                DownEntity entity = new DownEntity();
                entity.setKey(db.getDbName());
                entity.setValue(db.getDbName());
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * The accounts stored for a database, each as Key = user name and Value = password, the last
     * one used first.
     */
    public static List<DownEntity> getUsersFromDbConfig(String dbName) {
        List<DownEntity> result = new ArrayList<DownEntity>();
        DatabaseConfig dbConfig = readDbConfig();
        if (dbConfig != null) {
            Database db = findDatabase(dbConfig, dbName);
            if (db != null) {
                for (Users user : users(db)) {
                    DownEntity entity = new DownEntity();
                    entity.setKey(user.getUserName());
                    entity.setValue(user.getPassword());
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * add = true stores the account (as the last one used) under the database, adding the
     * database when needed; add = false removes the account from it.
     */
    public static void updateUserFromDbConfig(String dbName, String userName, String password, boolean add) {
        if (add) {
            Database db = new Database();
            db.setDbName(dbName);
            List<Users> list = new ArrayList<Users>();
            Users user = new Users();
            user.setUserName(userName);
            user.setPassword(password);
            list.add(user);
            db.setUsers(list);
            WriteDBToConfig(db);
            return;
        }
        DatabaseConfig dbConfig = readDbConfig();
        if (dbConfig == null) {
            return;
        }
        Database db = findDatabase(dbConfig, dbName);
        if (db != null) {
            removeUser(users(db), userName);
            writeDbConfig(dbConfig);
        }
    }

    public static void deleteDatabaseFromDbConfig(String dbName) {
        DatabaseConfig dbConfig = readDbConfig();
        if (dbConfig == null) {
            return;
        }
        Database db = findDatabase(dbConfig, dbName);
        if (db != null) {
            databases(dbConfig).remove(db);
            writeDbConfig(dbConfig);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Network and login
    // ------------------------------------------------------------------------------------------

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean IsConnectNet(Context context) {
        return isConnectNet(context);
    }

    /**
     * Logs in again with the stored account (DbNumber, UserName, Password), as LoginActivity and
     * SplashActivity do with "MobileLogin", and stores what a login stores: the user in SelfInfo,
     * the ids in Config, the profile switches, and IsNonetLogin = false. Runs on the calling
     * (background) thread. n counts the attempts already made; a failed attempt is repeated until
     * three were made.
     *
     * @return true when the server accepted the login
     */
    public static boolean Autologin(Context context, int n) {
        // Invoke starts this same re-login while IsAutoLogin is false: set it first so the call
        // below does not come back here.
        SelfInfo.IsAutoLogin = true;
        boolean ok = false;
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", getConfigSingleStringKey(context, Config.DBNUMBER));
            map.put("UserName", getConfigSingleStringKey(context, Config.USERNAME));
            map.put("Password", getConfigSingleStringKey(context, Config.PASSWORD));
            String employeeMobile = getConfigSingleStringKey(context, Config.SYEmployeeMobile);
            String employeeID = getConfigSingleStringKey(context, Config.SYEmployeeID);
            if (!TextUtils.isEmpty(employeeMobile) && !TextUtils.isEmpty(employeeID)) {
                map.put("employeeMobile", employeeMobile);
                map.put("employeeID", employeeID);
            }
            map.put("MobileModel", "Android");
            map.put("MobileID", getUniquePsuedoID());
            map.put("lastDate", getConfigSingleStringKey(context, Config.LASTDATE));
            SoapObject so = ServiceHelper.Invoke("MobileLogin", map, context);
            if (so != null && so.getPropertyCount() > 0 && so.getProperty(0) != null) {
                ResponseResult result = XmlHelper.deResponseResultSerialize(so.getProperty(0).toString());
                if (result.isSuccess()) {
                    storeLogin(context, XmlHelper.deUserLoginSerialize(result.toString()));
                    ok = true;
                } else {
                    Log.e(TAG, "自动登录失败:" + result.getErrorMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "自动登录失败:" + e.getMessage());
        }
        if (!ok) {
            SelfInfo.IsAutoLogin = false;
            if (n < 2) {
                return Autologin(context, n + 1);
            }
        }
        return ok;
    }

    private static void storeLogin(Context context, UserLogin login) {
        SharedPreferences sp = config(context);
        UserInfo user = login.getUser();
        Config config = new Config();
        if (user != null) {
            SelfInfo.UserID = user.getUserID();
            SelfInfo.Name = user.getName();
            SelfInfo.Phone = user.getPhone();
            SelfInfo.Ekey = user.getEkey();
            SelfInfo.EmployeeID = user.getEmployeeID();
            SelfInfo.EmployeeNumber = user.getEmployeeNumber();
            SelfInfo.DepartmentID = user.getDepartmentID();
            SelfInfo.OrganizationID = user.getOrgID();
            SelfInfo.DeptName = user.getDeptName();
            SelfInfo.Mobile = user.getMobile();
            SelfInfo.GangWei = user.getGangWei();
            SelfInfo.UserRole = user.getUserRoleID();
            setConfigSingleStringKey(context, Config.Earkey, user.getEkey());
            config.setUserID(user.getUserID());
            config.setEmployeeID(user.getEmployeeID());
            config.setContact(user.getName());
            config.setPhone(user.getPhone());
            config.setDeptName(user.getDeptName());
            config.setDepartmentID(user.getDepartmentID());
            config.setUserRoleID(user.getUserRoleID());
        }
        SysProfile profile = login.getSysProfile();
        if (profile != null) {
            Config.Distance = profile.getKaoqinDistance() > 0 ? profile.getKaoqinDistance() : 50;
            config.setDispatchCustomerInputType(profile.getCType());
            config.setDeviceInputType(profile.getEType());
            config.setMeterInputType(profile.getMType());
            String version = profile.getApiVersion();
            int apiVersion = 0;
            if (!TextUtils.isEmpty(version)) {
                int dash = version.indexOf("-");
                apiVersion = Integer.parseInt(dash > 0 ? version.substring(0, dash) : version);
            }
            sp.edit().putInt("ApiVersion", apiVersion).commit();
            Config.ApiVersion = apiVersion;
        }
        config.setIsAuto(1);
        config.setIsUnderLine(false);
        updateConfig(context, config);
        sp.edit().putBoolean("IsNonetLogin", false).commit();
        SelfInfo.IsNonetLogin = false;
    }

    /**
     * Appends a failed service call to the error log in the cache folder (Jeez-cache/error.log).
     */
    public static void postErrorMessage(String message) {
        Log.e(TAG, String.valueOf(message));
        FileWriter writer = null;
        try {
            File file = new File(getJeezCahce(), "error.log");
            file.getParentFile().mkdirs();
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                    + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // The menu dispatcher
    // ------------------------------------------------------------------------------------------

    /** Side menu: my profile. */
    private static final int MENU_SELFINFO = 1;
    /** Side menu and settings: change password. */
    private static final int MENU_CHANGEPASSWORD = 2;
    /** Update check after an offline login: log in online first. */
    private static final int MENU_OFFLINE_UPDATE = 5;
    /** Side menu: about. */
    private static final int MENU_ABOUT = 666;
    /** Side menu: open door. */
    private static final int MENU_OPENDOOR = 667;

    /**
     * The dispatcher behind the function grid (code = the tile's drawable id), the legacy grids,
     * the side menu and the settings screen (code = one of the MENU_ numbers).
     * <p>
     * After an offline login (preference IsNonetLogin) it first logs in again with the stored
     * account when a network is there, on a background thread. flag = true then opens the screen
     * of code; flag = false only logs in (code 0), as the screens do when the network comes back.
     * Without a network an offline session opens the module on its local data.
     */
    public static void AutoLogin(final Context context, final int code, final boolean flag) {
        boolean offline = config(context).getBoolean("IsNonetLogin", false);
        if (offline && isConnectNet(context)) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = Autologin(context, 0);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == MENU_OFFLINE_UPDATE) {
                                Toast.makeText(context, ok ? "已重新登录,请再次检测更新" : "登录失败,请稍后再试",
                                        Toast.LENGTH_LONG).show();
                            } else if (flag) {
                                openFunction(context, code);
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        if (code == MENU_OFFLINE_UPDATE) {
            if (offline) {
                Toast.makeText(context, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (flag) {
            openFunction(context, code);
        }
    }

    private static void openFunction(Context context, int code) {
        Intent intent = functionIntent(context, code);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The screen behind a menu number or a tile's drawable id, or null for none (0, the grid's
     * empty itembg cells).
     */
    private static Intent functionIntent(Context context, int code) {
        Class<?> target;
        String title = null;
        switch (code) {
            case MENU_SELFINFO:
                target = SelfInfoActivity.class;
                break;
            case MENU_CHANGEPASSWORD:
                target = ChangePasswordActivity.class;
                break;
            case MENU_ABOUT:
                target = AboutAppActivity.class;
                break;
            case MENU_OPENDOOR:
                target = OpenDoorActivity.class;
                break;
            // 日常办公
            case R.drawable.ic_waiqin_default:
                target = StartOutWorkActivity.class;
                break;
            case R.drawable.ic_jiaban_default:
                target = OvertimeApplyActivity.class;
                break;
            case R.drawable.ic_tiaoxiu_default:
                target = NewTiaoxiuActivity.class;
                break;
            case R.drawable.ic_xiujia_default:
                target = VacationApplyActivity.class;
                break;
            case R.drawable.ic_yj_default:
                target = EmailActivity.class;
                break;
            case R.drawable.ic_wjcy_default:
                target = FileTransActivity.class;
                break;
            case R.drawable.ic_qb_default:
                target = NewAffixActivity.class;
                break;
            case R.drawable.ic_zsk_default:
                target = KnowledgeActivity.class;
                break;
            case R.drawable.ic_rcap_default:
                target = NewCalendarActivity.class;
                break;
            case R.drawable.ic_hysq_default:
                target = MeetingRoomActivity.class;
                break;
            case R.drawable.ic_zzgh_default:
                target = LicenseBorrowActivity.class;
                break;
            case R.drawable.ic_clsq_default:
                target = VehicleRequestActivity.class;
                break;
            case R.drawable.ic_rz_default:
                target = SendJournalActivity.class;
                break;
            case R.drawable.ic_qydx_default:
                target = MessageActivity.class;
                break;
            case R.drawable.ic_cc_default:
                target = NewTravelApplyActivity.class;
                break;
            case R.drawable.ic_tbsq_default:
                target = NewTiaoBanActivity.class;
                break;
            case R.drawable.ic_fybx_default:
                target = FeiyongBaoxiaodanActivity.class;
                break;
            case R.drawable.ic_clfbx_default:
                target = TravelBillActivity.class;
                break;
            case R.drawable.ic_ydkq_default:
                target = AttendanceActivity.class;
                break;
            case R.drawable.ic_training_default:
                target = TrainingActivity.class;
                break;
            case R.drawable.ic_tsjy_default:
                target = BookBorrowActivity.class;
                break;
            case R.drawable.ic_gljsc_default:
                target = HousekeeperCommunication.class;
                title = "管理驾驶舱";
                break;
            case R.drawable.ic_gjgt_default:
                target = HousekeeperCommunication.class;
                break;
            case R.drawable.job_fqlc:
                target = MyProcessActivity.class;
                break;
            // 物业服务
            case R.drawable.ic_fwpg_default:
                target = OrgSelectActivity.class;
                break;
            case R.drawable.ic_ybcb_default:
                target = MeterActivity.class;
                break;
            case R.drawable.ic_toushu_default:
                target = ComplainActivity.class;
                break;
            case R.drawable.ic_xunjian_default:
                target = EquipmentBillActivity.class;
                break;
            case R.drawable.ic_sbby_default:
                target = DeviceMaintainActivity.class;
                break;
            case R.drawable.ic_sbwx_default:
                target = DeviceActivity.class;
                break;
            case R.drawable.ic_gzjc_default:
                target = CheckWorkActivity.class;
                break;
            case R.drawable.ic_zyxj_default:
                target = FreeInspectionActivity.class;
                break;
            case R.drawable.ic_pandian_default:
                target = WhCheckActivity.class;
                break;
            case R.drawable.ic_lld_default:
                target = NewMaterialBillActivity.class;
                break;
            case R.drawable.ic_khjc_default:
                target = CheckExamineActivity.class;
                break;
            case R.drawable.ic_zxxj_default:
                target = DecorateInspectActivity.class;
                break;
            case R.drawable.ic_cjcy_default:
                target = UndertakeCheckListActivity.class;
                break;
            case R.drawable.ic_sjgl_default:
                target = BusinessManageActivity.class;
                break;
            case R.drawable.ic_gzrz_default:
                target = WorkLogActivity.class;
                break;
            case R.drawable.ic_fwbx_default:
                target = LegacyProjectActivity.class;
                break;
            case R.drawable.ic_jhgl_default:
                target = PlanListActivity.class;
                break;
            case R.drawable.ic_kdds_default:
                target = ExpressDeliveryCollectionActivity.class;
                break;
            case R.drawable.shoukuan:
                target = CollectionListActivity.class;
                break;
            case R.drawable.ic_gcjs_default:
                target = HousekeeperCommunication.class;
                title = "工程建设";
                break;
            default:
                return null;
        }
        Intent intent = new Intent(context, target);
        if (title != null) {
            intent.putExtra("Tital", title);
        }
        return intent;
    }

    /**
     * Shows the module icon of a bill's entity (the same icons as the function grid) in view.
     */
    public static void GetItemInfoType(Context context, int entityID, ImageView view) {
        if (view != null) {
            view.setImageResource(entityIcon(entityID));
        }
    }

    private static int entityIcon(int entityID) {
        switch (entityID) {
            case 2271154: return R.drawable.ic_waiqin_default;
            case 2270783: return R.drawable.ic_jiaban_default;
            case 2270785: return R.drawable.ic_tiaoxiu_default;
            case 2270774: return R.drawable.ic_xiujia_default;
            case 697: return R.drawable.ic_yj_default;
            case 2271904: return R.drawable.ic_wjcy_default;
            case 2271156: return R.drawable.ic_qb_default;
            case 812: return R.drawable.ic_zsk_default;
            case 2271098: return R.drawable.ic_rcap_default;
            case 874: return R.drawable.ic_hysq_default;
            case 2272284:
            case 2272285: return R.drawable.ic_zzgh_default;
            case 849: return R.drawable.ic_clsq_default;
            case 2272249: return R.drawable.ic_rz_default;
            case 901: return R.drawable.ic_qydx_default;
            case 2271138: return R.drawable.ic_cc_default;
            case 2272484: return R.drawable.ic_tbsq_default;
            case 2271876: return R.drawable.ic_fybx_default;
            case 2272019: return R.drawable.ic_clfbx_default;
            case 2272380: return R.drawable.ic_ydkq_default;
            case 2271718: return R.drawable.ic_training_default;
            case 875: return R.drawable.ic_tsjy_default;
            case 506: return R.drawable.ic_fwpg_default;
            case 621: return R.drawable.ic_ybcb_default;
            case 510: return R.drawable.ic_toushu_default;
            case 2272322: return R.drawable.ic_xunjian_default;
            case 4546543: return R.drawable.ic_zyxj_default;
            case 2270392: return R.drawable.ic_sbby_default;
            case 2270395: return R.drawable.ic_sbwx_default;
            case 2270077: return R.drawable.ic_gzjc_default;
            case 2270105: return R.drawable.ic_pandian_default;
            case 648: return R.drawable.ic_lld_default;
            case 2271976: return R.drawable.ic_khjc_default;
            case 2273125: return R.drawable.ic_zxxj_default;
            case 2273018: return R.drawable.ic_cjcy_default;
            case 2270362: return R.drawable.ic_sjgl_default;
            case 2270950: return R.drawable.ic_gzrz_default;
            case 2271944: return R.drawable.ic_fwbx_default;
            case 2274370: return R.drawable.ic_jhgl_default;
            case 2274623: return R.drawable.ic_kdds_default;
            case 2274879: return R.drawable.shoukuan;
            case 2275097: return R.drawable.ic_gcjs_default;
            case 2274893: return R.drawable.ic_gjgt_default;
            case 2274609: return R.drawable.ic_gljsc_default;
            default: return R.drawable.job_fqlc;
        }
    }

    /**
     * Which address-book heads to show: customers with the property-service right, business
     * units when the user holds their entity (988).
     */
    public static void Judgeaddressbook(Context context) {
        SelfInfo.Havecustomer = SelfInfo.HaveService;
        try {
            int userID = SelfInfo.UserID;
            Integer stored = getConfigSingleIntKey(context, Config.USERID);
            if (stored != null) {
                userID = stored;
            }
            List<Integer> rights = new UserRightDb(String.valueOf(userID)).query();
            SelfInfo.Havebusunit = rights.contains(988);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Entity id of each synced base table and its name.
     */
    public static Map<Integer, String> getSyncName() {
        Map<Integer, String> names = new HashMap<Integer, String>();
        names.put(223, "职员");
        names.put(38, "用户");
        names.put(392, "组织");
        names.put(996, "部门");
        names.put(244, "房间");
        names.put(988, "往来单位");
        names.put(2272298, "表箱");
        names.put(436, "仪表");
        names.put(627, "设备");
        names.put(642, "物料");
        names.put(644, "仓库");
        names.put(2272143, "服务大类");
        names.put(517, "服务类别");
        names.put(2270376, "收费标准");
        names.put(516, "回访满意度");
        names.put(515, "回访方式");
        names.put(512, "投诉类型");
        names.put(2270772, "休假项目");
        names.put(2270798, "休假项目明细");
        names.put(2270388, "故障类型");
        names.put(2272283, "证照");
        names.put(2272303, "巡检结果");
        names.put(2272310, "工作检查项目");
        names.put(2272667, "签报类型");
        names.put(2271157, "签报明细类型");
        names.put(2273009, "问题类型");
        names.put(2274109, "严重等级");
        names.put(826, "车辆");
        names.put(832, "会议室");
        names.put(841, "图书");
        return names;
    }

    // ------------------------------------------------------------------------------------------
    // Submit tasks of CheckWorkActivity, ComplainActivity, CheckExamineActivity and
    // LegacyProjectActivity: each sends its bill XML and hands the server's answer (the
    // workflow JSON) to its ok listener, or the error text to its fail listener.
    // ------------------------------------------------------------------------------------------

    /**
     * Sends the bill XML (params[0]) with method and hands the server's answer to ok, or the
     * error text to failed.
     */
    private abstract static class SubmitBillTask extends AsyncTask<String, Void, String[]> {
        private final Context cxt;
        private final String method;
        final ListenerSource ok = new ListenerSource();
        final ListenerSource failed = new ListenerSource();

        SubmitBillTask(Context context, String method) {
            cxt = context;
            this.method = method;
        }

        @Override
        protected String[] doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", getConfigSingleStringKey(cxt, Config.DBNUMBER));
            map.put("UserID", getConfigSingleIntKey(cxt, Config.USERID));
            map.put("Value", params[0]);
            try {
                SoapObject so = ServiceHelper.Invoke(method, map, cxt);
                if (so == null || so.getPropertyCount() == 0 || so.getProperty(0) == null) {
                    return new String[]{null, "提交失败"};
                }
                ResponseResult result = XmlHelper.deResponseResultSerialize(so.getProperty(0).toString());
                if (result.isSuccess()) {
                    return new String[]{result.toString(), null};
                }
                return new String[]{null, result.getErrorMessage()};
            } catch (Exception e) {
                return new String[]{null, e.getMessage()};
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result[1] == null) {
                ok.notifyEvent(result[0]);
            } else {
                failed.notifyEvent(result[1]);
            }
        }
    }

    /** Creates a work check (DailyWorkCheck). */
    public static class AsyncCheckWork extends SubmitBillTask {
        public final ListenerSource lsListenerSource = ok;
        public final ListenerSource failListenerSource = failed;

        public AsyncCheckWork(Context context) {
            super(context, Config.DAILYWORKCHECK);
        }
    }

    /** Creates a customer complaint (CreateProtestMobile). */
    public static class AsyncComplain extends SubmitBillTask {
        public final ListenerSource okListnerSource = ok;
        public final ListenerSource failedListnerSource = failed;

        public AsyncComplain(Context context) {
            super(context, Config.CREATEPROTEST);
        }
    }

    /** Creates an assessment check (DailyAmtCheckMobile). */
    public static class AsyncExamine extends SubmitBillTask {
        public final ListenerSource okListenerSource = ok;
        public final ListenerSource failedListenerSource = failed;

        public AsyncExamine(Context context) {
            super(context, Config.DAILYAMTCHECK);
        }
    }

    /** Creates a house warranty bill (CreateLegacyBill). */
    public static class AsyncLegacy extends SubmitBillTask {
        public final ListenerSource okListnerSource = ok;
        public final ListenerSource failedListnerSource = failed;

        public AsyncLegacy(Context context) {
            super(context, Config.CREATELEGACYBILL);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Spinner adapters
    // ------------------------------------------------------------------------------------------

    /**
     * The same adapter as {@link jeez.pms.adapter.SpinnerAdapter}, under the name the forms use,
     * except that each row's tag is its whole ContentValue (the forms read getTag() from it).
     */
    public static class SpinnerAdapter extends jeez.pms.adapter.SpinnerAdapter {
        public SpinnerAdapter(Context context, int textViewResourceId, List<ContentValue> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            if (list != null && position < list.size() && list.get(position) != null) {
                row.setTag(list.get(position));
            }
            return row;
        }
    }

    /**
     * Spinner over the warranty base items; shows and matches their names.
     */
    public static class LegacySpinnerAdapter extends ArrayAdapter<String> {
        public List<LegacyBaseItemBeam> list;
        private final Context cxt;

        public LegacySpinnerAdapter(Context context, int textViewResourceId, List<LegacyBaseItemBeam> list) {
            super(context, android.R.layout.simple_spinner_dropdown_item, names(list));
            this.cxt = context;
            this.list = list;
        }

        private static List<String> names(List<LegacyBaseItemBeam> list) {
            List<String> names = new ArrayList<String>();
            if (list != null) {
                for (LegacyBaseItemBeam item : list) {
                    names.add(item.getName());
                }
            }
            return names;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt).inflate(R.layout.spinner_item, null);
            }
            TextView text = (TextView) convertView;
            text.setTextSize(15);
            text.setTextColor(Color.parseColor("#282828"));
            if (list != null && position < list.size()) {
                text.setText(list.get(position).getName());
                text.setTag(list.get(position));
            }
            return convertView;
        }
    }

    /**
     * Spinner over the warranty areas; shows and matches their names.
     */
    public static class LegacyAreasSpinnerAdapter extends LegacySpinnerAdapter {
        public LegacyAreasSpinnerAdapter(Context context, int textViewResourceId, List<LegacyBaseItemBeam> list) {
            super(context, textViewResourceId, list);
        }
    }

    /**
     * Selects the first item whose text equals value; no match keeps the selection.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        android.widget.SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null || value == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && value.equals(item.toString())) {
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    /**
     * Reminder choices of a calendar entry. The tag is the unit (a minutes, b hours, c days)
     * followed by the amount, as NewCalendarActivity reads it.
     */
    public static List<ContentValue> getCalendarRemind() {
        String[][] choices = {
                {"准时提醒", "a0"}, {"提前5分钟", "a5"}, {"提前10分钟", "a10"}, {"提前15分钟", "a15"},
                {"提前30分钟", "a30"}, {"提前1小时", "b1"}, {"提前2小时", "b2"}, {"提前1天", "c1"},
                {"提前2天", "c2"}};
        List<ContentValue> list = new ArrayList<ContentValue>();
        for (int i = 0; i < choices.length; i++) {
            ContentValue cv = new ContentValue();
            cv.setText(choices[i][0]);
            cv.setTag(choices[i][1]);
            cv.setValue(i);
            list.add(cv);
        }
        return list;
    }

    /** Name of a work-check type (the type ids of CheckWorkActivity's list). */
    public static String getCheckType(int type) {
        switch (type) {
            case 0: return "房屋管理";
            case 1: return "设施设备";
            case 2: return "协管服务";
            case 3: return "保洁服务";
            case 4: return "绿化服务";
            case 5: return "其他";
            default: return "";
        }
    }

    /** Name of an assessment object type (the type ids of CheckExamineActivity's list). */
    public static String getExamineType(int type) {
        switch (type) {
            case 0: return "组织机构";
            case 1: return "部门";
            case 2: return "职员";
            case 3: return "楼宇";
            default: return "";
        }
    }

    // ------------------------------------------------------------------------------------------
    // Bill XML
    // ------------------------------------------------------------------------------------------

    /**
     * The bean as its simple-xml annotations write it, with extra (elements for what the
     * annotations leave out) added before the closing tag of its root.
     */
    private static String billXml(Object bean, CharSequence extra) {
        String xml = XmlHelper.serialize(bean);
        if (xml == null) {
            return "";
        }
        xml = xml.trim();
        if (extra == null || extra.length() == 0) {
            return xml;
        }
        if (xml.endsWith("/>") && xml.lastIndexOf("</") < 0) {
            // <Root/> : the bean wrote no child element
            String open = xml.substring(0, xml.length() - 2).trim();
            String name = open.substring(1).split("[\\s>]")[0];
            return open + ">" + extra + "</" + name + ">";
        }
        int end = xml.lastIndexOf("</");
        return xml.substring(0, end) + extra + xml.substring(end);
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Appends &lt;name&gt;value&lt;/name&gt;; a null value is written empty. */
    private static void el(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>');
        if (value != null) {
            sb.append(escape(String.valueOf(value)));
        }
        sb.append("</").append(name).append('>');
    }

    /** Appends &lt;name&gt;value&lt;/name&gt; only for a value that is set. */
    private static void elIfSet(StringBuilder sb, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            el(sb, name, value);
        }
    }

    /** Appends each bean as its annotations write it, inside &lt;wrapper&gt;. */
    private static void beans(StringBuilder sb, String wrapper, List<?> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        sb.append('<').append(wrapper).append('>');
        for (Object item : items) {
            String xml = XmlHelper.serialize(item);
            if (xml != null) {
                sb.append(xml.trim());
            }
        }
        sb.append("</").append(wrapper).append('>');
    }

    /** Voice notes as the beans' Voices element writes them: &lt;Voices&gt;&lt;Voice&gt;... */
    private static void voices(StringBuilder sb, Voices voices) {
        if (voices != null) {
            beans(sb, "Voices", voices.getVoices());
        }
    }

    /** The next handlers picked for the workflow. */
    private static void userList(StringBuilder sb, String userList) {
        elIfSet(sb, "UserList", userList);
    }

    /** The bean with extra, then the next handlers picked and its pictures and files. */
    private static String flowBillXml(Object bean, StringBuilder extra, String userList, List<Accessory> images) {
        userList(extra, userList);
        picFiles(extra, images);
        return billXml(bean, extra);
    }

    /** The pictures and files of a bill: &lt;PicFiles&gt; with one &lt;Accessory&gt; each. */
    private static void picFiles(StringBuilder sb, List<Accessory> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        sb.append("<PicFiles>");
        appendAccessoryData(sb, images);
        sb.append("</PicFiles>");
    }

    /**
     * Appends one &lt;Accessory&gt; (FileName, FileType, FileSize, FileData, ...) per attachment.
     * A local file that was not read yet is read and sent as Base64 in FileData.
     */
    public static void appendAccessoryData(StringBuilder builder, List<Accessory> accessories) {
        if (accessories == null) {
            return;
        }
        for (Accessory acc : accessories) {
            if (acc == null) {
                continue;
            }
            fillFileData(acc);
            String xml = XmlHelper.serialize(acc);
            if (xml != null) {
                builder.append(xml.trim());
            }
        }
    }

    private static void fillFileData(Accessory acc) {
        String path = acc.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (TextUtils.isEmpty(acc.getFileName())) {
            acc.setFileName(file.getName());
        }
        if (TextUtils.isEmpty(acc.getFileType())) {
            acc.setFileType(getFileFormat(path));
        }
        if (TextUtils.isEmpty(acc.getFileData()) && file.isFile()) {
            try {
                byte[] data = readFile(file);
                acc.setFileData(Base64.encodeToString(data, Base64.NO_WRAP));
                if (acc.getFileSize() == 0) {
                    acc.setFileSize(data.length);
                }
            } catch (IOException e) {
                Log.e(TAG, "read " + path + ": " + e);
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** The attachments of an e-mail: &lt;Files&gt; with one &lt;Accessory&gt; each. */
    public static String createEmailAccessroies(List<Accessory> accessories) {
        StringBuilder sb = new StringBuilder("<Files>");
        appendAccessoryData(sb, accessories);
        sb.append("</Files>");
        return sb.toString();
    }

    /**
     * Custom field values of a bill, as &lt;Cols&gt;&lt;Col&gt;&lt;ColID/&gt;&lt;ColValue/&gt;
     * &lt;/Col&gt;&lt;/Cols&gt; (the same shape FlowInfoActivity sends): a yes/no field (105) as
     * true or false, a reference field (type starting with "-") as the id picked, any other as
     * its text.
     */
    public static String SaveAddViewXml(List<FlowInfoContentValue> list) {
        StringBuilder sb = new StringBuilder("<Cols>");
        if (list != null) {
            for (FlowInfoContentValue field : list) {
                if (field.isIscanEdit()) {
                    col(sb, field);
                }
            }
        }
        sb.append("</Cols>");
        return sb.toString();
    }

    /**
     * The values of the fields the current step may edit, sent with an approval (AsyhncApprove's
     * ScanCodeFieldValue); "" when there is none.
     */
    public static String ApprovalAddViewXml(List<FlowInfoContentValue> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (FlowInfoContentValue field : list) {
            if (field.isIscanEdit()) {
                col(sb, field);
            }
        }
        return sb.length() == 0 ? "" : "<Cols>" + sb + "</Cols>";
    }

    private static void col(StringBuilder sb, FlowInfoContentValue field) {
        String type = field.getDataType() == null ? "" : field.getDataType();
        String value;
        if (type.equals("105")) {
            value = String.valueOf("是".equals(field.getInfoText()));
        } else if (type.startsWith("-")) {
            CommonItem item = field.getCommonItem();
            value = item != null ? String.valueOf(item.getID()) : field.getIdValue();
        } else {
            value = field.getInfoText();
        }
        sb.append("<Col>");
        el(sb, "ColID", field.getColID());
        el(sb, "ColValue", value);
        sb.append("</Col>");
    }

    // --- office forms --------------------------------------------------------------------------

    public static String createOvertimeApplyXml(OvertimeApply apply) {
        StringBuilder extra = new StringBuilder();
        el(extra, "BillID", apply.getBillID());
        return flowBillXml(apply, extra, apply.getUserList(), apply.getImages());
    }

    public static String createVacationApplyXml(VacationApply apply, List<FlowInfoContentValue> fields) {
        StringBuilder extra = new StringBuilder();
        beans(extra, "Items", apply.getItems());
        userList(extra, apply.getUserList());
        picFiles(extra, apply.getImages());
        if (fields != null && !fields.isEmpty()) {
            extra.append(SaveAddViewXml(fields));
        }
        return billXml(apply, extra);
    }

    public static String createTiaoXiuXml(TiaoXiu tiaoXiu) {
        StringBuilder extra = new StringBuilder();
        el(extra, "BillID", tiaoXiu.getBillID());
        el(extra, "MsgID", tiaoXiu.getMsgID());
        beans(extra, "SourceRecords", tiaoXiu.getSourceRecords());
        return flowBillXml(tiaoXiu, extra, tiaoXiu.getUserList(), tiaoXiu.getImages());
    }

    public static String createTravelApplyXml(TravelApply apply) {
        StringBuilder extra = new StringBuilder();
        el(extra, "BillID", apply.getBillID());
        el(extra, "MsgID", apply.getMsgID());
        return flowBillXml(apply, extra, apply.getUserList(), apply.getImages());
    }

    public static String createTiaoBanXml(TiaoBan tiaoBan) {
        if (tiaoBan.getTiaoBanItems() == null && tiaoBan.getList() != null) {
            TiaoBanItems items = new TiaoBanItems();
            items.setList(tiaoBan.getList());
            tiaoBan.setTiaoBanItems(items);
        }
        StringBuilder extra = new StringBuilder();
        userList(extra, tiaoBan.getUserList());
        return billXml(tiaoBan, extra);
    }

    public static String createOutWorkXml(OutWork outWork) {
        StringBuilder extra = new StringBuilder();
        elIfSet(extra, "Unit", outWork.getUnit());
        elIfSet(extra, "Address", outWork.getAddress());
        el(extra, "Latitude", outWork.getLatitude());
        el(extra, "Longitude", outWork.getLongitude());
        el(extra, "BillID", outWork.getBillID());
        return billXml(outWork, extra);
    }

    /** Positions for the location upload: &lt;Locations&gt; with one &lt;Location&gt; each. */
    public static String createEmployeeLocationListXml(List<EmployeeLocation> list) {
        StringBuilder sb = new StringBuilder("<Locations>");
        if (list != null) {
            for (EmployeeLocation location : list) {
                sb.append("<Location>");
                el(sb, "OutID", location.getOutID());
                el(sb, "EmployeeID", location.getEmployeeID());
                el(sb, "Latitude", location.getLatitude());
                el(sb, "Longitude", location.getLongitude());
                el(sb, "Date", location.getDate());
                el(sb, "Time", location.getTime());
                el(sb, "Address", location.getAddress());
                el(sb, "Type", location.getType());
                sb.append("</Location>");
            }
        }
        sb.append("</Locations>");
        return sb.toString();
    }

    public static String createAffixXml(Affix affix) {
        return flowBillXml(affix, new StringBuilder(), affix.getUserList(), affix.getImages());
    }

    public static String createCalendarXml(MyCalendar calendar) {
        StringBuilder extra = new StringBuilder();
        elIfSet(extra, "Employees", calendar.getEmployees());
        picFiles(extra, calendar.getImages());
        return billXml(calendar, extra);
    }

    public static String createJournalXml(Journal journal) {
        if (journal.getLogItems() == null && journal.getItems() != null) {
            LogItems items = new LogItems();
            items.setItems(journal.getItems());
            journal.setLogItems(items);
        }
        return flowBillXml(journal, new StringBuilder(), journal.getUserList(), journal.getImages());
    }

    public static String createWorkLogXml(WorkLog workLog) {
        if (workLog.getWorkLogItems() == null && workLog.getList() != null) {
            WorkLogItems items = new WorkLogItems();
            items.setList(workLog.getList());
            workLog.setWorkLogItems(items);
        }
        return flowBillXml(workLog, new StringBuilder(), workLog.getUserList(), workLog.getImages());
    }

    public static String CreateFileTransXml(FileTrans fileTrans) {
        StringBuilder extra = new StringBuilder();
        userList(extra, fileTrans.getUserList());
        return billXml(fileTrans, extra);
    }

    public static String CreateMeetRoomXml(MeettingRoom room) {
        StringBuilder extra = new StringBuilder();
        elIfSet(extra, "MeetName", room.getMeetName());
        el(extra, "EmployeeID", room.getEmployeeID());
        elIfSet(extra, "RequestTime", room.getRequestTime());
        el(extra, "DepartMentID", room.getDepartMentID());
        elIfSet(extra, "MeetingDescription", room.getMeetingDescription());
        elIfSet(extra, "Description", room.getDescription());
        el(extra, "AttendMenberCount", room.getAttendMenberCount());
        elIfSet(extra, "MettingJoinedPerson", room.getMettingJoinedPerson());
        elIfSet(extra, "BeginTime", room.getBeginTime());
        elIfSet(extra, "EndTime", room.getEndTime());
        return flowBillXml(room, extra, room.getUserList(), room.getImages());
    }

    public static String CreateVehicleRequestXml(VehicleRequest request) {
        return flowBillXml(request, new StringBuilder(), request.getUserList(), request.getImages());
    }

    public static String CreateLicenseBorrowXml(LicenseBorrow borrow) {
        return flowBillXml(borrow, new StringBuilder(), borrow.getUserList(), borrow.getImages());
    }

    public static String CreateLicenseReturnXml(LicenseReturn licenseReturn) {
        StringBuilder extra = new StringBuilder();
        elIfSet(extra, "Remark", licenseReturn.getRemark());
        return flowBillXml(licenseReturn, extra, licenseReturn.getUserList(), licenseReturn.getImages());
    }

    public static String CreateBookBorrowXml(BookBorrow borrow) {
        StringBuilder extra = new StringBuilder();
        el(extra, "BillID", borrow.getBillID());
        userList(extra, borrow.getUserList());
        return billXml(borrow, extra);
    }

    public static String createBaoXiaoDanXml(BaoXiaoDan bill, List<FlowInfoContentValue> fields) {
        StringBuilder extra = new StringBuilder();
        beans(extra, "OACostCancelDetails", bill.getItemList());
        picFiles(extra, bill.getImages());
        if (fields != null && !fields.isEmpty()) {
            extra.append(SaveAddViewXml(fields));
        }
        return billXml(bill, extra);
    }

    public static String createTravelBillXml(ChaiLvFeiBill bill, List<FlowInfoContentValue> fields) {
        StringBuilder extra = new StringBuilder();
        beans(extra, "OATravelAmountDetails", bill.getItemList());
        picFiles(extra, bill.getImages());
        if (fields != null && !fields.isEmpty()) {
            extra.append(SaveAddViewXml(fields));
        }
        return billXml(bill, extra);
    }

    public static String createPlanCompletionXml(PlanCompletion plan, int type) {
        // A new page (type 0) has copied its edits into plan; the other page types send the plan
        // as it was loaded. Both go out the same way.
        return billXml(plan, null);
    }

    /** Personal data for UpdatePersonalInfo; the head picture only when changed (isChange 1). */
    public static String EditSelfInfoXml(String email, String phone, String mobile, String birthday,
                                         String nativePlace, String address, int isChange, String headBase64) {
        StringBuilder sb = new StringBuilder("<User>");
        el(sb, "EmployeeID", SelfInfo.EmployeeID);
        el(sb, "Email", email);
        el(sb, "Phone", phone);
        el(sb, "Mobile", mobile);
        el(sb, "Birthday", birthday);
        el(sb, "NativePlace", nativePlace);
        el(sb, "Address", address);
        el(sb, "IsChangeHead", isChange);
        el(sb, "Head", isChange == 1 ? headBase64 : "");
        sb.append("</User>");
        return sb.toString();
    }

    // --- property service forms ----------------------------------------------------------------

    /** New complaints: &lt;Bills&gt; with one &lt;Bill&gt; each. */
    public static String createCustomerComplainXml(List<Complain> complains) {
        StringBuilder sb = new StringBuilder("<Bills>");
        if (complains != null) {
            for (Complain complain : complains) {
                sb.append(complainXml(complain, null));
            }
        }
        sb.append("</Bills>");
        return sb.toString();
    }

    /** A handled complaint with the handler's opinion and how it was dealt with. */
    public static String craeteHandlerCustomerComplainXml(Complain complain, String opinion, String process) {
        StringBuilder extra = new StringBuilder();
        el(extra, "Opinion", opinion);
        el(extra, "Process", process);
        return complainXml(complain, extra);
    }

    private static String complainXml(Complain complain, StringBuilder before) {
        StringBuilder extra = before == null ? new StringBuilder() : before;
        el(extra, "TypeID", complain.getTypeID());
        elIfSet(extra, "CustomerNumber", complain.getCustomerNumber());
        return flowBillXml(complain, extra, complain.getUserList(), complain.getImages());
    }

    /** New work checks: &lt;Datas&gt; with one &lt;Data&gt; each. */
    public static String CreateWorkCheckXml(List<CheckWork> list) {
        return checkWorksXml(list);
    }

    /** Handled work checks, in the same shape as new ones. */
    public static String createHandlerWorkCheckXml(List<CheckWork> list) {
        return checkWorksXml(list);
    }

    private static String checkWorksXml(List<CheckWork> list) {
        StringBuilder sb = new StringBuilder("<Datas>");
        if (list != null) {
            for (CheckWork work : list) {
                sb.append(flowBillXml(work, new StringBuilder(), work.getUserList(), work.getImages()));
            }
        }
        sb.append("</Datas>");
        return sb.toString();
    }

    /** New assessment checks: &lt;Datas&gt; with one &lt;Data&gt; each. */
    public static String examineToXml(List<Examine> list) {
        return examinesXml(list);
    }

    /** Handled assessment checks, in the same shape as new ones. */
    public static String handlerexamineToXml(List<Examine> list) {
        return examinesXml(list);
    }

    private static String examinesXml(List<Examine> list) {
        StringBuilder sb = new StringBuilder("<Datas>");
        if (list != null) {
            for (Examine examine : list) {
                StringBuilder extra = new StringBuilder();
                el(extra, "Type", examine.getType());
                el(extra, "NatureID", examine.getNatureID());
                elIfSet(extra, "NoPassDesc", examine.getNoPassDesc());
                sb.append(flowBillXml(examine, extra, examine.getUserList(), examine.getImages()));
            }
        }
        sb.append("</Datas>");
        return sb.toString();
    }

    /** New warranty bills: &lt;Bills&gt; with one &lt;Bill&gt; each. */
    public static String createLegacyXml(List<LegacyBillbean> list) {
        StringBuilder sb = new StringBuilder("<Bills>");
        if (list != null) {
            for (LegacyBillbean bill : list) {
                sb.append(flowBillXml(bill, new StringBuilder(), bill.getUserList(), bill.getImages()));
            }
        }
        sb.append("</Bills>");
        return sb.toString();
    }

    /** Warranty bills in an approval, in the same shape as new ones. */
    public static String createLegacyApproveXml(List<LegacyBillbean> list) {
        return createLegacyXml(list);
    }

    public static String CreateFitmentRequestXml(DecorateInfo info, List<DecorateItem> items) {
        if (items != null) {
            DecorateItems details = new DecorateItems();
            details.setList(items);
            info.setDecorateItems(details);
        }
        return flowBillXml(info, new StringBuilder(), info.getUserList(), info.getImages());
    }

    /**
     * A sales lead for servers below ApiVersion 40500: the rooms go as &lt;Houses&gt; items
     * built from the rooms picked on the form.
     */
    public static String CreateBussinessManageXml(BussinessManage manage) {
        if (manage.getRooms() == null && manage.getHouseList() != null) {
            List<Room> rooms = new ArrayList<Room>();
            for (SortModel house : manage.getHouseList()) {
                if (house == null) {
                    continue;
                }
                Room room = new Room();
                room.setID(house.getId());
                room.setNumber(house.getName());
                room.setOwnerID(house.getOwnerID());
                room.setResidentID(house.getResidentID());
                room.setLesseeID(house.getLesseeID());
                rooms.add(room);
            }
            Rooms wrapper = new Rooms();
            wrapper.setList(rooms);
            manage.setRooms(wrapper);
        }
        return bussinessManageXml(manage);
    }

    /** A sales lead for ApiVersion 40500 and above: the rooms go as the form's &lt;Rooms&gt;. */
    public static String CreateBussinessManageXml1(BussinessManage manage) {
        return bussinessManageXml(manage);
    }

    private static String bussinessManageXml(BussinessManage manage) {
        return flowBillXml(manage, new StringBuilder(), manage.getUserList(), manage.getImages());
    }

    public static String createWareHouseBill(WareHouseBill bill) {
        return flowBillXml(bill, new StringBuilder(), bill.getUserList(), bill.getImages());
    }

    public static String createExpressInfoXml(ExpressInfo info) {
        return expressXml(info);
    }

    public static String createExpressSignInfoXml(ExpressInfo info) {
        return expressXml(info);
    }

    private static String expressXml(ExpressInfo info) {
        // The photos go in the bean's own Files element, which needs their data read first.
        if (info.getAccessories() != null && info.getAccessories().getAccessoryList() != null) {
            for (Accessory acc : info.getAccessories().getAccessoryList()) {
                fillFileData(acc);
            }
        }
        StringBuilder extra = new StringBuilder();
        el(extra, "CustomerID", info.getCustomerID());
        return billXml(info, extra);
    }

    /** An equipment repair bill. */
    public static String DeviceToXml(MainTain mainTain) {
        if (mainTain.getMaterialsList() == null && mainTain.getMaterials() != null) {
            Materials materials = new Materials();
            materials.setMaterials(mainTain.getMaterials());
            mainTain.setMaterialsList(materials);
        }
        return flowBillXml(mainTain, new StringBuilder(), mainTain.getUserList(), mainTain.getImage());
    }

    /**
     * A service dispatch (work order) as the dispatch screens fill it. The callers build new
     * orders only (type 0).
     */
    public static String DispatchToXml(DispatchEntity d, int type) {
        StringBuilder sb = new StringBuilder("<Bill>");
        el(sb, "ID", d.get_ID());
        el(sb, "MsgID", d.get_MsgID());
        elIfSet(sb, "BillNo", d.get_BillNo());
        el(sb, "OrgID", d.getOrgID());
        el(sb, "CommID", d.getCommID());
        el(sb, "BuildingID", d.getBuildingID());
        el(sb, "HouseID", d.getHouseID());
        elIfSet(sb, "HouseNumber", d.getHouseNumber());
        el(sb, "CustomerID", d.get_CustomerID());
        elIfSet(sb, "CustomerNumber", d.get_CustomerNumber());
        elIfSet(sb, "CustomerName", d.get_CustomerName());
        elIfSet(sb, "Contact", d.getContact());
        elIfSet(sb, "ContactPhone", d.getContactPhone());
        el(sb, "LargeTypeID", d.get_LargeTypeID());
        elIfSet(sb, "LargeTypeName", d.get_LargeTypeName());
        el(sb, "TypeID", d.get_TypeID());
        elIfSet(sb, "TypeName", d.get_TypeName());
        el(sb, "RepairTypeID", d.getRepairTypeID());
        el(sb, "LevelID", d.getLevelID());
        el(sb, "Importance", d.getImportance());
        el(sb, "IsInnerService", d.isInnerService());
        el(sb, "ItemID", d.getItemID());
        el(sb, "EquipID", d.getEquipID());
        el(sb, "ScanIdx", d.getScanIdx());
        el(sb, "ScanBillID", d.getScanBillID());
        el(sb, "ScanPointItemID", d.getScanPointItemID());
        elIfSet(sb, "ScanCode", d.get_ScanCode());
        elIfSet(sb, "Date", d.get_Date());
        elIfSet(sb, "DispatchDate", d.get_DispatchDate());
        elIfSet(sb, "AppointmentTime", d.getAppointmenttime());
        elIfSet(sb, "StartDate", d.get_StartDate());
        elIfSet(sb, "EndDate", d.get_EndDate());
        elIfSet(sb, "DealCase", d.get_DealCase());
        elIfSet(sb, "Explain", d.get_Explain());
        elIfSet(sb, "DoneServict", d.get_DoneServict());
        elIfSet(sb, "Result", d.get_Result());
        elIfSet(sb, "Description", d.get_Description());
        elIfSet(sb, "Labourcost", d.getLabourcost());
        if (d.getCustomerServiceEmployees() != null) {
            String xml = XmlHelper.serialize(d.getCustomerServiceEmployees());
            if (xml != null) {
                sb.append(xml.trim());
            }
        }
        beans(sb, "Materials", d.getMaterials());
        voices(sb, d.getVoices());
        userList(sb, d.getUserList());
        picFiles(sb, d.get_Image());
        sb.append("</Bill>");
        return sb.toString();
    }

    /** One meter reading for AddMeterData. */
    public static String MeterToXml(MeterEntity meter) {
        StringBuilder sb = new StringBuilder();
        meterXml(sb, meter);
        return sb.toString();
    }

    /** Readings for AddBatchMeterData: &lt;Meters&gt; with one &lt;Meter&gt; each. */
    public static String MeterToXmlOfBatch(List<MeterEntity> list) {
        StringBuilder sb = new StringBuilder("<Meters>");
        if (list != null) {
            for (MeterEntity meter : list) {
                meterXml(sb, meter);
            }
        }
        sb.append("</Meters>");
        return sb.toString();
    }

    private static void meterXml(StringBuilder sb, MeterEntity meter) {
        sb.append("<Meter>");
        el(sb, "MeterNo", meter.getMeterNo());
        el(sb, "MeterName", meter.getMeterName());
        el(sb, "CurCount", meter.getCurCount());
        el(sb, "ReadDate", meter.getReadDate());
        el(sb, "IsPub", meter.getIsPub());
        el(sb, "Des", meter.getDes());
        sb.append("</Meter>");
    }

    /** Items from index count on. */
    public static List<MeterEntity> skip(List<MeterEntity> list, int count) {
        if (list == null || count >= list.size()) {
            return new ArrayList<MeterEntity>();
        }
        return new ArrayList<MeterEntity>(list.subList(Math.max(0, count), list.size()));
    }

    /** The first count items. */
    public static List<MeterEntity> take(List<MeterEntity> list, int count) {
        if (list == null) {
            return new ArrayList<MeterEntity>();
        }
        return new ArrayList<MeterEntity>(list.subList(0, Math.min(Math.max(0, count), list.size())));
    }

    /** Inspection records of a route: &lt;Inspections&gt; with one &lt;Inspection&gt; each. */
    public static String createInspectionXml(List<InspectionContentModel> list, Context context) {
        StringBuilder sb = new StringBuilder("<Inspections>");
        if (list != null) {
            for (InspectionContentModel m : list) {
                sb.append("<Inspection>");
                el(sb, "ID", m.getID());
                el(sb, "BillID", m.getBillID());
                Integer userID = getConfigSingleIntKey(context, Config.USERID);
                el(sb, "UserID", m.getUserID() != 0 || userID == null ? m.getUserID() : userID);
                el(sb, "Line", m.getLine());
                el(sb, "Pi", m.getPi());
                el(sb, "PN", m.getPN());
                el(sb, "ShowNo", m.getShowNo());
                el(sb, "GoalName", m.getGoalName());
                el(sb, "ScanCode", m.getScanCode());
                el(sb, "Type", m.getType());
                el(sb, "Date", m.getDate());
                el(sb, "Remark", m.getRemark());
                el(sb, "Longitude", m.getLongitude());
                el(sb, "Latitude", m.getLatitude());
                sb.append("<Results>");
                if (m.getResults() != null) {
                    for (InspectionContentResult r : m.getResults()) {
                        sb.append("<Result>");
                        el(sb, "ID", r.getID());
                        el(sb, "ItemID", r.getItemID());
                        el(sb, "Name", r.getName());
                        el(sb, "RValue", r.getRValue());
                        el(sb, "Description", r.getDescription());
                        picFiles(sb, r.getAccList());
                        sb.append("</Result>");
                    }
                }
                sb.append("</Results>");
                voices(sb, m.getVoices());
                picFiles(sb, m.getImages());
                sb.append("</Inspection>");
            }
        }
        sb.append("</Inspections>");
        return sb.toString();
    }

    /** Free inspection records: &lt;Inspections&gt; with one &lt;Inspection&gt; each. */
    public static String FreecreateInspectionXml(List<FreeInspectionContentModel> list) {
        StringBuilder sb = new StringBuilder("<Inspections>");
        if (list != null) {
            for (FreeInspectionContentModel m : list) {
                sb.append("<Inspection>");
                el(sb, "PointItemID", m.getPointItemID());
                el(sb, "EquipmentID", m.getEquipmentID());
                el(sb, "ScanType", m.getScanType());
                el(sb, "ScanDate", m.getScanDate());
                el(sb, "Description", m.getDescription());
                sb.append("<Items>");
                if (m.getItems() != null) {
                    for (Standard s : m.getItems()) {
                        sb.append("<Standard>");
                        el(sb, "Name", s.getName());
                        el(sb, "ScanTypeID", s.getScanTypeID());
                        el(sb, "Value", s.getValue());
                        el(sb, "Result", s.getResult());
                        el(sb, "Description", s.getDescription());
                        sb.append("</Standard>");
                    }
                }
                sb.append("</Items>");
                voices(sb, m.getVoices());
                picFiles(sb, m.getImages());
                sb.append("</Inspection>");
            }
        }
        sb.append("</Inspections>");
        return sb.toString();
    }

    /** Handled maintenance plans: &lt;Plans&gt; with one &lt;Plan&gt; each. */
    public static String createHandlerMaintainXml(List<HandleMaintainPlan> plans) {
        StringBuilder sb = new StringBuilder("<Plans>");
        if (plans != null) {
            for (HandleMaintainPlan p : plans) {
                sb.append("<Plan>");
                el(sb, "MsgID", p.getMsgID());
                el(sb, "RecordID", p.getRecordID());
                el(sb, "CheckDate", p.getCheckDate());
                el(sb, "EndDate", p.getEndDate());
                el(sb, "CheckStatus", p.getCheckStatus());
                el(sb, "Content", p.getContent());
                el(sb, "Description", p.getDescription());
                el(sb, "IsException", p.isException());
                beans(sb, "Materials", p.getMaterials());
                userList(sb, p.getUserList());
                picFiles(sb, p.getImages());
                sb.append("</Plan>");
            }
        }
        sb.append("</Plans>");
        return sb.toString();
    }

    /** Maintenance records of one device each (UseNewEquipmentType 0). */
    public static String createMaintainXml(List<MaintianPlanViewModel> plans) {
        return maintainXml(plans, false);
    }

    /**
     * Maintenance records over several devices with their checked items (UseNewEquipmentType 1).
     */
    public static String createMaintainXml2(List<MaintianPlanViewModel> plans) {
        return maintainXml(plans, true);
    }

    private static String maintainXml(List<MaintianPlanViewModel> plans, boolean newType) {
        StringBuilder sb = new StringBuilder("<Plans>");
        if (plans != null) {
            for (MaintianPlanViewModel p : plans) {
                sb.append("<Plan>");
                el(sb, "MsgID", p.getMsgID());
                el(sb, "PlanID", p.getPlanId());
                el(sb, "EpuipMentPlanDateID", p.getEpuipMentPlanDateID());
                if (newType) {
                    el(sb, "EquipmentArchivesIDs", p.getEquipmentArchivesIDs());
                    el(sb, "MaintianTypeID", p.getMaintianTypeID());
                } else {
                    el(sb, "EquipmentArchivesID", p.getEquipmentArchivesID());
                }
                el(sb, "BeginDate", p.getBeginDate());
                el(sb, "EndDate", p.getEndDate());
                el(sb, "Content", p.getContent());
                el(sb, "Description", p.getDescription());
                el(sb, "IsException", p.isException());
                if (newType) {
                    beans(sb, "MaintainItems", p.getMaintainItems());
                }
                beans(sb, "Materials", p.getMaterials());
                userList(sb, p.getUserList());
                picFiles(sb, p.getImages());
                sb.append("</Plan>");
            }
        }
        sb.append("</Plans>");
        return sb.toString();
    }

    /**
     * Stock-take schemes from GetWHCheckScheme: one WHCheck per JSON object, by field name.
     */
    public static List<WHCheck> ParseWHCheckSchema(JsonArray array) {
        List<WHCheck> list = new ArrayList<WHCheck>();
        if (array == null) {
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, WHCheck.class));
        }
        return list;
    }

    /**
     * One record of GetMetersForAndroid (21 fields split at form feeds) as a MeterList of user.
     */
    public static void getMeterInfo(int userID, List<MeterList> list, String[] fields) {
        MeterList m = new MeterList();
        m.setNo(fields[0]);
        m.setName(fields[1]);
        m.setDate(fields[2]);
        m.setNum(getStrToDou(fields[3]));
        m.setPub(Integer.parseInt(fields[4].trim()));
        m.setHouseID(fields[5]);
        m.setType(fields[6]);
        m.setMP(getStrToDou(fields[7]));
        m.setPP(getStrToDou(fields[8]));
        m.setMV(getStrToDou(fields[9]));
        m.setWR(getStrToDou(fields[10]));
        m.setBoxID(Integer.parseInt(fields[11].trim()));
        m.setBoxNumber(fields[12]);
        m.setBoxName(fields[13]);
        m.setBoxScanCode(fields[14]);
        m.setBoxIndex(Integer.parseInt(fields[15].trim()));
        m.setShortNum(fields[16] == null ? "" : fields[16]);
        m.setLastCount(getStrToDou(fields[17]));
        m.setLastLastCount(getStrToDou(fields[18]));
        m.setAbnormalRatio(getStrToDou(fields[19]));
        m.setMultiple(fields[20]);
        m.setUserID(userID);
        list.add(m);
    }

    /**
     * Meters of the logged-in user still to be read days ahead (boxID &lt;= 0: every box).
     */
    public static List<MeterList> getNoFinishMeters(Context context, int days, int boxID) {
        Integer userID = getConfigSingleIntKey(context, Config.USERID);
        try {
            return new MeterDb().findNoReadingMeter(userID == null ? 0 : userID, days, boxID);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Usage of this reading against the last one: the difference (past the meter's full-scale
     * value mv it rolls over to zero) times the multiplier mp. wr, pp and isPub are booked by the
     * server and do not change the figure shown.
     */
    public static double calActualCount(double mv, double cur, double last, double wr, int isPub,
                                        double pp, double mp) {
        double diff = cur - last;
        if (diff < 0 && mv > 0 && last <= mv) {
            diff = mv - last + cur;
        }
        return diff * (mp == 0 ? 1 : mp);
    }

    /** Length of the integer part of a reading ("123456.7" has 6). */
    public static int getLength(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        int dot = number.indexOf('.');
        return dot < 0 ? number.length() : dot;
    }

    /** The number in text, 0 for empty or unreadable text. */
    public static double getStrToDou(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Text, number and date helpers
    // ------------------------------------------------------------------------------------------

    /** Two digits: 5 gives "05", 12 gives "12". */
    public static String doubleFormat(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The text in lower case, for searching without regard to case. */
    public static String AAtoaa(String text) {
        return text == null ? "" : text.toLowerCase(Locale.getDefault());
    }

    public static String StringJoin(int[] values, char separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    public static String getBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String deBase64(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    /** A date as the server or the forms write it ("2015-06-01T09:30:00", "2015/6/1 9:30"...). */
    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim().replace('T', ' ');
        int dot = s.indexOf('.', 10);
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date date = format.parse(s, pos);
                if (date != null && pos.getIndex() == s.length()) {
                    return date;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Milliseconds of a date text. */
    public static long getDateFormat(String text) throws ParseException {
        Date date = parseDate(text);
        if (date == null) {
            throw new ParseException("日期格式错误:" + text, 0);
        }
        return date.getTime();
    }

    /** A date text rewritten in pattern ("yyyy-MM-dd"...); unreadable text comes back as is. */
    public static String getDateFormat(String pattern, String text) {
        Date date = parseDate(text);
        return date == null ? text : format(date, pattern);
    }

    /** A server date for display: "yyyy-MM-dd HH:mm", or the date alone when it has no time. */
    public static String getFormatDate(String text) {
        Date date = parseDate(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        String s = text.trim();
        return s.length() > 10 ? format(date, "yyyy-MM-dd HH:mm") : format(date, "yyyy-MM-dd");
    }

    /** A server date as "yyyy-MM-dd HH:mm:ss". */
    public static String getFormatDate1(String text) {
        Date date = parseDate(text);
        return date == null ? (text == null ? "" : text) : format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** The day of a date as "yyyy-MM-dd". */
    public static String getstandardDate(String text) {
        Date date = parseDate(text);
        return date == null ? (text == null ? "" : text) : format(date, "yyyy-MM-dd");
    }

    /** Seconds from start to end. */
    public static long getTimeDetalSecond(String start, String end) {
        Date s = parseDate(start);
        Date e = parseDate(end);
        if (s == null || e == null) {
            return 0;
        }
        return (e.getTime() - s.getTime()) / 1000;
    }

    /** The hour of a date and time, -1 when it cannot be read. */
    public static int getTimeShort(String text) {
        Date date = parseDate(text);
        if (date == null) {
            return -1;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        return c.get(java.util.Calendar.HOUR_OF_DAY);
    }

    public static String getCurrentTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String getNowTime() {
        return format(new Date(), "HH:mm:ss");
    }

    /**
     * When this build was installed or last updated, sent as lastTime to CheckUpdateForAndroid.
     */
    public static String gettime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return format(new Date(info.lastUpdateTime), "yyyy-MM-dd HH:mm:ss");
        } catch (PackageManager.NameNotFoundException e) {
            return getCurrentTime();
        }
    }

    /**
     * An id for this phone built from its hardware description, stable across reinstalls.
     */
    public static String getUniquePsuedoID() {
        String shortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new UUID(shortId.hashCode(), serial.hashCode()).toString();
    }

    /** Metres between two points given as longitude, latitude. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    /** Extension of a file path without the dot, "" when there is none. */
    public static String getFileFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1);
    }

    // ------------------------------------------------------------------------------------------
    // Files
    // ------------------------------------------------------------------------------------------

    /** The app's cache folder on external storage (no trailing separator). */
    public static String getJeezCahce() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Config.JEEZ_CACHE;
    }

    /**
     * Saves Base64 file content under the cache folder as fileName (with ".fileType" when the
     * name has no extension).
     */
    public static void donwLoadByBase64(String base64, String fileName, String fileType) throws IOException {
        saveBase64(base64, fileName, fileType);
    }

    /** Saves Base64 file content like the three-argument form, then opens it. */
    public static void donwLoadByBase64(String base64, String fileName, String fileType, Context context)
            throws IOException {
        String path = saveBase64(base64, fileName, fileType);
        openDownload(path, context, fileType);
    }

    private static String saveBase64(String base64, String fileName, String fileType) throws IOException {
        String ext = fileType == null ? "" : fileType.startsWith(".") ? fileType.substring(1) : fileType;
        String name = fileName.indexOf('.') < 0 && ext.length() > 0 ? fileName + "." + ext : fileName;
        File file = new File(getJeezCahce(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens a file with the app the phone has for its type (throws ActivityNotFoundException when
     * none).
     */
    public static void openDownload(String path, Context context, String fileType) {
        File file = new File(path);
        String ext = fileType == null ? getFileFormat(path) : fileType.startsWith(".") ? fileType.substring(1) : fileType;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.getDefault()));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getUriForFile(context, file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A content:// Uri for a file that other apps (camera, viewers) may use: its entry in the
     * media store, added when missing.
     */
    public static Uri getUriForFile(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        String path = file.getAbsolutePath();
        Cursor cursor = null;
        try {
            cursor = resolver.query(files, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        Uri uri = null;
        try {
            uri = resolver.insert(files, values);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return uri != null ? uri : Uri.fromFile(file);
    }

    /**
     * Path of a file:// Uri or an sdcard path Uri, null for other Uris.
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String s = Uri.decode(uri.toString());
        String sdcard = "file:///sdcard" + File.separator;
        String mntSdcard = "file:///mnt/sdcard" + File.separator;
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        if (s.startsWith(sdcard)) {
            return root + s.substring(sdcard.length());
        }
        if (s.startsWith(mntSdcard)) {
            return root + s.substring(mntSdcard.length());
        }
        return null;
    }

    /** Path of a picture Uri from the media store. */
    public static String getAbsoluteImagePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        return queryData(activity, uri, null, null);
    }

    /** Path of a picture picked through the documents picker or the gallery. */
    public static String getImagePathFromURI(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] parts = id.split(":");
                return queryData(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{parts[parts.length - 1]});
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] parts = id.split(":");
                if ("primary".equalsIgnoreCase(parts[0]) && parts.length > 1) {
                    return Environment.getExternalStorageDirectory() + File.separator + parts[1];
                }
            }
        }
        return queryData(activity, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Pictures and camera
    // ------------------------------------------------------------------------------------------

    /** A picture file scaled down and cropped to width x height; null when it cannot be read. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = Math.min(options.outWidth / width, options.outHeight / height);
        options.inSampleSize = scale < 1 ? 1 : scale;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The bitmap with rounded corners of radius roundPx. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rotation the camera recorded in a JPEG (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by angle degrees. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recyclebitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * inSampleSize for decoding a picture so that its smaller side is at least minSideLength
     * (-1: any) and it has at most maxNumOfPixels pixels (-1: any).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial;
        if (upperBound < lowerBound) {
            initial = lowerBound;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            initial = 1;
        } else if (minSideLength == -1) {
            initial = lowerBound;
        } else {
            initial = upperBound;
        }
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    /** Whether the camera can be opened now (it is free and the app may use it). */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        } catch (RuntimeException e) {
            // released already
        }
    }

    /**
     * Takes a picture, stores it in the cache folder and in the photo table (under id, or as a
     * temporary photo when id is 0), shows it in album and restarts the preview.
     */
    public static void takePicture(final Camera camera, final Context context, final int id, final String prefix,
                                   final int photoType, final ImageView album) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                String fileName = (prefix == null ? "" : prefix) + System.currentTimeMillis() + ".jpg";
                File file = new File(getJeezCahce(), fileName);
                try {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    PhotoDb db = new PhotoDb(context);
                    try {
                        if (id > 0) {
                            db.adPhoto(id, fileName, photoType, 0);
                        } else {
                            db.addTempPhoto(fileName, photoType);
                        }
                    } finally {
                        db.close();
                    }
                    if (album != null) {
                        album.setImageBitmap(getImageThumbnail(file.getAbsolutePath(), 100, 100));
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
                cam.startPreview();
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // Screens and views
    // ------------------------------------------------------------------------------------------

    /** Colours the status bar with the title bar blue. */
    /** The title bar: its back button closes activity; its title reads title (null leaves it). */
    public static void initTitleBar(final Activity activity, String title) {
        ImageButton bt_back = (ImageButton) activity.findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        if (title != null) {
            ((TextView) activity.findViewById(R.id.titlestring)).setText(title);
        }
    }

    public static void initSystemBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.jz_blue_2486D9));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A see-through status bar over the layout; the header adds getStatusBarHeight itself.
     */
    public static void initSystemBar1(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Makes a list inside a scroll view as high as all its rows. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Puts the cursor at the end of the text. */
    public static void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    public static void hideInputSoft(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Takes the focus from the field being edited (which keeps its text) and hides the keyboard. */
    public static void clearViewFocus(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        hideInputSoft(context);
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * The sort menu of the re-check lists under their title (top): by number (1), device (2) or
     * type (3). The choice goes to handler as message 9 with the order in obj.
     */
    public static void showTabMoreDialog(Activity activity, final Handler handler, int top, int orderBy) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tab_more_dialog1, null);
        final Dialog dialog = new Dialog(activity, R.style.recordFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = dp2px(activity, 10);
        lp.y = top;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        TextView[] items = {(TextView) view.findViewById(R.id.tv_item1), (TextView) view.findViewById(R.id.tv_item2),
                (TextView) view.findViewById(R.id.tv_item3)};
        String[] names = {"按编号排序", "按设备排序", "按类型排序"};
        for (int i = 0; i < items.length; i++) {
            final int order = i + 1;
            items[i].setVisibility(View.VISIBLE);
            items[i].setText(names[i]);
            items[i].setTextColor(order == orderBy ? activity.getResources().getColor(R.color.jz_blue_2486D9)
                    : Color.parseColor("#282828"));
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Message msg = handler.obtainMessage(9);
                    msg.obj = order;
                    handler.sendMessage(msg);
                }
            });
        }
        View more = view.findViewById(R.id.tv_item4);
        if (more != null) {
            more.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Offers to recall (撤回) a bill from a list row at location; status is 2 for done items and 3
     * for my applications (CehuiAsync). After a recall the list reloads through listener.
     */
    public static void chehuiDialog(final Context context, final int msgID, final int status, int[] location,
                                    final XListView.IXListViewListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(new String[]{"撤回"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        CehuiAsync task = new CehuiAsync(context, msgID, status);
                        task.OkListenerSource.addListener(new MyEventListener() {
                            @Override
                            public void doEvent(Object sender, Object result) {
                                Toast.makeText(context, "撤回成功", Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.onRefresh();
                                }
                            }
                        });
                        task.FailedListenerSource.addListener(new MyEventListener() {
                            @Override
                            public void doEvent(Object sender, Object result) {
                                Toast.makeText(context, result == null ? "撤回失败" : result.toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        task.execute();
                    }
                }).create();
        Window window = dialog.getWindow();
        if (window != null && location != null && location.length > 1) {
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = location[1];
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /** Dials a number directly when the app may place calls, else opens the dialler with it. */
    public static void CALL_Phone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "没有电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean mayCall = context.checkPermission(android.Manifest.permission.CALL_PHONE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Calls the mobile number, or the phone number when there is no mobile number. */
    public static void call(String phone, String mobile, Context context) {
        CALL_Phone(context, !TextUtils.isEmpty(mobile) ? mobile : phone);
    }

    // ------------------------------------------------------------------------------------------
    // Permissions, settings, services and location
    // ------------------------------------------------------------------------------------------

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may write to external storage. */
    public static boolean isWRITE(Context context) {
        return hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens this app's page in the system settings, where its permissions are granted. */
    public static void gotoPermission(Context context) {
        Intent intent = permissionIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The same page, with the result coming back to activity as requestCode. */
    public static void gotoPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(permissionIntent(activity), requestCode);
    }

    private static Intent permissionIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** Opens the network settings. */
    public static void gotoSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether this build is the app with package name packageName. */
    public static boolean pageNameBl(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }

    /** Whether a service whose class name ends with name is running. */
    public static boolean isServiceRunning(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().endsWith(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When location is switched off, asks to switch it on and opens the location settings:
     * returns true then, false when location is on.
     */
    public static boolean openGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        Toast.makeText(context, "请打开GPS定位", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * The phone's last known position as "经度:lng纬度:lat"; "经度:0纬度:0" when there is none.
     */
    public static String getCoordinate(Context context) {
        double lng = 0;
        double lat = 0;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null && lm != null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lng = location.getLongitude();
                lat = location.getLatitude();
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.toString());
        }
        if (lng == 0 && lat == 0) {
            lng = Commlongitude;
            lat = Commlatitude;
        }
        return "经度:" + coordinate(lng) + "纬度:" + coordinate(lat);
    }

    private static String coordinate(double value) {
        return value == 0 ? "0" : String.valueOf(value);
    }

    /**
     * A started Baidu location client that reports every scanSpan ms (0: once per request).
     */
    public static LocationClient baiduLocation(Context context, int scanSpan) {
        LocationClient client = new LocationClient(context.getApplicationContext());
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setScanSpan(scanSpan);
        client.setLocOption(option);
        client.start();
        return client;
    }

    /** A started Baidu location client for tracking, reporting once a minute. */
    public static LocationClient baiduLocation(ContextWrapper context) {
        return baiduLocation(context, 60 * 1000);
    }

    /** Removes the reminder notification of a calendar entry (the notification id is its id). */
    public static void stopCalendarNotification(int calendarID, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(calendarID);
        }
    }
}
