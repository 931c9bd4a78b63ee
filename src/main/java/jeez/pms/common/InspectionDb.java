/*
 * Keeps inspection work on the device in SQLite. Downloaded bills are stored by
 * insertInspectionBill, which fills the bill, point and item tables from one nested EquipmentBill.
 * Tables covered: bill headers, their points, the check items of each equipment or area point, one
 * summary row per inspection target, a per-bill progress table, the recorded inspection content
 * with its item results, and a lookup list of result options. Navigation methods such as getPoint
 * and getEquipItem combine the point tables with the progress rows to decide which point or
 * equipment comes next. Recorded results go to InspectionContent and its result rows, and the item
 * tables are updated to match. Every instance shares one database handle and the login user ID
 * read at construction, and most queries filter on that ID.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CurrentBill;
import jeez.pms.bean.EI;
import jeez.pms.bean.EIS;
import jeez.pms.bean.EQ;
import jeez.pms.bean.EQS;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.InspectionContentResult;
import jeez.pms.bean.InspectionResultRI;
import jeez.pms.bean.InspectionTypeEnum;
import jeez.pms.bean.InspectionUser;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.Point;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.bean.PointViewModel;
import jeez.pms.bean.Points;
import jeez.pms.bean.ScanEntity;

/**
 * Each instance is bound to the user who was logged in when it was built; create a new one after
 * the login user changes, because mLoginUserID is never refreshed.
 */
public class InspectionDb {
    /**
     * Handle taken from DatabaseManager in the constructor and used by every method; no method
     * closes it.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Table names used throughout. InspectionItem holds one summary row per inspection target,
     * which is one row per equipment for equipment points and one row per area point. The
     * EquipItem and AreaItem tables hold one row per check item.
     */
    private final String TABLE_INSPECTION_USER = "InspectionUser";
    private final String TABLE_EQUIPMENT_BILL = "EquipmentBill";
    private final String TABLE_INSPECTION_POINT = "InspectionPoint";
    private final String TABLE_INSPECTIONEQUIP_ITEM = "InspectionEquipItem";
    private final String TABLE_INSPECTIONAREA_ITEM = "InspectionAreaItem";
    private final String TABLE_INSPECTIONCONTENT = "InspectionContent";
    private final String TABLE_INSPECTIONCONTENTITEMRESULT = "InspectionContentItemResult";
    private final String TABLE_INSPECTION_BILL_SHOWNO = "InspectionBillShowNo";
    private final String TABLE_INSPECTIONITEM_RESULT = "InspectionItemResult";
    private final String TABLE_INSPECTION_ITEM = "InspectionItem";
    /**
     * Login user ID kept as a decimal string. It is dropped unquoted into SQL text, so comparisons
     * against the LoginUserID and UserID columns are numeric.
     */
    private String mLoginUserID;

