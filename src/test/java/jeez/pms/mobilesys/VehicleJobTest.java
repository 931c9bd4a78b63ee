package jeez.pms.mobilesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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

import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/** Vehicle request: the plate picker lists the server's cars, each request is sent and
 * opens back from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // both bills' rows on the list's screen
public class VehicleJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void requestsWithAPickedCarOpenBackFromMyApplications() {
        Intent form = new Intent(RuntimeEnvironment.getApplication(), VehicleRequestActivity.class);
        AppDriver app = new AppDriver();
        String[] reasons = {"接送业主代表", "采购办公用品"};
        for (String reason : reasons) {
            app.open(form).step("click:imgbt_vehiclelisence");
            assertEquals(CarLinsenceSelectActivity.class, app.current().getClass());
            ListView cars = (ListView) app.find("country_lvcountry");
            assertTrue(app.texts().toString(), WaitFor.text(app, "粤B67890"));
            cars.performItemClick(cars.getChildAt(1), 1, 0);
            app.settle();
            assertEquals("粤B67890", ((AutoCompleteTextBox) app.find("auto_vehiclelisence")).getAuto().getText().toString());
            ((AutoCompleteTextBox) app.find("auto_userperson")).getAuto().setText("王明");
            ((TextBox) app.find("et_usernum")).getEditText().setText("3");
            ((TextBox) app.find("et_userreason")).getEditText().setText(reason);
            ((TextBox) app.find("et_starttime")).getEditText().setText("2024-06-10 09:00");
            ((TextBox) app.find("et_endtime")).getEditText().setText("2024-06-10 12:00");
            app.step("click:bt_Send");
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 849));
        for (String reason : reasons) {
            app.clickRow("country_lvcountry", reason);
            assertEquals(VehicleRequestActivity.class, app.current().getClass());
            assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList(reason, "粤B67890")));
            app.step("back");
        }
    }

    @Test
    public void theFeeTotalIsSentWithTheRequest() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), VehicleRequestActivity.class));
        app.step("click:imgbt_vehiclelisence");
        ListView cars = (ListView) app.find("country_lvcountry");
        assertTrue(app.texts().toString(), WaitFor.text(app, "粤B67890"));
        cars.performItemClick(cars.getChildAt(1), 1, 0);
        app.settle();
        app.step("type:et_usernum=2").step("type:et_userreason=机场接客户").step("type:et_starttime=2024-06-11 09:00")
                .step("type:et_endtime=2024-06-11 12:00").step("type:et_unit_price=2.5").step("type:et_mileage=10");
        app.step("click:bt_Send");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyApplicationActivity.class).putExtra("EntityID", 849));
        app.clickRow("country_lvcountry", "机场接客户");
        assertEquals(25.0, Double.parseDouble(((TextBox) app.find("et_total_amount")).getEditText().getText().toString()), 0);
    }
}
