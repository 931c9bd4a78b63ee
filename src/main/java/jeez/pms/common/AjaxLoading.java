/*
 * A View that plays the ajaxloading resource as an animated Movie. The first onDraw paints the
 * same resource once as a static bitmap. start clears isStop and invalidates. Each later draw then
 * picks the frame for the elapsed time and calls invalidate again, which keeps the loop running
 * until stop sets isStop.
 */
package jeez.pms.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import jeez.pms.mobilesys.R;

/**
 * 自定义控件提示动画
 * 
 */

public class AjaxLoading extends View {

    /**
     * Uptime in milliseconds when playback first drew; 0 means not yet started, and stop does not
     * reset it.
     */
    private long start;
    private Movie movie;   //存储图片的信息
    private boolean isStop = true;// 是否停止播放
    private boolean isFirst = true; 
    
    public AjaxLoading(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        movie = Movie.decodeStream(getResources().openRawResource(R.drawable.ajaxloading));
    }
    
    public AjaxLoading(Context context) {
    	super(context);
    	movie = Movie.decodeStream(getResources().openRawResource(R.drawable.ajaxloading));
	}

	@Override
    protected void onDraw(Canvas canvas) {
		// Only the very first draw paints the static bitmap; if the view was already started, the
		// animation frame is drawn over it in the same pass.
		if (isFirst) {
			show(canvas);
			isFirst = false;
		}
		// While stopped, nothing is drawn, and the invalidate loop in display is not renewed.
		if (isStop)
			return;
		display(canvas);
        super.onDraw(canvas);
    }
	
    private void show(Canvas canvas) {
    	canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ajaxloading), 0f, 0f, new Paint());
	}

	private void display(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (start == 0) { 
			start = now;
		}
		if (movie != null) {
			int duration = movie.duration();
			// The elapsed time wraps by the movie duration: with a 1000 ms movie and 2500 ms
			// elapsed, the frame time is 500.
			int relTime = (int) ((now - start) % duration);
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			// Requests the next onDraw, so frames keep coming while isStop is false.
			invalidate();  
		}
	}
	/**
	 * 显示静态图片
	 */
	public void stop(){
		isStop = true;
	}
	
	/**
	 * 显示图片动画
	 */
	public void start(){
		// The invalidate triggers onDraw, which enters display and starts the redraw loop.
		isStop = false;
		invalidate();
	}
}
