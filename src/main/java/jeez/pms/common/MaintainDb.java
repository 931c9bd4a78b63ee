/*
 * Keeps maintenance records in the local SQLite table "MainTain", flattening each record's
 * Archives and Type objects into plain columns on write and rebuilding them on read. The
 * constructor opens a writable database through DbHelper, and every method reuses that handle
 * until close() is called. Rows are addressed in two ways. Updates and deletes mostly use the
 * local auto-assigned _id, which reads back as the record's kid. The ID column holds the value
 * carried by the record itself. The list form of add inserts a batch in one transaction and
 * numbers each row's Order by its position in the list.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Archives;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.Type;

public class MaintainDb {
    private DbHelper helper;

    /**
     * Opened once in the constructor and used by every method below; close() releases it.
     */
    public SQLiteDatabase db;
    /**
     * Only deleteDownloadData and getMessageId use this constant; the other methods spell the
     * table name out as a literal.
     */
    private final String TABLENAME = "MainTain";

    public MaintainDb(Context context) {
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Square
     * brackets are SQLite identifier quoting, so "[Order]" names the Order column even though
     * ORDER is a keyword.
     */
    public long add(MainTain mainTain, int order) {
        ContentValues values = new ContentValues();
        values.put("[ID]", mainTain.getID());
        values.put("[MsgID]", mainTain.getMsgID());
        values.put("[BillNo]", mainTain.getBillNo());
        values.put("[Date]", mainTain.getDate());
        values.put("[StartDate]", mainTain.getStartDate());
        values.put("[EndDate]", mainTain.getEndDate());
        values.put("[Failurecontent]", mainTain.getFailurecontent());
        values.put("[Reason]", mainTain.getReason());
        values.put("[MaintianContent]", mainTain.getMaintianContent());
        values.put("[Description]", mainTain.getDescription());
        values.put("[AproveStatusID]", mainTain.getAproveStatusID());
        values.put("[IsSubmit]", mainTain.isIsSubmit());
        Archives archives = mainTain.getArchives();
        // When the record has no Archives, its five columns are left out of the insert rather than
        // written as empty values.
        if (archives != null) {
            values.put("[ArchivesID]", archives.getID());
            values.put("[ArchivesNumber]", archives.getNumber());
            values.put("[ArchivesScanCode]", archives.getScanCode());
            values.put("[ArchivesInstallPosition]", archives.getInstallPosition());
            values.put("[ArchivesName]", archives.getName());
        }

        // The same rule holds for Type: with no Type set, TypeID and TypeName are not written.
        Type type = mainTain.getType();
        if (type != null) {
            values.put("[TypeID]", type.getID());
            values.put("[TypeName]", type.getName());
        }

        // Order comes from the caller, not from the record, so the list form of add can number
        // rows by position.
        values.put("[Order]", order);
        return db.insert("MainTain", null, values);
    }

    /**
     * Each item is stored with its index in the list; for example, three items get Order 0, 1 and
     * 2. setTransactionSuccessful is reached only if every insert completes. If any insert throws,
     * endTransaction rolls back all rows from this call.
     */
    public void add(List<MainTain> listmonitor) {
        try {
            db.beginTransaction();
            int o = 0;
            for (MainTain str : listmonitor) {
                add(str, o++);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }

    }

    public void deleteDownloadData() {
        // Removes every row whose MsgID is not 0, so rows stored with MsgID 0 survive this call.
        db.delete(TABLENAME, "MsgID != ?", new String[]{"0"});
    }

    public boolean deleteById(int id) {
        // Matches the local _id, not ID. Returns true only if at least one row was removed.
        return db.delete("MainTain", "_id=?", new String[]{String.valueOf(id)}) > 0;
    }
    //隐患报修查询
    public List<MainTain> query() {
        // The getters below read by position, so their indexes must follow this column array.
        // Inserting a column in the middle shifts every index after it.
        Cursor c = db.query("MainTain", new String[]{"[_id]", "[ID]", "[BillNo]", "[Date]", "[Failurecontent]", "[Description]", "[ArchivesNumber]", "[ArchivesName]", "ArchivesScanCode", "ArchivesInstallPosition", "TypeID", "[TypeName]", "[Order]", "StartDate", "EndDate", "Reason", "MaintianContent", "AproveStatusID", "[IsSubmit]", "MsgID"}, null, null, null, null, null);
        List<MainTain> listmailtain = new ArrayList<>();
        // With no rows the loop is skipped and an empty list is returned.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                MainTain mainTain = new MainTain();
                mainTain.setKid(c.getInt(0));                   // 编号
                mainTain.setID(c.getInt(1));                   // ID
                mainTain.setBillNo(c.getString(2));             // 报修单号
                mainTain.setDate(c.getString(3));                // 报修日期
                mainTain.setFailurecontent(c.getString(4));//故障描述
                mainTain.setDescription(c.getString(5));      // 说明
                // An Archives and a Type object are built for every row, even when their columns
                // were never written, so callers always get non-null nested objects.
                Archives archives = new Archives();                                             // 设备档案
                archives.setNumber(c.getString(6));     // 设备档案编号
                archives.setName(c.getString(7));       // 设备档案名称
                archives.setScanCode(c.getString(8));    // 设备档案扫码
                archives.setInstallPosition(c.getString(9));

                mainTain.setArchives(archives);
                Type type = new Type();                                                         // 类型
                type.setID(c.getInt(10));
                type.setName(c.getString(11));
                mainTain.setType(type);
                mainTain.setOrder(c.getInt(12));
                mainTain.setStartDate(c.getString(13));
                mainTain.setEndDate(c.getString(14));
                mainTain.setReason(c.getString(15));
                mainTain.setMaintianContent(c.getString(16));
                mainTain.setAproveStatusID(c.getInt(17));
                // ContentValues stores the boolean IsSubmit as 1 or 0, so comparing with 1 turns
                // it back into a boolean.
                mainTain.setIsSubmit(c.getInt(18) == 1);
                mainTain.setMsgID(c.getInt(19));
                listmailtain.add(mainTain);

            }
        }
        c.close();
        return listmailtain;
    }

    /**
     * Looks the row up by local _id and reads only a subset of columns. Kid, MsgID, IsSubmit,
     * AproveStatusID and the install position stay at the defaults of a fresh MainTain.
     */
    public MainTain queryById(int id) {
        Cursor c = db.query("MainTain", new String[]{"[ID]",
                        "[BillNo]",
                        "[Date]",
                        "StartDate",
                        "EndDate",
                        "TypeID",
                        "[TypeName]",
                        "ArchivesScanCode",
                        "[ArchivesNumber]",
                        "[ArchivesName]",
                        "Reason",
                        "MaintianContent",
                        "[Failurecontent]",
                        "[Description]",
                        "[Order]"},

                "_id=?", new String[]{String.valueOf(id)}, null, null, null);

        // When no row matches, this empty MainTain is returned instead of null.
        MainTain mainTain = new MainTain();
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            mainTain.setID(c.getInt(0));
            mainTain.setBillNo(c.getString(1));
            mainTain.setDate(c.getString(2));
            mainTain.setStartDate(c.getString(3));
            mainTain.setEndDate(c.getString(4));
            Type type = new Type();
            type.setID(c.getInt(5));
            type.setName((c.getString(6)));
            mainTain.setType(type);
            Archives archives = new Archives();
            archives.setScanCode((c.getString(7)));
            archives.setNumber(c.getString(8));
            archives.setName(c.getString(9));
            mainTain.setArchives(archives);
            mainTain.setReason(c.getString(10));
            mainTain.setMaintianContent(c.getString(11));
            mainTain.setFailurecontent(c.getString(12));
            mainTain.setDescription(c.getString(13));
            mainTain.setOrder(c.getInt(14));
        }
        if (c != null) {
            c.close();
        }
        return mainTain;
    }

    public boolean existsById(int id) {
        // Compares against the ID column, not _id, unlike deleteById and queryById.
        Cursor c = db.query("MainTain", new String[]{"ID"}, "ID=?", new String[]{String.valueOf(id)}, null, null, null);
        return (c != null && c.getCount() > 0);
    }

    /**
     * Overwrites only the editable text fields and the submit flag of the row whose _id equals
     * kid; every other column keeps its value.
     */
    public boolean updateByKid(int kid, String Failurecontent, String description, String archivesScanCode, String reason, String maintianContent, String installPosition, boolean isSubmit) {
        ContentValues values = new ContentValues();
        values.put("[Failurecontent]", Failurecontent);
        values.put("[Description]", description);
        values.put("[Reason]", reason);
        values.put("[MaintianContent]", maintianContent);
        values.put("[ArchivesScanCode]", archivesScanCode);
        values.put("[ArchivesInstallPosition]", installPosition);
        values.put("[IsSubmit]", isSubmit);
        return db.update("MainTain", values, "_id=?", new String[]{String.valueOf(kid)}) > 0;
    }

    /**
     * Despite the parameter name, the value is compared against _id. The flag is written
     * explicitly as 1 or 0.
     */
    public boolean updateByid(int ID, boolean isSubmit) {
        ContentValues values = new ContentValues();
        values.put("[IsSubmit]", isSubmit == true ? 1 : 0);
        return db.update("MainTain", values, "_id=?", new String[]{String.valueOf(ID)}) > 0;

    }

    public void makeSubmitToTrue(int kid) {
        ContentValues values = new ContentValues();
        values.put("[IsSubmit]", true);
        // SQLite resolves column names without regard to case, so "id" here refers to the ID
        // column and kid is compared against ID, not _id.
        db.update("MainTain", values, "id=?", new String[]{String.valueOf(kid)});
    }

    public void deleteAll() {
        db.execSQL("delete from MainTain");
    }

    /**
     * 关闭当前打开的数据库
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Returns the largest ID in the table. On an empty table MAX yields a single NULL row, which
     * getInt reads as 0, so the result is 0.
     */
    public int getMessageId() {
        int i = 0;
        String sql = MessageFormat.format("select Max(ID) from {0}", TABLENAME);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            if (c.moveToNext())
                i = c.getInt(0);
        }
        c.close();
        db.close();
        return i;
    }
}
