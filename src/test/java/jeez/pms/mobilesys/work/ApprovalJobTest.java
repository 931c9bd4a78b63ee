package jeez.pms.mobilesys.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.CommunicateByEmailActivity;
import jeez.pms.mobilesys.DealedActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.TabHostActivity1;
import jeez.pms.view.AutoCompleteTextBox;

/**
 * Work items and approvals: approve from the to-do list, start a workflow on the generic form, consult and
 * reply, read an announcement, answer a post reminder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApprovalJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /** The work list, shown as its tab host shows it ("mywork"). */
    private static AppDriver myWork() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyWorkActivity.class));
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        return app;
    }

    @Test
    public void toDoBillIsApprovedOnTheGenericScreenAndMovesToDone() throws Exception {
        Session.start();
        AppDriver app = myWork();
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("2024-05-06", "2024-05-07"))); // old items by day
        app.clickRow("country_lvcountry", "维修单");
        assertEquals(DeviceActivity.class, app.current().getClass());
        assertEquals("1号生活水泵", ((AutoCompleteTextBox) app.find("auto_device")).getAuto().getText().toString());
        app.step("back");
        app.clickRow("country_lvcountry", "休假申请");
        assertEquals(FlowInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("回家探亲"));
        app.step("type:et_sug=同意休假");
        app.step("click:btn_agree");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        assertFalse(app.texts().contains("休假申请"));

        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyApprovalActivity.class));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("2024-05-06", "回家探亲")));
    }

    /** 已办事宜 (DealedActivity): a pull to refresh whose call fails ends, so the list can be pulled again. */
    @Test
    public void doneListRefreshWhoseCallFailsEnds() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DealedActivity.class));
        app.step("swipe:lv_dealed");
        TextView header = ReflectionHelpers.getField(app.find("lv_dealed"), "mHeader"); // the list's pull header
        assertEquals("下拉刷新", header.getText().toString()); // no longer 正在刷新..., so a pull starts one again
    }

    /** The low-memory shell's 我的工作 tab (WorkActivity) lists the to-do bills and opens one. */
    @Test
    public void toDoListOfTheLowMemoryShellOpensABill() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TabHostActivity1.class));
        app.clickRow("country_lvcountry", "维修单");
        assertEquals(DeviceActivity.class, app.current().getClass());
    }

    @Test
    public void workflowStartedOnTheGenericFormIsAmongMyApplications() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyProcessActivity.class));
        app.clickRow("country_lvcountry", "用印申请");
        assertEquals(NewFlowInfoActivity.class, app.current().getClass());
        View reason = ((ViewGroup) app.find("ll_text")).getChildAt(0);
        ((TextView) reason.findViewById(app.find("editText1").getId())).setText("合同盖章");
        app.step("click:btn_Save");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity1.class));
        app.clickRow("country_lvcountry", "用印申请");
        assertEquals(FlowInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("合同盖章"));
    }

    /**
     * 张三 consults 王明, who approved the bill before him, through the 沟通 button; 王明 reads the question and replies;
     * both see the question and the reply among the bill's opinions.
     */
    @Test
    public void consultationIsSentAndAnswered() throws Exception {
        Session.start("zhangsan", "111111");
        AppDriver app = myWork();
        app.clickRow("country_lvcountry", "休假申请");
        assertTrue(app.texts().contains("同意，工作已交接"));
        assertEquals("沟通", ((TextView) app.find("btnCommunicate")).getText().toString());
        app.step("click:btnCommunicate");
        assertEquals(CommunicateByEmailActivity.class, app.current().getClass());
        app.clickRow("mListView", "王明:");
        app.step("type:etContent=请确认休假期间的值班安排");
        app.step("click:btnSendEmail");

        Session.start();
        app = myWork();
        app.clickRow("country_lvcountry", "休假申请"); // the consultation, newest first
        assertTrue(app.texts().contains("请确认休假期间的值班安排"));
        app.step("type:et_sug=已安排李四值班");
        app.step("click:btnCommunicate");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        Session.start("zhangsan", "111111");
        app = myWork();
        app.clickRow("country_lvcountry", "休假申请");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("请确认休假期间的值班安排", "已安排李四值班")));
    }

    /** Ticking the recipient's own check box picks him as a tap on his row does, and the question is sent. */
    @Test
    public void consultationRecipientPickedByHisCheckBox() throws Exception {
        Session.start("zhangsan", "111111");
        AppDriver app = myWork();
        app.clickRow("country_lvcountry", "休假申请");
        app.step("click:btnCommunicate");
        app.step("in:mListView=王明:").step("click:mCheckBox").step("in:");
        app.step("type:etContent=请确认休假期间的值班安排");
        app.step("click:btnSendEmail");
        assertFalse(app.current() instanceof CommunicateByEmailActivity); // sent, so the screen closed
    }

    @Test
    public void announcementIsReadAndPostReminderAnswered() throws Exception {
        Session.start("zhangsan", "111111");
        AppDriver app = myWork();
        app.clickRow("country_lvcountry", "岗位提醒");
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("消防通道是否畅通", "是", "否")));
        app.step("click:rbt_yes");
        app.step("click:btn_post_Save");
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        app.clickRow("country_lvcountry", "物业费调整通知");
        assertTrue(app.texts().contains("自6月1日起物业费按新标准收取，详见公告栏。"));
        app.step("back");
        app.current().sendBroadcast(new Intent("mywork"));
        app.settle();
        assertFalse(app.texts().contains("岗位提醒"));
        assertFalse(app.texts().contains("物业费调整通知"));
    }
}
