/*
 * Maps a House element holding a house number and a building name, both optional strings that stay
 * null when absent. The fixed serialVersionUID keeps Java-serialized copies readable while the
 * fields stay the same.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "House")
public class CustomerHouse implements Serializable{
	private static final long serialVersionUID = -6429980492981985614L;
	
	@Element(name = "HouseNum", required = false)
	private String houseNum;

	@Element(name = "BuildName", required = false)
	private String buildName;

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public String getHouseNum() {
		return this.houseNum;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getBuildName() {
		return this.buildName;
	}
}
