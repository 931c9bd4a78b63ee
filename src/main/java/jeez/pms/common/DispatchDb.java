/*
 * Keeps dispatch orders in dispatchTable, and the work-timing state of accepted orders in
 * DispatchReceive, using the connection obtained from DatabaseManager. Orders are written by add,
 * read back in full by query, or read one at a time through the cursors returned by queryById and
 * exists. makeSubmitToTrue marks orders as sent. changeReceiveState moves an order's timing row
 * through start, pause and continue, adding up worked time in ManMinute; getReceiveState,
 * getReceiveState1 and isHasReceiveBill read that row back, and deleteReceiveBill clears it. No
 * method here closes the database.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.ReceiveState;

/**
 * 
 * @描述： 关于派工单的数据库操作
 */
public class DispatchDb {
	private SQLiteDatabase db;
	private DbHelper helper;

	/**
	 * add writes this as the BillNo of an order that has none, so such rows can be told apart from
	 * orders with a real bill number.
	 */
	private final String ID_ITEM = "离线数据";

	private final String TABLENAME = "dispatchTable";

	/**
	 * The only constructor takes the shared connection from DatabaseManager's singleton and
	 * creates no DbHelper, so helper stays null.
	 */
	public DispatchDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * 
	 * 
	 * @描述：添加一条数据，BillNo为空时记为离线数据
	 */
	public long add(DispatchEntity bean ,String heading,int isSubmit) {
		ContentValues values = new ContentValues();
		String billNo = bean.get_BillNo();
		// TextUtils.isEmpty treats both null and "" as empty, so either one is replaced by
		// ID_ITEM.
		if(TextUtils.isEmpty(billNo)) {
			billNo = ID_ITEM;
		}
		
		
			values.put("ID", bean.get_ID());
			values.put("MsgID", bean.get_MsgID());
			values.put("BillNo", billNo);
			values.put("CustomerName", bean.get_CustomerName());
			values.put("CustomerNumber", bean.get_CustomerNumber());
			values.put("Description", bean.get_Description());
			values.put("DealDate", bean.get_Date());
			values.put("DispatchDate", bean.get_DispatchDate());
			values.put("ScanCode", bean.get_ScanCode());
			values.put("StartDate", bean.get_StartDate());
			values.put("EndDate", bean.get_EndDate());
			values.put("DoneServict", bean.get_DoneServict());
			values.put("Result", bean.get_Result());
			values.put("typeid", bean.get_TypeID());
			values.put("typeName", bean.get_TypeName());
			values.put("dealcase", bean.get_DealCase());
			values.put("explain", bean.get_Explain());
			values.put("rome", bean.getHouseNumber());
			values.put("contact", bean.getContact());
			values.put("contactnumber", bean.getContactPhone());
			values.put("largetypeid", bean.get_LargeTypeID());
			values.put("largetypeName", bean.get_LargeTypeName());
			values.put("AproveStatusID", bean.get_AproveStatusID());
			// isSubmit is stored exactly as given; query treats only 1 as submitted.
			values.put("IsSubmit",isSubmit);
			values.put("ScanBillID", bean.getScanBillID());
			values.put("ScanPointItemID", bean.getScanPointItemID());
			values.put("EquipID", bean.getEquipID());
			values.put("ScanIdx", bean.getScanIdx());
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(TABLENAME, null, values);
	}
	
	
	
