/*
 * Holds one attachment record. Simple XML maps only the annotated fields (AccessoriesID, FileName,
 * FileType, FileSize, FileData, UpdateTime) to optional children of an Accessory element, while
 * the other fields carry local values set through the setters. Because the class is Serializable,
 * Java serialization carries the whole object, those local fields included.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Accessory")
public class Accessory implements Serializable {
	/* 序列化 */
	private static final long serialVersionUID = 8130419516031711670L;
	/**
	 * Local identifiers: without a Simple XML annotation, _id and ID are neither read from nor
	 * written to the XML.
	 */
	private int _id;
	private int ID;
	/**
	 * Optional, so when the element is absent the int keeps its default of 0.
	 */
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;

	/* 添加的字段 */
	private int AccessoryID;// 附件主键关联ID
	private String EmailTime;// 邮件的时间
	private String Time; // 接口提交数据时间字段
	private String inspectionTime;
	@Element(name = "FileName", required = false)
	private String FileName;
	@Element(name = "FileType", required = false)
	private String FileType;
	@Element(name = "FileSize", required = false)
	private int FileSize;
	/**
	 * Not annotated, so a parsed Accessory has a null FilePath until setFilePath is called.
	 */
	private String FilePath;
	@Element(name = "FileData", required = false)
	private String FileData;
	/**
	 * Starts as an empty string rather than null, so getReName gives a non-null value unless
	 * setReName is passed null.
	 */
	private String ReName = "";
	@Element(name = "UpdateTime", required = false)
	private String UpdateTime; // 编辑时间

	/**
	 * Defaults to false; it is not mapped to XML and changes only through setIsNew.
	 */
	private boolean isNew = false;

	public String getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(String inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public int getAccessoryID() {
		return AccessoryID;
	}

	public void setAccessoryID(int accessoryID) {
		AccessoryID = accessoryID;
	}

	public String getEmailTime() {
		return EmailTime;
	}

	public void setEmailTime(String emailTime) {
		EmailTime = emailTime;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public int getFileSize() {
		return FileSize;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getFileData() {
		return FileData;
	}

	public void setFileData(String fileData) {
		FileData = fileData;
	}

	public String getReName() {
		return ReName;
	}

	public void setReName(String reName) {
		ReName = reName;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
