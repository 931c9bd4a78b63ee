/*
 * Persists chat messages in the ChatContent table of the database handed out by DatabaseManager
 * and reads them back as ChatMsgEntity objects. Writes map entity fields to columns, storing the
 * read and reminder flags as 1 or 0 and the time as text in the pattern "yyyy年MM月dd日  HH:mm:ss".
 * Reads reverse that mapping and parse the same pattern back into a Date. Updates locate rows by
 * messageid and userid, by messageid alone, or, when setting messageid, by file path or by send
 * time plus user. Reads return either all rows of one group and user, or pages of 15 with the
 * newest first.
 */
package jeez.pms.chat.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.common.DatabaseManager;

public class ChatDBManager
{
	/**
	 * The connection is held for the object's lifetime; no method here closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Rows per page for queryappointTheCursor. It is also multiplied by the page index to get the
	 * offset.
	 */
	private int PageSize = 15;
	private static final String Table_GroupChatContent = "ChatContent";

	public ChatDBManager()
	{
		db = DatabaseManager.getInstance().openDatabase();
	}

	// 插入更多记录
	public void insertMore(List<ChatMsgEntity> list)
	{
		// All rows commit together. An exception from any entity, such as a null time making
		// format() throw, ends the transaction without the success mark, so none of the list is
		// stored. insert() reports a failed row by returning -1 rather than throwing, so such a
		// row is skipped while the rest commit.
		db.beginTransaction(); // 开启事务
		try
		{
			for (ChatMsgEntity chatmsg : list)
			{
				ContentValues cv = new ContentValues();
				cv.put("groupid", chatmsg.getGroupid());
				cv.put("userid", chatmsg.getUserid());
				cv.put("employeedid", chatmsg.getEmployeedid());
				cv.put("name", chatmsg.getName());
				cv.put("length", chatmsg.getMsglength());
				cv.put("messagetype", chatmsg.getMessagetype());
				cv.put("messagedata", chatmsg.getText());
				cv.put("sex", chatmsg.getSex());
				if (chatmsg.isReaded())
				{
					cv.put("isread", 1);
				}
				else
				{
					cv.put("isread", 0);
				}
				if (chatmsg.isWarm())
				{
					cv.put("iswarm", 1);
				}
				else
				{
					cv.put("iswarm", 0);
				}

				// Every writer and reader of the time column must use this exact pattern,
				// including its two spaces, because updateMessageIDByTime matches rows by the
				// formatted string.
				SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
				String date = formate.format(chatmsg.getTime());
				cv.put("time", date);
				cv.put("filepathstring", chatmsg.getFilePathString());
				cv.put("imagethumbnailfilepath", chatmsg.getImageThumbnailFilePath());
				cv.put("imagefilepath", chatmsg.getImageFilePath());
				cv.put("messageid", chatmsg.getMessageID());
				db.insert(Table_GroupChatContent, null, cv);
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		}
		finally
		{
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * @desc 增加单条记录
	 */
	public void insertSingle(ChatMsgEntity chatmsg)
	{
		// isDbLockedByCurrentThread is true while this thread holds the connection, for example
		// inside an open transaction. In that case the message is dropped without any error.
		if (!db.isDbLockedByCurrentThread())
		{

			ContentValues cv = new ContentValues();
			cv.put("groupid", chatmsg.getGroupid());
			cv.put("userid", chatmsg.getUserid());
			cv.put("employeedid", chatmsg.getEmployeedid());
			cv.put("name", chatmsg.getName());
			cv.put("sex", chatmsg.getSex());
			cv.put("length", chatmsg.getMsglength());

			if (chatmsg.isReaded())
			{
				cv.put("isread", 1);
			}
			else
			{
				cv.put("isread", 0);
			}

			if (chatmsg.isWarm())
			{
				cv.put("iswarm", 1);
			}
			else
			{
				cv.put("iswarm", 0);
			}

			SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
			// A missing time is also written back to the caller's entity, so its getTime()
			// afterwards matches the stored row to the second.
			if (chatmsg.getTime() == null)
			{
				chatmsg.setTime(new Date(System.currentTimeMillis()));
			}
			String date = formate.format(chatmsg.getTime());
			cv.put("time", date);
			cv.put("filepathstring", chatmsg.getFilePathString());
			cv.put("imagethumbnailfilepath", chatmsg.getImageThumbnailFilePath());
			cv.put("imagefilepath", chatmsg.getImageFilePath());
			cv.put("messageid", chatmsg.getMessageID());
			cv.put("messagetype", chatmsg.getMessagetype());
			cv.put("messagedata", chatmsg.getText());
			db.insert(Table_GroupChatContent, null, cv);
		}
	}

	/**
	 * @desc 根据userid和messageid更新图片缩略图的path
	 */
	public void updateImageThumbnailPaht(ChatMsgEntity chatmsg)
	{

		ContentValues values = new ContentValues();
		values.put("imagethumbnailfilepath", chatmsg.getImageThumbnailFilePath());

		// Matches every row with this messageid and userid, and changes nothing if none match.
		// updateImageFilePath, updateIsRead and updateIsWarm select rows the same way.
		String whereClause = "messageid = " + chatmsg.getMessageID() + " and userid = " + chatmsg.getUserid();
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * @desc 根据userid和messageid更新图片原图path
	 */
	public void updateImageFilePath(ChatMsgEntity chatmsg)
	{

		ContentValues values = new ContentValues();
		values.put("imagefilepath", chatmsg.getImageFilePath());

		String whereClause = "messageid = " + chatmsg.getMessageID() + " and userid = " + chatmsg.getUserid();
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * 更新用户是否已读
	 * 
	 * @param chatmsg
	 */
	public void updateIsRead(ChatMsgEntity chatmsg)
	{
		ContentValues values = new ContentValues();
		if (chatmsg.isReaded())
		{
			values.put("isread", 1);
		}
		else
		{
			values.put("isread", 0);
		}

		String whereClause = "messageid = " + chatmsg.getMessageID() + " and userid = " + chatmsg.getUserid();
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * @desc 根据userid和messageid更新是否提醒
	 */
	public void updateIsWarm(ChatMsgEntity chatmsg)
	{
		ContentValues values = new ContentValues();
		if (chatmsg.isWarm())
		{
			values.put("iswarm", 1);
		}
		else
		{
			values.put("iswarm", 0);
		}
		String whereClause = "messageid = " + chatmsg.getMessageID() + " and userid = " + chatmsg.getUserid();
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * @desc 根据文件路径和userid更新messageid
	 */
	public void updateMessageId(String filePath, int messageID, int sendfrom)
	{
		ContentValues values = new ContentValues();
		values.put("messageid", messageID);
		// Bound arguments are compared as text. String.valueOf turns a null path into the string
		// "null", which matches only rows storing that text.
		String whereClause = "filepathstring = ? and userid = ?";
		db.update(Table_GroupChatContent, values, whereClause, new String[]
		{ String.valueOf(filePath), String.valueOf(sendfrom) });
	}

	/**
	 * @desc 根据时间和userid更新messageid
	 */
	public void updateMessageIDByTime(Date date, int messageID, int sendfrom)
	{
		ContentValues values = new ContentValues();
		values.put("messageid", messageID);
		SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		String time = formate.format(date);
		// The time is formatted to whole seconds, so every row of this user stamped in the same
		// second receives messageID.
		String whereClause = "time = '"+time+"' and userid = " + sendfrom;
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * @desc 根据messageid更新文件路径
	 */
	public void updateFilePath(ChatMsgEntity chatmsg)
	{
		ContentValues values = new ContentValues();
		values.put("filepathstring", chatmsg.getFilePathString());
		// Only messageid is matched, so rows of any user with that id get the new path.
		String whereClause = "messageid = " + chatmsg.getMessageID();
		db.update(Table_GroupChatContent, values, whereClause, null);
	}

	/**
	 * @desc 查詢多條記錄
	 */
	public List<ChatMsgEntity> query(int groupID, int sendfrom)
	{
		// Fills fewer fields than queryappoint: image paths, message type, text and sex are not
		// read from the row.
		ArrayList<ChatMsgEntity> chatmsg = new ArrayList<ChatMsgEntity>();
		Cursor c = queryTheCursor(groupID, sendfrom);
		while (c.moveToNext())
		{
			ChatMsgEntity mchatmsg = new ChatMsgEntity();
			mchatmsg.setGroupid(c.getInt(c.getColumnIndex("groupid")));
			mchatmsg.setUserid(c.getInt(c.getColumnIndex("userid")));
			mchatmsg.setEmployeedid(c.getInt(c.getColumnIndex("employeedid")));
			mchatmsg.setFilePathString(c.getString(c.getColumnIndex("filepathstring")));
			mchatmsg.setMessageID(c.getInt(c.getColumnIndex("messageid")));
			mchatmsg.setMsglength(c.getInt(c.getColumnIndex("length")));
			mchatmsg.setName(c.getString(c.getColumnIndex("name")));
			if (c.getInt(c.getColumnIndex("isread")) == 1)
			{
				mchatmsg.setReaded(true);
			}
			else
			{
				mchatmsg.setReaded(false);
			}

			if (c.getInt(c.getColumnIndex("iswarm")) == 1)
			{
				mchatmsg.setWarm(true);
			}
			else
			{
				mchatmsg.setWarm(false);
			}
			// A time that fails to parse is only logged. The entity keeps its default time and is
			// still added to the result.
			String timeString = c.getString(c.getColumnIndex("time"));
			SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
			try
			{
				mchatmsg.setTime(formate.parse(timeString));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			chatmsg.add(mchatmsg);
		}
		c.close();
		return chatmsg;
	}

	/**
	 * @desc 查询多条记录 分页
	 */
	public List<ChatMsgEntity> queryappoint(int groupID, int sendfrom, int pageIndex)
	{
		ArrayList<ChatMsgEntity> chatmsg = new ArrayList<ChatMsgEntity>();
		Cursor c = queryappointTheCursor(groupID, sendfrom, pageIndex);
		while (c.moveToNext())
		{
			ChatMsgEntity mchatmsg = new ChatMsgEntity();
			mchatmsg.setGroupid(c.getInt(c.getColumnIndex("groupid")));
			mchatmsg.setUserid(c.getInt(c.getColumnIndex("userid")));
			mchatmsg.setEmployeedid(c.getInt(c.getColumnIndex("employeedid")));
			mchatmsg.setFilePathString(c.getString(c.getColumnIndex("filepathstring")));

			mchatmsg.setImageThumbnailFilePath(c.getString(c.getColumnIndex("imagethumbnailfilepath")));
			mchatmsg.setImageFilePath(c.getString(c.getColumnIndex("imagefilepath")));
			mchatmsg.setMessageID(c.getInt(c.getColumnIndex("messageid")));
			mchatmsg.setMsglength(c.getInt(c.getColumnIndex("length")));
			mchatmsg.setName(c.getString(c.getColumnIndex("name")));
			mchatmsg.setMessagetype(c.getInt(c.getColumnIndex("messagetype")));
			mchatmsg.setText(c.getString(c.getColumnIndex("messagedata")));
			mchatmsg.setSex(c.getInt(c.getColumnIndex("sex")));

			if (c.getInt(c.getColumnIndex("isread")) == 1)
			{
				mchatmsg.setReaded(true);
			}
			else
			{
				mchatmsg.setReaded(false);
			}

			if (c.getInt(c.getColumnIndex("iswarm")) == 1)
			{
				mchatmsg.setWarm(true);
			}
			else
			{
				mchatmsg.setWarm(false);
			}
			String timeString = c.getString(c.getColumnIndex("time"));
			SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
			try
			{
				mchatmsg.setTime(formate.parse(timeString));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

			chatmsg.add(mchatmsg);
		}
		c.close();
		return chatmsg;
	}

	/**
	 * @desc 查询多条记录，返回游标
	 */
	public Cursor queryTheCursor(int groupID, int sendfrom)
	{

		// There is no ORDER BY, so row order is whatever SQLite returns. Callers of this method
		// must close the cursor themselves.
		Cursor c = db.rawQuery("select * from " + Table_GroupChatContent + " where groupid = ? and userid = ? ",
		new String[]
		{ String.valueOf(groupID), String.valueOf(sendfrom) });
		return c;
	}

	/**
	 * @desc 查询多条记录，返回游标 分页
	 * @param pageIndex 页码
	 */
	public Cursor queryappointTheCursor(int groupID, int sendfrom, int pageIndex)
	{

		// Page 0 holds the 15 rows with the highest _id. pageIndex 2 gives limit 15 offset 30,
		// which is the 31st to 45th newest rows. Only the limit and offset are built into the
		// text; group and user are bound.
		Cursor c = db.rawQuery(
		"select * from " + Table_GroupChatContent + " where groupid = ? and userid = ?  order by _id desc limit " + PageSize + " offset " + PageSize * pageIndex,
		new String[]
		{ String.valueOf(groupID), String.valueOf(sendfrom) });
		return c;
	}

	/**
	 * @desc 删除表
	 */
	public void clear()
	{
		// Drops the table itself, not just its rows. No method here recreates it, so every later
		// call that touches ChatContent fails.
		db.execSQL("DROP TABLE " + Table_GroupChatContent);
	}

	/**
	 * 根据 userid 和 groupid 删除聊天记录 返回值 为0 代表 未删除成功
	 */
	public int deleteChatRecordByUserIdAndGroupId(int userid, int groupid)
	{
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("groupid", groupid);
		// Returns the number of rows removed, which is 0 when this user and group have none.
		int rows = db.delete(Table_GroupChatContent, "userid = ? and  groupid=?", new String[]
		{ "" + userid, "" + groupid });
		return rows;
	}

	/**
	 * 删除全部聊天信息
	 */
	public int deleteAllChatRecord()
	{
		// A null where clause deletes every row, and the number removed is returned.
		int rows = db.delete(Table_GroupChatContent, null, null);
		return rows;
	}
}
