/*
 * Keeps a local SQLite copy of rectification issues awaiting recheck, spread over four tables: the
 * issue rows, their reply history, the rectification photos, and the reply photos. Reply photos
 * also hold the recheck photos under HistoryID 0. insertIssues writes a downloaded batch in one
 * transaction, fanning each issue out into its photos and its histories, and each history into its
 * own photos. The read methods rebuild that tree, return distinct filter values for the UI, or
 * build a filtered issue list. updateRecheckIssue records a recheck result locally, and the delete
 * methods remove rows from all four tables by user or by issue.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.History;
import jeez.pms.bean.Historys;
import jeez.pms.bean.Issue;
import jeez.pms.bean.ParentADevice;
import jeez.pms.bean.ParentCJItem;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.bean.RecheckIssues;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.SortModel;

/**
 * 整改问题复核模块SQLite数据库操作类
 */
public class RecheckDB {

	/**
	 * 整改问题表
	 */
	private final String TABLENAME = "RecheckIssue";
	/**
	 * 回复记录表
	 */
	private final String CHECKHISTORY = "CheckHistory";
	/**
	 * 整改相片表：存储整改图片
	 */
	private final String RECHECKPIC = "RecheckPic";
	/**
	 * 回复记录图片表：存储回复图片和复核图片(HistoryID=0)
	 */
	private final String RECHECKHISTORYPIC = "RecheckHistoryPic";
	
	/**
	 * Set only by the Context constructor; it stays null when the instance uses the shared
	 * DatabaseManager connection.
	 */
	private DbHelper helper = null;
	/**
	 * The single connection used by every method here; close and clear both close it, so the
	 * instance cannot be reused after either.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Uses the database opened through the DatabaseManager singleton rather than creating its own
	 * helper.
	 */
	public RecheckDB() {
		db = DatabaseManager.getInstance().openDatabase();
	}
	
