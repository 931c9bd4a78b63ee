/*
 * Caches overtime applications in the OvertimeApply table of a database opened through DbHelper,
 * stamping each row with the UserID the caller passes in. Records can be added one at a time or as
 * a list in a single transaction, read back per user, and removed either one by one by local _id
 * or all at once. The list add, query and getMessageId close the database when they finish, so no
 * further statement can run on this instance after any of them.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.OvertimeApply;

public class OvertimeApplyDb {
    private final String TBNAME = "OvertimeApply";
    private DbHelper helper;
    private SQLiteDatabase db;

    public OvertimeApplyDb(Context context) {
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Removes the rows of every user, not just one.
     */
    public void delete() {
        db.delete(TBNAME, null, null);
    }

    /**
     * Returns the new row's rowid, or -1 when SQLite rejects the row; the list version of add
     * ignores this value.
     */
    public long add(OvertimeApply entity, int userid) {
        ContentValues values = new ContentValues();

        values.put("UserID", userid);
        values.put("ID", entity.getID());
        values.put("emloyeename", entity.getEmloyeename());
        values.put("org", entity.getOrg());
        values.put("dept", entity.getDept());
        values.put("applytime", entity.getApplytime());
        values.put("overtimetype", entity.getOvertimetype());
        values.put("starttime", entity.getStarttime());
        values.put("endtime", entity.getEndtime());
        values.put("overtimes", entity.getOvertimes());
        values.put("applyreason", entity.getApplyreason());
        // The boolean is stored as 1 or 0, and query turns it back into a boolean by comparing
        // with 1.
        values.put("payornot", entity.isPayornot());
        values.put("overtimetypeid", entity.getOvertimetypeid());
        values.put("MsgID", entity.getMsgID());
        values.put("AproveStatusID", entity.getAproveStatusID());
        return db.insert(TBNAME, null, values);

    }

    /**
     * Each row goes through the single add inside one transaction. If anything throws, the
     * exception is swallowed and endTransaction rolls back every row in the list.
     */
    public void add(List<OvertimeApply> list, int userid) {
        db.beginTransaction();
        try {
            for (OvertimeApply entity : list) {
                add(entity, userid);

            }
            db.setTransactionSuccessful(); // 设置事务处理成功
        } catch (Exception ex) {
        } finally {
            db.endTransaction(); // 处理完成
        }
        db.close();

    }

    public List<OvertimeApply> query(int userid) {
        List<OvertimeApply> models = new ArrayList<OvertimeApply>();
        // The indexes 0 to 12 read below follow this projection; MsgID and AproveStatusID are
        // stored but not read back.
        Cursor cursor = db.query(TBNAME, new String[]{"_id", "ID",
                        "emloyeename", "org", "dept", "applytime", "overtimetype",
                        "starttime", "endtime", "overtimes", "applyreason",
                        "payornot", "overtimetypeid"}, "UserID=?",
                new String[]{String.valueOf(userid)}, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                OvertimeApply item = new OvertimeApply();
                item.set_id(cursor.getInt(0));
                item.setID(cursor.getInt(1));
                item.setEmloyeename(cursor.getString(2));
                item.setOrg(cursor.getString(3));
                item.setDept(cursor.getString(4));
                item.setApplytime(cursor.getString(5));
                item.setOvertimetype(cursor.getString(6));
                item.setStarttime(cursor.getString(7));
                item.setEndtime(cursor.getString(8));
                item.setOvertimes(cursor.getString(9));
                item.setApplyreason(cursor.getString(10));
                item.setPayornot(cursor.getInt(11) == 1);
                item.setOvertimetypeid(cursor.getInt(12));

                models.add(item);
            }
        }
        cursor.close();
        db.close();
        return models;
    }

    public int getMessageId() {
        int id = 0;
        // MAX(ID) covers the rows of every user because no UserID filter is applied; id stays 0 if
        // no row is read.
        String sql = MessageFormat.format("select Max(ID) from {0}", TBNAME);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Matches the local _id column, not the ID column, and returns true only when a row was
     * actually removed.
     */
    public boolean delete(int id) {
        return db.delete(TBNAME, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
