/*
 * Records microphone audio to AAC files in a fixed directory through one shared instance. A caller
 * registers an AudioStageListener and calls prepareAudio, which makes a time-stamped file and
 * starts recording. While recording, the caller polls getVoiceLevel for a volume level. It then
 * calls release() to keep the file and reads its path from getCurrentFilePath, or calls cancel()
 * to stop and delete it. An IOException while starting shows a dialog that can open the system
 * applications settings, using the context most recently passed to getInstance.
 */
package jeez.pms.chat.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 管理录音等状态的类
 */
public class AudioManager
{
	/**
	 * Recorder for the current take. Each prepareAudio call creates a new one, and release() sets
	 * it back to null.
	 */
	private MediaRecorder mRecorder;
	private String mDirString;
	/**
	 * Absolute path of the most recent take. It is set before the recorder starts, so cancel() can
	 * delete the file even if starting failed. Only cancel() clears it.
	 */
	private String mCurrentFilePathString;
	private static AudioManager mInstance;

	/**
	 * True only after start() succeeded in the latest prepareAudio call. While it is false,
	 * getVoiceLevel returns 1 without touching the recorder.
	 */
	private boolean isPrepared;
	private Context context;

	private AudioManager(String dir, Context context)
	{
		mDirString = dir;
		this.context = context;
	}

	/**
	 * Singleton: dir is used only by the first call. Later calls return that same instance and
	 * replace its context with the one they pass, so dialogs use the current caller's window.
	 */
	public static AudioManager getInstance(String dir, Context context)
	{
		if (mInstance == null)
		{
			synchronized (AudioManager.class)
			{
				if (mInstance == null)
				{
					mInstance = new AudioManager(dir, context);
				}
			}
		}
		mInstance.context = context;
		return mInstance;
	}

	/**
	 * 回调准备完毕
	 */
	public interface AudioStageListener
	{
		void wellPrepared();
	}

	public AudioStageListener mListener;

	public void setOnAudioStageListener(AudioStageListener listener)
	{
		mListener = listener;
	}

	// 准备
	public void prepareAudio()
	{
		try
		{
			// Reset first so that a failed start leaves getVoiceLevel at its floor value of 1.
			isPrepared = false;
			File dir = new File(mDirString);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			String fileNameString = timeToFileName();
			File file = new File(dir, fileNameString);

			mCurrentFilePathString = file.getAbsolutePath();

			// The audio source must be set before the output format, and the format before the
			// encoder, or MediaRecorder throws IllegalStateException. setMaxDuration takes
			// milliseconds, so 50 * 1000 caps a take at 50 seconds, after which the recorder stops
			// on its own.
			mRecorder = new MediaRecorder();

			// 设置输出文件路径
			mRecorder.setOutputFile(file.getAbsolutePath());
			// 设置音频源为麦克风
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置音频文件输出格式为默认格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			// 设置音频编码为AAC
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// 限制录音时间
			mRecorder.setMaxDuration(50 * 1000);
			// 准备并开始录音
			mRecorder.prepare();
			mRecorder.start();

			isPrepared = true;

			// The listener runs on the calling thread, and only after a successful start.
			if (mListener != null)
			{
				mListener.wellPrepared();
			}

		}
		catch (IllegalStateException e)
		{
			// Recorder state errors are only logged: isPrepared stays false and the listener is
			// not called.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// An IOException from prepare() shows a confirm dialog. Its positive button opens the
			// settings page; the negative one only dismisses it.
			new AlertDialog.Builder(context).setTitle("提示").setMessage("请确认是否打开权限管理页面").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					openRightPage();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}

	}
	
	
	// 准备
		public void prepareAudio(int time)
		{
			// Same steps as prepareAudio(), except the output is raw AAC_ADTS and the cap is the
			// caller's time in milliseconds, e.g. 60000 for one minute.
			try
			{
				isPrepared = false;
				File dir = new File(mDirString);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				String fileNameString = timeToFileName();
				File file = new File(dir, fileNameString);

				mCurrentFilePathString = file.getAbsolutePath();

				mRecorder = new MediaRecorder();

				// 设置输出文件路径
				mRecorder.setOutputFile(file.getAbsolutePath());
				// 设置音频源为麦克风
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置音频文件输出格式为AAC_ADTS
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
				// 设置音频编码为AAC
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// 限制录音时间
				mRecorder.setMaxDuration(time);
				// 准备并开始录音
				mRecorder.prepare();
				mRecorder.start();

				isPrepared = true;

				if (mListener != null)
				{
					mListener.wellPrepared();
				}

			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				new AlertDialog.Builder(context).setTitle("提示").setMessage("请确认是否打开权限管理页面").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						openRightPage();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
			}

		}

	private void openRightPage()
	{
		// ACTION_MANAGE_APPLICATIONS_SETTINGS opens the system settings list of installed
		// applications.
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * 随机生成文件名称
	 */
	private String generalFileName()
	{
		return UUID.randomUUID().toString() + ".aac";
	}
	
	/**
	 * 时间转换为文件名称
	 */
	private String timeToFileName()
	{
		// Local time down to the second, most significant field first, so the names sort in
		// recording order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long currentTime = System.currentTimeMillis();
		String timeStr = sdf.format(new Date(currentTime));
		return timeStr + ".aac";
	}

	/**
	 * 获得音量大小
	 * 
	 * @param level
	 *            音量分几个等级
	 */
	public int getVoiceLevel(int level)
	{
		// After release(), isPrepared stays true while mRecorder is null. The exception that
		// follows is caught below, and 1 is returned.
		if (isPrepared)
		{
			try
			{
				// getMaxAmplitude() returns the peak since its previous call, from 0 to 32767, so
				// the result runs from 1 to level. For example, level 7 with a peak of 16384 gives
				// 7*16384/32768 + 1 = 4.
				return level * mRecorder.getMaxAmplitude() / 32768 + 1;
			}
			catch (Exception e)
			{
			}
		}
		return 1;
	}

	/**
	 * 停止录制并释放录音器
	 */
	public void release()
	{
		if (mRecorder != null) 
		{
			mRecorder.setOnErrorListener(null);
			mRecorder.setPreviewDisplay(null);

		}
		if (mRecorder != null)
		{
			try
			{
				// stop() throws if called too soon after start(). The catches only log, and the
				// recorder is still released and cleared afterwards.
				this.mRecorder.stop();
			}
			catch (IllegalStateException e)
			{
				Log.w("Yixia", "stopRecord", e);
			}
			catch (RuntimeException e)
			{
				Log.w("Yixia", "stopRecord", e);
			}
			catch (Exception e)
			{
				Log.w("Yixia", "stopRecord", e);
			}
			finally
			{
				// Runs whether or not stop() threw, so the recorder is released and nulled, and a
				// second release() call does nothing.
				this.mRecorder.release();
				this.mRecorder = null;
			}
		}
	}

	/**
	 * 取消
	 */
	public void cancel()
	{
		// Stops first so the recorder no longer writes to the file when it is deleted. Afterwards
		// getCurrentFilePath returns null.
		release();
		if (mCurrentFilePathString != null)
		{
			File file = new File(mCurrentFilePathString);
			file.delete();
			mCurrentFilePathString = null;
		}

	}

	public String getCurrentFilePath()
	{
		return mCurrentFilePathString;
	}
}
