package jeez.pms.mobilesys.deviceinfo;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.bean.ScanEntity;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Looking up a device: its card, the counts of its records, and its inspection records from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceInfoJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void scannedDeviceShowsItsInspectionRecords() {
        // what the home screen's scan hands over for a device code (code type 1)
        ScanEntity device = new ScanEntity();
        device.setCodeType(1);
        device.setDeviceID(3);
        device.setDeviceName("排风机");
        device.setNumber("SB-003");
        device.setDeviceType("通风设备");
        device.setOrganization("阳光花园管理处");
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("ScanEntity", device));
        assertTrue(app.texts().toString(), app.texts().contains("排风机"));
        ListView list = (ListView) app.find("pinnedListView");
        list.setSelection(5); // the inspection records section
        app.settle();
        list.performItemClick(list.getChildAt(5 - list.getFirstVisiblePosition()), 5, 0);
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("(1)"));
        assertTrue(app.texts().toString(), app.texts().contains("1条异常")); // the round's record, by 王明
        assertTrue(app.texts().toString(), app.texts().contains("王明"));
    }
}
