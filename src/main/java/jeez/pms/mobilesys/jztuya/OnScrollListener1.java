/*
 * Callbacks for reaching the left end, the right end, or scrolling between them.
 */
package jeez.pms.mobilesys.jztuya;

public interface OnScrollListener1 {
	void onLeft();

	void onRight();

	void onScroll();
}
