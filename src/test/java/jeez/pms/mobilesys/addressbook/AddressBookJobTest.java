package jeez.pms.mobilesys.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.WorkerActivity1;
import jeez.pms.mobilesys.WorkerInfoActivity;

/** Address book: the departments with their head counts, a department opened, a colleague's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void departmentOpensToItsColleagueCard() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("工程部", "(1)", "客服部", "(2)")));

        app.clickRow("pinnedListView", "工程部");
        assertTrue(app.texts().contains("工程部 - 维修工"));
        app.clickRow("pinnedListView", "张三");

        assertEquals(WorkerInfoActivity.class, app.current().getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("张三", "工程部|维修工", "13800000002",
                "zhangsan@example.com")));
    }

    /** The 全部同事 row above the departments opens the list of every colleague (himself too), and its search. */
    @Test
    public void allColleaguesRowOpensTheColleagueListAndItsSearch() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        assertTrue(((ListView) app.find("pinnedListView")).getChildAt(0).getHeight() > 0);
        app.clickRow("pinnedListView", "全部同事");
        assertEquals(WorkerActivity1.class, app.current().getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("李四", "王明", "张三", "赵敏")));
        app.step("click:ll_search1").step("type:filter_edit=张");
        assertFalse(app.texts().contains("李四"));
        app.clickRow("country_lvcountry", "张三");
        assertEquals(WorkerInfoActivity.class, app.current().getClass());
    }

    /** Pulling the colleague list when no colleague has changed since the last download ends the refresh. */
    @Test
    public void colleagueListPulledWithNothingNewEndsItsRefresh() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), AddressbookActivity.class));
        app.clickRow("pinnedListView", "全部同事");
        app.step("swipe:country_lvcountry").step("wait").step("wait"); // the download runs on its own thread
        TextView header = ReflectionHelpers.getField(app.find("country_lvcountry"), "mHeaderText");
        assertEquals("下拉刷新", header.getText().toString());
        assertTrue(app.texts().contains("李四"));
    }
}
