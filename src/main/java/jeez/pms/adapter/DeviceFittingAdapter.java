package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Fitting;
import jeez.pms.mobilesys.R;

/**
 * Fittings of a device, one line each: "name (model)  number", leaving out empty parts.
 */
public class DeviceFittingAdapter extends BaseAdapter {
	private Context context;
	private List<Fitting> list;

	public DeviceFittingAdapter(Context context, List<Fitting> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		}
		Fitting fitting = list.get(position);
		StringBuilder text = new StringBuilder(fitting.getName() == null ? "" : fitting.getName());
		if (!TextUtils.isEmpty(fitting.getModel())) {
			text.append(" (").append(fitting.getModel()).append(")");
		}
		if (!TextUtils.isEmpty(fitting.getNumber())) {
			text.append("  ").append(fitting.getNumber());
		}
		((TextView) convertView).setText(text.toString());
		return convertView;
	}
}
