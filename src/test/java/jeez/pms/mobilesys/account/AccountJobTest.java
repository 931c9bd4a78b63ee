package jeez.pms.mobilesys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.Zxing.CaptureActivity;

import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.activity.CleanCacheActivity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.AboutAppActivity;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.ChangeCompanyBannerActivity;
import jeez.pms.mobilesys.ChangePasswordActivity;
import jeez.pms.mobilesys.CustomerInfoActivity2;
import jeez.pms.mobilesys.LoginActivity;
import jeez.pms.mobilesys.LoginActivitySDK;
import jeez.pms.mobilesys.ServerSettingsActivity;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.SettingActivity;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.UpdateActiveService;
import jeez.pms.mobilesys.deviceinfo.DeviceInfoActivity;
import jeez.pms.mobilesys.selfinfo.SelfInfoActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.view.TextBox;
import jeez.stubserver.StubServer;

/** Start-up, account, settings and the main shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        Session.stop();
        SelfInfo.isAAR = false;
    }

    private static void waitWhile(AppDriver driver, Class<? extends Activity> type) {
        for (int i = 0; i < 20 && type.isInstance(driver.current()); i++) {
            driver.step("wait"); // work on plain threads
        }
    }

    private AppDriver open(Class<? extends Activity> type) {
        return new AppDriver().open(new Intent(app, type));
    }

    @Test
    public void hostAppSignsInByEmployeeNumberAndOpensTheAskedModule() throws Exception {
        String server = "127.0.0.1:" + StubServer.start(0);
        Config.COMPANY_NUMBER_URL = "http://" + server + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
        Session.settings(server);
        AppDriver driver = new AppDriver().open(new Intent(app, LoginActivitySDK.class)
                .putExtra("DbName", "demo").putExtra("EmployeeNumber", "E001").putExtra("FunctionName", "xj"));
        assertEquals("授权已过期，请联系管理员", ShadowToast.getTextOfLatestToast()); // the directory refuses the licence
        assertEquals(LoginActivitySDK.class, driver.current().getClass());
        waitWhile(Session.logIn(driver, "E001", ""), LoginActivitySDK.class); // behind the check

        assertEquals(VacationApplyActivity.class, driver.current().getClass());
        assertEquals("1", CommonHelper.getConfigSingleIntKey(app, "UserID").toString()); // admin is employee E001
    }

    @Test
    public void serverSettingsAreSavedAndTheLoginOpens() throws Exception {
        String server = "127.0.0.1:" + StubServer.start(0);
        AppDriver driver = open(ServerSettingsActivity.class)
                .step("type:et_serverUrl=" + server).step("type:et_EditInput=JeezDemo").step("click:btn_saveUrl");
        waitWhile(driver, ServerSettingsActivity.class);

        assertEquals(LoginActivity.class, driver.current().getClass());
        assertEquals(server, CommonHelper.getConfigSingleStringKey(app, "Url"));
        assertEquals("JeezDemo", CommonHelper.getConfigSingleStringKey(app, "DbNumber"));
    }

    private static void type(AppDriver driver, String box, String text) {
        ((TextBox) driver.find(box)).getEditText().setText(text);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        Session.start();
        AppDriver driver = open(ChangePasswordActivity.class);
        type(driver, "et_old_password", "123456");
        type(driver, "et_new_password", "654321");
        type(driver, "et_ok_password", "654321");
        driver.step("click:btn_password_Save");

        assertEquals(LoginActivity.class, driver.current().getClass());
        Config config = new Config();
        config.setPassword("123456");
        CommonHelper.updateConfig(app, config);
        assertFalse(CommonHelper.Autologin(app, 0));
        config.setPassword("654321");
        CommonHelper.updateConfig(app, config);
        assertTrue(CommonHelper.Autologin(app, 0));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Session.start();
        AppDriver driver = open(ChangePasswordActivity.class);
        type(driver, "et_old_password", "000000");
        type(driver, "et_new_password", "654321");
        type(driver, "et_ok_password", "654321");
        driver.step("click:btn_password_Save");

        assertEquals(ChangePasswordActivity.class, driver.current().getClass());
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankNewPasswordIsRefused() throws Exception {
        Session.start();
        AppDriver driver = open(ChangePasswordActivity.class);
        type(driver, "et_old_password", "123456");
        driver.step("click:btn_password_Save");

        assertEquals(ChangePasswordActivity.class, driver.current().getClass());
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        Session.logIn(Session.start()); // stores the profile
        AppDriver driver = open(SelfInfoActivity.class);
        assertTrue(driver.texts().contains("wangming@example.com"));
        driver.step("click:ib_edit");
        assertEquals(StubServer.store().rows("degrees").size(),
                ((AdapterView<?>) driver.find("sp_culturedegree")).getAdapter().getCount()); // the degrees came down
        driver.step("type:et_email=bad@").step("click:tv_edit");
        assertEquals("输入的邮箱地址不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("wangming@example.com", StubServer.store().find("employees", "EmployeeID", "101").get("Email"));
        driver.step("type:et_email=Wang.Ming@example.com").step("type:et_address=阳光花园3栋").step("click:tv_edit");

        assertEquals("Wang.Ming@example.com", StubServer.store().find("employees", "EmployeeID", "101").get("Email"));
        assertTrue(open(SelfInfoActivity.class).texts().contains("阳光花园3栋"));
    }

    @Test
    public void logoutTellsTheServerAndReturnsToLogin() throws Exception {
        Session.logIn(Session.start()); // stores the profile
        AppDriver driver = open(SettingActivity.class).step("click:bt_relogin").step("click:btn_dialog_ok");
        driver.settle();

        assertEquals(LoginActivity.class, driver.current().getClass());
        Map<String, String> state = StubServer.store().find("activestate", "ClientID", "C-0001");
        assertEquals("false", state.get("IsLogin"));
        assertEquals(0, CommonHelper.getConfigSingleIntKey(app, "isAuto").intValue());
        // the presence service started again after the logout (as a phone restarts it) waits instead of spinning
        Robolectric.buildService(UpdateActiveService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getValue().length > 0 && t.getValue()[0].getClassName().startsWith(UpdateActiveService.class.getName())) {
                assertFalse("spins", t.getKey().getState() == Thread.State.RUNNABLE);
            }
        }
    }

    @Test
    public void cleanCacheEmptiesTheFileCache() throws Exception {
        Session.start();
        File cached = new File(CommonUtils.savePath, "cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        AppDriver driver = open(SettingActivity.class).step("click:layCleanCache");
        assertEquals(CleanCacheActivity.class, driver.current().getClass());
        driver.step("click:tvCleanFile").step("click:btn_dialog_ok");

        assertFalse(cached.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSwitchRegistersThisPhoneForTheUser() throws Exception {
        Session.start();
        AppDriver driver = open(TabHosActivity2.class);
        View slip = driver.find("slipbutton1");
        long t = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        driver.settle();

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.store().where("notificationusers", "UserID", "1").size());
    }

    @Test
    public void uploadedPictureBecomesTheCompanyBanner() throws Exception {
        Session.start();
        Config config = new Config();
        config.setCompanyNumber("demo");
        CommonHelper.updateConfig(app, config);
        Bitmap bitmap = Bitmap.createBitmap(400, 190, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // what the clip screen hands over (its saved file is not read back here: the host JVM can't decode files)
        AppDriver driver = new AppDriver().open(new Intent(app, ChangeCompanyBannerActivity.class)
                .putExtra("picstr", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT)));
        driver.step("click:btn_ok");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        SelfInfo.HaveGetPic = false;
        open(ChangeCompanyBannerActivity.class).step("wait");
        assertTrue(SelfInfo.HaveGetPic); // the banner came back from the server
    }

    @Test
    public void sideMenuOpensProfilePasswordBannerAndAbout() throws Exception {
        Session.start();
        AppDriver driver = open(TabHosActivity2.class);
        driver.step("click:ll_selfinfo");
        assertEquals(SelfInfoActivity.class, driver.current().getClass());
        driver.step("back").step("click:ll_changecode");
        assertEquals(ChangePasswordActivity.class, driver.current().getClass());
        driver.step("back").step("click:ll_changebanner");
        assertEquals(ChangeCompanyBannerActivity.class, driver.current().getClass());
        driver.step("back").step("click:ll_aboutapp");
        assertEquals(AboutAppActivity.class, driver.current().getClass());
    }

    @Test
    public void aboutSharesTheAppPictureAndDownloadsANewerBuild() throws Exception {
        Session.start();
        AppDriver driver = open(AboutAppActivity.class).step("click:tv_ref");
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            driver.step("wait"); // the check runs on a plain thread
        }
        assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
        driver.step("click:share_wxz"); // the share picture is drawn from ly_share
        assertTrue(new File(CommonUtils.savePath, "QRCode_Share.jpg").length() > 0);

        Map<String, String> release = new HashMap<>();
        release.put("Value", "2099-01-01 00:00:00");
        StubServer.store().update("settings", "Key", "AppReleaseTime", release);
        driver.step("click:tv_ref");
        for (int i = 0; i < 20 && !driver.texts().contains("立即升级"); i++) {
            driver.step("wait");
        }
        driver.step("click:button2"); // 立即升级
        for (int i = 0; i < 20 && CommonHelper.getConfigSingleStringKey(app, Config.LASTDATE).isEmpty(); i++) {
            driver.step("wait"); // the download runs on a plain thread; the install records the update time
        }
        assertFalse(CommonHelper.getConfigSingleStringKey(app, Config.LASTDATE).isEmpty());
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/data/JeezMSP.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/JeezMSP.apk").toPath())));
    }

    private static void clickTile(AppDriver driver, String grid, String name) {
        AdapterView<?> view = (AdapterView<?>) driver.find(grid);
        for (int i = 0; i < view.getChildCount(); i++) {
            View tile = view.getChildAt(i);
            if (texts(tile).contains("|" + name)) {
                view.performItemClick(tile, i, i);
                driver.settle();
                return;
            }
        }
        throw new IllegalStateException("no tile " + name);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append('|').append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void webTilesOpenTheirAddresses() throws Exception {
        AppDriver driver = Session.logIn(Session.start()).step("click:radio_button3"); // the login stores the rights that pick the tiles
        String server = CommonHelper.getConfigSingleStringKey(app, "Url");
        // the web tiles (their UI rights) and the enabled outside link open their addresses
        String[][] pages = {{"officeGridView", "管理驾驶舱", "http://" + server + "/JeezWeb/Chart/Index.aspx?DbName=JeezDemo&UserID=1&deviceType=android"},
                {"serviceGridView", "管家沟通", "http://" + server + "/JeezWeb/OnlineChat/Index.aspx"},
                {"serviceGridView", "工程建设", "http://" + server + "/jeezNJProject/ProjectFiles/Project?userID=1"},
                {"serviceGridView", "社区商城", "http://www.example.com/mall"}};
        for (String[] page : pages) {
            clickTile(driver, page[0], page[1]);
            WebView web = (WebView) driver.find("info");
            for (int i = 0; i < 20 && shadowOf(web).getLastLoadedUrl() == null; i++) {
                driver.step("wait");
            }
            assertTrue(page[1] + ": " + shadowOf(web).getLastLoadedUrl(), String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(page[2]));
            driver.step("back");
        }
    }

    private AppDriver scanFromMainScreen(String code) throws Exception {
        AppDriver driver = Session.logIn(Session.start()).step("click:radio_button3").step("click:rl_saoyisao");
        assertEquals(CaptureActivity.class, driver.current().getClass());
        return driver.step("type:et_scancode=" + code).step("click:btn_ok"); // the stand-in scanner: the code typed
    }

    @Test
    public void scannedCustomerCodeOpensTheCustomer() throws Exception {
        AppDriver driver = scanFromMainScreen("KH001");
        assertEquals(CustomerInfoActivity2.class, driver.current().getClass());
        assertTrue(driver.texts().contains("陈业主"));
        assertFalse(ShadowToast.showedToast("Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/GetNewHead2."));
    }

    @Test
    public void scannedDeviceCodeOpensTheDeviceCard() throws Exception {
        AppDriver driver = scanFromMainScreen("SB-002");
        assertEquals(DeviceInfoActivity.class, driver.current().getClass());
        assertTrue(driver.texts().toString(), driver.texts().containsAll(java.util.Arrays.asList("低压配电柜", "SB-002", "1号楼负一层配电房")));
    }
}
