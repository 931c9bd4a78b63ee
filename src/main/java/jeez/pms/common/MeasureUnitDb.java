/*
 * Stores measure units per user in the MeasureUnit table as ID and Name pairs. They are exchanged
 * as ContentValue objects, with value holding the ID and text holding the Name. All methods share
 * one database handle taken from DatabaseManager.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;

public class MeasureUnitDb {
    private SQLiteDatabase db;
    private final String TB_NAME = "MeasureUnit";

    public MeasureUnitDb() {
        db = DatabaseManager.getInstance().openDatabase();

    }

    /**
     * Returns only the units stored under the given user; the list is empty if that user has none.
     */
    public List<ContentValue> query(int userID) {
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Name"}, "UserID=?", new String[]{String.valueOf(userID)}, null, null, null);
        List<ContentValue> contentValuelist = new ArrayList<ContentValue>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                ContentValue contentValue = new ContentValue();
                contentValue.setValue(cursor.getInt(0));
                contentValue.setText(cursor.getString(1));

                contentValuelist.add(contentValue);
            }
        }
        cursor.close();
        return contentValuelist;
    }

    /**
     * A null or empty list returns before any transaction starts. Existing rows are not removed
     * first, so each call adds to whatever is already stored for the user.
     */
    public void add(List<ContentValue> contentValues, int userID) {
        ContentValues values = null;
        if (contentValues == null || contentValues.size() == 0) {
            return;
        }
        db.beginTransaction();
        for (ContentValue c : contentValues) {
            values = new ContentValues();
            values.put("UserID", userID);
            values.put("ID", c.getValue());
            values.put("Name", c.getText());
            db.insert(TB_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public boolean deleteAll() {
        // Returns false when the table was already empty, because no rows were deleted.
        return db.delete(TB_NAME, null, null) > 0;
    }

    /**
     * Searches across all users and returns the first row with this ID, or null if none exists.
     */
    public ContentValue querybyid(int ID) {
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Name"}, "ID=?", new String[]{String.valueOf(ID)}, null, null, null);
        ContentValue contentValue = null;
        if (cursor.moveToFirst()) {
            contentValue = new ContentValue();
            contentValue.setValue(cursor.getInt(0));
            contentValue.setText(cursor.getString(1));
        }
        cursor.close();
        return contentValue;
    }
}
