/*
 * Shows problem types as rows with a check box. Each box's state comes from a position-keyed map
 * shared with the caller, not from the CheckBox itself. Because rows are recycled, every call sets
 * both the check state and the divider again, so a reused view never keeps another row's settings.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ProblemType;
import jeez.pms.mobilesys.R;

/**   
 * @Title: ProChooseAdapter.java 
 * @Package jeez.pms.adapter 
 */
public class ProChooseAdapter extends ArrayAdapter<ProblemType> {

    private List<ProblemType> list;
    private Context context;
    /**
     * Keys are list positions, and a missing key or false means unchecked. This is the caller's
     * map, so whoever toggles a selection must update it and refresh the adapter for the box to
     * follow.
     */
    public HashMap<Integer, Boolean> checkStatus;

    public ProChooseAdapter(Context context, int resId, List<ProblemType> list, HashMap<Integer, Boolean> checkStatus) {
	super(context, resId, list);
	this.context = context;
	this.list = list;
	this.checkStatus = checkStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	if (convertView == null) {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    convertView = inflater.inflate(R.layout.item_prob_select, null);
	}

	TextView tv_pro_type = (TextView) convertView.findViewById(R.id.tv_pro_type);
	CheckBox cb_pro = (CheckBox) convertView.findViewById(R.id.cb_pro_item);
	// The divider is hidden only on the first row and shown on every other row.
	View view_line = convertView.findViewById(R.id.view_line);
	tv_pro_type.setText(list.get(position).getName());
	Boolean b = checkStatus.get(position);
	if (b != null && b) {
	    cb_pro.setChecked(true);
	} else {
	    cb_pro.setChecked(false);
	}
	if (position == 0) {
	    view_line.setVisibility(View.GONE);
	} else {
	    view_line.setVisibility(View.VISIBLE);
	}
	return convertView;
    }

}