	/**
	 * Opens a writable database through a DbHelper owned by this instance.
	 */
	public RecheckDB(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 插入复核问题
	 * @param recheckIssues
	 * @param userID
	 */
	public void insertIssues(RecheckIssues recheckIssues, int userID){
		// Every insert, including those made in insertIssuePic, insertCheckHistory and
		// insertHistoryPic, runs inside this one transaction. If any exception is thrown,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
		// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so such
		// a row is simply missing and the rest are still committed.
		try {
			db.beginTransaction();
			// A null wrapper, a null list or an empty list commits an empty transaction and writes
			// nothing.
			if(recheckIssues != null){
				List<RecheckIssue> issues = recheckIssues.getList();
				if(issues != null && issues.size() > 0){
					ContentValues cv;
					for (int i = 0; i < issues.size(); i++) {
						RecheckIssue recheckIssue = issues.get(i);
						cv = new ContentValues();
						cv.put("UserID", userID);
						cv.put("ID", recheckIssue.getID());
						cv.put("Number", recheckIssue.getNumber());
						cv.put("CJItemID", recheckIssue.getCJItemID());
						cv.put("CJItem", recheckIssue.getCJItem());
						cv.put("DeviceNumber", recheckIssue.getDeviceNumber());
						// The parent category object is stored as serialized XML text, which
						// queryCJItem later turns back into an object; null stays a SQL NULL.
						cv.put("ParentCJItem", recheckIssue.getParentCJItem() == null ? null : XmlHelper.serialize(recheckIssue.getParentCJItem()));
						cv.put("OrgID", recheckIssue.getOrgID());
						cv.put("Org", recheckIssue.getOrg());
						cv.put("CommID", recheckIssue.getCommID());
						cv.put("Comm", recheckIssue.getComm());
						cv.put("BuiID", recheckIssue.getBuiID());
						cv.put("Bui", recheckIssue.getBui());
						cv.put("HouseID", recheckIssue.getHouseID());
						cv.put("House", recheckIssue.getHouse());
						cv.put("ADeviceID", recheckIssue.getADeviceID());
						cv.put("ADevice", recheckIssue.getADevice());
						cv.put("ParentADevice", recheckIssue.getParentADevice() == null ? null : XmlHelper.serialize(recheckIssue.getParentADevice()));
						cv.put("TypeName", recheckIssue.getTypeName());
						cv.put("Desc", recheckIssue.getDesc());
						cv.put("SeverityID", recheckIssue.getSeverityID());
						cv.put("Severity", recheckIssue.getSeverity());
						// Every downloaded issue starts with CheckStatus 0; updateRecheckIssue
						// sets it to 1 once a recheck result is saved locally.
						cv.put("CheckStatus", 0);
						cv.put("CheckEmp", recheckIssue.getCheckEmp());
						cv.put("CheckTime", recheckIssue.getCheckTime());
						
						db.insert(TABLENAME, null, cv);
						
						// Rectification photos are keyed by the issue's ID and CJItemID, so
						// queryCheckPic can find them again by UserID and IssueID.
						if (recheckIssue.getAccessories() != null && recheckIssue.getAccessories().getAccessoryList() != null) {
							insertIssuePic(userID, recheckIssue.getID(), recheckIssue.getCJItemID(), 
									recheckIssue.getAccessories().getAccessoryList());
						}
						
						if (recheckIssue.getHistorys() != null && recheckIssue.getHistorys().getList() != null) {
							insertCheckHistory(userID, recheckIssue.getID(), recheckIssue.getCJItemID(), 
									recheckIssue.getHistorys().getList());
						}
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * 插入回复记录
	 * @param userID
	 * @param issueID
	 * @param cjITemID
	 * @param histories
	 */
	private void insertCheckHistory(int userID, int issueID, int cjITemID, List<History> histories){
		ContentValues cv;
		for (int i = 0; i < histories.size(); i++) {
			History history = histories.get(i);
			cv = new ContentValues();
			cv.put("UserID", userID);
			cv.put("IssueID", issueID);
			cv.put("CJItemID", cjITemID);
			cv.put("ID", history.getID());
			cv.put("HistoryOrder", history.getOrder());
			cv.put("StatusID", history.getStatusID());
			cv.put("Desc", history.getDesc());
			cv.put("CheckEmp", history.getCheckEmp());
			cv.put("CheckTime", history.getCheckTime());
			
			db.insert(CHECKHISTORY, null, cv);
			if (history.getAccessories() != null && history.getAccessories().getAccessoryList() != null) {
				// The reply's own ID becomes HistoryID on each photo row. This is what
				// queryHistoryPic filters on, and it keeps reply photos apart from recheck photos,
				// which use HistoryID 0.
				insertHistoryPic(userID, issueID, cjITemID, history.getID(),
						history.getAccessories().getAccessoryList());
			}
		}
	}
	
	
	/**
	 * 插入回复记录相片（包括复核图片,HistoryID=0）
	 * @param userID
	 * @param issueID
	 * @param cjITemID
	 * @param historyID
	 * @param accessories
	 */
	private void insertHistoryPic(int userID, int issueID, int cjITemID, int historyID, List<Accessory> accessories){
		ContentValues cv;
		for (int i = 0; i < accessories.size(); i++) {
			Accessory accessory = accessories.get(i);
			cv = new ContentValues();
			cv.put("UserID", userID);
			cv.put("IssueID", issueID);
			cv.put("CJItemID", cjITemID);
			cv.put("HistoryID", historyID);
			cv.put("AccessoriesID", accessory.getAccessoriesID());
			cv.put("FileData", accessory.getFileData());
			cv.put("FileName", accessory.getFileName());
			cv.put("FileType", accessory.getFileType());
			cv.put("FileSize", accessory.getFileSize());
			cv.put("FilePath", accessory.getFilePath());
			
			db.insert(RECHECKHISTORYPIC, null, cv);
		}
	}
	
	
	
	/**
	 * 插入整改相片
	 * @param userID
	 * @param issueID
	 * @param cjITemID
	 * @param accessories
	 */
	private void insertIssuePic(int userID, int issueID, int cjITemID, List<Accessory> accessories){
		ContentValues cv;
		for (int i = 0; i < accessories.size(); i++) {
			Accessory accessory = accessories.get(i);
			cv = new ContentValues();
			cv.put("UserID", userID);
			cv.put("IssueID", issueID);
			cv.put("CJItemID", cjITemID);
			cv.put("AccessoriesID", accessory.getAccessoriesID());
			cv.put("FileData", accessory.getFileData());
			cv.put("FileName", accessory.getFileName());
			cv.put("FileType", accessory.getFileType());
			cv.put("FileSize", accessory.getFileSize());
			cv.put("FilePath", accessory.getFilePath());
			
			db.insert(RECHECKPIC, null, cv);
		}
	}
	
	/**
	 * 根据问题ID和登录用户查询问题
	 * @param loginName
	 * @param issueID
	 * @return
	 */
	public RecheckIssue queryRecheckIssue(String loginName, String issueID){
		RecheckIssue recheckIssue = null;
		
		// The columns are read below by position, so the order of this projection array and the
		// getInt/getString indexes must change together.
		Cursor cursor = db.query(true, TABLENAME, new String[]{"ID","Number","CJItem","Org","Comm",
				"Bui","House","ADevice","TypeName","Desc","Severity","CheckEmp","CheckTime","CheckStatus",
				"RecheckStatusID","RecheckDesc"}, "UserID=? and ID=?", new String[]{loginName, issueID},
				null, null, null, null);
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			recheckIssue = new RecheckIssue();
			recheckIssue.setID(cursor.getInt(0));
			recheckIssue.setNumber(cursor.getString(1));
			recheckIssue.setCJItem(cursor.getString(2));
			recheckIssue.setOrg(cursor.getString(3));
			recheckIssue.setComm(cursor.getString(4));
			recheckIssue.setBui(cursor.getString(5));
			recheckIssue.setHouse(cursor.getString(6));
			recheckIssue.setADevice(cursor.getString(7));
			recheckIssue.setTypeName(cursor.getString(8));
			recheckIssue.setDesc(cursor.getString(9));
			recheckIssue.setSeverity(cursor.getString(10));
			recheckIssue.setCheckEmp(cursor.getString(11));
			recheckIssue.setCheckTime(cursor.getString(12));
			recheckIssue.setCheckStatus(cursor.getInt(13));
			recheckIssue.setRecheckStatusID(cursor.getInt(14));
			recheckIssue.setRecheckDesc(cursor.getString(15));
			recheckIssue.setRecheckAccList(cursor.getInt(12) == 0 ? 
					null : queryRecheckPic(loginName, issueID, "0"));

			// queryCheckPic returns null rather than an empty list when nothing matches, so both
			// null and empty are checked here.
			List<Accessory> accessories = queryCheckPic(loginName, issueID);
			if(accessories != null && accessories.size() > 0){
				Accessories acc = new Accessories();
				acc.setAccessoryList(accessories);
				recheckIssue.setAccessories(acc);
			}
			// Each history returned already carries its own photos, loaded by queryRecheckHistory.
			List<History> historys = queryRecheckHistory(loginName, issueID);
			if(historys != null && historys.size() > 0){
				Historys hs = new Historys();
				hs.setList(historys);
				recheckIssue.setHistorys(hs);
			}
		}
		cursor.close();
		return recheckIssue;
	}
	
	/**
	 * 查询复核历史
	 * @param loginName
	 * @param issueID
	 * @return
	 */
	private List<History> queryRecheckHistory(String loginName, String issueID){
		List<History> historys = null;
		Cursor cursor = db.query(true, CHECKHISTORY, new String[]{
				"ID","HistoryOrder","StatusID","Desc","CheckEmp","CheckTime"}, 
				"UserID=? and IssueID=?", new String[]{loginName, issueID}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			historys = new ArrayList<History>();
			History history;
			while (cursor.moveToNext()) {
				history = new History();
				history.setID(cursor.getInt(0));
				history.setOrder(cursor.getInt(1));
				history.setStatusID(cursor.getInt(2));
				history.setDesc(cursor.getString(3));
				history.setCheckEmp(cursor.getString(4));
				history.setCheckTime(cursor.getString(5));
				List<Accessory> acc = queryHistoryPic(loginName, issueID, String.valueOf(cursor.getInt(0)));
				if (acc != null && acc.size() > 0) {
					Accessories accessories = new Accessories();
					accessories.setAccessoryList(acc);
					history.setAccessories(accessories);
				}
				historys.add(history);
			}
		}
		cursor.close();
		return historys;
	}
	
	/**
	 * 查询回复记录相片
	 * @param loginName
	 * @param issueID
	 * @param historyID
	 * @return
	 */
	private List<Accessory> queryHistoryPic(String loginName, String issueID, String historyID){
		List<Accessory> accessories = null;
		Cursor cursor = db.query(true, RECHECKHISTORYPIC, new String[]{
				"AccessoriesID","FileData","FileName","FileType","FileSize","FilePath"}, 
				"UserID=? and IssueID=? and HistoryID=?", new String[]{loginName, issueID, historyID}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			accessories = new ArrayList<Accessory>();
			Accessory accessory;
			while (cursor.moveToNext()) {
				accessory = new Accessory();
				accessory.setAccessoriesID(cursor.getInt(0));
				
				accessory.setFileData(cursor.getString(1));
				accessory.setFileName(cursor.getString(2));
				accessory.setFileType(cursor.getString(3));
				accessory.setFileSize(cursor.getInt(4));
				accessory.setFilePath(cursor.getString(5));
				accessories.add(accessory);
			}
		}
		cursor.close();
		return accessories;
	}
	
	/**
	 * 查询复核照片
	 * @param loginName
	 * @param issueID
	 * @param historyID
	 * @return
	 */
	private List<Accessory> queryRecheckPic(String loginName, String issueID, String historyID){
		List<Accessory> accessories = null;
		Cursor cursor = db.query(true, RECHECKHISTORYPIC, new String[]{
				"AccessoriesID","FileData","FileName","FileType","FileSize","FilePath","FileRename"}, 
				"UserID=? and IssueID=? and HistoryID=?", new String[]{loginName, issueID, historyID}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			accessories = new ArrayList<Accessory>();
			Accessory accessory;
			while (cursor.moveToNext()) {
				accessory = new Accessory();
				accessory.setAccessoriesID(cursor.getInt(0));
				
				//如果路径包含“/”且没有原服务器路径（filePath），则取filedata 和 filename 
				//图片名称只用到/后面的数据
				if(cursor.getString(2).contains("/") && TextUtils.isEmpty(cursor.getString(5))){
					accessory.setFileData(cursor.getString(1));
					if(TextUtils.isEmpty(cursor.getString(6))){				//取fileName
						accessory.setFileName(cursor.getString(2).substring(cursor.getString(2).lastIndexOf("/")+1));
					}else{													//取fileRename
						accessory.setFileName(cursor.getString(6).substring(cursor.getString(6).lastIndexOf("/")+1));
					}
					accessory.setFileType(cursor.getString(3));
					accessory.setFileSize(cursor.getInt(4));
					accessory.setFilePath(cursor.getString(2));
				}else{
					accessory.setFileData(cursor.getString(1));
					accessory.setFileName(cursor.getString(2));
					accessory.setFileType(cursor.getString(3));
					accessory.setFileSize(cursor.getInt(4));
					accessory.setFilePath(cursor.getString(5));
				}
				accessory.setIsNew(true);
				accessories.add(accessory);
			}
		}
		cursor.close();
		return accessories;
	}
	
	/**
	 * 查询整改照片
	 * @param loginName
	 * @param issueID
	 * @return
	 */
	private List<Accessory> queryCheckPic(String loginName, String issueID){
		List<Accessory> accessories = null;
		Cursor cursor = db.query(true, RECHECKPIC, new String[]{
				"AccessoriesID","FileData","FileName","FileType","FileSize","FilePath"}, 
				"UserID=? and IssueID=?", new String[]{loginName, issueID}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			accessories = new ArrayList<Accessory>();
			Accessory accessory;
			while (cursor.moveToNext()) {
				accessory = new Accessory();
				accessory.setAccessoriesID(cursor.getInt(0));
				accessory.setFileData(cursor.getString(1));
				accessory.setFileName(cursor.getString(2));
				accessory.setFileType(cursor.getString(3));
				accessory.setFileSize(cursor.getInt(4));
				accessory.setFilePath(cursor.getString(5));
				accessories.add(accessory);
			}
		}
		cursor.close();
		return accessories;
	}
	
	/**
	 * 查询所有公司
	 * @param userID
	 * @return
	 */
	public List<SortModel> queryOrg(String userID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "OrgID", "Org" },
				"UserID=?", new String[] { userID }, null, null, "Org", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setType(0);
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}

	/**
	 * 根据公司查询小区
	 * @param userID
	 * @param orgID
	 * @return
	 */
	public List<SortModel> queryCommunite(String userID, String orgID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "CommID", "Comm" },
				"UserID=? and OrgID=?", new String[] { userID, orgID }, null, null, "Comm", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setType(1);
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}

	/**
	 * 根据小区查询楼号
	 * @param userID
	 * @param commID
	 * @return
	 */
	public List<SortModel> queryBuild(String userID, String commID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "BuiID", "Bui" },
				"UserID=? and CommID=?", new String[] { userID, commID }, null, null, "Bui", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setType(1);
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
	
	/**
	 * 根据公司查询房间
	 * @param userID
	 * @param orgID
	 * @return
	 */
	public List<SortModel> queryRoomByOrg(String userID, String orgID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "HouseID", "House","Bui" },
				"UserID=? and OrgID=?", new String[] { userID, orgID }, null, null, "House", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setAddress("(" + cursor.getString(2) + ")");
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
	
	/**
	 * 根据筛选条件查询房间
	 * @param userID
	 * @param orgID
	 * @return
	 */
	public List<SortModel> queryRoomBySearch(String userID, int orgID, int buiID, String houseName) {
		List<SortModel> items = null;
		SortModel item = null;
		List<String> args = new ArrayList<String>();
		String sql = "select distinct HouseID,House,Bui from " + TABLENAME + " where UserID = ?";
		args.add(userID);
		if(orgID != 0){
			// orgID is an int, so it is appended as a literal rather than bound. Only userID and
			// the LIKE pattern go into args, so the count of "?" and the size of args must stay
			// equal.
			sql += " and OrgID = " + String.valueOf(orgID);
		}
		if(buiID != 0){
			sql += " and BuiID = " + String.valueOf(buiID);
		}
		if(!TextUtils.isEmpty(houseName)){
			sql += " and House like ?";
			args.add("%" + houseName + "%");
		}
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setAddress("(" + cursor.getString(2) + ")");
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
	
	
	/**
	 * 根据楼号查询房间
	 * @param userID
	 * @param buiID
	 * @return
	 */
	public List<SortModel> queryRoomByBuild(String userID, String buiID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "HouseID", "House","Bui" },
				"UserID=? and BuiID=?", new String[] { userID, buiID }, null, null, "House", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setAddress("(" + cursor.getString(2) + ")");
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
	
	/**
	 * 查询所有房间
	 * @param userID
	 * @return
	 */
	public List<SortModel> queryAllRoom(String userID) {
		List<SortModel> items = null;
		SortModel item = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "HouseID", "House","Bui" },
				"UserID=?", new String[] { userID }, null, null, "House", null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<SortModel>();
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null)
					continue;
				item = new SortModel();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setAddress("(" + cursor.getString(2) + ")");
				items.add(item);
			}
		}
		cursor.close();
		return items;
	}
	
