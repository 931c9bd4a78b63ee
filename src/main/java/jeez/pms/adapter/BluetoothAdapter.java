/*
 * Lists Bluetooth door-access entries by door name, one row per Bluetoothdevice. Rows are recycled
 * through a ViewHolder kept in each view's tag. The divider above each row is hidden for the first
 * row only.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Bluetoothdevice;
import jeez.pms.mobilesys.R;

/**
 * 蓝牙门禁
 */
public class BluetoothAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case the count is zero and no rows are drawn.
     */
    private List<Bluetoothdevice> mList;

    public BluetoothAdapter(Context context, List<Bluetoothdevice> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Bluetoothdevice getItem(int position) {
        // Returns null for a null or empty list. Otherwise the position must be in bounds.
        return (mList == null || mList.size() == 0) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        Bluetoothdevice entry = mList.get(position);
        // A row is inflated only when no recycled view is offered. The holder caches its child
        // views so later reuse skips findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_bluetooth_device, null);

            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_door_name);
            mHolder.view_line = convertView.findViewById(R.id.view_line);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every call, because a recycled view still shows the previous entry's
        // name.
        mHolder.tv_name.setText(entry.getDoorName());

        // The top row has no divider above it. Every other row shows one, and both branches are
        // needed because recycled rows keep the old visibility.
        if (position == 0) {
            mHolder.view_line.setVisibility(View.GONE);
        } else {
            mHolder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        View view_line;
    }
}
