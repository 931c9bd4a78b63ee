/*
 * Text watcher for an EditText that cuts input to at most two decimal places, writes the shortened
 * text back and reports it to an optional OnCountListener.
 */
package jeez.pms.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TwoDecimalListener implements TextWatcher {
    private EditText editText;
    private OnCountListener onCountListener = null;

    public TwoDecimalListener(EditText editText) {
        this.editText = editText;
    }

    public TwoDecimalListener(EditText editText, OnCountListener listener) {
        this.editText = editText;
        onCountListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String etString = s.toString();
        String newStr = limitTwoDecimal(etString);;
        // Identity comparison works because limitTwoDecimal returns the same instance when nothing
        // changed; the setText below fires this method again, and that pass ends here.
        if (newStr == etString) {// 是我们需要的，操作结束

        } else {
            editText.setText(newStr);
            // Moves the cursor to the end, since replacing the text would otherwise reset it.
            editText.setSelection(newStr.length());
            if(onCountListener != null)
                onCountListener.onCountChange(newStr);
        }
    }
    private String limitTwoDecimal(String etString) {
        if (etString.contains(".")) {
            String dot = ".";
            // A lone ".", ignoring surrounding spaces, is cleared to an empty string.
            if (dot.equals(etString.trim()))
                return"";
            // Counts digits after the first dot: for "12.345", length 6 minus 1 minus index 2
            // gives 3, which exceeds 2, so substring(0, 5) yields "12.34".
            int xiaoshuindex = etString.length()-1-etString.indexOf(".");
            if (xiaoshuindex >2) {
                etString = etString.substring(0, etString.indexOf(".") + 3);
                return  etString;
            }
            return  etString;
        }
        return  etString;
    }

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    public interface OnCountListener {
        void onCountChange(String count);
    }

}
