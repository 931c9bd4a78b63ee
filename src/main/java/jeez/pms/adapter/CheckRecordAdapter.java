/*
 * Shows equipment check records in a list, one row per bill with six text fields: bill number,
 * employee, check date, period, result and content. Rows reuse recycled views through a
 * ViewHolder.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.EquipCheckRecordBill;
import jeez.pms.mobilesys.R;

/**
 * description: 检查记录adapter
 */
public class CheckRecordAdapter extends BaseAdapter {
    private List<EquipCheckRecordBill> list;
    private Context context;

    public CheckRecordAdapter(Context context, List<EquipCheckRecordBill> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public EquipCheckRecordBill getItem(int position) {
        // Null only for a null list; an out-of-range position on a real list still throws.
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
            // Only a fresh row gets its views looked up; recycled rows reuse the holder stored in
            // the tag.
            convertView = View.inflate(context, R.layout.item_check_record, null);
            holder = new ViewHolder();
            holder.tv_bill_num = (TextView) convertView.findViewById(R.id.tv_bill_num);
            holder.tv_employee = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.tv_check_date = (TextView) convertView.findViewById(R.id.tv_check_date);
            holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tv_check_content = (TextView) convertView.findViewById(R.id.tv_check_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so no text from the recycled row's earlier position
        // stays visible.
        holder.tv_bill_num.setText(list.get(position).getBillNo());
        holder.tv_employee.setText(list.get(position).getEmployee());
        holder.tv_check_date.setText(list.get(position).getCheckDate());
        holder.tv_period.setText(list.get(position).getPeriod());
        holder.tv_result.setText(list.get(position).getResult());
        holder.tv_check_content.setText(list.get(position).getContent());
        return convertView;
    }

    /**
     * Caches the six views of a row so each bind avoids repeated findViewById lookups.
     */
    static class ViewHolder{
        TextView tv_bill_num;
        TextView tv_employee;
        TextView tv_check_date;
        TextView tv_period;
        TextView tv_result;
        TextView tv_check_content;
    }
}
