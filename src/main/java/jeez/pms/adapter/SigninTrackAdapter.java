/*
 * Lists sign-in track entries as text rows in a vertical timeline. The connector line is hidden
 * above the first entry and below the last, so the line runs only between entries.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.mobilesys.R;

public class SigninTrackAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SigninTrackAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.track_list_item, null);
		TextView tv_line_top = (TextView) view.findViewById(R.id.tv_line_top);
		TextView tv_line_bottom = (TextView) view
				.findViewById(R.id.tv_line_bottom);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

		if (position == 0) {
			tv_line_top.setVisibility(View.INVISIBLE);
		} else {
			tv_line_top.setVisibility(View.VISIBLE);
		}

		// When there is a single entry, both lines are hidden, because position 0 is also the last
		// position.
		if (position == list.size() - 1) {
			tv_line_bottom.setVisibility(View.INVISIBLE);
		} else {
			tv_line_bottom.setVisibility(View.VISIBLE);
		}

		Log.i("SigninTrackAdapter", list.get(position));
		tv_content.setText(list.get(position));

		return view;
	}
}
