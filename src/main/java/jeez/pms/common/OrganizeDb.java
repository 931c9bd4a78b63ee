/*
 * Keeps a local SQLite copy of organization records (OrgID, Number, Name, Type) in the Organize
 * table, using the connection handed out by DatabaseManager when the object is built. Rows arrive
 * in batches: insert replaces the whole table, while insertByPage adds to what is already there.
 * The read methods look a record up by Number or OrgID, search Number and Name with LIKE, or list
 * rows as ContentValue items, and getMaxId reports the highest stored OrgID. None of the methods
 * close the connection.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Organize;

public class OrganizeDb {
	private final String ORGANIZE = "Organize";

	private SQLiteDatabase db;

	public OrganizeDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 插入多条组织机构数据
	 * 
	 * @param list
	 */
	public void insert(List<Organize> list) {
		// 插入事先，先删除表
		delete();
		ContentValues values = new ContentValues();
		db.beginTransaction();
		for (Organize entity : list) {
			// One ContentValues object is reused for every row, and clear() at the top of each
			// pass keeps the previous entity's values out of the next insert.
			values.clear();
			values.put("[OrgID]", entity.getOrgID());
			values.put("[Number]", entity.getNumber());
			values.put("[Name]", entity.getName());
			values.put("[Type]", entity.getType());
			db.insert(ORGANIZE, null, values);
		}
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Adds each batch on top of the existing rows without clearing first; whether a repeated OrgID
	 * is rejected depends on the table's own constraints.
	 */
	public void insertByPage(List<Organize> list) {
		ContentValues values = new ContentValues();
		db.beginTransaction();
		for (Organize entity : list) {
			values.clear();
			values.put("[OrgID]", entity.getOrgID());
			values.put("[Number]", entity.getNumber());
			values.put("[Name]", entity.getName());
			values.put("[Type]", entity.getType());
			db.insert(ORGANIZE, null, values);
		}
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取组织机构列表
	 * 
	 * @return
	 */

	public List<ContentValue> GetOrgs() {
		// Columns come back in the order Number, Name, OrgID, and the indexes 0 to 2 read below
		// rely on that order.
		Cursor cursor = db.query(ORGANIZE, new String[] { "[Number]", "[Name]",
				"OrgID" }, null, null, null, null, null);

		// Stays null, not an empty list, when the table has no rows, so callers must check for
		// null.
		List<ContentValue> result = null;
		if (cursor != null && cursor.getCount() > 0) {
			result = new ArrayList<ContentValue>();
			while (cursor.moveToNext()) {
				ContentValue entity = new ContentValue();
				entity.setTag(cursor.getString(0));
				entity.setText(cursor.getString(1));
				entity.setValue(cursor.getInt(2));
				result.add(entity);
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * 查询搜索
	 * 
	 * @param key
	 * @return
	 */
	public Cursor query(String key) {
		// {0} and {1} are filled in by MessageFormat before the query runs, while the search key
		// is bound through the two ? marks. _id is selected and OrgID is renamed KeyID, and the
		// cursor is returned open, so the caller owns it and must close it.
		String sql = "select _id,Number,Name,OrgID as KeyID from {0} where number like ? or name like ? limit 0,{1}";
		sql = MessageFormat.format(sql, ORGANIZE, 50);
		// The % signs on both sides match the key anywhere in the text, e.g. key "01" finds
		// Numbers "0101" and "2010"; any % or _ in the key also acts as a wildcard.
		String pattern = "%" + key + "%";
		return db.rawQuery(sql, new String[] { pattern, pattern });
	}

	/**
	 * 查询单个
	 * 
	 * @param orgNbr
	 * @return
	 */
	public String getname(String orgNbr) {
		Cursor cursor = db.query(ORGANIZE, new String[] { "[Name]" },
				"[Number]=?", new String[] { orgNbr }, null, null, null);
		// Returns null when no row has this Number; if there are duplicates, the first row the
		// cursor yields wins.
		String name = null;
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}

	/**
	 * 查询组织机构单个org
	 * 
	 * @param orgid
	 * @return
	 */
	public String querybyid(int orgid) {
		Cursor cursor = db.query(ORGANIZE, new String[] { "Number", "Name" },
				"OrgID=?", new String[] { String.valueOf(orgid) }, null, null,
				null);
		// The result is "Number-Name", e.g. Number "01" and Name "Head Office" give "01-Head
		// Office"; an empty string, not null, means no match.
		String id = "";
		if (cursor.moveToFirst()) {
			id = cursor.getString(0) + "-" + cursor.getString(1);
		}
		cursor.close();
		return id;

	}

	/**
	 * 查询单个
	 * 
	 * @param OrgID
	 * @return
	 */
	public String queryname(int OrgID) {
		Cursor cursor = db.query(ORGANIZE, new String[] { "Name" }, "OrgID=?",
				new String[] { String.valueOf(OrgID) }, null, null, null);
		String id = "";
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;

	}

	/**
	 * 查询单个
	 * 
	 * @param OrgID
	 * @return
	 */
	public String querynumber(int OrgID) {
		Cursor cursor = db.query(ORGANIZE, new String[] { "Number" },
				"OrgID=?", new String[] { String.valueOf(OrgID) }, null, null,
				null);
		String id = "";
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;

	}

	/**
	 * Same LIKE search as query(key) but without the 50-row limit. Items carry only Number as tag
	 * and Name as text, with no value set, and the method returns null when nothing matches.
	 */
	public List<ContentValue> GetOrgs(final String key) {
		String pattern = "%" + key + "%";
		Cursor cursor = db.query(ORGANIZE, new String[] { "[Number]", "[Name]" },
				"[Name] LIKE ? OR [Number] LIKE ?", new String[] { pattern, pattern },
				null, null, null);

		List<ContentValue> result = null;
		if (cursor != null && cursor.getCount() > 0) {
			result = new ArrayList<ContentValue>();
			while (cursor.moveToNext()) {
				ContentValue entity = new ContentValue();
				entity.setTag(cursor.getString(0));
				entity.setText(cursor.getString(1));
				result.add(entity);
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * 删除组织机构
	 */
	public void delete() {
		db.delete(ORGANIZE, null, null);
	}

	/**
	 * 获取组织机构最大ID
	 * 
	 * @return
	 */
	public int getMaxId() {
		// An aggregate without GROUP BY returns exactly one row, so moveToNext reads that row; the
		// starting value 0 only remains when no row is read.
		int id = 0;
		String sql = "select Max(OrgID) from Organize";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
		}
		cursor.close();
		return id;
	}
}
