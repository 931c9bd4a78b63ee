/*
 * Stores lookup entries in the ItemType table through the shared handle from DatabaseManager, with
 * every row tagged by an integer type so several lists can share one table. Writers add Type rows
 * (key is the Type's ID, plus a largetypeid) or Item rows (key fixed at 0). Readers filter by that
 * tag, by largetypeid or by value, and getNameById reads a separate largetypes table. No method
 * closes the handle, so an instance stays usable after any call.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Item;
import jeez.pms.bean.Type;

/**
 * 大类，小类等的数据库
 */
public class ItemTypeDb {

    /**
     * Opened once in the constructor and used by every method; nothing in this class closes it.
     */
    private SQLiteDatabase db;

    private final String TABLENAME = "ItemType";

    public ItemTypeDb() {

        db = DatabaseManager.getInstance().openDatabase();
    }

    public void add(Type type, int itemtype) {

        ContentValues cv = new ContentValues();
        // The itemtype tag is what getItemType, getItem and delete filter on later.
        cv.put("[type]", itemtype);
        cv.put("[key]", type.getID());
        cv.put("[value]", type.getName());
        cv.put("[largetypeid]", type.getLargeTypeID());

        db.insert(TABLENAME, null, cv);
    }

    public void addItem(Item item, int itemtype) {

        ContentValues cv = new ContentValues();
        cv.put("[type]", itemtype);
        // Item rows carry no ID, so key is always 0; reading such rows through getItemType gives
        // Types whose ID is 0.
        cv.put("[key]", 0);
        cv.put("[value]", item.getName());

        db.insert(TABLENAME, null, cv);
    }

    public List<Type> getItemType(int itemtype) {

        List<Type> lst = new ArrayList<Type>();

        // Only key and value are read, so largetypeid is left unset on the returned Types; an
        // unmatched tag gives an empty list.
        Cursor cursor = db.query(TABLENAME, new String[]{"[key]", "[value]"},
                "type=?", new String[]{String.valueOf(itemtype)}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Type item = new Type();
                item.setID(cursor.getInt(0));
                item.setName(cursor.getString(1));
                lst.add(item);
            }
        }

        cursor.close();
        return lst;
    }

    public List<Item> getItem(int itemtype) {
        List<Item> lst = new ArrayList<>();

        Cursor cursor = db.query(TABLENAME, new String[]{"[key]", "[value]"},
                "type=?", new String[]{String.valueOf(itemtype)}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Item item = new Item();
                // Only the value column is used, and it goes into dealName; the key in column 0 is
                // ignored.
                item.setDealName(cursor.getString(1));

                lst.add(item);
            }
        }

        cursor.close();
        return lst;
    }

    public boolean exists(String value) {

        // The table name is formatted into the SQL, while the value is bound as a parameter; a
        // matching row of any type tag counts.
        String sql = MessageFormat.format("select * from {0} where value = ?", TABLENAME);

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(value)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 通过largeTypeID 获取类型名称
     */
    public List<Type> getTypesByBoxID(int boxID) {

        // Only names are returned, and the IDs of these Types stay unset; the list is empty when
        // no row has this largetypeid.
        Cursor cursor = db.query(TABLENAME, new String[]{"[value]"},
                "[largetypeid] = ?", new String[]{String.valueOf(boxID)}, null, null, null, null);

        List<Type> types = new ArrayList<Type>();

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Type item = new Type();
                item.setName(cursor.getString(0));
                types.add(item);
            }
        }
        cursor.close();
        return types;
    }

    /**
     * 根据ID获取名称
     */
    public String getNameById(int id) {

        // Reads the largetypes table, not ItemType; the result is null when no row has this ID,
        // and the first row's name if several match.
        Cursor cursor = db.query("largetypes", new String[]{"[NAME]"},
                "[ID]= ?", new String[]{String.valueOf(id)}, null, null, null, null);


        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public void delete(int type) {
        // Removes only rows of one tag, e.g. delete(3) clears every row that was added with
        // itemtype 3.
        db.execSQL("delete from " + TABLENAME + " where [type]=" + type);
    }

    public void deleteAll() {
        db.execSQL("delete from " + TABLENAME);
    }
}
