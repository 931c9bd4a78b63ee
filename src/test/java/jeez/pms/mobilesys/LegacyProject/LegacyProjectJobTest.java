package jeez.pms.mobilesys.LegacyProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;

/** Job 68: a house warranty bill for a public area, with one detail row, is submitted and listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class LegacyProjectJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void warrantyBillIsSubmittedAndListed() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LegacyProjectActivity.class));
        app.step("wait");
        app.step("click:imgbtn_department");
        app.clickRow("country_lvcountry", "阳光花园管理处-工程部");
        app.step("click:imgbtn_wheelman");
        app.clickRow("country_lvcountry", "王明");
        app.step("click:imgbtn_areaEquipment");
        app.clickRow("lv_dealcase", "地下车库");
        app.step("click:bt_addinfoitem").step("click:im_add1");
        app.clickRow("lv_dealcase", "防水渗漏");
        assertTrue(app.texts().toString(), app.texts().contains("宏达防水工程")); // the area's one unit for the item
        app.step("click:im_add6");
        ListView states = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        states.performItemClick(states.getChildAt(1), 1, 1);
        app.step("click:btn_complainSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271944));
        app.step("wait");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("房屋保修", "防水渗漏")));
    }
}
