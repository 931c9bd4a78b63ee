package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.Examine;
import jeez.stubserver.StubServer;

/** Assess an organisation against the server's check items and submit the assessment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h960dp")
public class CheckExamineJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void assessmentOfAnOrganisationIsSubmitted() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), CheckExamineActivity.class));
        app.step("click:imgbtn_exaObj").step("wait");
        app.clickRow("country_lvcountry", "阳光花园管理处-阳光花园管理处");
        app.step("wait");
        assertEquals(CheckExamineActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("环境卫生(2)", "秩序维护(1)", "40.00")));

        app.step("click:btn_exaSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseListsReadIntoExamineInfo() {
        jeez.pms.bean.ExamineInfo info = jeez.pms.common.XmlHelper.deSerialize(new jeez.pms.bean.ExamineInfo(),
                "<Datas><Items><Item><ID>1</ID><Name>环境卫生</Name><Target>0</Target></Item></Items>"
                + "<DItems><Item><Name>地面有垃圾</Name><ItemID>1</ItemID></Item></DItems>"
                + "<VItem><Item><ID>2</ID><Name>日常</Name></Item></VItem></Datas>"); // as GetAmtItems answers
        assertEquals("环境卫生", info.getExamineContent().get(0).getName());
        assertEquals("地面有垃圾", info.getNoPassDesc().get(0).getName());
        assertEquals("日常", info.getExamineNature().get(0).getName());
    }

    @Test
    public void failedHandlingOfAnAssessmentIsReported() {
        // the assessment's next handler is picked on the form
        java.util.Map<String, String> flow = new java.util.HashMap<>();
        flow.put("DataEntityID", "2271976");
        flow.put("Handler", "");
        StubServer.store().insert("wfworkflows", flow);
        Examine examine = new Examine(); // an assessment already under way
        examine.setApproveStatusID(2);
        examine.setContent("");
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), CheckExamineActivity.class)
                .putExtra("examine", examine));
        app.step("click:imgbtn_exaObj").step("wait");
        app.clickRow("country_lvcountry", "阳光花园管理处-阳光花园管理处");
        app.step("wait").step("click:btn_exaSave");
        assertEquals(WorkerSelectActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", "张三");
        Session.stop(); // the server goes out of reach while the handler is picked
        app.step("click:tv_edit");
        assertEquals(CheckExamineActivity.class, app.current().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
    }
}
