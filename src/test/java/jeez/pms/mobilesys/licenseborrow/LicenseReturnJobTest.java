package jeez.pms.mobilesys.licenseborrow;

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

import jeez.pms.bean.LicenseBorrow;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;

/** Return a licence (证照归还): opened from a borrow on the lists, each return is sent
 * and opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class LicenseReturnJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void returnsOfBorrowedLicencesOpenBackFromMyApplications() {
        AppDriver app = new AppDriver();
        String[] licences = {"营业执照副本", "物业服务资质证书"};
        for (int i = 0; i < licences.length; i++) {
            LicenseBorrow borrow = new LicenseBorrow(); // as the applications list hands over a borrow not yet returned
            borrow.setID(1 + i);
            borrow.setLicenseid(1 + i);
            borrow.setLicensename(licences[i]);
            borrow.setLicensetype("营业执照");
            borrow.setBorrower("王明");
            borrow.setBorrowerId(101);
            app.open(new Intent(RuntimeEnvironment.getApplication(), LicenseReturnActivity.class)
                    .putExtra("LicenseBorrow", borrow));
            assertEquals("王明", ((AutoCompleteTextBox) app.find("auto_returnperson")).getAuto().getText().toString());
            app.step("click:bt_Send");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2272285));
        for (String licence : licences) {
            app.clickRow("country_lvcountry", licence);
            assertEquals(LicenseReturnActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(licence, "王明")));
            app.step("back");
        }
    }
}
