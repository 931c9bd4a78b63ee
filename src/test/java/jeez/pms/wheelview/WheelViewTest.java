package jeez.pms.wheelview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
