/*
 * Reads and writes rows of the largetypes table, mapping the ID and NAME columns onto LargeType
 * beans. The constructor takes the shared database from DatabaseManager, and each method runs its
 * own statement on it. add() writes rows tagged with a user ID, but none of the readers filter by
 * user.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.LargeType;

public class LargeTypeDb {
	private SQLiteDatabase db;

	public LargeTypeDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Returns at most 50 rows, in whatever order SQLite yields them, because the query has no
	 * ORDER BY.
	 */
	public List<LargeType> query() {
		List<LargeType> typeList = new ArrayList<LargeType>();
		String sql = "select [ID],[NAME] from largetypes";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				// i counts the rows added so far; the loop stops once 50 have been collected.
				if (i == 50)
					break;
				LargeType search = new LargeType();
				search.setID(cursor.getInt(0));
				search.setName(cursor.getString(1));
				typeList.add(search);
				i++;
			}
		}
        cursor.close();
		return typeList;
	}

    /**
     * Returns every row except those whose ID is 0, with no row limit.
     */
    public List<LargeType> queryLargeType() {
        List<LargeType> typeList = new ArrayList<LargeType>();
        String sql = "select [ID],[NAME] from largetypes";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if(cursor.getInt(0) == 0)
                    continue;
                LargeType search = new LargeType();
                search.setID(cursor.getInt(0));
                search.setName(cursor.getString(1));
                typeList.add(search);
            }
        }
        cursor.close();
        return typeList;
    }

	/**
	 * A null or empty list is a no-op. All rows are written in one transaction: if any execSQL
	 * throws, setTransactionSuccessful is skipped, endTransaction rolls the batch back, and the
	 * exception propagates.
	 */
	public void add(List<LargeType> typeList, int UserID) {
		if (typeList == null || typeList.size() == 0)
			return;
		String sql;
		db.beginTransaction(); // 手动设置开始事务
		try {
		for (LargeType search : typeList) {
			sql = "INSERT INTO  [LargeTypes]([ID],[NAME],UserID) VALUES(?,?,?);";
			// The ID is bound as a string, and a null name is stored as "".
			db.execSQL(sql, new Object[] {
					String.valueOf(search.getID()),
					(search.getName() == null) ? "" : search.getName(),
					UserID });
		}
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
		db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Returns the name of the first row with that ID, or null when there is none.
	 */
	public String getNameById(int id) {
		Cursor cursor = db.query("largetypes", new String[] { "[NAME]" },
				"[ID]= ?", new String[] { String.valueOf(id) }, null, null,
				null, null);
		String name = null;
		if (cursor.moveToFirst())
			name = cursor.getString(0);
		cursor.close();
		return name;
	}

	/**
	 * Removes rows for every user. Returns false when the table was already empty.
	 */
	public boolean deleteAll() {
		return db.delete("largetypes", null, null) > 0;
	}

	public void get() {
	}
}
