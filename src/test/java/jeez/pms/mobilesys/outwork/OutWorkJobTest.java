package jeez.pms.mobilesys.outwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.asynctask.UpdateOutWorkEndTimeAsync;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;

/**
 * Field work: the planned one not begun yet is loaded, started where the phone is and timed from then, tracked as the
 * phone moves, ended with a log, and then listed among the field work done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutWorkJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void endedFieldWorkIsListed() {
        Application context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver().step("gps:22.54,114.06").open(new Intent(context, StartOutWorkActivity.class));
        app.step("gps:22.541,114.061");
        assertEquals("已为你成功加载未开始的外勤单", ShadowToast.getTextOfLatestToast());
        app.step("click:rl_out_unit"); // unfolds the place and reason
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("绿洲小区管理处", "消防设施检查")));

        app.step("click:btn_start");
        ((AutoCompleteTextBox) app.find("auto_org")).getAuto().setText("华强物业");
        ((AutoCompleteTextBox) app.find("auto_address")).getAuto().setText("深南大道1号");
        ((AutoCompleteTextBox) app.find("auto_case")).getAuto().setText("设备巡检");
        app.step("click:btn_outwork_ok");
        // the planned field work begun today counts from its start, whatever day it was planned for
        assertTrue(((TextView) app.find("tv_time")).getText().toString(),
                ((TextView) app.find("tv_time")).getText().toString().startsWith("00:00:0"));
        // on the way the tracking sends where the phone is: the start and the two places it moves to
        app.step("gps:22.545,114.065").step("gps:22.55,114.07");
        app.open(new Intent(context, StartOutWorkActivity.class)); // opened again: the running one, its track listed
        assertEquals(3, ((ListView) app.find("lv_track")).getAdapter().getCount());
        assertTrue(((TextView) app.find("tv_time")).getText().toString(),
                ((TextView) app.find("tv_time")).getText().toString().startsWith("00:00:"));
        app.step("click:btn_signin"); // no fix yet on the screen opened again: asked to try again
        assertEquals("定位失败，请重试", ShadowToast.getTextOfLatestToast());
        app.step("gps:22.551,114.071");
        app.step("click:btn_stop");
        app.step("type:et_worklog=巡检完毕");
        app.step("click:btn_outwork_ok"); // the log dialog's submit button
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        app.step("click:btn_outwork_list");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("华强物业"));
        app.open(new Intent(context, StartOutWorkActivity.class)); // the planned field work was begun: none is left
        assertFalse(app.texts().toString(), app.texts().contains("绿洲小区管理处"));
    }

    @Test
    public void failedEndIsReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        UpdateOutWorkEndTimeAsync end = new UpdateOutWorkEndTimeAsync(RuntimeEnvironment.getApplication(), 1, 22.54,
                114.06, "巡检完毕");
        end.FailedListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        end.execute();
        app.settle();
        // told once, where the screen's listener may touch its views
        assertEquals(Arrays.asList(true), onMain);
    }
}
