/*
 * Lists sorted contacts under letter headers and lets the user tick recipients, with param
 * choosing the mode. The SMS mode offers a checkbox only on rows with a mobile number, the email
 * mode only on rows with an email, and "single" shows none. Tick state lives in map, keyed by row
 * position, and the constructor and updateListView reset it to all false. Rows whose name appears
 * in empids are ticked while being bound. The SectionIndexer methods drive the letter headers, so
 * a row shows its letter only when it is the first row with that letter.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.SortModel;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.mobilesys.R;

public class SelectBussinessUnitAdapter extends BaseAdapter implements SectionIndexer{

	private Context mContext;
	public List<SortModel> list = null;
	public List<String> Values = new ArrayList<String>();
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Maps row position to its tick; it uses positions rather than ids, so it is rebuilt whenever
	 * the list changes.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private String param;
	private List<String> empids;

	public SelectBussinessUnitAdapter(Context mContext, List<SortModel> list,String param,List<String> empids) {
		this.mContext = mContext;
		this.list = list;
		this.param = param;
		this.empids = empids;
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	public void updateListView(List<SortModel> list,List<String> empids) {
		this.list = list;
		this.empids = empids;
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {

		final SortModel mContent = list.get(position);
		ViewHolder viewHolder = new ViewHolder();
		view = LayoutInflater.from(mContext).inflate(
				R.layout.item1, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		view.setTag(viewHolder);
		viewHolder.imHead.setImageResource(R.drawable.head_customer);

		// 根据position获取分类的首字母的Char ascii值
		int section =  getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		if (mContent.getPost() != null) {
			viewHolder.tvPost.setText((TextUtils.isEmpty(mContent
					.getDepartment())?"":mContent.getDepartment())+ "|"+ mContent.getPost());
		} else {
			viewHolder.tvPost.setText(mContent.getDepartment());
		}
		//区分短信邮件
		if(param.equals("短信外部收件人")){
			if(TextUtils.isEmpty(mContent.getMobilephone())){
				viewHolder.checkBox.setVisibility(View.GONE);
			}else{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setChecked(map.get(position));
				// Preselection runs after setChecked(map.get(position)), so a match in empids
				// overrides the stored false.
				checkimpid(position,mContent.getName(),viewHolder.checkBox);
			}
		}else if(param.equals("邮件外部收件人")){
			if(TextUtils.isEmpty(mContent.getEmail())){
				viewHolder.checkBox.setVisibility(View.GONE);
			}else{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setChecked(map.get(position));
				checkimpid(position,mContent.getName(),viewHolder.checkBox);
			}
		}else if(param.equals("single")){
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Matches on the row's name, not its id. A match stores true in map and ticks the box, while
	 * no match changes nothing, and a null or empty empids does nothing.
	 */
	private void checkimpid(int position,String name,CheckBox checkBox) {
		if(empids!=null&&empids.size()>0){
			for(int i=0;i<empids.size();i++){
				if(empids.get(i).equals(String.valueOf(name))){
					map.put(position, true);
					checkBox.setChecked(true);
				}
			}
		}
	}
	


	/**
	 * Each row needs a non-empty sort-letter string. The first character is returned without any
	 * change of case.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPost;
		ImageView imHead;
		CheckBox checkBox;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so binding each row costs one pass over the list. Returns -1
		// when no row starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}


	@Override
	public Object[] getSections() {
		// No section array is supplied; lookups go through the two position methods instead.
		return null;
	}
	
	/**
	 * Takes the first character after trimming, upper-cased, and returns it if it is A to Z or "#"
	 * otherwise. For example, " li" gives "L" and "3d" gives "#", and a blank string throws on
	 * substring.
	 */
	private String getAlpha(String str){
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
