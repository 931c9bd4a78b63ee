/*
 * Fills a nested grid with the service type names of one large type, and highlights the type
 * chosen in the shared static DispatchHelper.dispatchEntity. A type is highlighted only when both
 * the large type ID and the type ID in the entity match. That way the same type ID under another
 * large type stays unselected.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Type;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

/**  
 * @ClassName: DispatchServiceTypeAdapter  
 * @Description: 委派Adapter
 */  
@SuppressLint("NewApi") 
public class DispatchServiceTypeAdapter extends BaseAdapter {

	private Context context ;
	private List<Type> list ;
	/**
	 * ID of the parent large type, compared with the entity's large type ID on each bind.
	 */
	private int largeTypeID ;
	
	public DispatchServiceTypeAdapter(Context context, List<Type> list,int largeTypeID) {
		this.context = context ;
		this.list =list ;
		this.largeTypeID = largeTypeID ;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size() ;
	}

	@Override
	public Type getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_dispatch_service_type, null) ;
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name) ;
			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		Type type = list.get(position) ;
		holder.tv_name.setText(type.getName()) ;
		
		if(DispatchHelper.dispatchEntity!=null){
			
			// This local shadows the field. The comparison below uses this.largeTypeID for the
			// adapter's own value.
			int largeTypeID = DispatchHelper.dispatchEntity.get_LargeTypeID() ;
			int typeID = DispatchHelper.dispatchEntity.get_TypeID() ;
			
			if(largeTypeID==this.largeTypeID && typeID!=0 && type.getID()==typeID){
				// The selected state is set on the text view, not on the whole cell as in the
				// other dispatch grids.
				holder.tv_name.setSelected(true) ;
			}else{
				holder.tv_name.setSelected(false) ;
			}
		}else{
			holder.tv_name.setSelected(false) ;
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_name ;
	}
	
}
