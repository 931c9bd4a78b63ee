/*
 * Groups the Position entries submitted under one OutWorkID; the entries sit inline under the
 * Positions element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( name="Positions")
public class Positions implements Serializable{

	private static final long serialVersionUID = 1775837678441087823L;
	@Element(name="OutWorkID",required=false)
	private int OutWorkID;  //外勤ID
	
	/**
	 * Optional and with no initial value, so it is null, not empty, when the reply has no Position
	 * entries; callers must check before iterating.
	 */
	@ElementList(inline=true,required=false,name="Position")
	private List<Position> positions;   //多个位置
	
	public void setOutWorkID(int outWorkID) {
		OutWorkID = outWorkID;
	}

	public int getOutWorkID() {
		return OutWorkID;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	public List<Position> getPositions() {
		return positions;
	}

}
