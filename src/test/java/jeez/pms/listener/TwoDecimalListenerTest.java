package jeez.pms.listener;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwoDecimalListenerTest {

    @Test
    public void moneyFieldKeepsTwoDecimalsAndClearsALoneDot() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        final String[] counted = {null};
        amount.addTextChangedListener(new TwoDecimalListener(amount, count -> counted[0] = count));

        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertEquals("12.34", counted[0]);

        amount.setText("7.5");
        assertEquals("7.5", amount.getText().toString());

        amount.setText(".");
        assertEquals("", amount.getText().toString());
    }
}
