package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Count a stock line of a warehouse in a stock-take scheme and submit the count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class WhCheckJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void countedQuantityIsSubmittedAndKept() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), WhCheckActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2024年5月月度盘点", "工程仓")));
        app.clickRow("lv_whcheck", "WL002 灯管");
        app.step("type:et_actual_count=48").step("click:btn_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), WhCheckActivity.class));
        app.step("wait");
        app.clickRow("lv_whcheck", "WL002 灯管");
        assertEquals(48.0, Double.parseDouble(((android.widget.TextView) app.find("et_actual_count")).getText().toString()), 0);
    }

    @Test
    public void addOnAnEmptiedCountStartsFromOne() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), WhCheckActivity.class));
        app.step("wait");
        app.clickRow("lv_whcheck", "WL002 灯管");
        app.step("type:et_actual_count=").step("click:btn_add");
        assertEquals("1", ((android.widget.TextView) app.find("et_actual_count")).getText().toString());
    }
}
