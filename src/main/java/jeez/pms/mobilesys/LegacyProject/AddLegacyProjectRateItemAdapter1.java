/*
 * Binds LegacyProjectRate entries to rows showing a registration date, editable content and an
 * attachment status, inflating a fresh row for every item. Content edits flow into the item
 * through a watcher added in setMaterialCount. The date icon and the attachment area carry the row
 * position as a tag for the caller's click listener. When ReadOnly is not 1, a long press confirms
 * and then removes the item from the shared list.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.LegacyProjectRate;
import jeez.pms.mobilesys.R;

public class AddLegacyProjectRateItemAdapter1 extends BaseAdapter {
	private Context mContext;
	private List<LegacyProjectRate> materials;
	private static final String TAG="MaterialListAdapter";
	View.OnClickListener cliker;
	int ReadOnly;
	public AddLegacyProjectRateItemAdapter1(List<LegacyProjectRate> materials, Context mContext,View.OnClickListener cliker,
			int ReadOnly) {
		super();
		this.mContext = mContext;
		this.materials = materials;
		this.ReadOnly=ReadOnly;
		this.cliker=cliker;
		// Null input becomes an empty list, so getCount returns 0 rather than failing.
		if(this.materials==null)
			this.materials=new ArrayList<LegacyProjectRate>();
	}

	@Override
	public int getCount() {
		return materials.size();
	}
	
	public List<LegacyProjectRate> getDataSource() {
		return materials;
	}

	@Override
	public Object getItem(int i) {
		// Returns null for an index at or past the end instead of throwing.
		return materials.size() > i ? materials.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_item_add_legacyprojectrate, null);
		final LegacyProjectRate material = materials.get(position);
		if (material != null)
		{
			LinearLayout ll_material_main = (LinearLayout) convertView.findViewById(R.id.ll_material);
			LinearLayout ll_material_main1 = (LinearLayout) convertView.findViewById(R.id.ly_rateitem);
			// Odd positions are tinted, for example 1 gives 3 % 2 = 1; even positions keep the
			// layout default.
			if((position + 2) % 2 != 0) {
				ll_material_main1.setBackgroundColor(0xfffffaf2);
			}
			TextView m_title1 = (TextView) convertView.findViewById(R.id.tv_ratetilel1);
			m_title1.setText("登记日期");
			TextView m_content1 = (TextView) convertView.findViewById(R.id.tv_ratecontent1);
			ImageView m_add1 = (ImageView) convertView.findViewById(R.id.im_rateadd1);
			m_add1.setTag(position);
			m_add1.setOnClickListener(cliker);
			TextView m_title2 = (TextView) convertView.findViewById(R.id.tv_ratetilel2);
			m_title2.setText("登记内容");
			if (material!=null) {
				m_content1.setText(material.getDate());
			}
			// Needs a non-null item, because setMaterialCount reads its content directly; the
			// enclosing null check guarantees that.
			setMaterialCount(convertView, material, position);
			ll_material_main1.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (ReadOnly!=1)
					deletedialog(material, mContext);
					return false;
				}
			});
			TextView m_title4 = (TextView) convertView.findViewById(R.id.tv_ratetilel3);
			m_title4.setText("附件");
			TextView m_content4 = (TextView) convertView.findViewById(R.id.tv_ratecontent3);
			// Starts from the item's own value, then the fixed label replaces it when the
			// attachment list has at least one entry; a null or empty list keeps the first value.
			m_content4.setText(material.getIfhavepic());
			if(material.getAccList()!=null && material.getAccList().size()!=0)
				m_content4.setText("有附件");
			LinearLayout m_add4 = (LinearLayout) convertView.findViewById(R.id.ly_rateadd3);
			m_add4.setTag(position);
			// The whole attachment area, not only an icon, sends taps to the shared listener with
			// the position tag.
			m_add4.setOnClickListener(cliker);
		}
		convertView.setTag(material);
		return convertView;
	}

	/**
	 * On confirm, this removes the first element equal to the item and redraws the list; cancel
	 * only closes the dialog.
	 */
	private void deletedialog(final LegacyProjectRate material, Context Context) {
		new android.app.AlertDialog.Builder(Context)
				.setTitle("确定删除吗")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) { // 删除掉选中的数据
								materials.remove(material);
								AddLegacyProjectRateItemAdapter1.this.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
		
	}

	private void setMaterialCount(View convertView, LegacyProjectRate material, final int position) {
		final EditText m_count1 = (EditText) convertView.findViewById(R.id.tv_ratecontent2);
		// Concatenating with an empty string shows a null content as the text "null".
		m_count1.setText(material.getContent() + "");
		// Read-only mode disables only this field; the watcher below is still added.
		if (ReadOnly==1) {
			m_count1.setEnabled(false);
		}
		// The watcher is added after setText, so filling the field does not fire it; only later
		// edits update the item at this position.
		m_count1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("input", "onTextChanged:" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s!=null) {
					materials.get(position).setContent(s.toString());
				}
			}
		});
	}

}
