package jeez.pms.mobilesys.tiaoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.asynctask.AddTiaoXiuAsync;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** Time off in lieu: the form lists the overtime the server still owes, takes hours off each record,
 * and each bill opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class TiaoxiuJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void timeOffTakenFromEachRecordOpensBackFromMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewTiaoxiuActivity.class);
        AppDriver app = new AppDriver();
        String[][] bills = {{"家中有事", "1", "2"}, {"看病", "2", "0"}}; // reason, hours off each overtime record
        for (String[] bill : bills) {
            app.open(form);
            ListView records = (ListView) app.find("lv_tiaoxiu_record");
            assertEquals(2, records.getChildCount()); // both records on screen to be filled
            for (int i = 0; i < 2; i++) {
                ((EditText) records.getChildAt(i).findViewById(R.id.et_record_this_count)).setText(bill[i + 1]);
            }
            app.settle();
            assertEquals(Float.parseFloat(bill[1]) + Float.parseFloat(bill[2]),
                    Float.parseFloat(((TextBox) app.find("et_tiaoxiu_hours")).getText().toString()), 0.01);
            ((TextBox) app.find("et_tiaoxiu_why")).setText(bill[0]);
            app.step("click:btn_tiaoxiu_Save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(form).step("click:bt_tlist");
        for (String[] bill : bills) {
            app.clickRow("country_lvcountry", bill[0]);
            assertEquals(NewTiaoxiuActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().contains(bill[0]));
            app.step("back");
        }
    }

    @Test
    public void failedSubmitIsReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        AddTiaoXiuAsync add = new AddTiaoXiuAsync(RuntimeEnvironment.getApplication(), "");
        add.FailedListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        add.execute();
        app.settle();
        // told once, where the form's listener may touch its views
        assertEquals(Arrays.asList(true), onMain);
    }
}
