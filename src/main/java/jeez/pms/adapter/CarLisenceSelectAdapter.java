/*
 * Binds car licence entries to a list of name rows that reuse recycled views. It keeps a public
 * position-to-checked map, seeded false for each position that exists at construction and read
 * when binding; the checkbox itself is hidden.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.CarLicense;
import jeez.pms.mobilesys.R;

/**
 * 车牌选择Adapter
 * 
 */
public class CarLisenceSelectAdapter extends BaseAdapter {

	public List<CarLicense> list = null;
	/**
	 * Keys are row indexes taken at construction time, so the map must be updated by its user if
	 * the list later changes size.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private Context mContext;

	public CarLisenceSelectAdapter(Context context, List<CarLicense> list) {
		mContext = context;
		this.list = list;

		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		CarLicense countryBean = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// The checkbox stays hidden, but its checked state is still set from map on every
			// bind.
			viewHolder.checkBox.setVisibility(View.GONE);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tvTitle.setText(countryBean.getName());
		// Recycled rows must have their checked state reset here, since the view may have shown
		// another position before.
		viewHolder.checkBox.setChecked(map.get(position));
		return view;
	}

	static final class ViewHolder {
		TextView tvTitle;
		CheckBox checkBox;
	}

}
