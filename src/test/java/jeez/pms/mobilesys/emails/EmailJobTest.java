package jeez.pms.mobilesys.emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.asynctask.GetInternalUsersAsynTask;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /**
     * Admin writes to 张三 picked from the staff list, and to 李四's address picked from the staff page of the external
     * picker; 张三's inbox lists it (one unread) and his reply reaches admin's inbox; admin's sent box lists it once.
     */
    @Test
    public void mailToAColleagueReachesHisInboxAndHisReplyComesBack() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class));
        app.step("click:bt_internal").clickRow("country_lvcountry", "张三").step("click:tv_edit");
        app.step("click:bt_external").clickRow("country_lvcountry", "李四").step("click:tv_confirm");
        assertEquals("lisi@example.com;", ((jeez.pms.view.TextBox) app.find("et_external")).getEditText().getText().toString());
        app.step("type:et_title=周例会改期");
        app.step("type:et_content=周例会改到周五下午三点。");
        app.step("click:btn_send");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        Session.start("zhangsan", "111111");
        AppDriver inbox = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
        // the unread mails the mailbox counts for its inbox tab
        final java.util.List<Object> unread = new java.util.ArrayList<>();
        jeez.pms.asynctask.DownloadEmailAsync count = new jeez.pms.asynctask.DownloadEmailAsync(inbox.current(), true, 0);
        count.OkListenerSource.addListener((sender, data) -> unread.addAll((java.util.List<?>) data));
        count.execute();
        inbox.settle();
        assertEquals(1, unread.size());
        assertEquals("周例会改期", ((jeez.pms.bean.Email) unread.get(0)).getSubject());
        // the inbox tab lists it, with its sender; he opens it and replies
        assertTrue(inbox.texts().contains("周例会改期-"));
        assertTrue(inbox.texts().contains("王明"));
        inbox.clickRow("country_lvcountry", "周例会改期-");
        inbox.step("click:btn_reply");
        inbox.step("type:et_content=收到，周五见。");
        inbox.step("click:btn_send");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // the reply is in admin's inbox, and his sent box lists his mail once
        Session.start();
        AppDriver sent = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
        assertTrue(sent.texts().toString(), sent.texts().contains("回复:周例会改期-"));
        sent.step("row:tabs=发件箱");
        sent.settle();
        assertEquals(sent.texts().toString(), 1, Collections.frequency(sent.texts(), "周例会改期-"));
        assertTrue(sent.texts().toString(), sent.texts().contains("张三lisi@example.com;"));
    }

    /** Admin writes to 张三 with importance 低; 张三 opens it and forwards it: the forward form opens with its subject. */
    @Test
    public void aLowImportanceMailCanBeForwarded() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class));
        app.step("click:bt_internal").clickRow("country_lvcountry", "张三").step("click:tv_edit");
        app.step("click:text3");
        app.step("type:et_title=旧档案清理");
        app.step("type:et_content=请各部门周五前清理旧档案。");
        app.step("click:btn_send");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        Session.start("zhangsan", "111111");
        AppDriver inbox = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
        inbox.clickRow("country_lvcountry", "旧档案清理-");
        inbox.step("click:btn_repeat");
        assertEquals(SendEmailActivity.class, inbox.current().getClass());
        assertEquals("旧档案清理", ((jeez.pms.view.TextBox) inbox.find("et_title")).getEditText().getText().toString());
    }

    @Test
    public void failedStaffListIsReportedOnTheMainThread() throws Exception {
        Session.start();
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        GetInternalUsersAsynTask users = new GetInternalUsersAsynTask(RuntimeEnvironment.getApplication());
        users.failListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        users.execute();
        app.settle();
        // told once, where the recipient picker's listener may touch its views
        assertEquals(Arrays.asList(true), onMain);
    }
}
