/*
 * Root Items element whose inline Item children become Employee records, along with a
 * FiltrationTime string.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Employees {

    @ElementList(inline = true,name="Item",required = false)
    private List<Employee> list;
    /**
     * FiltrationTime starts as an empty string, so getFiltrationTime returns that when the XML has
     * no FiltrationTime element.
     */
    @Element(name = "FiltrationTime",required = false)
    private String FiltrationTime="";

    public List<Employee> getList() {
        return list;
    }

    public void setList(List<Employee> list) {
        this.list = list;
    }

    public String getFiltrationTime() {
        return FiltrationTime;
    }

    public void setFiltrationTime(String filtrationTime) {
    }


}
