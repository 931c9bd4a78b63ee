/*
 * Plain holder pairing three string values with the EditText fields meant to show them.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.widget.EditText;

public class LegacyInfoViewHodler {
    public String content4;
    public EditText tv_content4;
    public String content9;
    public EditText tv_content9;
    public String content10;
    public EditText tv_content10;
}
