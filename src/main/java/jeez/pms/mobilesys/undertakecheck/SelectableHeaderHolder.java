/*
 * Builds each row of a checkable tree of recheck items and keeps a caller-owned map, keyed by item
 * ID, in step with the checkboxes. createNodeView inflates a row, checks it when its ID is already
 * in the map, and attaches listeners. Ticking a box cascades the same state to all descendants,
 * unticking also clears the ancestors up to the root, and the checked-change listener adds or
 * removes the item in the map. Leaf rows also toggle when the row itself is tapped.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ReCheckItem;
import jeez.pms.mobilesys.R;
import jeez.pms.treeview.model.TreeNode;

public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<ReCheckItem> {
    private ImageView iv_jiantou;
    private CheckBox checkbox;
    private TextView tvValue;
    /**
     * After createNodeView attaches its listener, each check change on that row adds or removes
     * its item here.
     */
    private HashMap<Integer, ReCheckItem> map;

    public SelectableHeaderHolder(Context context, HashMap<Integer, ReCheckItem> map) {
        super(context);
        this.map = map;
    }

    @Override
    public View createNodeView(final TreeNode node, final ReCheckItem value) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_recheck_treeview, null, false);
        tvValue = (TextView) view.findViewById(R.id.tv_name);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
        tvValue.setText(value.getName());

        // Leaves hide the expand arrow and flip their own checkbox on a row tap; unticking also
        // clears every ancestor, and ticking leaves the ancestors as they are.
        if (node.isLeaf()) {
            iv_jiantou.setVisibility(View.INVISIBLE);
            node.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode treeNode, Object data) {
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        treeNode.setSelected(false);
                        setParentStatus(treeNode, false);
                    } else {
                        checkbox.setChecked(true);
                        treeNode.setSelected(true);
                    }
                }
            });
        }

        // The initial state comes from the map; it is set before the change listener is attached,
        // so it does not write back to the map.
        if (map.containsKey(value.getID())) {
            checkbox.setChecked(true);
            node.setSelected(true);
        } else {
            checkbox.setChecked(false);
            node.setSelected(false);
        }
        // Cascading hangs on the click listener because only user taps fire it; the setChecked
        // calls made while cascading fire each node's change listener, which updates the map,
        // without looping back here.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkbox.isChecked();
                node.setSelected(isChecked);
                setNodeChildrenStatus(node, isChecked);
                if (!isChecked) {
                    setParentStatus(node, isChecked);
                }
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    map.put(value.getID(), value);
                } else {
                    map.remove(value.getID());
                }
            }
        });
        return view;
    }

    /**
     * 设置父节点的选中状态
     */
    protected void setParentStatus(TreeNode node, boolean isChecked) {
        TreeNode parent = node.getParent();
        if (parent == null || parent.isRoot()) {
            return;
        }
        View view = parent.getViewHolder().getView();
        CheckBox ckb = (CheckBox) view.findViewById(R.id.checkbox);
        ckb.setChecked(isChecked);
        setParentStatus(parent, isChecked);
    }

    /***
     * 设置子节点的选中状态
     */
    protected void setNodeChildrenStatus(TreeNode node, boolean isChecked) {
        List<TreeNode> childrens = node.getChildren();
        if (childrens == null || childrens.size() <= 0) {
            return;
        }

        for (int i = 0; i < childrens.size(); i++) {
            TreeNode child = childrens.get(i);
            View view = child.getViewHolder().getView();
            CheckBox ckb = (CheckBox) view.findViewById(R.id.checkbox);
            ckb.setChecked(isChecked);
            setNodeChildrenStatus(child, isChecked);
        }
    }

    @Override
    public void toggle(boolean active) {
        // Shows the down arrow when active and the right arrow otherwise.
        iv_jiantou.setImageResource(active ? R.drawable.ic_shixin_jiantou_xia : R.drawable.ic_shixin_jiantou_you);
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // Shows or hides the checkbox, then re-syncs it with the node's selected flag; that change
        // fires the change listener and so updates the map.
        checkbox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        checkbox.setChecked(mNode.isSelected());
    }
}
