package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.bean.SelectedValue;

/**
 * Values to pick from, one per row: the text, followed by its position when it has one. Each row's
 * tag is its SelectedValue, which the screens read on a tap because the list can be filtered.
 */
public class SelectedDataSourceAdapter extends ListDataAdapter<SelectedValue> {

	public SelectedDataSourceAdapter(Context mContext, List<SelectedValue> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectedValue value = list.get(position);
		convertView = titleRow(convertView, TextUtils.isEmpty(value.getPosition()) ? value.getText()
				: value.getText() + " - " + value.getPosition());
		convertView.setTag(value);
		return convertView;
	}
}
