/*
 * Supplies square grid cells of organisation names for the dispatch screen, and marks as selected
 * the cell whose ID equals the org ID in the shared static DispatchHelper.dispatchEntity. The cell
 * size comes once from the real screen width in the constructor. Recycled cells reuse their holder
 * from the view tag, so each bind only resets the text and the selected state.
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

import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

/**  
 * @ClassName: DispatchOrgAdapter  
 * @Description: 委派Adapter
 */  
@SuppressLint("NewApi") 
public class DispatchOrgAdapter extends BaseAdapter {

	private Context context ;
	private List<RoomCustmerOrg> list ;
	/**
	 * Side in pixels of each square cell, sized so four cells fill the screen width minus 50dp.
	 */
	private int itemWidth ;
	
	public DispatchOrgAdapter(Context context, List<RoomCustmerOrg> list) {
		this.context = context ;
		this.list =list ;
		//获取屏幕宽度
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		// Example: a screen 720 pixels wide where 50dp is 100 pixels gives (720 - 100) / 4 = 155
		// pixels.
		itemWidth = (point.x - CommonUtils.dip2px(context, 50))/4 ;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size() ;
	}

	@Override
	public RoomCustmerOrg getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_dispatch_org, null) ;
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_org) ;
			LinearLayout ll_item =  (LinearLayout) convertView.findViewById(R.id.ll_org_item) ;
			// The square size is applied only when a cell is first inflated; recycled cells keep
			// it.
			ll_item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		RoomCustmerOrg org = list.get(position) ;
		holder.tv_name.setText(org.getName()) ;
		
		// Each bind sets the state explicitly, so a recycled cell does not keep another
		// organisation's highlight. An org ID of 0 matches nothing.
		if(DispatchHelper.dispatchEntity!=null){
			int orgID = DispatchHelper.dispatchEntity.getOrgID() ;
			if(orgID!=0 && org.getID()==orgID){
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
