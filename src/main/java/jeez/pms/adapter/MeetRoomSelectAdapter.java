/*
 * Lists meeting rooms by name, reusing row views through a ViewHolder stored as the row tag. A
 * public map from position to checked flag is seeded false for every room at construction and read
 * on each bind to set the row's checkbox, which is hidden. Callers change selection by writing
 * into the map and refreshing the adapter.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.MeettingRoom;
import jeez.pms.mobilesys.R;

public class MeetRoomSelectAdapter extends BaseAdapter {
    private Context mContext;
    public List<MeettingRoom> list = null;


    /**
     * Keyed by position. The constructor fills keys 0 to list.size()-1, e.g. three rooms give
     * {0=false, 1=false, 2=false}.
     */
    public Map<Integer, Boolean> map = new HashMap<>();


    public MeetRoomSelectAdapter(Context mContext, List<MeettingRoom> list) {
        this.mContext = mContext;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        final MeettingRoom room = list.get(position);
        // The row is inflated and the holder built only when no recycled view is passed. A
        // recycled view reuses its holder, so the title and checked state must be set on every
        // call.
        if(view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
            holder.tvTitle = (TextView)view.findViewById(R.id.title);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            holder.checkBox.setVisibility(View.GONE);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.tvTitle.setText(room.getName());

        holder.checkBox.setChecked(map.get(position));

        return view;
    }



    static final class ViewHolder{
        TextView tvTitle;
        CheckBox checkBox;
    }
}