	/**
	 * 查询所有工程项目大类查询
	 * @param userID
	 * @return
	 */
	public List<ParentCJItem> queryCJItem(String userID) {
		List<ParentCJItem> cjItems = new ArrayList<ParentCJItem>();
		ParentCJItem cjItem = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "ParentCJItem","CJItemID","CJItem" },
				"UserID=?", new String[] { userID }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				try {
					if (TextUtils.isEmpty(cursor.getString(0))) {
						cjItem = new ParentCJItem();
						cjItem.setCJItemID(cursor.getInt(1));
						cjItem.setCJItem(cursor.getString(2));
					}else {
						cjItem = XmlHelper.deParentCJItemSerialize(cursor.getString(0));
					}
					cjItems.add(cjItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return cjItems;
	}
	
	/**
	 * 查询设备大分类查询
	 * @param userID
	 * @return
	 */
	public List<ParentADevice> queryParentADevice(String userID) {
		List<ParentADevice> devices = new ArrayList<ParentADevice>();
		ParentADevice device = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "ParentADevice","ADeviceID","ADevice" },
				"UserID=?", new String[] { userID }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				try {
					if (TextUtils.isEmpty(cursor.getString(0))) {
						if (cursor.getInt(1) == 0) {
							continue;
						}
						device = new ParentADevice();
						device.setADeviceID(cursor.getInt(1));
						device.setADevice(cursor.getString(2));	
					}else {
						device = XmlHelper.deParentADeviceSerialize(cursor.getString(0));
					}
					devices.add(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return devices;
	}
	
	/**
	 * 查询安全级别
	 * @param userID
	 * @return
	 */
	public List<SeverityLevel> querySeverityLevel(int userID) {
		List<SeverityLevel> severityLevels = new ArrayList<SeverityLevel>();
		SeverityLevel severityLevel = null;
		Cursor cursor = db.query(true, TABLENAME, new String[] { "SeverityID","Severity" },
				"UserID=?", new String[] { String.valueOf(userID) }, null, null, "SeverityID", null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getString(1) == null) {
					continue;
				}
				severityLevel = new SeverityLevel();
				severityLevel.setID(cursor.getInt(0));
				severityLevel.setName(cursor.getString(1));
				severityLevels.add(severityLevel);
			}
		}
		cursor.close();
		return severityLevels;
	}
	
