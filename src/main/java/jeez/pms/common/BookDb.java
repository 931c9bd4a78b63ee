/*
 * Saves and reads per-user Book rows (ID, Name) in the Book table through the shared database from
 * DatabaseManager. query filters by UserID, while deleteAll and getMaxId cover the rows of every
 * user.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Book;

/**
 * <p>
 * Description:第三方分类数据库操作类
 * </p>
 */
public class BookDb {
	private SQLiteDatabase db;
	private final String TB_NAME = "Book";

	/**
	 * 初始化db
	 **/
	public BookDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 插入第三方分类数据
	 * 
	 * @param 需要插入的第三方分类数据
	 * @param 登陆用户id
	 */
	public void add(List<Book> bs, int userid) {
		// All inserts of the batch commit together once setTransactionSuccessful is reached, and
		// one transaction avoids a separate commit per row.
		db.beginTransaction();
		ContentValues cv;
		for (Book b : bs) {
			cv = new ContentValues();
			cv.put("UserID", userid);
			cv.put("ID", b.getId());
			cv.put("Name", b.getName());
			db.insert(TB_NAME, null, cv);
		}

		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * 查询第三方分类数据
	 * 
	 * @param userid
	 *            登陆用户id
	 */
	public List<Book> query(int userid) {
		List<Book> bs = new ArrayList<Book>();
		Cursor cursor = db.query(TB_NAME, new String[] { "ID", "Name" },
				"UserID=?", new String[] { String.valueOf(userid) }, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				Book b = new Book();

				b.setId(cursor.getInt(0));
				b.setName(cursor.getString(1));
				bs.add(b);
			}
		}
		cursor.close();

		return bs;
	}

	/**
	 * 第三方分类记录
	 */
	public boolean deleteAll() {
		// delete returns the number of removed rows, so an already empty table gives false.
		return db.delete(TB_NAME, null, null) > 0;
	}

	public int getMaxId() {
		String sql = "select Max(ID) from Book";
		Cursor cursor = db.rawQuery(sql, null);
		int MaxId = 0;
		// 存在至少一条数据
		if (cursor.getCount() > 0) {
			// MAX is an aggregate, so the query yields one row even when the table is empty.
			if (cursor.moveToNext()) {
				MaxId = cursor.getInt(0);
			}
		}
		cursor.close();
		return MaxId;
	}
}
