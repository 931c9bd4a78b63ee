/*
 * Stores to-do messages in the UnDeal table, each tagged with a Flag and a UserId. insert writes a
 * batch with one flag and one user ID for all of it, query reads one flag for one user, and
 * getCount and getMinId summarise the table. insert, query, getCount and getMinId close the
 * connection when done. delete leaves it open, so a delete can be followed by another call on the
 * same instance.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Undeal;

public class UnDealDb {
	private final String TB_NAME = "UnDeal";
	private Context mContext;
	private DbHelper mDbHelper;
	private SQLiteDatabase mDatabase;

	public UnDealDb(Context context) {
		mContext = context;
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * 插入待办
	 * 
	 * @param records
	 * @param flag
	 * @param userID
	 */
	public void insert(List<Undeal> records, boolean flag, int userID) {
		// The transaction begins before the try, so endTransaction in finally always pairs with
		// it. An exception during the inserts is swallowed and rolls back the whole batch.
		mDatabase.beginTransaction();
		try {
			for (Undeal item : records) {
				ContentValues values = new ContentValues();
				values.put("MsgID", item.getMsgID());
				values.put("Subject", item.getSubject());
				values.put("Content", item.getContent());
				values.put("SendTime", item.getSendTime());
				values.put("Sender", item.getSender());
				values.put("DealedTime", item.getDealedTime());
				// Every record in the call gets the same Flag, taken from the flag argument rather
				// than from the item.
				values.put("Flag", flag ? 1 : 0);
				values.put("SourceID", item.getSourceID());
				values.put("UserId", userID);
				values.put("ExtendData", item.getExtendData());
				mDatabase.insert(TB_NAME, null, values);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
		}
		mDatabase.close();
	}

	/**
	 * 根据flag删除待办
	 * 
	 * @param flag
	 */
	public void delete(boolean flag) {
		// Removes rows with that flag for every user, not just one.
		mDatabase.delete(TB_NAME, "flag=?", new String[] { flag ? "1" : "0" });
	}

	/**
	 * 根据flag查询待办数据(false未处理,true已处理)
	 * 
	 * @param flag
	 * @param userID
	 * @return
	 */
	public List<Undeal> query(boolean flag, int userID) {
		List<Undeal> items = new ArrayList<Undeal>();
		Cursor cursor = mDatabase
				.query(TB_NAME,
						new String[] { "_id", "MsgID", "Subject", "Content",
								"SendTime", "Sender", "DealedTime", "Flag",
								"SourceID", "ExtendData" },
						"flag=? and UserId=?", new String[] { flag ? "1" : "0",
								String.valueOf(userID) }, null, null,
						"SendTime Desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Undeal item = new Undeal();
				item.setKID(cursor.getInt(0));
				item.setMsgID(cursor.getInt(1));
				item.setSubject(cursor.getString(2));
				item.setContent(cursor.getString(3));
				item.setSendTime(cursor.getString(4));
				item.setSender(cursor.getString(5));
				item.setDealedTime(cursor.getString(6));
				item.setFlag(cursor.getInt(7));
				item.setSourceID(cursor.getString(8));
				item.setExtendData(cursor.getString(9));

				items.add(item);
			}
		}
		cursor.close();
		mDatabase.close();
		return items;
	}

	/**
	 * 获取未处理的条数
	 * 
	 * @return
	 */
	public int getCount() {
		int count = 0;
		// Counts rows with flag 0 across all users, since there is no UserId condition.
		Cursor cursor = mDatabase.rawQuery(MessageFormat.format(
				"select count(1) from {0} where flag = 0", TB_NAME), null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		mDatabase.close();
		return count;
	}

	/**
	 * 获取最小的msgID
	 * 
	 * @return
	 */
	public int getMinId() {
		int msgID = 0;
		// Returns the smallest MsgID across the whole table.
		String sql = MessageFormat.format("select Min(MsgID) from {0}", TB_NAME, CommonHelper.getConfigSingleIntKey(mContext, "UserID").toString());
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			msgID = cursor.getInt(0);
		}
		cursor.close();
		mDatabase.close();
		return msgID;
	}

	public void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
}
