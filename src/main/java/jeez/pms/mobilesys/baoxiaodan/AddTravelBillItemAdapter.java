/*
 * List adapter that shows each travel-expense item as a row of thirteen text fields, matching the
 * fields of the edit form. It keeps the caller's list reference, so additions or removals show up
 * once the hosting list view redraws. Rows are recycled through convertView, and each call looks
 * up the child views again and overwrites their text.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ChaiLvFeiBillItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

/**
 * 添加票据项目
 */
public class AddTravelBillItemAdapter extends BaseAdapter {

	private List<ChaiLvFeiBillItem> list = null;
	private Context context = null;
	
	public AddTravelBillItemAdapter(List<ChaiLvFeiBillItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when entries before it are
		// inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// 加载列表项布局
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.jz_item_add_travel_bill, null);
		} else {
			// A recycled row already has the right layout, so only its text is replaced below.
			v = convertView;
		}
		TextView tvBeginTime = (TextView)v.findViewById(R.id.tvBeginTime);
		TextView tvBeginLocation = (TextView)v.findViewById(R.id.tvBeginLocation);
		TextView tvEndTime = (TextView)v.findViewById(R.id.tvEndTime);
		TextView tvEndLocation = (TextView)v.findViewById(R.id.tvEndLocation);
		TextView tvTransTool = (TextView)v.findViewById(R.id.tvTransTool);
		TextView tvTransPersonNum = (TextView)v.findViewById(R.id.tvTransPersonNum);
		TextView tvTransFee = (TextView)v.findViewById(R.id.tvTransFee);
		TextView tvStayDays = (TextView)v.findViewById(R.id.tvStayDays);
		TextView tvStayFee = (TextView)v.findViewById(R.id.tvStayFee);
		TextView tvOtherFeeType = (TextView)v.findViewById(R.id.tvOtherFeeType);
		TextView tvOtherFee = (TextView)v.findViewById(R.id.tvOtherFee);
		TextView tvBillNum = (TextView)v.findViewById(R.id.tvBillNum);
		TextView tvDescription = (TextView)v.findViewById(R.id.tvDescription);
		ChaiLvFeiBillItem item = list.get(position);
		
		// A null entry is skipped, and none of the row's views are written.
		if(item != null){
			tvBeginTime.setText(item.getBeginDate());
			tvBeginLocation.setText(item.getBeginLocation());
			tvEndTime.setText(item.getEndDate());
			tvEndLocation.setText(item.getEndLocation());
			tvTransTool.setText(item.getTransTool());
			// Concatenating with "" turns the int into text, so setText does not treat it as a
			// resource id.
			tvTransPersonNum.setText(""+item.getTravelNum());
			tvTransFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getTravelAmount()));
			tvStayDays.setText(""+item.getDormNum());
			tvStayFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getDormAmount()));
			tvOtherFeeType.setText(item.getOtherFeeType());
			tvOtherFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getOtherAmount()));
			tvBillNum.setText(""+item.getBillCount());
			tvDescription.setText(item.getDescription());
			// Stores the item on the row view so a click handler can read it back from the view.
			v.setTag(item);
		}
		return v;
	}

}
