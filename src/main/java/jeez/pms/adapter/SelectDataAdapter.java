package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.bean.SourceData;

/**
 * Single-choice list of source data (e.g. books): one name per row, no check box.
 */
public class SelectDataAdapter extends ListDataAdapter<SourceData> {

	public SelectDataAdapter(Context mContext, List<SourceData> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titleRow(convertView, list.get(position).getName());
	}
}
