/*
 * Stores and reads out-of-office (OutWork) records in a local SQLite table, each tagged with the
 * UserID read from configuration when the object is created. It also looks up an employee's
 * organization and department by joining the Employee, Organize and Dept tables. Each instance
 * opens its own writable database through DbHelper, and getOrgAndDept, insert, query, queryNow and
 * getMaxId all close it when they finish, so a second call needs a new OutWorkDb. delete leaves
 * the database open, and close() checks isOpen first, so it can follow any of these methods.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jeez.pms.bean.OutWork;

public class OutWorkDb {

	private final String TABLE_ORG = "Organize";
	private final String TABLE_DEPT = "Dept";
	private final String TABLE_EMPMLOYEE = "Employee";
	private final String TABLE_OUTWORK = "OutWork";

	private Context mContext;
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	/**
	 * Held as a string because it is bound as a selection argument and written into the UserID
	 * column of every inserted row.
	 */
	private String UserID;

	public OutWorkDb(Context context) {
		this.mContext = context;
		this.mDbHelper = new DbHelper(mContext);
		this.mDatabase = mDbHelper.getWritableDatabase();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID")
				.toString();
	}

	/**
	 * 查询用户当前所在的组织机构及部门
	 * 
	 * @param employeeId
	 * @return
	 */
	public ContentValues getOrgAndDept(int employeeId) {
		ContentValues data = new ContentValues();
		// The inner joins drop the employee when their OrgID or DeptID has no matching Organize or
		// Dept row, and in that case the returned ContentValues is empty.
		String sql = "select t1.OrgID,t1.DeptID,t2.Name as OrgName,t3.Name as DeptName from {0} t1 INNER JOIN {1} t2 on t1.OrgID=t2.OrgID INNER JOIN {2} t3 ON t1.DeptID=t3.DeptID WHERE t1.EmployeeID = {3} ";
		// employeeId is passed as a string so that MessageFormat applies no number formatting;
		// passed as an int, 1234 could become "1,234" inside the SQL under a locale that groups
		// digits.
		sql = MessageFormat.format(sql, TABLE_EMPMLOYEE, TABLE_ORG,
				TABLE_DEPT, String.valueOf(employeeId));

		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			// 只取第一条
			if (cursor.moveToFirst()) {
				data.put("OrgID", cursor.getInt(0));
				data.put("DeptID", cursor.getInt(1));
				data.put("OrgName", cursor.getString(2));
				data.put("DeptName", cursor.getString(3));
			}
		}
		cursor.close();
		mDatabase.close();
		return data;
	}

	/**
	 * 删除外出
	 * 
	 * @param outWorkId
	 */
	public void delete(int outWorkId) {
		mDatabase.delete(TABLE_OUTWORK, "OutWorkID=?",
				new String[] { String.valueOf(outWorkId) });
	}

	/**
	 * 通过分页数据插入数据
	 * 
	 * @param list
	 */
	public void insert(List<OutWork> list) {
		// If anything in the loop throws, setTransactionSuccessful is skipped and endTransaction
		// rolls back the whole batch. The exception is swallowed, so the caller cannot tell that
		// nothing was stored.
		try {
			// 开始
			mDatabase.beginTransaction();
			ContentValues values;
			for (OutWork entity : list) {
				values = new ContentValues();
				values.put("OutWorkID", entity.getOutWorkID());
				values.put("EmployeeID", entity.getEmployeeID());
				values.put("EmployeeName", entity.getEmployeeName());
				values.put("EmployeeNumber", entity.getEmployeeNumber());
				values.put("OrgID", entity.getOrgID());
				values.put("OrgName", entity.getOrgName());
				values.put("DeptID", entity.getDeptID());
				values.put("DeptName", entity.getDeptName());
				values.put("Date", entity.getDate());
				values.put("StartTime", entity.getStartTime());
				values.put("EndTime", entity.getEndTime());
				values.put("EventItem", entity.getEventItem());
				values.put("Description", entity.getDescription());
				// The UserID comes from this object, not from the entity, so rows are filed under
				// whichever user was configured when this OutWorkDb was built.
				values.put("UserID", UserID);
				values.put("MsgID", entity.getMsgID());
				values.put("AproveStatusID", entity.getAproveStatusID());
				mDatabase.insert(TABLE_OUTWORK, null, values);
			}
			// 插入成功
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			// 异常捕获
		} finally {
			// 结束
			mDatabase.endTransaction();
		}
		mDatabase.close();
	}

	/**
	 * 查询外出
	 * 
	 * @return
	 */
	public List<OutWork> query() {
		// The projection order must match the indexes 0 to 12 that queryData reads; results are
		// sorted with the newest Date first.
		Cursor cursor = mDatabase.query(TABLE_OUTWORK, new String[] { "_id",
				"OutWorkID", "EmployeeID", "EmployeeName", "OrgID", "OrgName",
				"DeptID", "DeptName", "Date", "StartTime", "EndTime",
				"EventItem", "Description" }, "UserID=?",
				new String[] { UserID }, null, null, "Date Desc");
		return queryData(cursor);
	}

	/**
	 * 查询当前时间是否有外出事项
	 * 
	 * @return
	 */
	public List<OutWork> queryNow() {
		List<OutWork> result;
		Cursor cursor;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence month + 1 when the date string is built.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// 日期
		String strDate = year + "-"
				+ CommonHelper.doubleFormat(month + 1) + "-"
				+ CommonHelper.doubleFormat(day);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String strHour;
		String strMinute;
		String strSecond;
		// Each field is padded to two digits to give the fixed HH:mm:ss form, e.g. 9:05:03 becomes
		// "09:05:03". The text comparisons against starttime and endtime only order correctly when
		// those columns hold the same fixed form.
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = String.valueOf(hour);
		}
		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = String.valueOf(minute);
		}
		if (second < 10) {
			strSecond = "0" + second;
		} else {
			strSecond = String.valueOf(second);
		}
		// 时间
		String strTime = strHour + ":" + strMinute + ":" + strSecond;
		cursor = mDatabase.query(
				TABLE_OUTWORK,
				new String[] { "_id", "OutWorkID", "EmployeeID",
						"EmployeeName", "OrgID", "OrgName", "DeptID",
						"DeptName", "Date", "StartTime", "EndTime",
						"EventItem", "Description" },
				"UserID=? and (starttime <= ? and endtime >= ? and Date = ?)",
				new String[] { UserID, strTime, strTime, strDate }, null, null,
				"Date Desc");
		result = queryData(cursor);
		cursor.close();
		mDatabase.close();
		return result;

	}

	/**
	 * Reads columns by position, so it depends on the 13-column projection used by query and
	 * queryNow. An empty cursor gives an empty list, never null, and both the cursor and the
	 * database are closed before it returns.
	 */
	private List<OutWork> queryData(Cursor cursor) {
		List<OutWork> results = new ArrayList<OutWork>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				OutWork entity = new OutWork();

				entity.setID(cursor.getInt(0));
				entity.setOutWorkID(cursor.getInt(1));
				entity.setEmployeeID(cursor.getInt(2));
				entity.setEmployeeName(cursor.getString(3));
				entity.setOrgID(cursor.getInt(4));
				entity.setOrgName(cursor.getString(5));
				entity.setDeptID(cursor.getInt(6));
				entity.setDeptName(cursor.getString(7));
				entity.setDate(cursor.getString(8));
				entity.setStartTime(cursor.getString(9));
				entity.setEndTime(cursor.getString(10));
				entity.setEventItem(cursor.getString(11));
				entity.setDescription(cursor.getString(12));
				results.add(entity);
			}
		}
		cursor.close();
		mDatabase.close();
		return results;
	}

	/**
	 * 获取外出最大ID
	 * 
	 * @return
	 */
	public int getMaxId() {
		int id = 0;
		// UserID is read again from configuration instead of from the field, and converted with
		// toString so MessageFormat inserts it without grouping separators. It is placed directly
		// in the SQL rather than bound as an argument.
		String sql = MessageFormat.format("select Max(OutWorkID) from {0} where userid={1}", TABLE_OUTWORK,CommonHelper.getConfigSingleIntKey(mContext, "UserID").toString());
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
		}
		cursor.close();
		mDatabase.close();
		return id;
	}

	public void close() {
		if (mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

}
