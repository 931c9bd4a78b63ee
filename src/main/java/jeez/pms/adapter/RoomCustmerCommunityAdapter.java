/*
 * Lists SortModel entries with a building icon. It answers section lookups by the first character
 * of each entry's sort letters, so an alphabetical index can jump through the list. A
 * position-keyed boolean map starts all false and is rebuilt whenever updateListView replaces the
 * data; that method also swaps the id list and refreshes the view. In search mode each title adds
 * the entry's organisation in parentheses; otherwise only the name is shown.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.R;

/**   
 * @Title: RoomCustmerCommunityAdapter.java 
 * @Package jeez.pms.adapter 
 */
public class RoomCustmerCommunityAdapter extends BaseAdapter implements
        SectionIndexer {
    /**
     * Keyed by position and reset to false for every row in both the constructor and
     * updateListView. checkimpid is the only method here that stores true.
     */
    public Map<Integer, Boolean> map;
    public List<SortModel> list = null;
    public boolean IsSearch = false;
    private Context mContext;
    /**
     * Compared as strings against room numbers in checkimpid. Null or empty means no match is
     * looked for.
     */
    private List<String> ids;
    public ViewHolder viewHolder;
    private String param;

    public RoomCustmerCommunityAdapter(List<SortModel> list, Context mContext,
            String type, List<String> ids, boolean isSearch) {
        this.list = list;
        this.mContext = mContext;
        this.param = type;
        this.ids = ids;
        this.IsSearch = isSearch;
        map = new HashMap<Integer, Boolean>();
        // The list must be non-null here. Each index from 0 to size-1 gets false, so three entries
        // give keys 0, 1 and 2.
        for (int i = 0; i < list.size(); i++)
            map.put(i, false);
    }

    /**
     * Replaces both lists and drops all previous selection state, because positions in the new
     * list need not match the old ones.
     */
    public void updateListView(List<SortModel> list, List<String> ids) {
        this.list = list;
        this.ids = ids;
        map = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++)
            map.put(i, false);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(final int position, View view, ViewGroup arg2) {
        final SortModel mContent = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.jz_department_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.ll_content = (RelativeLayout) view
                    .findViewById(R.id.rl_content);
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.imageview);
            viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            viewHolder.ivSuperTalk = (ImageView) view
                    .findViewById(R.id.ivSuperTalk);
            viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
            // The more arrow is made visible once, at inflation. Binding never hides it, so every
            // row keeps it.
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The talk icon and building image are set again on every bind because this view may be
        // recycled from another row.
        viewHolder.ivSuperTalk.setVisibility(View.GONE);
        viewHolder.imageView.setImageResource(R.drawable.louyu);

        getSectionForPosition(position);
        if (IsSearch) {
            // TextUtils.isEmpty covers both null and empty. Name A with org B gives A(B), and with
            // no org it gives A().
            if (!TextUtils.isEmpty(mContent.getOrg())) {
                viewHolder.tvTitle.setText(mContent.getName() + "("
                        + mContent.getOrg() + ")");
            } else {
                viewHolder.tvTitle.setText(mContent.getName() + "()");
            }
        } else {
            viewHolder.tvTitle.setText(mContent.getName());
        }
        return view;
    }

    /**
     * Marks position i and ticks cb_check when any id equals room as a decimal string, so room 12
     * matches the id "12". The loop keeps scanning after a match, and with no ids nothing changes.
     */
    private void checkimpid(int i, int room, CheckBox cb_check) {
        if (ids != null && ids.size() > 0) {
            for (int j = 0; j < ids.size(); j++) {
                if (ids.get(j).equals(String.valueOf(room))) {
                    map.put(i, true);
                    cb_check.setChecked(true);
                }
            }
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort character's code without upper-casing, so 'a' gives 97 and 'A'
        // gives 65. Empty sort letters throw StringIndexOutOfBoundsException.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first sort character
        // equals the section code. Section 65 matches the first entry starting with A or a, and -1
        // means no row matched.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Takes the first non-blank character, upper-cased, and keeps it only if it is A to Z. So
        // beta gives B and 3rd gives #, while an empty or all-blank string throws.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied, so index widgets get no labels from this adapter.
        return null;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tv_line;
        ImageView imageView;
        ImageView ivSuperTalk;
        RelativeLayout ll_content;
        LinearLayout ll_dept;
        ImageView ivMore;
    }

}
