/*
 * Shows a collapsible block of customer room-demand entries: a tappable header with an arrow icon
 * and an entry count, an add button, and a MyListView fed by a BussinessDetailsAdapter over a list
 * of BussinessRoom. Callers first call bind, which stores the list, type and edit rights and
 * redraws the block collapsed. updateListview(int) sets the expanded state, the header count and
 * the add button, then hands off to updateListview(boolean), which creates or refreshes the
 * adapter. The header toggle, the add button and the update methods all work on the same list and
 * isExpanded flag.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.BussinessDetailsAdapter;
import jeez.pms.bean.Building;
import jeez.pms.bean.BussinessRoom;
import jeez.pms.bean.Community;
import jeez.pms.mobilesys.R;

/**
 * 业务详情
 */
public class BussinessDetailsView extends LinearLayout {
	private Context mContext;
	private LinearLayout ll_bussiness_title;
	private LinearLayout ll_title;
	private ImageView iv_bussiness;
	private TextView tv_bussiness_title;
	private TextView tv_add_bussiness;
	private MyListView mListView;
	/**
	 * Starts as an empty list so the add button works even before bind; bind replaces it with the
	 * caller's list.
	 */
	private List<BussinessRoom> list = new ArrayList<BussinessRoom>();
	private BussinessDetailsAdapter adapter;
	/**
	 * Kept in step with the arrow icon and the list's visibility by both the header click and
	 * updateListview(int).
	 */
	private boolean isExpanded = false;
	private boolean isCanEdit = true;
	/**
	 * Set by bind; updateListview(int) shows the add button for 0, or for 1 when editable, and
	 * hides it for any other value.
	 */
	private int mType;

	public BussinessDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.bussiness_details_view, this);
		initView();
	}

	private void initView() {
		ll_bussiness_title = (LinearLayout) findViewById(R.id.ll_bussiness_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		iv_bussiness = (ImageView) findViewById(R.id.iv_bussiness);
		tv_bussiness_title = (TextView) findViewById(R.id.tv_bussiness_title);
		tv_add_bussiness = (TextView) findViewById(R.id.tv_add_bussiness);
		mListView = (MyListView) findViewById(R.id.lv_bussiness);

		ll_bussiness_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpanded) {
					iv_bussiness.setImageResource(R.drawable.ic_shixin_jiantou_you);
					mListView.setVisibility(View.GONE);
					isExpanded = false;
				} else {
					iv_bussiness.setImageResource(R.drawable.ic_shixin_jiantou_xia);
					mListView.setVisibility(View.VISIBLE);
					isExpanded = true;
				}
			}
		});

		tv_add_bussiness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends a blank entry flagged as new, then redraws with status 1 so the block
				// expands and the count includes it.
				BussinessRoom bussiness = new BussinessRoom();
				bussiness.setIsNew(true);
				list.add(bussiness);
				updateListview(1);
			}
		});
	}

	public void bind(List<BussinessRoom> lst, int type, int canEdit) throws Exception {
		// A different list object drops the adapter, so updateListview(boolean) builds a new one
		// around that list; rebinding the same list keeps the adapter and only notifies it.
		if (this.list != lst) {
			adapter = null;
		}
		this.list = lst;
		this.mType = type;
		// With canEdit other than 0 only type 0 stays editable, e.g. type 1 gives isCanEdit false,
		// which hides the add button and passes false to a newly built adapter.
		if (canEdit == 0) {// 0可编辑
			isCanEdit = true;
		} else {
			if (type == 0) {
				isCanEdit = true;
			} else {
				isCanEdit = false;
			}
		}
		// Status 0 redraws the block collapsed with the new count.
		updateListview(0);
	}

	public void updateListview(int status) {
		if (status == 1) {// 新增时
			this.isExpanded = true;
			mListView.setVisibility(View.VISIBLE);
			iv_bussiness.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			tv_bussiness_title.setText("客户房源需求（" + (list.size()) + "）");
		} else {
			this.isExpanded = false;
			mListView.setVisibility(View.GONE);
			iv_bussiness.setImageResource(R.drawable.ic_shixin_jiantou_you);
			tv_bussiness_title.setText("客户房源需求（" + (list.size()) + "）");
		}

		// Type 0 is always editable after bind, so the mType == 0 test matches the isCanEdit
		// result for that type.
		if ((mType == 1 && isCanEdit) || mType == 0) {
			setAddBtnVisible(true);
			updateListview(true);
		} else {
			setAddBtnVisible(false);
			updateListview(false);
		}
		setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_bussiness_title.setText("客户房源需求（" + (list.size()) + "）");
			}
		};
	};

	/**
	 * The adapter is created only when none exists (the first call, or after bind with a new list),
	 * with the list and edit flag given then. Other calls only notify it, so their isEdit value has
	 * no effect.
	 */
	public void updateListview(boolean isEdit) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BussinessDetailsAdapter(mContext, list, isEdit, handler);
			mListView.setAdapter(adapter);
		}
		setVisibility(View.VISIBLE);
	}

	public void setAddBtnVisible(boolean isVisible) {
		if (isVisible) {
			tv_add_bussiness.setVisibility(View.VISIBLE);
		} else {
			tv_add_bussiness.setVisibility(View.GONE);
		}
	}

	public void setAddBtnEnable(boolean enable) {
		tv_add_bussiness.setEnabled(enable);
	}

	/**
	 * Does nothing until an adapter exists, so call it after bind or after the first update.
	 */
	public void setOrgID(int orgID) {
		if (adapter != null)
			adapter.setOrgID(orgID);
	}

	public void updateCommunityData(Community communnity, int position) {
		// position must index the bound list or list.get throws; the entry is changed in place and
		// the adapter is then notified.
		BussinessRoom mData = list.get(position);
		mData.setCommunityID(communnity.getID());
		mData.setCommunity(communnity.getName());
		updateListview(true);
	}

	public void updateBuildingData(Building building, int position) {
		BussinessRoom mData = list.get(position);
		mData.setBuildID(building.getID());
		mData.setBuild(building.getName());
		updateListview(true);
	}

}
