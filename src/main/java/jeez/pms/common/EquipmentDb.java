/*
 * Caches patrol bills into local SQLite tables and rebuilds them as flat EquipmentOne rows, one
 * for each equipment at each point. InsertEquipmentBillInfo first wipes the bill tables. It then
 * writes each bill, its points and the equipment under each point, and returns the same flattened
 * rows it stored. GetEquipmentBill later reads the tables back through nested cursors and sets
 * each row's state from equipmentInfo and AlreadyEquipmentBill. Every method uses the one writable
 * database opened in the constructor, so close() must come last.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.EI;
import jeez.pms.bean.EQ;
import jeez.pms.bean.EQS;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.EquipmentOne;
import jeez.pms.bean.Point;
import jeez.pms.bean.Points;

public class EquipmentDb
{
	private DbHelper helper;
	/**
	 * Opened once in the constructor and used by every method; it stays open until close() is
	 * called.
	 */
	private SQLiteDatabase db;
	
	/**巡检单据表*/
	private final String TB_NAME_BILL = "EquipmentBill";
	/**巡检班次点表*/
	private final String TB_NAME_POINT = "EquipmentPoint";
	
	/**已巡检设备表*/
	private final String TB_NAME_ALREADY = "AlreadyEquipmentBill";
	/**巡检点中包含的设备信息*/
	private final String TB_NAME_INPOINT = "equipmentInPoint";
	
	/**设备详细信息表*/
	private final String TB_NAME_EQUIPINFO = "equipmentInfo";
	/**设备巡检项*/
	private final String TB_NAME_EQUIPITEM = "equipmentItem";
	
	
	public EquipmentDb(Context context)
	{ 
		helper = new DbHelper(context); 
		db = helper.getWritableDatabase();  
	}
	
	boolean isFirst = true;

	
	/**删除设备巡检单据*/
	private void DeleteEquipmentBill()
	{
		// MessageFormat only inserts table names here. equipmentInfo is not in this list, so its
		// rows outlive a reload while the other five tables are emptied.
		String sql1 = MessageFormat.format("DELETE FROM {0}", TB_NAME_BILL);
		String sql2 = MessageFormat.format("DELETE FROM {0}", TB_NAME_POINT);
		String sql3 = MessageFormat.format("DELETE FROM {0}", TB_NAME_ALREADY);
		String sql4 = MessageFormat.format("DELETE FROM {0}", TB_NAME_INPOINT);
		String sql5 = MessageFormat.format("DELETE FROM {0}", TB_NAME_EQUIPITEM);
		
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.execSQL(sql5);
	}
	
	public List<EquipmentOne> InsertEquipmentBillInfo(List<EquipmentBill> billList)
	{
		// Because the tables are cleared first, the stored data and the returned list reflect only
		// billList; an empty billList leaves the tables empty and returns an empty list.
		DeleteEquipmentBill();  //每次去获取设备巡检单据之前先删除已记录的表
		
		List<EquipmentOne> listBill = new ArrayList<EquipmentOne>();
		
		for(EquipmentBill bill : billList)
		{
			//插入设备巡检单据信息
			
			/**单据编号*/
			int billID = bill.getBillID();
			/**班次编号*/
			int lineID = bill.getLineID();
			/**班次名称*/
			String line = bill.getLine();
			/**计划巡检时间*/
			String planTime = bill.getPlanTime();
			String billNo = bill.getBillNo();
			
			ContentValues valuesBill = new ContentValues();
			valuesBill.put("BillID", billID);
			valuesBill.put("LineID", lineID);
			valuesBill.put("Line", line);
			valuesBill.put("PlanTime", planTime);
			valuesBill.put("BillNO", billNo);
			db.insert(TB_NAME_BILL, null, valuesBill);
			
			Points points = bill.getPoints();
			if(points != null)
			{
				//设备点表
				List<Point> listPoint = points.getPoint();
				if(listPoint != null && listPoint.size() > 0)
				{
					for(Point p : listPoint)
					{
						//设备点编号
						int pid = p.getPID();
						/**类型：0（巡检点上配置了设备列表）1（巡检点就是设备）*/
						int ty = p.getTY();
						/**设备巡检项目ID*/
						int pi = p.getPI();
						/**巡检点名称*/
						String pn = p.getPN();
						/**巡检点地址*/
						String ad = p.getAD();
						String pin = p.getPIN();
						/**巡检日期*/
						String st = p.getST();
						int showNo = p.getShowNo();
						String scanCode = p.getScanCode();
						
						ContentValues valuesPoint = new ContentValues();
						valuesPoint.put("LineID", lineID);
						valuesPoint.put("PID", pid);
						valuesPoint.put("PN", pn);
						valuesPoint.put("AD", ad);
						valuesPoint.put("ST", st);
						valuesPoint.put("ShowNO", showNo);
						valuesPoint.put("ScanCode", scanCode);
						valuesPoint.put("Type", ty);
						valuesPoint.put("PI", pi);
						valuesPoint.put("PIN", pin);
						valuesPoint.put("BillID", billID);
						
						//写入设备点数据
						db.insert(TB_NAME_POINT, null, valuesPoint);
						
						// Collects the equipment to store for this point. A type-0 point
						// contributes the EQ entries of its EQS, and any other type adds the Point
						// object itself as its single equipment. A type-0 point with a null EQS
						// adds no rows to equipmentInPoint or to the result.
						List<Object> listEqp = new ArrayList<Object>();
						//根据类型来判断取EQS还是直接就是一个EQ
						if(ty == 0)
						{
							EQS eqs = p.getEQS();
							
							if(eqs != null)
							{
								for(EQ eq : eqs.getEQ())
								{
									listEqp.add(eq);
								}
							}
						}
						else
						{
							listEqp.add(p);
						}
						
						if(listEqp != null && listEqp.size() >0)
						{
							//造一个设备对象，给以后开单据详细用
							for(Object obj : listEqp)
							{
								EQ eq = null;
								// This is an exact class test, so a Point leaves eq null. Such
								// rows get EQID 0, a null position and the point's PIN as the
								// equipment name.
								if(obj.getClass() == EQ.class)
								{
									eq = (EQ) obj;
								}
								
								EquipmentOne billDetail = new EquipmentOne();
								billDetail.setLineName(line);
								billDetail.setLineID(lineID);
								billDetail.setPointID(pid);
								billDetail.setPointName(pn);
								billDetail.setPIN(pin);
								billDetail.setPointAddress(ad);
								billDetail.setDate(st);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
								Date dt = null;
								// An ST in "yyyy-MM-dd HH:mm:ss" form gives Time as its hour and
								// minute in HH:mm. Any other form is swallowed by the catch, and
								// Time stays unset.
								try
								{
									dt = sdf.parse(st);
								}
								catch (ParseException e)
								{
								}
								if(dt != null)
								{
									String s = sdf1.format(dt);
									billDetail.setTime(s);
								}
								billDetail.setBillID(billID);
								billDetail.setBillNO(billNo);
								billDetail.setType(ty);
								billDetail.setPI(pi);
								
								int eqid = 0;
								String equpmentName = null, equipmentPosition = null, scanCode2 = null;
								
								if(eq != null)
								{
									eqid = eq.getEQID();
									scanCode2 = eq.getScanCode();
									equpmentName = eq.getEQName();
									equipmentPosition = eq.getEQPosition();
								}
								
								//没有设备名称时使用PIN
								if(equpmentName == null)
								{
									equpmentName = pin;
								}
								
								//设备点中的设备信息
								ContentValues valuesInPoint = new ContentValues();
								valuesInPoint.put("PID", pid);
								valuesInPoint.put("EQID", eqid);
								valuesInPoint.put("EQName", equpmentName);
								valuesInPoint.put("EQPosition", equipmentPosition);
								valuesInPoint.put("BillID", billID);
								if(!TextUtils.isEmpty(scanCode2))
								{
									billDetail.setScanCode(scanCode2);
									valuesInPoint.put("ScanCode", scanCode2);
								}
								
								// The point's scan code is applied after the equipment's, so it
								// wins when both are non-empty. For example, equipment code A and
								// point code B store and set B.
								if(!TextUtils.isEmpty(scanCode))
								{
									billDetail.setScanCode(scanCode);
									valuesInPoint.put("ScanCode", scanCode);
								}
								db.insert(TB_NAME_INPOINT, null, valuesInPoint);
								
								billDetail.setEquipmentName(equpmentName);
								billDetail.setEquipmentPosition(equipmentPosition);
								
								//在这里查询设备信息
								GetEquipInfoByEquipID(eqid, pid, line, billID);
								
								//这里去添加设备、设备点、单据信息到实体对象列表中去
								listBill.add(billDetail);
							}
						}				
					}
				}
			}
		}
		return listBill; 
	}
	
	/**
	 * 获取设备巡检单据信息
	 * @return
	 */
	public List<EquipmentOne> GetEquipmentBill()
	{
		List<EquipmentOne> listBill = new ArrayList<EquipmentOne>();
		
		//获取班次数据
		String sqlString = MessageFormat.format("SELECT Line,LineID,CurrentPoint,BillID,BillNO FROM {0}", TB_NAME_BILL);
		Cursor cBill = db.rawQuery(sqlString, null);
		
		while(cBill.moveToNext())
		{
			int LineID = cBill.getInt(1);
			int billID = cBill.getInt(3);
			//获取班次点数据
			sqlString = MessageFormat.format("SELECT PN,AD,ST,PID,ShowNo,ScanCode,Type,PI,PIN FROM {0} WHERE LineID = {1} AND BillID = {2}", TB_NAME_POINT, String.valueOf(LineID), String.valueOf(billID));
			Cursor cLinePoint = db.rawQuery(sqlString, null);
			while(cLinePoint.moveToNext())
			{	
				int PID = cLinePoint.getInt(3);
				int ShowNo = cLinePoint.getInt(4);
				String pointScanCode = cLinePoint.getString(5);
				// Type and PIN fall back to 0 and "" when NULL, so rows stored without them read
				// as type-0 points with an empty PIN.
				int point_ty = cLinePoint.isNull(6) ? 0 : cLinePoint.getInt(6);
				int point_pi = cLinePoint.getInt(7);
				String point_pin = cLinePoint.isNull(8) ? "" : cLinePoint.getString(8);
				
				//根据班次点编号查询相关设备
				sqlString = MessageFormat.format("SELECT EQName,EQPosition,EQID,ScanCode FROM {0} WHERE PID = {1} AND BillID = {2}", TB_NAME_INPOINT, String.valueOf(PID), String.valueOf(billID));
				Cursor cEquipment = db.rawQuery(sqlString, null);
				
				//这里去查询该设备点已巡检的设备ID列表
				String sqlString1 = MessageFormat.format("SELECT CQ FROM {0} WHERE CP = {1} AND BillID = {2}", TB_NAME_ALREADY, String.valueOf(PID), String.valueOf(billID));
				Cursor cTemp = db.rawQuery(sqlString1, null);
				List<Integer> listAlreadysTemp = new ArrayList<Integer>();
				while(cTemp.moveToNext())
				{
					listAlreadysTemp.add(cTemp.getInt(0));
				}
				cTemp.close();
				
				while(cEquipment.moveToNext())
				{
					EquipmentOne equip = new EquipmentOne();
					equip.setLineID(LineID);
					equip.setLineName(cBill.getString(0));
					equip.setBillID(billID);
					equip.setBillNO(cBill.getString(4));
					
					int currentpoint = cBill.getInt(2);
					
					equip.setPointID(PID);
					equip.setPointName(cLinePoint.getString(0));
					equip.setPointAddress(cLinePoint.getString(1));
					String date = cLinePoint.getString(2);
					equip.setDate(date);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
					SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
					Date dt = null;
					// A date that does not parse leaves Time unset rather than dropping the row.
					try
					{
						dt = sdf.parse(date);
						String s = sdf1.format(dt);
						equip.setTime(s);
					}
					catch (ParseException e)
					{
					}					
					
					equip.setShowNo(ShowNo);
					equip.setType(point_ty);
					equip.setPI(point_pi);
					equip.setPIN(point_pin);
					
					String equipNameString = TextUtils.isEmpty(cEquipment.getString(0)) ? point_pin : cEquipment.getString(0);
					equip.setEquipmentName(equipNameString);
					
					equip.setEquipmentPosition(cEquipment.getString(1));
					equip.setEquipmentID(cEquipment.getInt(2));
					String scanCode = cEquipment.isNull(3) ? "" : cEquipment.getString(3);
					// This is the opposite order to the insert path: here the equipment's own scan
					// code is set last and wins over the point's.
					if(!TextUtils.isEmpty(pointScanCode))
						equip.setScanCode(pointScanCode);
					if(!TextUtils.isEmpty(scanCode))
						equip.setScanCode(scanCode);
					equip.setAlreadyEquipments(listAlreadysTemp);
					
					//当前巡检点的编号
					equip.setCurrentPoint(currentpoint);
					
					//判断该设备巡检项是否已巡检过    就是判断当前该设备和设备项目是否已在设备项目明细表中，如果在则为已巡检过，否则未巡检过
					if(GetEquipInfoByEquipID(cEquipment.getInt(2), PID,cBill.getString(0),billID))
					{
						equip.setIsCompleted("未提交");
					}
					else
					{
						if(listAlreadysTemp.size()>0 && PID == currentpoint && ExistsEquipID(equip.getEquipmentID(),listAlreadysTemp))
							equip.setIsCompleted("完成");
						else
							equip.setIsCompleted("未完成");
					}
					
					listBill.add(equip);
				}
				// Inner cursors are closed on each pass, so only the bill and point cursors stay
				// open across iterations.
				cEquipment.close();
			}
			cLinePoint.close();
		}
		cBill.close();
		return listBill;
	}
	
	/**
	 * 生成设备明细信息
	 * 这个办法还可以，但是必须把班次编号、班次点编号、设备编号、单据编号同时当做插入表的数据来存放，
	 * 这样才可以通过这几个编号来唯一确保一个设备巡检项目
	 * @param lineID
	 * @param pointID
	 * @param items
	 * @param equipmentID
	 * @param billID
	 * @param pi
	 * @param equipType
	 */
	private void InsertItem(int lineID,int pointID,List<EI> items,int equipmentID,int billID,int pi,int equipType)
	{
		//设备巡检项表写入
		for(EI ei : items)
		{
			// Writes one equipmentItem row per EI. Line, point, equipment and bill IDs are
			// repeated on each row so that together they single out one item, and PIN is always
			// stored empty.
			String name = ei.getName();
			int itemid = ei.getItemID();
			int type = ei.getType();
			ContentValues valuesItem = new ContentValues();
			valuesItem.put("LineID", lineID);
			valuesItem.put("PointID", pointID);
			valuesItem.put("EquipmentID", equipmentID);
			valuesItem.put("Name", name);
			valuesItem.put("BillID", billID);
			valuesItem.put("EquipType", equipType);//设备类型（EQ：0，PI类型设备的PI：1）
			valuesItem.put("PI", pi);//巡检项ID，如果是EQ的类型则写0
			valuesItem.put("PIN", "");//先写空
			valuesItem.put("Type", type);
			valuesItem.put("ItemID", itemid);
			db.insert(TB_NAME_EQUIPITEM, null, valuesItem);
		}
	}

	/**判断设备存在于列表中*/
	private boolean ExistsEquipID(int equipid,List<Integer> listEquips)
	{
		// A null or empty list gives false.
		if(listEquips != null && listEquips.size() >0)
		{
			for(Integer eid : listEquips)
			{
				// eid unboxes to int, so values compare numerically; a null element would throw
				// NullPointerException.
				if(eid == equipid)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据设备编号判断是否是已巡检设备下的巡检项，没有符合的则为未巡检项
	 * @param equipmentid
	 * @param pid
	 * @param line
	 * @param billid
	 * @return 设备详细信息表中存在对应记录时为true，否则为false
	 */
	public boolean GetEquipInfoByEquipID(int equipmentid,int pid,String line,int billid)
	{
		// line is bound as a query argument while the numeric IDs are formatted in as text.
		// String.valueOf turns a null line into the literal "null".
		String sqlString = MessageFormat.format("SELECT COUNT(0) FROM {0} WHERE EquipID = {1} AND PointID = {2} AND Line = ? AND BillID = {3}", TB_NAME_EQUIPINFO, String.valueOf(equipmentid), String.valueOf(pid), String.valueOf(billid));
		Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(line) });
		// COUNT always returns exactly one row, so the result depends only on the count being
		// positive.
		if(c.moveToNext())
		{
			if(c.getInt(0) > 0)
			{
				c.close();
				return true;
			}
		}
		c.close();
		return false;
	}
	
	public void close()
	{
		// Closes the database used by every method; this object cannot be used afterwards.
		db.close();
	}
}
