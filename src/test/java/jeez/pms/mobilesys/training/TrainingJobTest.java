package jeez.pms.mobilesys.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.WaitFor;
import jeez.pms.mobilesys.training.evaluate.TrainingEvaluateActivity;

/**
 * Training, from its tile: the user's courses come from the server; signing in from the list and by the course's QR
 * code, and the evaluation, are sent and show on the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingJobTest {
    private String server;

    @Before
    public void startServer() throws Exception {
        server = Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void signInByListAndByQrCodeAndEvaluationFromTheTile() {
        // the password login stores the user's rights, which pick the tiles
        AppDriver app = Session.logIn(server).step("click:radio_button3");
        app.clickRow("officeGridView", "培训");
        assertEquals(TrainingActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "消防安全培训"));
        assertTrue(app.texts().contains("待评价"));
        app.clickRow("lv_list", "消防安全培训");
        assertEquals(TrainingSigninActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "PX0001"));
        app.step("click:btn_sign");
        assertTrue(WaitFor.text(app, "已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        app.step("click:btn_evaluate");
        assertEquals(TrainingEvaluateActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "、课程内容是否实用"));
        RadioGroup options = (RadioGroup) app.find("rdg_answer_wrapper");
        ((RadioButton) options.getChildAt(0)).setChecked(true); // 满意
        app.step("type:edt_answer=多安排实操");
        app.step("click:btn_submit");
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TrainingActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "已评价"));

        // the course's QR code, typed into the scanner stand-in
        app.step("click:btn_scan");
        ViewGroup scanner = (ViewGroup) ((ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText("PXDJ0002");
        scanner.getChildAt(1).performClick();
        app.settle();
        assertEquals(TrainingSigninActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), WaitFor.text(app, "电梯应急救援培训"));
        app.step("click:btn_sign");
        assertTrue(WaitFor.text(app, "已签到"));
    }

    /** Offline, a course opened from the list has no details: 签到 and 评价 leave the course screen open. */
    @Test
    public void signAndEvaluateOfflineKeepTheCourseOpen() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class));
        assertTrue(app.texts().toString(), WaitFor.text(app, "消防安全培训"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        app.clickRow("lv_list", "消防安全培训");
        app.step("click:btn_sign").step("click:btn_evaluate");
        assertEquals(TrainingSigninActivity.class, app.current().getClass());
        assertEquals("请先签到并在课程结束后再进行评价", ShadowToast.getTextOfLatestToast());
    }
}
