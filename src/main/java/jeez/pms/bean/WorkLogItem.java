package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class WorkLogItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "Time", required = false)
	private String time;
	@Element(name = "Location", required = false)
	private String location;
	@Element(name = "Event", required = false)
	private String event;
	@Element(name = "Result", required = false)
	private String result;
	@Element(name = "Followevent", required = false)
	private String followevent;
	@Element(name = "Remark", required = false)
	private String remark;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFollowevent() {
		return followevent;
	}

	public void setFollowevent(String followevent) {
		this.followevent = followevent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
