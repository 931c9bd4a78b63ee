package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.mobilesys.R;

/**
 * A list of rows over list: one row per item, the item at its position, the position as its id.
 * The screens may replace list (e.g. with the filtered rows) and call notifyDataSetChanged().
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
	protected Context mContext;
	public List<T> list;

	protected ListDataAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A list_item row (one TextView) showing text. */
	protected View textRow(View convertView, CharSequence text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		}
		((TextView) convertView).setText(text);
		return convertView;
	}

	/** A probtypeitem row with its check box hidden, showing text as its title. */
	protected View titleRow(View convertView, CharSequence text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(text);
		return convertView;
	}
}
