package jeez.pms.mobilesys.tiaoxiu;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Time off in lieu: the form lists the overtime the server still owes, submits the bill, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiaoxiuJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedTimeOffIsListedAmongMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewTiaoxiuActivity.class);
        AppDriver app = new AppDriver().open(form);
        assertEquals(2, ((ListView) app.find("lv_tiaoxiu_record")).getAdapter().getCount());
        ((TextBox) app.find("et_tiaoxiu_hours")).setText("7");
        ((TextBox) app.find("et_tiaoxiu_why")).setText("家中有事");
        app.step("click:btn_tiaoxiu_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("家中有事"));
    }
}
