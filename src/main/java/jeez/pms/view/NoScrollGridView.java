/*
 * Grid that measures itself at the full height of all its rows, so it does not scroll on its own.
 */
package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a large size lets the grid take as much height as its rows need; the shift
		// keeps the size below the MeasureSpec mode bits.
		int expandspec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>4, 
	            MeasureSpec.AT_MOST); 
		super.onMeasure(widthMeasureSpec, expandspec);
	}
	
}
