/*
 * Keeps one person's profile as a single row in the SelfInfo table. add clears the table and
 * writes a fresh row. Later reads such as getUserRole, getClientID and getPersonalData take the
 * first row without any filter, relying on that one-row state. Paired Modify and get methods store
 * and read 0/1 download flags on that row, matched by UserID, and modify updates contact fields
 * matched by EmployeeID. When no row exists, the readers fall back to fixed defaults instead of
 * failing.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jeez.pms.bean.PersonalData;

/**
 * 个人信息存储
 */
public class SelfInfoDb {

    /**
     * Shared handle from DatabaseManager, obtained once in the constructor and used by every
     * method.
     */
    private SQLiteDatabase db;
    private final String TABLE_Name = "SelfInfo";

    public SelfInfoDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * 新增（先清空原有记录）
     */
    public void add(int userID, String name, String employeeNumber, String phone, int employeeID, int departmentID, String deptName, String Mobile, String GangWei,
                    String Email, String Culturedegree, String Birthday, String Birthaddress, String Address, int UserRole, String ClientID,
                    Boolean HaveService, int backOpinion, int orgID, String orgName, String intercomUrl) {
        // Clearing first keeps the table at one row. Flags set earlier through the Modify methods
        // go with the old row, since the new row does not write those columns.
        db.execSQL("delete from " + TABLE_Name);
        ContentValues initialValues = new ContentValues();
        initialValues.put("UserID", userID);
        initialValues.put("Name", name);
        initialValues.put("EmployeeNumber", employeeNumber);
        initialValues.put("Phone", phone);
        initialValues.put("EmployeeID", employeeID);
        initialValues.put("DepartmentID", departmentID);
        initialValues.put("DeptName", deptName);
        initialValues.put("Mobile", Mobile);
        initialValues.put("GangWei", GangWei);
        initialValues.put("Email", Email);
        initialValues.put("Culturedegree", Culturedegree);
        initialValues.put("Birthday", Birthday);
        initialValues.put("Birthaddress", Birthaddress);
        initialValues.put("Address", Address);
        initialValues.put("UserRole", UserRole);
        initialValues.put("ClientID", ClientID);
        // HaveService is stored as 1 or 0. The Boolean must not be null, because unboxing a null
        // here throws NullPointerException.
        int HaveServiceVal = 1;
        if (HaveService) {
            HaveServiceVal = 1;

        } else {
            HaveServiceVal = 0;
        }
        initialValues.put("HaveService", HaveServiceVal);
        initialValues.put("BackOpinion", backOpinion);
        initialValues.put("OrgID", orgID);
        initialValues.put("OrgName", orgName);
        initialValues.put("IntercomUrl", intercomUrl);
        db.insert(TABLE_Name, null, initialValues);
    }

