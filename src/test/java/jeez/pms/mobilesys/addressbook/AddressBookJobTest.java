package jeez.pms.mobilesys.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.WorkerInfoActivity;

/** Address book: the departments with their head counts, a department opened, a colleague's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    private static void clickRow(AppDriver app, String text) {
        ListView list = (ListView) app.find("pinnedListView");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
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

    @Test
    public void departmentOpensToItsColleagueCard() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("工程部", "(1)", "客服部", "(2)")));

        clickRow(app, "工程部");
        assertTrue(app.texts().contains("工程部 - 维修工"));
        clickRow(app, "张三");

        assertEquals(WorkerInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("张三", "工程部|维修工", "13800000002",
                "zhangsan@example.com")));
    }
}
