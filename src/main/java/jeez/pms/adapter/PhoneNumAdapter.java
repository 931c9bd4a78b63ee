package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.mobilesys.R;

/**
 * One phone number per row. The row's tag is its number TextView, which the screens read when a
 * number is tapped.
 */
public class PhoneNumAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<String> list;

	public PhoneNumAdapter(Context context, int resource, List<String> list) {
		super(context, resource, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_num, null);
		}
		TextView tv_phone_num = (TextView) convertView.findViewById(R.id.tv_phone_num);
		tv_phone_num.setText(list.get(position));
		convertView.setTag(tv_phone_num);
		return convertView;
	}
}
