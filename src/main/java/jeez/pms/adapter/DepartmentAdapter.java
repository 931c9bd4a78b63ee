package jeez.pms.adapter;

import android.app.Activity;

import java.util.List;

import jeez.pms.bean.SortModel;

/**
 * Organisation and department list of the workmate and create-group screens, sorted by letter.
 * RoomCustmerOrgAdapter was made from this adapter and still binds rows for exactly these two
 * screens (jz_department_item rows, the super-talk icon of DepartmentActivity), so it does the
 * binding. header holds one entry per first letter.
 */
public class DepartmentAdapter extends RoomCustmerOrgAdapter {

	public DepartmentAdapter(Activity activity, List<SortModel> list, List<SortModel> header) {
		super(activity, list, header);
	}
}
