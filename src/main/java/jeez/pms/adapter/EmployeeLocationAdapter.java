/*
 * Lists an employee's recorded locations, each with a sequence number, an address, and its date
 * and time joined by a space. Views are recycled but looked up again with findViewById on every
 * bind, and each row's tag is set to its EmployeeLocation.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.EmployeeLocation;
import jeez.pms.mobilesys.R;

public class EmployeeLocationAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and not null-checked. getCount and getView read it directly, so it has to be set
	 * before the list is shown.
	 */
	public List<EmployeeLocation> mSource;

	public EmployeeLocationAdapter(Context context,
			List<EmployeeLocation> source) {
		mContext = context;
		mSource = source;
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
	public long getItemId(int arg0) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_employee_location_item, null);
		}
		EmployeeLocation item = mSource.get(position);
		TextView seq = (TextView) convertView
				.findViewById(R.id.tv_location_seq);
		TextView address = (TextView) convertView
				.findViewById(R.id.tv_location_address);
		TextView datetime = (TextView) convertView
				.findViewById(R.id.tv_location_datetime);
		// Numbers count down from the end, so in a list of five the first row shows 5 and the last
		// shows 1.
		seq.setText("" + (mSource.size() - position));
		address.setText(item.getAddress());
		datetime.setText(item.getDate() + " " + item.getTime());
		convertView.setTag(item);
		return convertView;
	}
}
