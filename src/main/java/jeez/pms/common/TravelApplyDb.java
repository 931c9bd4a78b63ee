/*
 * Stores trip applications in the TravelApply table for one user, whose UserID is read from config
 * once in the constructor and kept in mUserID. insert writes each application with its date range
 * plus fixed 08:00:00 and 18:00:00 times. query rebuilds full start and end strings from those
 * columns, and queryNow finds applications whose range covers the present moment. Most methods
 * close the single connection when they finish, so a fresh instance is needed per call, but delete
 * leaves it open.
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

import jeez.pms.bean.TravelApply;

/**
 * 出差的数据操作类
 * 
 */
public class TravelApplyDb {
	private final String TABLE_TRAVELAPPLY = "TravelApply";
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	private Context mContext;
	/**
	 * This is captured once, so insert, query and queryNow do not see a change to the configured
	 * user after construction. getMaxId reads the config again.
	 */
	private String mUserID;

	public TravelApplyDb(Context context) {
		mContext = context;
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
		mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID")
				.toString();
	}

	/**
	 * 插入出差数据
	 * 
	 * @param records
	 */
	public void insert(List<TravelApply> records) {
		// All records go in one transaction. If anything inside throws, all of them are rolled
		// back and the exception is rethrown. The connection is closed afterwards.
		try {
			mDatabase.beginTransaction();
			for (TravelApply apply : records) {
				ContentValues values = new ContentValues();
				values.put("TravelApplyID", apply.getTravelApplyID());
				values.put("BillNo", apply.getBillNo());
				values.put("EmployeeName", apply.getEmployeeName());
				values.put("EmployeeID", apply.getEmployeeID());
				values.put("OrgID", apply.getOrgID());
				values.put("OrgName", apply.getOrgName());
				values.put("DeptID", apply.getDeptID());
				values.put("DeptName", apply.getDeptName());
				values.put("Gangwei", apply.getGangwei());
				values.put("Date", apply.getDate());
				values.put("Reason", apply.getReason());
				values.put("PreAmount", apply.getPreAmount());
				values.put("ReimburseAmount", apply.getReimburseAmount());
				values.put("ExpectedAmount", apply.getExpectedAmount());
				// The application's start and end values go into the StartDate and EndDate
				// columns. The separate StartTime and EndTime columns get the fixed times below.
				values.put("StartDate", apply.getStartTime());
				values.put("EndDate", apply.getEndTime());
				// 日期与时间分开存储，时间固定为 08:00:00 至 18:00:00
				values.put("StartTime", "08:00:00");
				values.put("EndTime", "18:00:00");
				values.put("Days", apply.getDays());
				values.put("Location", apply.getLocation());
				values.put("UserID", mUserID);
				mDatabase.insert(TABLE_TRAVELAPPLY, null, values);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 查询当前用户的出差数据
	 * 
	 * @return
	 */
	public List<TravelApply> query() {
		List<TravelApply> items = new ArrayList<TravelApply>();
		Cursor cursor = mDatabase.query(
				TABLE_TRAVELAPPLY,
				new String[] { "_id", "TravelApplyID", "EmployeeName",
						"EmployeeID", "OrgID", "OrgName", "DeptID",
						"DeptName", "Gangwei", "Date", "Reason", "StartTime",
						"EndTime", "Days", "Location", "PreAmount",
						"ExpectedAmount", "StartDate", "EndDate" }, "UserID=?",
				new String[] { mUserID }, null, null, "Date Desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				TravelApply item = new TravelApply();
				item.setID(cursor.getInt(0));
				item.setTravelApplyID(cursor.getInt(1));
				item.setEmployeeName(cursor.getString(2));
				item.setEmployeeID(cursor.getInt(3));
				item.setOrgID(cursor.getInt(4));
				item.setOrgName(cursor.getString(5));
				item.setDeptID(cursor.getInt(6));
				item.setDeptName(cursor.getString(7));
				item.setGangwei(cursor.getString(8));
				item.setDate(cursor.getString(9));
				item.setReason(cursor.getString(10));
				// The start is StartDate, a space, and StartTime cut before its last colon, so a
				// stored 08:00:00 becomes 08:00. A StartTime with no colon would make substring
				// throw.
				item.setStartTime(cursor.getString(17) + " "
						+ cursor.getString(11).substring(0,cursor.getString(11).lastIndexOf(":")));
				item.setEndTime(cursor.getString(18) + " "
						+ cursor.getString(12).substring(0,cursor.getString(12).lastIndexOf(":")));
				item.setDays(cursor.getFloat(13));
				item.setLocation(cursor.getString(14));
				item.setPreAmount(cursor.getFloat(15));
				item.setExpectedAmount(cursor.getFloat(16));
				items.add(item);
			}
		}
		cursor.close();
		mDatabase.close();
		return items;
	}

	/**
	 * 删除出差单据
	 * 
	 * @param travelApplyID
	 */
	public void delete(int travelApplyID) {
		// Deletes by TravelApplyID for any user and leaves the connection open.
		mDatabase.delete(TABLE_TRAVELAPPLY, "TravelApplyID=?",
				new String[] { String.valueOf(travelApplyID) });
	}

	/**
	 * 获取出差数据中的最大值
	 * 
	 * @return
	 */
	public int getMaxId() {
		int travelApplyID = 0;
		// The user ID is passed as a String so MessageFormat does not format it as a grouped
		// number such as 1,234.
		String sql = MessageFormat
				.format("select Max(TravelApplyID) from {0} where userid={1}",
						TABLE_TRAVELAPPLY, CommonHelper
								.getConfigSingleIntKey(mContext, "UserID")
								.toString());
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToNext())
			travelApplyID = cursor.getInt(0);
		cursor.close();
		mDatabase.close();
		return travelApplyID;
	}

	public void close() {
		if (mDatabase.isOpen())
			mDatabase.close();
	}

	/**
	 * 查找当前的出差单据
	 * 
	 * @return
	 */
	public List<TravelApply> queryNow() {
		List<TravelApply> travelApplys = new ArrayList<TravelApply>();
		Calendar c = Calendar.getInstance();
		// 当前年份
		int startYear = c.get(Calendar.YEAR);
		// 表示月份的数字
		int startMonth = c.get(Calendar.MONTH);
		// 表示为一个月中的某一天
		int startDay = c.get(Calendar.DAY_OF_MONTH);
		String todayStr = "";
		String timeStr = "";
		todayStr = startYear + "-"
				+ CommonHelper.doubleFormat(startMonth + 1) + "-"
				+ CommonHelper.doubleFormat(startDay);
		// 时间
		// 表示为24小时制的某一小时
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 表示分钟中的某一分钟数
		int minute = c.get(Calendar.MINUTE);
		// 表示秒中的某一秒
		int second = c.get(Calendar.SECOND);
		// Today's date and the time of day are built as text so they can be compared against the
		// stored text columns.
		timeStr = CommonHelper.doubleFormat(hour) + ":"
				+ CommonHelper.doubleFormat(minute) + ":"
				+ CommonHelper.doubleFormat(second);
		// SQLite compares these text values character by character, and date and time are checked
		// separately. At 12:30:05, an application spanning today with 08:00:00 to 18:00:00
		// matches. At 19:00:00 it does not, even on a day within its range.
		final String CONDITION = "UserID=? and (startdate <= ? and enddate >= ?) and (starttime <= ? and endtime >= ?)";
		Cursor cursor = mDatabase.query(
				TABLE_TRAVELAPPLY,
				new String[] { "TravelApplyID", "EmployeeID" },
				CONDITION,
				new String[] { mUserID, todayStr, todayStr, timeStr, timeStr },
				null,
				null,
				"Date Desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				TravelApply item = new TravelApply();
				item.setTravelApplyID(cursor.getInt(0));
				item.setEmployeeID(cursor.getInt(1));
				travelApplys.add(item);
			}
		}
		cursor.close();
		mDatabase.close();
		return travelApplys;
	}
}
