/*
 * Maps one maintenance item element, with its ID, its text and two flags, all of them optional.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养项目
@Root(name = "MaintainItem")
public class MaintainItem implements Serializable {

    @Element(name = "EpuipMaintianItemID", required = false)
    private int EpuipMaintianItemID; // 保养项目ID
    @Element(name = "MaintianContent", required = false)
    private String MaintianContent; // 保养项目内容
    /**
     * The XML name starts with a lowercase i while the field does not, and element names are
     * case-sensitive, so only isException binds here; a missing element leaves the flag false.
     */
    @Element(name = "isException", required = false)
    private boolean IsException; // 是否异常
    /**
     * Checked is also false when absent, and both boolean getters use a get prefix rather than is.
     */
    @Element(name = "Checked", required = false)
    private boolean Checked; // 是否是选中状态;

    public void setEpuipMaintianItemID(int EpuipMaintianItemID) {
        this.EpuipMaintianItemID = EpuipMaintianItemID;
    }

    public int getEpuipMaintianItemID() {
        return EpuipMaintianItemID;
    }

    public void setMaintianContent(String MaintianContent) {
        this.MaintianContent = MaintianContent;
    }

    public String getMaintianContent() {
        return MaintianContent;
    }

    public void setIsException(boolean IsException) {
        this.IsException = IsException;
    }

    public boolean getIsException() {
        return IsException;
    }

    public void setChecked(boolean Checked) {
        this.Checked = Checked;
    }

    public boolean getChecked() {
        return Checked;
    }
}
