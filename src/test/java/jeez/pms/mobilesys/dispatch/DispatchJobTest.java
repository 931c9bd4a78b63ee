package jeez.pms.mobilesys.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.view.DropdownListView;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.mobilesys.Session;

/** Service dispatch: the form's lookups come from the server, the bill is sent into its workflow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatchJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void dispatchIsSentIntoItsWorkflow() {
        // the draft as the room, type and matter screens leave it
        DispatchEntity d = new DispatchEntity();
        d.setOrgID(1);
        d.setHouseID(1);
        d.setHouseNumber("1-101");
        d.set_CustomerID(1);
        d.set_CustomerName("陈业主");
        d.set_TypeID(1);
        d.set_TypeName("水电维修");
        d.set_DealCase("厨房水管漏水");
        DispatchHelper.dispatchEntity = d;
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class));
        DropdownListView repairTypes = (DropdownListView) app.find("dlv_repairType");
        assertEquals(3, repairTypes.getSp().getAdapter().getCount()); // a blank choice, then the server's two
        repairTypes.getSp().setSelection(1);
        app.settle();
        assertEquals("有偿维修", repairTypes.getItemName());
        app.step("click:bt_submit"); // the workflow hands it to the dispatch's first handler
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the form's list of dispatches raised by the user shows it
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 506)
                .putExtra("Title", "派工列表"));
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.contains("服务派工")));
    }
}
