/*
 * Backs a pinned-header list of colleagues grouped into sections. Section headers come from
 * sectionList, while each section's child rows come from datas under the same index, and a row's
 * details are filled only when status marks that section expanded. A tap on a row's call or SMS
 * area collects the person's numbers into the shared calls or smss list, then either acts on the
 * single number or opens a dialog to choose one. Avatars come from a local cached file, or else
 * from a placeholder chosen by sex plus AsyncImageLoader.
 */
package jeez.pms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 适配器
 */
public class AddressBookSectionedAdapter extends SectionedBaseAdapter {
	private Context context;
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Holder fields are shared and overwritten on each header or row bind, so they only describe
	 * the most recently bound view.
	 */
	public GroupViewHolder groupHolder;
	public List<SortModel> sectionList; // 一级菜单数据
	private ChildViewHolder childHolder;
	/**
	 * Rebuilt from scratch on each call or SMS tap by getCallData or getSmsData, then read by that
	 * same click.
	 */
	private List<String> calls = new ArrayList<String>();
	private List<String> smss = new ArrayList<String>();

	/**
	 * Expanded state per section index; a missing entry counts as collapsed in both header and row
	 * binding.
	 */
	public HashMap<Integer, Boolean> status = new HashMap<Integer, Boolean>();

	/**
	 * Child rows per section index; a section with no entry has zero rows, and getItem returns
	 * null for it.
	 */
	public HashMap<Integer, List<SortModel>> datas = new HashMap<Integer, List<SortModel>>();

	public AddressBookSectionedAdapter(Context context,
			List<SortModel> sectionList) {
		this.context = context;
		this.sectionList = sectionList;
	}

	public static class ChildViewHolder {
		TextView name;
		TextView tv_department;
		ImageView imhead;
		TextView tv_devider;
		RelativeLayout rl_dh;
		RelativeLayout rl_dx;
	}

	public static class GroupViewHolder {
		public TextView dep_name;
		public ImageView iv;
		public TextView num;
		public View divider;
	}

