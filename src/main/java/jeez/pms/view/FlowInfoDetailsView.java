/*
 * Builds a collapsible section for one FlowInfoBean. A header row shows the info name and the
 * number of detail groups, and a hidden container holds one FlowInfoDetailItemView for each group.
 * Tapping the header flips isExpanded, swaps the arrow icon and shows or hides the container.
 * updateView later pushes a changed value down to every child item, so the container must hold
 * only FlowInfoDetailItemView children.
 */
package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

public class FlowInfoDetailsView extends LinearLayout{

	private List<FlowInfoContentValue> list;
	private TextView tv_detailZ;
	private ImageView iv_detailZ;
	private LinearLayout ll_detailtext;
	private LinearLayout ly_detailZ;
	private int readOnly;
	private int type;
	private boolean isExpanded = false;
	private Context mContext;
	private FlowInfoBean flowInfoBean;
	
	public FlowInfoDetailsView(Context context,FlowInfoBean flowInfoBean,int readOnly,int type) {
		super(context, null);
		this.mContext = context;
		this.flowInfoBean = flowInfoBean;
		this.readOnly = readOnly;
		this.type = type;
		initView();
	}
	
	/**
	 * Used when inflated from XML. Here flowInfoBean stays null, so the header reads " (0)" with
	 * an empty name and no items are added.
	 */
	public FlowInfoDetailsView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_flowinfo_list_item, this, true);
		ly_detailZ = (LinearLayout) view.findViewById(R.id.ly_detailZ);
		ll_detailtext = (LinearLayout) view.findViewById(R.id.ll_detailtext);
		iv_detailZ = (ImageView) view.findViewById(R.id.iv_detailZ);
		tv_detailZ = (TextView) view.findViewById(R.id.tv_detailZ);
		
		ly_detailZ.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (isExpanded) {
					isExpanded = false;
					CommonHelper.clearViewFocus(mContext);
					ll_detailtext.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isExpanded = true;
					CommonHelper.clearViewFocus(mContext);
					ll_detailtext.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			}
		});
		
		// Each item's title is the name plus a 1-based index. A name "Room" with 3 groups gives
		// items "Room1", "Room2" and "Room3", and the header "Room (3)".
		String infoName = flowInfoBean != null ? flowInfoBean.getInfoName() : "";
		List<FlowInfoDetails> detailsList = flowInfoBean != null ? flowInfoBean.getDetailsList() : null;
		if(detailsList!=null&&detailsList.size()>0){
			for(int i=0;i<detailsList.size();i++){
				list = detailsList.get(i).getDetailList();
				// Besides its own values, each item also receives the total number of groups in
				// the bean.
				FlowInfoDetailItemView item = new FlowInfoDetailItemView(mContext,list,readOnly,type,detailsList.size());
				item.setTitle(infoName+(i+1));
				ll_detailtext.addView(item);
			}
		}
		tv_detailZ.setText(infoName+" ("+(detailsList!=null?detailsList.size():0)+")");
		// isExpanded is still false at this point, so a new section always starts collapsed with
		// the right-pointing arrow.
		if (isExpanded) {
			ll_detailtext.setVisibility(View.VISIBLE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
		} else {
			ll_detailtext.setVisibility(View.GONE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
		}
	}
	
	/**
	 * Forwards the change to each child in order. The cast fails if a view of any other type was
	 * added to the container.
	 */
	public void updateView(int detail,FlowInfoContentValue value){
		int childCount = ll_detailtext.getChildCount();
		for(int i=0;i<childCount;i++){
			FlowInfoDetailItemView itemView = (FlowInfoDetailItemView) ll_detailtext.getChildAt(i);
			itemView.updateView(detail, value);
		}
	}
	
}
