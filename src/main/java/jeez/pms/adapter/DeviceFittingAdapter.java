package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jeez.pms.bean.Fitting;

/**
 * Fittings of a device, one line each: "name (model)  number", leaving out empty parts.
 */
public class DeviceFittingAdapter extends ListDataAdapter<Fitting> {

	public DeviceFittingAdapter(Context context, List<Fitting> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Fitting fitting = list.get(position);
		StringBuilder text = new StringBuilder(fitting.getName() == null ? "" : fitting.getName());
		if (!TextUtils.isEmpty(fitting.getModel())) {
			text.append(" (").append(fitting.getModel()).append(")");
		}
		if (!TextUtils.isEmpty(fitting.getNumber())) {
			text.append("  ").append(fitting.getNumber());
		}
		return textRow(convertView, text.toString());
	}
}
