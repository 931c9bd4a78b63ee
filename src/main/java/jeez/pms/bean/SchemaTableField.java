package jeez.pms.bean;

/**
 * A column of a local table: its name and SQL type.
 */
public class SchemaTableField {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
