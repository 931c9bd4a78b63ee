package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList3;
import jeez.pms.view.TextBox;

/** Property service: handling a dispatch, customer complaints, equipment repairs and work checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void suspendedDispatchIsResumedAndHandled() {
        // as the work list opens a suspended dispatch waiting on the worker
        AppDriver app = new AppDriver().open(intent(DispatchInfoActivity.class).putExtra("KID", 100).putExtra("Type", 1)
                .putExtra("Suspended", 1));
        assertTrue(app.texts().toString(), app.texts().contains("服务内容：卫生间灯不亮"));
        assertTrue(app.texts().contains("已挂起"));
        app.step("click:bt_suspend");
        assertEquals("已恢复", ShadowToast.getTextOfLatestToast());
        app.step("type:et_result=更换灯管后正常").step("click:bt_save");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        // the order read again carries the handling
        app.open(intent(DispatchInfoActivity.class).putExtra("KID", 100).putExtra("Type", 3));
        assertEquals("更换灯管后正常", ((android.widget.TextView) app.find("et_result")).getText().toString());
    }

    /** The 处理 tab of a dispatch (TabWidgetActivity) opens on the dispatch's handling, with its buttons. */
    @Test
    public void dispatchHandlingTabOpensOnTheHandling() {
        DispatchEntity dispatch = new DispatchEntity();
        dispatch.set_ID(100);
        dispatch.set_DoneServict("更换灯管");
        AppDriver app = new AppDriver().open(intent(ServiceDealActivity.class).putExtra("RowObject", dispatch));
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("更换灯管", "保存", "退出")));
    }

    @Test
    public void failedListOfTheWorkersOrdersIsReported() {
        Session.stop(); // the server is out of reach
        // opened with no order, the screen offers the worker's own orders
        AppDriver app = new AppDriver().open(intent(DispatchInfoActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complaintIsSubmittedAndReadBackFromTheList() {
        AppDriver app = new AppDriver().open(intent(ComplainActivity.class));
        Spinner property = ((DropdownList3) app.find("dl_property")).getSp();
        assertEquals(3, property.getAdapter().getCount()); // a blank choice, then the server's two
        // the customer by community: the community's buildings (GetBuildingsSearch), then the building's customers
        app.step("click:imgbtn_customer").clickRow("country_lvcountry", "阳光花园管理处-阳光花园一期");
        assertEquals(RoomCustmerCommunitygActivity.class, app.current().getClass());
        app.clickRow("country_lvcountry", "1栋");
        ListView customers = (ListView) app.find("country_lvcountry");
        for (int i = 1; i < customers.getCount(); i++) { // the picker's list is squeezed: its row as its adapter makes it
            View row = customers.getAdapter().getView(i, null, customers);
            TextView name = row.findViewById(R.id.title);
            if (name != null && name.getText().toString().equals("陈业主")) {
                customers.performItemClick(row, i, customers.getItemIdAtPosition(i));
            }
        }
        app.settle();
        assertEquals(ComplainActivity.class, app.current().getClass());
        assertEquals("陈业主", ((AutoCompleteTextBox) app.find("auto_complain")).getAuto().getText().toString());
        ((TextBox) app.find("et_comContent")).getEditText().setText("楼道灯坏了一周无人修");
        app.step("click:btn_complainSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(intent(MyApplicationActivity.class).putExtra("EntityID", 510).putExtra("Title", "投诉列表"));
        app.clickRow("country_lvcountry", "客户投诉");
        assertEquals(ComplainActivity.class, app.current().getClass());
        assertEquals("楼道灯坏了一周无人修", ((TextBox) app.find("et_comContent")).getEditText().getText().toString());
    }

    @Test
    public void repairOfAnArchivedDeviceIsSubmitted() throws Exception {
        AppDriver app = new AppDriver().open(intent(DeviceActivity.class));
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("开始时间", "完成时间")));
        Spinner faults = ((jeez.pms.view.DropdownList) app.find("sp_faulttype")).getSp();
        assertTrue(faults.getAdapter().getCount() >= 2); // the server's fault types
        android.widget.AutoCompleteTextView device = ((AutoCompleteTextBox) app.find("auto_device")).getAuto();
        device.requestFocus();
        device.setText("SB");
        app.settle();
        device.showDropDown(); // the suggestions of the archived devices
        app.settle();
        assertTrue(device.isPopupShowing());
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        android.widget.ListView rows = ((android.widget.ListPopupWindow) popup.get(device)).getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0)); // 设备 SB-001(1号生活水泵)
        app.settle();
        assertEquals("SB-001", device.getTag());
        app.step("click:btn_faultsave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(intent(MyApplicationActivity.class).putExtra("EntityID", 2270395).putExtra("Title", "维修列表"));
        app.clickRow("country_lvcountry", "设备维修");
        assertEquals(DeviceActivity.class, app.current().getClass());
        assertEquals("1号生活水泵", ((AutoCompleteTextBox) app.find("auto_device")).getAuto().getText().toString());
    }

    @Test
    public void workCheckIsSubmitted() {
        AppDriver app = new AppDriver().open(intent(CheckWorkActivity.class));
        // the check results of the first type come from the server
        assertEquals("合格", ((android.widget.TextView) ((DropdownList3) app.find("sp_checkcase")).getEt()).getText()
                .toString());
        app.step("click:btn_checkSave");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        app.open(intent(MyApplicationActivity.class).putExtra("EntityID", 2270077).putExtra("Title", "检查列表"));
        app.clickRow("country_lvcountry", "工作检查");
        assertEquals(CheckWorkActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("合格"));
    }

    @Test
    public void deleteOnANewWorkCheckLeavesTheForm() {
        AppDriver app = new AppDriver().open(intent(CheckWorkActivity.class));
        app.step("click:btn_check_delete").step("click:button1"); // 确定删除吗? 确定
        assertEquals(CheckWorkActivity.class, app.current().getClass());
    }
}
