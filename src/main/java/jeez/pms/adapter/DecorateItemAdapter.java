/*
 * Lists decoration application items as editable rows. Each row shows a DecorateItem's type, item
 * and description, a situation text field, and checkboxes for complete and illegal. Edits are
 * written straight into the DecorateItem objects in the shared list, so the caller reads results
 * back from list. The three-argument constructor with ReadOnly 1 disables every input.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.DecorateItem;
import jeez.pms.mobilesys.R;

/**
 * 装修申请表项适配器
 */
public class DecorateItemAdapter extends BaseAdapter {
	public List<DecorateItem> list;
	private Context context;
	/**
	 * Position of the row where text was last typed. That row requests focus when rebuilt, so the
	 * field being edited regains focus after the list redraws. It starts at 0, so the first row
	 * takes focus initially.
	 */
	private int EDposition = 0;
	/**
	 * A value of 1 disables the situation field, both checkboxes and their surrounding layouts;
	 * any other value leaves them editable.
	 */
	private int ReadOnly = 0;

	public DecorateItemAdapter(List<DecorateItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public DecorateItemAdapter(List<DecorateItem> list, Context context,
			int ReadOnly) {
		this.list = list;
		this.context = context;
		this.ReadOnly = ReadOnly;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		final DecorateItem di = list.get(position);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A new row is inflated on every call and convertView is ignored. Each row's listeners are
		// therefore attached once and only ever refer to this position's item.
		convertView = layoutInflater.inflate(R.layout.decorateitem, null);
		viewHolder.tv_decoratetype = (TextView) convertView
				.findViewById(R.id.tv_decoratetype);
		viewHolder.tv_decorateitem = (TextView) convertView
				.findViewById(R.id.tv_decorateitem);
		viewHolder.tv_description = (TextView) convertView
				.findViewById(R.id.tv_description);
		viewHolder.et_situation = (EditText) convertView
				.findViewById(R.id.et_situation);
		viewHolder.ck_iscomplete = (CheckBox) convertView
				.findViewById(R.id.ck_iscomplete);
		viewHolder.ck_isillegal = (CheckBox) convertView
				.findViewById(R.id.ck_isillegal);
		viewHolder.ly_iscomplete = (LinearLayout) convertView
				.findViewById(R.id.ly_iscomplete);
		viewHolder.ly_isillegal = (LinearLayout) convertView
				.findViewById(R.id.ly_isillegal);
		viewHolder.tv_decoratetype.setText(di.getDecoratetype());
		viewHolder.tv_decorateitem.setText(di.getDecorateitem());
		viewHolder.tv_description.setText(di.getDescription());
		if(ReadOnly==1){
			viewHolder.et_situation.setEnabled(false);
			viewHolder.ly_iscomplete.setEnabled(false);
			viewHolder.ly_isillegal.setEnabled(false);
			viewHolder.ck_iscomplete.setEnabled(false);
			viewHolder.ck_isillegal.setEnabled(false);
		}
		if (di.isIscompete()) {
			viewHolder.ck_iscomplete.setChecked(true);
		} else {
			viewHolder.ck_iscomplete.setChecked(false);
		}
		if (di.isIsillegal()) {
			viewHolder.ck_isillegal.setChecked(true);
		} else {
			viewHolder.ck_isillegal.setChecked(false);
		}
		// The text is set before the watcher is attached, so filling the field neither changes
		// EDposition nor writes back to the item.
		viewHolder.et_situation.setText(di.getSituation());
		viewHolder.et_situation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				EDposition = position;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each change writes the whole text into the item. list.set then puts the same
				// object back at its index.
				di.setSituation(s.toString());
				list.set(position, di);
			}
		});
		if (EDposition == position) {
			viewHolder.et_situation.requestFocus();
		}

		// Tapping the surrounding layout flips the checkbox. setChecked also fires the checkbox
		// listener below, which writes the same value again, so both paths leave the item matching
		// the box.
		viewHolder.ly_iscomplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.ck_iscomplete.isChecked()) {
					viewHolder.ck_iscomplete.setChecked(false);
					di.setIscompete(false);
				} else {
					viewHolder.ck_iscomplete.setChecked(true);
					di.setIscompete(true);
				}
				list.set(position, di);
			}
		});

		viewHolder.ck_iscomplete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reads isChecked() from the box rather than the parameter; both give the
						// new state.
						if (viewHolder.ck_iscomplete.isChecked()) {
							di.setIscompete(true);
						} else {
							di.setIscompete(false);
						}
						list.set(position, di);
					}
				});

		// The illegal flag uses the same layout-tap toggle and listener pairing as the complete
		// flag.
		viewHolder.ly_isillegal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.ck_isillegal.isChecked()) {
					viewHolder.ck_isillegal.setChecked(false);
					di.setIsillegal(false);
				} else {
					viewHolder.ck_isillegal.setChecked(true);
					di.setIsillegal(true);
				}
				list.set(position, di);
			}
		});

		viewHolder.ck_isillegal
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (viewHolder.ck_isillegal.isChecked()) {
							di.setIsillegal(true);
						} else {
							di.setIsillegal(false);
						}
						list.set(position, di);
					}
				});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_decoratetype;
		TextView tv_decorateitem;
		TextView tv_description;
		EditText et_situation;
		CheckBox ck_iscomplete;
		CheckBox ck_isillegal;
		LinearLayout ly_iscomplete;
		LinearLayout ly_isillegal;
	}
}
