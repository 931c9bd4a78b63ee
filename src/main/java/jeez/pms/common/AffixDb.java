/*
 * Manages attachment business types and local attachment rows through the shared database from
 * DatabaseManager, not a per-instance helper. None of these methods closes mDatabase. insertType
 * replaces the whole type table in one transaction. getMaxType reads the highest TypeID for type 0
 * and type 1 separately. The update methods change single Affix rows found by their local _id.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.BaseItem;
import jeez.pms.bean.ContentValue;

/**
 * 附件信息数据库操作类
 * 
 */
public class AffixDb {
	private final String TABLE_AFFIXBUSINESSTYPE = "AffixBusinessType";
	private final String TABLE_AFFIX = "Affix";

	/**
	 * Opened from the DatabaseManager singleton in the constructor and public, so callers can
	 * reach the same handle.
	 */
	public SQLiteDatabase mDatabase;

	public AffixDb() {
		mDatabase = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 删除附件
	 * 
	 * @param id
	 *            附件ID
	 */
	public void delete(int id) {
		// Matches the local _id primary key, not the AffixID column.
		mDatabase.delete(TABLE_AFFIX, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 删除所有附件
	 */
	public void delete() {
		mDatabase.delete(TABLE_AFFIX, null, null);
	}

	/**
	 * 删除所有业务类型
	 */
	public void deleteType() {
		// Clears the table with raw SQL, like delete(TABLE_AFFIXBUSINESSTYPE, null, null).
		mDatabase.execSQL("delete from AffixBusinessType");
	}

	/**
	 * 添加业务类型
	 * 
	 * @param list
	 *            业务类型集合
	 */
	public void insertType(List<BaseItem> list) {
		// The delete and all inserts commit together; a thrown exception, including one from a
		// null list, skips setTransactionSuccessful and rolls back to the old types.
		try {
			mDatabase.beginTransaction();
			mDatabase.delete(TABLE_AFFIXBUSINESSTYPE, null, null);
			for (BaseItem baseItem : list) {
				ContentValues cValues = new ContentValues();
				cValues.put("TypeID", baseItem.getID());
				cValues.put("Type", baseItem.getType());
				cValues.put("Number", baseItem.getNumber());
				cValues.put("Name", baseItem.getName());
				mDatabase.insert(TABLE_AFFIXBUSINESSTYPE, null, cValues);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 获取业务类型
	 * 
	 * @return 返回业务类型集合
	 */
	public List<BaseItem> getType() {
		Cursor cursor = getTypeCursor();
		List<BaseItem> list = new ArrayList<BaseItem>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BaseItem baseItem = new BaseItem();
				baseItem.setID(cursor.getInt(0));
				baseItem.setNumber(cursor.getString(1));
				baseItem.setName(cursor.getString(2));
				// Indexes follow getTypeCursor's projection: TypeID, Number, Name, Type.
				baseItem.setType(cursor.getInt(3));
				list.add(baseItem);
			}
		}
		cursor.close();
		return list;
	}

	private Cursor getTypeCursor() {
		return mDatabase.query(TABLE_AFFIXBUSINESSTYPE, new String[] { "TypeID", "Number", "Name", "Type" }, null,
				null, null, null, null);
	}

	/**
	 * 获取最大的业务类型ID
	 * 
	 * @return 返回对象的Tag为类型0的最大ID，Value为类型1的最大ID
	 */
	public ContentValue getMaxType() {
		ContentValue contentValue = new ContentValue();

		// max over no rows returns one row holding NULL, which isNull turns into "0"; with type 0
		// TypeIDs 3 and 7, Tag becomes "7".
		Cursor cursor1 = mDatabase.rawQuery("select max(typeid) from affixbusinesstype where type = 0", null);
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst()) {
				contentValue.setTag(String.valueOf(cursor1.isNull(0) ? "0" : cursor1.getInt(0)));
			}
		}
		cursor1.close();

		Cursor cursor2 = mDatabase.rawQuery("select max(typeid) from affixbusinesstype where type = 1", null);
		if (cursor2.getCount() > 0) {
			if (cursor2.moveToFirst()) {
				// The type 1 maximum is kept as a number in Value, while the type 0 maximum is
				// kept as text in Tag.
				contentValue.setValue(cursor2.isNull(0) ? 0 : cursor2.getInt(0));
			}
		}
		cursor2.close();
		return contentValue;
	}

	/**
	 * 修改附件ID
	 * 
	 * @param attachId
	 * @param affixId
	 */
	public void updateAffixID(int attachId, int affixId) {
		ContentValues cv = new ContentValues();
		cv.put("AffixID", affixId);
		// Sets AffixID on the row whose _id is attachId.
		mDatabase.update(TABLE_AFFIX, cv, "_id=?", new String[] { String.valueOf(attachId) });
	}

	/**
	 * 标记已处理
	 * 
	 * @param attachId
	 *            附件ID
	 */
	public void updateIsDealed(int attachId) {
		ContentValues contentValues = new ContentValues();
		// Marks the row by storing 1 in IsDealed.
		contentValues.put("IsDealed", 1);
		mDatabase.update(TABLE_AFFIX, contentValues, "_id=?", new String[] { String.valueOf(attachId) });
	}
}
