/*
 * Carries one piece of equipment inside an Equipments element as mapped by Simple XML. Every
 * mapped element is optional, so a missing int reads as 0 and a missing string as null, and
 * isSelected is held only in memory.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养设备单体
@Root(name = "Equipment")
public class MaintainEquipment implements Serializable {

    @Element(name = "Number", required = false)
    private String number; // 设备编号

    @Element(name = "Name", required = false)
    private String name; // 设备名称

    @Element(name = "PlanID", required = false)
    private int planId; // 计划Id

    @Element(name = "EquipmentArchivesID", required = false)
    private int equipmentArchivesID; // 设备档案ID
    /**
     * Several plan-date IDs are held here as one string, and this class neither splits nor checks
     * it.
     */
    @Element(name = "EpuipMentPlanDateIDs", required = false)
    private String EpuipMentPlanDateIDs;
    @Element(name = "ScanCode", required = false)
    private String ScanCode;
    /**
     * IsRecorded is an int rather than a boolean, so callers compare it with numbers; it is 0 when
     * the element is missing.
     */
    @Element(name = "IsRecorded", required = false)
    private int IsRecorded;
    /**
     * isSelected has no annotation, so it is left out when the object is written to XML and is 0
     * after a read.
     */
    private int isSelected;

    public String getEpuipMentPlanDateIDs() {
        return EpuipMentPlanDateIDs;
    }

    public void setEpuipMentPlanDateIDs(String EpuipMentPlanDateIDs) {
        this.EpuipMentPlanDateIDs = EpuipMentPlanDateIDs;
    }

    public String getScanCode() {
        return ScanCode;
    }

    public void setScanCode(String ScanCode) {
        this.ScanCode = ScanCode;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsRecorded(int IsRecorded) {
        this.IsRecorded = IsRecorded;
    }

    public int getIsRecorded() {
        return IsRecorded;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getEquipmentArchivesID() {
        return equipmentArchivesID;
    }

    public void setEquipmentArchivesID(int equipmentArchivesID) {
        this.equipmentArchivesID = equipmentArchivesID;
    }
}
