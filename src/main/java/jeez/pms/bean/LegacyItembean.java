/*
 * Maps one <Item> element into an ID, a name and two int settings, Limit and SafePeriod.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class LegacyItembean implements Serializable{
@Element(name="ID",required=false)
private int ID;
@Element(name="Name",required=false)
private String Name;
/**
 * Like ID, a missing <Limit> or <SafePeriod> element reads as 0, the same as an explicit zero.
 */
@Element(name="Limit",required=false)
private int Limit;
@Element(name="SafePeriod",required=false)
private int SafePeriod;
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
public int getLimit() {
	return Limit;
}
public void setLimit(int limit) {
	Limit = limit;
}
public int getSafePeriod() {
	return SafePeriod;
}
public void setSafePeriod(int safePeriod) {
	SafePeriod = safePeriod;
}


}
