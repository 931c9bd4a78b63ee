package jeez.pms.mobilesys.xlistview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    private int refreshes, loads;

    @Before
    public void setUp() {
        list = new XListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override public void onRefresh() { refreshes++; }
            @Override public void onLoadMore() { loads++; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        e.setLocation(100, y);
        list.onTouchEvent(e);
        e.recycle();
    }

    private void pullDown(float distance) {
        touch(MotionEvent.ACTION_DOWN, 100);
        for (float y = 100; y <= 100 + distance; y += 20) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 100 + distance);
    }

    @Test
    public void headerTakesRowZeroAndALongPullRefreshesOnceUntilStopped() {
        // Screens read their rows at position - 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("a", list.getItemAtPosition(1));

        pullDown(30);
        assertEquals(0, refreshes);
        pullDown(600);
        assertEquals(1, refreshes);
        pullDown(600);
        assertEquals(1, refreshes);
        list.stopRefresh();
        pullDown(600);
        assertEquals(2, refreshes);

        list.setPullRefreshEnable(false);
        list.stopRefresh();
        pullDown(600);
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsMoreOnlyWhenEnabledAndOncePerStop() {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        footer.performClick();
        assertEquals(1, loads);
        footer.performClick();
        assertEquals(1, loads);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads);
    }
}
