/*
 * Keeps a local SQLite copy of base-data lists (check plans, area devices, buildings and houses,
 * problem types, rectification types and severity levels) so they can be read back per user. Each
 * add method empties its table and then inserts the given list inside one transaction, putting the
 * caller's user ID on every row. The query methods read rows back into bean objects, most of them
 * filtered by that user ID. Both constructors only set up the shared db handle that every method
 * uses.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.AreaDevice;
import jeez.pms.bean.CheckPlan;
import jeez.pms.bean.House;
import jeez.pms.bean.ProblemType;
import jeez.pms.bean.Rectification;
import jeez.pms.bean.SeverityLevel;

/**
 * Every table name comes from the constants below. The raw SQL strings, however, repeat AreaDevice
 * and BuildHouse literally, so renaming a table means changing both.
 */
public class UndertakeBaseDataDb {
	// 数据库帮助类对象
	private DbHelper dbHelper;
	// 数据库实例对象
	private SQLiteDatabase db;

	private Context mContext = null;

	private final String Name_CheckPlan = "CheckPlan"; // 检查计划表
	private final String Name_AreaDevice = "AreaDevice";// 区域设备表
	private final String Name_BuildHouse = "BuildHouse"; // 楼房表
	private final String Name_ProblemTypes = "ProblemTypes"; // 问题类型表
	private final String Name_Rectification = "Rectification"; // 整改类型表
	private final String Name_SeverityLevel = "SeverityLevel"; // 严重级别表

