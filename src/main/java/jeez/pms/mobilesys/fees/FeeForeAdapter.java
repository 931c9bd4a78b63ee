/*
 * Renders prepaid charge rows using the arrearage item layout. Each HouseBean shows its name and
 * its amount with 元 appended, and the time field is hidden. Checkbox state is kept per position in
 * the public boolArray. The constructor sets every existing position to true, and getView reads
 * that state back for each row.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.HomeBean;
import jeez.pms.bean.HouseBean;
import jeez.pms.mobilesys.R;

/**
 * 预付缴费
 */
public class FeeForeAdapter extends BaseAdapter {
	private Context context;
	private List<HouseBean> list = new ArrayList<HouseBean>();
	private static final String tag = "FeeForeAdapter";
	public SparseBooleanArray boolArray = new SparseBooleanArray();

	public FeeForeAdapter(Context context, List<HouseBean> list) {
		this.context = context;
		this.list = list;
		// Only rows present at construction are marked; a position added later reads as unchecked.
		initData();
	}
	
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
	public HouseBean getItem(int position) {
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
		final HouseBean bean = list.get(position);
		// A new view is inflated on every call, so the checkbox always reflects boolArray rather
		// than leftover view state.
		View view = LayoutInflater.from(context).inflate(
				R.layout.jz_item_arrearage_fee, null);
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		TextView txt_money_three = (TextView) view
				.findViewById(R.id.txt_money_three);
		TextView txt_money_four = (TextView) view
				.findViewById(R.id.txt_money_four);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		
		TextView textview = (TextView) view.findViewById(R.id.textview);
		CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
		
		
		txt_name.setText("" + bean.getName());
		String money=bean.getAmount();
		// Requires a non-null amount. The amount is displayed unchanged with 元 appended.
		if(money.indexOf(".")>-1)
		{
			String front=money.substring(0, money.indexOf("."));//整数部分
			String last=money.substring(money.indexOf("."), money.length());//小数部分
		}
		txt_money_three.setText("");
		txt_money_four.setText(money+"元");
		txt_time.setText("");
		// The time field is blanked and collapsed, so the shared layout shows no time for these
		// rows.
		txt_time.setVisibility(View.GONE);
		mCheckBox.setChecked(boolArray.get(position));
		return view;
	}
}
