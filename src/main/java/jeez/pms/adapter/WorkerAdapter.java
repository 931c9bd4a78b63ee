/*
 * Shows an employee directory as a letter-indexed list of SortModel rows, each with avatar, name,
 * department and post, a phone button and a super-talk button. getView inflates a fresh row every
 * time and uses getSectionForPosition and getPositionForSection to show a letter header only on
 * the first row of each letter. The same lookups hide the separator before the next letter.
 * Avatars come from a local file, a default drawable or AsyncImageLoader. Tapping the phone button
 * fills the shared calls list from the contact's numbers, then either dials at once or opens the
 * bottom picker built by showdialog1.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.DeptWorkerActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerActivity1;

public class WorkerAdapter extends BaseAdapter implements SectionIndexer {
	private static final String tag = "WorkerAdapter";
	private Context mContext;
	/**
	 * One listener instance serves every row and finds its employee through the position stored in
	 * the clicked view's tag.
	 */
	private SuperTalkListener talkListener;
	/**
	 * Replaced wholesale by updateListView. The letter lookups, the phone handler and the
	 * super-talk listener all index into whichever list is current.
	 */
	private List<SortModel> list = null;

	public WorkerAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
		talkListener = new SuperTalkListener();
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// Only the reference is swapped, so the caller keeps owning the list. notifyDataSetChanged
		// makes the ListView call getView again for the new data.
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
	 * One loader instance is shared by all rows and all getView calls.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();

	public View getView(final int position, View convertView, ViewGroup parent) {
		final SortModel mContent = list.get(position);
		final ViewHolder holder;

		// There is no recycling here: every call inflates a new row and holder, so each view
		// starts from the layout defaults and nothing needs resetting. The holder is never stored
		// in the tag.
		holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.jz_dept_worker_item, null);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
		holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		holder.tvPost = (TextView) convertView.findViewById(R.id.post);
		holder.imPhone = (ImageView) convertView.findViewById(R.id.phone);
		holder.imHead = (ImageView) convertView.findViewById(R.id.imhead);
		holder.tv_line = convertView.findViewById(R.id.tv_line);
		holder.ll_content = (RelativeLayout) convertView
				.findViewById(R.id.ll_content);

		holder.ivSuperTalk = (ImageView) convertView
				.findViewById(R.id.ivSuperTalk);

		// The super-talk button gets a click listener only inside DeptWorkerActivity or
		// WorkerActivity1, for someone other than the logged-in employee (config EMPLOYEEID),
		// while CommonUtils.IsSuperTalkEnabled is 1. Every other path moves the phone icon to the
		// right edge, vertically centred, with 10dp padding on each side.
		if (mContext instanceof DeptWorkerActivity
				|| mContext instanceof WorkerActivity1) {
			if (mContent.getEmployeeid() == CommonHelper
					.getConfigSingleIntKey(mContext, Config.EMPLOYEEID)) {
				holder.ivSuperTalk.setVisibility(View.GONE);
				// 放在最右边
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.imPhone.setPadding(CommonUtils.dip2px(mContext, 10),
						CommonUtils.dip2px(mContext, 10),
						CommonUtils.dip2px(mContext, 10),
						CommonUtils.dip2px(mContext, 10));
				holder.imPhone.setLayoutParams(layoutParams);
			} else {
				if (CommonUtils.IsSuperTalkEnabled == 1) {
					holder.ivSuperTalk.setVisibility(View.GONE);
					// The row position is kept as the tag so SuperTalkListener can look the
					// employee up in the list.
					holder.ivSuperTalk.setTag(position);
					holder.ivSuperTalk.setOnClickListener(talkListener);
				} else {
					holder.ivSuperTalk.setVisibility(View.GONE);
					// 放在最右边
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					holder.imPhone.setPadding(CommonUtils.dip2px(mContext, 10),
							CommonUtils.dip2px(mContext, 10),
							CommonUtils.dip2px(mContext, 10),
							CommonUtils.dip2px(mContext, 10));
					holder.imPhone.setLayoutParams(layoutParams);
				}
			}
		} else {
			holder.ivSuperTalk.setVisibility(View.GONE);
			// 放在最右边
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imPhone.setPadding(CommonUtils.dip2px(mContext, 10),
					CommonUtils.dip2px(mContext, 10),
					CommonUtils.dip2px(mContext, 10),
					CommonUtils.dip2px(mContext, 10));
			holder.imPhone.setLayoutParams(layoutParams);
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		int dipValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		int dipValue3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// getPositionForSection returns the first index whose sort letters start with this
			// character, so only that row shows the header. For sort letters "B" the section is
			// 66. Rows sharing a letter must be adjacent for the header to head their group.
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getSortLetters());
			// Both branches give ll_content the same 30dp right padding, converted from dp with
			// the display metrics.
			holder.ll_content.setPadding(0, 0, dipValue, 0);

		} else {
			holder.tvLetter.setVisibility(View.GONE);
			holder.ll_content.setPadding(0, 0, dipValue, 0);
		}
		// If the next row starts a new letter, this row's tv_line is hidden so no separator runs
		// into the next header. On the last row the check is skipped and the layout's own
		// visibility stands.
		int nextPosition = position + 1;
		if (nextPosition < list.size()) {
			int nextSection = getSectionForPosition(nextPosition);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (nextPosition == getPositionForSection(nextSection)) {
				holder.tv_line.setVisibility(View.GONE);
			}
		}

		holder.tvTitle.setText(mContent.getName());

		// Department and post are joined with " - " when both are present. Otherwise the
		// department is shown alone, or failing that the post as it is, which may be empty.
		if (!TextUtils.isEmpty(mContent.getPost())
				&& !TextUtils.isEmpty(mContent.getDepartment())) {
			holder.tvPost.setText(mContent.getDepartment() + " - "
					+ mContent.getPost());
		} else if (!TextUtils.isEmpty(mContent.getDepartment())) {
			holder.tvPost.setText(mContent.getDepartment());
		} else {
			holder.tvPost.setText(mContent.getPost());
		}

		// Hidden when there is no number at all, or when the row is the logged-in employee. Here
		// that is judged against SelfInfo.EmployeeID rather than the config value used above.
		if ((TextUtils.isEmpty(mContent.getPhone()) && TextUtils
				.isEmpty(mContent.getMobilephone()))
				|| (mContent.getEmployeeid() == SelfInfo.EmployeeID)) {
			holder.imPhone.setVisibility(View.GONE);
		} else {
			holder.imPhone.setVisibility(View.VISIBLE);
		}

		String DbNumber = CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber");
		// The avatar path is CommonUtils.savePath followed by the DbNumber config value, the
		// employee id and ".jpg". A stored file takes priority over any loader request.
		final String path=CommonUtils.savePath
				+ DbNumber + String.valueOf(mContent.getEmployeeid())
				+ ".jpg";
		File file = new File(path);
		if (file.exists()) {
			// The image is decoded as a 200x200 thumbnail, then rounded with radius 100. If either
			// step yields null, the layout's default image stays.
			Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);
			bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100f);
			if (bitmap != null)
				holder.imHead.setImageBitmap(bitmap);
		} else {
			// Without a local file a default head is set first: head_female when getSex() is 2,
			// head_male otherwise. This way the row has an image even if nothing else is loaded.
			if (mContent.getSex() == 2) {
				holder.imHead.setImageResource(R.drawable.head_female);
			} else {
				holder.imHead.setImageResource(R.drawable.head_male);
			}
			// An accessory id of 0 means no loader request is made. Otherwise the loader is asked
			// by employee id; a non-null return replaces the default at once, and the callback is
			// given the ImageView and the id.
			if (mContent.getAccessoriesid() != 0) {
				CallbackImpl callback = new CallbackImpl(holder.imHead,
						String.valueOf(mContent.getEmployeeid()));
				Drawable cachedImage = loader.loadDrawable(
						String.valueOf(mContent.getEmployeeid()), 0, 1,
						mContext, callback);
				if (cachedImage != null)
					holder.imHead.setImageDrawable(cachedImage);

			}
				
		}

		holder.imPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// calls is a field shared by all rows, so it is rebuilt from this row's contact on
				// every tap before its size is read.
				getCallData(mContent);
				if (calls.size() > 1) {
					showdialog1(calls, 0);
				} else {
					// With one number, it is dialled directly through CommonHelper.call, which is
					// passed both getPhone() and the single parsed number.
					CommonHelper.call(mContent.getPhone(), calls.get(0),
							mContext);
				}
			}
		});

		return (convertView);
	}

	/**
	 * isCall selects what a picked number does. 0 dials through CommonHelper.CALL_Phone, and 1
	 * opens a messaging app with an empty body. The dialog closes after either, on cancel, or on a
	 * touch outside.
	 */
	protected void showdialog1(final List<String> nums, final int isCall) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.phone_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The attributes object is edited in place and only takes effect when passed to
		// onWindowAttributesChanged below.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		// 设置宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		ListView lv_phone = (ListView) contentView.findViewById(R.id.lv_phone);
		lv_phone.setAdapter(new PhoneChooseAdapter(mContext,
				0, nums, isCall));

		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isCall == 0) {
					CommonHelper.CALL_Phone(mContext, nums.get(position));
				} else if (isCall == 1) {
					// ACTION_SENDTO with an smsto: URI hands the number to a messaging app rather
					// than sending anything itself.
					Uri smsToUri = Uri.parse("smsto:" + nums.get(position));
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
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

	private List<String> calls = new ArrayList<String>();

	/**
	 * Mobile numbers are added before desk numbers. Each field is split on "/" if it contains one,
	 * else on ",", else added whole. For example, mobile "a/b" and phone "c" give [a, b, c], while
	 * "a/b,c" splits only on "/" into [a, "b,c"].
	 */
	private void getCallData(SortModel mContent) {
		// Cleared first because the list is reused across taps and rows.
		calls.clear();
		String phone1 = mContent.getMobilephone();
		String phone2 = mContent.getPhone();
		if (!TextUtils.isEmpty(phone1)) {
			if (phone1.contains("/")) {
				String[] numbers = phone1.split("/");
				for (int i = 0; i < numbers.length; i++) {
					calls.add(numbers[i]);
				}
			} else if (phone1.contains(",")) {
				String[] numbers = phone1.split(",");
				for (int i = 0; i < numbers.length; i++) {
					calls.add(numbers[i]);
				}
			} else {
				calls.add(phone1);
			}
		}
		if (!TextUtils.isEmpty(phone2)) {
			if (phone2.contains("/")) {
				String[] numbers = phone2.split("/");
				for (int i = 0; i < numbers.length; i++) {
					calls.add(numbers[i]);
				}
			} else if (phone2.contains(",")) {
				String[] numbers = phone2.split(",");
				for (int i = 0; i < numbers.length; i++) {
					calls.add(numbers[i]);
				}
			} else {
				calls.add(phone2);
			}
		}
	}

	/**
	 * Offers separate call buttons for the desk and mobile numbers. A button is made visible only
	 * when its number is non-null, and tapping one closes the dialog before dialling.
	 */
	protected void showdialog(final SortModel mContent) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		// 设置宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		Button photo_queding = (Button) contentView
				.findViewById(R.id.btn_phone);
		TextView textView1 = (TextView) contentView.findViewById(R.id.text1);
		Button mobilephone_queding = (Button) contentView
				.findViewById(R.id.btn_mobilephone);
		TextView textView2 = (TextView) contentView.findViewById(R.id.text2);
		Button message_queding = (Button) contentView
				.findViewById(R.id.btn_message);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

		if (mContent.getPhone() != null) {
			photo_queding.setVisibility(View.VISIBLE);
			photo_queding.setText("拨打电话：" + mContent.getPhone());
		}
		if (mContent.getMobilephone() != null) {
			mobilephone_queding.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			mobilephone_queding.setText("拨打电话：" + mContent.getMobilephone());
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		photo_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getPhone());
			}
		});
		mobilephone_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getMobilephone());
			}
		});
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character of the sort letters, not uppercased, so "B" yields 66.
		// getPositionForSection uppercases before comparing.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins. A result of -1 means no item starts
		// with that character, and no position in getView can equal it.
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
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming and uppercases it. " bob" gives "B", while "9x"
		// gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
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

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		TextView tvPost;
		ImageView imPhone;
		ImageView imHead;
		View tv_line;
		RelativeLayout ll_content;
		ImageView ivSuperTalk;
	}

	class SuperTalkListener implements View.OnClickListener {
		// 点击超级对话
		@Override
		public void onClick(View v) {
			// The tag holds the Integer set in getView. Appending "" and parsing it back yields
			// the int position.
			int position = Integer.valueOf(v.getTag() + "");
			// After opening the personal super talk for that employee, mContext is cast to
			// Activity and finished. This needs the adapter to have been built with an Activity
			// context.
			CommonUtils.turnToPersonalSuperTalk(mContext, list.get(position)
					.getEmployeeid(), list.get(position).getName());
			((Activity) mContext).finish();
		}
	}
}
