/*
 * Lists BookBorrow entries written inline under a BookBorrows root; the list is optional, so a
 * root without entries is accepted.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BookBorrows")
public class BookBorrows {
	@ElementList(inline = true, name = "BookBorrow", required = false)
	private List<BookBorrow> list;

	public List<BookBorrow> getList() {
		return list;
	}

	public void setList(List<BookBorrow> list) {
		this.list = list;
	}

}
