/*
 * View holder for one inspection list row, caching its text views plus the row's ID.
 */
package jeez.pms.bean;

import android.widget.TextView;

public class InspectionListItemViewHodler {
	public TextView line,name,point,date,type,remark,scanCode;
	//标识
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}
}
