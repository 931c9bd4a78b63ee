/*
 * Keeps four local tables for the address book: groups, contacts, in-site organisations and
 * related contacts. Each insert method rejects a null or empty list. It then deletes all rows of
 * its table and inserts the new list, both inside one transaction, so the table is replaced as a
 * whole. The query methods map cursor columns back onto beans by position. Each public insert and
 * query method closes the shared mDatabase when it finishes, so one instance serves a single such
 * call.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.AddressGroup;
import jeez.pms.bean.AddressList;
import jeez.pms.bean.RelatedOrg;
import jeez.pms.bean.RelatedOrgGroup;

/**
 * 通信录数据库操作类
 * 
 */
public class AddressListDb {
	private final String TABLE_ADDRESSLISTGROUP = "AddressListGroup";
	private final String TABLE_ADDRESSLIST = "AddressList";
	private final String TABLE_RELATEDORGGROUP = "RelatedOrgGroup";
	private final String TABLE_RELATEDORG = "RelatedOrg";
	private DbHelper mDbHelper;
	/**
	 * Opened writable in the constructor; it is shared by every method and closed by each public
	 * insert and query.
	 */
	private SQLiteDatabase mDatabase;

	public AddressListDb(Context context) {
		mDbHelper = new DbHelper(context);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * 添加通信录分类
	 * 
	 * @param addressLists
	 *            ：通信录列表
	 * @throws Exception
	 *             ：通信录列表为null
	 */
	public void insertAddressGroup(List<AddressGroup> addressLists) throws Exception {
		// The check runs before the transaction starts, so a null or empty list leaves the stored
		// groups untouched.
		if (addressLists == null || addressLists.size() == 0)
			throw new Exception("参数不能为空"); 
		try {
			mDatabase.beginTransaction();
			// Deleting before inserting means the table ends up holding exactly the given list; if
			// anything fails, the rollback restores the earlier rows.
			deleteAddressGroup();
			for (AddressGroup addressGroup : addressLists) {
				ContentValues cv = getGroupValues(addressGroup);
				mDatabase.insert(TABLE_ADDRESSLISTGROUP, null, cv);
			}
			// Without this mark, endTransaction rolls back both the delete and the inserts;
			// exceptions are caught here and not passed on.
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// This runs in finally, so the transaction ends and the handle closes even when an
			// insert throws.
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 添加分类中的所添加的联系人
	 * 
	 * @param addressLists
	 *            ：所有联系人
	 * @throws Exception
	 *             ： 参数为空时，抛出异常
	 */
	public void insertAddressList(List<AddressList> addressLists) throws Exception {
		// An empty or null list throws before anything is deleted.
		if (addressLists == null || addressLists.size() == 0)
			throw new Exception("参数不能为空");
		try {
			mDatabase.beginTransaction();
			// Same replace-all pattern as insertAddressGroup, applied to the contacts table.
			deleteAddressList();
			for (AddressList addressList : addressLists) {
				ContentValues cv = getAddressValue(addressList);
				mDatabase.insert(TABLE_ADDRESSLIST, null, cv);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	/**
	 * 添加联系资料之站内组织
	 * 
	 * @param groups
	 *            ：相关组织
	 * @throws Exception
	 */
	public void insertRelatedGroup(List<RelatedOrgGroup> groups) throws Exception {
		if (groups == null || groups.size() == 0)
			throw new Exception("参数不能为空");
		try {
			mDatabase.beginTransaction();
			// Clears and refills the organisation group table in the same transaction.
			deleteRelatedOrgGroup();
			for (RelatedOrgGroup relatedOrgGroup : groups) {
				ContentValues cv = getRelatedOrgGroupValues(relatedOrgGroup);
				mDatabase.insert(TABLE_RELATEDORGGROUP, null, cv);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}
	/**
	 * 添加联系资料之与客户/供应商相关联系人
	 * 
	 * @param orgs
	 *            ：与客户/供应商相关联系人
	 * @throws Exception
	 */
	public void insertRelated(List<RelatedOrg> orgs) throws Exception {
		if (orgs == null || orgs.size() == 0)
			throw new Exception("参数不能为空");
		try {
			mDatabase.beginTransaction();
			// Clears and refills the related contact table in the same transaction.
			deleteRelatedOrg();
			for (RelatedOrg relatedOrg : orgs) {
				ContentValues cv = getRelatedOrgValues(relatedOrg);
				mDatabase.insert(TABLE_RELATEDORG, null, cv);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mDatabase.endTransaction();
			mDatabase.close();
		}
	}

	// 通信录
	private ContentValues getAddressValue(AddressList addressList) {
		// Keys must match the AddressList column names; "EMail" here and "Email" in
		// queryAddressList name the same column, because SQLite column names are case-insensitive.
		ContentValues cv = new ContentValues();
		cv.put("ID", addressList.getID());
		cv.put("Name", addressList.getName());
		cv.put("GroupID", addressList.getGroupID());
		cv.put("EMail", addressList.getEmail());
		cv.put("HandsetNumber", addressList.getHandsetNumber());
		return cv;
	}

	// 通信录分类
	private ContentValues getGroupValues(AddressGroup addressGroup) {
		ContentValues cv = new ContentValues();
		cv.put("ID", addressGroup.getID());
		cv.put("Name", addressGroup.getName());
		cv.put("ParentID", addressGroup.getParentID());
		cv.put("Level", addressGroup.getLevel());
		cv.put("IsDetail", addressGroup.isIsDetail());
		return cv;
	}
	// 联系资料之站内组织
	private ContentValues getRelatedOrgGroupValues(RelatedOrgGroup relatedOrgGroup) {
		ContentValues cv = new ContentValues();
		cv.put("ID", relatedOrgGroup.getID());
		cv.put("Name", relatedOrgGroup.getName());
		cv.put("Number", relatedOrgGroup.getNumber());
		cv.put("ParentID", relatedOrgGroup.getParentID());
		cv.put("Level", relatedOrgGroup.getLevel());
		cv.put("IsDetail", relatedOrgGroup.isIsDetail());
		return cv;
	}

	// 联系资料之与客户/供应商相关联系人
	private ContentValues getRelatedOrgValues(RelatedOrg relatedOrg) {
		ContentValues cv = new ContentValues();
		// No ID is written for related contacts; rows are found again only through GroupID.
		cv.put("GroupID", relatedOrg.getGroupID());
		cv.put("Name", relatedOrg.getName());
		cv.put("Number", relatedOrg.getNumber());
		cv.put("Email", relatedOrg.getEmail());
		cv.put("Telephone", relatedOrg.getTelephone());
		cv.put("Handset", relatedOrg.getHandset());
		return cv;
	}

	/**
	 * 查询所有通信录分类
	 * 
	 * @return
	 */
	public List<AddressGroup> queryAddressListGroup() {
		// Reads every group, with no filter or order; the index reads below follow this column
		// list.
		Cursor cursor = mDatabase.rawQuery("select ID, Name,ParentID,Level,IsDetail from AddressListGroup ", null);
		List<AddressGroup> list = new ArrayList<AddressGroup>();
		// An empty table gives an empty list.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AddressGroup addressListGroup = new AddressGroup();
				addressListGroup.setID(cursor.getInt(0));
				addressListGroup.setName(cursor.getString(1));
				addressListGroup.setParentID(cursor.getInt(2));
				addressListGroup.setLevel(cursor.getInt(3));
				addressListGroup.setIsDetail(cursor.getInt(4) == 1 ? false : true);
				list.add(addressListGroup);
			}
		}
		cursor.close();
		mDatabase.close();
		return list;
	}

	/**
	 * 根据id分类，查询联系人详细信息（姓名，Email,手机）
	 * 
	 * @param groupId
	 *            ： 通信录分类ID
	 * @return
	 */
	public List<AddressList> queryAddressList(long groupId) {
		// Only three columns are selected, so ID and GroupID stay unset on the returned objects;
		// the long groupId is bound as a string argument.
		Cursor cursor = mDatabase.query(TABLE_ADDRESSLIST, new String[] { "Name", "Email", "HandsetNumber" },
										"GroupID=?", new String[] { String.valueOf(groupId) }, null, null, null);
		List<AddressList> list = new ArrayList<AddressList>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AddressList mAddressList = new AddressList();
				mAddressList.setName(cursor.getString(0));
				mAddressList.setEmail(cursor.getString(1));
				mAddressList.setHandsetNumber(cursor.getString(2));
				list.add(mAddressList);
			}
		}
		cursor.close();
		// After this close the instance cannot run further queries.
		mDatabase.close();

		return list;
	}

	/**
	 * 查询联系资料之站内组织
	 * 
	 * @return
	 */
	public List<RelatedOrgGroup> queryRelatedOrgGroups() {
		// In this projection Number is at index 1 and Name at index 2, the reverse of the insert
		// order, and the getters below follow the projection.
		Cursor cursor = mDatabase.query(TABLE_RELATEDORGGROUP, new String[] { "ID", "Number", "Name", "ParentID",
																			"Level", "IsDetail" }, null, null, null,
										null, null);
		List<RelatedOrgGroup> list = new ArrayList<RelatedOrgGroup>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RelatedOrgGroup relatedOrgGroup = new RelatedOrgGroup();
				relatedOrgGroup.setID(cursor.getInt(0));
				relatedOrgGroup.setNumber(cursor.getString(1));
				relatedOrgGroup.setName(cursor.getString(2));
				relatedOrgGroup.setParentID(cursor.getInt(3));
				relatedOrgGroup.setLevel(cursor.getInt(4));
				relatedOrgGroup.setIsDetail(cursor.getInt(5) == 1 ? false : true);
				list.add(relatedOrgGroup);
			}
		}
		cursor.close();
		mDatabase.close();
		return list;
	}

	/**
	 * 查询联系资料之与客户/供应商相关联系人
	 * 
	 * @param groupId
	 *            ： 相关联系人组织ID
	 * @return
	 */
	public List<RelatedOrg> queryRelatedOrg(long groupId) {
		// "HandSet" reaches the column written as "Handset", since SQLite column names are
		// case-insensitive.
		Cursor cursor = mDatabase.query(TABLE_RELATEDORG,
										new String[] { "Number", "Name", "Email", "Telephone", "HandSet" },
										"GroupID=?", new String[] { String.valueOf(groupId) }, null, null, null);
		List<RelatedOrg> list = new ArrayList<RelatedOrg>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RelatedOrg relatedOrg = new RelatedOrg();
				relatedOrg.setNumber(cursor.getString(0));
				relatedOrg.setName(cursor.getString(1));
				relatedOrg.setEmail(cursor.getString(2));
				relatedOrg.setTelephone(cursor.getString(3));
				relatedOrg.setHandset(cursor.getString(4));
				list.add(relatedOrg);
			}
		}
		cursor.close();
		mDatabase.close();

		return list;
	}

	// 当数据库的信息更新时，原数据需要删除
	private void deleteAddressList() {
		mDatabase.delete(TABLE_ADDRESSLIST, null, null);
	}

	// 通信录分类
	private void deleteAddressGroup() {
		mDatabase.delete(TABLE_ADDRESSLISTGROUP, null, null);
	}

	// 联系资料之站内组织
	private void deleteRelatedOrgGroup() {
		mDatabase.delete(TABLE_RELATEDORGGROUP, null, null);
	}
	// 联系资料之与客户/供应商相关联系人
	private void deleteRelatedOrg() {
		mDatabase.delete(TABLE_RELATEDORG, null, null);
	}

	public void close() {
		// The guard avoids closing a handle that a query or insert has already closed.
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
}
