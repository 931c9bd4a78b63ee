/*
 * Stores meeting rooms per user in the MeettingRoom table as ID and Name pairs. The rooms are
 * written in one transaction and read back filtered by user, using one database handle taken from
 * DatabaseManager.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.MeettingRoom;

public class MeetRoomDb {
    private SQLiteDatabase db;
    private final String TB_NAME = "MeettingRoom";

    public MeetRoomDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Unlike MeasureUnitDb.add, there is no empty check here; an empty list simply begins and
     * commits an empty transaction. Existing rows are kept.
     */
    public void add(List<MeettingRoom> roomlist, int userID) {
        db.beginTransaction();
        for (MeettingRoom r : roomlist) {
            ContentValues values = new ContentValues();
            values.put("UserID", userID);
            values.put("ID", r.getID());
            values.put("Name", r.getName());
            db.insert(TB_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns an empty list when the user has no stored rooms.
     */
    public List<MeettingRoom> query(int userID) {
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Name"}, "UserID=?", new String[]{String.valueOf(userID)}, null, null, null);
        List<MeettingRoom> roomlist = new ArrayList<MeettingRoom>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                MeettingRoom m = new MeettingRoom();

                m.setID(cursor.getInt(0));
                m.setName(cursor.getString(1));

                roomlist.add(m);
            }
        }
        cursor.close();
        return roomlist;

    }

    /**
     * Returns true only if at least one row was deleted.
     */
    public boolean deleteAll() {
        return db.delete(TB_NAME, null, null) > 0;
    }
}
