package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scroll view of the meter and warehouse-check screens: the same view as the legacy-project
 * one, which reports its scroll position.
 */
public class MyScrollView extends jeez.pms.mobilesys.LegacyProject.MyScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
