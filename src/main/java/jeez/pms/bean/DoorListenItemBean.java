/*
 * Maps one Item XML element carrying five optional values to fields through Simple XML
 * annotations. An absent element leaves its field at 0 or null. Plain getters and setters expose
 * each value.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class DoorListenItemBean implements Serializable{

    @Element(name = "ID" ,required=false)
    private int ID;

    @Element(name = "Number" ,required=false)
    private String Number;

    @Element(name = "DoorName" ,required=false)
    private String DoorName;

    @Element(name = "DoorMac" ,required=false)
    private String DoorMac;

    /**
     * Read as an int, so the element text must be an integer or reading fails.
     */
    @Element(name = "DoorModel" ,required=false)
    private int DoorModel;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getDoorName() {
        return DoorName;
    }

    public void setDoorName(String doorName) {
        DoorName = doorName;
    }

    public String getDoorMac() {
        return DoorMac;
    }

    public void setDoorMac(String doorMac) {
        DoorMac = doorMac;
    }

    public int getDoorModel() {
        return DoorModel;
    }

    public void setDoorModel(int doorModel) {
        DoorModel = doorModel;
    }
}
