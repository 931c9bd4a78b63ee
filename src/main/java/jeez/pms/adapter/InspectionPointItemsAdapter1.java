/*
 * Builds one row per inspection item: a title, an optional measured value beside a reference
 * value, result options loaded from InspectionDb by the item's type, a description, an attachment
 * entry and a dispatch button. Rows are rebuilt on each getView, with choices kept in
 * mCheckedStatus and typed values in mValueStatus, both keyed by position. Descriptions are
 * written straight into the item models. Picking an option tells the hosting
 * InspectionPointItemActivity whether the result is normal, and updateQualifiedStatus rewrites
 * every item's route result and redraws. The context must be that activity, since the click and
 * check handlers cast it.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.InspectionViewHodler;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.dispatch.DispatchTypeActivity;
import jeez.pms.mobilesys.dispatch.OrgSelectActivity;
import jeez.pms.mobilesys.inspection.InspectionPictureActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;

public class InspectionPointItemsAdapter1 extends BaseAdapter {

	private Context mContext = null;

	public List<PointItemViewModel> mSource = null;

	public List<ContentValue> mItemResult = null;

	/**
	 * Keyed by position and empty at first, so a missing entry means no pick yet and the row falls
	 * back to the item's route result.
	 */
	public SparseArray<RadioButton> mCheckedStatus = null;

	/**
	 * Keyed by position; holds each row's measured-value text, filled from typed text or from the
	 * item's actual value.
	 */
	public SparseArray<String> mValueStatus = null;

	public InspectionViewHodler mViewHodler = null;

	private int isChecked;

	/**
	 * Read once from the Config preferences, 0 when unset, so later changes there aren't seen by
	 * this adapter.
	 */
	private int ApiVersion;
	
	public InspectionPointItemsAdapter1(Context context,
			List<PointItemViewModel> source, List<ContentValue> ItemResult,
			int isChecked) {
		mContext = context;
		mSource = source;
		this.isChecked = isChecked;
		if (mCheckedStatus == null) {
			mCheckedStatus = new SparseArray<RadioButton>(mSource.size());
		}

		if (mValueStatus == null) {
			mValueStatus = new SparseArray<String>();
			
		}
		
		mItemResult = ItemResult;
		ApiVersion = mContext.getSharedPreferences("Config",
				Context.MODE_PRIVATE).getInt("ApiVersion", 0);
	}

	/**
	 * Returns the live list, so callers see descriptions written by the rows, while measured
	 * values stay in mValueStatus.
	 */
	public List<PointItemViewModel> getList() {
		return mSource;
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public PointItemViewModel getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final PointItemViewModel pvm = mSource.get(position);

		String actValue = pvm.getActValue();
		final String routeResult = pvm.getRouteResult();

		InspectionDb db = new InspectionDb();
		// Options are loaded on every call for this item's type, replacing the field, and the
		// shared database is closed right after.
		mItemResult = db.getInspectionItemResultByID(pvm.getType());

		DatabaseManager.getInstance().closeDatabase();
		mViewHodler = new InspectionViewHodler();
		View convertView = LayoutInflater.from(this.mContext).inflate(
				R.layout.activity_inspection_point_list_item1, null);
		mViewHodler.mTitle = (TextView) convertView
				.findViewById(R.id.tv_ins_title);
		mViewHodler.btn_Dispatch = (Button) convertView.findViewById(R.id.btn_Dispatch);
		mViewHodler.linearLayout = (LinearLayout) convertView
				.findViewById(R.id.llayout_value);
		mViewHodler.mRefValue = (TextView) convertView
				.findViewById(R.id.tvRefValue);
		mViewHodler.mMeasureValue = (EditText) convertView
				.findViewById(R.id.etMeasureValue);
		mViewHodler.rl_addaccessories = (RelativeLayout) convertView
				.findViewById(R.id.rl_addaccessories);
		mViewHodler.tv_accessories = (TextView) convertView
				.findViewById(R.id.tv_accessories);
		mViewHodler.et_description = (EditText) convertView
				.findViewById(R.id.et_description);
		LinearLayout ll_desc = (LinearLayout) convertView
				.findViewById(R.id.ll_desc);
		// A stored value above 40500 shows the dispatch button, attachment row and description;
		// 40500 itself, or an unset key read as 0, hides all three.
		if (ApiVersion > 40500) {
			mViewHodler.btn_Dispatch.setVisibility(View.VISIBLE);
			mViewHodler.rl_addaccessories.setVisibility(View.VISIBLE);
			ll_desc.setVisibility(View.VISIBLE);
		} else {
			mViewHodler.btn_Dispatch.setVisibility(View.GONE);
			mViewHodler.rl_addaccessories.setVisibility(View.GONE);
			ll_desc.setVisibility(View.GONE);
		}
		// With isChecked 1 the dispatch button stays hidden whatever the version.
		if (isChecked == 1)
		{
			mViewHodler.btn_Dispatch.setVisibility(View.GONE);
			
		}
		mViewHodler.rl_addaccessories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(mContext,
						InspectionPictureActivity.class);
				List<Accessory> accList=pvm.getAccList();
				// The picture screen gets type 0 when isChecked is 1 and type 1 otherwise.
				if (isChecked==1) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				intent.putExtra("AccessoriesID", pvm.getAccessoriesID());
				intent.putExtra("Position", position);
				// An empty list is sent when the item has no attachments, so accList is present in
				// the extras in both cases.
				if (accList!=null && accList.size()>0) {
					intent.putExtra("accList", (Serializable)accList);
				} else {
					accList=new ArrayList<Accessory>();
					intent.putExtra("accList", (Serializable)accList);
				}
				((InspectionPointItemActivity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		mViewHodler.btn_Dispatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InspectionPointItemActivity iActivity=(InspectionPointItemActivity) mContext;
				InspectionDispatch inspectionDispatch =iActivity.getInspectionDispatch();
				Intent intent=null;
				// House 0 opens organisation selection, any other value the dispatch type screen.
				if (inspectionDispatch.getHouse()==0) {
					intent = new Intent(mContext,
							OrgSelectActivity.class);
				} else {
					intent = new Intent(mContext,
							DispatchTypeActivity.class);
				}
				
				// The bundle carries the activity's dispatch record plus this item's ID,
				// attachments and description, with IsItem true.
				Bundle bundle=new Bundle();
				bundle.putSerializable("Inspection", inspectionDispatch);
				bundle.putBoolean("IsItem", true);
				bundle.putInt("ItemID", pvm.getItemID());
				bundle.putSerializable("AccList", (ArrayList<Accessory>)pvm.getAccList());
				bundle.putString("Description", pvm.getItemDes());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});

		// Attached before the prefill below, so setting the text there also writes mValueStatus
		// for this position.
		mViewHodler.mMeasureValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (mValueStatus.get(position) != null) {
					mValueStatus.remove(position);

				}
				Log.d("InspectionPointItems", s.toString());
				mValueStatus.put(position, s.toString());
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// Every edit is written into the item model, including the setText done by the prefill
		// below.
		mViewHodler.et_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				pvm.setItemDes(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		mViewHodler.rGroup = (RadioGroup) convertView
				.findViewById(R.id.rgroupAnswer);

		mViewHodler.rGroup.setOrientation(RadioGroup.VERTICAL);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources()
						.getDisplayMetrics());

		if (mItemResult != null && mItemResult.size() > 0) {
			for (int i = 0; i < mItemResult.size(); i++)
			{
			    ContentValue model=mItemResult.get(i);
				RadioButton rb = new RadioButton(mContext);
				rb.setButtonDrawable(mContext.getResources().getDrawable(
						R.drawable.bg_dx));
				rb.setPadding(padding, CommonUtils.dip2px(mContext, 5), padding,
						CommonUtils.dip2px(mContext, 5));
				rb.setText(model.getText());
				rb.setTextSize(14);
				// The option's normal flag rides on the button's tag for the check listener to
				// read back.
				rb.setTag(model.getIsNormal());
				mViewHodler.rGroup.addView(rb);
			}
		}

		// Attached before the preselection at the end, so checking a matched option while building
		// the row also records it and calls changeQualifiedStatus on the activity.
		mViewHodler.rGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int id) {

						RadioButton rb = (RadioButton) group
								.findViewById(group.getCheckedRadioButtonId());

						if (mCheckedStatus.get(position) != null) {
							mCheckedStatus.remove(position);
						}

						mCheckedStatus.put(position, rb);
						mViewHodler.rButton=mCheckedStatus.get(position);
						// A normal option reports 0 to the activity and any other option 1.
						boolean isNormal=(Boolean) rb.getTag();
						if (isNormal) {
							((InspectionPointItemActivity)mContext).changeQualifiedStatus(0);
						} else {
							((InspectionPointItemActivity)mContext).changeQualifiedStatus(1);
						}
					}

				});

		convertView.setTag(mViewHodler);

		// An empty description is set as "", which the watcher above copies into the model.
		if (!TextUtils.isEmpty(pvm.getItemDes())) {
			mViewHodler.et_description.setText(pvm.getItemDes());
		} else {
			mViewHodler.et_description.setText("");
		}
		
		int accessoriesID=pvm.getAccessoriesID();
		List<Accessory> accList=pvm.getAccList();
		// && binds before ||, so the label reads as having pictures when the list has entries or
		// an accessory ID is set; e.g. an empty list with ID 7 still counts.
		if (accList !=null && accList.size()>0 || accessoriesID!=0) {
			mViewHodler.tv_accessories.setText("有图片");
		} else {
			mViewHodler.tv_accessories.setText("无图片");
		}
		mViewHodler.ItemID = pvm.getItemID();
		mViewHodler.mTitle.setText(pvm.getName());
		mViewHodler.rButton = mCheckedStatus.get(position);
		mViewHodler.isM = pvm.isIsM();
		if (mViewHodler.isM) {
			mViewHodler.linearLayout.setVisibility(View.VISIBLE);
			mViewHodler.mRefValue.setText(pvm.getRV());
			// A non-empty actual value is shown and recorded only while mValueStatus has no entry,
			// otherwise the recorded text wins. With no actual value, the recorded text is shown,
			// or "" is shown and recorded when nothing is there.
			if (!TextUtils.isEmpty(actValue)) {
				if (mValueStatus.get(position)==null) {
					mViewHodler.mMeasureValue.setText(actValue);
					mValueStatus.put(position, actValue);
				} else {
					mViewHodler.mMeasureValue.setText(mValueStatus.get(position));
				}
				
			} else
			{
				if (mValueStatus.get(position)!=null) {
					mViewHodler.mMeasureValue.setText(mValueStatus.get(position));
				} else {
					mViewHodler.mMeasureValue.setText("");
					mValueStatus.put(position, "");
				}
				
			}
		} else {
			mViewHodler.linearLayout.setVisibility(View.GONE);
		}
		if (mItemResult != null && mItemResult.size() > 0)
		{
			 // With no pick recorded, the option whose text equals the route result is checked;
			 // e.g. route result B among A, B, C checks child 1, since buttons were added in
			 // mItemResult order.
			 if (mCheckedStatus.get(position) == null) {
				 for (int i = 0; i < mItemResult.size(); i++)
				 {
					 
					 if (routeResult != null)
					 {
						 if (mItemResult.get(i).getText().toString().equals(routeResult))
						 {
							 final RadioButton rbb = (RadioButton) mViewHodler.rGroup
									 .getChildAt(i);
							 mViewHodler.rGroup.check(rbb.getId());
							 if (mCheckedStatus.get(position) != null)
							 {
								 mCheckedStatus.remove(position);
							 }
							 mCheckedStatus.put(position, rbb);
						 }
					 }
				 }
			 } else {
				 // A recorded pick belongs to a discarded row, so the option in this new row is
				 // checked by matching its text.
				 for (int i = 0; i < mItemResult.size(); i++)
				 {
					 if (mItemResult.get(i).getText().toString().equals(mCheckedStatus.get(position).getText()))
					 {
						 final RadioButton rbb = (RadioButton) mViewHodler.rGroup
								 .getChildAt(i);
						 mViewHodler.rGroup.check(rbb.getId());
					 }
				 }
			 }
		}

		return convertView;
	}

	/**
	 * Clears every selection and sets each item's route result to the first option that is not
	 * normal (type 0) or that is normal (type 1). An item is left at "" when no option fits. Each
	 * item uses the option list of its own type. The rebuilt rows then preselect from routeResult,
	 * since no selection is kept.
	 */
	public void updateQualifiedStatus(int type)
	{
		if (mSource!=null&&mSource.size()>0) {
			for (int position = 0; position < mSource.size(); position++) {
				PointItemViewModel mPointItemViewModel=mSource.get(position);
				// Options are looked up per item, so afterwards mItemResult holds those of the
				// last item.
				mItemResult = new InspectionDb().getInspectionItemResultByID(mPointItemViewModel.getType());
				DatabaseManager.getInstance().closeDatabase();
				mCheckedStatus.clear();
				mPointItemViewModel.setRouteResult("");
				// E.g. type 0 with options A normal, B not normal, C not normal sets the route
				// result to B, the first not-normal option.
				if (type==0) {
					if (mItemResult != null && mItemResult.size() > 0) {
						for (int i = 0; i < mItemResult.size(); i++)
						{
							ContentValue cv= mItemResult.get(i);
							boolean isNormal = (Boolean) cv.getIsNormal();
							if (!isNormal) {
								mPointItemViewModel.setRouteResult(cv.getText());
								break;
							}
						}
					}
				} else if (type==1) {
					if (mItemResult != null && mItemResult.size() > 0) {
						for (int i = 0; i < mItemResult.size(); i++)
						{
							ContentValue cv= mItemResult.get(i);
							boolean isNormal = (Boolean) cv.getIsNormal();
							if (isNormal) {
								mPointItemViewModel.setRouteResult(cv.getText());
								break;
							}
						}
					}
					
				}
			}
			
		}
		notifyDataSetChanged();
	}
	
}
