package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.stubserver.StubServer;

/**
 * A new user's first start, as Launch runs it: the guide, the server settings, the company number, which the directory
 * refuses its licence; the login behind that check (Session.logIn, as Launch -Dlogin).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as Launch: the lists lay out their rows
public class LoginJobTest {
    private String server;

    @Before
    public void startServer() throws Exception {
        server = "127.0.0.1:" + StubServer.start(0);
        Config.COMPANY_NUMBER_URL = "http://" + server + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private AppDriver toCompanyStep() {
        AppDriver app = new AppDriver().launch(SplashActivity.class);
        assertEquals(GuideActivity.class, app.current().getClass());
        for (String step : new String[] {"swipe:vp", "swipe:vp", "click:btn_dialog_cancel", "click:vp",
                "click:im_head", "type:et_serverUrl=" + server, "type:et_EditInput=JeezDemo", "click:button1"}) {
            app.step(step);
        }
        return app;
    }

    @Test
    public void theServerDialogsArrowWithNoSavedDatabaseOpensNothingAndStaysDown() {
        AppDriver app = new AppDriver().launch(SplashActivity.class);
        for (String step : new String[] {"swipe:vp", "swipe:vp", "click:btn_dialog_cancel", "click:vp", "click:im_head", "click:iv_ok"}) {
            app.step(step);
        }
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Drawable arrow = ((ImageView) app.find("iv_ok")).getDrawable(); // no list opened, so it does not point up
        assertTrue(arrow == null || Shadows.shadowOf(arrow).getCreatedFromResId() != R.drawable.uparrow);
    }

    @Test
    public void theCompanyStepRefusesTheLicenceAndSoDoesTheNextStart() {
        AppDriver app = toCompanyStep();
        // the company number comes first: user, password and the one-key login wait for it
        assertFalse(app.find("ed_userName").isShown() || app.find("txtPassword").isShown());
        assertFalse(app.find("tx_SYLogin").isShown());
        app.step("click:btn_Login");
        assertEquals("请输入公司代码", ShadowToast.getTextOfLatestToast());
        app.step("type:et_company_number=acme42").step("click:btn_Login");
        assertEquals("公司代码未注册，请联系管理员", ShadowToast.getTextOfLatestToast());
        app.step("type:et_company_number=demo").step("click:btn_Login");
        assertEquals("授权已过期，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(app.find("ed_userName").isShown());

        // a phone that has logged in (behind the check) asks the directory again on its next start
        Session.logIn(server, "admin", "123456");
        ShadowToast.reset();
        app = new AppDriver().launch(SplashActivity.class);
        assertEquals("授权已过期，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void behindTheCheckAdminLogsInToTheMainScreenWithTheWorkList() {
        AppDriver app = Session.logIn(server, "admin", "123456");

        assertEquals(TabHosActivity2.class, app.current().getClass());
        assertEquals(2, ((ListView) app.find("country_lvcountry")).getAdapter().getCount() - 2); // less header and footer
        assertTrue(app.texts().contains("维修单"));
        app.step("click:radio_button3");
        assertTrue(app.texts().contains("仪表抄表"));
        // the account, kept for the login screen's list, is in the app's own files, not on shared storage
        assertEquals("admin", CommonHelper.getUsersFromDbConfig("JeezDemo").get(0).getKey());
        assertTrue(new File(app.current().getFilesDir(), "DatabaseConfig").exists());
    }

    @Test
    public void anApiVersionWithoutABuildNumberIsTakenWhole() {
        StubServer.store().update("sysprofile", "Name", "ApiVersion", java.util.Collections.singletonMap("Value", "40902"));
        Session.logIn(server, "admin", "123456");
        assertEquals(40902, CommonHelper.getConfigSingleIntKey(RuntimeEnvironment.getApplication(), "ApiVersion").intValue());
    }

    @Test
    public void behindTheCheckZhangsanOnASmallPhoneLogsInToTheLowMemoryShell() {
        System.setProperty("memory", "64");
        try {
            assertEquals(TabHostActivity1.class, Session.logIn(server, "zhangsan", "111111").current().getClass());
        } finally {
            System.clearProperty("memory");
        }
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysOnLogin() {
        AppDriver app = Session.logIn(server, "admin", "wrong");

        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
