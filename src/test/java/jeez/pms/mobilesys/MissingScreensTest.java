package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.bean.WorkLogItem;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DbHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.worklog.AddWorkLogItemActivity;

/**
 * Opens the screens that were missing the way their callers start them, and checks that each shows its own layout
 * in the state the caller's extras ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    /** What JeezApplication does at launch (a no-op once done), and a signed-in user's settings. */
    @Before
    public void signIn() {
        DatabaseManager.initializeInstance(new DbHelper(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.CONFIGNAME, Context.MODE_PRIVATE).edit()
                .putInt("UserID", 1).putString("DbNumber", "001").commit();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A dispatch to-do still up for grabbing (MyWorkActivity, entity 506) offers only the grab. */
    @Test
    public void dispatchToDoUpForGrabsOffersTheGrab() {
        Intent intent = new Intent().putExtra("MsgID", 11).putExtra("KID", 7).putExtra("SourceID", "s")
                .putExtra("Type", 1).putExtra("IsCommunicate", 0).putExtra("ReadOnly", 0).putExtra("undeal_isQD", 1)
                .putExtra("IfDownload", 1).putExtra("Suspended", 0).putExtra("YanShou", 0).putExtra("CanAlterContact", 0);
        DispatchInfoActivity a = open(DispatchInfoActivity.class, intent);
        assertEquals("派工单", text(a, R.id.titlestring));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_receivebill).getVisibility());
        assertFalse(a.findViewById(R.id.bt_save).isEnabled());
    }

    /** The work log line being edited comes back with result code 2 under "worklogItem". */
    @Test
    public void workLogItemReturnsTheEditedLine() {
        WorkLogItem item = new WorkLogItem();
        item.setEvent("巡查");
        item.setTime("2024-05-01 09:00");
        AddWorkLogItemActivity a = open(AddWorkLogItemActivity.class, new Intent().putExtra("worklogItem", item));
        assertEquals("巡查", text(a, R.id.et_event));
        ((EditText) a.findViewById(R.id.et_result)).setText("完成");
        a.findViewById(R.id.tv_edit).performClick();

        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        WorkLogItem back = (WorkLogItem) shadowOf(a).getResultIntent().getSerializableExtra("worklogItem");
        assertEquals("巡查", back.getEvent());
        assertEquals("完成", back.getResult());
    }

    /** The photo sent for annotation is laid on the sketch pad. */
    @Test
    public void imageTuyaShowsThePhotoOnThePad() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageTuyaActivity a = open(ImageTuyaActivity.class,
                new Intent().putExtra("path", photo.getAbsolutePath()).putExtra("position", 0));
        assertFalse(a.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.line)).getChildCount());
    }
}
