package jeez.pms.mobilesys.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.WaitFor;
import jeez.pms.mobilesys.training.evaluate.TrainingEvaluateActivity;

/** Training: the user's courses come from the server; signing in and the evaluation are sent and show on the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void signInAndEvaluationAreSentAndShownOnTheList() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class));
        assertTrue(app.texts().toString(), WaitFor.text(app, "消防安全培训"));
        assertTrue(app.texts().contains("待评价"));
        ListView courses = (ListView) app.find("lv_list");
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        app.settle();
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

    }
}
