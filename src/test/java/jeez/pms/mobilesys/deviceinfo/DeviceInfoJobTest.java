package jeez.pms.mobilesys.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.asynctask.GetDeviceDetailAsync;
import jeez.pms.asynctask.GetEquipRelatedCountInfoAsync;
import jeez.pms.asynctask.GetInspectionInfoAsync;
import jeez.pms.asynctask.GetScanInfoAsync;
import jeez.pms.bean.ScanEntity;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Looking up a device: its card, its records of each kind counted and listed from the server, and their details. */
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
    public void scannedDeviceShowsItsRecordsAndTheirDetails() {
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
        // its plans, checks, maintenance, repairs and inspections, each counted and listed from the stored records
        ListView list = (ListView) app.find("pinnedListView");
        for (int section = 5; section >= 1; section--) { // opened from the last, the headers keep their positions
            tap(app, list, section);
        }
        String[][] rows = {{"BYJH0002(风机保养)", "月度保养"}, {"风机年度检测", "合格"}, {"2026-11-25 10:30", "完成"},
                {"机械故障", "风机异响"}, {"1条异常", "王明"}};
        for (int i = 0; i < rows.length; i++) { // each section's header, then its one row
            list.setSelection(2 * i + 1);
            app.settle();
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList(rows[i])));
        }
        // the details of a maintenance record, a repair and an inspection record, and of the device itself
        String[][] details = {{"6", "更换皮带"}, {"8", "更换轴承"}, {"10", "运转情况"}};
        for (String[] d : details) {
            tap(app, list, Integer.parseInt(d[0]));
            assertTrue(app.current().getClass() + " " + app.texts(), app.texts().contains(d[1]));
            app.step("back");
        }
        app.step("click:tv_device_detail");
        assertTrue(app.texts().toString(), app.texts().contains("停用"));
    }

    @Test
    public void failedLookupsAreReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        MyEventListener failed = (sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper());
        GetEquipRelatedCountInfoAsync counts = new GetEquipRelatedCountInfoAsync(context, 3);
        counts.FailedListenerSource.addListener(failed);
        GetDeviceDetailAsync detail = new GetDeviceDetailAsync(context, 3);
        detail.FailedListenerSource.addListener(failed);
        GetInspectionInfoAsync inspection = new GetInspectionInfoAsync(context, 2);
        inspection.FailedListenerSource.addListener(failed);
        counts.execute();
        detail.execute();
        inspection.execute();
        app.settle();
        // each told once, where the screens' listeners may touch their views
        assertEquals(Arrays.asList(true, true, true), onMain);
    }

    private static void tap(AppDriver app, ListView list, int position) {
        list.setSelection(position);
        app.settle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        app.settle();
    }

    @Test
    public void failedScanIsReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        GetScanInfoAsync scan = new GetScanInfoAsync(RuntimeEnvironment.getApplication(), "SB-003", 1);
        scan.FailedListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        scan.execute();
        app.settle();
        // told once, where the scanning screens' listeners may touch their views
        assertEquals(Arrays.asList(true), onMain);
    }
}
