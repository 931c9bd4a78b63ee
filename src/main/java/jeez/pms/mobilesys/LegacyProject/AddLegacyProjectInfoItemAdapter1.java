/*
 * Binds a list of LegacyProjectInfo records to editable rows for a ListView, with one freshly
 * inflated row per item. Free-text fields (question, limit, completion, opinion) are written
 * straight back into the item at the row's position by text watchers. Each icon carries that
 * position as a tag and forwards taps to the click listener the caller supplied. The ReadOnly
 * flag, fixed at construction, disables those text fields and the long-press delete. Otherwise a
 * long press asks for confirmation, removes the item from the shared list and refreshes the rows.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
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

import jeez.pms.bean.LegacyProjectInfo;
import jeez.pms.mobilesys.R;

public class AddLegacyProjectInfoItemAdapter1 extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor keeps the caller's list reference and getDataSource hands it back, so edits
	 * made by the watchers and removals made by the dialog land in that same list.
	 */
	private List<LegacyProjectInfo> materials;
	private static final String TAG="MaterialListAdapter";
	/**
	 * A value of 1 means read-only; any other value leaves the text fields editable and deletion
	 * enabled.
	 */
	int ReadOnly;
	/**
	 * Shared by every icon in every row; each icon's Integer tag is the only thing that tells rows
	 * apart in a click.
	 */
	View.OnClickListener cliker;

	public AddLegacyProjectInfoItemAdapter1(List<LegacyProjectInfo> materials, Context mContext,View.OnClickListener cliker,
			 int ReadOnly) {
		super();
		this.mContext = mContext;
		this.materials = materials;
		this.ReadOnly=ReadOnly;
		this.cliker=cliker;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if(this.materials==null)
			this.materials=new ArrayList<LegacyProjectInfo>();
	}

	@Override
	public int getCount() {
		return materials.size();
	}
	
	public List<LegacyProjectInfo> getDataSource() {
		return materials;
	}

	@Override
	public Object getItem(int i) {
		// Returns null for an index at or beyond the end instead of throwing.
		return materials.size() > i ? materials.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Inflates a new row on every call and ignores the recycled view, so no watcher from an
		// earlier row is ever attached to this one.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_item_add_legacyprojectinfo, null);
		// Declared final so the long-press listener below can capture it for the delete dialog.
		final LegacyProjectInfo material = materials.get(position);
		if (material != null)
		{
			LinearLayout ll_material_main = (LinearLayout) convertView.findViewById(R.id.ly_infoitem);
			
			// Odd positions get a tinted background and even ones keep the layout default:
			// position 3 gives 5 % 2 = 1 and is tinted, position 4 gives 0 and is not.
			if((position + 2) % 2 != 0) {
				ll_material_main.setBackgroundColor(0xfffffaf2);
			}
			TextView m_tilel1 = (TextView) convertView.findViewById(R.id.tv_tilel1);
			m_tilel1.setText("工程项目");
			TextView m_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
			ImageView m_add1 = (ImageView) convertView.findViewById(R.id.im_add1);
			// The position tag lets the shared click listener find the item this row shows.
			m_add1.setTag(position);
			m_add1.setOnClickListener(cliker);
			TextView m_tilel2 = (TextView) convertView.findViewById(R.id.tv_tilel2);
			m_tilel2.setText("施工单位");
			TextView m_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
			ImageView m_add2 = (ImageView) convertView.findViewById(R.id.im_add2);
			m_add2.setTag(position);
			m_add2.setOnClickListener(cliker);
			
			TextView m_tilel61 = (TextView) convertView.findViewById(R.id.tv_ques);
			m_tilel61.setText("问题描述");
			final EditText m_content61 = (EditText) convertView.findViewById(R.id.et_ques);
			// Copies every edit into the item's question, looking the item up by the captured
			// position each time it fires.
			m_content61.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					materials.get(position).setQuestion(s.toString());
				}
			});
			ImageView m_ques = (ImageView) convertView.findViewById(R.id.im_ques);
			m_ques.setTag(position);
			m_ques.setOnClickListener(cliker);
			
			TextView m_tilel3 = (TextView) convertView.findViewById(R.id.tv_tilel3);
			m_tilel3.setText("报修日期");
			TextView m_content3 = (TextView) convertView.findViewById(R.id.tv_content3);
			ImageView m_add3 = (ImageView) convertView.findViewById(R.id.im_add3);
			m_add3.setTag(position);
			m_add3.setOnClickListener(cliker);
			TextView m_tilel4 = (TextView) convertView.findViewById(R.id.tv_tilel4);
			m_tilel4.setText("维修期限(天)");
			final EditText m_content4 = (EditText) convertView.findViewById(R.id.tv_content4);
			// Stores the limit exactly as typed, as a string, with no numeric check.
			m_content4.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
						materials.get(position).setLimit(s.toString());
				}
			});
			ImageView m_add4 = (ImageView) convertView.findViewById(R.id.im_add4);
			m_add4.setTag(position);
			m_add4.setOnClickListener(cliker);
			TextView m_tilel7 = (TextView) convertView.findViewById(R.id.tv_baoxiu);
			m_tilel7.setText("保修期(月)");
			TextView m_content7 = (TextView) convertView.findViewById(R.id.tv_baoxiuc);
			ImageView m_add7 = (ImageView) convertView.findViewById(R.id.im_baoxiu);
			m_add7.setTag(position);
			m_add7.setOnClickListener(cliker);
			TextView m_tilel8 = (TextView) convertView.findViewById(R.id.tv_baoxiust);
			m_tilel8.setText("保修状态");
			TextView m_content8= (TextView) convertView.findViewById(R.id.tv_baoxiustc);
			ImageView m_add8 = (ImageView) convertView.findViewById(R.id.im_baoxiust);
			m_add8.setTag(position);
			m_add8.setOnClickListener(cliker);
			TextView m_tilel5 = (TextView) convertView.findViewById(R.id.tv_tilel5);
			m_tilel5.setText("工单级别");
			TextView m_content5= (TextView) convertView.findViewById(R.id.tv_content5);
			ImageView m_add5 = (ImageView) convertView.findViewById(R.id.im_add5);
			m_add5.setTag(position);
			m_add5.setOnClickListener(cliker);
			TextView m_tilel6 = (TextView) convertView.findViewById(R.id.tv_tilel6);
			m_tilel6.setText("完成状态");
			TextView m_content6= (TextView) convertView.findViewById(R.id.tv_content6);
			ImageView m_add6 = (ImageView) convertView.findViewById(R.id.im_add6);
			m_add6.setTag(position);
			m_add6.setOnClickListener(cliker);
			TextView m_tilel9 = (TextView) convertView.findViewById(R.id.tv_tilel7);
			m_tilel9.setText("完成日期");
			TextView m_content9= (TextView) convertView.findViewById(R.id.tv_content7);
			ImageView m_add9 = (ImageView) convertView.findViewById(R.id.im_add7);
			m_add9.setTag(position);
			m_add9.setOnClickListener(cliker);
			TextView m_tilel71 = (TextView) convertView.findViewById(R.id.tv_tilel9);
			m_tilel71.setText("完成情况");
			final EditText m_content71= (EditText) convertView.findViewById(R.id.tv_content9);
			m_content71.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Skips the update when the editable is null.
					if(s!=null)
						materials.get(position).setCompletion(s.toString());
				}
			});
			ImageView m_add71 = (ImageView) convertView.findViewById(R.id.im_add9);
			m_add71.setTag(position);
			m_add71.setOnClickListener(cliker);
			TextView m_tilel10 = (TextView) convertView.findViewById(R.id.tv_tilel10);
			m_tilel10.setText("客户意见");
			final EditText m_content10= (EditText) convertView.findViewById(R.id.tv_content10);
			m_content10.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					materials.get(position).setOpinion(s.toString());
				}
			});
			ImageView m_add10 = (ImageView) convertView.findViewById(R.id.im_add10);
			m_add10.setTag(position);
			m_add10.setOnClickListener(cliker);
			
			
			
			
			// The views are filled after the watchers are attached, so each setText on an EditText
			// fires its watcher and writes the same value back into the item.
			LegacyProjectInfo mMaterial = materials.get(position);
			if (mMaterial != null) {
				m_content1.setText(mMaterial.getTital());
				m_content61.setText(mMaterial.getQuestion());
				m_content2.setText(mMaterial.getUnit());
				m_content3.setText(mMaterial.getDate());
				m_content4.setText(mMaterial.getLimit());
				m_content5.setText(mMaterial.getLevel());
				m_content7.setText(mMaterial.getSafePeriod());
				m_content8.setText(mMaterial.getSafeStatus());
				m_content6.setText(mMaterial.getCompletion_status());
				m_content9.setText(mMaterial.getCompletion_date());
				m_content71.setText(mMaterial.getCompletion());
				m_content10.setText(mMaterial.getOpinion());
			}
			// Only the four EditTexts are disabled; the icons keep their click listener in
			// read-only mode.
			if (ReadOnly==1) {
				m_content61.setEnabled(false);
				m_content4.setEnabled(false);			
				m_content71.setEnabled(false);
				m_content10.setEnabled(false);
			}
			// Returning false leaves the long press unconsumed; in read-only mode the press does
			// nothing here.
			ll_material_main.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (ReadOnly!=1)
					deletedialog(material, mContext);
					return false;
				}
			});
		}
		// The row's tag is the item itself, or null when the item is null, in which case the row
		// is left blank.
		convertView.setTag(material);
		return convertView;
	}

	/**
	 * Only the positive button removes anything: List.remove(Object) drops the first element equal
	 * to the item, then notifyDataSetChanged redraws the rows so positions and tags shift to
	 * match. The negative button just closes the dialog.
	 */
	private void deletedialog(final LegacyProjectInfo material, Context Context) {
		new android.app.AlertDialog.Builder(Context)
				.setTitle("确定删除吗")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) { // 删除掉选中的数据
								materials.remove(material);
								AddLegacyProjectInfoItemAdapter1.this.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
		
	}
}
