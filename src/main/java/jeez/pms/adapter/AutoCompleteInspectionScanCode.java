/*
 * Suggests inspection scan codes of one type for an auto-complete field. The type fixed at
 * construction and the typed text are passed to InspectionDb. Both the list rows and the text
 * inserted on selection come from the ScanCode column. The database helper is created on the first
 * query and then reused.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import jeez.pms.common.InspectionDb;

public class AutoCompleteInspectionScanCode  extends SimpleCursorAdapter{

	private Context mContext;
	private InspectionDb mInspectionDb;
	private int mType;

	public AutoCompleteInspectionScanCode(Context context, int layout, Cursor c,
								  String field, int flags, int mType) {
		// With flags 0, the support adapter registers no content observer on the cursor.
		super(context, android.R.layout.simple_list_item_1, c,
				new String[] {field}, new int[] { android.R.id.text1}, 0);
		mContext = context;
		this.mType=mType;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (constraint != null) {
			// The type goes first, so only scan codes of that type are matched against the typed
			// text.
			return getDb().getScanCodeByType(mType,constraint.toString());
		} else {
			return null;
		}
	}
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Reads ScanCode directly, whatever field name was passed in.
		return cursor.getString(cursor.getColumnIndex("ScanCode"));
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		if(tv != null){
			setViewText(tv,cursor.getString(cursor.getColumnIndex("ScanCode")));
		}
	}
	private InspectionDb getDb() {
		if (mInspectionDb == null) {
			return mInspectionDb = new InspectionDb();
		} else {
			return mInspectionDb;
		}
	}

}
