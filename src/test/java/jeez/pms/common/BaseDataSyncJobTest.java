package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseDataSyncJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /** Screens that need base data sync it after login: the local tables then hold the server's rows. */
    @Test
    public void screensDownloadTheBaseDataTheyNeed() throws Exception {
        Session.start();
        // the seal form asks for employees, organisations and departments; the business screen for rooms
        new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), NewAffixActivity.class));
        new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));

        assertEquals(4, new EmployeeDb().query().size());
        assertEquals(2, new OrganizeDb().GetOrgs().size());
        assertEquals(3, new DeptDb().getDept().size());
        assertEquals(4, new RoomDb().query().size());
        DatabaseManager.getInstance().closeDatabase();

        // the customer download NeedDataSync runs for the customer table (no screen asks for it)
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        new jeez.pms.asynctask.DownloadCustomersByPageAsync(app.current()).download();
        app.settle();
        assertEquals(4, new CustomerDb().query().size());
        DatabaseManager.getInstance().closeDatabase();

        // a later sync with no employee changes leaves the employee download free: the picker's refresh runs
        new jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync(app.current()).download();
        app.settle();
        final boolean[] refreshed = {false};
        jeez.pms.asynctask.DownloadEmployeesByPageAsync employees = new jeez.pms.asynctask.DownloadEmployeesByPageAsync(app.current());
        employees.OkListenerSource.addListener((sender, data) -> refreshed[0] = true);
        employees.download();
        app.settle();
        assertTrue(refreshed[0]);
    }

    /** Review modes downloaded once stay on the phone when a later download finds it offline. */
    @Test
    public void reviewModesStayWhenTheDownloadFails() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        new jeez.pms.asynctask.DlReviewModeAsync(app.current()).download();
        app.settle();
        int stored = new ReviewModeDb().getlists().size();
        DatabaseManager.getInstance().closeDatabase();
        assertTrue(stored > 1);

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        new jeez.pms.asynctask.DlReviewModeAsync(app.current()).download();
        app.settle();
        assertEquals(stored, new ReviewModeDb().getlists().size());
        DatabaseManager.getInstance().closeDatabase();
    }

    /** Satisfaction levels downloaded once stay on the phone when a later download finds it offline. */
    @Test
    public void satisfactionLevelsStayWhenTheDownloadFails() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        new jeez.pms.asynctask.DlSatisfactionAsync(app.current()).download();
        app.settle();
        int stored = new SatisfactionDb().getlists().size();
        DatabaseManager.getInstance().closeDatabase();
        assertTrue(stored > 1);

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        new jeez.pms.asynctask.DlSatisfactionAsync(app.current()).download();
        app.settle();
        assertEquals(stored, new SatisfactionDb().getlists().size());
        DatabaseManager.getInstance().closeDatabase();
    }
}
