/*
 * Shows inspection bills as an expandable list. Each bill is a group row with its line name, plan
 * time and an arrow for its expanded state, and each group has exactly one child row holding two
 * buttons. Pressing the first button notifies XunJianListenerSource and the second notifies
 * StopListenerSource, each passing a copy of that group's bill. Callers subscribe to these public
 * sources. Rows are inflated fresh on every call rather than recycled.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.common.ListenerSource;
import jeez.pms.mobilesys.R;

public class InspectionBillsAdapter extends BaseExpandableListAdapter {

	
	private Context mContext;
	private List<EquipmentBill> mList;
	private EquipmentBill mEquipmentBill;
	public ListenerSource XunJianListenerSource;
	public ListenerSource StopListenerSource;
	public InspectionBillsAdapter(List<EquipmentBill> list, Context context) {
		mList = list;
		mContext = context;
		XunJianListenerSource = new ListenerSource();
		StopListenerSource = new ListenerSource();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children carry no data object; the child row is driven entirely by its group's bill.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 按所属分组取单据，不依赖最后绘制的分组
		EquipmentBill source = mList.get(groupPosition);
		// The copy carries bill ID, line, line ID and ID but not the plan time, so listeners
		// receive only those fields.
		final EquipmentBill childBill = new EquipmentBill();
		childBill.setBillID(source.getBillID());
		childBill.setLine(source.getLine());
		childBill.setLineID(source.getLineID());
		childBill.setID(source.getID());
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_inspection_bills_sub_item, null);
		final Button btnXunJian = (Button) convertView.findViewById(R.id.btn1);
		final Button btnStop = (Button) convertView.findViewById(R.id.btn2);
		btnXunJian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 巡检
				
				v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_inspection_do));
				// The background change marks the button as pressed before the listener is
				// notified.
				if(XunJianListenerSource!=null){
				XunJianListenerSource.notifyEvent(childBill);
				}
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 暂停
				
				v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_inspection_do));
				if (StopListenerSource != null) {
					StopListenerSource.notifyEvent(childBill);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each bill has exactly one child, the button row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_inspection_bills_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.tv_inspection_linename);
		TextView time = (TextView) convertView.findViewById(R.id.tv_inspection_time);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		EquipmentBill bill = mList.get(groupPosition);
		String sName = bill.getLine();
		name.setText(sName);
		time.setText(bill.getPlanTime());
		if (isExpanded) {
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
		}else {
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
		}
		// The tag is a copy of the group's bill with the same four fields as the child copy. It is
		// also kept in mEquipmentBill, which therefore holds the group drawn most recently.
		EquipmentBill b = new EquipmentBill();
		mEquipmentBill = b;
		b.setBillID(bill.getBillID());
		b.setLine(sName);
		b.setLineID(bill.getLineID());
		b.setID(bill.getID());
		convertView.setTag(b);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// The ids here are just positions, so they stay stable only while mList keeps its order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
