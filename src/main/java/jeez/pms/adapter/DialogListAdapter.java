/*
 * Supplies plain text rows for a dialog list, one string per row in list order.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.mobilesys.R;

public class DialogListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public DialogListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        // An empty list yields null here rather than an index error.
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, so convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_dialog, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_dialog);
        textView.setText(list.get(position));
        return convertView;
    }

}
