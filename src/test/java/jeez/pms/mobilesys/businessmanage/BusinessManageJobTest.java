package jeez.pms.mobilesys.businessmanage;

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
import jeez.pms.mobilesys.work.MyApplicationActivity1;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/**
 * Register a sales lead with the server's customer source, level and status lists, open it back, find it in the
 * list, and record follow-ups of it that are listed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessManageJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedLeadShowsInTheLeadList() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        ((AutoCompleteTextBox) app.find("auto_customer")).getAuto().setText("孙先生");
        ((TextBox) app.find("et_telephone")).setText("13600000009");
        app.step("wait").step("row:dlv_cust_from=来访").step("row:dlv_cust_level=A级").step("row:dlv_cust_status=意向");
        app.step("click:bt_Send");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // opened back from 我的申请, the lead's form shows what was typed
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity1.class)).step("wait");
        app.clickRow("country_lvcountry", "商机管理");
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("SJ0001", "孙先生", "13600000009", "来访", "A级", "意向")));
        app.open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class)).step("click:bt_tlist");
        assertTrue(app.texts().toString(), app.texts().contains("商机管理"));

        // the lead opens its follow-ups (客户追踪); two are added, the first tried without its 事项
        app.clickRow("country_lvcountry", "商机管理");
        assertEquals(CustomerTraceListActivity.class, app.current().getClass());
        String[] items = {"电话回访", "带看样板间"};
        for (String item : items) {
            app.step("click:bt_addcustomertrace").step("type:et_feedback=价格偏高");
            if (item.equals(items[0])) {
                app.step("click:btn_Save");
                assertEquals("请添加事项", ShadowToast.getTextOfLatestToast());
            }
            app.step("type:et_item=" + item).step("click:btn_Save");
        }
        app.step("click:btn_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        app.clickRow("country_lvcountry", "商机管理");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList(items[0], items[1], "价格偏高")));
    }

    /** A server with no 行业 entries still fills the lists after it: the form loads through to its 关系 list. */
    @Test
    public void emptyTypeListLetsTheFormLoad() {
        jeez.stubserver.StubServer.store().delete("entitytypes", "_EntityID", "2271002");
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        app.step("wait").step("row:dlv_relation=租户");
    }
}
