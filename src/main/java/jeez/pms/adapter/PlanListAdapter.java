/*
 * Backs a list of PlanManage records and fills each row with the plan's name, bill number and time
 * range. Each inflated row keeps a ViewHolder in its tag, so its three TextViews are looked up
 * only once and recycled rows just get new text.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.PlanManage;
import jeez.pms.mobilesys.R;

/**
 * 计划列表适配器
 */
public class PlanListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept as given, and a null list yields zero rows.
	 */
	private List<PlanManage> mList;

	public PlanListAdapter(Context context, List<PlanManage> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PlanManage getItem(int position) {
		// A null or empty list gives null here instead of an index exception.
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PlanManage plan = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent. Only fresh rows search for their children, and
			// the holder is stored as the tag that recycled rows read back in the else branch.
			convertView = View.inflate(mContext, R.layout.item_plan_list, null);
			holder.tvPlanName = (TextView) convertView
					.findViewById(R.id.tvPlanName);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tvPlanDate = (TextView) convertView
					.findViewById(R.id.tvPlanDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvPlanName.setText(plan.getName());
		holder.tv_number.setText("计划单号: " + plan.getBillNO());
		// The start and end values are joined with a tilde separator exactly as the bean returns
		// them; no date formatting happens here.
		holder.tvPlanDate.setText(plan.getFrTime() + " ~ " + plan.getToTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tvPlanName;/* 计划名称 */
		TextView tvPlanDate;/* 计划日期 */
		TextView tv_number;/*计划单号*/
	}
}
