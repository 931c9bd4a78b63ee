/*
 * Stores chat messages per user, each user in a separate table named after the username and
 * created on the first save. Every public method closes db before it returns, so one instance
 * serves one call. getMsg reads pages newest first and hands them back oldest first.
 */
package jeez.pms.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jeez.pms.bean.MessageItem;

public class WeixinMessageDB {
	private final String TABLENAME = "WeixinMessages";
	private DbHelper helper;
	private SQLiteDatabase db;

	public WeixinMessageDB(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it. So ab"c becomes "ab""c",
	 * and any username works as a table identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public void saveMsg(String username, MessageItem msgItem) {
		
		String tableName = quoteIdentifier(username);
		String createTabSql = MessageFormat.format(
				"CREATE table IF NOT EXISTS {0} (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "name NVARCHAR(50), img TEXT,"
						+ "date NVARCHAR(50),isCome bit,"
						+ "message TEXT,isNew bit)", tableName);

		// CREATE IF NOT EXISTS lets each save run safely whether or not the user's table exists
		// yet.
		db.execSQL(createTabSql);
		
		// The flag is stored as 1 or 0 in the bit column; getMsg reads only 1 as true.
		int isCome = msgItem.isComMeg() ? 1 : 0;

		db.execSQL("insert into " + tableName + " (name,img,date,isCome,message,isNew) values(?,?,?,?,?,?)",
				new Object[] { msgItem.getName(), msgItem.getHeadImg(),
						msgItem.getDate(), isCome, msgItem.getMessage(),
						msgItem.getIsNew() });
		db.close();
	}

	public List<MessageItem> getMsg(String username, int page) {

		List<MessageItem> items = new LinkedList<MessageItem>();

		// The limit grows with page: page 0 reads the newest 10 rows and page 2 the newest 30.
		// Each call therefore also returns every earlier page.
		String selectSql = MessageFormat
				.format("SELECT name,img,date,isCome,message,isNew from {0} ORDER BY _id DESC LIMIT {1}",
						quoteIdentifier(username),
						String.valueOf((page + 1) * 10));

		Cursor cursor = db.rawQuery(selectSql, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			int headImg = cursor.getInt(1);
			long date = cursor.getLong(2);
			int isComInt = cursor.getInt(3);
			String message = cursor.getString(4);
			int isNew = cursor.getInt(5);

			boolean isCome = false;
			if (isComInt == 1) {
				isCome = true;
			}

			MessageItem item = new MessageItem(
					1, name,date, message, headImg,
					isCome, isNew);
			items.add(item);
		}

		cursor.close();
		// Reverses the newest-first rows so the oldest message of the batch comes first.
		Collections.reverse(items);
		db.close();
		return items;
	}
	
	public int getNewCount(String username){
		// Counts the user's rows with isNew=1; clearNewCount resets those rows to 0.
		String selectSql = MessageFormat.format("SELECT isNew from {0} where isNew=1", quoteIdentifier(username));
		Cursor cursor = db.rawQuery(selectSql,null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	public void clearNewCount(String username){
		String updateSql = MessageFormat.format("update {0} set isNew=0 where isNew=1", quoteIdentifier(username));
		db.execSQL(updateSql);
		db.close();
	}

}
