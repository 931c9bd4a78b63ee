/*
 * Keeps per-entity sync stamps (InsertTime, UpdateTime, DeleteTime) in the local SyncTable, so the
 * app can tell which server modules changed since the last sync. isSync compares a server stamp
 * with the stored one through getSync, and the updateState methods write stamps back. getSyncs
 * selects the stamps to use, from SelfInfo.UserRole, the user's UIRight items and the UserRight
 * rows for the UserID given to the constructor. All methods use the connection opened from
 * DatabaseManager at construction.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.Sync;
import jeez.pms.bean.SyncTable;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;

/**
 *
 * 类  名：syncDb
 * 说明：sync的crud
 *
 */
public class SyncDb  {


	public SQLiteDatabase db;
	/**
	 * Within this class only getSyncs reads it, to load UI rights and to query UserRight rows.
	 */
	private String UserID;
	public DbHelper dbHelper;
	public SyncDb(String userId) {
		this.db = DatabaseManager.getInstance().openDatabase();
		this.UserID = userId;
	}

	private static final String TB_NAME = "SyncTable";

	/**
	 * 批量的插入
	 */
	public void insert(List<Sync> list) {
		// One transaction commits all rows together. No existence check is made here, unlike
		// updateState(List).
		db.beginTransaction();
		for (Sync item : list) {
			ContentValues cv = new ContentValues();

			cv.put("EntityID", item.getEntityID());
			cv.put("InsertTime", item.getInsertTime());
			cv.put("UpdateTime", item.getUpdateTime());
			cv.put("DeleteTime", item.getDeleteTime());
			db.insert(TB_NAME, null, cv);

		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * 插入一条sync记录
	 */
	public void insert(Sync item) {
		ContentValues cv = new ContentValues();

		cv.put("EntityID", item.getEntityID());
		cv.put("InsertTime", item.getInsertTime());
		cv.put("UpdateTime", item.getUpdateTime());
		cv.put("DeleteTime", item.getDeleteTime());
		db.insert(TB_NAME, null, cv);
	}

	/**
	 * 返回指定entity的同步时间
	 * @param entityId entityId的主键
	 */
	public Sync getSync(int entityId){
		// Only the first matching row is read, and its EntityID stays unset because that column is
		// not selected. Null means no stamp is stored, which isSync treats as needing a sync.
		Cursor cursor = db.query(TB_NAME,new String[]{"InsertTime","UpdateTime","DeleteTime"},"EntityID=?", new String[]{String.valueOf(entityId)}, null, null, null);
		Sync item = null ;
		if(cursor.getCount()>0){
			if(cursor.moveToNext()){
				item = new Sync();
				item.setInsertTime(cursor.getInt(0));
				item.setUpdateTime(cursor.getInt(1));
				item.setDeleteTime(cursor.getInt(2));
				
			}
		}
		cursor.close();
		return item;
	}

	public List<Sync> getSync(String entityIds) {
		List<Sync> syncs = new ArrayList<Sync>();
		// entityIds is placed as-is inside the IN list, so it must be a comma-separated list of
		// numbers such as "392,996".
		String sql = MessageFormat
				.format("SELECT InsertTime,UpdateTime,DeleteTime,EntityID FROM {0} WHERE EntityID IN ({1})",
						TB_NAME, entityIds);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Sync item = new Sync();
			item.setInsertTime(cursor.getInt(0));
			item.setUpdateTime(cursor.getInt(1));
			item.setDeleteTime(cursor.getInt(2));
			item.setEntityID(cursor.getInt(3));
			syncs.add(item);
		}
		cursor.close();
		return syncs;
	}

	/**
	 * 获取自己界面存在同步数据 的同步时间
	 */
	public List<Sync> getSyncs(List<Sync> syncs ) {
		List<Sync> mlist = new ArrayList<Sync>();
		Cursor cursor = null;
		// Role 1 reads every stored stamp. Any other role limits the query to entity IDs derived
		// from its rights, and only that branch filters the syncs argument.
		if(SelfInfo.UserRole==1){
			 cursor = db.query(TB_NAME, new String[] { "InsertTime",
					"UpdateTime", "DeleteTime","EntityID" }, null, null, null, null, null);
		}else{
            /**
             * 1、地产、资产
             */
            String entityIDs = "392,996,";
            String entityRightIds = "";
            String result = null;
            UIRightDb uiRightDb = new UIRightDb(UserID);
            List<UIRightItem> list = uiRightDb.query();
            // Each matching UI right ID appends a fixed group of entity IDs ending in a comma, so
            // the string stays a comma-terminated list.
            if (list != null && list.size() > 0) {
                for (UIRightItem uiRightItem : list) {
                    int entityId = uiRightItem.getID();
                    // 考勤
                    if (entityId == 203) {
                        entityIDs += "2272143,517,";
                    }
                    //工单
                    if (entityId == 2009) {
                        entityIDs += "2272310,";
                    }
                    //972资产、设备
                    if (entityId == 4165) {
                        entityIDs += "627,2270388,";
                    }
					//用水用电
					if (entityId==11847){
						entityIDs += "512,";
					}
					//智慧小区
					if (entityId==12881){
						entityIDs += "2272303,2272317,2272363,2272314,2272315,";
					}
                }
            }

            // entityIDs starts non-empty, so result is always set here. Cutting at the last comma
            // drops the trailing one: "392,996," has its last comma at index 7 and becomes
            // "392,996".
            if (entityIDs != null && !"".equals(entityIDs)) {
                result = entityIDs.subSequence(0, entityIDs.lastIndexOf(",")).toString();
            }

            // 查询用户拥有的相关权限
            String allSql = MessageFormat
                    .format("SELECT EntityID FROM UserRight WHERE UserID = {0} AND EntityID IN ({1})",
                            UserID, "881,697,901,2271098,2271156,2272249,2271505,2270077,2271976,2270392,2272322,506,621,2270395,2270783,2270774,2270785,2271154,2271138");

            // Returns only this user's UserRight rows within the fixed ID list; each listed right
            // appends its own group of entity IDs.
            Cursor cursor0 = db.rawQuery(allSql, null);

            if (cursor0.getCount() > 0) {
                while (cursor0.moveToNext()) {
                    int entityId = cursor0.getInt(0);
                    //资产
                    // 装修管理、装修人员、装修施工、装修垃圾
                    if (entityId == 697) {
                        entityRightIds += "38,879,880,2270079,988,";
                    }
                    //装修
                    if (entityId == 901) {
                        entityRightIds += "879,880,2270079,988,";
                    }
                    //智慧小区
                    if (entityId == 2271976) {
                        entityRightIds += "2271977,2272311,2272312,";
                    }
                }
            }
            String result2 = null;

            if (entityRightIds != null && !"".equals(entityRightIds)) {
                result2 = entityRightIds.subSequence(0, entityRightIds.lastIndexOf(","))
                        .toString();
            }
            // result2 ends up as the base IDs followed by the right-derived IDs: "392,996" and
            // "879,880" give "392,996,879,880". Because result is never null, result2 is never
            // null either.
            if (result != null && result.length() > 0) {
                result2 = result2 == null ? result : result.concat(",").concat(result2);
            }

            if (syncs != null && syncs.size() > 0) {
                // Iterating from the end keeps indices valid while removing; this trims the
                // caller's list in place to the entities in result2.
                for (int i = syncs.size() - 1; i >= 0; i--) {
                    Sync item = syncs.get(i);
                    String firstElement = "" + item.getEntityID();
                    // Adding commas on both sides makes the match whole-ID. With result2
                    // "392,996", entity 39 tests ",39," against ",392,996," and is removed.
                    if (!("," + result2 + ",").contains("," + firstElement + ",")) {
                        syncs.remove(item);
                    }
                }
            }

            String sql = MessageFormat
                    .format("SELECT InsertTime, UpdateTime, DeleteTime,EntityID FROM {0} WHERE EntityID IN ({1})",
                            TB_NAME, result2);
             cursor = db.rawQuery(sql, null);

		}

		// Rows that repeat an EntityID already collected are skipped, so the first row wins and
		// mlist holds one stamp per entity in either branch.
		if (cursor.getCount()> 0) {
			while (cursor.moveToNext()) {
				Sync item = new Sync();
				int EntityID = cursor.getInt(3);
				boolean isAdded = false;
				for (Sync added : mlist) {
					if (added.getEntityID() == EntityID) {
						isAdded = true;
						break;
					}
				}
				if (isAdded) {// 有重复的数据不加入  
					continue;
				}
				item.setInsertTime(cursor.getInt(0));
				item.setUpdateTime(cursor.getInt(1));
				item.setDeleteTime(cursor.getInt(2));
				item.setEntityID(EntityID);
				mlist.add(item);
			}
		}
		cursor.close();
		return mlist;

	}
	/**
	 * 判断某个模块是否需要进行同步
	 * @return true表示有需要同步的版本
	 */
	public boolean isSync(Sync item) {

		// Returns true when no stamp is stored or when any of the three times differs; only an
		// exact match on all three means the module is up to date.
		boolean isSync = true;

		Sync item2 = getSync(item.getEntityID());
		if (item2 != null) {
			int insertTime = item2.getInsertTime();
			int updateTime = item2.getUpdateTime();
			int deleteTime = item2.getDeleteTime();

			if (insertTime == item.getInsertTime()
					&& updateTime == item.getUpdateTime()
					&& deleteTime == item.getDeleteTime()) {
				isSync = false;

			}

		}

		return isSync;

	}
	/**
	 * 更新同步的表的状态为已经同步
	 */
	public void updateState(SyncTable item) {
		ContentValues cv = new ContentValues();
		cv.put("InsertTime", item.getInsertTime());
		cv.put("UpdateTime", item.getUpdateTime());
		cv.put("DeleteTime", item.getDeleteTime());
		// Only updates: an entity with no row is left as it is, whereas updateState(List) inserts
		// it.
		db.update(TB_NAME, cv, "EntityID = ?",
				new String[] { String.valueOf(item.getEntityID()) });
	}
	/**
	 * 更新同步的表的状态为已经同步  
	 */
	public void updateState(List<Sync> items) {
		
		// Each item is an upsert, with a select deciding between update and insert. There is no
		// transaction, so each write commits on its own.
		int size = items.size();
		Cursor c =null;
		for(int i=0;i<size;i++){
			Sync item = items.get(i);
			boolean isExist = false;
			String entityId = String.valueOf(item.getEntityID());
			 c = db.rawQuery(MessageFormat.format("select * from {0} where entityID = {1}",TB_NAME,entityId),null);
			if(c.getCount()>0){
				isExist = true;
			}
			c.close();
			 ContentValues cv = new ContentValues();
				cv.put("InsertTime", item.getInsertTime());
				cv.put("UpdateTime", item.getUpdateTime());
				cv.put("DeleteTime", item.getDeleteTime());
				Log.i("wj","是否存在："+isExist);
				if(isExist){
					db.update(TB_NAME, cv, "EntityID = ?",new String[] { entityId });
				}else{
					cv.put("EntityID", item.getEntityID());
					db.insert(TB_NAME, null, cv);
				}
		}
	}
	/**
	 * 重置所有的同步
	 */
	public boolean deleteAll() {
		// After this, isSync returns true for every entity, because getSync finds no stored stamp.
		return db.delete(TB_NAME, null, null) > 0;
	}

}