    /**
     * Reads the current user's PersonalData through SelfInfoDb first, because the user ID must be
     * known before this instance opens its own database handle.
     */
    public InspectionDb() {
        SelfInfoDb db = new SelfInfoDb();
        PersonalData personalData = db.getPersonalData();
        // DatabaseManager's closeDatabase runs before this class takes its own handle from
        // openDatabase on the next statement.
        DatabaseManager.getInstance().closeDatabase();
        // String.valueOf turns the numeric user ID into the string form used in every LoginUserID
        // filter and insert below.
        mLoginUserID = String.valueOf(personalData.getUserID());
        mDatabase = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Stores the users assigned to scanned bills in one transaction, skipping any (ScanBillID,
     * UserID) pair already stored, so the same list can be downloaded again without duplicate
     * rows.
     */
    public void insertInspcetionUser(List<InspectionUser> users) {
        try {
            mDatabase.beginTransaction();
            for (InspectionUser user : users) {
                // The check runs inside the same transaction, so a pair repeated within one
                // incoming list is seen after its first insert. For example, [(12,5),(12,5)]
                // inserts one row.
                boolean exits = isExitsInpsectionUser(user.getScanBillID(), user.getUserID());
                if (!exits) {
                    ContentValues contentValues = getContentValues(user);
                    mDatabase.insert(TABLE_INSPECTION_USER, null, contentValues);
                }

            }
            // Reached only when no insert threw. Any exception is logged, endTransaction then
            // rolls back, and none of the users from this call are kept.
            mDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("jeez", ex.toString());
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Returns true when at least one InspectionUser row matches both the bill ID and the user ID.
     */
    public boolean isExitsInpsectionUser(int billID, int userID) {
        Cursor cursor = mDatabase.query(TABLE_INSPECTION_USER, new String[]{"UserID"}, "ScanBillID = ? AND UserID = ?", new String[]{String.valueOf(billID), String.valueOf(userID)}, null, null, null);
        if (cursor.getCount() > 0) {
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Removes the login user's bill headers, points and per-item rows. The user assignments,
     * progress, content and summary-item tables are left as they are.
     */
    public void deleteAll() {
        mDatabase.delete(TABLE_INSPECTION_POINT, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_INSPECTIONAREA_ITEM, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_INSPECTIONEQUIP_ITEM, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_EQUIPMENT_BILL, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
    }

    /**
     * Clears more than deleteAll does. The four per-user tables are cleared for the login user
     * only. The user, content, content-result, progress and summary-item tables are emptied for
     * every user, because their selection is null.
     */
    public void deleteAll1() {
        mDatabase.delete(TABLE_INSPECTION_POINT, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_INSPECTIONAREA_ITEM, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_INSPECTIONEQUIP_ITEM, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        mDatabase.delete(TABLE_EQUIPMENT_BILL, "LoginUserID = ?", new String[]{String.valueOf(mLoginUserID)});
        // A null whereClause makes SQLiteDatabase.delete remove every row of the table.
        mDatabase.delete(TABLE_INSPECTION_USER, null, null);
        mDatabase.delete(TABLE_INSPECTIONCONTENT, null, null);
        mDatabase.delete(TABLE_INSPECTIONCONTENTITEMRESULT, null, null);
        mDatabase.delete(TABLE_INSPECTION_BILL_SHOWNO, null, null);
        mDatabase.delete(TABLE_INSPECTION_ITEM, null, null);
        //删除巡检录音
        VoiceDb voiceDb = new VoiceDb();
        voiceDb.deleteByType(6);
    }

    /**
     * Downloads one bill into local tables inside a single transaction and returns its BillID.
     * Only the first element of the list is stored. Order: bill header, then its progress row,
     * then the points, and for each point its item rows. Any failure rolls all of these back and
     * is rethrown with the original message.
     */
    public int insertInspectionBill(List<EquipmentBill> bills) throws Exception {
        // A null or empty list is rejected before any transaction starts, with the message that
        // there is no inspection bill to download.
        if (bills == null || bills.size() == 0) {
            throw new Exception("没有巡检单，下载失败");
        }
        mDatabase.beginTransaction();
        ContentValues values = new ContentValues();
        // Only index 0 is read; any further bills in the list are ignored.
        EquipmentBill bill = bills.get(0);
        CurrentBill currentPoint = bill.getCurrent();
        // The bill's Current block gives the starting position. CIX becomes both the header's
        // CurrentPoint and the progress row's ShowNo, CP becomes the progress EquipID, and CPT
        // becomes the progress Type.
        int CIX = currentPoint.getCIX();
        int CP = currentPoint.getCP();
        int CPT = currentPoint.getCPT();
        try {
            values.put("BillID", bill.getBillID());
            values.put("BillNo", bill.getBillNo());
            values.put("LineID", bill.getLineID());
            values.put("Line", bill.getLine());
            values.put("PlanTime", bill.getPlanTime());
            values.put("LoginUserID", mLoginUserID);
            // CurrentPoint stores the same value that insertShowNoByBillID writes as ShowNo two
            // steps later.
            values.put("CurrentPoint", CIX);

            mDatabase.insert(TABLE_EQUIPMENT_BILL, null, values);

            // Seeds InspectionBillShowNo so that the getShowNoByBillID methods and the getAready
            // checks have a progress row for this bill from the start.
            insertShowNoByBillID(bill.getBillID(), CIX, CP, CPT);

            Points inspectionPoints = bill.getPoints();
            // A bill without a Points block throws here. The catch below turns that into a
            // rolled-back transaction and a rethrown exception.
            if (inspectionPoints == null) {
                throw new Exception("没有巡检节点，下载失败");
            }
            insertInspectionPoints(inspectionPoints.getPoint(), bill.getBillID());
            // Marks success only after every point and item insert returned. The finally block
            // commits or rolls back accordingly.
            mDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("jeez", ex.toString());
            // Rethrows as a plain Exception carrying only the message, so callers can show the
            // text but not the original exception type.
            throw new Exception(ex.getMessage());
        } finally {
            mDatabase.endTransaction();
        }
        // Returns the stored BillID from the downloaded bill, not the row ID of the inserted
        // header.
        return bill.getBillID();
    }

    /**
     * Loads the login user's points for one bill, ordered by PID. Columns are read by position and
     * must stay in the SELECT order. The trailing LoginUserID and the stored coordinates are not
     * copied into Point.
     */
    public List<Point> getInspectionPointListByBillID(int billID) {
        List<Point> points = new ArrayList<>();
        // Numbers are passed through String.valueOf because MessageFormat would format a raw int
        // with locale grouping. For example, bill 1234 would appear as 1,234 and break the SQL.
        String sql = MessageFormat.format("select [BillID],[ShowNo],[No],[HouseID],[House],[PID],[PN],[AD],[PI],[PIN],[ST],[TY],[LoginUserID] from {0} where BillID={1} and LoginUserID={2} order by PID", TABLE_INSPECTION_POINT, String.valueOf(billID), mLoginUserID);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            Log.e("count", String.valueOf(cursor.getCount()));

            while (cursor.moveToNext()) {
                Point point = new Point();
                point.setBillID(cursor.getInt(0));
                point.setShowNo(cursor.getInt(1));
                // Column No holds the point's scan code, and it is mapped back to scanCode here.
                point.setScanCode(cursor.getString(2));
                point.setHouseID(cursor.getString(3));
                point.setHouse(cursor.getInt(4));
                point.setPID(cursor.getInt(5));
                point.setPN(cursor.getString(6));
                point.setAD(cursor.getString(7));
                point.setPI(cursor.getInt(8));
                point.setPIN(cursor.getString(9));
                point.setST(cursor.getString(10));
                point.setTY(cursor.getInt(11));
                points.add(point);
            }
        }
        cursor.close();
        return points;
    }

    /**
     * Writes every point of a bill, then that point's check items and its summary item rows. An
     * empty or null list throws "节点为空" (node is empty), and the caller's transaction then rolls
     * back.
     */
    private void insertInspectionPoints(List<Point> points, int billID) throws Exception {
        if (points == null || points.size() == 0) {
            throw new Exception("节点为空");
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            // One ContentValues is reused for every point and cleared first, so no field from the
            // previous point leaks into the next insert.
            if (values.size() > 0) {
                values.clear();
            }

            values.put("BillID", billID);
            values.put("ShowNo", point.getShowNo());
            values.put("No", point.getScanCode());
            values.put("HouseID", point.getHouseID());
            values.put("House", point.getHouse());
            values.put("PID", point.getPID());
            values.put("PN", point.getPN());
            values.put("AD", point.getAD());
            values.put("PI", point.getPI());
            values.put("PIN", point.getPIN());
            values.put("ST", point.getST());
            values.put("TY", point.getTY());
            values.put("LoginUserID", mLoginUserID);
            values.put("Longitude", point.getLongitude());
            values.put("Latitude", point.getLatitude());

            mDatabase.insert(TABLE_INSPECTION_POINT, null, values);

            // TY 0 marks an equipment point, whose items come from its nested EQ list. Any other
            // TY is handled as an area point, whose items hang directly off the point.
            if (point.getTY() == 0) {
                insertEQS(billID, point);
            } else {
                insertEIS(billID, point);
            }
            // Runs for both kinds, adding the per-target summary rows used for the
            // checked/unchecked status and locations.
            insertItem(billID, point);
        }
    }

    /**
     * Reads the coordinates stored with a point when it was downloaded. Returns null when no point
     * has that BillID and PID, and uses the first row if several match.
     */
    public PointItemViewModel queryPointLocation(int billID, int PID) {
        String sql = MessageFormat.format("select Longitude,Latitude from {0} where BillID={1} and PID={2}",
                TABLE_INSPECTION_POINT, String.valueOf(billID), String.valueOf(PID));
        PointItemViewModel viewModel = null;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                viewModel = new PointItemViewModel();
                viewModel.setPointLongitude(cursor.getDouble(0));
                viewModel.setPointLatitude(cursor.getDouble(1));
            }
        }
        cursor.close();
        return viewModel;
    }

    /**
     * Builds InspectionItem summary rows. An equipment point (TY 0) gets one row per EQ, carrying
     * the EQ's ID, name, scan code, checked flag and description. An area point gets a single row
     * from the point's own fields. An equipment point with no EQ list gets no row.
     */
    private void insertItem(int billID, Point point) {
        ContentValues values = new ContentValues();
        if (point.getTY() == 0) { //设备类型
            EQS eqs = point.getEQS();
            List<EQ> eq = eqs == null ? null : eqs.getEQ();
            if (eq != null && eq.size() != 0) {
                // The shared ContentValues is not cleared between EQs. This works because each
                // pass sets the same keys, overwriting the previous EQ's values before the insert.
                for (EQ tempEQ : eq) {
                    values.put("BillID", billID);
                    values.put("PointID", point.getPID());
                    values.put("PointTY", point.getTY());
                    values.put("LoginUserID", mLoginUserID);
                    values.put("PointShowNo", point.getShowNo());
                    values.put("PIN", point.getPIN());

                    values.put("EQID", tempEQ.getEQID());
                    values.put("EQName", tempEQ.getEQName());
                    values.put("IsChecked", tempEQ.getIsChecked());
                    values.put("ScanCode", tempEQ.getScanCode());
                    values.put("Description", tempEQ.getDescription());
                    mDatabase.insert(TABLE_INSPECTION_ITEM, null, values);
                }
            }
        } else { //区域
            // Area rows carry no EQID or EQName, which is why readers use PIN as the display name
            // when PointTY is not 0.
            values.put("BillID", billID);
            values.put("PointID", point.getPID());
            values.put("PointTY", point.getTY());
            values.put("LoginUserID", mLoginUserID);
            values.put("PointShowNo", point.getShowNo());
            values.put("PIN", point.getPIN());
            values.put("IsChecked", point.getIsChecked());
            values.put("ScanCode", point.getScanCode());
            values.put("Description", point.getDescription());
            mDatabase.insert(TABLE_INSPECTION_ITEM, null, values);
        }
    }

    private void updateInspectionPoints(Point point) throws Exception {
        ContentValues values = new ContentValues();
        values.put("ShowNo", point.getShowNo());
        values.put("No", point.getScanCode());
        mDatabase.update(TABLE_INSPECTION_POINT, null, "BillID=?", new String[]{
                String.valueOf(point.getBillID())
        });

        updateEIS(point.getBillID(), point.getShowNo(), point.getScanCode());
        updateEQS(point.getBillID(), point.getShowNo());
    }

    /**
     * Writes one InspectionAreaItem row per EI of an area point. Nothing is written when the point
     * has no EIS block or the EI list is empty.
     */
    private void insertEIS(int billID, Point point) {
        EIS eis = point.getEIS();
        if (eis == null) {
            return;
        }
        List<EI> ei = eis.getEI();
        // One ContentValues is reused across the items. Every key is set on each pass, so each row
        // gets the current item's values.
        if (ei != null && ei.size() != 0) {
            ContentValues values = new ContentValues();
            for (EI tempEI : ei) {
                values.put("BillID", billID);
                values.put("PointID", point.getPID());
                values.put("ItemID", tempEI.getItemID());
                values.put("Name", tempEI.getName());
                values.put("Type", tempEI.getType());
                values.put("IsM", tempEI.isIsM());
                values.put("RecordNum", tempEI.getRecordNum());
                values.put("RV", tempEI.getRV());
                values.put("ActValue", tempEI.getActValue());
                values.put("RouteResult", tempEI.getRouteResult());
                // Description takes the point's description and is later overwritten with the
                // content remark by updateInspectionContent. ItemDescription, set a few lines
                // below, holds the item's own description.
                values.put("Description", point.getDescription());
                values.put("LoginUserID", mLoginUserID);
                values.put("PointShowNo", point.getShowNo());
                values.put("PIN", point.getPIN());
                values.put("No", point.getScanCode());
                values.put("PointTY", point.getTY());
                values.put("ItemDescription", tempEI.getDescription());
                values.put("ItemAccessoriesID", tempEI.getAccessoriesID());

                mDatabase.insert(TABLE_INSPECTIONAREA_ITEM, null, values);
            }
        }
    }

    private void updateEIS(int billID, int showNo, String pointNO) {
        ContentValues values = new ContentValues();
        values.put("PointShowNo", showNo);
        values.put("No", pointNO);
        mDatabase.update(TABLE_INSPECTIONAREA_ITEM, null, "BillID=?", new String[]{String.valueOf(billID)});
    }

    /**
     * Writes one InspectionEquipItem row for every (equipment, item) pair of an equipment point.
     * For example, two EQs with three EIs each give six rows.
     */
    private void insertEQS(int billID, Point point) {
        EQS eqs = point.getEQS();
        if (eqs == null) {
            return;
        }
        List<EQ> eq = eqs.getEQ();
        if (eq != null && eq.size() != 0) {
            ContentValues values = new ContentValues();
            for (EQ tempEQ : eq) {
                // An EQ with no EIS block contributes no rows, as the comment below notes (no
                // items). It also gets no check-item rows for navigation, although insertItem
                // still gives it a summary row.
                EIS eis = tempEQ.getEIS();
                if (eis == null) {

                    continue; //没有项目
                }
                List<EI> ei = eis.getEI();
                if (ei != null && ei.size() != 0) {
                    for (EI tempEI : ei) {
                        // Cleared before each item, so values are rebuilt from scratch for every
                        // pair.
                        if (values.size() > 0) {
                            values.clear();
                        }
                        values.put("BillID", billID);
                        values.put("PointID", point.getPID());
                        values.put("EQID", tempEQ.getEQID());
                        values.put("EQName", tempEQ.getEQName());
                        values.put("EQPosition", tempEQ.getEQPosition());
                        values.put("ScanCode", tempEQ.getScanCode());
                        values.put("ItemID", tempEI.getItemID());
                        values.put("Name", tempEI.getName());
                        values.put("Type", tempEI.getType());
                        values.put("IsM", tempEI.isIsM());
                        values.put("RecordNum", tempEI.getRecordNum());
                        values.put("RV", tempEI.getRV());
                        values.put("ActValue", tempEI.getActValue());
                        values.put("RouteResult", tempEI.getRouteResult());
                        // Description holds the equipment's description, repeated on each of its
                        // item rows.
                        values.put("Description", tempEQ.getDescription());
                        values.put("LoginUserID", mLoginUserID);
                        values.put("PointShowNo", point.getShowNo());
                        values.put("IsStop", tempEI.isIsStop());
                        values.put("PointTY", point.getTY());
                        values.put("ItemDescription", tempEI.getDescription());
                        values.put("ItemAccessoriesID", tempEI.getAccessoriesID());
                        mDatabase.insert(TABLE_INSPECTIONEQUIP_ITEM, null, values);
                    }
                }
            }
        }
    }

    private void updateEQS(int billID, int showNo) {
        ContentValues values = new ContentValues();
        values.put("PointShowNo", showNo);
        mDatabase.update(TABLE_INSPECTIONEQUIP_ITEM, null, "BillID=?", new String[]{String.valueOf(billID)});
    }

    /**
     * Returns a raw cursor over bill headers with columns _id, BillID, Line, PlanTime, LineID,
     * CurrentPoint, ordered by PlanTime. The caller owns the cursor. It first looks for bills
     * downloaded by the login user, then falls back to bills assigned to that user through
     * InspectionUser. It returns null when neither finds any.
     */
    public Cursor getInspectionBills() {
        // MessageFormat fills {0} with the table name and {1} with the login user ID.
        String sql = MessageFormat.format("select t1._id, BillID,Line,PlanTime,LineID,CurrentPoint from {0} t1 where t1.[LoginUserID] = {1} order by plantime", TABLE_EQUIPMENT_BILL, String.valueOf(mLoginUserID));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        // The first cursor is returned as soon as it has rows, so the assignment fallback runs
        // only when the user downloaded no bills themselves.
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            //如果查不到用户id是登录用户的话，就查发放给登录用户巡检人的巡检单
            String sql1 = MessageFormat.format("select  ScanBillID from {0} where userid = {1}", TABLE_INSPECTION_USER, String.valueOf(mLoginUserID));
            Cursor cursor1 = mDatabase.rawQuery(sql1, null);
            int count = cursor1.getCount();
            if (count > 0) {
                // The array is sized from getCount, and every cursor row fills one slot in order.
                int[] billIDs = new int[count];
                int index = 0;
                while (cursor1.moveToNext()) {
                    int billID = cursor1.getInt(0);
                    billIDs[index] = billID;
                    index++;
                }
                // The length is at least 1 here, because the block is entered only when count > 0.
                if (billIDs.length > 0) {
                    try {
                        // For example, assigned bills 12 and 15 become "BillID in (12,15)" after
                        // CommonHelper.StringJoin with ','. This query does not filter on
                        // LoginUserID, so the headers may belong to another user's download.
                        String sql2 = MessageFormat.format("select _id, BillID,Line,PlanTime,LineID,CurrentPoint from {0} where BillID in ({1}) order by plantime", TABLE_EQUIPMENT_BILL, CommonHelper.StringJoin(billIDs, ','));
                        Cursor cursor2 = mDatabase.rawQuery(sql2, null);
                        return cursor2;
                    } catch (Exception ex) {
                        return null;
                    }

                }

            }

        }
        // Reached when no header matches the user and no assignment exists, or when the assignment
        // query returned no rows.
        return null;
    }

    /**
     * Turns the getInspectionBills cursor into EquipmentBill objects, filling ID, BillID, Line,
     * PlanTime and LineID by column position. Gives an empty list when the cursor is null or
     * empty.
     */
    public List<EquipmentBill> getINspectionBillsList() {
        Cursor cursor = getInspectionBills();
        List<EquipmentBill> equipmentBills = new ArrayList<>();
        // Column 5 (CurrentPoint) is present in the cursor but not copied into the bill.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                EquipmentBill bill = new EquipmentBill();
                bill.setID(cursor.getInt(0));
                bill.setBillID(cursor.getInt(1));
                bill.setLine(cursor.getString(2));
                bill.setPlanTime(cursor.getString(3));
                bill.setLineID(cursor.getInt(4));
                equipmentBills.add(bill);
            }
        }
        return equipmentBills;
    }

    /**
     * Builds the same EquipmentBill list, from the same cursor and columns, as
     * getINspectionBillsList.
     */
    public List<EquipmentBill> getINspectionBillsList1() {
        Cursor cursor = getInspectionBills();
        List<EquipmentBill> equipmentBills = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                EquipmentBill bill = new EquipmentBill();
                bill.setID(cursor.getInt(0));
                bill.setBillID(cursor.getInt(1));
                bill.setLine(cursor.getString(2));
                bill.setPlanTime(cursor.getString(3));
                bill.setLineID(cursor.getInt(4));
                equipmentBills.add(bill);
            }
        }
        return equipmentBills;
    }

    /**
     * Returns the point to show next in a bill, or null when none remains. The showNo and equipID
     * passed in describe the current position. If the current point is already finished, the
     * result is the next point by ShowNo with equipID reset to 0. Otherwise the result is the
     * current point again.
     */
    public PointViewModel getPoint(int billID, int showNo, int equipID, int type) {
        // type 1: area, type 0: equipment
        if (type == 1) {
            boolean already = getAreadyAreaItem(billID, showNo, type);
            if (!already) {
                // Lowering showNo by one turns the later "ShowNo > showNo" filter into "ShowNo >=
                // original", so the current point is returned. For example, 3 becomes 2, and the
                // first point with ShowNo above 2 is point 3.
                showNo -= 1;
            } else {
                // On a finished point the filter stays "ShowNo > showNo", which skips ahead, and
                // equipID goes back to 0 so the next point starts from its first equipment.
                equipID = 0;
            }
        } else if (type == 0) {
            // An equipment point counts as finished only when a progress row matches this exact
            // equipment and no equipment with a higher EQID remains at the point.
            boolean already = getAreadyEquipItem1(billID, equipID, showNo, type);
            if (!already) {
                showNo -= 1;
            } else {
                equipID = 0;
            }
        }
        // The join with InspectionUser limits results to bills assigned to the login user. Only
        // rows with a higher ShowNo than the adjusted showNo qualify, in ascending order. For any
        // type other than 0 or 1, showNo is left unchanged, so the next point is returned.
        String sql = MessageFormat.format("select  t1.[Line],t3.[ShowNo],t3.NO,t3.[PN],t3.[AD],t3.[ST],t3.[TY],t3.PID,t3.PI,t3.House,t3.HouseID from {0} t1 inner join {1} t2 on t1.[BillID] = t2.ScanBillID  inner join {2} t3 on t1.BillID = t3.BillID  where userid = {3} and t3.BillID = {4} and t3.[ShowNo] > {5} order by t3.[ShowNo] asc ", TABLE_EQUIPMENT_BILL, TABLE_INSPECTION_USER, TABLE_INSPECTION_POINT, String.valueOf(mLoginUserID), String.valueOf(billID), String.valueOf(showNo));
        PointViewModel viewModel = null;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            // Only the first row is turned into a view model; the break stops after it because the
            // query orders by ShowNo.
            while (cursor.moveToNext()) {
                viewModel = new PointViewModel();
                viewModel.setLineName(cursor.getString(0));
                viewModel.setShowNo(String.valueOf(cursor.getInt(1)));
                viewModel.setScanCode(cursor.getString(2));
                viewModel.setName(cursor.getString(3));
                viewModel.setAddress(cursor.getString(4));
                viewModel.setST(cursor.getString(5));
                viewModel.setTY(cursor.getInt(6));
                viewModel.setPointID(cursor.getInt(7));
                viewModel.setPI(cursor.getInt(8));
                viewModel.setHouse(cursor.getInt(9));
                viewModel.setHouseID(cursor.getString(10));
                // Carries the possibly reset equipID into the result, so callers resume at the
                // right equipment.
                viewModel.setEquipID(equipID);
                break;
            }
        }
        cursor.close();
        return viewModel;
    }

    /**
     * Same join and columns as getPoint, but it matches ShowNo exactly and makes no progress
     * check. It returns the first matching point, or null when none exists.
     */
    public PointViewModel getPoint1(int billID, int showNo, int equipID, int type) {
        String sql = MessageFormat.format("select  t1.[Line],t3.[ShowNo],t3.NO,t3.[PN],t3.[AD],t3.[ST],t3.[TY],t3.PID,t3.PI,t3.House,t3.HouseID from {0} t1 inner join {1} t2 on t1.[BillID] = t2.ScanBillID  inner join {2} t3 on t1.BillID = t3.BillID  where userid = {3} and t3.BillID = {4} and t3.[ShowNo] = {5} order by t3.[ShowNo] asc ", TABLE_EQUIPMENT_BILL, TABLE_INSPECTION_USER, TABLE_INSPECTION_POINT, String.valueOf(mLoginUserID), String.valueOf(billID), String.valueOf(showNo));
        PointViewModel viewModel = null;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                viewModel = new PointViewModel();
                viewModel.setLineName(cursor.getString(0));
                viewModel.setShowNo(String.valueOf(cursor.getInt(1)));
                viewModel.setScanCode(cursor.getString(2));
                viewModel.setName(cursor.getString(3));
                viewModel.setAddress(cursor.getString(4));
                viewModel.setST(cursor.getString(5));
                viewModel.setTY(cursor.getInt(6));
                viewModel.setPointID(cursor.getInt(7));
                viewModel.setPI(cursor.getInt(8));
                viewModel.setHouse(cursor.getInt(9));
                viewModel.setHouseID(cursor.getString(10));
                viewModel.setEquipID(equipID);
                break;
            }
        }
        cursor.close();
        return viewModel;
    }

    /**
     * Moves to the next equipment at a point and returns its check items. It picks the smallest
     * EQID above equipID that has rows with the given IsStop flag. When no such equipment exists
     * it stays on equipID. For example, equipID 0 selects the point's first equipment.
     */
    public List<PointItemViewModel> getEquipItem(int billID, int equipID, boolean isStop, int pointShowNo) {
        // Booleans are written as 1 or 0, matching how ContentValues.put stores the Boolean IsStop
        // flag in SQLite. "limit 1" with ascending EQID gives the nearest higher equipment.
        String sql = MessageFormat.format("select  EQID from {0} t1  where t1.LoginUserID = {1} and t1.BillID = {2} and t1.EQID > {3} and t1.IsStop = {4} and t1.PointShowNo={5} order by t1.[EQID] asc limit 1", TABLE_INSPECTIONEQUIP_ITEM, String.valueOf(mLoginUserID), String.valueOf(billID), String.valueOf(equipID), isStop ? 1 : 0, String.valueOf(pointShowNo));
        Cursor equipCursor = mDatabase.rawQuery(sql, null);
        // Starts from the current equipment, so when nothing higher is found the second query
        // reloads the current equipment's items.
        int sequioId = equipID;
        if (equipCursor.getCount() > 0 && equipCursor.moveToFirst()) {
            //如果当前节点下有 想去的设备
            sequioId = equipCursor.getInt(0);
        }
        Log.i("sequioId", String.valueOf(sequioId));
        // Loads every item row of the chosen equipment under the same bill, IsStop, point and user
        // filters. Rows come back in EQID order, so within one equipment the order among items is
        // left to SQLite.
        String itemSql = MessageFormat.format("select  EQName,ScanCode,Name,IsM,RV,EQID,ItemID,Type,RecordNum from InspectionEquipItem where BillID = {0} and EQID = {1} and IsStop = {2} and PointShowNo={3} and LoginUserID = {4} order by EQID asc", String.valueOf(billID), String.valueOf(sequioId), isStop ? 1 : 0, String.valueOf(pointShowNo), String.valueOf(mLoginUserID));
        Cursor itemCursor = mDatabase.rawQuery(itemSql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (itemCursor.getCount() > 0) {
            while (itemCursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                viewModel.setGoalName(itemCursor.getString(0));
                viewModel.setGoalScanCode(itemCursor.getString(1));
                viewModel.setName(itemCursor.getString(2));
                viewModel.setIsM(itemCursor.getInt(3) == 1);
                viewModel.setRV(itemCursor.getString(4));
                viewModel.setEQID(itemCursor.getInt(5));
                viewModel.setItemID(itemCursor.getInt(6));
                viewModel.setType(itemCursor.getInt(7));
                viewModel.setRecordNum(itemCursor.getInt(8));
                modelList.add(viewModel);
            }
        }
        itemCursor.close();
        return modelList;
    }

    /**
     * Lists every equipment item at one point of a bill in insertion order (_id), each tagged with
     * the bill, point and point type. Unlike getEquipItem, it filters on neither IsStop nor
     * LoginUserID.
     */
    public List<PointItemViewModel> getEquipItem1(int pointShowNo, int billID) {
        String itemSql = MessageFormat.format("select [EQID],[EQName],[ScanCode],[ItemID],[Name],[IsM],[RV],[RecordNum],[PointID],[PointTY]" +
                " from {0} where PointShowNo={1} and BillID={2} order by _id asc", TABLE_INSPECTIONEQUIP_ITEM, String.valueOf(pointShowNo), String.valueOf(billID));
        Cursor itemCursor = mDatabase.rawQuery(itemSql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (itemCursor.getCount() > 0) {
            Log.i("count", String.valueOf(itemCursor.getCount()));
            while (itemCursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                viewModel.setEQID(itemCursor.getInt(0));//设备id
                viewModel.setGoalName(itemCursor.getString(1));
                viewModel.setGoalScanCode(itemCursor.getString(2));
                viewModel.setItemID(itemCursor.getInt(3));
                viewModel.setName(itemCursor.getString(4));
                viewModel.setIsM(itemCursor.getInt(5) == 1);
                viewModel.setRV(itemCursor.getString(6));
                viewModel.setRecordNum(itemCursor.getInt(7));

                viewModel.setPointID(itemCursor.getInt(8));
                viewModel.setPointTY(itemCursor.getInt(9));
                viewModel.setBillID(billID);
                viewModel.setPointShowNo(pointShowNo);

                modelList.add(viewModel);
            }
        }
        itemCursor.close();
        return modelList;
    }

    /**
     * Loads the check items of one equipment together with the values already recorded, ordered by
     * RecordNum. PhotoJson is turned back into accessory lists.
     */
    public List<PointItemViewModel> getEquipItem2(int billID, int equipID, boolean isStop, int pointShowNo) {
        // Description, read as column 10, is the content remark that updateInspectionContent
        // writes to every item. ItemDescription, column 12, is the item's own note.
        String itemSql = MessageFormat.format("select  EQName,ScanCode,Name,IsM,RV,EQID,ItemID,Type,RecordNum,ActValue,Description,RouteResult,ItemDescription,ItemAccessoriesID,PhotoJson from InspectionEquipItem where BillID = {0} and EQID = {1} and IsStop = {2} and PointShowNo={3} and LoginUserID = {4} order by RecordNum asc", String.valueOf(billID), String.valueOf(equipID), isStop ? 1 : 0, String.valueOf(pointShowNo), String.valueOf(mLoginUserID));
        Cursor itemCursor = mDatabase.rawQuery(itemSql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (itemCursor.getCount() > 0) {
            Gson gson = new Gson();
            while (itemCursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                viewModel.setGoalName(itemCursor.getString(0));
                viewModel.setGoalScanCode(itemCursor.getString(1));
                viewModel.setName(itemCursor.getString(2));
                viewModel.setIsM(itemCursor.getInt(3) == 1);
                viewModel.setRV(itemCursor.getString(4));
                viewModel.setEQID(itemCursor.getInt(5));
                viewModel.setItemID(itemCursor.getInt(6));
                viewModel.setType(itemCursor.getInt(7));
                viewModel.setRecordNum(itemCursor.getInt(8));
                viewModel.setActValue(itemCursor.getString(9));
                viewModel.setRemark(itemCursor.getString(10));
                viewModel.setRouteResult(itemCursor.getString(11));
                viewModel.setItemDes(itemCursor.getString(12));
                viewModel.setAccessoriesID(itemCursor.getInt(13));
                // Malformed PhotoJson is printed and skipped, so the item is still added, only
                // without photos.
                try {
                    // Gson returns null for a null JSON string, which covers items that never had
                    // photos saved.
                    Accessories accessories = gson.fromJson(itemCursor.getString(14), Accessories.class);
                    if (accessories != null) {
                        List<Accessory> accessoryList = accessories.getAccessoryList();

                        if (accessoryList != null && accessoryList.size() > 0) {
                            viewModel.setAccList(accessoryList);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                modelList.add(viewModel);
            }
        }

        itemCursor.close();
        return modelList;
    }

    /**
     * Loads an area point's check items with their recorded values, ordered by RecordNum, for the
     * login user. Its photo handling matches getEquipItem2.
     */
    public List<PointItemViewModel> getAreaItem(int billID, int pointShowNo) {
        // Column order matters below. PIN (the point's name) is read into GoalName and No (the
        // point's scan code) into GoalScanCode.
        String sql = MessageFormat.format("select  t1.[PIN],t1.[No],t1.[Name],t1.[IsM],t1.[RV],t1.ItemID,t1.Type,t1.RecordNum,t1.ActValue,t1.Description," +
                "t1.RouteResult,t1.ItemDescription,ItemAccessoriesID,PhotoJson from {0} t1 where  t1.BillID = {1} and t1.[PointShowNo] = {2} and t1.[LoginUserID]={3} order by t1.RecordNum", TABLE_INSPECTIONAREA_ITEM, String.valueOf(billID), String.valueOf(pointShowNo), String.valueOf(mLoginUserID));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                viewModel.setGoalName(cursor.getString(0));
                viewModel.setGoalScanCode(cursor.getString(1));
                viewModel.setName(cursor.getString(2));
                viewModel.setIsM(cursor.getInt(3) == 1);
                viewModel.setRV(cursor.getString(4));
                viewModel.setItemID(cursor.getInt(5));
                viewModel.setType(cursor.getInt(6));
                viewModel.setRecordNum(cursor.getInt(7));
                viewModel.setActValue(cursor.getString(8));
                viewModel.setRemark(cursor.getString(9));
                viewModel.setRouteResult(cursor.getString(10));
                viewModel.setItemDes(cursor.getString(11));
                viewModel.setAccessoriesID(cursor.getInt(12));

                try {
                    Accessories accessories = gson.fromJson(cursor.getString(13), Accessories.class);
                    if (accessories != null) {
                        List<Accessory> accessoryList = accessories.getAccessoryList();

                        if (accessoryList != null && accessoryList.size() > 0) {
                            viewModel.setAccList(accessoryList);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                modelList.add(viewModel);
            }
        }
        cursor.close();
        return modelList;
    }

    /**
     * Lists every area item at one point in insertion order, each tagged with bill, point and
     * point type. It does not filter by LoginUserID.
     */
    public List<PointItemViewModel> getAreaItem1(int pointShowNo, int billID) {
        String sql = MessageFormat.format("select [ItemID],[Name],[IsM],[RV],[RecordNum],[PointID],[PointTY] from {0} where PointShowNo={1} and BillID={2} order by _id asc", TABLE_INSPECTIONAREA_ITEM, String.valueOf(pointShowNo), String.valueOf(billID));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            Log.i("count", String.valueOf(cursor.getCount()));
            while (cursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                viewModel.setItemID(cursor.getInt(0));
                viewModel.setName(cursor.getString(1));
                viewModel.setIsM(cursor.getInt(2) == 1);
                viewModel.setRV(cursor.getString(3));
                viewModel.setRecordNum(cursor.getInt(4));

                viewModel.setPointID(cursor.getInt(5));
                viewModel.setPointTY(cursor.getInt(6));
                viewModel.setBillID(billID);
                viewModel.setPointShowNo(pointShowNo);

                modelList.add(viewModel);
            }
        }
        cursor.close();
        return modelList;
    }

    /**
     * Dispatches by inspection type. EQUIP goes to getEquipItem, which also advances to the next
     * equipment, and AREA goes to getAreaItem. Any other enum value returns null rather than an
     * empty list.
     */
    public List<PointItemViewModel> getInspectionItemsByType(InspectionTypeEnum type, int billID, int equipID, int pointShowNo, boolean isStop) {
        if (type == InspectionTypeEnum.EQUIP) {
            return getEquipItem(billID, equipID, isStop, pointShowNo);
        } else if (type == InspectionTypeEnum.AREA) {
            return getAreaItem(billID, pointShowNo);
        }
        return null;
    }

    /**
     * True when the bill has at least one InspectionItem summary row, which insertInspectionBill
     * creates for each point.
     */
    public boolean hasDataForBillID(int billID) {
        String sql = MessageFormat.format("select [_id] from {1} where BillID={0} order by _id asc", String.valueOf(billID), TABLE_INSPECTION_ITEM);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores a captured position on every InspectionItem row of the point. An equipment point has
     * one row per equipment, so all of them get the same coordinates.
     */
    public void insertLocation(int billID, int PID, double longitude, double latitude) {
        ContentValues values = new ContentValues();
        values.put("Longitude", longitude);
        values.put("Latitude", latitude);
        mDatabase.update(TABLE_INSPECTION_ITEM, values, "BillID=? and PointID=?", new String[]{
                String.valueOf(billID), String.valueOf(PID)
        });
    }

    /**
     * Reads the position saved by insertLocation. DISTINCT collapses the identical copies on an
     * equipment point's rows, and the first row is used. Returns null when the point has no
     * summary rows.
     */
    public PointItemViewModel queryLocation(int billID, int PID) {
        // These coordinates come from InspectionItem, which is written at check time.
        // queryPointLocation instead reads the coordinates downloaded with the point.
        String sql = MessageFormat.format("select distinct Longitude,Latitude from {0} where BillID={1} and PointID={2}",
                TABLE_INSPECTION_ITEM, String.valueOf(billID), String.valueOf(PID));
        PointItemViewModel viewModel = null;
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                viewModel = new PointItemViewModel();
                viewModel.setLongitude(cursor.getDouble(0));
                viewModel.setLatitude(cursor.getDouble(1));
            }
        }

        return viewModel;
    }

    /**
     * True when any summary row of the bill still has IsChecked 0, meaning at least one target has
     * no recorded result yet.
     */
    public boolean isHasUnchecked(int billID) {
        String sql = MessageFormat.format("select [_id] from {1} where BillID={0} and IsChecked={2}", String.valueOf(billID), TABLE_INSPECTION_ITEM, String.valueOf(0));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            return true;
        }
        return false;
    }

    /**
     * Lists every inspection target of a bill in insertion order, with check status, the position
     * captured at check time, and the point's downloaded position. Errors are logged and give
     * whatever was collected before them. The cursor is closed in every case.
     */
    public List<PointItemViewModel> getInspectionItem(int billID) {
        List<PointItemViewModel> modelList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = MessageFormat.format("select [PointID],[PointTY],[PointShowNo],[PIN],[EQID],[EQName],[_id],[IsChecked],[ScanCode],Longitude,Latitude from {0} where BillID={1} order by _id asc", TABLE_INSPECTION_ITEM, String.valueOf(billID));
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                Log.i("count", String.valueOf(cursor.getCount()));
                while (cursor.moveToNext()) {
                    PointItemViewModel viewModel = new PointItemViewModel();
                    // PointTY 0 is an equipment target, named by its EQName (column 5) and
                    // identified by EQID.
                    if (cursor.getInt(1) == 0) {
                        viewModel.setBillID(billID);
                        viewModel.setPointID(cursor.getInt(0));
                        viewModel.setPointTY(cursor.getInt(1));
                        viewModel.setPointShowNo(cursor.getInt(2));

                        viewModel.setEQID(cursor.getInt(4));
                        viewModel.setGoalName(cursor.getString(5));
                        viewModel.setID(cursor.getInt(6));
                        viewModel.setIsChecked(cursor.getInt(7));
                        viewModel.setGoalScanCode(cursor.getString(8));

                        viewModel.setLongitude(cursor.getDouble(9));
                        viewModel.setLatitude(cursor.getDouble(10));

                    } else {
                        viewModel.setBillID(billID);
                        viewModel.setPointID(cursor.getInt(0));
                        viewModel.setPointTY(cursor.getInt(1));
                        viewModel.setPointShowNo(cursor.getInt(2));
                        viewModel.setGoalName(cursor.getString(3));
                        viewModel.setID(cursor.getInt(6));
                        viewModel.setIsChecked(cursor.getInt(7));
                        viewModel.setGoalScanCode(cursor.getString(8));

                        viewModel.setLongitude(cursor.getDouble(9));
                        viewModel.setLatitude(cursor.getDouble(10));
                    }

                    // Runs one extra query per row to attach the point's downloaded coordinates.
                    // The fields stay unset when no InspectionPoint row matches.
                    PointItemViewModel pointItemViewModel = queryPointLocation(billID, cursor.getInt(0));
                    if (pointItemViewModel != null) {
                        viewModel.setPointLongitude(pointItemViewModel.getPointLongitude());
                        viewModel.setPointLatitude(pointItemViewModel.getPointLatitude());
                    }

                    modelList.add(viewModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return modelList;
    }

    /**
     * Same mapping as the single-argument overload but limited to one point. It reads Description
     * into Remark in place of ScanCode, and leaves out the point's downloaded coordinates.
     */
    public List<PointItemViewModel> getInspectionItem(int billID, int PointShowNo) {
        String sql = MessageFormat.format("select [PointID],[PointTY],[PointShowNo],[PIN],[EQID],[EQName],[_id],[IsChecked],[Description],Longitude,Latitude from {0} where BillID={1} and PointShowNo={2} order by _id asc", TABLE_INSPECTION_ITEM, String.valueOf(billID), String.valueOf(PointShowNo));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<PointItemViewModel> modelList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            Log.i("count", String.valueOf(cursor.getCount()));
            while (cursor.moveToNext()) {
                PointItemViewModel viewModel = new PointItemViewModel();
                if (cursor.getInt(1) == 0) {
                    viewModel.setBillID(billID);
                    viewModel.setPointID(cursor.getInt(0));
                    viewModel.setPointTY(cursor.getInt(1));
                    viewModel.setPointShowNo(cursor.getInt(2));

                    viewModel.setEQID(cursor.getInt(4));
                    viewModel.setGoalName(cursor.getString(5));
                    viewModel.setID(cursor.getInt(6));
                    viewModel.setIsChecked(cursor.getInt(7));
                    // Description on a summary row holds the remark that updateInspectionContent
                    // writes when the target is checked.
                    viewModel.setRemark(cursor.getString(8));

                    viewModel.setLongitude(cursor.getDouble(9));
                    viewModel.setLatitude(cursor.getDouble(10));
                } else {
                    viewModel.setBillID(billID);
                    viewModel.setPointID(cursor.getInt(0));
                    viewModel.setPointTY(cursor.getInt(1));
                    viewModel.setPointShowNo(cursor.getInt(2));
                    viewModel.setGoalName(cursor.getString(3));
                    viewModel.setID(cursor.getInt(6));
                    viewModel.setIsChecked(cursor.getInt(7));
                    viewModel.setRemark(cursor.getString(8));

                    viewModel.setLongitude(cursor.getDouble(9));
                    viewModel.setLatitude(cursor.getDouble(10));
                }
                modelList.add(viewModel);
            }
        }

        cursor.close();
        return modelList;
    }

    /**
     * Saves one recorded inspection and its per-item results. Returns the new content row ID, 0
     * for null input, or -1 when the content insert fails. Result rows are written only after the
     * parent row exists, because they store its ID.
     */
    public int insertInspectionContent(InspectionContent inspectionContent) {
        if (inspectionContent == null) {
            return 0;
        }
        ContentValues values = getContentValuesOfInspeContent(inspectionContent);
        // SQLiteDatabase.insert returns the new row ID, or -1 on failure.
        long insContentID = mDatabase.insert(TABLE_INSPECTIONCONTENT, null, values);
        // Skips the result rows when the parent insert failed, so no result is stored with an ID
        // of -1.
        if (insContentID > 0) {
            List<InspectionContentResult> results = inspectionContent.getInspectionContentResults();
            if (results != null && results.size() > 0) {

                for (InspectionContentResult tempResult : results) {

                    ContentValues resultValues = getContentValuesOfInsContentResult(tempResult, insContentID);
                    mDatabase.insert(TABLE_INSPECTIONCONTENTITEMRESULT, null, resultValues);
                }
            }
        }
        // Narrowed from long to int for callers. Row IDs above Integer.MAX_VALUE would not survive
        // this cast.
        return (int) insContentID;
    }

    /**
     * Reads a bill's progress row as ShowNo and EquipID, or null when none matches. A showNum of 0
     * means "use the highest ShowNo stored for the bill". Type is selected but not copied into the
     * result.
     */
    public ContentValues getShowNoByBillID(int billID, int showNum) {
        ContentValues contentValues = null;
        //get MaxShowNo
        if (showNum == 0) {
            // Sorted descending, so the first row holds the largest ShowNo. If the bill has no
            // progress rows, showNum stays 0 and the lookup below searches for ShowNo 0.
            String sql = MessageFormat.format("select ShowNo from {0} where BillID = {1}  order by ShowNo desc", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID));
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                showNum = cursor.getInt(0);
            }
        }

        // The cursor from the max lookup above is a separate local in that block; this one is
        // closed below.
        Cursor cursor = mDatabase.query(TABLE_INSPECTION_BILL_SHOWNO, new String[]{"ShowNo", "EquipID", "Type"}, "BillID = ? AND ShowNo = ?", new String[]{String.valueOf(billID), String.valueOf(showNum)}
                , null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            contentValues = new ContentValues();
            contentValues.put("ShowNo", cursor.getInt(0));
            contentValues.put("EquipID", cursor.getInt(1));
        }
        cursor.close();
        return contentValues;
    }


    /**
     * Same lookup as getShowNoByBillID, but it also returns Type. The result is never null: when
     * nothing matches, an InspectionContent with default field values comes back.
     */
    public InspectionContent getShowNoByBillID2(int billID, int showNum) {

        //get MaxShowNo
        if (showNum == 0) {
            String sql = MessageFormat.format("select ShowNo from {0} where BillID = {1}  order by ShowNo desc", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID));
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                showNum = cursor.getInt(0);
            }
        }
        InspectionContent inspectionContent = new InspectionContent();
        Cursor cursor = mDatabase.query(TABLE_INSPECTION_BILL_SHOWNO, new String[]{"ShowNo", "EquipID", "Type"}, "BillID = ? AND ShowNo = ?", new String[]{String.valueOf(billID), String.valueOf(showNum)}
                , null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            inspectionContent.setShowNo(cursor.getInt(0));
            inspectionContent.setEquipID(cursor.getInt(1));
            inspectionContent.setType(cursor.getInt(2));
        }
        cursor.close();
        return inspectionContent;
    }

    /**
     * Builds a partial InspectionContent from one summary row, selected by bill and row _id.
     * GoalName comes from EQName for equipment rows and from PIN for area rows. Returns null when
     * the row does not exist.
     */
    public InspectionContent getInspectionContentByBillID(int billID, int id) {
        InspectionContent content = null;
        Cursor cursor = mDatabase.query(TABLE_INSPECTION_ITEM, new String[]{"PointShowNo", "EQID", "PointTY", "PIN", "EQName", "IsChecked"}, "BillID = ? AND _id = ?", new String[]{String.valueOf(billID), String.valueOf(id)}, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            content = new InspectionContent();
            content.setShowNo(cursor.getInt(0));
            content.setEquipID(cursor.getInt(1));
            content.setType(cursor.getInt(2));
            content.setIsChecked(cursor.getInt(5));
            if (cursor.getInt(2) == 0) {//equip
                content.setGoalName(cursor.getString(4));
            } else {
                content.setGoalName(cursor.getString(3));
            }
        }
        cursor.close();
        return content;
    }

    /**
     * Returns IsChecked from the first matching summary row of the login user, or 0 when none
     * matches. Equipment (type 0) is matched down to the EQID; any other type matches the first
     * row of the point.
     */
    public int getIsChecked(int billID, int type, int showNum, int equipID) {
        Cursor cursor;
        if (type == 0) {
            cursor = mDatabase.query(TABLE_INSPECTION_ITEM, new String[]{"IsChecked"}, "BillID = ? AND LoginUserID = ? AND PointShowNo = ? AND EQID = ?",
                    new String[]{String.valueOf(billID), String.valueOf(mLoginUserID), String.valueOf(showNum), String.valueOf(equipID)}, null, null, null);
        } else {
            cursor = mDatabase.query(TABLE_INSPECTION_ITEM, new String[]{"IsChecked"}, "BillID = ? AND LoginUserID = ? AND PointShowNo = ?",
                    new String[]{String.valueOf(billID), String.valueOf(mLoginUserID), String.valueOf(showNum)}, null, null, null);
        }

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int result = cursor.getInt(0);
            return result;
        }

        cursor.close();
        return 0;
    }

    /**
     * Writes a recorded inspection back into the item tables and then marks the target as checked.
     * With isUpdateDesOnly only the shared remark is rewritten on each listed item. Otherwise each
     * item's result name, value, own description and photos are written too. Items are matched by
     * bill, point ShowNo and ItemID, plus EQID for equipment (type 0).
     */
    public void updateInspectionContent(InspectionContent inspectionContent, boolean isUpdateDesOnly) {
        int billID = inspectionContent.getBillID();
        int showNum = inspectionContent.getShowNo();
        int equipID = inspectionContent.getEquipID();
        int type = inspectionContent.getType();
        String remark = inspectionContent.getRemark();
        List<InspectionContentResult> results = inspectionContent.getInspectionContentResults();
        if (results != null && results.size() != 0) {
            Gson gson = new Gson();
            for (int i = 0; i < results.size(); i++) {
                InspectionContentResult result = results.get(i);

                int itemID = result.getItemID();
                String name = result.getName();
                String value = result.getRValue();
                String description = result.getDescription();
                List<Accessory> accList = result.getAccList();
                // The remark comes from the content, not the item, so every listed item row
                // receives the same Description.
                if (isUpdateDesOnly) {

                    ContentValues values = new ContentValues();
                    values.put("Description", remark);
                    if (type == 0) {//equip
                        mDatabase.update(TABLE_INSPECTIONEQUIP_ITEM, values, "BillID = ? AND PointShowNo = ? AND EQID = ? AND ItemID = ?", new String[]{String.valueOf(billID)
                                , String.valueOf(showNum), String.valueOf(equipID), String.valueOf(itemID)});
                    } else {
                        mDatabase.update(TABLE_INSPECTIONAREA_ITEM, values, "BillID = ? AND PointShowNo = ? AND ItemID = ?", new String[]{String.valueOf(billID)
                                , String.valueOf(showNum), String.valueOf(itemID)});
                    }
                } else {
                    // RouteResult takes the result name and ActValue the recorded value.
                    // getEquipItem2 and getAreaItem read these columns back.
                    ContentValues values = new ContentValues();
                    values.put("RouteResult", name);
                    values.put("ActValue", value);
                    values.put("Description", remark);
                    values.put("ItemDescription", description);
                    // PhotoJson is written only when the item has photos. An empty list leaves any
                    // previously stored PhotoJson in place.
                    if (accList != null && accList.size() > 0) {
                        Accessories accessories = new Accessories();
                        accessories.setAccessoryList(accList);
                        String photoJson = gson.toJson(accessories);
                        values.put("PhotoJson", photoJson);
                    }

                    if (type == 0) {//equip
                        mDatabase.update(TABLE_INSPECTIONEQUIP_ITEM, values, "BillID = ? AND PointShowNo = ? AND EQID = ? AND ItemID = ?", new String[]{String.valueOf(billID)
                                , String.valueOf(showNum), String.valueOf(equipID), String.valueOf(itemID)});
                    } else {
                        mDatabase.update(TABLE_INSPECTIONAREA_ITEM, values, "BillID = ? AND PointShowNo = ? AND ItemID = ?", new String[]{String.valueOf(billID)
                                , String.valueOf(showNum), String.valueOf(itemID)});
                    }

                }
            }
        }
        //update item table
        if (type == 0) {//equip
            // Runs even when results is null or empty, so the target is marked checked with the
            // remark in every case. For an equipment point only that equipment's row is marked;
            // for an area point every row of the point is marked.
            ContentValues values1 = new ContentValues();
            values1.put("IsChecked", 1);
            values1.put("Description", remark);
            mDatabase.update(TABLE_INSPECTION_ITEM, values1, "BillID = ? AND PointShowNo = ? AND EQID = ?", new String[]{String.valueOf(billID)
                    , String.valueOf(showNum), String.valueOf(equipID)});
        } else {
            ContentValues values1 = new ContentValues();
            values1.put("IsChecked", 1);
            values1.put("Description", remark);
            mDatabase.update(TABLE_INSPECTION_ITEM, values1, "BillID = ? AND PointShowNo = ?", new String[]{String.valueOf(billID)
                    , String.valueOf(showNum)});
        }

    }

    /**
     * Returns the PointShowNo of the summary row with the given bill and _id, or defaultValue when
     * that row does not exist.
     */
    public int getPointShowNo(int billID, int ids, int defaultValue) {
        String sql = MessageFormat.format("select PointShowNo from {0} where BillID = {1} AND _id = {2}", TABLE_INSPECTION_ITEM, String.valueOf(billID), String.valueOf(ids));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int result = cursor.getInt(0);

            return result;
        }
        return defaultValue;
    }

    //插入巡检的进度
    public void insertShowNoByBillID(int billID, int showNum, int equipID, int type) {
        // Adds a progress row. Every call inserts a new row rather than replacing one, so a bill
        // can accumulate several. The getShowNoByBillID methods pick among them by ShowNo.
        ContentValues values = new ContentValues();
        values.put("ShowNo", showNum);
        values.put("EquipID", equipID);
        values.put("Type", type);
        values.put("BillID", billID);
        mDatabase.insert(TABLE_INSPECTION_BILL_SHOWNO, null, values);
    }

    /**
     * Rewrites ShowNo, EquipID and Type on every progress row of the bill, since the filter is
     * BillID alone.
     */
    public void updateShowNoByBillID(int billID, int showNum, int equipID, int type) {
        ContentValues values = new ContentValues();
        values.put("ShowNo", showNum);
        values.put("EquipID", equipID);
        values.put("Type", type);
        mDatabase.update(TABLE_INSPECTION_BILL_SHOWNO, values, "BillID = ?", new String[]{String.valueOf(billID)});
    }

    /**
     * Variant of getShowNoByBillID that takes the highest ShowNo with MAX instead of sorting.
     */
    public ContentValues getShowNoByBillID1(int billID, int showNum) {
        ContentValues contentValues = null;
        //get MaxShowNo
        if (showNum == 0) {
            // An aggregate query returns one row even when the bill has no progress rows, so the
            // moveToFirst check passes either way.
            String sql = MessageFormat.format("select Max(showNo) from {0} where BillID = {1}", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID));
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                showNum = cursor.getInt(0);
            }
        }

        Cursor cursor = mDatabase.query(TABLE_INSPECTION_BILL_SHOWNO, new String[]{"ShowNo", "EquipID"}, "BillID = ? AND ShowNo = ?", new String[]{String.valueOf(billID), String.valueOf(showNum)}
                , null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            contentValues = new ContentValues();
            contentValues.put("ShowNo", cursor.getInt(0));
            contentValues.put("EquipID", cursor.getInt(1));
        }
        cursor.close();
        return contentValues;
    }

    /**
     * True when the bill has a progress row at showNo whose EquipID is higher than equipID.
     * Otherwise it is true only when no equipment with a higher EQID exists anywhere in the bill
     * for the login user, that is, when equipID is the last equipment.
     */
    public boolean getAreadyEquipItem(int billID, int equipID, int showNo) {
        // "EquipID > equipID" means progress has already moved beyond this equipment at this
        // point.
        String sql = MessageFormat.format("select * from {0} where BillID = {1} AND EquipID > {2} AND ShowNo = {3}", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID), String.valueOf(equipID), String.valueOf(showNo));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            return true;
        }

        //获取下一节点代码
        String sql1 = MessageFormat.format("select  EQID from {0} t1 inner join {1} t2 on t1.[BillID] = t2.scanbillid inner join {2} t3 on t1.BillID = t3.BillID where userid = {3} and t3.BillID = {4} and EQID > {5} order by t3.[EQID] limit 1", TABLE_EQUIPMENT_BILL, TABLE_INSPECTION_USER, TABLE_INSPECTIONEQUIP_ITEM, String.valueOf(mLoginUserID), String.valueOf(billID), String.valueOf(equipID));
        // The equipment search here spans the whole bill, not only the point at showNo.
        Cursor cursor1 = mDatabase.rawQuery(sql1, null);
        if (cursor1.getCount() == 0) {//说明没有下一节点，当前节点是最后一个节点
            return true;
        }
        return false;
    }

    /**
     * Stricter version of getAreadyEquipItem, used by getPoint. It returns true only when a
     * progress row matches this exact equipment, point and type and no equipment with a higher
     * EQID remains at the same point.
     */
    public boolean getAreadyEquipItem1(int billID, int equipID, int showNo, int type) {
        boolean mAreadyEquipItem = false;
        // type is passed as a raw int rather than through String.valueOf.
        String sql = MessageFormat.format("select * from {0} where BillID = {1} AND EquipID = {2} AND ShowNo = {3} AND Type={4}", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID), String.valueOf(equipID), String.valueOf(showNo), type);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            //获取下一个节点的设备
            String sql1 = MessageFormat.format("select  EQID from {0} t1 inner join {1} t2 on t1.[BillID] = t2.scanbillid inner join {2} t3 on t1.BillID = t3.BillID where userid = {3} and t3.BillID = {4} and EQID > {5} and t3.PointShowNo={6} order by t3.[EQID] asc", TABLE_EQUIPMENT_BILL, TABLE_INSPECTION_USER, TABLE_INSPECTIONEQUIP_ITEM, String.valueOf(mLoginUserID), String.valueOf(billID), String.valueOf(equipID), String.valueOf(showNo));
            // An empty result means equipID is the last equipment of this point, so the point
            // counts as finished.
            Cursor cursor1 = mDatabase.rawQuery(sql1, null);
            if (cursor1.getCount() == 0) {//说明当前节点是最后一个节点
                mAreadyEquipItem = true;
            }
        }
        return mAreadyEquipItem;
    }

    /**
     * True when any progress row exists for the bill at this ShowNo and type; equipment is not
     * considered.
     */
    public boolean getAreadyAreaItem(int billID, int showNo, int type) {
        String sql = MessageFormat.format("select * from {0} where BillID = {1} AND ShowNo = {2} AND Type={3}", TABLE_INSPECTION_BILL_SHOWNO, String.valueOf(billID), String.valueOf(showNo), type);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            return true;
        }
        return false;
    }

    /**
     * Removes one bill from the header, point, both item, progress and summary tables. The ID is
     * bound as a string argument. Assignments and recorded content are left in place, and the
     * deletes run without a transaction.
     */
    public void deleteInspectionBillInfo(String billID) {
        mDatabase.delete(TABLE_EQUIPMENT_BILL, "BillID = ?", new String[]{billID});
        mDatabase.delete(TABLE_INSPECTION_POINT, "BillID = ?", new String[]{billID});
        mDatabase.delete(TABLE_INSPECTIONEQUIP_ITEM, "BillID = ?", new String[]{billID});
        mDatabase.delete(TABLE_INSPECTIONAREA_ITEM, "BillID = ?", new String[]{billID});
        mDatabase.delete(TABLE_INSPECTION_BILL_SHOWNO, "BillID = ?", new String[]{billID});
        mDatabase.delete(TABLE_INSPECTION_ITEM, "BillID = ?", new String[]{billID});
    }

    /**
     * Replaces the whole result-option list inside one transaction. An empty list leaves the table
     * empty. Any exception, including a null list, is swallowed, and endTransaction then rolls
     * back to the previous contents.
     */
    public void insertInspectionResult(List<InspectionResultRI> inspectionResultRIList) {
        mDatabase.beginTransaction();
        try {
            // The delete is inside the transaction, so a failed insert afterward restores the old
            // options as well.
            deleteInspectionResult();
            for (InspectionResultRI tempRI : inspectionResultRIList) {
                ContentValues values = new ContentValues();
                values.put("Name", tempRI.getName());
                values.put("Memo", tempRI.getMemo());
                values.put("TypeID", tempRI.getTypeID());
                values.put("ID", tempRI.getID());
                values.put("IsNormal", tempRI.getIsNormal());
                mDatabase.insert(TABLE_INSPECTIONITEM_RESULT, null, values);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception ex) {

        }
        // Called outside a finally block, but the catch above swallows every Exception, so it
        // still runs after an Exception.
        mDatabase.endTransaction();
    }

    /**
     * Empties the result-option table; a null whereClause deletes every row.
     */
    public void deleteInspectionResult() {
        mDatabase.delete(TABLE_INSPECTIONITEM_RESULT, null, null);
    }

    /**
     * Lists every result option as text plus a normal flag. IsNormal 1 maps to true and any other
     * value to false.
     */
    public List<ContentValue> getInspectionItemResult() {
        List<ContentValue> values = new ArrayList<>();
        Cursor cursor = mDatabase.query(TABLE_INSPECTIONITEM_RESULT, new String[]{"Name", "IsNormal"}, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentValue value = new ContentValue();
                value.setText(cursor.getString(0));
                value.setIsNormal(cursor.getInt(1) == 1);
                values.add(value);
            }
        }
        cursor.close();

        return values;
    }

    /**
     * Result options for one TypeID, mapped as in getInspectionItemResult.
     */
    public List<ContentValue> getInspectionItemResultByID(int ID) {
        // Stays null when no option has this TypeID, so callers receive null rather than an empty
        // list.
        List<ContentValue> contentValues = null;
        Cursor cursor = mDatabase.query(TABLE_INSPECTIONITEM_RESULT, new String[]{"Name", "IsNormal"}, "TypeID= ?", new String[]{String.valueOf(ID)}, null, null, null);
        if (cursor.getCount() > 0) {
            contentValues = new ArrayList<>();
            while (cursor.moveToNext()) {
                ContentValue value = new ContentValue();
                value.setText(cursor.getString(0));
                value.setIsNormal(cursor.getInt(1) == 1);
                contentValues.add(value);
            }
        }
        cursor.close();
        return contentValues;
    }

    /**
     * Returns a cursor of scan codes containing the given text, at most 50 rows. Equipment (type
     * 0) searches equipment item scan codes; other types search point codes. The caller closes the
     * cursor.
     */
    public Cursor getScanCodeByType(int type, String scanCode) {
        //如果是类型是设备，设备代码
        //区域的话，巡检代码
        String sql = "";
        if (type == 0) {//equip
            // An _id column is required by Android's CursorAdapter, so the item's type column is
            // aliased to _id here.
            sql = MessageFormat.format("SELECT distinct type as _id, ScanCode FROM {0} WHERE ScanCode like ? limit {1}", TABLE_INSPECTIONEQUIP_ITEM, 50);
        } else {
            // For points the code itself doubles as _id and ScanCode, so DISTINCT yields each code
            // once.
            sql = MessageFormat.format("SELECT distinct No as _id, No as ScanCode FROM {0} WHERE No like ? limit {1}", TABLE_INSPECTION_POINT, 50);
        }
        // The search text is bound as a parameter and wrapped in % wildcards, so it matches
        // anywhere in the code. For example, "A1" matches "XA12".
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{"%" + scanCode + "%"});
        return cursor;
    }

    /**
     * Returns up to size recorded inspections of userID, oldest first by _id, with photos and
     * results attached. Returns null rather than an empty list when there are none, because
     * createInspectionContent starts from null.
     */
    public List<InspectionContentModel> getInspectionContent(int size, String userID) {
        // Placeholders are filled by index, not by position in the text: {1} is the limit and {2}
        // the user ID.
        String sql = MessageFormat.format("SELECT _id, BillID,LineName,UserID,PI,ShowNo,ScanCode,Date,Remark,Type,PointName,GoalName,Longitude,Latitude,PointID FROM {0} where UserID={2} ORDER BY _id limit {1}", TABLE_INSPECTIONCONTENT, String.valueOf(size), userID);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<InspectionContentModel> inspectionContentList = createInspectionContent(null, cursor);
        cursor.close();
        return inspectionContentList;

    }

    /**
     * Finds the recorded inspection at the entity's bill and ShowNo for userID, also matching
     * EquipID when the entity is equipment (type 0). Returns null when nothing matches.
     */
    public List<InspectionContentModel> getInspectionContent(ScanEntity entity, String userID) {
        String sql;
        // Area entities omit the EquipID filter, so any content at that point matches.
        if (entity.getType() == 0) {
            int equipId = entity.getEquipID();
            int scanBillId = entity.getScanBillID();
            String showNo = entity.getShowNum();
            sql = MessageFormat.format("SELECT _id, BillID,LineName,UserID,PI,ShowNo,ScanCode,Date,Remark,Type,PointName,GoalName,Longitude,Latitude,PointID FROM {0} where UserID={1} and BillID={2} and ShowNo={3} and EquipID={4}", TABLE_INSPECTIONCONTENT, String.valueOf(userID), String.valueOf(scanBillId), String.valueOf(showNo), String.valueOf(equipId));
        } else {
            int scanBillId = entity.getScanBillID();
            String showNo = entity.getShowNum();
            sql = MessageFormat.format("SELECT _id, BillID,LineName,UserID,PI,ShowNo,ScanCode,Date,Remark,Type,PointName,GoalName,Longitude,Latitude,PointID FROM {0} where UserID={1} and BillID={2} and ShowNo={3}", TABLE_INSPECTIONCONTENT, String.valueOf(userID), String.valueOf(scanBillId), String.valueOf(showNo));
        }
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<InspectionContentModel> inspectionContentList = createInspectionContent(null, cursor);
        cursor.close();
        return inspectionContentList;
    }

    /**
     * Loads a single recorded inspection by row ID, as a list of at most one entry, or null when
     * the ID is not found.
     */
    public List<InspectionContentModel> getInspectionContentById(int ID) {
        String sql = MessageFormat.format("SELECT _id, BillID,LineName,UserID,PI,ShowNo,ScanCode,Date,Remark,Type,PointName,GoalName,Longitude,Latitude,PointID FROM {0} WHERE _id = {1}", TABLE_INSPECTIONCONTENT, String.valueOf(ID));
        Cursor cursor = mDatabase.rawQuery(sql, null);
        List<InspectionContentModel> inspectionContentList = createInspectionContent(null, cursor);
        cursor.close();
        return inspectionContentList;

    }

    /**
     * Lists the photos attached to one recorded inspection: rows in photos with type 6 and outId
     * equal to the content ID. Every accessory is flagged as new.
     */
    public List<Accessory> getPhotos(int InspectionContentId) {
        List<Accessory> accList = new ArrayList<>();
        String table = "photos";
        String[] columns = {"_id", "fileName", "filePath", "fileType", "fileReName"};
        String selection = "outId=? and type=?";
        String[] selectionArgs = new String[]{String.valueOf(InspectionContentId),
                String.valueOf(6)};
        Cursor cursor = mDatabase.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Accessory tempAcc = new Accessory();
                // A fileName containing "/" with an empty filePath means fileName holds the full
                // path. Name, path and extension are then derived from it. Otherwise the three
                // stored columns are used directly.
                if (cursor.getString(1).contains("/") && TextUtils.isEmpty(cursor.getString(2))) {
                    //取fileRename
                    if (!TextUtils.isEmpty(cursor.getString(4))) {
                        // A non-empty fileReName is preferred for the display name, taking the
                        // part after its last slash.
                        tempAcc.setFileName(cursor.getString(4).substring(cursor.getString(4).lastIndexOf("/") + 1));
                    } else {
                        tempAcc.setFileName(cursor.getString(1).substring(cursor.getString(1).lastIndexOf("/") + 1));
                    }
                    tempAcc.setFilePath(cursor.getString(1));
                    // The extension is the text after the last dot. For example, "/sdcard/p/a.jpg"
                    // gives name "a.jpg" and type "jpg". With no dot, lastIndexOf returns -1 and
                    // the whole path is used.
                    tempAcc.setFileType(cursor.getString(1).substring(cursor.getString(1).lastIndexOf(".") + 1));
                } else {
                    tempAcc.setFileName(cursor.getString(1));
                    tempAcc.setFilePath(cursor.getString(2));
                    tempAcc.setFileType(cursor.getString(3));
                }
                tempAcc.setIsNew(true);
                accList.add(tempAcc);
            }
        }
        cursor.close();

        return accList;
    }

    /**
     * Maps content rows to InspectionContentModel and attaches, for each row, a location, its
     * photos and its item results. Callers pass null for the list and get null back when the
     * cursor is empty. The cursor must have the fifteen columns of the content queries, with
     * PointID at index 14.
     */
    private List<InspectionContentModel> createInspectionContent(List<InspectionContentModel> inspectionContentList, Cursor cursor) {
        if (cursor.getCount() > 0) {
            // The list is created only when rows exist, which is why an empty query gives null
            // instead of an empty list.
            inspectionContentList = new ArrayList<>();
            while (cursor.moveToNext()) {
                int ID = cursor.getInt(0);
                int billID = cursor.getInt(1);
                String lineName = cursor.getString(2);
                int UserID = cursor.getInt(3);
                int pi = cursor.getInt(4);
                int showNo = cursor.getInt(5);
                String scanCode = cursor.getString(6);
                String date = cursor.getString(7);
                String remark = cursor.getString(8);
                int type = cursor.getInt(9);
                String PN = cursor.getString(10);

                String goalName = cursor.getString(11);

                int PID = cursor.getInt(14);

                InspectionContentModel inspectionContent = new InspectionContentModel();
                inspectionContent.setID(ID);
                inspectionContent.setBillID(billID);
                inspectionContent.setLine(lineName);
                inspectionContent.setUserID(UserID);
                inspectionContent.setPi(pi);
                inspectionContent.setShowNo(showNo);
                inspectionContent.setScanCode(scanCode);
                inspectionContent.setDate(date);
                inspectionContent.setRemark(remark);
                inspectionContent.setType(type);
                inspectionContent.setPN(PN);
                inspectionContent.setGoalName(goalName);

                // Location comes from the InspectionItem summary rows of the point, via
                // queryLocation. Columns 12 and 13 of the content row are not read.
                PointItemViewModel pointItemViewModel = queryLocation(billID, PID);

                if (pointItemViewModel != null) {
                    inspectionContent.setLongitude(pointItemViewModel.getLongitude());
                    inspectionContent.setLatitude(pointItemViewModel.getLatitude());
                }

                //图片
                String tableName = "photos";
                String[] columns = {"_id", "fileName", "filePath", "fileType", "fileReName"};
                String selection = "outId=? and type=?";
                String[] selectionArgs = new String[]{String.valueOf(ID),
                        String.valueOf(6)};
                // Same photo lookup and path rules as getPhotos, repeated inline for each content
                // row.
                Cursor pCursor = mDatabase.query(tableName, columns, selection, selectionArgs, null, null, null);
                List<Accessory> accList = null;
                if (pCursor.getCount() > 0) {
                    accList = new ArrayList<>();
                    while (pCursor.moveToNext()) {

                        Accessory tempAcc = new Accessory();
                        if (pCursor.getString(1).contains("/") && TextUtils.isEmpty(pCursor.getString(2))) {
                            //取fileRename
                            if (!TextUtils.isEmpty(pCursor.getString(4))) {
                                tempAcc.setFileName(pCursor.getString(4).substring(pCursor.getString(4).lastIndexOf("/") + 1));
                            } else {
                                tempAcc.setFileName(pCursor.getString(1).substring(pCursor.getString(1).lastIndexOf("/") + 1));
                            }
                            tempAcc.setFilePath(pCursor.getString(1));
                            tempAcc.setFileType(pCursor.getString(1).substring(pCursor.getString(1).lastIndexOf(".") + 1));
                        } else {
                            tempAcc.setFileName(pCursor.getString(1));
                            tempAcc.setFilePath(pCursor.getString(2));
                            tempAcc.setFileType(pCursor.getString(3));
                        }
                        tempAcc.setIsNew(true);

                        accList.add(tempAcc);
                    }

                }
                pCursor.close();
                if (accList != null) {
                    inspectionContent.setImages(accList);
                }

                // Loads the row's item results by parent ID. SQLite column names are
                // case-insensitive, so this matches the InspectionPointContentID column written on
                // insert.
                String contentItemResultSQL = MessageFormat.format("SELECT ItemID,Name,RValue,Description,PhotoJson FROM {0} where inspectionpointContentID = {1}", TABLE_INSPECTIONCONTENTITEMRESULT, String.valueOf(ID));
                Cursor itemCursor = mDatabase.rawQuery(contentItemResultSQL, null);
                List<InspectionContentResult> resultList = null;
                if (itemCursor.getCount() > 0) {

                    resultList = new ArrayList<>();
                    Gson gson = new Gson();
                    while (itemCursor.moveToNext()) {
                        InspectionContentResult tempResult = new InspectionContentResult();
                        tempResult.setItemID(itemCursor.getInt(0));
                        tempResult.setName(itemCursor.getString(1));
                        // RValue is read back as text, so a value that is not a number keeps its
                        // content.
                        tempResult.setRValue(itemCursor.getString(2));
                        tempResult.setDescription(itemCursor.getString(3));

                        // A null PhotoJson gives null from Gson, leaving the result without
                        // photos. Unlike getEquipItem2, this parse is not wrapped in a try/catch.
                        Accessories accessories = gson.fromJson(itemCursor.getString(4), Accessories.class);
                        if (accessories != null) {
                            List<Accessory> ll = accessories.getAccessoryList();

                            if (ll != null && ll.size() > 0) {

                                tempResult.setAccList(ll);
                            }
                        }

                        resultList.add(tempResult);
                    }
                }
                itemCursor.close();
                // Set even when null, so a content row without results carries null results.
                inspectionContent.setResults(resultList);

                inspectionContentList.add(inspectionContent);
            }
        }
        return inspectionContentList;
    }

    /**
     * True when any recorded inspection exists for the bill, whoever recorded it.
     */
    public boolean hasUnsubmitInspectionContent(int billID) {
        boolean hasUnSubmit = false;
        Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"BillID"},
                "BillID = ?", new String[]{String.valueOf(billID)}, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            hasUnSubmit = true;
        }
        return hasUnSubmit;
    }

    /**
     * Returns the _id of the login user's content row for this target, or -1 when none exists.
     * Equipment (type 0) is matched by EquipID as well.
     */
    public int getInspectionContentId(int billID, int type, int showNum, int equipID) {
        // The transaction is never marked successful. Since the method only reads, the rollback in
        // finally changes nothing.
        mDatabase.beginTransaction();
        try {
            if (type == 0) {//equip
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"_id"},
                        "BillID = ? AND UserID=? AND ShowNo =? AND EquipID=?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum), String.valueOf(equipID)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int result = cursor.getInt(0);
                    return result;
                }
            } else {//area
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"_id"},
                        "BillID = ? AND UserID=? AND ShowNo =?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int result = cursor.getInt(0);
                    return result;
                }
            }
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        } finally {
            mDatabase.endTransaction();
        }
        // Also reached after a logged exception, so -1 means either "not found" or "query failed".
        return -1;
    }


    /**
     * Returns the Date of the login user's content row for this target, under the same matching as
     * getInspectionContentId, or null when none is found or the query fails.
     */
    public String getInspectionDate(int billID, int type, int showNum, int equipID) {
        mDatabase.beginTransaction();
        try {
            if (type == 0) {//equip
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"Date"},
                        "BillID = ? AND UserID=? AND ShowNo =? AND EquipID=?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum), String.valueOf(equipID)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String result = cursor.getString(0);
                    return result;
                }
            } else {//area
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"Date"},
                        "BillID = ? AND UserID=? AND ShowNo =?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String result = cursor.getString(0);
                    return result;
                }
            }
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        } finally {
            mDatabase.endTransaction();
        }
        return null;
    }

    /**
     * Deletes the login user's recorded inspection for one target, together with its result rows,
     * in one transaction. Equipment (type 0) also matches EquipID. Errors are logged and roll
     * everything back.
     */
    public void deleteInspectionContent(int billID, int type, int showNum, int equipID) {
        mDatabase.beginTransaction();
        try {
            // Stays -1 when no content row matches, so the result delete below then targets parent
            // ID -1.
            int contentID = -1;
            if (type == 0) {//equip

                //删除巡检内容表
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"_id"},
                        "BillID = ? AND UserID=? AND ShowNo =? AND EquipID=?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum), String.valueOf(equipID)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    contentID = cursor.getInt(0);

                }

                String sql = MessageFormat.format("DELETE FROM {0} WHERE BillID = {1} and UserID = {2} and ShowNo = {3} and EquipID = {4}", TABLE_INSPECTIONCONTENT,
                        String.valueOf(billID), String.valueOf(mLoginUserID), String.valueOf(showNum), String.valueOf(equipID));
                mDatabase.execSQL(sql);

                // The content ID was read before the delete above, because once the row is gone
                // its _id can no longer be looked up.
                String sql1 = MessageFormat.format("DELETE FROM {0} WHERE InspectionPointContentID = {1}", TABLE_INSPECTIONCONTENTITEMRESULT, String.valueOf(contentID));
                mDatabase.execSQL(sql1);


            } else {//area

                //删除巡检内容表
                Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"_id"},
                        "BillID = ? AND UserID=? AND ShowNo =?", new String[]{String.valueOf(billID),
                                String.valueOf(mLoginUserID), String.valueOf(showNum)}, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    contentID = cursor.getInt(0);

                }

                String sql = MessageFormat.format("DELETE FROM {0} WHERE BillID = {1} and UserID = {2} and ShowNo = {3}", TABLE_INSPECTIONCONTENT,
                        String.valueOf(billID), String.valueOf(mLoginUserID), String.valueOf(showNum));
                mDatabase.execSQL(sql);

                //删除巡检内容项目表
                String sql1 = MessageFormat.format("DELETE FROM {0} WHERE InspectionPointContentID = {1}", TABLE_INSPECTIONCONTENTITEMRESULT, String.valueOf(contentID));
                mDatabase.execSQL(sql1);

            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Deletes one recorded inspection by row ID, with its result rows and voice records, and
     * resets the matching summary item to unchecked. All of this happens in one transaction.
     * Returns true on commit and false after a logged error.
     */
    public boolean deleteInspectionContent(int ID) {
        mDatabase.beginTransaction();
        try {
            int lineItemID = -1;
            int billID = 0;
            // BillID and LineItemID are read before the delete, because they identify the
            // InspectionItem row to reset afterwards.
            Cursor cursor = mDatabase.query(TABLE_INSPECTIONCONTENT, new String[]{"BillID", "LineItemID"},
                    "_id = ?", new String[]{String.valueOf(ID)}, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                billID = cursor.getInt(0);
                lineItemID = cursor.getInt(1);
            }
            Log.i("InspectionDb", "lineItemID = " + lineItemID);
            String sql = MessageFormat.format("DELETE FROM {0} WHERE _id = {1}", TABLE_INSPECTIONCONTENT, String.valueOf(ID));
            mDatabase.execSQL(sql);

            //删除巡检内容项目表
            String sql1 = MessageFormat.format("DELETE FROM {0} WHERE InspectionPointContentID = {1}", TABLE_INSPECTIONCONTENTITEMRESULT, String.valueOf(ID));
            mDatabase.execSQL(sql1);

            // Asks VoiceDb to delete voice records of message type 2 linked to this content ID.
            VoiceDb voiceDB = new VoiceDb();
            voiceDB.deleteVoiceByMsgID(2, ID);

            //修改item表改变巡检状态
            ContentValues values = new ContentValues();
            // Clears the check flag and remark on the summary row whose _id equals the content's
            // LineItemID, so the target shows as not yet inspected.
            values.put("IsChecked", 0);
            values.put("Description", "");
            mDatabase.update(TABLE_INSPECTION_ITEM, values, "BillID = ? AND _id = ?", new String[]{String.valueOf(billID),
                    String.valueOf(lineItemID)});
            mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        } finally {
            mDatabase.endTransaction();
        }
        return false;

    }

    /**
     * Deletes several recorded inspections, their result rows and their type-2 voice records in
     * one transaction. The summary items are not reset, unlike the single-ID overload. Returns
     * true on commit.
     */
    public boolean deleteInspectionContent(int[] _IDs) {
        mDatabase.beginTransaction();
        try {
            String ids = CommonHelper.StringJoin(_IDs, ',');
            Log.i("InspectionDb", "_ids = " + ids);
            String sql = MessageFormat.format("DELETE FROM {0} WHERE _id IN ({1})", TABLE_INSPECTIONCONTENT, ids);
            mDatabase.execSQL(sql);

            //删除巡检内容项目表
            String sql1 = MessageFormat.format("DELETE FROM {0} WHERE InspectionPointContentID IN ({1})", TABLE_INSPECTIONCONTENTITEMRESULT, ids);
            mDatabase.execSQL(sql1);

            // Deletes directly from the voices table instead of going through VoiceDb, using the
            // same comma-joined ID list.
            String sql2 = MessageFormat.format("DELETE FROM {0} WHERE type={1} and msgID IN ({2})", "voices", 2, ids);
            mDatabase.execSQL(sql2);

            mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        } finally {
            mDatabase.endTransaction();
        }
        return false;

    }

    /**
     * Builds one result row linked to its parent content row by insContentID.
     */
    private ContentValues getContentValuesOfInsContentResult(InspectionContentResult result, long insContentID) {
        ContentValues values = new ContentValues();
        values.put("InspectionPointContentID", insContentID);
        values.put("ItemID", result.getItemID());
        values.put("Name", result.getName());
        values.put("RValue", result.getRValue());
        values.put("Description", result.getDescription());

        // Photos are stored as one JSON document wrapping the list in Accessories, and only when
        // the list is non-empty. The readers parse it back with Gson.
        List<Accessory> accList = result.getAccList();
        if (accList != null && accList.size() > 0) {
            Gson gson = new Gson();
            Accessories accessories = new Accessories();
            accessories.setAccessoryList(accList);
            values.put("PhotoJson", gson.toJson(accessories));
        }
        return values;
    }

    /**
     * Maps every stored field of a recorded inspection to its InspectionContent column.
     */
    private ContentValues getContentValuesOfInspeContent(InspectionContent inspectionContent) {
        ContentValues values = new ContentValues();
        values.put("BillID", inspectionContent.getBillID());
        values.put("PointID", inspectionContent.getPointID());
        values.put("PI", inspectionContent.getPI());
        values.put("PointName", inspectionContent.getPointName());
        values.put("PointAddress", inspectionContent.getPointAddress());
        values.put("LineID", inspectionContent.getLineID());
        values.put("LineName", inspectionContent.getLineName());
        values.put("EquipID", inspectionContent.getEquipID());
        values.put("ScanCode", inspectionContent.getScanCode());
        values.put("GoalName", inspectionContent.getGoalName());
        values.put("Date", inspectionContent.getDate());
        values.put("UserID", inspectionContent.getUserID());
        values.put("Remark", inspectionContent.getRemark());
        values.put("Type", inspectionContent.getType());
        values.put("ShowNo", inspectionContent.getShowNo());
        // LineItemID is the InspectionItem _id of the target; deleteInspectionContent(int) uses it
        // to reset that row to unchecked.
        values.put("LineItemID", inspectionContent.getLineItemID());
        values.put("Longitude", inspectionContent.getLongitude());
        values.put("Latitude", inspectionContent.getLatitude());
        return values;
    }

    /**
     * Builds an InspectionUser row tagged with the login user who downloaded it.
     */
    private ContentValues getContentValues(InspectionUser inspectionUser) {
        ContentValues values = new ContentValues();
        values.put("ScanBillID", inspectionUser.getScanBillID());
        values.put("UserID", inspectionUser.getUserID());
        values.put("LoginUserID", mLoginUserID);

        return values;
    }
}
