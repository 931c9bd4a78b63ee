/*
 * Binds a list of expense-claim lines to rows, one per entry, showing every field of each item
 * with both amounts passed through CommonUtils.getFormatMoneyForDecimal. The adapter keeps the
 * caller's list reference, so entries the caller adds later appear once the adapter is told the
 * data changed.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.BaoXiaoDanItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class AddBaoXiaoDanItemAdapter extends BaseAdapter {

	private List<BaoXiaoDanItem> list = null;
	private Context context = null;

	public AddBaoXiaoDanItemAdapter(List<BaoXiaoDanItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its child views are still looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_add_baoxiaodan, null);
		} 
		TextView tvEmployee = (TextView) convertView.findViewById(R.id.tvEmployee);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		TextView tvBillType = (TextView) convertView.findViewById(R.id.tvBillType);
		TextView tvBillNum = (TextView) convertView.findViewById(R.id.tvBillNum);
		TextView tvCheckMoneyNum = (TextView) convertView.findViewById(R.id.tvCheckMoneyNum);
		TextView tvMoneyNum = (TextView) convertView.findViewById(R.id.tvMoneyNum);
		TextView tvFeeDesc = (TextView) convertView.findViewById(R.id.tvFeeDesc);
		TextView tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
		TextView tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
		TextView tvBankNo = (TextView) convertView.findViewById(R.id.tvBankNo);
		TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);

		BaoXiaoDanItem info = list.get(position);
		// A null entry skips binding, so a reused row keeps the text it last showed.
		if(info!=null){
			tvEmployee.setText(info.getEmployeeName());
			tvDate.setText(info.getCurrDate());
			tvBillType.setText(info.getBillTypeName());
			tvBillNum.setText(info.getBillCount()+"");
			tvCheckMoneyNum.setText(CommonUtils.getFormatMoneyForDecimal(info.getCheckAmount()));
			tvMoneyNum.setText(CommonUtils.getFormatMoneyForDecimal(info.getAmount()));
			tvFeeDesc.setText(info.getFeeDesc());
			tvBankName.setText(info.getBankName());
			tvAccountName.setText(info.getAccountName());
			tvBankNo.setText(info.getBankAccount());
			tvDescription.setText(info.getDescription());
			// The row carries its item as its tag, so code holding only the view can recover the
			// entry.
			convertView.setTag(info);
		}
		return convertView;
	}
}
