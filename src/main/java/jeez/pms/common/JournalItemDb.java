/*
 * Stores the detail items of a journal in the JournalItem table, each row tied to its journal by
 * JournalID, using its own writable DbHelper connection. As in JournalDb, the batch add and query
 * close the connection when done, while the single-row methods leave it open. update and
 * delete(int) match on JournalID, so they act on every item of that journal rather than on one
 * row.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.JournalItem;

/**
 * 日志详细信息
 */
public class JournalItemDb {

    private final String TBNAME = "JournalItem";

    private DbHelper helper;
    private SQLiteDatabase db;

    public JournalItemDb(Context context) {

        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 清空表记录
     */
    public void delete() {

        // Clears the items of all journals at once.
        db.delete(TBNAME, null, null);
    }

    /**
     * 添加一条日志详情
     *
     * @param journalID   日志id
     */
    public long add(long journalID, JournalItem journalItem) {

        ContentValues cv = new ContentValues();
        cv.put("JournalID", journalID);
        cv.put("Item", journalItem.getItem());
        cv.put("Description", journalItem.getDescription());
        // The Leader column holds getEmployee(); query reads it back through setEmployee.
        cv.put("Leader", journalItem.getEmployee());
        cv.put("EmployeeID", journalItem.getEmployeeId());
        cv.put("Result", journalItem.getResult());

        // Returns the new row's _id, or -1 if the insert fails.
        return db.insert(TBNAME, null, cv);
    }

    /**
     * 添加一组日志详情
     *
     * @param journalID 日志id
     * @param list      日志详情
     */
    public void add(long journalID, List<JournalItem> list) {
        // All items for journalID are saved together or, if any add throws, all are rolled back by
        // endTransaction.
        db.beginTransaction();//手动设置开始事务

        try {
            for (JournalItem j : list) {
                add(journalID, j);
            }

            db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            //错误不会处理
        } finally {
            db.endTransaction();//处理完成
        }
        // Closes the connection; the instance cannot be used for further queries.
        db.close();
    }

    /**
     * 通过日志id查询日志详情
     *
     * @param journalID 日志id
     */
    public List<JournalItem> query(int journalID) {

        List<JournalItem> list = new ArrayList<JournalItem>();

        // The order of this projection fixes the column indexes read in the loop below.
        Cursor cursor = db.query(TBNAME, new String[]{"_id", "Item", "Description",
                        "Leader", "EmployeeID", "Result"}, "JournalID=?",
                new String[]{String.valueOf(journalID)}, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                JournalItem j = new JournalItem();
                j.set_id(cursor.getInt(0));
                j.setItem(cursor.getString(1));
                j.setDescription(cursor.getString(2));
                j.setEmployee(cursor.getString(3));
                j.setEmployeeId(cursor.getInt(4));
                j.setResult(cursor.getString(5));
                list.add(j);
            }
        }

        cursor.close();
        // Closes the connection after reading, so query must be the last call on this instance.
        db.close();

        return list;
    }

    /**
     * 修改一条日志的详情
     *
     * @param journalID   日志id
     * @param journalItem 日志详情
     */
    public boolean update(int journalID, JournalItem journalItem) {

        ContentValues cv = new ContentValues();
        cv.put("Item", journalItem.getItem());
        cv.put("Description", journalItem.getDescription());
        cv.put("Leader", journalItem.getEmployee());
        cv.put("EmployeeID", journalItem.getEmployeeId());
        cv.put("Result", journalItem.getResult());

        // Every item row of the journal gets the same values; e.g. a journal with three items ends
        // with three rows that differ only in _id.
        return db.update(TBNAME, cv, "JournalID=?",
                new String[]{String.valueOf(journalID)}) > 0;
    }

    /**
     * 删除一条日志的详情
     *
     * @param journalID 日志id
     */
    public boolean delete(int journalID) {

        // Removes all items of the journal; true if at least one row was deleted.
        return db.delete(TBNAME, "JournalID=?",
                new String[]{String.valueOf(journalID)}) > 0;
    }

    public void close() {
        // Skips closing when the connection was already closed by add(List) or query.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
