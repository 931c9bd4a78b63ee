/*
 * Brings the local SQLite schema in line with the schema listed in the raw resource R.raw.table.
 * update parses each line into a SchemaTable with lowercased table names, field names and types.
 * It then fetches the local tables through DatabaseUpdateDb and calls updateSchema. updateSchema
 * creates each table missing locally and adds missing columns to existing tables with ALTER TABLE.
 * It never drops or changes a column. updateSchema depends on mServerSchema and mLocalSchema,
 * which only update fills.
 */
package jeez.pms.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SchemaTable;
import jeez.pms.bean.SchemaTableField;
import jeez.pms.mobilesys.R;

public class DatabaseUpdate {

    private Context mContext;
    private List<SchemaTable> mServerSchema;
    private List<SchemaTable> mLocalSchema;
    private DatabaseUpdateDb mdb;

    public DatabaseUpdate(Context context) {
        this.mContext = context;
        mServerSchema = new ArrayList<SchemaTable>();
        mLocalSchema = new ArrayList<SchemaTable>();
    }

    public void update() {
        InputStream inServer = mContext.getResources().openRawResource(R.raw.table);
        InputStreamReader insReader = new InputStreamReader(inServer);
        BufferedReader bufReader = new BufferedReader(insReader);

        String line = null;
        List<String> tables = new ArrayList<String>();
        try {
            while ((line = bufReader.readLine()) != null) {
                tables.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each line: "table:field type/field type/..."
        for (String table : tables) {
            // An empty line returns from update at once, so later lines are not parsed and no
            // schema changes run at all.
            if (TextUtils.isEmpty(table)) return;

            // A line such as "repair:_id integer/name text" gives the table name "repair" and the
            // field list "_id integer/name text".
            String[] tableArray = table.split(":");

            SchemaTable tb = new SchemaTable();
            tb.setTbName(tableArray[0].toLowerCase());
            tb.setFields(tableArray[1]);
            String[] fields = tb.getFields().split("/");
            List<SchemaTableField> tableFields = new ArrayList<SchemaTableField>();
            if (fields != null && fields.length > 0) {
                for (String field : fields) {
                    // A field such as "name text" splits into the name "name" and the type "text".
                    String[] fieldIndex = field.split(" ");
                    SchemaTableField tf = new SchemaTableField();
                    tf.setName(fieldIndex[0].toLowerCase());
                    tf.setType(fieldIndex[1].toLowerCase());
                    tableFields.add(tf);
                }
                tb.setFieldsList(tableFields);
            }
            this.mServerSchema.add(tb);
        }

        try {
            mLocalSchema = getLocalSchema();
            // getLocalSchema returns null only when opening or reading the database threw, and in
            // that case nothing is changed.
            if (mLocalSchema != null)
                updateSchema();
        } catch (Exception e) {
        }
    }

    private void updateSchema() {
        if (mServerSchema.size() == 0)
            return;
        boolean tbNameIsExists = true;
        SchemaTable localTb = null;
        // A fresh DatabaseUpdateDb is used for the statements. Because the try wraps the whole
        // loop, the first failing statement stops the remaining tables and columns.
        mdb = new DatabaseUpdateDb();
        try {
            for (SchemaTable tb : mServerSchema) {
                tbNameIsExists = true;
                String tbName = tb.getTbName();
                localTb = isExistsTbName(tbName);
                tbNameIsExists = localTb == null ? false : true;
                if (!tbNameIsExists) {
                    createTable(tb);
                    continue;
                }

                List<SchemaTableField> fields = tb.getFieldsList();
                List<SchemaTableField> localFields = localTb.getFieldsList();
                for (SchemaTableField field : fields) {
                    boolean newField = false;
                    String columnName = field.getName();

                    // _id is never added through ALTER TABLE, because SQLite cannot add a PRIMARY
                    // KEY column that way.
                    if (columnName.equals("_id")) continue;

                    // getNewField returns true when the column already exists locally, so only
                    // missing columns are altered in.
                    newField = getNewField(field.getName(), localFields);
                    if (!newField) {
                        String alert = "alter table {0} add column {1} {2}";
                        // This produces a statement such as "alter table repair add column name
                        // text".
                        alert = MessageFormat.format(alert, tbName, field.getName(), field.getType());
                        mdb.exeSql(alert);
                    }
                }
            }
            Log.i("wj", "数据库更新完成，关闭数据库");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does a linear search with an exact, case-sensitive comparison. Both sides are already
     * lowercased when they are built.
     */
    private boolean getNewField(String fieldName, List<SchemaTableField> localFields) {
        for (SchemaTableField field : localFields) {
            if (fieldName.equals(field.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the CREATE TABLE statement in field order, and isAdd puts commas only between
     * columns. "_id integer/name text" becomes "create table repair (_id integer NOT NULL PRIMARY
     * KEY AUTOINCREMENT,name text)".
     */
    private void createTable(SchemaTable tb) {
        String sql = MessageFormat.format("create table {0} ", tb.getTbName());
        StringBuilder sb = new StringBuilder(256);
        sb.append(sql);
        sb.append("(");

        boolean isAdd = false;
        for (SchemaTableField field : tb.getFieldsList()) {
            if ("_id".equals(field.getName())) {
                if (isAdd) {
                    sb.append(",");
                }
                sb.append(field.getName() + " " + field.getType() + " NOT NULL PRIMARY KEY AUTOINCREMENT");
            } else {
                if (isAdd) {
                    sb.append(",");
                }
                sb.append(field.getName() + " " + field.getType());
            }
            isAdd = true;
        }
        sb.append(")");

        Log.e("zhangjie", "sql = " + sb.toString());
        mdb.exeSql(sb.toString());
    }

    /**
     * Returns the local table with this exact name. It returns null when the table is absent or
     * when the local schema is unknown.
     */
    private SchemaTable isExistsTbName(String tbName) {
        if (mLocalSchema == null)
            return null;
        for (SchemaTable table : this.mLocalSchema) {
            if (tbName.equals(table.getTbName())) {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns null only if creating DatabaseUpdateDb or reading the schema throws.
     */
    private List<SchemaTable> getLocalSchema() {
        List<SchemaTable> schemas = null;
        try {
            mdb = new DatabaseUpdateDb();
            schemas = mdb.getLocalSchema();
            Log.i("wj", "获取表结构完成，关闭数据库");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return schemas;
    }

}
