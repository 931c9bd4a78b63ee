/*
 * Lists ReferenceForm entries, where each row is a set of name and value lines built from the
 * form's items. The holder keeps only the container. On every bind the container is emptied and
 * one referenceiteminfo line is inflated per item, so a recycled row never keeps another form's
 * lines.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ReferenceForm;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.mobilesys.R;

public class ReferenceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and read directly by getCount without a null check, so it must stay non-null while
	 * the adapter is attached.
	 */
	public List<ReferenceForm> list = null;

	public ReferenceAdapter(Context mContext, List<ReferenceForm> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ReferenceForm mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.referenceitem, null);
			viewHolder.ly_iteminfo = (LinearLayout) view
					.findViewById(R.id.ly_iteminfo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Clearing first is needed because rows are recycled. Without it, lines from the previous
		// form would stay in the container next to the new ones.
		viewHolder.ly_iteminfo.removeAllViews();
		for (ReferenceFormValue formValue : mContent.getItems()) {
			View lineView = LayoutInflater.from(mContext).inflate(
					R.layout.referenceiteminfo, null);
			TextView mTvName = (TextView) lineView
					.findViewById(R.id.tv_referenname);
			TextView mTvValue = (TextView) lineView
					.findViewById(R.id.tv_referenvalue);
			// Each name gets a full-width colon, so a name Area shows as Area： beside its value.
			mTvName.setText(formValue.getName() + "：");
			mTvValue.setText(formValue.getValue());
			viewHolder.ly_iteminfo.addView(lineView);
		}
		return view;
	}

	final static class ViewHolder {
		LinearLayout ly_iteminfo;
	}
}
