package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.R;

/**
 * Departments and organisations to pick one from, sorted by letter. The first row of each letter
 * shows the letter above it. Type 0 rows show their name, others "org-name".
 */
public class SelectDeptAdapter extends ListDataAdapter<SortModel> implements SectionIndexer {

	public SelectDeptAdapter(Context mContext, List<SortModel> list) {
		super(mContext, list);
	}

	/** Replaces the rows, e.g. with the filtered ones. */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SortModel mContent = list.get(position);
		view = LayoutInflater.from(mContext).inflate(R.layout.jz_department_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		view.findViewById(R.id.ivMore).setVisibility(View.GONE);
		view.findViewById(R.id.ivSuperTalk).setVisibility(View.GONE);

		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(mContent.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		if (mContent.getType() == 0 || mContent.getOrg() == null) {
			tvTitle.setText(mContent.getName());
		} else {
			tvTitle.setText(mContent.getOrg() + "-" + mContent.getName());
		}
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** First row whose letter is section (upper-cased), or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
