package jeez.pms.mobilesys.worklog;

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
import jeez.pms.view.TextBox;

/** Write a work log, submit it, find it in the log list, and open it back with what was written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkLogJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedLogShowsInTheLogList() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), WorkLogActivity.class));
        ((TextBox) app.find("et_content")).setText("巡查1栋消防通道");
        app.step("click:btn_Save");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkLogActivity.class)).step("click:bt_tlist");
        assertTrue(app.texts().toString(), app.texts().contains("工作日志"));
        app.clickRow("country_lvcountry", "工作日志");
        assertEquals(WorkLogActivity.class, app.current().getClass());
        assertEquals("巡查1栋消防通道", ((TextBox) app.find("et_content")).getText().toString());
        assertTrue(app.texts().toString(), app.texts().contains("王明")); // its 职员
    }

    @Test
    public void employeePickedFromTheSuggestionsIsTheLogsEmployee() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), WorkLogActivity.class));
        app.pickSuggestion("auto_employee", "E003"); // E003(李四)
        ((TextBox) app.find("et_content")).setText("检修2栋电梯");
        app.step("click:btn_Save");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkLogActivity.class)).step("click:bt_tlist");
        app.clickRow("country_lvcountry", "工作日志");
        assertEquals("检修2栋电梯", ((TextBox) app.find("et_content")).getText().toString());
        assertTrue(app.texts().toString(), app.texts().contains("李四"));
    }
}
