/*
 * Feeds a ListView of people grouped under sort letters. Each row shows a letter header only on
 * the first row of its group, a name, a department and post line, an avatar and, depending on the
 * page mode, a checkbox. Selection is kept in map, keyed by row position. As each row is drawn,
 * ids found in empids are turned into checked rows through checkimpid. The two section methods
 * work as a pair: a row's section is the character code of its sort letter, and the first row of
 * that section is found by a linear scan.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class WorkerSelectAdapter extends BaseAdapter implements SectionIndexer {
	public List<SortModel> list = null;
	public List<String> Values = new ArrayList<String>();
	private Context mContext;
	/**
	 * Replaced by a new holder on every getView call, so it refers only to the row built most
	 * recently.
	 */
	public ViewHolder viewHolder;
	/**
	 * Page mode tested in getView: "single", "more", "短信外部收件人" or "邮件外部收件人"; any other value
	 * reaches the last branch and only gets preselection by employee id.
	 */
	private String param;
	/**
	 * Read only in "more" mode, where "选择职员" or "选择用户" decides whether preselection matches
	 * employee ids or user ids.
	 */
	private String title;
	private AsyncImageLoader loader = new AsyncImageLoader();
	// 记录哪些项被选中
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Ids to show as checked, held as strings and compared with String.valueOf of an id, so "40"
	 * matches id 40 but "040" does not.
	 */
	private List<String> empids;

	public WorkerSelectAdapter(Context mContext, List<SortModel> list,
			String param, String title, List<String> empids) {
		this.mContext = mContext;
		this.list = list;
		this.param = param;
		this.title = title;
		this.empids = empids;
		// Every position starts unchecked; getView unboxes map.get(position), so each index of
		// list needs an entry.
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list, List<String> empids) {
		this.list = list;
		this.empids = empids;
		// Selection is reset with a new map of false for each new index, so checks from the old
		// list do not carry over by position.
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
		notifyDataSetChanged();
	};

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView1(List<SortModel> list, List<String> empids) {
		// Keeps the current map, so checks stay on the same positions; the map must still hold an
		// entry for every index of the new list, or unboxing in getView fails.
		this.list = list;
		this.empids = empids;
		notifyDataSetChanged();
	};

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView2(List<SortModel> list,
			HashMap<Integer, Boolean> map) {
		this.list = list;
		// Adopts the caller's map object itself; checkimpid later writes true into it, so the
		// caller sees those marks.
		this.map = map;
		notifyDataSetChanged();
	};

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		SortModel mContent = list.get(position);
		viewHolder = new ViewHolder();
		// Each call inflates a fresh row and ignores the view passed in, so every row starts from
		// the layout's defaults; that is why the divider below only ever needs hiding.
		view = LayoutInflater.from(mContext).inflate(R.layout.item1, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: sort letters A, A, B give section 65 for rows 0 and 1;
			// getPositionForSection(65) returns 0, so only row 0 shows the "A" header.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// 下一项是新分类的第一项时隐藏分隔线
		if (position + 1 < list.size()) {
			// With the same letters, row 1 finds next section 66 starting at row 2, so its divider
			// is hidden; the last row has no next row and keeps its divider.
			int nextSection = getSectionForPosition(position + 1);
			int nextSectionStart = getPositionForSection(nextSection);
			if (position + 1 == nextSectionStart) {
				viewHolder.tv_line.setVisibility(View.GONE);
			}
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());// 获取姓名
		if (mContent.getPost() != null) {// 获取岗位
			viewHolder.tvPost.setText(mContent.getDepartment() + "|"
					+ mContent.getPost());
		} else {
			viewHolder.tvPost.setText(mContent.getDepartment());
		}

		// 获取头像信息
		// 判断/sdcard/Jeez-cache下是否有头像 如果有直接加载
		String path = "/sdcard/Jeez-cache/"
				+ CommonHelper.getConfigSingleStringKey(mContext, "DbNumber")
				+ mContent.getEmployeeid() + ".jpg";
		// The path joins the cache folder, the DbNumber setting and the employee id with no
		// separator, then ".jpg"; a cached file takes priority over the other avatar sources.
		File file = new File(path);

		// 加载头像处理
		if (file.exists()) {
			// Decoded at 200 by 200 and rounded with radius 100.0F, half that size; a null result
			// leaves the layout's image in place.
			Bitmap orgBitmap = CommonHelper.getImageThumbnail(path, 200, 200);
			Bitmap bitmap = CommonHelper.getRoundedCornerBitmap(orgBitmap, 100.0F);
			if (bitmap != null) {
				viewHolder.imHead.setImageBitmap(bitmap);
			}
		} else {
			// With accessories id 0 no download starts: sex 2 gets the female default, any other
			// value the male one.
			if (mContent.getAccessoriesid() == 0) {
				if (mContent.getSex() == 2) {
					viewHolder.imHead.setImageResource(R.drawable.head_female);
				} else {
					viewHolder.imHead.setImageResource(R.drawable.head_male);

				}
			} else {
				// The callback receives this row's ImageView and the employee id; a drawable
				// returned at once is shown now, otherwise the image is left to the callback.
				CallbackImpl mCallbackImpl = new CallbackImpl(viewHolder.imHead,
						String.valueOf(mContent.getEmployeeid()));
				Drawable mDrawable = loader.loadDrawable(
						String.valueOf(mContent.getEmployeeid()), 0, 1,
						mContext, mCallbackImpl);
				if (mDrawable != null) {
					viewHolder.imHead.setImageDrawable(mDrawable);
				}
			}
		}

		// 判断是什么页面
		if (param.equals("single")) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			if (param.equals("more")) {
				if (!TextUtils.isEmpty(title)) {
					if (title.equals("选择用户")) {
						if (mContent.getUserid() == 0) {
							// Under the user title, people with user id 0 get no checkbox; under
							// any other non-empty title the layout's visibility stays.
							viewHolder.checkBox.setVisibility(View.GONE);
						} else {
							viewHolder.checkBox.setVisibility(View.VISIBLE);
						}
					}
				} else {
					viewHolder.checkBox.setVisibility(View.VISIBLE);
				}
				// The saved state is applied first; checkimpid can then turn a row on but never
				// off.
				viewHolder.checkBox.setChecked(map.get(position));
				if (!TextUtils.isEmpty(title)) {
					if (title.equals("选择职员")) {
						// 进行映射
						checkimpid(position, mContent.getEmployeeid(),
								viewHolder.checkBox);
					} else {
						if (title.equals("选择用户")) {
							// 进行映射
							checkimpid(position, mContent.getUserid(),
									viewHolder.checkBox);
						}
					}
				} else {
					// An empty title matches by employee id; a non-empty title other than the two
					// named ones skips preselection.
					checkimpid(position, mContent.getEmployeeid(),
							viewHolder.checkBox);
				}
			} else {
				if (param.equals("短信外部收件人")) {
					// The external-recipient modes show a checkbox only for people with a mobile
					// number (SMS mode) or an email address (mail mode).
					if (TextUtils.isEmpty(mContent.getMobilephone())) {
						viewHolder.checkBox.setVisibility(View.GONE);
					} else {
						viewHolder.checkBox.setVisibility(View.VISIBLE);
						viewHolder.checkBox.setChecked(map.get(position));
					}
				} else {
					if (param.equals("邮件外部收件人")) {
						if (TextUtils.isEmpty(mContent.getEmail())) {
							viewHolder.checkBox.setVisibility(View.GONE);
						} else {
							viewHolder.checkBox.setVisibility(View.VISIBLE);
							viewHolder.checkBox.setChecked(map.get(position));
						}
					}
				}
				// 进行映射
				checkimpid(position, mContent.getEmployeeid(),
						viewHolder.checkBox);
			}
		}
		return view;
	}

	// 进行选项的映射
	private void checkimpid(int position, int id, CheckBox cb) {
		// Scans every id, so duplicates just repeat the mark; a match sets both map and checkbox.
		// Null or empty empids leaves the row unchanged.
		if (this.empids != null && this.empids.size() > 0) {
			for (int i = 0; i < this.empids.size(); i++) {
				if (this.empids.get(i).equals(String.valueOf(id))) {
					map.put(position, true);
					cb.setChecked(true);
				}
			}
		}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw character code of the first sort letter, e.g. "B" gives 66; an empty
		// sort string throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Returns the first row whose upper-cased first sort letter equals the code, or -1 when
		// none matches; getView may call it twice per row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Holds the views of one row, looked up by id in getView.
	 */
	static class ViewHolder {
		public TextView tv_line;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPost;
		ImageView imHead;
		public CheckBox checkBox;
	}

}
