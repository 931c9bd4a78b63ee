/*
 * Shows a single-choice list of houses with a check box in each row. Each check box's state comes
 * from a parallel Boolean list shared with the caller. initData clears every flag, sets one, and
 * refreshes the list, so the two lists have to stay the same length and in the same order. Rows
 * are recycled but their views are looked up again on each bind.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.HomeBean;
import jeez.pms.bean.HouseBean;
import jeez.pms.mobilesys.R;

public class FeeChooseAdapter extends BaseAdapter {

	private Context context;
	private List<HouseBean> list;
	/**
	 * Public and parallel to list by index. A null entry reads as unchecked.
	 */
	public List<Boolean> checkStatus;

	public FeeChooseAdapter(Context context, List<HouseBean> list,
			List<Boolean> checkStatus) {
		this.context = context;
		this.list = list;
		this.checkStatus = checkStatus;
	}

	public void initData(int selectPosition) {
		for (int i = 0; i < checkStatus.size(); i++) {
			checkStatus.set(i, false);
		}
		// selectPosition has to be a valid index of checkStatus, or set throws.
		checkStatus.set(selectPosition, true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HouseBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void getDelete(HomeBean bean) {
		// Removes by equality only. It leaves checkStatus untouched and does not call
		// notifyDataSetChanged.
		list.remove(bean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_prob_select, null);
		}
		TextView tvProc = (TextView) convertView.findViewById(R.id.tv_pro_type);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_pro_item);
		View viewLine = convertView.findViewById(R.id.view_line);
		// Hides the check box when the context's string form contains LoginActivity. Nothing here
		// makes it visible again on a recycled row.
		if (context.toString().contains("LoginActivity")) {
			cb.setVisibility(View.INVISIBLE);
		}
		HouseBean item = list.get(position);
		tvProc.setTextSize(14.0f);
		tvProc.setText(item.getName());
		Boolean aBoolean = checkStatus.get(position);
		if (aBoolean != null && aBoolean) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		// The first row hides its divider line, so no line appears above the list.
		if (position == 0) {
			viewLine.setVisibility(View.GONE);
		} else {
			viewLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
