/*
 * Keeps calendar entries in the MyCalendar table and their participants in JoinEmployee, scoping
 * inserts and most reads to the UserID held in CommonHelper's config. The constructor opens a
 * writable database from its own DbHelper, and both insert overloads, both query overloads,
 * getMaxCalendarID, getJoins, getUndeal and stop close it when they finish. Any later call on the
 * same instance then fails on the closed database, so a new CalendarDb is needed for each of those
 * calls; the delete methods leave it open.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.JoinEmployees;
import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.MyCalendars;

public class CalendarDb {

	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	private final String TABLE_CALENDAR = "MyCalendar";
	private final String TABLE_JOINEMPLOYEE = "JoinEmployee";
	private Context mContext;

	public CalendarDb(Context context) {
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
		mContext = context;
	}

	/**
	 * 批量添加日程
	 * 
	 * @param myCalendars
	 */
	public void insert(MyCalendars myCalendars) {
		// Entries and participant rows share one transaction: if any insert throws, the empty
		// catch skips setTransactionSuccessful, endTransaction rolls everything back and the
		// method still returns normally.
		try {
			// 打开事务
			mDatabase.beginTransaction();

			ContentValues values;
			List<MyCalendar> mylist = myCalendars.getCalendars();
			// Read once and stamped on every entry by getValues.
			int UserID = CommonHelper.getConfigSingleIntKey(mContext,
					"UserID");
			for (MyCalendar myCalendar : mylist) {
				values = getValues(myCalendar, UserID);
				mDatabase.insert(TABLE_CALENDAR, null, values);
			}

			List<JoinEmployees> joins = myCalendars.getJoins();
			if (joins != null && joins.size() > 0) {
				for (JoinEmployees join : joins) {
					values = new ContentValues();
					values.put("CalendarID", join.getCalendarID());
					values.put("EmployeeID", join.getEmployeeID());
					values.put("EmployeeName", join.getEmployeeName());
					mDatabase.insert(TABLE_JOINEMPLOYEE, null, values);
				}
			}

			// 设置事务为成功处理
			mDatabase.setTransactionSuccessful();

		} catch (Exception e) {
		} finally {
			// 关闭事务
			mDatabase.endTransaction();
		}

		mDatabase.close();
	}

	public void delete() {
		// Clears entries of all users and leaves JoinEmployee rows in place.
		mDatabase.delete(TABLE_CALENDAR, null, null);
	}

	/**
	 * Unlike the batch insert, this runs without a transaction and returns the new row's _id, -1
	 * when insert fails, or 0 if an exception stops it before the insert.
	 */
	public int insert(MyCalendar myCalendar, String JoinEmployeesName) {
		int id = 0;
		try {
			ContentValues values;
			int UserID = CommonHelper.getConfigSingleIntKey(mContext,
					"UserID");
			values = getValues(myCalendar, UserID);
			id = (int) mDatabase.insert(TABLE_CALENDAR, null, values);

			String employeeIDList = myCalendar.getEmployees();

			if (!TextUtils.isEmpty(employeeIDList)) {
				// Ids and names pair by position: employees "3,7" with names "X,Y" give rows (3,
				// X) and (7, Y), each linked to the new _id rather than to the entry's CalendarID;
				// with fewer names than ids the index overruns, the catch swallows it and the rows
				// already inserted remain.
				String[] employeeIDArray = employeeIDList.split(",");
				String[] employeeNameList = JoinEmployeesName.split(",");
				int index = 0;
				for (String employeeIDstr : employeeIDArray) {
					values = new ContentValues();
					values.put("CalendarID", id);
					values.put("EmployeeID", employeeIDstr);
					values.put("EmployeeName", employeeNameList[index]);
					mDatabase.insert(TABLE_JOINEMPLOYEE, null, values);

					index += 1;
				}
			}

		} catch (Exception e) {
		}

		mDatabase.close();

		return id;
	}

	public List<MyCalendar> query() {
		// String.valueOf passes the id as text, since MessageFormat would insert grouping
		// separators into a number, turning 1234 into 1,234 in the SQL.
		String sql = MessageFormat
				.format("SELECT CalendarID,Subject ,Address,StartDateTime,EndDateTime,IsAllDay,"
						+ "Content,BeforeHowlong,TimeType,TimeValue,AccessoriesID,_id FROM {0} WHERE UserID = {1} ORDER BY STARTDATETIME DESC",
						TABLE_CALENDAR, String
								.valueOf(CommonHelper.getConfigSingleIntKey(
										mContext, "UserID")));
		Cursor cursor = mDatabase.rawQuery(sql, null);
		List<MyCalendar> list = new ArrayList<MyCalendar>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyCalendar myCalendar = new MyCalendar();
				myCalendar.setCalendarID(cursor.getInt(0));
				myCalendar.setSubject(cursor.getString(1));
				myCalendar.setAddress(cursor.getString(2));
				myCalendar.setStartDateTime(cursor.getString(3));
				myCalendar.setEndDateTime(cursor.getString(4));
				// IsAllDay is stored from a boolean as 1 or 0, so 1 maps back to true.
				myCalendar.setIsAllDay(cursor.getInt(5) == 1 ? true : false);
				myCalendar.setContent(cursor.getString(6));
				myCalendar.setBeforeHowlong(cursor.getFloat(7));
				myCalendar.setTimeType(cursor.getInt(8));
				myCalendar.setTimeValue(cursor.getInt(9));
				myCalendar.setAccessoriesID(cursor.getInt(10));
				myCalendar.setID(cursor.getInt(11));
				list.add(myCalendar);
			}
		}
		cursor.close();
		mDatabase.close();
		return list;
	}

	/**
	 * 获取日程
	 * 
	 * @param IsStop
	 *            0:查询未处理的日程 1已处理
	 * @return
	 */
	public List<MyCalendar> query(boolean IsStop) {
		// The doubled quotes are MessageFormat's escape for one literal quote; strftime then
		// returns start and end as year-month-day hour:minute, dropping seconds.
		String sql = MessageFormat
				.format("SELECT CalendarID,Subject ,Address,strftime(''%Y-%m-%d %H:%M'',StartDateTime) StartDateTime,strftime(''%Y-%m-%d %H:%M'',EndDateTime) EndDateTime,IsAllDay,"
						+ "Content,BeforeHowlong,TimeType,TimeValue,AccessoriesID,_id FROM {0} WHERE UserID = {1} AND IsStop = {2} ORDER BY STARTDATETIME DESC",
						TABLE_CALENDAR, String
								.valueOf(CommonHelper.getConfigSingleIntKey(
										mContext, "UserID")),
						IsStop ? 1 : 0);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		List<MyCalendar> list = new ArrayList<MyCalendar>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyCalendar myCalendar = new MyCalendar();
				myCalendar.setCalendarID(cursor.getInt(0));
				myCalendar.setSubject(cursor.getString(1));
				myCalendar.setAddress(cursor.getString(2));
				myCalendar.setStartDateTime(cursor.getString(3));
				myCalendar.setEndDateTime(cursor.getString(4));
				myCalendar.setIsAllDay(cursor.getInt(5) == 1 ? true : false);
				myCalendar.setContent(cursor.getString(6));
				myCalendar.setBeforeHowlong(cursor.getFloat(7));
				myCalendar.setTimeType(cursor.getInt(8));
				myCalendar.setTimeValue(cursor.getInt(9));
				myCalendar.setAccessoriesID(cursor.getInt(10));
				myCalendar.setID(cursor.getInt(11));
				list.add(myCalendar);
			}
		}
		cursor.close();
		mDatabase.close();
		return list;
	}

	public boolean delete(String Subject, String StartDateTime,
			String EndDateTime) {
		return mDatabase
				.delete(TABLE_CALENDAR,
						"Subject=? and StartDateTime=? and EndDateTime=?",
						new String[] { Subject, StartDateTime, EndDateTime }) > 0;
	}

	public boolean delete(int ID) {
		// Deletes by local row _id, whereas stop matches the CalendarID column.
		return mDatabase.delete(TABLE_CALENDAR, "_id=?",
				new String[] { String.valueOf(ID) }) > 0;
	}

	public void close() {
		// The isOpen check lets close follow a method that has already closed the database.
		if (mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

	public int getMaxCalendarID() {
		String sql = MessageFormat.format(
				"select Max(CalendarID) from {0} where userid={1}",
				TABLE_CALENDAR, String.valueOf(CommonHelper
						.getConfigSingleIntKey(mContext, "UserID")));
		Cursor cursor = mDatabase.rawQuery(sql, null);
		int MaxId = 0;
		// 存在至少一条数据
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				MaxId = cursor.getInt(0);
			}
		}
		cursor.close();
		mDatabase.close();
		return MaxId;

	}

	public String getJoins(int UserID, int CalendarID) {
		List<String> joinsList = new ArrayList<String>();
		// Only the rows of this calendar; JoinEmployee has no user column, so UserID is not compared.
		Cursor cursor = mDatabase.query(TABLE_JOINEMPLOYEE,
				new String[] { "EmployeeName" }, "CalendarID = ?", new String[]{
			String.valueOf(CalendarID)	
		}, null, null, null);
		String name;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
				if (!TextUtils.isEmpty(name)) {
					// Blank names are skipped and repeats keep their first position, so names A,
					// B, A give "A,B".
					if (!joinsList.contains(name)) {
						joinsList.add(name);
					}
				}

			}
		}
		cursor.close();
		mDatabase.close();
		return TextUtils.join(",", joinsList.toArray());
	}
	
	private ContentValues getValues(MyCalendar myCalendar, int UserID )
	{
		 ContentValues values;
		 values = new ContentValues();
		 values.put("CalendarID", myCalendar.getCalendarID());
		 values.put("Subject", myCalendar.getSubject());
		 values.put("Address", myCalendar.getAddress());
		 values.put("StartDateTime", myCalendar.getStartDateTime());
		 values.put("EndDateTime", myCalendar.getEndDateTime());
		 values.put("IsAllDay", myCalendar.isIsAllDay());
		 values.put("Content", myCalendar.getContent());
		 values.put("BeforeHowlong", myCalendar.getBeforeHowlong());
		 values.put("TimeType", myCalendar.getTimeType());
		 values.put("TimeValue", myCalendar.getTimeValue());
		 values.put("AccessoriesID", myCalendar.getAccessoriesID());
		 values.put("UserID", String.valueOf(UserID));
		 // New entries start as not handled, which getUndeal and query(false) rely on.
		 values.put("IsStop", 0);
		 return values;
	}
	
	/**
	 * 获取未处理日程数
	 * @return
	 */
	public int getUndeal()
	{
		 String UserID = CommonHelper.getConfigSingleIntKey(mContext,
					"UserID").toString();
		// Counts unhandled entries whose start and end enclose now; datetime() gives SQLite's
		// current UTC time as 'YYYY-MM-DD HH:MM:SS' and the comparison is textual, so stored times
		// must use that layout and zone to match.
		String sql =  MessageFormat.format("select count(1) from {0} where IsStop = 0 AND UserID = {1} and startdatetime <=  datetime()  and datetime() <= enddatetime", TABLE_CALENDAR, UserID);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		int result = 0;
		// 存在至少一条数据
		if (cursor.moveToFirst()) {
		
				// count always returns exactly one row, so moveToFirst succeeds even with no
				// matches and the result is then 0.
				result = cursor.getInt(0);
		}
		cursor.close();
		mDatabase.close();
		return result;
	}
	
	/**
	 * 处理日程
	 * @param ID
	 */
	public void stop(int ID)
	{
		ContentValues values = new ContentValues();
		values.put("IsStop", 1);
		// Matches the CalendarID column rather than _id, with no UserID condition, so every row
		// holding that CalendarID is marked handled.
		mDatabase.update(TABLE_CALENDAR, values, "CalendarID=?", new String[]{String.valueOf(ID)});
		mDatabase.close();
	}
}
