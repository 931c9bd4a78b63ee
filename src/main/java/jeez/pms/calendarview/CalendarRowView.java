package jeez.pms.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One week row (or the weekday header row) of the month grid: seven cells of equal width, all as
 * tall as the tallest.
 */
public class CalendarRowView extends ViewGroup {

  public CalendarRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    int count = getChildCount();
    int rowHeight = 0;
    for (int c = 0; c < count; c++) {
      View child = getChildAt(c);
      int cellWidth = (c + 1) * totalWidth / Math.max(count, 1) - c * totalWidth / Math.max(count, 1);
      int h = child.getLayoutParams() != null && child.getLayoutParams().height > 0
          ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
          : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), h);
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
    }
    for (int c = 0; c < count; c++) {
      View child = getChildAt(c);
      child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
    }
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
        rowHeight + getPaddingTop() + getPaddingBottom());
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int cellHeight = bottom - top - getPaddingTop() - getPaddingBottom();
    int x = getPaddingLeft();
    for (int c = 0; c < getChildCount(); c++) {
      View child = getChildAt(c);
      child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + cellHeight);
      x += child.getMeasuredWidth();
    }
  }

  /** Applies a background to every cell. */
  public void setCellBackground(int resId) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setBackgroundResource(resId);
    }
  }

  public void setCellTextColor(int color) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof TextView) {
        ((TextView) child).setTextColor(color);
      }
    }
  }

  /** Sets the typeface of every text in the row, also inside cell layouts. */
  public void setTypeface(Typeface typeface) {
    setTypeface(this, typeface);
  }

  private static void setTypeface(View view, Typeface typeface) {
    if (view instanceof TextView) {
      ((TextView) view).setTypeface(typeface);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        setTypeface(group.getChildAt(i), typeface);
      }
    }
  }
}
