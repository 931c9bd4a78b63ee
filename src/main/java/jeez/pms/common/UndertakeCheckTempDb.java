/*
 * Keeps a local draft of an UndertakeCheck form in SQLite tables, where every row is tagged with a
 * UserID and MsgID pair. addTempData works inside one transaction: it clears the pair's old draft,
 * then writes the opinion and check date, each child item under its parent, and each item's new
 * photos and issues. It also writes each issue's new photos, keyed by the issue's list position,
 * and the form's new attachments. queryUndertakeCheck works the other way: it copies saved values
 * onto an UndertakeCheck whose item tree the caller has already built, matching items by parent
 * and detail IDs. Every method shares the one database handle opened in the constructor.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CheckItems;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.ParentItem;
import jeez.pms.bean.UndertakeCheck;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.UndertakeCheckItems;

public class UndertakeCheckTempDb {
	/**
	 * Eight tables in all. The tuya and voice tables are touched only by delete here; every other
	 * table is both written and read.
	 */
	private final String TB_NAME = "UndertakeCheckTemp";
	private final String TB_PICNAME = "UndertakeCheckPicTemp";
	private final String TB_ITEMNAME = "UndertakeCheckItemTemp";
	private final String TB_ITEMPICNAME = "UndertakeCheckItemPicTemp";
	private final String TB_TUYAPIC = "UndertakeCheckTuyaTemp";
	private final String TB_ITEMISSUES = "UndertakeCheckItemIssuesTemp";
	private final String TB_ISSUEPHOTOS = "CheckIssuePhotosTemp";
	private final String TB_VOICES = "UndertakeCheckVoiceTemp";

	/**
	 * Opened once per instance and used by every method, so the inserts nested under addTempData
	 * all join its transaction.
	 */
	private SQLiteDatabase db;

	public UndertakeCheckTempDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Returns true once the transaction commits. If any step throws, it returns false, and
	 * endTransaction rolls back everything, including the opening delete, so the previous draft
	 * survives. db.insert reports a failed row by returning -1 rather than throwing, so such a row
	 * does not cause a rollback.
	 */
	public boolean addTempData(String userId, String msgId,
			UndertakeCheck uc, String opinion) {
		db.beginTransaction();
		try {

			// 清除之前的或者之前已经上传的文件草稿,同时会清除之前的涂鸦图片
			this.delete(userId, msgId);

			// 意见和检查日期草稿
			ContentValues values = new ContentValues();
			// This header row is what isHasOnlineSaveData and queryUndertakeCheck look for, so a
			// draft without it is treated as absent.
			values.put("UserID", userId);
			values.put("MsgID", msgId);
			values.put("Opinion", opinion);
			values.put("CheckDate", uc.getCheckDate());
			db.insert(TB_NAME, null, values);

			// 检查项的实体
			CheckItems all = uc.getCheckItems();
			// 所有项中父项信息
			List<ParentItem> plist = null;
			// With no CheckItems, only the header and the attachments are saved.
			if (all != null) {
				plist = all.getParentItems();
			}
			// 所有项中的父项信息 循环
			if (plist != null) {
				if (plist.size() > 0) {
					for (int j = 0; j < plist.size(); j++) {
						ParentItem parentItem = plist.get(j);
						// Null parents and parents without an item container are skipped instead
						// of aborting the whole draft.
						if (parentItem == null) {
							continue;
						}
						UndertakeCheckItems ss = parentItem
								.getUndertakeCheckItems();
						if (ss == null) {
							continue;
						}
						// Each child row stores this ID, because getUndertakeCheckItems matches on
						// both ParentItemID and DetailID when reading back.
						int ppid = parentItem.getParentItemID();
						// 父项下面的子项
						List<UndertakeCheckItem> items = ss
								.getUndertakeCheckItems();
						// 提取检查子项的草稿
						if (items != null) {
							if (items.size() > 0) {
								for (int i = 0; i < items.size(); i++) {
									UndertakeCheckItem item = items.get(i);
									insertUndertakeCheckItem(userId, msgId,
											item, ppid);
								}
							}
						}

					}
				}

			}

			// 添加整改、验证的图片初稿
			addPic(userId, msgId, uc.getAcList());
			// Without this mark, the endTransaction in finally would discard every write above,
			// even on the success path.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加整改和验证里的图片
	 * 
	 * @param userId
	 * @param msgId
	 * @param pics
	 * @throws Exception
	 */
	public void addPic(String userId, String msgId, List<Accessory> pics)
			throws Exception {
		// addPic is public and may run outside addTempData, so it clears its own rows first. A
		// null pics list throws here, which inside addTempData turns into a rollback and a false
		// result.
		db.delete(TB_PICNAME, "MsgID=? and UserID=?", new String[] {
				String.valueOf(msgId), String.valueOf(userId) });
		for (int i = 0; i < pics.size(); i++) {
			Accessory acc = pics.get(i);
			ContentValues values = new ContentValues();
			// Only accessories flagged new are stored. queryPic sets isNew to true on every one it
			// reads back.
			if (acc.getIsNew()) {
				values.put("UserID", userId);
				values.put("MsgID", msgId);
				values.put("FileData", acc.getFileData());
				values.put("FileName", acc.getFileName());
				values.put("FileType", acc.getFileType());
				values.put("FileSize", acc.getFileSize());
				values.put("FilePath", acc.getFilePath());
				values.put("AccessoriesID", acc.getAccessoriesID());
				// 插入草稿
				db.insert(TB_PICNAME, null, values);
			}

		}

	}

	/**
	 * Writes one child row, then its photos and issues. The column names differ from the getters
	 * (for example, ConclusionID goes into CheckStatusID), and getUndertakeCheckItems maps them
	 * back.
	 */
	private void insertUndertakeCheckItem(String userId, String msgId,
			UndertakeCheckItem item, int ppid) {

		// 将相关内容添加到contentValues中
		ContentValues values = new ContentValues();
		values.put("UserID", userId);
		values.put("MsgID", msgId);
		values.put("ParentItemID", ppid);
		values.put("DetailID", item.getDetailID());
		values.put("CheckStatusID", item.getConclusionID());
		values.put("ReCheckStatusID", item.getReConclusionID());
		values.put("Description", item.getNotQualDes());
		values.put("IssueType", item.getQuesClassify());
		values.put("IssueTypeID", item.getIssueTypeIds());
		values.put("SeverityLevelID", item.getSeverityLevelID());
		values.put("SeverityLevelName", item.getSeverityLevelName());
		values.put("DeadLine", item.getDeadLine());

		// 插入草稿
		db.insert(TB_ITEMNAME, null, values);

		// 整改项的图片草稿
		List<Accessory> accs = item.getItemPhotos();
		if (accs != null) {
			if (accs.size() > 0) {
				// Photos are keyed by DetailID alone. For example, if DetailID 7 appears under
				// parents 1 and 2 and both have photos, the second delete removes the first set.
				// On read, queryItemPic then hands the remaining set to both items.
				db.delete(TB_ITEMPICNAME, "UserID=? and MsgID=? and DetailID=?",
						new String[] { userId, msgId,
								String.valueOf(item.getDetailID()) });
				insertCheckItemphotos(userId, msgId, item.getDetailID(), accs);
			}
		}

		// 子项问题项集合
		Issues issues = item.getIssues();
		// The detail ID is passed as text because the issue and issue-photo tables are queried
		// with it as a bound string.
		updateIssues(userId, msgId, String.valueOf(item.getDetailID()), issues);

	}

	/**
	 * 查看项 保存照片
	 * 
	 * @param userId
	 * @param msgId
	 * @param detailid
	 * @param accs
	 */
	private void insertCheckItemphotos(String userId, String msgId,
			int detailid, List<Accessory> accs) {
		// Photos not flagged new are dropped, matching addPic.
		for (int i = 0; i < accs.size(); i++) {
			Accessory acc = accs.get(i);
			ContentValues values = new ContentValues();
			// 查看是否是新添加的照片
			if (acc.getIsNew()) {
				// 将照片添加到contentValues中
				values.put("UserID", userId);
				values.put("MsgID", msgId);
				values.put("DetailID", detailid);
				values.put("FileData", acc.getFileData());
				values.put("FileName", acc.getFileName());
				values.put("FileType", acc.getFileType());
				values.put("FileSize", acc.getFileSize());
				values.put("FilePath", acc.getFilePath());
				// 执行保存
				db.insert(TB_ITEMPICNAME, null, values);
			}
		}
	}

	/**
	 * 将每个item的草稿添加到问题项草稿表中
	 * 
	 * @param userId
	 * @param msgId
	 * @param detailID
	 * @param issues
	 */
	private void updateIssues(String userId, String msgId, String detailID,
			Issues issues) {
		// A null Issues object, a null list or an empty list writes nothing.
		if (issues != null) {
			List<Issue> list = issues.getIssues();
			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Issue issue = list.get(i);
						// The loop index becomes the issue's issuePosition. It counts every issue
						// in the list, so the photos of the third issue are stored with position
						// 2.
						insertCheckItemIssues(userId, msgId, detailID, issue, i);
					}
				}
			}
		}
	}

	/**
	 * 执行插入问题项草稿
	 * 
	 * @param userId
	 * @param msgId
	 * @param detailID
	 * @param issue
	 * @param position
	 */
	private void insertCheckItemIssues(String userId, String msgId,
			String detailID, Issue issue, int position) {
		ContentValues values = new ContentValues();
		values.put("UserID", userId);
		values.put("MsgID", msgId);
		values.put("DetailID", detailID);
		values.put("IssueID", issue.getIssueId());
		values.put("IssueTypeId", issue.getIssueTypeId());
		values.put("IssueTypeName", issue.getIssueTypeName());
		values.put("IssueDesc", issue.getIssueDesc());
		values.put("SeverityLevelID", issue.getSeverityLevelID());
		values.put("DeadLine", issue.getDeadLine());
		// Issue rows carry no position column. On read, the position is recounted in the order the
		// issue rows come back.
		db.insert(TB_ITEMISSUES, null, values);

		// 问题项问题照片草稿
		// 存一个问题项里的照片集合
		Accessories accs = issue.getAccessories();
		// 先删除
		deleteIssuePhotos(userId, msgId, detailID, position);
		// The delete just above runs even when there are no accessories, so an issue that now has
		// no photos clears that position's old ones.
		if (accs != null) {
			List<Accessory> photosList = accs.getAccessoryList();
			if (photosList != null) {
				if (photosList.size() > 0) {
					for (int i = 0; i < photosList.size(); i++) {
						Accessory photo = photosList.get(i);
						// 如果是新添加的照片，就把他放到草稿保存的照片表中
						if (photo.getIsNew()) {
							insertIssuePhotos(userId, msgId, detailID, photo,
									position);
						}
					}
				}
			}
		}

	}

	/**
	 * 删除问题项的照片
	 * 
	 * @param userId
	 * @param msgId
	 * @param detailID
	 * @param position
	 */
	private void deleteIssuePhotos(String userId, String msgId,
			String detailID, int position) {
		// SQLite column names are case-insensitive, so MsgId here matches the MsgID used
		// elsewhere.
		db.delete(TB_ISSUEPHOTOS, "UserID=? and MsgId=? and DetailID=? and issuePosition=?",
				new String[] { userId, msgId, detailID, String.valueOf(position) });

	}

	/**
	 * 插入照片草稿
	 * 
	 * @param userId
	 * @param msgId
	 * @param detailID
	 * @param photo
	 * @param position
	 */
	private void insertIssuePhotos(String userId, String msgId,
			String detailID, Accessory photo, int position) {
		// Unlike the other photo tables, FileData is not stored here. A restored issue photo has
		// only its type, name, size and path.
		ContentValues values = new ContentValues();
		values.put("UserID", userId);
		values.put("MsgId", msgId);
		values.put("DetailID", detailID);
		values.put("FileType", photo.getFileType());
		values.put("fileName", photo.getFileName());
		values.put("issuePosition", position);
		values.put("FileSize", photo.getFileSize());
		values.put("FilePath", photo.getFilePath());
		db.insert(TB_ISSUEPHOTOS, null, values);

	}

	/**
	 * 是否存在草稿数据
	 * 
	 * @param userId
	 * @param msgId
	 * @return
	 */
	public boolean isHasOnlineSaveData(String userId, String msgId) {
		// A draft exists exactly when its header row exists, and addTempData always writes that
		// row first.
		String sql="select _id from {0} where UserID=? and MsgID=?";
		// MessageFormat fills in only the table name. The user and message IDs are bound as query
		// arguments.
		sql = MessageFormat.format(sql,TB_NAME);
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId) });
		boolean hasData = c.getCount() > 0;
		c.close();
		return hasData;
	}

	/**
	 * 查询整改主项里是否有如果有的话去相应的临时表中查询出来草稿
	 * @param userId
	 * @param msgId
	 * @param uc
	 * @return
	 */
	public UndertakeCheck queryUndertakeCheck(String userId, String msgId,UndertakeCheck uc) {
		String sql = "select Opinion,CheckDate from {0} where UserID=? and MsgID=?";
		sql = MessageFormat.format(sql,TB_NAME);
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId) });
		// With no header row, uc is returned untouched, so items and attachments are not restored
		// either.
		if(c.moveToFirst()){
			uc.setOpinion(c.getString(0));
			uc.setCheckDate(c.getString(1));
			
			//整改的照片
			List<Accessory> pics=queryPic(userId,msgId);
			// This replaces the attachment list even when the draft has none, leaving an empty
			// list.
			uc.setAcList(pics);

			//子项
			CheckItems all=uc.getCheckItems();
			// Restoring items needs the caller's tree. A null CheckItems leaves items unrestored.
			if(all!=null){
				List<ParentItem> parentItems = queryUnderItems(userId,msgId,all);
				all.setParentItems(parentItems);
				uc.setCheckItems(all);
			}
			
		}
		c.close();
		return uc;
	}

	/**
	 * 查询整改图片的草稿
	 * @param userId
	 * @param msgId
	 * @return
	 */
	public List<Accessory> queryPic(String userId, String msgId) {
		List<Accessory> pics=new ArrayList<Accessory>();

		String sql = "select FileData,FileName,FileType,FileSize,AccessoriesID,FilePath from {0} where UserID=? and MsgID=?";
		sql = MessageFormat.format(sql,TB_PICNAME);
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId) });
		if(c.getCount()>0){
			while(c.moveToNext()){
				Accessory pic=new Accessory();
				pic.setFileData(c.getString(0));
				pic.setFileName(c.getString(1));
				pic.setFileType(c.getString(2));
				pic.setFileSize(c.getInt(3));
				pic.setAccessoriesID(c.getInt(4));
				pic.setFilePath(c.getString(5));
				pic.setIsNew(true);
				pics.add(pic);
			}
		}
		c.close();
		
		return pics;
	}

	/**
	 * 点击项中有清空查询出所有的草稿内容
	 * @param userId
	 * @param msgId
	 * @param all
	 * @return
	 */
	public List<ParentItem> queryUnderItems(String userId, String msgId,CheckItems all) {
		// Fills in the caller's own objects and returns the same list. A null CheckItems or a null
		// parent list comes back as null.
		List<ParentItem> parentItems=null;
		if(all!=null){
			// 父项所有集合
			parentItems = all.getParentItems();
			// 整改项的所有集合
			List<UndertakeCheckItem> items = null;
			if (parentItems != null) {
				if (parentItems.size() > 0) {
					for (int i = 0; i < parentItems.size(); i++) {
						ParentItem pr = parentItems.get(i);
						// 父项中的整改项
						UndertakeCheckItems untertake = pr.getUndertakeCheckItems();
						if (untertake == null) {
							continue;
						}
						// 父项中的唯一标识pid
						int pid = pr.getParentItemID();
						// 整改项
						items = untertake.getUndertakeCheckItems();
						if(items!=null){
							if (items.size() > 0) {
								// Only parents with a non-empty item list are looked up. Each item
								// keeps its current values unless a draft row matches it.
								items=getUndertakeCheckItems(userId,msgId,String.valueOf(pid),items);
							}
						}
						untertake.setUndertakeCheckItems(items);
						pr.setUndertakeCheckItems(untertake);
						parentItems.set(i, pr);
					}
				}
			}
		}
		return parentItems;
	}

	/**
	 * 获取整改项里的内容
	 * @param userId
	 * @param msgId
	 * @param string 父项ID
	 * @param items
	 * @return 
	 */
	private List<UndertakeCheckItem> getUndertakeCheckItems(String userId,String msgId, String string,List<UndertakeCheckItem> items) {
		for(int i=0;i<items.size();i++){
			UndertakeCheckItem item = items.get(i);
			//子项唯一标识
			int detailID=item.getDetailID();
			// The parent and detail IDs are placed into the SQL text, while the user and message
			// IDs are bound.
			String sql = "select CheckStatusID,ReCheckStatusID,Description,IssueType,IssueTypeID,SeverityLevelID,SeverityLevelName,DeadLine from {0} where "
					+ "UserID=? and MsgID=? and ParentItemID={1} and DetailID={2} ";
			// Both IDs are passed as strings, so MessageFormat inserts them verbatim. An int
			// passed directly would be localised, turning 1234 into "1,234" and breaking the
			// match.
			sql = MessageFormat.format(sql,TB_ITEMNAME,string,String.valueOf(detailID));
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId) });
			// Items with no saved row keep their existing conclusion, photos and issues.
			if(c.getCount()>0){
				// If several rows match, each one overwrites the item in turn, and the last row
				// wins.
				while(c.moveToNext()){
					item.setConclusionID(c.getInt(0));
					item.setReConclusionID(c.getInt(1));
					item.setNotQualDes(c.getString(2));
					item.setQuesClassify(c.getString(3));
					item.setIssueTypeIds(c.getString(4));
					item.setSeverityLevelID(c.getInt(5));
					item.setSeverityLevelName(c.getString(6));
					item.setDeadLine(c.getString(7));
					//整改项查看照片集合
					List<Accessory> photos =queryItemPic(userId,msgId,String.valueOf(detailID));
					// This replaces the item's photo list even when no draft photos exist.
					item.setItemPhotos(photos);
					//问题项
					Issues issues = new Issues();
					List<Issue> issuesList = new ArrayList<Issue>();
					String sql2 = "select IssueID,IssueTypeId,IssueTypeName,IssueDesc,SeverityLevelID, DeadLine from {0} where "
							+ "UserID=? and MsgID=? and DetailID=? ";
					sql2 = MessageFormat.format(sql2,TB_ITEMISSUES);
					Cursor c2  = db.rawQuery(sql2, new String[] { String.valueOf(userId), String.valueOf(msgId), String.valueOf(detailID) });
					if(c2.getCount()>0){
						// Counts rows in cursor order to rebuild the issuePosition that
						// updateIssues wrote. The first issue row read gets position 0.
						int position=0;
						while(c2.moveToNext()){
							Issue issue = new Issue();
							issue.setIssueId(c2.getInt(0));
							issue.setIssueTypeId(c2.getInt(1));
							issue.setIssueTypeName(c2.getString(2));
							issue.setIssueDesc(c2.getString(3));
							issue.setSeverityLevelID(c2.getInt(4));
							issue.setDeadLine(c2.getString(5));
							issue.setIsFirstLoad(false);
							// This is null, not an empty container, when the position has no
							// photos.
							Accessories accesses = queryIssuePhotos(userId,msgId,String.valueOf(detailID),position);
							issue.setAccessories(accesses);
							issuesList.add(issue);
							position++;
						}
					}
					c2.close();
					issues.setIssues(issuesList);
					item.setIssues(issues);
				}
			}
			c.close();
			// This writes the same object back, since the item was changed in place.
			items.set(i, item);
		}
		return items;
	}

	/**
	 * 查询整改项的照片草稿
	 * @param userId
	 * @param msgId
	 * @param id
	 * @return
	 */
	public List<Accessory> queryItemPic(String userId, String msgId,String id) {
		List<Accessory> pics=new ArrayList<Accessory>();

		// The detail ID is placed into the SQL text, so callers must pass a plain numeric string.
		String sql = "select FileData,FileName,FileType,FileSize,FilePath from {0} where UserID=? and MsgID=? and DetailID={1}";
		sql = MessageFormat.format(sql,TB_ITEMPICNAME,id);
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId) });
		if(c.getCount()>0){
			while(c.moveToNext()){
				Accessory pic=new Accessory();
				pic.setFileData(c.getString(0));
				pic.setFileName(c.getString(1));
				pic.setFileType(c.getString(2));
				pic.setFileSize(c.getInt(3));
				pic.setFilePath(c.getString(4));
				pic.setIsNew(true);
				pics.add(pic);
			}
		}
		c.close();
		
		return pics;
	}
	
	/**
	 * 查询具体项后面点开整改出现的问题项
	 * @param userId
	 * @param msgId
	 * @param id
	 * @param position
	 * @return
	 */
	private Accessories queryIssuePhotos(String userId, String msgId,String id, int position) {
		// Stays null unless at least one photo row matches.
		Accessories accss=null;
		//id就是detailID
		//issuePosition是该问题项在问题项集合里的唯一标识
		String sql = "select FileType,fileName,FilePath,FileSize "
				+ "from {0} where UserID=? and MsgID=? and DetailID=? and issuePosition={1} ";
		// position is converted to text first so MessageFormat does not group its digits.
		sql = MessageFormat.format(sql,TB_ISSUEPHOTOS,String.valueOf(position));
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(msgId), String.valueOf(id) });
		List<Accessory> list =new ArrayList<Accessory>();
		if(c.getCount()>0){
			while(c.moveToNext()){
				Accessory accs=new Accessory();
				accs.setFileType(c.getString(0));
				accs.setFileName(c.getString(1));
				accs.setFilePath(c.getString(2));
				accs.setFileSize(c.getInt(3));
				accs.setIsNew(true);
				list.add(accs);
			}
		}
		if(list.size()>0){
			accss= new Accessories();
			accss.setAccessoryList(list);
		}
		c.close();
		return accss;
	}

	/**
	 * 删除草稿
	 * @param userId
	 * @param msgId
	 */
	public void delete(String userId, String msgId) {
		// Clears all eight tables for the pair. This does not open a transaction of its own; when
		// called from addTempData it joins that one. The voice table's lowercase column names
		// still match, because SQLite ignores case in column names.
		db.delete(TB_NAME,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_PICNAME,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_ITEMNAME,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_TUYAPIC,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_ITEMPICNAME,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_ITEMISSUES,"UserID=? and MsgID=?",new String[]{userId,msgId});
		db.delete(TB_ISSUEPHOTOS,"UserID=? and MsgId=?",new String[]{userId,msgId});
		db.delete(TB_VOICES,"userID=? and msgID=?",new String[]{userId,msgId});
	}

	

}
