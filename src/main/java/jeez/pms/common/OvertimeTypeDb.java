/*
 * Keeps the list of overtime types (ID, Name, Number) in the OvertimeType table, using the shared
 * connection from DatabaseManager. Each batch load replaces the whole table, and the types are
 * served as ContentValue items for a list or as single name lookups by ID. No method here closes
 * the connection.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.OvertimeType;

public class OvertimeTypeDb {
    private final String TBNAME = "OvertimeType";
    private SQLiteDatabase db;

    public OvertimeTypeDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    public long add(OvertimeType entity) {
        ContentValues values = new ContentValues();

        values.put("ID", entity.getID());
        values.put("Name", entity.getName());
        values.put("Number", entity.getNumber());
        return db.insert(TBNAME, null, values);
    }

    public void add(List<OvertimeType> list) {
        // The old rows are removed outside the transaction, so if the batch then fails and rolls
        // back, the table is left empty.
        db.delete(TBNAME, null, null);

        db.beginTransaction();
        // Any exception is swallowed, so the caller is not told when the new list was not stored.
        try {
            for (OvertimeType entity : list) {
                add(entity);
            }
            db.setTransactionSuccessful(); // 设置事务处理成功
        } catch (Exception ex) {
        } finally {
            db.endTransaction(); // 处理完成
        }

    }

    public List<ContentValue> query() {
        List<ContentValue> valueList = new ArrayList<ContentValue>();

        Cursor cursor = db.query(TBNAME, new String[]{"ID", "Name"}, null,
                null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The tag holds the ID as text and the text holds the Name. A NULL Name arrives as
                // the string "null", because String.valueOf is applied to it.
                ContentValue item = new ContentValue();
                item.setTag(String.valueOf(cursor.getInt(0)));
                item.setText(String.valueOf(cursor.getString(1)));
                valueList.add(item);
            }
        }
        cursor.close();

        return valueList;
    }

    public String getNameById(int id) {
        String result = null;
        // SQLite column names are case-insensitive, so "NAME" reads the Name column; a null result
        // means no type has this ID.
        Cursor cursor = db.query(TBNAME, new String[]{"NAME"}, "ID= ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }
}
