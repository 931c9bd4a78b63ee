package jeez.pms.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Constructor;

import jeez.pms.treeview.model.TreeNode;

/**
 * Builds a scrolling, expandable view of a TreeNode tree. Tapping a node's row opens or closes its
 * children and calls the node's click listener. Nodes without a view holder get one of the
 * default holder class, made through its (Context) constructor.
 */
public class AndroidTreeView {
	protected TreeNode mRoot;
	private Context mContext;
	private boolean applyForRoot;
	private int containerStyle = 0;
	private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolderClass;
	private TreeNode.TreeNodeClickListener nodeClickListener;
	private boolean mUseDefaultAnimation = false;

	public AndroidTreeView(Context context, TreeNode root) {
		mRoot = root;
		mContext = context;
	}

	public void setDefaultAnimation(boolean defaultAnimation) {
		this.mUseDefaultAnimation = defaultAnimation;
	}

	public void setDefaultContainerStyle(int style) {
		setDefaultContainerStyle(style, false);
	}

	public void setDefaultContainerStyle(int style, boolean applyForRoot) {
		containerStyle = style;
		this.applyForRoot = applyForRoot;
	}

	public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
		defaultViewHolderClass = viewHolder;
	}

	/** A scroll view holding the root's children as the top rows. */
	public View getView() {
		ScrollView view = new ScrollView(mContext);
		LinearLayout viewTreeItems = new LinearLayout(mContext, null, 0, applyForRoot ? containerStyle : 0);
		viewTreeItems.setOrientation(LinearLayout.VERTICAL);
		view.addView(viewTreeItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		for (TreeNode n : mRoot.getChildren()) {
			addNode(viewTreeItems, n);
		}
		return view;
	}

	public void expandNode(TreeNode node) {
		expandNode(node, false);
	}

	public void collapseNode(TreeNode node) {
		collapseNode(node, false);
	}

	public void toggleNode(TreeNode node) {
		if (node.isExpanded()) {
			collapseNode(node, false);
		} else {
			expandNode(node, false);
		}
	}

	private void expandNode(final TreeNode node, boolean includeSubnodes) {
		node.setExpanded(true);
		final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(node);
		parentViewHolder.getNodeItemsView().removeAllViews();
		parentViewHolder.toggle(true);
		for (final TreeNode n : node.getChildren()) {
			addNode(parentViewHolder.getNodeItemsView(), n);
			if (n.isExpanded() || includeSubnodes) {
				expandNode(n, includeSubnodes);
			}
		}
		View items = parentViewHolder.getNodeItemsView();
		items.setVisibility(View.VISIBLE);
		if (mUseDefaultAnimation) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(200);
			items.startAnimation(fade);
		}
	}

	private void collapseNode(TreeNode node, final boolean includeSubnodes) {
		node.setExpanded(false);
		TreeNode.BaseNodeViewHolder nodeViewHolder = getViewHolderForNode(node);
		nodeViewHolder.getNodeItemsView().setVisibility(View.GONE);
		nodeViewHolder.toggle(false);
		if (includeSubnodes) {
			for (TreeNode n : node.getChildren()) {
				collapseNode(n, includeSubnodes);
			}
		}
	}

	private void addNode(ViewGroup container, final TreeNode n) {
		final TreeNode.BaseNodeViewHolder viewHolder = getViewHolderForNode(n);
		final View nodeView = viewHolder.getView();
		if (nodeView.getParent() != null) {
			((ViewGroup) nodeView.getParent()).removeView(nodeView);
		}
		container.addView(nodeView);
		// The row is the wrapper's first child; the children container follows it.
		((ViewGroup) nodeView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (n.getClickListener() != null) {
					n.getClickListener().onClick(n, n.getValue());
				} else if (nodeClickListener != null) {
					nodeClickListener.onClick(n, n.getValue());
				}
				toggleNode(n);
			}
		});
	}

	private TreeNode.BaseNodeViewHolder getViewHolderForNode(TreeNode node) {
		TreeNode.BaseNodeViewHolder viewHolder = node.getViewHolder();
		if (viewHolder == null) {
			try {
				Constructor<? extends TreeNode.BaseNodeViewHolder> ctor = defaultViewHolderClass.getConstructor(Context.class);
				viewHolder = ctor.newInstance(mContext);
				node.setViewHolder(viewHolder);
			} catch (Exception e) {
				throw new RuntimeException("Could not instantiate class " + defaultViewHolderClass);
			}
		}
		if (viewHolder.getContainerStyle() <= 0) {
			viewHolder.setContainerStyle(containerStyle);
		}
		if (viewHolder.getTreeView() == null) {
			viewHolder.setTreeViev(this);
		}
		return viewHolder;
	}
}
