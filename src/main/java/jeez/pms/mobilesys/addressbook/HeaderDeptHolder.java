/*
 * Builds the expandable group row for a department node. The row is indented by hierarchy level,
 * the name is capped to the screen width, and the child count shows in parentheses. toggle swaps
 * the arrow between the expanded and collapsed icons, and it uses iv_jiantou, so createNodeView
 * must run first.
 */
package jeez.pms.mobilesys.addressbook;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.bean.Department;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.treeview.model.TreeNode;

/**说明:通讯录界面树第一节点部门的组织
 *
 */

public class HeaderDeptHolder extends TreeNode.BaseNodeViewHolder<Department> {
    private LinearLayout ll_group;
    private TextView tv_depart_name;
    private TextView tv_num;
    private View top_line;
    private View divider;
    private ImageView iv_jiantou;

    public HeaderDeptHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final Department value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.expandable_department_group, null, false);
        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
        tv_depart_name = (TextView) view.findViewById(R.id.tv_depart_name);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        top_line = view.findViewById(R.id.top_line);
        divider =view.findViewById(R.id.divider);
        iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);

        // Indentation is 20 dp for each hierarchy level; at density 2, hierarchy 3 gives 40 × 3 =
        // 120 px of left padding. The root keeps the layout's padding.
        int padding_side = CommonUtils.dip2px(context, 20);//每级的边距
        if (!node.isRoot()) {
            ll_group.setPadding(padding_side * (value.getHierarchy()), 0, 0, 0);
        }

        //设置TextView的最大宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 得到屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The name's maximum width is the screen width in pixels minus 120; a 1080 px screen gives
        // 960 px.
        tv_depart_name.setMaxWidth(width - 120);

        // The top line is hidden for every department row.
        top_line.setVisibility(View.GONE);

        tv_depart_name.setText(value.getName());
        tv_num.setText("(" + value.getChildrenCount() + ")");
        return view;
    }



    @Override
    public void toggle(boolean active) {
        iv_jiantou.setImageResource(active ? R.drawable.ic_shixin_jiantou_xia : R.drawable.ic_shixin_jiantou_you);
    }
}
