package jeez.pms.treeview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A node's row above the container that holds its children's rows. The container is built with
 * the container style (e.g. the indent of child rows) and starts hidden.
 */
public class TreeNodeWrapperView extends LinearLayout {
	private LinearLayout nodeItemsContainer;

	public TreeNodeWrapperView(Context context, int containerStyle) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// The style is applied as the container's default style, e.g. its left padding.
		nodeItemsContainer = new LinearLayout(getContext(), null, 0, containerStyle);
		nodeItemsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		nodeItemsContainer.setOrientation(LinearLayout.VERTICAL);
		nodeItemsContainer.setVisibility(View.GONE);
		addView(nodeItemsContainer);
	}

	public LinearLayout getNodeContainer() {
		return nodeItemsContainer;
	}

	public void insertNodeView(View nodeView) {
		LinearLayout nodeContainer = new LinearLayout(getContext());
		nodeContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		nodeContainer.addView(nodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(nodeContainer, 0);
	}
}
