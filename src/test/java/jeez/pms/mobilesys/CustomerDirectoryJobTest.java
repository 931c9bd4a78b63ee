package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.asynctask.GetFamilyMembersAsync;

/** The address book's customers (profile, arrears, prepayments, deposits, repairs, complaints), business units. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp") // the pickers' generated layouts stack their row views above the list
public class CustomerDirectoryJobTest {
    private String server;

    @Before
    public void logIn() throws Exception {
        server = Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void customerOfAnOrganisationOpensWithItsRooms() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                jeez.pms.mobilesys.addressbook.AddressbookActivity.class));
        app.step("wait");
        head(app, "客户");
        assertEquals(CustmerOrgActivity.class, app.current().getClass());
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
        // From the card: arrears by month, prepayments, deposits
        app.clickRow("pinnedListView", "欠费信息");
        assertEquals(jeez.pms.mobilesys.fees.FeeListActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("2024-04年", "物业管理费", "320.50元", "水费", "365.50元")));
        app.clickRow("gridview", "水费"); // left unpaid
        assertEquals("320.50元", ((TextView) app.find("txt_Total")).getText().toString());
        app.step("click:bt_save");
        jeez.pms.mobilesys.fees.FeeCollectJobTest.scan(app, "134567890123456789");
        assertTrue(app.texts().toString(), app.texts().contains("支付成功"));
        app.step("click:btn_dialog_ok");
        assertTrue(app.texts().toString(), app.texts().contains("水费") && !app.texts().contains("物业管理费"));
        app.step("back").clickRow("pinnedListView", "预收款");
        assertEquals(jeez.pms.mobilesys.fees.FeeBeforeActivity.class, app.current().getClass());
        app.step("back").clickRow("pinnedListView", "保证金");
        assertEquals(jeez.pms.mobilesys.fees.FeeEnsureActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("门禁卡押金"));
        // the customer's repair bills and complaints (GetCustomerServiceBill, GetProtestBill)
        app.step("back");
        assertTrue(app.texts().toString(), section(app, "报修单", "卫生间灯不亮") && app.texts().contains("处理中"));
        app.clickRow("pinnedListView", "卫生间灯不亮"); // the bill opens (GetServiceBillDetail)
        assertTrue(app.texts().toString(), WaitFor.text(app, "PG0100") && app.texts().contains("水电维修")
                && app.texts().contains("维修服务"));
        app.step("back");
        assertTrue(app.texts().toString(), section(app, "客户反馈单", "楼下装修噪音影响休息"));
        app.clickRow("pinnedListView", "楼下装修噪音影响休息"); // GetProtestBillDetail
        assertEquals(jeez.pms.mobilesys.addressbook.ProtestBillDetailActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "楼下装修噪音影响休息") && app.texts().contains("1-101"));
    }

    /** Opens a section of the card and scrolls down to its rows, which load on a plain thread; whether the row shows. */
    private static boolean section(AppDriver app, String head, String row) throws InterruptedException {
        app.clickRow("pinnedListView", head);
        ListView list = (ListView) app.find("pinnedListView");
        for (int i = 0; i < 50 && !app.texts().contains(row); i++) {
            Thread.sleep(100);
            list.setSelection(list.getCount() - 1);
            app.settle();
        }
        return app.texts().contains(row);
    }

    /** Taps the address book's head row that shows the text. */
    private static void head(AppDriver app, String text) {
        ViewGroup list = (ViewGroup) app.find("pinnedListView");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup && ((ViewGroup) list.getChildAt(i)).getChildAt(0) instanceof TextView
                    && text.equals(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString())) {
                list.getChildAt(i).performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no head " + text + " in " + app.texts());
    }

    @Test
    public void businessUnitsListWithTheirContacts() {
        AppDriver app = Session.logIn(server).open(new Intent(RuntimeEnvironment.getApplication(),
                jeez.pms.mobilesys.addressbook.AddressbookActivity.class)); // the login keeps the 往来单位 right
        app.step("wait");
        head(app, "往来单位");
        assertEquals(BussinessUnitActivity.class, app.current().getClass());
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("绿城园林绿化公司"));
        app.clickRow("country_lvcountry", "深圳市安保服务有限公司");
        assertEquals(BusUnitInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("赵经理", "13700000001")));
    }

    @Test
    public void failedFamilyMembersAreReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        GetFamilyMembersAsync family = new GetFamilyMembersAsync(RuntimeEnvironment.getApplication(), 1);
        family.FailedListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        family.execute();
        app.settle();
        // told once, where the customer card's listener may touch its views
        assertEquals(Arrays.asList(true), onMain);
    }
}
