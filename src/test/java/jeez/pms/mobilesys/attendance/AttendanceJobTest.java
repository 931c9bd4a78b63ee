package jeez.pms.mobilesys.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Mobile clock-in: the server's time machines are loaded, and a punch near one is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void punchNearATimeMachineIsSent() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER); // some 20 m from the management office's machine
        here.setLatitude(22.5432);
        here.setLongitude(114.0580);
        here.setTime(System.currentTimeMillis());
        Thread gps = new Thread(() -> { // fixes keep coming in while the screen loads, as on a phone
            for (int i = 0; i < 100; i++) {
                shadowOf(locations).simulateLocation(here);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        gps.start();
        AppDriver app = new AppDriver().open(new Intent(context, AttendanceActivity.class));
        gps.interrupt();

        app.step("click:btn_signin");
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }
}
