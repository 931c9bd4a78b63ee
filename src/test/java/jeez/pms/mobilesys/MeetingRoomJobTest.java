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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Meeting-room booking: a room is picked from the server's rooms, the request is submitted, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void submittedBookingIsListedAmongMyApplications() throws Exception {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomActivity.class);
        AppDriver app = new AppDriver().open(form);
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7200000L));
        ((TextBox) app.find("et_endtime")).setText(end);
        app.step("click:imgbt_mtroom");
        Thread.sleep(600); // the picker loads its rooms half a second after it opens
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("二号会议室"));
        ListView rooms = (ListView) app.find("country_lvcountry");
        rooms.performItemClick(rooms.getChildAt(2), 2, 2); // the header, then the rooms
        app.settle();
        ((TextBox) app.find("et_mtname")).setText("季度工作会");
        ((TextBox) app.find("et_mtnumber")).setText("12");
        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("季度工作会"));
    }
}
