package jeez.pms.mobilesys.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.Session;

/** Requisition a material from a warehouse (its stock shown) and submit the requisition. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class MaterialBillJobTest {
    @Before
    public void logIn() throws Exception {
        Session.logIn(Session.start()); // the login screen, which stores the profile with the user's department
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void requisitionIsSubmitted() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), NewMaterialBillActivity.class));
        app.step("wait").step("click:bt_addMaterial").step("wait"); // 添加物料
        assertEquals(MaterialActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", "WL001-水龙头").clickRow("country_lvcountry", "WL002-灯管");
        app.step("click:tv_edit").step("wait");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("工程仓", "物料明细（2）")));
        assertEquals("管理部", ((jeez.pms.view.AutoCompleteTextBox) app.find("auto_material_dept")).getAuto().getText().toString());
        app.step("click:btn_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // opened back from my bills: the department it was sent with
        app.open(new Intent(RuntimeEnvironment.getApplication(), jeez.pms.mobilesys.work.MyApplicationActivity.class)
                .putExtra("EntityID", 648).putExtra("Title", "领料单"));
        app.clickRow("country_lvcountry", "领料单").step("wait");
        assertEquals(NewMaterialBillActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("工程仓", "物料明细（2）")));
        assertEquals("管理部", ((jeez.pms.view.AutoCompleteTextBox) app.find("auto_material_dept")).getAuto().getText().toString());
    }
}
