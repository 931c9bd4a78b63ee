package jeez.pms.chat.view;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Media player tied to the view of the voice message it plays, so the completion callback knows
 * which row's animation to stop.
 */
public class MyMediaPlayer extends MediaPlayer {
	private View view;

	public MyMediaPlayer(View view) {
		super();
		this.view = view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/** The listener gets the view set when playback ends. */
	public void setOnCompletionListener(final onCompletionListener listener) {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onCompletion(mp, view);
				}
			}
		});
	}

	public interface onCompletionListener {
		void onCompletion(MediaPlayer mp, View v);
	}
}
