/*
 * Holds one maintenance bill as the Simple XML framework reads it from, or writes it to, a
 * MainTain element, along with several in-memory fields the framework never touches. Annotated
 * fields map one-to-one to child elements of the same name. Type and AproveStatusID are required,
 * while the others may be missing and then keep their Java defaults. The class is also a
 * Comparator that orders bills by the unannotated Order field, so Order has to be set before a
 * list of bills is sorted.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MainTain")
public class MainTain implements Serializable, Comparator {
    /**
     * Every element marked required=false may be missing from the XML; its field then keeps null
     * for a string and 0 for an int.
     */
    @Element(name = "BillNo", required = false)
    private String BillNo;
    @Element(name = "Date", required = false)
    private String Date;
    @Element(name = "StartDate", required = false)
    private String StartDate;
    @Element(name = "EndDate", required = false)
    private String EndDate;
    @Element(name = "Failurecontent", required = false)
    private String Failurecontent;
    @Element(name = "Reason", required = false)
    private String Reason;
    @Element(name = "MaintianContent", required = false)
    private String MaintianContent;
    @Element(name = "Description", required = false)
    private String Description;
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "MsgID", required = false)
    private int MsgID;
    @Element(name = "MaintainCompany", required = false)
    private String MaintainCompany;
    @Element(name = "MaintainAmount", required = false)
    private String MaintainAmount;

    /**
     * Without required=false this element is mandatory, so reading fails if AproveStatusID is
     * missing; as an int it can never be null, so it is always written.
     */
    @Element(name = "AproveStatusID")
    private int AproveStatusID;

    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;
    /**
     * faulttypeid, faulttype and IsSubmit carry no annotation, so the serializer neither reads nor
     * writes them and their values do not survive an XML round trip.
     */
    private int faulttypeid;
    private String faulttype;
    private boolean IsSubmit;
    /**
     * Type is required too: a missing Type element fails the read and a null Type fails the write.
     */
    @Element(name = "Type")
    private Type Type;
    /**
     * materialsList is the XML-mapped Materials wrapper; the unannotated materials list further
     * down is separate, and no code here keeps the two in step.
     */
    @Element(name = "Materials", required = false)
    private Materials materialsList;
    /**
     * voices starts as a new Voices object, so getVoices returns non-null until setVoices or the
     * XML reader assigns something else.
     */
    @Element(name = "Voices", required = false)
    private Voices voices = new Voices();

    public void setVoices(Voices voices) {
        this.voices = voices;
    }

    public Voices getVoices() {
        return voices;
    }

    public int getFaulttypeid() {
        return faulttypeid;
    }

    public void setFaulttypeid(int faulttypeid) {
        this.faulttypeid = faulttypeid;
    }

    public String getFaulttype() {
        return faulttype;
    }

    public void setFaulttype(String faulttype) {
        this.faulttype = faulttype;
    }

    public boolean isIsSubmit() {
        return IsSubmit;
    }

    public void setIsSubmit(boolean isSubmit) {
        IsSubmit = isSubmit;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int MsgID) {
        this.MsgID = MsgID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getFailurecontent() {
        return Failurecontent;
    }

    public void setFailurecontent(String Failurecontent) {
        this.Failurecontent = Failurecontent;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getMaintianContent() {
        return MaintianContent;
    }

    public void setMaintianContent(String MaintianContent) {
        this.MaintianContent = MaintianContent;
    }

    public String getDescription() {
        return Description;
    }

    public String getMaintainCompany() {
        return MaintainCompany;
    }

    public void setMaintainCompany(String MaintainCompany) {
        this.MaintainCompany = MaintainCompany;
    }

    public String getMaintainAmount() {
        return MaintainAmount;
    }

    public void setMaintainAmount(String MaintainAmount) {
        this.MaintainAmount = MaintainAmount;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Archives getArchives() {
        return Archives;
    }

    public void setArchives(Archives Archives) {
        this.Archives = Archives;
    }

    @Element(name = "Archives", required = false)
    private Archives Archives;

    public Type getType() {
        return Type;
    }

    public void setType(Type Type) {
        this.Type = Type;
    }

    /**
     * Order is the only key compare uses and it is not serialized, so bills fresh from XML all
     * have Order 0 and compare as equal until Order is set.
     */
    private int Order;

    public int getOrder() {
        return Order;
    }

    public void setOrder(int Order) {
        this.Order = Order;
    }

    /**
     * Kid is unannotated and so lives only in memory.
     */
    private int Kid;

    public int getKid() {
        return Kid;
    }

    public void setKid(int Kid) {
        this.Kid = Kid;
    }

    /**
     * Orders two bills by Order ascending and returns only -1, 0 or 1 by comparing rather than
     * subtracting, so extreme values cannot overflow. Example: Order 3 against Order 5 returns -1,
     * so the first bill sorts earlier. Because the interface is raw, an argument that is not a
     * MainTain throws ClassCastException, and a null argument throws NullPointerException at
     * getOrder.
     */
    @Override
    public int compare(Object o1, Object o2) {
        MainTain p1 = (MainTain) o1;
        MainTain p2 = (MainTain) o2;
        if (p1.getOrder() > p2.getOrder()) {
            return 1;
        } else if (p1.getOrder() < p2.getOrder()) {
            return -1;
        } else
            return 0;
    }

    /**
     * Image, UserList and materials are unannotated, so nothing fills them from the XML.
     */
    private List<Accessory> Image;

    public List<Accessory> getImage() {
        return Image;
    }

    public void setImage(List<Accessory> Image) {
        this.Image = Image;
    }

    private String UserList;
    private List<Material> materials;

    public int getAproveStatusID() {
        return AproveStatusID;
    }

    public void setAproveStatusID(int AproveStatusID) {
        this.AproveStatusID = AproveStatusID;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int AccessoriesID) {
        this.AccessoriesID = AccessoriesID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String UserList) {
        this.UserList = UserList;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public Materials getMaterialsList() {
        return materialsList;
    }

    public void setMaterialsList(Materials materialsList) {
        this.materialsList = materialsList;
    }

    /**
     * Joins three fields with only the labels between them and prints a null field as null; for
     * example BillNo B1, company null and fee 20 give BillNo:B1company :nullfixfee:20.
     */
    @Override
    public String toString() {
        return "BillNo:" + BillNo + "company :" + MaintainCompany + "fixfee:" + MaintainAmount;
    }
}
