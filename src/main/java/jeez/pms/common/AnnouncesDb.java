/*
 * Stores announcements in the Announce table through a writable handle opened from DbHelper. add
 * normalises the Time text before inserting, and query lists unread announcements first. Other
 * methods update the content, readers and read flag, or trim old rows. getMessageId, the list add,
 * query, deleteHistoryData and getUnRead close the handle when they finish, so the instance must
 * not be reused after them.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Announce;

public class AnnouncesDb {
	private final String TBNAME = "Announce";
	private DbHelper helper;
	private SQLiteDatabase db;

	public AnnouncesDb(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	public void delete() {
		db.delete(TBNAME, null, null);
	}

	public int getMessageId() {
		int nMax = 0;
		// The highest stored AnnounceID, returned as nMax and left at 0 when the cursor has no
		// row.
		String sql = "select Max(AnnounceID) from " + TBNAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			nMax = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return nMax;
	}

	public long add(Announce announce) {
		ContentValues cValues = new ContentValues();
		cValues.put("Name", announce.getName());
		cValues.put("Content", announce.getContent());
		// Both "yyyy-MM-dd HH:mm:ss" and "yyyy/MM/dd HH:mm:ss" are accepted; the Date is stored as
		// toLocaleString text, so the stored format follows the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cValues.put("Time", sdf.parse(announce.getTime()).toLocaleString());
		} catch (Exception e) {
			try {
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				cValues.put("Time", sdf.parse(announce.getTime()).toLocaleString());
			} catch (Exception e2) {
				// If neither pattern parses, Time is left out of the row and only the error is
				// logged.
				Log.e("jeez", e2.getMessage());
			}

		}
		cValues.put("oaImportance", announce.getOaImportance());
		cValues.put("Employee", announce.getEmployee());
		cValues.put("OaAnnounceType", announce.getOaAnnounceType());
		// The boolean is stored as 1 or 0, and query reads 1 back as true.
		cValues.put("IsRead", announce.isIsread());
		cValues.put("ID", announce.getID());
		cValues.put("AccessoriesID", announce.getAccessoriesID());
		cValues.put("AnnounceID", announce.getAnnounceID());
		return db.insert(TBNAME, null, cValues);
	}

	public void add(List<Announce> announces) {
		// A failure in any add rolls back the whole batch; exceptions are not passed on, and the
		// handle is closed afterwards.
		db.beginTransaction();
		try {
			for (Announce announce : announces) {
				add(announce);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	public List<Announce> query() {
		List<Announce> announces = new ArrayList<Announce>();
		// isread ascending puts unread (0) rows first, and within each group higher AnnounceIDs
		// come first.
		Cursor cursor = db
				.rawQuery(
						"select [_id],[Name],[Content],[Time],[oaImportance],[Employee],[IsRead],[AccessoriesID],[AnnounceID],[OaAnnounceType] from Announce order by isread,announceid desc",
						null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Announce announce = new Announce();
				announce.set_id(cursor.getInt(0));
				announce.setName(cursor.getString(1));
				announce.setContent(cursor.getString(2));
				announce.setTime(cursor.getString(3));
				announce.setOaImportance(cursor.getString(4));
				announce.setEmployee(cursor.getString(5));
				announce.setIsread(cursor.getInt(6) == 1 ? true : false);
				announce.setAccessoriesID(cursor.getInt(7));
				announce.setAnnounceID(cursor.getInt(8));
				announce.setOaAnnounceType(cursor.getString(9));
				announces.add(announce);
			}
		}
		cursor.close();
		db.close();
		return announces;
	}

	/**
	 * 根据传入的行数删除表记录
	 * @param afterLine
	 */
	public void deleteHistoryData(int afterLine) {
		// Removes the afterLine rows with the lowest AnnounceIDs: with IDs 1 to 8 and afterLine 5,
		// rows 1 to 5 go and 6 to 8 stay.
		String sql = "delete from "+ TBNAME + " where AnnounceID in (select AnnounceID from "
				+ TBNAME + " order by AnnounceID limit "+ afterLine + ")";
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 更新公告已读列表
	 * @param announceID 公告ID
	 * @param content 公告内容
	 * @param readers 已读人列表
	 * @return
	 */
	public boolean updateannouncedetails(int announceID, String content,
			String readers) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Content", content);
		initialValues.put("Readers", readers);
		// True when at least one row with this AnnounceID was changed.
		return db.update(TBNAME, initialValues, "AnnounceID=?",
				new String[] { String.valueOf(announceID) }) > 0;
	}

	/**
	 * 根据ID获取内容
	 * @param announceID：ID
	 * @return 内容
	 */
	public String querycontentbyannounceid(int announceID) {
		String content = null;
		Cursor cursor = db.query(TBNAME, new String[] { "Content" },
				"AnnounceID=?", new String[] { String.valueOf(announceID) },
				null, null, null);
		// Returns null when no row has this AnnounceID.
		if (cursor.moveToFirst())
			content = cursor.getString(0);
		cursor.close();
		return content;
	}

	public String queryreders(int announceID) {
		String readers = null;
		Cursor cursor = db.query(TBNAME, new String[] { "Readers" },
				"AnnounceID=?", new String[] { String.valueOf(announceID) },
				null, null, null);
		if (cursor.moveToFirst())
			readers = cursor.getString(0);
		cursor.close();
		return readers;
	}

	/**
	 * Matches the local _id, not AnnounceID.
	 */
	public boolean updateisread(int id, boolean isread) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("IsRead", isread);
		return db.update(TBNAME, initialValues, "_id=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	public boolean delete(int id) {
		return db.delete(TBNAME, "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public int getUnRead() {
		int nMax = 0;
		// MessageFormat puts the table name in place of {0}; the count covers rows whose isRead is
		// 0.
		String sql = MessageFormat.format(
				"select count(1) from {0} where isRead = 0", TBNAME);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			nMax = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return nMax;
	}

}
