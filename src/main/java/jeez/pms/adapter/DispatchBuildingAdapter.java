/*
 * Feeds a grid of square building cells for dispatch selection. Each cell's size comes once, in
 * the constructor, from the screen width. A cell is marked selected when its building matches the
 * building ID held in the shared DispatchHelper.dispatchEntity.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Building;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchHelper;

public class DispatchBuildingAdapter extends BaseAdapter {

    private Context context;
    private List<Building> list;
    private int itemWidth;

    /**
     * NewApi lint is suppressed for getRealSize, which needs API level 17.
     */
    @SuppressLint("NewApi")
    public DispatchBuildingAdapter(Context context, List<Building> list) {
        this.context = context;
        this.list = list;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize gives the full physical display size, including areas under system bars,
        // rather than the app window. The width then loses 50dp of margin and is split four ways
        // by integer division. On a 1080 px wide screen where 50dp converts to 150 px, each cell
        // is (1080 - 150) / 4 = 232 px.
        display.getRealSize(size);
        // four square items per row
        itemWidth = (size.x - CommonUtils.dip2px(context, 50.0F)) / 4;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Building getItem(int position) {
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
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_dispatch_building, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_building);

            LinearLayout ll_building_item = (LinearLayout) convertView.findViewById(R.id.ll_building_item);
            // The square size is applied only when a cell is first created; recycled cells keep
            // it.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
            ll_building_item.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Building building = list.get(position);
        holder.tv_name.setText(building.getName());

        // Selection is recomputed on every bind so a recycled cell does not keep an earlier
        // highlight. Nothing is selected when dispatchEntity is null.
        if (DispatchHelper.dispatchEntity != null) {
            int buildingID = DispatchHelper.dispatchEntity.getBuildingID();
            // A building ID of 0 counts as nothing chosen, so a building whose own ID is 0 is
            // never marked selected.
            if (buildingID != 0 && building.getID() == buildingID) {
                convertView.setSelected(true);
            } else {
                convertView.setSelected(false);
            }
        } else {
            convertView.setSelected(false);
        }


        return convertView;
    }


    static class ViewHolder {

        TextView tv_name;

    }
}
