/*
 * Reads and writes the customers table of the local SQLite database, using one connection taken
 * from the shared DatabaseManager when the object is built. Each lookup runs SQL, steps through
 * the cursor, copies columns by position into CustomerInfo, SelectedValue or ContentValue objects,
 * and closes the cursor before returning. The two exceptions are queryHouseCode and
 * queryCustomerName, which hand the open cursor to the caller. add bulk-inserts rows inside one
 * transaction, deleteAll empties the table and getMaxId reads the highest ID. In every method the
 * column order in the select must match the indices read from the cursor.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.SelectedValue;
import jeez.pms.mobilesys.CharacterParser;

public class CustomerDb {
    private SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    private CharacterParser characterParser = new CharacterParser();

    public List<CustomerInfo> query() {
        List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
        // MessageFormat fills in the limit, giving "limit 0,50", so at most the first 50 rows in
        // storage order are returned.
        String query = MessageFormat.format("select _ID,[Code],[Name],[Tel],[HouseCode],[Email] from customers limit 0,{0}", 50);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor == null) {
        } else if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo customerInfo = new CustomerInfo();
                // The _ID row key goes into kid, and Tel goes into phone.
                customerInfo.setKid(cursor.getString(0));
                customerInfo.setCode(cursor.getString(1));
                customerInfo.setName(cursor.getString(2));
                customerInfo.setPhone(cursor.getString(3));
                customerInfo.setHouseCode(cursor.getString(4));
                customerInfo.setEmail(cursor.getString(5));
                customerList.add(customerInfo);
            }
        }
        cursor.close();
        return customerList;
    }

    public List<CustomerInfo> queryemail() {
        List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
        // Because distinct applies to all three columns, customers with the same name, tel and
        // email collapse into one entry.
        Cursor cursor = db.rawQuery("select distinct [Name],[Tel],[Email] from customers", null);
        if (cursor == null) {
        } else if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo customerInfo = new CustomerInfo();
                customerInfo.setName(cursor.getString(0));
                customerInfo.setPhone(cursor.getString(1));
                customerInfo.setEmail(cursor.getString(2));
                customerList.add(customerInfo);
            }
        }
        cursor.close();
        return customerList;
    }

    /**
     * The open cursor is returned, so the caller must close it. Its columns are _id, Code, Name,
     * Tel and HouseCode, and at most 50 rows come back.
     */
    public Cursor queryHouseCode(String houseCode) {
        String query = "select _id,[Code],[Name],[Tel],[HouseCode] from customers where HouseCode like ? limit 0,{0}";
        query = MessageFormat.format(query, 50);
        // The house code is wrapped in % signs, so this is a substring match: "A1" matches both
        // "A101" and "BA12".
        return db.rawQuery(query, new String[]{"%" + houseCode + "%"});
    }

    public Cursor queryCustomerName(String customerName) {
        // The same contains-pattern is bound to both placeholders, so a row matches when either
        // its name or its code contains the text. The caller closes the returned cursor.
        String query = "select distinct _id,[Code],[Name],[Tel],[HouseCode] from customers where Name like ? OR Code like ? limit 0,{0}";
        query = MessageFormat.format(query, 50);
        String pattern = "%" + customerName + "%";
        return db.rawQuery(query, new String[]{pattern, pattern});
    }

    /**
     * Compiles one insert statement and rebinds it for each customer. Every row gets the same
     * userId. If any step throws, the exception is printed and setTransactionSuccessful is never
     * reached, so every row from this call is rolled back.
     */
    public void add(List<CustomerInfo> list, int userId) {
        try {
            db.beginTransaction();
            // {0} becomes "[Customers]". The 13 placeholders are bound by position below, from 1
            // to 13 in this column order.
            String strSQL = MessageFormat.format("insert into {0}(Code,Name,Tel,HouseCode,Email,UserID,OrgName,CustomerType,Phone,ID,OrgID,Sex,PhotoID) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", "[Customers]");
            SQLiteStatement sql = db.compileStatement(strSQL);
            for (CustomerInfo o : list) {
                // bindString does not accept null, so each null text value is replaced by ""
                // before binding.
                String Code = (o.getCode() == null) ? "" : o.getCode();
                String Name = (o.getName() == null) ? "" : o.getName();
                // TextUtils.isEmpty treats null and "" the same way, and both store "". The Tel
                // column takes mobilephone, while Phone takes phone.
                String Tel = (TextUtils.isEmpty(o.getMobilephone())) ? "" : o.getMobilephone();
                String HouseCode = (o.getHouseCode() == null) ? "" : o.getHouseCode();
                String Email = (o.getEmail() == null) ? "" : o.getEmail();
                String OrgName = (TextUtils.isEmpty(o.getOrg())) ? "" : o.getOrg();
                String CustomerType = (TextUtils.isEmpty(o.getCustomertype())) ? "" : o.getCustomertype();
                String Phone = (TextUtils.isEmpty(o.getPhone())) ? "" : o.getPhone();

                sql.bindString(1, Code);
                sql.bindString(2, Name);
                sql.bindString(3, Tel);
                sql.bindString(4, HouseCode);
                sql.bindString(5, Email);
                sql.bindLong(6, userId);
                sql.bindString(7, OrgName);
                sql.bindString(8, CustomerType);
                sql.bindString(9, Phone);
                sql.bindLong(10, o.getID());
                sql.bindLong(11, o.getOrgID());
                sql.bindLong(12, o.getSexID());
                sql.bindLong(13, o.getPhotoID());
                sql.executeInsert();
            }
            // This is reached only after every row has been inserted, which lets endTransaction
            // commit instead of rolling back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void get() {
    }

    /**
     * Loads every distinct customer row, sorted by PingYin in ascending order. The select lists
     * CustomerType twice, at indices 5 and 12, and both are copied into the same field.
     */
    public List<CustomerInfo> getCustomerforAddressbook(int pageindex) {
        List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
        String homePageSql = "select distinct[Code],[Name],[Tel],[Email],[OrgName],[CustomerType],[Phone],[ID],[PingYin],[OrgID],[Sex],[PhotoID],[CustomerType],[Address] from customers order by [PingYin] asc";
        Cursor cursor = db.rawQuery(homePageSql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo customerInfo = new CustomerInfo();
                customerInfo.setCode(cursor.getString(0));
                customerInfo.setName(cursor.getString(1));
                // Tel is read back into mobilephone, which mirrors how add stores it.
                customerInfo.setMobilephone(cursor.getString(2));
                customerInfo.setEmail(cursor.getString(3));
                customerInfo.setOrg(cursor.getString(4));
                customerInfo.setCustomertype(cursor.getString(5));
                customerInfo.setPhone(cursor.getString(6));
                customerInfo.setID(cursor.getInt(7));
                customerInfo.setPinyin(cursor.getString(8));
                customerInfo.setOrgID(cursor.getInt(9));
                customerInfo.setSexID(cursor.getInt(10));
                customerInfo.setPhotoID(cursor.getInt(11));
                customerInfo.setCustomertype(cursor.getString(12));
                customerInfo.setAddress(cursor.getString(13));
                customerList.add(customerInfo);
            }
        }
        cursor.close();
        return customerList;
    }

    /**
     * pageindex is used as the row offset and pagesize as the row count, ordered by _id. For
     * example, (20, 20) gives rows 21 to 40.
     */
    public List<CustomerInfo> getCustomerforAddressbook1(int pageindex, int pagesize) {
        List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
        String query = MessageFormat.format("select distinct [Name],[Tel],[Email],[OrgName],[CustomerType],[Phone],[ID] from {0} order by _id limit {1},{2}",
                "[Customers]", pageindex, pagesize);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo customerInfo = new CustomerInfo();
                customerInfo.setName(cursor.getString(0));
                customerInfo.setMobilephone(cursor.getString(1));
                customerInfo.setEmail(cursor.getString(2));
                customerInfo.setOrg(cursor.getString(3));
                customerInfo.setCustomertype(cursor.getString(4));
                customerInfo.setPhone(cursor.getString(5));
                customerInfo.setID(cursor.getInt(6));
                customerList.add(customerInfo);
            }
        }
        cursor.close();
        return customerList;
    }

    public ContentValue getNamesByHouseCode(String houseCode) {
        // Only the first row whose HouseCode equals the argument exactly is used.
        Cursor cursor = db.query("[Customers]"
                , new String[]{"[Code]", "[Name]"}
                , "[HouseCode] = ?"
                , new String[]{houseCode}
                , null, null, null, null);

        ContentValue contentValue = new ContentValue();
        // Code goes into tag and Name into text, and a NULL column becomes "". With no match, the
        // ContentValue is returned exactly as it was constructed.
        if (cursor.moveToFirst()) {
            contentValue.setTag(cursor.isNull(0) ? "" : cursor.getString(0));
            contentValue.setText(cursor.isNull(1) ? "" : cursor.getString(1));
        }

        cursor.close();
        return contentValue;
    }

    /**
     * Returns an empty CustomerInfo, never null, when no row has this code. Otherwise it fills in
     * only mobilephone, name and phone from the first match.
     */
    public CustomerInfo getCustomerInfobyCode(String customercode) {
        CustomerInfo customeinfo = new CustomerInfo();
        Cursor cursor = db.query("[Customers]",
                new String[]{"[Tel]", "[Name]", "[Phone]"},
                "[Code] = ?",
                new String[]{customercode}, null, null, null, null);
        if (cursor.moveToFirst()) {
            customeinfo.setMobilephone(cursor.getString(0));
            customeinfo.setName(cursor.getString(1));
            customeinfo.setPhone(cursor.getString(2));
        }
        cursor.close();
        return customeinfo;
    }

    /**
     * Collects the HouseCode of every row whose Code equals the argument, with one entry per row.
     */
    public List<CustomerInfo> getRoomsByName(String cuscode) {
        Cursor cursor = db.query("[Customers]"
                , new String[]{"[HouseCode]"}
                , "[Code] = ?"
                , new String[]{cuscode}
                , null, null, null, null);

        List<CustomerInfo> roomslist = new ArrayList<CustomerInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo contentValue = new CustomerInfo();
                contentValue.setHouseCode(cursor.getString(0));
                roomslist.add(contentValue);
            }
        }

        cursor.close();
        return roomslist;
    }

    /**
     * Does the same as getRoomsByName, but matches Name exactly instead of Code.
     */
    public List<CustomerInfo> getRooms(String cusname) {
        Cursor cursor = db.query("[Customers]"
                , new String[]{"[HouseCode]"}
                , "[Name] = ?"
                , new String[]{cusname}
                , null, null, null, null);

        List<CustomerInfo> roomslist = new ArrayList<CustomerInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CustomerInfo contentValue = new CustomerInfo();
                contentValue.setHouseCode(cursor.getString(0));
                roomslist.add(contentValue);
            }
        }

        cursor.close();
        return roomslist;
    }

    /**
     * Returns the ID of the first row with this code, or 0 when none matches.
     */
    public int getIDbynumber(String customerNumber) {
        Cursor cursor = db.query("[Customers]", new String[]{"[ID]"}, "[Code] = ?", new String[]{customerNumber}, null, null, null, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public void deleteAll() {
        db.delete("customers", null, null);
    }

    public int getMaxId() {
        int max = 0;
        // The aggregate always returns exactly one row, so the loop reads a single value. On an
        // empty table that value is NULL.
        Cursor cursor = db.rawQuery("select Max(ID) from Customers", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                max = cursor.getInt(0);
            }
        }
        cursor.close();
        return max;
    }

    /**
     * Returns every distinct id, name and code combination. Value holds the id, Text the name and
     * Number the code, and every entry gets "#" as its sort letter.
     */
    public List<SelectedValue> selectedCustomers() {
        List<SelectedValue> customerInfos = new ArrayList<>();
        Cursor cursor = db.rawQuery("select distinct id,name,code from CUSTOMERS", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SelectedValue customerInfo = new SelectedValue();
                customerInfo.setValue(cursor.getInt(0));
                customerInfo.setText(cursor.getString(1));
                customerInfo.setNumber(cursor.getString(2));
                customerInfo.setSortLetters("#");
                customerInfos.add(customerInfo);
            }
        }
        cursor.close();
        return customerInfos;
    }

    public List<SelectedValue> selectedCustomers(String name) {
        List<SelectedValue> customerInfos = new ArrayList<>();
        String query = "select distinct id,name,code from CUSTOMERS where name like ?";
        // Matches customers whose name contains the text. Unlike the no-argument overload, this
        // one leaves the sort letters unset.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + name + "%"});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SelectedValue customerInfo = new SelectedValue();
                customerInfo.setValue(cursor.getInt(0));
                customerInfo.setText(cursor.getString(1));
                customerInfo.setNumber(cursor.getString(2));
                customerInfos.add(customerInfo);
            }
        }
        cursor.close();
        return customerInfos;
    }

    public List<SelectedValue> selectedRooms() {
        List<SelectedValue> customerInfos = new ArrayList<>();
        // There is no distinct here, so a house code held by several rows appears several times.
        // Each code fills both Number and Text.
        String query = "select housecode from CUSTOMERS";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SelectedValue customerInfo = new SelectedValue();
                customerInfo.setNumber(cursor.getString(0));
                customerInfo.setText(cursor.getString(0));
                customerInfo.setSortLetters("#");
                customerInfos.add(customerInfo);
            }
        }
        cursor.close();
        return customerInfos;
    }

    /**
     * Returns null when no resident, lessee or owner linked to this room number is found in
     * customers. Each join takes at most one row.
     */
    public CustomerInfo getCustomerByRoom(String room) {
        // Look up the resident first, then the lessee, then the owner of the room
        Cursor cursor = db.rawQuery("select [Code],a.[Name],[Tel],[Email],[OrgName],[CustomerType],[Phone],a.[ID],[PingYin] from customers a " +
                " inner join Room b " +
                " on a.id = b.ResidentID where b.number = ? limit 1", new String[]{room});
        if (cursor.getCount() <= 0) {
            // The empty cursor is closed before the variable is reassigned, so it is not left
            // open.
            cursor.close();
            cursor = db.rawQuery("select [Code],a.[Name],[Tel],[Email],[OrgName],[CustomerType],[Phone],a.[ID],[PingYin] from customers a " +
                    " inner join Room b " +
                    " on a.id = b.LesseeID where b.number = ? limit 1", new String[]{room});

        }

        if (cursor.getCount() <= 0) {
            cursor.close();
            cursor = db.rawQuery("select [Code],a.[Name],[Tel],[Email],[OrgName],[CustomerType],[Phone],a.[ID],[PingYin] from customers a " +
                    " inner join Room b " +
                    " on a.id = b.OwnerID where b.number = ? limit 1", new String[]{room});
        }

        CustomerInfo customerInfo = null;
        // moveToFirst positions the cursor on the single row before the columns are read.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            customerInfo = new CustomerInfo();
            customerInfo.setCode(cursor.getString(0));
            customerInfo.setName(cursor.getString(1));
            customerInfo.setMobilephone(cursor.getString(2));
            customerInfo.setEmail(cursor.getString(3));
            customerInfo.setOrg(cursor.getString(4));
            customerInfo.setCustomertype(cursor.getString(5));
            customerInfo.setPhone(cursor.getString(6));
            customerInfo.setID(cursor.getInt(7));
            customerInfo.setPinyin(cursor.getString(8));
        }
        cursor.close();
        return customerInfo;
    }
}
