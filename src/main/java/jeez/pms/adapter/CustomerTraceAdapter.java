/*
 * Shows customer follow-up records as a plain list, one row per CustomerTrace with its date, item,
 * feedback, reason, demand, next time, next item, result and description. The type given at
 * construction picks the row background: 0 for white, 1 for the background5 drawable.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CustomerTrace;
import jeez.pms.mobilesys.R;

public class CustomerTraceAdapter extends BaseAdapter {
	public List<CustomerTrace> list;

	private Context context;
	private int type;

	public CustomerTraceAdapter(List<CustomerTrace> list, Context context,int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is refilled by findViewById on every call and never kept as a tag. Recycling
		// a view only saves inflation.
		ViewHolder holder = new ViewHolder();
		CustomerTrace ct = list.get(position);
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.customertraceitem, null);
		}
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		holder.tv_feedback = (TextView) convertView.findViewById(R.id.tv_feedback);
		holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
		holder.tv_demand = (TextView) convertView.findViewById(R.id.tv_demand);
		holder.tv_nexttime = (TextView) convertView.findViewById(R.id.tv_nexttime);
		holder.tv_nextitem = (TextView) convertView.findViewById(R.id.tv_nextitem);
		holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
		holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
		holder.ll_customertrace  = (LinearLayout)convertView.findViewById(R.id.ll_customertrace);
		// Any type other than 0 or 1 leaves the background from the layout, or whatever a recycled
		// view last had.
		if(type==0){
			holder.ll_customertrace.setBackgroundColor(Color.WHITE);
		}else if(type==1){
			holder.ll_customertrace.setBackgroundResource(R.drawable.background5);
		}
		// A null entry leaves the row's texts and tag untouched, so a recycled view keeps the
		// previous record's values.
		if (ct != null) {
			holder.tv_date.setText(ct.getDate());
			holder.tv_item.setText(ct.getItem());
			holder.tv_feedback.setText(ct.getFeedback());
			holder.tv_reason.setText(ct.getReason());
			holder.tv_demand.setText(ct.getDemand());
			holder.tv_nexttime.setText(ct.getNexttime());
			holder.tv_nextitem.setText(ct.getNextitem());
			holder.tv_result.setText(ct.getResult());
			holder.tv_description.setText(ct.getDescription());
			// Tags the row with its record so the record can be read back from the view.
			convertView.setTag(ct);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_date;
		private TextView tv_item;
		private TextView tv_feedback;
		private TextView tv_reason;
		private TextView tv_demand;
		private TextView tv_nexttime;
		private TextView tv_nextitem;
		private TextView tv_result;
		private TextView tv_description;
		private LinearLayout ll_customertrace;
	}

}
