/*
 * Supplies program-code suggestions to an auto-complete field. Typed text goes to ProCodeDb's code
 * query on the filter's background thread. Each returned row shows the field column with the
 * ProgramName column in parentheses.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import jeez.pms.common.ProCodeDb;

public class AutoCompleteProCodeAdapter extends SimpleCursorAdapter {
	private Context mContext;
	private ProCodeDb db;
	private String mField;

	public AutoCompleteProCodeAdapter(Context context, int layout, Cursor c,
									  String field, int flags) {
		// The layout argument is not used. Rows always use the platform one-line item, with the
		// chosen column bound to text1.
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
			// For a field value of P01 and a ProgramName of Cleaning, the row reads P01(Cleaning).
			String s = TextUtils.concat(
					cursor.getString(cursor.getColumnIndex(mField)), "(",
					cursor.getString(cursor.getColumnIndex("ProgramName")), ")")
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
		// A null constraint returns no cursor, so no suggestions appear.
		if (constraint != null) {
			return getDb().queryProCode(constraint.toString());
		} else {
			return null;
		}
	}

	/**
	 * Supplies the ProCodeDb helper that each filter query runs against.
	 */
	public ProCodeDb getDb() {
		if (db == null) {
			return new ProCodeDb();
		} else {
			return db;
		}
	}

}
