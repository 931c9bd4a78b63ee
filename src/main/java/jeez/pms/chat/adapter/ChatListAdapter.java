/*
 * Feeds a list view of chat groups from a caller-supplied list of ChatListEntity rows, kept by
 * reference, so later edits to that list appear on the next redraw. Each getView call inflates a
 * new row and fills it from one entity: name, unread badge, last-message time, icon and last
 * speaker line. It also wires the row's right pane to the optional onRightItemClickListener.
 * changeTime formats the stamp and asks getDate for a today, yesterday or month-day prefix.
 */
package jeez.pms.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jeez.pms.chat.entity.ChatListEntity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.view.CircleImageView;
import jeez.pms.mobilesys.R;

public class ChatListAdapter extends BaseAdapter {

    private static final String tag = "ChatListAdapter";
    /**
     * Width value for each row's right pane; getView passes it through CommonUtils.dip2px and uses
     * the result as that pane's layout width.
     */
    private int mRightWidth = 73;

    private LayoutInflater inflater;

    private List<ChatListEntity> datas;
    private Context context;

    /**
     * Null until setOnRightItemClickListener is called; right-pane clicks are dropped while it is
     * null.
     */
    private onRightItemClickListener mListener = null;

    public ChatListAdapter(Context context, List<ChatListEntity> datas) {
        super();
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatListEntity entity = datas.get(position);
        // Every call builds a new holder and inflates a new row instead of reusing convertView, so
        // each row starts from the layout's own visibilities.
        ViewHolder holder = new ViewHolder();

        convertView = inflater.inflate(R.layout.viewitem_chatlist, parent,false);
        holder.image=convertView.findViewById(R.id.item_chatlist_image);
        holder.groupname = convertView.findViewById(R.id.item_groupname);
        holder.username = convertView.findViewById(R.id.item_username);
        holder.time = convertView.findViewById(R.id.item_time);
        holder.number = convertView.findViewById(R.id.item_number);
        holder.layout=convertView.findViewById(R.id.item_chatlist_layout);
        holder.item_left = convertView.findViewById(R.id.item_left);
        holder.item_right =  convertView.findViewById(R.id.item_right);
        // The listener field is read at click time, so a listener set later still reaches rows
        // already shown; position comes from this getView call.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    mListener.onRightItemClick(view, position);
                }
            }
        });
        LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(Params);
        LinearLayout.LayoutParams  Param=new LinearLayout.LayoutParams(CommonUtils.dip2px(this.context,mRightWidth),LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(Param);

        convertView.setTag(holder);
        if (entity!= null) {
            holder.groupname.setText(entity.getGroupName());
            // A count of 0 hides the badge container. Any other value up to 99, negatives
            // included, is shown as is, so 42 shows "42". A count of 100 or more shows "99+".
            if (entity.getNotReadCount()==0) {
                //隐藏出来数量的textview
                holder.layout.setVisibility(View.GONE);
            }else if(entity.getNotReadCount()<=99) {
                holder.number.setText(String.valueOf(entity.getNotReadCount()));
                holder.layout.setVisibility(View.VISIBLE);

            }else {
                holder.number.setText("99+");
                holder.layout.setVisibility(View.VISIBLE);
            }
            // A zero time hides the time view; the other branch relies on the freshly inflated
            // row's own visibility.
            if (entity.getFinalSpeakTime() == 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                String datetime = changeTime(entity.getFinalSpeakTime());
                holder.time.setText(datetime);
            }
            // Types 2 and 3 share an icon with any unlisted type; 1 and 4 each have their own.
            if(entity.getGroupType()==1){
                holder.image.setImageResource(R.drawable.ic_morenqunzutouxiang);
            }else if(entity.getGroupType()==2 || entity.getGroupType()==3){
                holder.image.setImageResource(R.drawable.ic_zuzhijigou);
            }else if(entity.getGroupType()==4){
                holder.image.setImageResource(R.drawable.ic_geren);
            }else {
                holder.image.setImageResource(R.drawable.ic_zuzhijigou);
            }
            holder.username.setText(entity.getFinalSpeaker() + " : " + entity.getMsgData());

        }
        return convertView;
    }

    /**
     * 内部类
     *
     */
    class ViewHolder {
        TextView groupname;
        CircleImageView image;
        TextView username;
        TextView time;
        TextView number;
        RelativeLayout layout;
        RelativeLayout item_left;
        RelativeLayout item_right;
    }


    /**
     * 处理日期时间
     */
    private String changeTime(long second) {
        // Timestamp reads the value as milliseconds since the epoch. The pattern formats it in the
        // default time zone as 16 characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = null;
        String strdate = null;
        try {
            strdate = sdf.format(new Timestamp(second));
            // Characters 11 to 15 are HH:mm, 0 to 3 the year, 5 and 6 the month, and 8 and 9 the
            // day. The result is getDate's prefix followed by the time, for example the yesterday
            // label then 14:05.
            date = strdate.substring(11, 16);
            String Year = strdate.substring(0, 4);
            String Month = strdate.substring(5, 7);
            String Day = strdate.substring(8, 10);
            date = getDate(Year, Month, Day) + date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    private String getDate(String Year, String Month, String Day) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strdate = sdf.format(new Date());
        String Year1 = strdate.substring(0, 4);
        String Month1 = strdate.substring(5, 7);
        String Day1 = strdate.substring(8, 10);
        // Today's day of month minus the message's: 15 minus 14 gives 1, the yesterday label.
        int daychage = Integer.parseInt(Day1) - Integer.parseInt(Day);
        // 不同年月时按日期显示
        if (!Year.equals(Year1) || !Month.equals(Month1)) {
            daychage = -1;
        }
        // Only 0 and 1 get a word label. A gap of 2 or more, a negative gap and the forced -1 all
        // give month-day. Every label ends in spaces so the time can follow directly.
        switch (daychage) {
            case 0:
                date = "今天  ";
                break;
            case 1:
                date = "昨天  ";
                break;
            default:
                date = Month + "-" + Day + " ";
                break;
        }
        return date;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener){
        mListener = listener;
    }

    private long intTolong(int num) {
        // The long literal makes the product long, so 3,000,000 gives 3,000,000,000 without int
        // overflow.
        return num * 1000L;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v,int position);
    }

}
