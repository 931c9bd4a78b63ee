/*
 * Renders a chat message list as rows with left or right bubbles, chosen by comparing each
 * message's employee id with the user's own id from config. Each row shows the sender's avatar
 * from a cached file or the async loader, a time header when the minute gap from the previous
 * message is large, and a bubble whose width grows with the message length. Each row also shows a
 * read marker, a length label, a progress bar or a warning icon. openProgressBar and openWarmImage
 * each mark one position, and getView turns that mark into the per-row flags isLoad and isWarm. It
 * clears these flags before returning, so only the marked row is affected.
 */
package jeez.pms.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.view.CircleImageView;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

/**
 * 聊天信息适配器
 */
public class ChatContentAdapter extends BaseAdapter {

	private List<ChatMsgEntity> datas;
	private LayoutInflater inflater;
	private boolean isLoad = false;// false:不显示原始加载动画，true:显示动画
	private boolean isWarm = false; //false:不显示感叹号，true:显示感叹号
	/**
	 * -1 means no row is marked; openProgressBar sets it, and getView compares each position
	 * against it.
	 */
	private int positionischange = -1;// 动画显示原始position
	private int positionisWarm = -1;//感叹号对应的position
	private Context context;
	private int minWidth;
	private int maxWidth;
	private AsyncImageLoader loader = new AsyncImageLoader();

	public ChatContentAdapter(Context context, List<ChatMsgEntity> list) {
		this.context = context;
		this.datas = list;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Bubble width bounds: on a 1080-pixel-wide screen, max is 756 and min is 162.
		maxWidth = (int) ((float) metrics.widthPixels * 0.7f);
		minWidth = (int) ((float) metrics.widthPixels * 0.15f);
	}

	/**
	 * Only records the position; isLoad itself is raised per row inside getView.
	 */
	public void openProgressBar(int position) {
		positionischange = position;
		notifyDataSetChanged();
	}

	public void closeProgressBar() {
		isLoad = false;
		positionischange = -1;
		notifyDataSetChanged();
	}

	public void openWarmImage(int position) {
		positionisWarm = position;
		notifyDataSetChanged();
	}

