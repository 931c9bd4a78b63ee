/*
 * Stores TiaoXiu entries and their SourceRecord rows in two tables, TiaoXiu and TiaoXiuSource,
 * through one writable connection opened in the constructor. insertTiaoXiu and insertBatchTiaoXiu
 * both go through insertSingleTiaoXiu. It writes the entry tagged with the configured UserID, then
 * either relinks the employee's existing source rows or stores the entry's own source records.
 * getTiaoxiu and getMaxId read back only the current user's entries. Most public methods close the
 * connection at the end, so an instance serves one such call.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SourceRecord;
import jeez.pms.bean.TiaoXiu;

public class TiaoXiuDb {
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	private final String TABLE_TIAOXIUSOURCE = "TiaoXiuSource";
	private final String TABLE_TIAOXIU = "TiaoXiu";
	private Context mContext;

	public TiaoXiuDb(Context context) {
		mContext = context;
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * The whole list goes in one transaction. An exception is swallowed and rolls every row back,
	 * and the connection is closed either way.
	 */
	public void insertSource(List<SourceRecord> records) {
		try {
			mDatabase.beginTransaction();
			insertSourceFunc(records);
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
		}
		mDatabase.close();
	}

	private void insertSourceFunc(List<SourceRecord> records) {
		ContentValues values;
		for (SourceRecord item : records) {
			values = new ContentValues();
			values.put("RecordID", item.getRecordID());
			values.put("SQDate", item.getSQDate());
			values.put("Howlong", item.getHowlong());
			values.put("YiTiaoxiu", item.getYiTiaoxiu());
			values.put("IsTiaoxiu", item.isIsTiaoxiu());
			values.put("StartTime", item.getStartTime());
			values.put("EndTime", item.getEndTime());
			values.put("EmployeeID", item.getEmployeeID());
			mDatabase.insert(TABLE_TIAOXIUSOURCE, null, values);
		}
	}

	/**
	 * Reads the source rows for one employee and leaves the connection open.
	 */
	public List<SourceRecord> getSourceRecords(int employeeID) {
		List<SourceRecord> records = new ArrayList<SourceRecord>();
		Cursor cursor = mDatabase.query(TABLE_TIAOXIUSOURCE, new String[] {
				"RecordID", "SQDate", "Howlong", "YiTiaoxiu", "IsTiaoxiu",
				"StartTime", "EndTime" }, "EmployeeID=?",
				new String[] { String.valueOf(employeeID) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SourceRecord item = new SourceRecord();
				item.setRecordID(cursor.getInt(0));
				item.setSQDate(cursor.getString(1));
				item.setHowlong(cursor.getFloat(2));
				item.setYiTiaoxiu(cursor.getFloat(3));
				item.setIsTiaoxiu(cursor.getInt(4) == 1 ? true : false);
				item.setStartTime(cursor.getString(5));
				item.setEndTime(cursor.getString(6));
				records.add(item);
			}
		}
		return records;
	}

	/**
	 * True when the employee already has at least one source row. insertSingleTiaoXiu uses this to
	 * choose between relinking and inserting.
	 */
	private boolean getSourceRecord(int employeeID) {
		Cursor cursor = mDatabase.query(TABLE_TIAOXIUSOURCE, null,
				"EmployeeID=?", new String[] { String.valueOf(employeeID) },
				null, null, null);
		return cursor.getCount() > 0 ? true : false;
	}

	public void insertTiaoXiu(TiaoXiu tiaoxiu){
		insertSingleTiaoXiu(tiaoxiu);
		mDatabase.close();
	}
	/**
	 * Any exception is swallowed and rolls back the whole batch. Lookups run inside the same
	 * transaction, so later items see an earlier item's source records. If the first item for
	 * employee 7 carries source records, they are inserted, and a second item for employee 7 then
	 * takes the update branch instead.
	 */
	public void insertBatchTiaoXiu(List<TiaoXiu> tiaoXiu) {
		try {
			mDatabase.beginTransaction();
			for (TiaoXiu item : tiaoXiu) {
				insertSingleTiaoXiu(item);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
		}
		mDatabase.close();
	}

	private void insertSingleTiaoXiu(TiaoXiu item) {
		int employeeID = item.getEmployeeID();
		ContentValues values = new ContentValues();
		values.put("EmployeeID", employeeID);
		values.put("EmployeeName", item.getEmployeeName());
		values.put("SQDate", item.getSQDate());
		// The column is written as SartTime here and read as SartTime in getTiaoxiu, so both sides
		// must keep the same name.
		values.put("SartTime", item.getStartTime());
		values.put("EndTime", item.getEndTime());
		values.put("Time", item.getHours());
		values.put("Why", item.getWhyTiaoXiu());
		values.put("OrgID", item.getOrgID());
		values.put("OrgName", item.getOrgName());
		values.put("DeptID", item.getDeptID());
		values.put("DeptName", item.getDeptName());
		values.put("BillNo", item.getBillNo());
		values.put("EmployeeNumber", item.getEmployeeNumber());
		values.put("TiaoxiuID", item.getTiaoxiuID());

		values.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// insert returns the new row ID, or -1 if the insert fails.
		long id = mDatabase.insert(TABLE_TIAOXIU, null, values);
		// When source rows exist, every TiaoXiu row of that employee gets TiaoXiuID set to the new
		// row ID, replacing the value put above. For example, a new row with ID 12 sets TiaoXiuID
		// to 12 on all rows for that employee. SQLite column names are not case-sensitive, so
		// TiaoXiuID and TiaoxiuID are one column.
		if (getSourceRecord(employeeID)) {
			ContentValues cv = new ContentValues();
			cv.put("TiaoXiuID", id);
			mDatabase.update(TABLE_TIAOXIU, cv, "EmployeeID=?",
					new String[] { String.valueOf(employeeID) });
		} else {
			List<SourceRecord> records = item.getSourceRecords();
			if (records != null && records.size() > 0) {
				insertSourceFunc(records);
			}
		}
	}

	public List<TiaoXiu> getTiaoxiu() {
		int user_id = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		List<TiaoXiu> results = new ArrayList<TiaoXiu>();
		Cursor cursor = mDatabase.query(TABLE_TIAOXIU, new String[] { "_id",
				"EmployeeName", "SQDate", "SartTime", "EndTime", "Time", "Why",
				"OrgName", "DeptName", "EmployeeID", "TiaoxiuID" }, "UserID=?",
				new String[] { String.valueOf(user_id) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				TiaoXiu item = new TiaoXiu();
				item.setID(cursor.getInt(0));
				item.setEmployeeName(cursor.getString(1));
				item.setSQDate(cursor.getString(2));
				item.setStartTime(cursor.getString(3));
				item.setEndTime(cursor.getString(4));
				item.setHours(cursor.getFloat(5));
				item.setWhyTiaoXiu(cursor.getString(6));
				item.setOrgName(cursor.getString(7));
				item.setDeptName(cursor.getString(8));
				item.setEmployeeID(cursor.getInt(9));
				item.setTiaoxiuID(cursor.getInt(10));
				results.add(item);
			}
		}
		cursor.close();
		mDatabase.close();
		return results;
	}

	public int getMaxId() {
		int tiaoxiuID = 0;
		// The user ID is passed as a String so MessageFormat inserts it as written, e.g. 1234
		// rather than a grouped number like 1,234. MAX yields one row even when no entries match.
		String sql = MessageFormat
				.format("select Max(TiaoxiuID) from {0} where userid={1}",
						TABLE_TIAOXIU, CommonHelper.getConfigSingleIntKey(mContext, "UserID").toString());
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToNext())
			tiaoxiuID = cursor.getInt(0);
		cursor.close();
		mDatabase.close();
		return tiaoxiuID;
	}

	/**
	 * Removes every entry with that TiaoxiuID for any user, then closes the connection.
	 */
	public void delete(int TiaoxiuD) {
		mDatabase.delete(TABLE_TIAOXIU, "TiaoxiuID=?",
				new String[] { String.valueOf(TiaoxiuD) });
		mDatabase.close();
	}


}
