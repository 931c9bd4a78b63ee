package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GuidDb {

	private final String TABLE_Name = "Guid";
	private Context mContext;
	private DbHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Uses the shared connection; the Context constructor opens its own helper instead.
	 */
	public GuidDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	public GuidDb(Context _context) {
		super();
		dbHelper = new DbHelper(_context);
		db = dbHelper.getWritableDatabase();
		mContext = _context;
	}

	/**
	 * Appends without replacing. getMobileId reads only the first row.
	 */
	public void add(String guid) {
		ContentValues cv = new ContentValues();
		cv.put("MobileId", guid);
		db.insert(TABLE_Name, null, cv);
	}

	public String getMobileId() {
		Cursor cursor = db.query(TABLE_Name, new String[] { "MobileId" }, null,
				null, null, null, null, null);
		// Returns "" when no id is stored.
		String result = "";
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}

		cursor.close();
		return result;
	}

	public void deleteAll() {
		db.execSQL("delete from " + TABLE_Name);
	}



}
