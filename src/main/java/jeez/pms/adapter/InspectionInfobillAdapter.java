/*
 * Lists service bills linked to an inspection. Each row shows customer, service content, service
 * type, repair type and dispatch time, and whether the bill is handled. A new row is inflated on
 * every call and tagged with its bill, which is null for a null entry.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.InspectionInfoItemServiceBill;
import jeez.pms.mobilesys.R;

public class InspectionInfobillAdapter extends BaseAdapter {
	
	private Context mContext;
	public List<InspectionInfoItemServiceBill> ServiceBills;
	@SuppressWarnings("unused")
	private int mType;

	public InspectionInfobillAdapter(Context context,
			List<InspectionInfoItemServiceBill> ServiceBills, int type) {
		
		this.mContext = context;
		this.ServiceBills = ServiceBills;
		this.mType = type;
	}
	
	@Override
	public int getCount() {
		// getCount reads the public list live, so callers that replace or edit ServiceBills must
		// call notifyDataSetChanged.
		return ServiceBills.size();
	}

	@Override
	public Object getItem(int position) {
		return ServiceBills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0, so ids do not identify bills.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_inspectioninfobillitem, null);
		InspectionInfoItemServiceBill b = ServiceBills.get(position);
		// A null entry skips all text setting and leaves the row's texts as inflated.
		if (b != null) {
			TextView tv_CustomerName = (TextView)convertView.findViewById(R.id.tv_CustomerName);
			TextView tv_ServiceContent = (TextView)convertView.findViewById(R.id.tv_ServiceContent);
			TextView tv_ServiceType = (TextView)convertView.findViewById(R.id.tv_ServiceType);
			TextView tv_RepairType = (TextView)convertView.findViewById(R.id.tv_RepairType);
			TextView tv_IsHandle = (TextView)convertView.findViewById(R.id.tv_IsHandle);
			TextView tv_PaiTime = (TextView)convertView.findViewById(R.id.tv_PaiTime);
			tv_CustomerName.setText(b.getCustomerName());
			tv_ServiceContent.setText(b.getServiceContent());
			tv_ServiceType.setText(b.getServiceType());
			tv_RepairType.setText(b.getRepairType());
			tv_PaiTime.setText(b.getPaiTime());
			// The handled column shows 是 (yes) when getIsPass returns true and 否 (no) otherwise.
			if (b.getIsPass()) {
				tv_IsHandle.setText("是");
			}else {
				tv_IsHandle.setText("否");
			}
		}
		convertView.setTag(b);
		return convertView;
	}

}
