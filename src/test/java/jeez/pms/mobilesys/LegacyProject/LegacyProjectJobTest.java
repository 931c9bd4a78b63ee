package jeez.pms.mobilesys.LegacyProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;

/** A house warranty bill for a room, with two detail rows, is submitted, listed and opened back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class LegacyProjectJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void warrantyBillIsSubmittedAndListed() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), LegacyProjectActivity.class));
        app.step("wait");
        app.step("click:imgbtn_department");
        app.clickRow("country_lvcountry", "阳光花园管理处-工程部");
        app.step("click:imgbtn_wheelman");
        app.clickRow("country_lvcountry", "王明");
        app.step("click:imgbtn_room");
        app.clickRow("country_lvcountry", "阳光花园管理处-阳光花园一期");
        app.clickRow("country_lvcountry", "1栋");
        app.step("wait").clickRow("country_lvcountry", "1-102(1栋)");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("1-102", "刘业主")));
        app.step("click:imgbtn_comdate");
        ((DatePicker) app.find("datepicker")).updateDate(2024, 4, 20);
        app.step("click:button1");
        ((jeez.pms.view.TextBox) app.find("et_remark")).getEditText().setText("卫生间渗水，客厅墙面空鼓");
        for (String item : new String[] {"防水渗漏", "墙面空鼓"}) {
            app.step("click:bt_addinfoitem");
            ViewGroup rows = (ViewGroup) app.find("lv_addinfoitem");
            rows.getChildAt(rows.getChildCount() - 1).findViewById(jeez.pms.mobilesys.R.id.im_add1).performClick();
            app.settle();
            app.clickRow("lv_dealcase", item);
            rows = (ViewGroup) app.find("lv_addinfoitem");
            rows.getChildAt(rows.getChildCount() - 1).findViewById(jeez.pms.mobilesys.R.id.im_add6).performClick();
            app.settle();
            ListView states = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            states.performItemClick(states.getChildAt(1), 1, 1);
            app.settle();
        }
        // each item's unit answering for it in the room's building
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("宏达防水工程", "华建装饰公司")));
        app.step("click:btn_complainSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271944));
        app.step("wait");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("2024-05-20", "刘业主")));
        app.clickRow("country_lvcountry", "王明"); // opened back, as typed
        assertEquals(LegacyProjectActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("王明", "1-102", "工程部",
                "2024-05-20", "卫生间渗水，客厅墙面空鼓", "防水渗漏", "墙面空鼓", "华建装饰公司")));
    }

    /** The plan list shows the user's plans; a plan's completion is saved, listed and opened back. */
    @Test
    public void planCompletionIsSavedAndListed() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                jeez.pms.mobilesys.planmanage.PlanListActivity.class)); // the 计划管理 tile: ExpressDeliveryJobTest
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("计划单号: JH0001", "绿化改造计划")));
        app.clickRow("country_lvcountry", "2024年设备年检计划");
        assertEquals(jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity.class, app.current().getClass());
        String[][] done = {{"电梯已检验合格", "60", "三台电梯年检"}, {"消防泵已检修", "50", "消防泵检修"}};
        for (int i = 0; i < done.length; i++) {
            View row = ((ViewGroup) app.find("lv_details")).getChildAt(i);
            ((android.widget.CheckBox) row.findViewById(R.id.cb_plan_detail)).setChecked(true);
            ((jeez.pms.view.TextBox) row.findViewById(R.id.tb_cur_completion)).getEditText().setText(done[i][0]);
            ((TextView) row.findViewById(R.id.et_cur_percent)).setText(done[i][1]);
            ((jeez.pms.view.TextBox) row.findViewById(R.id.tb_complete_item)).getEditText().setText(done[i][2]);
            for (int date : new int[] {R.id.iv_frtime, R.id.iv_totime}) {
                row.findViewById(date).performClick();
                app.settle();
                app.step("click:button1");
            }
        }
        app.step("click:btn_save");
        assertEquals(jeez.pms.mobilesys.planmanage.PlanListActivity.class, app.current().getClass());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2274370));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("计划完成", "RW01", "电梯年检")));
        app.clickRow("country_lvcountry", "计划完成"); // opened back, as typed
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("JH0001", "2024年设备年检计划",
                "电梯已检验合格", "60", "三台电梯年检", "消防泵已检修", "50", "消防泵检修")));
    }
}
