package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.asynctask.DlReviewModeAsync;
import jeez.pms.asynctask.DlSatisfactionAsync;
import jeez.pms.asynctask.DlServiceTollAsync;
import jeez.pms.asynctask.DownloadBookAsync;
import jeez.pms.asynctask.DownloadComplainTypeAsync;
import jeez.pms.asynctask.DownloadCustomersByPageAsync;
import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.asynctask.DownloadFailureTypeAsync;
import jeez.pms.asynctask.DownloadFourghItemAsync;
import jeez.pms.asynctask.DownloadLicenseAsync;
import jeez.pms.asynctask.DownloadMeetRoomAsync;
import jeez.pms.asynctask.DownloadMetersByPageAsync;
import jeez.pms.asynctask.DownloadRoomAsync;
import jeez.pms.asynctask.DownloadServiceTypeAsync;
import jeez.pms.asynctask.DownloadWareHouseAsync;
import jeez.pms.bean.SelfInfo;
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

    /** Base data downloaded once stays on the phone when a later download finds it offline or the server gone. */
    @Test
    public void storedBaseDataStaysWhenADownloadFails() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity.class));
        Context c = app.current();
        Map<String, Runnable> downloads = new LinkedHashMap<>();
        downloads.put("ReviewMode", () -> new DlReviewModeAsync(c).download());
        downloads.put("Satisfaction", () -> new DlSatisfactionAsync(c).download());
        downloads.put("ServiceToll", () -> new DlServiceTollAsync(c).download());
        downloads.put("Book", () -> new DownloadBookAsync(c).download());
        downloads.put("ComplainType", () -> new DownloadComplainTypeAsync(c).download());
        downloads.put("ItemType", () -> new DownloadFailureTypeAsync(c).download());
        // its flag lets one download run per start of the app: each run here stands for a new start
        downloads.put("ForloughItem", () -> { SelfInfo.isdownfurloghitem = false; new DownloadFourghItemAsync(c).download(); });
        downloads.put("License", () -> new DownloadLicenseAsync(c).download());
        downloads.put("WareHouse", () -> new DownloadWareHouseAsync(c).download());
        downloads.put("Types", () -> new DownloadServiceTypeAsync(c).download());
        downloads.put("LargeTypes", () -> new DownloadServiceTypeAsync(c).download());
        downloads.put("MeterBox", () -> new DownloadMetersByPageAsync(c).download());
        downloads.put("Dept", () -> new DownloadDepartmentByPageAsync(c).download());
        downloads.put("Room", () -> new DownloadRoomAsync(c).download());
        downloads.put("Customers", () -> new DownloadCustomersByPageAsync(c).download());
        downloads.put("MeettingRoom", () -> new DownloadMeetRoomAsync(c).download());
        Map<String, Integer> stored = new HashMap<>();
        for (Map.Entry<String, Runnable> download : downloads.entrySet()) {
            download.getValue().run();
            app.settle();
            stored.put(download.getKey(), count(download.getKey()));
            assertTrue(download.getKey(), stored.get(download.getKey()) > 0);
        }

        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        for (int pass = 0; pass < 2; pass++) {
            // offline first; then online with the server gone, as the department and customer downloads stop early offline
            Shadows.shadowOf(net).setActiveNetworkInfo(pass == 0 ? null : online);
            if (pass == 1) Session.stop();
            for (Map.Entry<String, Runnable> download : downloads.entrySet()) {
                download.getValue().run();
                app.settle();
                assertEquals(download.getKey(), stored.get(download.getKey()), count(download.getKey()));
            }
        }
    }

    private static Integer count(String table) {
        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int rows = cursor.getInt(0);
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return rows;
    }
}
