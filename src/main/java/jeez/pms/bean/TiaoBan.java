/*
 * Maps a ChangeShift XML element: ID, time, organization name and ID, reason and description come
 * from child elements, and the item rows come from a nested Items element parsed into
 * TiaoBanItems. The list and UserList fields have no annotation, so the serializer neither reads
 * nor writes them.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ChangeShift")
public class TiaoBan {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "Time", required = false)
    private String time;//发起时间
    /**
     * The field Org is filled from the OrgName element, and its accessors keep the name Org.
     */
    @Element(name = "OrgName", required = false)
    private String Org;//组织架构名称
    @Element(name = "OrgID", required = false)
    private int OrgID;//组织架构id
    @Element(name = "Reason", required = false)
    private String reason;//调班原因
    /**
     * Separate from tiaoBanItems: this list is not filled from XML, and nothing here copies items
     * between the two holders.
     */
    private List<TiaoBanItem> list;//调班详细

    private String UserList;
    /**
     * Filled from the Description element and exposed as getRemark.
     */
    @Element(name = "Description", required = false)
    private String remark;

    @Element(name = "Items", required = false)
    private TiaoBanItems tiaoBanItems;

    public TiaoBanItems getTiaoBanItems() {
        return tiaoBanItems;
    }

    public void setTiaoBanItems(TiaoBanItems tiaoBanItems) {
        this.tiaoBanItems = tiaoBanItems;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrg() {
        return Org;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<TiaoBanItem> getList() {
        return list;
    }

    public void setList(List<TiaoBanItem> list) {
        this.list = list;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String userList) {
        this.UserList = userList;
    }
}
