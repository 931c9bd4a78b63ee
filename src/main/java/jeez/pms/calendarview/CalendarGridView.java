package jeez.pms.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The grid of a month page: child 0 is the weekday header row, children 1 to 6 are the week
 * rows (all CalendarRowViews). Thin divider lines are drawn between the rows and columns.
 */
public class CalendarGridView extends LinearLayout {
  private final Paint dividerPaint = new Paint();
  private int oldNumRows;

  public CalendarGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setWillNotDraw(false);
    dividerPaint.setColor(0xFFE5E5E5);
  }

  public void setDividerColor(int color) {
    dividerPaint.setColor(color);
    invalidate();
  }

  /** Background of every day cell (rows 1 to 6). */
  public void setDayBackground(int resId) {
    for (int i = 1; i < getChildCount(); i++) {
      ((CalendarRowView) getChildAt(i)).setCellBackground(resId);
    }
  }

  public void setHeaderTextColor(int color) {
    ((CalendarRowView) getChildAt(0)).setCellTextColor(color);
  }

  public void setDisplayHeader(boolean displayHeader) {
    getChildAt(0).setVisibility(displayHeader ? VISIBLE : GONE);
  }

  public void setTypeface(Typeface typeface) {
    for (int i = 0; i < getChildCount(); i++) {
      ((CalendarRowView) getChildAt(i)).setTypeface(typeface);
    }
  }

  /** Number of week rows in use; a change re-lays out the grid. */
  public void setNumRows(int numRows) {
    if (oldNumRows != numRows) {
      oldNumRows = numRows;
      requestLayout();
    }
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    View lastRow = null;
    for (int i = 0; i < getChildCount(); i++) {
      View row = getChildAt(i);
      if (row.getVisibility() != VISIBLE) {
        continue;
      }
      canvas.drawLine(0, row.getBottom() - 1, getWidth(), row.getBottom() - 1, dividerPaint);
      lastRow = row;
    }
    if (lastRow == null) {
      return;
    }
    View headerRow = getChildAt(0);
    int top = headerRow.getVisibility() == VISIBLE ? headerRow.getBottom() : 0;
    for (int c = 1; c < 7; c++) {
      float x = c * getWidth() / 7f;
      canvas.drawLine(x, top, x, lastRow.getBottom(), dividerPaint);
    }
  }
}
