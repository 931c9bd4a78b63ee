/*
 * Stores and reads License rows in the License table, each tagged with the user they belong to.
 * The constructor takes the shared database from DatabaseManager. add() writes a batch in one
 * transaction, query() returns one user's rows, and deleteAll() and getMaxId() work across all
 * users.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.License;

public class LicenseDb {

    private final String TB_NAME = "License";
    private SQLiteDatabase db;

    public LicenseDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * lstLicense must not be null. SQLiteDatabase.insert returns -1 on a failed row instead of
     * throwing, so that row is skipped and the rest of the batch still commits.
     */
    public void add(List<License> lstLicense,int userID) {
        ContentValues contentValues;
        db.beginTransaction(); // 手动设置开始事务
        for (License license : lstLicense) {
            contentValues = new ContentValues();
            contentValues.put("UserID", userID);
            contentValues.put("ID", license.getLicenseId());
            contentValues.put("Name", license.getLicensename());
            contentValues.put("TypeID", license.getLicensetypeId());
            contentValues.put("Type", license.getLicensetype());
            db.insert(TB_NAME, null, contentValues);
        }
        db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction(); // 处理完成
    }

    /**
     * The cursor indexes 0 to 3 follow the column array above: ID, Name, TypeID, Type.
     */
    public List<License> query(int userID) {
        List<License> lstLicense = new ArrayList<License>();
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Name","TypeID","Type"},
                "UserID=?", new String[]{String.valueOf(userID)}, null, null, null);
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()) {
                License license = new License();
                license.setLicenseId(cursor.getInt(0));
                license.setLicensename(cursor.getString(1));
                license.setLicensetypeId(cursor.getInt(2));
                license.setLicensetype(cursor.getString(3));
                lstLicense.add(license);
            }
        }
        cursor.close();
        return lstLicense;
    }

    public boolean deleteAll() {
        return db.delete(TB_NAME, null, null) > 0;
    }
    /**
     * Takes the maximum over every user's rows. id starts at 0 and is replaced only by the value
     * in the first result row.
     */
    public int getMaxId() {
        String sql = "select Max(ID) from License";
        int id = 0;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount()>0){
            if(cursor.moveToNext())
                id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }
}