	/**
	 * 根据筛选条件查询问题
	 * @param userID
	 * @param cjITemID
	 * @param issueNumber
	 * @param buiID
	 * @param houseID
	 * @param devIDs
	 * @param secLeID
	 * @param checkStatus
	 * @param orderByType
	 * @return
	 */
	public List<Issue> queryIssues(String userID, String cjITemID, String issueNumber, String buiID, String houseID, String devIDs, int secLeID, int checkStatus, int orderByType) {
		List<Issue> issues = new ArrayList<Issue>();
		Issue issue = null;
		List<String> args = new ArrayList<String>();
		String sql = "select ID,Number,CJItem,TypeName,Desc,CheckStatus,DeviceNumber from " + TABLENAME + " where UserID = ?";
		args.add(userID);
		if(!TextUtils.isEmpty(cjITemID)){
			// inPlaceholders appends to args while it builds the SQL text. The filters must
			// therefore be added in the same order their "?" appear in the statement, or values
			// would bind to the wrong columns.
			sql += " and CJItemID in (" + inPlaceholders(cjITemID, args) + ")";
		}
		if(!TextUtils.isEmpty(issueNumber)){
			sql += " and Number like ?";
			args.add("%" + issueNumber + "%");
		}
		if(!TextUtils.isEmpty(buiID) && !TextUtils.isEmpty(houseID)){
			// Java evaluates the concatenation from left to right, so the building IDs are added
			// to args before the room IDs, matching the order of the placeholders.
			sql += " and ( BuiID in (" + inPlaceholders(buiID, args) + ") or HouseID in (" + inPlaceholders(houseID, args) + "))";
		}else if(!TextUtils.isEmpty(buiID)){
			sql += " and BuiID in (" + inPlaceholders(buiID, args) + ")";
		}else if(!TextUtils.isEmpty(houseID)){
			sql += " and HouseID in (" + inPlaceholders(houseID, args) + ")";
		}
		if(!TextUtils.isEmpty(devIDs)){
			sql += " and ADeviceID in (" + inPlaceholders(devIDs, args) + ")";
		}
		if(secLeID != 0){
			// secLeID and checkStatus are ints and are appended as literals; only string inputs go
			// through args.
			sql += " and SeverityID = " + secLeID;
		}
		if(checkStatus != 2){
			sql += " and CheckStatus = " + checkStatus;
		}
		if(orderByType == 1){
			sql += " order by Number";
		}else if(orderByType == 2){
			sql += " order by DeviceNumber,Number";
		}
		else if(orderByType == 3){
			sql += " order by TypeName,Number";
		}
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				issue = new Issue();
				issue.setIssueID(cursor.getInt(0));
				issue.setIssueNumber(cursor.getString(1));
				issue.setCheckItem(cursor.getString(2));
				issue.setIssueTypeName(cursor.getString(3));
				issue.setIssueDesc(cursor.getString(4));
				issue.setCheckStatus(cursor.getInt(5));
				issue.setDeviceNumber(cursor.getString(6));
				
				issues.add(issue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return issues;
	}
	
	/**
	 * 将逗号分隔的ID列表转换为占位符，并将各ID加入参数列表
	 * @param ids
	 * @param args
	 * @return
	 */
	private static String inPlaceholders(String ids, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			args.add(id.trim());
		}
		return sb.toString();
	}
	
