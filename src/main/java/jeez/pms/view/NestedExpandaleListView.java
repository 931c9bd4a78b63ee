/*
 * Expandable list that lays out at its full content height instead of scrolling: onMeasure swaps
 * the height spec for AT_MOST with a very large size.
 */
package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NestedExpandaleListView extends ExpandableListView {

	public NestedExpandaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size inside the 30 bits a MeasureSpec leaves below its two
		// mode bits.
		int expandspec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, 
	            MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandspec);
	}
	
}
