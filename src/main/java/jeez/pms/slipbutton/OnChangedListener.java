package jeez.pms.slipbutton;

/**
 * Told when the user switches a SlipButton; strName is the name given with the listener.
 */
public interface OnChangedListener {
	void OnChanged(String strName, boolean CheckState);
}
