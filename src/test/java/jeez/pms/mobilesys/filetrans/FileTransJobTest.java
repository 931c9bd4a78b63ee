package jeez.pms.mobilesys.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.TextBox;

/** File circulation: circulations are submitted with their files and open back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class FileTransJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void circulationsWithTheirFilesOpenBackFromMyApplications() throws Exception {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), FileTransActivity.class);
        AppDriver app = new AppDriver();
        String[][] bills = {{"安全生产通知", "请各部门传阅", "值班表.txt"}, {"节日放假安排", "春节值班", null}};
        for (String[] bill : bills) {
            app.open(form);
            ((TextBox) app.find("et_filename")).setText(bill[0]);
            ((TextBox) app.find("et_content")).setText(bill[1]);
            if (bill[2] != null) {
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), bill[2]);
                Files.write(file.toPath(), "早班 王明".getBytes(StandardCharsets.UTF_8));
                app.step("click:bt_addFile");
                Intent pick = shadowOf(app.current()).getNextStartedActivityForResult().intent;
                shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            }
            app.step("click:bt_Send");
            Thread.sleep(1000); // the file goes up on its own thread
            app.settle();
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(form).step("click:bt_tlist");
        assertEquals(MyApplicationActivity.class, app.current().getClass());
        for (String[] bill : bills) {
            app.clickRow("country_lvcountry", bill[0]);
            assertEquals(FileTransActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(bill[0], bill[1])));
            assertTrue(app.texts().toString(), app.texts().contains(bill[2] != null ? "附件（1）" : "附件（0）"));
            if (bill[2] != null) { // the attachment downloads from the server
                app.step("click:ll_acc_title").clickRow("lv_accessory", bill[2]);
                assertEquals("早班 王明", new String(Files.readAllBytes(new File(CommonHelper.getJeezCahce(),
                        "JeezDemod2.txt").toPath()), StandardCharsets.UTF_8));
            }
            app.step("back");
        }
    }
}
