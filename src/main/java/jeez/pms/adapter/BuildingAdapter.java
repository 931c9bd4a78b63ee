/*
 * Shows a checkable list of buildings, with the caller's buildingMap holding the current selection
 * keyed by each SortModel's id. Each getView call inflates a fresh row, sets its title and
 * restores the check state from the map. It then attaches a listener that adds or removes that
 * building as the box is toggled. Because the map is shared, the caller reads the selection
 * straight from it. updateListView swaps in a new list and keeps the selection.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.R;

public class BuildingAdapter extends BaseAdapter{
    public List<SortModel> list = null;
    private Context mContext;
    public ViewHolder viewHolder;
    /**
     * Shared with the caller and changed in place. An id present in the map means that building is
     * checked.
     */
    private HashMap<Integer, SortModel> buildingMap;

    /**
     * The map passed in is kept by reference, not copied, so selections made here are visible to
     * whoever created it.
     */
    public BuildingAdapter(List<SortModel> list, Context mContext, HashMap<Integer, SortModel> buildingMap) {
        this.list = list;
        this.mContext = mContext;
        this.buildingMap = buildingMap;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        // Selections in buildingMap survive the swap, since only the list reference changes.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        final SortModel mContent = list.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A new view is inflated on every call, so no row ever carries another building's checkbox
        // listener.
        view = LayoutInflater.from(mContext).inflate(R.layout.room_org_item, null);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
        viewHolder.ll_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
        viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
        // The more arrow is shown on every building row.
        viewHolder.ivMore.setVisibility(View.VISIBLE);

        viewHolder.tvTitle.setText(this.list.get(position).getName());

        // Check state comes from the map rather than the view, so it stays correct after scrolling
        // or a list update.
        if(buildingMap.containsKey(mContent.getId())){
            viewHolder.checkbox.setChecked(true);
        }else{
            viewHolder.checkbox.setChecked(false);
        }


        // Attached after setChecked above, so restoring the state does not write back into the
        // map. For id 7, checking stores 7 mapped to its model, and unchecking removes key 7.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    buildingMap.put(mContent.getId(), mContent);
                }else{
                    buildingMap.remove(mContent.getId());
                }
            }
        });

        return view;

    }


    static class ViewHolder {
        TextView tvTitle;
        TextView tv_line;
        LinearLayout ll_dept;
        RelativeLayout ll_content;
        ImageView ivMore;
        CheckBox checkbox;
    }

}
