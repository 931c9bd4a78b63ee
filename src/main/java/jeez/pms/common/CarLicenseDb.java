/*
 * Stores and reads vehicle records for each user in the CarLicense SQLite table, using the handle
 * obtained from DatabaseManager at construction. add writes a batch for one user, query reads that
 * user's rows back as CarLicense objects, getMinId reports the smallest ID across the table and
 * deleteAll clears it.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.CarLicense;

public class CarLicenseDb {

	private SQLiteDatabase db;
	private final String TB_NAME="CarLicense";

	public CarLicenseDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	public void add(List<CarLicense> lists, int userid) {
		// One transaction around the loop commits the batch once instead of once per row.
		db.beginTransaction();

		// 逐条插入车辆信息
		for (CarLicense item : lists) {
			ContentValues cValue = new ContentValues();
			cValue.put("UserID", userid);
			cValue.put("ID", item.getID());
			cValue.put("Name", item.getName());	
			cValue.put("Driver", item.getDriver());
			cValue.put("DriverID",item.getDriverID());
			cValue.put("BeforeUse", item.getBeforeUse());
			cValue.put("Mileage", item.getMileage());
			db.insert(TB_NAME, null, cValue);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public List<CarLicense> query(int userid) {
		
		List<CarLicense> carLicenses=new ArrayList<CarLicense>();
		Cursor cursor = db.query(TB_NAME, new String[] { "ID", "Name", "Driver",
				"DriverID", "BeforeUse", "Mileage" }, "UserID=?",
				new String[] { String.valueOf(userid) }, null, null,null);
		// An empty result leaves the returned list empty rather than null.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CarLicense p = new CarLicense();
				p.setID(cursor.getInt(0));
				p.setName(cursor.getString(1));
				p.setDriver(cursor.getString(2));
				p.setDriverID(cursor.getInt(3));
				p.setBeforeUse(cursor.getString(4));
				p.setMileage(cursor.getString(5));					
				carLicenses.add(p);
			}
		}
		
		cursor.close();

		return carLicenses;
	}
	
	//获取数据库中最小的ID
	public int getMinId(){
		int id=0;
		// Not filtered by user; on an empty table the single row holds NULL, which getInt reads as
		// 0, the same as the initial id.
		Cursor cursor=db.rawQuery("select Min(ID) from CarLicense", null);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext()){
				id=cursor.getInt(0);
			}
		}
		
		cursor.close();
		
		return id;
		
	}
	
	public boolean deleteAll(){
		return (db.delete(TB_NAME, null, null)>0);
	}
}
