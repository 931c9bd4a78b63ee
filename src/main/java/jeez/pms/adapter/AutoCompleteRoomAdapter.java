/*
 * Suggests house codes from RoomDb for an auto-complete field, creating the helper once and
 * reusing it. Rows show only the field column. Choosing a row puts that column's text into the
 * field.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import jeez.pms.common.RoomDb;

public class AutoCompleteRoomAdapter extends SimpleCursorAdapter {
	private Context mContext;
	private RoomDb db;
	private String mField;

	public AutoCompleteRoomAdapter(Context context, int layout, Cursor c,
                                   String field, int flags) {
		super(context, android.R.layout.simple_list_item_1, c,
				new String[] { field },
				new int[] { android.R.id.text1 });
		mContext = context;
		mField = field;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (constraint != null) {
			return getDb().queryHouseCode(constraint.toString());
		} else {
			return null;
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// The value returned here becomes the field's text after a suggestion is picked.
		return cursor.getString(cursor.getColumnIndex(mField));
	}

	public RoomDb getDb() {
		// Created on the first query and kept afterwards.
		if (db == null) {
			db = new RoomDb();
		}
		return db;
	}

}
