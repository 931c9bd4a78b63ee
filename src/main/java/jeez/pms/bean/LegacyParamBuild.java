package jeez.pms.bean;

/**
 * Sent as JSON: the legacy item and the building whose construction units are asked for.
 */
public class LegacyParamBuild {

	private int itemId = 0;
	private int buildId = 0;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getBuildId() {
		return buildId;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}
}
