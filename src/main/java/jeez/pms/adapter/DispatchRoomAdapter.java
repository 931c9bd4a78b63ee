/*
 * Supplies square grid cells of rooms for the dispatch screen. Each cell shows its room number,
 * plus the name of the customer of that type when the room has a user type and several customers.
 * The selected cell is the one whose ID equals the house ID in the shared static
 * DispatchHelper.dispatchEntity. The cell size is computed once from the real screen width, and
 * recycled cells reuse their holder through the view tag.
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

import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

/**  
 * @ClassName: DispatchRoomAdapter  
 * @Description: 委派Adapter
 */  
@SuppressLint("NewApi") 
public class DispatchRoomAdapter extends BaseAdapter {

	private Context context ;
	private List<Room> list ;
	private int itemWidth ;
	
	public DispatchRoomAdapter(Context context, List<Room> list) {
		this.context = context ;
		this.list =list ;
		//获取屏幕宽度
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);

		// Example: a screen 1440 pixels wide where 50dp is 200 pixels gives (1440 - 200) / 4 = 310
		// pixels per side.
		itemWidth = (point.x - CommonUtils.dip2px(context, 50))/4 ;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size() ;
	}

	@Override
	public Room getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_dispatch_room, null) ;
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_room) ;
			LinearLayout ll_item =  (LinearLayout) convertView.findViewById(R.id.ll_room_item) ;
			ll_item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		Room room = list.get(position) ;
		RoomCustomers customerList = room.getCustomers() ;
		// A user type of 0 shows only the room number and never reads the customer list.
		if(room.getUserType()!=0){
			List<RoomCustomer> customers = customerList.getList() ;
			// The name suffix is added only when there is more than one customer; with one or none
			// the plain number is shown. Example: room 101 with a customer of the matching type
			// named A shows 101(A).
			if(customers!=null && customers.size()>1){
				// Each matching customer overwrites the text, so the last match in list order
				// wins. If none match, this call sets no text.
				for(RoomCustomer customer : customers){
					if(customer.getType()==room.getUserType()){
						holder.tv_name.setText(room.getNumber()+"("+customer.getName()+")") ;
					}
				}
			}else{
				holder.tv_name.setText(room.getNumber()) ;
			}
		}else{
			holder.tv_name.setText(room.getNumber()) ;
		}
		
		// Selection is reset on each bind, so recycled cells lose an earlier highlight. A house ID
		// of 0 selects nothing.
		if(DispatchHelper.dispatchEntity!=null){
			int roomID = DispatchHelper.dispatchEntity.getHouseID() ;
			if(roomID!=0 && room.getID()==roomID){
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
