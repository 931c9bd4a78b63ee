package jeez.pms.mobilesys.devicemaintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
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
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.PlanDetailsActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.work.MyWorkActivity;
import jeez.pms.view.TextBox;

/**
 * Equipment maintenance as the login's profile sets it (UseNewEquipmentType 1): a plan is chosen from the server's plan
 * list, its devices picked, their items checked and the record submitted; its handler opens it from his work list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMaintainJobTest {
    @Before
    public void logIn() throws Exception {
        // the login screen, which stores the profile's settings
        assertEquals(TabHosActivity2.class, Session.logIn(Session.start()).current().getClass());
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void chosenPlanIsRecordedWithItsItems() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DeviceMaintainActivity.class));
        app.step("click:imgbtn_plannum");
        assertTrue(app.current() instanceof PlanDetailsActivity);
        app.clickRow("country_lvcountry", "BYJH0001(季度保养)");
        assertTrue(app.current() instanceof DeviceMaintainActivity);
        assertEquals("BYJH0001", ((TextBox) app.find("et_plannum")).getEditText().getText().toString());
        // the plan's devices, then the items the server lets them be recorded with (GetArchivesCanRecordedXml)
        app.step("click:imgbtn_device").step("click:bt_select_all").step("click:btn_dialog_cancel");
        assertEquals("1号生活水泵", ((TextBox) app.find("et_device")).getEditText().getText().toString());
        ListView items = (ListView) app.find("lv_maintain_content");
        assertEquals(2, items.getAdapter().getCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            ((CheckBox) items.getChildAt(i).findViewById(R.id.cb_item_name)).setChecked(true);
        }
        ((TextBox) app.find("et_startdate")).getEditText().setText("2026-12-15 09:00");
        ((TextBox) app.find("et_completedate")).getEditText().setText("2026-12-15 11:00");
        app.step("click:btn_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the record waits on 张三, who opens it from his work list (GetOneMaintainPlan)
        Session.start("zhangsan", "111111");
        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        app.clickRow("country_lvcountry", "设备保养");
        assertEquals(DeviceMaintainActivity.class, app.current().getClass());
        assertEquals("1号生活水泵", ((TextBox) app.find("et_device")).getEditText().getText().toString());
        assertEquals("2026-12-15 11:00", ((TextBox) app.find("et_completedate")).getEditText().getText().toString());
        assertTrue(app.texts().toString(), app.texts().contains("保养项目（2）"));
    }
}
