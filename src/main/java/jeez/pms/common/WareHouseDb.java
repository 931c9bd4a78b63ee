/*
 * Caches each user's warehouse areas in the WareHouse table as ID and Name pairs. add writes them
 * in one transaction and query reads them back as ContentValue items.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;

public class WareHouseDb {

	private final String TB_NAME = "WareHouse";
	private SQLiteDatabase db;
	
	public WareHouseDb(){
		db = DatabaseManager.getInstance().openDatabase();
	}
	
	/**
	 * Tag carries the ID as a string and Text carries the Name. A user with no rows gets an empty
	 * list.
	 */
	public List<ContentValue> query(int userId){
		List<ContentValue> list = new ArrayList<ContentValue>();
		Cursor cursor = db.query(TB_NAME, new String[]{"ID","Name"}, "UserID=?", new String[]{String.valueOf(userId)}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ContentValue value = new ContentValue();
				value.setTag(String.valueOf(cursor.getInt(0)));
				value.setText(cursor.getString(1));
				list.add(value);
			}
		}
		
		cursor.close();
		return list;
	}
	
	/**
	 * 添加仓区
	 * @param list
	 * @param userId
	 */
	public void add(List<ContentValue> list,int userId){
		// All inserts share one transaction and are committed together at endTransaction.
		db.beginTransaction();
		for (ContentValue value: list) {
			ContentValues values = new ContentValues();
			values.put("UserID", userId);
			// value.getValue() has to parse as an integer here.
			values.put("ID", Integer.valueOf(value.getValue()));
			values.put("Name", value.getText());
			db.insert(TB_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public boolean deleteAll(){
		return db.delete(TB_NAME, null, null) > 0 ? true:false;
	}
}
