package jeez.pms.mobilesys.tuya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing pad for signatures and photo notes. A finger draws pen strokes over an optional
 * background picture (scaled to the pad). Finished strokes are kept in Constants.m_undoStack.
 * getCanvasSnapshot returns the picture with the strokes; clearAllStrokes wipes the strokes and
 * keeps the picture. The callback hears each touch down and up.
 */
public class SketchPadView extends View {
	private static final int PEN_COLOR = Color.BLACK;
	private static final float PEN_WIDTH = 5;

	private ISketchPadCallback m_callback;
	private ISketchPadTool m_curTool;
	private Bitmap m_bkBitmap;
	private Bitmap m_foreBitmap;
	private Canvas m_canvas;
	private final Paint m_bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public SketchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setCallback(ISketchPadCallback callback) {
		m_callback = callback;
	}

	/** The picture drawn under the strokes; null leaves a white pad. */
	public void setBkBitmap(Bitmap bmp) {
		m_bkBitmap = bmp;
		redraw();
	}

	/** Removes every stroke; the background stays. */
	public void clearAllStrokes() {
		Constants.m_undoStack.clear();
		m_curTool = null;
		redraw();
	}

	/** The pad as shown: background and strokes, the pad's size. */
	public Bitmap getCanvasSnapshot() {
		createForeBitmap(getWidth(), getHeight());
		return Bitmap.createBitmap(m_foreBitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_foreBitmap = null;
		createForeBitmap(w, h);
	}

	private void createForeBitmap(int w, int h) {
		w = Math.max(w, 1);
		h = Math.max(h, 1);
		if (m_foreBitmap == null || m_foreBitmap.getWidth() != w || m_foreBitmap.getHeight() != h) {
			m_foreBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			m_canvas = new Canvas(m_foreBitmap);
			redraw();
		}
	}

	/** Repaints the offscreen picture from the background and the kept strokes. */
	private void redraw() {
		if (m_canvas != null) {
			m_canvas.drawColor(Color.WHITE);
			if (m_bkBitmap != null) {
				m_canvas.drawBitmap(m_bkBitmap, null,
						new Rect(0, 0, m_foreBitmap.getWidth(), m_foreBitmap.getHeight()), m_bitmapPaint);
			}
			for (ISketchPadTool tool : Constants.m_undoStack) {
				tool.draw(m_canvas);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_foreBitmap != null) {
			canvas.drawBitmap(m_foreBitmap, 0, 0, m_bitmapPaint);
		}
		if (m_curTool != null) {
			m_curTool.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_curTool = new SketchPadPen(PEN_COLOR, PEN_WIDTH);
			m_curTool.touchDown(x, y);
			if (m_callback != null) {
				m_callback.onTouchDown(this, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_curTool != null) {
				m_curTool.touchMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (m_curTool != null) {
				m_curTool.touchUp(x, y);
				if (m_curTool.hasDraw()) {
					Constants.m_undoStack.add(m_curTool);
					if (m_canvas != null) {
						m_curTool.draw(m_canvas);
					}
				}
				m_curTool = null;
			}
			if (m_callback != null) {
				m_callback.onTouchUp(this, event);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (m_callback != null) {
			m_callback.onDestroy(this);
		}
	}

	/** Smooth pen stroke through the touched points. */
	private static class SketchPadPen implements ISketchPadTool {
		private final Path m_path = new Path();
		private final Paint m_penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean m_hasDraw = false;
		private float m_curX, m_curY;

		SketchPadPen(int color, float width) {
			m_penPaint.setColor(color);
			m_penPaint.setStrokeWidth(width);
			m_penPaint.setStyle(Paint.Style.STROKE);
			m_penPaint.setStrokeJoin(Paint.Join.ROUND);
			m_penPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawPath(m_path, m_penPaint);
		}

		@Override
		public boolean hasDraw() {
			return m_hasDraw;
		}

		@Override
		public void touchDown(float x, float y) {
			m_path.moveTo(x, y);
			m_curX = x;
			m_curY = y;
		}

		@Override
		public void touchMove(float x, float y) {
			m_path.quadTo(m_curX, m_curY, (x + m_curX) / 2, (y + m_curY) / 2);
			m_hasDraw = true;
			m_curX = x;
			m_curY = y;
		}

		@Override
		public void touchUp(float x, float y) {
			// A tap without moving still leaves a dot.
			m_path.lineTo(x + 0.1f, y);
			m_hasDraw = true;
		}
	}
}
