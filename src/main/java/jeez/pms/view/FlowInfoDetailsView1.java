/*
 * Shows a collapsible list of detail groups from a FlowInfoBean and lets the user edit, add or
 * delete groups. Each group is rendered as one text row of "title: value" lines. Editing and
 * adding both open FlowInfoDetailActivity with request code 12, passing the whole list, the target
 * position and this view's id. updateView(List) replaces the list with new data. The inner adapter
 * reads detailsList directly, so every change to that list must be followed by an updateView call
 * to refresh the rows and the count in the header.
 */
package jeez.pms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.FlowInfoDetailActivity;
import jeez.pms.mobilesys.R;

public class FlowInfoDetailsView1 extends LinearLayout {

	private List<FlowInfoContentValue> list;
	private TextView tv_detailZ;
	private ImageView iv_detailZ;
	private MyListView mlv_details;
	private TextView add_detail;

	/**
	 * Set only by the five-argument constructor. When it is false, a long press on a row is
	 * consumed without offering deletion.
	 */
	private boolean isCanDelete;

	private int type;
	private int viewID;
	private boolean isExpanded = false;
	private Context mContext;

	private FlowInfoBean flowInfoBean;
	private FlowInfoDetailAdapter adapter;
	private List<FlowInfoDetails> detailsList;
	private String infoName;
	private LinearLayout ly_detailZ;
	private int readOnly;
	/**
	 * Template group used when adding a new entry. initView replaces it with the bean's first
	 * group.
	 */
	private FlowInfoDetails NewFlowInfoDetails = new FlowInfoDetails();

	public FlowInfoDetailsView1(Context context, FlowInfoBean flowInfoBean, int readOnly, int type) {
		super(context, null);
		this.mContext = context;
		this.flowInfoBean = flowInfoBean;
		this.readOnly = readOnly;
		this.type = type;
		initView();
	}
	
	public FlowInfoDetailsView1(Context context, FlowInfoBean flowInfoBean, int readOnly, int type,boolean isCanDelete) {
		super(context, null);
		this.mContext = context;
		this.flowInfoBean = flowInfoBean;
		this.readOnly = readOnly;
		this.type = type;
		this.isCanDelete = isCanDelete;
		initView();
	}

