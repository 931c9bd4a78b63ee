/*
 * Fills a popup list with free inspection points, labelling each by equipment or by area depending
 * on its type and showing the matching scan code underneath. A new row is inflated on every call,
 * and the Blurb holder is not stored, so nothing carries over between rows.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.InspectionPointFree;
import jeez.pms.mobilesys.R;

/**
 * PopUpWindow 初始化数据
 * 
 */
public class FreeInspection_PopuWindowAdapter extends BaseAdapter {
	private Context mContext;
	private List<InspectionPointFree> list;
	private LayoutInflater inflater;
	private int QuYuInt = 0;
	private int SheBeiInt = 0;
	private boolean IsMore = true;

	public FreeInspection_PopuWindowAdapter(Context context,
			List<InspectionPointFree> list, boolean IsMore) {
		this.mContext = context;
		this.list = list;
		this.IsMore = IsMore;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void SetIsMore(boolean IsMore) {
		this.IsMore = IsMore;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Blurb content = null;
		content = new Blurb();
		convertView = inflater.inflate(
				R.layout.free_inspection_popwindow_item, null);
		content.name = (TextView) convertView.findViewById(R.id.textView01);
		content.time = (TextView) convertView.findViewById(R.id.textView02);
		content.type = (TextView) convertView.findViewById(R.id.type);// 显示
		content.more = (TextView) convertView.findViewById(R.id.more);// 显示

		// The heading is shown only for points whose getForstInt() is 1: type 0 reads 设备巡检
		// (equipment inspection) and type 1 reads 区域巡检 (area inspection). Any other row keeps the
		// heading at its layout default.
		if (list.get(position).getForstInt() == 1
				&& list.get(position).getType() == 0) {
			content.type.setVisibility(View.VISIBLE);
			content.type.setText("设备巡检");
		}

		if (list.get(position).getForstInt() == 1
				&& list.get(position).getType() == 1) {
			content.type.setVisibility(View.VISIBLE);
			content.type.setText("区域巡检");
		}

		// Type 0 names the row after its equipment and shows the equipment scan code; any other
		// type uses the area name and area scan code. Equipment "Pump" at point "P1" displays
		// "Pump(P1)", and a null name falls back to just "P1".
		if (list.get(position).getType() == 0) {
			if (list.get(position).getEquipName() != null) {
				content.name.setText(list.get(position).getEquipName() + "("
						+ list.get(position).getPointName() + ")");
			} else {
				content.name.setText(list.get(position).getPointName());
			}
			content.time.setText(list.get(position).getEquipScanCode());
		} else {
			if (list.get(position).getAreaName() != null) {
				content.name.setText(list.get(position).getAreaName() + "("
						+ list.get(position).getPointName() + ")");
			} else {
				content.name.setText(list.get(position).getPointName());
			}
			content.time.setText(list.get(position).getAreaScanCode());
		}

		return convertView;
	}

	class Blurb {
		TextView name;
		TextView time;
		TextView type;
		TextView more;
	}
}
