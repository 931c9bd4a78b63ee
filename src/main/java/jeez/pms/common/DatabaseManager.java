package jeez.pms.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out one shared connection to the app database (DbHelper, "pms.db"). The *Db classes open it
 * (usually in their constructor) and their callers close it after use: opens are counted, so
 * nested users share the same connection, and only the close matching the first open really
 * closes it. JeezApplication calls initializeInstance with the helper at launch.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;

	private int mOpenCounter;
	private SQLiteDatabase mDatabase;

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager();
			mDatabaseHelper = helper;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * A close without a matching open (several callers close after a Db class that already closed
	 * for them) does nothing, so the count never goes below zero and the next open opens again.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter == 0) {
			return;
		}
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
