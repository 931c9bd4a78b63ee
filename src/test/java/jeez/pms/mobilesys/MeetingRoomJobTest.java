package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Meeting-room booking: a room is picked from the server's rooms, the requests are
 * submitted, and each opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class MeetingRoomJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedBookingsOpenBackFromMyApplications() throws Exception {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomActivity.class);
        AppDriver app = new AppDriver();
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7200000L));
        String[] meetings = {"季度工作会", "安全培训会"};
        for (int i = 0; i < meetings.length; i++) {
            app.open(form);
            ((TextBox) app.find("et_endtime")).setText(end);
            app.step("click:imgbt_mtroom");
            Thread.sleep(600); // the picker loads its rooms half a second after it opens
            app.settle();
            assertTrue(app.texts().toString(), app.texts().contains("二号会议室"));
            ListView rooms = (ListView) app.find("country_lvcountry");
            rooms.performItemClick(rooms.getChildAt(1 + i), 1 + i, 1 + i); // the header, then the rooms
            app.settle();
            ((TextBox) app.find("et_mtname")).setText(meetings[i]);
            ((TextBox) app.find("et_mtnumber")).setText("12");
            app.step("click:bt_Send");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        for (String meeting : meetings) {
            app.clickRow("country_lvcountry", meeting);
            assertEquals(MeetingRoomActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().contains(meeting));
            app.step("back");
        }
    }
}
