package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.common.Config;
import jeez.stubserver.StubServer;

/** A new user's first start, as Launch runs it: the guide, the server settings, the company number, the login. */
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

    private AppDriver logIn(AppDriver app, String password) {
        for (String step : new String[] {"type:et_company_number=demo", "click:btn_Login",
                "type:et_EditInput=admin", "type:txt_text=" + password, "click:btn_Login"}) {
            app.step(step);
        }
        return app;
    }

    @Test
    public void newUserLogsInToTheMainScreenWithTheWorkList() {
        AppDriver app = toCompanyStep();
        // the company number comes first: user, password and the one-key login wait for it
        assertFalse(app.find("ed_userName").isShown() || app.find("txtPassword").isShown());
        assertFalse(app.find("tx_SYLogin").isShown());
        app.step("type:et_company_number=acme42").step("click:btn_Login");
        assertEquals("公司代码未注册，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertFalse(app.find("ed_userName").isShown());
        logIn(app, "123456");

        assertEquals(TabHosActivity2.class, app.current().getClass());
        assertEquals(2, ((ListView) app.find("country_lvcountry")).getAdapter().getCount() - 2); // less header and footer
        assertTrue(app.texts().contains("维修单"));
        app.step("click:radio_button3");
        assertTrue(app.texts().contains("仪表抄表"));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysOnLogin() {
        AppDriver app = logIn(toCompanyStep(), "wrong");

        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
