package jeez.pms.mobilesys.overtimeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Overtime request: the form lists the server's overtime types, submits bills, and each opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class OvertimeJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedOvertimeRequestsOpenBackFromMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), OvertimeApplyActivity.class);
        AppDriver app = new AppDriver();
        String[] reasons = {"机房设备抢修", "配电房巡检"};
        for (String reason : reasons) {
            app.open(form);
            assertEquals(3, ((Spinner) app.find("sp_box")).getCount());
            ((TextBox) app.find("et_reason")).setText(reason);
            app.step("click:btn_save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        for (String reason : reasons) {
            app.clickRow("country_lvcountry", reason);
            assertEquals(OvertimeApplyActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().contains(reason));
            app.step("back");
        }
    }
}
