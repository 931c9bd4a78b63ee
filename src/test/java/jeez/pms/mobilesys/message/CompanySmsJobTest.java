package jeez.pms.mobilesys.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Company SMS (企业短信): a message written on the send tab is sent and then listed on the list tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanySmsJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void sentMessageIsListed() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        app.step("type:et_recipient=13900000001");
        app.step("type:et_content=明天上午停水，请提前储水");
        app.step("click:btn_send");
        ((TabActivity) app.current()).getTabHost().setCurrentTab(1);
        app.settle();
        assertTrue(app.texts().contains("明天上午停水，请提前储水"));
        assertTrue(app.texts().contains("13900000001"));
    }
}
