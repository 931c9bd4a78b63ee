/*
 * Stores and reads attachment records in the Accessories table, linking each one to a business
 * record through the AccessoryID column. The constructor opens a writable database from DbHelper,
 * and every method works on that one handle. The list form of add wraps the single-row add in one
 * transaction. Both the list add and querybyid close the handle when they finish, so any later
 * call on the same instance needs a new AccessoriesDb.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;

/**
 * 附件信息数据库操作类
 * 
 */
public class AccessoriesDb {
	private final String TBNAME = "Accessories";
	private DbHelper helper;
	private SQLiteDatabase db;

	public AccessoriesDb(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 根据业务ID删除附件
	 * 
	 * @param accessoriesID
	 *            ：对应业务ID
	 */
	public void deletebyid(int accessoriesID) {
		// Matches the AccessoryID column, which add fills with the owning business ID, so this
		// removes every attachment of that business record.
		db.delete(TBNAME, "AccessoryID=?", new String[] { String.valueOf(accessoriesID) });
	}

	/**
	 * 添加附件信息
	 * 
	 * @param accessory
	 *            :一条附件信息
	 * @param otherID
	 *            :对应业务ID
	 * @return
	 */
	public long add(Accessory accessory, int otherID) {
		ContentValues cValues = new ContentValues();
		cValues.put("AccessoriesID", accessory.getAccessoriesID());
		cValues.put("FileName", accessory.getFileName());
		cValues.put("FileType", accessory.getFileType());
		// The business ID goes into AccessoryID, while the attachment's own ID goes into
		// AccessoriesID above.
		cValues.put("AccessoryID", otherID);
		cValues.put("FileSize", accessory.getFileSize());
		// SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be inserted.
		return db.insert(TBNAME, null, cValues);
	}

	/**
	 * 添加多条附件信息
	 * 
	 * @param accessories
	 * @param otherID
	 */
	public void add(List<Accessory> accessories, int otherID) {
		// If any add throws, setTransactionSuccessful is skipped, so endTransaction rolls back
		// every row of this batch; the exception is not passed to the caller.
		db.beginTransaction();
		try {
			for (Accessory accessory : accessories) {
				add(accessory, otherID);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 根据业务ID查询所有附件相关信息
	 * 
	 * @param otherID
	 * @return
	 */
	public List<Accessory> querybyid(int otherID) {
		List<Accessory> accessories = new ArrayList<Accessory>();
		Cursor cursor = db.query(TBNAME, new String[] { "AccessoriesID", "FileName", "FileType", "FileSize" },
								"AccessoryID=?", new String[] { String.valueOf(otherID) }, null, null, null);
		// With no matching rows the loop is skipped, and an empty list is returned.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Accessory accessory = new Accessory();
				// Column indexes follow the projection above: AccessoriesID, FileName, FileType,
				// FileSize.
				accessory.setAccessoriesID(cursor.getInt(0));
				accessory.setFileName(cursor.getString(1));
				accessory.setFileType(cursor.getString(2));
				accessory.setFileSize(cursor.getInt(3));
				accessories.add(accessory);
			}
		}
		cursor.close();
		db.close();
		return accessories;

	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The check lets close be called after add or querybyid has already closed the handle.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
