/*
 * Renders search results that mix three kinds of contact, selected by getModelType values 1, 2 and
 * 3, each with its own subtitle rule and type icon. The avatar is chosen in this order: a fixed
 * image for type 3, a JPEG in the local cache folder, a default by post prefix or sex when the
 * attachment id is 0, and otherwise the AsyncImageLoader. Tapping the phone icon makes getCallData
 * split the row's mobile and landline fields into the shared calls list. The adapter then either
 * dials at once or opens showdialog1, a sheet from which the chosen number is dialled or texted.
 * showdialog builds a similar sheet with one button per non-null number.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class SearchDataAdapter extends BaseAdapter {

	private Context mContext;
	public List<SortModel> list = null;
	public List<String> Values = new ArrayList<String>();
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * Numbers of the row whose phone icon was tapped most recently. getCallData rebuilds this list
	 * on each tap, and the click handler reads it straight afterwards.
	 */
	private List<String> calls = new ArrayList<String>();

	public SearchDataAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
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
	 * A fresh row is inflated on every call, so every widget starts from its layout defaults. For
	 * example, the type 2 branch leaves tvHouse as inflated when the house is empty.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {

		final SortModel mContent = list.get(position);
		int type = mContent.getModelType();
		ViewHolder viewHolder = new ViewHolder();
		view = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_data, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.tvHouse = (TextView) view.findViewById(R.id.tv_house);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
		viewHolder.imPhone = (ImageView) view.findViewById(R.id.phone);
		viewHolder.tvTitle.setText(mContent.getName());
		// 所属部门
		if (type == 1) {
			if (!TextUtils.isEmpty(mContent.getPost())
					&& !TextUtils.isEmpty(mContent.getDepartment())) {
				viewHolder.tvHouse.setText(mContent.getDepartment() + " - "
						+ mContent.getPost());
			} else {
				if (!TextUtils.isEmpty(mContent.getDepartment())) {
					viewHolder.tvHouse.setText(mContent.getDepartment());
				} else {
					viewHolder.tvHouse.setText(mContent.getPost());
				}
			}
			viewHolder.iv_type.setImageResource(R.drawable.ic_tongshi);
		} else if (type == 2) {
			if (!TextUtils.isEmpty(mContent.getHouse())) {
				viewHolder.tvHouse.setText(mContent.getHouse());
			}
			viewHolder.iv_type.setImageResource(R.drawable.ic_kehu);
		} else if (type == 3) {
			// Type 3 joins department and post with "|", and an empty department gives "|post". A
			// null post shows the department alone.
			if (mContent.getPost() != null) {
				viewHolder.tvHouse.setText((TextUtils.isEmpty(mContent
						.getDepartment()) ? "" : mContent.getDepartment())
						+ "|" + mContent.getPost());
			} else {
				viewHolder.tvHouse.setText(mContent.getDepartment());
			}
			viewHolder.iv_type.setImageResource(R.drawable.ic_danwei);
		}
		if (type == 3) {// 单位联系人
			viewHolder.imHead.setImageResource(R.drawable.head_customer);
		} else {
			// The cache file name is the configured DbNumber, the letter c and the row id; for
			// example, DbNumber 5 and id 42 give "5c42.jpg".
			String path = "/sdcard/Jeez-cache/"
					+ CommonHelper.getConfigSingleStringKey(mContext,
							"DbNumber") + "c" + mContent.getId() + ".jpg";
			File file = new File(path);
			if (file.exists()) {
				// The cached file is scaled to a 200x200 thumbnail and passed to
				// getRoundedCornerBitmap with 100. A null result leaves the layout's default image
				// in place.
				Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);
				bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100);
				if (bitmap != null) {
					viewHolder.imHead.setImageBitmap(bitmap);
				}
			} else {
				// With no attachment id no load is attempted. A post starting with the shown
				// prefix gets the customer head, sex 2 gets the female head, and any other value
				// gets the male head.
				if (mContent.getAccessoriesid() == 0) {
					if (mContent.getPost() != null && mContent.getPost().startsWith("单位")) {
						viewHolder.imHead
								.setImageResource(R.drawable.head_customer);
					} else if (mContent.getSex() == 2) {
						viewHolder.imHead
								.setImageResource(R.drawable.head_female);
					} else {
						viewHolder.imHead
								.setImageResource(R.drawable.head_male);
					}

				} else {
					// The row id goes on the ImageView tag and into the callback. Type 1 rows call
					// the loader with attachment 0 and 1, other rows with their attachment id and
					// 2, and a non-null return is shown immediately.
					viewHolder.imHead.setTag(mContent.getId());
					CallbackImpl callback = new CallbackImpl(viewHolder.imHead,
							String.valueOf(mContent.getId()));
					Drawable cachedImage;
					if (type == 1) {
						cachedImage = loader.loadDrawable(
								String.valueOf(mContent.getId()), 0, 1,
								mContext, callback);
					} else {
						cachedImage = loader
								.loadDrawable(String.valueOf(mContent.getId()),
										mContent.getAccessoriesid(), 2, mContext,
										callback);
					}
					if (cachedImage != null) {
						viewHolder.imHead.setImageDrawable(cachedImage);
					}
				}
			}
		}

		// The icon is hidden only when both landline and mobile are empty, so a visible icon means
		// at least one of the two fields has text.
		if (TextUtils.isEmpty(mContent.getPhone())
				&& TextUtils.isEmpty(mContent.getMobilephone())) {
			viewHolder.imPhone.setVisibility(View.GONE);
		} else {
			viewHolder.imPhone.setVisibility(View.VISIBLE);
		}

		viewHolder.imPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCallData(mContent);
				// More than one number opens the chooser with isCall 0, which dials. A single
				// number goes to CommonHelper.call together with the row's landline field.
				if (calls.size() > 1) {
					showdialog1(calls, 0);
				} else {
					CommonHelper.call(mContent.getPhone(), calls.get(0),mContext);
				}

			}
		});
		return view;
	}

	/**
	 * Shows a full-width sheet listing nums. With isCall 0 a tap dials the number, with 1 it opens
	 * an SMS composer addressed to it, and with any other value it only closes the sheet.
	 */
	protected void showdialog1(final List<String> nums, final int isCall) {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.phone_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window's y offset is set to the full display height and its width to MATCH_PARENT;
		// the attributes are applied through onWindowAttributesChanged before show.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ListView lv_phone = (ListView) dialogView.findViewById(R.id.lv_phone);
		PhoneChooseAdapter adapter = new PhoneChooseAdapter(mContext, 0, nums,
				isCall);
		lv_phone.setAdapter(adapter);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isCall == 0) {
					CommonHelper.CALL_Phone(mContext, nums.get(position));
				} else if (isCall == 1) {

					// An smsto: URI with ACTION_SENDTO addresses the message to the tapped number,
					// and the sms_body extra starts it empty.
					Uri uri = Uri.parse("smsto:" + nums.get(position));
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					mContext.startActivity(intent);
				}
				// Every tap on a number closes the sheet after its dial or SMS action has been
				// started.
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
	 * Mobile numbers are added before landline numbers. Each field is split on "/" if it contains
	 * one, otherwise on ",", and otherwise kept whole. For example, mobile "111/222" and phone
	 * "333,444" give 111, 222, 333, 444, while "1/2,3" splits only on "/" into "1" and "2,3".
	 */
	private void getCallData(SortModel model) {
		// Cleared first so that numbers from an earlier tap do not pile up in the shared list.
		calls.clear();
		String mobilephone = model.getMobilephone();
		String phone = model.getPhone();
		if (!TextUtils.isEmpty(mobilephone)) {
			if (mobilephone.contains("/")) {
				String calls1[] = mobilephone.split("/");
				for (int i = 0; i < calls1.length; i++) {
					calls.add(calls1[i]);
				}
			} else if (mobilephone.contains(",")) {
				String calls1[] = mobilephone.split(",");
				for (int i = 0; i < calls1.length; i++) {
					calls.add(calls1[i]);
				}
			} else {
				calls.add(mobilephone);
			}
		}

		if (!TextUtils.isEmpty(phone)) {
			if (phone.contains("/")) {
				String calls1[] = phone.split("/");
				for (int i = 0; i < calls1.length; i++) {
					calls.add(calls1[i]);
				}
			} else if (phone.contains(",")) {
				String calls1[] = phone.split(",");
				for (int i = 0; i < calls1.length; i++) {
					calls.add(calls1[i]);
				}
			} else {
				calls.add(phone);
			}
		}

	}
	

	/**
	 * Builds a sheet with separate buttons for the landline and the mobile number; each button
	 * dismisses the sheet before dialling its number.
	 */
	protected void showdialog(final SortModel mContent) {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_phone = (Button) dialogView.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) dialogView.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) dialogView
				.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) dialogView.findViewById(R.id.text2);
		Button btn_message = (Button) dialogView.findViewById(R.id.btn_message);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		// Only a null number keeps its button as the layout inflates it, so an empty but non-null
		// number still gets a visible button.
		if (mContent.getPhone() != null) {
			btn_phone.setVisibility(View.VISIBLE);
			btn_phone.setText("拨打电话：" + mContent.getPhone());
		}
		if (mContent.getMobilephone() != null) {
			btn_mobilephone.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			btn_mobilephone.setText("拨打电话：" + mContent.getMobilephone());
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getPhone());
			}
		});

		btn_mobilephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getMobilephone());
			}
		});

	}
	final static class ViewHolder {
		LinearLayout ll_title;
		TextView tvTitle;
		TextView tvPost;
		TextView tvHouse;
		ImageView imHead;
		ImageView iv_type;
		ImageView imPhone;
	}
}
