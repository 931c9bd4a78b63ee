/*
 * Plain id holder with no XML mapping; item, build and area ids each start at 0, so an id that was
 * never set reads as 0.
 */
package jeez.pms.bean;

//这个bean用与在显示遗留问题的时候传参数，传id

public class LegacyParam {
	private int itemId = 0;
	private int buildId = 0;
	private int areaId = 0;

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

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
