/*
 * Keeps a local SQLite copy of departments and organisations in the Dept table and reads it back
 * in several shapes for pickers, search and the address book. insert writes a batch in one
 * transaction, and the readers map query columns onto ContentValue, Dept or SortModel objects.
 * getMaxId and deleteAll support refreshing the table. Every instance uses the shared connection
 * from DatabaseManager, opened in the constructor, and the second address-book reader also asks
 * EmployeeDb for a member count per row.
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
import jeez.pms.bean.Dept;
import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.CharacterParser;

public class DeptDb {

    /**
     * Shared connection from DatabaseManager; no method in this class closes it, only the cursors
     * are closed.
     */
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    private final String TB_DEPT="Dept";
    /**
     * Used only by insert, to fill the PingYin column from each department name.
     */
    private CharacterParser characterParser;

    public DeptDb() {
        this.db = DatabaseManager.getInstance().openDatabase();
        characterParser=new CharacterParser();
    }

    /**
     * Writes all rows in a single transaction, rebinding one compiled statement per row. Null or
     * empty text fields are bound as empty strings because bindString does not accept null. If any
     * row throws, the exception is printed and swallowed, setTransactionSuccessful is skipped, and
     * endTransaction rolls back the whole batch, so a list of 10 whose 7th row fails stores none
     * of them.
     */
    public void insert(List<Dept> depts) {
        try {
            db.beginTransaction();
            String sql = MessageFormat.format("insert into {0}(DeptID,Number,Name,OrgID,ParentID,Type,PingYin,OrgName,OrgNumber) values(?,?,?,?,?,?,?,?,?)", TB_DEPT);
            SQLiteStatement statement = db.compileStatement(sql);
            for (Dept dept : depts) {
                statement.bindLong(1, dept.getDeptID());
                statement.bindString(2, !TextUtils.isEmpty(dept.getNumber()) ? dept.getNumber() : "");
                statement.bindString(3, !TextUtils.isEmpty(dept.getName()) ? dept.getName() : "");
                statement.bindLong(4, dept.getOrgID());
                statement.bindLong(5, dept.getParentID());
                statement.bindLong(6, dept.getType());
                // PingYin holds whatever CharacterParser.getSelling returns for the raw name; both
                // address-book readers sort by this column.
                statement.bindString(7,characterParser.getSelling(dept.getName()) );
                statement.bindString(8, !TextUtils.isEmpty(dept.getOrgName()) ? dept.getOrgName() : "");
                statement.bindString(9, !TextUtils.isEmpty(dept.getOrgNumber()) ? dept.getOrgNumber() : "");
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null rather than an empty list when the table has no rows, so callers must check for
     * null. Each ContentValue carries Number as its tag, Name as its text and DeptID as its value.
     */
    public List<ContentValue> getDept() {
        List<ContentValue> depts = null;
        Cursor cursor = db.query(TB_DEPT, new String[]{"Number",
                "Name","DeptID"}, null, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0) {
            depts = new ArrayList<>();
            while (cursor.moveToNext()) {
                ContentValue dept = new ContentValue();
                dept.setTag(cursor.getString(0));
                dept.setText(cursor.getString(1));
                dept.setValue(cursor.getInt(2));
                depts.add(dept);
            }
        }
        cursor.close();
        return depts;
    }

    /**
     * Matches the text anywhere in Number or Name and returns at most 50 rows, with DeptID aliased
     * to KeyID. The caller owns the returned cursor and must close it.
     */
    public Cursor query(String number) {
        String sql=MessageFormat.format("select _id,Number,Name,DeptID as KeyID,ParentID from {0} where number like ? or name like ? limit 0,{1}",TB_DEPT,50);
        // For the input "01" both parameters become "%01%"; they are passed as bound arguments
        // instead of being placed into the SQL string.
        String like = "%" + number + "%";
        Cursor cursor =db.rawQuery(sql,new String[]{like, like});
        return cursor;
    }

    /**
     * Looks up the Name of the row with this DeptID inside the given organisation, reading column
     * index 1; an empty string comes back when nothing matches.
     */
    public String querybyid(int id,int orgid){
        String name="";
        Cursor cursor =db.query(TB_DEPT,new String[]{"Number","Name"},"DeptID=? and OrgID=?",
                new String[]{String.valueOf(id),String.valueOf(orgid)},null,null,null);
        if(cursor.moveToFirst()) {
            name = cursor.getString(1);
        }
        cursor.close();
        return name;
    }

    /**
     * Like querybyid but ignores OrgID, so if several rows share the DeptID, the first row the
     * cursor returns supplies the name.
     */
    public String queryname(int id){
        String name="";
        Cursor cursor =db.query(TB_DEPT,new String[]{"Name"},"DeptID=?",
                new String[]{String.valueOf(id)},null,null,null);
        if(cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * Returns every row ordered by PingYin ascending, or an empty list when the table is empty.
     */
    public List<Dept> getDeptAndOrgforAddressbook() {
        List<Dept> depts=new ArrayList<>();
        Cursor cursor = db.query(TB_DEPT, new String[]{"DeptID",
                "Name","Type","PingYin","OrgID","OrgName","OrgNumber"}, null, null, null,
                null, "PingYin asc");
        if(cursor.getCount()>0){
            while (cursor.moveToNext()){
                Dept dept =new Dept();
                dept.setDeptID(cursor.getInt(0));
                dept.setName(cursor.getString(1));
                dept.setType(cursor.getInt(2));
                dept.setPinyin(cursor.getString(3));
                dept.setOrgID(cursor.getInt(4));
                dept.setOrgName(cursor.getString(5));
                dept.setOrgNumber(cursor.getString(6));
                depts.add(dept);
            }
        }
        cursor.close();
        return depts;
    }

    /**
     * Builds the address-book list in PingYin order, setting both id and DeptID from the DeptID
     * column. For rows with Type 1 the child count is EmployeeDb's count for that DeptID; for any
     * other type the same DeptID value is passed to getCountByOrgID. This runs one extra count
     * query per row, so 200 rows mean 200 extra queries.
     */
    public List<SortModel> getDeptAndOrgforAddressbook1() {

        List<SortModel> depts=new ArrayList<>();

        EmployeeDb employeeDb =new EmployeeDb();

        Cursor cursor = db.query(TB_DEPT, new String[]{"DeptID",
                "Name","Type","PingYin","OrgID","OrgName","OrgNumber"}, null, null, null,
                null, "PingYin asc");
        if(cursor.getCount()>0){
            while (cursor.moveToNext()){
                SortModel sortModel=new SortModel();
                sortModel.setId(cursor.getInt(0));
                sortModel.setDeptID(cursor.getInt(0));
                sortModel.setName(cursor.getString(1));
                sortModel.setType(cursor.getInt(2));
                sortModel.setPinyin(cursor.getString(3));
                sortModel.setOrgId(cursor.getInt(4));
                sortModel.setOrg(cursor.getString(5));
                sortModel.setOrgNumber(cursor.getString(6));
                sortModel.setChildCount(cursor.getInt(2)==1?employeeDb.getCountByDeptID(cursor.getInt(0)):employeeDb.getCountByOrgID(cursor.getInt(0)));
                depts.add(sortModel);
            }
        }
        cursor.close();
        return depts;
    }

    /**
     * Returns only DeptID, Number and Name for rows whose Type equals the argument; the other Dept
     * fields stay unset.
     */
    public List<Dept> getDeptOrOrgbytype(int type) {
        List<Dept> depts=new ArrayList<>();
        Cursor cursor = db.query(TB_DEPT, new String[]{"DeptID",
                "Number","Name"}, "Type=?", new String[]{String.valueOf(type)}, null,
                null, null);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()){
                Dept dept =new Dept();
                dept.setDeptID(cursor.getInt(0));
                dept.setNumber(cursor.getString(1));
                dept.setName(cursor.getString(2));
                depts.add(dept);
            }
        }
        cursor.close();
        return depts;
    }

    /**
     * Returns the highest DeptID, or 0 when the cursor yields no row.
     */
    public int getMaxId() {
        int maxId = 0;
        Cursor cursor = db.rawQuery("select Max(DeptID) from Dept", null);
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Returns true only if at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAll(){
        return db.delete(TB_DEPT,null,null)>0;
    }
}
