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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Overtime request: the form lists the server's overtime types, submits the bill, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void submittedOvertimeRequestIsListedAmongMyApplications() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), OvertimeApplyActivity.class));
        Spinner types = (Spinner) app.find("sp_box");
        assertEquals(3, types.getCount());
        ((TextBox) app.find("et_reason")).setText("机房设备抢修");
        app.step("click:btn_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), OvertimeApplyActivity.class)).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("机房设备抢修"));
    }
}
