/*
 * Shows one business-unit contact taken from the SortModel in the "sortmodel" extra. Fields that
 * are empty show the placeholder "未填写", and that displayed text is then the only signal used to
 * hide the email, call and SMS icons and to guard their click handlers. The icons open
 * SendEmailActivity with the address in "external", call through CommonHelper.CALL_Phone, or start
 * a messaging app with an "smsto:" URI and an empty body. onCreate finds the views, fills them
 * (which also hides icons), and then attaches listeners. showdialog builds a separate bottom sheet
 * that offers call and SMS, or email, for a given value.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.emails.SendEmailActivity;
import jeez.pms.view.PhoneView;

public class BusUnitInfoActivity extends Activity {
	private TextView tv_name;
	private TextView tv_post;
	private TextView tv_contactperson;
	private TextView tv_email;
	private TextView tv_phone;
	private TextView tv_mobilephone;
	private TextView tv_address;
	private TextView tv_representative;
	/** 标题文本框 */
	private TextView titlestring;
	/** 标题栏返回按钮 */
	private ImageButton bt_back;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_mobilephone;
	private RelativeLayout rl_emailbox;
	private ImageView im_yx;
	private ImageView im_dh;
	private ImageView im_dx;
	private ImageView im_dh1;
	private ImageView im_dx1;
	private PhoneView pv_dh;
	private PhoneView pv_dh1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.busunitinfo);
		CommonHelper.initSystemBar(this);
		initview();
		filldata();
		setlistener();
	}

	private void setlistener() {
		im_yx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the placeholder written by filldata, so this guard only works
				// after filldata has run.
				if (!BusUnitInfoActivity.this.tv_email.getText().toString()
						.equals("未填写")) {
					Intent intent = new Intent(BusUnitInfoActivity.this,
							SendEmailActivity.class);
					intent.putExtra("external",
							BusUnitInfoActivity.this.tv_email.getText()
									.toString());
					startActivity(intent);
				}
			}
		});
		// Both im_dh and im_dx act on the phone field; im_dh1 and im_dx1 act on the mobile field.
		im_dh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BusUnitInfoActivity.this.tv_phone.getText().toString()
						.equals("未填写")) {
					CommonHelper.CALL_Phone(BusUnitInfoActivity.this,
							BusUnitInfoActivity.this.tv_phone.getText()
									.toString());
				}
			}
		});
		im_dx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BusUnitInfoActivity.this.tv_phone.getText().toString()
						.equals("未填写")) {
					// For example phone 12345 builds "smsto:12345", and ACTION_SENDTO opens a
					// messaging app addressed to that number with an empty body.
					Uri uri = Uri
							.parse("smsto:"
									+ BusUnitInfoActivity.this.tv_phone
											.getText().toString());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					BusUnitInfoActivity.this.startActivity(it);
				}
			}
		});
		im_dh1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BusUnitInfoActivity.this.tv_mobilephone.getText()
						.toString().equals("未填写")) {
					CommonHelper.CALL_Phone(BusUnitInfoActivity.this,
							BusUnitInfoActivity.this.tv_mobilephone.getText()
									.toString());
				}
			}
		});
		im_dx1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BusUnitInfoActivity.this.tv_mobilephone.getText()
						.toString().equals("未填写")) {
					Uri uri = Uri
							.parse("smsto:"
									+ BusUnitInfoActivity.this.tv_mobilephone
											.getText().toString());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					BusUnitInfoActivity.this.startActivity(it);
				}
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 弹出底部对话框：num为0或1时拨号/发短信，为2时发送邮件
	 */
	protected void showdialog(final String inputval, int num) {
		// The sheet's buttons are wired after show(); this is fine because no tap can arrive
		// before this method returns on the UI thread.
		View menuView = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog mCameraDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		mCameraDialog.setContentView(menuView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mCameraDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// Setting y to the full display height pushes the dialog to the bottom edge of the screen.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 保证对话框水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited position and size to the window that is already created.
		mCameraDialog.onWindowAttributesChanged(wl);
		mCameraDialog.setCanceledOnTouchOutside(true);
		mCameraDialog.show();
		Button btn_phone = (Button) menuView.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) menuView.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) menuView
				.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) menuView.findViewById(R.id.text2);
		Button btn_message = (Button) menuView.findViewById(R.id.btn_message);
		Button btn_cancel = (Button) menuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraDialog.dismiss();
			}
		});
		// Cases 0 and 1 set up identical call and SMS buttons for inputval; any num other than 0,
		// 1 or 2 leaves only the cancel button wired.
		if (num == 0) {
			btn_mobilephone.setVisibility(View.VISIBLE);
			btn_message.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			btn_mobilephone.setText("拨打电话：" + inputval);
			btn_message.setText("发送短信：" + inputval);
			btn_phone.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			btn_mobilephone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraDialog.dismiss();
					CommonHelper.CALL_Phone(BusUnitInfoActivity.this, inputval);
				}
			});
			btn_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraDialog.dismiss();
					Uri uri = Uri.parse("smsto:" + inputval);
					Intent iit = new Intent(Intent.ACTION_SENDTO, uri);
					iit.putExtra("sms_body", "");
					startActivity(iit);
				}
			});
		} else if (num == 1) {
			btn_mobilephone.setVisibility(View.VISIBLE);
			btn_message.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			btn_mobilephone.setText("拨打电话：" + inputval);
			btn_message.setText("发送短信：" + inputval);
			btn_phone.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			btn_mobilephone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraDialog.dismiss();
					CommonHelper.CALL_Phone(BusUnitInfoActivity.this, inputval);
				}
			});
			btn_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraDialog.dismiss();
					Uri uri = Uri.parse("smsto:" + inputval);
					Intent iit = new Intent(Intent.ACTION_SENDTO, uri);
					iit.putExtra("sms_body", "");
					startActivity(iit);
				}
			});
		} else if (num == 2) {
			// The email case hides both call rows and reuses btn_phone as a single "send email"
			// button.
			btn_mobilephone.setVisibility(View.GONE);
			btn_message.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			btn_phone.setVisibility(View.VISIBLE);
			btn_phone.setBackgroundResource(R.drawable.photo_cancel_selector);
			btn_phone.setText("发送邮件");
			btn_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraDialog.dismiss();
					Intent intent = new Intent(BusUnitInfoActivity.this,
							SendEmailActivity.class);
					intent.putExtra("external", inputval);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Contact loaded from the intent in filldata.
	 */
	private SortModel sortModel;

	/**
	 * 用传入的往来单位信息填充界面
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must supply a SortModel under "sortmodel"; the next line dereferences it
			// without a null check.
			sortModel = (SortModel) intent.getSerializableExtra("sortmodel");
			// With department "Sales" and post "Manager" this shows "Sales|Manager"; an empty
			// department gives "|Manager", and a null post shows the department alone.
			if (sortModel.getPost() != null) {
				tv_post.setText((TextUtils.isEmpty(sortModel.getDepartment()) ? ""
						: sortModel.getDepartment()) + "|" + sortModel.getPost());
			} else
				tv_post.setText(sortModel.getDepartment());
			tv_name.setText(sortModel.getName());
			tv_contactperson
					.setText(TextUtils.isEmpty(sortModel.getContactperson()) ? "未填写"
							: sortModel.getContactperson());
			tv_email.setText(TextUtils.isEmpty(sortModel.getEmail()) ? "未填写"
					: sortModel.getEmail());
			tv_phone.setText(TextUtils.isEmpty(sortModel.getPhone()) ? "未填写"
					: sortModel.getPhone());
			tv_mobilephone
					.setText(TextUtils.isEmpty(sortModel.getMobilephone()) ? "未填写"
							: sortModel.getMobilephone());
			tv_address.setText(TextUtils.isEmpty(sortModel.getAddress()) ? "未填写"
					: sortModel.getAddress());
			tv_representative
					.setText(TextUtils
							.isEmpty(sortModel.getRepresentative()) ? "未填写"
							: sortModel.getRepresentative());
			// pv_dh is bound to the mobile field and pv_dh1 to the phone field, using the raw
			// values even when they are empty.
			pv_dh.bind(sortModel.getMobilephone());
			pv_dh1.bind(sortModel.getPhone());
		}
		// 用来隐藏没有填写信息的按钮
		if (tv_email.getText().toString().equals("未填写")) {
			im_yx.setVisibility(View.GONE);
		}
		if (tv_phone.getText().toString().equals("未填写")) {
			im_dh.setVisibility(View.GONE);
			im_dx.setVisibility(View.GONE);
		}
		if (tv_mobilephone.getText().toString().equals("未填写")) {
			im_dh1.setVisibility(View.GONE);
			im_dx1.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化各个布局控件
	 */
	private void initview() {
		rl_emailbox = (RelativeLayout) findViewById(R.id.rl_emailbox);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_mobilephone = (RelativeLayout) findViewById(R.id.rl_mobilephone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_contactperson = (TextView) findViewById(R.id.tv_contactperson);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_mobilephone = (TextView) findViewById(R.id.tv_mobilephone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_representative = (TextView) findViewById(R.id.tv_representative);
		// 初始化标题栏的各个控件
		titlestring = (TextView) findViewById(R.id.titlestring);
		// The title is fixed rather than taken from the intent.
		titlestring.setText("往来单位");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		im_yx = (ImageView) findViewById(R.id.im_yx);
		im_dh = (ImageView) findViewById(R.id.im_dh);
		im_dx = (ImageView) findViewById(R.id.im_dx);
		im_dh1 = (ImageView) findViewById(R.id.im_dh1);
		im_dx1 = (ImageView) findViewById(R.id.im_dx1);
		pv_dh = (PhoneView) findViewById(R.id.pv_dh);
		pv_dh1 = (PhoneView) findViewById(R.id.pv_dh1);
	}
}
