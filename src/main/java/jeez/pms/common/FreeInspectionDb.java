package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.FreeInspectionContentModel;
import jeez.pms.bean.InspectionPointFree;
import jeez.pms.bean.Standard;
import jeez.pms.bean.Standards;

/**
 * Store for free inspection: scanned points, their standards, and recorded inspection data
 * awaiting upload. Every method uses the shared static handle.
 */
public class FreeInspectionDb
{
	private final String TABLE_INSPECTIONPOINTDATA = "InspectionPointData";
	private final static String TABLE_INSPECTIONPOINTFREE = "InspectionPointFree";
	private final static String TABLE_FREEINSPECTSTANDARDS = "FreeInspectStandards";
	/**
	 * Static and reassigned by each constructor, so the static clearInspectionPoint needs an
	 * instance to have been created first.
	 */
	private static SQLiteDatabase mDatabase;


	public FreeInspectionDb()
	{
		mDatabase = DatabaseManager.getInstance().openDatabase();
	}


	public static void clearInspectionPoint() {
		// Both tables are cleared together so standards rows never outlive their points.
		mDatabase.delete(TABLE_INSPECTIONPOINTFREE, null, null);
		mDatabase.delete(TABLE_FREEINSPECTSTANDARDS, null, null);
	}


	/**
	 * Each point's standards are kept twice: as JSON in the Standards column, and as rows in
	 * FreeInspectStandards keyed by PointID.
	 */
	public void insertPoint(List<InspectionPointFree> inspectionPointFrees) {
		try
		{
			// Any exception ends the transaction without marking it successful, so every row from
			// this call is rolled back. A rejected insert returns -1 rather than throwing, so it
			// does not roll back.
			mDatabase.beginTransaction();
			for(int i=0;i<inspectionPointFrees.size();i++)
			{
				ContentValues cv = new ContentValues();
				// ID is the list index, so IDs restart at 0 on every call.
				cv.put("ID", i);
				cv.put("PointID", inspectionPointFrees.get(i).getPointID());
				cv.put("PointName", inspectionPointFrees.get(i).getPointName());
				cv.put("PointAddress", inspectionPointFrees.get(i).getPointAddress());
				cv.put("AreaScanCode", inspectionPointFrees.get(i).getAreaScanCode());
				cv.put("EquipScanCode", inspectionPointFrees.get(i).getEquipScanCode());
				cv.put("AreaName", inspectionPointFrees.get(i).getAreaName());
				cv.put("EquipName", inspectionPointFrees.get(i).getEquipName());
				cv.put("Type", inspectionPointFrees.get(i).getType());
				cv.put("House", inspectionPointFrees.get(i).getHouse());
				cv.put("HouseID", inspectionPointFrees.get(i).getHouseID());
				cv.put("HouseNum", inspectionPointFrees.get(i).getHouseNumber());
				cv.put("EquipID", inspectionPointFrees.get(i).getEquipID());
				cv.put("PointItemID", inspectionPointFrees.get(i).getPointItemID());
				Gson gson = new Gson();
				String serializedResult = gson.toJson(inspectionPointFrees.get(i).getStandards());
				cv.put("Standards", serializedResult);
				mDatabase.insert(TABLE_INSPECTIONPOINTFREE, null, cv);

				//添加点检项
				Standards standards = inspectionPointFrees.get(i).getStandards();
				if (standards != null)
				{
					List<Standard> standardList = standards.getLists();
					if (standardList != null && standardList.size() > 0)
					{
						// insertStandards opens a nested transaction. If it fails, the whole outer
						// transaction is rolled back at endTransaction.
						insertStandards(standardList, inspectionPointFrees.get(i).getPointID());
					}
				}
			}
			mDatabase.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * Joins the caller's transaction when one is open, otherwise commits on its own.
	 */
	public void insertStandards(List<Standard> standards, int pointID) {
		try {
			mDatabase.beginTransaction();
			for (Standard standard : standards) {
				ContentValues cv = new ContentValues();
				cv.put("PointID", pointID);
				cv.put("Name", standard.getName());
				cv.put("RefValue", standard.getRefValue());
				cv.put("RefValue2", standard.getRefValue2());
				mDatabase.insert(TABLE_FREEINSPECTSTANDARDS, null, cv);
			}

			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * The parameter is matched against PointID, not the ID column. Returns an empty list when
	 * nothing matches.
	 */
	public List<Standard> getStandards(int ID) {
		List<Standard> result = new ArrayList<>();

		Cursor mCursor = mDatabase.query(TABLE_FREEINSPECTSTANDARDS, new String[] { "Name", "RefValue", "RefValue2"}, "PointID = ?",
				new String[]{String.valueOf(ID)}, null, null, null);

		if (mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				Standard Standard = new Standard();
				Standard.setName(mCursor.getString(0));
				Standard.setRefValue(mCursor.getDouble(1));
				Standard.setRefValue2(mCursor.getDouble(2));

				result.add(Standard);
			}
		}
		mCursor.close();

		return result;
	}


	/**
	 * Exact match against either scan code. Only the first matching row is used, and null is
	 * returned when none match.
	 */
	public InspectionPointFree getPointInfo(String scancode) {
		InspectionPointFree inspectionPointFree = null;

		String s = "SELECT ID, PointID, PointName,PointAddress,AreaName,EquipName,Type,House,HouseID,AreaScanCode,EquipScanCode,Standards,EquipID,PointItemID FROM {0} WHERE AreaScanCode = ? OR EquipScanCode = ?";

		String sql = MessageFormat.format(s, TABLE_INSPECTIONPOINTFREE);

		String code = String.valueOf(scancode);
		Cursor mCursor = mDatabase.rawQuery(sql, new String[] { code, code });

		if (mCursor.getCount() > 0) {
			if (mCursor.moveToFirst()) {
				inspectionPointFree = new InspectionPointFree();
				inspectionPointFree.setID(mCursor.getInt(0));
				inspectionPointFree.setPointID(mCursor.getInt(1));
				inspectionPointFree.setPointName(mCursor.getString(2));
				inspectionPointFree.setPointAddress(mCursor.getString(3));
				inspectionPointFree.setAreaName(mCursor.getString(4));
				inspectionPointFree.setEquipName(mCursor.getString(5));
				inspectionPointFree.setType(mCursor.getInt(6));
				inspectionPointFree.setHouse(mCursor.getInt(7));
				inspectionPointFree.setHouseID(mCursor.getString(8));
				inspectionPointFree.setAreaScanCode(mCursor.getString(9));
				inspectionPointFree.setEquipScanCode(mCursor.getString(10));
				// Column 11 is skipped here and read below, because it holds Standards JSON.
				inspectionPointFree.setEquipID(mCursor.getInt(12));
				inspectionPointFree.setPointItemID(mCursor.getInt(13));

				Gson gson = new Gson();
				Standards standards = new Standards();
				try
				{
					standards = gson.fromJson(mCursor.getString(11), Standards.class);
					inspectionPointFree.setStandards(standards);
				}
				catch (Exception ex)
				{
				}
			}
		}
		mCursor.close();

		return inspectionPointFree;
	}

	/**
	 * Substring match: "A1" matches a code "XA12". A % or _ in the input acts as a LIKE wildcard.
	 */
	public List<InspectionPointFree> getPointInfoList(String scancodes) {
		List<InspectionPointFree> inspectionPointFree = new ArrayList<>();

		String s = "SELECT ID, PointID, PointName,PointAddress,AreaName,EquipName,Type,House,HouseID,AreaScanCode,EquipScanCode,Standards,EquipID,PointItemID FROM {0} WHERE AreaScanCode like ? OR EquipScanCode like ?";

		String sql = MessageFormat.format(s, TABLE_INSPECTIONPOINTFREE);

		String pattern = "%" + scancodes + "%";
		Cursor mCursor = mDatabase.rawQuery(sql, new String[] { pattern, pattern });

		if (mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				InspectionPointFree Point = new InspectionPointFree();
				Point.setID(mCursor.getInt(0));
				Point.setPointID(mCursor.getInt(1));
				Point.setPointName(mCursor.getString(2));
				Point.setPointAddress(mCursor.getString(3));
				Point.setAreaName(mCursor.getString(4));
				Point.setEquipName(mCursor.getString(5));
				Point.setType(mCursor.getInt(6));
				Point.setHouse(mCursor.getInt(7));
				Point.setHouseID(mCursor.getString(8));
				Point.setAreaScanCode(mCursor.getString(9));
				Point.setEquipScanCode(mCursor.getString(10));
				Point.setEquipID(mCursor.getInt(12));
				Point.setPointItemID(mCursor.getInt(13));

				Gson gson = new Gson();
				Standards standards = new Standards();
				try
				{
					standards = gson.fromJson(mCursor.getString(11), Standards.class);
					Point.setStandards(standards);
				}
				catch (Exception ex)
				{
				}

				inspectionPointFree.add(Point);
			}
		}
		mCursor.close();

		return inspectionPointFree;
	}


	/**
	 * Lists every point without House or Standards, so column indexes differ from getPointInfo
	 * (HouseID is 7 here, not 8).
	 */
	public List<InspectionPointFree> query() {

		List<InspectionPointFree> point = new ArrayList<>();
		Cursor mCursor = mDatabase.query(TABLE_INSPECTIONPOINTFREE, new String[] { "ID", "PointID", "PointName",
						"PointAddress", "AreaName", "EquipName","Type","HouseID" ,"AreaScanCode" ,"EquipScanCode","EquipID", "PointItemID"},
				null,null , null, null, null);

		if (mCursor != null && mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				InspectionPointFree Points = new InspectionPointFree();
				Points.setID(mCursor.getInt(0));
				Points.setPointID(mCursor.getInt(1));
				Points.setPointName(mCursor.getString(2));
				Points.setPointAddress(mCursor.getString(3));
				Points.setAreaName(mCursor.getString(4));
				Points.setEquipName(mCursor.getString(5));
				Points.setType(mCursor.getInt(6));
				Points.setHouseID(mCursor.getString(7));
				Points.setAreaScanCode(mCursor.getString(8));
				Points.setEquipScanCode(mCursor.getString(9));
				Points.setEquipID(mCursor.getInt(10));
				Points.setPointItemID(mCursor.getInt(11));

				point.add(Points);
			}
		}
		mCursor.close();

		return point;
	}


	/**
	 * Images are wrapped in Accessories so the stored JSON is an object, the shape the readers try
	 * first. Returns true only when insert yields a row id.
	 */
	public boolean insertPointData(InspectionPointFree InspectionPoint) {

		ContentValues cv = new ContentValues();
		cv.put( "PointID", InspectionPoint.getPointID());
		cv.put( "PointName", InspectionPoint.getPointName());
		cv.put( "PointAddress", InspectionPoint.getPointAddress());
		cv.put( "AreaScanCode", InspectionPoint.getAreaScanCode());
		cv.put( "EquipScanCode", InspectionPoint.getEquipScanCode());
		cv.put( "AreaName", InspectionPoint.getAreaName());
		cv.put( "EquipName", InspectionPoint.getEquipName());
		cv.put( "Type", InspectionPoint.getType());
		cv.put( "HouseID", InspectionPoint.getHouseID());
		cv.put( "Date", InspectionPoint.getDate());
		cv.put( "UserID", InspectionPoint.getUserID());
		cv.put( "Remark", InspectionPoint.getRemark());
		cv.put( "EquipID", InspectionPoint.getEquipID());
		cv.put( "PointItemID", InspectionPoint.getPointItemID());


		Standards standards = InspectionPoint.getStandards();
		List<Accessory> images = InspectionPoint.getImages();
		Accessories acc = new Accessories();
		acc.setAccessoryList(images);

		Gson gson = new Gson();
		String standardsJson = gson.toJson(standards);
		String imageJson = gson.toJson(acc);

		cv.put( "Standards", standardsJson);
		cv.put( "Images", imageJson);


		long i = mDatabase.insert(TABLE_INSPECTIONPOINTDATA, null, cv);

		return i > 0;
	}

	/**
	 * ID is filled from the _id row key, which is what delete(int) expects.
	 */
	public List<InspectionPointFree> getAllInspectionPoints(String userId) {
		List<InspectionPointFree> result = new ArrayList();

		String s = "SELECT PointID, PointName,PointAddress,AreaName,EquipName,Type,HouseID,AreaScanCode,EquipScanCode,_id,[Date],Remark,EquipID,PointItemID"
				+" ,Images,fileReNames"
				+ " FROM {0} WHERE UserID = {1}";

		String sql = MessageFormat.format(s, TABLE_INSPECTIONPOINTDATA, userId);

		Cursor mCursor = mDatabase.rawQuery(sql, null);

		if (mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				InspectionPointFree Point = new InspectionPointFree();
				Point.setPointID(mCursor.getInt(0));
				Point.setPointName(mCursor.getString(1));
				Point.setPointAddress(mCursor.getString(2));
				Point.setAreaName(mCursor.getString(3));
				Point.setEquipName(mCursor.getString(4));
				Point.setType(mCursor.getInt(5));
				Point.setHouseID(mCursor.getString(6));
				Point.setAreaScanCode(mCursor.getString(7));
				Point.setEquipScanCode(mCursor.getString(8));
				Point.setID(mCursor.getInt(9));
				Point.setDate(mCursor.getString(10));
				Point.setRemark(mCursor.getString(11));
				Point.setEquipID(mCursor.getInt(12));
				Point.setPointItemID(mCursor.getInt(13));

				Gson gson = new Gson();
				try
				{
					Accessories acc = gson.fromJson(mCursor.getString(14), Accessories.class);
					if (acc != null)
					{
						Point.setImages(acc.getAccessoryList());
					}
				}
				catch (JsonSyntaxException exception)
				{
					exception.printStackTrace();

					//按图片路径列表格式解析
					List<String> images = gson.fromJson(mCursor.getString(14), List.class);
					List<String> fileReNames = gson.fromJson(mCursor.getString(15), List.class);
					List<Accessory> imgs = new ArrayList<>();
					if (images != null && images.size() > 0)
					{
						for (int i = 0; i < images.size(); i++) {
							String path = images.get(i);
							Accessory accessory = new Accessory();
							try
							{
								String fileReName = fileReNames.get(i);
								// The name is the part after the last '/': "/x/y/b.jpg" gives
								// "b.jpg".
								accessory.setFileName(fileReName.substring(fileReName.lastIndexOf("/") + 1));
							}
							catch (Exception ex)
							{
								// If fileReNames is absent or shorter than images, the name comes
								// from the path instead.
								ex.printStackTrace();
								accessory.setFileName(path.substring(path.lastIndexOf("/") + 1));
							}
							accessory.setFilePath(path);
							// For "/x/y/b.jpg" the type is "jpg". A path with no '.' yields the
							// whole path.
							accessory.setFileType(path.substring(path.lastIndexOf(".") + 1));
							accessory.setIsNew(true);
							imgs.add(accessory);
						}
					}

					Point.setImages(imgs);
				}

				result.add(Point);
			}
		}
		mCursor.close();

		return result;
	}


