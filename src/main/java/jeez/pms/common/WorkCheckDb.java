/*
 * Keeps work-check records in the WorkCheck table and the selectable check-case names in
 * WorkCheckCase, all through one shared DatabaseManager handle. Records come in through add or
 * insert. They are listed per user, or all together, with unsubmitted rows first. updateIsSubmit,
 * markSubmit and updateById flag records as submitted, and deleteHistory later removes a user's
 * submitted rows. getList joins Organize on the organization number and takes the organization
 * name from there.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jeez.pms.bean.CheckWork;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.WorkCase;

public class WorkCheckDb {

    private final String TABLENAME = "WorkCheck";
    private final String TB_ORGANIZE = "Organize";
    private final String TB_WORKCHECKCASE = "WorkCheckCase";

    private DbHelper helper;
    private SQLiteDatabase db;

    public WorkCheckDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * All inserts share one transaction. If any insert throws, the exception is swallowed,
     * setTransactionSuccessful is skipped, and endTransaction rolls back every row of the batch.
     */
    public void add(List<CheckWork> list) {
        db.beginTransaction();
        try {
            for (CheckWork checkWork : list) {
                this.insert(checkWork);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the new rowid as an int, or -1 when SQLite rejects the row.
     */
    public int insert(CheckWork checkWork) {
        ContentValues values = getContentValue(checkWork);
        return (int) db.insert(TABLENAME, null, values);
    }

    /**
     * Bracket quoting lets names such as Case, which is a SQL keyword, be used as column names.
     */
    private ContentValues getContentValue(CheckWork checkWork) {
        ContentValues values = new ContentValues();
        values.put("[OrgNumber]", checkWork.getOrgNumber());
        values.put("[OrgName]", checkWork.getOrgName());
        values.put("[Case]", checkWork.getCase());
        values.put("[Date]", checkWork.getDate());
        values.put("[Type]", checkWork.getType());
        values.put("[Memo]", checkWork.getMemo());
        values.put("[IsSubmit]", checkWork.getIsSubmit());
        values.put("[ID]", checkWork.getID());
        values.put("[MsgID]", checkWork.getMsgID());
        values.put("[BillNo]", checkWork.getBillNo());
        values.put("[AproveStatusID]", checkWork.getAproveStatusID());
        values.put("[Result]", checkWork.getResult());
        return values;
    }

    /**
     * 更新提交状态
     *
     * @param list
     * @param userID
     */
    public void updateIsSubmit(List<CheckWork> list, int userID) {
        // Joins the records' getID values with commas, so IDs 3 and 7 become "3,7", and those
        // values are matched against _id.
        int i = 0;
        String posMaterialNumbers = "";
        for (CheckWork checkWork : list) {
            if (i != 0) {
                posMaterialNumbers += ",";
            }

            posMaterialNumbers += checkWork.getID();
            i = 1;
        }

        // userID is passed as a String because MessageFormat would format the number 1234 as
        // "1,234".
        String updateIsSubmitSql = MessageFormat.format("UPDATE {0} SET [IsSubmit] = 1 WHERE UserID = {1} AND _id in ({2})", TABLENAME, String.valueOf(userID), posMaterialNumbers);

        db.execSQL(updateIsSubmitSql);
    }

    public boolean delete(int id) {
        int result = db.delete(TABLENAME, "_id = ?", new String[]{String.valueOf(id)});
        return result > 0;
    }

    /**
     * Removes only this user's rows that are already flagged as submitted; unsubmitted rows stay.
     */
    public void deleteHistory(int userId) {
        db.delete(TABLENAME, "[UserID] = ? AND [IsSubmit] = 1", new String[]{String.valueOf(userId)});
    }

    /**
     * Changes only Memo, and returns true when the _id matched a row.
     */
    public boolean modify(int id, String memo) {
        ContentValues values = new ContentValues();
        values.put("Memo", memo);
        int result = db.update(TABLENAME, values, "_id = ?", new String[]{String.valueOf(id)});
        return result > 0;
    }

    /**
     * Returns a blank CheckWork when no row has this _id. ID, MsgID and the approval fields are
     * not read here.
     */
    public CheckWork GetOneByID(int ID) {
        CheckWork check = new CheckWork();
        Cursor cursor = db.query(TABLENAME, new String[]{"[OrgNumber]",
                        "[OrgName]", "[Case]", "[Date]", "[Type]", "[Memo]", "[IsSubmit]"}, "_id = ?",
                new String[]{String.valueOf(ID)}, null, null, null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd aHH:mm:ss",
                Locale.CHINESE);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CheckWork checkWork = new CheckWork();
                checkWork.setOrgNumber(cursor.getString(0));
                checkWork.setOrgName(cursor.getString(1));
                checkWork.setCase(cursor.getString(2));
                checkWork.setDate(cursor.getString(3));
                checkWork.setType(cursor.getInt(4));
                checkWork.setMemo(cursor.getString(5));
                checkWork.setIsSubmit(cursor.getInt(6) == 1);
                check = checkWork;
            }

        }
        cursor.close();
        return check;
    }

    /**
     * Returns null, not an empty list, when the join finds no rows, so callers must check for
     * null.
     */
    public List<CheckWork> getList(int userId) {
        List<CheckWork> listCW = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd aHH:mm:ss",
                Locale.CHINESE);
        // The inner join leaves out rows whose OrgNumber has no Organize entry. ORDER BY IsSubmit
        // puts unsubmitted rows (0) before submitted ones, and distinct drops duplicate rows
        // produced when several Organize rows share a Number.
        String sql = MessageFormat.format(
                "SELECT distinct a._id, b.Name as OrgName,b.Number as OrgNumber,[Date],a.[Type],[Case],[Memo],IsSubmit,[ID],[MsgID],[BillNo],[AproveStatusID],[Result] FROM {0} a INNER JOIN {1} b ON a.OrgNumber = b.Number WHERE a.UserID = {2} ORDER BY IsSubmit", TABLENAME, TB_ORGANIZE, String.valueOf(userId));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            listCW = new ArrayList<>();
            while (cursor.moveToNext()) {
                CheckWork checkWork = new CheckWork();
                checkWork.setID(cursor.getInt(0));
                checkWork.setOrgName(cursor.getString(1));
                checkWork.setOrgNumber(cursor.getString(2));

                checkWork.setDate(cursor.getString(3));

                checkWork.setType(cursor.getInt(4));
                checkWork.setCase(cursor.getString(5));
                checkWork.setMemo(cursor.getString(6));
                checkWork.setIsSubmit(cursor.getInt(7) == 1);
                checkWork.setID(cursor.getInt(8));
                checkWork.setMsgID(cursor.getInt(9));
                checkWork.setBillNo(cursor.getString(10));
                checkWork.setAproveStatusID(cursor.getInt(11));
                checkWork.setResult(cursor.getString(12));
                listCW.add(checkWork);
            }
        }
        cursor.close();
        return listCW;
    }

    /**
     * Reads every row whatever its user, ordered by IsSubmit. Unlike the other readers, it stores
     * _id through set_id.
     */
    public List<CheckWork> query() {
        List<CheckWork> listCW = new ArrayList<CheckWork>();
        Cursor cursor = db.query(TABLENAME, new String[]{"[_id]", "[OrgNumber]",
                        "[OrgName]", "[Case]", "[Date]", "[Type]", "[Memo]", "[ID]", "[MsgID]", "[BillNo]", "[AproveStatusID]", "[Result]", "[IsSubmit]"},
                null, null, null, null, "[IsSubmit]", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CheckWork checkWork = new CheckWork();
                checkWork.set_id(cursor.getInt(0));
                checkWork.setOrgNumber(cursor.getString(1));
                checkWork.setOrgName(cursor.getString(2));
                checkWork.setCase(cursor.getString(3));
                checkWork.setDate(cursor.getString(4));
                checkWork.setType(cursor.getInt(5));
                checkWork.setMemo(cursor.getString(6));
                checkWork.setID(cursor.getInt(7));
                checkWork.setMsgID(cursor.getInt(8));
                checkWork.setBillNo(cursor.getString(9));
                checkWork.setAproveStatusID(cursor.getInt(10));
                checkWork.setResult(cursor.getString(11));
                checkWork.setIsSubmit(cursor.getInt(12) == 1);

                listCW.add(checkWork);
            }

        }
        cursor.close();
        return listCW;
    }

    /**
     * Filters by UserID without the Organize join, so it returns the stored OrgName. The _id goes
     * into ID, and the list is empty when the user has no rows.
     */
    public List<CheckWork> query(int userId) {
        List<CheckWork> listCW = new ArrayList<CheckWork>();
        Cursor cursor = db.query(TABLENAME, new String[]{"_id", "[OrgNumber]",
                        "[OrgName]", "[Case]", "[Date]", "[Type]", "[Memo]", "[IsSubmit]"},
                "UserID = ?", new String[]{String.valueOf(userId)}, null, null, null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd aHH:mm:ss",
                Locale.CHINESE);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CheckWork checkWork = new CheckWork();
                checkWork.setID(cursor.getInt(0));
                checkWork.setOrgNumber(cursor.getString(1));
                checkWork.setOrgName(cursor.getString(2));
                checkWork.setCase(cursor.getString(3));
                checkWork.setDate(cursor.getString(4));
                checkWork.setType(cursor.getInt(5));
                checkWork.setMemo(cursor.getString(6));
                checkWork.setIsSubmit(cursor.getInt(7) == 1);

                listCW.add(checkWork);
            }

        }
        cursor.close();
        return listCW;
    }

    /**
     * Matches the ID column, unlike updateIsSubmit which matches _id. For example, ids {4, 9} are
     * joined as "4,9".
     */
    public void markSubmit(int[] ids) throws Exception {
        String str_ids = CommonHelper.StringJoin(ids, ',');
        String updateSql = MessageFormat.format("UPDATE {0} SET IsSubmit = 1 WHERE ID IN ({1})", TABLENAME, str_ids);
        db.execSQL(updateSql);
    }

    /**
     * One ContentValues is cleared and refilled for each item. All inserts commit together at
     * endTransaction.
     */
    public void insertWorkCase(List<WorkCase> list) {
        ContentValues values = new ContentValues();
        db.beginTransaction();
        for (WorkCase workCase : list) {
            values.clear();
            values.put("[ItemType]", workCase.getItemType());
            values.put("[Name]", workCase.getName());
            db.insert(TB_WORKCHECKCASE, null, values);
        }

        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Name serves as both the text and the tag of each item. The list is empty when the type has
     * no cases.
     */
    public List<ContentValue> getCheckCase(int itemType) {
        List<ContentValue> list = new ArrayList<ContentValue>();
        Cursor cursor = db.query(TB_WORKCHECKCASE, new String[]{"[Name]"}, "[ItemType] = ?", new String[]{String.valueOf(itemType)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<ContentValue>();
            while (cursor.moveToNext()) {
                ContentValue value = new ContentValue();
                String text = cursor.getString(0);
                value.setText(text);
                value.setTag(text);
                list.add(value);
            }
        }
        cursor.close();
        return list;
    }

    public boolean updateById(int id, Boolean isSubmit) {
        ContentValues values = new ContentValues();
        // ContentValues stores the Boolean as integer 1 or 0, which matches the readers' IsSubmit
        // == 1 check.
        values.put("IsSubmit", isSubmit);
        int result = db.update(TABLENAME, values, "_id=?", new String[]{String.valueOf(id)});
        return result > 0;
    }

    public void deleteWorkCase() {
        db.delete(TB_WORKCHECKCASE, null, null);
    }

    public void deleteAll() {
        db.delete(TABLENAME, null, null);
    }

    public void close() {
        // Checking isOpen keeps an already closed handle from being closed again.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Returns the highest ID in the table, or 0 when the cursor has no row to read.
     */
    public int getMessageId() {
        String sql = MessageFormat.format("select Max(ID) from {0}", TABLENAME);
        Cursor cursor = db.rawQuery(sql, null);
        int rIds = 0;
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            rIds = cursor.getInt(0);
        }
        cursor.close();
        return rIds;
    }
}
