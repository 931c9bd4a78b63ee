package jeez.pms.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scrolling list of month pages (MonthView) from the month of the first date to the month before
 * the last date. init sets the range; the returned initializer selects a date and scrolls to its
 * month. Weeks start on Sunday, matching the weekday header of MonthView.
 */
public class CalendarPickerView extends ListView {
  private final MonthAdapter adapter;
  private final List<List<List<MonthCellDescriptor>>> cells =
      new ArrayList<List<List<MonthCellDescriptor>>>();
  final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
  final List<Calendar> selectedCals = new ArrayList<Calendar>();
  private final Calendar minCal;
  private final Calendar maxCal;
  private final Calendar today;
  private final DateFormat monthNameFormat;
  private final DateFormat weekdayNameFormat;
  private final MonthView.Listener listener = new MonthView.Listener() {
    @Override public void handleClick(MonthCellDescriptor cell) {
      if (cell.isSelectable()) {
        selectDate(cell.getDate());
      }
    }
  };

  public CalendarPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    adapter = new MonthAdapter();
    setDivider(null);
    setDividerHeight(0);
    setBackgroundColor(Color.WHITE);
    setCacheColorHint(Color.WHITE);
    Locale locale = Locale.getDefault();
    today = Calendar.getInstance(locale);
    minCal = Calendar.getInstance(locale);
    maxCal = Calendar.getInstance(locale);
    monthNameFormat = new SimpleDateFormat("yyyy年M月", locale);
    weekdayNameFormat = new SimpleDateFormat("EEE", locale);
  }

  /**
   * Shows the months from minDate's month up to the month before maxDate's (maxDate itself is not
   * selectable). Throws if either date is null or minDate is not before maxDate.
   */
  public FluentInitializer init(Date minDate, Date maxDate) {
    if (minDate == null || maxDate == null) {
      throw new IllegalArgumentException("minDate and maxDate must be non-null.");
    }
    if (minDate.after(maxDate)) {
      throw new IllegalArgumentException("minDate must be before maxDate.");
    }
    selectedCals.clear();
    months.clear();
    cells.clear();
    minCal.setTime(minDate);
    maxCal.setTime(maxDate);
    setMidnight(minCal);
    setMidnight(maxCal);
    // maxDate is exclusive: step back a millisecond so a range ending on the 1st excludes it.
    maxCal.add(Calendar.MILLISECOND, -1);

    Calendar monthCounter = Calendar.getInstance();
    monthCounter.setTime(minCal.getTime());
    int maxMonth = maxCal.get(Calendar.MONTH);
    int maxYear = maxCal.get(Calendar.YEAR);
    while ((monthCounter.get(Calendar.MONTH) <= maxMonth
        || monthCounter.get(Calendar.YEAR) < maxYear)
        && monthCounter.get(Calendar.YEAR) < maxYear + 1) {
      Date date = monthCounter.getTime();
      MonthDescriptor month = new MonthDescriptor(monthCounter.get(Calendar.MONTH),
          monthCounter.get(Calendar.YEAR), date, monthNameFormat.format(date));
      cells.add(getMonthCells(month, monthCounter));
      months.add(month);
      monthCounter.add(Calendar.MONTH, 1);
    }
    validateAndUpdate();
    return new FluentInitializer();
  }

  public class FluentInitializer {
    /** Selects the date and scrolls to its month; a date outside the range is ignored. */
    public FluentInitializer withSelectedDate(Date selectedDate) {
      if (selectedDate != null && selectDate(selectedDate)) {
        scrollToSelectedMonth();
      }
      return this;
    }
  }

  private void validateAndUpdate() {
    if (getAdapter() == null) {
      setAdapter(adapter);
    }
    adapter.notifyDataSetChanged();
  }

  private void scrollToSelectedMonth() {
    if (selectedCals.isEmpty()) {
      return;
    }
    Calendar selected = selectedCals.get(0);
    for (int i = 0; i < months.size(); i++) {
      MonthDescriptor month = months.get(i);
      if (month.getMonth() == selected.get(Calendar.MONTH)
          && month.getYear() == selected.get(Calendar.YEAR)) {
        setSelection(i);
        return;
      }
    }
  }

  /** Selects date when it lies in the range; returns whether it did. */
  public boolean selectDate(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    setMidnight(cal);
    if (cal.before(minCal) || cal.after(maxCal)) {
      return false;
    }
    selectedCals.clear();
    selectedCals.add(cal);
    for (List<List<MonthCellDescriptor>> month : cells) {
      for (List<MonthCellDescriptor> week : month) {
        for (MonthCellDescriptor cell : week) {
          Calendar c = Calendar.getInstance();
          c.setTime(cell.getDate());
          cell.setSelected(cell.isCurrentMonth() && sameDate(c, cal));
        }
      }
    }
    validateAndUpdate();
    return true;
  }

  /** The weeks of a month, Sunday first, padded with days of the months around it. */
  List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, Calendar startCal) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(startCal.getTime());
    List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
    cal.set(Calendar.DAY_OF_MONTH, 1);
    int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    int offset = Calendar.SUNDAY - firstDayOfWeek;
    if (offset > 0) {
      offset -= 7;
    }
    cal.add(Calendar.DATE, offset);

    while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
        && cal.get(Calendar.YEAR) <= month.getYear()) {
      List<MonthCellDescriptor> weekCells = new ArrayList<MonthCellDescriptor>();
      cells.add(weekCells);
      for (int c = 0; c < 7; c++) {
        Date date = cal.getTime();
        boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
        boolean isSelected = isCurrentMonth && containsDate(selectedCals, cal);
        boolean isSelectable = isCurrentMonth && betweenDates(cal, minCal, maxCal);
        boolean isToday = sameDate(cal, today);
        int value = cal.get(Calendar.DAY_OF_MONTH);
        weekCells.add(new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected,
            isToday, false, value, MonthCellDescriptor.RangeState.NONE));
        cal.add(Calendar.DATE, 1);
      }
    }
    return cells;
  }

  private static boolean containsDate(List<Calendar> selectedCals, Calendar cal) {
    for (Calendar selectedCal : selectedCals) {
      if (sameDate(cal, selectedCal)) {
        return true;
      }
    }
    return false;
  }

  private static void setMidnight(Calendar cal) {
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
  }

  private static boolean sameDate(Calendar cal, Calendar selectedDate) {
    return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
        && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
        && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
  }

  private static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
    Date date = cal.getTime();
    return !date.before(minCal.getTime()) && date.before(maxCal.getTime());
  }

  private class MonthAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private MonthAdapter() {
      inflater = LayoutInflater.from(getContext());
    }

    @Override public boolean isEnabled(int position) {
      // The cells handle their own taps; the month rows are not list-clickable.
      return false;
    }

    @Override public int getCount() {
      return months.size();
    }

    @Override public Object getItem(int position) {
      return months.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      MonthView monthView = (MonthView) convertView;
      if (monthView == null) {
        monthView = MonthView.create(parent, inflater, weekdayNameFormat, listener, today,
            0xFFE5E5E5, 0, 0, 0xFF333333, true, 0xFF333333);
      }
      monthView.init(months.get(position), cells.get(position), false, null, null);
      return monthView;
    }
  }
}
