package jeez.pms.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws one image file onto a SurfaceView once its surface exists.
 */
public class ImageSurfaceView implements SurfaceHolder.Callback{
    private String filePath;
    private SurfaceHolder holder;

    public ImageSurfaceView(SurfaceView surfaceView, String filePath){
        holder = surfaceView.getHolder();
        this.filePath = filePath;

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("xxx", "created");
        // Drawing needs a valid surface, which exists from this callback on, and it is done off
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("xxx", "run");
                drawImage();
            }
        }).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void drawImage(){
        Log.i("xxx","文件："+filePath);
        Canvas canvas = holder.lockCanvas();
        // The canvas is null when the surface is not ready or has been destroyed; then nothing is
        // drawn.
        if(canvas != null && holder != null) {
            // 加载图片
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            // 在画布上绘制图片
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, 300, 300, paint);  //此处绘制一个填充色以覆盖之前可能不适合的图片
            if (bitmap != null) {
                canvas.drawBitmap(bitmap,
                        0,
                        0,
                        paint);
            }

            // The bitmap is recycled only after the frame is posted, when drawing into the surface
            // is finished.
            holder.unlockCanvasAndPost(canvas); // 解锁画布并提交显示
            Log.i("xxx", "画图成功");
            // 调用此方法以释放Bitmap资源
            if (bitmap != null) {
                bitmap.recycle();
            }
        }else{
            Log.i("xxx", "画布是空的");
        }
    }

    public void play(){
        // Concurrent play() calls are serialised on the holder.
        synchronized (holder) {
            drawImage();
        }
    }
}
