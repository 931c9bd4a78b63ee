/*
 * Turns each workflow bean into a list row showing its code, name, release time and type. It keeps
 * the caller's list by reference, so changes made by the activity appear after
 * notifyDataSetChanged. Each row's view carries its bean as the tag for the click handler.
 */
package jeez.pms.mobilesys.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.WfWorkflowBean;
import jeez.pms.mobilesys.R;

public class WfWorkflowListAdapter extends BaseAdapter {

	private static final String tag = "WfWorkflowListAdapter";
	private Context context;
	private List<WfWorkflowBean> list = new ArrayList<WfWorkflowBean>();;
	
	public WfWorkflowListAdapter(Context context, List<WfWorkflowBean> list) {
		super();
		this.context = context;
		this.list =list;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public WfWorkflowBean getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row view is inflated on every call, and the passed convertView is replaced.
		WfWorkflowBean tmpObj = list.get(position);
		
		   convertView = LayoutInflater.from(context).inflate(
				R.layout.jz_item_wfworkflow_list, null);
		   
		   TextView txtfloNumber=(TextView) convertView.findViewById(R.id.txt_floNumber);//流程代码
		   TextView txtfloName=(TextView) convertView.findViewById(R.id.txt_floName);//流程名称
		   TextView txtfloTime=(TextView) convertView.findViewById(R.id.txt_floTime);//发布时间
		   TextView txtfloaType=(TextView) convertView.findViewById(R.id.txt_floaType);//流程类别
		   // Appending "" turns each value into text, so non-String fields can be shown, and a
		   // null value appears as the word null.
		   txtfloNumber.setText(tmpObj.getWfWorkfloNumber()+ "");
		   txtfloName.setText(tmpObj.getWfWorkflowName()+ "");
		   txtfloTime.setText(tmpObj.getReleasedTime()+ "");
		   txtfloaType.setText(tmpObj.getWfWorkflowType()+ "");;
		   
		    // MyProcessActivity's item click reads this tag to find the tapped workflow.
		    convertView.setTag(tmpObj);
		    
		return convertView;
	}

}
