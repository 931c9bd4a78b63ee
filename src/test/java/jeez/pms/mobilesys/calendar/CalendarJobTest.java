package jeez.pms.mobilesys.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Calendar: a new entry is saved to the server and its list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void savedEntryIsListed() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewCalendarActivity.class);
        AppDriver app = new AppDriver().open(form);
        ((TextBox) app.find("et_subject")).setText("拜访业主委员会");
        long now = System.currentTimeMillis();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((TextBox) app.find("et_calendar_starttime")).setText(minute.format(new Date(now + 86400000L)));
        ((TextBox) app.find("et_calendar_endtime")).setText(minute.format(new Date(now + 90000000L)));
        app.step("click:btn_calendar_Save");
        assertEquals("保存成功,将提前30分钟提醒", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("拜访业主委员会"));
    }
}
