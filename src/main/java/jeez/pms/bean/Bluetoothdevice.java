package jeez.pms.bean;

/**
 * A door controller found by the Bluetooth scan.
 */
public class Bluetoothdevice {

	private String name;
	private String address;
	private String doorName;
	private String doorNumber;
	private int doorModel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getDoorNumber() {
		return doorNumber;
	}

	public void setDoorNumber(String doorNumber) {
		this.doorNumber = doorNumber;
	}

	public int getDoorModel() {
		return doorModel;
	}

	public void setDoorModel(int doorModel) {
		this.doorModel = doorModel;
	}
}