	public void closeWarmImage() {
		isWarm = false;
		positionisWarm = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so a refresh has to be
	 * triggered separately.
	 */
	public void setData(List<ChatMsgEntity> chatdata) {
		datas = chatdata;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity chatdata = new ChatMsgEntity();
		chatdata = datas.get(position);
		// 获取自己的ID
		int friendsid = CommonHelper.getConfigSingleIntKey(context,
				Config.EMPLOYEEID);
		// A new holder and a freshly inflated row are built on every call, and the incoming
		// convertView is always overwritten.
		ViewHolder viewHolder = new ViewHolder();
		// A message with employee id 0 is stamped with the user's id, so it is drawn on the right
		// as the user's own.
		if (chatdata.getEmployeedid() == 0) {
			chatdata.setEmployeedid(friendsid);
		}
		if (friendsid != chatdata.getEmployeedid()) {
			convertView = inflater.inflate(R.layout.viewitem_chat_msg_left,
					parent, false);
		} else {
			convertView = inflater.inflate(R.layout.viewitem_chat_msg_right,
					parent, false);
		}
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.image = (CircleImageView) convertView
				.findViewById(R.id.iv_userhead);
		viewHolder.date = (TextView) convertView.findViewById(R.id.tv_sendtime);
		viewHolder.ivmsg = convertView.findViewById(R.id.iv_chatcontent);
		viewHolder.time = (TextView) convertView
				.findViewById(R.id.tv_chatcontentsize);
		viewHolder.isread = (ImageView) convertView
				.findViewById(R.id.iv_isreadmessage);
		viewHolder.progress = (ProgressBar) convertView
				.findViewById(R.id.progress_cm);
		viewHolder.warm = (ImageView) convertView
				.findViewById(R.id.warm_iv);
		// 将viewHolder设置为convertView的tag
		convertView.setTag(viewHolder);
		// isLoad takes precedence over isWarm: the warning flag is raised only when the progress
		// flag is not, so a row marked by both shows only the progress bar.
		if (position == positionischange) {
			isLoad = true;
		}
		if (!isLoad) {
			if (position == positionisWarm) {
				isWarm = true;
			}
		}
		// 设置名字
		viewHolder.name.setText(chatdata.getName());
		// 控制头像加载
		String file = "/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(context, "DbNumber")+String.valueOf(chatdata.getEmployeedid())+".jpg";
		File imgFile = new File(file);
		if (imgFile.exists()) {
			Bitmap curBitmap = CommonHelper.getImageThumbnail(file, 200, 200);
			Bitmap bmp = CommonHelper.getRoundedCornerBitmap(curBitmap, 100);
			if (bmp != null) {
				viewHolder.image.setImageBitmap(bmp);
			}
		} else {
			CallbackImpl callback = new CallbackImpl(viewHolder.image, String.valueOf(chatdata.getEmployeedid()));
			Drawable cachedImage = loader.loadDrawable(String.valueOf(chatdata.getEmployeedid()), 0, 1, context, callback);
			if (cachedImage != null) {
				viewHolder.image.setImageDrawable(cachedImage);
			} else {
				viewHolder.image.setImageResource(R.drawable.head_male);
			}
		}

		// Only the minute fields are compared, so hours are ignored: 10:58 then 11:02 gives 2 - 58
		// = -56, which the negative test below treats as needing a header, while 10:10 then 11:12
		// gives 2 and hides it.
		int time = 0;
		if (position >= 1) {
			time = ((ChatMsgEntity) getItem(position)).getTime().getMinutes()
					- ((ChatMsgEntity) getItem(position - 1)).getTime()
							.getMinutes();
		}
		if (time >= 5 || time < 0) {
			viewHolder.date.setVisibility(View.VISIBLE);
			String timeText = changeTime(chatdata.getTime());
			viewHolder.date.setText(timeText);
		} else {
			// The first row always has time 0, so this branch is what makes its header show.
			if (position == 0) {
				viewHolder.date.setVisibility(View.VISIBLE);
				String timeText = changeTime(chatdata.getTime());
				viewHolder.date.setText(timeText);
			} else {
				viewHolder.date.setVisibility(View.GONE);
			}
		}

		// The length label hides while the row is loading or warned; otherwise it shows the length
		// followed by two single quotes.
		if (isWarm) {
			viewHolder.time.setVisibility(View.GONE);
		} else {
			if (isLoad) {
				viewHolder.time.setVisibility(View.GONE);
			} else {
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(chatdata.getMsglength() + "''");
			}
		}

		ViewGroup.LayoutParams params = viewHolder.ivmsg.getLayoutParams();
		// Width grows linearly: with min 162 and max 756, a 10-unit message gets 162 + 12.6 * 10 =
		// 288 pixels, and a 60-unit one gets 918.
		params.width = (int) (minWidth + (float) maxWidth / 60 * chatdata.getMsglength());
		viewHolder.ivmsg.setLayoutParams(params);

		// The unread marker is changed only on rows from others; on the user's own rows it keeps
		// its inflated visibility.
		if (isWarm) {
			if (friendsid != chatdata.getEmployeedid())
				viewHolder.isread.setVisibility(View.GONE);
		} else {
			if (isLoad) {
				if (friendsid != chatdata.getEmployeedid())
					viewHolder.isread.setVisibility(View.GONE);
			} else {
				if (friendsid != chatdata.getEmployeedid()) {
					if (chatdata.isReaded()) {
						viewHolder.isread.setVisibility(View.GONE);
					} else {
						viewHolder.isread.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		if (isWarm) {
			viewHolder.progress.setVisibility(View.GONE);
		} else {
			if (isLoad) {
				viewHolder.progress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.progress.setVisibility(View.GONE);
			}
		}
		
		if(isWarm) {
			viewHolder.warm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.warm.setVisibility(View.GONE);
		}

		// The flags are cleared so the next call starts clean; only a row at a marked position
		// sets them again.
		isLoad = false;
		isWarm = false;
		return convertView;
	}

	public void updateView(int position) {
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm and slices by fixed offsets: 11-16 is HH:mm, 0-4 the year, 5-7
	 * the month and 8-10 the day. The day label from getDate is put in front of the time, and null
	 * is returned if formatting throws.
	 */
	private String changeTime(Date datetime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = null;
		try {
			String date = dateFormat.format(datetime);
			time = date.substring(11, 16);
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String dayOfMonth = date.substring(8, 10);
			String day = getDate(year, month, dayOfMonth);
			time = day + time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Compares only the day of month with today's. A difference of 0 gives the today label and 1
	 * the yesterday label; anything else gives month-day without leading zeros, e.g. month 03 and
	 * day 07 give "3-7 ". A message from the 31st seen on the 1st gives -30 and takes the
	 * month-day form.
	 */
	private String getDate(String year, String month, String day) {
		int result = 0;
		String time = "";
		String date = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String system = dateFormat.format(new Date()); // 获取系统时间
		system.substring(0, 2);
		// Characters 3-5 of the MM-dd HH:mm string are the current day of month.
		int datetime = Integer.parseInt(system.substring(3, 5));
		result = datetime - Integer.parseInt(day);
		switch (result) {
		case 0:
			time = "今天";
			date = time + "  ";
			break;
		case 1:
			time = "昨天";
			date = time + "  ";
			break;
		default:
			time = Integer.parseInt(month) + "-";
			String dayText = Integer.parseInt(day) + " ";
			date = time + dayText;
		}
		return date;
	}

	/**
	 * Holds one row's views and is stored as the tag of each inflated row.
	 */
	class ViewHolder {
		CircleImageView image;
		TextView name;
		TextView date;
		TextView time;
		View ivmsg;
		ImageView isread;
		ProgressBar progress;
		ImageView warm;
	}
}
