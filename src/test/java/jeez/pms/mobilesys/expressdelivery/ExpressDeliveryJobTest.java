package jeez.pms.mobilesys.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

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
import jeez.pms.view.TextBox;

/** A scanned new parcel is entered and found among the parcels to collect; a scanned listed one is signed for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressDeliveryJobTest {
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
    public void scannedParcelIsEnteredAndAListedOneSignedFor() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                ExpressDeliveryCollectionActivity.class)).step("wait");
        app.step("click:bt_tlist").step("type:et_scancode=ZT2000000002").step("click:btn_ok");
        assertEquals(ExpressDeliveryEnteringActivity.class, app.current().getClass());
        app.step("wait").step("click:txt_ExCom");
        app.clickRow("lv_data", "中通快递");
        assertEquals(ExpressDeliveryEnteringActivity.class, app.current().getClass());
        ((TextBox) app.find("receiver")).setText("刘业主");
        app.step("click:btn_save");
        assertEquals(ExpressDeliveryCollectionActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("中通快递", "快递单号:ZT2000000002", "收件人:刘业主")));
        assertFalse(app.texts().toString(), app.texts().contains("已签收"));

        // a listed parcel scanned opens its signing: the signer signs on the pad
        app.step("click:bt_tlist").step("type:et_scancode=SF1000000001").step("click:btn_ok");
        assertEquals(ExpressDeliverySignActivity.class, app.current().getClass());
        app.step("click:btn_save");
        assertEquals("请签收人签名", ShadowToast.getTextOfLatestToast());
        app.step("click:btn_photo").step("click:btn_message").step("swipe:iv"); // 签名, drawn on the pad
        app.step("click:tv_confirm").step("click:btn_save");
        assertEquals(ExpressDeliveryCollectionActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("快递单号:SF1000000001", "已签收")));
    }

    /** A misread number is corrected in the entry form before saving: the parcel is listed under the corrected number. */
    @Test
    public void correctedNumberIsSaved() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                ExpressDeliveryCollectionActivity.class)).step("wait");
        app.step("click:bt_tlist").step("type:et_scancode=ZT2000000003").step("click:btn_ok");
        app.step("wait").step("type:delivery_num=ZT2000000008").step("click:txt_ExCom");
        app.clickRow("lv_data", "中通快递");
        app.step("type:receiver=刘业主").step("click:btn_save");
        assertEquals(ExpressDeliveryCollectionActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("快递单号:ZT2000000008"));
        assertFalse(app.texts().toString(), app.texts().contains("快递单号:ZT2000000003"));
    }

    /** 快递代收, 收款记录 and 计划管理 from their tiles (the user's rights show 快递代收 and 收款记录), and 计划管理 from the host app's link. */
    @Test
    public void tilesOpenParcelsPaymentsAndPlans() {
        AppDriver app = Session.logIn(server).step("click:radio_button3");
        app.clickRow("serviceGridView", "快递代收");
        assertEquals(ExpressDeliveryCollectionActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("快递单号:SF1000000001"));
        app.step("back").clickRow("serviceGridView", "收款记录");
        assertEquals(jeez.pms.mobilesys.Payment.CollectionListActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("¥320.50"));
        app.step("back").clickRow("serviceGridView", "计划管理");
        assertEquals(jeez.pms.mobilesys.planmanage.PlanListActivity.class, app.current().getClass());

        // the host app's link to 计划管理 (FunctionName jhgl) opens the same plan list
        Session.logIn(app.open(new Intent(RuntimeEnvironment.getApplication(), jeez.pms.mobilesys.LoginActivitySDK.class)
                .putExtra("DbName", "demo").putExtra("EmployeeNumber", "E001").putExtra("FunctionName", "jhgl")),
                "E001", ""); // behind the licence check, which the directory refuses
        for (int i = 0; i < 20 && !(app.current() instanceof jeez.pms.mobilesys.planmanage.PlanListActivity); i++) {
            app.step("wait"); // the sign-on works on plain threads
        }
        assertEquals(jeez.pms.mobilesys.planmanage.PlanListActivity.class, app.current().getClass());
    }
}
