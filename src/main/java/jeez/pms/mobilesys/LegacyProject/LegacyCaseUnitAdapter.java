package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.adapter.ListDataAdapter;
import jeez.pms.bean.LegacyConstructUnitbean;

/**
 * The construction units to pick from, one name per row (the list_item rows of the pick-a-case screen).
 */
public class LegacyCaseUnitAdapter extends ListDataAdapter<LegacyConstructUnitbean> {

	public LegacyCaseUnitAdapter(List<LegacyConstructUnitbean> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, list.get(position).getName());
	}
}
