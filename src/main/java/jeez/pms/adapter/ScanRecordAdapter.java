/*
 * Shows scan-record bills as list rows of bill number, scan time, point item name and employee,
 * and reuses row views through a ViewHolder kept in each view's tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ScanRecordBill;
import jeez.pms.mobilesys.R;

public class ScanRecordAdapter extends BaseAdapter {

	private List<ScanRecordBill> list;
	private Context context ;

	public ScanRecordAdapter(Context context, List<ScanRecordBill> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the list then asks for no rows at all.
		return list == null ? 0 : list.size();
	}

	public ScanRecordBill getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A reused convertView already carries its ViewHolder as its tag; only a newly inflated
		// row looks up its four TextViews.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_scan_record, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_bill_num = (TextView) convertView.findViewById(R.id.tv_bill_num);
			viewHolder.tv_scan_time = (TextView) convertView.findViewById(R.id.tv_scan_time);
			viewHolder.tv_pointItem_name = (TextView) convertView.findViewById(R.id.tv_pointItem_name);
			viewHolder.tv_employee = (TextView) convertView.findViewById(R.id.tv_employee);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// All four fields are rewritten on each bind, so a reused row never keeps text from its
		// previous record.
		viewHolder.tv_bill_num.setText(list.get(position).getBillNo());
		viewHolder.tv_scan_time.setText(list.get(position).getDate());
		viewHolder.tv_pointItem_name.setText(list.get(position).getPointItemName());
		viewHolder.tv_employee.setText(list.get(position).getEmployee());
		
		return convertView;
	}

	
	static class ViewHolder {
		
		TextView tv_bill_num;
		TextView tv_scan_time;
		TextView tv_pointItem_name;
		TextView tv_employee;
		
	}
}
