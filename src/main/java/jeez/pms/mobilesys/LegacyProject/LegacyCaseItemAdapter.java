package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.adapter.ListDataAdapter;
import jeez.pms.bean.LegacyItembean;

/**
 * The legacy items to pick from, one name per row (the list_item rows of the pick-a-case screen).
 */
public class LegacyCaseItemAdapter extends ListDataAdapter<LegacyItembean> {

	public LegacyCaseItemAdapter(List<LegacyItembean> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, list.get(position).getName());
	}
}
