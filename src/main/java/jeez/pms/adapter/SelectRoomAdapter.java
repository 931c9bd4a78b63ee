package jeez.pms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.mobilesys.R;

/**
 * Rooms of the recheck room picker, each with a check box. houseMap holds the checked rooms keyed
 * by id and is changed in place, as BuildingAdapter does for buildings. Rooms are the last level,
 * so their rows have no "more" arrow.
 */
public class SelectRoomAdapter extends BuildingAdapter {

	public SelectRoomAdapter(List<SortModel> list, Context mContext, HashMap<Integer, SortModel> houseMap) {
		super(list, mContext, houseMap);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row = super.getView(position, view, parent);
		row.findViewById(R.id.ivMore).setVisibility(View.GONE);
		return row;
	}
}
