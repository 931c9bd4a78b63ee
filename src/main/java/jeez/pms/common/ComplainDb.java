/*
 * Keeps complaint types and customer complaints in two SQLite tables, per user, through the handle
 * DatabaseManager opens at construction. Complaints arrive two ways: a locally created one through
 * the single insert, and a downloaded batch through the list insert, which replaces that user's
 * earlier downloaded rows. get reads a user's complaints back, and the update methods write
 * handling results and mark rows submitted by their _id. getValues builds the columns both insert
 * paths share.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Complain;
import jeez.pms.bean.ComplainType;
import jeez.pms.bean.ContentValue;

public class ComplainDb {
	private SQLiteDatabase db;
	private DbHelper dbHelper;
	private final String TB_COMPLAINTYPE="ComplainType";
	private final String TB_COMPLAIN="CustomerComplain";
	
	public ComplainDb(){
		db=DatabaseManager.getInstance().openDatabase();
	}
	
	//插入投诉类型
	public void inesrtType(List<ComplainType> types)
	{
		// Rows are appended one by one outside a transaction; emptying the table first is left to
		// deleteAll1.
		for(ComplainType type:types){
			ContentValues cv=new ContentValues();
			
			cv.put("TypeID", type.getTypeID());
			cv.put("Name", type.getName());
			
			db.insert(TB_COMPLAINTYPE, null, cv);
		}
	}
	
	//查询投诉类型
	
	public List<ContentValue> getType(){
		// Stays null when the table is empty, so callers get null rather than an empty list; each
		// TypeID becomes the tag string, e.g. TypeID 3 gives tag "3".
		List<ContentValue> list=null;
		Cursor cursor=db.query(TB_COMPLAINTYPE,new String[]{"TypeID","Name"}, null, null, null, null, null);	
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<ContentValue>();
			while (cursor.moveToNext()) {
				 ContentValue contentValue = new ContentValue();				
				 contentValue.setTag(String.valueOf(cursor.getInt(0)));
				 contentValue.setText(cursor.getString(1));

				list.add(contentValue);				
			}
		}
		
		cursor.close();
		return list;
		
	}
	
	public int insert(Complain complain,int userid){	
		ContentValues cv=getValues(complain,userid);
		// SQLiteDatabase.insert returns the new row id or -1 on failure, and the cast keeps that
		// value for callers.
		return (int)db.insert(TB_COMPLAIN, null, cv);
	}
	
	//插入
	public void insert(List<Complain> lists,int userid){		
		db.beginTransaction();
		
		//删除已下载的信息
		db.delete(TB_COMPLAIN, "UserID = ? AND IsDownload = 1" , new String[]{String.valueOf(userid)});	
		
		for(Complain complain:lists){   			
			ContentValues cv=getValues(complain,userid);
			cv.put("MsgID", complain.getMsgID());
			cv.put("BillNo", complain.getBillNo());
			cv.put("HouseNumber", complain.getHouseNumber());		
			cv.put("IsHandler", complain.isIsHandler());
			// These overwrite the TypeID and TypeName that getValues took from the flat fields, so
			// downloaded rows use the nested type object, which must not be null here.
			cv.put("TypeID", complain.getType().getID());
			cv.put("TypeName", complain.getType().getName());
			// ContentValues stores true as 1, which matches the IsDownload = 1 filter on the next
			// download.
			cv.put("IsDownload", true);
			cv.put("AproveStatusID", complain.getAproveStatusID());
			cv.put("Phone",complain.getPhone());
			cv.put("ReqDate", complain.getReqDate());
			db.insert(TB_COMPLAIN, null, cv);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	private ContentValues getValues(Complain complain,int userid){
		ContentValues cv =new ContentValues();

	    cv.put("CustomerName", complain.getCustomerName());
	    cv.put("CustomerNumber", complain.getCustomerNumber());

	    cv.put("reqDate", complain.getReqDate());
	    cv.put("Date", complain.getDate());
	    cv.put("Content", complain.getContent());
	    cv.put("Description", complain.getDescription());
	    cv.put("UserID", userid);
	    cv.put("IsSubmit", complain.isIsSubmit());
	    cv.put("TypeID", complain.getTypeID());
	    cv.put("TypeName", complain.getTypeName());
	    return cv;    
	}
	
	
	public List<Complain> get(int userid)
	{	
		List<Complain> list=null;
		// Sorting by IsSubmit puts unsubmitted rows (0) before submitted ones (1); the result is
		// null, not empty, when the user has none.
		Cursor cursor=db.query(TB_COMPLAIN,new String[]{"_id","CustomerName","CustomerNumber","TypeID","TypeName","Date","AproveStatusID","ReqDate",
				"Content","Description","IsHandler","IsSubmit","HouseNumber","BillNo","Opinion","Process"},"UserID = ?", new String[]{String.valueOf(userid)}, null,null,"IsSubmit");
		
		if(cursor!=null&&cursor.getCount()>0)
		{
			list=new ArrayList<Complain>();	
			while(cursor.moveToNext()){
				Complain complain =new Complain();
                complain.setID(cursor.getInt(0));
				complain.setCustomerName(cursor.getString(1));
				complain.setCustomerNumber(cursor.getString(2));
				
				complain.setTypeID(cursor.getInt(3));
				complain.setTypeName(cursor.getString(4));
				
				complain.setDate(cursor.getString(5));
				complain.setAproveStatusID(cursor.getInt(6));
				

				String reqDate=cursor.getString(7);
				String content=cursor.getString(8);
				String description=cursor.getString(9);

				// Null text columns become empty strings so callers can use them without null
				// checks; BillNo, Opinion and Process are passed through as read.
				if(reqDate==null){
					reqDate="";				
				}
				complain.setReqDate(reqDate);
				

				if(content==null){
					content="";				
				}
				complain.setContent(content);

				if(description==null){
					description="";				
				}
				complain.setDescription(description);

				
				// Booleans are stored as integers, so only exactly 1 reads as true.
				complain.setIsHandler(cursor.getInt(10)==1);
				complain.setIsSubmit(cursor.getInt(11)==1);
				
				
				String HouseNumber=cursor.getString(12);
			
				if(HouseNumber==null){
					HouseNumber="";				
				}
				
				complain.setHouseNumber(HouseNumber);
			
				complain.setBillNo(cursor.getString(13));
				complain.setOpinion(cursor.getString(14));
				complain.setProcess(cursor.getString(15));
		
				
				list.add(complain);
			}
		}
		cursor.close();
		return list;
	}
	
	
	//删除反馈信息
	public void delete(int id)
	{
		db.delete(TB_COMPLAIN, "_id = ?", new String[]{String.valueOf(id)});
	}
	
	//修改为已提交
	public void updateIsSubmit(List<Complain> lists){
		
		ContentValues cv=new ContentValues();
		cv.put("IsSubmit", true);
		
		Object[] ids=new Object[lists.size()];	
		
	
		int i=0;
		for(Complain emerTask:lists){
			ids[i]=emerTask.getID();	
			i++;		
		}	
		
		// The ids are joined into one string before formatting, so MessageFormat applies no number
		// grouping; for IDs 3 and 7 the statement is UPDATE CustomerComplain SET IsSubmit = 1
		// WHERE _id in (3,7).
		String n=TextUtils.join(",", ids);		
		
		String sql=MessageFormat.format("UPDATE {0} SET IsSubmit = 1 WHERE _id in ({1})",TB_COMPLAIN,n);
		
		db.execSQL(sql);
	
		
	}
	
	
	
	public boolean updateById(int id,Boolean isSubmit,Boolean isHander,String description,String opinion,String process)
	{
		
		ContentValues values=new ContentValues(); 
		values.put("IsSubmit", isSubmit);
		values.put("IsHandler", isHander);
		values.put("Description",description);
		values.put("Opinion", opinion);
		values.put("Process", process);
		
		// True only when a row with this _id existed and was updated; a null Boolean argument
		// stores NULL in that column.
		return (db.update(TB_COMPLAIN, values, "_id=?", new String[]{String.valueOf(id)})>0);
		
	}
	
	//修改处理信息
	public void modify(int id,String description,boolean isHandler,String opinion,String process,boolean isSubmit)
	{
		ContentValues cv=new ContentValues();
		
		cv.put("Description", description);
		cv.put("IsHandler",isHandler);
		cv.put("Opinion",opinion);
		cv.put("Process", process);
		cv.put("IsSubmit",isSubmit);
		
		db.update(TB_COMPLAIN, cv,"_id = ?", new String[]{String.valueOf(id)});
	}
	
	
	//清除所有投诉
	public void deleteAll(){
		db.execSQL("delete from CustomerComplain");
	}
	
	public void deleteAll1(){
		db.execSQL("delete from ComplainType");
	}
	
}
