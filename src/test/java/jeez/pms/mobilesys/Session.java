package jeez.pms.mobilesys;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.stubserver.StubServer;

/**
 * For job tests that begin behind the login: starts the stand-in server and logs in as a stand-in account through the
 * app's own re-login (CommonHelper.Autologin), which stores what a login stores. Call stop() in @After.
 */
public final class Session {
    private Session() {
    }

    /** Starts the stand-in and logs in as admin (all modules); returns the server's host:port. */
    public static String start() throws Exception {
        return start("admin", "123456");
    }

    public static String start(String user, String password) throws Exception {
        String server = "127.0.0.1:" + StubServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        Config config = new Config();
        config.setUrl(server);
        config.setDbNumber("JeezDemo");
        config.setUserName(user);
        config.setPassword(password);
        CommonHelper.updateConfig(app, config);
        assertTrue("login as " + user, CommonHelper.Autologin(app, 0));
        return server;
    }

    /**
     * Logs in through the login screen against the running stand-in (server), with the account start() saved, as a
     * user does: that login also stores the user's rights, profile and switches, as the re-login does not. Returns the
     * driver on the main screen.
     */
    public static AppDriver logIn(String server) {
        Config.COMPANY_NUMBER_URL = "http://" + server + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return app.step("type:et_company_number=demo").step("click:btn_Login").step("click:btn_Login");
    }

    public static void stop() {
        StubServer.stop();
    }
}
