package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meter reading: the meters come down from the server, a reading is sent and the meter's last reading moves on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void readingIsSentAndBecomesTheMetersLastReading() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MeterActivity.class));
        assertTrue(app.texts().toString(), app.texts().contains("1-101水表"));
        app.step("type:et_nowreadnum=135").step("click:btn_metersave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.step("back").open(new Intent(RuntimeEnvironment.getApplication(), MeterActivity.class));
        assertTrue(app.texts().toString(), app.texts().contains("上次读数:135.0"));

        // with a SmartShell scanner paired, the meter button shows the scan dialog with its running picture
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scanner).setName("SmartShell-01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scanner));
        app.step("click:imgbtn_meter");
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(((AnimationDrawable) scan.findViewById(R.id.img).getBackground()).isRunning());
    }

    /** A project with no meters yet gets them on a later visit, once the meters are entered on the server. */
    @Test
    public void metersEnteredLaterComeDown() {
        java.util.List<java.util.Map<String, String>> meters = jeez.stubserver.StubServer.store().rows("meters");
        for (java.util.Map<String, String> m : meters) {
            jeez.stubserver.StubServer.store().delete("meters", "No", m.get("No"));
        }
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MeterActivity.class));
        app.step("back");
        for (java.util.Map<String, String> m : meters) {
            jeez.stubserver.StubServer.store().insert("meters", m);
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MeterActivity.class));
        assertTrue(app.texts().toString(), app.texts().contains("1-101水表"));
    }
}
