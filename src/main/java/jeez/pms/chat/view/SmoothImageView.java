package jeez.pms.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen picture that grows out of the thumbnail it was opened from (transformIn) and
 * shrinks back into it (transformOut), over a background that fades in and out. The original
 * thumbnail is given in screen coordinates by setOriginalInfo. The transform listener hears
 * mode 1 when the way in ends and mode 2 when the way out ends.
 */
public class SmoothImageView extends ImageView {
	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	private static final long DURATION = 300;

	private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
	private int mState = 0;
	private boolean mTransformStart = false;
	private float mProgress = 1f;
	private final Matrix mMatrix = new Matrix();
	private TransformListener mTransformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void transformIn() {
		mState = STATE_TRANSFORM_IN;
		mTransformStart = true;
		invalidate();
	}

	public void transformOut() {
		mState = STATE_TRANSFORM_OUT;
		mTransformStart = true;
		invalidate();
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (mState == 0 || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			if (mTransformStart && mState != 0) {
				// Nothing to animate: report the end at once.
				mTransformStart = false;
				int state = mState;
				mState = 0;
				if (mTransformListener != null) {
					mTransformListener.onTransformComplete(state);
				}
			}
			super.onDraw(canvas);
			return;
		}
		if (mTransformStart) {
			mTransformStart = false;
			startTransform(mState);
		}
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		RectF from = new RectF(mOriginalLocationX - loc[0], mOriginalLocationY - loc[1],
				mOriginalLocationX - loc[0] + mOriginalWidth, mOriginalLocationY - loc[1] + mOriginalHeight);
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float fit = Math.min(getWidth() / dw, getHeight() / dh);
		RectF to = new RectF((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2,
				(getWidth() + dw * fit) / 2, (getHeight() + dh * fit) / 2);
		float p = mProgress;
		float left = from.left + (to.left - from.left) * p;
		float top = from.top + (to.top - from.top) * p;
		float width = from.width() + (to.width() - from.width()) * p;
		float height = from.height() + (to.height() - from.height()) * p;
		canvas.drawColor(Color.argb((int) (255 * p), 0, 0, 0));
		// The picture covers the moving frame, cropped to it, like the centre-cropped thumbnail.
		float scale = Math.max(width / dw, height / dh);
		int save = canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(left + (width - dw * scale) / 2, top + (height - dh * scale) / 2);
		canvas.concat(mMatrix);
		d.setBounds(0, 0, (int) dw, (int) dh);
		d.draw(canvas);
		canvas.restoreToCount(save);
	}

	private void startTransform(final int state) {
		ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (state == STATE_TRANSFORM_IN) {
					mState = 0;
					mProgress = 1f;
				}
				if (mTransformListener != null) {
					mTransformListener.onTransformComplete(state);
				}
			}
		});
		animator.start();
	}

	public interface TransformListener {
		/** @param mode 1 after transformIn, 2 after transformOut */
		void onTransformComplete(int mode);
	}
}
