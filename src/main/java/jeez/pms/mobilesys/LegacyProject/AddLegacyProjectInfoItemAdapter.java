/*
 * Binds a list of LegacyProjectInfo records to rows of ten labeled fields: seven are shown as
 * read-only text and three are editable. Edits in the three EditTexts are written straight back
 * into the matching list entry by TextWatchers, which find that entry through the EditText's tag,
 * so the caller's list always holds what the user typed. Every add icon carries its row position
 * as a tag and shares the one click listener given by the caller, which reads that tag to tell
 * which row was tapped.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.LegacyProjectInfo;
import jeez.pms.mobilesys.R;

public class AddLegacyProjectInfoItemAdapter extends BaseAdapter {
	private List<LegacyProjectInfo> list = null;
	private Context context = null;
	/**
	 * Holder built by the most recent getView call; it is replaced on every call, so it points at
	 * the last row bound rather than at any chosen row.
	 */
	public  LegacyInfoViewHodler mViewHodler = null;
    View.OnClickListener cliker;
    /**
     * The list is kept by reference, so the watchers change the caller's own entries; it must be
     * non-null because getCount reads its size.
     */
    public AddLegacyProjectInfoItemAdapter(List<LegacyProjectInfo> list, Context context, View.OnClickListener cliker){
        this.list = list;
        this.context = context;
        this.cliker = cliker;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than records.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Recycled rows keep their old tags and watchers; only a new row is inflated.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.jz_item_add_legacyprojectinfo, null);

		}
		mViewHodler = new LegacyInfoViewHodler();

		TextView title1 = (TextView) view.findViewById(R.id.tv_tilel1);
		title1.setText("工程项目");
		TextView content1 = (TextView) view.findViewById(R.id.tv_content1);
		ImageView im_add1=(ImageView) view.findViewById(R.id.im_add1);
		// The shared click listener can tell the row only from this tag, so the tag is set again
		// each time the row is reused.
		im_add1.setTag(position);
		im_add1.setOnClickListener(cliker);

		
		TextView title2 = (TextView) view.findViewById(R.id.tv_tilel2);
		title2.setText("施工单位");
		TextView content2 = (TextView) view.findViewById(R.id.tv_content2);
		ImageView im_add2=(ImageView) view.findViewById(R.id.im_add2);
		im_add2.setTag(position);
		im_add2.setOnClickListener(cliker);
		
		TextView title3 = (TextView) view.findViewById(R.id.tv_tilel3);
		title3.setText("报修日期");
		TextView content3 = (TextView) view.findViewById(R.id.tv_content3);
		ImageView im_add3=(ImageView) view.findViewById(R.id.im_add3);
		im_add3.setTag(position);
		im_add3.setOnClickListener(cliker);
		
		

		TextView title4 = (TextView) view.findViewById(R.id.tv_tilel4);
		title4.setText("维修期限（天）");
		mViewHodler.tv_content4 = (EditText) view.findViewById(R.id.tv_content4);
		final EditText et4 = mViewHodler.tv_content4;
		// A watcher is added only while the tag is still null, which means once per inflated row;
		// without this check, each reuse would stack another watcher on the same EditText.
		if (et4.getTag() == null) mViewHodler.tv_content4.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
				
			}
	
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				
				// The tag is read when the edit happens, not captured earlier, so after reuse the
				// watcher writes into the row now shown.
				LegacyProjectInfo info = list.get((Integer) et4.getTag());
				info.setLimit(s.toString());
		
			}});
		// The tag must be updated before the setText below, because setText fires
		// afterTextChanged. With a stale tag, the new row's text would be written into the old
		// row's entry. For example, a view bound at position 3 and reused at 7 gets tag 7 first,
		// so the setText writes item 7's own limit back into item 7.
		et4.setTag(position);
		ImageView im_add4=(ImageView) view.findViewById(R.id.im_add4);
		im_add4.setTag(position);
		im_add4.setOnClickListener(cliker);
		
		TextView title5 = (TextView) view.findViewById(R.id.tv_tilel5);
		title5.setText("工单级别");
		TextView content5 = (TextView) view.findViewById(R.id.tv_content5);
		ImageView im_add5=(ImageView) view.findViewById(R.id.im_add5);
		im_add5.setTag(position);
		im_add5.setOnClickListener(cliker);
		
		TextView title6 = (TextView) view.findViewById(R.id.tv_tilel6);
		title6.setText("完成状态");
		TextView content6 = (TextView) view.findViewById(R.id.tv_content6);
		ImageView im_add6=(ImageView) view.findViewById(R.id.im_add6);
		im_add6.setTag(position);
		im_add6.setOnClickListener(cliker);
		
		TextView title7 = (TextView) view.findViewById(R.id.tv_tilel7);
		title7.setText("完成日期");
		TextView content7 = (TextView) view.findViewById(R.id.tv_content7);
		ImageView im_add7=(ImageView) view.findViewById(R.id.im_add7);
		im_add7.setTag(position);
		im_add7.setOnClickListener(cliker);
		
		TextView title8 = (TextView) view.findViewById(R.id.tv_tilel8);
		title8.setText("验收情况");
		TextView content8 = (TextView) view.findViewById(R.id.tv_content8);
		ImageView im_add8=(ImageView) view.findViewById(R.id.im_add8);
		im_add8.setTag(position);
		im_add8.setOnClickListener(cliker);
		
		TextView title9 = (TextView) view.findViewById(R.id.tv_tilel9);
		title9.setText("完成情况");
		mViewHodler.tv_content9 = (EditText) view.findViewById(R.id.tv_content9);
		final EditText et9 = mViewHodler.tv_content9;
		// Same one-watcher-per-view pattern as the limit field, here storing the completion text.
		if (et9.getTag() == null) mViewHodler.tv_content9.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
				
			}
	
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null){
		        LegacyProjectInfo info = list.get((Integer) et9.getTag());
		        info.setCompletion(s.toString());
				}		
			}});
		et9.setTag(position);
		ImageView im_add9=(ImageView) view.findViewById(R.id.im_add9);
		im_add9.setTag(position);
		im_add9.setOnClickListener(cliker);
		
		TextView title10 = (TextView) view.findViewById(R.id.tv_tilel10);
		title10.setText("客户意见");
		mViewHodler.tv_content10 = (EditText) view.findViewById(R.id.tv_content10);
		final EditText et10 = mViewHodler.tv_content10;
		// Same pattern for the customer opinion field.
		if (et10.getTag() == null) mViewHodler.tv_content10.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
				
			}
	
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				LegacyProjectInfo info = list.get((Integer) et10.getTag());
			    info.setOpinion(s.toString());
			}});
		et10.setTag(position);
		ImageView im_add10=(ImageView) view.findViewById(R.id.im_add10);
		im_add10.setTag(position);
		im_add10.setOnClickListener(cliker);
		
		// A null entry leaves the row's texts and tag as they were; a non-null entry refills all
		// ten fields and stores the holder as the view's tag.
		LegacyProjectInfo info = list.get(position);
		if (info != null) {
			content1.setText(
                    info.getTital());
			content2.setText(
                    info.getUnit());
			content3.setText(
                    info.getDate());
			mViewHodler.tv_content4.setText(
                    info.getLimit());
			content5.setText(
                    info.getLevel());
			content6.setText(
                    info.getCompletion_status());
			content7.setText(
                    info.getCompletion_date());
			content8.setText(
                    info.getSituation());
			mViewHodler.tv_content9.setText(
                    info.getCompletion());
			mViewHodler.tv_content10.setText(
                    info.getOpinion());
			view.setTag(mViewHodler);
		}

		return view;
	}

}
