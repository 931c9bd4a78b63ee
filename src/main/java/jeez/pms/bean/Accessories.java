/*
 * Wraps the attachment list for Simple XML: a Files root element whose Accessory children sit
 * inline directly under it, each parsed into an Accessory, and the optional list remains null when
 * no such child appears.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 附件的实体类
 */
@Root(name = "Files")
public class Accessories implements Serializable
{

    /* 序列化版本号的唯一性 */
    private static final long serialVersionUID = 1404996846406751411L;
    /* 集合 */
    @ElementList(name = "Accessory", inline = true, required = false)
    private List<Accessory> AccessoryList;

    public List<Accessory> getAccessoryList()
    {
        return AccessoryList;
    }

    public void setAccessoryList(List<Accessory> accessoryList)
    {
        AccessoryList = accessoryList;
    }

}
