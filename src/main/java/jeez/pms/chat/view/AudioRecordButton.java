package jeez.pms.chat.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import jeez.pms.chat.manager.AudioManager;

/**
 * "Hold to talk" button. A long press starts recording; releasing sends the clip to the finish
 * listener with its length in seconds and its file path. Sliding the finger up out of the button
 * and releasing there cancels, as does a clip shorter than 0.6 s; cancelled clips are deleted.
 */
public class AudioRecordButton extends Button implements AudioManager.AudioStageListener {
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;
	private static final int DISTANCE_Y_CANCEL = 50;
	private static final float MIN_SECONDS = 0.6f;

	private int mCurrentState = STATE_NORMAL;
	private boolean isRecording = false;
	private boolean mReady;
	private float mTime;
	private AudioManager mAudioManager;
	private AudioFinishRecorderListener mListener;
	private final Handler mHandler = new Handler();
	private final Runnable mTimer = new Runnable() {
		@Override
		public void run() {
			if (isRecording) {
				mTime += 0.1f;
				mHandler.postDelayed(this, 100);
			}
		}
	};

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		String dir = Environment.getExternalStorageDirectory() + "/Jeez-cache/Audio/";
		mAudioManager = AudioManager.getInstance(dir, context);
		setText("按住 说话");
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mReady = true;
				// The recorder is a singleton shared with other screens, so claim its callback and
				// context now.
				mAudioManager = AudioManager.getInstance(dir, getContext());
				mAudioManager.setOnAudioStageListener(AudioRecordButton.this);
				mAudioManager.prepareAudio();
				return false;
			}
		});
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	/** The recorder has started: count the seconds. */
	@Override
	public void wellPrepared() {
		isRecording = true;
		mTime = 0;
		mHandler.removeCallbacks(mTimer);
		mHandler.postDelayed(mTimer, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeState(STATE_RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mReady) {
				reset();
				return super.onTouchEvent(event);
			}
			if (!isRecording || mTime < MIN_SECONDS) {
				Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
				mAudioManager.cancel();
			} else if (mCurrentState == STATE_RECORDING && event.getAction() == MotionEvent.ACTION_UP) {
				mAudioManager.release();
				if (mListener != null) {
					mListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
				}
			} else {
				mAudioManager.cancel();
			}
			reset();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void reset() {
		isRecording = false;
		mReady = false;
		mTime = 0;
		mHandler.removeCallbacks(mTimer);
		changeState(STATE_NORMAL);
	}

	private boolean wantToCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}
		return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
	}

	private void changeState(int state) {
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (state) {
			case STATE_NORMAL:
				setText("按住 说话");
				break;
			case STATE_RECORDING:
				setText("松开 结束");
				break;
			case STATE_WANT_TO_CANCEL:
				setText("松开手指，取消发送");
				break;
			}
		}
	}

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}
}
