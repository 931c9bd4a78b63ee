package jeez.pms.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.addressbook.AddressbookActivity;

/** Instant messaging: a two-person chat started from the address book, and a chat group made from the staff list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobTest {
    @After
    public void stop() {
        Session.stop();
    }

    /** Logs in; the intercom switch and notice port are what the login's SysProfile gives (SplashActivity keeps them). */
    private static void logIn(String user, String password) throws Exception {
        String server = Session.start(user, password);
        CommonUtils.IsSuperTalkEnabled = 1;
        CommonUtils.intercomDnsPort = Integer.parseInt(server.substring(server.indexOf(':') + 1));
    }

    /** Clicks the row whose colleague or department has that name. */
    private static void clickItem(AppDriver app, String listId, String name) {
        AdapterView<?> list = (AdapterView<?>) app.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) { // the rows as laid out
            if (shows(list.getChildAt(i), name)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                app.settle();
                return;
            }
        }
        for (int i = 0; i < list.getCount(); i++) { // a list the page leaves without room: its row as the adapter makes it
            Object item = list.getItemAtPosition(i);
            if (item instanceof SortModel && name.equals(((SortModel) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The network is up: on a device the chat hears the sticky connectivity broadcast as it registers. */
    private static void connected(AppDriver app) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
    }

    /** Address book: opens the department, the colleague's card, and his chat. */
    private static AppDriver chatWith(String dept, String colleague) {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        clickItem(app, "pinnedListView", dept);
        clickItem(app, "pinnedListView", colleague);
        app.step("click:ivSuperTalk");
        connected(app);
        return app;
    }

    @Test
    public void colleaguesChatFromTheAddressBook() throws Exception {
        logIn("admin", "123456");
        AppDriver admin = chatWith("工程部", "张三");
        admin.step("type:et_sendmsg_acb=你好，明天开会");
        admin.step("click:btn_sendMsg_acb");

        logIn("zhangsan", "111111");
        AppDriver zhangsan = chatWith("管理部", "王明");
        assertEquals(ChatActivity.class, zhangsan.current().getClass());
        assertTrue(zhangsan.texts().contains("你好，明天开会")); // fetched from the server's history
        zhangsan.step("type:et_sendmsg_acb=好的");
        zhangsan.step("click:btn_sendMsg_acb");

        admin.settle();
        assertTrue(admin.texts().contains("好的")); // the open chat heard the notice and fetched the text
    }

    /**
     * The low-memory shell's address book (TabHostActivity1, 通讯录): its organisation page, as its pager hosts it
     * (the page shows its dialogs on its parent) and refreshes it ("dept").
     */
    private static AppDriver departments() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(),
                jeez.pms.mobilesys.DepartmentActivity.class));
        org.robolectric.Shadows.shadowOf(app.current()).setParent(app.current());
        app.current().sendBroadcast(new Intent("dept"));
        app.settle();
        return app;
    }

    /** The page's 群组 tab (its radio buttons are one group: the other one unchecks), and a group of its list. */
    private static void openGroup(AppDriver app, String name) {
        ((android.widget.RadioButton) app.find("radio_button1")).setChecked(false);
        app.step("click:radio_button2");
        app.clickRow("country_lvcountry", name);
        connected(app);
    }

    /** On the low-memory shell's organisation page: the chat of all staff and a group of the group list. */
    @Test
    public void staffAndGroupChatsOfTheOrganisationPage() throws Exception {
        logIn("admin", "123456");
        AppDriver admin = departments();
        admin.step("click:ivAllSuperTalk");
        connected(admin);
        assertEquals(ChatActivity.class, admin.current().getClass());
        assertTrue(admin.texts().contains("全体员工"));
        admin.step("type:et_sendmsg_acb=下午三点全员大会");
        admin.step("click:btn_sendMsg_acb");
        AppDriver group = departments();
        openGroup(group, "物业工作群");
        assertTrue(group.texts().contains("物业工作群"));
        group.step("type:et_sendmsg_acb=电梯年检明天上午");
        group.step("click:btn_sendMsg_acb");

        logIn("zhangsan", "111111");
        AppDriver zhangsan = departments();
        zhangsan.step("click:ivAllSuperTalk");
        connected(zhangsan);
        assertTrue(zhangsan.texts().contains("下午三点全员大会"));
        zhangsan = departments();
        openGroup(zhangsan, "物业工作群");
        assertTrue(zhangsan.texts().contains("电梯年检明天上午"));
        zhangsan.step("type:et_sendmsg_acb=收到");
        zhangsan.step("click:btn_sendMsg_acb");

        group.settle();
        assertTrue(group.texts().contains("收到")); // the open group chat heard the notice
    }

    @Test
    public void groupMadeFromTheStaffListShowsItsMembers() throws Exception {
        logIn("admin", "123456");
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        app.open(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity1.class));
        GridView members = (GridView) app.find("gv_ac1");
        members.performItemClick(members.getChildAt(0), 0, 0);
        app.settle();
        Thread.sleep(1000); // the department page reads its list half a second after it opens
        app.settle();
        clickItem(app, "country_lvcountry", "工程部");
        clickItem(app, "country_lvcountry", "张三");
        app.step("click:vtc_confirm");
        app.step("type:et_groupname=维修群");
        app.step("click:vtc_confirm");
        assertEquals(ChatActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("维修群"));

        app.step("click:image_ac");
        assertEquals(GroupinformationActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("全部成员 (2人)"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("王明", "张三")));
    }
}
