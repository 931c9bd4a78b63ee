/*
 * Renders each route point as a row with connector lines, a status icon and a location button. The
 * list is the activity's own pivmList, held by reference, so changes made there show after
 * notifyDataSetChanged. Icon colour comes from IsChecked and from currentID, the item ID fixed at
 * construction. Tapping a row's location button hands its position back to the activity's handler
 * as message 1.
 */
package jeez.pms.mobilesys.inspection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.PointItemViewModel;
import jeez.pms.mobilesys.R;

public class InspectionLineShowAdapter extends BaseAdapter {

	private static final String tag = InspectionLineShowAdapter.class
			.getSimpleName();

	private Context context;

	private List<PointItemViewModel> pivmList;

	/**
	 * ID of the item drawn red as being inspected; set only by the constructor.
	 */
	private int currentID = 0;

	private Handler handler;

	public InspectionLineShowAdapter(Context context,
			List<PointItemViewModel> pivmList, int currentID, Handler handler) {
		super();
		this.context = context;
		this.pivmList = pivmList;
		this.currentID = currentID;
		this.handler = handler;
	}

	@Override
	public int getCount() {

		return pivmList.size();
	}

	@Override
	public Object getItem(int position) {

		return pivmList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Returns the row position, not the item's ID.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jz_item_inspection_line,
					null);
		}

		TextView tvPointName = (TextView) convertView
				.findViewById(R.id.tvPoiName);
		ImageView ivPointType = (ImageView) convertView
				.findViewById(R.id.ivPoiType);
		View layLineTop = convertView.findViewById(R.id.layLineTop);
		View layLineBottom = convertView.findViewById(R.id.layLineBottom);
		Button bt_location = (Button) convertView
				.findViewById(R.id.bt_location);

		// Hiding the top line on the first row and the bottom line on the last leaves one unbroken
		// chain; a one-row list hides both.
		if (position == 0) {
			layLineTop.setVisibility(View.INVISIBLE);
		} else {
			layLineTop.setVisibility(View.VISIBLE);
		}
		if (position == pivmList.size() - 1) {
			layLineBottom.setVisibility(View.INVISIBLE);
		} else {
			layLineBottom.setVisibility(View.VISIBLE);
		}

		PointItemViewModel model = pivmList.get(position);

		if (!TextUtils.isEmpty(model.getGoalName())) {
			tvPointName.setText(model.getGoalName());
		}
		int itemID = model.getID();// 集合中的itemID

		Log.e(tag, "currentID = " + currentID + "itemID = " + itemID);

		// PointTY 0 uses the device icon set and any other value the plain point set; in each,
		// IsChecked 1 wins over being current, so a checked current item is green.
		if (model.getPointTY() == 0) {
			if (model.getIsChecked() == 1) {// 已完成巡检的绿色
				ivPointType
						.setImageResource(R.drawable.ic_xunjian_point_device_green);
			} else if (currentID == itemID) {// 正在巡检的Pose,红色
				ivPointType
						.setImageResource(R.drawable.ic_xunjian_point_device_red);
			} else {// 未巡检的黄色
				ivPointType
						.setImageResource(R.drawable.ic_xunjian_point_device_yellow);
			}
		} else {
			if (model.getIsChecked() == 1) {// 已完成巡检的绿色
				ivPointType
						.setImageResource(R.drawable.ic_xunjian_point_green);
			} else if (currentID == itemID) {// 正在巡检的Pose,红色
				ivPointType.setImageResource(R.drawable.ic_xunjian_point_red);
			} else {// 未巡检的黄色
				ivPointType
						.setImageResource(R.drawable.ic_xunjian_point_yellow);
			}
		}

		// Both coordinates zero means the point has no fix yet, so the button stays tappable; any
		// stored value disables it.
		if (model.getLongitude() == 0 && model.getLatitude() == 0) {
			bt_location.setBackgroundResource(R.drawable.location_bg_seletor);
			bt_location.setText("定位");
			bt_location
					.setTextColor(context.getResources().getColor(
							R.color.bluemenu));
			bt_location.setEnabled(true);
		} else {
			bt_location.setBackgroundResource(R.drawable.shape_gray_stroke);
			bt_location.setText("已定位");
			bt_location.setTextColor(context.getResources().getColor(
					R.color.tgray));
			bt_location.setEnabled(false);
		}

		// The listener is replaced on every bind, so a recycled row always reports its current
		// position.
		bt_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity's handler reads message 1 with the position as obj to start a
				// location request for this row.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
