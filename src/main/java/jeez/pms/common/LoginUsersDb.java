/*
 * Stores and looks up LoginUsers rows with the UserID, UserName, TrueName and Phone columns. One
 * constructor uses the shared database from DatabaseManager; the other opens a writable database
 * through a new DbHelper built on the given context. Both inserts skip users that already exist:
 * the single-record insert matches on UserName, and the list insert matches on UserID. Existing
 * rows are never updated.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import jeez.pms.bean.LoginUser;

public class LoginUsersDb {
    private final String TB_NAME = "LoginUsers";
    private SQLiteDatabase mDbDatabase;
    /**
     * Set only by the Context constructor; it stays null when the shared database is used.
     */
    private DbHelper mDbHelper;

    public LoginUsersDb() {
        mDbDatabase = DatabaseManager.getInstance().openDatabase();
    }
    public LoginUsersDb(Context mContext) {
        //数据库操作类
        mDbHelper = new DbHelper(mContext);
        //获取数据库对象
        mDbDatabase = mDbHelper.getWritableDatabase();
    }
    //向表插入单记录
    public void insert(LoginUser mlist) {
        // Runs without a transaction. If the name is already present, nothing is written, even
        // when the other fields differ.
        Cursor cursor;
        boolean bFind = false;
        cursor = mDbDatabase.query(TB_NAME, new String[] {"UserName" }, "UserName=?",
                new String[] {mlist.getUserName() }, null, null, null);
        if (cursor.getCount() > 0) {
            bFind = true;
        }
        if (!bFind) {
            ContentValues contentValues = getContentValues(mlist);
            mDbDatabase.insert(TB_NAME, null, contentValues);
        }
        cursor.close();
    }
    /**
     * If any step throws, the exception is logged and swallowed. setTransactionSuccessful is then
     * skipped, so endTransaction rolls back every insert from this call, and the caller is not
     * told. A UserID repeated within the list is inserted once, because the later query inside the
     * same transaction sees the earlier insert.
     */
    public void insert(List<LoginUser> mlist) {
        Cursor cursor;
        mDbDatabase.beginTransaction(); // 手动设置开始事务
        try {
            for (LoginUser mgc : mlist) {
                // 插入前先查询
                boolean result = false;
                int id = mgc.getUserID();
                cursor = mDbDatabase.query(TB_NAME, new String[] { "UserID" },
                        "UserID=?", new String[] { String.valueOf(id) }, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    result = true;
                }

                if (!result) {
                    ContentValues contentValues = getContentValues(mgc);
                    mDbDatabase.insert(TB_NAME, null, contentValues);
                }
                cursor.close();
            }
            mDbDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            Log.e("LoginUsersDb",e.toString());
        } finally {
            mDbDatabase.endTransaction(); // 处理完成
        }
    }

    /**
     * The keys are bracket-quoted column names, a form SQLite accepts.
     */
    private ContentValues getContentValues(LoginUser mgc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("[UserID]", mgc.getUserID());
        contentValues.put("[UserName]", mgc.getUserName());
        contentValues.put("[TrueName]", mgc.getTrueName());
        contentValues.put("[Phone]", mgc.getPhone());
        return contentValues;
    }
    //判断记录是否存在
    public LoginUser isExists(String userName){
        // Returns null when no row has that name. Only UserID and UserName are filled in from the
        // first match.
        LoginUser mLoginUser = null;
        Cursor cursor = mDbDatabase.query(TB_NAME,new String[] {"UserID","UserName" },
                "UserName=?", new String[] {userName }, null, null, null);
        if(cursor.getCount()>0){
            if(cursor.moveToFirst()){
                mLoginUser = new LoginUser();
                mLoginUser.setUserID(cursor.getInt(0));
                mLoginUser.setUserName(cursor.getString(1));
            }
        }
        cursor.close();
        return mLoginUser;
    }

    /**
     * Closes whichever database the constructor in use obtained, and only if it is still open.
     */
    public void close() {
        if (mDbDatabase != null) {
            if (mDbDatabase.isOpen()) {
                mDbDatabase.close();
            }
        }
    }

}