	/**
	 * When inflated from XML the bean is null, so no rows are built and the header text is "null
	 * (0)".
	 */
	public FlowInfoDetailsView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_flowinfo_list_item1, this, true);
		ly_detailZ = (LinearLayout) view.findViewById(R.id.ly_detailZ);
		mlv_details = (MyListView) view.findViewById(R.id.mlv_details);
		iv_detailZ = (ImageView) view.findViewById(R.id.iv_detailZ);
		tv_detailZ = (TextView) view.findViewById(R.id.tv_detailZ);
		add_detail = (TextView) view.findViewById(R.id.tv_add_detail);
		TextView tips = (TextView) view.findViewById(R.id.tv_tips);
		add_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The template is appended only while the intent is built, so the activity sees it
				// at the last position: with three existing groups, "Position" is 3. It is then
				// removed again, so the displayed list keeps its old length.
				detailsList.add(NewFlowInfoDetails);
				Intent intent = new Intent(mContext, FlowInfoDetailActivity.class);
				intent.putExtra("DetailsList", (ArrayList) detailsList);
				intent.putExtra("Position", detailsList.size() - 1);
				intent.putExtra("ViewId", getId());
				intent.putExtra("TitleName", infoName);
				intent.putExtra("AddNew", true);
				((Activity) mContext).startActivityForResult(intent, 12);
				int size = detailsList.size();
				detailsList.remove(size - 1);
			}
		});
		ly_detailZ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isExpanded) {
					isExpanded = false;
					CommonHelper.clearViewFocus(mContext);
					mlv_details.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isExpanded = true;
					CommonHelper.clearViewFocus(mContext);
					mlv_details.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			}
		});

		infoName = flowInfoBean == null ? null : flowInfoBean.getInfoName();
		detailsList = flowInfoBean == null ? null : flowInfoBean.getDetailsList();
		if (detailsList != null && detailsList.size() > 0) {
			// The first group doubles as the template for new entries. If the hosting context's
			// toString contains "NewFlowInfoActivity", that group is taken out of the list and its
			// text values are blanked, so a new form starts with no rows and an empty template.
			// Otherwise the group stays in the list, and the template is the same object as row 0.
			NewFlowInfoDetails = detailsList.get(0);
			if (mContext.toString().contains("NewFlowInfoActivity")) {
				detailsList.remove(0);
				if (NewFlowInfoDetails.getDetailList().size() > 0) {
					for (int i = 0; i < NewFlowInfoDetails.getDetailList().size(); i++) {
						if (!TextUtils.isEmpty(NewFlowInfoDetails.getDetailList().get(i).getInfoText())) {
							NewFlowInfoDetails.getDetailList().get(i).setInfoText("");
						}
					}
				}
			}
			updateView();
		}
		tv_detailZ.setText(infoName + " (" + (detailsList == null ? 0 : detailsList.size()) + ")");
		if (isExpanded) {
			mlv_details.setVisibility(View.VISIBLE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
		} else {
			mlv_details.setVisibility(View.GONE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
		}
		// The hint is visible only when readOnly is not 1 and type is 1. This is the same case in
		// which rows open for editing.
		if (readOnly == 1 || (readOnly != 1 && type != 1)) {
			tips.setVisibility(View.GONE);
		} else {
			tips.setVisibility(View.VISIBLE);
		}
	}

	public int getViewID() {
		return getId();
	}
	
	/**
	 * Shows or hides the add button. Nothing else in this class changes the button's visibility.
	 */
	public void setAddDe(boolean isAddDe){
		if(isAddDe == true){
			add_detail.setVisibility(View.VISIBLE);
		}else{
			add_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * Assumes detailsList is not null. The first call attaches the adapter, and later calls only
	 * notify it of changes.
	 */
	public void updateView() {
		if (adapter == null) {
			adapter = new FlowInfoDetailAdapter();
			mlv_details.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		tv_detailZ.setText(infoName + " (" + detailsList.size() + ")");
	}
	
	/**
	 * Copies the given groups into the existing list object rather than swapping the reference.
	 * Anything else holding this list instance therefore sees the new contents.
	 */
	public void updateView(List<FlowInfoDetails> details) {
		detailsList.clear();
		detailsList.addAll(details);
		if (adapter == null) {
			adapter = new FlowInfoDetailAdapter();
			mlv_details.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		tv_detailZ.setText(infoName + " (" + detailsList.size() + ")");
	}

	private class FlowInfoDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailsList == null ? 0 : detailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, and convertView is not reused.
			View v = View.inflate(mContext, R.layout.flowinfo_detail_list_item, null);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			LinearLayout ll_detail = (LinearLayout) v.findViewById(R.id.ll_detail);

			FlowInfoDetails flowInfoDetails = detailsList.get(position);
			list = flowInfoDetails.getDetailList();
			// Each value becomes "title: text", with a newline between entries and none after the
			// last. An empty text leaves just "title: ". For example, ("Qty","3") and ("Note","")
			// give "Qty: 3\nNote: ".
			String content = "";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					FlowInfoContentValue flowInfoContentValue = list.get(i);
					if (TextUtils.isEmpty(flowInfoContentValue.getInfoText())) {
						if (i == list.size() - 1) {
							content += flowInfoContentValue.getTital() + ": ";
						} else {
							content += flowInfoContentValue.getTital() + ": " + "\n";
						}
					} else {
						if (i == list.size() - 1) {
							content += flowInfoContentValue.getTital() + ": " + flowInfoContentValue.getInfoText();
						} else {
							content += flowInfoContentValue.getTital() + ": " + flowInfoContentValue.getInfoText() + "\n";
						}
					}
				}
			}
			tv_content.setText(content);
			ll_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v1) {
					// Uses the same condition as the hint. Only readOnly != 1 with type == 1 opens
					// the editor at this position; in every other case the tap does nothing.
					if (!(readOnly == 1 || (readOnly != 1 && type != 1))) {
						Intent intent = new Intent(mContext, FlowInfoDetailActivity.class);
						intent.putExtra("DetailsList", (ArrayList) detailsList);
						intent.putExtra("Position", position);
						intent.putExtra("ViewId", getId());
						intent.putExtra("TitleName", infoName);
						((Activity) mContext).startActivityForResult(intent, 12);
					}
				}
			});
			ll_detail.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press in both paths, so no click fires
					// after it.
					if(!isCanDelete){
						return true;
					}
					new CommonDialog(mContext, "是否确定删除该条明细内容", "取消", "确定") {
						@Override
						public void onBtnRightClick() {
							// Removes the item at the position captured when the row was built. It
							// then refreshes the rows and the count in the header.
							detailsList.remove(position);
							FlowInfoDetailsView1.this.updateView();
							this.dismiss();
						}
						@Override
						public void onBtnLeftClick() {
							this.dismiss();
						}
					}.show();
					return true;
				}
			});
			return v;
		}
	}
}
