/*
 * Implements InspectionInterface by reading point items from the local inspection database:
 * GetItems opens a new InspectionDb and returns getAreaItem(parentId, areaId), ignoring pageIndex
 * and isNeedJumpTo, and does not use the stored Context.
 */
package jeez.pms.bean;

import android.content.Context;

import java.util.List;

import jeez.pms.common.InspectionDb;

public class AreaItem implements InspectionInterface {
	private Context mContext;

	public AreaItem(Context context) {
		this.mContext = context;
	}

	/**
	 * @param pageIndex
	 *            页码(本地库，无用)
	 * @param areaId
	 *            区域ID
	 * @param isNeedJumpTo
	 *            (本地库，无用)
	 */
	@Override
	public List<PointItemViewModel> GetItems(int parentId, int pageIndex, int areaId, boolean isNeedJumpTo) {
		InspectionDb db = new InspectionDb();
		List<PointItemViewModel> list = db.getAreaItem(parentId, areaId);
		return list;
	}

}
