/*
 * Carries data for a flow node: a node name, a list of content values and a list of extra details.
 * It has no XML annotations and relies on Java serialization alone.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进流程传递数据时需要的一些详细信息
 */
public class FlowInfoBean implements Serializable {

	/**
	 * 节点名称
	 */
	private String infoName;

	/**
	 * 传递的流程实例的详细信息
	 */
	private List<ContentValue> infolist = new ArrayList<ContentValue>();

	/**
	 * 附属信息详细信息,如只需添加相应的节点信息,详情请见FlowInfoDetails
	 */
	private List<FlowInfoDetails> detailsList = new ArrayList<FlowInfoDetails>();
	/**
	 * Fixed serialization version; changing it breaks reading stored instances.
	 */
	private static final long serialVersionUID = 1L;

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public List<ContentValue> getInfolist() {
		return infolist;
	}

	/**
	 * Replaces the list reference outright; passing null makes getInfolist return null instead of
	 * the initial empty list.
	 */
	public void setInfolist(List<ContentValue> infolist) {
		this.infolist = infolist;
	}

	public List<FlowInfoDetails> getDetailsList() {
		return detailsList;
	}

	/**
	 * Like setInfolist: the caller's list, null included, replaces the initial empty one.
	 */
	public void setDetailsList(List<FlowInfoDetails> detailsList) {
		this.detailsList = detailsList;
	}

}
