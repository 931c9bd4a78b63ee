/*
 * Displays repair record bills, copying six text fields of each RepairRecordBill into one row:
 * bill number, failure time, begin and end dates, failure type and failure content. A null list
 * counts as empty and makes getItem return null. Rows are recycled through a ViewHolder in the
 * view tag, so each row's views are found only when it is inflated.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.RepairRecordBill;
import jeez.pms.mobilesys.R;

public class RepairRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RepairRecordBill> list;

    public RepairRecordAdapter(Context context, List<RepairRecordBill> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked to bind anything in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public RepairRecordBill getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched for its six TextViews. A reused view already
        // carries them in its tag.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_repair_record,
                    null);
            holder = new ViewHolder();
            holder.tv_bill_num = (TextView) convertView
                    .findViewById(R.id.tv_bill_num);
            holder.tv_failure_time = (TextView) convertView
                    .findViewById(R.id.tv_failure_time);
            holder.tv_begin_date = (TextView) convertView
                    .findViewById(R.id.tv_begin_date);
            holder.tv_end_date = (TextView) convertView
                    .findViewById(R.id.tv_end_date);
            holder.tv_failure_type = (TextView) convertView
                    .findViewById(R.id.tv_failure_type);
            holder.tv_repair_content = (TextView) convertView
                    .findViewById(R.id.tv_repair_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on every bind, so a recycled row shows nothing from its previous
        // record.
        holder.tv_bill_num.setText(list.get(position).getBillNo());
        holder.tv_failure_time.setText(list.get(position).getFailureTime());
        holder.tv_begin_date.setText(list.get(position).getBeginDate());
        holder.tv_end_date.setText(list.get(position).getEndDate());
        holder.tv_failure_type.setText(list.get(position).getFailureType());
        // The view with id tv_repair_content receives the bill's failure content.
        holder.tv_repair_content
                .setText(list.get(position).getFailureContent());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_bill_num;
        TextView tv_failure_time;
        TextView tv_begin_date;
        TextView tv_end_date;
        TextView tv_failure_type;
        TextView tv_repair_content;
    }

}
