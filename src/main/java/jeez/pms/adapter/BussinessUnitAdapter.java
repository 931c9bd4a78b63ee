/*
 * Binds a list of business-partner contacts to a ListView, with a letter header above the first
 * row of each alphabetical group. getView fills each row with the name, department and post, and
 * shows a phone icon when a number exists. Tapping the icon runs getCallData, which gathers every
 * number into the shared calls list; it then either calls directly or opens a bottom dialog to
 * choose a number. Section lookups convert between a row position and the character code of its
 * sort letter, so the list must already be sorted so that rows with the same letter sit together.
 */
package jeez.pms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

/**
 * 注释：商业伙伴列表Adapter，可以显示字母索引
 */

public class BussinessUnitAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows are expected to be ordered so that each sort letter forms one contiguous block;
	 * otherwise header and divider placement in getView is wrong.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	/**
	 * Scratch list that is rebuilt by getCallData on every phone tap and read right after, so it
	 * only holds the numbers of the most recently tapped contact.
	 */
	private List<String> calls = new ArrayList<String>();

	public BussinessUnitAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		// Only the reference is swapped. Whoever passes the list keeps ownership, and later
		// changes they make to it show up after the next notify.
		this.list = list;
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

	/**
	 * A fresh row is inflated on every call and the recycled view is ignored, so visibility set
	 * here never carries over from another row.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		final SortModel mContent = list.get(position);
		ViewHolder viewHolder = new ViewHolder();

		view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.imPhone = (ImageView) view.findViewById(R.id.phone);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
		viewHolder.ll_content = (RelativeLayout) view.findViewById(R.id.ll_content);
		view.setTag(viewHolder);
		
		
		viewHolder.imHead.setImageResource(R.drawable.head_customer);

		// The section is the raw character code of the first sort letter, e.g. "B" gives 66.
		int section = getSectionForPosition(position);// 根据position获取分类的首字母的Char ascii值
		
		// 转换DP像素
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
		
		// A row is a group's first row when the scan finds it as the first row with that letter.
		// For sort letters A, B, B at positions 0 to 2, section 66 maps to position 1, so only
		// rows 0 and 1 get a header.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
			viewHolder.ll_content.setPadding(0, 0, px, 0);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.ll_content.setPadding(0, 0,px, 0);
			
		}
		// The divider is hidden on the last row of a group, i.e. when the next row starts a new
		// letter block. With A, B, B, row 0 loses its divider because row 1 is the first B.
		int nextSection = position + 1;
		if (nextSection < list.size() && nextSection == getPositionForSection(getSectionForPosition(nextSection))) {
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		// With a post the line reads "department|post"; an empty department still leaves the
		// separator, giving "|post". Without a post only the department is shown.
		if (this.list.get(position).getPost() != null) {
			viewHolder.tvPost.setText((TextUtils.isEmpty(this.list.get(position).getDepartment()) ? "" : this.list.get(position).getDepartment()) + "|" + this.list.get(position).getPost());
		} else {
			viewHolder.tvPost.setText(this.list.get(position).getDepartment());
		}
		// The icon is hidden only when both the phone and the mobile number are empty.
		if (TextUtils.isEmpty(this.list.get(position).getPhone())&&TextUtils.isEmpty(this.list.get(position).getMobilephone())) {
			viewHolder.imPhone.setVisibility(View.GONE);
		} else {
			viewHolder.imPhone.setVisibility(View.VISIBLE);
		}
		viewHolder.imPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Several numbers open the chooser dialog in call mode (0). A single number calls
				// directly with the first collected number.
				getCallData(mContent);
				if (calls.size() > 1) {
					showdialog1(calls, 0);
				} else {
					CommonHelper.call(mContent.getPhone(), calls.get(0), mContext);
				}
			}
		});
		
		
		return view;

	}
	

	/**
	 * Shows a full-width dialog that lists nums through PhoneChooseAdapter. isCall selects the
	 * action on tap: 0 places a call, 1 opens an SMS composer, and any other value only closes the
	 * dialog.
	 */
	protected void showdialog1(final List<String> nums, final int isCall) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.phone_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置window动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置window参数
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;

		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The changed attributes must be applied to the window before show(), so the width and
		// position take effect.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		ListView lv_phone = (ListView) layout.findViewById(R.id.lv_phone);
		PhoneChooseAdapter phoneAdapter = new PhoneChooseAdapter(mContext, 0, nums, isCall);
		lv_phone.setAdapter(phoneAdapter);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Whatever the action, the dialog is dismissed after a number is tapped.
				if (isCall == 0) {
					CommonHelper.CALL_Phone(mContext, nums.get(position));
				} else if (isCall == 1) {
					// The smsto URI with ACTION_SENDTO hands the number to an SMS app, prefilled
					// with an empty body.
					Uri smsToUri = Uri.parse("smsto:" + nums.get(position));
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "");
					mContext.startActivity(intent);

				}
				dialog.dismiss();

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}


	/**
	 * 获取联系电话list
	 * 
	 * @param content
	 */
	private void getCallData(SortModel content) {
		// Clearing first keeps numbers from the previously tapped contact out of the list.
		calls.clear();// 清空list
		String mobilephone = content.getMobilephone();
		String phone = content.getPhone();
		// Mobile numbers are added before landline numbers. A value is split on "/" if it contains
		// one, else on ",", else added whole. For example mobile "138/139" and phone "021" give
		// [138, 139, 021].
		if (!TextUtils.isEmpty(mobilephone)) {
			if (mobilephone.contains("/")) {
				String[] mobilePhones = mobilephone.split("/");
				for (int i = 0; i < mobilePhones.length; i++) {
					calls.add(mobilePhones[i]);
				}
			} else if (mobilephone.contains(",")) {
				String[] mobilePhones = mobilephone.split(",");
				for (int i = 0; i < mobilePhones.length; i++) {
					calls.add(mobilePhones[i]);
				}
			} else {
				calls.add(mobilephone);
			}
		}
		if (!TextUtils.isEmpty(phone)) {
			if (phone.contains("/")) {
				String[] phones = phone.split("/");
				for (int i = 0; i < phones.length; i++) {
					calls.add(phones[i]);
				}
			} else if (phone.contains(",")) {
				String[] phones = phone.split(",");
				for (int i = 0; i < phones.length; i++) {
					calls.add(phones[i]);
				}
			} else {
				calls.add(phone);
			}
		}

	}

	/**
	 * Builds a dialog offering separate call buttons for the landline and the mobile number. Each
	 * call button dismisses the dialog before dialing.
	 */
	protected void showdialog(final SortModel mContent) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置window动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置window参数
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;

		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_phone = (Button) layout.findViewById(R.id.btn_phone);
		TextView tv1 = (TextView) layout.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) layout.findViewById(R.id.btn_mobilephone);
		TextView tv2 = (TextView) layout.findViewById(R.id.text2);
		Button btn_message = (Button) layout.findViewById(R.id.btn_message);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

		// Buttons are revealed on a non-null value, not a non-empty one, so an empty string still
		// shows a button with no number after the label.
		if (mContent.getPhone() != null) {

			btn_phone.setVisibility(View.VISIBLE);
			btn_phone.setText("拨打电话："+mContent.getPhone());
		}
		if (mContent.getMobilephone() != null) {
			btn_mobilephone.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			btn_mobilephone.setText("拨打电话："+mContent.getMobilephone());
		}

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getPhone());

			}
		});
		btn_mobilephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getMobilephone());

			}
		});

	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPost;
		RelativeLayout ll_content;
		TextView tv_line;
		ImageView imPhone;
		ImageView imHead;
	}

	/**
	 * Returns the character code of the first sort letter, without upper-casing it.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Linear scan that returns the first row whose upper-cased first sort letter matches section,
	 * or -1 if none does. Because getSectionForPosition does not upper-case, a lowercase sort
	 * letter never matches its own row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	private String getAlpha(String str) {
		// str must contain at least one non-space character, or substring throws. Any first
		// character outside A-Z, such as a digit or a Chinese character, maps to "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
