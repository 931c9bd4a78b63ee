/*
 * Stores device archive records (number, name, position, scan code, user ID and an ID) in the
 * deviceArchive table. It reads them back as DeviceArchiveItem, SelectedValue or Device objects,
 * or as a search cursor. add replaces one user's rows, addByPage appends a page of rows that carry
 * their ID, and getMaxId reads the highest stored ID. begin and end let a caller wrap several of
 * these calls in one transaction on the shared DatabaseManager connection.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Device;
import jeez.pms.bean.DeviceArchiveItem;
import jeez.pms.bean.SelectedValue;

public class DeviceArchiveDb {

    private SQLiteDatabase db;

    private final String TABLENAME="deviceArchive";

    public DeviceArchiveDb() {
        this.db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Pair with end. SQLite transactions on one connection nest, so inserts from add or addByPage
     * made in between are committed together only when the outermost end runs.
     */
    public void begin(){
        db.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so this pair never rolls back.
     */
    public void end(){
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stops after 50 rows: with 120 rows in the table the loop breaks when i reaches 50, and 50
     * items are returned. Kid holds each row's _id.
     */
    public List<DeviceArchiveItem> query() {
        List<DeviceArchiveItem> devices = new ArrayList<>();
        Cursor cursor = db.rawQuery("select _id," +
                "[Number]," +
                "[Name]," +
                "[Position]," +
                "[ScanCode] from deviceArchive", null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; cursor.moveToNext(); i++) {
                if (i==50)break;
                DeviceArchiveItem deviceArchiveItem=new DeviceArchiveItem();
                deviceArchiveItem.setKid(cursor.getInt(0));
                deviceArchiveItem.setNumber(cursor.getString(1));
                deviceArchiveItem.setName(cursor.getString(2));
                deviceArchiveItem.setPosition(cursor.getString(3));
                deviceArchiveItem.setScanCode(cursor.getString(4));
                devices.add(deviceArchiveItem);
            }
        }
        cursor.close();
        return devices;

    }

    /**
     * Searches Name or Number for the text anywhere in the field and limits the cursor to 50 rows;
     * the caller must close the returned cursor.
     */
    public Cursor queryDeviceName(String name){
        String sql=MessageFormat.format("select _id," +
                "[Number]," +
                "[Name] from deviceArchive where Name like ? OR Number like ? limit 0,{0}",50);
        String like = "%" + name + "%";
        Cursor cursor = db.rawQuery(sql,new String[]{like, like});
        return cursor;
    }

    /**
     * Unlike query, reads every row with no 50-row cap. Each value takes _id as its value and "#"
     * as its sort letter.
     */
    public List<SelectedValue> queryDevice(){
        List<SelectedValue> selectedValues=new ArrayList<>();
        Cursor cursor = db.rawQuery("select _id," +
                "[Number]," +
                "[Name]," +
                "[Position]," +
                "[ScanCode] from deviceArchive", null);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()){
                SelectedValue selectedValue =new SelectedValue();
                selectedValue.setValue(cursor.getInt(0));
                selectedValue.setNumber(cursor.getString(1));
                selectedValue.setText(cursor.getString(2));
                selectedValue.setPosition(cursor.getString(3));
                selectedValue.setScanCode(cursor.getString(4));
                selectedValue.setSortLetters("#");
                selectedValues.add(selectedValue);
            }
        }
        cursor.close();
        return selectedValues;
    }

    /**
     * Maps Number, Name and Position onto the Device fields N, M and P, with the same 50-row cap
     * as query.
     */
    public List<Device> querydevices() {
        List<Device> devices = new ArrayList<Device>();
        Cursor cursor = db.rawQuery("select " +
                "[Number]," +
                "[Name]," +
                "[Position] from deviceArchive", null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; cursor.moveToNext(); i++) {
                if (i==50)break;
                Device d = new Device();
                d.setN(cursor.getString(0));
                d.setM(cursor.getString(1));
                d.setP(cursor.getString(2));
                devices.add(d);
            }
        }
        cursor.close();
        return devices;
    }

    /**
     * Replaces the rows for one user. A null or empty list returns before the delete, so that
     * user's existing rows stay. The delete runs before the transaction starts. Each inserted row
     * gets the user ID but no ID column value, and null device fields are stored as empty strings.
     */
    public void add(List<Device> devices, int userId) {
        if (devices == null || devices.size() == 0)
            return;
        db.delete(TABLENAME,"[UserID] = ?",new String[]{String.valueOf(userId)});
        db.beginTransaction();
        for (Device d : devices) {
            String number = d.getN() == null ? "" : d.getN(),
                    name = d.getM() == null ? "" : d.getM(),
                    position = d.getP() == null ? "" : d.getP(),
                    scanCode = d.getH() == null ? "" : d.getH(),
                    keys = "";
            if(d.getY()!=null) keys =d.getY();
            ContentValues value=new ContentValues();
            value.put("Number",number);
            value.put("Name",name);
            value.put("Position",position);
            value.put("ScanCode",scanCode);
            value.put("userID",userId);
            db.insert(TABLENAME,null,value);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Appends one page without deleting anything and also stores each device's ID, which getMaxId
     * later reads, so every call adds rows to the table. Unlike add, there is no check for a null
     * or empty list.
     */
    public void addByPage(List<Device> devices, int userId) {

        db.beginTransaction();
        for (Device d : devices) {
            String number = d.getN() == null ? "" : d.getN(),
                    name = d.getM() == null ? "" : d.getM(),
                    position = d.getP() == null ? "" : d.getP(),
                    scanCode = d.getH() == null ? "" : d.getH(),
                    keys = "";
            if(d.getY()!=null) keys =d.getY();

            ContentValues value=new ContentValues();
            value.put("Number",number);
            value.put("Name",name);
            value.put("Position",position);
            value.put("ScanCode",scanCode);
            value.put("userID",userId);
            value.put("ID", d.getID());
            db.insert(TABLENAME,null,value);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts a single row with no user ID and no ID.
     */
    public void add(String number, String text, String position, String scanCode) {
        ContentValues values = new ContentValues();
        values.put("[Number]", number);
        values.put("[Name]", text);
        values.put("[Position]", position);
        values.put("[ScanCode]", scanCode);
        db.insert(TABLENAME, null, values);

    }

    /**
     * Clears the table for every user, unlike add, which removes only one user's rows.
     */
    public void deleteAll() {
        db.execSQL("delete from deviceArchive");
    }

    /**
     * Highest ID stored by addByPage, or 0 when the cursor yields no row.
     */
    public int getMaxId() {
        int maxId = 0;
        Cursor cursor = db.rawQuery("select Max(ID) from deviceArchive", null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

}
