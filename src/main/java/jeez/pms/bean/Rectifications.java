package jeez.pms.bean;

import java.util.List;

/**
 * Wraps a list of Rectification objects; the field starts null and the setter keeps the caller's
 * list reference.
 */
public class Rectifications {
	private List<Rectification> rectifications;

	public List<Rectification> getRectifications() {
		return rectifications;
	}

	public void setRectifications(List<Rectification> rectifications) {
		this.rectifications = rectifications;
	}
}
