package jeez.pms.mobilesys.opendoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Job 77, remote path: the doors the user may open, and opening a network door from the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenDoorJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
        // as on a device, binding the app's Bluetooth service hands back its binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void networkDoorOpensRemotely() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), OpenDoorActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("阳光花园北门", "1栋单元门")));

        View northGate = ((ViewGroup) app.find("lydoorlist")).getChildAt(0);
        northGate.findViewById(jeez.pms.mobilesys.R.id.iv_item_Openhouse).performClick();
        app.step("wait");
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 78: the door pass the server issues shows as a QR code. */
    @Test
    public void doorPassShowsAsQrCode() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DoorQRCode.class));
        app.step("wait");
        assertTrue(((android.widget.ImageView) app.find("iv_QR")).getDrawable() != null);
    }
}
