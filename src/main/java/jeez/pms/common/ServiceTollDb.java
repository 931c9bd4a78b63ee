/*
 * Stores the service fee list (ID, Name, Fee) in the local ServiceToll SQLite table and reads it
 * back, either as a full list or as one column for a given ID. The connection comes from the
 * shared DatabaseManager at construction, and add replaces the whole table contents.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ServiceToll;

/*
 * 服务费实体dao类
 */
public class ServiceTollDb {
    private SQLiteDatabase mDatabase;
    private final String TB_SERVICETOLL = "ServiceToll";

    public ServiceTollDb() {
        this.mDatabase = DatabaseManager.getInstance().openDatabase();
    }

    public boolean deleteAll() {
        return mDatabase.delete(TB_SERVICETOLL, null, null) > 0;
    }

    /**
     * The delete and the inserts share one transaction. If any step throws, the exception is
     * swallowed, setTransactionSuccessful is skipped and endTransaction rolls back, so the
     * previous rows stay. An empty list simply clears the table.
     */
    public void add(List<ServiceToll> list) {
        try {
            mDatabase.beginTransaction();
            mDatabase.delete(TB_SERVICETOLL, null, null); // 删除表中所有记录
            for (ServiceToll st : list) {
                ContentValues cv = new ContentValues();
                cv.put("ID", st.getID());
                cv.put("Name", st.getName());
                cv.put("Fee", st.getFee());
                mDatabase.insert(TB_SERVICETOLL, null, cv);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * 获得服务费列表
     */
    public List<ServiceToll> getlists() {
        Cursor cursor = mDatabase.query(TB_SERVICETOLL, new String[]{"ID",
                "Name", "Fee"}, null, null, null, null, null);
        List<ServiceToll> list = new ArrayList<ServiceToll>();
        if (cursor.getCount() > 0) {
            // Columns are read by position, in the order given in the projection: ID, Name, Fee.
            while (cursor.moveToNext()) {
                ServiceToll st = new ServiceToll();
                st.setID(cursor.getInt(0));
                st.setName(cursor.getString(1));
                st.setFee(cursor.getFloat(2));
                list.add(st);
            }
        }
        cursor.close();
        return list;
    }

    public String getNameById(int ID) {
        // Returns null when no row has this ID; SQLite matches [NAME] to the Name column because
        // identifiers are case-insensitive.
        Cursor cursor = mDatabase.query(TB_SERVICETOLL, new String[]{"[NAME]"}, "[ID]= ?", new String[]{String.valueOf(ID)}, null, null, null, null);
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public String getFeeById(int ID) {
        Cursor cursor = mDatabase.query(TB_SERVICETOLL, new String[]{"[Fee]"}, "[ID]= ?", new String[]{String.valueOf(ID)}, null, null, null, null);
        String fee = null;
        if (cursor.moveToFirst()) {
            // String.valueOf turns the float into text, so 12.5 gives "12.5" and 30 gives "30.0";
            // null means no row was found.
            fee = String.valueOf(cursor.getFloat(0));
        }
        cursor.close();
        return fee;
    }
}
