package jeez.pms.mobilesys.vacationapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.view.TextBox;

/** Leave request: a leave line shows the days the server allows, each request is
 * submitted and opens back from the list with its days. */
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
    public void submittedLeaveOpensBackFromMyRequests() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VacationApplyActivity.class);
        AppDriver app = new AppDriver();
        String[][] requests = {{"2026-12-21", "2026-12-22", "2", "回家探亲"}, {"2026-12-28", "2026-12-28", "1", "搬家"}};
        for (String[] r : requests) {
            app.open(form).step("click:tv_item_add");
            assertTrue(app.texts().toString(), app.texts().contains("年假"));
            ((TextBox) app.find("et_starttime")).setText(r[0]);
            ((TextBox) app.find("et_endtime")).setText(r[1]);
            ((TextBox) app.find("et_leavedays")).setText(r[2]);
            ((TextBox) app.find("et_reason")).setText(r[3]);
            app.step("click:bt_save");
            app.step("type:et_reason=" + r[3]);
            app.step("click:bt_save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("9", ((TextBox) app.open(form).step("click:tv_item_add").find("et_canleavedays")).getText().toString());

        for (int i = 0; i < requests.length; i++) {
            int row = requests.length - 1 - i; // newest first
            app.open(form).step("click:bt_list");
            assertTrue(app.texts().toString(), app.texts().get(1 + row).endsWith(requests[i][0] + " ~ " + requests[i][1]));
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, row);
            app.settle();
            assertEquals(VacationApplyDetailsActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(requests[i])));
        }
    }

    /** A leave line tapped on the form opens with its days and is saved back unchanged. */
    @Test
    public void leaveLineOpensAgainWithItsDays() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), VacationApplyActivity.class));
        app.step("click:tv_item_add");
        ((TextBox) app.find("et_starttime")).setText("2026-12-21");
        ((TextBox) app.find("et_endtime")).setText("2026-12-22");
        ((TextBox) app.find("et_leavedays")).setText("2");
        ((TextBox) app.find("et_reason")).setText("回家探亲");
        app.step("click:bt_save");
        app.clickRow("ll_items", "年假  2天");
        assertEquals(AddVacationItemActivity.class, app.current().getClass());
        assertEquals("2", ((TextBox) app.find("et_leavedays")).getText().toString());
        app.step("click:bt_save");
        assertEquals(VacationApplyActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("年假  2天"));
    }
}
