package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.SeverityLevel;
import jeez.pms.mobilesys.R;

/**
 * Severity levels to pick one from: one name per row, no check box.
 */
public class SelectSeverityLevelAdapter extends BaseAdapter {
	private Context mContext;
	private List<SeverityLevel> list;

	public SelectSeverityLevelAdapter(Context mContext, List<SeverityLevel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.checkBox.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getName());
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		CheckBox checkBox;
	}
}
