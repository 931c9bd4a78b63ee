/*
 * Binds parcel records to rows showing courier company, tracking number, signed status, receiver,
 * a time, address and remark. A row counts as signed when its sign time is non-empty. That decides
 * the status label, its background, and whether the creation time or the sign time is shown. Rows
 * are recycled through a ViewHolder kept in the view tag, and all seven fields are rewritten on
 * each bind, so recycled rows carry nothing over.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ExpressInfo;
import jeez.pms.mobilesys.R;

public class ExpressInfosAdapter extends BaseAdapter {

	private Context context;
	private List<ExpressInfo> list;

	public ExpressInfosAdapter(Context context, List<ExpressInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public ExpressInfo getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_express_info,
					null);
			holder = new ViewHolder();
			holder.tv_ExComNa = (TextView) convertView
					.findViewById(R.id.tv_ExComNa);
			holder.tv_express_num = (TextView) convertView
					.findViewById(R.id.tv_express_num);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_receiver = (TextView) convertView
					.findViewById(R.id.tv_receiver);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_marker = (TextView) convertView
					.findViewById(R.id.tv_marker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The company name is written only when it is non-empty and not the literal text "null".
		// Otherwise the view's text is cleared.
		if (!TextUtils.isEmpty(list.get(position).getExpressRecordCompanyName())
				&& !list.get(position).getExpressRecordCompanyName()
						.equals("null")) {
			holder.tv_ExComNa.setText(""
					+ list.get(position).getExpressRecordCompanyName());
		} else {
			holder.tv_ExComNa.setText("");
		}

		// The label is prefixed in code, so the tracking number follows the label text.
		holder.tv_express_num.setText("快递单号:" + list.get(position).getExpressNo());

		// Example: an empty sign time shows the unsigned label, the "no" background and the
		// creation time. A non-empty sign time shows the signed label, the "yes" background and
		// that sign time.
		if (TextUtils.isEmpty(list.get(position).getSignTime())) {
			holder.tv_status.setText("未签收");
			holder.tv_status
					.setBackgroundResource(R.drawable.bg_training_evaluate_no);
			holder.tv_time.setText(list.get(position).getCreateTime());
		} else {
			holder.tv_status.setText("已签收");
			holder.tv_status
					.setBackgroundResource(R.drawable.bg_training_evaluate_yes);
			holder.tv_time.setText(list.get(position).getSignTime());
		}

		holder.tv_receiver.setText("收件人:" + list.get(position).getReciever());

		holder.tv_address.setText(list.get(position).getAddress());

		holder.tv_marker.setText(list.get(position).getRemark());

		return convertView;
	}

	/**
	 * Holds the seven text views, found once per inflated row.
	 */
	static class ViewHolder {
		TextView tv_ExComNa;
		TextView tv_express_num;
		TextView tv_status;
		TextView tv_receiver;
		TextView tv_time;
		TextView tv_address;
		TextView tv_marker;
	}

}
