/*
 * Chooses the inspection item source for an inspection type, passing the stored Android Context to
 * the object it creates.
 */
package jeez.pms.bean;

import android.content.Context;

public class InspectionFactory {

    private Context mContext;
    
    public InspectionFactory(Context context)
    {
        mContext = context;        
    }

    /**
     * EQUIP yields an EquipItem and AREA an AreaItem; the enum has only these two values, so null
     * is returned only for a null argument.
     */
    public InspectionInterface GetItems(InspectionTypeEnum usertype) {
        if (usertype == InspectionTypeEnum.EQUIP) {
           return new EquipItem(mContext);
        }
        else  if (usertype == InspectionTypeEnum.AREA) {
            return new AreaItem(mContext);
         }
        return null;
    }
}
