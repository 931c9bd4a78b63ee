/*
 * Adapts a list of WorkFlowDef entries to rows showing the workflow name. It reuses the
 * item_bluetooth_device layout and its tv_door_name view, with a view holder kept in each row's
 * tag. Count and getItem treat a null list as empty.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.WorkFlowDef;
import jeez.pms.mobilesys.R;

public class WorkFlowDefAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkFlowDef> mList;

	public WorkFlowDefAdapter(Context context, List<WorkFlowDef> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public WorkFlowDef getItem(int position) {
		// Returns null for a null or empty list. Otherwise an out-of-range position still throws
		// from List.get.
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WorkFlowDef data = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_bluetooth_device,
					null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_door_name);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.getWfWorkflowName());
		// Only the first row hides view_line. The else branch must turn it back on because a
		// recycled view may once have been row 0.
		if (position == 0) {
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		View view_line;
	}
}
