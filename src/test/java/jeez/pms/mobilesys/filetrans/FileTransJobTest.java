package jeez.pms.mobilesys.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/** File circulation: the circulation is submitted and the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTransJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedCirculationIsListedAmongMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), FileTransActivity.class);
        AppDriver app = new AppDriver().open(form);
        ((TextBox) app.find("et_filename")).setText("安全生产通知");
        ((TextBox) app.find("et_content")).setText("请各部门传阅");
        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("安全生产通知"));
    }
}
