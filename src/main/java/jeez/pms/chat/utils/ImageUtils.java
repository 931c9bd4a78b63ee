package jeez.pms.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 处理图片的工具类
 */
public class ImageUtils {

	/**
	 * @Title: createRoundBitmap
	 * @Description: 创建圆形图片,源图片被裁剪成较小的正方形
	 * @param source
	 * @return 圆形图片
	 */
	public static Bitmap createRoundBitmap(Bitmap source) {
		return createRoundBitmap(source, false, 0, 0);
	}

	/**
	 * @Title: createRoundBitmap
	 * @Description: 创建圆形图片
	 * @param source
	 * @param crop
	 *            是否从图片中间裁剪正方形
	 * @return
	 */
	public static Bitmap createRoundBitmap(Bitmap source, boolean crop) {
		return createRoundBitmap(source, crop, 0, 0);
	}

	/**
	 * @Title: createRoundBitmap
	 * @Description: 创建带边框的圆形图形
	 * @param source
	 * @param crop
	 * @param borderSize
	 *            边框宽度，设置为0则无边框
	 * @param borderColor
	 *            边框颜色
	 * @return 带边框的圆形图形
	 */
	public static Bitmap createRoundBitmap(Bitmap source, boolean crop,
			int borderSize, int borderColor) {
		// The circle's diameter is the shorter side. For a 300x400 source with a 4-pixel border,
		// size is 300 and the output is 308x308.
		boolean portrait = source.getWidth() < source.getHeight();
		// 设置圆大小
		int size = portrait ? source.getWidth() : source.getHeight();
		// 创建一个边长为圆直径加上两倍边框宽度的位图
		Bitmap output = Bitmap.createBitmap(size + borderSize * 2,
				size + borderSize * 2, Bitmap.Config.ARGB_8888);
		// 创建一个位图画布
		Canvas canvas = new Canvas(output);
		canvas.save();
		canvas.translate(borderSize, borderSize);
		// 创建画笔
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 设置透明背景
		canvas.drawARGB(0, 0, 0, 0);
		// 在画布上划一个圆
		final RectF rectF = new RectF(0, 0, size, size);
		// 设置圆角半径
		int mRoundPx = size / 2;
		// The filled circle is the mask. SRC_IN keeps source pixels only where it is opaque, so
		// this must be drawn before drawBitmap.
		canvas.drawRoundRect(rectF, mRoundPx, mRoundPx, paint);
		Rect src = null;
		// 裁减后图片
		if (crop) {
			int left = 0;
			int top = 0;
			if (portrait) {
				// 竖图
				top = (source.getHeight() - size) / 2;
				src = new Rect(left, top, left + size, top + size);
			} else {
				// 横图
				left = (source.getWidth() - size) / 2;
				src = new Rect(left, top, left + size, top + size);
			}
		} else {// 不裁减图片
			// Without crop, the top-left square is used: for 300x400 that is rows 0 to 299, while
			// crop takes rows 50 to 349.
			src = new Rect(0, 0, size, size);
		}
		// 将源图片绘制到这个圆中
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 按矩形依次把图像重叠到画布或另一个图像上
		canvas.drawBitmap(source, src, rectF, paint);
		// 是否设置边框
		if (borderSize > 0) {
			// This undoes the border translate, so the circle uses output coordinates. With size
			// 300 and border 4, cx is 154, and the stroke on radius 150 spans 148 to 152 from the
			// centre.
			canvas.restore();
			final Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			// 设置边框宽度(画笔宽度)
			borderPaint.setStrokeWidth(borderSize);
			float cx = mRoundPx + borderSize;
			canvas.drawCircle(cx, cx, mRoundPx, borderPaint);
		}
		return output;
	}

	/**
	 * 按九宫格图片的形状裁剪图片
	 * 
	 * @param bitmap
	 *            九宫格形状图片
	 * @param roundCornerBitmap
	 *            待处理图片
	 * 
	 * @return 500x500的图片
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, Bitmap roundCornerBitmap) {
		// 新生成的图片
		Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect dst = new Rect(0, 0, 500, 500);
		Rect src = new Rect(0, 0, roundCornerBitmap.getWidth(),
				roundCornerBitmap.getHeight());
		paint.setAntiAlias(true);
		// The nine-patch is the SRC_IN mask, so bitmap must carry nine-patch chunk data.
		// roundCornerBitmap is stretched to 500x500 whatever its aspect ratio.
		NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		np.draw(canvas, dst);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(roundCornerBitmap, src, dst, paint);
		return output;
	}

	/**
	 * 在九宫格图片上绘制图片,四周留出2像素边框
	 * 
	 * @param bitmap
	 *            九宫格背景图片
	 * @param shardBitmap
	 *            待绘制图片
	 * 
	 * @return 500x500的图片
	 */
	public static Bitmap getShardImage(Bitmap bitmap, Bitmap shardBitmap) {
		// 新生成的图片
		Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect dst = new Rect(0, 0, 500, 500);
		paint.setAntiAlias(true);
		NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		np.draw(canvas, dst);
		Rect src = new Rect(2, 2, 498, 498);
		// The whole of shardBitmap is read and the 2 to 498 rectangle is the
		// target, leaving a 2-pixel margin. This is drawn over the nine-patch, not masked by it.
		canvas.drawBitmap(shardBitmap, new Rect(0, 0, shardBitmap.getWidth(),
				shardBitmap.getHeight()), src, paint);
		return output;
	}
}
