package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One detail row of a flow step: its ID, entity and type, and the values shown for it.
 */
public class FlowInfoDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String entityID;
	private String type;
	private ArrayList<FlowInfoContentValue> detailList = new ArrayList<FlowInfoContentValue>();

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<FlowInfoContentValue> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<FlowInfoContentValue> detailList) {
		this.detailList = detailList;
	}
}
