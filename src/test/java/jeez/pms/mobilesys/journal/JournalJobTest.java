package jeez.pms.mobilesys.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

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
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/** Journal (日志): the plan picker lists the server's plans, each journal is sent and
 * opens back from the list with its items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class JournalJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void journalsOnAPickedPlanOpenBackFromMyApplications() {
        AppDriver app = new AppDriver();
        String[][] journals = {{"电梯年检", "三台电梯均已年检"}, {"消防检查", "灭火器已更换"}};
        for (String[] journal : journals) {
            app.open(new Intent(RuntimeEnvironment.getApplication(), SendJournalActivity.class));
            app.step("click:imgbt_programcode");
            assertTrue(app.texts().contains("2024年设备年检计划"));
            ListView plans = (ListView) app.find("country_lvcountry");
            plans.performItemClick(plans.getChildAt(1), 1, 0);
            app.settle();
            assertEquals("2024年设备年检计划", ((AutoCompleteTextBox) app.find("auto_programcode")).getAuto().getText().toString());

            app.step("click:bt_additem");
            ((TextBox) app.find("et_item")).getEditText().setText(journal[0]);
            ((AutoCompleteTextBox) app.find("auto_employee")).getAuto().setText("E001(王明)");
            ((TextBox) app.find("et_description")).getEditText().setText("配合检测机构检验");
            ((TextBox) app.find("et_result")).getEditText().setText("检验合格");
            app.step("click:btn_Save");
            ((TextBox) app.find("et_remark")).getEditText().setText(journal[1]);
            app.step("click:btn_Save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2272249));
        for (String[] journal : journals) {
            app.clickRow("country_lvcountry", journal[1]);
            assertEquals(SendJournalActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(journal[1], "事项明细（1）")));
            app.step("back");
        }
    }

    @Test
    public void newJournalFormIsDeleted() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), SendJournalActivity.class));
        app.step("click:btn_journal_delete").step("click:btn_dialog_ok");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.current());
    }
}
