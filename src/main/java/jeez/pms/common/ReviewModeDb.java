/*
 * Mirrors the server's list of review modes (ID and Name) in the local "ReviewMode" table. add
 * replaces the whole table in one transaction. The other methods read the list back or map between
 * ID and name. All of them use mDatabase, which starts as the DatabaseManager handle and can be
 * replaced through the setter.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ReviewMode;

public class ReviewModeDb {
	private final String TB_REVIEWMODE = "ReviewMode";

	private SQLiteDatabase mDatabase;

	public ReviewModeDb() {
		mDatabase = DatabaseManager.getInstance().openDatabase();
	}

	public SQLiteDatabase getmDatabase() {
		return mDatabase;
	}

	public void setmDatabase(SQLiteDatabase mDatabase) {
		this.mDatabase = mDatabase;
	}

	/**
	 * Returns true only when at least one row was removed.
	 */
	public boolean deleteAll() {
		return mDatabase.delete(TB_REVIEWMODE, null, null) > 0;
	}

	/**
	 * The delete and the inserts share one transaction. If an exception is thrown, the transaction
	 * is not marked successful and endTransaction rolls it back, leaving the old rows in place. An
	 * empty list simply empties the table.
	 */
	public void add(List<ReviewMode> lists) {
		try {
			mDatabase.beginTransaction();
			mDatabase.delete(TB_REVIEWMODE, null, null);
			for (ReviewMode repotype : lists) {
				ContentValues values = new ContentValues();
				values.put("ID", repotype.getID());
				values.put("Name", repotype.getName());
				mDatabase.insert(TB_REVIEWMODE, null, values);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			mDatabase.endTransaction();
		}
	}

	public List<ReviewMode> getlists() {
		Cursor cursor = mDatabase.query(TB_REVIEWMODE, new String[] { "ID",
				"Name" }, null, null, null, null, null);
		List<ReviewMode> lists = new ArrayList<ReviewMode>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ReviewMode repotype = new ReviewMode();
				repotype.setID(cursor.getInt(0));
				repotype.setName(cursor.getString(1));
				lists.add(repotype);
			}
		}
		cursor.close();
		return lists;
	}

	/**
	 * Returns the name of the first row with this ID, or null when none matches.
	 */
	public String getNameById(int ID) {
		String Name = null;
		Cursor cursor = mDatabase.query(TB_REVIEWMODE, new String[] { "[NAME]" },
				"[ID]= ?", new String[] { String.valueOf(ID) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			Name = cursor.getString(0);
		}
		cursor.close();
		return Name;
	}

	/**
	 * 根据名称获取ID
	 */
	public int getIDByName(String Name) {
		// Returns 0 when no row has this name. The name must match exactly.
		int ID = 0;
		Cursor cursor = mDatabase.query(TB_REVIEWMODE, new String[] { "[ID]" },
				"[NAME]= ?", new String[] { Name }, null, null, null, null);
		if (cursor.moveToFirst()) {
			ID = cursor.getInt(0);
		}
		cursor.close();
		return ID;
	}

}
