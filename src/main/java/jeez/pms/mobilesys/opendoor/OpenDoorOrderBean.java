package jeez.pms.mobilesys.opendoor;

import java.util.List;

/**
 * One order parsed from the bytes a door sends back (OrderUtil.parseOrder): its type, the raw data of a
 * result order, or the records of a record order.
 */
public class OpenDoorOrderBean {

	private int orderType;
	private String extra;
	private List<OrderBody> orderBodyList;

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public List<OrderBody> getOrderBodyList() {
		return orderBodyList;
	}

	public void setOrderBodyList(List<OrderBody> orderBodyList) {
		this.orderBodyList = orderBodyList;
	}

	/**
	 * One record of a record order: the time and the card number or the password used.
	 */
	public static class OrderBody {

		private String time;
		private String innerNumber;
		private String pwd;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getInnerNumber() {
			return innerNumber;
		}

		public void setInnerNumber(String innerNumber) {
			this.innerNumber = innerNumber;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
}
