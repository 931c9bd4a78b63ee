/*
 * Bottom-sheet dialog that records a voice clip, plays it back and hands the result to the caller.
 * Every button click only posts a code to mhandler, and its switch drives the whole cycle.
 * Recording starts, and a one-second Timer begins only when the recorder calls wellPrepared.
 * Recording stops by the pause button or the length limit; the clip can then be played, paused and
 * resumed, and finally cancelled back to the start or completed. Timer tasks run off the UI
 * thread, write the shared elapsed-time fields and post REFRESH_UI back to the handler. Completing
 * builds a Voice from the recorded file, posts it to childHandler as MSG_RECORD_FINISH and
 * dismisses the dialog.
 */
package jeez.pms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import jeez.pms.bean.Voice;
import jeez.pms.chat.manager.AudioManager;
import jeez.pms.chat.manager.ChatManager;
import jeez.pms.chat.manager.MediaManager;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.chat.view.MyMediaPlayer;
import jeez.pms.mobilesys.R;

public class RecordDialog extends Dialog implements AudioManager.AudioStageListener{
    /**
     * Message code sent to childHandler on completion, with the new Voice as obj; the receiving
     * handler matches on this value.
     */
    protected static final int MSG_RECORD_FINISH=0x112;
    /**
     * Internal codes handled by mhandler's switch; they must stay distinct from each other and
     * from MSG_AUDIO_PREPARED.
     */
    private static final int START_RECORD = 1;
    private static final int PAUSE_VOICE = 2;
    private static final int PLAY_VOICE = 3;
    private static final int RECORD_CANCEL = 4;
    private static final int RECORD_COMPLETE = 5;
    private static final int REFRESH_UI = 6;
    private static final int TIP_MAX_LENGTH = 7;
    private static final int STOP_PLAY = 8;
    private ImageView iv_start_record;
    private ImageView iv_pause_voice;
    private ImageView iv_play_voice;
    private LinearLayout ll_record_time;
    private LinearLayout ll_btn;
    private TextView tv_slh_left;
    private TextView tv_slh_right;
    private TextView tv_record_time;
    private TextView tv_limit_record_time;
    private Button bt_record_cancel;
    private Button bt_record_complete;
    /**
     * True from START_RECORD until recording is stopped; PAUSE_VOICE uses it to tell stopping a
     * recording apart from pausing playback.
     */
    private boolean isRecording = false;
    /**
     * True while playback is paused, so the next PLAY_VOICE resumes and continues the counter from
     * the shown time instead of restarting.
     */
    private boolean isPause = false;
    /**
     * One Timer serves both recording and playback ticks; cancelTimer must run before a new one is
     * assigned, or the old timer keeps firing with nothing left referencing it.
     */
    private Timer timer;
    private TimerTask timerTask;
    private TimerTask playTask;
    /**
     * Millisecond timestamp the counter measures from; it is moved back on resume so the elapsed
     * time carries on.
     */
    private long startTime = 0;
    private long currentTime = 0;
    /**
     * String resource with one format argument, filled with either the hint text or an mm:ss time.
     */
    private String format;
    /**
     * Last mm:ss value produced by a timer tick and read by the UI cases; it is written on the
     * Timer thread.
     */
    private String recordLength;
    private SimpleDateFormat dateFormat;
    public Handler childHandler;
    private AudioManager mAudioManager;
    public Context context;
    /**
     * Limit in minutes, read from shared preferences on each start, with a default of 10.
     */
    private int maxVoiceLen;
    public List<Voice> voices;
    /**
     * Elapsed milliseconds of the current recording or playback, rewritten on every tick.
     */
    private long length;
    /**
     * Recorded duration in milliseconds; only the recording tick writes it, so playback ticks
     * leave it intact for STOP_PLAY and for the Voice length.
     */
    private long recordLen;

    /**
     * With this form the caller keeps no list, so the finished Voice travels only through
     * childHandler.
     */
    public RecordDialog(Context context,Handler childHandler) {
        super(context, R.style.recordFrameWindowStyle);
        this.context = context;
        this.childHandler = childHandler;
        init();

    }

    /**
     * The finished Voice is also appended to voices, which the caller owns and can read after
     * MSG_RECORD_FINISH arrives.
     */
    public RecordDialog(Context context,List<Voice> voices,Handler childHandler) {
        super(context, R.style.recordFrameWindowStyle);
        this.context = context;
        this.voices = voices;
        this.childHandler = childHandler;
        init();
    }

