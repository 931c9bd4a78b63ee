/*
 * Filters a string list by case-sensitive substring match and then only notifies the given
 * ArrayAdapter; the matches are kept in newList for getNewList, and the adapter's own data is not
 * changed here.
 */
package jeez.pms.common;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class AutoFilter extends Filter {
	private List<String> source;
	private ArrayAdapter<String> da;
	private List<String> newList;

	public AutoFilter(List<String> source, ArrayAdapter<String> da) {
		this.source = source;
		this.da = da;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// Empty text returns null instead of results, and publishResults returns early on null, so
		// the adapter is not notified.
		if (TextUtils.isEmpty(constraint)) {
			return null;
		} else {
			String pattern = constraint.toString();
			newList = new ArrayList<String>();

			for (String str : source) {
				if (str.contains(pattern))
					newList.add(str);
			}
			results.values = newList;
			results.count = newList.size();

			return results;

		}
	}

	public List<String> getNewList() {
		return newList;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results == null) {
			return;
		}
		List<String> listResult;
		if (results.values != null) {
			listResult = (List<String>) results.values;
		} else {
			listResult = null;
		}

		// A null or empty match list invalidates the adapter instead of signalling a change.
		if (listResult != null && !listResult.isEmpty()) {

			da.notifyDataSetChanged();
		} else {
			da.notifyDataSetInvalidated();
		}
	}

}
