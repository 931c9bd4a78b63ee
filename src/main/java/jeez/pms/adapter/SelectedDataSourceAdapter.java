package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.SelectedValue;
import jeez.pms.mobilesys.R;

/**
 * Values to pick from, one per row: the text, followed by its position when it has one. Each row's
 * tag is its SelectedValue, which the screens read on a tap because the list can be filtered.
 */
public class SelectedDataSourceAdapter extends BaseAdapter {
	private Context mContext;
	public List<SelectedValue> list;

	public SelectedDataSourceAdapter(Context mContext, List<SelectedValue> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			((CheckBox) convertView.findViewById(R.id.checkbox)).setVisibility(View.GONE);
		}
		SelectedValue value = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		if (TextUtils.isEmpty(value.getPosition())) {
			tvTitle.setText(value.getText());
		} else {
			tvTitle.setText(value.getText() + " - " + value.getPosition());
		}
		convertView.setTag(value);
		return convertView;
	}
}
