/*
 * Maps a SysUser XML element onto an ID, a name, a number string, a parent ID, a level and a group
 * flag, all of them optional elements.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SysUser")
public class SysUser {

    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "Name", required = false)
    private String Name;
    /**
     * Kept as a string, so leading zeros or non-digit characters in the document survive
     * unchanged.
     */
    @Element(name = "Number", required = false)
    private String Number;
    /**
     * ParentID and Level are plain ints that read 0 when absent; nothing here links records by
     * ParentID or checks Level against it.
     */
    @Element(name = "ParentID", required = false)
    private int ParentID;
    @Element(name = "Level", required = false)
    private int Level;
    @Element(name = "IsGroup", required = false)
    private boolean IsGroup;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public boolean isIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(boolean isGroup) {
        IsGroup = isGroup;
    }

}
