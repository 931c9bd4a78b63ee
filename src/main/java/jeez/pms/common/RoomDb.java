/*
 * Stores and reads the local Room table, where each row keeps a room's ID, its number and up to
 * three customer IDs, one per customer type. add flattens each Room's customer list into the
 * OwnerID, LesseeID and ResidentID columns. query and getRoomsByCustomerCode rebuild that list
 * from whichever of the three columns hold values above zero. The other readers project the same
 * rows into SourceData, SortModel and SelectedValue shapes, look up a room by exact or partial
 * number, or return the largest ID. All methods share one database handle taken in the
 * constructor.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.SortModel;
import jeez.pms.bean.SourceData;

/**
 * 房屋信息表
 *
 */
public class RoomDb {
    private final String TB_NAME = "Room";

    /**
     * Handle shared by every method; it is obtained from DatabaseManager once, when the object is
     * built.
     */
    private SQLiteDatabase db;

    public RoomDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * 插入数据
     *
     * @param entities 房屋
     */
    public void add(List<Room> entities) {
        // All rows of one call go into a single transaction, so they are committed together when
        // setTransactionSuccessful and endTransaction run, rather than one statement at a time.
        db.beginTransaction();
        for (Room entity : entities) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ID", entity.getID());
            contentValues.put("Number", entity.getNumber());
            // All three customer columns start at 0, which the readers treat as "no customer of
            // that type"; a room without customers is stored with three zeros.
            contentValues.put("ResidentID", 0);
            contentValues.put("LesseeID", 0);
            contentValues.put("OwnerID", 0);
            //根据客户类型设置ResidentID、LesseeID和OwnerID的值
            if (entity.getCustomers() != null
                    && entity.getCustomers().getList() != null
                    && entity.getCustomers().getList().size() != 0) {
                for (int i = 0; i < entity.getCustomers().getList().size(); i++) {
                    // Type 1 fills ResidentID, 2 fills LesseeID and 3 fills OwnerID; any other
                    // type is ignored. If two customers share a type the later one wins, e.g.
                    // customers [type 3 id 7, type 3 id 9] store OwnerID 9.
                    switch (entity.getCustomers().getList().get(i).getType()) {
                        case 1:
                            contentValues.put("ResidentID", entity.getCustomers().getList().get(i).getId());
                            break;
                        case 2:
                            contentValues.put("LesseeID", entity.getCustomers().getList().get(i).getId());
                            break;
                        case 3:
                            contentValues.put("OwnerID", entity.getCustomers().getList().get(i).getId());
                            break;
                        default:
                            break;
                    }
                }
            }
            db.insert(TB_NAME, null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Room> query() {
        List<Room> rooms = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 ID, 1 Number, 2 OwnerID, 3
        // LesseeID, 4 ResidentID.
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Number", "OwnerID", "LesseeID", "ResidentID"},
                null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Room entity = new Room();
                entity.setID(cursor.getInt(0));
                entity.setNumber(cursor.getString(1));
                RoomCustomers roomCustomers = new RoomCustomers();
                List<RoomCustomer> list = new ArrayList<>();
                // Only IDs above 0 become customers, undoing the zero defaults written by add; the
                // list is built in owner, lessee, resident order. For OwnerID 5, LesseeID 0,
                // ResidentID 8 the list is [id 5 type 3, id 8 type 1].
                if (cursor.getInt(2) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(2));
                    customer.setType(3);
                    list.add(customer);
                }
                if (cursor.getInt(3) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(3));
                    customer.setType(2);
                    list.add(customer);
                }
                if (cursor.getInt(4) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(4));
                    customer.setType(1);
                    list.add(customer);
                }
                roomCustomers.setList(list);
                entity.setCustomers(roomCustomers);
                rooms.add(entity);
            }
        }
        cursor.close();
        return rooms;
    }

    /**
     * Copies each row's raw IDs into SourceData without filtering out zeros, using Number as the
     * name; an empty table gives an empty list.
     */
    public List<SourceData> getrooms() {
        List<SourceData> rooms = new ArrayList<>();
        Cursor cursor = db
                .query(TB_NAME, new String[]{"ID", "Number", "OwnerID", "LesseeID", "ResidentID"},
                        null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SourceData entity = new SourceData();
                entity.setId(cursor.getInt(0));
                entity.setName(cursor.getString(1));
                entity.setOwnerID(cursor.getInt(2));
                entity.setLesseeID(cursor.getInt(3));
                entity.setResidentID(cursor.getInt(4));
                rooms.add(entity);
            }
        }
        cursor.close();
        return rooms;
    }

    /**
     * Exact match on Number. With no match, the returned SortModel is a freshly constructed,
     * unfilled object rather than null; if several rooms share the number, only the first row is
     * used.
     */
    public SortModel getroombyname(String number) {
        SortModel entity = new SortModel();
        Cursor cursor = db.query(TB_NAME, new String[]{"ID", "Number", "OwnerID", "LesseeID", "ResidentID"}, "Number= ?",
                new String[]{String.valueOf(number)}, null, null, null);
        if (cursor.moveToFirst()) {
            entity.setId(cursor.getInt(0));
            entity.setName(cursor.getString(1));
            entity.setOwnerID(cursor.getInt(2));
            entity.setLesseeID(cursor.getInt(3));
            entity.setResidentID(cursor.getInt(4));
        }
        cursor.close();
        return entity;
    }

    public List<SelectedValue> selectedRooms() {
        List<SelectedValue> rooms = new ArrayList<>();
        // Every room is offered with its number as both value and display text, under the fixed
        // sort letter "#".
        Cursor cursor = db.rawQuery("select [Number] from " + TB_NAME, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SelectedValue entity = new SelectedValue();
                entity.setNumber(cursor.getString(0));
                entity.setText(cursor.getString(0));
                entity.setSortLetters("#");
                rooms.add(entity);
            }
        }
        cursor.close();
        return rooms;
    }

    /**
     * True only when at least one row was removed, so clearing an already empty table returns
     * false.
     */
    public boolean deleteAll() {
        return db.delete(TB_NAME, null, null) > 0;
    }

    /**
     * 获得最大的ID
     */
    public int getMaxId() {
        int maxId = 0;
        // MAX over an empty table still returns one row holding NULL, so the loop runs once either
        // way; for a filled table the result is the highest room ID.
        String sql = "select Max(ID) from " + TB_NAME;
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                maxId = c.getInt(0);
            }
        }
        c.close();
        return maxId;
    }

    /**
     * 按房号查询
     */
    public Cursor queryHouseCode(String house_code) {
        // MessageFormat replaces {0} with 50, giving "limit 0,50", so at most 50 rooms come back;
        // the search text is bound to the ? placeholder, not formatted into the SQL.
        String sql = MessageFormat.format("select [_id],[ID],[Number],[OwnerID],[LesseeID],[ResidentID] from " + TB_NAME
                + " where [Number] like ? limit 0,{0}", 50);
        // Wrapping the text in % makes this a substring match, e.g. "12" finds both "A-1201" and
        // "312". The caller owns the returned cursor and must close it.
        return db.rawQuery(sql, new String[]{"%" + house_code + "%"});
    }

    /**
     * 根据Number, 获取id
     */
    public int getIdByHouseCode(String number) {
        int id = 0;
        // Returns the ID of the first room whose Number equals the argument exactly, or 0 when
        // none does.
        Cursor cursor = db.query(TB_NAME, new String[]{"ID"}, "Number= ?", new
                String[]{number}, null, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * 根据客户Code获取房屋信息
     *
     * @param ownerCode 客户Code
     * @return 房屋列表
     */
    public List<Room> getRoomsByCustomerCode(String ownerCode) {
        List<Room> rooms = new ArrayList<>();
        // A room matches when its resident, lessee or owner ID belongs to a customer row with the
        // given Code. "room" names the same table as TB_NAME, because SQLite table names ignore
        // case.
        String sql = "select [ID],[Number],[OwnerID],[LesseeID],[ResidentID] from room where " +
                "(ResidentID in(select id from customers where [Code] = ? )) OR " +
                "(LesseeID in(select id from customers where [Code] = ? ))" +
                " OR (OwnerID in(select id from customers where [Code] = ? ))";
        // The same value is bound to all three placeholders; String.valueOf turns a null code into
        // the text "null".
        String code = String.valueOf(ownerCode);
        Cursor cursor = db.rawQuery(sql, new String[]{code, code, code});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Room entity = new Room();
                entity.setID(cursor.getInt(0));
                entity.setNumber(cursor.getString(1));
                RoomCustomers roomCustomers = new RoomCustomers();
                List<RoomCustomer> list = new ArrayList<>();
                // Rebuilds the customer list exactly as query does, so rooms from both methods
                // have the same shape and type order.
                if (cursor.getInt(2) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(2));
                    customer.setType(3);
                    list.add(customer);
                }
                if (cursor.getInt(3) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(3));
                    customer.setType(2);
                    list.add(customer);
                }
                if (cursor.getInt(4) > 0) {
                    RoomCustomer customer = new RoomCustomer();
                    customer.setId(cursor.getInt(4));
                    customer.setType(1);
                    list.add(customer);
                }
                roomCustomers.setList(list);
                entity.setCustomers(roomCustomers);
                rooms.add(entity);
            }
        }
        cursor.close();
        return rooms;
    }
}
