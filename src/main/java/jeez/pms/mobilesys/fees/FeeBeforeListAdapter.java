/*
 * Displays each prepaid balance as a row showing the charge item name, the house number and the
 * balance with a yuan sign in front. The adapter only reads the list it is given. The getDelete
 * methods remove entries without notifying the view, so callers must call notifyDataSetChanged
 * themselves.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.FeeBeforeItemBean;
import jeez.pms.bean.HomeBean;
import jeez.pms.mobilesys.R;

/**
 * 预收余额显示列表
 */
public class FeeBeforeListAdapter extends BaseAdapter {
	private Context context;
	private List<FeeBeforeItemBean> list = new ArrayList<FeeBeforeItemBean>();
	private static final String tag = "FeeBeforeListAdapter";

	public FeeBeforeListAdapter(Context context, List<FeeBeforeItemBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FeeBeforeItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void getDelete(HomeBean bean){
		list.remove(bean);
	}
	
	/**
	 * An out-of-range position is caught and ignored.
	 */
	public void getDelete(int position){
		try {
			list.remove(position);
		}catch(Exception ex){
			
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FeeBeforeItemBean bean = list.get(position);
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_before_fee_list, null);
		TextView txt_TollItemName = (TextView) view.findViewById(R.id.txt_TollItemName);
		TextView txt_HouseNumber = (TextView) view.findViewById(R.id.txt_HouseNumber);
		TextView txt_BalanceAmount = (TextView) view.findViewById(R.id.txt_BalanceAmount);
		
		txt_TollItemName.setText(bean.getTollItemName() + "");
		// A null or empty house number shows the fallback text 无房间 instead.
		if(!TextUtils.isEmpty(bean.getHouseNumber()))
			txt_HouseNumber.setText(bean.getHouseNumber()+"");
		else
			txt_HouseNumber.setText("无房间");
		// The balance is appended exactly as the getter returns it, with no rounding or fixed
		// decimals.
		txt_BalanceAmount.setText("¥"+bean.getBalanceAmount()+"");
		return view;
	}
}
