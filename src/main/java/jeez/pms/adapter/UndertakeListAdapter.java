/*
 * Lists UndertakeBean records. Each row shows the organisation name with the bill number in
 * parentheses, and the begin and end dates joined by a tilde; a view holder is kept in each row's
 * tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.UndertakeBean;
import jeez.pms.mobilesys.R;

public class UndertakeListAdapter extends ArrayAdapter<UndertakeBean> {
	private static final String tag = "UndertakeListAdapter";
	private Context cxt;
	public List<UndertakeBean> list = null;

	/**
	 * numDefaults is handed to ArrayAdapter as its layout resource, but getView below inflates
	 * jz_item_undertake_list itself.
	 */
	public UndertakeListAdapter(Context cxt, int numDefaults,
			List<UndertakeBean> list) {
		super(cxt, numDefaults, list);
		this.cxt = cxt;
		this.list = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.jz_item_undertake_list, null);

			holder = new ViewHolder();
			holder.tvPlanName = (TextView) convertView
					.findViewById(R.id.tvPlanName);
			holder.tvPlanDate = (TextView) convertView
					.findViewById(R.id.tvPlanDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding happens only when the list has items. For example, org "A", bill "B1" and dates
		// "d1" and "d2" give "A(B1)" and "d1~d2".
		if (list != null && !list.isEmpty()) {
			UndertakeBean item = list.get(position);
			holder.tvPlanName
					.setText(item.getOrgName() + "(" + item.getBillNo() + ")");
			holder.tvPlanDate.setText(item.getBeginDate() + "~"
					+ item.getEndDate());
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvPlanName;// 计划名字
		private TextView tvPlanDate;// 任务日期
	}

}
