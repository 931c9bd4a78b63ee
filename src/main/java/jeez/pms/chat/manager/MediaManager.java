/*
 * Holds one static MyMediaPlayer shared by every caller, so only one voice clip plays at a time.
 * playSound resets the existing player, binds it to the given view and starts the file
 * synchronously. pause and resume toggle the shared isPause flag. release frees the player and
 * clears the field, so the next playSound builds a new one.
 */
package jeez.pms.chat.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

import jeez.pms.chat.view.MyMediaPlayer;

public class MediaManager
{

	public static MyMediaPlayer mPlayer;
	private static boolean isPause;

	public static void playSound(String filePath, MyMediaPlayer.onCompletionListener onCompletionListener, View v)
	{
		if (mPlayer == null)
		{
			mPlayer = new MyMediaPlayer(v);
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					// Resetting returns the shared player to the idle state, so the next playSound
					// can set a new data source on it.
					mPlayer.reset();
					return false;
				}
			});
		} else
		{
			mPlayer.reset();
		}
		try
		{
			mPlayer.setView(v);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready. Any failure here or earlier is printed, and
			// the player is left unstarted.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void pause()
	{
		if (mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume()
	{
		if (mPlayer != null && isPause)
		{
			mPlayer.start();
			isPause = false;
		}
	}

	public static void release()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}

}
