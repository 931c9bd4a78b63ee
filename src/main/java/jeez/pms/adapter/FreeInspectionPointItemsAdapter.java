/*
 * Builds one row per inspection standard: a title, an optional measured-value input with its
 * reference value, a hidden description box, and a vertical group of answer radio buttons. The
 * answer options are loaded from the database by the standard's scan type. Typed values and chosen
 * answers are kept per row position in two public sparse arrays that callers read directly.
 * mValueStatus holds detached EditText copies of the typed text, and mCheckedStatus holds the
 * checked button or a placeholder. Each title reports its laid-out height through the listener
 * source as the text "position,height".
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.InspectionViewHodler;
import jeez.pms.bean.Standard;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.mobilesys.R;

public class FreeInspectionPointItemsAdapter extends BaseAdapter {

	private Context mContext;
	public List<Standard> mSource;
    
    
    private String routeResult;

	private boolean mIsPreItem;
	
	/**
	 * Holds one entry per position. Each entry starts as an unattached placeholder button and is
	 * replaced by the real checked button once an answer is picked.
	 */
	public SparseArray<RadioButton> mCheckedStatus = null;

	/**
	 * Stays empty until text is typed; a position with no typed value has no entry.
	 */
	public SparseArray<EditText> mValueStatus = null;

	public List<ContentValue> mItemResult;

	public InspectionViewHodler mViewHodler = null;

	public ListenerSource mTextViewLayoutCallbackListener;

	public FreeInspectionPointItemsAdapter(Context context,
			List<Standard> source, List<ContentValue> itemResult,
			boolean ischeck) {
		this.mContext = context;
		this.mSource = source;
		this.mIsPreItem = ischeck;
		mCheckedStatus = new SparseArray<RadioButton>(mSource.size());
		mValueStatus = new SparseArray<EditText>();
		this.mItemResult = itemResult;
		mTextViewLayoutCallbackListener = new ListenerSource();
		// Seeds a placeholder for every position, so mCheckedStatus.get returns a button for any
		// index below the source size, even before an answer is chosen.
		for (int i = 0; i < mSource.size(); i++)
			mCheckedStatus.put(i, new RadioButton(mContext));
	}

	/**
	 * Drops every recorded answer and typed value and puts back one placeholder button per
	 * standard, leaving both arrays as the constructor left them.
	 */
	public void clear() {
		mCheckedStatus.clear();
		mValueStatus.clear();
		for (int i = 0; i < mSource.size(); i++)
			mCheckedStatus.put(i, new RadioButton(mContext));
		mValueStatus = new SparseArray<EditText>();
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Standard getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Standard standard = mSource.get(position);
		standard.getRefVal();
		// Queries the answer options for this standard's scan type on every getView call and
		// closes the database straight after, so the field holds the options of the row drawn
		// last.
		mItemResult = new InspectionDb().getInspectionItemResultByID(standard
				.getScanTypeID());
		DatabaseManager.getInstance().closeDatabase();
		if (convertView == null) {
			mViewHodler = new InspectionViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_inspection_point_list_item, null);
			mViewHodler.mTitle = (TextView) convertView
					.findViewById(R.id.tv_ins_title);
			final TextView titleView = mViewHodler.mTitle;
			mViewHodler.mTitle.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							// 标题布局完成后回传 "位置,高度"
							int height = titleView.getHeight();
							// Removing the listener in its first callback makes each title report
							// its height once, not on every later layout pass.
							titleView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							if (mTextViewLayoutCallbackListener != null) {
								mTextViewLayoutCallbackListener
										.notifyEvent(position + "," + height);
							}
						}
					});
			mViewHodler.mRefValue = (TextView) convertView
					.findViewById(R.id.tvRefValue);
			mViewHodler.mMeasureValue = (EditText) convertView
					.findViewById(R.id.etMeasureValue);
			mViewHodler.et_description = (EditText) convertView.findViewById(R.id.et_description);
			mViewHodler.et_description.setVisibility(View.GONE);
			mViewHodler.mMeasureValue.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Replaces the stored copy on each change; typing "12" leaves a
							// detached EditText whose text is "12" at this position.
							if (mValueStatus.get(position) != null) {
								mValueStatus.remove(position);
							}
							EditText editText = new EditText(mContext);
							editText.setText(s);
							mValueStatus.put(position, editText);
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
			mViewHodler.et_description.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Writes the description straight into the bound standard object, so it is
					// kept without any per-position array.
					standard.setDescription(s.toString());
				}
			});
			mViewHodler.rGroup = (RadioGroup) convertView
					.findViewById(R.id.rgroupAnswer);
			mViewHodler.rGroup.setOrientation(RadioGroup.VERTICAL);

			// Converts 8dp to pixels for the option padding; at a density of 2.0 this is 16 px,
			// and the int cast truncates any fraction.
			int dp8 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources()
							.getDisplayMetrics());
			mViewHodler.mTitle.setText(standard.getName());
			mViewHodler.rButton = mCheckedStatus.get(position);
			mViewHodler.isM = standard.isIsM();

			if (mViewHodler.isM) {
				LinearLayout lValue = (LinearLayout) convertView
						.findViewById(R.id.llayout_value);
				lValue.setVisibility(View.VISIBLE);
				mViewHodler.mRefValue.setText(standard.getRefVal());
				if (mIsPreItem) {
					EditText measureValue = mViewHodler.mMeasureValue;
				}
				mViewHodler.mMeasureValue = mValueStatus.get(position);
			} else {
				LinearLayout lValue = (LinearLayout) convertView
						.findViewById(R.id.llayout_value);
				lValue.setVisibility(View.GONE);
			}

			// Adds one radio button per answer option, in database order; with no options the
			// group stays empty.
			if (mItemResult != null && mItemResult.size() > 0) {
				for (ContentValue v : mItemResult) {
					RadioButton rb = new RadioButton(mContext);
					rb.setButtonDrawable(mContext.getResources().getDrawable(
							R.drawable.bg_dx));
					rb.setPadding(dp8, 0, dp8, 0);
					rb.setText(v.getText());
					rb.setTextSize(14);	
					if (mIsPreItem) {
						rb.setChecked(false);						
					}
					mViewHodler.rGroup.addView(rb);	
				}
			}

			mViewHodler.rGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								RadioGroup group, int checkedId) {
							// Looks up the newly checked button by its id and stores it in place
							// of the placeholder, so callers can read the chosen answer text from
							// mCheckedStatus at this position.
							RadioButton b_rb = (RadioButton) group
									.findViewById(group
											.getCheckedRadioButtonId());
							b_rb.setChecked(true);

							if (mCheckedStatus.get(position) != null) {
								mCheckedStatus.remove(position);
							}

							mCheckedStatus.put(position, b_rb);
						}
					});

			convertView.setTag(mViewHodler);
		} else {
			// A recycled row is inflated again, so its title, options and listeners match this
			// position.
			mViewHodler = (InspectionViewHodler) convertView.getTag();
			// The holder read from the tag is replaced at once, because the recursive call sets
			// mViewHodler to a new holder; rows are never actually reused.
			return getView(position, null, parent);
		}

		return convertView;
	}

}
