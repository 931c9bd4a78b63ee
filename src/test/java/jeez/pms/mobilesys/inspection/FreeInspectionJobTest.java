package jeez.pms.mobilesys.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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

/** Free inspection: points searched on the server are inspected and their records sent. */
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
    public void searchedPointsAreInspected() {
        // an equipment point, then an area point (scan type 2) with its own answers
        inspect("SB-001", "水泵房巡查（1号生活水泵）", "正常", "运转正常");
        inspect("QY-001", "大堂巡查（1号楼大堂）", "脏乱", "地面有积水");
    }

    private static void inspect(String code, String point, String answer, String remark) {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), FreeInspectionActivity.class));
        app.step("click:tv_search");
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.filter_edit)).setText(code);
        popup.findViewById(R.id.search_button).performClick();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains(point));
        ListView items = (ListView) app.find("lv_items");
        RadioGroup answers = (RadioGroup) items.getChildAt(0).findViewById(R.id.rgroupAnswer);
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (((RadioButton) answers.getChildAt(i)).getText().toString().equals(answer)) {
                answers.check(answers.getChildAt(i).getId());
            }
        }
        assertEquals(answer, ((RadioButton) answers.findViewById(answers.getCheckedRadioButtonId())).getText().toString());
        app.step("type:et_remark=" + remark);
        app.step("click:bt_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