	@Override
	public SortModel getItem(int section, int position) {
		return datas.get(section) == null ? null : datas.get(section).get(
				position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * The section count follows sectionList alone, so a section shows its header even before datas
	 * holds rows for it.
	 */
	@Override
	public int getSectionCount() {
		return sectionList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return datas.get(section) == null ? 0 : datas.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.expandable_department_child, null);
			childHolder = new ChildViewHolder();
			childHolder.imhead = (ImageView) convertView
					.findViewById(R.id.imhead);
			childHolder.name = (TextView) convertView.findViewById(R.id.title);
			childHolder.tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			childHolder.tv_devider = (TextView) convertView
					.findViewById(R.id.tv_devider);
			childHolder.rl_dh = (RelativeLayout) convertView
					.findViewById(R.id.rl_dh);
			childHolder.rl_dx = (RelativeLayout) convertView
					.findViewById(R.id.rl_dx);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// The row's texts, avatar and buttons are bound only when the section is expanded.
		Boolean bo = status.get(section);// 一级菜单下面的数据是否显示
		if (bo != null && bo) {

			List<SortModel> tempDatas = datas.get(section);

			if (tempDatas != null) {
				final SortModel model = tempDatas.get(position);
				childHolder.name.setText(model.getName());

				// With a post, the line joins department and post with " - ", e.g. "Sales -
				// Manager"; otherwise it shows just the department.
				if (!TextUtils.isEmpty(model.getPost())) {
					childHolder.tv_department.setText(model.getDepartment() + " - "
							+ model.getPost());
				} else {
					childHolder.tv_department.setText(model.getDepartment());
				}

				// The divider under the last row of a section is hidden; e.g. with 3 rows only
				// position 2 loses it.
				if (position == tempDatas.size() - 1) {
					childHolder.tv_devider.setVisibility(View.GONE);
				} else {
					childHolder.tv_devider.setVisibility(View.VISIBLE);
				}

				// 人员头像展示
				String dbn = CommonHelper.getConfigSingleStringKey(context,
						"DbNumber");
				// The cached avatar path is savePath, then the DbNumber setting, then the employee
				// id, e.g. DbNumber "01" and id 42 give savePath + "0142.jpg".
				String path = CommonUtils.savePath + dbn
						+ String.valueOf(model.getEmployeeid()) + ".jpg";
				File f = new File(path);
				if (f.exists()) {
					// A found file is read as a 200 by 200 thumbnail and rounded with radius 100
					// before display.
					Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);
					bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100.0f);
					if (bitmap != null) {
						childHolder.imhead.setImageBitmap(bitmap);
					}
				} else {
					// Without a file, sex 2 gets the female placeholder and every other value gets
					// the male one. A load through the loader starts only when the accessories id
					// is non-zero, and a non-null return is shown at once.
					if (model.getSex() == 2) {
						childHolder.imhead.setImageResource(R.drawable.head_female);
					} else {
						childHolder.imhead.setImageResource(R.drawable.head_male);
					}
					if (model.getAccessoriesid() != 0) {
						CallbackImpl ca = new CallbackImpl(childHolder.imhead,
								String.valueOf(model.getEmployeeid()));
						Drawable cacheImage = loader.loadDrawable(
								String.valueOf(model.getEmployeeid()), 0, 1,
								context, ca);
						if (cacheImage != null)
							childHolder.imhead.setImageDrawable(cacheImage);
					}
				}

				String mobilephone = model.getMobilephone().trim();
				String phone = model.getPhone().trim();

				// SMS needs a mobile number, while calling is offered if either the mobile or the
				// desk phone is present. Hidden buttons use INVISIBLE, so the layout keeps their
				// space.
				if (TextUtils.isEmpty(mobilephone)) {
					childHolder.rl_dx.setVisibility(View.INVISIBLE);
				} else {
					childHolder.rl_dx.setVisibility(View.VISIBLE);
					childHolder.rl_dx.setTag(position);
				}

				if (TextUtils.isEmpty(mobilephone) && TextUtils.isEmpty(phone)) {
					childHolder.rl_dh.setVisibility(View.INVISIBLE);
				} else {
					childHolder.rl_dh.setVisibility(View.VISIBLE);
					childHolder.rl_dh.setTag(position);
				}
			}
		}

		// 打电话
		childHolder.rl_dh.setOnClickListener(new View.OnClickListener() {
			// Set again on each bind, this handler captures that bind's section and position, so a
			// recycled row acts on the person it currently shows.
			@Override
			public void onClick(View v) {
				((Integer) v.getTag()).intValue();
				List<SortModel> datass = datas.get(section);
				getCallData(position, datass);

				// Two or more numbers open the chooser in call mode 0; exactly one is dialled
				// directly.
				if (calls.size() > 1) {
					showdialog(calls, 0);
				} else {
					CommonHelper.CALL_Phone(context, calls.get(0));
				}
			}
		});

