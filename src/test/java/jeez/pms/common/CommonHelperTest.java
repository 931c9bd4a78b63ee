package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.CheckWork;
import jeez.pms.bean.CheckWorks;
import jeez.pms.bean.Complain;
import jeez.pms.bean.Complains;
import jeez.pms.bean.DownEntity;
import jeez.pms.bean.Users;
import jeez.pms.mobilesys.ChangePasswordActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsWrittenByUpdateConfigReadBackAndKeepTheOthers() {
        Config login = new Config();
        login.setUrl("127.0.0.1:8080");
        login.setDbNumber("0001");
        login.setUserID(42);
        login.setIsUnderLine(true);
        CommonHelper.updateConfig(app, login);

        Config later = new Config();
        later.setUrl("127.0.0.1:9090");
        CommonHelper.updateConfig(app, later);
        CommonHelper.setConfigSingleStringKey(app, "Earkey", "k1");

        assertEquals("127.0.0.1:9090", CommonHelper.getConfigSingleStringKey(app, "Url"));
        assertEquals("0001", CommonHelper.getConfigSingleStringKey(app, "DbNumber"));
        assertEquals(Integer.valueOf(42), CommonHelper.getConfigSingleIntKey(app, "UserID"));
        assertTrue(CommonHelper.getConfigSingleboolKey(app, "isUnderLine"));
        assertEquals("k1", CommonHelper.getConfigSingleStringKey(app, "Earkey"));
        // a number never written is -1, which BaseActivity.InputType reads as "scan"
        assertEquals(Integer.valueOf(-1), CommonHelper.getConfigSingleIntKey(app, Config.METERINPUTTYPE));
    }

    @Test
    public void accountListKeepsLastLoginFirstAndForgetsRemovedOnes() {
        new File(CommonHelper.DATABASECONFIG_PATH).delete();
        Users first = new Users();
        first.setUserName("zhang");
        first.setPassword("1");
        Database db = new Database();
        db.setDbName("0001");
        db.setUsers(new ArrayList<Users>(Arrays.asList(first)));
        CommonHelper.WriteDBToConfig(db);
        CommonHelper.updateUserFromDbConfig("0001", "li", "2", true);
        CommonHelper.updateUserFromDbConfig("0001", "zhang", "3", true);

        List<DownEntity> users = CommonHelper.getUsersFromDbConfig("0001");
        assertEquals(2, users.size());
        assertEquals("zhang", users.get(0).getKey());
        assertEquals("3", users.get(0).getValue());

        CommonHelper.updateUserFromDbConfig("0001", "zhang", null, false);
        assertEquals(1, CommonHelper.getUsersFromDbConfig("0001").size());
        CommonHelper.deleteDatabaseFromDbConfig("0001");
        assertTrue(CommonHelper.getDatabasesFromDbConfig().isEmpty());
    }

    @Test
    public void dispatcherOpensTheScreenOfATileOrMenuNumber() {
        CommonHelper.AutoLogin(app, R.drawable.ic_jiaban_default, true);
        assertEquals(OvertimeApplyActivity.class.getName(), next().getComponent().getClassName());

        CommonHelper.AutoLogin(app, 2, true);
        assertEquals(ChangePasswordActivity.class.getName(), next().getComponent().getClassName());

        CommonHelper.AutoLogin(app, R.drawable.ic_gcjs_default, true);
        Intent web = next();
        assertEquals(HousekeeperCommunication.class.getName(), web.getComponent().getClassName());
        assertEquals("工程建设", web.getStringExtra("Tital"));

        // the grid's empty cells and the login-only call open nothing
        CommonHelper.AutoLogin(app, R.drawable.itembg, true);
        CommonHelper.AutoLogin(app, 0, false);
        assertNull(next());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void workCheckXmlReadsBackWithXmlHelperAndCarriesHandlersAndPictures() throws Exception {
        File photo = new File(app.getCacheDir(), "check.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        Accessory picture = new Accessory();
        picture.setFilePath(photo.getAbsolutePath());

        CheckWork work = new CheckWork();
        work.setCase("楼道<卫生>&通道");
        work.setType(3);
        work.setEmployeeID(7);
        work.setDate("2024-05-06");
        work.setUserList("11;12");
        work.setImages(Arrays.asList(picture));

        String xml = CommonHelper.CreateWorkCheckXml(Arrays.asList(work));

        CheckWorks read = XmlHelper.deCheckWorksSerialize(xml);
        CheckWork back = read.getList().get(0);
        assertEquals("楼道<卫生>&通道", back.getCase());
        assertEquals(3, back.getType());
        assertEquals(7, back.getEmployeeID());
        assertEquals("2024-05-06", back.getDate());
        assertTrue(xml.contains("<UserList>11;12</UserList>"));
        assertTrue(xml.contains("<FileName>check.jpg</FileName>"));
        assertTrue(xml.contains("<FileData>" + Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP)
                + "</FileData>"));
    }

    @Test
    public void complaintXmlReadsBackWithXmlHelper() throws Exception {
        Complain complain = new Complain();
        complain.setDate("2024-05-06 10:00");
        complain.setDescription("噪音");
        complain.setEmployeeID(9);
        complain.setTypeID(4);

        String xml = CommonHelper.createCustomerComplainXml(Arrays.asList(complain));

        Complains read = XmlHelper.deComplainsSerialize(xml);
        Complain back = read.getList().get(0);
        assertEquals("2024-05-06 10:00", back.getDate());
        assertEquals("噪音", back.getDescription());
        assertEquals(9, back.getEmployeeID());
        assertTrue(xml.contains("<TypeID>4</TypeID>"));
        assertFalse(xml.contains("<UserList>"));
    }
}
