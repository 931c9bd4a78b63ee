/*
 * Reads and replaces device records in the devices table through its own DbHelper connection
 * rather than the shared DatabaseManager one. query and add each close that connection when they
 * finish, so any further call needs a new DeviceDb.
 */
package jeez.pms.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Device;

public class DeviceDb {

    private SQLiteDatabase db;

    public DeviceDb(Context context) {
        DbHelper helper = new DbHelper(context);
        this.db = helper.getWritableDatabase();
    }

    public List<Device> query() {
        List<Device> devices = new ArrayList<Device>();
        // Returns up to 50 rows, copying the columns N, M, P, H and Y into the Device fields of
        // the same names.
        Cursor cursor = db.rawQuery("select [N],[M],[P],[H],[Y] from devices", null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; cursor.moveToNext(); i++) {
                if (i==50)break;
                Device d = new Device();
                d.setN(cursor.getString(0));
                d.setM(cursor.getString(1));
                d.setP(cursor.getString(2));
                d.setH(cursor.getString(3));
                d.setY(cursor.getString(4));
                devices.add(d);
            }
        }
        cursor.close();
        db.close();
        return devices;
    }

    /**
     * A null or empty list returns early and leaves the user's rows and the connection open.
     * Otherwise the method deletes that user's rows, inserts every device inside one transaction
     * with nulls turned into empty strings, and then closes the database.
     */
    public void add(List<Device> devices, int userId) {

        if (devices == null || devices.size() == 0)
            return;
        db.execSQL("delete from [Devices] WHERE UserID = " + userId);
        db.beginTransaction();
        for (Device d : devices) {
            String number = d.getN() == null ? "" : d.getN(),
                    name = d.getM() == null ? "" : d.getM(),
                    position = d.getP() == null ? "" : d.getP(),
                    scanCode = d.getH() == null ? "" : d.getH(),
                    keys = d.getY() == null ? "" : d.getY();

            String sql = "INSERT INTO  [Devices]([N],[M],[P],[H],[Y],[UserID]) VALUES(?,?,?,?,?,?);";
            db.execSQL(sql, new Object[]{number, name, position, scanCode, keys, userId});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void get() {
    }

    public void deleteAll() {
        db.execSQL("delete from [Devices]");
    }

    /**
     * Closes the connection only while it is still open, so calling this after query or add does
     * nothing.
     */
    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
