package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.ProblemType;
import jeez.pms.mobilesys.R;

/**
 * Problem types with a check box each. map holds the check state of every position; it starts
 * with the types named in selectnames (names joined by ";", e.g. "Leak;Crack;") checked. The
 * screens change map and the boxes themselves and read the choice back from map.
 */
public class SelectProblemTypeAdapter extends ListDataAdapter<ProblemType> {
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	public String selectnames;

	public SelectProblemTypeAdapter(Context mContext, List<ProblemType> list, String selectnames) {
		super(mContext, list);
		this.selectnames = selectnames;
		List<String> names = TextUtils.isEmpty(selectnames) ? null : Arrays.asList(selectnames.split(";"));
		for (int i = 0; i < list.size(); i++) {
			map.put(i, names != null && names.contains(list.get(i).getName()));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getName());
		Boolean checked = map.get(position);
		holder.checkBox.setChecked(checked != null && checked);
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		CheckBox checkBox;
	}
}
