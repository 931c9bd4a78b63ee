package jeez.pms.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jeez.pms.mobilesys.R;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void cyclicWheelWrapsPastNineToZeroAndReportsTheChange() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        wheel.setCurrentItem(9);
        wheel.setCurrentItem(10); // the key board's carry adds one to a wheel at 9
        assertEquals(9, wheel.getCurrentItem());

        wheel.setCyclic(true);
        wheel.setCurrentItem(10);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(9, wheel.getCurrentItem());
        assertEquals(List.of("0>9", "9>0", "0>9"), changes);
    }

    /** A finger drawn down (rows > 0) or up by whole rows, then held and lifted, so the wheel settles where it stops. */
    private static void drag(WheelView wheel, int rows) {
        int row = wheel.getHeight() / 5, y = wheel.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, y + rows * row * i / 4, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, y + rows * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y + rows * row, 0));
    }

    @Test
    public void keyBoardCarriesOnlyWhenAWheelTurnsPastNineOrZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelKeyBoardView board = new WheelKeyBoardView(activity, null);
        board.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        board.layout(0, 0, 480, board.getMeasuredHeight());
        WheelView ones = board.findViewById(R.id.wheelview6);
        board.setValue("18");

        drag(ones, -1); // up to 9
        assertEquals("19.00", board.getValue());
        drag(ones, 1); // back down to 8: nothing turned past 9
        assertEquals("18.00", board.getValue());
        drag(ones, -2); // on past 9 to 0
        assertEquals("20.00", board.getValue());
        drag(ones, 1); // back past 0 to 9
        assertEquals("19.00", board.getValue());
    }
}
