package jeez.pms.mobilesys.undertakecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.CustomerDirectoryJobTest;
import jeez.pms.mobilesys.Session;

/** Jobs 64 and 65: the handover acceptance plans with their rooms, and the problems waiting for re-check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class UndertakeCheckJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void planOpensWithItsRooms() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), UndertakeCheckListActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("绿洲小区管理处(CY0002)"));
        CustomerDirectoryJobTest.clickRow(app, "阳光花园管理处(CY0001)");
        app.step("wait");
        assertEquals(UndertakeStatusShowActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1栋", "1-101", "1-102")));
    }

    /** Job 65: find an open problem by its number for re-checking. */
    @Test
    public void openProblemIsFoundByItsNumber() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), RecheckActivity.class));
        app.step("wait");
        ((jeez.pms.view.TextBox) app.find("tb_issue_num")).getEditText().setText("WT0002");
        app.step("click:bt_search");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("WT0002(门窗)", "1-102/渗漏")));
    }
}
