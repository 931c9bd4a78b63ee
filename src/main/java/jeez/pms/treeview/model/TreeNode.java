package jeez.pms.treeview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.treeview.view.AndroidTreeView;
import jeez.pms.treeview.view.TreeNodeWrapperView;

/**
 * One node of the tree shown by AndroidTreeView. The root (made by root()) has no parent and is
 * not shown; its children are the top rows. Each node holds a value, its children, and the view
 * holder that draws it.
 */
public class TreeNode {
	private final List<TreeNode> children;
	private TreeNode mParent;
	private boolean mSelected;
	private boolean mExpanded;
	private Object mValue;
	private BaseNodeViewHolder mViewHolder;
	private TreeNodeClickListener mClickListener;

	public static TreeNode root() {
		return new TreeNode(null);
	}

	public TreeNode(Object value) {
		children = new ArrayList<TreeNode>();
		mValue = value;
	}

	public TreeNode addChild(TreeNode childNode) {
		childNode.mParent = this;
		children.add(childNode);
		return this;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public TreeNode getParent() {
		return mParent;
	}

	public Object getValue() {
		return mValue;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	public boolean isRoot() {
		return mParent == null;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public TreeNode setExpanded(boolean expanded) {
		mExpanded = expanded;
		return this;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
		mViewHolder = viewHolder;
		if (viewHolder != null) {
			viewHolder.mNode = this;
		}
		return this;
	}

	public BaseNodeViewHolder getViewHolder() {
		return mViewHolder;
	}

	public TreeNode setClickListener(TreeNodeClickListener listener) {
		mClickListener = listener;
		return this;
	}

	public TreeNodeClickListener getClickListener() {
		return mClickListener;
	}

	public interface TreeNodeClickListener {
		void onClick(TreeNode node, Object value);
	}

	/**
	 * Draws one node. createNodeView builds the row for the node's value; the holder wraps it
	 * with a container for the node's children, styled with the container style.
	 */
	public static abstract class BaseNodeViewHolder<E> {
		protected AndroidTreeView tView;
		protected TreeNode mNode;
		private View mView;
		protected int containerStyle;
		protected Context context;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		/** The node's row with its children container, built on first use. */
		@SuppressWarnings("unchecked")
		public View getView() {
			if (mView != null) {
				return mView;
			}
			final View nodeView = createNodeView(mNode, (E) mNode.getValue());
			final TreeNodeWrapperView nodeWrapperView = new TreeNodeWrapperView(nodeView.getContext(), getContainerStyle());
			nodeWrapperView.insertNodeView(nodeView);
			mView = nodeWrapperView;
			return mView;
		}

		public void setTreeViev(AndroidTreeView treeViev) {
			this.tView = treeViev;
		}

		public AndroidTreeView getTreeView() {
			return tView;
		}

		public void setContainerStyle(int style) {
			containerStyle = style;
		}

		public int getContainerStyle() {
			return containerStyle;
		}

		public ViewGroup getNodeItemsView() {
			return ((TreeNodeWrapperView) getView()).getNodeContainer();
		}

		public abstract View createNodeView(TreeNode node, E value);

		/** Called when the node opens (true) or closes (false). */
		public void toggle(boolean active) {
		}

		public void toggleSelectionMode(boolean editModeEnabled) {
		}
	}
}
