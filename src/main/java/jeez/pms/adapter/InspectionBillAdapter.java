/*
 * Binds inspection bill rows from a cursor, showing the line name and plan time, and tags each row
 * with an EquipmentBill built from the row's ids.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.mobilesys.R;

public class InspectionBillAdapter extends SimpleCursorAdapter {

	public InspectionBillAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		// The layout and target ids passed in are ignored; the fixed row layout and its two text
		// views are used instead.
		super(context, R.layout.inspection_bill_item, c, from, new int[] {
				R.id.tv_xunjianname, R.id.tv_xunjiantime }, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final View nameView = view.findViewById(R.id.tv_xunjianname);
		final View timeView = view.findViewById(R.id.tv_xunjiantime);
		if (nameView == null || timeView == null)
			return;
		// Columns are looked up by name on each bind, so the cursor must supply Line, PlanTime,
		// LineID, BillID and _id. The tag carries the ids and the line but not the plan time.
		String value = cursor.getString(cursor
				.getColumnIndex("Line"));
		String time = cursor.getString(cursor
				.getColumnIndex("PlanTime"));
		int lineID = cursor.getInt(cursor
				.getColumnIndex("LineID"));
		int billID = cursor.getInt(cursor
				.getColumnIndex("BillID"));
		int _ID = cursor.getInt(cursor
				.getColumnIndex("_id"));
		EquipmentBill bill = new EquipmentBill();
		bill.setBillID(billID);
		bill.setLine(value);
		bill.setLineID(lineID);
		bill.setID(_ID);
		if (nameView instanceof TextView)
			setViewText((TextView) nameView, value);
		if (timeView instanceof TextView)
			setViewText((TextView) timeView, time);
		view.setTag(bill);
	}
}