		// 发短信
		childHolder.rl_dx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Integer) v.getTag()).intValue();
				List<SortModel> datass = datas.get(section);
				getSmsData(position, datass);
				// As with calls, several mobiles open the chooser in SMS mode 1, while a single
				// one opens an smsto: message with an empty body.
				if (smss.size() > 1) {
					showdialog(smss, 1);
				} else {
					Uri smsToUri = Uri.parse("smsto:" + smss.get(0));
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "");
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView,
			ViewGroup parent) {
		// 每一组同事
		LinearLayout layout;
		// A new header is inflated and its holder cached in the tag; a recycled header reuses that
		// holder.
		if (convertView == null) {
			layout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.expandable_department_group, null);
			groupHolder = new GroupViewHolder();
			groupHolder.iv = (ImageView) layout
					.findViewById(R.id.iv_jiantou);
			groupHolder.dep_name = (TextView) layout
					.findViewById(R.id.tv_depart_name);
			groupHolder.num = (TextView) layout.findViewById(R.id.tv_num);
			groupHolder.divider = layout.findViewById(R.id.divider);
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// The name is capped at the screen width minus 120 pixels, so on a 1080-pixel-wide
			// screen it gets at most 960.
			groupHolder.dep_name.setMaxWidth(dm.widthPixels - 120);
			layout.setTag(groupHolder);
		} else {
			layout = (LinearLayout) convertView;
			groupHolder = (GroupViewHolder) layout.getTag();
		}

		groupHolder.dep_name.setText(sectionList.get(section).getName());

		// A true entry shows the down arrow and the divider; a false or missing entry shows the
		// right arrow and hides the divider.
		Boolean bo = status.get(section);// 一级菜单的展开状态
		if (bo != null) {
			if (bo) {
				groupHolder.divider.setVisibility(View.VISIBLE);
				groupHolder.iv
						.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			} else {
				groupHolder.iv
						.setImageResource(R.drawable.ic_shixin_jiantou_you);
				groupHolder.divider.setVisibility(View.GONE);
			}
		} else {
			groupHolder.iv.setImageResource(R.drawable.ic_shixin_jiantou_you);
			groupHolder.divider.setVisibility(View.GONE);
		}
		// The count comes from the section model's getChildCount, not from datas, and is shown as
		// e.g. "(5)".
		groupHolder.num.setText("("
				+ String.valueOf(sectionList.get(section).getChildCount())
				+ ")");

		return layout;
	}

	/**
	 * Clears calls, then adds the mobile numbers before the desk numbers, each field split on
	 * commas without trimming the pieces. E.g. mobile "13800,13900" and phone "0201" give [13800,
	 * 13900, 0201], and an empty field adds nothing.
	 */
	private void getCallData(int index, List<SortModel> tempDatas) {

		calls.clear();

		SortModel entity = tempDatas.get(index);
		String mobile = entity.getMobilephone().trim();
		String phone = entity.getPhone().trim();
		if (!TextUtils.isEmpty(mobile)) {
			if (mobile.contains(",")) {
				String[] mobiles = mobile.split(",");
				for (int i = 0; i < mobiles.length; i++) {
					calls.add(mobiles[i]);
				}
			} else {
				calls.add(mobile);
			}
		}
		if (!TextUtils.isEmpty(phone)) {
			if (phone.contains(",")) {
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
	 * Clears smss and splits only the mobile field on commas. Unlike getCallData there is no empty
	 * check, so an empty mobile adds a single empty string.
	 */
	private void getSmsData(int index, List<SortModel> tempDatas) {
		smss.clear();

		SortModel entity = tempDatas.get(index);
		String mobile = entity.getMobilephone().trim();

		if (mobile.contains(",")) {
			String[] mobiles = mobile.split(",");
			for (int i = 0; i < mobiles.length; i++) {
				smss.add(mobiles[i]);
			}
		} else {
			smss.add(mobile);
		}

	}

	/**
	 * Builds a full-width, wrap-height dialog positioned with x 0 and y equal to the display
	 * height, shows it, then fills its list with the given numbers. Picking an item calls the
	 * number for type 0 or opens an SMS for type 1, and both picking and the cancel button dismiss
	 * the dialog.
	 */
	protected void showdialog(final List<String> nums, final int dialogType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View custom_ui = inflater.inflate(R.layout.phone_choose_dialog, null);

		final Dialog dialog = new Dialog(context,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(custom_ui, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		Display d = window.getWindowManager().getDefaultDisplay();
		wl.y = d.getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		ListView lv = (ListView) custom_ui.findViewById(R.id.lv_phone);
		PhoneChooseAdapter adapter = new PhoneChooseAdapter(context, 0, nums,
				dialogType);
		lv.setAdapter(adapter);

		Button btn_cancel = (Button) custom_ui.findViewById(R.id.btn_cancel);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到拨打电话或发短信界面
				if (dialogType == 0) {
					CommonHelper.CALL_Phone(context, nums.get(position));
				} else if (dialogType == 1) {
					Uri smsToUri = Uri.parse("smsto:" + nums.get(position));
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "");
					context.startActivity(intent);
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
}
