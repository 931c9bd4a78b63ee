/*
 * Keeps acceptance-inspection work data in local SQLite tables, per user: plans, inspection bills,
 * their check categories, check items, issues, photos and doodle images. Downloaded data enters
 * through insertCheckPlan and insertUndertakeCheckItem, or through additems for work items, which
 * write the bill row and then insert the child rows. Update later rewrites a bill's edited state,
 * its items, issues and photos in one transaction. Reads rebuild beans from the same tables:
 * queryUndertakeCheck assembles a bill with its photos and categories, and queryUnderItems fills
 * each category with its items, item photos and issues. Child rows are tied to the bill by UserID
 * plus MsgID, and item-level rows also by DetailID, so the bill row must carry its MsgID before
 * items or issues are written.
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

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CheckItems;
import jeez.pms.bean.CheckPlanBean;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.bean.ParentItem;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.UndertakeBean;
import jeez.pms.bean.UndertakeCheck;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.UndertakeCheckItems;

/**
 * 我的工作-承接查验数据库管理（本地）
 */
public class UndertakeCheckDb {
    /**
     * Main bill table. Download paths find a row by UserID plus BillID, and the later edit, save
     * and delete paths find it by UserID plus MsgID.
     */
    private final String TB_NAME = "UndertakeCheck"; //承接查验
    private final String TB_PICNAME = "UndertakeCheckPic"; //承接查验照片
    private final String TB_ITEMNAME = "UndertakeCheckItem"; //承接查验检查项
    private final String TB_ITEMPICNAME = "UndertakeCheckItemPic"; //承接查验检查项照片
    /**
     * Doodle images for a bill; this class only reads them, in queryUndertakeCheck, and empties
     * the table in delete.
     */
    private final String TB_TUYAPIC = "UndertakeCheckTuya"; //承接查验涂鸦图片
    private final String TB_CHECKPLAN = "CheckPlan"; //承接查验计划
    /**
     * One row per issue of a check item, keyed by UserID, MsgID and DetailID.
     */
    private final String TB_ITEMISSUES = "UndertakeCheckItemIssues"; //问题
    /**
     * Check categories of a bill, keyed by UserID and BillID rather than MsgID.
     */
    private final String TB_ITEMPARENT = "UndertakeCheckItemParent"; //检查分类
    /**
     * Issue photos carry an issuePosition column, the issue's index in its item's issue list,
     * because issue rows themselves have no per-position key here.
     */
    private final String TB_ISSUEPHOTOS = "CheckIssuePhotos"; //问题照片

    /**
     * Every method uses this one handle. delete and deletebyMsgId end by calling closeDatabase on
     * the manager while this field still holds it.
     */
    private SQLiteDatabase db;

    /**
     * The handle is taken once here and is never reopened by this class.
     */
    public UndertakeCheckDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Upserts each plan by UserID and BillNO inside one transaction. If any step throws, the
     * exception is only printed and the transaction ends without being marked successful, so every
     * row written by this call is rolled back. A null or empty list commits an empty transaction.
     */
    public void insertCheckPlan(List<UndertakeBean> undertakeBeans, int userId) {
        db.beginTransaction();
        try {
            Log.i("UndertakeCheckDb", "插入查验计划");
            if (undertakeBeans != null && undertakeBeans.size() > 0) {
                Log.i("UndertakeCheckDb", "ID = " + undertakeBeans.get(0).getID());
                // One ContentValues is reused for every bean. It is cleared at the top of each
                // pass so that each row starts from an empty set of values.
                ContentValues values = new ContentValues();
                for (UndertakeBean bean : undertakeBeans) {
                    values.clear();
                    values.put("ID", bean.getID());
                    values.put("BillNO", bean.getBillNo());
                    values.put("OrgID", bean.getOrgID());
                    values.put("TypeID", bean.getTypeID());
                    values.put("OrgName", bean.getOrgName());
                    values.put("Type", bean.getType());
                    values.put("BeginDate", bean.getBeginDate());
                    values.put("EndDate", bean.getEndDate());
                    values.put("TemporaryID", bean.getTemporaryID());
                    values.put("UserID", userId);
                    // Checks whether this user already has a plan with this number; only the row
                    // count is used, not the selected columns.
                    Cursor cursor = db.query(TB_CHECKPLAN,
                            new String[]{"UserID", "BillNO"},
                            "UserID = ? AND BillNO = ?",
                            new String[]{String.valueOf(userId), bean.getBillNo()},
                            null, null, null);
                    // For example, if user 5 already has a row with BillNO "A1", a second download
                    // of "A1" overwrites that row instead of adding a duplicate.
                    if (cursor.getCount() > 0) {
                        db.update(TB_CHECKPLAN, values, "UserID = ? AND BillNO = ?",
                                new String[]{String.valueOf(userId), bean.getBillNo()});
                    } else {
                        db.insert(TB_CHECKPLAN, null, values);
                    }
                    cursor.close();
                }
            }
            // Without this call, endTransaction at the end would roll back all of the inserts and
            // updates.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every stored plan for the user, or an empty list when there are none. TemporaryID
     * and UserID are written on insert but are not read back into the beans.
     */
    public List<UndertakeBean> queryUndertakeCheckPlan(int id) {
        List<UndertakeBean> beans = new ArrayList<UndertakeBean>();
        // The id is turned into a String first, because MessageFormat formats a Number argument
        // with grouping separators. For example, 12345 would become "12,345" in the SQL.
        String sql = MessageFormat.format("select ID,BillNO,OrgID,TypeID,OrgName,Type,BeginDate," +
                "EndDate from CheckPlan where UserID={0}", String.valueOf(id));
        Cursor cursor = db.rawQuery(sql, null);
        UndertakeBean bean;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new UndertakeBean();
                bean.setID(cursor.getInt(0));
                bean.setBillNo(cursor.getString(1));
                bean.setOrgID(cursor.getInt(2));
                bean.setTypeID(cursor.getInt(3));
                bean.setOrgName(cursor.getString(4));
                bean.setType(cursor.getString(5));
                bean.setBeginDate(cursor.getString(6));
                bean.setEndDate(cursor.getString(7));
                beans.add(bean);
            }
        }
        cursor.close();
        // Logs each plan number that was read, for debugging only; it does not change the result.
        for (UndertakeBean undertakeBean : beans) {
            Log.i("alexdoe", "BillNO1 = " + undertakeBean.getBillNo());
        }
        return beans;
    }

