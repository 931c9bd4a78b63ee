/*
 * Shows a list of contacts, one row per SortModel, with name, house, an avatar and a phone icon.
 * The avatar comes from a cached JPEG file if there is one, then from AsyncImageLoader when the
 * row has an accessory id, and otherwise from a bundled default chosen by post and sex. Tapping
 * the phone icon builds the number list with getCallData; if it holds more than one number a
 * chooser dialog opens, otherwise the number is dialled at once. The map field holds one boolean
 * per row position and is reset to false whenever the list is replaced.
 */
package jeez.pms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class CustomerAdapter2 extends BaseAdapter implements SectionIndexer {

	/**
	 * Rows in display order; getCount, getItem, getView and both section lookups read this list by
	 * position.
	 */
	public List<SortModel> list = null;
	public List<String> Values = new ArrayList<String>();
	private Context mContext;
	private String param;
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * One scratch list shared by all rows: getCallData refills it on each phone tap, and the same
	 * click handler reads it straight after.
	 */
	private List<String> calls = new ArrayList<String>();
	private List<String> empids;// 员工ID
	/**
	 * Keyed by row position, not by contact id, so it has to be rebuilt whenever the list is
	 * replaced; checkimpid is the only code that sets a value to true.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	/**
	 * The list must be non-null, because its size is read at once to give every position a false
	 * entry.
	 */
	public CustomerAdapter2(Context mContext, List<SortModel> list,
			String param, List<String> empids) {
		this.mContext = mContext;
		this.list = list;
		this.param = param;
		this.empids = empids;
		/* 初始化list，方便在启动时全部为No */
		for (int i = 0; i < this.list.size(); i++) {
			map.put(i, false);
		}

	}

	public void updateListView(List<SortModel> list, List<String> empids) {
		this.list = list;
		this.empids = empids;
		// Builds a new map instead of clearing the old one, so no true flag stays on a position
		// that now holds a different contact; notifyDataSetChanged then makes the ListView call
		// getCount and getView again.
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < this.list.size(); i++) {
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

	/**
	 * The id is the position itself, so ids are only valid until the next updateListView.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		final SortModel mContent = list.get(position);
		final ViewHolder viewHolder = new ViewHolder();
		// Inflates a new row on every call without using the recycled view, so each holder belongs
		// to exactly one row.
		view = LayoutInflater.from(mContext).inflate(R.layout.item2, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.tvHouse = (TextView) view.findViewById(R.id.tv_house);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.imPhone = (ImageView) view.findViewById(R.id.phone);
		view.setTag(viewHolder);

		// A row heads its section when the first index with the same leading sort character is
		// this row. For example, with sort letters A, A, B, row 1 maps to section 65 ('A'), whose
		// first position is 0, so row 1 is not a head.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());
		if (!TextUtils.isEmpty(list.get(position).getHouse())) {
			viewHolder.tvHouse.setText(list.get(position).getHouse());
		}
		// 头像展示
		String imgname = "/sdcard/Jeez-cache/"
				+ CommonHelper.getConfigSingleStringKey(mContext, "DbNumber")
				+ "c" + list.get(position).getId() + ".jpg";
		// The cache path is DbNumber from config, then "c", then the contact id; for id 42 the
		// file name ends in "c42.jpg".
		File f = new File(imgname);
		if (f.exists()) {
			// The bitmap is scaled to the 200 by 200 thumbnail bounds and rounded with radius 100;
			// if the result is null, the image keeps what the layout gave it.
			Bitmap mbm = CommonHelper.getImageThumbnail(imgname, 200, 200);
			Bitmap drawable = CommonHelper.getRoundedCornerBitmap(mbm, 100.0f);
			if (drawable != null)
				viewHolder.imHead.setImageBitmap(drawable);
		} else {
			// An accessory id of 0 means there is no remote image. Posts starting with "单位" get
			// the customer image, sex 2 gets the female image, and anything else gets the male
			// image.
			if (list.get(position).getAccessoriesid() == 0) {
				if (mContent.getPost().startsWith(
						"单位")) {
					viewHolder.imHead.setImageResource(R.drawable.head_customer);
				} else {
					if (list.get(position).getSex() == 2)// 女性
					{
						viewHolder.imHead
								.setImageResource(R.drawable.head_female);
					} else {
						viewHolder.imHead.setImageResource(R.drawable.head_male);
					}
				}
			} else {
				// The loader gets the id, the accessory id, the mode value 2 and a callback bound
				// to this ImageView; a drawable returned right away is shown at once.
				CallbackImpl callback = new CallbackImpl(viewHolder.imHead, String.valueOf(list.get(position).getId()));
				Drawable drable = loader.loadDrawable(
						String.valueOf(list.get(position).getId()), list.get(position).getAccessoriesid(), 2,
						mContext, callback);
				if (drable != null) {
					viewHolder.imHead.setImageDrawable(drable);
				}
			}
		}

		/* 电话图标判断 */
		if (TextUtils.isEmpty(list.get(position).getPhone())
				&& TextUtils.isEmpty(list.get(position).getMobilephone())) {
			viewHolder.imPhone.setVisibility(View.GONE);
		} else {
			viewHolder.imPhone.setVisibility(View.VISIBLE);
		}
		viewHolder.imPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// For example, mobile "111/222" and phone "333" give [111, 222, 333], which is
				// more than one number, so the chooser opens with isCall 0.
				getCallData(mContent);
				// 拨打电话
				if (calls.size() > 1) {
					showdialog1(calls, 0);
				} else {
					CommonHelper.call(mContent.getPhone(), calls.get(0),
							mContext);
				}
			}
		});
		return view;

	}

	/**
	 * 拨打电话弹出窗口
	 */
	protected void showdialog1(final List<String> nums, final int isCall) {
		/* 创建对话框面板 */
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.phone_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		/* 设置对话框面板到弹出窗的内容中 */
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is the full display height and the width matches the parent; where
		// the window ends up depends on these values and the dialog style.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		/* 将属性设置给对话框 */
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ListView lvPhone = (ListView) dialogView.findViewById(R.id.lv_phone);
		PhoneChooseAdapter adapter = new PhoneChooseAdapter(mContext, 0, nums,
				isCall);
		lvPhone.setAdapter(adapter);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		// 列表项的响应事件
		lvPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// isCall 0 dials the chosen number and 1 opens an SMS composer; any other value
				// only closes the dialog.
				if (isCall == 0) {
					/* 拨打所选号码 */
					CommonHelper.CALL_Phone(mContext, nums.get(position));
				} else if (isCall == 1) {
					// ACTION_SENDTO with a smsto URI opens a messaging app addressed to the chosen
					// number, with an empty body.
					Uri uri = Uri.parse("smsto:" + nums.get(position));
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					mContext.startActivity(it);
				}

				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});

	}

	/**
	 * 生成拨打号码集合
	 * 
	 * @param mContent
	 */
	private void getCallData(SortModel mContent) {
		// Clears first, so numbers from an earlier tap never carry over; mobile numbers are added
		// before landline numbers.
		calls.clear();
		String mobilePhone = mContent.getMobilephone();
		String phone = mContent.getPhone();
		if (!TextUtils.isEmpty(mobilePhone)) {
			// "/" is checked before ",", so "1,2/3" becomes ["1,2", "3"]. String.split drops
			// trailing empty pieces, so "111/" becomes ["111"].
			if (mobilePhone.contains("/")) {
				String[] mPhones = mobilePhone.split("/");
				for (int i = 0; i < mPhones.length; i++) {
					calls.add(mPhones[i]);
				}
			} else if (mobilePhone.contains(",")) {
				String[] mPhones = mobilePhone.split(",");
				for (int i = 0; i < mPhones.length; i++) {
					calls.add(mPhones[i]);
				}
			} else {
				calls.add(mobilePhone);
			}
		}
		// Landline numbers are split by the same rules and added after all mobile numbers.
		if (!TextUtils.isEmpty(phone)) {
			if (phone.contains("/")) {
				String[] phonec = phone.split("/");
				for (int i = 0; i < phonec.length; i++) {
					calls.add(phonec[i]);
				}
			} else if (phone.contains(",")) {
				String[] phonec = phone.split(",");
				for (int i = 0; i < phonec.length; i++) {
					calls.add(phonec[i]);
				}
			} else {
				calls.add(phone);
			}
		}

	}

	/**
	 * 拨打电话弹出窗口
	 */
	protected void showdialog(final SortModel mContent) {
		/* 创建对话框面板 */
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_choose_dialog, null);
		// Each number button appears only when its field is non-null, and each click closes the
		// dialog before dialling that number.
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		/* 设置对话框面板到弹出窗的内容中 */
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		/* 将属性设置给对话框 */
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button phone = (Button) dialogView.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) dialogView.findViewById(R.id.text1);
		Button mobilephone = (Button) dialogView
				.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) dialogView.findViewById(R.id.text2);
		Button message = (Button) dialogView.findViewById(R.id.btn_message);
		Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		// 初始化电话号码
		if (mContent.getPhone() != null) {
			phone.setVisibility(View.VISIBLE);
			phone.setText("拨打电话：" + mContent.getPhone());
		}
		if (mContent.getMobilephone() != null) {
			mobilephone.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			mobilephone.setText("拨打电话：" + mContent.getMobilephone());
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getPhone());
			}
		});
		mobilephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getMobilephone());
			}
		});
	}

	/**
	 * Holds the views of one inflated row; getView stores it as the row's tag.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPost;
		TextView tvHouse;
		LinearLayout ll_title;
		ImageView imHead;
		ImageView imPhone;
	}

	private void checkimpid(int position, String str_id, CheckBox box) {
		// Does nothing when there are no employee ids.
		if (empids == null || empids.size() <= 0)
			return;
		for (int k = 0; k < empids.size(); k++) {
			// Any matching id marks the position true and ticks the box; nothing here sets a
			// position back to false.
			if (empids.get(k).equals(String.valueOf(str_id))) {
				map.put(position, true);
				box.setChecked(true);
			}
		}
	}

	@Override
	public int getSectionForPosition(int sectionIndex) {
		// The section id is the character code of the row's first sort letter, for example "B"
		// gives 66; the argument is a row position.
		return list.get(sectionIndex).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly and returns the first row whose uppercased leading sort character equals
		// the section, or -1 if there is none.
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
		return null;
	}

	private String getAlpha(String str) {
		// Takes the first character after trimming and uppercases it. Letters A to Z are returned
		// as they are and anything else gives "#", for example " zhang" gives "Z" and "张" gives
		// "#". An empty trimmed string throws.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
