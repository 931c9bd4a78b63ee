package jeez.pms.mobilesys.travelapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.EmployeeMapActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/**
 * Business-trip request (出差): the request is sent and listed back; the phone's places on the way reach the server, and
 * the opened trip shows them as its track on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelApplyJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void tripRequestIsSentAndListedBackAndItsTrackShows() {
        AppDriver app = new AppDriver().step("gps:22.54,114.05")
                .open(new Intent(RuntimeEnvironment.getApplication(), NewTravelApplyActivity.class));
        assertEquals(View.GONE, app.find("btn_locus").getVisibility()); // a new trip has no track yet
        assertFalse(app.texts().toString(), app.texts().contains("同意") || app.texts().contains("撤回")); // nor approval
        ((TextBox) app.find("et_position_starttime")).getEditText().setText("2024-06-10 08:00");
        ((TextBox) app.find("et_position_endtime")).getEditText().setText("2024-06-12 18:00");
        ((TextBox) app.find("et_travel_days")).getEditText().setText("3");
        ((TextBox) app.find("et_travel_address")).getEditText().setText("广州");
        ((TextBox) app.find("et_travel_cause")).getEditText().setText("考察物业项目");
        app.step("click:btn_travel_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // on the way the trip's tracking (TravelService) sends where the phone is as it moves
        app.step("gps:22.80,113.80").step("gps:23.13,113.26");

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271138));
        assertTrue(app.texts().toString(), app.texts().toString().contains("考察物业项目"));
        app.clickRow("country_lvcountry", "考察物业项目");
        app.step("click:btn_locus");
        assertEquals(EmployeeMapActivity.class, app.current().getClass());
        // the start and end markers and the line between them
        Object map = ReflectionHelpers.callInstanceMethod(app.find("bmapsView"), "getMap");
        assertEquals(3, ReflectionHelpers.<List<?>>getField(map, "overlays").size());

        // the phone turned: the screen is made again, and the map the system makes again draws the track again
        Activity turned = Robolectric.buildActivity(EmployeeMapActivity.class, app.current().getIntent()).setup()
                .recreate().get();
        app.settle();
        map = ReflectionHelpers.callInstanceMethod(turned.findViewById(R.id.bmapsView), "getMap");
        assertEquals(3, ReflectionHelpers.<List<?>>getField(map, "overlays").size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
    public void tripRequestsOpenBackFromMyApplications() {
        AppDriver app = new AppDriver();
        String[][] trips = {{"广州", "考察物业项目"}, {"上海", "参加行业会议"}};
        for (String[] trip : trips) {
            app.open(new Intent(RuntimeEnvironment.getApplication(), NewTravelApplyActivity.class));
            ((TextBox) app.find("et_position_starttime")).getEditText().setText("2024-06-10 08:00");
            ((TextBox) app.find("et_position_endtime")).getEditText().setText("2024-06-12 18:00");
            ((TextBox) app.find("et_travel_days")).getEditText().setText("3");
            ((TextBox) app.find("et_travel_address")).getEditText().setText(trip[0]);
            ((TextBox) app.find("et_travel_cause")).getEditText().setText(trip[1]);
            app.step("click:btn_travel_Save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271138));
        for (String[] trip : trips) {
            app.clickRow("country_lvcountry", trip[1]);
            assertEquals(NewTravelApplyActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList(trip)));
            app.step("back");
        }
    }
}
