/*
 * Builds each row of a chat message list, inflating a right-hand layout when the message's
 * employee id equals the configured current employee id and a left-hand one otherwise, then
 * filling it as voice, text or image according to the message type. getView hands each row to
 * chooseType, which calls one of three loaders. Each loader binds the row's views into a holder,
 * then runs shared helpers for avatar, name, timestamp and the loading, warning and read
 * indicators, in an order where later helpers override earlier visibility. The voice path also
 * reads and clears playback flags on the entity and drives MediaManager. Taps on tagged views are
 * forwarded, with the row position, to the registered Callback.
 */
package jeez.pms.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.manager.MediaManager;
import jeez.pms.chat.service.GetThumbnailTextMessageAsync;
import jeez.pms.chat.service.GetVoiceMessageFromAsync;
import jeez.pms.chat.view.CircleImageView;
import jeez.pms.chat.view.MyMediaPlayer;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class ChatContentAdapter1 extends BaseAdapter implements View.OnClickListener
{
	
	private Context context;
	private List<ChatMsgEntity> datas;
	private LayoutInflater inflater;
	/**
	 * Loads avatars that have no local cached file; it is shared by every row of this adapter.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Handler supplied by the owner; it is passed to the background voice and thumbnail tasks so
	 * they can report back.
	 */
	private Handler handler;
	/**
	 * Set to the index of the latest getView call.
	 */
	private int position = -1;
	/**
	 * Bubble width limits in pixels, fixed at construction: 70% and 15% of screen width, e.g. a
	 * 1080 px wide screen gives maxWidth 756 and minWidth 162.
	 */
	private int maxWidth;
	private int minWidth;
	/**
	 * Receives the tapped view and the row position read from its tag.
	 */
	public interface Callback{
		void click(View v, int position);
	}
	
	private Callback mCallback;
	/**
	 * Until a callback is set, onClick ignores every tap.
	 */
	public void setCallback(Callback mCallback)
	{
		this.mCallback = mCallback;
	}
	
	public ChatContentAdapter1(Context context, List<ChatMsgEntity> datas,
			Handler handler)
	{
		this.context = context;
		this.datas = datas;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		this.maxWidth = (int) (dm.widthPixels * 0.7f);
		minWidth = (int) (dm.widthPixels * 0.15f);
	}
	
	@Override
	public int getCount()
	{
		return datas.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		this.position = position;
		final ChatMsgEntity entity = datas.get(position);
		// convertView is replaced by a fresh inflation on every call, so each row's views and
		// holder are bound from scratch.
		ViewHolder holder = new ViewHolder();
			// The side is stored on the entity because later helpers (image bubble background,
			// play animation and icons) read isMine.
			if (CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID) == entity.getEmployeedid())
			{
				convertView = inflater.inflate(R.layout.viewitem_chat_msg_right, parent, false);
				entity.setMine(true);
			}
			else
			{
				convertView = inflater.inflate(R.layout.viewitem_chat_msg_left, parent, false);
				entity.setMine(false);
			}
			chooseType(entity, holder, convertView, position);
		return convertView;
	}
		
	private void chooseType(ChatMsgEntity entity, ViewHolder holder,
			View convertview, int position)
	{
		// 1 is voice, 2 text and 3 image; any other type returns the inflated layout unfilled.
		switch(entity.getMessagetype())
		{
			case 1:
				//voice;
				loadVoice(entity, holder, convertview, position);
				break;
			case 2:
				//text;
				loadText(entity, holder, convertview, position);
				break;
			case 3:
				//image;
				loadPicture(entity, holder, convertview, position);
				break;
		}
	}
	/*
	 * 加载插入文本类型的布局；
	 */
	private void loadText(ChatMsgEntity entity, ViewHolder holder,
			View convertview, int position)
	{
		holder.name = (TextView)convertview.findViewById(R.id.laySpeakerName);
		holder.image = (CircleImageView)convertview.findViewById(R.id.iv_userhead);
		holder.date = (TextView)convertview.findViewById(R.id.tv_sendtime);
		
		holder.ivmsg = convertview.findViewById(R.id.iv_chatcontent);
		
		holder.view = convertview.findViewById(R.id.id_recorder_anim);
		holder.textcontent = (TextView)convertview.findViewById(R.id.textcontent_chat);
		holder.imagecontent = (ImageView)convertview.findViewById(R.id.imagecontent_chat);
		holder.time = (TextView)convertview.findViewById(R.id.tv_chatcontentsize);
        holder.isread = (ImageView)convertview.findViewById(R.id.iv_isreadmessage);
        holder.progress = (ProgressBar)convertview.findViewById(R.id.progress_cm);
        holder.warm = (ImageView)convertview.findViewById(R.id.warm_iv);
        
        // The position tag is what onClick reports to the Callback.
        holder.warm.setOnClickListener(this);
        holder.warm.setTag(position);
        
        holder.image.setOnClickListener(this);
        holder.image.setTag(position);
        
        // Text rows hide the voice animation, image content, duration and unread dot before the
        // state helpers run.
        holder.view.setVisibility(View.GONE);
        holder.textcontent.setVisibility(View.VISIBLE);
        holder.imagecontent.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
        holder.isread.setVisibility(View.GONE);
        
        // setIsLoad and setIsWarm come after the defaults above, so a loading or warning state can
        // override them.
        setImage(holder, entity);
        setName(holder, entity);
        setDate(holder, entity, position);
        setIsLoad(holder, entity);
        setIsWarm(holder, entity);    
        showText(holder, entity);
	}
		
	/*
	 * 加载插入图片类型布局；
	 */
	private void loadPicture(ChatMsgEntity entity, ViewHolder holder,
			View convertview, int position)
	{
		holder.name = (TextView)convertview.findViewById(R.id.laySpeakerName);
		holder.image = (CircleImageView)convertview.findViewById(R.id.iv_userhead);
		holder.date = (TextView)convertview.findViewById(R.id.tv_sendtime);
		
		holder.ivmsg = convertview.findViewById(R.id.iv_chatcontent);
		
		// Chooses the image bubble background that matches the side the row was inflated for.
		if(entity.isMine())
		{
		   holder.ivmsg.setBackgroundResource(R.drawable.bg_showimage_right);
		}
		else
		{
			holder.ivmsg.setBackgroundResource(R.drawable.bg_showimage_left);
		}
	    
		holder.view = convertview.findViewById(R.id.id_recorder_anim);
		holder.textcontent = (TextView)convertview.findViewById(R.id.textcontent_chat);
		holder.imagecontent = (ImageView)convertview.findViewById(R.id.imagecontent_chat);
		holder.time = (TextView)convertview.findViewById(R.id.tv_chatcontentsize);
		holder.isread = (ImageView)convertview.findViewById(R.id.iv_isreadmessage);
		holder.progress = (ProgressBar)convertview.findViewById(R.id.progress_cm);
		holder.warm = (ImageView)convertview.findViewById(R.id.warm_iv);
		
		holder.view.setVisibility(View.GONE);
		holder.textcontent.setVisibility(View.GONE);
		holder.imagecontent.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.GONE);
        holder.isread.setVisibility(View.GONE);
        
        holder.image.setOnClickListener(this);
        holder.image.setTag(position);
        
        holder.warm.setOnClickListener(this);
        holder.warm.setTag(position);
        
        // The image itself is tappable in picture rows, reporting the same position as the avatar.
        holder.imagecontent.setOnClickListener(this);
        holder.imagecontent.setTag(position);
        
        setImage(holder, entity);
        setName(holder, entity);
        setDate(holder, entity, position);
        setIsLoad(holder, entity);
        setIsWarm(holder, entity);
		showPicture(holder, entity);
	}
	
	/*
	 * 加载插入语音类型布局；
	 */
	private void loadVoice(ChatMsgEntity entity, ViewHolder holder,
			View convertview, int position)
	{
		holder.name = (TextView)convertview.findViewById(R.id.laySpeakerName);
		holder.image = (CircleImageView)convertview.findViewById(R.id.iv_userhead);
		holder.date = (TextView)convertview.findViewById(R.id.tv_sendtime);
		
		holder.ivmsg = convertview.findViewById(R.id.iv_chatcontent);
		
		holder.view = convertview.findViewById(R.id.id_recorder_anim);
		holder.textcontent = (TextView)convertview.findViewById(R.id.textcontent_chat);
		holder.imagecontent = (ImageView)convertview.findViewById(R.id.imagecontent_chat);
		holder.time = (TextView)convertview.findViewById(R.id.tv_chatcontentsize);
        holder.isread = (ImageView)convertview.findViewById(R.id.iv_isreadmessage);
        holder.progress = (ProgressBar)convertview.findViewById(R.id.progress_cm);
        holder.warm = (ImageView)convertview.findViewById(R.id.warm_iv);
        
        // Voice rows hide text and image content and show the bubble that setVoice sizes.
        holder.textcontent.setVisibility(View.GONE);
		holder.imagecontent.setVisibility(View.GONE);
		holder.ivmsg.setVisibility(View.VISIBLE);
		
		holder.ivmsg.setOnClickListener(this);
		holder.ivmsg.setTag(position);
		
		holder.warm.setOnClickListener(this);
    	holder.warm.setTag(position);
    	
    	holder.image.setOnClickListener(this);
    	holder.image.setTag(position);
		
		setImage(holder, entity);
		setName(holder, entity);
		setDate(holder, entity, position);
		setVoice(holder, entity);
		setVoiceLength(holder, entity);
		
		// The unread dot is only considered for messages from other employees.
		int myEmployeeId = CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID);
		if(entity.getEmployeedid() != myEmployeeId)
		{
			setIsRead(holder, entity);
		}
		
		// Run after setVoiceLength and setIsRead so a loading or warning state replaces the
		// duration text and unread dot.
		setIsLoad(holder, entity);
		setIsWarm(holder, entity);
		// Runs last because it replaces the bubble's background and may start or stop playback.
		setIsPlay(holder, entity, position);
	}
	
	/**
	 * Uses a locally cached jpg named by the DbNumber config value plus the employee id. The file
	 * is decoded at 200x200 and rounded with radius 100, which turns a 200 px square into a
	 * circle. An undecodable file or an asynchronous miss falls back to a default head chosen by
	 * sex, where 2 selects female.
	 */
	private void setImage(ViewHolder holder, ChatMsgEntity entity)
	{
		//setting image;
		String filePaths = "/sdcard/Jeez-cache/" + CommonHelper.getConfigSingleStringKey(context, "DbNumber") + String.valueOf(entity.getEmployeedid()) + ".jpg";
		if(new File(filePaths).exists())
		{
			Bitmap bitmap = CommonHelper.getImageThumbnail(filePaths, 200, 200);
			if (bitmap != null)
			{
				float ddpi = 100.0f;
				Bitmap cachedBitmap = CommonHelper.getRoundedCornerBitmap(bitmap, ddpi);
				holder.image.setImageBitmap(cachedBitmap);
			}
			else
			{
				if (entity.getSex() == 2)
				{
					holder.image.setImageResource(R.drawable.head_female);
				}
				else
				{
					holder.image.setImageResource(R.drawable.head_male);
				}
			}

		}
		else
		{
		    CallbackImpl callback = new CallbackImpl(holder.image, String.valueOf(entity.getEmployeedid()));
		    // A non-null result is shown immediately; otherwise the default head is set.
		    Drawable cachedImage = loader.loadDrawable(String.valueOf(entity.getEmployeedid()), 0, 1, context, callback);
		    if(cachedImage != null)
		    {
 		        holder.image.setImageDrawable(cachedImage);
		    }
		    else
		    {
		    	if (entity.getSex() == 2)
				{
					holder.image.setImageResource(R.drawable.head_female);
				}
				else
				{
					holder.image.setImageResource(R.drawable.head_male);
				}
		    }
		}
	}
	
	private void setName(ViewHolder holder, ChatMsgEntity entity)
	{
		String name = entity.getName();
		// An empty name leaves the layout's existing text.
		if(!TextUtils.isEmpty(name))
			holder.name.setText(entity.getName());
	}
	
	/**
	 * Shows the timestamp on the first row, and on later rows when the whole-minute gap to the
	 * previous message is at least 5 or negative. For example, 10:00 then 10:03 gives 3 and hides
	 * it, while 10:00 then 10:07 gives 7 and shows it.
	 */
	private void setDate(ViewHolder holder, ChatMsgEntity entity, int position)
	{
		int length;
		if(position >= 1)
		{
		    // Integer division truncates, so a gap of 4 min 59 s counts as 4 and stays hidden.
		    length = (int)((((ChatMsgEntity)getItem(position)).getTime().getTime() -
		    		((ChatMsgEntity)getItem(position - 1)).getTime().getTime())/1000/60);
		}
		else
		{
			length = 0;
		}
		
		if(length < 5 && length >= 0)
		{
			if(position == 0)
			{
				holder.date.setVisibility(View.VISIBLE);
				String time = changeTime(entity.getTime());
				holder.date.setText(time);
			}
			else
			{
				holder.date.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.date.setVisibility(View.VISIBLE);
			String time = changeTime(entity.getTime());
			holder.date.setText(time);
		}
	}
	
	/**
	 * Formats the date as yyyy-MM-dd HH:mm, then rebuilds it as a day prefix from getDate followed
	 * by HH:mm. A null date uses the current time. If anything throws, the result is null.
	 */
	private String changeTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = null;
	    try
	    {
		    String dateStr = sdf.format(date == null ? new Date(System.currentTimeMillis()) : date);
		    // The fixed pattern puts HH:mm at indices 11 to 16, year at 0 to 4, month at 5 to 7
		    // and day at 8 to 10.
		    time = dateStr.substring(11, 16);
		    dateStr = dateStr.substring(0, 10);
		    String year = dateStr.substring(0,4);
		    String month = dateStr.substring(5,7);
		    String day = dateStr.substring(8,10);
		    dateStr = getDate(year, month, day);
		    time = dateStr + time;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return time;
	}
	
	/**
	 * Returns a prefix of 今天 for the same day and 昨天 for the previous day, each followed by two
	 * spaces. Otherwise it returns month-day without leading zeros followed by a space.
	 */
	private String getDate(String year, String month, String date)
	{
		String time;
		Date now = new Date();
		String currentDate = new SimpleDateFormat("MM-dd HH:mm").format(now);
		time = currentDate.substring(0, 2);
		// This difference compares only day-of-month numbers; the check below forces -1 when the
		// month or year differs.
		int dayDiff = Integer.parseInt(currentDate.substring(3, 5)) - Integer.parseInt(date);
		// today/yesterday only apply within the current month and year
		if(Integer.parseInt(time) != Integer.parseInt(month)
				|| !year.equals(new SimpleDateFormat("yyyy").format(now)))
		{
			dayDiff = -1;
		}
		switch(dayDiff)
		{
			case 0:
				time = "今天" + "  ";
				break;
			case 1:
				time = "昨天" + "  ";
				break;
			default:
				// parseInt drops leading zeros, so month "03" and day "07" become "3-7 ".
				time = (Integer.parseInt(month) + "-") + (Integer.parseInt(date) + " ");
				break;
		}
        return time;
	}
	/**
	 * Width grows by maxWidth/60 pixels per second of audio, capped at 20 seconds. With min 162
	 * and max 756 that is 12.6 px per second, so 10 s gives 288 px and 30 s is capped to 414 px.
	 */
	private void setVoice(ViewHolder holder, ChatMsgEntity entity)
	{
		android.view.ViewGroup.LayoutParams lp = holder.ivmsg.getLayoutParams();
		if(entity.getMsglength() > 20)
		{
			lp.width = (int)(minWidth + (maxWidth/60f) * 20);
		}
		else
		{
		    lp.width = (int)(minWidth + (maxWidth/60f) * entity.getMsglength());
        }
		
		holder.ivmsg.setLayoutParams(lp);
	}
	/**
	 * The duration, written as seconds followed by two apostrophes, appears only when the message
	 * is neither loading nor warned.
	 */
	private void setVoiceLength(ViewHolder holder, ChatMsgEntity entity)
	{
		boolean isLoad = entity.isLoad();
		boolean isWarm = entity.isWarm();
		if(!isLoad && !isWarm)
		{
			holder.warm.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(entity.getMsglength() + "''");
		}
	}
	
	/**
	 * The unread dot is shown only for an idle message, one that is not loading, warned or
	 * playing, and only while it is unread.
	 */
	private void setIsRead(ViewHolder holder, ChatMsgEntity entity)
	{
		boolean isLoad = entity.isLoad();
		boolean isWarm = entity.isWarm();
		boolean isPlay = entity.isPlay();
		if(!isLoad && !isWarm && !isPlay)
		{
			holder.warm.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			boolean isReaded = entity.isReaded();
			if(isReaded)
			{
				holder.isread.setVisibility(View.GONE);
			}
			else
			{
				holder.isread.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * While loading and not playing, only the progress bar is visible among the indicators.
	 */
	private void setIsLoad(ViewHolder holder, ChatMsgEntity entity)
	{
		boolean isPlay = entity.isPlay();
		boolean isLoad = entity.isLoad();
		if(!isPlay && isLoad)
		{
			holder.time.setVisibility(View.GONE);
			holder.isread.setVisibility(View.GONE);
			holder.warm.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Loading takes precedence: the warning icon appears only when warned and not loading.
	 */
	private void setIsWarm(ViewHolder holder, ChatMsgEntity entity)
	{
		boolean isWarm = entity.isWarm();
		boolean isLoad = entity.isLoad();
		if(isWarm && !isLoad)
		{
			holder.time.setVisibility(View.GONE);
			holder.isread.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.warm.setVisibility(View.VISIBLE);
		}
	}
	
	private void setIsPlay(final ViewHolder holder, final ChatMsgEntity entity, final int position)
	{
		// A new Handler on the calling thread defers the animation start to a later message-loop
		// turn rather than calling it inline.
		final Handler handler = new Handler();
		if(entity.isMine())
		{
			holder.view.setBackgroundResource(R.drawable.playright);
		}
		else
		{
			holder.view.setBackgroundResource(R.drawable.playleft);
		}
		
		final AnimationDrawable drawable = (AnimationDrawable) holder.view.getBackground();
		handler.post(new Runnable(){
			@Override
			public void run()
			{
				drawable.start();		
			}
		});
		
		// isClick marks a pending tap and is cleared here so that rebinding the row does not
		// repeat the play or stop action.
		if(entity.isClick())
		{
			entity.setClick(false);
			// Playing: the current sound is paused, then this entity's file starts with a listener
			// that receives the bubble view.
			if(entity.isPlay())
			{
				MediaManager.pause();
				
				MediaManager.playSound(entity.getFilePathString(), new MyMediaPlayer.onCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp, View v)
					{
						// On completion, the static play icon for the row's side is restored and
						// the play flag is cleared.
						if (v != null)
						{
							if (entity.isMine())
							{
								v.setBackgroundResource(R.drawable.ic_bofang3_right);
							}
							else
							{
								v.setBackgroundResource(R.drawable.ic_bofang_3_left);
							}
						}
						entity.setPlay(false);
						int empid = (int) CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID);
						// after a received voice message finishes, fetch the next unread voice message
						if(!entity.isMine() && !entity.isReRead())
						{
							// Looks forward from the next row and takes only the first unread
							// voice message. It is marked loading and warned, then fetched in the
							// background. Because setIsWarm requires not loading, the progress bar
							// is shown instead of the warning icon.
							for(int j = position + 1; j < datas.size(); j ++)
							{
								if(datas.get(j).getMessagetype() == 1 && !datas.get(j).isReaded())
								{
									datas.get(j).setLoad(true);
									datas.get(j).setWarm(true);
									new GetVoiceMessageFromAsync(context, ChatContentAdapter1.this.handler).execute(datas.get(j));
									break;
								}
							}
						}
					}  
				}, holder.view);
			}
			else
			{
				// Tapped while not flagged as playing: the sound is paused and the row returns to
				// the static icon.
				MediaManager.pause();
				if(entity.isMine())
				{
					holder.view.setBackgroundResource(R.drawable.ic_bofang3_right);
				}
				else
				{
					holder.view.setBackgroundResource(R.drawable.ic_bofang_3_left);
				}
				entity.setPlay(false);
			}
		}
		else
		{
			if(entity.isPlay())
			{		
				// Hands the freshly inflated bubble view to the player while this entity is still
				// playing.
				MediaManager.mPlayer.setView(holder.view);
			}
			else
			{
				if(holder.view != null)
				{
					if(entity.isMine())
					{
						holder.view.setBackgroundResource(R.drawable.ic_bofang3_right);	
					}
					else
					{
						holder.view.setBackgroundResource(R.drawable.ic_bofang_3_left);
					}
				}

			}
		}
	}
	
	/**
	 * The text is stored as Base64 of UTF-8 bytes. Decoded text longer than 14 characters widens
	 * the view to maxWidth minus 110 px, e.g. 646 px when maxWidth is 756.
	 */
	private void showText(ViewHolder holder, ChatMsgEntity entity)
	{
		if(!TextUtils.isEmpty(entity.getText()))
		{        
			byte[] bytes = Base64.decode(entity.getText(), Base64.DEFAULT);
			try
			{   
				String text = new String(bytes,"UTF-8");
				holder.textcontent.setText(text);	
				
				android.view.ViewGroup.LayoutParams lp = holder.textcontent.getLayoutParams();
				
				if(text.length() > 14)
				{
					lp.width = maxWidth - 110;
				}
				
				holder.textcontent.setLayoutParams(lp);
			} 
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void showPicture(ViewHolder holder, ChatMsgEntity entity)
	{
		if(entity.getBitmap() != null)
		{
			holder.imagecontent.setImageBitmap(entity.getBitmap());
		}
		else if(entity.getImageThumbnailFilePath() != null)
		{
		    // 60 dp in pixels, e.g. 180 px at density 3.
		    int dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, context.getResources().getDisplayMetrics());
		    Bitmap bitmap = CommonHelper.getImageThumbnail(entity.getImageThumbnailFilePath(), dp, dp);
		    if(bitmap == null)
		    {
		    	// If the thumbnail file cannot be decoded, it is fetched in the background with
		    	// the owner's handler and the image view stays empty for now.
		    	new GetThumbnailTextMessageAsync(context, handler).execute(entity);
		    }
		    else
		    {
		    	float f = 7f;
		    	bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, f);
			    holder.imagecontent.setImageBitmap(bitmap);
			    // Caching the rounded bitmap on the entity lets later binds take the first branch
			    // without decoding again.
			    entity.setBitmap(bitmap);
		    }
		}
	}

	/**
	 * Holds the views of one row; the loaders fill it and it is discarded after binding.
	 */
	static class ViewHolder
	{
		AnimationDrawable drawable;
		CircleImageView image;
		TextView date;
		TextView textcontent;
		ImageView imagecontent;
		TextView time;
		TextView name;
		ImageView isread;
		ProgressBar progress;
		ImageView warm;
		View view;
		View ivmsg;
		View playview;
	}

	@Override
	public void onClick(View v)
	{
		// Views without a tag are ignored; tagged views carry their row position as an Integer.
		if(mCallback != null && v != null && v.getTag() != null)
		{
			mCallback.click(v, (Integer)v.getTag());
		}
	}
}
