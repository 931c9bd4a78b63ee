/*
 * Renders mail work items as list rows. Each row shows the sender or receiver, a shortened
 * subject, the first content value as a preview, an unread dot, and a send time whose format
 * depends on the item's group type. Each call inflates a new row and stores the holder under a
 * keyed tag; once data is bound, the WorkItemInfo itself becomes the view's plain tag. An empty or
 * null list yields blank rows, and an out-of-range position falls back to the first item.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jeez.pms.bean.ContentItem;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.mobilesys.R;

public class EmailAdapter extends ArrayAdapter<WorkItemInfo> {

	private Context cxt;

	/**
	 * Public, and the same list that is passed to the ArrayAdapter superclass.
	 */
	public List<WorkItemInfo> list;

	private AsyncImageLoader loader = new AsyncImageLoader();

	public EmailAdapter(Context context, int textViewResourceId,
			List<WorkItemInfo> objects) {
		super(context, textViewResourceId, objects);
		this.cxt = context;
		this.list = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(cxt);
		convertView = inflater.inflate(R.layout.emailitem, null);
		ViewHolder holder = new ViewHolder();
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.tv1 = (TextView) convertView.findViewById(R.id.tv_sender);
		holder.tv2 = (TextView) convertView.findViewById(R.id.tv_subject);
		holder.tv3 = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv4 = (TextView) convertView.findViewById(R.id.tv_sendtime);
		holder.ivRound = (ImageView) convertView.findViewById(R.id.iv_round);
		// The keyed tag keeps the holder apart from the plain tag, which later holds the item.
		convertView.setTag(R.id.undeal_entity_vh, holder);
		if(this.list ==null || this.list.isEmpty()){
			return convertView;
		}
		// Example: with 3 items, position 5 binds item 0.
		if (position > this.list.size() - 1){
			position = 0;
		}
		WorkItemInfo info = this.list.get(position);
		String sendTime = info.getSendTime();
		// An entity ID of -4 shows the receiver instead of the sender. Only -5 can show the unread
		// dot.
		if(info.getEntityID()== -4){
			holder.tv1.setText(info.getReceiver());
		}else{
			holder.tv1.setText(info.getSender());
		}
		if(info.getEntityID()== -5){
			if(!info.isIsRead()){
				holder.ivRound.setVisibility(View.VISIBLE);
			}else{
				holder.ivRound.setVisibility(View.GONE);
			}
		}else{
			holder.ivRound.setVisibility(View.GONE);
		}
		if(info.getSubject() !=null){
			// Subjects over 20 characters are cut to their first 15 and a dash is appended;
			// shorter ones just get the dash. Example: a 25-character subject shows 15 characters
			// plus "-".
			if(info.getSubject().length()>20){
				String str = TextUtils.isEmpty(info.getSubject()) ? ""
						:info.getSubject().substring(0, 15)+"-";
				holder.tv2.setText(str);
			}else{
				String str = TextUtils.isEmpty(info.getSubject()) ? ""
						:info.getSubject()+"-";
				holder.tv2.setText(str);
			}
		}
		List<ContentItem> items = this.list.get(position).getItems();
		if (items != null && items.size() > 0) {
			ContentItem item = items.get(0);
			String str = TextUtils.isEmpty(item.getValue()) ? ""
					: item.getValue();
			holder.tv3.setText(str);
		}
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Group type 0 shows only the last five characters of the send time. Types 1 and 2 put the
		// words for yesterday and the day before yesterday in front of those characters. Any other
		// value falls through to the year check.
		if (info.getGroupType() == 0) {
			holder.tv4.setText(sendTime.substring(sendTime.length() - 5,
					sendTime.length()));
		} else if (info.getGroupType() == 1) {
			holder.tv4
					.setText("昨天"
							+ sendTime.substring(sendTime.length() - 5,
									sendTime.length()));
		} else if (info.getGroupType() == 2) {
			holder.tv4
					.setText("前天"
							+ sendTime.substring(sendTime.length() - 5,
									sendTime.length()));
		} else {
			// 不和今天同一年，显示全部时间
			if (!sendTime.substring(0, 3).equals(year)) {
				holder.tv4.setText(sendTime);
			} else {
				// Otherwise characters 5 to 8 of the send time are shown.
				holder.tv4.setText(sendTime.substring(5, 9));
			}
		}
		convertView.setTag(info);
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHeader, ivRound;
		private TextView tv1, tv2, tv3, tv4;
	}
}
