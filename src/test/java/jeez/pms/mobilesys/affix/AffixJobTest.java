package jeez.pms.mobilesys.affix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import android.widget.Spinner;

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
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/** Sign-off request: the form offers the server's sign-off types, submits bills, and each
 * opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class AffixJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedSignOffsOpenBackFromMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), NewAffixActivity.class);
        AppDriver app = new AppDriver();
        String[] subjects = {"采购打印机", "更换门禁"};
        for (String subject : subjects) {
            app.open(form);
            assertEquals(2, ((Spinner) app.find("sp_business_type").findViewById(jeez.pms.mobilesys.R.id.sp_box)).getCount());
            ((AutoCompleteTextBox) app.find("auto_affix_org")).getAuto().setText("阳光花园管理处");
            ((TextBox) app.find("et_affix_subject")).setText(subject);
            app.step("click:btn_affix_Save");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        for (String subject : subjects) {
            app.clickRow("country_lvcountry", subject);
            assertEquals(NewAffixActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(subject, "阳光花园管理处")));
            app.step("back");
        }
    }
}
