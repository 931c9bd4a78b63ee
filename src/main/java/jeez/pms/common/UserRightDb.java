/*
 * Keeps one user's permission entries in the UserRight table, one row per pair of UserID and
 * EntityID, using the database from DatabaseManager. insert splits a comma-separated right string
 * from SysProfile into rows for the UserID given to the constructor, and delete removes that
 * user's rows. The get methods test this user's rows against fixed sets of entity IDs: the boolean
 * ones report whether any row matches, and the Model ones return the matching IDs. initRight packs
 * three of these tests into one ContentValues, while query and deleteAll work on the whole table
 * regardless of user.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SysProfile;

public class UserRightDb {
	private SQLiteDatabase mDatabase;
	private final String TABLENAME = "UserRight";
	/**
	 * Stored as given by insert and bound as a ? parameter in every user-scoped query and delete.
	 */
	private String UserID;

	public UserRightDb(String id) {
		mDatabase = DatabaseManager.getInstance().openDatabase();
		UserID = id;
	}

	public void insert(SysProfile sysProfile) {
		String right = sysProfile.getRight();
		// A null or empty right string writes nothing; otherwise "881,697" gives two rows. Parts
		// are not trimmed, so a space after a comma ends up in EntityID.
		if (!TextUtils.isEmpty(right)) {
			String[] rights = right.split(",");
			for (String entityId : rights) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("EntityID", entityId);
				contentValues.put("UserID", UserID);
				mDatabase.insert(TABLENAME, null, contentValues);
			}
		}
	}

	public void delete() {
		// Removes only the rows for this instance's UserID; deleteAll below clears them for every
		// user.
		mDatabase.delete(TABLENAME, "UserID = ?", new String[] { UserID });
	}

	/**
	 * 获取权限
	 * 
	 * @return
	 */
	public List<Integer> query() {
		List<Integer> rightList = new ArrayList<Integer>();
		// No selection is passed, so the list holds the EntityID of every row whatever its UserID,
		// and an ID held by two users appears twice.
		Cursor cursor = mDatabase.query(TABLENAME,
				new String[] { "EntityID" }, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				rightList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return rightList;
	}

	public boolean getOutWork() {
		// Matches one fixed entity ID for this user and reports true when at least one row has it.
		Cursor cursor = mDatabase.query(TABLENAME, new String[] { "EntityID" },
				"UserID=? AND EntityID = ?",
				new String[] { UserID, String.valueOf(2271154) }, null, null,
				null);
		return cursor.getCount() > 0 ? true : false;
	}
	public boolean getTravel() {
		Cursor cursor = mDatabase.query(TABLENAME, new String[] { "EntityID" },
				"UserID=? AND EntityID = ?",
				new String[] { UserID, String.valueOf(2271138) }, null, null,
				null);
		return cursor.getCount() > 0 ? true : false;
	}

	public boolean getOffice() {
		// The ID list is passed to MessageFormat as one String, so it is inserted unchanged.
		// Passing numbers instead would apply locale grouping, such as 2,271,154, and split the IN
		// list.
		String sql = MessageFormat
				.format(
						"SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
						TABLENAME,
						"881,697,901,2271098,2271156,2272249");
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { UserID });
		boolean result = cursor.getCount() > 0 ? true : false;
		cursor.close();
		return result;
	}

	public List<Integer> getOfficeModel() {
		List<Integer> rightList = new ArrayList<Integer>();
		Cursor cursor = null;
		// Any exception is swallowed, and the returned list holds the IDs read so far, possibly
		// none.
		try {
			String sql = MessageFormat
					.format(
							"SELECT EntityID FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"881,697,901,2271098,2271156,2272249");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					rightList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return rightList;
	}

	public boolean getPinzhi() {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = MessageFormat
					.format(
							"SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"2271505,2270077,2271976,2270392,2272322");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			// An exception leaves result false, so a failed query reads the same as having none of
			// these IDs.
			result = cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return result;
	}

	public List<Integer> getPinzhiModel() {
		List<Integer> rightList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			String sql = MessageFormat
					.format(
							"SELECT EntityID FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"2271505,2270077,2271976,2270392,2272322");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					rightList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return rightList;
	}

	public boolean getService() {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = MessageFormat
					.format("SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME, "506,621,2270395");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			result = cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return result;
	}

	public List<Integer> getServiceModel() {
		List<Integer> rightList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// The ID set here is that of getService plus 2271505, which also appears in the
			// getPinzhi set. So this list can hold an ID that getService does not test.
			String sql = MessageFormat
					.format("SELECT EntityID FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME, "506,621,2270395,2271505");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					rightList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return rightList;
	}

	public boolean getHuman() {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = MessageFormat
					.format("SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"2270783,2270774,2270785,2271154,2271138");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			result = cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return result;
	}
	public List<Integer> getHumanModel() {
		List<Integer> rightList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			String sql = MessageFormat
					.format("SELECT EntityID FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"2270783,2270774,2270785,2271154,2271138");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					rightList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
			cursor.close();
		}

		return rightList;
	}

	public void close() {
		// Closes this instance's database handle. The query methods then have no open database to
		// work on.
		if (mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
	
	public ContentValues initRight() {
		ContentValues contentValues = new ContentValues();
		Cursor cursor = null;
		try {
			//品职
			String sql = MessageFormat
					.format("SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME, "2271505,2270077,2271976,2270392,2272322");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			// Key "0" is true when any of this user's rows falls in the first ID set.
			boolean pinzhi = cursor.getCount() == 0 ? false : true;
			contentValues.put(0+"", pinzhi);
			//综管
			sql = MessageFormat
					.format("SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME, "506,621,2270395");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			// Key "1" is true only when the second set matches and key "0" is also true; with no
			// match it is false.
			boolean service = cursor.getCount() == 0 ? false : pinzhi;
			contentValues.put(1+"", service);
			//人力
			sql = MessageFormat
					.format("SELECT * FROM {0} WHERE UserID = ? AND EntityID IN ({1})",
							TABLENAME,
							"2270783,2270774,2270785,2271154,2271138");
			cursor = mDatabase.rawQuery(sql, new String[] { UserID });
			// Key "2" is true when the third set has no match for this user. When it has a match,
			// key "2" copies key "1".
			boolean human = cursor.getCount() == 0 ? true : service;
			
			contentValues.put(2+"", human);
		} catch (Exception e) {
			// On an exception the returned ContentValues may hold fewer than three keys, so
			// callers can find later keys missing.
			Log.e("wj", e.toString());
		} finally {
			if(cursor != null)
			cursor.close();
		}
		return contentValues;
	}
	
	public boolean deleteAll(){
		// True only when at least one row was removed, across all users.
		return mDatabase.delete(TABLENAME, null, null)>0;
   }
}
