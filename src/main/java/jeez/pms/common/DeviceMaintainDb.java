/*
 * Stores device maintenance records for offline use in the DeviceMaintain table, and reads
 * maintenance plans, their equipment and their plan dates from the MaintainPlan, MaintainEquipment
 * and MaintainPlanDate tables of one SQLite database. Each instance holds a single SQLiteDatabase,
 * taken either from DatabaseManager or from a new DbHelper. Some methods close that database when
 * they finish: add of a list, query, getMaintainPlanList, getMaintainEquipmentByPlanId,
 * makeSubmit, getMaxId and getMessageId. After any of these, the same instance should not be used
 * again. The other methods leave the database open for further calls. Records are written by add
 * and later marked as submitted through updateById, updateByid or makeSubmit.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.DeviceMaintain;
import jeez.pms.bean.MaintainEquipment;
import jeez.pms.bean.MaintainPlan;
import jeez.pms.bean.MaintainPlanData;
import jeez.pms.bean.MaintainPlansData;
import jeez.pms.bean.Plan;

public class DeviceMaintainDb {

	/**
	 * These table names are used in every statement. The other three tables hold plan, equipment
	 * and plan date rows that the getters below look up by a PlanID column.
	 */
	private final String DEVICE_MAINTIAN_TABLE = "DeviceMaintain";
	private final String MAINTIAN_PLAN_TABLE = "MaintainPlan";
	private final String MAINTAIN_EQUIPMENT_TABLE = "MaintainEquipment";
	private final String MAINTAIN_PLAN_DATE = "MaintainPlanDate";
	private SQLiteDatabase db;
	private DbHelper helper;

	/**
	 * Uses the connection opened by DatabaseManager's singleton instead of creating a helper, so
	 * helper stays null.
	 */
	public DeviceMaintainDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Opens a writable database through a new DbHelper bound to the given context.
	 */
	public DeviceMaintainDb(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 删除设备保养表中的全部数据
	 */
	public void delete() {
		// Passing null as the where clause removes every row of DeviceMaintain but leaves the
		// three plan tables untouched.
		db.delete(DEVICE_MAINTIAN_TABLE, null, null);
	}
	
	public void insertMaintianPlanBaseInfo(MaintainPlanData data) {
		//先删除原来表中的数据
		deleteAll(); 
		MaintainPlansData maintianPlansData = data.getMaintianPlansData();
		if (maintianPlansData != null) {
			maintianPlansData.getMaintianPlans();
		}
	}

	/**
	 * 添加一个数据
	 * */
	public long add(DeviceMaintain maintain) {
		// 创建ContentValues
		ContentValues Values = new ContentValues();
		// ID and RecoderID both receive getRecorderID(), so the record's offline id is stored in
		// two columns.
		Values.put("ID", maintain.getRecorderID());// ID
		Values.put("PlanNum", maintain.getPlannum());// 计划编号
		// PlanId is stored as its string form, while query reads it back with getInt.
		Values.put("PlanId", String.valueOf(maintain.getPlanId()));// 计划ID
		Values.put("MaintainType", maintain.getMaintaintype());// 保养类型
		Values.put("MaintainTypeId", maintain.getMaintaintypeId());
		Values.put("DeviceType", maintain.getDevicetype());// 设备分类
		Values.put("Device", maintain.getDevice());// 保养设备
		Values.put("EquipmentArchivesID", maintain.getEquipmentArchivesID());// 设备档案ID
		Values.put("PlanDate", maintain.getPlandate());// 保养日期
		Values.put("EpuipmentPlanDateID", maintain.getEpuipMentPlanDateID());// 设备保养日期ID
		Values.put("StartTime", maintain.getStarttime());// 开始时间
		Values.put("CompleteTime", maintain.getEndtime());// 完成时间
		Values.put("MaintainContent", maintain.getContent());// 保养内容
		Values.put("CompleteStatus", maintain.getCompletestatus());// 是否完成
		Values.put("NorStatus", maintain.getNorstatus());// 设备状态
		Values.put("CheckStatus", maintain.getCheckstatus());// 查验状态
		Values.put("Explain", maintain.getExplain());// 备注
		Values.put("AproveStatusID", maintain.getAproveStatusID());// 参照订单状态
		Values.put("MsgID", maintain.getMsgID());// 订单ID(记录对应的订单id)
		Values.put("RecoderID", maintain.getRecorderID());// 离线时生成的id
		Values.put("BillNo", maintain.getRecorderBillNo());// 单据编号
		// ContentValues stores the Boolean as integer 1 or 0, which query turns back into a
		// boolean with == 1.
		Values.put("IsSubmit", maintain.isSubmit());// 是否提交到服务器
		// insert returns the new row id, or -1 when SQLite rejects the row.
		return db.insert(DEVICE_MAINTIAN_TABLE, null, Values);// 添加数据
	}

	/**
	 * 添加多条数据
	 */
	public void add(List<DeviceMaintain> list) {
		// 开始事务
		db.beginTransaction();
		try {
			// All inserts share one transaction. If any add throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every record of the list.
			for (DeviceMaintain devicemaintain : list) {
				add(devicemaintain);
			}
			// 设置事务标志为成功，当结束事务时就会提交事务
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();// 结束事务
		}
		// The database is closed after the transaction ends, so this instance cannot run further
		// statements.
		db.close();// 关闭数据库
	}

	public void deleteDownloadData() {
		// Only rows with a bill number are deleted. Rows whose BillNo is empty or NULL (saved
		// offline) are kept, because NULL <> ? is never true.
		db.delete(DEVICE_MAINTIAN_TABLE, " BillNo <> ? ", new String[] { "" });
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	public List<DeviceMaintain> query() {
		List<DeviceMaintain> list = new ArrayList<DeviceMaintain>();
		// The cursor indexes below follow the order of this array. Adding or moving a column means
		// renumbering the getters.
		String[] columns = new String[] { "_id", "PlanNum", "PlanId",
				"MaintainType", "MaintainTypeId", "DeviceType", "Device",
				"EquipmentArchivesID", "PlanDate", "EpuipmentPlanDateID",
				"StartTime", "CompleteTime", "MaintainContent",
				"CompleteStatus", "NorStatus", "CheckStatus", "Explain",
				"AproveStatusID", "MsgID", "RecoderID","IsSubmit" };
		
		// 查询获得Cursor
		Cursor cur = db.query(DEVICE_MAINTIAN_TABLE, columns, null, null, null,
				null, "issubmit", null);
		// Rows come sorted by IsSubmit ascending, so unsubmitted records (0) come before submitted
		// ones (1). An empty table yields an empty list.
		if (cur.getCount() > 0) {
			// 循环移动Cursor以访问各行
			while (cur.moveToNext()) {
				DeviceMaintain maintain = new DeviceMaintain();
				// Index 0 is _id, the key that updateById, updateByid, deleteById and makeSubmit
				// match on, not the ID column filled by add.
				maintain.setId(cur.getInt(0));
				maintain.setPlannum(cur.getString(1));
				maintain.setPlanId(cur.getInt(2));
				maintain.setMaintaintype(cur.getString(3));
				maintain.setMaintaintypeId(cur.getInt(4));
				maintain.setDevicetype(cur.getString(5));
				maintain.setDevice(cur.getString(6));
				maintain.setEquipmentArchivesID(cur.getString(7));
				maintain.setPlandate(cur.getString(8));
				maintain.setEpuipMentPlanDateID(cur.getInt(9));
				maintain.setStarttime(cur.getString(10));
				maintain.setEndtime(cur.getString(11));
				maintain.setContent(cur.getString(12));
				maintain.setCompletestatus(cur.getString(13));
				// add stores the Boolean as 1 or 0, so only 1 reads back as true.
				maintain.setNorstatus(cur.getInt(14) == 1);
				maintain.setCheckstatus(cur.getString(15));
				maintain.setExplain(cur.getString(16));
				maintain.setAproveStatusID(cur.getInt(17));
				maintain.setMsgID(cur.getInt(18));
				maintain.setRecorderID(cur.getInt(19));// 此处设置的不是id
				maintain.setSubmit(cur.getInt(20) == 1 ? true : false);
				list.add(maintain);
			}
		}
		cur.close();
		// Closing here means query must be the last call made on this instance.
		db.close();// 关闭数据库

		return list;
	}
	
	/**
	 * 删除四张表中的数据
	 */
	public void deleteAll() {
		// Each statement is built from a table constant with MessageFormat and takes no
		// parameters. A DELETE without a where clause empties its whole table.
		db.execSQL(MessageFormat.format("DELETE FROM {0}", MAINTIAN_PLAN_TABLE));
		db.execSQL(MessageFormat.format("DELETE FROM {0}", MAINTAIN_EQUIPMENT_TABLE));
		db.execSQL(MessageFormat.format("DELETE FROM {0}", MAINTAIN_PLAN_DATE));
		//删除离线数据库数据
		db.execSQL(MessageFormat.format("DELETE FROM {0}", DEVICE_MAINTIAN_TABLE));
	}
	/**
	 * 更新 根据是否已经提交来更新
	 * 
	 * @param id
	 * @param isSubmit
	 * @return <br/>
	 *         如果更新成功，返回true <br/>
	 *         如果更新失败，返回false
	 */
	public boolean updateById(String id, Boolean isSubmit) {

		// 创建ContentValues来存放更新的字段值
		ContentValues values = new ContentValues();
		// Setting _id to the same id it is matched on leaves the key unchanged. The method reports
		// true when at least one row had that _id.
		values.put("_id", id);
		values.put("IsSubmit", isSubmit);
		return (db.update(DEVICE_MAINTIAN_TABLE, values, "_id=?",
				new String[] { id }) > 0);
	}

	/**
	 * 提交之后去更新本地数据
	 * 
	 * @param id
	 * @return
	 */
	public boolean updateByid(String id, String explain,
			String completeStatus, String checkStatus, String norStatus,
			Boolean isSubmit) {
		// 创建ContentValues来存放更新的字段值
		ContentValues values = new ContentValues();
		// Every listed column is overwritten, with null wherever an argument is null. norStatus is
		// written as a string here, while query reads NorStatus with getInt.
		values.put("_id", id);
		values.put("Explain", explain);
		values.put("CompleteStatus", completeStatus);
		values.put("NorStatus", norStatus);
		values.put("CheckStatus", checkStatus);
		values.put("IsSubmit", isSubmit);
		return (db.update(DEVICE_MAINTIAN_TABLE, values, "_id=?",
				new String[] { id }) > 0);
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteById(String id) {
		// True when a row with that _id existed and was removed.
		return (db.delete(DEVICE_MAINTIAN_TABLE, "_id=?", new String[] { id }) > 0);
	}

	/**
	 * 获取planinfo
	 * 
	 * @return
	 */
	public List<MaintainPlan> getMaintainPlanList() {
		List<MaintainPlan> maintainPlans = new ArrayList<MaintainPlan>();
		// SELECT * is read by position, so the indexes below depend on the table's column order.
		// Index 0 goes to keyId and index 1 to planId.
		String sql = MessageFormat.format("SELECT * FROM {0}", MAINTIAN_PLAN_TABLE);
		Cursor cur = db.rawQuery(sql, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				MaintainPlan mp = new MaintainPlan();
				mp.setKeyId(cur.getInt(0));
				mp.setPlanId(cur.getInt(1));
				mp.setMsgID(cur.getInt(2));
				mp.setRecoderID(cur.getInt(3));// 离线数据的id
				mp.setBillNo(cur.getString(4));// 计划编号
				mp.setMaintianType(cur.getString(5));// 保养类型
				mp.setContent(cur.getString(6));// 保养内容
				mp.setEquipmentType(cur.getString(7));// 设备分类
				mp.setAproveStatusID(cur.getInt(8));// 状态
				mp.setMaintianTypeID(cur.getInt(9));//类型ID
				mp.setEquipmentTypeID(cur.getInt(10));
				
				maintainPlans.add(mp);
			}
		}
		cur.close();
		db.close();
		return maintainPlans;

	}

	/**
	 * 获取设备项目数据
	 * 
	 * @param planId
	 *            对应的计划id
	 * @return
	 */
	public List<MaintainEquipment> getMaintainEquipmentByPlanId(int planId) {
		ArrayList<MaintainEquipment> datas = new ArrayList<MaintainEquipment>();
		// queryMaintainEquip fills datas and hands back its cursor so it can be closed here; the
		// database is then closed too.
		queryMaintainEquip(planId, datas).close();
		db.close();

		return datas;
	}
	
	public List<ContentValue> getMaintainEquipmentByplanId(int planId) {
		List<ContentValue> datas = new ArrayList<ContentValue>();
		// Unlike getMaintainEquipmentByPlanId, this method also reads EquipmentArchivesID and
		// leaves the database open.
		Cursor cur=db.query(MAINTAIN_EQUIPMENT_TABLE, new String[]{"Number","Name","EquipmentArchivesID"}, "PlanID=?", new String[]{String.valueOf(planId)}, null, null, null);
		if (cur.getCount()>0) {
			while (cur.moveToNext()) {
				ContentValue cv =new ContentValue();
				// Text joins Number and Name with a dash, so Number 12 and Name Pump give
				// "12-Pump". Tag carries EquipmentArchivesID as a string.
				cv.setText(String.valueOf(cur.getInt(0))+"-"+cur.getString(1));
				cv.setTag(String.valueOf(cur.getInt(2)));
				datas.add(cv);
			}
		}
		cur.close();
		return datas;
	}

	/**
	 * Returns the cursor still open; the caller owns it and must close it. Only Number and Name
	 * are read, both as strings.
	 */
	private Cursor queryMaintainEquip(int planId, List<MaintainEquipment> datas) {
		Cursor cur = db.query("MaintainEquipment", new String[] { "Number",
				"Name" }, "PlanID=?", new String[] { String.valueOf(planId) },
				null, null, null);
		if (cur.getCount() > 0) {

			while (cur.moveToNext()) {
				MaintainEquipment me = new MaintainEquipment();
				me.setNumber(cur.getString(0));
				me.setName(cur.getString(1));
				datas.add(me);
			}
		}
		return cur;
	}

	/**
	 * 根据计划id获取计划，目前返回一个空的计划对象
	 * 
	 * @param planId
	 * @return
	 */
	public MaintainPlan getMaintainPlanById(int planId) {
		return new MaintainPlan();
	}

	/**
	 * 根据计划id获取计划日期列表
	 * 
	 * @param planId
	 * @return
	 */
	public List<Plan> getPlanDateById(int planId) {
		List<Plan> planDates = new ArrayList<Plan>();
		// Rows for the PlanID come in whatever order SQLite returns them, without sorting.
		Cursor cursor = db.query(MAINTAIN_PLAN_DATE, new String[] { "PlanDate",
				"EpuipMentPlanDateID" }, "PlanID=?",
				new String[] { String.valueOf(planId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Plan plan = new Plan();
				plan.setPlanDate(cursor.getString(0));
				plan.setEpuipMentPlanDateID(cursor.getInt(1));
				planDates.add(plan);
			}
		}
		cursor.close();
		return planDates;
	}

	/**
	 * 根据计划Id获取计划日期
	 * 
	 * @param planId
	 * @return List ContentValue <br>
	 *         其中text为planDate Tag为 epuipMentPlanDateID
	 * */
	public List<ContentValue> getPlanDateByplanID(int planId) {
		List<ContentValue> datas = new ArrayList<ContentValue>();
		// Runs the same query as getPlanDateById but packs each row as a ContentValue pair; the
		// database stays open.
		Cursor cursor = db.query(MAINTAIN_PLAN_DATE, new String[] { "PlanDate",
				"EpuipMentPlanDateID" }, "PlanID=?",
				new String[] { String.valueOf(planId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ContentValue cv = new ContentValue();
				cv.setText(cursor.getString(0));
				cv.setTag(String.valueOf(cursor.getInt(1)));
				datas.add(cv);
			}
		}
		cursor.close();

		return datas;

	}

	public void makeSubmit(int id) {
		ContentValues values = new ContentValues();
		// Writes 1 directly, the same value add stores for a true isSubmit. The row is matched on
		// _id, and the database is closed afterwards.
		values.put("IsSubmit", 1);
		db.update(DEVICE_MAINTIAN_TABLE, values, "_id=?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * 获取保养计划表中最大的PlanID值
	 * 
	 * @return
	 */
	public int getMaxId() {
		// MAX always yields exactly one row; on an empty table its value is NULL rather than no
		// row at all, so the count check below always passes.
		String sql = MessageFormat.format("select Max(PlanID) from {0}",MAINTIAN_PLAN_TABLE);
		Cursor cursor = db.rawQuery(sql, null);
		int maxId = 0;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				// 获得ID
				maxId = cursor.getInt(0); // 取得第一列的值
			}

		}
		cursor.close();
		/* 关闭数据库 */
		db.close();
		return maxId;
	}
	
	/**
	 * Checks isOpen first, so calling it after a method that already closed the database does
	 * nothing.
	 */
	public void close(){
		if (db!=null&&db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 从设备保养表的Id的最大值
	 * 
	 * @return
	 */
	public int getMessageId() {
		// Reads the highest value of the ID column, which add fills from getRecorderID(). Like
		// getMaxId, it closes the database afterwards.
		String sql = MessageFormat.format("select Max(ID) from {0}",DEVICE_MAINTIAN_TABLE);
		Cursor cursor = db.rawQuery(sql, null);
		int maxId = 0;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				// 获得ID
				maxId = cursor.getInt(0); // 取得第一列的值
			}

		}
		cursor.close();
		/* 关闭数据库 */
		db.close();

		return maxId;
	}

}