	/**
	 * 获得复核问题
	 * @param loginName
	 * @param checkStatus
	 * @return
	 */
	public List<RecheckIssue> getRecheckIssue(String loginName, int checkStatus){
		List<RecheckIssue> recheckIssues = null;
		Cursor cursor = db.query(true, TABLENAME, new String[]{"ID","RecheckStatusID","RecheckDesc","Number"}, 
				"UserID=? and CheckStatus=?", new String[]{loginName, String.valueOf(checkStatus)}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			recheckIssues = new ArrayList<RecheckIssue>();
			RecheckIssue recheckIssue;
			while (cursor.moveToNext()) {
				recheckIssue = new RecheckIssue();
				recheckIssue.setID(cursor.getInt(0));
				recheckIssue.setRecheckStatusID(cursor.getInt(1));
				recheckIssue.setRecheckDesc(cursor.getString(2));
				recheckIssue.setNumber(cursor.getString(3));
				recheckIssue.setRecheckAccList(queryRecheckPic(loginName, String.valueOf(cursor.getInt(0)), "0"));
				List<History> historys = queryRecheckHistory(loginName, String.valueOf(cursor.getInt(0)));
				if(historys != null && historys.size() > 0){
					Historys hs = new Historys();
					hs.setList(historys);
					recheckIssue.setHistorys(hs);
				}
				recheckIssues.add(recheckIssue);
			}
		}
		cursor.close();
		return recheckIssues;
	}
	
