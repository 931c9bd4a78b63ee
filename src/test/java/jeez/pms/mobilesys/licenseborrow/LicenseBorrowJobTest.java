package jeez.pms.mobilesys.licenseborrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;

/** Borrowing a licence: one is picked from the server's certificates, the request is submitted, the list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseBorrowJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void submittedBorrowIsListedAmongMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), LicenseBorrowActivity.class);
        AppDriver app = new AppDriver().open(form);
        app.step("click:imgbt_licensename");
        assertTrue(app.texts().toString(), app.texts().contains("物业服务资质证书"));
        ListView licences = (ListView) app.find("country_lvcountry");
        licences.performItemClick(licences.getChildAt(1), 1, 1);
        app.settle();
        ((AutoCompleteTextBox) app.find("auto_borrower")).getAuto().setText("王明");
        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("物业服务资质证书"));
    }
}