	/**
	 * 
	 * 
	 * @描述:查询派工单数据
	 * @return
	 */
	public List<DispatchEntity> query(){
		List<DispatchEntity> dEntities = new ArrayList<DispatchEntity>();
		// The cursor indexes below follow this array's order. Index 0 is the _id key used by
		// queryById, updateById and deleteById; index 1 is the ID column used by exists and
		// makeSubmitToTrue.
		Cursor cur = db.query(TABLENAME, new String[]{"_id","ID","BillNo","CustomerName","TypeName","DealDate","DispatchDate","dealcase",
				"explain","MsgID","ScanCode","StartDate","EndDate","DoneServict","Result","typeid",
				"Description","rome","contact","contactnumber","largetypeid","largetypeName","CustomerName","AproveStatusID","IsSubmit"
				,"CustomerNumber"}, null, null, null, null, null, null);
		// Rows are not sorted, and an empty table gives an empty list.
		if(cur.getCount()>0) {
			while(cur.moveToNext()) {
				DispatchEntity disEn = new DispatchEntity();
				disEn.set_kId(cur.getInt(0));
				disEn.set_ID(cur.getInt(1));
				disEn.set_BillNo(cur.getString(2));
				disEn.set_CustomerName(cur.getString(3));
				disEn.set_TypeName(cur.getString(4));
				disEn.set_Date(cur.getString(5));
				disEn.set_DispatchDate(cur.getString(6));
				disEn.set_DealCase(cur.getString(7));
				disEn.set_Explain(cur.getString(8));
				disEn.set_MsgID(cur.getInt(9));
				disEn.set_ScanCode(cur.getString(10));
				disEn.set_StartDate(cur.getString(11));
				disEn.set_EndDate(cur.getString(12));
				disEn.set_DoneServict(cur.getString(13));
				disEn.set_Result(cur.getString(14));
				disEn.set_TypeID(cur.getInt(15));
				disEn.set_Description(cur.getString(16));
				disEn.setHouseNumber(cur.getString(17));
				disEn.setContact(cur.getString(18));
				disEn.setContactPhone(cur.getString(19));
				disEn.set_LargeTypeID(cur.getInt(20));
				disEn.set_LargeTypeName(cur.getString(21));
				disEn.set_CustomerName(cur.getString(22));
				disEn.set_AproveStatusID(cur.getInt(23));
				disEn.setIsSubmit(cur.getInt(24)==1?true:false);
				disEn.set_CustomerNumber(cur.getString(25));
				dEntities.add(disEn);
			}
		}
		cur.close();
		return dEntities;
	}
	
	/**
	 * 
	 * 
	 * @描述：删除下载的数据（审批状态不为0的派工单）
	 * @返回类型 void
	 */
	public void deleteDown(){
		// Keeps only orders whose AproveStatusID is 0. Rows where it is NULL are kept as well,
		// because NULL != '0' is never true.
		db.delete(TABLENAME, "AproveStatusID != ?",new String[]{"0"});
	}

	/**
	 * Returns the cursor open and positioned before its first row; the caller must move it and
	 * close it.
	 */
	public Cursor queryById(String id) {
		Cursor cur = db
				.query(TABLENAME,
						new String[] { "ID", "BillNo", "customer",
								"typeName", "DealDate","DispatchDate", "dealcase",
								"explain","ScanCode","StartDate","EndDate","DoneServict","Result", "rome", "contact",
								"contactnumber","CustomerName","largetypeid","typeid"}, "_id=?",
						new String[] { id }, null, null, null);
		return cur;
	}

	public Cursor exists(int id){
		// A count above zero means an order with this ID is stored. The caller closes the cursor.
		Cursor cur = db.query(TABLENAME, new String[]{"ID"}, "ID=?", new String[]{String.valueOf(id)}, null, null, null);
		return cur;
	}
	
	/**
	 * 根据_Id完成数据更新
	 * 
	 * @param id
	 * @param customer
	 * @param typeId
	 * @param typeName
	 * @param dealDate
	 * @param dealCase
	 * @param explain
	 * @return
	 */
	public boolean updateById(String id, String customer, int typeId,
			String typeName, String dealDate, String dealCase,
			String explain) {
		
		ContentValues v = new ContentValues();
		// Matches on _id and rewrites _id with the same value. Returns true when at least one row
		// was updated.
		v.put("_id", id);
		v.put("customer", customer);
		v.put("typeid", typeId);
		v.put("typeName", typeName);
		v.put("DealDate", dealDate);
		v.put("dealcase", dealCase);
		v.put("explain", explain);
		return (db.update(TABLENAME, v, "_id=?", new String[] { id }) > 0);
	}

