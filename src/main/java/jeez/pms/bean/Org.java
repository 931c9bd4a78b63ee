/*
 * One node in an organisation tree parsed from <Org>. Each node may hold an <Orgs> child that
 * wraps further Org nodes, and a <Depts> child for departments, so the structure nests to any
 * depth. childrenCount and hierarchy are not mapped to XML and stay 0 until their setters are
 * called.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Org")
public class Org {
	@Element(name = "ID",required = false)
    private int ID;
    @Element(name = "Number",required = false)
    private String Number;
    @Element(name = "Name",required = false)
    private String Name;
    /**
     * Child organisations are nested through the Orgs wrapper class rather than a direct list, so
     * a leaf node has a null orgs field instead of an empty list.
     */
    @Element(name = "Orgs",required = false)
    private Orgs orgs;
    /**
     * The XML tag is "Depts", but the accessors are named getDepartments and setDepartments.
     */
    @Element(name = "Depts",required = false)
    private Departments depts;
    
    /**
     * childrenCount and hierarchy are only set by their setters; nothing here derives them from
     * orgs or from nesting depth.
     */
    private int childrenCount;
    
    private int hierarchy;
    
    public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}
    
    public int getHierarchy() {
		return hierarchy;
	}
    
    public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
    
    public int getChildrenCount() {
		return childrenCount;
	}

    /**
     * 组织序号
     * @param id
     */
    public void setID( int id) {
        ID = id;
    }

    /**
     * 组织序号
     * @return
     */
    public int getID() {
        return ID;
    }

    /**
     * 组织编码
     * @param number
     */
    public void setNumber( String number) {
        Number = number;
    }

    /**
     * 组织编码
     * @return
     */
    public String getNumber() {
        return Number;
    }

    /**
     * 组织名称
     * @param name
     */
    public void setName( String name) {
        Name = name;
    }

    /**
     * 组织名称
     * @return
     */
    public String getName() {
        return Name;
    }

    /**
     * 下属组织
     * @param orgs
     */
    public void setOrgs( Orgs orgs) {
        this.orgs = orgs;
    }

    /**
     * 下属组织
     * @return
     */
    public Orgs getOrgs() {
        return orgs;
    }

    /**
     * 部门
     * @param depts
     */
    public void setDepartments( Departments depts) {
        this.depts = depts;
    }

    /**
     * 部门
     * @return
     */
    public Departments getDepartments() {
        return depts;
    }
}
