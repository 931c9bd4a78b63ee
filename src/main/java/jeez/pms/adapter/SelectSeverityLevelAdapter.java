package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.bean.SeverityLevel;

/**
 * Severity levels to pick one from: one name per row, no check box.
 */
public class SelectSeverityLevelAdapter extends ListDataAdapter<SeverityLevel> {

	public SelectSeverityLevelAdapter(Context mContext, List<SeverityLevel> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titleRow(convertView, list.get(position).getName());
	}
}
