/*
 * Pairs an ID with a selection flag and a Return value; the flag starts false and the Return
 * starts null until set.
 */
package jeez.pms.bean;

public class IsSelect {
	private boolean IsSelected;
	private int id;
	private Return Return;
	

	public void setIsSelected(boolean isSelected) {
		this.IsSelected = isSelected;
	}

	public boolean getIsSelected() {
		return this.IsSelected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setReturn(Return Return) {
		this.Return = Return;
	}

	public Return getReturn() {
		return this.Return;
	}

}
