/*
 * Maps one Item element of a selectable value: the ID element fills Value, Name fills Text, and
 * Number is read as text. OrgID, OrgName, Tag, isSelected and IsNormal have no annotation, so they
 * stay at their defaults until code sets them.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ContentValue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * getValue returns this numeric ID, not a display string; the display text comes from getText.
	 */
	@Element(name = "ID", required = false)
	private int Value;

	private int OrgID;

	private String OrgName;

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	@Element(name = "Name", required = false)
	private String Text;

	@Element(name = "Number", required = false)
	private String Number;

	private String Tag;

	/**
	 * Stored as an int, so it starts at 0, and setIsSelected accepts any integer.
	 */
	private int isSelected;

	private boolean IsNormal;

	public void setIsNormal(boolean _IsNormal) {
		this.IsNormal = _IsNormal;
	}

	public boolean getIsNormal() {
		return this.IsNormal;
	}

	public void setIsSelected(int _IsSelected) {
		this.isSelected = _IsSelected;
	}

	public int getIsSelected() {
		return this.isSelected;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getValue() {
		return Value;
	}

	public void setValue(int value) {
		Value = value;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
}
