/*
 * Keeps a local copy of system users in the SysUser table through a writable connection opened in
 * the constructor. insert replaces the whole table inside one transaction, query reads every row
 * back, and getIDByName looks up one ID by name. insert and query close the connection when done,
 * so any further call needs a new instance.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SysUser;

public class SysUserDb {
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	private final String SYSUSER = "SysUser";

	public SysUserDb(Context context) {
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * Throws for a null or empty list before touching the database, so an empty call never wipes
	 * the table.
	 */
	public void insert(List<SysUser> users) throws Exception {
		if (users == null || users.size() == 0)
			throw new Exception("参数不能为空");
		try {
			mDatabase.beginTransaction();
			// Deleting first, inside the same transaction, makes the list a full replacement. If
			// an insert throws, the error is only logged and the transaction is not marked
			// successful, so the old rows stay.
			deleteSysUser();
			for (SysUser user : users) {
				ContentValues values = getValues(user);
				mDatabase.insert(SYSUSER, null, values);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("jeez", e.toString());
		} finally {
			mDatabase.endTransaction();
		}
		mDatabase.close();
	}

	private void deleteSysUser() {
		mDatabase.delete(SYSUSER, null, null);
	}

	public List<SysUser> query() {
		List<SysUser> sysUsers = new ArrayList<SysUser>();
		String sql = MessageFormat.format("select ID,Name,Number,ParentID,IsGroup from {0}", SYSUSER);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SysUser user = new SysUser();
				user.setID(cursor.getInt(0));
				user.setName(cursor.getString(1));
				user.setNumber(cursor.getString(2));
				user.setParentID(cursor.getInt(3));
				// IsGroup is stored as an integer, and only 1 reads back as true.
				user.setIsGroup(cursor.getInt(4) == 1 ? true : false);
				sysUsers.add(user);
			}
		}
		cursor.close();
		mDatabase.close();
		return sysUsers;
	}

	private ContentValues getValues(SysUser user) {
		ContentValues values = new ContentValues();
		values.put("ID", user.getID());
		values.put("Name", user.getName());
		values.put("Number", user.getNumber());
		values.put("ParentID", user.getParentID());
		values.put("Level", user.getLevel());
		values.put("IsGroup", user.isIsGroup());
		return values;
	}

	public int getIDByName(String name) {
		Cursor cursor = mDatabase.query(SYSUSER, new String[] { "[ID]" },
				"[Name]= ?", new String[] { name }, null, null, null, null);
		int id = 0;
		// Returns 0 when no row has that name. With duplicate names, the first row the query
		// returns wins.
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
}
