/*
 * ArrayAdapter over IdNameBean entries that shows each entry's name in a TextView inflated from
 * the caller's layout id and stores the entry's id as that view's tag. getItem returns the name
 * string rather than the bean, so the id is read from the view tag.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.common.IdNameBean;

/**
 * 下拉选择栏填充，参数可变
 * 
 */
public class SpinnerTextViewAdapter extends ArrayAdapter {
	private Context cxt;
	private List<IdNameBean> list;
	private int rid = 0;
	
	
	public SpinnerTextViewAdapter(Context context, int textViewResourceId,
			List<IdNameBean> obj) {
		super(context, textViewResourceId, obj);
		this.cxt = context;
		this.list = obj;
		rid = textViewResourceId;

	}

	
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView m;
		// 加载下拉项布局
		if (convertView == null) {
			// The layout's root must be a TextView, because the inflated view is cast to one.
			m = (TextView) LayoutInflater.from(cxt).inflate(rid, null);

		} else {
			m = (TextView)convertView;
		}
		IdNameBean bean = list.get(position);
		m.setText(bean.getName());
		m.setTag(bean.getId());
		
		return m;
	}


	public String getItem(int position) {
				
		return list.get(position).getName();
	}
	
}
