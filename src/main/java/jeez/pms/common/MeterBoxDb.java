/*
 * Caches meter boxes in the MeterBox table, each with an ID, a name and the code that is scanned
 * to identify it. insert replaces the whole table with the given list, query returns every box
 * ordered by ID, and getIDbyscancode turns a scanned code into a box ID. SQLite matches table
 * names without regard to case, so the lower-case "meterbox" in the raw SQL refers to the same
 * table.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.MeterBox;

public class MeterBoxDb {
    private SQLiteDatabase database;
    private final String TB_METERBOX = "MeterBox";

    public MeterBoxDb() {
        database = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * 将数据存到数据库中
     */
    public void insert(List<MeterBox> list, int userID) {
        // Clears the table for every user before inserting, so afterwards it holds only this list.
        // No explicit transaction is used, so each insert commits on its own.
        String sql = "delete from meterbox";
        database.execSQL(sql);
        for (MeterBox meterbox : list) {
            ContentValues values = new ContentValues();
            values.put("BoxID", meterbox.getBoxID());
            values.put("BoxName", meterbox.getBoxName());
            values.put("ScanCode", meterbox.getScanCode());
            values.put("UserID", userID);
            database.insert(TB_METERBOX, null, values);
        }
    }

    /**
     * 从本地数据库中获取仪表箱表中的所有数据
     */
    public List<MeterBox> query() {
        List<MeterBox> list = new ArrayList<MeterBox>();

        // Returns boxes ordered by BoxID rather than by insertion order.
        String sql = "select [BoxID],[BoxName],[ScanCode] from meterbox order by boxid";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterBox meterbox = new MeterBox();
                meterbox.setBoxID(cursor.getInt(0));
                meterbox.setBoxName(cursor.getString(1));
                meterbox.setScanCode(cursor.getString(2));
                list.add(meterbox);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据扫码内容，获取相应的仪表箱ID
     */
    public int getIDbyscancode(String code) {
        int id = 0;

        Cursor cursor = database.query(TB_METERBOX, new String[]{"[BoxID]"},
                "[ScanCode] = ?", new String[]{code}, null, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Returns the highest BoxID, or 0 for an empty table.
     */
    public int getMaxId() {
        int i = 0;
        String sql = "select Max(BoxID) from MeterBox";
        Cursor c = database.rawQuery(sql, null);
        if (c.getCount() > 0) {
            if (c.moveToNext())
                i = c.getInt(0);
        }
        c.close();
        return i;
    }

    /**
     * Deletes every row, whatever the UserID.
     */
    public void deleteAll() {
        String sql = "delete from meterbox";
        database.execSQL(sql);
    }


}
