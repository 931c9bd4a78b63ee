/*
 * Binds maintenance record bills to rows of bill number, begin date, end date and content, reusing
 * recycled rows through a tagged ViewHolder.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.MaintainRecordBill;
import jeez.pms.mobilesys.R;

public class MaintainRecordAdapter extends BaseAdapter {
	private Context context;
	private List<MaintainRecordBill> list;

	public MaintainRecordAdapter(Context context,List<MaintainRecordBill> list) {
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MaintainRecordBill getItem(int i) {
		// Null only for a null list; an empty list or a bad index throws from List.get.
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	static class ViewHolder {
		TextView tv_bill_num;
		TextView tv_begin_date;
		TextView tv_end_date;
		TextView tv_maintain_content;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A holder is inflated and tagged only for a fresh row; otherwise it is read back from the
		// tag.
		if (view == null) {
			view = View.inflate(context, R.layout.item_maintain_record, null);
			holder = new ViewHolder();
			holder.tv_bill_num = (TextView) view.findViewById(R.id.tv_bill_num);
			holder.tv_begin_date = (TextView) view.findViewById(R.id.tv_begin_date);
			holder.tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
			holder.tv_maintain_content = (TextView) view.findViewById(R.id.tv_maintain_content);

			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		// All four texts are reset each time, so reused rows carry nothing over.
		holder.tv_bill_num.setText(list.get(i).getBillNo());

		holder.tv_begin_date.setText(list.get(i).getBeginDate());

		holder.tv_end_date.setText(list.get(i).getEndDate());

		holder.tv_maintain_content.setText(list.get(i).getContent());


		return view;
	}
}
