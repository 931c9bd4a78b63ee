/*
 * Keeps the local SQLite Employee table and reads it back for the app's people screens. The
 * constructor takes a database handle from DatabaseManager, and every method runs on that one
 * shared handle. Data comes in through insert, which wipes the table and writes a few columns, or
 * through add, which appends full rows in one transaction. Lookups return one column, a formatted
 * string, or Employee, SortModel or ContentValue objects built from cursor columns by index. When
 * nothing matches they return "", 0, null or an empty list, which differs from method to method.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Employee;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.CharacterParser;

/**
 * 人员接口对数据库的操作
 *
 * @class : EmployeeDb
 */
public class EmployeeDb {
    /**
     * Most methods use this name through the table constant, but several raw SQL strings below
     * spell out "Employee" literally, so renaming the constant alone would not move those queries.
     */
    private final String TB_EMPLOYEE = "Employee";
    /**
     * Used only by the join in getEmployeeOrgAndDept, along with TB_DEPT.
     */
    private final String TB_ORG = "Organize";
    private final String TB_DEPT = "Dept";
    /**
     * Shared by every method; it comes from the DatabaseManager singleton in the constructor
     * rather than being opened per call.
     */
    private SQLiteDatabase db;
    private DbHelper dbHelper;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * The CharacterParser created here is used only by add, to fill the PingYin column from each
     * employee's name.
     */
    public EmployeeDb() {
        db = DatabaseManager.getInstance().openDatabase();
        characterParser = new CharacterParser();
    }

    /**
     * Replaces the whole table: rows are deleted, then only the eleven columns put below are
     * written. Columns such as PingYin, DeptName or AccessoriesID are not set here, so queries
     * that sort or search on them see whatever the table holds by default. An empty list leaves
     * the table empty once the transaction commits.
     */
    public void insert(List<Employee> list) {
        // 使用事务保证操作的完整性。
        db.beginTransaction();

        // 删除掉原有的数据重新插入。
        db.delete(TB_EMPLOYEE, null, null);

        // A fresh ContentValues per employee keeps values from one row from leaking into the next.
        for (Employee e : list) {
            ContentValues cv = new ContentValues();
            cv.put("DeptID", e.getDeptID());
            cv.put("Number", e.getNumber());
            cv.put("Name", e.getName());
            cv.put("OrgID", e.getOrgID());
            cv.put("Email", e.getEmail());
            cv.put("EmployeeID", e.getEmployeeID());
            cv.put("Mobile", e.getMobile());
            cv.put("Gangwei", e.getGangwei());
            cv.put("SysUserID", e.getSysUserID());
            cv.put("OrgName", e.getOrgName());
            cv.put("OrgNumber", e.getOrgNumber());

            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
            // a rejected row is skipped and the remaining rows still commit.
            db.insert(TB_EMPLOYEE, null, cv);
        }

        // 提交事务
        db.setTransactionSuccessful();

        // 结束事务
        db.endTransaction();
    }

