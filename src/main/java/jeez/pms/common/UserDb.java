/*
 * Stores and reads a local contact list in the User table through the database handed out by
 * DatabaseManager. add writes a batch of users in one transaction and computes a PinYin value from
 * each name, and both read methods sort by that column, so their results come back in PinYin
 * order. GetempbyUserID narrows the read to a comma-separated set of IDs. getMaxId reports the
 * highest TempID, and deleteAll clears the table.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.User;
import jeez.pms.mobilesys.CharacterParser;

public class UserDb {
	private final String TB_USER = "User";
	private SQLiteDatabase db;
	private DbHelper dbHelper;
    /**
     * Turns a user's name into the PinYin value that add stores and that both queries sort on.
     */
    private CharacterParser characterParser;
	
    public UserDb() {
    	 db = DatabaseManager.getInstance().openDatabase();
    	 characterParser = new CharacterParser();
	}
	/**
	 * 利用事物添加多个个人通讯录
	 * @param users
	 */
	public void add(List<User> users) {		 
		try {
			// All inserts share one transaction. If any step throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every row of the batch. A row that insert
			// cannot write returns -1 without throwing, so the loop goes on with the next user.
			db.beginTransaction();
			for (User user : users) {				
					ContentValues values = new ContentValues();
					values.put("TempID", user.getTempID());
					values.put("ID", user.getID());
					values.put("Name", user.getName());
					values.put("Number", user.getNumber());
					values.put("PinYin", characterParser.getSelling(user.getName()));
					db.insert(TB_USER, null, values);	
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			db.endTransaction();			
		}

	}

	/**
	 * 查询个人通讯录列表
	 * 
	 * @return
	 */
	public List<User> query() {
		// Stays null if beginTransaction throws. After that point, the method returns whatever
		// rows were read before an exception, possibly none.
		List<User> list = null;
		try {
			db.beginTransaction();
			list = new ArrayList<User>();
			Cursor cursor = db.query(TB_USER, new String[] {
					"TempID", "ID","Name", "Number", "PinYin" }, null, null, null, null, "PinYin asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					
					User user = new User();
                    user.setTempID(cursor.getInt(0));
                    user.setID(cursor.getInt(1));
					user.setName(cursor.getString(2));
					user.setNumber(cursor.getString(3));
					user.setPinYin(cursor.getString(4));
					list.add(user);
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
		        e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return list;
	}
	/**
	 * 查询个人通讯录列表
	 * 
	 * @return
	 */
	public List<User> GetempbyUserID(String key) {
		List<User> list = null;
		try {
			Log.i("key", key);
			db.beginTransaction();
			list = new ArrayList<User>();
			// Each comma-separated ID gets its own bound ? placeholder. For example, "3, 7"
			// becomes ids {"3","7"} after trimming, and the clause reads ID IN (?,?), so the
			// values are never spliced into the SQL text.
			String[] ids = key.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				ids[i] = ids[i].trim();
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			String sql = MessageFormat
					.format(
							"SELECT TempID,ID ,Name, Number, PinYin FROM {0} WHERE ID IN ({1}) order by PinYin asc",
							TB_USER, placeholders.toString());
			Cursor cursor = db.rawQuery(sql, ids);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					
					User user = new User();
                    user.setTempID(cursor.getInt(0));
                    user.setID(cursor.getInt(1));
					user.setName(cursor.getString(2));
					user.setNumber(cursor.getString(3));
					user.setPinYin(cursor.getString(4));
					list.add(user);
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
		        e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return list;
	}

	public int getMaxId() 
    { 
        // MAX yields a single row whatever the table holds, so the result is that row's first
        // column read as an int.
        String sql = "select Max(TempID) from " + TB_USER; 
        Cursor cursor = db.rawQuery(sql, null); 
 
        int _id = 0; 
        if (cursor.getCount() > 0 && cursor.moveToNext()) 
            _id = cursor.getInt(0); 
 
        cursor.close(); 
 
        return _id; 
    }
	
	
	/**
	 * 删除方法
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// True only when at least one row was removed; an empty table gives false.
		return db.delete(TB_USER, null, null) > 0;
	}
	
}
