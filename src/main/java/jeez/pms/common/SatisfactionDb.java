/*
 * Keeps the local Satisfaction table of ID and name pairs. add replaces the whole table with a new
 * list, getlists reads it back, and two lookups translate between an ID and its name. Every method
 * uses the handle taken from DatabaseManager in the constructor, which setmDatabase can replace
 * for all later calls.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Satisfaction;

public class SatisfactionDb {
    private SQLiteDatabase mDatabase;
    private final String TB_SATISFACTION = "Satisfaction";

    public SQLiteDatabase getmDatabase() {
        return mDatabase;
    }

    public void setmDatabase(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
    }

    public SatisfactionDb() {
        mDatabase = DatabaseManager.getInstance().openDatabase();
    }

    public boolean deleteAll() {
        return mDatabase.delete(TB_SATISFACTION, null, null) > 0;
    }

    /**
     * 插入数据
     *
     * @param satisfactions
     *            对象列表
     */
    public void add(List<Satisfaction> satisfactions) {
        try {
            // The delete and the inserts run in one transaction, so a failure part way through
            // leaves the previous rows in place instead of a half-filled table.
            mDatabase.beginTransaction();
            // 清空原数据表
            mDatabase.delete(TB_SATISFACTION, null, null);
            // 加入新数据
            for (Satisfaction satisfaction : satisfactions) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ID", satisfaction.getID());
                contentValues.put("Name", satisfaction.getName());
                mDatabase.insert(TB_SATISFACTION, null, contentValues);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Ending the transaction without setTransactionSuccessful rolls it back. Any exception
            // is caught above, so the caller gets no signal that the table kept its old content.
            mDatabase.endTransaction();
        }
    }

    public List<Satisfaction> getlists() {
        Cursor cursor = mDatabase.query(TB_SATISFACTION, new String[]{"ID", "Name"}, null, null, null, null, null);
        List<Satisfaction> entity = new ArrayList<Satisfaction>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Satisfaction item = new Satisfaction();
                item.setID(cursor.getInt(0));
                item.setName(cursor.getString(1));
                entity.add(item);
            }
        }
        cursor.close();
        return entity;
    }
    /**
     * 按id查询满意度名称
     *
     * @param ID 满意度ID
     * @return 满意度名称
     */
    public String getNameById(int ID) {
        String name = null;
        // The column and match are written in brackets and upper case; SQLite ignores case in
        // column names, so they match Name and ID. Returns null when no row has the ID.
        Cursor cursor = mDatabase.query(TB_SATISFACTION, new String[]{"[NAME]"}, "[ID]= ?",
                new String[]{String.valueOf(ID)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }
    /**
     * 按满意度名称查询id
     *
     * @param mName 满意度名称
     * @return 满意度ID
     */
    public int getIDByName(String mName) {
        int ID = 0;
        // Exact name match; 0 means no such name, and with duplicate names the first row returned
        // wins.
        Cursor cursor = mDatabase.query(TB_SATISFACTION, new String[]{"[ID]"}, "[NAME]= ?",
                new String[]{mName}, null, null, null, null);
        if (cursor.moveToFirst()) {
            ID = cursor.getInt(0);
        }
        cursor.close();
        return ID;
    }
}
