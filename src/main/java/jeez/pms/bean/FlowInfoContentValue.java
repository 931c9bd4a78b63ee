/*
 * Holds one titled entry of a flow's info content: a title, its text, the field ID and type used
 * to decide how it is shown, an edit flag, an ID value and an attached CommonItem. The edit state
 * is kept twice, as the string given to setCanEdit and as the boolean read by isIscanEdit.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root(name = "Item")
public class FlowInfoContentValue implements Serializable {
	/**
	 * Starts false. Only setIscanEdit or setCanEdit("1") change it.
	 */
	private boolean iscanEdit=false;
    private static final long serialVersionUID = -4728947774505023375L;
	private String Tital;// 获取要显示的标题
	private String InfoText;// 获取文本内容
	private String colID;// 要判断类型的字段ID
	private String dataType;// 字段类型
	private String canEdit;
	private String idValue;
	private CommonItem commonItem;

	public String getIdValue() {
		return idValue;
	}

	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}

	public void setCommonItem(CommonItem commonItem) {
		this.commonItem = commonItem;
	}

	public CommonItem getCommonItem() {
		return this.commonItem;
	}

	public String getTital() {
		return Tital;
	}

	public void setTital(String tital) {
		Tital = tital;
	}

	public String getInfoText() {
		return InfoText;
	}

	public void setInfoText(String infoText) {
		InfoText = infoText;
	}

	public String getColID() {
		return colID;
	}

	public void setColID(String colID) {
		this.colID = colID;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(String canEdit) {
		this.canEdit = canEdit;
		// Only the exact string "1" turns iscanEdit on. Any other value leaves the earlier boolean
		// as it was rather than clearing it, and a null argument throws NullPointerException from
		// equals.
		if(canEdit.equals("1")){
			iscanEdit=true;
		}
	}

    public boolean isIscanEdit() {
        return iscanEdit;
    }

    public void setIscanEdit(boolean iscanEdit) {
        this.iscanEdit = iscanEdit;
    }
	
}
