package jeez.pms.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The day number of one calendar cell. It keeps the cell's calendar state; a selectable,
 * current-month day is drawn in full, other days are dimmed, and a selected or highlighted day
 * is drawn bold.
 */
public class CalendarCellView extends TextView {
  private boolean isSelectable = false;
  private boolean isCurrentMonth = false;
  private boolean isToday = false;
  private boolean isHighlighted = false;
  private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;

  public CalendarCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSelectable(boolean isSelectable) {
    this.isSelectable = isSelectable;
    refreshState();
  }

  public void setCurrentMonth(boolean isCurrentMonth) {
    this.isCurrentMonth = isCurrentMonth;
    refreshState();
  }

  public void setToday(boolean isToday) {
    this.isToday = isToday;
    refreshState();
  }

  public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
    this.rangeState = rangeState;
    refreshState();
  }

  public void setHighlighted(boolean highlighted) {
    isHighlighted = highlighted;
    refreshState();
  }

  @Override public void setSelected(boolean selected) {
    super.setSelected(selected);
    refreshState();
  }

  public boolean isCurrentMonth() {
    return isCurrentMonth;
  }

  public boolean isToday() {
    return isToday;
  }

  public boolean isSelectable() {
    return isSelectable;
  }

  public MonthCellDescriptor.RangeState getRangeState() {
    return rangeState;
  }

  private void refreshState() {
    setAlpha(isSelectable && isCurrentMonth ? 1f : 0.4f);
    getPaint().setFakeBoldText(isSelected() || isHighlighted
        || (rangeState != null && rangeState != MonthCellDescriptor.RangeState.NONE));
    refreshDrawableState();
    invalidate();
  }
}
