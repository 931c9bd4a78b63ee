/*
 * Stores voice attachment records in the "voices" SQLite table, then reads, lists and removes them
 * by a type code combined with either a bill ID or a message ID. Each instance holds one
 * SQLiteDatabase handle, which comes either from the shared DatabaseManager or from a new
 * DbHelper, and every method works on that handle. Inserts take the voices and their stored file
 * names as two parallel lists matched by index. close() and clear() end use of the handle, so
 * either one should be the last call on an instance.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Voice;

public class VoiceDb {

	private final String TABLENAME = "voices";

	private DbHelper helper;
	private SQLiteDatabase db;

	/**
	 * Uses the shared connection from DatabaseManager and opens no helper of its own.
	 */
	public VoiceDb() {

		helper = null;
		db = null;
		db = DatabaseManager.getInstance().openDatabase();
	}

	/**
	 * Opens a writable database through a DbHelper bound to the given context, and keeps the
	 * helper for the life of the instance.
	 */
	public VoiceDb(Context context) {

		helper = null;
		db = null;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Writes one row per voice and takes the stored name from rename at the same index, so rename
	 * needs at least voices.size() entries.
	 */
	public void insertVoice(List<Voice> voices, int type, List<String> rename,
			int planid, int billid, int msgid) {
		for (int i = 0; i < voices.size(); i++) {

			// The try wraps each row separately. If voice 2 of 5 fails, for example because its
			// rename entry is missing, that row is dropped and the loop goes on with voice 3.
			try {
				ContentValues values = new ContentValues();

				values.put("type", Integer.valueOf(type));
				values.put("fileName", voices.get(i).getName());
				values.put("fileReName", rename.get(i));
				values.put("length", voices.get(i).getLength());
				values.put("fileData", voices.get(i).getData());
				values.put("filePath", voices.get(i).getFilePath());
				values.put("planID", Integer.valueOf(planid));
				values.put("billID", Integer.valueOf(billid));
				values.put("msgID", Integer.valueOf(msgid));

				db.insert("voices", null, values);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Works like insertVoice but fills only msgID and leaves planID and billID unset. It has no
	 * per-row catch, so an exception stops the loop and the rows already written stay in the
	 * table.
	 */
	public void insertByMsgID(int type, int msgid, List<Voice> voices,
			List<String> rename) {
		// A null or empty voices list writes nothing.
		if ((voices != null) && (voices.size() > 0)) {
			for (int i = 0; i < voices.size(); i++) {

				ContentValues values = new ContentValues();

				values.put("type", Integer.valueOf(type));
				values.put("fileName", voices.get(i).getName());
				values.put("fileReName", rename.get(i));
				values.put("length", voices.get(i).getLength());
				values.put("fileData", voices.get(i).getData());
				values.put("filePath", voices.get(i).getFilePath());
				values.put("msgID", Integer.valueOf(msgid));

				db.insert("voices", null, values);
			}
		}
	}

	public List<Voice> queryVoiceByBillID(int type, int billid) {
		List<Voice> list = new ArrayList<>();

		// Result columns map to indexes 0 to 4 in the loop below. fileReName is not read here, so
		// rename stays unset on the returned voices.
		Cursor cursor = db.query("voices", new String[] { "_id", "fileName",
				"length", "fileData", "filePath" },
				"type=? and billID=?", new String[] { String.valueOf(type),
						String.valueOf(billid) }, null, null, null);

		// When no row has both the type and the billID, the list comes back empty rather than
		// null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Voice voice = new Voice();
				voice.setId(cursor.getInt(0));
				voice.setName(cursor.getString(1));
				voice.setLength(cursor.getInt(2));
				voice.setData(cursor.getString(3));
				voice.setFilePath(cursor.getString(4));
				list.add(voice);
			}

		}

		cursor.close();

		return list;
	}

	public List<Voice> queryVoiceByMsgID(int type, int msgid) {
		List<Voice> list = new ArrayList<>();

		// Same query as by bill, plus fileReName at index 5, which fills rename on each Voice.
		Cursor cursor = db.query("voices", new String[] { "_id", "fileName",
				"length", "fileData", "filePath", "fileReName" }, "type=? and msgID=?",
				new String[] { String.valueOf(type),
						String.valueOf(msgid) }, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Voice voice = new Voice();
				voice.setId(cursor.getInt(0));
				voice.setName(cursor.getString(1));
				voice.setLength(cursor.getInt(2));
				voice.setData(cursor.getString(3));
				voice.setFilePath(cursor.getString(4));
				voice.setRename(cursor.getString(5));
				list.add(voice);
			}

		}

		cursor.close();

		return list;
	}

	public List<String> queryVoiceRenameByBillID(int type, int billid) {
		List<String> list = new ArrayList<>();

		// Returns only the stored file names, one per matching row, or an empty list.
		Cursor cursor = db.query("voices", new String[] { "fileReName" },
				"type=? and billID=?", new String[] { String.valueOf(type),
						String.valueOf(billid) }, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		}

		cursor.close();

		return list;
	}

	public List<String> queryVoiceRenameByMsgID(int type, int msgid) {
		List<String> list = new ArrayList<>();

		Cursor cursor = db.query("voices", new String[] { "fileReName" },
				"type=? and msgID=?", new String[] { String.valueOf(type),
						String.valueOf(msgid) }, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		}

		cursor.close();

		return list;
	}

	/**
	 * True when at least one row was removed. Zero matches also gives false.
	 */
	public boolean deleteVoiceByBillID(int type, int billid) {
		int result = db.delete("voices",
				"type=? and billID=?",
				new String[] { String.valueOf(type),
						String.valueOf(billid) });

		return result > 0;
	}

	public boolean deleteVoiceByMsgID(int type, int msgid) {
		int result = db.delete("voices",
				"type=? and msgID=?",
				new String[] { String.valueOf(type),
						String.valueOf(msgid) });

		return result > 0;
	}

	/**
	 * Removes every row with this exact fileName, whatever its type, bill or message.
	 */
	public boolean deleteByFileName(String filename) {
		int result = db.delete("voices", "[fileName]=?",
				new String[] { filename });

		return result > 0;
	}

	public boolean deleteByType(int type) {
		int result = db.delete("voices", "[type]=?",
				new String[] { String.valueOf(type) });

		return result > 0;
	}

	public void close() {
		if (db != null)
			db.close();
	}

	/**
	 * Deletes every row in the table and then closes the handle, so this is the last call on the
	 * instance.
	 */
	public void clear() {
		db.delete("voices",null,null);
		db.close();
	}
}
