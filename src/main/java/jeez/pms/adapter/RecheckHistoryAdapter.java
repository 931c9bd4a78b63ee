/*
 * Shows the recheck history, one row per History entry, with the result, inspector, time and
 * description written into the EditText inside each TextBox. Rows are numbered counting down, so
 * position 0 gets the highest round number. Each row's attachment area says whether pictures
 * exist. A tap there opens RecheckPictureActivity with the attachment list, but only when the list
 * has at least one element.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import jeez.pms.bean.History;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.undertakecheck.RecheckPictureActivity;
import jeez.pms.view.TextBox;

public class RecheckHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<History> list;

    public RecheckHistoryAdapter(Context context, List<History> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public History getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final History history;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_recheck_history,
                    null);

            holder = new ViewHolder();

            holder.tv_recheck_order = (TextView) convertView
                    .findViewById(R.id.tv_recheck_order);
            // The holder keeps the inner EditText of each TextBox, not the TextBox, so later
            // setText calls go straight to the field.
            holder.tb_recheck_result = ((TextBox) convertView
                    .findViewById(R.id.tb_recheck_result)).getEditText();
            holder.tb_recheck_emp = ((TextBox) convertView
                    .findViewById(R.id.tb_recheck_emp)).getEditText();
            holder.tb_recheck_time = ((TextBox) convertView
                    .findViewById(R.id.tb_recheck_time)).getEditText();
            holder.tb_recheck_desc = ((TextBox) convertView
                    .findViewById(R.id.tb_recheck_desc)).getEditText();
            holder.rl_accessories = (RelativeLayout) convertView
                    .findViewById(R.id.rl_accessories);
            holder.tv_accessories = (TextView) convertView
                    .findViewById(R.id.tv_accessories);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        history = list.get(position);

        // Counts down from the list size. With three entries, position 0 shows round 3 and
        // position 2 shows round 1.
        holder.tv_recheck_order.setText("第" + (list.size() - position)
                + "次复验结果");
        // Only status 1 and 2 set the result text. Any other status leaves whatever this recycled
        // EditText last held.
        if (history.getStatusID() == 1) {
            holder.tb_recheck_result.setText("合格");
        } else if (history.getStatusID() == 2) {
            holder.tb_recheck_result.setText("不合格");
        }
        holder.tb_recheck_emp.setText(history.getCheckEmp());
        holder.tb_recheck_time.setText(history.getCheckTime());
        holder.tb_recheck_desc.setText(history.getDesc());

        // A row has pictures only when the accessory holder and its list are both non-null and the
        // list has at least one element.
        if (history.getAccessories() != null
                && history.getAccessories().getAccessoryList() != null
                && history.getAccessories().getAccessoryList().size() > 0) {

            holder.tv_accessories.setText("有图片");
        } else {
            holder.tv_accessories.setText("无图片");
        }

        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so the captured history always belongs to the current position.
        holder.rl_accessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same three checks run again at tap time, so tapping a row without pictures
                // does nothing.
                if (history.getAccessories() != null
                        && history.getAccessories().getAccessoryList() != null
                        && history.getAccessories().getAccessoryList().size() > 0) {
                    Intent intent = new Intent(context,
                            RecheckPictureActivity.class);
                    // The extras travel under the keys type and accList. The cast requires the
                    // accessory list's runtime class to implement Serializable, or it throws
                    // ClassCastException.
                    intent.putExtra("type", 0);
                    intent.putExtra("accList",
                            (Serializable) history.getAccessories().getAccessoryList());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tv_recheck_order;
        EditText tb_recheck_result;
        EditText tb_recheck_emp;
        EditText tb_recheck_time;
        EditText tb_recheck_desc;
        RelativeLayout rl_accessories;
        TextView tv_accessories;
    }
}
