package jeez.pms.calendarview;

import java.util.Date;

/**
 * If you wish to customize your cell views in any way, implement this interface and pass an
 * instance while initializing the {@link MonthView}.
 */
public interface CalendarCellDecorator {
  /**
   * Decorate the cell view for the specified date. This method is called every time the month view
   * is initialized.
   *
   * @param cellView {@link CalendarCellView} to decorate.
   * @param date Date for this cell.
   */
  void decorate(CalendarCellView cellView, Date date);
}
