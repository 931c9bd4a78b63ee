/*
 * Supplies the cells of a member grid, each showing a SortModel's avatar and name. When isCreater
 * is true, the grid starts with action cells for adding and deleting members. The constructors fix
 * that mode: the two-argument one enables it, and the three-argument one uses the flag unless the
 * global group type is 6 or 7. getCount and getView share the mode so that cell positions map to
 * list indices. Avatars come from a local cached jpg or, failing that, the shared asynchronous
 * loader.
 */
package jeez.pms.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.view.CircleImageView;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class ChatImageAdapter extends BaseAdapter
{
	private Context context;
	private List<SortModel> datas;
	private static final String tag = "ChatImageAdapter";
	/**
	 * When true, two action cells precede the members in the count.
	 */
	private boolean isCreater;
	private LayoutInflater inflate;
	private AsyncImageLoader loader = new AsyncImageLoader();

	public ChatImageAdapter(Context context, List<SortModel> list)
	{
		isCreater = true;
		this.context = context;
		this.datas = list;
		inflate = LayoutInflater.from(context);
	}
	
	public ChatImageAdapter(Context context, List<SortModel> list, boolean flag)
	{
		isCreater = true;
		this.context = context;
		this.datas = list;
		// Group types 6 and 7 force the plain member view whatever flag is passed.
		if (CommonUtils.Current_GroupType == 7 || CommonUtils.Current_GroupType == 6)
		{
			isCreater = false;
		}
		else
		{
			isCreater = flag;
		}
		inflate = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// Two extra cells in creator mode, e.g. 4 members give 6 cells.
		return isCreater ? datas.size() + 2 : datas.size();
	}

	public Object getItem(int position)
	{
		return isCreater ? datas.size() + 2 : datas.size();
	}

	public long getItemId(int position)
	{
		return isCreater ? datas.size() + 2 : datas.size();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = inflate.inflate(R.layout.viewitem_chatimageadapter, parent, false);
		ViewHolder viewholder = new ViewHolder();
		viewholder.image = (CircleImageView)convertView.findViewById(R.id.image_vc);
		viewholder.tvname = (TextView)convertView.findViewById(R.id.tv_name_vc);
		convertView.setTag(viewholder);
	
		if (!isCreater) {
			SortModel member = datas.get(position);
			setImage(viewholder, member);
			viewholder.tvname.setText(member.getName());
		} else {
			// With a single member, no delete cell is drawn: position 0 is add and position 1 is
			// that member.
			if (datas.size() == 1) {
				if (position == 0) {
					viewholder.image.setImageResource(R.drawable.selector_add_member);
					viewholder.tvname.setVisibility(View.GONE);
				}
				if (position == 1) {
					SortModel member = datas.get(0);
					setImage(viewholder, member);
					viewholder.tvname.setText(member.getName());
				}
			} else {
				if (position == 0) {
					viewholder.image.setImageResource(R.drawable.selector_add_member);
					viewholder.tvname.setVisibility(View.INVISIBLE);
				}
				if (position == 1) {
					viewholder.image.setImageResource(R.drawable.selector_deletemember);
					viewholder.tvname.setVisibility(View.INVISIBLE);
				}
				if (position > 1) {
					// Members are offset by the two action cells, so position 5 shows datas index
					// 3.
					SortModel member = datas.get(position - 2);
					setImage(viewholder, member);
					viewholder.tvname.setText(member.getName());
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Sets a default head by sex as the background, then overlays a rounded 200x200 thumbnail from
	 * the cached jpg named by CommonUtils.savePath, DbNumber and employee id. Without that file,
	 * the asynchronous loader is asked only when accessoriesid is non-zero.
	 */
	public void setImage(ChatImageAdapter.ViewHolder viewholder, SortModel sortmodel)
	{
		if (sortmodel.getSex() == 2)
		{
			viewholder.image.setBackgroundResource(R.drawable.head_female);
		}
		else
		{
			viewholder.image.setBackgroundResource(R.drawable.head_male);
		}
		String dbNumber = CommonHelper.getConfigSingleStringKey(context, "DbNumber");
		
		String headPath = CommonUtils.savePath + dbNumber + String.valueOf(sortmodel.getEmployeeid()) + ".jpg";

		if (new File(headPath).exists())
		{

			Bitmap thumbnail = CommonHelper.getImageThumbnail(headPath, 200, 200);
			float roundPx = 100F;
			Bitmap roundedBitmap = CommonHelper.getRoundedCornerBitmap(thumbnail, roundPx);
			if (roundedBitmap != null)
			{
				viewholder.image.setImageBitmap(roundedBitmap);
			}
		}
		else
		{
			if (sortmodel.getAccessoriesid() != 0)
			{
				CallbackImpl callback = new CallbackImpl(viewholder.image, String.valueOf(sortmodel.getEmployeeid()));
				Drawable drawable = loader.loadDrawable(String.valueOf(sortmodel.getEmployeeid()), 0, 1, context, callback);
				
				if (drawable != null)
				{
					viewholder.image.setImageDrawable(drawable);
				}
			}
		}
	}
	
	class ViewHolder
	{
		CircleImageView image;
		TextView tvname;
	}

}
