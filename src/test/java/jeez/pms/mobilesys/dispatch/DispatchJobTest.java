package jeez.pms.mobilesys.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.view.DropdownListView;
import jeez.pms.view.TextBox;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.work.MyApprovalActivity;
import jeez.pms.mobilesys.work.MyWorkActivity;
import jeez.pms.mobilesys.Session;

/**
 * Service dispatch: made from the tile through the org, community, building and room pickers, it reaches the handler's
 * work list, where he accepts (grabs) it and handles it, which finishes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatchJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void newAttachmentsTogetherStayUnderFiftyMegabytes() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DispatchMatterActivity.class));
        GridView grid = (GridView) app.find("gv_accessory");
        for (String name : new String[] {"图纸一.pdf", "图纸二.pdf"}) { // 26 MB each
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.setLength(26L * 1024 * 1024);
            }
            grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0); // the add cell
            app.step("click:btn_File");
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            app.settle();
        }
        assertEquals("所有新增附件大小总和需小于50MB", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getCount()); // the first file and the add cell
    }

    @Test
    public void dispatchMadeThroughThePickersIsHandledFromTheWorkList() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), OrgSelectActivity.class));
        app.clickRow("gv_org", "阳光花园管理处");
        app.clickRow("gv_community", "阳光花园一期");
        app.clickRow("gv_building", "1栋"); // the community's buildings (GetBuildingsSearch)
        app.clickRow("gv_room", "1-101(陈业主)"); // the room as its resident's
        // the service types, each large type's grid in a row of its own
        app.step("in:lv_dispatch_type=维修服务").step("row:gv_dispatch_type=水电维修");
        assertEquals(DispatchMatterActivity.class, app.current().getClass());
        ((TextBox) app.find("tb_appointmenttime")).setText("2026-12-16 09:00");
        app.step("type:et_matter=厨房水管漏水").step("click:bt_next");
        assertEquals(DispatchActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.contains("陈业主")));
        DropdownListView repairTypes = (DropdownListView) app.find("dlv_repairType");
        repairTypes.getSp().setSelection(1);
        app.settle();
        app.step("click:bt_submit");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the first handler of the dispatch is 张三: it waits on his work list
        Session.start("zhangsan", "111111");
        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("房号:", "1-101", "服务内容:", "厨房水管漏水")));
        app.clickRow("country_lvcountry", "服务派工");
        assertEquals(DispatchInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("服务内容：厨房水管漏水"));
        assertFalse(app.find("bt_save").isEnabled()); // up for grabs: he accepts it before he handles it
        app.step("click:bt_receivebill");
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertFalse(app.find("bt_receivebill").isShown());
        app.step("type:et_starttime=2026-12-16 09:10").step("type:et_doneservict=更换水管接头")
                .step("type:et_endtime=2026-12-16 10:00").step("type:et_result=已修好不再漏水")
                .step("type:et_labourcost=50");
        assertTrue(app.texts().toString(), app.texts().contains("费用合计：50.00元"));
        app.step("click:bt_save");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        assertFalse(app.texts().toString(), app.texts().contains("服务派工"));
        // opened again from his done list, the labour he charged is read back
        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyApprovalActivity.class));
        app.clickRow("country_lvcountry", "服务派工");
        assertEquals(DispatchInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("费用合计：50.00元", "50")));

        // finished: handled with no one picked next, it waits on no one, the dispatcher neither
        Session.start("admin", "123456");
        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        assertFalse(app.texts().toString(), app.texts().contains("服务派工"));
    }
}
