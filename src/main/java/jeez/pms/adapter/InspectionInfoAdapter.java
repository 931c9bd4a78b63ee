/*
 * Lists inspection result items; each row shows name, reference value, measured value and result.
 * An attachments view is shown only when the item has attachments. A fresh row is inflated for
 * every position and tagged with its item.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.InspectionInfoItem;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;

public class InspectionInfoAdapter extends BaseAdapter {
	private Context mContext;
	public List<InspectionInfoItem> mInspectionInfoItems;
	private int mType;

	public InspectionInfoAdapter(Context context,
			List<InspectionInfoItem> inspectionInfoItems, int type) {
		this.mContext = context;
		this.mInspectionInfoItems = inspectionInfoItems;
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mInspectionInfoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mInspectionInfoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(this.mContext).inflate(R.layout.activity_inspectioninfoitem, null);
		InspectionInfoItem ii = mInspectionInfoItems.get(position);
		// A null item leaves the row as inflated, with empty texts, and tags it with null.
		if (ii != null) {
			TextView tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
			TextView tv_RV = (TextView) convertView.findViewById(R.id.tv_RV);
			TextView tv_RealValue = (TextView) convertView.findViewById(R.id.tv_RealValue);
			TextView tv_Result = (TextView) convertView.findViewById(R.id.tv_Result);
			TextView tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			AccessoriesView av = (AccessoriesView)convertView.findViewById(R.id.av_dispatch);
			// Clearing the handler and load count resets the attachment view before binding; any
			// exception here is printed and binding goes on.
			try {
				av.setHandler(null);
				av.setLoadNum(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Attachments are shown only when getAccessories and its list are non-null and the
			// list has at least one entry. Otherwise tv_line and av keep the visibility set in the
			// layout.
			if (ii.getAccessories()!=null) {
				try {
					if (ii.getAccessories().getAccessoryList()!=null) {
						if (ii.getAccessories().getAccessoryList().size()>0) 
						{
							av.bind(ii.getAccessories().getAccessoryList(), null);
							tv_line.setVisibility(View.VISIBLE);
							av.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
			}
			tv_Name.setText(ii.getName());
			tv_RV.setText(ii.getRV());
			tv_RealValue.setText(ii.getRealValue());
			tv_Result.setText(ii.getResult());
		}
		convertView.setTag(ii);
		return convertView;
		
	}
}
