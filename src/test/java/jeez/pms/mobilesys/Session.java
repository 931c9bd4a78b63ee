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
     * user does behind the licence check (below): that login also stores the user's rights, profile and switches, as
     * the re-login does not. Returns the driver on the main screen.
     */
    public static AppDriver logIn(String server) {
        Context app = RuntimeEnvironment.getApplication();
        return logIn(server, CommonHelper.getConfigSingleStringKey(app, "UserName"),
                CommonHelper.getConfigSingleStringKey(app, "Password"));
    }

    /**
     * Logs in behind the licence check: the settings hold what the company directory's passing answer would have saved
     * (settings(server)) and the account the login screen shows in its fields; the login button sends the company
     * number, which the directory refuses (ERR3, 授权已过期), and the screen then runs login(user, password), the code
     * a passing answer leads to.
     */
    public static AppDriver logIn(String server, String user, String password) {
        Config.COMPANY_NUMBER_URL = "http://" + server + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
        settings(server);
        Config config = new Config();
        config.setUserName(user);
        config.setPassword(password);
        CommonHelper.updateConfig(RuntimeEnvironment.getApplication(), config);
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return logIn(app.step("click:btn_Login"), user, password);
    }

    /** What the company directory's passing answer would have saved: the server, its database and the company number. */
    public static void settings(String server) {
        Config config = new Config();
        config.setUrl(server);
        config.setDbNumber("JeezDemo");
        config.setCompanyNumber("demo");
        CommonHelper.updateConfig(RuntimeEnvironment.getApplication(), config);
    }

    /**
     * Runs the shown login screen's login(user, password): what LoginActivity's login button runs once the company has
     * passed, or LoginActivitySDK's handler after the directory's answer (its employee number, no password); settles.
     */
    public static AppDriver logIn(AppDriver app, String user, String password) {
        if (app.current() instanceof LoginActivitySDK) {
            ((LoginActivitySDK) app.current()).login(user, password);
        } else {
            ((LoginActivity) app.current()).login(user, password);
        }
        app.settle();
        return app;
    }

    public static void stop() {
        StubServer.stop();
    }
}
