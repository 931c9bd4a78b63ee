package jeez.pms.mobilesys.devicemaintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import jeez.pms.mobilesys.Session;
import jeez.pms.view.TextBox;

/** Equipment maintenance: a plan is chosen from the server's plan list and its record is submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMaintainJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void chosenPlanIsRecorded() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DeviceMaintainActivity.class));
        app.step("click:imgbtn_plannum");
        assertTrue(app.current() instanceof PlanDetailsActivity);
        assertTrue(app.texts().toString(), app.texts().contains("水泵保养"));
        ListView list = (ListView) app.find("country_lvcountry");
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        assertTrue(app.current() instanceof DeviceMaintainActivity);
        assertEquals("BYJH0001", ((TextBox) app.find("et_plannum")).getEditText().getText().toString());
        ((TextBox) app.find("et_startdate")).getEditText().setText("2026-12-15 09:00");
        app.step("click:btn_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
