package jeez.pms.mobilesys.travelapply;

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
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Business-trip request (出差): the request is sent and listed back. */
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
    public void tripRequestIsSentAndListedBack() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), NewTravelApplyActivity.class));
        ((TextBox) app.find("et_position_starttime")).getEditText().setText("2024-06-10 08:00");
        ((TextBox) app.find("et_position_endtime")).getEditText().setText("2024-06-12 18:00");
        ((TextBox) app.find("et_travel_days")).getEditText().setText("3");
        ((TextBox) app.find("et_travel_address")).getEditText().setText("广州");
        ((TextBox) app.find("et_travel_cause")).getEditText().setText("考察物业项目");
        app.step("click:btn_travel_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271138));
        assertTrue(app.texts().toString(), app.texts().toString().contains("考察物业项目"));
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
