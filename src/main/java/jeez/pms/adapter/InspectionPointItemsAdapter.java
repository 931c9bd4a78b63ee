/*
 * Builds one row per inspection item: a title, an optional measured-value field beside a reference
 * value, and a radio group of result options read from InspectionDb for the item's type. Rows are
 * rebuilt on every getView, so user input lives in two position-keyed maps. mCheckedStatus holds
 * the chosen RadioButton and mValueStatus an EditText copy of the typed text. Each row's listeners
 * write into those maps. With isChecked 1, a rebuilt row reads them back to show the earlier
 * choice and value, falling back to the item's stored route result and actual value.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.InspectionViewHodler;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.mobilesys.R;

public class InspectionPointItemsAdapter extends BaseAdapter
{
    private Context mContext = null;

    /**
     * Read in the constructor and in getView, so it must be non-null.
     */
    public List<PointItemViewModel> mSource = null;

    /**
     * Holds the options of the most recently built row, since getView replaces the constructor's
     * list with the options for that item's type.
     */
    public List<ContentValue> mItemResult = null;

    /**
     * Keyed by position; the constructor and clear put an unchecked RadioButton that sits in no
     * group under each position, so until the user picks or a result is matched each lookup finds
     * an unchecked button.
     */
    public SparseArray<RadioButton> mCheckedStatus = null;

    /**
     * Keyed by position; each entry is a detached EditText holding only the text typed in that
     * row, not the row's own field.
     */
    public SparseArray<EditText> mValueStatus = null;

    private String routeResult;
    
    /**
     * Replaced on each getView, so it refers only to the most recently built row.
     */
    public InspectionViewHodler mViewHodler = null;

    private int isChecked;

    public InspectionPointItemsAdapter(Context context, List<PointItemViewModel> source,
            List<ContentValue> ItemResult, int isChecked)
    {
        mContext = context;
        mSource = source;
        this.isChecked = isChecked;
        if (mCheckedStatus == null)
        {
            mCheckedStatus = new SparseArray<RadioButton>(mSource.size());
        }

        if (mValueStatus == null)
        {
            mValueStatus = new SparseArray<EditText>();
        }

        mItemResult = ItemResult;

        mTextViewLayoutCallbackListener = new ListenerSource();
        for (int i = 0; i < mSource.size(); i++)
        {
            mCheckedStatus.put(i, new RadioButton(mContext));
        }
    }

    /**
     * Drops every selection and typed value and puts back an unchecked placeholder for each
     * position, so rows built afterwards show no earlier choice or typed text.
     */
    public void clear()
    {
        mCheckedStatus.clear();
        mValueStatus.clear();
        for (int i = 0; i < mSource.size(); i++)
        {
            mCheckedStatus.put(i, new RadioButton(mContext));
        }
        mValueStatus = new SparseArray<EditText>();
    }

    @Override
    public int getCount()
    {
        return mSource.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public ListenerSource mTextViewLayoutCallbackListener;

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // A new holder and row are made on every call and the recycled view is never used, so only
        // the two maps carry state between builds of the same position.
        mViewHodler = new InspectionViewHodler();
        View convertView = LayoutInflater.from(this.mContext).inflate(
                R.layout.activity_inspection_point_list_item, null);
        mViewHodler.mTitle = (TextView) convertView.findViewById(R.id.tv_ins_title);
        mViewHodler.linearLayout = (LinearLayout) convertView.findViewById(R.id.llayout_value);
        mViewHodler.mRefValue = (TextView) convertView.findViewById(R.id.tvRefValue);
        mViewHodler.mMeasureValue = (EditText) convertView.findViewById(R.id.etMeasureValue);
        mViewHodler.mMeasureValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {

                // Each change swaps the entry for a new EditText carrying the current text;
                // position is captured by the closure, so the copy lands under this row's index.
                if (mValueStatus.get(position) != null)
                {
                    mValueStatus.remove(position);
                }

                EditText et = new EditText(mContext);
                et.setText(s);
                mValueStatus.put(position, et);
            }
        });
        mViewHodler.rGroup = (RadioGroup) convertView.findViewById(R.id.rgroupAnswer);

        mViewHodler.rGroup.setOrientation(RadioGroup.VERTICAL);
        // Side padding for the option buttons, 12 dp in pixels, e.g. 24 px at a display density of
        // 2.0.
        int padding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources()
                        .getDisplayMetrics());

        if (mSource != null && mSource.size() > 0)
        {
            Log.i("InspectionPointItemsAdapter", "mSource.size() = " + mSource.size());
            Log.i("InspectionPointItemsAdapter", "position = " + position);
            PointItemViewModel pvm = mSource.get(position);
            String actValue = pvm.getActValue();
            routeResult = pvm.getRouteResult();
            mViewHodler.ItemID = pvm.getItemID();
            mViewHodler.mTitle.setText(pvm.getName());
            // The holder gets this position's stored button, which is the unchecked placeholder
            // when nothing was picked yet.
            mViewHodler.rButton = mCheckedStatus.get(position);
            mViewHodler.isM = pvm.isIsM();
            if (mViewHodler.isM)
            {
                mViewHodler.linearLayout.setVisibility(View.VISIBLE);
                mViewHodler.mRefValue.setText(pvm.getRV());
                // With isChecked 1, the field is prefilled from the value typed for this position,
                // else from the stored actual value. The watcher is already attached, so this
                // setText also records the value in mValueStatus.
                if (isChecked == 1)
                {
                    if (mViewHodler.mMeasureValue != null)
                    {
                        if (mValueStatus.get(position) != null)
                        {
                            mViewHodler.mMeasureValue.setText(mValueStatus.get(position).getText());
                        }
                        else if (actValue != null)
                        {
                            mViewHodler.mMeasureValue.setText(actValue);
                        }
                        
                    }
                
                }
                // From here the holder's mMeasureValue is the stored copy for this position, or
                // null if nothing was typed, rather than the field shown in the row.
                mViewHodler.mMeasureValue = mValueStatus.get(position);
            }
            else
            {
                mViewHodler.linearLayout.setVisibility(View.GONE);
            }

            // Options come from the database for this item's type on every row build, and the
            // shared database is closed right after.
            InspectionDb db = new InspectionDb();
            mItemResult = db.getInspectionItemResultByID(pvm.getType());

            DatabaseManager.getInstance().closeDatabase();
        }

        if (mItemResult != null && mItemResult.size() > 0)
        {
            for (ContentValue model : mItemResult)
            {
                // One button per option, added in list order, which the index lookup in the
                // preselection below depends on.
                RadioButton rb = new RadioButton(mContext);
                rb.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.bg_dx));
                rb.setPadding(padding, 0, padding, 0);
                rb.setText(model.getText());
                rb.setTextSize(14);
                mViewHodler.rGroup.addView(rb);
            }
        }

        // Set before the preselection below, so checking a button there also runs this listener
        // and stores that button for the position.
        mViewHodler.rGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int id)
                    {

                        RadioButton rb = (RadioButton) group.findViewById(group
                                .getCheckedRadioButtonId());
                        rb.setChecked(true);

                        if (mCheckedStatus.get(position) != null)
                        {
                            mCheckedStatus.remove(position);
                        }

                        mCheckedStatus.put(position, rb);
                    }

                });

        if (mItemResult != null && mItemResult.size() > 0)
        {
        	// Only with isChecked 1 is the option already picked for this position, else the saved
        	// route result, matched by text against the options.
        	// The matching button is then checked and stored for this position.
        	if (isChecked == 1) {
        	 final RadioButton picked = mCheckedStatus.get(position);
        	 final String chosen = (picked != null && picked.isChecked())
        	         ? picked.getText().toString() : routeResult;
        	 // E.g. options A, B, C with chosen B: only i = 1 matches, so the group's second child
        	 // is checked and stored.
        	 for (int i = 0; i < mItemResult.size(); i++)
             {
                 if (chosen != null)
                 {
                     if (mItemResult.get(i).getText().equals(chosen))
                     {
                         final RadioButton rbb = (RadioButton) mViewHodler.rGroup
                                 .getChildAt(i);
                         rbb.setChecked(true);
                         if (mCheckedStatus.get(position) != null)
                         {
                             mCheckedStatus.remove(position);
                         }
                         mCheckedStatus.put(position, rbb);
                     }
                 }
             }
            }
        }

        convertView.setTag(mViewHodler);
        return convertView;
    }

}