    /**
     * Writes downloaded bills and their check data in one transaction. The order matters: bill
     * rows are upserted first, because modifyUndertakeCheckItem looks up MsgID from those rows
     * when it inserts items. An exception in either phase is printed and rolls back both.
     */
    public void insertUndertakeCheckItem(List<CheckPlanBean> checkBeans, List<UndertakeCheck> unChecks,
                                         int userId) {
        db.beginTransaction();
        try {
            // A null or empty plan list skips the upsert phase, and a null or empty check list
            // below skips the detail phase.
            if (checkBeans != null && checkBeans.size() != 0) {
                for (CheckPlanBean checkPlanBean : checkBeans) {
                    addCheckPlanBeanData(checkPlanBean,userId);
                }
            }
            if (unChecks != null && unChecks.size() != 0) {
                modifyUndertakeCheckItem(unChecks, userId);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a bill row from a plan bean and upserts it by UserID and BillID, where BillID is the
     * bean's ID. The message columns come from the bean's XML content, not from the bean's own
     * fields.
     */
    private void addCheckPlanBeanData(CheckPlanBean checkPlanBean, int userId) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("ContentType", checkPlanBean.getContentType());
        values.put("Date", checkPlanBean.getDate());
        values.put("TemporaryID", checkPlanBean.getTemporaryID());
        values.put("DeptName", checkPlanBean.getDeptName());
        values.put("BillID", checkPlanBean.getID());
        values.put("SexID", checkPlanBean.getSexID());
        values.put("GroupType", checkPlanBean.getGroupType());
        values.put("BuildID", checkPlanBean.getBuildID());
        values.put("BuildName", checkPlanBean.getBuildName());
        values.put("HouseID", checkPlanBean.getHouseID());
        values.put("HouseNumber", checkPlanBean.getHouseNumber());
        values.put("OrgID", checkPlanBean.getOrgID());
        values.put("DeviceID", checkPlanBean.getDeviceID());
        values.put("Device", checkPlanBean.getDevice());
        values.put("Status", checkPlanBean.getStatus());
        // Content holds XML that is parsed into a list of Undeal entries. A parse failure is only
        // printed and leaves undeal null, so the row is still written but without the message
        // columns.
        String content = checkPlanBean.getContent();
        List<Undeal> undeal = null;
        try {
            undeal = XmlHelper.deUnDealedSerialize(content).getUndeal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first Undeal entry is used. When there is none, the message columns are absent
        // from values, so an update leaves the stored MsgID and the other message fields as they
        // were.
        if (undeal != null && undeal.size() != 0) {
            Undeal undeal1 = undeal.get(0);
            values.put("EmployeeID", undeal1.getEmployeeID());
            values.put("MsgID", undeal1.getMsgID());
            values.put("SendTime", undeal1.getSendTime());
            values.put("Sender", undeal1.getSender());
            values.put("SourceID", undeal1.getSourceID());
            values.put("Subject", undeal1.getSubject());
            values.put("Content", undeal1.getContent());
            values.put("ExtendData", undeal1.getExtendData());
        }
        // Looks for an existing row for this user and bill; the count decides between update and
        // insert.
        Cursor cursor = db.query(TB_NAME, new String[]{"UserID", "BillID"},
                "UserID = ? AND BillID = ?",
                new String[]{String.valueOf(userId), String.valueOf(checkPlanBean.getID())},
                null, null, null);
        if (cursor.getCount() > 0) {
            db.update(TB_NAME, values, "UserID = ? AND BillID = ?",
                    new String[]{String.valueOf(userId), String.valueOf(checkPlanBean.getID())});
        } else {
            db.insert(TB_NAME, null, values);
        }
        cursor.close();
    }

    /**
     * For each bill, updates its row, matched by BillID equal to the bean's ID, with the check
     * details. It then inserts one category row per ParentItem and one item row per
     * UndertakeCheckItem. If no bill row matches, the update changes nothing but the child rows
     * are still inserted. These are plain inserts, so a second call for the same bill adds another
     * copy of every category and item row.
     */
    public void modifyUndertakeCheckItem(List<UndertakeCheck> unChecks, int userId) {
        for (UndertakeCheck unCheck : unChecks) {
            ContentValues values = new ContentValues();
            values.put("ID", unCheck.getID());
            // The boolean is stored as 1 or 0 because SQLite has no boolean column type; the reads
            // compare it with 1.
            values.put("IsReCheck", unCheck.isIsReCheck() ? 1 : 0);
            values.put("CheckPlanID", unCheck.getCheckPlanID());
            values.put("OrgID", unCheck.getOrgID());
            values.put("BuildID", unCheck.getBuildID());
            values.put("HouseID", unCheck.getHouseID());
            values.put("DeviceID", unCheck.getDeviceID());
            values.put("RectifyBillID", unCheck.getRectifyBillID());
            values.put("RecheckBillID", unCheck.getRecheckBillID());
            values.put("AccessoriesID", unCheck.getAccessoriesID());
            values.put("CheckStatusID", unCheck.getCheckStatusID());
            values.put("CheckDate", unCheck.getCheckDate());
            db.update(TB_NAME, values, "BillID=? and UserID=?",
                    new String[]{String.valueOf(unCheck.getID()), String.valueOf(userId)});
            // getCheckItems() must return non-null here; only the category list and the item lists
            // are null-checked.
            CheckItems checkItems = unCheck.getCheckItems();
            List<ParentItem> parentItems = checkItems.getParentItems();
            if (parentItems != null && parentItems.size() > 0) {
                for (int j = 0; j < parentItems.size(); j++) {
                    ParentItem parentItem = parentItems.get(j);
                    // The category row is written before its items, and each item row stores the
                    // category's ParentItemID, so getUndertakeCheckItems can later group the items
                    // by category.
                    addItemParent(userId,unCheck.getID(),parentItem);
                    UndertakeCheckItems undertakeCheckItems = parentItem.getUndertakeCheckItems();
                    if (undertakeCheckItems != null) {
                        List<UndertakeCheckItem> undertakeCheckItems1 = undertakeCheckItems.getUndertakeCheckItems();
                        if (undertakeCheckItems1 != null && undertakeCheckItems1.size() > 0) {
                            for (UndertakeCheckItem underItem : undertakeCheckItems1) {
                                // The ids are passed as Strings because addUnderDetailItem uses
                                // them directly as query arguments and column values.
                                addUnderDetailItem(String.valueOf(userId),
                                        String.valueOf(unCheck.getID()), underItem,parentItem.getParentItemID());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts one category row per bill. queryUndertakeCheck reads these rows back by UserID and
     * BillID and uses them to build the empty ParentItem list that queryUnderItems fills.
     */
    private void addItemParent(int userId,int billID,ParentItem parentItem) {
        ContentValues values = new ContentValues();
        values.put("UserID",userId);
        values.put("BillID",billID);
        values.put("ParentItemID",parentItem.getParentItemID());
        values.put("ParentItemName",parentItem.getParentItemName());
        db.insert(TB_ITEMPARENT,null,values);
    }

    /**
     * Lists the bills of one plan for a user. CheckPlanID is only written by the modify paths, so
     * bill rows that were inserted but never updated with check data do not appear here.
     */
    public List<CheckPlanBean> queryUndertakeCheckItem(int id, int checkPlanID) {
        List<CheckPlanBean> checkPlanBeans = new ArrayList<CheckPlanBean>();
        // Both ids are converted to Strings so MessageFormat does not add grouping separators to
        // large numbers.
        String sql = MessageFormat.format("select ID,BuildName,HouseNumber,Device," +
                "ContentType,Status,DeviceID from UndertakeCheck where UserID={0} " +
                "and CheckPlanID = {1}", String.valueOf(id), String.valueOf(checkPlanID));
        Cursor cursor = db.rawQuery(sql, null);
        CheckPlanBean bean;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new CheckPlanBean();
                bean.setID(cursor.getInt(0));
                bean.setBuildName(cursor.getString(1));
                bean.setHouseNumber(cursor.getString(2));
                bean.setDevice(cursor.getString(3));
                bean.setContentType(cursor.getInt(4));
                bean.setStatus(cursor.getInt(5));
                bean.setDeviceID(cursor.getInt(6));
                checkPlanBeans.add(bean);
            }
        }
        cursor.close();
        return checkPlanBeans;
    }

    /**
     * Inserts one check item row for a bill and then its issues. The item row gets the bill's
     * MsgID, looked up by UserID and BillID, so the item can later be found by the MsgID-based
     * reads and updates. If no bill row exists, msgId is null and the item is stored without a
     * MsgID.
     */
    public void addUnderDetailItem(String userId, String billID, UndertakeCheckItem underItem,
                                   int parentItemID) {
        // This runs once per item, so each item costs one extra query against the bill table.
        String msgId = queryMsgIDByBillID(userId, billID);
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("MsgID", msgId);
        values.put("AccessoriesID", underItem.getAccesoriesID());
        values.put("CheckItemID", underItem.getCheckItemID());
        values.put("CheckItemName", underItem.getCheckItemName());
        values.put("CheckStatusID", underItem.getConclusionID());
        values.put("CheckStdID", underItem.getCheckStdID());
        values.put("DetailID", underItem.getDetailID());
        values.put("GuoBiao", underItem.getNationalStandard());
        values.put("OperateDesc", underItem.getOperMethod());
        values.put("OriginDetailID", underItem.getOriginDetailID());
        values.put("Quests", underItem.getQuests());
        values.put("ReCheckStatusID", underItem.getReConclusionID());
        values.put("RectifyDetailID", underItem.getRectifyDetailID());
        values.put("Description", underItem.getNotQualDes());
        values.put("IssueType", underItem.getQuesClassify());
        values.put("RecheckDate", underItem.getReCheckDate());
        values.put("IssueTypeID", underItem.getIssueTypeIds());
        values.put("SeverityLevelID", underItem.getSeverityLevelID());
        values.put("SeverityLevelName", underItem.getSeverityLevelName());
        values.put("DeadLine", underItem.getDeadLine());
        values.put("BillID", billID);
        values.put("ParentItemID", parentItemID);
        // The item row stores both BillID and ParentItemID; getUndertakeCheckItems filters on
        // ParentItemID.
        db.insert(TB_ITEMNAME, null, values);
        Issues issues = underItem.getIssues();
        if (issues != null) {
            List<Issue> issueList = issues.getIssues();
            if (issueList != null && issueList.size() > 0) {
                for (int i = 0; i < issueList.size(); i++) {
                    Issue issue = issueList.get(i);
                    // The list index i becomes the issue's position, and that position is the key
                    // that links the issue's photos in the photo table.
                    insertCheckItemIssues(userId, msgId, String.valueOf(underItem.getDetailID()), issue, i);
                }
            }
        }
    }

    /**
     * Inserts an issue row, then replaces the photos stored at this issue's position. The old
     * photo rows for the same user, message, detail and position are deleted, and only the
     * accessories flagged as new are inserted. For example, an issue at index 2 with three photos,
     * two of them new, ends with exactly two photo rows at position 2.
     */
    private void insertCheckItemIssues(String userId, String msgId, String detailId, Issue issue, int position) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("MsgID", msgId);
        values.put("DetailID", detailId);
        values.put("IssueID", issue.getIssueId());
        values.put("IssueTypeId", issue.getIssueTypeId());
        values.put("IssueTypeName", issue.getIssueTypeName());
        values.put("IssueDesc", issue.getIssueDesc());
        values.put("SeverityLevelID", issue.getSeverityLevelID());
        values.put("DeadLine", issue.getDeadLine());
        // The issue row has no position column; its position is only implied by the order in which
        // the rows are read back.
        db.insert(TB_ITEMISSUES, null, values);
        Accessories accessories = issue.getAccessories();
        // The delete runs even when accessories is null, so an issue with no attachment list ends
        // with no photo rows at its position.
        deleteIssuePhotos(userId, msgId, detailId, position);
        if (accessories != null) {
            List<Accessory> accessoryList = accessories.getAccessoryList();
            if (accessoryList != null && accessoryList.size() > 0) {
                for (int i = 0; i < accessoryList.size(); i++) {
                    Accessory accessory = accessoryList.get(i);
                    // Accessories not flagged as new are dropped. queryIssuePhotos flags every
                    // photo it reads as new, so a list that is read back and saved again is
                    // rewritten in full.
                    if (accessory.getIsNew()) {
                        insertIssuePhotos(userId, msgId, detailId, accessory, position);
                    }
                }
            }
        }
    }

    /**
     * SQLite column names are case-insensitive, so MsgId here and MsgID in deleteIssues refer to
     * the same column.
     */
    private void deleteIssuePhotos(String userId, String msgId, String detailId, int position) {
        db.delete(TB_ISSUEPHOTOS, "UserID=? and MsgId=? and DetailID=? and issuePosition=?"
                , new String[]{userId, msgId, detailId, String.valueOf(position)});
    }

    /**
     * Inserts one issue photo. position ties it to the issue's index within its check item, which
     * queryIssuePhotos later matches with a counter.
     */
    private void insertIssuePhotos(String userId, String msgId, String detailId, Accessory accessory,
                                   int position) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("MsgId", msgId);
        values.put("DetailID", detailId);
        values.put("FileType", accessory.getFileType());
        values.put("fileName", accessory.getFileName());
        // The same position value is passed into deleteIssuePhotos and queryIssuePhotos, so it
        // must stay the list index used on insert.
        values.put("issuePosition", position);
        values.put("FileSize", accessory.getFileSize());
        values.put("FilePath", accessory.getFilePath());
        db.insert(TB_ISSUEPHOTOS, null, values);
    }

    /**
     * Returns the MsgID of the first bill row that matches the user and bill, or null when there
     * is none.
     */
    public String queryMsgIDByBillID(String userId, String billID) {
        Cursor cursor = db.query(TB_NAME, new String[]{"MsgID"}, "UserID = ? AND BillID = ?",
                new String[]{userId, billID}, null, null, null);
        String msgId = null;
        // moveToNext places the cursor on the first row; the count check only guards the empty
        // case.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            msgId = cursor.getString(0);
        }
        cursor.close();
        return msgId;
    }

    /**
     * Lists the bills of one plan whose IsSave flag is 1, including their MsgID, for a user.
     * updateSaveStatus clears that flag, which removes a bill from this list.
     */
    public List<CheckPlanBean> queryUnsubmitByPlanID(int id, int checkPlanID) {
        List<CheckPlanBean> checkPlanBeans = new ArrayList<CheckPlanBean>();
        // The literal 1 is formatted by MessageFormat as "1"; small integers get no grouping
        // separators.
        String sql = MessageFormat.format("select ID,BuildName,HouseNumber,Device," +
                "ContentType,MsgID,Status from UndertakeCheck where UserID={0} " +
                "and CheckPlanID = {1} and IsSave = {2}", String.valueOf(id),
                String.valueOf(checkPlanID), 1);
        Cursor cursor = db.rawQuery(sql, null);
        CheckPlanBean bean;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new CheckPlanBean();
                bean.setID(cursor.getInt(0));
                bean.setBuildName(cursor.getString(1));
                bean.setHouseNumber(cursor.getString(2));
                bean.setDevice(cursor.getString(3));
                bean.setContentType(cursor.getInt(4));
                bean.setMsgID(cursor.getInt(5));
                bean.setStatus(cursor.getInt(6));
                checkPlanBeans.add(bean);
            }
        }
        cursor.close();
        return checkPlanBeans;
    }

    /**
     * Returns true when the user has at least one bill with IsSave = 1, without looking at
     * AllCheck.
     */
    public boolean queryUnsubmitByUserID(String userId) {
        // userId is already a String, so String.valueOf does not change it.
        String sql = MessageFormat.format("select IsSave from UndertakeCheck where UserID={0} and IsSave = {1}",
                String.valueOf(userId), 1);
        Cursor cursor = db.rawQuery(sql, null);
        boolean hasData = false;
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            hasData = true;
        }
        cursor.close();
        return hasData;
    }

    /**
     * Marks the bill whose MsgID equals millId as no longer pending by writing four fixed status
     * values. With IsSave at 0, the bill drops out of queryUnsubmit, queryUnsubmitByUserID,
     * queryUnsubmitByPlanID and queryUncompleteByUserID, which all require IsSave = 1.
     */
    public void updateSaveStatus(int millId, int userId) {
        ContentValues values = new ContentValues();
        values.put("IsSave", 0);
        values.put("ContentType", -3);
        values.put("Status", 3);
        values.put("AllCheck", 1);
        // No transaction is used, and the number of changed rows is ignored, so an unknown MsgID
        // fails silently.
        db.update(TB_NAME, values, "MsgID=? and UserID=?",
                new String[]{String.valueOf(millId), String.valueOf(userId)});
    }

    /**
     * Inserts work items and their check data in one transaction. For each item it inserts the
     * bill row, updates that row by MsgID with the check header, and inserts the items of the
     * first category only. An exception anywhere is printed and rolls back the whole batch.
     */
    public void additems(List<MyWorkItem> items, String userID, String nickName) {
        db.beginTransaction();
        try {
            if (items != null && items.size() > 0) {
                Log.i("itemsize", String.valueOf(items.size()));
                for (MyWorkItem item : items) {
                    // The insert must come first, because modify below finds the row by the MsgID
                    // that add writes.
                    add(userID, item);
                    UndertakeCheck unCheck = item.getUndertakeCheck();
                    if (unCheck != null) {
                        // The MsgID is converted to a String because modify and addUnderItem use
                        // it as a query argument and as a column value.
                        modify(userID, String.valueOf(item.getMsgID()), unCheck);

                        CheckItems checkItems = unCheck.getCheckItems();
                        List<ParentItem> parentItems = checkItems.getParentItems();
                        // This assumes getCheckItems() and its category list are non-null and hold
                        // at least one entry. Otherwise the call throws and the batch is rolled
                        // back by the catch above. Categories after the first are not stored here.
                        ParentItem parentItem = parentItems.get(0);
                        UndertakeCheckItems undertakeCheckItems = parentItem.getUndertakeCheckItems();
                        if (undertakeCheckItems != null) {
                            List<UndertakeCheckItem> unItems = undertakeCheckItems.getUndertakeCheckItems();
                            if (unItems != null && unItems.size() > 0) {
                                for (UndertakeCheckItem underItem : unItems) {
                                    addUnderItem(userID, String.valueOf(item.getMsgID()), underItem);
                                }
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts a bill row from a work item, with no existence check. The item's XML is stored in
     * Content, which querycontentxml returns and the list queries copy back into itemXml.
     */
    public void add(String userId, MyWorkItem item) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("ContentType", item.getContentType());
        values.put("Date", item.getDate());
        values.put("TemporaryID", item.getTemporaryID());
        values.put("DeptName", item.getDeptName());
        values.put("EmployeeID", item.getEmployeeID());
        values.put("BillID", item.getBillID());
        values.put("MsgID", item.getMsgID());
        values.put("SendTime", item.getSendTime());
        values.put("Sender", item.getSender());
        values.put("SourceID", item.getSourceID());
        values.put("Subject", item.getSubject());
        values.put("Content", item.getItemXml());
        values.put("SexID", item.getSexID());
        values.put("Status", item.getStatus());
        db.insert(TB_NAME, null, values);
    }

    /**
     * Updates the bill row found by MsgID and UserID with the check header. Unlike
     * modifyUndertakeCheckItem, it writes neither AccessoriesID nor CheckStatusID and does not
     * touch categories or items.
     */
    public void modify(String userId, String msgId, UndertakeCheck unCheck) {
        ContentValues values = new ContentValues();
        values.put("ID", unCheck.getID());
        values.put("IsReCheck", unCheck.isIsReCheck() ? 1 : 0);
        values.put("CheckPlanID", unCheck.getCheckPlanID());
        values.put("OrgID", unCheck.getOrgID());
        values.put("BuildID", unCheck.getBuildID());
        values.put("HouseID", unCheck.getHouseID());
        values.put("DeviceID", unCheck.getDeviceID());
        values.put("RectifyBillID", unCheck.getRectifyBillID());
        values.put("RecheckBillID", unCheck.getRecheckBillID());
        values.put("CheckDate", unCheck.getCheckDate());
        db.update(TB_NAME, values, "MsgID=? and UserID=?",
                new String[]{String.valueOf(msgId), String.valueOf(userId)});
    }


    /**
     * Saves an edited bill in one transaction. The bill row is updated first, then for each item:
     * its photos, its item row matched by DetailID, and its issues. The bill photos are replaced
     * last, and any exception rolls back the whole save.
     */
    public boolean Update(String userId, String msgId, List<UndertakeCheckItem> underItems, boolean isAgree,
                          String opinion, List<Accessory> accessories, boolean isSave, int contentType,
                          int status, String checkDate,int allCheck) {
        db.beginTransaction();
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("IsAgree", isAgree ? 1 : 0);
            values.put("Opinion", opinion);
            values.put("IsSave", isSave ? 1 : 0);
            values.put("ContentType", contentType);
            values.put("Status", status);
            values.put("CheckDate", checkDate);
            values.put("AllCheck", allCheck);
            // result is overwritten by each detail update below. The method therefore returns
            // whether the last update reached changed a row, or the main-row update when
            // underItems is empty, and false after a rollback. underItems and accessories must both
            // be non-null, because both are iterated without a check.
            result = db.update(TB_NAME, values, "MsgID=? and UserID=?", new String[]{msgId, userId}) > 0;
            // Each item is matched by MsgID, UserID and DetailID, so items that were stored
            // without a MsgID are not updated here.
            for (UndertakeCheckItem underItem : underItems) {
                values = new ContentValues();
                values.put("CheckStatusID", underItem.getConclusionID());
                values.put("ReCheckStatusID", underItem.getReConclusionID());
                values.put("Description", underItem.getNotQualDes());
                values.put("IssueType", underItem.getQuesClassify());
                values.put("IssueTypeID", underItem.getIssueTypeIds());
                values.put("SeverityLevelID", underItem.getSeverityLevelID());
                values.put("SeverityLevelName", underItem.getSeverityLevelName());
                values.put("DeadLine", underItem.getDeadLine());
                // Item photos are replaced only when the new list is non-empty. A null or empty
                // list leaves the stored item photos unchanged.
                List<Accessory> acList = underItem.getItemPhotos();
                if (acList != null && acList.size() > 0) {
                    addItemPics(userId, msgId, String.valueOf(underItem.getDetailID()), acList);
                }
                result = db.update(TB_ITEMNAME, values, "MsgID=? and UserID=? and DetailID=?",
                        new String[]{String.valueOf(msgId), String.valueOf(userId),
                                String.valueOf(underItem.getDetailID())}) > 0;
                Issues issues = underItem.getIssues();
                // updateIssues always runs and starts with a delete. A null Issues therefore
                // clears every issue and issue photo of this item.
                updateIssues(userId,msgId,String.valueOf(underItem.getDetailID()),issues);
            }
            // addPic deletes all bill photos first and then inserts only the new ones, so the
            // accessories passed in must be the complete intended set.
            addPic(userId, msgId, accessories);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // This overrides any true value set before the failure, because the transaction is
            // rolled back.
            result = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Replaces all issues of one item: it deletes them, then inserts the given list. The positions
     * restart at 0, so photo positions follow the new list order.
     */
    private void updateIssues(String userId, String msgId, String detailId, Issues issues) {
        // Deleting everything first prevents issues and photos of a longer, older list from
        // staying behind at positions the new list no longer uses.
        deleteIssues(userId,msgId,detailId);
        if (issues != null) {
            List<Issue> issueList = issues.getIssues();
            if (issueList != null && issueList.size() > 0) {
                for (int i = 0; i < issueList.size(); i++) {
                    Issue issue = issueList.get(i);
                    // insertCheckItemIssues also deletes photos at this position, which has no
                    // effect here because deleteIssues already removed them.
                    insertCheckItemIssues(userId, msgId, detailId, issue, i);
                }
            }
        }
    }

    /**
     * Removes every issue of the item and every issue photo at any position for the same detail.
     */
    private void deleteIssues(String userId, String msgId, String detailId) {
        db.delete(TB_ITEMISSUES, "MsgID=? and UserID=? and DetailID=?"
                , new String[]{msgId, userId, detailId});
        db.delete(TB_ISSUEPHOTOS, "MsgID=? and UserID=? and DetailID=?",
                new String[]{msgId, userId, detailId});
    }

    /**
     * Returns the user's bills with IsSave = 1 and AllCheck = 1, newest first by the stored Date
     * value. An empty list is returned when none match.
     */
    public List<MyWorkItem> queryUnsubmit(String userId) {
        List<MyWorkItem> items = new ArrayList<MyWorkItem>();
        // The two literals fill IsSave and AllCheck. The userId String is passed as it is, so no
        // number formatting applies.
        String sql = MessageFormat.format("select ContentType,Date,TemporaryID,DeptName,EmployeeID" +
                        ",BillID,MsgID,SendTime,Sender,SourceID,Subject,Content,SexID,IsSave,Status " +
                        "from UndertakeCheck where UserID={0} and IsSave = {1} and AllCheck = {2} order by Date desc",
                String.valueOf(userId), 1, 1);
        Cursor cursor = db.rawQuery(sql, null);
        MyWorkItem item;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                item = new MyWorkItem();
                item.setContentType(cursor.getInt(0));
                item.setDate(cursor.getString(1));
                item.setTemporaryID(cursor.getInt(2));
                item.setDeptName(cursor.getString(3));
                item.setEmployeeID(cursor.getInt(4));
                item.setBillID(cursor.getInt(5));
                item.setMsgID(cursor.getInt(6));
                item.setSendTime(cursor.getString(7));
                item.setSender(cursor.getString(8));
                item.setSourceID(cursor.getString(9));
                item.setSubject(cursor.getString(10));
                item.setItemXml(cursor.getString(11));
                item.setSexID(cursor.getInt(12));
                // IsSave is stored as 0 or 1 and becomes true only for 1.
                item.setIsSave(cursor.getInt(13) == 1);
                item.setStatus(cursor.getInt(14));
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Returns all of the user's bill rows, whatever their save or check flags, newest first by
     * Date, with the same column mapping as queryUnsubmit.
     */
    public List<MyWorkItem> query(String userId) {
        List<MyWorkItem> items = new ArrayList<MyWorkItem>();
        // userId is a String argument here, so MessageFormat inserts it without number formatting.
        String sql = MessageFormat.format("select ContentType,Date,TemporaryID,DeptName,EmployeeID" +
                ",BillID,MsgID,SendTime,Sender,SourceID,Subject,Content,SexID,IsSave,Status " +
                "from UndertakeCheck where UserID={0} order by Date desc", userId);
        Cursor cursor = db.rawQuery(sql, null);
        MyWorkItem item;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                item = new MyWorkItem();
                item.setContentType(cursor.getInt(0));
                item.setDate(cursor.getString(1));
                item.setTemporaryID(cursor.getInt(2));
                item.setDeptName(cursor.getString(3));
                item.setEmployeeID(cursor.getInt(4));
                item.setBillID(cursor.getInt(5));
                item.setMsgID(cursor.getInt(6));
                item.setSendTime(cursor.getString(7));
                item.setSender(cursor.getString(8));
                item.setSourceID(cursor.getString(9));
                item.setSubject(cursor.getString(10));
                item.setItemXml(cursor.getString(11));
                item.setSexID(cursor.getInt(12));
                item.setIsSave(cursor.getInt(13) == 1);
                item.setStatus(cursor.getInt(14));
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Returns true when the user has a bill with IsSave = 1 and AllCheck = 0, the complement of
     * queryUnsubmit's AllCheck filter.
     */
    public boolean queryUncompleteByUserID(String userId) {
        String sql = MessageFormat.format("select ID from UndertakeCheck where UserID={0} " +
                "and IsSave = {1} and AllCheck = {2}", String.valueOf(userId),1,0);
        Cursor cursor = db.rawQuery(sql, null);
        boolean hasData = false;
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            hasData = true;
        }
        cursor.close();
        return hasData;
    }

    /**
     * Appends the user's bills with IsSave = 1 and AllCheck = 0 to the caller's list and returns
     * that same list. Each bean also gets its plan number, looked up in the plan table by the
     * bill's CheckPlanID.
     */
    public List<CheckPlanBean> queryUnCompleteCheck(String userId,List<CheckPlanBean> checkPlanBeans){
        String sql = MessageFormat.format("select ID,BuildName,HouseNumber,Device," +
                "ContentType,MsgID,CheckPlanID,DeviceID from UndertakeCheck where UserID={0} " +
                "and IsSave = {1} and AllCheck = {2}", String.valueOf(userId), 1,0);
        Cursor cursor = db.rawQuery(sql, null);
        CheckPlanBean bean;
        Cursor cursor1;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new CheckPlanBean();
                bean.setID(cursor.getInt(0));
                bean.setBuildName(cursor.getString(1));
                bean.setHouseNumber(cursor.getString(2));
                bean.setDevice(cursor.getString(3));
                bean.setContentType(cursor.getInt(4));
                bean.setMsgID(cursor.getInt(5));
                // Runs one extra query per bill row. If no plan matches, checkPlanNum is left
                // unset on that bean.
                String sql1 = MessageFormat.format("select BillNO from CheckPlan where UserID={0} " +
                        "and ID = {1}", String.valueOf(userId), String.valueOf(cursor.getInt(6)));
                cursor1 = db.rawQuery(sql1,null);
                // moveToFirst is needed because a new cursor is positioned before its first row.
                if (cursor1.getCount() > 0 && cursor1.moveToFirst()) {
                    bean.setCheckPlanNum(cursor1.getString(0));
                }
                bean.setDeviceID(cursor.getInt(7));
                cursor1.close();
                checkPlanBeans.add(bean);
            }
        }
        cursor.close();
        return checkPlanBeans;
    }

    /**
     * Loads one bill by UserID and MsgID, using only the first matching row, together with its
     * plan number, its photos, its doodle images and its empty categories. When no row matches, an
     * empty UndertakeCheck is returned rather than null. The categories are looked up by
     * planItemID as BillID, not by MsgID.
     */
    public UndertakeCheck queryUndertakeCheck(String userId, String millId, int planItemID) {
        UndertakeCheck unCheck = new UndertakeCheck();
        String sql = MessageFormat.format("select ID,IsReCheck,CheckPlanID,OrgID,BuildID" +
                ",HouseID,DeviceID,RectifyBillID,RecheckBillID,IsAgree,Opinion,CheckDate,BuildName," +
                "HouseNumber,Device from UndertakeCheck where UserID={0} and MsgID={1}", userId, millId);
        // userId and millId are formatted as given, so both must be numeric strings for this SQL
        // to match.
        Cursor cursor = db.rawQuery(sql, null);
        Cursor cursor1;
        // When moveToFirst fails there is no row, and every field keeps the new bean's defaults.
        if (cursor.moveToFirst()) {
            unCheck.setID(cursor.getInt(0));
            unCheck.setIsReCheck(cursor.getInt(1) == 1);
            unCheck.setCheckPlanID(cursor.getInt(2));
            String sql2 = MessageFormat.format("select BillNO from CheckPlan where UserID={0} " +
                    "and ID = {1}", String.valueOf(userId), String.valueOf(cursor.getInt(2)));
            cursor1 = db.rawQuery(sql2, null);
            if (cursor1.getCount() > 0 && cursor1.moveToFirst()) {
                unCheck.setBillNo(cursor1.getString(0));
            }
            cursor1.close();
            unCheck.setOrgID(cursor.getInt(3));
            unCheck.setBuildID(cursor.getInt(4));
            unCheck.setHouseID(cursor.getInt(5));
            unCheck.setDeviceID(cursor.getInt(6));
            unCheck.setRectifyBillID(cursor.getInt(7));
            unCheck.setRecheckBillID(cursor.getInt(8));
            unCheck.setIsAgree(cursor.getInt(9) == 1);
            unCheck.setOpinion(cursor.getString(10));
            unCheck.setCheckDate(cursor.getString(11));
            // The building name, house number and device columns are copied into the floor, room
            // and region fields.
            unCheck.setFloor(cursor.getString(12));
            unCheck.setRoom(cursor.getString(13));
            unCheck.setRegion(cursor.getString(14));
            // queryPic always returns a list, so the doodle images below can be appended to it
            // directly.
            List<Accessory> accessories = queryPic(userId, millId);
            String sql1 = MessageFormat.format("select PicUrl,ReName from UndertakeCheckTuya where UserID={0} and MsgID={1}", userId, millId);
            Cursor cursor2 = db.rawQuery(sql1,null);
            if (cursor2.getCount() > 0) {
                while (cursor2.moveToNext()) {
                    Accessory accessory = new Accessory();
                    // The display name is taken from ReName when it is present, otherwise from
                    // PicUrl, keeping the part after the last '/'. For example, "a/b/c.jpg"
                    // becomes "c.jpg". A value without '/' gives lastIndexOf -1, plus 1 is 0, and
                    // the whole string is kept.
                    if (TextUtils.isEmpty(cursor2.getString(1))) {
                        accessory.setFileName(cursor2.getString(0).substring(cursor2.getString(0).
                                lastIndexOf("/") + 1));
                    }else {
                        accessory.setFileName(cursor2.getString(1).substring(cursor2.getString(1).
                                lastIndexOf("/") + 1));
                    }
                    accessory.setFilePath(cursor2.getString(0));
                    // The file type is the text after the last '.', so "a/b/c.jpg" gives "jpg". A
                    // path with no dot gives the whole path.
                    accessory.setFileType(cursor2.getString(0).
                            substring(cursor2.getString(0).lastIndexOf(".") + 1));
                    accessory.setIsNew(true);
                    accessories.add(accessory);
                }
            }
            cursor2.close();
            // The list is set only when it is non-empty; otherwise the bean keeps its own default
            // for acList.
            if (accessories != null && accessories.size() > 0) {
                unCheck.setAcList(accessories);
            }
            // Only category ids and names are read here. queryUnderItems fills each category with
            // its items later.
            String itemParentSql = MessageFormat.format("select ParentItemID,ParentItemName from " +
                    "UndertakeCheckItemParent where UserID={0} and BillID = {1}", String.valueOf(userId),
                    String.valueOf(planItemID));
            Cursor cursor3 = db.rawQuery(itemParentSql,null);
            List<ParentItem> parentItems = new ArrayList<>();
            ParentItem parentItem;
            if (cursor3.getCount() > 0) {
                while (cursor3.moveToNext()) {
                    parentItem = new ParentItem();
                    parentItem.setParentItemID(cursor3.getInt(0));
                    parentItem.setParentItemName(cursor3.getString(1));
                    parentItems.add(parentItem);
                }
            }
            CheckItems checkItems = new CheckItems();
            checkItems.setParentItems(parentItems);
            unCheck.setCheckItems(checkItems);
            cursor3.close();
        }
        cursor.close();
        return unCheck;
    }

    /**
     * Returns the stored XML Content of the user's bill with this MsgID. An empty string is
     * returned when there is no such row, and the value is null if the column is null.
     */
    public String querycontentxml(String userId, String msgId) {
        String sql = MessageFormat.format("select Content from UndertakeCheck where UserID={0} and MsgID={1}", userId, msgId);
        Cursor cursor = db.rawQuery(sql, null);
        // This default is what a caller receives when moveToFirst finds no row.
        String contentxml = "";
        if (cursor.moveToFirst()) {
            contentxml = cursor.getString(0);
        }
        return contentxml;
    }

    /**
     * Replaces all photos of a bill. Every stored row is deleted, then only the accessories
     * flagged as new are inserted. The list must be non-null. For example, three accessories of
     * which one is new leave a single photo row for the bill.
     */
    public void addPic(String userId, String msgId, List<Accessory> accessories) throws Exception {
        // The delete runs before the loop, so an empty list simply removes all of the bill's
        // photos.
        db.delete(TB_PICNAME, "MsgID=? and UserID=?", new String[]{String.valueOf(msgId), String.valueOf(userId)});
        for (int i = 0; i < accessories.size(); i++) {
            Accessory accessory = accessories.get(i);
            ContentValues values = new ContentValues();
            // queryPic flags every photo it reads as new, so a list that was read back and passed
            // in again is written in full.
            if (accessory.getIsNew()) {
                values.put("UserID", userId);
                values.put("MsgID", msgId);
                values.put("FileData", accessory.getFileData());
                values.put("FileName", accessory.getFileName());
                values.put("FileType", accessory.getFileType());
                values.put("FileSize", accessory.getFileSize());
                values.put("FilePath", accessory.getFilePath());
                values.put("AccessoriesID", accessory.getAccessoriesID());
                db.insert(TB_PICNAME, null, values);
            }
        }
    }

    /**
     * Returns the bill's photos from the bill photo table, or an empty list, never null. Every
     * entry is flagged as new.
     */
    public List<Accessory> queryPic(String userId, String msgId) {
        List<Accessory> accessories = new ArrayList<Accessory>();
        String sql = MessageFormat.format("select FileData,FileName,FileType,FileSize," +
                "AccessoriesID,FilePath from UndertakeCheckPic where UserID={0} and MsgID={1}", userId, msgId);
        Cursor cursor = db.rawQuery(sql, null);
        Accessory accessory;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                accessory = new Accessory();
                accessory.setFileData(cursor.getString(0));
                accessory.setFileName(cursor.getString(1));
                accessory.setFileType(cursor.getString(2));
                // FileSize is read as an int.
                accessory.setFileSize(cursor.getInt(3));
                accessory.setAccessoriesID(cursor.getInt(4));
                accessory.setFilePath(cursor.getString(5));
                // Marking each photo as new makes the save methods write it again after their
                // delete.
                accessory.setIsNew(true);
                accessories.add(accessory);
            }
        }
        return accessories;
    }

    /**
     * Inserts every accessory as an item photo. Unlike addItemPics, it does not delete old rows
     * first and does not filter on the new flag.
     */
    private void addItemPic(String state, String userId, String msgId, String detailID, List<Accessory> accessories)
            throws Exception {
        for (int i = 0; i < accessories.size(); i++) {
            Accessory accessory = accessories.get(i);
            ContentValues values = new ContentValues();
            values.put("UserID", userId);
            values.put("MsgID", msgId);
            values.put("DetailID", detailID);
            values.put("FileData", accessory.getFileData());
            values.put("FileName", accessory.getFileName());
            values.put("FileType", accessory.getFileType());
            values.put("FileSize", accessory.getFileSize());
            values.put("AccessoriesID", accessory.getAccessoriesID());
            values.put("FilePath", accessory.getFilePath());
            db.insert(TB_ITEMPICNAME, null, values);
        }
    }

    /**
     * Replaces the photos of one check item: it deletes the rows for this user, message and
     * detail, then inserts only the accessories flagged as new.
     */
    private void addItemPics(String userId, String msgId, String detailID,
                             List<Accessory> accessories) throws Exception {
        db.delete(TB_ITEMPICNAME, "MsgID=? and UserID=? and DetailID=?", new String[]{String.valueOf(msgId),
                String.valueOf(userId), String.valueOf(detailID)});
        for (int i = 0; i < accessories.size(); i++) {
            Accessory accessory = accessories.get(i);
            ContentValues values = new ContentValues();
            if (accessory.getIsNew()) {
                values.put("UserID", userId);
                values.put("MsgID", msgId);
                values.put("DetailID", detailID);
                values.put("FileData", accessory.getFileData());
                values.put("FileName", accessory.getFileName());
                values.put("FileType", accessory.getFileType());
                values.put("FileSize", accessory.getFileSize());
                values.put("AccessoriesID", accessory.getAccessoriesID());
                values.put("FilePath", accessory.getFilePath());
                db.insert(TB_ITEMPICNAME, null, values);
            }
        }
    }

    /**
     * Returns one item's photos from the item photo table, flagged as new, or an empty list.
     */
    public List<Accessory> queryItemPic(String userId, String msgId, String detailID) {
        List<Accessory> accessories = new ArrayList<Accessory>();
        String sql = MessageFormat.format("select FileData,FileName,FileType,FileSize," +
                "AccessoriesID,FilePath from UndertakeCheckItemPic where UserID={0} and " +
                "MsgID={1} and DetailID={2}", userId, msgId, detailID);
        Cursor cursor = db.rawQuery(sql, null);
        Accessory accessory;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                accessory = new Accessory();
                accessory.setFileData(cursor.getString(0));
                accessory.setFileName(cursor.getString(1));
                accessory.setFileType(cursor.getString(2));
                accessory.setFileSize(cursor.getInt(3));
                accessory.setAccessoriesID(cursor.getInt(4));
                accessory.setFilePath(cursor.getString(5));
                accessory.setIsNew(true);
                accessories.add(accessory);
            }
        }
        cursor.close();
        return accessories;
    }

    /**
     * Inserts a check item row with the given MsgID and no existence check. Unlike
     * addUnderDetailItem, it stores neither BillID nor ParentItemID and does not insert issues.
     */
    public void addUnderItem(String userId, String msgId, UndertakeCheckItem underItem) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("MsgID", msgId);
        values.put("AccessoriesID", underItem.getAccesoriesID());
        values.put("CheckItemID", underItem.getCheckItemID());
        values.put("CheckItemName", underItem.getCheckItemName());
        values.put("CheckStatusID", underItem.getConclusionID());
        values.put("CheckStdID", underItem.getCheckStdID());
        values.put("DetailID", underItem.getDetailID());
        values.put("GuoBiao", underItem.getNationalStandard());
        values.put("OperateDesc", underItem.getOperMethod());
        values.put("OriginDetailID", underItem.getOriginDetailID());
        values.put("Quests", underItem.getQuests());
        values.put("ReCheckStatusID", underItem.getReConclusionID());
        values.put("RectifyDetailID", underItem.getRectifyDetailID());
        values.put("Description", underItem.getNotQualDes());
        values.put("IssueType", underItem.getQuesClassify());
        values.put("RecheckDate", underItem.getReCheckDate());
        values.put("IssueTypeID", underItem.getIssueTypeIds());
        values.put("SeverityLevelID", underItem.getSeverityLevelID());
        values.put("SeverityLevelName", underItem.getSeverityLevelName());
        values.put("DeadLine", underItem.getDeadLine());
        db.insert(TB_ITEMNAME, null, values);
    }

    /**
     * Fills each ParentItem in checkItems with its stored items, changing the caller's objects in
     * place. It returns the same list, or null when checkItems is null. The categories usually
     * come from queryUndertakeCheck.
     */
    public List<ParentItem> queryUnderItems(String state, String userId, String msgId,
                                            CheckItems checkItems) {
        List<ParentItem> parentItems = null;
        if (checkItems != null) {
            parentItems = checkItems.getParentItems();
            if (parentItems != null && parentItems.size() > 0) {
                for (int j = 0; j < parentItems.size(); j++) {
                    ParentItem parentItem = parentItems.get(j);
                    UndertakeCheckItems items = new UndertakeCheckItems();
                    List<UndertakeCheckItem> unItems;
                    // The category's index j is passed along because the extra photos from PhotoDb
                    // are keyed by category index and item index, not by ids.
                    unItems = getUndertakeCheckItems(j, userId, msgId, String.valueOf(parentItem.getParentItemID()));
                    items.setUndertakeCheckItems(unItems);
                    parentItem.setUndertakeCheckItems(items);
                    // This puts the same object back at index j, so the list's contents stay as
                    // they are.
                    parentItems.set(j, parentItem);
                }
            }
        }
        // The returned list is the one inside checkItems, not a copy.
        return parentItems;
    }

    /**
     * Reads the items of one category of a bill. For each item it gathers photos from the item
     * photo table plus photos from PhotoDb, then its issues with their photos. The photos from
     * PhotoDb use type 26, the category index and the item's running index, so the row order must
     * match the order used when those photos were saved.
     */
    private List<UndertakeCheckItem> getUndertakeCheckItems(int parentItemIndex, String userId, String msgId,
                                                            String parentItemID) {
        List<UndertakeCheckItem> unItems = new ArrayList<UndertakeCheckItem>();
        String sql = MessageFormat.format("select AccessoriesID,CheckItemID,CheckItemName," +
                "CheckStatusID,CheckStdID, DetailID,GuoBiao,OperateDesc,OriginDetailID,Quests," +
                "ReCheckStatusID,RectifyDetailID,Description,IssueType,RecheckDate,IssueTypeID" +
                ",SeverityLevelID,SeverityLevelName,DeadLine from " +
                "UndertakeCheckItem where UserID={0} and MsgID={1} and ParentItemID={2} ", userId, msgId, parentItemID);
        Cursor cursor = db.rawQuery(sql, null);
        UndertakeCheckItem unItem;
        if (cursor.getCount() > 0) {
            int index = 0;
            while (cursor.moveToNext()) {
                unItem = new UndertakeCheckItem();
                unItem.setAccesoriesID(cursor.getInt(0));
                unItem.setCheckItemID(cursor.getInt(1));
                unItem.setCheckItemName(cursor.getString(2));
                unItem.setConclusionID(cursor.getInt(3));
                unItem.setCheckStdID(cursor.getInt(4));
                unItem.setDetailID(cursor.getInt(5));
                unItem.setNationalStandard(cursor.getString(6));
                unItem.setOperMethod(cursor.getString(7));
                unItem.setOriginDetailID(cursor.getInt(8));
                unItem.setQuests(cursor.getString(9));
                unItem.setReConclusionID(cursor.getInt(10));
                unItem.setRectifyDetailID(cursor.getInt(11));
                unItem.setNotQualDes(cursor.getString(12));
                unItem.setQuesClassify(cursor.getString(13));
                unItem.setReCheckDate(cursor.getString(14));
                unItem.setIssueTypeIds(cursor.getString(15));
                unItem.setSeverityLevelID(cursor.getInt(16));
                unItem.setSeverityLevelName(cursor.getString(17));
                unItem.setDeadLine(cursor.getString(18));
                // msgId must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                unItem.setMsgID(Integer.valueOf(msgId));
                List<Accessory> accessories = queryItemPic(userId, msgId, String.valueOf(cursor.getInt(5)));
                PhotoDb photoDb = new PhotoDb();
                // index counts items in this category in cursor order, starting at 0.
                List<Accessory> unCheckItemPhotos = photoDb.getPhotos(26, parentItemIndex, index, Integer.valueOf(msgId));
                if (unCheckItemPhotos != null && unCheckItemPhotos.size() > 0) {
                    accessories.addAll(unCheckItemPhotos);
                }
                unItem.setItemPhotos(accessories);
                // Issues are read by detail id for the whole bill, not by category.
                String issueSqL = MessageFormat.format("select IssueID,IssueTypeId,IssueTypeName," +
                        "IssueDesc,SeverityLevelID, DeadLine from " +
                        "UndertakeCheckItemIssues where UserID={0} and MsgID={1} and DetailID={2} ", userId, msgId, String.valueOf(cursor.getInt(5)));
                Cursor issuesCursor = db.rawQuery(issueSqL,null);
                Issue issue;
                List<Issue> issueList = new ArrayList<>();
                if (issuesCursor.getCount() > 0) {
                    // i counts issue rows in cursor order and is used as issuePosition, matching
                    // the list index used when the issues were inserted.
                    int i = 0;
                    while (issuesCursor.moveToNext()) {
                        issue = new Issue();
                        issue.setIssueId(issuesCursor.getInt(0));
                        issue.setIssueTypeId(issuesCursor.getInt(1));
                        issue.setIssueTypeName(issuesCursor.getString(2));
                        issue.setIssueDesc(issuesCursor.getString(3));
                        issue.setSeverityLevelID(issuesCursor.getInt(4));
                        issue.setDeadLine(issuesCursor.getString(5));
                        // A null result means the issue has no photos, and it is stored on the
                        // issue as it is.
                        issue.setAccessories(queryIssuePhotos(userId, msgId, String.valueOf(cursor.getInt(5)), i));
                        issueList.add(issue);
                        i++;
                    }
                }
                Issues issues = new Issues();
                issues.setIssues(issueList);
                unItem.setIssues(issues);
                issuesCursor.close();
                unItems.add(unItem);
                index++;
            }
        }
        cursor.close();
        return unItems;
    }

    /**
     * Returns the photos stored at one issue position as an Accessories object, or null when there
     * are none. File name and path are worked out from three columns, so rows written in different
     * forms still display.
     */
    private Accessories queryIssuePhotos(String userId, String msgId, String detailId, int position) {
        String sql = MessageFormat.format("select FileType,fileName,FilePath," +
                        "FileSize,fileReName from " +
                        "CheckIssuePhotos where UserID={0} and MsgID={1} and DetailID={2} and " +
                        "issuePosition={3} ",
                userId, msgId, detailId,String.valueOf(position));
        Cursor cursor = db.rawQuery(sql, null);
        Accessory accessory;
        List<Accessory> accessoryList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                accessory = new Accessory();
                accessory.setFileType(cursor.getString(0));
                // When fileName contains '/' and FilePath is empty, fileName holds the path. The
                // display name comes from fileReName if it is set, else from fileName's last
                // segment. For example, fileName "x/y/p1.jpg" with fileReName "q/r.jpg" gives name
                // "r.jpg" and path "x/y/p1.jpg". In all other cases both columns are used as
                // stored. fileName must be non-null, because contains is called on it.
                if (cursor.getString(1).contains("/") && TextUtils.isEmpty(cursor.getString(2))) {
                    if (!TextUtils.isEmpty(cursor.getString(4))) {
                        accessory.setFileName(cursor.getString(4).
                                substring(cursor.getString(4).lastIndexOf("/") + 1));
                        accessory.setFilePath(cursor.getString(1));
                    }else {
                        accessory.setFileName(cursor.getString(1).
                                substring(cursor.getString(1).lastIndexOf("/") + 1));
                        accessory.setFilePath(cursor.getString(1));
                    }
                }else {
                    accessory.setFileName(cursor.getString(1));
                    accessory.setFilePath(cursor.getString(2));
                }
                accessory.setFileSize(cursor.getInt(3));
                accessory.setIsNew(true);
                accessoryList.add(accessory);
            }
        }
        // null, not an empty holder, is returned when no rows match, and callers keep that null on
        // the Issue.
        Accessories accessories = null;
        if (accessoryList.size() > 0) {
            accessories = new Accessories();
            accessories.setAccessoryList(accessoryList);
        }
        cursor.close();
        return accessories;
    }

    /**
     * Empties all nine tables for all users, removes the PhotoDb photos of type 26 and the VoiceDb
     * records of type 1, then calls closeDatabase on the manager. The deletes run one by one,
     * outside a transaction.
     */
    public void delete() {
        db.delete(TB_NAME, null, null);
        db.delete(TB_PICNAME, null, null);
        db.delete(TB_ITEMNAME, null, null);
        db.delete(TB_ITEMPICNAME, null, null);
        db.delete(TB_CHECKPLAN, null, null);
        db.delete(TB_ITEMPARENT,null,null);
        db.delete(TB_ITEMISSUES,null,null);
        db.delete(TB_ISSUEPHOTOS,null,null);
        db.delete(TB_TUYAPIC,null,null);
        // Type 26 is the same photo type that getUndertakeCheckItems reads from PhotoDb.
        PhotoDb photoDB = new PhotoDb();
        photoDB.deleteByType(26);
        VoiceDb voiceDB = new VoiceDb();
        voiceDB.deleteByType(1);
        // The db field still holds the handle after this call.
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Removes one bill by MsgID and UserID: its row, its photos, its items and its item photos,
     * plus its PhotoDb photos of type 26. Issues, issue photos, categories and doodle images are
     * not removed here. Categories are keyed by BillID, so they cannot be matched by MsgID.
     */
    public void deletebyMsgId(String msgId, String userId) {
        db.delete(TB_NAME, "MsgID=? and UserID=?", new String[]{String.valueOf(msgId),
                String.valueOf(userId)});
        db.delete(TB_PICNAME, "MsgID=? and UserID=?", new String[]{String.valueOf(msgId),
                String.valueOf(userId)});
        db.delete(TB_ITEMNAME, "MsgID=? and UserID=?", new String[]{String.valueOf(msgId),
                String.valueOf(userId)});
        db.delete(TB_ITEMPICNAME, "MsgID=? and UserID=?", new String[]{String.valueOf(msgId),
                String.valueOf(userId)});
        // The PhotoDb photos are matched by msgId, the same value getUndertakeCheckItems uses when
        // it reads them.
        PhotoDb photoDB = new PhotoDb();
        photoDB.deleteByOutIdAndType(msgId, 26);
        DatabaseManager.getInstance().closeDatabase();
    }

}
