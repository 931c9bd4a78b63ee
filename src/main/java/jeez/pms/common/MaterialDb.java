/*
 * Caches material records in the Material table of the shared database that the DatabaseManager
 * singleton opens. Materials enter in bulk through insert, which reuses one compiled statement
 * inside a single transaction. query returns every row in insertion order, and filter runs a
 * substring search over five text columns. getMaxId reports the highest MaterialID and deleteAll
 * empties the table.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Material;

public class MaterialDb {
    private SQLiteDatabase mdb;
    private final String TBNAME = "Material";

    private final int TOP_NUMBER = 100;

    public MaterialDb() {

        mdb = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Compiles the INSERT once and rebinds it for each material, which avoids building a new
     * ContentValues per row.
     */
    public void insert(List<Material> materialList) {
        try {
            mdb.beginTransaction();
            String sql = MessageFormat
                    .format("insert into {0}(MaterialID,Number,Name,Model,PArea,Price,IsBatch,MeasureUnitID,MeasureUnitName,BarCode) values(?,?,?,?,?,?,?,?,?,?)",
                            TBNAME);
            SQLiteStatement stat = mdb.compileStatement(sql);
            for (Material m : materialList) {
                // The integer id and the price are bound as text through string concatenation.
                stat.bindString(1, "" + m.getMaterialID());
                // bindString does not accept null, so every nullable string is replaced with an
                // empty string before binding.
                stat.bindString(2, m.getNumber() == null ? "" : m.getNumber());
                stat.bindString(3, m.getName() == null ? "" : m.getName());
                stat.bindString(4, m.getModel() == null ? "" : m.getModel());
                stat.bindString(5, m.getPArea() == null ? "" : m.getPArea());
                stat.bindString(6, "" + m.getPrice());
                // IsBatch is stored as 1 or 0; query and filter read it back by comparing with 1.
                stat.bindLong(7, m.getIsBatch() ? 1 : 0);
                stat.bindLong(8, m.getMeasureUnitID());
                stat.bindString(9, m.getMeasureUnitName() == null ? "" : m.getMeasureUnitName());
                stat.bindString(10, m.getBarCode() == null ? "" : m.getBarCode());
                stat.executeInsert();
            }
            // The batch commits only when all rows were inserted. If any row throws, the stack
            // trace is printed and endTransaction rolls back the whole list.
            mdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mdb.endTransaction();
        }
    }

    public List<Material> query() {
        List<Material> lists = new ArrayList<Material>();
        // Ordering by _id returns materials in the order they were inserted. The column order here
        // fixes the cursor indexes read below.
        String sql = MessageFormat
                .format("SELECT MaterialID, Number,Name, Model, PArea,Price,IsBatch,MeasureUnitID,MeasureUnitName,BarCode FROM {0} order by _id asc",
                        TBNAME);
        Log.i("wj", "" + sql);

        Cursor cursor = mdb.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Material m = new Material();
                m.setMaterialID(cursor.getInt(0));
                m.setNumber(cursor.getString(1));
                m.setName(cursor.getString(2));
                m.setModel(cursor.getString(3));
                m.setPArea(cursor.getString(4));
                m.setPrice(cursor.getFloat(5));
                m.setIsBatch(cursor.getInt(6) == 1);
                m.setMeasureUnitID(cursor.getInt(7));      // measureunit
                m.setMeasureUnitName(cursor.getString(8));
                m.setBarCode(cursor.getString(9));
                lists.add(m);
            }
        }
        cursor.close();
        return lists;
    }

    /*查询材料档案*/
    public List<Material> filter(String where) {
        List<Material> materialList = new ArrayList<Material>();
        String sql = MessageFormat
                .format("SELECT MaterialID, Number,Name, Model, PArea,Price ,IsBatch,MeasureUnitID,MeasureUnitName,BarCode FROM {0} where Number like ? or Name like ? or Model like ? or PArea like ?"
                                + " or BarCode like ?",
                        TBNAME);
        Log.i("wj", "" + sql);
        // Wraps the search text in % so that LIKE matches it anywhere in the value. For example,
        // "12" becomes "%12%", which matches a Number of "A120". The same pattern is bound to all
        // five placeholders, so a row matches if any one of the five columns contains the text.
        String pattern = "%" + where + "%";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern, pattern});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Material m = new Material();
                m.setMaterialID(cursor.getInt(0));
                m.setNumber(cursor.getString(1));
                m.setName(cursor.getString(2));
                m.setModel(cursor.getString(3));
                m.setPArea(cursor.getString(4));
                m.setPrice(cursor.getFloat(5));
                m.setIsBatch(((cursor.getInt(6)) == 1) ? true : false);
                m.setMeasureUnitID(cursor.getInt(7));      // measureunit
                m.setMeasureUnitName(cursor.getString(8));
                m.setBarCode(cursor.getString(9));
                materialList.add(m);
            }
        }
        cursor.close();
        return materialList;
    }

    /**
     * Returns 0 when the table is empty, because MAX then yields NULL and getInt reads it as 0.
     */
    public int getMaxId() {
        int i = 0;
        String sql = "select Max(MaterialID) from Material";
        Cursor c = mdb.rawQuery(sql, null);
        if (c.getCount() > 0) {
            if (c.moveToNext())
                i = c.getInt(0);
        }
        c.close();
        return i;
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        mdb.delete(TBNAME, null, null);
    }

}
