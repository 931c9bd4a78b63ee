package jeez.pms.adapter;

import android.content.Context;

import java.util.List;

import jeez.pms.bean.SortModel;

/**
 * Customer list of SelectCustomerActivity: the same rows and check logic as the business-unit
 * picker (item1 rows with the customer head, check boxes by param, empids pre-checked by name).
 */
public class SelectCustomerAdapter extends SelectBussinessUnitAdapter {

	public SelectCustomerAdapter(Context mContext, List<SortModel> list, String param, List<String> empids) {
		super(mContext, list, param, empids);
	}
}
