package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 71 to 73: customers (profile, arrears) and business units of the address book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp") // the pickers' generated layouts stack their row views above the list
public class CustomerDirectoryJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void customerOfAnOrganisationOpensWithItsRooms() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), CustmerOrgActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("绿洲小区管理处-绿洲小区"));
        app.clickRow("country_lvcountry", "阳光花园管理处");
        assertEquals(CustomerActivity2.class, app.current().getClass());
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("刘业主"));
        app.clickRow("country_lvcountry", "陈业主");
        assertEquals(CustomerInfoActivity2.class, app.current().getClass());
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("陈业主", "13900000001", "(365.50元)", "(600.00元)", "(1)")));
    }

    /** Job 73: a customer's unpaid charges, by month. */
    @Test
    public void arrearsOfACustomerShowByMonth() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                jeez.pms.mobilesys.fees.FeeListActivity.class).putExtra("CustomerID", 1).putExtra("ClientCode", "KH001"));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2024-04年", "物业管理费", "320.50元", "水费", "365.50元")));
    }

    @Test
    public void businessUnitsListWithTheirContacts() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), BussinessUnitActivity.class));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("绿城园林绿化公司"));
        app.clickRow("country_lvcountry", "深圳市安保服务有限公司");
        assertEquals(BusUnitInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("赵经理", "13700000001")));
    }
}
