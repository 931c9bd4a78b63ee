package jeez.pms.mobilesys.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** The payments received through the user's bound merchant number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void paymentsOfTheBoundMerchantShow() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class));
        app.step("wait");
        assertEquals(CollectionListActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("880000000001", "¥45.00", "¥320.50", "物业管理费")));
    }
}
