/*
 * Builds one row per large type, each holding a title and a nested grid of its service types read
 * from the local database through TypeDb. The nested grid is filled by a
 * DispatchServiceTypeAdapter that is given the large type's ID, so it can highlight the chosen
 * type. Clicking a service type stamps it with the parent's name and ID. It is then sent to the
 * Handler given to the constructor, as a message with what set to 1.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.LargeType;
import jeez.pms.bean.Type;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.TypeDb;
import jeez.pms.mobilesys.R;
import jeez.pms.view.NoScrollGridView;

/**  
 * @ClassName: DispatchLargeTypeAdapter  
 * @Description: 委派Adapter
 */  
@SuppressLint("NewApi") 
public class DispatchLargeTypeAdapter extends BaseAdapter {

	private Context context ;
	private List<LargeType> list ;
	/**
	 * Receives the picked Type. The caller's Handler decides on which thread the message is
	 * handled.
	 */
	private Handler handler;
	
	public DispatchLargeTypeAdapter(Context context, List<LargeType> list,Handler handler) {
		this.context = context ;
		this.list =list ;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size() ;
	}

	@Override
	public LargeType getItem(int position) {
		return list==null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LargeType largeType = list.get(position) ;
		int largeTypeID = largeType.getID() ;
		
		//获取类型
		TypeDb typeDb = new TypeDb() ;
		// The database is read on every call, so each bind queries the types for this large type.
		// The shared database is closed right after the read.
		final List<Type> typeList = typeDb.getTypesByID(largeTypeID) ;
		DatabaseManager.getInstance().closeDatabase();
		
		ViewHolder holder = new ViewHolder() ;
		// A fresh row is inflated for every position and convertView is ignored, so each nested
		// grid gets its own listener and adapter.
		convertView  = View.inflate(context, R.layout.item_dispatch_large_type, null) ;
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name) ;
		holder.gv_type = (NoScrollGridView) convertView.findViewById(R.id.gv_dispatch_type) ;
		holder.gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position here is the index in the nested grid. It matches typeList because the
				// nested adapter is built over the same list.
				Type type = typeList.get(position) ;
				type.setLargeTypeName(largeType.getName()) ;
				type.setLargeTypeID(largeType.getID()) ;
				Message msg = handler.obtainMessage() ;
				msg.what = 1 ;
				msg.obj = type ;
				handler.sendMessage(msg) ;
			}
		});
		
		
		// A large type without service types hides both its title and its grid, leaving an empty
		// row.
		if(typeList!=null && typeList.size()>0){
			holder.tv_name.setText(largeType.getName()) ;
			DispatchServiceTypeAdapter adapter = new DispatchServiceTypeAdapter(context,typeList,largeType.getID()) ;
			holder.gv_type.setAdapter(adapter);
			holder.tv_name.setVisibility(View.VISIBLE) ;
			holder.gv_type.setVisibility(View.VISIBLE) ;
		}else{
			holder.tv_name.setVisibility(View.GONE) ;
			holder.gv_type.setVisibility(View.GONE) ;
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_name ;
		NoScrollGridView gv_type ;
	}
	
}
