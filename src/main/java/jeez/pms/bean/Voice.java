package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A voice recording; Data holds the Base64 audio. FilePath and Rename are local only.
 */
@Root(name = "Voice")
public class Voice implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "ID", required = false)
	private int id;
	@Element(name = "Name", required = false)
	private String name;
	@Element(name = "Length", required = false)
	private int length;
	@Element(name = "Data", required = false)
	private String data;
	private String filePath;
	private String rename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}
}
