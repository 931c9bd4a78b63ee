/*
 * Maps one Tree element to a flat record through Simple XML. It holds an ID, a ParentID, a Level
 * number, a detail flag, folder and file names, creator, creation time, file type, a Type number,
 * an AccessoriesID and a file size. Every element is optional, so a missing one gives 0, false or
 * null. Nothing in this class links one entry to another.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Tree")
public class Tree {
	@Element(name = "ID", required = false)
	private int id;
	@Element(name = "ParentID", required = false)
	private int parentId;
	@Element(name = "Level", required = false)
	private int level;
	@Element(name = "IsDetail", required = false)
	private boolean isDetail;
	@Element(name = "FolderName", required = false)
	private String folderName;
	@Element(name = "FileName", required = false)
	private String FileName;
	@Element(name = "Creator", required = false)
	private String Creator;
	@Element(name = "CreateTime", required = false)
	private String CreateTime;
	@Element(name = "FileType", required = false)
	private String FileType;
	@Element(name = "Type", required = false)
	private int Type;
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;
	/**
	 * FileSize is text, not a number, so sorting or comparing sizes needs parsing.
	 */
	@Element(name = "FileSize", required = false)
	private String FileSize;

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * A missing IsDetail element leaves this false. The matching setter is named setDetail.
	 */
	public boolean isDetail() {
		return isDetail;
	}

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Type here is an int element, not the Type bean class of this package.
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	/**
	 * @return the fileSize
	 */
	public String getFileSize() {
		return FileSize;
	}

	/**
	 * @param fileSize
	 *            the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

}
