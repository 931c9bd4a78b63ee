package jeez.pms.mobilesys;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.common.Config;
import jeez.stubserver.StubServer;

/**
 * The app's start: Robolectric hosts it only under JUnit, so this runs through surefire (its name keeps it out of the
 * plain test run). It starts the stand-in server on a free loopback port unless -Dserver=host:port names a running one,
 * launches SplashActivity (or, with -Dhost=name=value&..., starts LoginActivitySDK with those extras as a host app
 * does; with -Dlogin=user/password, begins behind the licence check that the company directory refuses: see
 * Session.logIn), then runs the -Dsteps (separated by ';', see AppDriver.step; "${server}" stands for the
 * server's host:port), printing the foreground screen after each, and writes -Dpng at the end.
 * <pre>mvn -q test -Dtest=Launch -Dsteps='swipe:vp;...'</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        String server = System.getProperty("server", "");
        boolean stub = server.isEmpty();
        if (stub) {
            server = "127.0.0.1:" + StubServer.start(0);
        }
        // the company-number directory lives on the same server
        Config.COMPANY_NUMBER_URL = "http://" + server + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
        System.out.println("server: " + server);
        try {
            String host = System.getProperty("host", "");
            String login = System.getProperty("login", "");
            String[] account = (login + "/").split("/", -1); // user, password
            AppDriver app;
            if (!login.isEmpty() && host.isEmpty()) {
                app = Session.logIn(server, account[0], account[1]);
            } else if (host.isEmpty()) {
                app = new AppDriver().launch(SplashActivity.class);
            } else { // a host app's single sign-on: its extras, e.g. DbName=demo&EmployeeNumber=E001&FunctionName=xj
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivitySDK.class);
                for (String extra : host.split("&")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
                if (!login.isEmpty()) {
                    Session.settings(server);
                }
                app = new AppDriver().open(intent);
            }
            app.print(login.isEmpty() || !host.isEmpty() ? "start" : "login");
            if (!login.isEmpty() && !host.isEmpty()) {
                Session.logIn(app, account[0], account[1]).print("login");
            }
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    app.step(step.trim().replace("${server}", server));
                    app.print(step.trim());
                }
            }
            app.screenshot(System.getProperty("png", "target/screen.png"));
        } finally {
            if (stub) {
                StubServer.stop();
            }
        }
    }

    public static void main(String[] args) {
        JUnitCore.main(Launch.class.getName());
    }
}
