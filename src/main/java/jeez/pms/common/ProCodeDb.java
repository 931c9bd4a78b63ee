/*
 * Keeps a local copy of program codes, each with a code, a name and an ID, in the "ProCode" table,
 * using a handle obtained from DatabaseManager. Rows are added one at a time or as a batch inside
 * a transaction. They are read back whole, looked up by name, or searched with a LIKE filter that
 * returns a raw cursor for the caller to use.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ProgramCode;

public class ProCodeDb {

	private final String TBNAME = "ProCode";

	private SQLiteDatabase db = null;

	public ProCodeDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Returns the new rowid, or -1 when SQLiteDatabase.insert fails, since it reports errors
	 * without throwing.
	 */
	public long add(ProgramCode pc) {
		ContentValues values = new ContentValues();
		values.put("ProgramCode", pc.getProgramcode());
		values.put("ProgramName", pc.getProgramname());
		values.put("ID", pc.getID());
		long result = db.insert(TBNAME, null, values);
		return result;
	}

	/**
	 * Wraps the batch in one transaction. A failed insert only returns -1 and does not throw, so
	 * that row is dropped and the rest are still committed. An exception, for example from a null
	 * list, skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
	 */
	public void add(List<ProgramCode> pcs) {
		db.beginTransaction();
		try {
			for (ProgramCode pc : pcs) {
				add(pc);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			db.endTransaction();
		}
	}

	public List<ProgramCode> query() {
		List<ProgramCode> pcs = new ArrayList<ProgramCode>();
		Cursor cursor = db.query(TBNAME, new String[] { "_id", "ID",
				"ProgramCode", "ProgramName" }, null, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ProgramCode pc = new ProgramCode();
				pc.set_id(cursor.getInt(0));
				pc.setID(cursor.getInt(1));
				pc.setProgramcode(cursor.getString(2));
				pc.setProgramname(cursor.getString(3));
				pcs.add(pc);
			}
		}
		cursor.close();
		return pcs;
	}

	/**
	 * Returns the code of the first row with exactly this name, or null when there is none.
	 */
	public String getcodeByname(String programName) {
		String programCode = null;
		Cursor cursor = db.query(TBNAME, new String[] { "ProgramCode" },
				"ProgramName= ?", new String[] { programName }, null, null, null, null);
		if (cursor.moveToFirst()) {
			programCode = cursor.getString(0);
		}
		cursor.close();
		return programCode;
	}

	/**
	 * Returns 0 when no row has this name, so 0 cannot be told apart from a stored ID of 0.
	 */
	public int getIdByname(String ProgramName) {
		int id = 0;
		Cursor cursor = db.query(TBNAME, new String[] { "ID" },
				"ProgramName= ?", new String[] { ProgramName }, null, null, null, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public Cursor queryProCode(String constraint) {
		// MessageFormat replaces {0}, so the query ends in "limit 0,50". Its number formatting
		// inserts grouping separators, so a limit of 1000 would become "1,000" and change the SQL.
		String sql = "select _id,[ProgramName],[ProgramCode] from ProCode where ProgramName like ? OR ProgramCode like ? limit 0,{0}";
		sql = MessageFormat.format(sql, 50);
		// 搜索词作为参数绑定，不拼进SQL
		String like = "%" + constraint + "%";
		Cursor cursor = db.rawQuery(sql, new String[] { like, like });
		return cursor;
	}

	/**
	 * Removes every ProCode row.
	 */
	public void delete() {
		db.delete(TBNAME, null, null);
	}

}
