/*
 * Backs an editable list of prepaid charge items, with one amount EditText per HouseBean. Each
 * edit writes an amount back into the bean at that position and asks the hosting FeeBeforeActivity
 * to recompute its total. The same watcher trims input to at most two decimals. A long press on a
 * row opens a confirmation dialog that removes the item, refreshes the list and recomputes the
 * total. The context given to the constructor must be a FeeBeforeActivity, because both paths cast
 * it. Rows are re-inflated on every getView, so each new EditText gets its own watcher.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.HomeBean;
import jeez.pms.bean.HouseBean;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/**
 * 预收缴费
 */
public class FeeBeforeAdapter extends BaseAdapter {
	private Context context;
	private List<HouseBean> list = new ArrayList<HouseBean>();
	private static final String tag = "FeeBeforeAdapter";

	public FeeBeforeAdapter(Context context, List<HouseBean> list) {
		this.context = context;
		this.list = list;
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
	
	/**
	 * An out-of-range position is swallowed by the catch and the list stays unchanged.
	 */
	public void getDelete(int position){
		try {
			list.remove(position);
		}catch(Exception ex){
			
		}
	}

	/**
	 * Uses pattern "0.00", so 12.5 becomes "12.50" and 0.3 becomes "0.30".
	 */
	public static String getRemainTwoDecimal(Double value) {
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//格式化小数
		String strFormat = decimalFormat.format(value);//返回   
		return strFormat;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HouseBean bean = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_before_fee, null);
		LinearLayout ly_TypeItem=(LinearLayout)view.findViewById(R.id.ly_TypeItem);
		TextView txt_TypeName = (TextView) view.findViewById(R.id.txt_TypeName);
		EditText etMoney = (EditText) view.findViewById(R.id.etMoney);
		txt_TypeName.setText(bean.getName() + "");
		// The initial text is set before the watcher is attached, so showing the stored amount
		// does not trigger a write-back or a total recalculation.
		etMoney.setText(bean.getAmount()+"");
		etMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                	Log.e("输入过程中执行该方法", "文字变化");
                }
 
				@Override 
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                	Log.e("输入前确认执行该方法", "开始输入");   
                }
 
                @Override
                public void afterTextChanged(Editable s) {
                	Log.e("输入结束执行该方法", "输入结束");
                	try {
                	// Empty input, a zero value and unparsable text all store "0"; any other value
                	// is stored with two decimals, so typing "7.5" stores "7.50".
                	if(!TextUtils.isEmpty(etMoney.getText().toString())&&Double.parseDouble(etMoney.getText().toString())!=0){
                		list.get(position).setAmount(getRemainTwoDecimal(Double.parseDouble(etMoney.getText().toString())));
                	}else{
                		list.get(position).setAmount("0");
                	}
                	} catch (NumberFormatException e) {
                		list.get(position).setAmount("0");
                	}
                	((FeeBeforeActivity) context).calculateTotalMoney();//重新计算合计金额
                	
                	
                	// Trimming edits the Editable in place, which fires afterTextChanged again and
                	// stores the trimmed value. For example, "1.234" has its dot at index 1 and
                	// three decimals, so index 4 is deleted, leaving "1.23".
                	String input = s.toString();
            		int dotPos = input.indexOf(".");
            		//没有小数点或以小数点开头时不处理
            		if(dotPos<=0){
            			return;
            		}
            		//小数位超过两位
            		if ((input.length() - dotPos - 1) > 2) {
            			//删除第三位小数
            			int sub = dotPos + 3;
            			// Only one character is removed per pass. Each deletion re-fires the
            			// watcher, so a pasted "2.3456" becomes "2.346" and then "2.34".
            			int end = dotPos + 4;
            			s.delete(sub, end);
            			
            		}
                }
       });	
		
		ly_TypeItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//处理长按事件
				if(list.get(position)!=null){
					// The position captured at bind time is used, so this relies on
					// notifyDataSetChanged rebuilding rows after any removal.
					deletedialog(position,context);
				}
				return true;
			}
		});	
		
		return view;
	}
	
	/**
	 * The right button deletes the item and the left button only closes the dialog.
	 */
	private void deletedialog(final int position,final Context context) {
		CommonDialog mCommonDialog=new CommonDialog(context,"您确定要删除吗？","取消","确定"){
		@Override
		public void onBtnRightClick() {
					// The item is removed before notifyDataSetChanged, so the redraw uses the
					// shortened list; the total is then recomputed from it.
					list.remove(position);
					FeeBeforeAdapter.this.notifyDataSetChanged();
					dismiss();
					((FeeBeforeActivity) context).calculateTotalMoney();
				}
		@Override
		public void onBtnLeftClick() {
					dismiss();
				}
			 };
		   mCommonDialog.show();
	}
}
