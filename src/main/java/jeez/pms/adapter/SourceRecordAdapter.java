/*
 * Shows records with dates, durations and an editable amount for this time. Each entry is checked
 * against a limit: the record's available value plus the amount it held when the row was last
 * drawn. A valid entry is stored in the record, and message 15 is sent if a handler was given. A
 * value over the limit shows a toast and resets the field to "0". Rows are recycled, so each bind
 * first removes the previous watcher, which is kept in the field's tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jeez.pms.bean.SourceRecord;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

public class SourceRecordAdapter extends BaseAdapter {

	private Context mContext;
	public List<SourceRecord> mSource;
	/**
	 * Both constructors set this to the same list object as mSource.
	 */
	public List<SourceRecord> mSource1;
	/**
	 * Controls only whether the amount field accepts input.
	 */
	private boolean mIsEdit = true;
	private int mType;
	private Handler mHandler;
	public double recordTime;// 调休时间

	public SourceRecordAdapter(Context mContext, List<SourceRecord> mSource,
			boolean mIsEdit, int mType) {
		this.mContext = mContext;
		this.mSource = mSource;
		this.mSource1 = mSource;
		this.mIsEdit = mIsEdit;
		this.mType = mType;

	}

	public SourceRecordAdapter(Context mContext, List<SourceRecord> mSource,
			boolean mIsEdit, int mType, Handler handler) {
		this.mContext = mContext;
		this.mSource = mSource;
		this.mSource1 = mSource;
		this.mIsEdit = mIsEdit;
		this.mType = mType;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tiaoxiu_source_item, null);

		final SourceRecord sr = mSource.get(position);
		TextView tv_date = (TextView) convertView
				.findViewById(R.id.tv_record_date);
		TextView tv_count = (TextView) convertView
				.findViewById(R.id.tv_record_time);
		TextView tv_already_count = (TextView) convertView
				.findViewById(R.id.tv_record_already_count);
		TextView tv_could_count = (TextView) convertView
				.findViewById(R.id.tv_record_could_count);
		final EditText et_this_count = (EditText) convertView
				.findViewById(R.id.et_record_this_count);
		CheckBox chk_isdone = (CheckBox) convertView
				.findViewById(R.id.chk_record_isdone);
		TextView tv_starttime = (TextView) convertView
				.findViewById(R.id.tv_tiaoxiu_starttime);
		TextView tv_endtime = (TextView) convertView
				.findViewById(R.id.tv_tiaoxiu_endtime);

		et_this_count.setEnabled(mIsEdit);
		// 考勤日期
		tv_date.setText(CommonHelper.getFormatDate(sr.getSQDate()));
		// 考勤时间
		tv_count.setText(String.valueOf(sr.getHowlong()));
		// 已调休时间
		tv_already_count.setText(String.valueOf(sr.getYiTiaoxiu()));
		// 可调休时间
		tv_could_count.setText(String.valueOf(sr.getKeTiaoxiu()));
		float tiaoxiuTime = sr.getTiaoxiuTime();
		// Saves the current amount as a baseline before the field is set, so the limit adds back
		// what this record already holds: available 2 plus held 1.5 allows up to 3.5.
		sr.setTiaoxiuTimeJiLu(sr.getTiaoxiuTime());
		// The watcher from an earlier bind of this recycled view is removed before setText, so it
		// cannot fire with this record's value and write to the old record.
		TextWatcher oldWatcher = (TextWatcher) et_this_count.getTag(R.id.et_record_this_count);
		if (oldWatcher != null)
			et_this_count.removeTextChangedListener(oldWatcher);
		// Set while no watcher is attached, so binding does not trigger validation or the message.
		et_this_count.setText(String.valueOf(tiaoxiuTime));
		chk_isdone.setChecked(sr.isIsTiaoxiu());
		// 开始时间
		tv_starttime.setText(CommonHelper.getFormatDate(sr.getStartTime()));
		// 结束时间
		tv_endtime.setText(CommonHelper.getFormatDate(sr.getEndTime()));

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that Float.parseFloat rejects throws into the empty catch, so such input
				// leaves the record unchanged.
				try {
					if (s != null && !TextUtils.isEmpty(s.toString())) {
						float couldCount = Float.parseFloat(String.valueOf(sr
								.getKeTiaoxiu() + sr.getTiaoxiuTimeJiLu()));
						float thisCount = Float.parseFloat(s.toString());

						// The difference is rounded to two places before comparing: 3.5 against a
						// limit of 3.5 gives 0 and passes, while 3.51 gives 0.01 and is rejected.
						float lastCount = (float) Math
								.round((thisCount - couldCount) * 100) / 100;
						if (lastCount > 0) {
							Toast.makeText(
									mContext,
									(CharSequence) "本次调休时间超过了可调休的范围",
									Toast.LENGTH_SHORT).show();
							// setText("0") runs this watcher again; when the limit is not
							// negative, that second pass stores 0 and sends message 15.
							et_this_count.setText("0");
							et_this_count.requestFocus();
							int num = "0".length();
							et_this_count.setSelection(num);

						} else {
							sr.setTiaoxiuTime(thisCount);
							if (mHandler != null)
								mHandler.sendEmptyMessage(15);
						}

					}
					// Also runs for empty text; sr came from mSource, so the same object is set
					// back at its position.
					changeDataSource(position, sr);
				} catch (Exception e) {

				}

			}

		};
		et_this_count.addTextChangedListener(watcher);
		// Kept under this id tag so the next bind of this view can remove it.
		et_this_count.setTag(R.id.et_record_this_count, watcher);

		// The record goes in the view's default tag, while the watcher uses the keyed tag, so the
		// two do not clash.
		convertView.setTag(sr);
		return convertView;
	}

	private void changeDataSource(int position, SourceRecord record) {
		mSource.set(position, record);
	}

}
