package jeez.pms.bean;

import java.util.List;

/**
 * Carries no XML annotations, and its list is package-visible.
 */
public class CultrueDegrees {
	List<CultrueDegreee> list;

	public List<CultrueDegreee> getList() {
		return list;
	}

	public void setList(List<CultrueDegreee> list) {
		this.list = list;
	}
}
