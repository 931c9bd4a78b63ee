/*
 * Holds the working state for one piece of equipment at an inspection point on a line, as a plain
 * bean with no XML binding. It carries line and point identity, scan code, schedule date and time,
 * equipment identity, and lists of already inspected equipment, items to check and images. Nothing
 * here keeps the lists and counters consistent with one another, because callers set and read them
 * directly. Getters return the stored list references, so changes made through a returned list are
 * seen in this object.
 */
package jeez.pms.bean;

import java.util.List;

/**
 * 一设备实体类
 *
 */
public class EquipmentOne {
    private int ID;
    private int LineID;
    private String LineName;
    private int PointID;
    private int ShowNo;
    private String ScanCode;
    private String PointName;
    private String PointAddress;
    /**
     * Date and Time are separate strings, and no format is checked for either one.
     */
    private String Date;
    private String Time;

    private int EquipmentID;
    private String EquipmentName;
    private String EquipmentPosition;
    //已巡检的列表
    private List<Integer> AlreadyEquipments;
    //是否完成
    private String IsCompleted;
    //本设备需要巡检的项
    private List<PointInfo> PointList;
    //设备图片
    private List<String> Images;
    /**
     * CurrentPoint is an int with no bound tied to PointList, so the caller must keep it a valid
     * position before using it to index the list.
     */
    private int CurrentPoint;
    /**
     * Type and TypeTitle are set separately, so nothing keeps the number and its display text in
     * step.
     */
    private int Type;
    private String TypeTitle;
    private int BillID;
    private int PI;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLineID() {
        return LineID;
    }

    public void setLineID(int LineID) {
        this.LineID = LineID;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int PointID) {
        this.PointID = PointID;
    }

    public int getShowNo() {
        return ShowNo;
    }

    public void setShowNo(int ShowNo) {
        this.ShowNo = ShowNo;
    }

    public String getScanCode() {
        return ScanCode;
    }

    public void setScanCode(String ScanCode) {
        this.ScanCode = ScanCode;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String PointName) {
        this.PointName = PointName;
    }

    public String getPointAddress() {
        return PointAddress;
    }

    public void setPointAddress(String PointAddress) {
        this.PointAddress = PointAddress;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public int getEquipmentID() {
        return EquipmentID;
    }

    public void setEquipmentID(int EquipmentID) {
        this.EquipmentID = EquipmentID;
    }

    public String getEquipmentName() {
        return EquipmentName;
    }

    public void setEquipmentName(String EquipmentName) {
        this.EquipmentName = EquipmentName;
    }

    public String getEquipmentPosition() {
        return EquipmentPosition;
    }

    public void setEquipmentPosition(String EquipmentPosition) {
        this.EquipmentPosition = EquipmentPosition;
    }

    public List<Integer> getAlreadyEquipments() {
        return AlreadyEquipments;
    }

    public void setAlreadyEquipments(List<Integer> AlreadyEquipments) {
        this.AlreadyEquipments = AlreadyEquipments;
    }

    public String getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(String IsCompleted) {
        this.IsCompleted = IsCompleted;
    }

    public List<PointInfo> getPointList() {
        return PointList;
    }

    public void setPointList(List<PointInfo> PointList) {
        this.PointList = PointList;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> Images) {
        this.Images = Images;
    }

    public int getCurrentPoint() {
        return CurrentPoint;
    }

    public void setCurrentPoint(int CurrentPoint) {
        this.CurrentPoint = CurrentPoint;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getTypeTitle() {
        return TypeTitle;
    }

    public void setTypeTitle(String TypeTitle) {
        this.TypeTitle = TypeTitle;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public int getPI() {
        return PI;
    }

    public void setPI(int PI) {
        this.PI = PI;
    }

    private String PIN;

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    /**
     * The accessors here are getBillNO and setBillNO, not getBillNo as in EquipmentBill and
     * Examine, so code shared across these beans cannot use one method name.
     */
    private String BillNO;

    public String getBillNO() {
        return BillNO;
    }

    public void setBillNO(String BillNO) {
        this.BillNO = BillNO;
    }
}
