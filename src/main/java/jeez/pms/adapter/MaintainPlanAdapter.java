/*
 * Binds maintenance plan bills to list rows showing bill number, plan name, type, level, period,
 * employee and content, reusing rows through a ViewHolder kept in the view's tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.MaintainPlanBill;
import jeez.pms.mobilesys.R;

/**
 * 我的保养计划适配器
 */
public class MaintainPlanAdapter extends BaseAdapter{
	private Context context;
	private List<MaintainPlanBill> list;

	public MaintainPlanAdapter(Context context,List<MaintainPlanBill> list) {
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MaintainPlanBill getItem(int i) {
		// Only a null list gives null; an out-of-range index throws from List.get, including on an
		// empty list.
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	static class ViewHolder {
		TextView tv_bill_num;
		TextView tv_plan_name;
		TextView tv_maintain_type;
		TextView tv_maintain_level;
		TextView tv_maintain_period;
		TextView tv_employee;
		TextView tv_maintain_content;

	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated and its holder tagged only when no recycled view is offered; a
		// recycled view is assumed to carry this adapter's holder.
		if (view == null) {
			view = View.inflate(context, R.layout.item_maintain_plan, null);
			holder = new ViewHolder();
			holder.tv_bill_num = (TextView) view.findViewById(R.id.tv_bill_num);
			holder.tv_plan_name = (TextView) view.findViewById(R.id.tv_plan_name);
			holder.tv_maintain_type = (TextView) view.findViewById(R.id.tv_maintain_type);
			holder.tv_maintain_level = (TextView) view.findViewById(R.id.tv_maintain_level);
			holder.tv_maintain_period = (TextView) view.findViewById(R.id.tv_maintain_period);
			holder.tv_employee = (TextView) view.findViewById(R.id.tv_employee);
			holder.tv_maintain_content = (TextView) view.findViewById(R.id.tv_maintain_content);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every field is rebound on each call, so a recycled row never shows a previous bill's
		// values.
		holder.tv_bill_num.setText(list.get(i).getBillNo());

		holder.tv_plan_name.setText(list.get(i).getPlanName());

		holder.tv_maintain_type.setText(list.get(i).getMaintainType());

		holder.tv_maintain_level.setText(list.get(i).getMaintainLevel());

		holder.tv_maintain_period.setText(list.get(i).getMaintainPeriod());

		holder.tv_employee.setText(list.get(i).getEmployee());

		holder.tv_maintain_content.setText(list.get(i).getContent());

		return view;
	}
}
