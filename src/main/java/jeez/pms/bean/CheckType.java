/*
 * Binds one CheckType element with its id, name, standard text and total score, for the Simple XML
 * framework and Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CheckType")
public class CheckType implements Serializable {

	@Element(name = "CheckTypeID", required = false)
	private int CheckTypeID;

	@Element(name = "CheckTypeName", required = false)
	private String CheckTypeName;

	@Element(name = "Standard", required = false)
	private String Standard;

	/**
	 * Held as a float, so a score such as 0.1 is stored to single precision; a missing TotalScore
	 * reads as 0.
	 */
	@Element(name = "TotalScore", required = false)
	private float TotalScore;

	public int getCheckTypeID() {
		return CheckTypeID;
	}

	public void setCheckTypeID(int checkTypeID) {
		CheckTypeID = checkTypeID;
	}

	public String getCheckTypeName() {
		return CheckTypeName;
	}

	public void setCheckTypeName(String checkTypeName) {
		CheckTypeName = checkTypeName;
	}

	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		Standard = standard;
	}

	public float getTotalScore() {
		return TotalScore;
	}

	public void setTotalScore(float totalScore) {
		TotalScore = totalScore;
	}

}
