/*
 * Shows the equipment of a maintenance plan as checkable rows and records the selection in each
 * MaintainEquipment's isSelected flag (1 selected, 0 not). Tapping anywhere on the row toggles the
 * checkbox, whose listener writes the flag back to the model. Equipment whose comma-separated
 * plan-date IDs include this adapter's ID is coloured red, and its row is passed to
 * CommonUtils.enableListView with false. Other equipment that lists IDs is coloured grey.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jeez.pms.bean.MaintainEquipment;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

/**
 * 保养设备适配器
 */
public class MaintainDeviceAdapter extends BaseAdapter{
	private Context mContext;
	private List<MaintainEquipment> mList;
	/**
	 * Compared as a string against each token of an equipment's plan-date ID list.
	 */
	private int epuipMentPlanDateID;

	public MaintainDeviceAdapter(Context context,List<MaintainEquipment> list,int epuipMentPlanDateID) {
		mContext = context;
		mList = list;
		this.epuipMentPlanDateID = epuipMentPlanDateID;
	}


	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MaintainEquipment getItem(int i) {
		return mList == null || mList.size() == 0 ? null : mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	static class ViewHolder {
		LinearLayout ll_maintain_device;
		CheckBox cb_device_name;
		TextView tv_device_name;
		View view_line;
	}
	

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A fresh row and holder are built on every call, so listeners never carry over from
		// another position.
		final ViewHolder holder = new ViewHolder();
		final MaintainEquipment equipment = mList.get(i);
		view = View.inflate(mContext, R.layout.item_maintain_device, null);
		holder.ll_maintain_device = (LinearLayout) view.findViewById(R.id.ll_maintain_device);
		holder.cb_device_name = (CheckBox) view.findViewById(R.id.cb_device_name);
		holder.tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
		holder.view_line = view.findViewById(R.id.view_line);
		
		holder.ll_maintain_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.cb_device_name.isChecked()) {
					holder.cb_device_name.setChecked(false);
				} else {
					holder.cb_device_name.setChecked(true);
				}
			}
		});

		holder.cb_device_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//0是不选中，1是选中
					equipment.setIsSelected(1);
				} else {
					equipment.setIsSelected(0);
				}
			}
		});
		
		// The listener is attached first, so this initial setChecked also writes the same flag
		// value back to the model.
		if (equipment.getIsSelected() == 1) {
			//如果列表里加载前有选中的，就选中状态加载。
			holder.cb_device_name.setChecked(true);
		} else {
			holder.cb_device_name.setChecked(false);
		}

		holder.tv_device_name.setText(equipment.getName());

		String epuipMentPlanDateIDs = equipment.getEpuipMentPlanDateIDs();

		// An empty or null ID string leaves the name colour as the layout sets it.
		if (!TextUtils.isEmpty(epuipMentPlanDateIDs)) {
			String[] splits = epuipMentPlanDateIDs.split(",");
			// Exact token match: with IDs "3,17", a plan ID of 17 matches but 1 or 7 does not.
			if (Arrays.asList(splits).contains(String.valueOf(epuipMentPlanDateID))) {
				//如果包含,设置红色,enable = false
				CommonUtils.enableListView(view,false);
				holder.tv_device_name.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				//如果不包含，设置灰色,
				holder.tv_device_name.setTextColor(mContext.getResources().getColor(R.color.edgray));
			}
		}

		return view;
	}

}