    /**
     * Appends rows without deleting existing ones. Any exception skips setTransactionSuccessful,
     * so the finally block's endTransaction rolls back the whole batch, not just the bad row. The
     * exception is printed and swallowed, so callers get no signal that nothing was saved.
     */
    public void add(List<Employee> list) {
        try {
            db.beginTransaction();

            // The 26 placeholders follow the column list in order; bind index N below must name
            // the N-th column, so adding a column means changing both lists and renumbering the
            // binds.
            String sql = "insert into {0}(DeptID,Number,Name,OrgID,Email,EmployeeID,Mobile,Gangwei,SysUserID,"
                + "AccessoriesID,DeptName,Phone,CultrueDegree,Birthday,BirthAddress,Address,UserID,Sex,"
                + "PingYin,HireDate,PostName,DutyName,LevelName,OrgName,OrgNumber,NamePY) "
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // MessageFormat puts the table name in place of {0}; the statement has no apostrophes,
            // so MessageFormat's quote handling leaves the rest untouched.
            sql = MessageFormat.format(sql, TB_EMPLOYEE);
            // Compiled once and reused for every row, which is cheaper than building an insert per
            // employee.
            SQLiteStatement stat = db.compileStatement(sql);

            for (Employee e : list) {
                // Every one of the 26 slots is rebound on each pass, so no value from the previous
                // employee survives into the next insert.
                stat.bindLong(1, e.getDeptID());
                // Optional text fields fall back to "" because SQLiteStatement.bindString throws
                // on null; an empty string stays empty either way.
                stat.bindString(2, !TextUtils.isEmpty(e.getNumber()) ? e.getNumber() : "");
                // Name is bound without the empty-string fallback, so an employee with a null name
                // makes bindString throw and the whole batch rolls back.
                stat.bindString(3, e.getName());
                stat.bindLong(4, e.getOrgID());
                stat.bindString(5, !TextUtils.isEmpty(e.getEmail()) ? e.getEmail() : "");
                stat.bindLong(6, e.getEmployeeID());
                stat.bindString(7, !TextUtils.isEmpty(e.getMobile()) ? e.getMobile() : "");
                stat.bindString(8, !TextUtils.isEmpty(e.getGangwei()) ? e.getGangwei() : "");
                stat.bindLong(9, e.getSysUserID());
                stat.bindLong(10, e.getAccessoryid());
                stat.bindString(11, !TextUtils.isEmpty(e.getDeptName()) ? e.getDeptName() : "");
                stat.bindString(12, !TextUtils.isEmpty(e.getPhone()) ? e.getPhone() : "");
                stat.bindString(13, !TextUtils.isEmpty(e.getCulturedegree()) ? e.getCulturedegree() : "");
                stat.bindString(14, !TextUtils.isEmpty(e.getBirthday()) ? e.getBirthday() : "");
                stat.bindString(15, !TextUtils.isEmpty(e.getBirthaddress()) ? e.getBirthaddress() : "");
                stat.bindString(16, !TextUtils.isEmpty(e.getAddress()) ? e.getAddress() : "");
                stat.bindLong(17, e.getUserid());
                stat.bindLong(18, e.getSex());
                // PingYin is computed here from the name, while NamePY in slot 26 is taken from
                // the bean as supplied; the list queries sort on PingYin and search on NamePY.
                stat.bindString(19, characterParser.getSelling(e.getName()));
                stat.bindString(20, !TextUtils.isEmpty(e.getHireDate()) ? e.getHireDate() : "");
                stat.bindString(21, !TextUtils.isEmpty(e.getPostName()) ? e.getPostName() : "");
                stat.bindString(22, !TextUtils.isEmpty(e.getDutyName()) ? e.getDutyName() : "");
                stat.bindString(23, !TextUtils.isEmpty(e.getLevelName()) ? e.getLevelName() : "");
                stat.bindString(24, !TextUtils.isEmpty(e.getOrgName()) ? e.getOrgName() : "");
                stat.bindString(25, !TextUtils.isEmpty(e.getOrgNumber()) ? e.getOrgNumber() : "");
                stat.bindString(26, !TextUtils.isEmpty(e.getNamePY()) ? e.getNamePY() : "");
                stat.executeInsert();
            }

            // Reached only after every row has gone through executeInsert without throwing.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Gives "UserID(UpdateTime)" for the first match, e.g. UserID 15 with UpdateTime T gives
     * "15(T)". A NULL UpdateTime comes back as null from getString and prints as "15(null)".
     * Returns "" when no row matches.
     */
    public String getuserid(int employeeid) {
        String empids = "";
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"UserID", "UpdateTime"}, "EmployeeID= ?",
            new String[] {String.valueOf(employeeid)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            empids = String.valueOf(cursor.getInt(0)) + "(" + cursor.getString(1) + ")";
        }
        cursor.close();
        return empids;
    }

    /**
     * Despite the parameter name, the argument is matched against the Name column. With duplicate
     * names, the first row the cursor returns wins. Returns "" when nothing matches.
     */
    public String getDeptName(String number) {
        String empids = "";
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"DeptName"}, "Name= ?",
            new String[] {String.valueOf(number)}, null, null, null, null);

