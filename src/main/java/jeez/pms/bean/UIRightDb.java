/*
 * Stores a user's UIRightItem entries in the UIRight SQLite table and reads their IDs back. Each
 * instance takes its database from DatabaseManager when constructed. It tags every inserted row
 * with the user ID it was given. close closes that database if it is still open.
 */
package jeez.pms.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.DatabaseManager;

public class UIRightDb {
	private final String TB_NAME = "UIRight";
	private SQLiteDatabase mDatabase = DatabaseManager.getInstance()
			.openDatabase();
	private String mUserID;

	public UIRightDb(String userID) {
		mUserID = userID;
	}

	/**
	 * 
	 * @Description 插入一列数据
	 */
	public void insert(List<UIRightItem> items) {
		try {

			// All inserts run in one transaction. endTransaction in finally commits only if
			// setTransactionSuccessful was reached. An exception on any item, or a null list,
			// therefore rolls back the whole batch, and the exception never reaches the caller.
			mDatabase.beginTransaction();
			for (UIRightItem uiRightItem : items) {
				ContentValues values = new ContentValues();
				values.put("ID", uiRightItem.getID());
				values.put("Name", uiRightItem.getName());
				values.put("Number", uiRightItem.getNumber());
				values.put("Description", uiRightItem.getDescription());
				values.put("UserID", mUserID);
				mDatabase.insert(TB_NAME, null, values);
			}
			mDatabase.setTransactionSuccessful();

		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 
	 * @Description 查询所有拥有的权限ID
	 */
	public List<UIRightItem> query() {
		List<UIRightItem> list = new ArrayList<UIRightItem>();
		Cursor cur = null;
		try {
			// No selection is passed, so IDs from every row are returned whatever UserID they
			// carry. Only the ID column is read, leaving Name, Number and Description null. On
			// error the list holds whatever was read so far, and it is never null.
			cur = mDatabase.query(TB_NAME, new String[] { "ID" }, null, null,
					null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					UIRightItem item = new UIRightItem();
					item.setID(cur.getInt(0));
					list.add(item);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return list;
	}

	/**
	 * 
	 * @Description 删除数据库中所有记录
	 */
	public boolean deleteAll() {
		// Removes every row in the table, not only this user's. Returns true when the delete call
		// returned a positive count.
		return mDatabase.delete(TB_NAME, null, null) > 0;
	}

	public void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
}
