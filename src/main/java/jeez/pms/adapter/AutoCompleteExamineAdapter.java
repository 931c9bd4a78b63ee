/*
 * Offers approval-node suggestions from one of three sources, chosen by the type property:
 * organizations, departments or employees. Callers set the type before filtering, and it starts at
 * 0. Each background query creates a fresh database helper for that type and asks it for matches.
 * Each row shows the field column with its Number column in parentheses, and the row view carries
 * the record's KeyID as its tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import jeez.pms.common.DeptDb;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.OrganizeDb;

/**
 * 审批节点选择
 */
public class AutoCompleteExamineAdapter extends SimpleCursorAdapter {
	private Context mContext;
	private OrganizeDb mOrganizeDb;
	private DeptDb mDeptDb;
	private EmployeeDb mEmployeeDb;
	private String mField;
	/**
	 * 0 selects organizations, 1 departments and 2 employees. Any other value gives no results.
	 */
	private int type;

	public AutoCompleteExamineAdapter(Context context, int layout, Cursor c, String field, int flags) {
		super(context, android.R.layout.simple_list_item_1, c, new String[] { field }, new int[] { android.R.id.text1 });
		mContext = context;
		mField = field;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (constraint != null) {
			// Creates only the helper for the current type, so the matching case below reads the
			// helper just created.
			getDb();
			switch (getType()) {
			case 0:
				return mOrganizeDb.query(constraint.toString());

			case 1:
				return mDeptDb.query(constraint.toString());

			case 2:
				return mEmployeeDb.query(constraint.toString());
			default:
				break;

			}
		} else {
			return null;
		}
		// Reached when the type is outside 0 to 2.
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		View vw = view.findViewById(android.R.id.text1);
		if (vw != null) {
			// For a field value of Sales and a Number of 03, the row reads Sales(03).
			String s = TextUtils.concat(
					cursor.getString(cursor.getColumnIndex(mField)), "(",
					cursor.getString(cursor.getColumnIndex("Number")), ")")
					.toString();
			if (s == null) {
				s = "";
			}
			if (vw instanceof TextView) {
				setViewText((TextView) vw, s);
			}
			// The Integer tag carries the record's KeyID on the row view, next to its visible
			// text.
			vw.setTag(cursor.getInt(cursor.getColumnIndex("KeyID")));
		}

	}

	/**
	 * Overwrites the helper field for the current type on every call. It must run before the query
	 * switch reads that field.
	 */
	private void getDb() {
		switch (getType()) {
		case 0:
			mOrganizeDb = new OrganizeDb();
			break;
		case 1:
			mDeptDb = new DeptDb();
			break;
		case 2:
			mEmployeeDb = new EmployeeDb();
			break;
		default:
			break;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
