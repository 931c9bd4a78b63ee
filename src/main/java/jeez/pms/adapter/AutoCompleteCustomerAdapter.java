/*
 * Supplies customer suggestions to an auto-complete text field. Typing runs a customer-name query
 * through CustomerDb on the filter's background thread. Each returned row appears as a single-line
 * list item showing the field column followed by the Name column in parentheses.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import jeez.pms.common.CustomerDb;

public class AutoCompleteCustomerAdapter extends SimpleCursorAdapter {
	private Context mContext;
	private CustomerDb db;
	private String mField;

	public AutoCompleteCustomerAdapter(Context context, int layout, Cursor c,
                                       String field, int flags) {
		// The layout argument is not used. Rows always use the platform one-line item, with the
		// chosen column mapped to its text1 view.
		super(context, android.R.layout.simple_list_item_1, c,
				new String[] { field },
				new int[] { android.R.id.text1 });
		mContext = context;
		mField = field;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		View vw = view.findViewById(android.R.id.text1);
		if (vw != null) {
			// For a field value of A1 and a Name of Lee, the row reads A1(Lee).
			String s = TextUtils.concat(
					cursor.getString(cursor.getColumnIndex(mField)), "(",
					cursor.getString(cursor.getColumnIndex("Name")), ")")
					.toString();
			if (s == null) {
				s = "";
			}
			if (vw instanceof TextView) {
				setViewText((TextView) vw, s);
			}
		}

	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint returns no cursor, so no suggestions are listed.
		if (constraint != null) {
			return getDb().queryCustomerName(constraint.toString());
		} else {
			return null;
		}
	}

	/**
	 * Supplies the CustomerDb helper that each filter query runs against.
	 */
	public CustomerDb getDb() {
		if (db == null) {
			return new CustomerDb();
		} else {
			return db;
		}
	}

}
