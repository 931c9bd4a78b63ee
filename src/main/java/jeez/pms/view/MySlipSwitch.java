package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;

import jeez.pms.slipbutton.SlipButton;

/**
 * The slide switch of the side menu: the same on/off widget as SlipButton.
 */
public class MySlipSwitch extends SlipButton {

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
