/*
 * Keeps a local copy of warehouse stock-check lines in the WHCheck table. insert loads a batch,
 * query reads them all back, update records a counted quantity for one line, and delete empties
 * the table. All methods share one handle from DatabaseManager.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.WHCheck;

public class WHCheckDb {
	private final String TABLENAME = "WHCheck";
	
	private SQLiteDatabase mDatabase;
	
	public WHCheckDb(){
		mDatabase = DatabaseManager.getInstance().openDatabase();
	}
	
	/**
	 * Writes one row per WHCheck, with its ID stored in WHCheckID.
	 */
	public void insert(List<WHCheck> whChecks){
		for (WHCheck check : whChecks) {
			
			ContentValues values = new ContentValues();
			values.put("WHCheckID", check.getID());
			values.put("CheckSchemeName", check.getCheckSchemeName());
			values.put("WarehouseID", check.getWarehouseID());
			values.put("MaterialNumber", check.getMaterialNumber());
			values.put("Model", check.getModel());
			values.put("PArea", check.getPArea());
			values.put("BatchNO", check.getBatchNO());
			values.put("AccountQty", check.getAccountQty());
			values.put("ActualQty", check.getActualQty());
			// A null ware name is stored as an empty string, so query later returns "" rather than
			// null.
			values.put("WareName", check.getWareName() == null ? "" : check.getWareName());
			mDatabase.insert(TABLENAME, null, values);
		}
	}
	
	public void delete(){
		mDatabase.execSQL("delete from WHCheck");
	}
	
	/**
	 * Column indexes in the loop follow the order of the select list, so index 7 is AccountQty,
	 * read as a float.
	 */
	public List<WHCheck> query(){
		List<WHCheck> list = new ArrayList<WHCheck>();
		String sql = MessageFormat.format("select WHCheckID,CheckSchemeName,WarehouseID,MaterialNumber,Model,PArea,BatchNO,AccountQty,ActualQty,WareName from {0}", TABLENAME);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				WHCheck check = new WHCheck();
				check.setID(cursor.getInt(0));
				check.setCheckSchemeName(cursor.getString(1));
				check.setWarehouseID(cursor.getInt(2));
				check.setMaterialNumber(cursor.getString(3));
				check.setModel(cursor.getString(4));
				check.setPArea(cursor.getString(5));
				check.setBatchNO(cursor.getString(6));
				check.setAccountQty(cursor.getFloat(7));
				check.setActualQty(cursor.getFloat(8));
				check.setWareName(cursor.getString(9));
				list.add(check);
			}
		}
		
		cursor.close();
		return list;
	}
	
	public void update(int whCheckID,float numAct){
		// The id is passed as a String so MessageFormat cannot add grouping separators; 12345 as a
		// number would become "12,345" and break the SQL.
		String selectSql = MessageFormat.format("select * from {0} where WHCheckID = {1}", TABLENAME,String.valueOf(whCheckID));
		Cursor cursor = mDatabase.rawQuery(selectSql,null);
		int count = cursor.getCount();
		// When no line has this WHCheckID, the method returns without writing anything.
		if (count == 0) {
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put("ActualQty",numAct);
		mDatabase.update(TABLENAME, values, "WHCheckID=?", new String[]{ String.valueOf(whCheckID) });
	}
	
	/**
	 * Returns the smallest WHCheckID, or 0 when the cursor has no row to read.
	 */
	public int getMinId(){
		String sql = MessageFormat.format("select Min(WHCheckID) from {0}",TABLENAME);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		int rIds = 0;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			rIds = cursor.getInt(0);
		}
		cursor.close();
		return rIds;
	}
}
