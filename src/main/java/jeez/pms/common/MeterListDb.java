/*
 * Keeps the "meterList" table, a local list of meters a user reads, with each meter's last
 * reading, box and IsPub flag. Rows arrive through add, one per call, or through insert, which
 * writes a whole list in one transaction. begin and end let callers group several add calls into
 * their own transaction. Lookups find meters by name, number, id, box or search key and copy
 * cursor columns into MeterList objects by position. All methods share the SQLiteDatabase handle
 * from DatabaseManager.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jeez.pms.bean.MeterList;

public class MeterListDb {
    private final String TABLENAME = "meterList";
    /**
     * Public, so callers can also run their own statements on the same handle.
     */
    public SQLiteDatabase db;

    public MeterListDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Must be paired with end on the same thread.
     */
    public void begin() {
        db.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so every change since begin is committed.
     * There is no rollback path, and calling end without a prior begin makes
     * setTransactionSuccessful throw IllegalStateException.
     */
    public void end() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes one row, outside any transaction unless begin was called first. The return value of
     * insert is discarded, and LastCount, LastLastCount and AbnormalRatio are not written.
     */
    public void add(String MeterNo, int isPub, double mp, double pp, double mv, double wr,
                    double LastNum, String Name, String ReadDate, String HoseID, String Type,
                    int BoxID, String BoxNumber, String BoxName, String BoxScanCode, int BoxIndex, int UserID, String ShortNum) {
        ContentValues values = new ContentValues();
        values.put("MeterNo", MeterNo);
        // LastNum is stored as text rounded to one decimal, e.g. 12.34 becomes "12.3".
        // String.format uses Locale.US, so the decimal separator is always a dot whatever the
        // device settings.
        values.put("LastNum", String.format(Locale.US, "%.1f", LastNum));
        values.put("isPub", isPub);
        values.put("mp", mp);
        values.put("pp", pp);
        values.put("mv", mv);
        values.put("wr", wr);
        // Name, Type and Order are bracket-quoted as SQL identifiers throughout this class.
        values.put("[Name]", Name);
        values.put("ReadDate", ReadDate);
        // The HoseID parameter fills the HouseID column.
        values.put("HouseID", HoseID);
        values.put("[Type]", Type);
        values.put("BoxID", BoxID);
        values.put("BoxNumber", BoxNumber);
        values.put("BoxName", BoxName);
        values.put("BoxScanCode", BoxScanCode);
        values.put("BoxIndex", BoxIndex);
        values.put("UserID", UserID);
        values.put("ShortNum", ShortNum);
        db.insert(TABLENAME, null, values);
    }

    /**
     * Calls the single-row add for each item in list order, with no transaction of its own; wrap
     * it in begin and end to commit all rows together.
     */
    public void add(List<MeterList> meterList) {
        for (MeterList item : meterList) {
            add(item.getNo(), item.isPub(), item.getMP(), item.getPP(), item.getMV(), item.getWR()
                    , item.getNum(), item.getName(), item.getDate(), item.getHouseID(), item.getType()
                    , item.getBoxID(), item.getBoxNumber(), item.getBoxName(), item.getBoxScanCode()
                    , item.getBoxIndex(), item.getUserID(), item.getShortNum());
        }
    }

    /**
     * Bulk load: one compiled statement is reused for every item inside a single transaction. If
     * any insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back the
     * whole list.
     */
    public void insert(List<MeterList> meterList) {
        String sql = "insert into " + TABLENAME + "(MeterNo,LastNum,isPub,mp,pp,mv,wr,[Name],ReadDate," +
                "HouseID,[Type],BoxID,BoxNumber,BoxName,BoxScanCode,BoxIndex,UserID,ShortNum,LastCount,LastLastCount,AbnormalRatio) " +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);
        db.beginTransaction();
        try {
        for (MeterList item : meterList) {
            // bindString throws IllegalArgumentException on null, so every string getter bound
            // here must return a value. All 21 slots are rebound on each pass, so nothing from the
            // previous item leaks into the next row.
            stat.bindString(1, item.getNo());
            // Unlike add, LastNum is bound as the full double, not as one-decimal text.
            stat.bindDouble(2, item.getNum());
            stat.bindLong(3, item.isPub());
            stat.bindDouble(4, item.getMP());
            stat.bindDouble(5, item.getPP());
            stat.bindDouble(6, item.getMV());
            stat.bindDouble(7, item.getWR());
            stat.bindString(8, item.getName());
            stat.bindString(9, item.getDate());
            stat.bindString(10, item.getHouseID());
            stat.bindString(11, item.getType());
            stat.bindLong(12, item.getBoxID());
            stat.bindString(13, item.getBoxNumber());
            stat.bindString(14, item.getBoxName());
            stat.bindString(15, item.getBoxScanCode());
            stat.bindLong(16, item.getBoxIndex());
            stat.bindLong(17, item.getUserID());
            stat.bindString(18, item.getShortNum());
            stat.bindDouble(19, item.getLastCount());
            stat.bindDouble(20, item.getLastLastCount());
            stat.bindDouble(21, item.getAbnormalRatio());
            stat.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 通过表号获取最后一次抄表数
     */
    public MeterList getLastReadNum(int meterNo) {
        String[] columns = {"LastNum", "isPub", "mp", "pp", "mv", "wr"};
        String where = "MeterNo=?";
        String[] param = {String.valueOf(meterNo)};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null);
        MeterList meterList = new MeterList();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterList.setNum(cursor.getFloat(0));
                meterList.setPub(cursor.getInt(1));
                meterList.setMP(cursor.getFloat(2));
                meterList.setPP(cursor.getFloat(3));
                meterList.setMV(cursor.getFloat(4));
                meterList.setWR(cursor.getFloat(5));
            }
        }
        cursor.close();
        return meterList;
    }

    /**
     * Reads every row (SQLite table names ignore case, so meterlist is this table). Only id,
     * number, name, type, house and last reading are filled.
     */
    public List<MeterList> query() {
        String sql = "select a._id,a.[MeterNo],a.[Name],a.[Type],a.[HouseID],a.[LastNum]" +
                " from meterlist a";
        Cursor cursor = db.rawQuery(sql, null);
        List<MeterList> meterList = new ArrayList<MeterList>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterList ml = new MeterList();
                ml.setId(cursor.getInt(0));//ID
                ml.setNo(cursor.getString(1));//表号
                ml.setName(cursor.getString(2));//名称
                ml.setType(cursor.getString(3));//类型
                ml.setHouseID(cursor.getString(4));//户
                ml.setNum(cursor.getFloat(5));//表读
                meterList.add(ml);
            }
        }
        cursor.close();
        return meterList;
    }

    /**
     * The caller owns the returned cursor and must close it. _ID is aliased to _id, the column
     * name Android's CursorAdapter requires. The key is wrapped in % on both sides, so "12"
     * matches any name or box field containing 12, and % or _ inside the key act as wildcards.
     */
    public Cursor querySimpleInfo(String key) {
        Cursor cursor = null;
        String sql = "SELECT  _ID as _id, MeterNo,Name,BoxID FROM " + TABLENAME +
                " WHERE Name LIKE ? OR BoxNumber LIKE ? OR BoxName LIKE ? OR BoxScanCode LIKE ?";
        String pattern = "%" + key + "%";
        cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern});
        return cursor;
    }

    /**
     * Returns an open cursor the caller must close. GetMeterByBoxId relies on its column order:
     * name, last reading, read date, _ID, meter number.
     */
    public Cursor GetMeterByBoxIdForAuto(int BoxID) {
        Cursor cursor = db.query(TABLENAME, new String[]{"[Name]", "LastNum", "ReadDate", "_ID", "MeterNo"}, "BoxID=?", new String[]{String.valueOf(BoxID)}, null, null, null);
        return cursor;
    }

    /**
     * Copies the cursor from GetMeterByBoxIdForAuto into a list, filling name, reading, date, id
     * and number only.
     */
    public List<MeterList> GetMeterByBoxId(int BoxID) {
        List<MeterList> list = new ArrayList<MeterList>();
        Cursor cursor = GetMeterByBoxIdForAuto(BoxID);
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterList m = new MeterList();
                m.setName(cursor.getString(0));
                m.setNum(cursor.getFloat(1));
                m.setDate(cursor.getString(2));
                m.setId(cursor.getInt(3));
                m.setNo(cursor.getString(4));
                list.add(m);
            }
        }
        cursor.close();
        return list;
    }

    public boolean existsByName(String name) {
        // count(*) always yields exactly one row, so the result depends only on whether the count
        // is nonzero.
        String sql = "select count(*) from meterList where [Name] = ?";
        Cursor cursor = null;
        boolean exist = false;
        // String.valueOf turns a null name into the text "null" instead of binding null.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                exist = cursor.getInt(0) != 0;
            }
        }
        cursor.close();
        return exist;
    }


    public MeterList getMeterListByName(String name) {
        // The lookups by name, by name and number, and by id select the same eleven columns in the
        // same order and map them identically, so a change to one list must be matched in the
        // others. The first match is used, and the result is null when nothing matches.
        String sql = "select LastNum,mp,pp,mv,wr,isPub,ReadDate ,LastCount,LastLastCount,AbnormalRatio,_ID from meterList where [Name] = ?";
        Cursor cursor = null;
        MeterList meterList = null;
        cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterList = new MeterList();
                meterList.setNum(cursor.getFloat(0));
                meterList.setMP(cursor.getFloat(1));
                meterList.setPP(cursor.getFloat(2));
                meterList.setMV(cursor.getFloat(3));
                meterList.setWR(cursor.getFloat(4));
                meterList.setPub(cursor.getInt(5));
                meterList.setDate(cursor.getString(6));
                meterList.setLastCount(cursor.getDouble(7));
                meterList.setLastLastCount(cursor.getDouble(8));
                meterList.setAbnormalRatio(cursor.getDouble(9));
                meterList.setId(cursor.getInt(10));
            }
        }
        cursor.close();
        return meterList;
    }

    public MeterList getMeterListByNameAndNo(String name, String no) {
        // Both the name and the meter number must match.
        String sql = "select LastNum,mp,pp,mv,wr,isPub,ReadDate ,LastCount,LastLastCount,AbnormalRatio,_ID from meterList where [Name] = ? and [MeterNo] = ?";
        Cursor cursor = null;
        MeterList meterList = null;
        cursor = db.rawQuery(sql, new String[]{String.valueOf(name), String.valueOf(no)});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            meterList = new MeterList();
            meterList.setNum(cursor.getFloat(0));
            meterList.setMP(cursor.getFloat(1));
            meterList.setPP(cursor.getFloat(2));
            meterList.setMV(cursor.getFloat(3));
            meterList.setWR(cursor.getFloat(4));
            meterList.setPub(cursor.getInt(5));
            meterList.setDate(cursor.getString(6));
            meterList.setLastCount(cursor.getDouble(7));
            meterList.setLastLastCount(cursor.getDouble(8));
            meterList.setAbnormalRatio(cursor.getDouble(9));
            meterList.setId(cursor.getInt(10));
        }
        cursor.close();
        return meterList;
    }

    public MeterList getMeterListById(int ID) {
        String sql = "select LastNum,mp,pp,mv,wr,isPub,ReadDate ,LastCount,LastLastCount,AbnormalRatio,_ID from meterList where [_ID] = '" + ID + "'";
        Cursor cursor = null;
        MeterList meterList = null;
        cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterList = new MeterList();
                meterList.setNum(cursor.getFloat(0));
                meterList.setMP(cursor.getFloat(1));
                meterList.setPP(cursor.getFloat(2));
                meterList.setMV(cursor.getFloat(3));
                meterList.setWR(cursor.getFloat(4));
                meterList.setPub(cursor.getInt(5));
                meterList.setDate(cursor.getString(6));
                meterList.setLastCount(cursor.getDouble(7));
                meterList.setLastLastCount(cursor.getDouble(8));
                meterList.setAbnormalRatio(cursor.getDouble(9));
                meterList.setId(cursor.getInt(10));
            }
        }
        cursor.close();
        return meterList;
    }


    /**
     * Reads every row with no filter or ordering; isPub, LastCount, LastLastCount and
     * AbnormalRatio are left unset.
     */
    public List<MeterList> queryOrderIdNotZero() {
        String[] columns = {"_ID", "MeterNo", "[Name]", "LastNum", "ReadDate", "mp", "pp", "mv", "wr"};
        Cursor cursor = db.query(TABLENAME, columns, null, null, null, null, null);
        List<MeterList> meterList = new ArrayList<MeterList>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterList ml = new MeterList();
                ml.setId(cursor.getInt(0));
                ml.setNo(cursor.getString(1));
                ml.setName(cursor.getString(2));
                ml.setNum(cursor.getFloat(3));
                ml.setDate(cursor.getString(4));
                ml.setMP(cursor.getFloat(5));
                ml.setPP(cursor.getFloat(6));
                ml.setMV(cursor.getFloat(7));
                ml.setWR(cursor.getFloat(8));

                meterList.add(ml);
            }
        }
        cursor.close();
        return meterList;
    }

    /**
     * All meters in one box, with number and name plus the same reading and ratio columns as the
     * name lookups.
     */
    public List<MeterList> getMetersByBoxID(int boxID) {
        String[] columns = {"_ID", "MeterNo", "[Name]", "LastNum", "ReadDate", "isPub", "mp", "pp", "mv", "wr",
                "LastCount", "LastLastCount", "AbnormalRatio"};
        String where = "BoxID = ?";
        String[] param = {String.valueOf(boxID)};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null, null);

        List<MeterList> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterList entity = new MeterList();
                entity.setId(cursor.getInt(0));
                entity.setNo(cursor.getString(1));
                entity.setName(cursor.getString(2));
                entity.setNum(cursor.getFloat(3));
                entity.setDate(cursor.getString(4));
                entity.setPub(cursor.getInt(5));
                entity.setMP(cursor.getFloat(6));
                entity.setPP(cursor.getFloat(7));
                entity.setMV(cursor.getFloat(8));
                entity.setWR(cursor.getFloat(9));
                entity.setLastCount(cursor.getDouble(10));
                entity.setLastLastCount(cursor.getDouble(11));
                entity.setAbnormalRatio(cursor.getDouble(12));
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the BoxID of a row holding the smallest BoxIndex, or 0. On an empty table, MIN still
     * yields one row holding NULL, which getInt reads as 0. The second query then looks for
     * BoxIndex = 0, finds nothing, and 0 is returned. When several rows share the minimum, the
     * first row SQLite returns wins.
     */
    public int getMinBoxId() {
        String sql = MessageFormat.format("SELECT MIN(BoxIndex) FROM {0}", TABLENAME);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int min = cursor.getInt(0);
            sql = MessageFormat.format("SELECT BoxID FROM {0} where BoxIndex = {1}", TABLENAME, min);
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Removes every row, with no transaction of its own.
     */
    public void deleteAll() {
        db.delete(TABLENAME, null, null);
    }

    /**
     * Sets the Order of every row with this name, not just the first.
     */
    public void updateOrder(String Name, int Order) {
        ContentValues values = new ContentValues();
        values.put("[Order]", Order);
        db.update(TABLENAME, values, "[Name]=?", new String[]{Name});
    }

    /**
     * Order of the first row with this name, or 0 when none exists.
     */
    public int getOrderByName(String Name) {
        Cursor cursor = db.query(TABLENAME, new String[]{"[Order]"}, "[Name]=?", new String[]{Name}, null, null, null);
        int order = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                order = cursor.getInt(0);
            }
        }
        cursor.close();
        return order;
    }

    /**
     * Changes only rows matching both name and ispub. Here LastNum is stored as a double, while
     * add stores one-decimal text. SQLite ignores case in column names, so IsPub refers to the
     * isPub column.
     */
    public void updateSingle(double lastNumber, double mp, double pp, double mv, double wr, String name, String readDate, int ispub) {
        ContentValues values = new ContentValues();
        values.put("LastNum", lastNumber);
        values.put("mp", mp);
        values.put("pp", pp);
        values.put("mv", mv);
        values.put("wr", wr);
        values.put("ReadDate", readDate);
        db.update(TABLENAME, values, "[Name]=? and IsPub = ?", new String[]{name, String.valueOf(ispub)});
    }


    /**
     * Writes the date and the value, as text, to every row whose Name matches; SQLite treats
     * ReadDATE and name as ReadDate and Name.
     */
    public void updateMeterInfoTable(String meterInfoName, String date,String value) {
        ContentValues values = new ContentValues();
        values.put("ReadDATE", date);
        values.put("LastNum", value);
        db.update(TABLENAME, values, "name = ?", new String[]{meterInfoName});
    }

    /**
     * code is matched against MeterNo. Only BoxID and Name are filled, and null is returned when
     * no row matches.
     */
    public MeterList getMeterListByScanCode(String code){
        MeterList entity = null;
        Cursor cursor = db.query(TABLENAME,new String[]{"BoxID", "Name"},
                "MeterNo = ?", new String[]{code},null,null,null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            entity = new MeterList();
            entity.setBoxID(cursor.getInt(0));
            entity.setName(cursor.getString(1));
        }
        cursor.close();
        return entity;
    }
}
