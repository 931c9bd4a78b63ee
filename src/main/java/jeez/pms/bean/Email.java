/*
 * Carries one email message between XML and the app. Simple XML fills the annotated fields from an
 * Email element, while the unannotated fields hold values the app sets itself and never appear in
 * the XML. Attachments come in as an AnnounceAccessories under Files. Java serialization covers
 * both kinds of field, since none is marked transient.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Email")
public class Email implements Serializable{
    private int Type;

    private int _id;

    /**
     * The XML ID element fills MessageID, so the message identifier comes from ID while _id stays
     * separate from it.
     */
    @Element(name="ID",required = false)
    private int MessageID;
    @Element(name="Subject",required = false)
    private String Subject;
    @Element(name="Content",required = false)
    private String Content;
    @Element(name="SendTime",required = false)
    private String SendTime;
    /**
     * IsRead maps to the lower-case field isread, exposed as isIsread and setIsread; a missing
     * element reads as false.
     */
    @Element(name="IsRead",required = false)
    private boolean isread;
    @Element(name="Importance",required = false)
    private int Importance;
    /**
     * Files may be absent, leaving files null; check before reading attachments.
     */
    @Element(name="Files",required = false)
    private AnnounceAccessories files;
    @Element(name="InnerReceiver",required = false)
    private String InnerReceiver;
    /**
     * The XML tag is InternalCC while the field and its accessors use InnerCCReceiver; renaming
     * either side breaks the mapping.
     */
    @Element(name="InternalCC",required = false)
    private String InnerCCReceiver;
    @Element(name="OutReceiver",required = false)
    private String OutReceiver;
    @Element(name="Receiver",required = false)
    private String Receiver;
    /**
     * Sender, OuterSender and SenderName are three independent strings; none is derived from
     * another here.
     */
    @Element(name="Sender",required = false)
    private String Sender;
    @Element(name="OuterSender",required = false)
    private String OuterSender;
    @Element(name="SenderName",required = false)
    private String SenderName;
    @Element(name="ImportanceName",required = false)
    private String ImportanceName;
    /**
     * EmployeeID defaults to 0 when the element is missing, which cannot be told apart from an
     * explicit 0.
     */
    @Element(name="EmployeeID",required = false)
    private int EmployeeID;
    @Element(name="ReadTime",required = false)
    private String ReadTime;
    /**
     * AccessoriesID is an int separate from the Files block; the two are read independently, and
     * nothing here ties them together.
     */
    @Element(name="AccessoriesID",required = false)
    private int AccessoriesID;


    /**
     * Reader, flag and the address and name fields below sit outside the XML mapping and start as
     * null or 0 until the app sets them.
     */
    private String Reader;
    private int flag;

    /**
     * These address fields sit beside the InnerReceiver, InnerCCReceiver and OutReceiver strings
     * from the XML; nothing in this class copies one set into the other.
     */
    private String innerAddress;
    private String innerCCAddress;
    private String outerAddress;
    private String innerNames;
    private String innerCCNames;

    public String getInnerAddress() {
        return innerAddress;
    }

    public void setInnerAddress(String innerAddress) {
        this.innerAddress = innerAddress;
    }

    public String getInnerCCAddress() {
        return innerCCAddress;
    }

    public void setInnerCCAddress(String innerCCAddress) {
        this.innerCCAddress = innerCCAddress;
    }

    public String getOuterAddress() {
        return outerAddress;
    }

    public void setOuterAddress(String outerAddress) {
        this.outerAddress = outerAddress;
    }

    public int getMessageID() {
        return MessageID;
    }

    public void setMessageID(int MessageID) {
        this.MessageID = MessageID;
    }

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String ReadTime) {
        this.ReadTime = ReadTime;
    }

    public String getOuterSender() {
        return OuterSender;
    }

    public void setOuterSender(String OuterSender) {
        this.OuterSender = OuterSender;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int AccessoriesID) {
        this.AccessoriesID = AccessoriesID;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    /**
     * get_id and set_id keep the underscore of the field, so their names differ in form from the
     * other accessors.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

    public int getImportance() {
        return Importance;
    }

    public void setImportance(int Importance) {
        this.Importance = Importance;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public AnnounceAccessories getFiles() {
        return files;
    }

    public void setFiles(AnnounceAccessories files) {
        this.files = files;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getInnerNames() {
        return innerNames;
    }

    public void setInnerNames(String innerNames) {
        this.innerNames = innerNames;
    }

    public String getInnerCCNames() {
        return innerCCNames;
    }

    public void setInnerCCNames(String innerCCNames) {
        this.innerCCNames = innerCCNames;
    }

    public String getReader() {
        return Reader;
    }

    public void setReader(String Reader) {
        this.Reader = Reader;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String Receiver) {
        this.Receiver = Receiver;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getImportanceName() {
        return ImportanceName;
    }

    public void setImportanceName(String ImportanceName) {
        this.ImportanceName = ImportanceName;
    }

    public String getInnerReceiver() {
        return InnerReceiver;
    }

    public void setInnerReceiver(String InnerReceiver) {
        this.InnerReceiver = InnerReceiver;
    }

    public String getInnerCCReceiver() {
        return InnerCCReceiver;
    }

    public void setInnerCCReceiver(String InnerCCReceiver) {
        this.InnerCCReceiver = InnerCCReceiver;
    }

    public String getOutReceiver() {
        return OutReceiver;
    }

    public void setOutReceiver(String OutReceiver) {
        this.OutReceiver = OutReceiver;
    }
}
