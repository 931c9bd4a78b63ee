package jeez.pms.bean;

import java.io.Serializable;

/**
 * A row picked from a local source list (book, licence, room).
 */
public class SourceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String type;
	private int ownerID;
	private int residentID;
	private int lesseeID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(int ownerID) {
		this.ownerID = ownerID;
	}

	public int getResidentID() {
		return residentID;
	}

	public void setResidentID(int residentID) {
		this.residentID = residentID;
	}

	public int getLesseeID() {
		return lesseeID;
	}

	public void setLesseeID(int lesseeID) {
		this.lesseeID = lesseeID;
	}
}