        if (cursor.moveToFirst()) {
            empids = cursor.getString(0);
        }
        cursor.close();
        return empids;
    }

    /**
     * Also matches on Name and reads DeptID from the first such row, returning 0 when there is
     * none.
     */
    public int getDeptID(String number) {
        int id = 0;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"DeptID"}, "Name= ?",
            new String[] {String.valueOf(number)}, null, null, null, null);

        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Same lookup as getuserid without the update time: just the UserID as text, or "" when
     * absent.
     */
    public String getUserID(String employeeid) {
        String empids = "";
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"UserID"}, "EmployeeID= ?",
            new String[] {String.valueOf(employeeid)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            empids = String.valueOf(cursor.getInt(0));
        }
        cursor.close();
        return empids;
    }

    /**
     * Formats "UserID(AccessoriesID)", e.g. 15 and 3 give "15(3)", or returns "" when the employee
     * id matches nothing.
     */
    public String getAccessoriesID(String employeeid) {
        String empids = "";
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"UserID", "AccessoriesID"}, "EmployeeID= ?",
            new String[] {String.valueOf(employeeid)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            empids = String.valueOf(cursor.getInt(0)) + "(" + cursor.getString(1) + ")";
        }
        cursor.close();
        return empids;
    }

    /**
     * True when at least one row carries this UserID, false when the cursor is empty.
     */
    public boolean hasEmployeeData(String empids) {
        boolean res = true;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"UserID"}, "UserID= ?", new String[] {empids}, null, null,
            null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            res = false;
        }
        cursor.close();
        return res;
    }

    /**
     * Returns null, not an empty list, when the table has no rows; callers must check before
     * iterating. Tag holds Number and Text holds Name, in the table's own row order.
     */
    public List<ContentValue> getEmployees() {
        List<ContentValue> list = null;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"Number", "Name"}, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<ContentValue>();
            ContentValue cv;
            while (cursor.moveToNext()) {
                cv = new ContentValue();
                cv.setTag(cursor.getString(0));
                cv.setText(cursor.getString(1));
                list.add(cv);
            }
        }
        cursor.close();
        return list;
    }

    // 通过人员的Id获得人员的名称
    public String getNameById(int id) {
        // Returns "Number(Name)" rather than the bare name, e.g. number N1 and name X give
        // "N1(X)"; null when no employee has this id.
        String name = null;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"Number", "Name"}, "EmployeeID= ?",
            new String[] {String.valueOf(id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(0) + "(" + cursor.getString(1) + ")";
        }
        cursor.close();
        return name;
    }

    /**
     * Same query as getNameById, but returns only the Name column (index 1), or null when absent.
     */
    public String getNameById1(int id) {
        String name = null;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"Number", "Name"}, "EmployeeID= ?",
            new String[] {String.valueOf(id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(1);
        }
        cursor.close();
        return name;
    }

    /**
     * Number of the first row with this exact name, or null if none; duplicate names give an
     * arbitrary one of them.
     */
    public String getnumberByname(String name) {
        String id = null;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"Number"}, "Name= ?", new String[] {name}, null, null,
            null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }

    /**
     * EmployeeID of the first row with this name, 0 when none, so 0 can't be told apart from a
     * real id of 0.
     */
    public int getIdByname(String name) {
        int id = 0;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"EmployeeID"}, "Name= ?", new String[] {name}, null, null,
            null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Both Name and Number must match, which settles duplicate names that getIdByname cannot.
     */
    public int getId(String name, String number) {
        int id = 0;
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"EmployeeID"}, "Name= ? and Number=?",
            new String[] {name, number}, null, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    // 通过人员工号查询部门的id和企业id
    public String getIdsBynumber(String number) {
        // Joins the two ids with a hyphen, e.g. DeptID 3 and OrgID 7 give "3-7"; callers that
        // split on "-" depend on that form. Returns "" for an unknown number.
        String ids = "";
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"DeptID", "OrgID"}, "Number= ?", new String[] {number},
            null, null, null, null);
        if (cursor.moveToFirst()) {
            ids = String.valueOf(cursor.getInt(0)) + "-" + String.valueOf(cursor.getInt(1));
        }
        cursor.close();
        return ids;
    }

    /**
     * Returns an open cursor that the caller must close. It includes _id because Android's
     * CursorAdapter requires that column. The key is wrapped in %…%, so % or _ typed by a user
     * also act as wildcards. At most 50 rows come back.
     */
    public Cursor query(String key) {
        String sql = "select _id, Number,Name,EmployeeID as KeyID from {0} where number like ? or name like ? limit 0,{1} ";

        // The limit goes in through MessageFormat, which formats numbers with grouping, so a limit
        // of 1000 would become "1,000" and break the SQL; values below 1000 come out unchanged.
        sql = MessageFormat.format(sql, TB_EMPLOYEE, 50);
        return db.rawQuery(sql, new String[] {"%" + key + "%", "%" + key + "%"});
    }

    /**
     * Loads every employee sorted by PingYin, giving an empty list (never null) when the table is
     * empty. The getInt/getString indices below follow the projection array, so reordering that
     * array means renumbering every read.
     */
    public List<Employee> query() {
        List<Employee> list = new ArrayList<Employee>();
        Cursor cursor =
            db.query(
                TB_EMPLOYEE,
                new String[] {"DeptID", "Number", "Name", "Email", "OrgID", "EmployeeID", "Mobile", "Gangwei",
                    "AccessoriesID", "DeptName", "Phone", "UserID", "UpdateTime", "Sex", "PingYin", "OrgName",
                    "OrgNumber", "NamePY"}, null, null, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            Employee employee;
            while (cursor.moveToNext()) {
                employee = new Employee();
                employee.setDeptID(cursor.getInt(0));
                employee.setNumber(cursor.getString(1));
                employee.setName(cursor.getString(2));
                employee.setEmail(cursor.getString(3));
                employee.setOrgID(cursor.getInt(4));
                employee.setEmployeeID(cursor.getInt(5));
                employee.setMobile(cursor.getString(6));
                employee.setGangwei(cursor.getString(7));
                employee.setAccessoryid(cursor.getInt(8));
                employee.setDeptName(cursor.getString(9));
                employee.setPhone(cursor.getString(10));
                employee.setUserid(cursor.getInt(11));
                employee.setUpdateTime(cursor.getString(12));
                employee.setSex(cursor.getInt(13));
                employee.setPinyin(cursor.getString(14));
                employee.setOrgName(cursor.getString(15));
                employee.setOrgNumber(cursor.getString(16));
                employee.setNamePY(cursor.getString(17));
                list.add(employee);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same projection and mapping as query(), filtered to rows whose Name or NamePY contains the
     * key. Results are still ordered by PingYin, not by how well they match.
     */
    public List<Employee> queryBySearchData(String key) {
        List<Employee> list = new ArrayList<Employee>();
        Cursor cursor =
            db.query(TB_EMPLOYEE,
                new String[] {"DeptID", "Number", "Name", "Email", "OrgID", "EmployeeID", "Mobile", "Gangwei",
                    "AccessoriesID", "DeptName", "Phone", "UserID", "UpdateTime", "Sex", "PingYin", "OrgName",
                    "OrgNumber", "NamePY"}, "Name like ? or NamePY like ?", new String[] {"%" + key + "%",
                    "%" + key + "%"}, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            Employee employee;
            while (cursor.moveToNext()) {
                employee = new Employee();
                employee.setDeptID(cursor.getInt(0));
                employee.setNumber(cursor.getString(1));
                employee.setName(cursor.getString(2));
                employee.setEmail(cursor.getString(3));
                employee.setOrgID(cursor.getInt(4));
                employee.setEmployeeID(cursor.getInt(5));
                employee.setMobile(cursor.getString(6));
                employee.setGangwei(cursor.getString(7));
                employee.setAccessoryid(cursor.getInt(8));
                employee.setDeptName(cursor.getString(9));
                employee.setPhone(cursor.getString(10));
                employee.setUserid(cursor.getInt(11));
                employee.setUpdateTime(cursor.getString(12));
                employee.setSex(cursor.getInt(13));
                employee.setPinyin(cursor.getString(14));
                employee.setOrgName(cursor.getString(15));
                employee.setOrgNumber(cursor.getString(16));
                employee.setNamePY(cursor.getString(17));
                list.add(employee);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Takes ';'-separated employee ids and returns their UserIDs, each followed by ';'. For
     * example "4;9;" splits to ["4","9"], since split drops trailing empties, which builds "?,?"
     * and might return "21;30;". Output follows table order, not input order, and ids with no row
     * are simply missing.
     */
    public String getUserIDsByEmployeeIDs(String employeeIDs) {
        String res = "";
        String[] ids = employeeIDs.split(";");
        // 每个人员ID对应一个占位符
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // The split ids are passed straight in as bind arguments, so the placeholder count built
        // above must equal ids.length.
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"UserID"}, "EmployeeID in (" + placeholders + ")", ids,
            null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                res += cursor.getInt(0) + ";";
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Never returns null: when no row matches, the SortModel comes back with only its default
     * field values. The indices used below refer to the projection array, e.g. 12 is Sex, 8 is
     * DeptName and 6 is Gangwei, which is stored as the post.
     */
    public SortModel getEmployeeInfoByEmployeeId(String employeeId) {
        Cursor cursor =
            db.query(TB_EMPLOYEE, new String[] {"Number", "Name", "Email", "OrgID", "EmployeeID", "Mobile", "Gangwei",
                "AccessoriesID", "DeptName", "Phone", "UserID", "UpdateTime", "Sex", "PingYin", "OrgName", "OrgNumber"},
                "EmployeeID=?", new String[] {employeeId}, null, null, "PingYin asc");
        SortModel s = new SortModel();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                s.setSex(cursor.getInt(12));
                s.setName(cursor.getString(1));
                s.setDepartment(cursor.getString(8));
                s.setPost(cursor.getString(6));
                s.setPhone(cursor.getString(9));
                s.setMobilephone(cursor.getString(5));
                s.setEmployeeid(cursor.getInt(4));
                s.setUserid(cursor.getInt(10));
                s.setUpdatetime(cursor.getString(11));
                s.setOrgId(cursor.getInt(3));
                s.setOrg(cursor.getString(14));
                s.setOrgNumber(cursor.getString(15));
            }
        }
        cursor.close();
        return s;
    }

    // 查询同事的人员信息
    public Employee getWorkmateInfoByEmployeeId(String employeeId) {
        // Returns null when the id has no row. When a row exists, the EmployeeID is taken from the
        // argument through Integer.parseInt, so a non-numeric id that still matched a row would
        // throw NumberFormatException.
        Employee e = null;
        Cursor cursor =
            db.query(
                TB_EMPLOYEE,
                new String[] {"UserID", "Name", "DeptName", "Gangwei", "Email", "Phone", "Mobile", "HireDate",
                    "PostName", "DutyName", "LevelName", "UpdateTime", "Sex", "OrgID", "OrgName", "OrgNumber"},
                "EmployeeID=?", new String[] {employeeId}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                e = new Employee();
                e.setEmployeeID(Integer.parseInt(employeeId));
                e.setUserid(cursor.getInt(0));
                e.setName(cursor.getString(1));
                e.setDeptName(cursor.getString(2));
                e.setGangwei(cursor.getString(3));
                e.setEmail(cursor.getString(4));
                e.setPhone(cursor.getString(5));
                e.setMobile(cursor.getString(6));
                e.setHireDate(cursor.getString(7));
                e.setPostName(cursor.getString(8));
                e.setDutyName(cursor.getString(9));
                e.setLevelName(cursor.getString(10));
                e.setUpdateTime(cursor.getString(11));
                e.setSex(cursor.getInt(12));
                e.setOrgID(cursor.getInt(13));
                e.setOrgName(cursor.getString(14));
                e.setOrgNumber(cursor.getString(15));
            }
        }
        cursor.close();
        return e;
    }

    /**
     * Only Sex is read and set; every other field of the returned Employee is left at its default.
     * Null when no row matches.
     */
    public Employee getEmployeeByID(String employeeId) {
        Employee s = null;
        String sql = "select Sex from Employee where EmployeeID = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(employeeId)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                s = new Employee();
                s.setSex(cursor.getInt(0));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return s;
    }

    /**
     * Always returns an Employee; if the id is unknown, every field keeps its default, so callers
     * cannot detect a miss from null.
     */
    public Employee GetempInfobyempID(int employeeId) {
        Employee emp = new Employee();
        Cursor cursor = db.query(TB_EMPLOYEE, new String[] {"Email", "HireDate", "PostName", "DutyName", "LevelName",
            "Name", "OrgID", "OrgName", "OrgNumber"}, "EmployeeID= ?",
            new String[] {String.valueOf(employeeId)}, null, null, null);
        if (cursor.moveToFirst()) {
            emp.setEmail(cursor.getString(0));
            emp.setHireDate(cursor.getString(1));
            emp.setPostName(cursor.getString(2));
            emp.setDutyName(cursor.getString(3));
            emp.setLevelName(cursor.getString(4));
            emp.setName(cursor.getString(5));
            emp.setOrgID(cursor.getInt(6));
            emp.setOrgName(cursor.getString(7));
            emp.setOrgNumber(cursor.getString(8));
        }
        cursor.close();
        return emp;
    }

    /**
     * Employees of one department in PingYin order. DeptID is not selected, so it is not set on
     * the results.
     */
    public List<Employee> GetempbydeptID(int deptid) {
        List<Employee> list = new ArrayList<Employee>();
        Cursor cursor =
            db.query(TB_EMPLOYEE, new String[] {"Name", "EmployeeID", "Mobile", "Gangwei", "AccessoriesID", "DeptName",
                "Phone", "UserID", "UpdateTime", "PingYin", "Sex", "OrgID", "OrgName", "OrgNumber"}, "DeptID= ?",
                new String[] {String.valueOf(deptid)}, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            Employee employee;
            while (cursor.moveToNext()) {
                employee = new Employee();
                employee.setName(cursor.getString(0));
                employee.setEmployeeID(cursor.getInt(1));
                employee.setMobile(cursor.getString(2));
                employee.setGangwei(cursor.getString(3));
                employee.setAccessoryid(cursor.getInt(4));
                employee.setDeptName(cursor.getString(5));
                employee.setPhone(cursor.getString(6));
                employee.setUserid(cursor.getInt(7));
                employee.setUpdateTime(cursor.getString(8));
                employee.setPinyin(cursor.getString(9));
                employee.setSex(cursor.getInt(10));
                employee.setOrgID(cursor.getInt(11));
                employee.setOrgName(cursor.getString(12));
                employee.setOrgNumber(cursor.getString(13));
                list.add(employee);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same query as GetempbydeptID, mapped to SortModel; the department id passed in is stored as
     * each model's id.
     */
    public List<SortModel> GetempbydeptID1(int deptid) {
        List<SortModel> list = new ArrayList<SortModel>();
        Cursor cursor =
            db.query(TB_EMPLOYEE, new String[] {"Name", "EmployeeID", "Mobile", "Gangwei", "AccessoriesID", "DeptName",
                "Phone", "UserID", "UpdateTime", "PingYin", "Sex", "OrgID", "OrgName", "OrgNumber"}, "DeptID= ?",
                new String[] {String.valueOf(deptid)}, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            SortModel s;
            while (cursor.moveToNext()) {
                s = new SortModel();
                s.setId(deptid);
                s.setName(cursor.getString(0));
                s.setEmployeeid(cursor.getInt(1));
                s.setMobilephone(cursor.getString(2));
                s.setPost(cursor.getString(3));
                s.setAccessoriesid(cursor.getInt(4));
                s.setDepartment(cursor.getString(5));
                s.setPhone(cursor.getString(6));
                s.setUserid(cursor.getInt(7));
                s.setUpdatetime(cursor.getString(8));
                s.setSex(cursor.getInt(10));
                s.setOrgId(cursor.getInt(11));
                s.setOrg(cursor.getString(12));
                s.setOrgNumber(cursor.getString(13));
                list.add(s);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Accepts comma-separated UserIDs, each optionally in single quotes, e.g. "'12', 15" becomes
     * bind values ["12","15"] with placeholders "?,?". The ids become bind arguments instead of
     * SQL text. An empty input yields one empty-string argument.
     */
    public List<Employee> GetempbyUserID(String empids) {
        Log.i("key", empids);
        List<Employee> list = new ArrayList<Employee>();
        String sql =
            "SELECT Number,Name ,Email, EmployeeID , Mobile , Gangwei , AccessoriesID , DeptName , Phone , "
                + "UserID , UpdateTime ,Sex, PingYin, OrgID, OrgName, OrgNumber FROM {0} WHERE UserID IN ({1}) "
                + "order by PingYin asc";
        String[] userIds = empids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = unquote(userIds[i].trim());
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // Both {0} and {1} are plain strings here, so MessageFormat adds no number grouping.
        sql = MessageFormat.format(sql, TB_EMPLOYEE, placeholders.toString());
        Cursor cursor = db.rawQuery(sql, userIds);
        if (cursor != null && cursor.getCount() > 0) {
            Employee employee;
            while (cursor.moveToNext()) {
                employee = new Employee();
                employee.setNumber(cursor.getString(0));
                employee.setName(cursor.getString(1));
                employee.setEmail(cursor.getString(2));
                employee.setEmployeeID(cursor.getInt(3));
                employee.setMobile(cursor.getString(4));
                employee.setGangwei(cursor.getString(5));
                employee.setAccessoryid(cursor.getInt(6));
                employee.setDeptName(cursor.getString(7));
                employee.setPhone(cursor.getString(8));
                employee.setUserid(cursor.getInt(9));
                employee.setUpdateTime(cursor.getString(10));
                employee.setSex(cursor.getInt(11));
                employee.setPinyin(cursor.getString(12));
                employee.setOrgID(cursor.getInt(13));
                employee.setOrgName(cursor.getString(14));
                employee.setOrgNumber(cursor.getString(15));
                list.add(employee);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Removes exactly one pair of surrounding single quotes: "'12'" becomes "12", "''" becomes "",
     * and a lone "'" is returned unchanged because of the length check.
     */
    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Employees of one organization in PingYin order. OrgID is not in the projection, so it is not
     * set on the Employee objects returned.
     */
    public List<Employee> GetempbyorgID(int orgid) {
        List<Employee> list = new ArrayList<Employee>();
        Cursor cursor =
            db.query(TB_EMPLOYEE, new String[] {"Name", "EmployeeID", "Mobile", "Gangwei", "AccessoriesID", "DeptName",
                "Phone", "UserID", "UpdateTime", "PingYin", "Sex", "OrgName", "OrgNumber"}, "OrgID= ?",
                new String[] {String.valueOf(orgid)}, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            Employee employee;
            while (cursor.moveToNext()) {
                employee = new Employee();
                employee.setName(cursor.getString(0));
                employee.setEmployeeID(cursor.getInt(1));
                employee.setMobile(cursor.getString(2));
                employee.setGangwei(cursor.getString(3));
                employee.setAccessoryid(cursor.getInt(4));
                employee.setDeptName(cursor.getString(5));
                employee.setPhone(cursor.getString(6));
                employee.setUserid(cursor.getInt(7));
                employee.setUpdateTime(cursor.getString(8));
                employee.setPinyin(cursor.getString(9));
                employee.setSex(cursor.getInt(10));
                employee.setOrgName(cursor.getString(11));
                employee.setOrgNumber(cursor.getString(12));
                list.add(employee);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping as GetempbydeptID1, but filtered by OrgID, with the organization id stored as
     * each model's id.
     */
    public List<SortModel> GetempbyorgID1(int orgid) {
        List<SortModel> list = new ArrayList<SortModel>();
        Cursor cursor =
            db.query(TB_EMPLOYEE, new String[] {"Name", "EmployeeID", "Mobile", "Gangwei", "AccessoriesID", "DeptName",
                "Phone", "UserID", "UpdateTime", "PingYin", "Sex", "OrgID", "OrgName", "OrgNumber"}, "OrgID= ?",
                new String[] {String.valueOf(orgid)}, null, null, "PingYin asc");
        if (cursor != null && cursor.getCount() > 0) {
            SortModel s;
            while (cursor.moveToNext()) {
                s = new SortModel();
                s.setId(orgid);
                s.setName(cursor.getString(0));
                s.setEmployeeid(cursor.getInt(1));
                s.setMobilephone(cursor.getString(2));
                s.setPost(cursor.getString(3));
                s.setAccessoriesid(cursor.getInt(4));
                s.setDepartment(cursor.getString(5));
                s.setPhone(cursor.getString(6));
                s.setUserid(cursor.getInt(7));
                s.setUpdatetime(cursor.getString(8));
                s.setSex(cursor.getInt(10));
                s.setOrgId(cursor.getInt(11));
                s.setOrg(cursor.getString(12));
                s.setOrgNumber(cursor.getString(13));
                list.add(s);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Cursor for name or number search, capped at 50 rows; the caller owns and must close it. The
     * square brackets are SQLite identifier quoting around the column names.
     */
    public Cursor queryEmployeeName(String key) {

        String sql = "select _id,[Number],[Name] from Employee where Name like ? OR Number like ? limit 0,{0}";
        sql = MessageFormat.format(sql, 50);
        return db.rawQuery(sql, new String[] {"%" + key + "%", "%" + key + "%"});
    }



    /**
     * 根据 id 获取岗位
     */
    public String getGangwei(int employeeId) {
        // The id is turned into a String before formatting; passing the int would make
        // MessageFormat group digits, so 12345 would become "12,345" and break the SQL. Returns ""
        // for an unknown id, or null if the stored Gangwei is NULL.
        String gangwei = "";
        String sql = "select Gangwei from Employee where EmployeeID={0}";
        sql = MessageFormat.format(sql, String.valueOf(employeeId));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            gangwei = cursor.getString(0);
        }
        cursor.close();
        return gangwei;

    }

    /**
     * Looks up the signed-in person's EmployeeID through SelfInfoDb, then joins that employee to
     * the Organize and Dept tables. Returns null when there is no matching row.
     */
    public Employee getEmployeeOrgAndDept() {
        // 获取个人信息
        SelfInfoDb infoDb = new SelfInfoDb();
        PersonalData personalData = infoDb.getPersonalData();
        Employee employee = null;
        DatabaseManager.getInstance().closeDatabase();

        // Both joins are inner, so an employee whose OrgID or DeptID has no row in Organize or
        // Dept gives no result. OrgName and DeptName come from those tables, not from the copies
        // stored on the Employee row.
        String sql =
            "select distinct t2.[OrgID], t2.[Name] as OrgName,t3.[DeptID],t3.[Name]"
                + " as DeptName,t1.EmployeeID,t1.Name from {0} t1"
                + " inner join {1} t2 on t1.[OrgID] = t2.OrgID"
                + " inner join {2} t3 on t1.[DeptID] = t3.DeptID"
                + " where t1.EmployeeID = {3}";
        // String.valueOf keeps the id free of MessageFormat's digit grouping, for the same reason
        // as in getGangwei.
        sql =
            MessageFormat.format(sql, TB_EMPLOYEE, TB_ORG, TB_DEPT,
                String.valueOf(personalData.getEmployeeID()));

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                employee = new Employee();
                employee.setOrgID(cursor.getInt(0));
                employee.setOrgName(cursor.getString(1));
                employee.setDeptID(cursor.getInt(2));
                employee.setDeptName(cursor.getString(3));
                employee.setEmployeeID(cursor.getInt(4));
                employee.setName(cursor.getString(5));
            }
        }

        cursor.close();

        return employee;
    }

    /**
     * An aggregate query always yields exactly one row, so the count check passes even on an empty
     * table, where MAX yields NULL.
     */
    public int getMaxId() {
        int maxId = 0;
        String sql = "select Max(EmployeeID) from Employee";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                maxId = cursor.getInt(0);
            }
        }

        cursor.close();

        return maxId;
    }

    /**
     * count(*) always returns one row, 0 when the department has no employees; String.valueOf
     * again stops 1234 from turning into "1,234" inside the SQL.
     */
    public int getCountByDeptID(int deptId) {
        int count = 0;
        String sql = "select count(*) from Employee where DeptID={0}";
        sql = MessageFormat.format(sql, String.valueOf(deptId));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    /**
     * Same count as getCountByDeptID, keyed on OrgID instead of DeptID.
     */
    public int getCountByOrgID(int orgId) {
        int count = 0;
        String sql = "select count(*) from Employee where OrgID={0}";
        sql = MessageFormat.format(sql, String.valueOf(orgId));
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }



    /**
     * @param employeeId 人员ID
     * @param updateTime 对应的更新时间
     * @return 是否更新时间成功， true 成功 ,false 失败
     */
    public boolean updateTpdateTime(String employeeId, String updateTime) {
        // True only when at least one row with this EmployeeID was updated; an unknown id gives
        // false and changes nothing.
        boolean res = false;
        ContentValues cv = new ContentValues();
        cv.put("UpdateTime", updateTime);
        if (db.update(TB_EMPLOYEE, cv, "EmployeeID=?", new String[] {employeeId}) > 0) {
            res = true;
        }
        return res;
    }

    public boolean deleteAll() {
        // With a null where clause, delete removes all rows and returns their count, so this is
        // false when the table was already empty.
        return db.delete(TB_EMPLOYEE, null, null) > 0;
    }

    public boolean deleteOne(int employeeid) {
        // True only if a row with this EmployeeID existed and was removed.
        return db.delete(TB_EMPLOYEE, "[EmployeeID] = ?", new String[] {String.valueOf(employeeid)}) > 0;
    }
}
