package jeez.pms.mobilesys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import jeez.pms.common.Config;
import jeez.pms.mobilesys.gps.TravelService;
import jeez.pms.mobilesys.opendoor.BluetoothLeService;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/**
 * Drives the app inside Robolectric as a person would: starts the launcher activity, follows the activities it starts,
 * types into and clicks views named by their id names, and lets background work and the main looper run between steps.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final AtomicInteger running = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    private String shownTab;
    private int sentBefore;
    private final Map<Activity, Activity> openers = new HashMap<>();
    private final Map<String, ActivityController<? extends Activity>> hosted = new HashMap<>();
    private Intent asked; // the last request for a picture, which the phone's camera or album answers
    private Activity askedBy;
    private int photos;
    private String inList, inText; // in:<list id>=<text>: finds look first inside that row, on that screen
    private Activity inScreen;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>(); // the location trackers
    private int trackersAsked;
    private static final int[] COLOURS = {0xFF3070C0, 0xFFC04030, 0xFF40A050};
    private static AppDriver driver;
    private static Application phone;
    private static final Map<BroadcastReceiver, Boolean> HEARD = new WeakHashMap<>();

    public AppDriver() {
        // the device: a phone's memory class (-Dmemory, MB: the app picks its main screen by it), the app installed
        // just now, the permissions its manifest asks for accepted as a user accepts the prompts, and its sounds
        driver = this;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryClass(Integer.getInteger("memory", 256));
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the player knows the app's raw sounds, each by where it starts in the app's package
        Map<Long, String> sounds = new HashMap<>();
        for (Field raw : R.raw.class.getFields()) {
            try (AssetFileDescriptor file = app.getResources().openRawResourceFd(raw.getInt(null))) {
                if (file != null) {
                    sounds.put(file.getStartOffset(), "raw/" + raw.getName());
                }
            } catch (IllegalAccessException | IOException | Resources.NotFoundException e) {
                // a compressed raw file has no descriptor: it is no sound
            }
        }
        // its shared storage, mounted, at /sdcard (as the app names it), with the app's folder in it; a new phone
        // (each test, each start) begins with it empty, and the app's later starts on that phone find what it wrote
        if (phone != app) {
            phone = app;
            try (Stream<Path> files = Files.walk(Paths.get("/sdcard"))) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException | UncheckedIOException e) {
                // no storage yet
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        new File("/sdcard/" + Config.JEEZ_CACHE).mkdirs();
        DataSource.setFileDescriptorTransform((fd, offset) -> sounds.getOrDefault(offset, fd + "@" + offset));
        for (String sound : sounds.values()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo());
        }
        // a service a screen binds is created and hands its binder back, as on a device (the door screens' Bluetooth)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime =
                System.currentTimeMillis();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Starts the activity as the launcher would, and settles. */
    public AppDriver launch(Class<? extends Activity> type) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("jeez.pms.mobilesys", type.getName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        return this;
    }

    /** Opens a screen with the intent its caller sends (component set), and settles. */
    @SuppressWarnings("unchecked")
    public AppDriver open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            sentBefore = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs one step: {@code click:id}, {@code type:id=text}, {@code row:listid=text} (a list's row, a spinner's entry),
     * {@code swipe:id} (a pager's next page, else a finger drawn across the view), {@code back}, {@code wait} (a second,
     * then settles), {@code photo} (the camera or the album answers the last request for a picture), {@code in:listid=text}
     * (the steps after it look first inside the list's row that shows the text, until {@code in:} or another screen).
     */
    public AppDriver step(String step) {
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (kind.equals("click")) {
            View v = find(arg);
            if (v instanceof ViewPager) {
                ViewPager pager = (ViewPager) v;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                        v = pager.getChildAt(i); // the page on screen
                    }
                }
            }
            if (v.isEnabled()) {
                v.performClick();
            } else {
                System.out.println("disabled: " + arg + " (the tap does nothing)"); // a phone ignores it
            }
        } else if (kind.equals("type")) {
            View v = find(arg.substring(0, arg.indexOf('=')));
            ((TextView) (v instanceof TextBox ? ((TextBox) v).getEditText() : v)).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (kind.equals("row")) {
            clickRow(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        } else if (kind.equals("swipe")) {
            View v = find(arg);
            if (v instanceof ViewPager) {
                ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1, false);
            } else { // a finger drawn across the view, as one signs
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i <= 4; i++) { // down, a few moves, up
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    MotionEvent e = MotionEvent.obtain(t, t + 50 * i, action, v.getWidth() * (1 + 2 * i) / 10f,
                            v.getHeight() * (i % 2 == 0 ? 1 : 2) / 3f, 0);
                    v.dispatchTouchEvent(e);
                    e.recycle();
                }
            }
        } else if (kind.equals("in")) {
            inList = arg.isEmpty() ? null : arg.substring(0, arg.indexOf('='));
            inText = arg.substring(arg.indexOf('=') + 1);
            inScreen = current();
            if (inList != null && row() == null) {
                throw new AssertionError("no row " + inText + " in " + texts());
            }
        } else if (kind.equals("back")) {
            current().onBackPressed();
        } else if (kind.equals("photo")) {
            photo();
        } else if (kind.equals("wait")) {
            settle();
            try {
                Thread.sleep(1000); // a second passes, for what the app starts after a pause of its own
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (kind.equals("gps")) {
            try {
                moveTo(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
        if (current() != inScreen) {
            inList = null; // another screen: the row is left
        }
        return this;
    }

    /**
     * gps: a minute on, the phone (its location on) is at latitude,longitude: the location trackers the app started
     * (jeez.pms.mobilesys.gps) run, each once, and the location providers report the place; the trip tracker, which
     * reads it as it starts and then each half hour, reads it again.
     */
    @SuppressWarnings("unchecked")
    private void moveTo(double latitude, double longitude) throws ClassNotFoundException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        int running = services.size();
        List<Intent> asked = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (Intent s : asked.subList(trackersAsked, asked.size())) {
            if (s.getComponent().getClassName().startsWith(TravelService.class.getPackage().getName() + ".")) {
                services.add(Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s)
                        .create().startCommand(0, services.size() + 1));
            }
        }
        trackersAsked = asked.size();
        Location at = new Location(LocationManager.NETWORK_PROVIDER);
        at.setLatitude(latitude);
        at.setLongitude(longitude);
        at.setTime(System.currentTimeMillis());
        at.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(at);
        for (ServiceController<? extends Service> s : services.subList(0, running)) {
            if (s.get() instanceof TravelService) {
                s.startCommand(0, running);
            }
        }
    }

    /**
     * Types the text into an AutoCompleteTextBox, opens its suggestions and taps the first, as a person does, and
     * settles.
     */
    public AppDriver pickSuggestion(String boxId, String typed) throws ReflectiveOperationException {
        AutoCompleteTextView box = ((AutoCompleteTextBox) find(boxId)).getAuto();
        box.requestFocus();
        box.setText(typed);
        settle();
        box.showDropDown();
        settle();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView rows = ((ListPopupWindow) popup.get(box)).getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        settle();
        return this;
    }

    /**
     * Taps the row of a list (or the tab of a TabWidget) that shows the text (a TextView of the row holds exactly it),
     * in the first list with that id that has one (shown lists first), and settles. A row with a click listener of its own (a list header) hears
     * the tap itself. When no row on screen shows it, a shown list or grid is scrolled from its top, as a person
     * scrolls, until the first item whose row shows it is on screen. A Spinner (or a form's drop-down that holds one,
     * such as a DropdownListView) is opened and the entry whose row shows the text is tapped: the Spinner selects it
     * alone, and its listener hears onItemSelected as after a person's tap.
     */
    public AppDriver clickRow(String listId, String text) {
        for (View found : findAll(listId)) {
            if (tapRow((ViewGroup) spinnerIn(found), text)) {
                return this;
            }
        }
        for (View found : findAll(listId)) {
            found = spinnerIn(found);
            if (!(found instanceof AdapterView) || !found.isShown()) {
                continue;
            }
            AdapterView<?> rows = (AdapterView<?>) found;
            if (rows instanceof Spinner) { // opened, it shows every entry's row: the tap selects the one that shows the text
                if (!rows.isEnabled()) {
                    System.out.println("disabled: " + listId + " (the tap does nothing)"); // it doesn't open
                    return this;
                }
                for (int i = 0; i < rows.getCount(); i++) {
                    if (shows(((Spinner) rows).getAdapter().getDropDownView(i, null, rows), text)) {
                        rows.setSelection(i);
                        settle();
                        return this;
                    }
                }
                continue;
            }
            if (scrollTo(rows, text) != null && tapRow(rows, text)) {
                return this;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts());
    }

    /** The list scrolled from its top, as a person scrolls, until the first row that shows the text is on screen. */
    private static View scrollTo(AdapterView<?> rows, String text) {
        for (int first = 0; first < rows.getCount(); first = Math.max(first + 1, rows.getLastVisiblePosition())) {
            rows.setSelection(first);
            shadowOf(Looper.getMainLooper()).idle(); // the list lays its rows out from there
            View row = rowShowing(rows, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The in: step's row: in the first list with its id that has a row showing its text, scrolled onto the screen. */
    private View row() {
        String list = inList;
        inList = null; // the list is looked for on the whole screen
        try {
            for (View found : findAll(list)) {
                View row = rowShowing((ViewGroup) found, inText);
                if (row == null && found instanceof AdapterView && found.isShown()) {
                    row = scrollTo((AdapterView<?>) found, inText);
                }
                if (row != null) {
                    return row;
                }
            }
            return null;
        } finally {
            inList = list;
        }
    }

    /** The Spinner a form's drop-down (a view that is no list) holds, else the view itself. */
    private static View spinnerIn(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            View inner = spinnerIn(((ViewGroup) v).getChildAt(i));
            if (inner instanceof Spinner) {
                return inner;
            }
        }
        return v;
    }

    /** Taps the row on screen in the list that shows the text, and settles; false if none shows it. */
    private boolean tapRow(ViewGroup list, String text) {
        View row = rowShowing(list, text);
        if (row == null) {
            return false;
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> rows = (AdapterView<?>) list;
            int position = rows.getFirstVisiblePosition() + list.indexOfChild(row);
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        }
        settle();
        return true;
    }

    /** The row on screen in the list that shows the text, else null. */
    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main looper, delayed messages and background tasks run until the app is quiet (at most 20 s). */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            boolean moved = follow();
            connected();
            boolean busy = running.get() > 0 || moved || !shadowOf(Looper.getMainLooper()).isIdle() || appThreadWorking();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The network is up: as on a device, a receiver registered for the sticky connectivity broadcast hears it once,
     * from the main looper after the code that registered it (an activity's onCreate) has run.
     */
    private static void connected() {
        Intent sticky = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.matchAction(sticky.getAction()) && HEARD.put(w.broadcastReceiver, true) == null) {
                new Handler(Looper.getMainLooper()).post(() -> w.broadcastReceiver.onReceive(w.context, sticky));
            }
        }
    }

    /** The running instance of a single-task activity that the intent starts, if there is one. */
    private ActivityController<? extends Activity> singleTask(Intent intent) {
        try {
            if (intent.getComponent() != null && RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (ActivityController<? extends Activity> c : stack) {
                    if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                        return c;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: started as a new activity
        }
        return null;
    }

    /** Whether a thread of the app's own (not one that only sleeps in a loop) is running or waiting for the network. */
    private static boolean appThreadWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().equals("java.net.DatagramSocket") && frame.getMethodName().equals("receive")) {
                    break; // a chat listener waiting for notices: it never ends
                }
                if (frame.getClassName().startsWith("jeez.pms.") || frame.getClassName().startsWith("com.mitevia.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the activity that the foreground one (or its tab) asked for, and drops finished ones, handing a result
     * back to the activity that started it for one.
     */
    @SuppressWarnings("unchecked")
    private boolean follow() {
        boolean moved = showTab();
        Activity top = current();
        Activity opener = top;
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        ActivityController<? extends Activity> tab = tabs.get(shownTab);
        if (next != null && tab != null && tab.get().getParent() == top
                && !ReflectionHelpers.<Boolean>getField(top, "mStartedActivity")) {
            opener = tab.get(); // the tab asked through its host, which hands the result back to it
        }
        if (top != null) {
            ReflectionHelpers.setField(top, "mStartedActivity", false); // set by its own startActivityForResult
        }
        if (next == null && top != null) {
            opener = null;
            next = shadowOf(top.getApplication()).getNextStartedActivity();
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity done = stack.peek().get();
            stack.pop().pause().stop().destroy();
            Activity back = openers.remove(done);
            if (back != null && !back.isFinishing()) {
                try {
                    shadowOf(back).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result goes back
                }
            }
            moved = true;
        }
        if (next != null && next.getComponent() == null) {
            System.out.println("sent: " + next); // for another app: an installer, a viewer, the dialer, the camera
            Intent inner = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            if (inner != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(inner.getAction())
                    || Intent.ACTION_PICK.equals(inner.getAction()) || Intent.ACTION_GET_CONTENT.equals(inner.getAction()))) {
                asked = next;
                askedBy = opener;
            }
        }
        ActivityController<? extends Activity> task = next == null ? null : singleTask(next);
        if (task != null) {
            while (stack.peek() != task) { // a single-task activity clears what is above it and hears the intent
                stack.pop().pause().stop().destroy();
            }
            task.newIntent(next);
            moved = true;
        } else if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                sentBefore = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
                stack.push(Robolectric.buildActivity(type, next).setup());
                if (opener != null) {
                    openers.put(current(), opener);
                }
                moved = true;
            } catch (ClassNotFoundException e) {
                System.out.println("not started: " + next);
            }
        } else if (moved && !stack.isEmpty()) {
            stack.peek().restart().start().resume();
        }
        return moved;
    }

    /**
     * Answers the last request for a picture as the phone's camera or album does, with a photo of a plain colour: the
     * camera writes it where EXTRA_OUTPUT asks, the album hands back the file Uri of one in its folder; the activity
     * that asked gets the result.
     */
    private void photo() {
        if (askedBy == null) {
            throw new IllegalStateException("no request for a picture to answer");
        }
        Intent inner = Intent.ACTION_CHOOSER.equals(asked.getAction()) ? asked.getParcelableExtra(Intent.EXTRA_INTENT) : asked;
        Uri output = inner.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(COLOURS[photos++ % COLOURS.length]);
        Intent result = null;
        File file = null;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(inner.getAction())) {
            file = new File("/sdcard/DCIM/Camera/IMG_" + System.currentTimeMillis() + ".jpg");
            result = new Intent().setData(Uri.fromFile(file));
        } else if (output == null) {
            result = new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, false)); // a thumbnail
        } else if (ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
            file = new File(output.getPath());
        } else {
            throw new IllegalStateException("no file for " + output); // no media store here: the app asks for files
        }
        if (file != null) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(askedBy).receiveResult(asked, Activity.RESULT_OK, result);
        asked = null;
        askedBy = null;
    }

    /**
     * A TabActivity shows the activity of its current tab inside its tab content, as its LocalActivityManager would:
     * each tab's activity is started once, with the TabActivity as its parent.
     */
    @SuppressWarnings("unchecked")
    private boolean showTab() {
        if (!(current() instanceof TabActivity)) {
            return false;
        }
        TabActivity top = (TabActivity) current();
        TabHost host = top.getTabHost();
        ViewGroup widget = top.findViewById(android.R.id.tabs);
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
        for (int i = widget == null ? specs.size() : widget.getChildCount(); i < specs.size(); i++) {
            // the detached TabHost's tabs never reach the layout's TabWidget: their labels go there, a tap selects one
            TextView label = new TextView(top);
            label.setId(android.R.id.title);
            label.setGravity(android.view.Gravity.CENTER);
            label.setText(ReflectionHelpers.<CharSequence>getField(shadowOf(specs.get(i)), "label"));
            widget.addView(label);
            int index = i;
            label.setOnClickListener(v -> host.setCurrentTab(index));
        }
        String key = System.identityHashCode(top) + "/" + host.getCurrentTabTag();
        if (host.getCurrentTabTag() == null || key.equals(shownTab)) {
            return false;
        }
        ActivityController<? extends Activity> child = tabs.get(key);
        if (child == null) {
            Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                child = Robolectric.buildActivity(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            sent = new ArrayList<>(sent.subList(Math.min(sentBefore, sent.size()), sent.size()));
            List<ShadowApplication.Wrapper> before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
            shadowOf(child.get()).setParent(top);
            child.create().start().postCreate(null).resume();
            // on a device a tab's activity starts as the tab is added or switched to, before its host goes on, so its
            // receivers hear what the host sent since; the others heard it already
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                for (Intent heard : sent) {
                    if (!before.contains(w) && w.intentFilter.matchAction(heard.getAction())) {
                        w.broadcastReceiver.onReceive(child.get(), heard);
                    }
                }
            }
            tabs.put(key, child);
        }
        View decor = child.get().getWindow().getDecorView();
        // Robolectric hands the app a detached TabHost: show the tab in the layout's tab content
        ViewGroup content = top.findViewById(android.R.id.tabcontent);
        content.removeAllViews();
        if (decor.getParent() != null) {
            ((ViewGroup) decor.getParent()).removeView(decor);
        }
        content.addView(decor);
        shownTab = key;
        sentBefore = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        return true;
    }

    /**
     * A screen's LocalActivityManager (the pages of a pager) starts its activities here, as the main tabs are hosted:
     * each id's activity is started once, with the screen as its parent, and the screen shows its window.
     */
    @SuppressWarnings("unchecked")
    private Window host(Activity parent, String id, Intent intent) {
        String key = System.identityHashCode(parent) + "/" + id;
        ActivityController<? extends Activity> child = hosted.get(key);
        if (child == null) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                child = Robolectric.buildActivity(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(child.get()).setParent(parent);
            child.create().start().postCreate(null).resume();
            hosted.put(key, child);
        }
        return child.get().getWindow();
    }

    /** Robolectric can't start a LocalActivityManager's activities: the driver hosts them (robolectric.properties). */
    @Implements(LocalActivityManager.class)
    public static class HostedActivities {
        @RealObject
        private LocalActivityManager real;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            return driver.host(ReflectionHelpers.getField(real, "mParent"), id, intent);
        }
    }

    /**
     * The view with that id name, looked up in the showing dialog first, then in the foreground activity: the first
     * one shown, else the first one.
     */
    public View find(String idName) {
        List<View> found = findAll(idName);
        if (found.isEmpty()) {
            throw new IllegalStateException("no view " + idName + " on " + current().getClass().getName());
        }
        return found.get(0);
    }

    /** The views with that id name, in the order find looks, the shown ones first. */
    private List<View> findAll(String idName) {
        List<View> all = new ArrayList<>();
        for (String pkg : new String[] {"jeez.pms.mobilesys", "android"}) {
            int id = current().getResources().getIdentifier(idName, "id", pkg);
            for (View root : roots()) {
                collect(root, id, all);
            }
        }
        all.sort((a, b) -> Boolean.compare(b.isShown(), a.isShown()));
        View row = inList == null ? null : row();
        if (row != null) { // after in:, the views inside its row come first
            all.sort((a, b) -> Boolean.compare(within(b, row), within(a, row)));
        }
        return all;
    }

    private static boolean within(View v, View row) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == row) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View v, int id, List<View> out) {
        if (id != 0 && v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Where find looks: the windows on screen, the shown tab's own window before its host's, and the pages a
     * LocalActivityManager hosts after the screen (or tab) that hosts them.
     */
    private List<View> roots() {
        List<View> roots = shown();
        ActivityController<? extends Activity> tab = tabs.get(shownTab);
        Activity inner = tab != null && tab.get().getParent() == current() ? tab.get() : null;
        if (inner != null) {
            roots.add(roots.size() - 1, inner.getWindow().getDecorView()); // lookups don't enter a window
        }
        for (ActivityController<? extends Activity> page : hosted.values()) {
            if (page.get().getParent() == current()) {
                roots.add(page.get().getWindow().getDecorView()); // after the screen's own views
            } else if (inner != null && page.get().getParent() == inner) {
                roots.add(roots.size() - 1, page.get().getWindow().getDecorView()); // after its tab's own views
            }
        }
        return roots;
    }

    /** The windows on screen: a showing dialog, then the foreground activity (with its tab inside). */
    private List<View> shown() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The texts a person sees: every shown TextView's text, dialog first. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : shown()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints the foreground activity, its visible texts and its view tree. */
    public void print(String step) {
        System.out.println("== " + step + " -> " + current().getClass().getName());
        System.out.println("texts: " + texts());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (View root : shown()) {
            tree(root, "  ");
        }
    }

    private void tree(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            text = " [" + ((AdapterView<?>) v).getAdapter().getCount() + " rows]";
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Writes the foreground window (and a showing dialog over it) as a PNG. */
    public void screenshot(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
