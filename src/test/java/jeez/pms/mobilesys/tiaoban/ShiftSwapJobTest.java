package jeez.pms.mobilesys.tiaoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import jeez.pms.bean.TiaoBanItem;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

/** Shift swap (调班): the item screen shows the server's shifts, each swap is sent and opens
 * back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class ShiftSwapJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void swapsOpenBackFromMyApplications() {
        AppDriver app = new AppDriver();
        String[][] swaps = {{"2024-06-03", "家中有事", "早班"}, {"2024-06-04", "参加培训", "中班"}};
        for (String[] swap : swaps) {
            app.open(new Intent(RuntimeEnvironment.getApplication(), NewTiaoBanActivity.class));
            app.step("click:bt_additem");
            app.step("click:imgbt_employee");
            ListView people = (ListView) app.find("country_lvcountry"); // a header, then 李四, 王明, 张三
            people.performItemClick(people.getAdapter().getView(2, null, people), 2, 0);
            app.settle();
            ((TextBox) app.find("et_beforetime")).getEditText().setText(swap[0]);
            app.settle();
            assertEquals(swap[2], ((TextBox) app.find("et_before")).getEditText().getText().toString());
            assertEquals(4, ((DropdownList) app.find("sp_after")).getSp().getCount()); // a blank entry, then the classes
            ((TextBox) app.find("et_aftertime")).getEditText().setText("2024-06-05");
            app.step("click:tv_edit");
            app.step("click:imgbt_org");
            ListView orgs = (ListView) app.find("country_lvcountry"); // a header, then the organisations
            orgs.performItemClick(orgs.getAdapter().getView(1, null, orgs), 1, 0);
            app.settle();
            ((TextBox) app.find("et_reason")).getEditText().setText(swap[1]);
            app.step("click:btn_Save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2272484));
        for (String[] swap : swaps) {
            app.clickRow("country_lvcountry", swap[1]);
            assertEquals(NewTiaoBanActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(swap[1], "绿洲小区管理处", "调班申请明细（1）")));
            app.step("back");
        }
    }

    @Test
    public void employeePickedFromTheSuggestionsBringsHisOrganisation() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddTiaoBanItemActivity.class));
        app.pickSuggestion("auto_employee", "E003"); // E003(李四), of 绿洲小区管理处
        ((TextBox) app.find("et_aftertime")).getEditText().setText("2024-06-05");
        Activity screen = app.current();
        app.step("click:tv_edit");
        TiaoBanItem item = (TiaoBanItem) shadowOf(screen).getResultIntent().getSerializableExtra("tiaobanItem");
        assertEquals(103, item.getEmployeeID());
        assertEquals(2, item.getOrgID());
        assertEquals("绿洲小区管理处", item.getOrgName());
    }
}
