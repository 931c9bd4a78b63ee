/*
 * Stores and reads mail in two SQLite tables: Email holds received mail tagged by a Flag string,
 * and EmailSendBox holds outgoing mail whose Type separates drafts from sent items. Each instance
 * takes its database from DatabaseManager when built, and every method uses it. getSendBox and
 * getUnRead look up the current user through SelfInfoDb and keep its id in the UserID field, which
 * getMessageId reads, so one of them must run first. Single-message edits match rows by _id, while
 * content updates match them by MessageID.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.Email;
import jeez.pms.bean.PersonalData;

public class EmailDb {

	private SQLiteDatabase db;
	private DbHelper helper;
	private final String TABLE_EMAIL = "Email";
	/**
	 * Set only by getSendBox and getUnRead; it stays null until one of them runs.
	 */
	private String UserID;
	private final String TABLE_EMAILSENDBOX = "EmailSendBox";

	public EmailDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Empties the whole Email table, across all users and flags.
	 */
	public void delete() {
		db.delete(TABLE_EMAIL, null, null);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails; UserID and
	 * Flag come from the arguments rather than from email.
	 */
	public long add(Email email, int userID, String flag) {
		ContentValues cv = new ContentValues();
		cv.put("Subject", email.getSubject());
		cv.put("Content", email.getContent());
		cv.put("SendTime", email.getSendTime());
		cv.put("Importance", email.getImportance());
		cv.put("Sender", email.getSender());
		cv.put("UserID", userID);
		cv.put("IsRead", email.isIsread());

		cv.put("MessageID", email.getMessageID());
		cv.put("ReadTime", email.getReadTime());
		cv.put("OuterSender", email.getOuterSender());
		cv.put("AccessoriesID", email.getAccessoriesID());

		cv.put("SenderName", email.getSenderName());
		cv.put("Flag", flag);
		cv.put("OuterAddress", email.getOuterAddress());
		cv.put("InnerNames", email.getInnerNames());
		cv.put("InnerAddress", email.getInnerAddress());
		cv.put("InnerCCNames", email.getInnerCCNames());
		cv.put("InnerCCAddress", email.getInnerCCAddress());
		cv.put("ImportanceName", email.getImportanceName());

		return db.insert(TABLE_EMAIL, null, cv);
	}

	/**
	 * Writes the same columns as add into the row whose _id equals id, and returns true when at
	 * least one row changed.
	 */
	public boolean modify(int id, int userID, Email email, String flag) {
		ContentValues cv = new ContentValues();
		cv.put("Subject", email.getSubject());
		cv.put("Content", email.getContent());
		cv.put("SendTime", email.getSendTime());
		cv.put("Importance", email.getImportance());
		cv.put("Sender", email.getSender());
		cv.put("UserID", userID);
		cv.put("IsRead", email.isIsread());

		cv.put("MessageID", email.getMessageID());
		cv.put("ReadTime", email.getReadTime());
		cv.put("OuterSender", email.getOuterSender());
		cv.put("AccessoriesID", email.getAccessoriesID());

		cv.put("SenderName", email.getSenderName());
		cv.put("Flag", flag);
		cv.put("OuterAddress", email.getOuterAddress());
		cv.put("InnerNames", email.getInnerNames());
		cv.put("InnerAddress", email.getInnerAddress());
		cv.put("InnerCCNames", email.getInnerCCNames());
		cv.put("InnerCCAddress", email.getInnerCCAddress());
		cv.put("ImportanceName", email.getImportanceName());

		return db.update(TABLE_EMAIL, cv, "_id=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * If anything in the loop throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * back the whole list, so either all emails are stored or none, with no error reaching the
	 * caller.
	 */
	public void add(List<Email> emails, int userID, String flag) {
		db.beginTransaction(); // 开始事务
		try {
			for (Email e : emails)
				add(e, userID, flag);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {

		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Lists received mail for one flag, unread first and then by descending MessageID; columns are
	 * read by position, so the projection order and the getter indexes below must change together.
	 */
	public List<Email> query(String flag) {
		List<Email> emails = new ArrayList<Email>();
		Cursor cu = db.query(TABLE_EMAIL,
				new String[] { "_id", "Subject", "Content", "SendTime",
						"Importance", "IsRead", "Sender", "MessageID",
						"AccessoriesID", "SenderName", "Reader",
						"OuterAddress", "InnerNames", "InnerAddress",
						"ImportanceName", "InnerCCNames", "InnerCCAddress" },
				"Flag=?", new String[] { String.valueOf(flag) }, null, null,
				"isRead asc,MessageID desc");
		if (cu.getCount() > 0) {
			while (cu.moveToNext()) {
				Email em = new Email();
				em.set_id(cu.getInt(0));
				em.setSubject(cu.getString(1));
				em.setContent(cu.getString(2));
				String time = cu.getString(3);

				// SendTime is tried with a dash pattern, then a slash pattern; a null value or one
				// matching neither leaves the Email's send time unset.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				Date d = null;
				if (time != null)
					try {
						d = sdf.parse(time);
					} catch (ParseException e1) {
						// fall back to the slash-separated date format
						sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						if (time != null) {
							try {
								d = sdf.parse(time);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}

				if (d != null) {
					// Rebuilds the time without zero padding, so a stored 09:05 comes back as 9:5
					// and month 03 as 3.
					em.setSendTime((d.getYear() + 1900) + "-"
							+ (d.getMonth() + 1) + "-" + d.getDate() + " "
							+ d.getHours() + ":" + d.getMinutes());

				}

				int importance = cu.getInt(4);
				em.setImportance(importance);
				em.setIsread(cu.getInt(5) == 1);
				em.setSender(cu.getString(6));
				em.setMessageID(cu.getInt(7));
				em.setAccessoriesID(cu.getInt(8));
				em.setSenderName(cu.getString(9));
				em.setReader(cu.getString(10));
				em.setOuterAddress(cu.getString(11));
				em.setInnerNames(cu.getString(12));
				em.setInnerAddress(cu.getString(13));
				em.setImportanceName(cu.getString(14));
				em.setInnerCCNames(cu.getString(15));
				em.setInnerCCAddress(cu.getString(16));

				emails.add(em);
			}
		}
		cu.close();
		return emails;
	}

	/**
	 * A lighter variant of query with fewer columns and no ORDER BY, so rows come back in whatever
	 * order SQLite returns.
	 */
	public List<Email> query1(String flag) {
		List<Email> emails = new ArrayList<Email>();
		Cursor cu = db
				.query(TABLE_EMAIL,
						new String[] { "_id", "Subject", "Content",
								"Importance", "OuterAddress", "InnerNames",
								"InnerAddress", "ImportanceName",
								"InnerCCNames", "InnerCCAddress" }, "Flag=?",
						new String[] { String.valueOf(flag) }, null, null, null);
		if (cu.getCount() > 0) {
			Email em = null;
			while (cu.moveToNext()) {
				em = new Email();
				em.set_id(cu.getInt(0));
				em.setSubject(cu.getString(1));
				em.setContent(cu.getString(2));
				int importance = cu.getInt(3);
				em.setImportance(importance);
				em.setOuterAddress(cu.getString(4));
				em.setInnerNames(cu.getString(5));
				em.setInnerAddress(cu.getString(6));
				em.setImportanceName(cu.getString(7));
				em.setInnerCCNames(cu.getString(8));
				em.setInnerCCAddress(cu.getString(9));

				emails.add(em);
			}
		}
		cu.close();
		return emails;
	}

	/**
	 * 获取邮件最大邮件ID
	 */
	public int getEmailMaxMessageId() {
		return getMessageId(TABLE_EMAIL);
	}

	/**
	 * 获取发件箱最大邮件ID
	 */
	public int getSentEmailMaxMessageId() {
		return getMessageId(TABLE_EMAILSENDBOX);
	}

	/**
	 * Returns the largest MessageID for the user held in UserID, which is pasted into the SQL text
	 * and must already be set by getSendBox or getUnRead.
	 */
	private int getMessageId(String tableName) {
		String sql = MessageFormat.format(
				"select Max(MessageID) from {0} where userid={1}", tableName,
				UserID);
		Cursor cu = db.rawQuery(sql, null);
		int maxMessageID = 0;
		if (cu.getCount() > 0 && cu.moveToNext())
			maxMessageID = cu.getInt(0);
		cu.close();
		return maxMessageID;
	}

	/**
	 * Matches on MessageID, not _id, so every Email row with that message id gets the content.
	 */
	public void insertContent(int messageId, String content) {
		ContentValues cv = new ContentValues();
		cv.put("Content", content);
		db.update(TABLE_EMAIL, cv, "MessageID=?",
				new String[] { String.valueOf(messageId) });
	}

	/**
	 * 邮件已经读状态改变
	 * 
	 * @param email_SourceId
	 * @return
	 */
	public boolean updateisread(int email_SourceId, boolean isread) {
		ContentValues cv = new ContentValues();
		cv.put("IsRead", isread);

		return db.update(TABLE_EMAIL, cv, "_id=?",
				new String[] { String.valueOf(email_SourceId) }) > 0;
	}

	/**
	 * 删除邮件
	 */
	public boolean delete(int financeId) {
		return db.delete(TABLE_EMAIL, "_id=?",
				new String[] { String.valueOf(financeId) }) > 0;
	}

	/**
	 * 保存到发件箱
	 */
	public void insertSendBox(Email email, int userID) {
		// Some column names here are lower-case (innerAddress, flag); SQLite ignores case in
		// column names, so they land in the columns getSendBox reads.
		ContentValues cv = new ContentValues();
		cv.put("Subject", email.getSubject());
		cv.put("Content", email.getContent());
		cv.put("SendTime", email.getSendTime());
		cv.put("Importance", email.getImportance());
		cv.put("UserID", userID);
		cv.put("AccessoriesID", email.getAccessoriesID());
		cv.put("Type", email.getType());

		cv.put("innerAddress", email.getInnerAddress());
		cv.put("OuterAddress", email.getOuterAddress());
		cv.put("flag", email.getFlag());
		cv.put("innerNames", email.getInnerNames());
		cv.put("MessageID", email.getMessageID());

		cv.put("innerCCNames", email.getInnerCCNames());
		cv.put("innerCCAddress", email.getInnerCCAddress());

		db.insert(TABLE_EMAILSENDBOX, null, cv);
	}

	/**
	 * 保存到发件箱
	 */
	public void insertSendBox(List<Email> emails) {
		db.beginTransaction(); // 开始事务
		try {
			// The user id comes from SelfInfoDb; if that lookup or any insert throws, the
			// transaction rolls back and nothing is stored.
			SelfInfoDb selfInfoDb = new SelfInfoDb();
			PersonalData p = selfInfoDb.getPersonalData();
			DatabaseManager.getInstance().closeDatabase();
			int userID = p.getUserID();
			for (Email e : emails) {
				e.setType(1);// 默认已发送
				insertSendBox(e, userID);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {

		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * 获取发件箱 status 0:草稿箱 1：已发送
	 */
	public List<Email> getSendBox(int status) {
		SelfInfoDb selfInfoDb = new SelfInfoDb();
		PersonalData p = selfInfoDb.getPersonalData();
		DatabaseManager.getInstance().closeDatabase();
		// Refreshes UserID as a side effect, which later getMessageId calls use.
		UserID = String.valueOf(p.getUserID());

		List<Email> emails = new ArrayList<Email>();
		Cursor cu = db.query(
				TABLE_EMAILSENDBOX,
				new String[] { "Subject", "Content", "SendTime", "Importance",
						"UserID", "OuterAddress", "AccessoriesID", "_id",
						"innerAddress", "innerNames", "flag", "MessageID",
						"Reader", "ImportanceName" }, "Type=? and UserID = ?",
				new String[] { String.valueOf(status), String.valueOf(UserID) },
				null, null, "MessageID desc");
		if (cu.getCount() > 0) {
			Email e;
			while (cu.moveToNext()) {
				e = new Email();
				e.setSubject(cu.getString(0));
				e.setContent(cu.getString(1));
				e.setSendTime(cu.getString(2));
				int importance = cu.getInt(3);
				e.setImportance(importance);
				e.setSender(cu.getString(4));
				e.setOuterSender(cu.getString(5));
				e.setAccessoriesID(cu.getInt(6));
				e.set_id(cu.getInt(7));
				e.setInnerAddress(cu.getString(8));
				e.setInnerNames(cu.getString(9));
				e.setFlag(cu.getInt(10));
				e.setMessageID(cu.getInt(11));
				e.setReader(cu.getString(12));
				e.setImportanceName(cu.getString(13));
				emails.add(e);
			}
		}
		cu.close();
		return emails;
	}

	/**
	 * 发送邮件
	 */
	public void updateSendBoxType(int id) {
		ContentValues cv = new ContentValues();
		// Type 1 moves the row from getSendBox(0) results to getSendBox(1) results.
		cv.put("Type", 1);
		db.update(TABLE_EMAILSENDBOX, cv, "_id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 删除发件箱邮件
	 */

	public void deleteSendBox(int id) {
		db.delete(TABLE_EMAILSENDBOX, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Returns true when at least one received mail row with that MessageID was updated;
	 * updateSetEmailContent does the same for the send box.
	 */
	public boolean updateemailcontent(int messageId, String content,
			String reader) {
		ContentValues cv = new ContentValues();
		cv.put("Content", content);
		cv.put("Reader", reader);
		return db.update(TABLE_EMAIL, cv, "MessageID=?",
				new String[] { String.valueOf(messageId) }) > 0;

	}

	public boolean updateSetEmailContent(int messageId, String content,
			String reader) {
		ContentValues cv = new ContentValues();
		cv.put("Content", content);
		cv.put("Reader", reader);
		return db.update(TABLE_EMAILSENDBOX, cv, "MessageID=?",
				new String[] { String.valueOf(messageId) }) > 0;
	}

	public String getcontent(int metid) {
		Cursor cu = db.query(TABLE_EMAIL, new String[] { "Content" },
				"MessageID=?", new String[] { String.valueOf(metid) }, null,
				null, null);
		String content = null;
		// Returns null when no row matches; with several matches, only the first row's content is
		// returned.
		if (cu.moveToFirst()) {
			content = cu.getString(0);// 返回值
		}
		cu.close();
		return content;
	}

	public void markRead(int[] eids) {
		String sql;
		try {
			// The ids are joined with commas into the IN list; any exception from joining or
			// executing is dropped, and no row is marked.
			sql = MessageFormat.format("update {0} set IsRead = 1 where _id in ({1})", TABLE_EMAIL, CommonHelper.StringJoin(eids, ','));
			db.execSQL(sql);
		} catch (Exception e) {

		}
		
	}
	
	public void deleteHistoryData(int size) {
		// Deletes the rows holding the size smallest MessageIDs, so size 50 removes the 50 lowest
		// ids, and rows sharing one of those ids all go; String.valueOf keeps MessageFormat from
		// adding grouping separators such as 1,000.
		String sql = MessageFormat
				.format("delete from {0} where MessageID in (select MessageID from {0} order by MessageID limit {1})",
						TABLE_EMAIL, String.valueOf(size));
		db.execSQL(sql);
	}
	
	/**
	 * 
	 * 获取未读的邮件
	 * */
	public int getUnRead() {
		// Counts unread Email rows for the current user, storing that user's id in UserID on the
		// way.
		SelfInfoDb selfInfoDb = new SelfInfoDb();
		PersonalData p = selfInfoDb.getPersonalData();
		DatabaseManager.getInstance().closeDatabase();
		UserID = String.valueOf(p.getUserID());
		int ret = 0;
		String sql = MessageFormat
				.format("select count(1) from {0} where UserID = {1} and isRead = 0",
						TABLE_EMAIL, UserID);
		Cursor cu = db.rawQuery(sql, null);
		if(cu.moveToFirst()){
			ret = cu.getInt(0);
		}
		cu.close();
		return ret;
	}
}
