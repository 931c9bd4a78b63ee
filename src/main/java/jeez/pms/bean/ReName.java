package jeez.pms.bean;

/**
 * A photo file name and the name it is renamed to.
 */
public class ReName {

	private String name;
	private String rename;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}
}
