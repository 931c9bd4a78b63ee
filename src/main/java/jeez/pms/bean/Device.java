/*
 * Maps a T element whose children use single-letter names, all kept as strings, including ID. Kid
 * has no annotation and is set only by code.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "T")
public class Device {
	/**
	 * The setter parameters name what each letter holds: N a number, M a name, P a position, H a
	 * scan code and Y a type. The getters keep the letter names.
	 */
	@Element(name = "N", required = false)
	private String N;
	@Element(name = "M", required = false)
	private String M;
	@Element(name = "P", required = false)
	private String P;
	@Element(name = "H", required = false)
	private String H;
	@Element(name = "Y", required = false)
	private String Y;

	private String Kid;
	@Element(name = "ID", required = false)
	private String ID;

	public String getN() {
		return N;
	}

	public void setN(String number) {
		N = number;
	}

	public String getM() {
		return M;
	}

	public void setM(String name) {
		M = name;
	}

	public String getP() {
		return P;
	}

	public void setP(String position) {
		P = position;
	}

	public String getH() {
		return H;
	}

	public void setH(String scanCode) {
		H = scanCode;
	}

	public String getY() {
		return Y;
	}

	public void setY(String type) {
		Y = type;
	}

	public String getKid() {
		return Kid;
	}

	public void setKid(String kid) {
		Kid = kid;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}
}
