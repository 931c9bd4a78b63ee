/*
 * Keeps journal records per user in the local Journal table through its own DbHelper connection,
 * opened writable in the constructor. Single inserts, updates and deletes leave that connection
 * open, but add(List), query and getMessageId close it when they finish, so each of those must be
 * the last call made on an instance. Rows have a local _id, which update and delete(int) match on,
 * and a separate ID column whose highest value getMessageId reports.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Journal;

/**
 * 日志信息
 */
public class JournalDb {

    private final String TBNAME = "Journal";

    private DbHelper helper;
    private SQLiteDatabase db;

    public JournalDb(Context context) {

        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 清空表记录
     */
    public void delete() {

        // Removes the rows of every user, not only one user's.
        db.delete(TBNAME, null, null);
    }

    /**
     * 添加一条日志
     *
     * @param userId  用户id
     */
    public long add(Journal journal, int userId) {

        ContentValues cv = new ContentValues();
        cv.put("UserID", userId);
        cv.put("Employee", journal.getEmployee());
        cv.put("Programcode", journal.getProgramcode());
        cv.put("Programname", journal.getProgramname());
        cv.put("AccessoriesID", journal.getAccessoriesID());
        cv.put("Time", journal.getTime());
        cv.put("Progress", journal.getProgress());
        cv.put("Journalcode", journal.getJournalcode());
        cv.put("Dept", journal.getDept());
        cv.put("Org", journal.getOrg());
        cv.put("Remark", journal.getRemark());
        cv.put("ID", journal.getID());

        // SQLiteDatabase.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TBNAME, null, cv);
    }

    /**
     * 添加一组日志信息
     *
     * @param userId 用户id
     */
    public void add(List<Journal> list, int userId) {
        // One transaction makes the batch all-or-nothing: if any add throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch.
        db.beginTransaction();//手动设置开始事务

        try {
            for (Journal j : list) {
                add(j, userId);
            }

            db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            //错误不会处理
        } finally {
            // Errors from the loop are caught and not rethrown, so the method returns normally
            // whether the batch was saved or rolled back.
            db.endTransaction();//处理完成
        }
        // Closes the connection, so this instance cannot run further queries afterwards.
        db.close();
    }

    /**
     * 通过用户id查询日志
     */
    public List<Journal> query(int userId) {

        List<Journal> lst = new ArrayList<Journal>();

        Cursor cursor = db.query(TBNAME, new String[]{"_id", "ID", "Employee", "Programcode",
                        "Programname", "AccessoriesID", "Time", "Progress", "Journalcode", "Dept",
                        "Org", "Remark"}, "UserID=?", new String[]{String.valueOf(userId)},
                null, null, null);

        // Columns are read by position, so these indexes must follow the order of the projection
        // above.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Journal journal = new Journal();
                journal.set_id(cursor.getInt(0));
                journal.setID(cursor.getInt(1));
                journal.setEmployee(cursor.getString(2));
                journal.setProgramcode(cursor.getString(3));
                journal.setProgramname(cursor.getString(4));
                journal.setAccessoriesID(cursor.getInt(5));
                journal.setTime(cursor.getString(6));
                journal.setProgress(cursor.getString(7));
                journal.setJournalcode(cursor.getString(8));
                journal.setDept(cursor.getString(9));
                journal.setOrg(cursor.getString(10));
                journal.setRemark(cursor.getString(11));
                lst.add(journal);
            }
        }

        cursor.close();
        // Closes the connection; a new JournalDb is needed for any later call.
        db.close();

        return lst;
    }

    /**
     * 改一个日志信息
     *
     * @param userId  用户id
     */
    public boolean update(int id, Journal journal, int userId) {

        // Only these columns change; Programname, AccessoriesID, Dept, Org and ID keep their
        // stored values.
        ContentValues cv = new ContentValues();
        cv.put("Employee", journal.getEmployee());
        cv.put("Programcode", journal.getProgramcode());
        cv.put("Time", journal.getTime());
        cv.put("Progress", journal.getProgress());
        cv.put("Journalcode", journal.getJournalcode());
        cv.put("Remark", journal.getRemark());
        cv.put("UserID", userId);

        // Matches on the local _id, not on ID; true when at least one row was changed.
        return db.update(TBNAME, cv, "_id=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * 从数据库本地表中取最大的日志ID
     */
    public int getMessageId() {

        Cursor cursor;

        // Takes the highest ID across the rows of all users, not just one user's.
        String sql = MessageFormat.format("select Max(ID) from {0}", TBNAME);

        cursor = db.rawQuery(sql, null);

        int idMax = 0;
        // idMax stays 0 when no row can be read.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            idMax = cursor.getInt(0);
        }
        cursor.close();
        // Closes the connection, as query does.
        db.close();

        return idMax;
    }

    /**
     * 删除一条日志
     */
    public boolean delete(int id) {

        // Deletes by local _id; false when no row has that _id.
        return db.delete(TBNAME, "_id=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public void close() {
        // The guard lets close be called after a method that has already closed the connection.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
