package jeez.pms.bean;

/**
 * Sent as JSON: the legacy item and the area whose construction units are asked for.
 */
public class LegacyParamArea {

	private int itemId = 0;
	private int areaId = 0;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
