/*
 * Renders work items as list rows with a sender and department line, subject, send time, bill
 * number, avatar and type icon. Rows are grouped under the today, yesterday and earlier headers by
 * each item's group type. getPositionForType finds the first item of each group, and only that row
 * shows the header. Avatars come from a cached file on external storage when it exists. Otherwise
 * a gender placeholder is shown and AsyncImageLoader is asked for the image.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class MyApplicationAdapter extends ArrayAdapter<WorkItemInfo> {

	private Context cxt;

	public List<WorkItemInfo> list;

	private AsyncImageLoader loader = new AsyncImageLoader();
	private boolean isshow1;
	private boolean isshow2;
	private boolean isshow3;
	public MyApplicationAdapter (Context context, int mResource, List<WorkItemInfo> list) {
		super(context, mResource, list);
		cxt = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertView1 = convertView;

		// A new row is inflated on every call, so the header and separator start from their layout
		// state and only the branches below change them.
		convertView1 = LayoutInflater.from(cxt)
				.inflate(R.layout.my_work_list1, null);

		ViewHolder holder = new ViewHolder();
		holder.ivHeader = (ImageView) convertView1.findViewById(R.id.iv_header);

		holder.ivType = (ImageView) convertView1.findViewById(R.id.iv_info_type);
		holder.tv1 = (TextView) convertView1.findViewById(R.id.tv_subject);
		holder.tv3 = (TextView) convertView1.findViewById(R.id.tv_sendtime);
		holder.tv4 = (TextView) convertView1.findViewById(R.id.tv_sender);
		holder.tv_billno =  (TextView) convertView1.findViewById(R.id.tv_billno);
		holder.tv_catalog =(TextView) convertView1.findViewById(R.id.tv_catalog);
		holder.rl_catalog=(RelativeLayout) convertView1.findViewById(R.id.rl_catalog);
		holder.tv_line = (TextView)convertView1.findViewById(R.id.tv_line);
		holder.tv_line1=(TextView)convertView1.findViewById(R.id.tv_line1);
		holder.ll=(LinearLayout)convertView1.findViewById(R.id.rl);
		convertView1.setTag(R.id.undeal_entity_vh, holder);
		

		holder.rl_catalog.setVisibility(View.GONE);

		if (list == null || list.isEmpty()
				) {

			return convertView1;
		}

		// An out-of-range position falls back to the first item instead of throwing.
		if(position>list.size()-1){
			position=0;
		}
		WorkItemInfo info = list.get(position);

		String sendtime = info.getSendTime();
		String billno = info.getBillNo();

		// Groups 0 and 1 keep the last five characters of the send time, e.g. text shaped
		// yyyy-MM-dd HH:mm shows HH:mm. Other groups keep the first ten, yyyy-MM-dd. Shorter or
		// empty text shows blank.
		if (info.getGroupType() == 0 || info.getGroupType() == 1) {
			if (!TextUtils.isEmpty(sendtime)){
				if (sendtime.length()>=5){
					holder.tv3.setText(sendtime.substring(sendtime.length()-5,sendtime.length()));
				}else{
					holder.tv3.setText("");
				}
			}else{
				holder.tv3.setText("");
			}
		}else{
			if (!TextUtils.isEmpty(sendtime)){
				if (sendtime.length()>=10){
					holder.tv3.setText(sendtime.substring(0,10));
				}else{
					holder.tv3.setText("");
				}
			}else{
				holder.tv3.setText("");
			}
		}
		
		// The header appears only on the first row of the item's group. Group types other than 0,
		// 1 and 2 get no header.
		if(position==getPositionForType(info.getGroupType())){
			if(info.getGroupType()==0){
				holder.tv_catalog.setText("今天");
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.rl_catalog.setVisibility(View.VISIBLE);
			}
			else if(info.getGroupType()==1){
				holder.tv_catalog.setText("昨天");
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.rl_catalog.setVisibility(View.VISIBLE);
			}
			else if(info.getGroupType()==2){
				holder.tv_catalog.setText("更早");
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.rl_catalog.setVisibility(View.VISIBLE);
			}
		}
		// Hides this row's separator when the next row is the first of its group.
		if (position+1<list.size()&&position+1==getPositionForType(list.get(position+1).getGroupType())){
            holder.tv_line.setVisibility(View.GONE);
        }

		if (!TextUtils.isEmpty(info.getDeptName())){
			holder.tv1.setText(info.getSender() + "-" + info.getDeptName());
		}else{
			holder.tv1.setText(info.getSender());
		}


		if (!TextUtils.isEmpty(billno)) {
			holder.tv_billno.setVisibility(View.VISIBLE);
			holder.tv_billno.setText(" (" + billno + ")");
		}else{
			holder.tv_billno.setVisibility(View.GONE);
		}
		// tv1 becomes the smaller grey sender line and is hidden when the subject is empty, while
		// tv4 carries the subject.
		holder.tv1.setTextColor(Color.parseColor("#787878"));
		holder.tv1.setTextSize(12);
		if (TextUtils.isEmpty(info.getSubject())){
			holder.tv1.setVisibility(View.GONE);
		}
		
		holder.tv4.setText(info.getSubject());
		holder.tv4.setTextSize(14);
		holder.tv4.setTextColor(Color.parseColor("#282828"));
		
		int entityId = info.getEntityID();
		// For entity IDs -2 and -3 the effective ID is the first comma-separated field of
		// ExtendData, e.g. "15,abc" gives 15. That ID drives both the avatar choice and the type
		// icon.
		if (entityId == -2 || entityId == -3) {
			String extendData = info.getExtendData();
			if (!TextUtils.isEmpty(extendData)) {
				String[] split = extendData.split(",");
				entityId = Integer.parseInt(split[0]);
			}
		}

		// For these two entity IDs the avatar shown is the current user's (SelfInfo.EmployeeID)
		// instead of the item's employee.
		final int employeeid = (entityId == 2271098 || entityId ==2272249) ? SelfInfo.EmployeeID : info.getEmployeeID();
		// The file name is the configured DbNumber joined directly to the employee ID, followed by
		// ".jpg".
		String getSSS_path = "/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(cxt, "DbNumber")
				+String.valueOf(employeeid)+".jpg";
		File getSSSFile = new File(getSSS_path);
		if (getSSSFile.exists()){
			// A 200x200 thumbnail rounded with radius 100, half its size, gives a circle. If
			// rounding returns null the view keeps its layout image.
			Bitmap bitmap = CommonHelper.getImageThumbnail(getSSS_path, 200, 200);
			Bitmap roundedCornerBitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100.0f);
			if (roundedCornerBitmap != null) {

				holder.ivHeader.setImageBitmap(roundedCornerBitmap);
			}
		}else{
			// Sex ID 2 picks the female placeholder and any other value picks the male one. The
			// placeholder stays until the loader's callback or an immediate cache hit replaces it.
			if (info.getSexID()==2){
				holder.ivHeader.setImageResource(R.drawable.head_female);
			}else{
				holder.ivHeader.setImageResource(R.drawable.head_male);
			}
			CallbackImpl callback = new CallbackImpl(
					holder.ivHeader, String.valueOf(employeeid));
			Drawable cacheImage = loader.loadDrawable(
					String.valueOf(employeeid), 0,
					1,cxt, callback);


			if (cacheImage != null) {
				holder.ivHeader.setImageDrawable(cacheImage);
			}
		}

		CommonHelper.GetItemInfoType(cxt, entityId, holder.ivType);
		// The holder sits under its own tag key, which leaves the default tag free to carry the
		// WorkItemInfo.
		convertView1.setTag(info);
		return convertView1;
	}

	private class ViewHolder {
		private ImageView ivHeader;
		private ImageView ivType;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
		private TextView tv_catalog;
		private RelativeLayout rl_catalog;
		private TextView tv_billno;
		private LinearLayout ll;
		private TextView tv_line;
		private TextView tv_line1;

	}



	/**
	 * 提取ImageView，用于通过线程更新异步加载的图片
	 * 
	 *
	 */
	private class UserHeader {
		private Bitmap bitmap;
		public ImageView getIvHeader() {
			return ivHeader;
		}

		public void setIvHeader(ImageView ivHeader) {
			this.ivHeader = ivHeader;
		}

		private ImageView ivHeader;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * Puts the bitmap carried by a UserHeader message onto its ImageView. A message with a null
	 * obj is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			UserHeader uh = (UserHeader) msg.obj;
			if (uh != null) {

				uh.getIvHeader().setImageBitmap(uh.getBitmap());

			}
		}

	};

	private int getSectionForPosition(int position) {
		return list.get(position).getGroupType();
	}

	/**
	 * Get the position of the first item of the given group type
	 * 
	 *
	 */
	public int getPositionForType(int type) {

		// Linear scan returning the first index with a matching group type, or -1 if none. For
		// example, types [0,0,1,2] give 0 for type 0, 2 for type 1 and 3 for type 2. getView calls
		// it up to twice per row, so binding cost grows with list length.
		for (int i = 0; i < MyApplicationAdapter.this.getCount(); i++) {
			if (list.get(i).getGroupType()  == type) {
				return i;
			}
		}
		return -1;
	}

	
}
