/*
 * Binds the inline children of an Items root to a list of TradeRecordBean, read and replaced
 * through getTradeRecord and setTradeRecord.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class TradeRecordLists {

	@ElementList(inline = true, name = "Items", required = false)
	private List<TradeRecordBean> TradeRecord;

	public List<TradeRecordBean> getTradeRecord() {
		return TradeRecord;
	}

	public void setTradeRecord(List<TradeRecordBean> tradeRecord) {
		TradeRecord = tradeRecord;
	}

}