	public boolean deleteById(String id) {
		return (db.delete(TABLENAME, "_id=?", new String[] { id }) > 0);
	}
	
	
	/**
	 * 根据ID将IsSubmit更新为1
	 * @param id
	 */
	public void makeSubmitToTrue(int id){
		ContentValues values = new ContentValues();
		values.put("IsSubmit", 1);
		// Matches the ID column, not _id, so every row sharing that ID is marked.
		db.update(TABLENAME, values, "ID=?", new String[]{String.valueOf(id)});
	}


	/**
	 * 从“分派单”的id最大值
	 * @return
	 */
	public int getMessageId() {
		// MAX returns one row even for an empty table, holding NULL in that case. The database is
		// left open.
		String sql = MessageFormat.format("select Max(ID) from {0}", TABLENAME);
		Cursor cursor = db.rawQuery(sql, null);
		int maxId = 0;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				// 获得ID
				maxId = cursor.getInt(0); // 取得第一列的值

			}
		}
		cursor.close();

		return maxId;
	}

	/**
	 * changeReceiveState inserts a row for a BillID only when none exists and otherwise updates
	 * it. The times stored here come from System.currentTimeMillis, so they are in milliseconds.
	 */
	private final static String  RECEIVEORDER = "DispatchReceive";//接单表名
	/**
	 * 
	 * @描述：改变 接单的状态
	 * @param billId
	 *            派单ID
	 * @param receiveEnum
	 *            状态
	 * @返回类型 void
	 */
	public void changeReceiveState(int billId,DispatchReceiveEnum receiveEnum) {
		ContentValues values =new ContentValues();		
		Cursor cursor = db.query(RECEIVEORDER, new String[]{"NowStartTime","EndTime","ManMinute"}, "BillID=?", new String[]{String.valueOf(billId)},
				null, null, null);
		boolean isExist = false; // 是否存在这条记录
		// A missing row needs BillID in the values because it will be inserted; an existing row is
		// updated by BillID instead.
		if (cursor != null && cursor.getCount() == 0) {
			values.put("BillID", billId);
		} else {
			isExist = true;
		}
		
		// Start records the same instant twice: as StartTime, which no other method here changes,
		// and as NowStartTime, which marks the start of the current work span. It also clears
		// HavePause.
		if (receiveEnum == DispatchReceiveEnum.Start) {
			long time = System.currentTimeMillis();
			values.put("StartTime", time); // 开始时间
			values.put("NowStartTime", time); 
			values.put("HavePause", 0);
		}
		if (receiveEnum == DispatchReceiveEnum.Pause) {
			long time = System.currentTimeMillis();
			// Pause only stamps EndTime; the worked time is not added until Continue.
			values.put("EndTime", time);
		}
		if (receiveEnum == DispatchReceiveEnum.Continue) {
			if (cursor != null && cursor.moveToFirst()) {
				long startTime = cursor.getLong(0);
				long endTime = cursor.getLong(1);
				Log.i("DispatchDb", "开始时间："+startTime);
				Log.i("DispatchDb", "结束时间："+endTime);
				// Adds the span from NowStartTime to the pause into the total. For example,
				// NowStartTime 1000, EndTime 61000 and ManMinute 0 give 60000 ms.
				long manMinute = cursor.getLong(2) + (endTime - startTime);
				values.put("ManMinute", manMinute);
			}
			values.put("NowStartTime", System.currentTimeMillis());
			// Restarting NowStartTime and clearing EndTime opens a new work span for the next
			// Pause.
			values.put("EndTime", "");
		}
		// Default sets no timing field, so a new row gets only its BillID.
		if (isExist) {
			db.update(RECEIVEORDER, values, "BillID=?", new String[] { String.valueOf(billId) });
		} else {
			db.insert(RECEIVEORDER, null, values);
		}
		cursor.close();

	}
	
	/**
	 * 
	 * @描述：更新维护时间
	 * @param billId
	 * @param time
	 * @返回类型 void
	 */
	public void UpdateManMinute(int billId, double time) {
		ContentValues values = new ContentValues();
		// Overwrites the running total with the given value and restarts NowStartTime at the
		// current time.
		values.put("ManMinute", time);
		values.put("NowStartTime", System.currentTimeMillis());
		db.update(RECEIVEORDER, values, "BillID=?", new String[] { String.valueOf(billId) });
	}

	
	/**
	 * 
	 * @描述：更新 是否 中途暂停过
	 * @param billId
	 * @param havePause
	 * @返回类型 void
	 */
	public void UpdateHavePause(int billId, boolean havePause) {
		ContentValues values = new ContentValues();
		// HavePause is kept as integer 1 or 0.
		int update = havePause == true ? 1 : 0;
		values.put("HavePause", update);
		db.update(RECEIVEORDER, values, "BillID=?", new String[] { String.valueOf(billId) });
	}
	
	/**
	 * 
	 * @描述：查看当前是否有暂停的订单
	 * @返回类型 boolean
	 */
	public boolean getIsHavePause() {
		Cursor cursor = db.query(RECEIVEORDER, new String[] { "HavePause" }, null, null, null, null, null, null);
		// 只检查第一条记录
		if (cursor.moveToFirst() && cursor.getInt(0) == 1) {
			cursor.close();// 需要关闭
			return true;
		}
		cursor.close();// 需要关闭
		return false;
	}
	
	/**
	 * 
	 * @描述：获取该历史订单的接单状态（开始时间和持续时间）
	 * @param billId
	 *            {@link DispatchEntity#getScanBillID()}或 {@link DispatchEntity#get_ID()}
	 * @返回类型 ContentValue
	 */
	public ContentValue getReceiveState(int billId){
		ContentValue contentValue= null;
		Cursor cursor = db.query(RECEIVEORDER, new String[]{"StartTime","ManMinute"}, "BillID=?", new String[]{String.valueOf(billId)},null, null, null);
		if (cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			contentValue = new ContentValue();
			contentValue.setText(String.valueOf(cursor.getLong(0)));
			// The result is null when no row exists. Otherwise Text is StartTime and Tag is
			// ManMinute, or "0" when ManMinute is NULL, as it is right after Start.
			contentValue.setTag(cursor.isNull(1)?"0":String.valueOf(cursor.getLong(1)));
		}
		cursor.close();
		return contentValue;
		
	}
	
	public ReceiveState getReceiveState1(int billId) {
		ReceiveState receiveState = new ReceiveState();
		Cursor cursor = db.query(RECEIVEORDER, new String[] { "BillID", "StartTime", "NowStartTime", "ManMinute",
				"HavePause" }, "BillID=?", new String[] { String.valueOf(billId) }, null, null, null);
		// With no row for billId, the ReceiveState is returned as newly constructed. HavePause
		// reads back true only for 1.
		if (cursor!=null&&cursor.moveToFirst()) {
			receiveState.setBillID(cursor.getInt(0));
			receiveState.setStartTime(cursor.getLong(1));
			receiveState.setNowStartTime(cursor.getLong(2));
			receiveState.setManMinute(cursor.getLong(3));
			receiveState.setHavePause(cursor.getInt(4) == 1 ? true : false);
		}
		return receiveState;
	}
	
	/**
	 * 
	 * @描述：根据订单id 查询当前订单的接单记录是否已经存在，同时返回接单时间
	 * @param billId
	 * @返回类型 ContentValue
	 */
	public ContentValue isHasReceiveBill(int billId){
		ContentValue contentValue =new ContentValue();
		Cursor cursor = db.query(RECEIVEORDER, new String[]{"StartTime"}, "BillID=?", new String[]{String.valueOf(billId)},null,  null, null);
		if (cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			// Value 1 marks that a row exists, and Text then carries StartTime as a string. With
			// no row, the object is returned as constructed.
			contentValue.setValue(1);
			contentValue.setText(cursor.getString(0));
		}
		cursor.close();
		return contentValue;
	}
	
	/**
	 * 
	 * @描述：订单完成后 删除接单表中的缓存订单的数据
	 * @param billId
	 * @返回类型 void
	 */
	public void deleteReceiveBill(int billId) {
		// Removes the order's timing row, so a later changeReceiveState call with Start inserts a
		// fresh one.
		db.delete(RECEIVEORDER, "BillID=?", new String[] { String.valueOf(billId)});
	}

}
