/*
 * Stores business-unit contact records per user in the BussinessUnit table and reads them back
 * ordered by the PingYin column, which add fills from characterParser.getSelling of each name. add
 * binds every unit into one compiled insert inside a transaction; query returns one user's rows,
 * while queryBySearchData, getMaxId and deleteAll work across all users' rows. query and
 * queryBySearchData map the same 13 columns in the same order, so a column change must be made in
 * both.
 */
package jeez.pms.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.BussinessUnit;
import jeez.pms.mobilesys.CharacterParser;

/**
 * <p>
 * Description:往来单位数据库操作类
 * </p>
 */
public class BussinessUnitDb {
	private SQLiteDatabase db;
	private final String TB_NAME = "BussinessUnit";
	private DbHelper dbHelper;
	/**
	 * Turns a unit name into the text stored in PingYin, which both queries sort by.
	 */
	private CharacterParser characterParser;

	/** 初始化db **/
	public BussinessUnitDb() {
		db = DatabaseManager.getInstance().openDatabase();
		characterParser = new CharacterParser();
		
	}

	/**
	 * 插入往来单位数据
	 * 
	 * @param 需要插入的往来单位数据
	 * @param 登陆用户id
	 */
	public void add(List<BussinessUnit> dws, int userid) {
		try {
			db.beginTransaction();
			// MessageFormat only fills in the table name; the 14 values go through ? placeholders,
			// bound by position 1 to 14 in the loop below.
			String sql = MessageFormat
					.format("insert into {0}(ID,name,department,iscustomer,issupplier,contactperson,email,"
							+ "phone,mobilephone,address,representative,UserID,PingYin,NamePY)"
							+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", TB_NAME);
			// Compiled once and reused: each bind call overwrites the previous unit's value at
			// that position before executeInsert.
			SQLiteStatement statement = db.compileStatement(sql);
			for (BussinessUnit dw : dws) {
				statement.bindLong(1, dw.getID());
				statement.bindString(2, dw.getName());
				// Android's bindString rejects null, so optional text fields are stored as empty
				// strings instead.
				statement
						.bindString(
								3,
								TextUtils.isEmpty(dw.getDepartment()) ? ""
										: dw.getDepartment());
				// Flags are stored as 1 or 0; query reads any non-zero value back as true.
				statement.bindLong(4, dw.isIscustomer() ? 1 : 0);
				statement.bindLong(5, dw.isIssupplier() ? 1 : 0);
				statement
						.bindString(
								6,
								TextUtils.isEmpty(dw.getContactperson()) ? ""
										: dw.getContactperson());
				statement.bindString(7, TextUtils.isEmpty(dw.getEmail()) ? ""
						: dw.getEmail());
				statement.bindString(8, TextUtils.isEmpty(dw.getPhone()) ? ""
						: dw.getPhone());
				statement.bindString(9,
						TextUtils.isEmpty(dw.getMobilephone()) ? ""
								: dw.getMobilephone());
				statement.bindString(10,
						TextUtils.isEmpty(dw.getAddress()) ? "" : dw
								.getAddress());
				statement
						.bindString(
								11,
								TextUtils.isEmpty(dw.getRepresentative()) ? ""
										: dw.getRepresentative());
				statement.bindLong(12, userid);
				statement.bindString(13, characterParser.getSelling(dw.getName()));
				statement.bindString(14, TextUtils.isEmpty(dw.getNamePY()) ? "" : dw.getNamePY());

				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception ee) {
			// Wrapping the exception as unchecked lets it leave this method, which declares no
			// exceptions.
			throw new RuntimeException(ee);
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls back every row of the batch.
			// The exception is rethrown, so the caller learns that nothing was stored.
			db.endTransaction();
		}

	}

	/**
	 * 获取往来单位数据
	 * 
	 * @param userid
	 *            登陆用户id
	 */
	public List<BussinessUnit> query(int userid) {
		List<BussinessUnit> dws = new ArrayList<BussinessUnit>();

		Cursor cursor = db
				.query(TB_NAME,
						new String[] { "ID", "name", "department",
								"iscustomer", "issupplier", "contactperson",
								"email", "phone", "mobilephone", "address",
								"representative", "PingYin", "NamePY" }, "UserID=?",
						new String[] { String.valueOf(userid) }, null, null,"PingYin asc");

		// An empty result skips the loop and returns an empty list, never null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BussinessUnit dw = new BussinessUnit();
				dw.setID(cursor.getInt(0));
				dw.setName(cursor.getString(1));
				dw.setDepartment(cursor.getString(2));
				dw.setIscustomer(cursor.getInt(3) == 0 ? false : true);
				dw.setIssupplier(cursor.getInt(4) == 0 ? false : true);
				dw.setContactperson(cursor.getString(5));
				dw.setEmail(cursor.getString(6));
				dw.setPhone(cursor.getString(7));
				dw.setMobilephone(cursor.getString(8));
				dw.setAddress(cursor.getString(9));
				dw.setRepresentative(cursor.getString(10));
				dw.setPinyin(cursor.getString(11));
				dw.setNamePY(cursor.getString(12));
				dws.add(dw);
			}
		}
		cursor.close();
		return dws;
	}

	public List<BussinessUnit> queryBySearchData(String searchData) {
		List<BussinessUnit> dws = new ArrayList<BussinessUnit>();

		Cursor cursor = db
				.query(TB_NAME,
						new String[] { "ID", "name", "department",
								"iscustomer", "issupplier", "contactperson",
								"email", "phone", "mobilephone", "address",
								"representative", "PingYin", "NamePY" }, "name like ? or NamePY like ?",
						new String[] { "%"+searchData+"%","%"+searchData+"%"  }, null, null,"PingYin asc");

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BussinessUnit dw = new BussinessUnit();
				dw.setID(cursor.getInt(0));
				dw.setName(cursor.getString(1));
				dw.setDepartment(cursor.getString(2));
				dw.setIscustomer(cursor.getInt(3) == 0 ? false : true);
				dw.setIssupplier(cursor.getInt(4) == 0 ? false : true);
				dw.setContactperson(cursor.getString(5));
				dw.setEmail(cursor.getString(6));
				dw.setPhone(cursor.getString(7));
				dw.setMobilephone(cursor.getString(8));
				dw.setAddress(cursor.getString(9));
				dw.setRepresentative(cursor.getString(10));
				dw.setPinyin(cursor.getString(11));
				dw.setNamePY(cursor.getString(12));
				dws.add(dw);
			}
		}
		cursor.close();
		return dws;
	}
	public int getMaxId() {
		String sql = "select Max(ID) from BussinessUnit";
		Cursor cursor = db.rawQuery(sql, null);
		int MaxId = 0;
		// 存在至少一条数据
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				MaxId = cursor.getInt(0);
			}
		}
		cursor.close();
		return MaxId;
	}
	/**
	 * 清空所有数据
	 */
	public void deleteAll() {
		// Removes the rows of every user, not only the logged-in one.
		db.execSQL("delete from BussinessUnit");
	}
}
