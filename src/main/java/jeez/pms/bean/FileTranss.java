/*
 * Holds FileTransView entries inline under a FileTransViews root; the list is null until filled.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "FileTransViews")
public class FileTranss {
	@ElementList(inline = true, name = "FileTransView", required = false)
	private List<FileTrans> list;

	public List<FileTrans> getList() {
		return list;
	}

	public void setList(List<FileTrans> list) {
		this.list = list;
	}

}
