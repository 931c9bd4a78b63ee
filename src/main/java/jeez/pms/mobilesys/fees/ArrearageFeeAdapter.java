/*
 * Feeds a list view of arrearage rows, where each ArrearageBean is either a header showing a due
 * period (item type 1) or a charge line with name, amount and calculation date. A
 * SparseBooleanArray keyed by list position holds each row's checkbox state. The constructor marks
 * every position present at that time as checked, and getView reads that state back each time a
 * row is drawn. Because the array is public and keyed by position, callers that toggle or remove
 * rows must keep it in step with the list.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ArrearageBean;
import jeez.pms.bean.HomeBean;
import jeez.pms.mobilesys.R;

/**
 * 欠费缴费
 */
public class ArrearageFeeAdapter extends BaseAdapter {
	private Context context;
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();
	private static final String tag = "ArrearageFeeAdapter";
	/**
	 * Checked state per row position; a position never put reads as false from get.
	 */
	public SparseBooleanArray boolArray = new SparseBooleanArray();

	public ArrearageFeeAdapter(Context context, List<ArrearageBean> list) {
		this.context = context;
		this.list = list;
		initData();
	}
	
	/**
	 * Runs once from the constructor, so rows added to the list later start unchecked unless a
	 * caller puts them.
	 */
	private void initData() 
    {
        for(int i=0;i<list.size();i++)
        {
        	boolArray.put(i,true);
        }
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArrearageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void getDelete(HomeBean bean){
		list.remove(bean);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrearageBean bean = list.get(position);
		View view = null;
		// Item type 1 renders a header; any other type value renders a charge line.
		if (bean.getItemType() == 1) {
			view = LayoutInflater.from(context).inflate(
					R.layout.jz_item_arrearage_fee_type_date, null);
			View layMarginTop = view.findViewById(R.id.layMarginTop);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			if (!TextUtils.isEmpty(bean.getShouldDate())) {
				// A period with a slash, such as "x/y", becomes "x年y月"; a value without a slash is
				// read as a year and gets only 年 appended.
				if (bean.getShouldDate().contains("/")) {
					tvDate.setText(bean.getShouldDate().replace("/", "年") + "月");
				} else {
					tvDate.setText(bean.getShouldDate() + "年");
				}
			}else
				tvDate.setText(""+bean.getShouldDate());
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.mCheckBox);
			// The top spacer is hidden only when the header is the first row.
			if(position ==0)
				layMarginTop.setVisibility(View.GONE);
			else
				layMarginTop.setVisibility(View.VISIBLE);
			checkbox.setChecked(boolArray.get(position));
		} else {
			// A fresh view is inflated on every call and convertView is not reused, so no widget
			// state carries over from an earlier row.
			view = LayoutInflater.from(context).inflate(
					R.layout.jz_item_arrearage_fee, null);
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			TextView txt_money_three = (TextView) view
					.findViewById(R.id.txt_money_three);
			TextView txt_money_four = (TextView) view
					.findViewById(R.id.txt_money_four);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			
			TextView textview = (TextView) view.findViewById(R.id.textview);
			
			
			CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
			
			txt_name.setText("" + bean.getTollItem());
			// Requires a non-null amount, since indexOf is called on it directly.
			String money=bean.getAmount();
			if(money.indexOf(".")>-1)
			{
				String front=money.substring(0, money.indexOf("."));//整数部分
				String last=money.substring(money.indexOf("."), money.length());//小数部分
			}
			// The first money field is cleared and the full amount string is shown in the second,
			// with 元 appended.
			txt_money_three.setText("");
			txt_money_four.setText(money+"元");
			txt_time.setText(bean.getCalcDate());
			mCheckBox.setChecked(boolArray.get(position));
		}
		return view;
	}
}
