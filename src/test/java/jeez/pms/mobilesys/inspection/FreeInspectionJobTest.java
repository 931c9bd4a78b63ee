package jeez.pms.mobilesys.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.Session;

/** Free inspection: a point searched on the server is inspected and its record sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeInspectionJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void searchedPointIsInspected() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), FreeInspectionActivity.class));
        app.step("click:tv_search");
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.filter_edit)).setText("SB-001");
        popup.findViewById(R.id.search_button).performClick();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("水泵房巡查（1号生活水泵）"));
        ListView items = (ListView) app.find("lv_items");
        RadioGroup answers = (RadioGroup) items.getChildAt(0).findViewById(R.id.rgroupAnswer);
        answers.check(answers.getChildAt(0).getId()); // 正常
        app.step("type:et_remark=运转正常");
        app.step("click:bt_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
