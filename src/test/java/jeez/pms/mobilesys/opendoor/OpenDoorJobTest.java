package jeez.pms.mobilesys.opendoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.ScanCodeResultActivity;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.TabHosActivity2;

/** The doors from the side menu's 开门, which admin's door key (Ekey) shows: the doors, remote open, pass, face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenDoorJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    private static AppDriver doors() {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TabHosActivity2.class));
        assertEquals(View.VISIBLE, app.find("ll_open_door").getVisibility());
        app.step("click:ll_open_door");
        return app;
    }

    @Test
    public void networkDoorOpensRemotely() {
        AppDriver app = doors();
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("阳光花园北门", "1栋单元门")));
        app.step("click:iv_item_Openhouse"); // the first row's: 阳光花园北门, a network door
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        app.step("back"); // the screen lets go of its Bluetooth helper, which outlives it
    }

    /** A door's code scanned on the main screen opens that door; one of a door of another address does not. */
    @Test
    public void scannedDoorCodeOpensTheDoor() {
        String[] at = CommonHelper.getConfigSingleStringKey(RuntimeEnvironment.getApplication(), "Url").split(":");
        String time = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), TabHosActivity2.class));
        app.step("click:rl_saoyisao").step("type:et_scancode=ScanSelOpenDoor&DoorNumber=D0001&IPAddr=" + at[0] + "&Port="
                + at[1] + "&CodeTime=" + time).step("click:btn_ok");
        assertEquals(ScanCodeResultActivity.class, app.current().getClass());
        assertTrue(app.texts().toString(), app.texts().contains("开门成功"));

        app.step("back").step("click:rl_saoyisao").step("type:et_scancode=ScanSelOpenDoor&DoorNumber=D0001&IPAddr="
                + at[0] + "&Port=1&CodeTime=" + time).step("click:btn_ok");
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("开门失败", "失败原因：门禁地址不符")));
    }

    /**
     * The door pass the server issues shows as a QR code; a face picked from the album, then taken with the
     * camera instead, is registered: the camera's comes back.
     */
    @Test
    public void doorPassShowsAsQrCodeAndFaceIsRegistered() throws Exception {
        AppDriver app = doors();
        app.step("click:btnPhoto");
        app.step("click:btn_mobilephone");
        assertNotNull(((ImageView) app.find("iv_QR")).getDrawable());
        app.step("back");

        app.step("click:btnPhoto");
        app.step("click:btn_phone");
        assertEquals("尚未注册人脸", ShadowToast.getTextOfLatestToast());
        app.step("click:btn_Save");
        assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());
        app.step("click:tv_edit").step("click:btn_mobilephone").step("photo"); // the album hands back a picture
        int picked = ((BitmapDrawable) ((ImageView) app.find("iv_head")).getDrawable()).getBitmap().getPixel(1, 1);
        app.step("click:tv_edit").step("click:btn_message").step("photo"); // 拍照上传图片: the camera takes one
        int taken = ((BitmapDrawable) ((ImageView) app.find("iv_head")).getDrawable()).getBitmap().getPixel(1, 1);
        assertNotEquals(picked, taken);
        app.step("click:btn_Save");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        app.step("click:btnPhoto");
        app.step("click:btn_phone"); // the registered face, the camera's, comes back
        assertEquals(taken, ((BitmapDrawable) ((ImageView) app.find("iv_head")).getDrawable()).getBitmap().getPixel(1, 1));
    }
}
