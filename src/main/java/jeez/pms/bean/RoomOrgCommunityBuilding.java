package jeez.pms.bean;

/**
 * Sent as JSON filter: organisation, community and building IDs (0 = any) and the search text.
 */
public class RoomOrgCommunityBuilding {

	private int orgId;
	private int communityId;
	private int buildingId;
	private String otherParam;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getCommunityId() {
		return communityId;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public String getOtherParam() {
		return otherParam;
	}

	public void setOtherParam(String otherParam) {
		this.otherParam = otherParam;
	}
}
