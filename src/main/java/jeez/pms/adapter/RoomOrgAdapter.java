/*
 * Binds a list of SortModel rows as a two-level list in which each row is drawn by its type. Rows
 * of type 0 sit flush left and show their name. Rows of any other type are indented 40dp and
 * prefixed with their org. The caller passes in two maps keyed by row id, one for type-0 rows and
 * one for all other rows. The adapter reads these maps to set each checkbox and writes to them
 * from the checkbox listener, so the caller's own maps hold the selection; updateListView replaces
 * the rows but keeps both maps.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.util.TypedValue;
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

public class RoomOrgAdapter extends BaseAdapter {
    private static final String tag = "RoomOrgAdapter";

    private Context mContext;
    private List<SortModel> list = null;
    /**
     * Selected type-0 rows keyed by id; it is the map object the caller passed, and the checkbox
     * listener changes it in place.
     */
    private HashMap<Integer, SortModel> orgMap = null;
    /**
     * Selected rows of every non-zero type, keyed by id and shared with the caller in the same way
     * as orgMap.
     */
    private HashMap<Integer, SortModel> communiteMap = null ;


    public RoomOrgAdapter(Context mContext, List<SortModel> list,
                          HashMap<Integer, SortModel> orgMap,
                          HashMap<Integer, SortModel> communiteMap) {
        this.mContext = mContext;
        this.list = list;
        this.orgMap = orgMap;
        this.communiteMap = communiteMap ;
    }

    public void updateListView(List<SortModel> list) {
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

    /**
     * A new row is inflated on each call rather than reusing view, so no checked state or listener
     * from an earlier row carries over.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        final SortModel mContent = list.get(position);
        ViewHolder viewHolder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.room_org_item,
                null);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
        viewHolder.ll_content = (RelativeLayout) view
                .findViewById(R.id.rl_content);
        viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
        viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
        viewHolder.ivMore.setVisibility(View.VISIBLE);

        viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        viewHolder.checkbox.setVisibility(View.GONE);

        view.setTag(viewHolder);

        int dpValue = 40; // 设置为40dp
        // 40dp is converted with the display density, for example 80px at density 2.0, and becomes
        // the left indent of every non-zero-type row.
        int left = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources()
                        .getDisplayMetrics()); // 转化为px
        if (mContent.getType() == 0) {
            viewHolder.ll_content.setPadding(0, 0, 0, 0);
            viewHolder.tvTitle.setText(this.list.get(position).getName());
            // The checked state comes only from whether the row id is in orgMap. It is set before
            // the listener is attached, so binding a row never writes to either map.
            if (orgMap.containsKey(mContent.getId())) {
                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }

        } else {
            viewHolder.ll_content.setPadding(left, 0, 0, 0);
            // The title reads org, then "-", then the name, for example "A-101". A null org falls
            // back to the bare name.
            if (list.get(position).getOrg() != null) {
                viewHolder.tvTitle.setText(this.list.get(position).getOrg() + "-"
                        + this.list.get(position).getName());
            } else {
                viewHolder.tvTitle.setText(this.list.get(position).getName());
            }

            if (communiteMap.containsKey(mContent.getId())) {
                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }

        }

        // Keeps the matching map in step with the box: checking puts the row under its id, and
        // unchecking removes that id. A repeated put for the same id replaces the entry.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(mContent.getType()==0){
                    if(isChecked){
                        orgMap.put(mContent.getId(), mContent);
                    }else{
                        orgMap.remove(mContent.getId()) ;
                    }
                }else{
                    if(isChecked){
                        communiteMap.put(mContent.getId(),mContent) ;
                    }else{
                        communiteMap.remove(mContent.getId()) ;
                    }
                }
            }
        });
        return view;

    }

    final static class ViewHolder {

        TextView tvTitle;

        LinearLayout ll_dept;
        RelativeLayout ll_content;
        TextView tv_line;
        ImageView ivMore;
        CheckBox checkbox;

    }

}
