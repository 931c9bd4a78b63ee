package jeez.pms.mobilesys.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.stubserver.StubServer;

/** Inspection rounds: the user's bills come down from the server, a point is inspected and the round is uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
        // the phone keeps the profile of the login screen's last sign-in (the re-login does not write it)
        new SelfInfoDb().add(1, "王明", "E001", "0755-0000001", 101, 11, "管理部", "13800000001", "经理", "", "", "", "", "",
                1, "C-0001", true, 0, 1, "阳光花园管理处", "");
        DatabaseManager.getInstance().closeDatabase();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void roundIsDownloadedAndAPointIsInspected() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EquipmentBillActivity.class));
        app.step("click:btn_downloadInspection").step("click:button1"); // due up to today
        assertTrue(app.texts().toString(), app.texts().contains("1号楼机房巡检线"));
        click(app, "lv_equipmentBill", 0);
        click(app, "mListView", 0);
        assertTrue(app.texts().toString(), app.texts().contains("1号生活水泵"));

        app.step("click:ibtn_insScanCode");
        ViewGroup form = (ViewGroup) ((ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("SB-001"); // the stand-in scanner
        form.getChildAt(1).performClick();
        app.settle();
        app.step("click:all_qualified").step("click:btnInspectionSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SB-001", StubServer.store().where("inspectionrecords", "BillID", "1").get(0).get("ScanCode"));
    }

    private static void click(AppDriver app, String list, int row) {
        ListView l = (ListView) app.find(list);
        l.performItemClick(l.getChildAt(row), row, l.getItemIdAtPosition(row));
        app.settle();
    }
}
