/*
 * Saves and reads employee location points in the EmployeeLocation table, through a writable
 * database opened from its own DbHelper in the constructor. Both methods close that database when
 * they finish, so each instance serves one call, and the next call needs a new instance.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.EmployeeLocation;

public class EmployeeLocationDb {
	private Context mContext;
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;

	private final String TABLE_EMPLOYEELOCATION = "EmployeeLocation";

	public EmployeeLocationDb(Context context) {
		mContext = context;
		mDbHelper = new DbHelper(mContext);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	public void insertLocation(List<EmployeeLocation> locations) {
		ContentValues cv;
		// Each location is a separate insert, with no transaction around them.
		for (EmployeeLocation location : locations) {
			cv = new ContentValues();
			cv.put("OutID", location.getOutID());
			cv.put("EmployeeID",
					location.getEmployeeID());
			cv.put("Latitude", location.getLatitude());
			cv.put("Longitude", location.getLongitude());
			cv.put("NowDate", location.getDate());
			cv.put("NowTime", location.getTime());
			cv.put("Type", location.getType());
			mDatabase.insert(TABLE_EMPLOYEELOCATION, null, cv);
		}
		mDatabase.close();
	}

	public List<EmployeeLocation> getLocation(int outid, int userid, int type) {
		List<EmployeeLocation> locations = new ArrayList<EmployeeLocation>();
		// Returns distinct time, position and date tuples for one outid, employee and type,
		// ordered by NowTime descending, with NowDate not part of the sort; String.valueOf keeps
		// large ids free of grouping separators in the SQL.
		Cursor cur = mDatabase
				.rawQuery(
						MessageFormat
								.format("select distinct nowtime,latitude,longitude,nowdate from {0} where outid = {1} and employeeid = {2} and type = {3} order by NowTime desc",
										TABLE_EMPLOYEELOCATION,
										String.valueOf(outid),
										String.valueOf(userid), type), null);
		if (cur.getCount() > 0) {
			EmployeeLocation location;
			while (cur.moveToNext()) {
				location = new EmployeeLocation();
				location.setTime(cur.getString(0));
				location.setLatitude(cur.getDouble(1));
				location.setLongitude(cur.getDouble(2));
				location.setDate(cur.getString(3));
				locations.add(location);
			}
		}
		cur.close();
		mDatabase.close();
		return locations;
	}
}
