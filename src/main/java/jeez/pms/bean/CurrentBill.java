/*
 * Maps a Current element carrying three optional integers, CP, CPT and CIX. Each is read from the
 * element of the same name and is 0 when that element is absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Current")
public class CurrentBill {
	@Element(name = "CP", required = false)
	private int CP;
	
	@Element(name = "CPT", required = false)
	private int CPT;
	
	@Element(name = "CIX", required = false)
	private int CIX;

	public int getCP() {
		return CP;
	}

	public void setCP(int cP) {
		CP = cP;
	}

	public int getCPT() {
		return CPT;
	}

	public void setCPT(int cPT) {
		CPT = cPT;
	}

	public int getCIX() {
		return CIX;
	}

	public void setCIX(int cIX) {
		CIX = cIX;
	}
}
