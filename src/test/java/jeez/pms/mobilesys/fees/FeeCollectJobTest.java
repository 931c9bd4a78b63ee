package jeez.pms.mobilesys.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

/** A prepayment of two items and a deposit are collected by scanning the payer's payment code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class FeeCollectJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    /** The stand-in scanner: the code is typed and confirmed. */
    public static void scan(AppDriver app, String code) {
        Activity capture = app.current();
        assertEquals(CaptureActivity.class, capture.getClass());
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        app.settle();
    }

    @Test
    public void prepaymentIsCollectedAndShowsInTheBalance() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), FeeBeforeActivity.class)
                .putExtra("CustomerID", 1).putExtra("ClientCode", "KH001"));
        app.step("wait").step("click:tv_addItem");
        app.clickRow("lv_prohouse", "物业管理费");
        app.step("click:txt_Mouse");
        app.clickRow("lv_prohouse", "3个月");
        app.step("click:tv_addItem");
        app.clickRow("lv_prohouse", "公共能耗费");
        assertEquals("1036.50元", ((TextView) app.find("txt_Total")).getText().toString());
        app.step("click:bt_save");
        scan(app, "134567890123456789");
        assertTrue(app.texts().toString(), app.texts().contains("支付成功"));
        app.step("click:btn_dialog_ok");

        app.open(new Intent(RuntimeEnvironment.getApplication(), FeeBeforeListActivity.class).putExtra("CustomerID", 1));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("¥1561.50", "¥75.00")));
    }

    @Test
    public void depositIsCollectedAndLeavesTheDueList() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), FeeEnsureActivity.class)
                .putExtra("CustomerID", 1).putExtra("ClientCode", "KH001"));
        app.step("wait");
        assertTrue(app.texts().toString(), app.texts().contains("门禁卡押金"));
        app.step("click:bt_save");
        scan(app, "abc");
        assertTrue(app.texts().toString(), app.texts().contains("付款码无效"));
        app.step("click:btn_dialog_ok").step("click:bt_save");
        scan(app, "284567890123456789");
        assertTrue(app.texts().toString(), app.texts().contains("支付成功"));
        app.step("click:btn_dialog_ok");
        assertEquals("没有欠费信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(app.texts().toString(), app.texts().contains("门禁卡押金"));
    }
}
