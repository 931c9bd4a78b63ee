package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Employee;
import jeez.pms.bean.MyWorkBean;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.UserLogin;
import jeez.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server answers the app's own ServiceHelper calls from its data files. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperServerTest {

    private Context ctx;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        StubServer.start(0);
        Config config = new Config();
        config.setUrl(StubServer.url());
        config.setDbNumber("JeezDemo");
        CommonHelper.updateConfig(ctx, config);
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private String call(String method, Object... keysAndValues) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return ServiceHelper.Invoke(method, params, ctx).getProperty(0).toString();
    }

    private ResponseResult mobileLogin(String password) throws Exception {
        return XmlHelper.deResponseResultSerialize(call("MobileLogin", "DbName", "JeezDemo", "UserName", "admin",
                "Password", password, "MobileModel", "Android", "MobileID", "test", "lastDate", ""));
    }

    @Test
    public void loginWithTheDataFilesAccountAnswersTheUser() throws Exception {
        ResponseResult rr = mobileLogin("123456");
        assertTrue(rr.isSuccess());
        UserLogin login = XmlHelper.deUserLoginSerialize(rr.toString());
        assertEquals(1, login.getUser().getUserID());
        assertEquals(101, login.getUser().getEmployeeID());
        assertEquals("王明", login.getUser().getName());
        assertEquals("40902-1", login.getSysProfile().getApiVersion());
        assertEquals("1", call("Login", "DbName", "JeezDemo", "UserName", "admin", "Password", "123456"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        ResponseResult rr = mobileLogin("wrong");
        assertFalse(rr.isSuccess());
        assertEquals("密码错误", rr.getErrorMessage());
        assertEquals("-3", call("Login", "DbName", "JeezDemo", "UserName", "admin", "Password", "wrong"));
    }

    @Test
    public void anUnknownMethodGetsAFault() throws Exception {
        try {
            call("NoSuchMethod", "DbName", "JeezDemo");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoSuchMethod"));
        }
    }

    @Test
    public void syncListsTheEmployeesOfTheDataPageByPage() throws Exception {
        JSONArray times = new JSONArray(call("GetTableRefreshTimeFuncByID", "DbName", "JeezDemo", "UserID", 1, "Value", "223"));
        assertEquals(223, times.getJSONObject(0).getInt("EntityID"));
        assertTrue(times.getJSONObject(0).getInt("UpdateTime") > 0);

        List<Employee> page = XmlHelper.deEmployeeSerialize(
                call("GetEmployeeList2ByPage", "DbName", "JeezDemo", "UserID", 1, "Value", 102)).getList();
        assertEquals(2, page.size());
        assertEquals(103, page.get(0).getEmployeeID());
        assertEquals("李四", page.get(0).getName());
        assertEquals(null, XmlHelper.deEmployeeSerialize(
                call("GetEmployeeList2ByPage", "DbName", "JeezDemo", "UserID", 1, "Value", 104)).getList());
    }

    @Test
    public void theWorkListHoldsWhatWaitsOnTheUser() throws Exception {
        ResponseResult rr = XmlHelper.deResponseResultSerialize(call("GetWorkDataList2", "DbName", "JeezDemo",
                "UserID", 1, "Type", 0, "TemporaryID", 0, "EntityID", 0));
        assertTrue(rr.isSuccess());
        MyWorkBean bean = XmlHelper.deMyWorkBeanSerialize(rr.toString());
        List<MyWorkItem> items = bean.getContent().getItems();
        assertEquals(2, items.size());
        assertEquals(-2, items.get(0).getContentType()); // a to-do bill of any entity
        Undeal undeal = XmlHelper.deUnDealedSerialize(items.get(0).toString()).getUndeal().get(0);
        assertEquals("维修单", undeal.getSubject());
        assertEquals("李四", undeal.getSender());
    }
}
