/*
 * View holder for one inspection item row, caching its title, reference value, measure input,
 * radio choice, description box, attachment area and dispatch button. It also keeps the row's item
 * ID and its current checked, measure and text state.
 */
package jeez.pms.bean;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public  class InspectionViewHodler {
	public int ItemID;
	public TextView mTitle,tv_accessories;
	public TextView mRefValue;
	public RadioButton rButton;
	/**
	 * isM mirrors the item's measure-point flag; mIsChecked and mText carry the row's entered
	 * state.
	 */
	public boolean mIsChecked, isM;
	public String mText;
	public RelativeLayout rl_addaccessories;
	public EditText mMeasureValue;
	public RadioGroup rGroup;
	public LinearLayout linearLayout;
	public EditText et_description;
	public Button btn_Dispatch;
}
