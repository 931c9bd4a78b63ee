/*
 * Builds the row view for one node in a tree of recheck items, with a name, an expand arrow and a
 * checkbox. Checkbox state is read from, and written back to, the map held in each node's
 * IconTreeItem, keyed by item ID, so that map records which items are selected.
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

import jeez.pms.bean.ReCheckItem;
import jeez.pms.mobilesys.R;
import jeez.pms.treeview.model.TreeNode;

/**
 * 树结构里面每个item的自定义
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem>
{
	private TextView tvValue;
	/**
	 * Set by createNodeView and used by toggle, so toggle must run only after this node's view has
	 * been created.
	 */
	private ImageView iv_jiantou;
	private CheckBox checkbox;

	public IconTreeItemHolder(Context context)
	{
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, final IconTreeItem value)
	{
		//通过Xml布局文件自定义每个节点
		final View view = LayoutInflater.from(context).inflate(R.layout.item_recheck_treeview, null, false);
		final ReCheckItem reCheckItem = value.reCheckItem;
		tvValue = (TextView) view.findViewById(R.id.tv_name);
		tvValue.setText(reCheckItem.getName());
		iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
		// INVISIBLE keeps the arrow's space in the layout while hiding it for leaves.
		if(node.isLeaf())
		{
			iv_jiantou.setVisibility(View.INVISIBLE);
		}
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The initial state is set before the listener is attached, so restoring it does not write
		// to the map.
		if(value.map.containsKey(reCheckItem.getID()))
		{
			checkbox.setChecked(true);
		}
		else
		{
			checkbox.setChecked(false);
		}
		
		//CheckBox的选中状态变化时的操作，使得map中原本保存的值变动
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					value.map.put(reCheckItem.getID(), reCheckItem);
				}
				else
				{
					value.map.remove(Integer.valueOf(reCheckItem.getID()));
				}
			}
		});
		
		return view;
	}

	@Override
	public void toggle(boolean active)
	{
		// Expanded nodes show the down arrow, collapsed ones the right arrow.
		iv_jiantou.setImageResource(active? R.drawable.ic_shixin_jiantou_xia:R.drawable.ic_shixin_jiantou_you);
	}

	//用Bean存储每个节点的所含的数据
	public static class IconTreeItem
	{
		public ReCheckItem reCheckItem;
		//将选中的复查检查项存储到map中
		public HashMap<Integer, ReCheckItem> map;

		public IconTreeItem(ReCheckItem reCheckItem,HashMap<Integer, ReCheckItem> map)
		{
			this.reCheckItem = reCheckItem;
			this.map = map;
		}
	}

}
