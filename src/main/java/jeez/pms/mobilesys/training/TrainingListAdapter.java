/*
 * Turns a list of TrainingBean records into ListView rows. Each row shows the course, teacher,
 * place, start and end time, plus an evaluation status whose label and backgrounds follow
 * isIsEvaluate. Rows are recycled through a ViewHolder stored in each view's tag. setData replaces
 * the whole list, and the caller must then call notifyDataSetChanged.
 */
package jeez.pms.mobilesys.training;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.mobilesys.R;

public class TrainingListAdapter extends BaseAdapter {

	private List<TrainingBean> mData;
	private Context mContext;

	public TrainingListAdapter(Context context) {
		// Starts with an empty list so getCount returns 0 before any data is set; the null passed
		// on is replaced right after.
		this(null, context);
		mData = new ArrayList<>();
	}

	public TrainingListAdapter(List<TrainingBean> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	public List<TrainingBean> getData() {
		return mData;
	}

	/**
	 * The list is stored by reference, not copied, and must not be null, since getCount and
	 * getView use it directly.
	 */
	public void setData(List<TrainingBean> data) {
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TrainingBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item ID, so IDs do not stay with a record across setData
		// calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new view is inflated and its children are looked up once; a recycled view reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training_list, null, false);
			holder.llWrapper = (LinearLayout) convertView.findViewById(R.id.ll_wrapper);
			holder.txtCourseName = (TextView) convertView.findViewById(R.id.txt_course_name);
			holder.txtTeacherName = (TextView) convertView.findViewById(R.id.txt_teacher_name);
			holder.txtPlace = (TextView) convertView.findViewById(R.id.txt_place);
			holder.txtStartTime = (TextView) convertView.findViewById(R.id.txt_start_time);
			holder.txtEndTime = (TextView) convertView.findViewById(R.id.txt_end_time);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrainingBean bean = mData.get(position);

		holder.txtCourseName.setText(bean.getCourseName());
		holder.txtTeacherName.setText(bean.getTeacher());
		holder.txtPlace.setText(bean.getTrainPlace());
		holder.txtStartTime.setText(bean.getStartTime());
		holder.txtEndTime.setText(bean.getEndTime());
		// Both branches set the text and both backgrounds, so a recycled row never keeps the
		// previous record's status look.
		if (bean.isIsEvaluate()){
			holder.txtStatus.setText("已评价");
			holder.txtStatus.setBackgroundResource(R.drawable.bg_training_evaluate_yes);
			holder.llWrapper.setBackgroundResource(R.drawable.done_item_bg);
		} else {
			holder.txtStatus.setText("待评价");
			holder.txtStatus.setBackgroundResource(R.drawable.bg_training_evaluate_no);
			holder.llWrapper.setBackgroundResource(R.drawable.overtime_item_bg);
		}


		return convertView;
	}

	private class ViewHolder {
		LinearLayout llWrapper;
		TextView txtCourseName;
		TextView txtTeacherName;
		TextView txtPlace;
		TextView txtStartTime;
		TextView txtEndTime;
		TextView txtStatus;
	}
}
