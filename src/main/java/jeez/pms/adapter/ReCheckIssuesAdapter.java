/*
 * Lists Issue records for recheck: each row shows the issue number with its check item, and the
 * device number with the issue type name. In offline mode a status label shows whether the issue
 * is unchecked or already saved, coloured by that status. Online, the label is hidden and the text
 * block gets new layout params with a right margin. Rows reuse a ViewHolder stored in the view
 * tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Issue;
import jeez.pms.mobilesys.R;

public class ReCheckIssuesAdapter extends BaseAdapter {

    private Context context;
    private List<Issue> list;
    /**
     * Set once at construction, and decides for every row which of the two status branches runs.
     */
    private boolean isOffLine;

    public ReCheckIssuesAdapter(Context context, List<Issue> list,
            boolean isOffLine) {
        this.context = context;
        this.list = list;
        this.isOffLine = isOffLine;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Issue getItem(int position) {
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

            convertView = View.inflate(context, R.layout.item_recheck_issue,
                    null);

            holder = new ViewHolder();
            holder.issue_num = (TextView) convertView
                    .findViewById(R.id.tv_issue_num);
            holder.issue_des = (TextView) convertView
                    .findViewById(R.id.tv_issue_des);
            holder.recheck_status = (TextView) convertView
                    .findViewById(R.id.tv_recheck_status);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Issue issue = list.get(position);
        // For example, issue number A1 with check item B renders as A1(B).
        holder.issue_num.setText(issue.getIssueNumber() + "("
                + issue.getCheckItem() + ")");
        holder.issue_des.setText(issue.getDeviceNumber() + "/"
                + issue.getIssueTypeName());
        if (isOffLine) {
            // Only statuses 0 and 1 change the label. Any other value leaves the text and colour
            // this recycled view last had.
            if (issue.getCheckStatus() == 0) {
                holder.recheck_status.setText("未验");
                holder.recheck_status.setTextColor(context.getResources()
                        .getColor(R.color.bluemenu));
            } else if (issue.getCheckStatus() == 1) {
                holder.recheck_status.setText("已存");
                holder.recheck_status.setTextColor(context.getResources()
                        .getColor(R.color.jz_gray_78));
            }
        } else {
            // Since isOffLine does not change after construction, rows in this branch never need
            // the label made visible again.
            holder.recheck_status.setVisibility(View.GONE);
            // The copy constructor keeps ll's current width and height. setMargins takes pixels,
            // so the right margin is 10 px, not 10 dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    holder.ll.getLayoutParams());
            params.setMargins(0, 0, 10, 0);
            holder.ll.setLayoutParams(params);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView issue_num;
        TextView issue_des;
        TextView recheck_status;
        LinearLayout ll;
    }

}
