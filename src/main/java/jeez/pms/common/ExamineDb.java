/*
 * Keeps inspection reference data (content items, failure descriptions, inspection natures) and
 * the user's inspection records in local tables. Reference data is replaced by calling delete()
 * and then insertInfo(). The list getters turn two-column cursors into name/ID ContentValue pairs
 * through getCVs. Records are written by insert or add, edited by modify and the IsSubmit
 * updaters, and read by getExamines (joined with Nature) or query. The connection comes from the
 * DatabaseManager singleton and is never closed by this class.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Examine;
import jeez.pms.bean.ExamineContent;
import jeez.pms.bean.ExamineInfos;
import jeez.pms.bean.ExamineNature;
import jeez.pms.bean.NoPassDesc;
import jeez.pms.bean.SelfInfo;

public class ExamineDb
{
	private final String TB_EXAMINECONTENT = "ExamineContent";
	private final String TB_NOPASSDESC = "NoPassDesc";
	private final String TB_NATURE = "Nature";
	private final String TB_EXAMINE = "Examine";
	public DbHelper dbHelper;
	public SQLiteDatabase db;

	public ExamineDb() {
		// Takes the connection from DatabaseManager; nothing in this class releases it.
		db = DatabaseManager.getInstance().openDatabase();
	}
	/**
	 * 根据类型获取考核项目内容
	 * @param type 考核对象类型
	 * @return
	 */
	public List<ContentValue> getContent(int type)
	{
		// Returns the content items whose Type equals the given target type, as name/ID pairs, or
		// null when none match.
		Cursor cursor = db.query(TB_EXAMINECONTENT,
				new String[] {"Name","ContentID"}, "Type = ?", new String[] { String.valueOf(type)}, null,
				null, null);
		List<ContentValue> ret = getCVs(cursor);
		
		cursor.close();
		
		return ret;
	}

	private List<ContentValue> getCVs(Cursor cursor)
	{
		// Returns null, not an empty list, for a null or empty cursor, so every list getter here
		// can return null. Column 0 must be the text and column 1 an integer ID, which is stored
		// in the tag as a string.
		List<ContentValue> ret = null;
		if(cursor != null && cursor.getCount() > 0)
		{
			ret = new ArrayList<ContentValue>();
			while (cursor.moveToNext()) 
			{
				ContentValue cv = new ContentValue();
				cv.setText(cursor.getString(0));//1.名称
				cv.setTag(String.valueOf(cursor.getInt(1)));//2.ID
				ret.add(cv);
			}
		}
		return ret;
	}
	/**
	 * 获取检查类型
	 * @return
	 */
	public List<ContentValue> getNature()
	{
		Cursor cursor = db.query(TB_NATURE,
				new String[] {"Name","NatureID"},null, null, null,
				null, null);
		List<ContentValue> ret = getCVs(cursor);
		
		cursor.close();
		
		return ret;
	}
	/**
	 * 根据ItemID获取未通过描述列表
	 * @param itemid 
	 * @return
	 */
	public List<ContentValue> getNopassDesc(String itemid)
	{
		// A null item ID returns null without querying.
		if(itemid == null) return null;
		Cursor cursor = db.query(TB_NOPASSDESC,
				new String[] {"Name","_id"}, "ItemID=?", new String[] { itemid}, null,
				null, null);
		List<ContentValue> ret = getCVs(cursor);
		cursor.close();
		
		return ret;
	}
	/**
	 * 根据考核项目获取ContentID
	 * @param content 考核内容
	 * @return
	 */
	public int getContentIDByName(String content)
	{
		// A null or empty name gives 0, and with duplicate names only the first row's ContentID is
		// used.
		if(TextUtils.isEmpty(content)) return 0;
		Cursor cursor = db.query(TB_EXAMINECONTENT,
				new String[] {"ContentID","_id"}, "Name=?", new String[] {content}, null,
				null, null);
		int ret = 0;
		if(cursor.moveToFirst())
		{
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}
	/**
	 * 清空检查考核内容、未通过描述、检查类型数据
	 */
	public void delete()
	{
		// A null where clause deletes every row of the three reference tables; Examine records are
		// kept.
		String whereClause = null;
		String[] whereArgs = null;
		db.delete(TB_EXAMINECONTENT, whereClause, whereArgs);
		db.delete(TB_NOPASSDESC, whereClause, whereArgs);
		db.delete(TB_NATURE, whereClause, whereArgs);
	}
	/**
	 * 插入考核信息
	 * @param examineInfos
	 */
	public void insertInfo(ExamineInfos examineInfos) 
	{
		// The three inserts run in one transaction. An exception, such as a null result from
		// getItems(), getdItem() or getvItem(), skips setTransactionSuccessful, so every row is
		// rolled back and the exception propagates.
		db.beginTransaction();
		try {
		//插入考核项目及考核内容
		List<ExamineContent> listExamineContent = examineInfos.getItems().getExamineContent();
		if(listExamineContent != null && listExamineContent.size()>0)
		{
			for(ExamineContent ec : listExamineContent)
			{
				ContentValues values = new ContentValues();
				values.put("ContentID", ec.getID());
				values.put("Name", ec.getName());
				values.put("Type", ec.getTarget());
				db.insert(TB_EXAMINECONTENT, null, values);
			}
		}
		//插入未通过描述及ItemID
		List<NoPassDesc> listNoPassDesc = examineInfos.getdItem().getNoPassDesc();
		if(listNoPassDesc != null && listNoPassDesc.size()>0)
		{
			for(NoPassDesc nd : listNoPassDesc)
			{
				ContentValues values = new ContentValues();
				values.put("ItemID", nd.getItemID());
				values.put("Name", nd.getName());
				db.insert(TB_NOPASSDESC, null, values);
			}
		}
		//插入类型名称及NatureID
		List<ExamineNature> listExamineNature = examineInfos.getvItem().getExamineNature();
		if(listExamineNature != null && listExamineNature.size()>0)
		{
			for(ExamineNature en : listExamineNature)
			{
				ContentValues values = new ContentValues();
				values.put("NatureID", en.getID());
				values.put("Name", en.getName());
				db.insert(TB_NATURE, null, values);
			}
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	public List<ContentValue> getCheckObj(int type, Context context) 
	{
		// Any type other than 0, 1 or 2 returns null.
		List<ContentValue> ret = null;
		// 营业厅:0
		if(type == 0)
		{
			OrganizeDb organizeDB = new OrganizeDb();
			ret = organizeDB.GetOrgs();
			// closeDatabase is called right after the helper's query and before the result is
			// returned.
			DatabaseManager.getInstance().closeDatabase();
		}
		//部门:1
		else if (type == 1)
		{
			DeptDb deptDB = new DeptDb();
			ret = deptDB.getDept();
			DatabaseManager.getInstance().closeDatabase();
		}
		//员工:2
		else if (type == 2)
		{
			EmployeeDb employeeDb = new EmployeeDb();
			ret = employeeDb.getEmployees();
			DatabaseManager.getInstance().closeDatabase();
		}
		
		return ret;
	}
	
	//批量插入数据
	public void add(List<Examine> list) {
		// 打开一次事务
		db.beginTransaction();
		// An exception from any insert is caught and dropped. Because setTransactionSuccessful is
		// then skipped, the whole batch is rolled back with no signal to the caller. db.insert
		// itself returns -1 rather than throwing on a constraint failure, so such rows are just
		// left out.
		try {
			for (Examine e : list) {
				insert(e);
			}
			// 提交事务
			db.setTransactionSuccessful();
		} catch (Exception exception) {
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 添加考核信息 
	 * @return 
	 */
	public int insert(Examine examine)
	{
		ContentValues values = new ContentValues();
		values.put("Type", examine.getType());
		// Both NatureID and InvestiCheckPyID receive getInvestiCheckPyID().
		values.put("NatureID", examine.getInvestiCheckPyID());
		values.put("AxamineObject", examine.getAxamineObject());
		values.put("Date", examine.getDate());
		values.put("Content", examine.getContent());
		values.put("NoPassDesc", examine.getNoPassDesc());
		values.put("IsPass", examine.isIsPass());
		// The signed-in user, whom getExamines and updateIsSubmit filter on.
		values.put("UserID", SelfInfo.UserID);
		values.put("IsSubmit", examine.isIsSubmit());
		values.put("ShouldPoint", examine.getShouldPoint());
		values.put("DeductPoint", examine.getDeductPoint());
		values.put("ID", examine.getID());
		values.put("MsgID", examine.getMsgID());
		values.put("BillNo", examine.getBillNo());
		values.put("AproveStatusID", examine.getApproveStatusID());
		values.put("InvestiCheckPyID", examine.getInvestiCheckPyID());
		values.put("ExamineObjectType", examine.getExamineObjectType());
		values.put("ExamineNumber", examine.getExamineNumber());
		values.put("NatureName", examine.getNatureName());
		values.put("NoQualifiedDes", examine.getNoQualifiedDes());
		// The row ID is narrowed to int, and -1 means the insert failed.
		return (int) db.insert(TB_EXAMINE, null, values);
	}
	/**
	 * 修改考核信息
	 * @param _id
	 * @param examine
	 * @return
	 */
	public boolean modify(int _id,Examine examine)
	{
		ContentValues values = new ContentValues();
		values.put("Content", examine.getContent());
		values.put("NoQualifiedDes", examine.getNoQualifiedDes());
		values.put("IsPass", examine.isIsPass());
		// Only the content, failure description and pass flag change; returns true when at least
		// one row matched _id.
		return db.update(TB_EXAMINE, values, "_id = ?", new String[] {String.valueOf(_id)}) > 0;
	}
	/**
	 * 根据用户ID获取考核实体列表
	 * @param userid
	 * @return
	 */
	public List<Examine> getExamines(int userid)
	{
		// The INNER JOIN drops records whose NatureID has no Nature row, so after delete() clears
		// Nature this returns null until insertInfo refills it. ORDER BY IsSubmit lists
		// unsubmitted (0) rows before submitted (1) ones.
		String sql = MessageFormat
				.format("SELECT Type,b.Name,AxamineObject,[Date],[Content],NoPassDesc,IsPass,a._id,a.IsSubmit,a.ShouldPoint,a.DeductPoint FROM {0} a INNER JOIN {1} b ON a.NatureID = b.NatureID WHERE a.UserID = {2} ORDER BY a.IsSubmit",
						TB_EXAMINE, TB_NATURE, String.valueOf(userid));
		Cursor cursor = db.rawQuery(sql, null);
		List<Examine> rs = null;
		if(cursor != null && cursor.getCount() > 0)
		{
			rs = new ArrayList<Examine>();
			while (cursor.moveToNext()) {
				Examine examine = new Examine();
				examine.setType(cursor.getInt(0));
				examine.setNatureName(cursor.getString(1));
				examine.setAxamineObject(cursor.getString(2));
				examine.setDate(cursor.getString(3));
				examine.setContent(cursor.getString(4));
				examine.setNoPassDesc(cursor.getString(5));
				examine.setIsPass(cursor.getInt(6) == 1);
				// The local _id goes into ID here, and updateIsSubmit later matches getID()
				// against _id.
				examine.setID(cursor.getInt(7));
				examine.setIsSubmit(cursor.getInt(8) == 1);
				examine.setShouldPoint(cursor.getFloat(9));
				examine.setDeductPoint(cursor.getFloat(10));
				rs.add(examine);
			}
		}
		cursor.close();
		return rs;
	}
	/**
	 * 根据类型ID获取类型名称
	 * @param natureID 类型ID
	 * @return
	 */
	public String getnamebyid(int natureID) 
	{
		Cursor cursor = db.query(TB_NATURE,
				new String[] {"Name"}, "NatureID=?", new String[] {String.valueOf(natureID)}, null,
				null, null);
		// Returns "" when no nature matches.
		String name = "";
		if(cursor.moveToFirst())
		{
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}
	public List<Examine> query()
	{
		List<Examine> examines = new ArrayList<Examine>();
		// Unlike getExamines, this reads every user's rows with no join, and it returns an empty
		// list rather than null when none exist.
		Cursor cursor = db.query("Examine",new String[]{"_id","Type","NatureID","AxamineObject","Date","Content","NoPassDesc","IsPass","IsSubmit",
				"ShouldPoint","ID","MsgID","BillNo","AproveStatusID","InvestiCheckPyID","ExamineObjectType","ExamineNumber","NatureName","NoQualifiedDes","DeductPoint"},
				null, null, null, null, "IsSubmit", null);
		if(cursor.getCount() > 0)
		{
			while(cursor.moveToNext())
			{
				Examine examine = new Examine();
				
				examine.set_id(cursor.getInt(0));
				examine.setType(cursor.getInt(1));
				examine.setNatureID(cursor.getInt(2));
				examine.setAxamineObject(cursor.getString(3));
				examine.setDate(cursor.getString(4));
				examine.setContent(cursor.getString(5));
				examine.setNoPassDesc(cursor.getString(6));
				examine.setIsPass(cursor.getInt(7)==1);
				examine.setIsSubmit(cursor.getInt(8)==1);
				examine.setShouldPoint(cursor.getFloat(9));
				examine.setID(cursor.getInt(10));
				examine.setMsgID(cursor.getInt(11));
				examine.setBillNo(cursor.getString(12));
				examine.setApproveStatusID(cursor.getInt(13));
				examine.setInvestiCheckPyID(cursor.getInt(14));
				examine.setExamineObjectType(cursor.getInt(15));
				examine.setExamineNumber(cursor.getString(16));
				examine.setNatureName(cursor.getString(17));
				examine.setNoQualifiedDes(cursor.getString(18));
				examine.setDeductPoint(cursor.getFloat(19));
				examines.add(examine);
			}
		}
		cursor.close();
		return examines;
	}
	/**
	 * 根据_id修改提交状态
	 * @param _id
	 * @param isSubmit
	 * @return
	 */
	public boolean updateById(int _id,Boolean isSubmit) {
		ContentValues values = new ContentValues();
		// A null isSubmit stores NULL; true and false are stored as 1 and 0.
		values.put("IsSubmit", isSubmit);
		return db.update("Examine", values, "_id=?", new String[]{_id + ""}) > 0;
	}
	/**
	 * 根据_id删除考核信息
	 * @param _id
	 */
	public void delete(int _id) {
		db.delete("Examine", "_id = ?", new String[] { String.valueOf(_id) });
	}
	/**
	 * 更新考核信息的提交状态
	 * @param list
	 * @param userID
	 */
	public void updateIsSubmit(List<Examine> list,int userID)
	{
		// Builds a comma-separated ID list with plain int concatenation, so large IDs get no digit
		// grouping. For example, IDs 3 and 7 with user 5 give "UPDATE Examine SET [IsSubmit] = 1
		// WHERE UserID = 5 AND _id in (3,7)".
		String ids = "";
		boolean isNotFrist = false;
		for (Examine t : list) {
			if(isNotFrist)
				ids += ",";
			else
				isNotFrist = true;
			ids += t.getID();
		}
		String sql = MessageFormat.format(
				"UPDATE {0} SET [IsSubmit] = 1 WHERE UserID = {1} AND _id in ({2})", TB_EXAMINE, String.valueOf(userID), ids);
		db.execSQL(sql);
	}
	/**
	 * 清空考核信息表
	 */
	public void deleteAll() {
		// Removes the records of all users, not only the signed-in one.
		db.delete(TB_EXAMINE, null, null);
	}
	/**
	 * 获取最大的ID
	 * @return
	 */
	public int getMessageId() {
		String sql = MessageFormat.format(
				"select Max(ID) from {0}", TB_EXAMINE);
		Cursor cursor = db.rawQuery(sql, null);
		// MAX returns a single row even for an empty table; messageid keeps its 0 default when
		// nothing is read.
		int messageid = 0;
		if(cursor.getCount() > 0)
		{
			if(cursor.moveToNext())
			{
				messageid = cursor.getInt(0);
			}
		}
		cursor.close();
		return messageid;
	}
}
