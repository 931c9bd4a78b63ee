package jeez.pms.mobilesys.vacationapply;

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

/** Leave request: a leave line shows the days the server allows, the request is submitted, the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VacationJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedLeaveIsListedAmongMyRequests() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VacationApplyActivity.class);
        AppDriver app = new AppDriver().open(form);
        app.step("click:tv_item_add");
        assertTrue(app.texts().toString(), app.texts().contains("年假"));
        assertEquals("12", ((TextBox) app.find("et_canleavedays")).getText().toString());
        ((TextBox) app.find("et_starttime")).setText("2026-12-21");
        ((TextBox) app.find("et_endtime")).setText("2026-12-22");
        ((TextBox) app.find("et_leavedays")).setText("2");
        ((TextBox) app.find("et_reason")).setText("回家探亲");
        app.step("click:bt_save");
        app.step("type:et_reason=回家探亲");
        app.step("click:bt_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_list");
        assertTrue(app.texts().toString(), app.texts().get(1).endsWith("2026-12-21 ~ 2026-12-22")); // the dialog's entry
    }
}
