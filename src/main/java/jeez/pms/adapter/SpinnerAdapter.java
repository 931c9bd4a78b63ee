/*
 * Spinner adapter over ContentValue items. Each closed view shows the item's text in a
 * spinner_item view with a fixed size and color, and carries the item's tag. Count and items come
 * from list; the dropdown rows are built by ArrayAdapter with the layout passed to super.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.mobilesys.R;

public class SpinnerAdapter extends ArrayAdapter {

	public List<ContentValue> list = null;
	Context cxt = null;

	public SpinnerAdapter(Context _cxt, int textViewResourceId,
			List<ContentValue> aServicesList) {
		super(_cxt, android.R.layout.simple_spinner_dropdown_item,
				aServicesList);
		cxt = _cxt;
		list = aServicesList;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.spinner_item, null);
		}
		// The cast requires spinner_item's root view to be a TextView.
		TextView desc = (TextView) convertView;
		desc.setTextSize(15);
		desc.setTextColor(Color.parseColor("#282828"));
		ContentValue c = null;

		// Positions out of range, or null items, leave the view's text and tag as inflated or as
		// set on a recycled view.
		if (list != null && list.size() > 0 && position < list.size()) {

			c = list.get(position);

			if (c != null) {
				desc.setText(c.getText());
				// The tag lets callers read the item's value from the selected view.
				desc.setTag(c.getTag());
			}
		}

		return convertView;
	}

	/**
	 * Returns the display text rather than the ContentValue, so callers needing the tag read it
	 * from list or from the view.
	 */
	public String getItem(int position) {
		return this.list.get(position).getText();
	}

	public int getCount() {
		return this.list.size();
	}

	public long getItemId(int position) {
		return position;
	}

}
