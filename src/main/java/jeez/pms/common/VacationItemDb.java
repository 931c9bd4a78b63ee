/*
 * Manages two tables on the DatabaseManager database. VacationItem holds the leave lines of an
 * application, keyed by VacationApplyId, and ForloughItem holds a list of leave types with ID,
 * Name and Number. Each table has a single-row add, a list add that calls it inside one
 * transaction, and read methods. queryfl turns the leave types into tag and text pairs, and
 * getNameById looks one type up by ID.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ForlounghItem;
import jeez.pms.bean.VacationItem;

public class VacationItemDb
{
	private final String TBNAME = "VacationItem";
	private final String TB_NAME = "ForloughItem";
	private SQLiteDatabase db;
	
	public VacationItemDb(){
		db = DatabaseManager.getInstance().openDatabase();
	}
	
	/**
	 * Clears every VacationItem row; deleteAll below clears ForloughItem, not this table.
	 */
	public void delete(){
		db.delete(TBNAME, null, null);
	}
	public void deleteAll(){
		db.delete(TB_NAME, null, null);
	}
	public long add(long vacationApplyId,VacationItem item){		
		ContentValues values = new ContentValues();
		values.put("VacationApplyId", vacationApplyId);
		values.put("leaveitem", item.getLeaveitem());
		values.put("leavelastyear", item.getLeavelastyear());
		values.put("canleavedays", item.getCanleavedays());
		values.put("haveleavedays", item.getHaveleavedays());
		values.put("starttime", item.getStarttime());
		values.put("endtime", item.getEndtime());
		values.put("leavedays", item.getLeavedays());
		values.put("leavereason", item.getLeavereason());
		values.put("leaveitemid", item.getLeaveitemid());
		// Returns the row id of the new line, or -1 when insert fails.
		return db.insert(TBNAME, null, values);
	}
	
	public void add(long vacationApplyId,List<VacationItem> items){
		db.beginTransaction();
		try
		{	
			for(VacationItem item : items){
				// All lines share one transaction; an exception rolls back the whole batch and is
				// not reported to the caller.
				add(vacationApplyId,item);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
		}finally{
			db.endTransaction();
		}
	}
	
	public List<VacationItem> query(int vacationApplyId){
		List<VacationItem> items = new ArrayList<VacationItem>();
		// Returns the lines of one application in storage order, since no ORDER BY is given.
		Cursor cursor = db.query(TBNAME, new String[]{"_id","leaveitem","leavelastyear","canleavedays","haveleavedays","starttime","endtime","leavedays","leavereason","leaveitemid"},"VacationApplyId=?", new String[]{String.valueOf(vacationApplyId)}, null, null, null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				VacationItem t = new VacationItem();
				t.set_id(cursor.getInt(0));
				t.setLeaveitem(cursor.getString(1));
				t.setLeavelastyear(cursor.getString(2));
				t.setCanleavedays(cursor.getString(3));
				t.setHaveleavedays(cursor.getString(4));
				t.setStarttime(cursor.getString(5));
				t.setEndtime(cursor.getString(6));
				t.setLeavedays(cursor.getString(7));
				t.setLeavereason(cursor.getString(8));
				t.setLeaveitemid(cursor.getInt(9));
				items.add(t);
			}
		}
		cursor.close();
		return items;
	}
	
	public long addfl(ForlounghItem fl){		
		ContentValues values = new ContentValues();
		values.put("ID", fl.getID());
		values.put("Name", fl.getName());
		values.put("Number", fl.getNumber());
		return db.insert(TB_NAME, null, values);
	}
	
	public void addfl(List<ForlounghItem> fl){
		db.beginTransaction();
		try
		{	
			for(ForlounghItem item : fl){
				// Same pattern as the VacationItem batch: one transaction, and the whole list is
				// rolled back silently on an exception.
				addfl(item);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
		}finally{
			db.endTransaction();
		}
	}
	
	public List<ContentValue> queryfl(){
		List<ContentValue> fl = new ArrayList<ContentValue>();
		Cursor cursor = db.query(TB_NAME, new String[]{"ID","Name"},null, null, null, null, null);
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				ContentValue t = new ContentValue();
				// Tag carries the numeric ID as text and Text carries the name; a null Name
				// becomes the string "null" through String.valueOf.
				t.setTag(String.valueOf(cursor.getInt(0)));
				t.setText(String.valueOf(cursor.getString(1)));
				fl.add(t);
			}
		}
		cursor.close();
		return fl;
	}
	
	public String getNameById(int id){
		Cursor cursor = db.query(TB_NAME, new String[]{"Name"},"ID= ?", new String[]{String.valueOf(id)}, null, null, null,null);
		String result = null;
		// Returns null when no row has this ID; if several rows share it, the first row's name
		// wins.
		if(cursor.moveToFirst()){
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}
	
	public boolean delete(int vacationApplyId){
		// Deletes all lines of one application and returns true only if at least one was removed.
		return db.delete(TBNAME, "VacationApplyId=?", new String[]{String.valueOf(vacationApplyId)}) > 0;
	}
}
