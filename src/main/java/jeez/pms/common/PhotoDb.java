/*
 * Stores and looks up photo attachment records in a local SQLite database, in a "photos" table
 * keyed by outId, type and position (plus groupPosition for child items), and in a "tempPhotos"
 * table keyed only by type. Callers write rows with the add/ad/insert methods and read them back
 * as plain names, ReName pairs or Accessory beans through the query methods, which all match on
 * the same key columns. The db handle is opened once in a constructor and shared by every method.
 * close() and clear() both close that handle, so no further calls on the instance can follow
 * either of them.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ReName;

public class PhotoDb {
	private final String TABLENAME = "photos";
	/**
	 * Set only by the Context constructor. The no-argument constructor leaves it null and takes
	 * the handle from DatabaseManager instead.
	 */
	private DbHelper helper = null;
	/**
	 * The single handle that every query, insert and delete in this class goes through.
	 */
	private SQLiteDatabase db = null;

	public void queryByKId(int kid) {

	}

	public PhotoDb() {
		db = DatabaseManager.getInstance().openDatabase();
	}

	public PhotoDb(Context context) {
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Writes one row with file name, path and type taken from the bean, and stores groupposition
	 * in the "position" column, which is the column the parent-level readers filter on.
	 * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that value
	 * is ignored here.
	 */
	public void addPhoto(int outid, Accessory acc, int type, int groupposition) {
		ContentValues values = new ContentValues();
		values.put("outId", outid);
		values.put("type", type);
		values.put("fileName", acc.getFileName());
		values.put("filePath", acc.getFilePath());
		values.put("fileType", acc.getFileType());
		values.put("position", groupposition);
		db.insert(TABLENAME, null, values);
	}

	public void addPhotos(int outid, int type, List<Accessory> files,
			int groupposition) {
		// A null or empty list is a no-op. Each file becomes its own insert, with no transaction
		// around them.
		if (files != null && files.size() > 0) {
			for (Accessory acc : files) {
				addPhoto(outid, acc, type, groupposition);
			}
		}
	}

	/**
	 * A null or empty name is skipped silently. These rows carry only fileName and type, and
	 * getTempFileName reads them back.
	 */
	public void addTempPhoto(String fileName, int type) {
		if (!TextUtils.isEmpty(fileName)) {
			String sql = "insert into tempPhotos(fileName,type) values(?,?)";
			db.execSQL(sql, new String[] { fileName, String.valueOf(type) });
		}
	}

	/**
	 * Both branches run the same insert. When reName is empty, the original filename is written
	 * into fileReName as well, so rows from this method always have a non-empty fileReName.
	 */
	public void adPhotoReName(int outid, String filename, String reName,
			int type, int groupposition) {
		if (!TextUtils.isEmpty(filename)) {
			if (!TextUtils.isEmpty(reName)) {
				String sql = "insert into photos(outId,fileName,fileReName,type,position) values(?,?,?,?,?)";
				db.execSQL(sql, new String[] { String.valueOf(outid), filename,
						reName, String.valueOf(type),
						String.valueOf(groupposition) });
			} else {
				String sql = "insert into photos(outId,fileName,fileReName,type,position) values(?,?,?,?,?)";
				db.execSQL(sql, new String[] { String.valueOf(outid), filename,
						filename, String.valueOf(type),
						String.valueOf(groupposition) });
			}
		}
	}

	/**
	 * Child-level insert: groupposition goes to "groupPosition" and childposition to "position",
	 * matching the four-key getFiles, getFilesReName and getPhotos overloads. A null list throws
	 * at files.size().
	 */
	public void insertPhotos(int outid, int type, List<Accessory> files,
			int groupposition, int childposition) {
		for (int i = 0; i < files.size(); i++) {
			try {
				ContentValues values = new ContentValues();
				values.put("outId", outid);
				values.put("type", type);
				values.put("groupPosition", groupposition);
				values.put("position", childposition);
				values.put("fileName", files.get(i).getFileName());
				// Keeps fileReName non-empty. For example, an Accessory with fileName "a.jpg" and
				// no rename is stored with fileReName "a.jpg".
				if (TextUtils.isEmpty(files.get(i).getReName())) { // 没有重命名时用FileName填充
					values.put("fileReName", files.get(i).getFileName());
				} else {
					values.put("fileReName", files.get(i).getReName());
				}
				db.insert(TABLENAME, null, values);
			} catch (Exception ex) {
				// A row that throws is skipped and the loop goes on, so one bad entry does not
				// stop the rest from being inserted.
				continue;
			}

		}
	}

	/**
	 * Each string is inserted through adPhoto(int, String, int, int), which skips empty names. A
	 * null list throws.
	 */
	public void adPhotos(int outid, int type, List<String> files, int scanPosi) {
		for (String fileName : files) {
			adPhoto(outid, fileName, type, scanPosi);
		}
	}

	public void adPhotos1(int outid, int type, List<Accessory> files,
			int groupposition) {
		for (Accessory file : files) {
			adPhoto(outid, file, type, groupposition);
		}
	}

	/**
	 * Stores only outId, fileName, type and position. fileReName is not set here.
	 */
	public void adPhoto(int outid, String filename, int type, int scanPosi) {
		if (!TextUtils.isEmpty(filename)) {
			String sql = "insert into photos(outId,fileName,type,position) values(?,?,?,?)";
			db.execSQL(sql, new String[] { String.valueOf(outid), filename,
					String.valueOf(type), String.valueOf(scanPosi) });
		}
	}

	public void adPhoto(int outid, Accessory file, int type, int scanPosi) {
		if (!TextUtils.isEmpty(file.getFileName())) {
			String sql = "insert into photos(outId,fileName,type,position,issuetypeid,issuetype) values(?,?,?,?,?,?)";
			db.execSQL(sql, new String[] { String.valueOf(outid),
					file.getFileName(), String.valueOf(type),
					String.valueOf(scanPosi) });
		}
	}

	/**
	 * Returns the fileName of every row matching outId and type, in the order the cursor yields
	 * them. The result is an empty list, never null, when nothing matches.
	 */
	public List<String> getFileNameByKid(int outId, int type) {
		List<String> files = new ArrayList<String>();
		Cursor cursor = db.query(TABLENAME, new String[] { "_id", "fileName" },
				"outId=? and type=?", new String[] { String.valueOf(outId),
						String.valueOf(type) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(1));
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Matches on type and position only, so rows for every outId are included.
	 */
	public List<String> getFileNames(int type, int postion) {
		List<String> files = new ArrayList<String>();
		Cursor cursor = db.query(TABLENAME, new String[] { "_id", "fileName" },
				"type = ? and position=?", new String[] { String.valueOf(type),
						String.valueOf(postion) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(1));
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Same as getFileNames, with outId added to the filter.
	 */
	public List<String> getFiles(int type, int postion, int outId) {
		List<String> files = new ArrayList<String>();
		Cursor cursor = db.query(TABLENAME, new String[] { "_id", "fileName" },
				"type = ? and position=? and outId=?",
				new String[] { String.valueOf(type), String.valueOf(postion),
						String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(1));
			}
		}
		cursor.close();
		return files;
	}

	/*
	 * 获取子数据的图片
	 */
	public List<String> getFiles(int type, int groupposition, int childposition,
			int outId) {
		// Also filters on groupPosition, so it only finds rows written with a group value, as
		// insertPhotos does.
		List<String> files = new ArrayList<String>();
		Cursor cursor = db
				.query(TABLENAME,
						new String[] { "_id", "fileName" },
						"type = ? and groupPosition=? and position=? and outId=?",
						new String[] { String.valueOf(type),
								String.valueOf(groupposition),
								String.valueOf(childposition),
								String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(1));
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Pairs each stored fileName with its fileReName. The rename may be null for rows that were
	 * written without one.
	 */
	public List<ReName> getFilesReName(int type, int postion, int outId) {
		List<ReName> files = new ArrayList<ReName>();
		Cursor cursor = db.query(TABLENAME,
				new String[] { "_id", "fileName", "fileReName" },
				"type = ? and position=? and outId=?",
				new String[] { String.valueOf(type), String.valueOf(postion),
						String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ReName reName = new ReName();
				reName.setName(cursor.getString(1));
				reName.setRename(cursor.getString(2));
				files.add(reName);
			}
		}
		cursor.close();
		return files;
	}

	/*
	 * 获取子数据的图片
	 */
	public List<ReName> getFilesReName(int type, int groupposition,
			int childposition, int outId) {
		List<ReName> files = new ArrayList<ReName>();
		Cursor cursor = db
				.query(TABLENAME,
						new String[] { "_id", "fileName", "fileReName" },
						"type = ? and groupPosition=? and position=? and outId=?",
						new String[] { String.valueOf(type),
								String.valueOf(groupposition),
								String.valueOf(childposition),
								String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ReName reName = new ReName();
				reName.setName(cursor.getString(1));
				reName.setRename(cursor.getString(2));
				files.add(reName);
			}
		}
		cursor.close();
		return files;
	}

	/*
	 * @param postion 父数据
	 */
	public List<Accessory> getPhotos(int type, int postion, int outId) {
		List<Accessory> accs = new ArrayList<Accessory>();
		// IssueTypeId, IssueType and IssueDesc are selected, but only columns 0 to 2 are read into
		// the bean.
		Cursor cursor = db.query(TABLENAME, new String[] { "_id", "fileName",
				"fileReName", "IssueTypeId", "IssueType", "IssueDesc" },
				"type = ? and position=? and outId=?",
				new String[] { String.valueOf(type), String.valueOf(postion),
						String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Accessory acc = new Accessory();
				acc.set_id(cursor.getInt(0));
				acc.setFileName(cursor.getString(1));
				acc.setReName(cursor.getString(2));
				accs.add(acc);
			}
		}
		cursor.close();
		return accs;
	}

	/*
	 * 获取子数据的图片
	 */
	public List<Accessory> getPhotos(int type, int groupposition,
			int childposition, int outId) {
		// Builds complete Accessory beans for child rows: a display name, the full path, the
		// rename and an extension. Each is marked as new.
		List<Accessory> accs = new ArrayList<Accessory>();
		Cursor cursor = db
				.query(TABLENAME,
						new String[] { "_id", "fileName", "fileReName",
								"IssueTypeId", "IssueType", "IssueDesc" },
						"type = ? and groupPosition=? and position=? and outId=?",
						new String[] { String.valueOf(type),
								String.valueOf(groupposition),
								String.valueOf(childposition),
								String.valueOf(outId) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Accessory acc = new Accessory();
				acc.set_id(cursor.getInt(0));
				// The display name is the part after the last "/" of fileReName, or of fileName
				// when the rename is empty. For example, fileName "/sdcard/p/x.jpg" with an empty
				// rename gives "x.jpg", and a name with no "/" is kept whole, because lastIndexOf
				// returns -1 and -1 + 1 is 0.
				if (TextUtils.isEmpty(cursor.getString(2))) {
					acc.setFileName(cursor.getString(1).substring(
							cursor.getString(1).lastIndexOf("/") + 1));
				} else {
					acc.setFileName(cursor.getString(2).substring(
							cursor.getString(2).lastIndexOf("/") + 1));
				}
				// The path column always comes from fileName. Every matched row is expected to
				// have a non-null fileName, since substring is called on it here and below.
				acc.setFilePath(cursor.getString(1));
				acc.setReName(cursor.getString(2));
				// The extension is the text after the last ".", for example "/sdcard/p/x.jpg"
				// gives "jpg". A name with no dot yields the whole string.
				acc.setFileType(cursor.getString(1).substring(
						cursor.getString(1).lastIndexOf(".") + 1,
						cursor.getString(1).length()));
				acc.setIsNew(true); // 默认附件状态为新增
				accs.add(acc);
			}
		}
		cursor.close();
		return accs;
	}

	/**
	 * Parent-level lookup by type and position across all outIds. It fills only _id, fileName and
	 * fileReName.
	 */
	public List<Accessory> getPhotos(int type, int groupposition) {
		List<Accessory> accs = new ArrayList<Accessory>();
		Cursor cursor = db.query(TABLENAME, new String[] { "_id", "fileName",
				"fileReName", "IssueTypeId", "IssueType", "IssueDesc" },
				"type = ? and position=?",
				new String[] { String.valueOf(type),
						String.valueOf(groupposition) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Accessory acc = new Accessory();
				acc.set_id(cursor.getInt(0));
				acc.setFileName(cursor.getString(1));
				acc.setReName(cursor.getString(2));
				accs.add(acc);
			}
		}
		cursor.close();
		return accs;
	}

	/**
	 * Reads "tempPhotos", not "photos". It returns every fileName stored for the given type.
	 */
	public List<String> getTempFileNameByKid(int type) {
		List<String> files = new ArrayList<String>();
		Cursor cursor = db.query("tempPhotos",
				new String[] { "_id", "fileName" }, "type=?",
				new String[] { String.valueOf(type) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				files.add(cursor.getString(1));
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Despite the parameter name, the argument is matched against the type column. Each result
	 * carries outId as its value and fileName as its text.
	 */
	public List<ContentValue> getFileNameByKid(int kid) {
		List<ContentValue> files = new ArrayList<ContentValue>();
		Cursor cursor = db.query(TABLENAME,
				new String[] { "outId", "fileName" }, "type=?",
				new String[] { String.valueOf(kid) }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ContentValue cv = new ContentValue();
				cv.setValue(cursor.getInt(0));
				cv.setText(cursor.getString(1));
				files.add(cv);
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Returns the last name in the list from getFileNameByKid(outId, type), or null when there is
	 * none. The query has no ORDER BY, so "last" means the last row SQLite happens to return.
	 */
	public String getFileName(int outId, int type) {
		List<String> fileNames = getFileNameByKid(outId, type);
		if (fileNames != null && fileNames.size() > 0) {
			return fileNames.get(fileNames.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Follows the same last-element rule as getFileName, applied to tempPhotos rows of the given
	 * type.
	 */
	public String getTempFileName(int type) {
		List<String> fileNames = getTempFileNameByKid(type);
		if (fileNames != null && fileNames.size() > 0) {
			return fileNames.get(fileNames.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * All four values must match exactly. Returns true when at least one row was removed. SQLite
	 * matches column names case-insensitively, so [filename] refers to the fileName column.
	 */
	public boolean deleteOne(int outid, int type, String fileName, int position) {
		int result = db.delete(TABLENAME,
				"[outId]=? and [type] =? and [filename]=? and [position]=?",
				new String[] { String.valueOf(outid), String.valueOf(type),
						fileName, String.valueOf(position) });
		return result > 0 ? true : false;
	}

	public boolean deleteByOutId(int outId) {
		int result = db.delete(TABLENAME, "outId=?",
				new String[] { String.valueOf(outId) });
		return result > 0 ? true : false;
	}

	/**
	 * outId is taken as a String and bound unchanged, unlike the other delete methods, which
	 * convert an int.
	 */
	public void deleteByOutIdAndType(String outId, int type) {
		db.delete(TABLENAME, "outId=? and type = ?", new String[] { outId,
				String.valueOf(type) });
	}

	public boolean deleteByFileName(String fileName) {
		int result = db.delete(TABLENAME, "[fileName]=?",
				new String[] { fileName });
		return result > 0 ? true : false;
	}

	public boolean deleteTempByFileName(String fileName) {
		int result = db.delete("tempPhotos", "[fileName]=?",
				new String[] { fileName });
		return result > 0 ? true : false;
	}

	public boolean deleteTempByType(int type) {
		int result = db.delete("tempPhotos", "[type]=?",
				new String[] { String.valueOf(type) });
		return result > 0 ? true : false;
	}

	/**
	 * Removes every photos row of this type, whatever its outId or position. The table name
	 * "Photos" reaches the same table, because SQLite table names are case-insensitive.
	 */
	public boolean deleteByType(int type) {
		int result = db.delete("Photos", "[type]=?",
				new String[] { String.valueOf(type) });
		return result > 0 ? true : false;
	}

	/**
	 * 删除 type相同 fileName指定的图片
	 */
	public void deleteByUrl(int type, List<String> fileNames) {
		// Runs one delete per name, with no transaction, so an exception part way through leaves
		// the earlier deletes applied. String.valueOf turns a null entry into the text "null".
		for (int i = 0; i < fileNames.size(); i++) {
			db.delete("Photos", "[type]=? and [fileName]=?", new String[] {
					String.valueOf(type), String.valueOf(fileNames.get(i)) });
		}
	}

	/**
	 * 删除 type相同 fileName指定的图片
	 */
	public void deleteByUrl(int type, String fileName, String fileReName) {
		// Matching uses "=", so a row whose fileReName is NULL is never deleted by this call, and
		// a null argument is bound as the text "null".
		db.delete("Photos", "[type]=? and [fileName]=? and fileReName=?",
				new String[] { String.valueOf(type), String.valueOf(fileName),
						String.valueOf(fileReName) });
	}

	public boolean deleteByType(int type, int position) {
		int result = db.delete("Photos", "[type]=? and [position]=?",
				new String[] { String.valueOf(type), String.valueOf(position) });
		return result > 0 ? true : false;
	}

	/**
	 * Leaves groupPosition out of the filter, so child rows under any group that share this
	 * position are removed too.
	 */
	public boolean deleteByTypeAndOutId(int type, int outId, int position) {
		int result = db.delete("Photos", "[type]=? and [outId] =? and [position]=?",
				new String[] { String.valueOf(type), String.valueOf(outId), String.valueOf(position) });
		return result > 0 ? true : false;
	}

	public boolean deleteByTypeAndOutId(int type, int outId, int groupposition,
			int childposition) {
		int result = db.delete(
				"Photos", "[type]=? and [outId] =? and groupPosition=? and [position]=?",
				new String[] { String.valueOf(type), String.valueOf(outId),
						String.valueOf(groupposition),
						String.valueOf(childposition) });
		return result > 0 ? true : false;
	}

	/**
	 * Closes the shared handle. Any later call on this instance will fail.
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Empties both tables and then closes the handle, so this must be the last call made on the
	 * instance.
	 */
	public void clear() {
		db.delete("tempPhotos", null, null);
		db.delete(TABLENAME, null, null);
		db.close();
	}
}
