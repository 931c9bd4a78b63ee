package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SchemaTable;
import jeez.pms.bean.SchemaTableField;

public class DatabaseUpdateDb {
    private SQLiteDatabase mDatabase;

    public DatabaseUpdateDb() {
        mDatabase = DatabaseManager.getInstance().openDatabase();
    }

    public List<SchemaTable> getLocalSchema() {
        List<SchemaTable> sts = new ArrayList<SchemaTable>();
        // sqlite_master also lists indexes, views and triggers, so their names become entries too.
        Cursor cursor = mDatabase.query("sqlite_master", new String[]{"name"}, null, null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SchemaTable st = new SchemaTable();
                    String tbName = cursor.getString(0).toLowerCase();
                    st.setTbName(tbName);
                    List<SchemaTableField> fields = new ArrayList<SchemaTableField>();

                    // In each table_info row, index 1 holds the column name and index 2 its
                    // declared type.
                    Cursor c = mDatabase.rawQuery(MessageFormat.format("PRAGMA  table_info({0})", tbName), null);
                    while (c.moveToNext()) {
                        SchemaTableField field = new SchemaTableField();
                        field.setName(c.getString(1).toLowerCase());
                        field.setType(c.getString(2).toLowerCase());
                        fields.add(field);

                    }
                    c.close();
                    st.setFieldsList(fields);
                    sts.add(st);
                }
            }
        } catch (Exception ex) {
        } finally {
            cursor.close();
        }
        return sts;
    }

    /**
     * Runs the given SQL as is, with no bound arguments.
     */
    public void exeSql(String alter) {
        mDatabase.execSQL(alter);
    }

}
