/*
 * Shows one row per Material with its name, model and area, and lets the user edit count and
 * price. Each edit recomputes the row amount as count times price and writes it back into the
 * shared list. If DispatchInfoActivity is the foreground task, each edit also asks it to recompute
 * its cost, and message 514 is posted when a handler was given. A long press opens a confirm
 * dialog that removes the material and posts 9001. mType decides how values are shown and whether
 * they can be edited.
 */
package jeez.pms.adapter;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import jeez.pms.bean.Material;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.CommonDialog;

public class ServiceMaterialDataAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared with the caller: edits change the Material objects and set them back at
	 * the same position, so the caller reads the updated count, price and amount from this list.
	 */
	public List<Material> mMaterials;
	/**
	 * Types 1, 2 and 3 show count and amount even when zero, and other values leave a zero count
	 * or amount blank; types 2 and 3 also disable the count and price fields.
	 */
	private int mType;
	/**
	 * Null when the three-argument constructor is used; then edits post no message and a long
	 * press opens no dialog.
	 */
	private Handler myhandler;

	public ServiceMaterialDataAdapter(Context mContext,
			List<Material> mMaterials, int mType, Handler handler) {
		this.mContext = mContext;
		this.mMaterials = mMaterials;
		this.mType = mType;
		this.myhandler = handler;
	}

	public ServiceMaterialDataAdapter(Context mContext,
			List<Material> mMaterials, int mType) {
		this.mContext = mContext;
		this.mMaterials = mMaterials;
		this.mType = mType;
	}

	@Override
	public int getCount() {
		return mMaterials.size();
	}

	@Override
	public Object getItem(int position) {
		return mMaterials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the watchers added
		// below always attach to a fresh view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_service_material, null);
		final Material m = mMaterials.get(position);
		if (m != null) {
			LinearLayout ll_material = (LinearLayout) view
					.findViewById(R.id.ll_smaterial);
			final TextView tv_name = (TextView) view
					.findViewById(R.id.tv_document);
			final TextView tv_model = (TextView) view
					.findViewById(R.id.tv_material_type);
			final TextView tv_paddress = (TextView) view
					.findViewById(R.id.tv_material_address);
			final TextView tv_count = (TextView) view
					.findViewById(R.id.tv_material_count);
			final TextView tv_price = (TextView) view
					.findViewById(R.id.tv_material_price);
			final TextView tv_amount = (TextView) view
					.findViewById(R.id.tv_material_ammount);
			// These use the same view ids as tv_count and tv_price, cast to EditText so the caret
			// can be moved after the text is trimmed.
			final EditText et_count = (EditText) view
					.findViewById(R.id.tv_material_count);
			final EditText et_price = (EditText) view
					.findViewById(R.id.tv_material_price);

			tv_name.setText(m.getName());
			tv_model.setText(m.getModel());
			tv_paddress.setText(m.getPArea());

			if (mType == 1 || mType == 2 || mType == 3) {
				tv_count.setText(String.valueOf(m.getCount()));
				tv_price.setText(LimitDecimal
						.limitTwoDecimal(String.valueOf(m.getPrice())));
				tv_amount.setText(String.valueOf(m.getAmount()));
			} else {
				tv_price.setText(LimitDecimal
						.limitTwoDecimal(String.valueOf(m.getPrice())));
				// For other types a zero count or amount is left blank rather than shown as a
				// number.
				if (m.getCount() != 0) {
					tv_count.setText(String.valueOf(m.getCount()));
				}
				if (m.getAmount() != 0) {
					tv_amount.setText(String.valueOf(m.getAmount()));
				}

			}
			if (mType == 2 || mType == 3) {
				tv_count.setEnabled(false);
				tv_price.setEnabled(false);
			}
			tv_count.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 获取输入框的值
					String input_count = LimitDecimal.limitTwoDecimal(s
							.toString());
					// When limitTwoDecimal changed the text, it is written back and the caret is
					// moved to the end; setText runs this watcher again with the trimmed text.
					if (!input_count.equals(s.toString())) {
						tv_count.setText(input_count);
						et_count.setSelection(input_count.length());
					}
					// 获取输入框的值
					String input_price = tv_price.getText().toString();
					// Both fields must be non-empty before parsing; if either is empty the amount
					// becomes 0 and count and price keep their old values.
					if (!TextUtils.isEmpty(input_count)
							&& !TextUtils.isEmpty(input_price)) {

						float count = Float.parseFloat(input_count);
						float price = Float.parseFloat(input_price);
						Log.i("num", String.valueOf(input_count));
						float value = count * price;
						// Rounds the amount to two places: count 1.1 and price 2.333 give 2.5663,
						// times 100 is 256.63, which rounds to 257 and is stored as 2.57.
						value = (float) Math.round(value * 100) / 100;
						m.setCount(count);
						m.setPrice(price);
						m.setAmount(value);
						// The "0.00" pattern always shows two decimals, so 2.5 is displayed as
						// 2.50.
						DecimalFormat df = new DecimalFormat("0.00");
						tv_amount.setText(df.format(value));
						mMaterials.set(position, m);

					} else {
						m.setAmount(0f);
						mMaterials.set(position, m);

					}
					// getRunningTasks(1) gives the top task, and mContext is cast only when that
					// task's top activity is DispatchInfoActivity, so the cost is recomputed only
					// while that screen is in front.
					ActivityManager am = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
					if (null != taskList && taskList.size() > 0) {
						if (DispatchInfoActivity.class.getName().equals(
								taskList.get(0).topActivity.getClassName())) {
							((DispatchInfoActivity) mContext)
									.ComputationalCost();
						}
					}
					// Sent after every edit, including the empty-field case, so the handler's
					// owner can react to any change in a row.
					if (myhandler != null) {
						Message msg = myhandler.obtainMessage();
						msg.what = 514;

						myhandler.sendMessage(msg);
					}
				}

			});

			tv_price.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Follows the count watcher with the roles swapped, but here the stored amount is
				// not rounded; only the displayed text is formatted.
				@Override
				public void afterTextChanged(Editable s) {
					// 获取输入框的值
					String input_count = tv_count.getText().toString();
					// 获取输入框的值
					String input_price = LimitDecimal.limitTwoDecimal(s
							.toString());
					if (!input_price.equals(s.toString())) {
						tv_price.setText(input_price);
						et_price.setSelection(input_price.length());
					}
					if (!TextUtils.isEmpty(input_count)
							&& !TextUtils.isEmpty(input_price)) {
						float count = Float.parseFloat(input_count);
						float price = Float.parseFloat(input_price);
						// For example, count 3 and price 1.333 store 3.999 as the amount but
						// display "4.00".
						float value = count * price;
						Log.i("num", String.valueOf(input_count));

						m.setCount(count);
						m.setPrice(price);
						m.setAmount(value);
						DecimalFormat df = new DecimalFormat("0.00");
						tv_amount.setText(df.format(value));
						mMaterials.set(position, m);

					} else {
						m.setAmount(0f);
						mMaterials.set(position, m);

					}
					ActivityManager am = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
					if (null != taskList && taskList.size() > 0) {
						if (DispatchInfoActivity.class.getName().equals(
								taskList.get(0).topActivity.getClassName())) {
							((DispatchInfoActivity) mContext)
									.ComputationalCost();
						}
					}
					if (myhandler != null) {
						Message msg = myhandler.obtainMessage();
						msg.what = 514;

						myhandler.sendMessage(msg);
					}
				}

			});
			// 长按事件
			ll_material.setOnLongClickListener(new View.OnLongClickListener() {

				// Returns false, so the long press is not marked as handled.
				@Override
				public boolean onLongClick(View v) {

					// The delete path posts to myhandler, so the dialog is shown only when a
					// handler exists.
					if (myhandler != null)
						deletedialog(m, mContext);

					return false;
				}
			});
		}

		// The row's Material is kept as the view tag so callers can read it back from the view.
		view.setTag(m);
		return view;
	}

	/**
	 * Confirms and then removes the row at the given index, refreshes the list and posts 9001;
	 * myhandler is used with no null check here.
	 */
	private void deletedialog(final int position, Context context) {
		new AlertDialog.Builder(context)
				.setTitle("确定删除吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mMaterials.remove(position);
						ServiceMaterialDataAdapter.this.notifyDataSetChanged();
						Message msg = myhandler.obtainMessage();
						msg.what = 9001;

						myhandler.sendMessage(msg);

					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Removes by object, so the Material captured when the row was built is the one deleted. The
	 * right button removes, refreshes and posts 9001 before closing; the left button only closes.
	 */
	private void deletedialog(Material m, Context context) {
		final Material m1 = m;
		CommonDialog commonDialog = new CommonDialog(context, "您确定要删除吗？",
				"取消", "确定") {

			@Override
			public void onBtnRightClick() {
				// List.remove(Object) matches with equals and removes only the first match.
				mMaterials.remove(m1);
				ServiceMaterialDataAdapter.this.notifyDataSetChanged();
				Message msg = myhandler.obtainMessage();
				msg.what = 9001;

				myhandler.sendMessage(msg);
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		};
		commonDialog.show();
	}
}
