package jeez.pms.mobilesys.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.JoinEmployees;
import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.MyCalendars;
import jeez.pms.common.CalendarDb;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Calendar: new entries are saved to the server, open back from the list, and are stopped or deleted there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both entries' rows on the list's screen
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
    public void savedEntriesOpenBackAndAreStoppedOrDeleted() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewCalendarActivity.class);
        AppDriver app = new AppDriver();
        String[] subjects = {"拜访业主委员会", "消防演练"};
        long now = System.currentTimeMillis();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String subject : subjects) {
            app.open(form);
            ((TextBox) app.find("et_subject")).setText(subject);
            ((TextBox) app.find("et_calendar_starttime")).setText(minute.format(new Date(now + 86400000L)));
            ((TextBox) app.find("et_calendar_endtime")).setText(minute.format(new Date(now + 90000000L)));
            app.step("click:btn_calendar_Save");
            assertEquals("保存成功,将提前30分钟提醒", ShadowToast.getTextOfLatestToast());
        }

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", subjects[0]);
        assertEquals(subjects[0], ((TextBox) app.find("et_subject")).getText().toString());
        app.step("click:btn_calendar_stop");
        assertEquals("该日程已经停止!", ShadowToast.getTextOfLatestToast());

        app.clickRow("country_lvcountry", subjects[1]);
        assertEquals(subjects[1], ((TextBox) app.find("et_subject")).getText().toString());
        app.step("click:btn_calendar_delete").step("click:button2"); // 确定
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        app.open(form).step("click:bt_tlist");
        assertTrue(app.texts().toString(), app.texts().contains(subjects[0]));
        assertFalse(app.texts().toString(), app.texts().contains(subjects[1]));
    }

    @Test
    public void participantsAreThoseOfTheCalendarAsked() {
        MyCalendars calendars = new MyCalendars();
        calendars.setCalendars(new ArrayList<MyCalendar>());
        calendars.setJoins(new ArrayList<JoinEmployees>());
        for (int id : new int[] {1, 7}) { // 王明 joins calendar 1, 张三 calendar 7
            JoinEmployees join = new JoinEmployees();
            join.setCalendarID(id);
            join.setEmployeeName(id == 1 ? "王明" : "张三");
            calendars.getJoins().add(join);
        }
        new CalendarDb(RuntimeEnvironment.getApplication()).insert(calendars);
        assertEquals("张三", new CalendarDb(RuntimeEnvironment.getApplication()).getJoins(1, 7)); // user 1, calendar 7
    }

    @Test
    public void aSecondStartOfTheReminderServiceTakesOnlyItsOwnEntries() {
        ServiceController<CalendarService> service = Robolectric.buildService(CalendarService.class).create();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));
        for (String subject : new String[] {"拜访业主委员会", "消防演练"}) {
            MyCalendar entry = new MyCalendar();
            entry.setSubject(subject);
            entry.setStartDateTime(tomorrow);
            entry.setEndDateTime(tomorrow);
            entry.setTimeType(1); // an hour before
            entry.setTimeValue(1);
            ArrayList<MyCalendar> entries = new ArrayList<MyCalendar>();
            entries.add(entry);
            service.withIntent(new Intent().putExtra("Calendar", entries)).startCommand(0, 1);
        }
        assertEquals(1, CalendarService.mCalendarList.size());
        assertEquals("消防演练", CalendarService.mCalendarList.get(0).getSubject());
    }
}
