/*
 * Reads the Item children of a Content element inline into a ConfigurationBean list;
 * ConfigurationBeans holds one of these under its own Content element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Content")
public class ConfigurationBeanList implements Serializable {

	@ElementList(inline = true, name = "Item", required = false)
	private List<ConfigurationBean> list;

	public List<ConfigurationBean> getList() {
		return list;
	}

	public void setList(List<ConfigurationBean> list) {
		this.list = list;
	}

}
