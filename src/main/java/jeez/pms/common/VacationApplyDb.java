/*
 * Saves and reads vacation applications in the VacationApply table through its own DbHelper,
 * tagging each row with the user it belongs to. The list form of add writes a batch in one
 * transaction, query reads one user's rows with the highest ID first, and getMessageId returns the
 * highest ID stored. add(List), query and getMessageId each close the database when they finish,
 * so on any instance one of them must be the last call.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.VacationApply;

public class VacationApplyDb
{
	private final String TBNAME = "VacationApply";
	private DbHelper helper;
	private SQLiteDatabase db;
	
	public VacationApplyDb(Context context){
		helper = new DbHelper(context);
		// Writable handle owned by this instance. close and several other methods shut it.
		db = helper.getWritableDatabase();
	}
	
	public void delete(){
		db.delete(TBNAME, null, null);
	}
	
	public long add(VacationApply item,int userId){
		ContentValues values = new ContentValues();
		values.put("UserID", userId);
		values.put("ID", item.getID());
		values.put("MsgID", item.getMsgID());
		values.put("emloyeename", item.getEmloyeename());
		values.put("org", item.getOrg());
		values.put("dept", item.getDept());
		values.put("entrydate", item.getEntrydate());
		values.put("post", item.getPost());
		values.put("annualtime", item.getAnnualtime());
		values.put("leavedays", item.getLeavedays());
		values.put("applytime", item.getApplytime());
		values.put("starttime", item.getStarttime());
		values.put("endtime", item.getEndtime());
		values.put("postagent", item.getPostagent());
		values.put("postagentID", item.getPostagentId());
		values.put("AccessoriesID", item.getAccessoriesID());
		values.put("Description", item.getDescription());
		// Returns the new row id, or -1 when the row cannot be written.
		return db.insert(TBNAME, null, values);
	}
	
	public void add(List<VacationApply> items,int userId){
		db.beginTransaction();
		try
		{	
			for(VacationApply item : items){
				// Each row goes through the single-item add. An exception skips
				// setTransactionSuccessful, so endTransaction rolls back the whole batch and the
				// caller is not told.
				add(item,userId);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
		}finally{
			db.endTransaction();
		}
		db.close();
	}
	
	public List<VacationApply> query(int userId){
		List<VacationApply> items = new ArrayList<VacationApply>();
		// AccessoriesID comes before postagentID in this column list, so indexes 13 and 14 below
		// must keep that order. MsgID and UserID are written by add but are not read back here.
		Cursor cursor = db.query(TBNAME, new String[]{"_id",
				"ID",
				"emloyeename",
				"org",
				"dept",
				"entrydate",
				"post",
				"annualtime",
				"leavedays",
				"applytime",
				"starttime",
				"endtime",
				"postagent",
				"AccessoriesID",
				"postagentID",
				"Description"},"UserID=?", new String[]{String.valueOf(userId)}, null, null, "ID desc");
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				VacationApply item = new VacationApply();
				item.set_id(cursor.getInt(0));
				item.setID(cursor.getInt(1));
				item.setEmloyeename(cursor.getString(2));
				item.setOrg(cursor.getString(3));
				item.setDept(cursor.getString(4));
				item.setEntrydate(cursor.getString(5));
				item.setPost(cursor.getString(6));
				item.setAnnualtime(cursor.getString(7));
				item.setLeavedays(cursor.getString(8));
				item.setApplytime(cursor.getString(9));
				item.setStarttime(cursor.getString(10));
				item.setEndtime(cursor.getString(11));
				item.setPostagent(cursor.getString(12));
				item.setAccessoriesID(cursor.getInt(13));
				item.setPostagentId(cursor.getInt(14));
				item.setDescription(cursor.getString(15));
				items.add(item);
			}
		}
		cursor.close();
		db.close();
		return items;
	}
	
	public int getMessageId(){
		String sql = MessageFormat.format("select Max(ID) from {0}", TBNAME);
		Cursor cursor = db.rawQuery(sql, null);
		int _id = 0;
		// MAX yields one row, so the result is that row's first column read as an int.
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			_id = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return _id;
	}
	
	public boolean delete(int id){
		// Matches the local _id column, not the ID field that query sorts on. Returns true only if
		// a row was removed.
		return db.delete(TBNAME, "_id=?", new String[]{String.valueOf(id)}) > 0;
	}
	
	public void close(){
		if(db != null && db.isOpen())
			db.close();
	}
}
