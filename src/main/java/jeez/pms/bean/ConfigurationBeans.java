/*
 * Maps a Data root holding a Count number and a Content block, which is read as a
 * ConfigurationBeanList through getBeanlist and setList.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ConfigurationBeans implements Serializable {

	@Element(name = "Content", required = false)
	private ConfigurationBeanList Beanlist;

	/**
	 * Holds the value of the Count element, and reads 0 both when Count is absent and when it is
	 * zero.
	 */
	@Element(name = "Count", required = false)
	private int Conten = 0;

	public ConfigurationBeanList getBeanlist() {
		return Beanlist;
	}

	public void setList(ConfigurationBeanList Beanlist) {
		this.Beanlist = Beanlist;
	}

	public int getConten() {
		return Conten;
	}

	public void setConten(int conten) {
		Conten = conten;
	}

}
