/*
 * Builds the expandable group row for an organization node, the same way as the department row:
 * indentation by hierarchy, a width-capped name and the child count. toggle changes the arrow icon
 * set in createNodeView, so it depends on that call having happened.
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

import jeez.pms.bean.Org;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.treeview.model.TreeNode;

/**说明:通讯录界面树第一节点组织的组织
 *
 */

public class HeaderOrgHolder extends TreeNode.BaseNodeViewHolder<Org> {
    private LinearLayout ll_group;
    private TextView tv_depart_name;
    private TextView tv_num;
    private View top_line;
    private View divider;
    private ImageView iv_jiantou;

    public HeaderOrgHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final Org value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.expandable_department_group, null, false);
        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
        tv_depart_name = (TextView) view.findViewById(R.id.tv_depart_name);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        top_line = view.findViewById(R.id.top_line);
        divider = view.findViewById(R.id.divider);
        iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);

        // Each hierarchy level adds 20 dp of left padding; hierarchy 1 at density 3 gives 60 px.
        // The root node keeps the padding from the layout.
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
        // Capped at screen pixels minus 120, so a 720 px screen allows 600 px of name.
        tv_depart_name.setMaxWidth(width - 120);

        // Organization rows never show the top line.
        top_line.setVisibility(View.GONE);

        tv_depart_name.setText(value.getName());
        tv_num.setText("(" + value.getChildrenCount() + ")");

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Down arrow when active, right arrow when not.
        iv_jiantou.setImageResource(active ? R.drawable.ic_shixin_jiantou_xia : R.drawable.ic_shixin_jiantou_you);
    }
}
