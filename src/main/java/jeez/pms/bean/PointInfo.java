/*
 * Pairs a point ID with a PI value; it has no XML mapping and is not Serializable.
 */
package jeez.pms.bean;

public class PointInfo {

	private int PointID;		// 终端编号
	private int PI;
	public int getPointID() {
		return PointID;
	}
	public void setPointID(int pointID) {
		PointID = pointID;
	}
	public int getPI() {
		return PI;
	}
	public void setPI(int pI) {
		PI = pI;
	}
	
	
}
