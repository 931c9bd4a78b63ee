package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.LegacyConstructUnitbean;
import jeez.pms.mobilesys.R;

/**
 * The construction units to pick from, one name per row (the list_item rows of the pick-a-case screen).
 */
public class LegacyCaseUnitAdapter extends BaseAdapter {
	private List<LegacyConstructUnitbean> list;
	private Context context;

	public LegacyCaseUnitAdapter(List<LegacyConstructUnitbean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
