/*
 * Reads a <Data> root holding inline <List> entries, each a MobilePhoneApiBean, plus an optional
 * Conten text.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 手机短信接口返回
 */
@Root(name = "Data")
public class MobilePhoneApiBeans implements Serializable {
	/**
	 * list stays null when no <List> entries are present.
	 */
	@ElementList(inline = true, name = "List", required = false)
	private List<MobilePhoneApiBean> list;

	public List<MobilePhoneApiBean> getList() {
		return list;
	}

	public void setList(List<MobilePhoneApiBean> list) {
		this.list = list;
	}

	/** 公告 */
	@Element(name = "Conten", required = false)
	private String Conten = "";

	/**
	 * Returns "" when Conten was absent, because the initializer value survives the read.
	 */
	public String getConten() {
		return Conten;
	}

	public void setConten(String conten) {
		Conten = conten;
	}
}
