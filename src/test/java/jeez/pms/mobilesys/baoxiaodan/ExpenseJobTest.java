package jeez.pms.mobilesys.baoxiaodan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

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
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

/** Expense and travel-expense claims (费用报销, 差旅费报销): the form's lookups come from the server, the claim is sent and listed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseJobTest {
    private AppDriver app;

    @Before
    public void logIn() throws Exception {
        Session.start();
        app = new AppDriver();
    }

    @After
    public void stop() {
        Session.stop();
    }

    private static Spinner spinner(AppDriver app, String id) {
        return ((DropdownList) app.find(id)).getSp();
    }

    @Test
    public void claimIsSentAndListedBack() {
        app.open(new Intent(RuntimeEnvironment.getApplication(), FeiyongBaoxiaodanActivity.class));
        assertEquals("人民币", spinner(app, "spMoneyType").getSelectedItem().toString());
        assertEquals(2, spinner(app, "spPayType").getCount());

        app.step("click:bt_additem");
        assertEquals(AddBaoXiaoDanItemActivity.class, app.current().getClass());
        assertEquals("交通费", spinner(app, "spBillType").getSelectedItem().toString());
        assertEquals("6222000011112222", ((TextBox) app.find("etBankNo")).getEditText().getText().toString());
        ((TextBox) app.find("etMoneyNum")).getEditText().setText("35.5");
        app.step("click:tv_edit");
        ((TextBox) app.find("etRemark")).getEditText().setText("出租车去业主大会");
        app.step("click:bt_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2271876));
        assertTrue(app.texts().toString(), app.texts().toString().contains("出租车去业主大会"));
    }

    @Test
    public void travelClaimIsSentAndListedBack() {
        app.open(new Intent(RuntimeEnvironment.getApplication(), TravelBillActivity.class));
        assertEquals("人民币", spinner(app, "spMoneyType").getSelectedItem().toString());

        app.step("click:bt_additem");
        ((TextBox) app.find("etEndLocation")).getEditText().setText("深圳");
        ((TextBox) app.find("etTransFee")).getEditText().setText("120");
        app.step("click:tv_edit");
        ((TextBox) app.find("etTravelReason")).getEditText().setText("参加业主大会");
        app.step("click:bt_save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 2272019));
        assertTrue(app.texts().toString(), app.texts().toString().contains("参加业主大会"));
    }
}
