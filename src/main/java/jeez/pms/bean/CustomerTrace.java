package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CustTrace")
public class CustomerTrace implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "Date", required = false)
	private String date;
	@Element(name = "Item", required = false)
	private String item;
	@Element(name = "Demand", required = false)
	private String demand;
	@Element(name = "Reason", required = false)
	private String reason;
	@Element(name = "Result", required = false)
	private String result;
	@Element(name = "Feedback", required = false)
	private String feedback;
	@Element(name = "Nextitem", required = false)
	private String nextitem;
	@Element(name = "Nexttime", required = false)
	private String nexttime;
	@Element(name = "Description", required = false)
	private String description;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getNextitem() {
		return nextitem;
	}

	public void setNextitem(String nextitem) {
		this.nextitem = nextitem;
	}

	public String getNexttime() {
		return nexttime;
	}

	public void setNexttime(String nexttime) {
		this.nexttime = nexttime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
