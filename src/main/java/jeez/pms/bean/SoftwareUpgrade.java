/*
 * Maps a SoftwareUpgrade element to a file name plus an offset and a size, both longs so values
 * past the int range still fit; missing elements leave null or 0.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SoftwareUpgrade")
public class SoftwareUpgrade {

	@Element(name = "File", required = false)
	private String File;
	@Element(name = "Offset", required = false)
	private long Offset;
	@Element(name = "Size", required = false)
	private long Size;

	public String getFile() {
		return File;
	}

	public void setFile(String file) {
		File = file;
	}

	public long getOffset() {
		return Offset;
	}

	public void setOffset(long offset) {
		Offset = offset;
	}

	public long getSize() {
		return Size;
	}

	public void setSize(long size) {
		Size = size;
	}

}
