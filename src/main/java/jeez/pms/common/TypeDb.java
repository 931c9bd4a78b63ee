/*
 * Reads and writes type rows in the Types table, where a LARGETYPEID column links each type to
 * another type's ID, and rows with LARGETYPEID 0 are fetched as their own group. The connection
 * comes from the DatabaseManager singleton and is never closed here, so an instance can serve many
 * calls.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Type;

public class TypeDb {
	private SQLiteDatabase db;

	public TypeDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	public List<Type> query() {
		List<Type> types = new ArrayList<Type>();
		// The table is named types here and [Types] elsewhere. SQLite table names are
		// case-insensitive, so all of these refer to one table.
		Cursor cursor = db.rawQuery("select [ID],[NAME],[LARGETYPEID] from types",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			// The counter stops the loop at 50, so at most 50 rows (indexes 0 to 49) are returned.
			for (int i = 0; cursor.moveToNext(); i++) {
				if (i == 50)
					break;
				Type item = new Type();
				item.setID(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setLargeTypeID(cursor.getInt(2));
				types.add(item);
			}
		}
		cursor.close();
		return types;
	}
    
	/**
	 * Each type is a separate INSERT, with no transaction and no clearing. Running it twice on the
	 * same list adds the rows again unless the table's constraints reject them.
	 */
	public void add(List<Type> types,int userID) {
		int length = types.size();
		String sql;
		for (int i = 0; i < length; i++) {
			Type type = types.get(i);
			sql = "INSERT INTO  [Types]([ID],[NAME],[LARGETYPEID],UserID) VALUES(?,?,?,?);";
			db.execSQL(sql, new Object[] { String.valueOf(type.getID()),
					type.getName(), String.valueOf(type.getLargeTypeID()),
					userID });
		}
	}
    /**
     * Returns only name and ID for types under the given LARGETYPEID; their own LARGETYPEID is
     * left unset.
     */
    public List<Type> getTypesByID(int LrgTypeID) {
        Cursor cursor = db.query("[Types]", new String[] {"[NAME]", "[ID]" }, "[LARGETYPEID] = ?",
                new String[] { String.valueOf(LrgTypeID) }, null, null, null, null);
        List<Type> types = new ArrayList<Type>();
        	if (cursor != null && cursor.getCount() > 0) {
        	    while(cursor.moveToNext()) {
        	        Type type = new Type();
        	        type.setName(cursor.getString(0));
        	        type.setID(cursor.getInt(1));
        	        types.add(type);
        	    }
        	}
        	cursor.close();
        return types;
    }
    
    public List<Type> getAllTypesHasNoDependId() {
        Cursor cursor = db.query("[Types]", new String[] {"[NAME]", "[ID]" }, "[LARGETYPEID] = ?",
                new String[] { String.valueOf(0) }, null, null, null, null);
        List<Type> types = new ArrayList<Type>();
        	if (cursor != null && cursor.getCount() > 0) {
        	    while(cursor.moveToNext()) {
        	        Type type = new Type();
        	        type.setName(cursor.getString(0));
        	        type.setID(cursor.getInt(1));
        	        types.add(type);
        	    }
        	}
        	cursor.close();
        return types;
    }
    
    public int getLargeTypeIdByTypeID(int TypeID) {
        int LargeTypeID = 0;
        Cursor cursor = db.query("[Types]", new String[] {"[LARGETYPEID]"}, "[ID]= ?",
                new String[] { String.valueOf(TypeID) }, null, null, null, null);
        // Returns 0 both when no type has that ID and when its stored LARGETYPEID is 0.
        if (cursor.moveToFirst())
            LargeTypeID = cursor.getInt(0);
        cursor.close();
        return LargeTypeID;
    }
    
	public boolean deleteAll() {
		// True when at least one row was removed, false on an already empty table.
		return db.delete("types", null, null) > 0;
	}
}