	/**
	 * 更新整改问题
	 * @param loginName
	 * @param recheckIssue
	 */
	public void updateRecheckIssue(String loginName, RecheckIssue recheckIssue){
		int id = recheckIssue.getID();
		ContentValues cv = new ContentValues();
		cv.put("CheckStatus", 1);
		cv.put("RecheckStatusID", recheckIssue.getRecheckStatusID());
		cv.put("RecheckDesc", recheckIssue.getRecheckDesc());
		db.update(TABLENAME, cv, "UserID=? and ID=?", new String[]{loginName, String.valueOf(id)});
		deleteRecheckPic(loginName, String.valueOf(id), "0");
		List<Accessory> accessories = recheckIssue.getRecheckAccList();
		if(accessories != null && accessories.size() > 0){
			// loginName is parsed as an int for the UserID column, so a non-numeric value throws
			// NumberFormatException, after the update and the delete have already run. CJItemID
			// and HistoryID are both written as 0.
			insertHistoryPic(Integer.parseInt(loginName), id, 0, 0, accessories);
		}
	}
	
	/**
	 * 删除复核照片
	 * @param loginName
	 * @param issueID
	 * @param historyID
	 */
	private void deleteRecheckPic(String loginName, String issueID, String historyID){
		db.delete(RECHECKHISTORYPIC, "UserID=? and IssueID=? and HistoryID=?", new String[]{loginName, issueID, historyID});
	}
	
	
	/**
	 * 根据问题ID物理删除问题
	 * @param loginName
	 * @param issueID
	 */
	public void deleteIssueByID(String loginName, String issueID){
		db.delete(TABLENAME, "UserID=? and ID=?", new String[]{loginName, issueID});
		db.delete(CHECKHISTORY, "UserID=? and IssueID=?", new String[]{loginName, issueID});
		db.delete(RECHECKPIC, "UserID=? and IssueID=?", new String[]{loginName, issueID});
		db.delete(RECHECKHISTORYPIC, "UserID=? and IssueID=?", new String[]{loginName, issueID});
	}
	

	/**
	 * 根据用户物理删除数据
	 * @param loginName
	 */
	public void delete(String loginName){
		db.delete(TABLENAME, "UserID=?", new String[]{loginName});
		db.delete(CHECKHISTORY, "UserID=?", new String[]{loginName});
		db.delete(RECHECKPIC, "UserID=?", new String[]{loginName});
		db.delete(RECHECKHISTORYPIC, "UserID=?", new String[]{loginName});
	}
	
	public void close(){
		if(db != null){
			db.close();
		}
	}
	
	/**
	 * Empties only the issue table, for all users, and then closes the connection. History and
	 * photo rows are left in place.
	 */
	public void clear(){
		db.delete(TABLENAME,null,null);
		db.close();
	}
}
