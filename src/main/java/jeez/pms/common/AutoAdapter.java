/*
 * Feeds an auto-complete drop-down with the matches of the typed text rather than with the list
 * given to the constructor. ArrayFilter copies that source list, kept in mObjects, and keeps items
 * whose lowercased toString contains the lowercased text, or every item when the text is empty.
 * publishResults then refills mOriginalValues, which getCount, getItem and getView read, so the
 * drop-down stays empty until a filter pass has published. getView casts each item to CharSequence
 * and each row view to TextView.
 */
package jeez.pms.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.mobilesys.R;

public class AutoAdapter<T> extends ArrayAdapter<T> {
	private ArrayFilter filter;
	/**
	 * Guards copying and changing mObjects and mOriginalValues, since performFiltering runs on a
	 * worker thread while publishResults, getView and getCount run on the UI thread.
	 */
	private final Object mLock = new Object();
	private List<T> mObjects;
	/**
	 * Holds the matches now on screen; it is null until the first publishResults, after which add
	 * and clear write here instead of to mObjects.
	 */
	private ArrayList<T> mOriginalValues;
	private boolean mNotifyOnChange = true;
	private Context cxt;

	@SuppressWarnings("unchecked")
	public AutoAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.cxt = context;
		this.mObjects = objects;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.auto_complete_item, null);
		}
		// Rows come from the filtered list, so pos indexes the matches, not the source list.
		if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
			Object o =  mOriginalValues.get(pos);
			((TextView) convertView).setText((CharSequence) o);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// filter is not assigned here, so each call builds a new ArrayFilter.
		if (filter == null) {
			return new ArrayFilter();
		} else {
			return filter;
		}
	}

	@Override
	public T getItem(int pos) {
		if (mOriginalValues != null && !mOriginalValues.isEmpty()) {

			return mOriginalValues.get(pos);
		}
		return null;

	}

	@Override
	public int getCount() {
		if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
			return mOriginalValues.size();
		}
		return 0;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults re = new FilterResults();

			ArrayList<T> values;
			synchronized (mLock) {
				values = new ArrayList<T>(mObjects);
			}
			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (mLock) {
					list = new ArrayList<T>(values);
				}
				re.values = list;
				re.count = list.size();
			} else {
				// Matching is a case-insensitive substring test, not a prefix test: typing "ab"
				// keeps "Cab" because "cab" contains "ab".
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<T> items;
				synchronized (mLock) {
					items = new ArrayList<T>(values);
				}
				final int count = items.size();
				final ArrayList<T> newItems = new ArrayList<T>();

				for (int i = 0; i < count; i++) {
					final T item = items.get(i);
					final String itemName = item.toString().toLowerCase();
					if (itemName.contains(prefixString)) {
						newItems.add(item);
					}
				}
				re.values = newItems;

				re.count = newItems.size();

			}

			return re;
		}

		public void add(T object) {
			synchronized (mLock) {
				if (mOriginalValues != null) {
					mOriginalValues.add(object);
				} else {
					mObjects.add(object);
				}
			}
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}

		public void clear() {
			synchronized (mLock) {
				if (mOriginalValues != null) {
					mOriginalValues.clear();
				} else {
					mObjects.clear();
				}
			}
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			synchronized (mLock) {
				// Creating the list on first use makes the clear and add calls below go to the
				// displayed list and leave the source list in mObjects untouched.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<T>();
				}
			}
			this.clear();
			List<T> filterList = (ArrayList<T>) results.values;
			if (results.count > 0) {
				for (Object object : filterList) {
					this.add((T) object);
				}
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
}