   // "ss" 秒
    private void init(){
        // mm:ss in UTC turns an elapsed millisecond count into a clock reading with no zone
        // offset, e.g. 65000 becomes 01:05; hours are not shown, so 3660000 would read 01:00.
        dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        View view = LayoutInflater.from(context).inflate(R.layout.voice_dialog, null);
        setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.main_menu_animstyle); // 设置动画
        // Width fills the screen and height wraps the content; the y offset equals the display
        // height, pushing the window downward.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        // An outside tap does not close the dialog, so it cannot interrupt a recording.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPause = false;
                isRecording = false;
                cancelTimer();
                if (mAudioManager!=null){
                    mAudioManager.release();
                    mAudioManager=null;
                }
                MediaManager.release();
            }
        });
        ll_record_time = (LinearLayout)view.findViewById(R.id.ll_record_time);
        tv_slh_left = (TextView)view.findViewById(R.id.tv_slh_left);
        tv_record_time = (TextView)view.findViewById(R.id.tv_record_time);
        tv_slh_right = (TextView)view.findViewById(R.id.tv_slh_right);
        iv_start_record = (ImageView)view.findViewById(R.id.iv_start_record);
        iv_pause_voice = (ImageView)view.findViewById(R.id.iv_pause_voice);
        iv_play_voice = (ImageView)view.findViewById(R.id.iv_play_voice);
        tv_limit_record_time = (TextView)view.findViewById(R.id.tv_limit_record_time);
        ll_btn = (LinearLayout)view.findViewById(R.id.ll_btn);
        bt_record_cancel = (Button) view.findViewById(R.id.bt_record_cancel);
        bt_record_complete = (Button) view.findViewById(R.id.bt_record_complete);

        // Initial state: only the start button and the hint are visible; the side markers are
        // INVISIBLE rather than GONE, so they keep their layout space.
        tv_slh_left.setVisibility(View.INVISIBLE);
        tv_slh_right.setVisibility(View.INVISIBLE);
        format = context.getResources().getString(R.string.record_time);


        String hint ="点击录音";
        String hintText = String.format(format, hint);
        Log.e("tag", hintText);
        tv_record_time.setText(hintText);
        iv_start_record.setVisibility(View.VISIBLE);
        iv_pause_voice.setVisibility(View.GONE);
        iv_play_voice.setVisibility(View.GONE);
        tv_limit_record_time.setVisibility(View.GONE);
        ll_btn.setVisibility(View.GONE);

        // Each listener only posts a code, so all state changes run in one place on the handler's
        // thread, in click order.
        iv_start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始录音
                mhandler.sendEmptyMessage(START_RECORD);
            }
        });
        iv_pause_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂停录音
                mhandler.sendEmptyMessage(PAUSE_VOICE);
            }
        });
        iv_play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放录音
                mhandler.sendEmptyMessage(PLAY_VOICE);
            }
        });
        bt_record_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                mhandler.sendEmptyMessage(RECORD_CANCEL);
            }
        });
        bt_record_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                mhandler.sendEmptyMessage(RECORD_COMPLETE);
            }
        });

        // On dismiss, releases the recorder and the player and cancels the timer, so no tick posts
        // to the closed dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAudioManager!=null)
                    mAudioManager.release();
                MediaManager.release();
                cancelTimer();
            }
        });
    }

    private static final int MSG_AUDIO_PREPARED = 0x110;
    /**
     * Bound to the Looper of the thread that constructs the dialog, so every case, including those
     * posted from Timer threads, runs on that thread and may touch views.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORD://开始录音
                    // Recordings go under the external storage directory, and the limit in minutes
                    // is passed on as milliseconds, e.g. 10 gives 600000. The counter does not
                    // start here but when the recorder calls wellPrepared.
                    isRecording = true;
                    String dir = Environment.getExternalStorageDirectory()+"/Jeez-cache/Audio/";
                    mAudioManager = AudioManager.getInstance(dir,context);
                    mAudioManager.setOnAudioStageListener(RecordDialog.this);
                    maxVoiceLen = SharedPrefsUtil.getValue(context, "maxVoiceLength", 10);
                    mAudioManager.prepareAudio(maxVoiceLen*60000);
                    iv_start_record.setVisibility(View.GONE);
                    iv_pause_voice.setVisibility(View.VISIBLE);
                    String time = "00:00";
                    String text = String.format(format, time);
                    tv_record_time.setText(text);

                    tv_slh_left.setVisibility(View.VISIBLE);
                    tv_slh_right.setVisibility(View.VISIBLE);
                    break;
                case PAUSE_VOICE://暂停录音
                    // Stopping a recording cancels the tick, releases the recorder and shows the
                    // play, cancel and complete controls with the final time. The toast appears
                    // when the elapsed length has reached the limit, as when the limit tick posts
                    // this code.
                    if(isRecording){
                        isRecording = false;
                        if (length>=maxVoiceLen*60*1000){
                            ToastUtil.toastShort(context,"录音不能超过"+maxVoiceLen+"分钟");
                        }
                        cancelTimer();
                        mAudioManager.release();
                        iv_pause_voice.setVisibility(View.GONE);
                        iv_play_voice.setVisibility(View.VISIBLE);
                        String recordTime = String.format(format,recordLength);
                        tv_record_time.setText(recordTime);
                        tv_slh_left.setVisibility(View.GONE);
                        tv_slh_right.setVisibility(View.GONE);
                        ll_btn.setVisibility(View.VISIBLE);
                        tv_limit_record_time.setVisibility(View.GONE);
                    }else {
                        // Pausing playback pauses the player without releasing it, and isPause
                        // makes the next PLAY_VOICE resume.
                        isPause = true;
                        cancelTimer();
                        MediaManager.pause();
                        iv_pause_voice.setVisibility(View.GONE);
                        iv_play_voice.setVisibility(View.VISIBLE);
                        String recordTime = String.format(format,recordLength);
                        tv_record_time.setText(recordTime);
                        tv_slh_left.setVisibility(View.GONE);
                        tv_slh_right.setVisibility(View.GONE);
                        ll_btn.setVisibility(View.VISIBLE);
                    }
                    break;
                case PLAY_VOICE://播放录音
                    // A new timer replaces any earlier one, and the start time decides where the
                    // shown counter begins.
                    cancelTimer();
                    if (isPause){
                        // On resume, the shown text is parsed back to elapsed milliseconds, e.g.
                        // 00:07 gives 7000, and startTime is moved back by that much so the
                        // counter carries on from 7 seconds. If parsing fails, elapsed stays 0 and
                        // the counter restarts from zero.
                        String shownText = tv_record_time.getText().toString().trim() ;
                        Log.i("BaseActivity","text = " +shownText);
                        long elapsed = 0;
                        try {
                            elapsed = dateFormat.parse(shownText).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        startTime = System.currentTimeMillis() - elapsed;
                    }else {
                        startTime = System.currentTimeMillis();
                    }
                    timer = new Timer();
                    // Playback tick: it updates only length and recordLength, never recordLen, and
                    // posts REFRESH_UI.
                    playTask = new TimerTask() {
                        @Override
                        public void run() {
                            currentTime = System.currentTimeMillis();
                            length = currentTime - startTime;
                            Log.i("BaseActivity", "length = " + length);
                            recordLength = dateFormat.format(length);
                            Log.i("BaseActivity","recordLength = "+recordLength);
                            mhandler.sendEmptyMessage(REFRESH_UI);
                        }
                    };
                    timer.schedule(playTask,0,1000);
                    if (isPause){
                        Log.i("BaseActivity","MediaManager.resume() 执行");
                        MediaManager.resume();
                    }else {
                        // Fresh playback of the recorded file; when it ends, the completion
                        // listener posts STOP_PLAY.
                        MediaManager.playSound(mAudioManager.getCurrentFilePath(), new MyMediaPlayer.onCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp, View v) {
                                Log.i("BaseActivity","onCompletion 执行");
                                mhandler.sendEmptyMessage(STOP_PLAY);
                            }
                        },iv_start_record);

                    }

                    iv_pause_voice.setVisibility(View.VISIBLE);
                    iv_start_record.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.GONE);
                    // Shows the last computed recordLength at once; the new task's REFRESH_UI
                    // overwrites it within a second.
                    String recordTime = String.format(format,recordLength);
                    tv_record_time.setText(recordTime);
                    tv_slh_left.setVisibility(View.VISIBLE);
                    tv_slh_right.setVisibility(View.VISIBLE);
                    break;
                case RECORD_CANCEL://取消录音
                    // Discards the recording through the recorder's cancel and returns the dialog
                    // to its initial state. The cancel and complete buttons are shown only after a
                    // recording has stopped, so mAudioManager is set whenever this runs.
                    isPause = false;
                    isRecording = false;
                    mAudioManager.cancel();
                    MediaManager.release();
                    cancelTimer();
                    String recordText = String.format(format,"点击录音");
                    Log.e("tag",recordText);
                    tv_record_time.setText(recordText);
                    tv_slh_left.setVisibility(View.INVISIBLE);
                    tv_slh_right.setVisibility(View.INVISIBLE);
                    iv_start_record.setVisibility(View.VISIBLE);
                    iv_pause_voice.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.GONE);
                    tv_limit_record_time.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.GONE);
                    break;
                case RECORD_COMPLETE://提交录音
                    MediaManager.release();

                    ChatManager manager = new ChatManager();
                    // The name is the last 18 characters of the path; a shorter path would throw
                    // StringIndexOutOfBoundsException. ChatManager reads the file content and
                    // converts it into the string stored as the voice data.
                    String filePath = mAudioManager.getCurrentFilePath();
                    String fileName = filePath.substring(filePath.length() - 18);
                    String base64 = manager.changeVoiceType(manager.getVoiceFile(filePath));
                    Log.i("zhangjie","base64 = "+base64);

                    Voice voice = new Voice();
                    voice.setData(base64);
                    voice.setName(fileName);
                    // The cast applies before the division, so the length is in whole seconds
                    // rounded down, e.g. 65432 ms gives 65.
                    voice.setLength((int)recordLen/1000);
                    voice.setFilePath(filePath);
                    if (voices != null){
                        voices.add(voice);
                    }

                    // childHandler must be non-null. The dialog dismisses itself right after
                    // posting, which triggers the dismiss cleanup.
                    Message msg1 = childHandler.obtainMessage();
                    msg1.what = MSG_RECORD_FINISH;
                    msg1.obj =  voice;
                    childHandler.sendMessage(msg1);
                    RecordDialog.this.dismiss();
                    break;
                // Runs once per tick; each tick computes recordLength before posting this code.
                case REFRESH_UI:
                    String content = String.format(format,recordLength);
                    tv_record_time.setText(content);
                    break;
                // Sent on every tick from one minute before the limit, e.g. from 540000 ms with a
                // 10-minute limit; repeated messages only reset the same text.
                case TIP_MAX_LENGTH:
                    tv_limit_record_time.setText("最长可录音"+maxVoiceLen+"分钟");
                    tv_limit_record_time.setVisibility(View.VISIBLE);
                    break;
                case STOP_PLAY:
                    Log.i("BaseActivity","STOP_PLAY 执行");
                    // Playback has finished: the player is released, so the next PLAY_VOICE starts
                    // the file anew. The counter is reset to the full recorded length taken from
                    // recordLen.
                    isPause = false;
                    isRecording = false;
                    cancelTimer();
                    MediaManager.release();
                    iv_pause_voice.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.VISIBLE);
                    recordLength = dateFormat.format(recordLen);
                    String timeStr = String.format(format,recordLength);
                    tv_record_time.setText(timeStr);
                    tv_slh_left.setVisibility(View.GONE);
                    tv_slh_right.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.VISIBLE);
                    break;
                case MSG_AUDIO_PREPARED:
                    // Recording tick. From maxVoiceLen minus one minute onward each tick posts the
                    // tip; once the limit is reached it posts PAUSE_VOICE instead of REFRESH_UI,
                    // which stops the recording. With 10 minutes these points are 540000 and
                    // 600000 ms.
                    startTime = System.currentTimeMillis();
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            currentTime = System.currentTimeMillis();
                            length = currentTime - startTime;
                            recordLen = length;
                            Log.i("BaseActivity","length = "+length);
                            recordLength = dateFormat.format(length);
                            Log.i("BaseActivity","recordLength = "+recordLength);
                            if(length>=(maxVoiceLen-1)*60*1000){
                                mhandler.sendEmptyMessage(TIP_MAX_LENGTH);
                            }
                            if(length>=maxVoiceLen*60*1000){
                                mhandler.sendEmptyMessage(PAUSE_VOICE);
                            }else {
                                mhandler.sendEmptyMessage(REFRESH_UI);
                            }
                        }
                    };
                    timer.schedule(timerTask,0,1000);
                    break;

            }
        }
    };

    @Override
    public void wellPrepared() {
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }
    /**
     * Cancels both tasks and the shared timer and clears the fields. Each step is skipped when its
     * field is already null, so calling this with nothing scheduled does nothing.
     */
    private void cancelTimer(){
        if(timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }
        if (playTask != null){
            playTask.cancel();
            playTask = null;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

}
