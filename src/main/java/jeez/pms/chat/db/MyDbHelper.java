/*
 * Opens or creates the SQLite file chatgroup4.db at schema version 1. On first creation it builds
 * the single table chatcontentgroup, with eleven columns from groupid to ismine and no primary key
 * or index.
 */
package jeez.pms.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;                  // 版本
    private static final String DATABASE_NAME = "chatgroup4.db"; // 数据库名



    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);      // 创建一个数据库，为当前版本

    }

    @Override
    public void onCreate(SQLiteDatabase db) {  // 进行数据表的初始化
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS chatcontentgroup");
        sql.append("(groupid INTEGER ,userid INTEGER,employeedid INTEGER,name VARCHAR,length INTEGER,isread INTEGER,time VARCHAR,messageid INTEGER,iswarm INTEGER,filepathstring VARCHAR,ismine INTEGER);");
        db.execSQL(sql.toString());  // 创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
