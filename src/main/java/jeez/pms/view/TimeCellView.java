/*
 * Draws an hour-long timeline: first a white background filling the measured size, then one blue
 * bar for each entry of list, where each entry is "startMinute,endMinute" scaled so that 60
 * minutes spans the full width. Callers supply entries through setStartAndEnd(List), which stores
 * the list and schedules a redraw.
 */
package jeez.pms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Title : MyOvertime
 **/
public class TimeCellView extends View {

    private Paint mPaint;

    private Paint mWhitePaint;
    private Paint mBluePaint;
    private int startPoint;
    private int endPoint;
    private List<String> list;

    public TimeCellView(Context context) {
        super(context);
    }

    public TimeCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor creates mPaint, which onDraw uses for every rectangle.
        mPaint = new Paint();
    }

    public TimeCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设置抗锯齿
        mPaint.setAntiAlias(true);
        //设置画笔颜色
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        //绘制矩形
        canvas.drawRect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight(), mPaint);

        mPaint.setColor(Color.parseColor("#2486D9"));

        // 每项格式为 "起始分钟,结束分钟"，按一小时60分钟比例绘制
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String[] strings = list.get(i).split(",");
                startPoint = Integer.parseInt(strings[0]);
                endPoint = Integer.parseInt(strings[1]);
                // Multiplying before dividing keeps integer precision; for example, a width of 600
                // and "15,30" give a bar from x 150 to 300. An entry without a comma, or with
                // non-numeric parts, throws during drawing.
                canvas.drawRect(this.getMeasuredWidth() * startPoint / 60, 0, this.getMeasuredWidth() * endPoint / 60, this.getMeasuredHeight(), mPaint);
            }
        }

        super.onDraw(canvas);
    }

    public void setStartAndEnd(int start, int end) {
        this.startPoint = start;
        this.endPoint = end;
        invalidate();
    }

    public void setStartAndEnd(List<String> strings) {
        this.list = strings;
        invalidate();
    }
}
