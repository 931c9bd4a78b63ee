/*
 * Posts repeating status-bar reminders for the calendar entries sent in a start intent. onStart
 * copies the "Calendar" extra into the static mCalendarList, reads the "Pause" delay, and drops
 * every entry whose reminder interval is under MINI_TIME. startService then records the current
 * time in mNow and starts a dispatcher thread. After sleeping mPause, the dispatcher starts one
 * thread per entry. While the shared mNow lies between that entry's start and end, its thread
 * posts a notification every two seconds and refreshes mNow. It stops once the matching entry in
 * mCalendarList reports isStop.
 */
package jeez.pms.mobilesys.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.mobilesys.R;

public class CalendarService extends Service {

    /**
     * 最小的需显示的时间间隔
     */
    private final int MINI_TIME = 5 * 60 * 1000;


    private Context mContext;
    private NotificationManager ncManager;
    /**
     * One field shared by every per-entry thread; each loop iteration overwrites it with the
     * current time.
     */
    private Date mNow;
    /**
     * This list is static and shared by every onStart call and every worker thread. Each onStart
     * replaces its entries with those of the request, so only they get new threads.
     */
    public static List<MyCalendar> mCalendarList = new ArrayList<MyCalendar>();
    /**
     * Delay in milliseconds before the dispatcher starts the per-entry threads. It comes from the
     * float "Pause" extra, truncated toward zero, and defaults to 0.
     */
    private long mPause = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service is driven only through onStart
        // intents.
        return null;
    }

    @Override
    public void onCreate() {

    }

    /**
     * The dispatcher reads mCalendarList, so onStart calls this only after the list has been
     * filled and filtered.
     */
    private void startService() {
        mContext = this;
        mNow = Calendar.getInstance().getTime();
        //获取状态栏通知的管理器
        ncManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        new Thread(runnable).start();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (mPause > 0) {
                try {
                    Thread.sleep(mPause);
                } catch (InterruptedException e) {

                }
            }
            // Iterates over the list as it stands when the pause ends, starting one thread per
            // entry.
            for (int i = 0; i < mCalendarList.size(); i++) {
                final MyCalendar mc = mCalendarList.get(i);
                final int calendarid = mc.getCalendarID();
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    // Each thread builds its own formatter, because
                                    // SimpleDateFormat is not thread-safe.
                                    SimpleDateFormat entryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    long start = entryFormat.parse(mc.getStartDateTime()).getTime();
                                    getInterval(mc);
                                    long end = entryFormat.parse(mc.getEndDateTime()).getTime();
                                    boolean stop = false;
                                    // For example, with a start of 09:00 and an end of 10:00 and
                                    // mNow at 09:30, a reminder fires every 2 s until mNow passes
                                    // 10:00 or stop becomes true. If mNow is earlier than start
                                    // when the check first runs, the loop body never executes and
                                    // the thread ends.
                                    while (mNow.getTime() >= start && mNow.getTime() <= end && stop == false) {
                                        showRemind(mc, calendarid);
                                        Thread.sleep(2000);
                                        mNow = Calendar.getInstance().getTime();
                                        // Copies isStop from the entry in the shared list that has
                                        // the same ID. If no such entry exists, stop keeps its
                                        // last value.
                                        for (MyCalendar it : mCalendarList) {
                                            int cid = it.getCalendarID();
                                            if (cid == mc.getCalendarID()) {
                                                stop = it.isStop();
                                            }
                                        }
                                    }
                                } catch (Exception err) {

                                }
                            } catch (Exception err) {

                            }
                        }
                    }).start();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * 发送通知栏的通知
     *
     * @param mycalendar
     * @param Id
     */
    private void showRemind(MyCalendar mycalendar, int Id) {

        // Tapping the notification opens NewCalendarActivity with the entry under "Calendar" and
        // with "notification" set to true.
        Intent intent = new Intent(mContext, NewCalendarActivity.class);
        Bundle mbundle = new Bundle();
        mycalendar.setCalendarID(Id);
        mbundle.putSerializable("Calendar", mycalendar);
        mbundle.putBoolean("notification", true);
        intent.putExtras(mbundle);

        Notification notify = new Notification();
        notify.flags = Notification.FLAG_SHOW_LIGHTS;
        notify.ledARGB |= 0xff00ff00;
        notify.ledOnMS = 1000;
        notify.ledOffMS = 1000;
        notify.icon = R.drawable.ic_logo;
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.tickerText = mycalendar.getSubject() + "(" + mContext.getResources().getString(R.string.app_name) + ")";
        notify.when = System.currentTimeMillis();

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the calendar ID as the request code gives each entry its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras on each repeat.
        notify.contentIntent = PendingIntent.getActivity(this, Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Because the same ID is used, each 2-second repeat replaces this entry's notification
        // instead of adding another one.
        ncManager.notify(Id, notify);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        Serializable serializable = intent.getSerializableExtra("Calendar");
        if (serializable == null) {
            return;
        }
        // The extra must be a List<MyCalendar>. Any other Serializable fails this cast.
        List<MyCalendar> mArrayList = (List<MyCalendar>) serializable;
        // Replaces the shared contents that running threads read their stop flags from.
        mCalendarList.clear();
        mCalendarList.addAll(mArrayList);
        float pause = intent.getFloatExtra("Pause", 0);
        mPause = (long) pause;
        if (mCalendarList == null || mCalendarList.size() == 0) {
            return;
        }

        // The i-- after a removal re-checks the element that moved into slot i. With intervals of
        // [2 min, 10 min], the first entry is removed, i returns to 0, and the 10-minute entry is
        // then checked and kept.
        for (int i = 0; i < mCalendarList.size(); i++) {
            if ((getInterval(mCalendarList.get(i))) < MINI_TIME) {
                mCalendarList.remove(i);
                i--;
            }
        }
        if (mCalendarList.size() == 0) {
            return;
        }
        startService();
    }

    /**
     * TimeType 0 means minutes, 1 means hours, and any other value means days, multiplied by the
     * float TimeValue. For example, type 1 with value 0.5 gives 1800000 ms, and type 0 with value
     * 3 gives 180000 ms, which is under MINI_TIME.
     */
    private long getInterval(MyCalendar m) {
        int reminderType = m.getTimeType();
        float reminderTime = m.getTimeValue();
        long remindertime;

        if (reminderType == 0) {
            remindertime = (long) (reminderTime * 60 * 1000);
        } else if (reminderType == 1) {
            remindertime = (long) (reminderTime * 60 * 60 * 1000);
        } else {
            remindertime = (long) (reminderTime * 24 * 60 * 60 * 1000);
        }
        return remindertime;
    }
}
