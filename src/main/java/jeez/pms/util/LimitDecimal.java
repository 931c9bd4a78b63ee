package jeez.pms.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps typed amounts to at most two decimals (the same rule the expense screens apply by hand).
 */
public class LimitDecimal {

	/**
	 * "12.345" gives "12.34", "12.3" stays, "." gives "". A leading zero not followed by "." is
	 * cut back to "0" ("05" gives "0"); "0" and "0.5" stay. Unchanged text is returned as is.
	 */
	public static String limitTwoDecimal(String s) {
		if (s.startsWith("0") && s.trim().length() > 1 && !s.substring(1, 2).equals(".")) {
			return s.substring(0, 1);
		}
		if (s.contains(".")) {
			if (".".equals(s.trim())) {
				s = "";
			} else if (s.length() - 1 - s.indexOf(".") > 2) {
				s = s.substring(0, s.indexOf(".") + 3);
			}
		}
		return s;
	}

	/**
	 * Applies limitTwoDecimal to the field on every change, with the cursor put back at the end.
	 */
	public static void limitTwoDecimalForEditText(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String result = limitTwoDecimal(s.toString());
				if (!s.toString().equals(result)) {
					editText.setText(result);
					editText.setSelection(result.length());
				}
			}
		});
	}
}
