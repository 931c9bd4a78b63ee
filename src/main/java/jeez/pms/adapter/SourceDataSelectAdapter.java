/*
 * Shows SortModel items as a title made of name plus address, with an optional contact-person
 * line. In "single" mode there are no check boxes; in "more" mode there are. Per-row checked state
 * is kept in map, keyed by position, and is reset to false whenever a list is set. Rows whose id
 * appears in ids are marked checked when drawn. The section methods map a row to the character
 * code of its sort letters' first character, and that code back to the first matching row.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.R;

public class SourceDataSelectAdapter extends BaseAdapter implements
		SectionIndexer {
	/**
	 * Public, so callers can read the list currently shown.
	 */
	public List<SortModel> list = null;
	private Context mContext;
	static class ViewHolder {
		TextView tvTitle;
		TextView tvPost;
		TextView tvHouse;
		TextView tvLetter;
		ImageView imHead;
		CheckBox checkBox;
	};

	public ViewHolder viewHolder;
	/**
	 * Maps row position to checked state. After construction this class only ever sets entries to
	 * true.
	 */
	public Map<Integer, Boolean> map;
	/**
	 * "single" hides the check boxes and "more" shows them; any other value leaves their
	 * visibility as inflated or as last set on a recycled row.
	 */
	private String param;
	private List<String> ids;

	public SourceDataSelectAdapter(List<SortModel> list, Context mContext,
			String param, List<String> ids) {
		this.list = list;
		this.mContext = mContext;
		this.param = param;
		this.ids = ids;
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}

	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list, List<String> ids) {
		// Replacing the list and ids rebuilds the map, so every position starts unchecked again
		// before preselection.
		this.list = list;
		this.ids = ids;
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {

		final ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item1, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
			viewHolder.tvHouse = (TextView) view.findViewById(R.id.tv_house);
			viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.checkbox);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.imHead.setVisibility(View.GONE);
		// The first row carrying a given letter is the section head; both branches hide the letter
		// view, and only the head also sets its text.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// An address of "(null)" is treated as missing and only the name is shown; otherwise the
		// address is appended with no separator.
		if(!mContent.getAddress().equals("(null)")){
			viewHolder.tvTitle.setText(mContent.getName()+mContent.getAddress());
		}else{
			viewHolder.tvTitle.setText(mContent.getName());
		}
		
		viewHolder.tvPost.setVisibility(View.GONE);
		viewHolder.tvHouse.setText(mContent.getContactperson());
		// A null or empty contact hides the line; setText runs first, so a recycled row always has
		// its old text replaced.
		if (mContent.getContactperson() == null || mContent.getContactperson().equals("")) {
			viewHolder.tvHouse.setVisibility(View.GONE);
		}else{
			viewHolder.tvHouse.setVisibility(View.VISIBLE);
		}
		if (param.equals("single")) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else if (param.equals("more")) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// The stored state is applied first, and then checkimpid may force it to true for
			// preselected ids.
			viewHolder.checkBox.setChecked(map.get(position));
			checkimpid(position, mContent.getId(), viewHolder.checkBox);
		}

		return view;

	}

	/**
	 * Compares each entry of ids with the item's int id as a string, so "42" matches id 42; a
	 * match sets both the map entry and the check box.
	 */
	private void checkimpid(int position, int id, CheckBox checkBox) {
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).equals(String.valueOf(id))) {
					map.put(position, true);
					checkBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * Returns the first character as its int code; for example, sort letters "B" give 66.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly for the first row whose upper-cased first sort letter equals the code;
	 * returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	private String getAlpha(String str) {
		// Takes the upper-cased first character after trimming, or "#" when it is not A to Z: "
		// apple" gives "A" and "3rd" gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

}