	public List<FreeInspectionContentModel> get50InspectionPoints(String userId) {
		List<FreeInspectionContentModel> result = new ArrayList();

		try {
			mDatabase.beginTransaction();
			String s = "SELECT _id,PointItemID,EquipID,Type,[Date],Remark,Standards,Images,fileReNames"
					+ " FROM {0} WHERE UserID = {1} order by _id limit 50";

			String sql = MessageFormat.format(s, TABLE_INSPECTIONPOINTDATA, userId);

			Cursor mCursor = mDatabase.rawQuery(sql, null);

			if (mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					FreeInspectionContentModel content = new FreeInspectionContentModel();

					content.setId(mCursor.getInt(0));
					content.setPointItemID(mCursor.getInt(1));
					content.setEquipmentID(mCursor.getInt(2));
					content.setScanType(mCursor.getInt(3));
					content.setScanDate(mCursor.getString(4));
					content.setDescription(mCursor.getString(5));

					//获取点检项
					Gson gson = new Gson();
					// A Standards value that is not valid JSON throws out of the loop. Rows read
					// before it are still returned.
					Standards standards = gson.fromJson(mCursor.getString(6), Standards.class);
					if (standards != null)
					{
						content.setItems(standards.getLists());
					}

					//获取图片
					try
					{
						Accessories acc = gson.fromJson(mCursor.getString(7), Accessories.class);
						if (acc != null)
						{
							content.setImages(acc.getAccessoryList());
						}
					}
					catch (Exception exception)
					{
						exception.printStackTrace();

						//按图片路径列表格式解析
						List<String> images = gson.fromJson(mCursor.getString(7), List.class);
						List<String> fileReNames = gson.fromJson(mCursor.getString(8), List.class);
						List<Accessory> imgs = new ArrayList<>();
						if (images != null && images.size() > 0)
						{
							for (int i = 0; i < images.size(); i++) {
								String path = images.get(i);
								Accessory accessory = new Accessory();
								try
								{
									String fileReName = fileReNames.get(i);
									accessory.setFileName(fileReName.substring(fileReName.lastIndexOf("/") + 1));
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
									accessory.setFileName(path.substring(path.lastIndexOf("/") + 1));
								}
								accessory.setFilePath(path);
								accessory.setFileType(path.substring(path.lastIndexOf(".") + 1));
								accessory.setIsNew(true);
								imgs.add(accessory);
							}
						}

						content.setImages(imgs);
					}

					result.add(content);
				}
			}
			mCursor.close();
			mDatabase.setTransactionSuccessful();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}

		return result;
	}


	/**
	 * True when the user has at least one stored inspection record.
	 */
	public boolean hasLocalData(String userId)
	{
		boolean result = false;

		String s = "SELECT _id FROM {0} WHERE UserID = {1}";
		String sql = MessageFormat.format(s, TABLE_INSPECTIONPOINTDATA, userId);

		Cursor mCursor = mDatabase.rawQuery(sql, null);

		if (mCursor.getCount() > 0) {
			result = true;
		}

		mCursor.close();

		return result;
	}

	/**
	 * id is the _id row key.
	 */
	public void delete(int id) {
		mDatabase.delete(TABLE_INSPECTIONPOINTDATA, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Removes stored inspection data for all users.
	 */
	public void delete() {
		mDatabase.delete(TABLE_INSPECTIONPOINTDATA, null, null);
	}
}
