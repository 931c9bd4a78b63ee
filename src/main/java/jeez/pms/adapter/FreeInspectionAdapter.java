/*
 * Binds a list of free inspection points to rows that show each point's name, address and date,
 * reusing a recycled row view when the list passes one in. The row's tag is set to the bound
 * point, so a click handler can read it back from the view.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.InspectionPointFree;
import jeez.pms.mobilesys.R;

/**
 * 自由巡检点列表adapter
 */
public class FreeInspectionAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount and getView read this public list live, so a caller that edits it must call
	 * notifyDataSetChanged before the list redraws.
	 */
	public List<InspectionPointFree> mSource;

	public FreeInspectionAdapter(Context context,
			List<InspectionPointFree> source) {
		this.mContext = context;
		this.mSource = source;
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_free_inspection_list_item, null);
		}
		TextView tv_free_point_name = (TextView) convertView
				.findViewById(R.id.tv_free_point_name);
		TextView tv_free_point_address = (TextView) convertView
				.findViewById(R.id.tv_free_point_address);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.tv_free_time);
		InspectionPointFree inspectionPointFree = mSource.get(position);
		tv_free_point_name
				.setText(inspectionPointFree.getPointName());
		tv_free_point_address
				.setText(inspectionPointFree.getPointAddress());
		tv_time.setText(inspectionPointFree.getDate());
		convertView.setTag(inspectionPointFree);
		return convertView;
	}
}
