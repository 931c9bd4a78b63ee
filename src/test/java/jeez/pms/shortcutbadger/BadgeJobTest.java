package jeez.pms.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /** The main screen puts the number of work items waiting on the user on the launcher icon. */
    @Test
    public void mainScreenBadgesTheUnreadCount() throws Exception {
        Session.start();
        new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TabHosActivity2.class));

        long waiting = StubServer.store().where("work", "ToUserID", "1").stream()
                .filter(w -> "0".equals(w.get("State"))).count();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = null;
        for (Intent i : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                badge = i;
            }
        }
        assertEquals(waiting, badge.getIntExtra("badge_count", -1));
    }
}
