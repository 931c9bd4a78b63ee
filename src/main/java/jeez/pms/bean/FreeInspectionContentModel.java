/*
 * Collects the data of one free inspection record: the point item and equipment it refers to, the
 * scan type and date, a description, image attachments, standard items and recorded voices.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;

public class FreeInspectionContentModel {
	/**
	 * Local id, kept apart from PointItemID and EquipmentID.
	 */
	private int _id;
	/**
	 * This is the only field annotated for XML binding. It starts as an empty Voices, so getVoices
	 * returns a non-null object unless setVoices is given null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public int getId() {
		return _id;
	}

	/**
	 * Starts null, as do Items, ScanDate and Description, so callers must check before iterating
	 * or reading them.
	 */
	private List<Accessory> images;

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}

	private int PointItemID;

	public int getPointItemID() {
		return this.PointItemID;
	}

	public void setPointItemID(int pointItemID) {
		this.PointItemID = pointItemID;
	}

	private int EquipmentID;

	public int getEquipmentID() {
		return EquipmentID;
	}

	public void setEquipmentID(int equipmentID) {
		EquipmentID = equipmentID;
	}

	private int ScanType;

	public int getScanType() {
		return ScanType;
	}

	public void setScanType(int scanType) {
		ScanType = scanType;
	}

	private String ScanDate;

	public String getScanDate() {
		return ScanDate;
	}

	public void setScanDate(String scanDate) {
		ScanDate = scanDate;
	}

	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	private List<Standard> Items;

	public List<Standard> getItems() {
		return Items;
	}

	public void setItems(List<Standard> items) {
		Items = items;
	}
}
