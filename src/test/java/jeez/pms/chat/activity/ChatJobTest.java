package jeez.pms.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.chat.manager.ChatManager;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.TabHostActivity1;
import jeez.pms.mobilesys.addressbook.AddressbookActivity;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.stubserver.StubServer;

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

    /** Address book: opens the department, the colleague's card, and his chat. */
    private static AppDriver chatWith(String dept, String colleague) {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        app.clickRow("pinnedListView", dept);
        app.clickRow("pinnedListView", colleague);
        return app.step("click:ivSuperTalk");
    }

    @Test
    public void colleaguesChatFromTheAddressBook() throws Exception {
        logIn("admin", "123456");
        AppDriver admin = chatWith("工程部", "张三");
        admin.step("type:et_sendmsg_acb=你好，明天开会");
        admin.step("click:btn_sendMsg_acb");
        assertTrue(admin.texts().contains("你好，明天开会"));
        assertFalse(admin.texts().contains("语音")); // the sent text bubble shows its text alone
        assertFalse(admin.find("progress_cm").isShown()); // its spinner stops once sent

        logIn("zhangsan", "111111");
        AppDriver zhangsan = chatWith("管理部", "王明");
        assertEquals(ChatActivity.class, zhangsan.current().getClass());
        assertTrue(zhangsan.texts().contains("你好，明天开会")); // fetched from the server's history
        zhangsan.step("type:et_sendmsg_acb=好的");
        zhangsan.step("click:btn_sendMsg_acb");

        admin.settle();
        assertTrue(admin.texts().contains("好的")); // the open chat heard the notice and fetched the text
    }

    @Test
    public void aSentChineseTextReadsBackThroughTheChatManager() throws Exception {
        logIn("admin", "123456");
        chatWith("工程部", "张三").step("type:et_sendmsg_acb=你好，明天开会").step("click:btn_sendMsg_acb");
        String sent = StubServer.store().rows("chatmessages").get(0).get("MessageData");
        assertEquals("你好，明天开会", new ChatManager().changeString(sent));
    }

    /** The low-memory shell (TabHostActivity1) on its 通讯录 tab: the organisation page. */
    private static AppDriver departments() {
        return new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TabHostActivity1.class))
                .step("click:radio_button2");
    }

    /** The page's 群组 tab, and a group of its list. */
    private static void openGroup(AppDriver app, String name) {
        app.step("click:radio_button2").clickRow("country_lvcountry", name);
    }

    /** On the low-memory shell's organisation page: the chat of all staff and a group of the group list. */
    @Test
    public void staffAndGroupChatsOfTheOrganisationPage() throws Exception {
        logIn("admin", "123456");
        AppDriver admin = departments();
        admin.step("click:ivAllSuperTalk");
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
        assertTrue(zhangsan.texts().contains("下午三点全员大会"));
        zhangsan = departments();
        openGroup(zhangsan, "物业工作群");
        assertTrue(zhangsan.texts().contains("电梯年检明天上午"));
        zhangsan.step("type:et_sendmsg_acb=收到");
        zhangsan.step("click:btn_sendMsg_acb");

        group.settle();
        assertTrue(group.texts().contains("收到")); // the open group chat heard the notice
    }

    /** On the organisation page's 群组 tab, a pull to refresh with the network down says so. */
    @Test
    public void groupListPulledOfflineSaysTheNetworkIsDown() throws Exception {
        logIn("admin", "123456");
        AppDriver app = departments().step("click:radio_button2");
        assertTrue(app.texts().contains("物业工作群"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        ((XListView.IXListViewListener) app.find("country_lvcountry").getContext()).onRefresh(); // what the pull calls
        app.settle();
        assertEquals("没有连接到网络,请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** A group left while the search narrows the 群组 list leaves the list, and the other groups stay. */
    @Test
    public void groupLeftWhileTheListIsSearchedLeavesTheList() throws Exception {
        logIn("admin", "123456");
        AppDriver app = departments().step("click:radio_button2");
        Intent made = new Intent("receiver_create_group_success").putExtra("GroupID", 2).putExtra("GroupName", "维修群");
        app.current().sendBroadcast(made); // as the new group's screen sends it
        app.settle();
        app.step("type:filter_edit=维修");
        app.current().sendBroadcast(new Intent("receiver_exit_or_dissolve_group").putExtra("GroupID", 2)); // as 退出群组 does
        app.settle();
        app.step("type:filter_edit=");
        assertTrue(app.texts().contains("物业工作群"));
        assertFalse(app.texts().contains("维修群"));
    }

    @Test
    public void groupMadeFromTheStaffListShowsItsMembers() throws Exception {
        AppDriver app = newGroupStaffPicker();
        app.clickRow("country_lvcountry", "工程部");
        app.clickRow("country_lvcountry", "张三");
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

    /** admin's new group, on the staff picker's department page. */
    private static AppDriver newGroupStaffPicker() throws Exception {
        logIn("admin", "123456");
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        app.open(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity1.class));
        GridView members = (GridView) app.find("gv_ac1");
        members.performItemClick(members.getChildAt(0), 0, 0);
        app.step("wait"); // the department page reads its list half a second after it opens
        return app;
    }

    /** Ticking a colleague, then 全选, then unticking him again leaves him out of the new group. */
    @Test
    public void colleagueUntickedAfterSelectAllStaysOutOfTheGroup() throws Exception {
        AppDriver app = newGroupStaffPicker();
        app.clickRow("country_lvcountry", "客服部");
        app.clickRow("country_lvcountry", "李四");
        app.step("click:btn_vgs");
        app.clickRow("country_lvcountry", "李四");
        app.step("click:vtc_confirm");
        assertEquals(CreateGroupActivity1.class, app.current().getClass());
        assertTrue(app.texts().contains("赵敏"));
        assertFalse(app.texts().contains("李四"));
    }
}
