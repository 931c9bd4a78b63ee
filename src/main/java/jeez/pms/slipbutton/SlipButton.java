package jeez.pms.slipbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a sliding knob. A tap toggles it, a drag leaves it
 * on the side where the knob is let go. The listener hears only user changes, and only while
 * isChgLsnOn is true; setChecked never calls it.
 */
public class SlipButton extends View {
	/** The current state, true for on. */
	public boolean NowChoose = false;
	/** Whether user changes reach the listener; SetOnChangedListener turns it on. */
	public boolean isChgLsnOn = false;

	private OnChangedListener ChgLsn;
	private String strName;
	private boolean OnSlip = false;
	private float DownX, NowX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChecked(boolean isChecked) {
		NowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(String name, OnChangedListener l) {
		strName = name;
		isChgLsnOn = true;
		ChgLsn = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		float r = h / 2f;
		float knobX;
		if (OnSlip) {
			knobX = Math.max(r, Math.min(w - r, NowX));
		} else {
			knobX = NowChoose ? w - r : r;
		}
		boolean onSide = OnSlip ? knobX >= w / 2 : NowChoose;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(onSide ? 0xFF4CD964 : 0xFFDDDDDD);
		if (!isEnabled()) {
			paint.setAlpha(128);
		}
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(knobX, r, r - h / 14f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DownX = NowX = event.getX();
			OnSlip = false;
			break;
		case MotionEvent.ACTION_MOVE:
			NowX = event.getX();
			if (Math.abs(NowX - DownX) > getHeight() / 4f) {
				OnSlip = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean LastChoose = NowChoose;
			if (OnSlip) {
				NowChoose = event.getX() >= getWidth() / 2f;
			} else {
				NowChoose = !NowChoose;
			}
			OnSlip = false;
			if (isChgLsnOn && ChgLsn != null && LastChoose != NowChoose) {
				ChgLsn.OnChanged(strName, NowChoose);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			OnSlip = false;
			break;
		}
		invalidate();
		return true;
	}
}
