/*
 * Stores a user's saved meter readings in the "meter" table and reads the separate "meterlist"
 * table to find meters still due for reading. Every method works through the one SQLiteDatabase
 * taken from DatabaseManager in the constructor, with no transactions of its own. Writes report
 * whether a row was inserted or changed. Single-row lookups return the first match or null. List
 * queries return an empty list when nothing matches.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jeez.pms.bean.MeterEntity;
import jeez.pms.bean.MeterList;

public class MeterDb {
    private final String TABLENAME = "meter";
    /**
     * Obtained once in the constructor and shared by every method; this class never closes it.
     */
    private SQLiteDatabase db;

    public MeterDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    // 添加抄表项
    public boolean add(MeterEntity meterEntity, int userId) {
        ContentValues values = new ContentValues();
        values.put("MeterNo", meterEntity.getMeterNo());
        values.put("ReadDate", meterEntity.getReadDate());
        values.put("CurCount", meterEntity.getCurCount());
        values.put("SaveDate", meterEntity.getSaveTime());
        values.put("UserID", userId);
        values.put("MeterName", meterEntity.getMeterName());
        values.put("Des", meterEntity.getDes());
        values.put("IsPub", meterEntity.getIsPub());
        // insert returns the new row id, or -1 when the insert fails, so a failure becomes false
        // here.
        long ret = db.insert(TABLENAME, null, values);
        return ret > 0;
    }

    // 通过id删除单项
    public boolean deleteById(int itemId) {
        // delete returns the number of rows removed; an id with no row gives 0 and so false.
        long ret = db.delete(TABLENAME, "_id=?", new String[]{String.valueOf(itemId)});
        return ret > 0;
    }

    // 删除多项（id以逗号连接）
    public boolean deleteMore(String itemIds) {
        // itemIds is spliced into the IN list exactly as given, e.g. "3,7,9" gives "_id in
        // (3,7,9)", so it must already be a comma-separated list of ids.
        long ret = db.delete(TABLENAME, MessageFormat.format("_id in ({0})", itemIds), null);
        return ret > 0;
    }

    // 通过id更新
    public boolean updateById(int itemId, String meterNo, String readDate, String curCount,
                              String saveDate, String meterName, String des) {
        // Only these six columns are written; UserID and IsPub keep their stored values.
        ContentValues values = new ContentValues();
        values.put("MeterNo", meterNo);
        values.put("ReadDate", readDate);
        values.put("CurCount", curCount);
        values.put("SaveDate", saveDate);
        values.put("MeterName", meterName);
        values.put("Des", des);
        // update returns the count of changed rows, so true means at least one row had this _id.
        long ret = db.update(TABLENAME, values, "_id=?", new String[]{String.valueOf(itemId)});
        return ret > 0;
    }

    /**
     * Returns every saved reading for userId, in the order SQLite returns them. Unlike the
     * single-row lookups below, CurCount is read as stored text and SaveDate is filled in.
     */
    public List<MeterEntity> query(int userId) {
        String[] columns = {"_id", "MeterNo", "ReadDate", "CurCount", "SaveDate", "MeterName", "Des", "IsPub"};
        String where = "UserID= ?";
        String[] param = {String.valueOf(userId)};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null, null);
        List<MeterEntity> meterEntities = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterEntity meterEntity = new MeterEntity();
                // Indexes follow the columns array above, so adding or reordering a column there
                // means shifting these.
                meterEntity.setkId(cursor.getInt(0));
                meterEntity.setMeterNo(cursor.getString(1));
                meterEntity.setReadDate(cursor.getString(2));
                meterEntity.setCurCount(cursor.getString(3));
                meterEntity.setSaveTime(cursor.getString(4));
                meterEntity.setMeterName(cursor.getString(5));
                meterEntity.setDes(cursor.getString(6));
                meterEntity.setIsPub(cursor.getInt(7));

                meterEntities.add(meterEntity);
            }
        }
        cursor.close();
        return meterEntities;
    }

    // 通过表号获取抄表数据
    public MeterEntity getMeterEntityByMeterNo(String meterNo) {
        // SaveDate is not selected here, so the entity's save time stays unset, and from MeterName
        // on the indexes are one lower than in query.
        String[] columns = {"_id", "MeterNo", "ReadDate", "CurCount", "MeterName", "Des", "IsPub"};
        String where = "MeterNo=?";
        String[] param = {meterNo};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null, null);
        MeterEntity meterEntity = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterEntity = new MeterEntity();
                meterEntity.setkId(cursor.getInt(0));
                meterEntity.setMeterNo(cursor.getString(1));
                meterEntity.setReadDate(cursor.getString(2));
                // CurCount passes through getFloat, so stored "12" comes back as "12.0", and a
                // value with more digits than a float holds is rounded.
                meterEntity.setCurCount(String.valueOf(cursor.getFloat(3)));
                meterEntity.setMeterName(cursor.getString(4));
                meterEntity.setDes(cursor.getString(5));
                meterEntity.setIsPub(cursor.getInt(6));
            }
        }
        cursor.close();
        // Stays null when no row has this meter number; with several matches only the first is
        // used.
        return meterEntity;
    }

    // 通过表名获取抄表数据
    public MeterEntity getMeterEntityByMeterName(String meterName, int ispub) {
        String[] columns = {"_id", "MeterNo", "ReadDate", "CurCount", "MeterName", "Des", "IsPub"};
        // ispub narrows the match, so a name is looked up separately for each IsPub value.
        String where = "MeterName=? and IsPub = ?";
        String[] param = {meterName, String.valueOf(ispub)};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null, null);
        MeterEntity meterEntity = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterEntity = new MeterEntity();
                meterEntity.setkId(cursor.getInt(0));
                meterEntity.setMeterNo(cursor.getString(1));
                meterEntity.setReadDate(cursor.getString(2));
                meterEntity.setCurCount(String.valueOf(cursor.getFloat(3)));
                meterEntity.setMeterName(cursor.getString(4));
                meterEntity.setDes(cursor.getString(5));
                meterEntity.setIsPub(cursor.getInt(6));
            }
        }
        cursor.close();
        return meterEntity;
    }

    // 通过描述获取抄表数据
    public MeterEntity getMeterEntityByDes(String des) {
        String[] columns = {"_id", "MeterNo", "ReadDate", "CurCount", "MeterName", "Des", "IsPub"};
        // Exact match on the description; the first matching row, or null.
        String where = "Des=?";
        String[] param = {des};
        Cursor cursor = db.query(TABLENAME, columns, where, param, null, null, null, null);
        MeterEntity meterEntity = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                meterEntity = new MeterEntity();
                meterEntity.setkId(cursor.getInt(0));
                meterEntity.setMeterNo(cursor.getString(1));
                meterEntity.setReadDate(cursor.getString(2));
                meterEntity.setCurCount(String.valueOf(cursor.getFloat(3)));
                meterEntity.setMeterName(cursor.getString(4));
                meterEntity.setDes(cursor.getString(5));
                meterEntity.setIsPub(cursor.getInt(6));
            }
        }
        cursor.close();
        return meterEntity;
    }

    /**
     * Lists meters in meterlist for userId whose ReadDate falls before today plus nCount days.
     * When boxID is positive, only that box is included.
     */
    public List<MeterList> findNoReadingMeter(int userId, int nCount, int boxID) {
        List<MeterList> list = new ArrayList<MeterList>();
        //计算得到计划日期
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a day past the month's end rolls over. For example,
        // day 30 plus 5 in a 31-day month becomes day 4 of the next month, and a negative nCount
        // moves back.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + nCount);
        int nYear = c.get(Calendar.YEAR);
        int nMonth = c.get(Calendar.MONTH) + 1;
        int nDay = c.get(Calendar.DAY_OF_MONTH);
        // Doubled single quotes in a MessageFormat pattern yield one literal quote, so the date is
        // quoted in SQL as text. The year and userId go in as Strings because MessageFormat
        // formats numbers with grouping, e.g. 12345 as "12,345". ReadDate < date is a text
        // comparison, so it orders correctly only when both use the same fixed-width form.
        String sql = MessageFormat.format("SELECT Name, LastNum,ReadDate, isPub,MP, PP, MV, WR, BoxName, MeterNo, BoxScanCode, _ID,LastCount,LastLastCount,AbnormalRatio FROM {0} WHERE ReadDATE < ''{1}'' AND UserID = {2}",
                "meterlist", MessageFormat.format("{0}-{1}-{2}", String.valueOf(nYear),CommonHelper.doubleFormat(nMonth) ,CommonHelper.doubleFormat(nDay))
                , String.valueOf(userId));
        // A boxID of 0 or less leaves out the box filter.
        if (boxID > 0) {
            sql += " AND BoxID = " + boxID;
        }
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MeterList meter = new MeterList();
                // Indexes follow the SELECT list above, from Name at 0 to AbnormalRatio at 14.
                meter.setName(cursor.getString(0));
                meter.setNum(cursor.getFloat(1));
                meter.setDate(cursor.getString(2));
                meter.setPub(cursor.getInt(3));
                meter.setMP(cursor.getFloat(4));
                meter.setPP(cursor.getFloat(5));
                meter.setMV(cursor.getFloat(6));
                meter.setWR(cursor.getFloat(7));
                meter.setBoxName(cursor.getString(8));
                meter.setNo(cursor.getString(9));
                meter.setBoxScanCode(cursor.getString(10));
                meter.setId(cursor.getInt(11));
                meter.setLastCount(cursor.getDouble(12));
                meter.setLastLastCount(cursor.getDouble(13));
                meter.setAbnormalRatio(cursor.getDouble(14));

                list.add(meter);
            }
        }
        cursor.close();
        return list;
    }
}
