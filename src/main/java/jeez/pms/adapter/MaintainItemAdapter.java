/*
 * Shows the maintenance items of a plan as rows with two checkboxes, one marking the item done and
 * one marking it abnormal, both written straight into the MaintainItem. Each checkbox sits in its
 * own layout, which toggles it on tap. Each checkbox listener copies the new state into setChecked
 * or setIsException. When editing is not allowed, the built row is passed to
 * CommonUtils.enableListView with false.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.MaintainItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

/**
 * 保养项适配器
 */
public class MaintainItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<MaintainItem> mList;
	/**
	 * Fixed for the adapter's life; decides whether each row is passed to enableListView after
	 * binding.
	 */
	private boolean canEdit;


	public MaintainItemAdapter(Context context,List<MaintainItem> list,boolean canEdit) {
		mContext = context;
		mList = list;
		this.canEdit = canEdit;
	}


	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MaintainItem getItem(int i) {
		return mList == null || mList.size() == 0 ? null : mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	static class ViewHolder {
		LinearLayout ll_cb,ll_exception_cb;
		CheckBox cb_item_name,ck_norstatus;
		TextView tv_item_name;
		View view_line;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// Holder and row are rebuilt on each call; the holder is never tagged, so nothing is
		// reused.
		final ViewHolder holder = new ViewHolder();
		final MaintainItem maintainItem = mList.get(i);
		view = View.inflate(mContext, R.layout.item_maintain_item, null);
		holder.ll_cb = (LinearLayout) view.findViewById(R.id.ll_cb);
		holder.ll_exception_cb = (LinearLayout) view.findViewById(R.id.ll_exception_cb);
		holder.cb_item_name = (CheckBox) view.findViewById(R.id.cb_item_name);
		holder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
		holder.view_line = view.findViewById(R.id.view_line);
		holder.ck_norstatus = (CheckBox) view.findViewById(R.id.ck_norstatus);


		// The whole ll_cb area is the tap target for the done checkbox; ll_exception_cb does the
		// same for the abnormal one.
		holder.ll_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.cb_item_name.isChecked()) {
					holder.cb_item_name.setChecked(false);
				} else {
					holder.cb_item_name.setChecked(true);
				}
			}
		});

		holder.ll_exception_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ck_norstatus.isChecked()) {
					holder.ck_norstatus.setChecked(false);
				} else {
					holder.ck_norstatus.setChecked(true);
				}
			}
		});


		holder.cb_item_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				maintainItem.setChecked(isChecked);
			}
		});

		holder.ck_norstatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				maintainItem.setIsException(isChecked);
			}
		});
		
		// Listeners are attached before these setChecked calls, so restoring the model's state
		// only writes the same values back.
		boolean checked = maintainItem.getChecked();
		
		holder.cb_item_name.setChecked(checked);

		boolean isException = maintainItem.getIsException();

		holder.ck_norstatus.setChecked(isException);

		holder.tv_item_name.setText(maintainItem.getMaintianContent());
		// This runs after the checkboxes hold the model's values, so a non-editable row still
		// shows the saved state.
		if (!canEdit) {
			CommonUtils.enableListView(view,canEdit);
		}
		
		return view;
	}

}
