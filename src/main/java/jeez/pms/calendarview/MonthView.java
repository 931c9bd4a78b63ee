/*
 * Renders one calendar month as a title plus a grid with one header row and six week rows, shaded
 * by how many items each date holds. The static create factory inflates the layout, styles it,
 * fills the weekday header and stores the listener and decorators. init then fills each visible
 * cell from the week lists, marks dates that appear in SelfInfo.myCalendars with their item count,
 * runs the decorators and sets a click handler that opens CalendarItemsActivity for that date.
 * Every setter reaches title or grid, which are bound only once onFinishInflate has run.
 */
package jeez.pms.calendarview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.SelfInfo;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.calendar.CalendarItemsActivity;

public class MonthView extends LinearLayout{
  private Listener listener;
  /**
   * May be null; init checks for null before running the decorators, and the shorter create
   * overload passes null.
   */
  private List<CalendarCellDecorator> decorators;
  /**
   * Both views are null until onFinishInflate binds them from the inflated layout.
   */
  TextView title;
  CalendarGridView grid;

  public interface Listener {
    void handleClick(MonthCellDescriptor cell);
  }

  /** Creates a new instance without decorators. */
  public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
      Listener listener, Calendar today, int dividerColor, int dayBackgroundResId,
      int dayTextColorResId, int titleTextColor, boolean displayHeader, int headerTextColor) {
    return create(parent, inflater, weekdayNameFormat, listener, today, dividerColor,
        dayBackgroundResId, dayTextColorResId, titleTextColor, displayHeader, headerTextColor, null);
  }

  /** Create a new instance. */
  public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
      Listener listener, Calendar today, int dividerColor, int dayBackgroundResId,
      int dayTextColorResId, int titleTextColor, boolean displayHeader, int headerTextColor,
      List<CalendarCellDecorator> decorators) {
    // The root of R.layout.month must be a MonthView; inflating it runs onFinishInflate, so grid
    // and title are set before the setters below use them.
    final MonthView view=(MonthView) inflater.inflate(R.layout.month,parent,false);
    view.setDividerColor(dividerColor);
    view.setTitleTextColor(titleTextColor);
    view.setDisplayHeader(displayHeader);
    view.setHeaderTextColor(headerTextColor);

    // Zero means no resource was given, so the grid keeps the background from its layout.
    if (dayBackgroundResId != 0) {
      view.setDayBackground(dayBackgroundResId);
    }

    // Set the day names in the header row
    int currentDay = today.get(Calendar.DAY_OF_WEEK);
    int firstDay = today.getFirstDayOfWeek();
    // Child 0 of the grid is the header row, and children 1 to 6 are the week rows that init
    // fills.
    CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);

    for (int offset = 0; offset < 7; offset++) {
      // This changes the caller's Calendar; the assignment after the loop puts back its original
      // day of week, though the label text below comes only from offset.
      today.set(Calendar.DAY_OF_WEEK, firstDay + offset);
      TextView textView = (TextView) headerRow.getChildAt(offset);
      // 45dp is turned into pixels for the screen density, so a density of 2.0 gives 90 pixels.
      textView.setHeight((int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 45,
              view.getResources().getDisplayMetrics()));
      // The labels are fixed by column, starting with Sunday in column 0 and ending with Saturday
      // in column 6.
      if (offset == 0) {
        textView.setText("日");
      } else if (offset == 1) {
        textView.setText("一");
      } else if (offset == 2) {
        textView.setText("二");
      } else if (offset == 3) {
        textView.setText("三");
      } else if (offset == 4) {
        textView.setText("四");
      } else if (offset == 5) {
        textView.setText("五");
      } else if (offset == 6) {
        textView.setText("六");
      }
      textView.setTextSize(15);
      textView.setBackgroundColor(Color.parseColor("#ffffff"));

      // Columns 0 and 6 hold Sunday and Saturday in this order, so they get the blue weekend
      // colour.
      if (offset==0||offset==6){
        textView.setTextColor(Color.parseColor("#1a5f99"));
      }else {
        textView.setTextColor(Color.parseColor("#333333"));
      }

    }

    // Restore the day of week in today's 'time'.
    today.set(Calendar.DAY_OF_WEEK, currentDay);
    view.listener = listener;
    view.decorators = decorators;
    return view;
  }

  public MonthView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDecorators(List<CalendarCellDecorator> decorators) {
    this.decorators = decorators;
  }

  public List<CalendarCellDecorator> getDecorators() {
    return decorators;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    title=(TextView) findViewById(R.id.title);
    grid=(CalendarGridView)findViewById(R.id.calendar_grid);
  }

  /**
   * Initialize this view to show the given month and the state of each cell. The decorators, if
   * any, are applied to each cell in the month view.
   *
   * @param month the current month
   * @param weeks cells to display
   * @param displayOnly when true, cells are not clickable
   * @param titleTypeface optional font (else uses the default)
   * @param dateTypeface optional font (else uses the default)
   */
  public void init(MonthDescriptor month,List<List<MonthCellDescriptor>> weeks,
      boolean displayOnly, Typeface titleTypeface, Typeface dateTypeface){
    Logr.d("Initializing MonthView (%d) for %s", System.identityHashCode(this), month);
    long start = System.currentTimeMillis();

    // The month index is zero-based, so index 0 is shown as month 1 after the year.
    String monthTitle=String.valueOf(month.getYear())+"年"+String.valueOf(month.getMonth()+1)+"月";
    title.setText(monthTitle);

    // The grid always holds six week rows; rows past weeks.size() are hidden, so five weeks leave
    // the last row GONE.
    final int numRows=weeks.size();
    grid.setNumRows(numRows);
    for (int i=0;i<6;i++){
      // i + 1 skips the header row at child 0.
      CalendarRowView weekRow=(CalendarRowView)grid.getChildAt(i+1);
      if (i<numRows){
        weekRow.setVisibility(VISIBLE);
        List<MonthCellDescriptor> week=weeks.get(i);
        for (int c=0;c<week.size();c++){

          final MonthCellDescriptor cellDescriptor=week.get(c);
          RelativeLayout cell=(RelativeLayout) weekRow.getChildAt(c);

          CalendarCellView cellView=null;
          TextView textView=null;
          int heightSpec=0;
          // The seven cells of a row each use their own pair of ids, so the column index picks
          // which pair to look up.
          if (c==0){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview1);
            textView=(TextView)cell.findViewById(R.id.textview1);
          }else if (c==1){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview2);
            textView=(TextView)cell.findViewById(R.id.textview2);
          }else if (c==2){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview3);
            textView=(TextView)cell.findViewById(R.id.textview3);
          }else if (c==3){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview4);
            textView=(TextView)cell.findViewById(R.id.textview4);
          }else if (c==4){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview5);
            textView=(TextView)cell.findViewById(R.id.textview5);
          }else if (c==5){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview6);
            textView=(TextView)cell.findViewById(R.id.textview6);
          }else if (c==6){
            cellView=(CalendarCellView)cell.findViewById(R.id.cellview7);
            textView=(TextView)cell.findViewById(R.id.textview7);
          }

          final int dayofweek=c;
          final String cellDate=Integer.toString(cellDescriptor.getValue());
          String cellSth=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
          String nowDate=month.getYear()+"-"+(month.getMonth()+1)+"-"+cellDate;

          String year=String.valueOf(month.getYear());

          String paddedMonth=String.valueOf(month.getMonth()+1);
          if (paddedMonth.length()==1){
            paddedMonth="0"+paddedMonth;
          }

          String paddedDay=cellDate;
          if (paddedDay.length()==1){
            paddedDay="0"+paddedDay;
          }
          // Builds a zero-padded yyyy-MM-dd key: month index 2 with value 5 gives year-03-05. It
          // must match the stored calendar dates exactly and is sent with the click intent.
          String time=year+"-"+paddedMonth+"-"+paddedDay;
          heightSpec = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                  getResources().getDisplayMetrics());

          if (cellSth.contains("0")){
            cellSth = cellSth.replace("0", "");
          }
          // For now the tag holds the date key so that the match below can compare it; it is
          // replaced by the descriptor further down.
          cellView.setText(cellDate);
          cellView.setTag(time);

          // Today's number is replaced by the word for today in red; if today falls in column 0 or
          // 6, the weekend colour below turns the red to blue.
          if (cellDescriptor.isToday()){
            cellView.setTextColor(Color.RED);
            cellView.setText("今天");
          }

          // Cells outside the current month are GONE, not blank, so they take no space in the row.
          if (cellDescriptor.isCurrentMonth()){
            cell.setVisibility(VISIBLE);
            if (SelfInfo.myCalendars!=null){
              List<MyCalendar> allList = SelfInfo.myCalendars.getCalendars();
              if (allList!=null){//调整日历单元格颜色
                for (MyCalendar allCalendar:allList){
                  if (!TextUtils.isEmpty(allCalendar.getCalendarDate())){
                    // The match is exact string equality, so a date stored without zero padding
                    // never matches; if several entries share a date, the last one sets the count
                    // text.
                    if (cellView.getTag().equals(allCalendar.getCalendarDate())){
                      textView.setText(allCalendar.getCalendarNum()+"条");
                      textView.setTextColor(Color.WHITE);
                      cellView.setTextColor(Color.WHITE);
                      cell.setBackgroundColor(Color.parseColor("#ff8c59"));
                    }
                  }
                }
              }
            }
          }else {
            cell.setVisibility(GONE);
          }

          // This runs after the highlight step, so weekend cells with items turn their white date
          // text blue.
          if (dayofweek==0||dayofweek==6){
            cellView.setTextColor(Color.parseColor("#1a5f99"));
          }

          // Only cells in the current month are enabled.
          boolean betweenDates=cellDescriptor.isCurrentMonth();
          cellView.setEnabled(betweenDates);
          StringUtil.compare_date(nowDate,cellSth);
          cellView.setClickable(!displayOnly);
          cellView.setSelectable(cellDescriptor.isSelectable());
          cellView.setSelected(cellDescriptor.isSelected());
          cellView.setCurrentMonth(cellDescriptor.isCurrentMonth());
          cellView.setToday(cellDescriptor.isToday());
          cellView.setRangeState(cellDescriptor.getRangeState());
          cellView.setHighlighted(cellDescriptor.isHighlighted());
          // From here on the tag holds the descriptor, so the decorators and later readers get the
          // cell state, not the date key.
          cellView.setTag(cellDescriptor);

          // Decorators run after all built-in state is set, so whatever they change overrides it.
          if (decorators!=null){
            for (CalendarCellDecorator decorator:decorators){
              decorator.decorate(cellView,cellDescriptor.getDate());
            }
          }


          cellView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The extras carry the padded date key, the year, the one-based month, the unpadded
              // day number and the column index.
              Intent intent=new Intent(getContext(), CalendarItemsActivity.class);
              intent.putExtra("timestr",time);
              intent.putExtra("year",month.getYear());
              intent.putExtra("month",month.getMonth()+1);
              intent.putExtra("date",cellDate);
              intent.putExtra("dayofweek",dayofweek);
              getContext().startActivity(intent);
            }
          });
        }
      }else {
        weekRow.setVisibility(GONE);
      }
    }

    // A null typeface leaves the font already on the view as it is.
    if (titleTypeface!=null){
      title.setTypeface(titleTypeface);
    }
    if (dateTypeface!=null){
      grid.setTypeface(dateTypeface);
    }
    Logr.d("MonthView.init took %d ms", System.currentTimeMillis() - start);
  }

  /**
   * This setter and the ones below pass straight through to grid or title, so they fail before
   * onFinishInflate has run.
   */
  public void setDividerColor(int color) {
    grid.setDividerColor(color);
  }

  public void setDayBackground(int resId) {
    grid.setDayBackground(resId);
  }

  public void setTitleTextColor(int color) {
    title.setTextColor(color);
  }

  public void setDisplayHeader(boolean displayHeader) {
    grid.setDisplayHeader(displayHeader);
  }


  public void setHeaderTextColor(int color) {
    grid.setHeaderTextColor(color);
  }

}
