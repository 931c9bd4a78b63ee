package jeez.pms.mobilesys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** Company SMS (企业短信): a message to two staff picked from the staff list is sent, and the form's 列表 lists it. */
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
    public void messageToTwoStaffIsListed() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        app.step("click:imgbtn_users"); // the picker's staff page is started by its LocalActivityManager
        app.clickRow("country_lvcountry", "李四").clickRow("country_lvcountry", "张三");
        app.step("click:tv_confirm");
        assertEquals("李四;张三;", ((TextView) app.find("et_recipient")).getText().toString());
        app.step("type:et_content=明天上午停水，请提前储水");
        app.step("click:btn_send");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        app.step("click:btn_list");
        assertTrue(app.texts().toString(), app.texts().containsAll(
                java.util.Arrays.asList("明天上午停水，请提前储水", "13800000002", "13800000003")));
    }
}
