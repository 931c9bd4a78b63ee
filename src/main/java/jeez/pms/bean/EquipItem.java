/*
 * Supplies equipment inspection items by handing the request to InspectionDb.
 */
package jeez.pms.bean;

import android.content.Context;

import java.util.List;

import jeez.pms.common.InspectionDb;

public class EquipItem implements InspectionInterface {

    private Context mContext;

    public EquipItem(Context context) {
        mContext = context;
    }

    @Override
    public List<PointItemViewModel> GetItems(int billlevel, int billid, int type,boolean isDown) {
        // A new InspectionDb is built on each call, and isDown is passed before type, the reverse
        // of this method's own parameter order.
        InspectionDb inspectionDb = new InspectionDb();
       return inspectionDb.getEquipItem2(billlevel, billid, isDown, type);
    }
}
