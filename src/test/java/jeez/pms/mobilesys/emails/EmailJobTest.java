package jeez.pms.mobilesys.emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /** Admin writes to 张三 picked from the staff list; 张三's inbox then lists it (one unread), admin's sent box too. */
    @Test
    public void mailToAColleagueReachesHisInbox() throws Exception {
        Session.start();
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class));
        app.step("click:bt_internal");
        AdapterView<?> list = (AdapterView<?>) app.find("country_lvcountry");
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SortModel && "张三".equals(((SortModel) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        app.step("click:tv_edit");
        ((android.widget.TextView) app.find("et_title").findViewById(jeez.pms.mobilesys.R.id.editText1)).setText("周例会改期");
        app.step("type:et_content=周例会改到周五下午三点。");
        app.step("click:btn_send");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        Session.start("zhangsan", "111111");
        AppDriver inbox = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
        // the unread mails the mailbox counts for its inbox tab (the tab title itself is detached under Robolectric)
        final java.util.List<Object> unread = new java.util.ArrayList<>();
        jeez.pms.asynctask.DownloadEmailAsync count = new jeez.pms.asynctask.DownloadEmailAsync(inbox.current(), true, 0);
        count.OkListenerSource.addListener((sender, data) -> unread.addAll((java.util.List<?>) data));
        count.execute();
        inbox.settle();
        assertEquals(1, unread.size());
        assertEquals("周例会改期", ((jeez.pms.bean.Email) unread.get(0)).getSubject());
        // the inbox tab lists it, with its sender
        assertTrue(inbox.texts().contains("周例会改期-"));
        assertTrue(inbox.texts().contains("王明"));

        // and the sender's sent box lists it, with its receiver
        Session.start();
        AppDriver sent = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class));
        ((android.app.TabActivity) sent.current()).getTabHost().setCurrentTab(1);
        sent.settle();
        assertTrue(sent.texts().contains("周例会改期-"));
        assertTrue(sent.texts().contains("张三"));
    }
}
