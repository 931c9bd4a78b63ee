/*
 * Lists SortModel entries for department screens and answers index lookups by the first character
 * of each entry's sort letters. Every getView inflates a fresh row, then sets the talk icon from
 * the hosting context. The icon is hidden in CreateGroupActivity2 and gets the shared click
 * listener only when the switch is on inside DepartmentActivity. A tap reaches
 * SuperTalkClickListener, which reads the row position stored on the icon and hands that entry of
 * the current list to turnToSuperTalk. Titles show the name alone for type 0 and are prefixed with
 * the organisation otherwise.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.chat.activity.CreateGroupActivity2;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.DepartmentActivity;
import jeez.pms.mobilesys.R;

public class RoomCustmerOrgAdapter extends BaseAdapter implements
        SectionIndexer {
    private static final String tag = "RoomCustmerAdapter";
    private Context mContext;
    private List<SortModel> list = null;
    /**
     * One listener instance serves every row. It tells rows apart only by the Integer position tag
     * set on the clicked icon.
     */
    private SuperTalkClickListener superTalkListener;

    private List<SortModel> sortModels = null;

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tv_line;
        ImageView imageView;
        ImageView ivSuperTalk;
        RelativeLayout ll_content;
        LinearLayout ll_dept;
        ImageView ivMore;
    }

    class SuperTalkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer position set in getView. The entry is read from the list
            // at tap time, so after updateListView the position indexes the new list. The
            // DepartmentActivity cast matches the only branch that installs this listener.
            int position = (Integer) v.getTag();
            ((DepartmentActivity) mContext).turnToSuperTalk(list.get(position));
        }
    }

    public RoomCustmerOrgAdapter(Context mContext, List<SortModel> list,
            List<SortModel> sortModels) {
        this.mContext = mContext;
        this.list = list;
        this.sortModels = sortModels;
        superTalkListener = new SuperTalkClickListener();
    }

    /**
     * Only the list is replaced. Position tags on the icons are rebuilt as rows are bound again
     * after notifyDataSetChanged.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null fallback here, so the list must be non-null while the adapter is
        // attached.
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
    public View getView(int position, View view, ViewGroup arg2) {

        // A new holder and a fresh inflation on every call mean the passed-in view is not reused.
        // If views are ever recycled, the icon's visibility, listener and tag must then be reset
        // on each bind.
        ViewHolder viewHolder = new ViewHolder();
        final SortModel mContent = list.get(position);

        // 每次都重新创建条目视图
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

        viewHolder.ivMore.setVisibility(View.VISIBLE);

        view.setTag(viewHolder);

        // Checked before the DepartmentActivity case, so the group creation screen hides the icon
        // whatever the talk switch says.
        if (mContext instanceof CreateGroupActivity2) {
            viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
            viewHolder.ivSuperTalk.setVisibility(View.GONE);
        } else {
            // When IsSuperTalkEnabled is 1 on DepartmentActivity (the one screen that can start
            // the talk) the icon gets the shared listener and its position tag, which
            // SuperTalkClickListener reads back.
            if (CommonUtils.IsSuperTalkEnabled == 1 && mContext instanceof DepartmentActivity) {
            	viewHolder.ivSuperTalk.setVisibility(View.VISIBLE);
                viewHolder.ivSuperTalk.setOnClickListener(superTalkListener);
                viewHolder.ivSuperTalk.setTag(position);
            } else {
                viewHolder.ivSuperTalk.setVisibility(View.GONE);
            }
        }

        // 根据position获取分类的首字母的Char ascii值
        getSectionForPosition(position);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, mContext.getResources().getDisplayMetrics());
        if (list.get(position).getType() == 0) {
            // Type 0 shows the plain name. Any other type shows org-name, so org B and name A give
            // B-A. The fallback to the name alone applies only to a null org, so an empty org
            // still gives a leading dash.
            viewHolder.tvTitle.setText(list.get(position).getName());
        } else {
            if (list.get(position).getOrg() != null) {
                viewHolder.tvTitle.setText(list.get(position).getOrg() + "-"
                        + list.get(position).getName());
            } else
                viewHolder.tvTitle.setText(list.get(position).getName());
        }
        return view;
    }

    // 根据ListView的当前位置获取分类的首字母的Char ascii值
    @Override
    public int getSectionForPosition(int position) {
        // The first sort character's code, not upper-cased, so 'a' and 'A' give different values.
        // Empty sort letters throw.
        return list.get(position).getSortLetters().charAt(0);
    }

    // 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
    @Override
    public int getPositionForSection(int section) {
        // Upper-cases before comparing, so section 65 finds the first entry whose sort letters
        // start with A or a. Returns -1 if nothing matches.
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
        // Reduces the string to its first non-blank character, upper-cased, or to # when that
        // character is not A to Z. So " kilo" gives K.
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
        // Returns null, so no section labels are offered to an index widget.
        return null;
    }

}