	/**
	 * Opens a writable database through a new DbHelper, so this instance owns its own helper.
	 */
	public UndertakeBaseDataDb(Context context) {
		dbHelper = new DbHelper(context);
		db = dbHelper.getWritableDatabase();
		mContext = context;
	}
	/**
	 * Takes the connection from the shared DatabaseManager instead; dbHelper and mContext stay
	 * null on this path.
	 */
	public UndertakeBaseDataDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}
	/**
	 * Replaces the whole SeverityLevel table with the list. The try/finally ensures endTransaction
	 * always runs.
	 */
	public void addSeverityLevel(List<SeverityLevel>list,int userid)
	{
		db.beginTransaction();
		// 先清空旧数据再写入
		try
		{
			// The delete has no WHERE clause, so rows stored for every user are removed, not only
			// those of userid.
			this.deleteSeverityLevel();
			for (SeverityLevel sl : list) {

				ContentValues values = new ContentValues();
				values.put("ID", sl.getID());
				values.put("Number", sl.getNumber());
				values.put("Name", sl.getName());
				values.put("ResponseDays", sl.getResponseDays()); // 响应天数
				values.put("UserID", userid);
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
				// rejected row is skipped and the loop goes on.
				db.insert(Name_SeverityLevel, null, values);
			}
			// If anything above throws, this line is skipped. endTransaction then rolls back, and
			// the old rows, including the deleted ones, stay in place.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}

	}
	
	/**
	 * Returns every severity level stored for the user, in table order. It returns an empty list,
	 * never null, when none exist.
	 */
	public List<SeverityLevel> querySeverityLevel(int userid)
	{
		List<SeverityLevel> list = new ArrayList<SeverityLevel>();
		
		Cursor cursor = db.query(Name_SeverityLevel, new String[] { "ID",
				"Number", "Name", "ResponseDays" }, "UserID=?",
				new String[] { String.valueOf(userid) }, null, null, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				SeverityLevel sev = new SeverityLevel();
				sev.setID(cursor.getInt(0));
				sev.setNumber(cursor.getString(1));
				sev.setName(cursor.getString(2));
				sev.setResponseDays(cursor.getInt(3));
				list.add(sev);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Looks up one level by exact name for the user and returns null when no row matches. If
	 * several rows share the name, only the first is used.
	 */
	public SeverityLevel querySeverityLevel(int userid,String name)
	{
		SeverityLevel severity = null;
		
		Cursor cursor = db.query(Name_SeverityLevel, new String[] { "ID",
				"Number", "Name", "ResponseDays" }, "UserID=? and Name=?",
				new String[] { String.valueOf(userid) ,name}, null, null, null);

		if (cursor.getCount() > 0)
		{
			if(cursor.moveToFirst()){
				SeverityLevel sev = new SeverityLevel();
				sev.setID(cursor.getInt(0));
				sev.setNumber(cursor.getString(1));
				sev.setName(cursor.getString(2));
				sev.setResponseDays(cursor.getInt(3));
				severity=sev;
			}
		}
		cursor.close();
		return severity;
	}

	/**
	 * Returns the name of the level whose ID and user match, or null when there is no such row.
	 */
	public String getSeverityLevelByID(int typeid,int userid)
	{
		String name=null;
		Cursor cursor = db.query(Name_SeverityLevel, new String[] { "Name" },
				"ID=? and UserID=?",new String[] { String.valueOf(typeid) ,String.valueOf(userid)}
				, null
				, null
				, null);

		if (cursor.getCount() > 0)
		{
			if(cursor.moveToFirst()){
				name=cursor.getString(0);
				
			}
		}
		return name;
	}
	
	/**
	 * Returns true as soon as the user has at least one stored row. Callers can use this to decide
	 * whether the table needs filling.
	 */
	public boolean hasSeverityLevel(int userid)
	{
		Cursor cursor = db.query(Name_SeverityLevel, new String[] { "Name"},
				"UserID=?",new String[] {String.valueOf(userid)}, null, null, null);
		if(cursor.getCount()>0)
		{
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 * Same replace-all pattern as addSeverityLevel: the delete clears the table for all users,
	 * then each plan is inserted with userid. Nothing is committed until setTransactionSuccessful
	 * runs.
	 */
	public void addCheckPlan(List<CheckPlan>list,int userid)
	{
        db.beginTransaction();
		this.deleteCheckPlan();
		for (CheckPlan p : list) {

			ContentValues values = new ContentValues();
			values.put("ID", p.getID());
			values.put("BillNO", p.getBillNO());
			values.put("OrgID", p.getOrgID());
			values.put("OrgName", p.getOrgName());
			values.put("OrgNumber", p.getOrgNumber());
			values.put("DevelopCorp", p.getDevelopCorp()); // 开发商
			values.put("BuildCorp", p.getBuildCorp()); // 建筑商
			values.put("SupervisionCorp", p.getSupervisionCorp()); // 监理
			values.put("UserID", userid);
			db.insert(Name_CheckPlan, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Reads all check plans for the user. The column order in the projection fixes the cursor
	 * indexes 0 to 7 used below.
	 */
	public List<CheckPlan> queryCheckPlans(int userid)
	{
		List<CheckPlan> list = new ArrayList<CheckPlan>();
		
		Cursor cursor = db.query(Name_CheckPlan, new String[] { "ID",
				"BillNO", "OrgID", "OrgName", "OrgNumber",
				"DevelopCorp", "BuildCorp", "SupervisionCorp" }, "UserID=?",
				new String[] { String.valueOf(userid) }, null, null, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				CheckPlan checkPlan = new CheckPlan();
				checkPlan.setID(cursor.getInt(0));
				checkPlan.setBillNO(cursor.getString(1));
				checkPlan.setOrgID(cursor.getInt(2));
				checkPlan.setOrgName(cursor.getString(3));
				checkPlan.setOrgNumber(cursor.getString(4));
				checkPlan.setDevelopCorp(cursor.getString(5));
				checkPlan.setBuildCorp(cursor.getString(6));
				checkPlan.setSupervisionCorp(cursor.getString(7));
				list.add(checkPlan);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Clears every area device row and inserts the list. Each row keeps the OrgID taken from its
	 * bean, while UserID comes from the parameter.
	 */
	public void addAreaDevice(List<AreaDevice>list,int userid)
	{
		db.beginTransaction();
		this.deleteAreaDevice();
		for (AreaDevice area : list) {

			ContentValues values = new ContentValues();
			values.put("ID", area.getID());
			values.put("Name", area.getName());
			values.put("Number", area.getNumber());
			values.put("TypeID", area.getTypeID());
			values.put("TypeName", area.getTypeName());
			values.put("EquipmentID", area.getEquipmentID());
			values.put("EquipmentName", area.getEquipmentName());
			values.put("UserID", userid);
			values.put("OrgID", area.getOrgID());
			db.insert(Name_AreaDevice, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * The filter is built by text substitution, not bound arguments. For userid 5 and orgid 12 it
	 * reads "UserID=5 and OrgID=12 or OrgID=0".
	 */
	public List<AreaDevice> queryAreaDevice(int userid,int orgid)
	{
		List<AreaDevice> list = new ArrayList<AreaDevice>();
		// 以字符串传入,避免数字被格式化出千位分隔符
		String sql = MessageFormat
				.format("select ID,Name,Number,TypeID,TypeName,EquipmentID,EquipmentName OrgID from AreaDevice where UserID={0} and OrgID={1} or OrgID={2}"
						,String.valueOf(userid), String.valueOf(orgid),0);
		// Because SQL binds AND tighter than OR, the result holds that user's rows for the org
		// plus every row whose OrgID is 0, whatever its UserID.
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				// Only indexes 0 to 6 are read, so OrgID is not copied into the bean.
				AreaDevice area = new AreaDevice();
				area.setID(cursor.getInt(0));
				area.setName(cursor.getString(1));
				area.setNumber(cursor.getString(2));
				area.setTypeID(cursor.getInt(3));
				area.setTypeName(cursor.getString(4));
				area.setEquipmentID(cursor.getInt(5));
				area.setEquipmentName(cursor.getString(6));
				list.add(area);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Replaces the BuildHouse table. Each row holds one house together with its building and
	 * organisation fields, so building data repeats across that building's houses.
	 */
	public void addBuildHouse(List<House>list,int userid)
	{
		db.beginTransaction();
		this.deleteBuildHouse();
		for (House house : list) {

			ContentValues values = new ContentValues();
			values.put("ID", house.getID());
			values.put("Number", house.getNumber());
			values.put("BuildID", house.getBuildID());
			values.put("BuildNumber", house.getBuildNumber());
			values.put("BuildName", house.getBuildName());
			values.put("OrgID", house.getOrgID());
			values.put("OrgName", house.getOrgName());
			values.put("OrgNumber", house.getOrgNumber());
			values.put("UserID", userid);

			db.insert(Name_BuildHouse, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns the user's house rows for one organisation. Each row is one house, so a building
	 * with several houses appears several times.
	 */
	public List<House> queryBuild(int userid,int orgid)
	{
		List<House> list = new ArrayList<House>();
		String sql = MessageFormat
				.format("select ID,Number,BuildID,BuildNumber,BuildName,OrgID, OrgName,OrgNumber from BuildHouse where UserID={0} and OrgID={1}"
						,String.valueOf(userid), String.valueOf(orgid));
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				House h = new House();
				h.setID(cursor.getInt(0));
				h.setNumber(cursor.getString(1));
				h.setBuildID(cursor.getInt(2));
				h.setBuildNumber(cursor.getString(3));
				h.setBuildName(cursor.getString(4));
				h.setOrgID(cursor.getInt(5));
				h.setOrgName(cursor.getString(6));
				h.setOrgNumber(cursor.getString(7));
				list.add(h);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * Same row mapping as queryBuild, but filtered on BuildID, which gives the houses of one
	 * building for the user.
	 */
	public List<House> queryHouse(int userid, int buildid)
	{
		List<House> list = new ArrayList<House>();
		String sql = MessageFormat
				.format("select ID,Number,BuildID,BuildNumber,BuildName,OrgID, OrgName,OrgNumber from BuildHouse where UserID={0} and BuildID={1}"
						,String.valueOf(userid), String.valueOf(buildid));
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				House h = new House();
				h.setID(cursor.getInt(0));
				h.setNumber(cursor.getString(1));
				h.setBuildID(cursor.getInt(2));
				h.setBuildNumber(cursor.getString(3));
				h.setBuildName(cursor.getString(4));
				h.setOrgID(cursor.getInt(5));
				h.setOrgName(cursor.getString(6));
				h.setOrgNumber(cursor.getString(7));
				list.add(h);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * Clears all problem types and inserts the list with userid, committed as one transaction.
	 */
	public void addProblemType(List<ProblemType>list,int userid)
	{
		db.beginTransaction();
		this.deleteProbType();

		for (ProblemType problemType : list) {

			ContentValues values = new ContentValues();
			values.put("ID", problemType.getID());
			values.put("Number", problemType.getNumber());
			values.put("Name", problemType.getName());
			values.put("UserID", userid);
			db.insert(Name_ProblemTypes, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns the user's problem types, or an empty list.
	 */
	public List<ProblemType> queryProType(int userid)
	{
		List<ProblemType> list = new ArrayList<ProblemType>();
		
		Cursor cursor = db.query(Name_ProblemTypes, new String[] { "ID",
				"Number", "Name" }, "UserID=?",
				new String[] { String.valueOf(userid) }, null, null, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				ProblemType problemTypes = new ProblemType();
				problemTypes.setID(cursor.getInt(0));
				problemTypes.setNumber(cursor.getString(1));
				problemTypes.setName(cursor.getString(2));
				list.add(problemTypes);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Takes a comma-separated ID string and binds each ID as an argument. For " 3, 7,,9" the blank
	 * part is skipped, which gives "ID IN (?,?,?)" with args 3, 7 and 9.
	 */
	public List<ProblemType> GetprobtypebyID(String ids)
	{
		List<ProblemType> list = new ArrayList<ProblemType>();
		String[] parts = ids == null ? new String[0] : ids.split(",");
		List<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (String part : parts) {
			String id = part.trim();
			if (id.length() == 0) {
				continue;
			}
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			args.add(id);
		}
		// A null or blank input returns early, so the query never runs with an empty IN list.
		if (args.isEmpty()) {
			return list;
		}
		String sql = MessageFormat.format("SELECT ID,Number,Name FROM {0} WHERE ID IN ({1})",
				Name_ProblemTypes, placeholders.toString());

		// No UserID condition is applied, so matches from any user's rows are returned.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		
		if (cursor != null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				ProblemType problemTypes = new ProblemType();
				problemTypes.setID(cursor.getInt(0));
				problemTypes.setNumber(cursor.getString(1));
				problemTypes.setName(cursor.getString(2));
				list.add(problemTypes);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Looks up a problem type name by ID alone, ignoring the user. It returns the first match, or
	 * null when there is none.
	 */
	public String getProbNameById(int probid)
	{
		String str=null;
		Cursor cursor = db.query(Name_ProblemTypes, new String[] { "Name"  },"ID= ?", new String[] { String.valueOf(probid)  }, null , null , null, null );
		if(cursor.moveToFirst())
		{
			str = cursor.getString(0);
		}
		cursor.close();
		return str;
	}
	
	/**
	 * Replaces the Rectification table for all users with the list, stamping each row with userid.
	 */
	public void addRectification(List<Rectification>list,int userid)
	{
		db.beginTransaction();
		this.deleteRectification();

		for (Rectification rect : list) {

			ContentValues values = new ContentValues();
			values.put("ID", rect.getID());
			values.put("Number", rect.getNumber());
			values.put("Name", rect.getName());
			values.put("UserID", userid);
			db.insert(Name_Rectification, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns the user's rectification types, or an empty list.
	 */
	public List<Rectification> queryRectification(int userid)
	{
		List<Rectification> list = new ArrayList<Rectification>();
		
		Cursor cursor = db.query(Name_Rectification, new String[] { "ID",
				"Number", "Name" }, "UserID=?",
				new String[] { String.valueOf(userid) }, null, null, null);

		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				Rectification rectification = new Rectification();
				rectification.setID(cursor.getInt(0));
				rectification.setNumber(cursor.getString(1));
				rectification.setName(cursor.getString(2));
				list.add(rectification);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * Each delete method clears its whole table. It returns true only when at least one row was
	 * removed, so an already empty table gives false.
	 */
	public boolean deleteCheckPlan()
	{
		return db.delete(Name_CheckPlan, null, null) > 0;
	}
	public boolean deleteAreaDevice()
	{
		return db.delete(Name_AreaDevice, null, null) > 0;
	}
	public boolean deleteBuildHouse()
	{
		return db.delete(Name_BuildHouse, null, null) > 0;
	}
	public boolean deleteProbType()
	{
		return db.delete(Name_ProblemTypes, null, null) > 0;
	}
	public boolean deleteRectification()
	{
		return db.delete(Name_Rectification, null, null) > 0;
	}
	public boolean deleteSeverityLevel()
	{
		return db.delete(Name_SeverityLevel, null, null) > 0;
	}
}
