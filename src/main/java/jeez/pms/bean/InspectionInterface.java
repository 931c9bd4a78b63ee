/*
 * Contract for a source of point items, shared by the equipment and area implementations created
 * by InspectionFactory.
 */
package jeez.pms.bean;

import java.util.List;

public interface InspectionInterface 
{
    public List<PointItemViewModel> GetItems(int areaID,int pointID,int inspectionID,boolean isAllView);
}
