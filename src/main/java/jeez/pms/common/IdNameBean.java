package jeez.pms.common;

/**
 * An ID and a name, shown in a spinner.
 */
public class IdNameBean {

	private int id;
	private String name;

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
}
