/*
 * Supplies square grid cells of community names for the dispatch screen, and marks as selected the
 * cell whose ID matches the community ID held in the shared static DispatchHelper.dispatchEntity.
 * The cell size is worked out once in the constructor from the real screen width, and each newly
 * inflated cell uses it. Recycled cells keep their holder in the view tag, so each bind only
 * refreshes the text and the selected state.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Community;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

/**  
 * @ClassName: DispatchCommunityAdapter  
 * @Description: 委派Adapter
 */  
@SuppressLint("NewApi") 
public class DispatchCommunityAdapter extends BaseAdapter {

	private Context context ;
	private List<Community> list ;
	
	/**
	 * Side length in pixels of each square cell. It is one quarter of the screen width after 50dp
	 * is taken off, so four cells fit in a row.
	 */
	private int itemWidth ;
	
	public DispatchCommunityAdapter(Context context, List<Community> list) {
		this.context = context ;
		this.list =list ;
		//获取屏幕宽度
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		// Example: a screen 1080 pixels wide where 50dp is 150 pixels gives (1080 - 150) / 4 = 232
		// pixels. Integer division drops any remainder.
		itemWidth = (point.x - CommonUtils.dip2px(context, 50))/4 ;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size() ;
	}

	@Override
	public Community getItem(int position) {
		return list==null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			holder = new ViewHolder() ;
			convertView = View.inflate(context, R.layout.item_dispatch_community, null) ;
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_community) ;
			LinearLayout ll_item =  (LinearLayout) convertView.findViewById(R.id.ll_community_item) ;
			ll_item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		Community community = list.get(position) ;
		holder.tv_name.setText(community.getName()) ;
		
		// Selection is recomputed on every bind because recycled views carry the state of their
		// previous row. A community ID of 0 in the entity never selects a cell.
		if(DispatchHelper.dispatchEntity!=null){
			int communityID = DispatchHelper.dispatchEntity.getCommID() ;
			if(communityID!=0 && community.getID()==communityID){
				convertView.setSelected(true) ;
			}else{
				convertView.setSelected(false) ;
			}
		}else{
			convertView.setSelected(false) ;
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_name ;
	}
	
}
