/*
 * Maps one Detail element of a fitment record: ids, names, content text and two flags read from
 * XML, plus further flags and a time string that only code sets. Missing ints read 0, missing
 * strings null and missing flags false.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Detail")
public class DecorateItem {
	@Element(name = "FitmentItemID", required = false)
	private int FitmentItemID;
	@Element(name = "FitmentPatrolDetailID", required = false)
	private int FitmentPatrolDetailID;
	/**
	 * Element names differ from field names: FitmentName fills decoratetype, Item fills
	 * decorateitem, Content fills description and PatrolContent fills situation.
	 */
	@Element(name = "FitmentName", required = false)
	private String decoratetype;
	@Element(name = "Item", required = false)
	private String decorateitem;
	@Element(name = "Content", required = false)
	private String description;
	@Element(name = "PatrolContent", required = false)
	private String situation;
	/**
	 * IsFinish fills iscompete; the getter is isIscompete because the field name already starts
	 * with "is".
	 */
	@Element(name = "IsFinish", required = false)
	private boolean iscompete;
	/**
	 * The element is spelled IsIilegal, and the XML must use that spelling to set isillegal.
	 */
	@Element(name = "IsIilegal", required = false)
	private boolean isillegal;
	/**
	 * These four flags and time carry no annotation, so XML never sets them; they default to false
	 * and null.
	 */
	private boolean isnoticed;
	private boolean isforbidden;
	private boolean isreported;
	private boolean isagreed;
	private String time;

	public int getFitmentPatrolDetailID() {
		return FitmentPatrolDetailID;
	}

	public void setFitmentPatrolDetailID(int fitmentPatrolDetailID) {
		FitmentPatrolDetailID = fitmentPatrolDetailID;
	}

	public int getFitmentItemID() {
		return FitmentItemID;
	}

	public void setFitmentItemID(int fitmentItemID) {
		FitmentItemID = fitmentItemID;
	}

	public String getDecoratetype() {
		return decoratetype;
	}

	public void setDecoratetype(String decoratetype) {
		this.decoratetype = decoratetype;
	}

	public String getDecorateitem() {
		return decorateitem;
	}

	public void setDecorateitem(String decorateitem) {
		this.decorateitem = decorateitem;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isIscompete() {
		return iscompete;
	}

	public void setIscompete(boolean iscompete) {
		this.iscompete = iscompete;
	}

	public boolean isIsillegal() {
		return isillegal;
	}

	public void setIsillegal(boolean isillegal) {
		this.isillegal = isillegal;
	}

	public boolean isIsnoticed() {
		return isnoticed;
	}

	public void setIsnoticed(boolean isnoticed) {
		this.isnoticed = isnoticed;
	}

	public boolean isIsforbidden() {
		return isforbidden;
	}

	public void setIsforbidden(boolean isforbidden) {
		this.isforbidden = isforbidden;
	}

	public boolean isIsreported() {
		return isreported;
	}

	public void setIsreported(boolean isreported) {
		this.isreported = isreported;
	}

	public boolean isIsagreed() {
		return isagreed;
	}

	public void setIsagreed(boolean isagreed) {
		this.isagreed = isagreed;
	}
}
