package jeez.pms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import android.app.Activity;
import android.widget.FrameLayout;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0);
        v.onTouchEvent(down);
        v.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void clearIconShowsWithFocusedTextAndATapOnItEmptiesTheBox() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ClearEditText box = new ClearEditText(activity, null);
        activity.setContentView(box, new FrameLayout.LayoutParams(400, 80));
        box.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 400, 80);

        box.setText("abc");
        assertNull(box.getCompoundDrawables()[2]);
        box.requestFocus();
        assertNotNull(box.getCompoundDrawables()[2]);

        tap(box, 50);
        assertEquals("abc", box.getText().toString());

        tap(box, 400 - box.getPaddingRight() - 5);
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);
    }
}
