package jeez.pms.mobilesys.decorateinspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.SelectRoomActivity;
import jeez.pms.mobilesys.Session;

/** Pick a room under renovation, get its application and items, and submit the inspection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class DecorateInspectJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void inspectionOfARenovatedRoomIsSubmitted() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DecorateInspectActivity.class));
        app.step("click:imgbt_room").step("wait");
        assertEquals(SelectRoomActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", "1-101(1栋)");
        app.step("wait");
        assertEquals(DecorateInspectActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("美家装饰公司", "卫生间防水层")));

        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
