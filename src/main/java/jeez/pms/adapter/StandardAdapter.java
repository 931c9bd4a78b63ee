/*
 * Lists Standard entries, each row showing the name and two reference values as text. Every call
 * inflates a new row and fills a new holder, so nothing is reused between calls.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Standard;
import jeez.pms.mobilesys.R;

public class StandardAdapter extends BaseAdapter {

	public List<Standard> list;
	private Context context;

	public StandardAdapter(List<Standard> slist, Context context) {

		this.list = slist;
		this.context = context;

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
		// The holder is filled and then dropped; it is never set as the view tag.
		ViewHolder vh = new ViewHolder();
		Standard person = list.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.standarditem, null);
		vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
		vh.tv_ref1 = (TextView) view.findViewById(R.id.tv_ref1);
		vh.tv_ref2 = (TextView) view.findViewById(R.id.tv_ref2);
		vh.tv_name.setText(person.getName());
		// Both reference values are shown through String.valueOf, with no formatting or rounding.
		vh.tv_ref1.setText(String.valueOf(person.getRefValue()));
		vh.tv_ref2.setText(String.valueOf(person.getRefValue2()));

		return view;
	}

	/**
	 * Groups the three text views that one getView call fills.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_ref1;
		TextView tv_ref2;
	}

}