    /**
     * 获取回复意见定义
     *
     * @param userID 用户ID
     * @return BackOpinion的值，无记录时为0
     */
    public int getBackOpinoin(String userID) {
        // Matches the row by UserID rather than taking the first row, so a different userID gives
        // 0 even when a profile exists.
        int hasTel = 0;
        Cursor cursor = db.query(TABLE_Name, new String[]{"BackOpinion"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            hasTel = cursor.getInt(0);
        }
        cursor.close();
        return hasTel;
    }

    /**
     * 设置IsDlEmployee标记
     */
    public void ModifyIsDlEmployee(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        contentValues.put("IsDlEmployee", isDownloadedVal);
        // The update touches only the row with this UserID; if none exists nothing is written, and
        // getIsDlEmployee keeps returning false.
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlEmployee标记
     */
    public boolean getIsDlEmployee(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlEmployee"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            // Only a stored 1 counts as true; 0, NULL or a missing row all give false.
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 设置IsDlDept标记
     */
    public void ModifyIsDlDept(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // Each flag lives in its own column, so setting IsDlDept leaves the other download flags
        // unchanged.
        contentValues.put("IsDlDept", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlDept标记
     */
    public boolean getIsDlDept(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlDept"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            // Same rule as the other flags: true only for a stored 1 on the row with this UserID.
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 设置IsDlCustomer标记
     */
    public void ModifyIsDlCustomer(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // Writes 1 or 0 to IsDlCustomer on the matching row; has no effect before add has created
        // that row.
        contentValues.put("IsDlCustomer", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlCustomer标记
     */
    public boolean getIsDlCustomer(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlCustomer"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 设置IsDlBusunit标记
     */
    public void ModifyIsDlBusunit(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // IsDlBusunit follows the same 1/0 encoding and UserID match as the other flags.
        contentValues.put("IsDlBusunit", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlBusunit标记
     */
    public boolean getIsDlBusunit(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlBusunit"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }


    /**
     * 设置IsDMeetRoom标记
     */
    public void ModifyIsDMeetRoom(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // IsDMeetRoom is written and read under this exact column name, so the getter below must
        // use the same spelling.
        contentValues.put("IsDMeetRoom", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDMeetRoom标记
     */
    public boolean getIsDMeetRoom(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDMeetRoom"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 设置IsDlCarLisence标记
     */
    public void ModifyIsDlCarLisence(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // IsDlCarLisence is written and read under this exact column name, so the getter below
        // must use the same spelling.
        contentValues.put("IsDlCarLisence", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlCarLisence标记
     */
    public boolean getIsDlCarLisence(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlCarLisence"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 设置IsDlRoom标记
     */
    public void ModifyIsDlRoom(boolean isDownloaded, String userID) {
        ContentValues contentValues = new ContentValues();
        int isDownloadedVal = 1;
        if (isDownloaded) {
            isDownloadedVal = 1;
        } else {
            isDownloadedVal = 0;
        }
        // Writes 1 or 0 to IsDlRoom on the matching row, which getIsDlRoom reads back.
        contentValues.put("IsDlRoom", isDownloadedVal);
        db.update(TABLE_Name, contentValues, "UserID=?",
                new String[]{String.valueOf(userID)});
    }

    /**
     * 获取IsDlRoom标记
     */
    public boolean getIsDlRoom(String userID) {
        boolean isDownloaded = false;
        Cursor cursor = db.query(TABLE_Name, new String[]{"IsDlRoom"},
                "UserID= ?", new String[]{String.valueOf(userID)}, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isDownloaded = true;
            }
        }
        cursor.close();
        return isDownloaded;
    }

    /**
     * 更改信息，按EmployeeID匹配记录
     */
    public void modify(String Phone, String userID, String Mobile, String Email, String Birthday,
                       String Birthaddress, String Address) {
        ContentValues cv = new ContentValues();
        cv.put("Phone", Phone);
        cv.put("Mobile", Mobile);
        cv.put("Email", Email);
        cv.put("Birthday", Birthday);
        cv.put("Birthaddress", Birthaddress);
        cv.put("Address", Address);
        // The caller must pass the value stored in EmployeeID through the userID parameter.
        // Columns not listed here, such as Name and the download flags, are left unchanged.
        db.update(TABLE_Name, cv, "EmployeeID=?", new String[]{String.valueOf(userID)});
    }

    /**
     * 获取用户角色
     */
    public int getUserRole() {
        // With no filter, this reads UserRole from the first row, which is the only one after add;
        // it returns 0 when the table is empty.
        int userRole = 0;
        Cursor cursor = db.query(TABLE_Name, new String[]{"UserRole"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            userRole = cursor.getInt(0);
        }
        cursor.close();
        return userRole;
    }

    /**
     * 获取HaveService标记，无记录时返回true
     */
    public boolean isHaveService() {
        // Starts as true, so an empty table reports service; once a row exists, only a stored 1
        // gives true.
        boolean isHave = true;
        Cursor cursor = db.query(TABLE_Name, new String[]{"HaveService"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                isHave = true;
            } else {
                isHave = false;
            }
        }
        cursor.close();
        return isHave;
    }

    /**
     * 获取ClientID
     */
    public String getClientID() {
        // Returns "" when no row exists.
        String clientId = "";
        Cursor cursor = db.query(TABLE_Name, new String[]{"ClientID"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            clientId = cursor.getString(0);
        }
        cursor.close();
        return clientId;
    }

    /**
     * 获取工号
     */
    public String getEmpNumber() {
        // Returns "" when no row exists; the value comes from EmployeeNumber, not EmployeeID.
        String empNumber = "";
        Cursor cursor = db.query(TABLE_Name, new String[]{"EmployeeNumber"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            empNumber = cursor.getString(0);
        }
        cursor.close();
        return empNumber;
    }

    /**
     * 获取部门名称
     */
    public String getDeptName() {
        // Returns "" when no row exists.
        String empNumber = "";
        Cursor cursor = db.query(TABLE_Name, new String[]{"DeptName"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            empNumber = cursor.getString(0);
        }
        cursor.close();
        return empNumber;
    }

    /**
     * 获取部门ID
     */
    public int getDeptID() {
        // Returns 0 when no row exists.
        int deptID = 0;
        Cursor cursor = db.query(TABLE_Name, new String[]{"DepartmentID"},
                null, null, null, null, null,
                null);
        if (cursor.moveToFirst()) {
            deptID = cursor.getInt(0);
        }
        cursor.close();
        return deptID;
    }

    /**
     * 获取个人信息
     */
    public PersonalData getPersonalData() {
        PersonalData mPersonalData = new PersonalData();
        // The indexes read below follow this projection order, from 0 UserID through 15
        // IntercomUrl; a new column must be appended here and read at its new index.
        // EmployeeNumber, UserRole, ClientID, HaveService and BackOpinion are not copied into this
        // object.
        Cursor cursor = db.query(TABLE_Name, new String[]{"UserID", "Name", "Phone", "EmployeeID", "DepartmentID", "DeptName",
                        "Mobile", "GangWei", "Email", "Culturedegree", "Birthday", "Birthaddress", "Address", "OrgID", "OrgName", "IntercomUrl"}, null,
                null, null, null, null, null);
        // With no row, the PersonalData comes back with its constructor defaults, never null.
        if (cursor.moveToFirst()) {
            mPersonalData.setUserID(cursor.getInt(0));
            mPersonalData.setName(cursor.getString(1));
            mPersonalData.setPhone(cursor.getString(2));
            mPersonalData.setEmployeeID(cursor.getInt(3));
            mPersonalData.setDepartmentID(cursor.getInt(4));
            mPersonalData.setDeptName(cursor.getString(5));
            mPersonalData.setMobile(cursor.getString(6));
            mPersonalData.setGangWei(cursor.getString(7));
            mPersonalData.setEmail(cursor.getString(8));
            mPersonalData.setCulturedegree(cursor.getString(9));
            mPersonalData.setBirthday(cursor.getString(10));
            mPersonalData.setBirthaddress(cursor.getString(11));
            mPersonalData.setAddress(cursor.getString(12));
            mPersonalData.setOrgID(cursor.getInt(13));
            mPersonalData.setOrgName(cursor.getString(14));
            mPersonalData.setIntercomUrl(cursor.getString(15));
        }
        cursor.close();
        return mPersonalData;
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        // Afterwards every reader returns its default, e.g. isHaveService gives true and
        // getUserRole gives 0, until add writes a new row.
        db.execSQL("delete from " + TABLE_Name);
    }
}
