/*
 * Renders locally saved takeover-check work items as rows showing subject, date, sender with a
 * saved marker, up to four name/value content lines and the sender's avatar. Each row is rebuilt
 * from scratch on every call. The content lines come from contentitems, matched to work items by
 * index. The avatar comes from a cached file named from the DbNumber config value and employee ID;
 * otherwise a gender default is shown and AsyncImageLoader is asked for it with a CallbackImpl
 * bound to the row's image view.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.ContentItem;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

/**
 * 本地承接查验列表适配器
 *
 */
public class LocalUndertakeCheckAdapter extends BaseAdapter {

	private List<MyWorkItem> list;
	private Context cxt;
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Entry n holds the content lines for work item n, so its order must match list; a shorter
	 * list throws at get.
	 */
	private List<List<ContentItem>> contentitems;//内容集合

	public LocalUndertakeCheckAdapter(Context context, List<MyWorkItem> mylist,List<List<ContentItem>> contentitems) {
		this.cxt = context;
		this.list = mylist;
		this.contentitems = contentitems;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(cxt).inflate(R.layout.my_work_list,
				null);
		ViewHolder holder = new ViewHolder();
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.ivType = (ImageView) convertView.findViewById(R.id.iv_info_type);
		holder.tv1 = (TextView) convertView.findViewById(R.id.tv_subject);
		holder.tv3 = (TextView) convertView.findViewById(R.id.tv_sendtime);
		holder.tv4 = (TextView) convertView.findViewById(R.id.tv_sender);
		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
		// The holder is stored under a resource-ID key because the plain tag is overwritten with
		// the work item at the end.
		convertView.setTag(R.id.undeal_entity_vh, holder);

		if (list == null || list.isEmpty()) return convertView;
		// A position past the end falls back to the first item instead of throwing.
		if (position > list.size() - 1){
			position = 0;
		}
		MyWorkItem item = list.get(position);
		String time = item.getDate();
		holder.tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// 设置字体加粗
		holder.tv1.setText(item.getSubject());
		if (TextUtils.isEmpty(item.getSubject())){
			holder.tv1.setVisibility(View.GONE); //当标题为空时  隐藏标题
		}
		holder.tv3.setText(time);
		
		//是否是已保存的
		if(item.isIsSave()){
			holder.tv4.setText(item.getSender()+"(已保存)");
		}else{
		holder.tv4.setText(item.getSender());
		}
		holder.tv4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
        // Skipped entirely when contentitems is null or empty, so rows then show no content block.
        if(contentitems !=null && contentitems.size()>0){
		 List<ContentItem> items = contentitems.get(position);
		 if(items != null && items.size()>0){
			 LinearLayout linear = new LinearLayout(cxt);
			 linear.setOrientation(LinearLayout.VERTICAL);
			 linear.setBackgroundResource(R.drawable.daiban);
			 // Base spacing of 5 dp in pixels, e.g. 10 px at density 2.0; the key width padding*25
			 // is then 250 px and the value's left padding 50 px.
			 int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, cxt.getResources().getDisplayMetrics());
			 for(int j=0;j<items.size();j++){
					// Only the first four content items are shown; later ones are still iterated
					// but produce nothing.
					if(j<4){
					LinearLayout llzy = new LinearLayout(cxt);
					llzy.setOrientation(LinearLayout.HORIZONTAL);
					llzy.setPadding(padding*2, padding, padding, 0);
					String key = items.get(j).getName();
					String val = items.get(j).getValue();
					//key为空，则不展示
					if(!TextUtils.isEmpty(key)){
					    TextView tvKey = new TextView(cxt);
					    tvKey.setText(key);
					    tvKey.setTextSize(14);
					    if(!TextUtils.isEmpty(val)){
					        // The key gets a fixed width only when a value follows, so values line
					        // up in a column; a key without a value keeps its natural width.
					        tvKey.setWidth(padding*25);
					    }
					    tvKey.setTextColor(cxt.getResources().getColor(R.color.tgray));
					    llzy.addView(tvKey);

					    if(!TextUtils.isEmpty(val)){
					        TextView tvValue = new TextView(cxt);
					        tvValue.setText(val);
					        tvValue.setTextSize(14);
					        tvValue.setPadding(padding*5, 0, padding, 0);
					        tvValue.setTextColor(cxt.getResources().getColor(R.color.tgray));

					        llzy.addView(tvValue);
					    }
					}
					// The horizontal line is added even when the key is empty, leaving a blank
					// padded row.
					linear.addView(llzy);

					}
				}
			 holder.linearLayout.addView(linear);
		 }
		}
		
		int employeeID = item.getEmployeeID();
		// 若本地缓存有图片就不从服务器请求
		// 1.图片名字：
		String filePath = "/sdcard/Jeez-cache/"
				+ CommonHelper
						.getConfigSingleStringKey(cxt, "DbNumber") + String.valueOf(employeeID) + ".jpg";
		// 2.存在就拿出来
		File file = new File(filePath);
		// The cached avatar is scaled to a 200x200 thumbnail, then rounded with radius 100, i.e. a
		// circle; if rounding yields null the layout's default image stays.
		if (file.exists()) {
			Bitmap bitmapTemp = CommonHelper.getImageThumbnail(filePath, 200,
					200);
			Bitmap bitmapYuan = CommonHelper.getRoundedCornerBitmap(
					bitmapTemp, 100);
			if (bitmapYuan != null) {
				holder.ivHeader.setImageBitmap(bitmapYuan);
			}
		} else {
			// 3.不存在就按性别设置默认头像
			if (item.getSexID() == 2) {
				holder.ivHeader.setImageResource(R.drawable.head_female);
			} else {
				holder.ivHeader.setImageResource(R.drawable.head_male);
			}

			CallbackImpl cb = new CallbackImpl(holder.ivHeader,
					String.valueOf(employeeID));
			// 4.设置Drawable头像
			Drawable d = loader
					.loadDrawable(String.valueOf(employeeID), 0, 1, cxt, cb);
			if (d != null) {
				holder.ivHeader.setImageDrawable(d);
			}
		}
		int infoType = 2273018;
		CommonHelper.GetItemInfoType(cxt, infoType, holder.ivType);
		// The plain tag is set to the work item, separate from the holder's keyed tag.
		convertView.setTag(item);
		return convertView;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			if (obj != null) {
				UserHeader uh = (UserHeader) obj;
				uh.getIvHeader().setImageBitmap(uh.getBitmap());
			}
		};

	};

	private class ViewHolder {
		private ImageView ivHeader;// 头像
		private ImageView ivType;
		private TextView tv1;// 主题
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
		private LinearLayout linearLayout;//内容根控件
	}

	private class UserHeader {
		private ImageView ivHeader;
		private Bitmap bitmap;

		public ImageView getIvHeader() {
			return ivHeader;
		}

		public void setIvHeader(ImageView ivHeader) {
			this.ivHeader = ivHeader;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}
}
