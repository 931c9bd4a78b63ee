/*
 * Binds one Item element of progress on a legacy problem; Simple reads the id, content, date and
 * AccessoriesID from XML. The remark, accList and ifhavepic fields carry no annotation, so they
 * exist only in memory and are filled through setters.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class LegacyProjectRate implements Serializable {
	@Element(name = "ProgressID", required = false)
	private int ProgressID=0;//进度ID
	@Element(name = "Content", required = false)
	private String content;// 遗留问题处理信息
	@Element(name = "Date", required = false)
	private String date;// 处理日期
	/**
	 * An absent AccessoriesID element leaves 0, the initializer.
	 */
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID = 0;// 图片编号
	private String remark;// 备注
	/**
	 * accList has no initializer and stays null until setAccList is called.
	 */
	private List<Accessory> accList;// 图片的Accessory集合
	/**
	 * ifhavepic starts as an empty string, so reading it before any set gives "" rather than null.
	 */
	private String ifhavepic="";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getProgressID() {
		return ProgressID;
	}

	public void setProgressID(int progressID) {
		ProgressID = progressID;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public List<Accessory> getAccList() {
		return accList;
	}

	public void setAccList(List<Accessory> accList) {
		this.accList = accList;
	}

	public String getIfhavepic() {
		return ifhavepic;
	}

	public void setIfhavepic(String ifhavepic) {
		this.ifhavepic = ifhavepic;
	}



}
