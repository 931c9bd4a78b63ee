/*
 * Shows the profile of a colleague, or of the signed-in user, and lets the viewer email, call or
 * text them. filldata reads the intent's "param" extra: 1 loads the user's own PersonalData from
 * SelfInfoDb, and any other value loads the colleague picked in a SortModel from EmployeeDb. It
 * then shows a cached avatar file and starts getnewheadAsync, which asks the GetNewHead SOAP
 * service for a newer picture and writes it back to the same cache path. The gag feature sends
 * label-driven requests through SetForbidTalkAsyn, and results come back to the shared handler as
 * numbered messages. Views must be bound by initview before filldata and setlistener touch them.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import jeez.pms.bean.Employee;
import jeez.pms.bean.Head;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.activity.ChatActivity;
import jeez.pms.chat.service.SetForbidTalkAsyn;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.emails.SendEmailActivity;
import jeez.pms.view.PhoneView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 同事信息
 */
public class WorkerInfoActivity extends BaseActivity {
	private ImageView im_head;// 头像
	private RelativeLayout rl_emailbox, rl_phone, rl_mobilephone;// 联系
	private TextView tv_name, tv_post, tv_email, tv_phone, tv_mobilephone,
			tv_edit;// 头部
	private TextView tv_hiredate, tv_postname, tv_levelname, tv_dutyname;// 加入时间。。。
	/**
	 * Employee id as text, set by filldata or fillselfdata; used in the avatar file names and as
	 * the EmployeeID of the GetNewHead request.
	 */
	private String employeeid;// 得到头像用的
	/**
	 * Last known avatar update time, sent as UpdateTime to GetNewHead and compared with the time
	 * the server returns.
	 */
	private String updatetime;
	private String userid;
	/**
	 * Becomes true only when GetNewHead returns a non-empty picture; back navigation then reports
	 * result code 1 to the caller.
	 */
	private boolean havenewhead = false;// 有没有最新头像
	private ImageView im_yx, im_dh, im_dx, im_dh1, im_dx1;
	private PhoneView pv_dh;// 电话弹窗
	private PhoneView pv_dh1;
	private ImageButton bt_back;
	private TextView titlestring;
	private Employee employee;
	private Context cxt;
	/**
	 * Read from the "param" intent extra, defaulting to 0; it also decides in getnewheadAsync
	 * where a new update time is stored.
	 */
	private int param;// 0 是同事入口 1是自己的信息
	private ImageView ivSuperTalk;
	/**
	 * Set only on the colleague path (param other than 1); the gag request methods read its group
	 * id and employee id.
	 */
	private SortModel sortModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initview binds every view that filldata fills, and setlistener
		// attaches clicks to the icons that filldata may have hidden.
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerinfo);
		CommonHelper.initSystemBar(this);
		cxt = this;
		initview();
		filldata();
		setlistener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A shared static flag in CommonUtils; when it is set on return to this screen, the
		// activity closes itself instead of showing again.
		if (CommonUtils.IsBack2MessageQueue) {
			this.finish();
		}
	}

	/**
	 * Handles the gag-status JSON delivered as handler message 103. Only when IsHaveRight is true
	 * and IsAllGag is false does the label change: IsMemberGag true gives "解除禁言", false gives
	 * "禁言". forbidOrAllowSuperTalk later reads that label to choose its action. Malformed JSON is
	 * logged and the label is left unchanged.
	 */
	protected void parseForbidInfo(String forbidTalkJson) {
		try {
			JSONObject jsonObj = new JSONObject(forbidTalkJson);
			// IsHaveRight有权限且IsAllGag(群)不为True时，按IsMemberGag(成员)设置文字
			if (jsonObj.optBoolean("IsHaveRight")
					&& !jsonObj.optBoolean("IsAllGag")) {
				if (jsonObj
						.optBoolean("IsMemberGag")) {
					tv_edit.setText("解除禁言");
					tv_edit.setVisibility(View.GONE);
				} else {
					tv_edit.setText("禁言");
					tv_edit.setVisibility(View.GONE);
				}
				tv_edit.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取某同事是否被禁言
	 */
	private void getIsForbidTalkStatus() {
		// Without a network connection, a toast is shown and no request work is started.
		if (!CommonHelper.IsConnectNet(cxt)) {
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds the gag-status request body on a worker thread from stored config values
				// (db number, user id, current employee id) plus the target's employee id, group
				// id and the shared group type; sortModel is read here, so this runs only after
				// filldata has set it.
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("DbName", CommonHelper
							.getConfigSingleStringKey(cxt, "DbNumber"));
					jsonObj.put("UserID", CommonHelper.getConfigSingleIntKey(
							cxt, "UserID"));
					jsonObj.put("CurEmployeeID", CommonHelper
							.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
					jsonObj.put(Config.EMPLOYEEID, sortModel.getEmployeeid());
					jsonObj.put("GroupID", sortModel.getId());
					jsonObj.put("GroupType", CommonUtils.Current_GroupType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 禁言 或者 解除禁言
	 */
	private void forbidOrAllowSuperTalk() {
		// 有网络的情况下提交
		if (!CommonHelper.IsConnectNet(cxt)) {
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		}
		// The loading bar shown here is hidden by the handler, which calls hideLoadingBar after
		// every message it handles.
		loading(this, "正在提交...");
		// 通过textview的文字改变判断是禁言还是解除禁言
		// 解除禁言时要传 false, 禁言时要传 true
		boolean isForbidTalk = "禁言".equals(tv_edit
				.getText().toString());
		// Calls the "SetMemberGag" operation with the group id and employee id; its outcome
		// reaches the handler below as message 104 (failure text) or 105 (success).
		new SetForbidTalkAsyn(cxt,
				"SetMemberGag", handler, isForbidTalk).execute(
				sortModel.getId(), sortModel.getEmployeeid());

	}

	/**
	 * Runs on the main thread and dispatches by message code: 2 is a success from
	 * callbacklistener, 3 and 4 are error texts shown with alert, 103 carries gag-status JSON, 104
	 * a gag failure text, and 105 a gag success.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Object obj = msg.obj;
				hideLoadingBar();
				break;
			case 103:
				parseForbidInfo(msg.obj.toString());
				break;
			case 104:
				hideLoadingBar();
				String failureText = msg.obj.toString();
				ToastUtil.toastShort(WorkerInfoActivity.this, failureText);
				break;
			case 105:
				hideLoadingBar();
				// 成功后，刷新界面，如果禁言成功时，tv_edit上原先显示“禁言”
				if ("禁言".equals(tv_edit.getText()
						.toString())) {
					// 提示禁言成功
					ToastUtil.toastShort(WorkerInfoActivity.this, "禁言成功");
					tv_edit.setText("解除禁言");
					tv_edit.setVisibility(View.GONE);
					ivSuperTalk.setVisibility(View.GONE);
				} else {
					// 提示解除成功
					ToastUtil.toastShort(WorkerInfoActivity.this, "解除禁言成功");
					tv_edit.setText("禁言");
					tv_edit.setVisibility(View.GONE);
					ivSuperTalk.setVisibility(View.GONE);
				}
				break;
			case 3:
				String errorMessage = (String) msg.obj;
				alert(errorMessage);
				break;
			case 4:
				String errmsg = (String) msg.obj;
				alert(errmsg);
			}
			// Runs for every message code, including 103 and unknown codes, so the loading bar
			// never stays up after a reply.
			hideLoadingBar();
		}

	};
	/**
	 * Turns a ResponseResult into a handler message: success with a non-empty tag posts code 2
	 * carrying the tag, success with an empty tag posts nothing, and failure posts code 3 with the
	 * error message. A null event is ignored.
	 */
	private MyEventListener callbacklistener = new MyEventListener() {
		@Override
		public void doEvent(Object object, Object event) {
			if (event != null) {
				ResponseResult result = (ResponseResult) event;
				Message msg = handler.obtainMessage();
				if (result.isSuccess()) {
					msg.what = 2;
					if (!result.getTag().equals("")) {
						msg.obj = result.getTag();
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 3;
					msg.obj = result.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Any non-null error object is posted as code 4 with its toString text, which the handler
	 * shows with alert.
	 */
	private MyEventListener failedlisener = new MyEventListener() {
		@Override
		public void doEvent(Object object, Object error) {
			if (error != null) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = error.toString();
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Decodes a Head XML string, shows its Base64 picture and rewrites the cache file named
	 * employeeid(userid).jpg under savePath, for example "25(7).jpg". It then stores the new
	 * update time in EmployeeDb. Any exception is only logged, so the steps after the failing one
	 * are skipped.
	 */
	protected void parsexmltolist(Object obj) {
		Log.i("newhead", obj.toString());
		try {
			Head head = XmlHelper.deHeadSerialize(obj.toString());
			updatetime = head.getUpdatetime();
			String photo = head.getPicdata();
			Log.i("newhead", photo);
			byte[] bytephoto = Base64.decode(photo, Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(bytephoto, 0,
					bytephoto.length);
			im_head.setImageBitmap(b);
			String fullpath = CommonUtils.savePath + employeeid + "(" + userid
					+ ").jpg";
			File file = new File(fullpath);
			if (file.exists()) {
				file.delete();
			}
			String filename = employeeid + "(" + userid + ").jpg";
			FileOutputStream fbsm = new FileOutputStream(CommonUtils.savePath
					+ filename);
			fbsm.write(bytephoto);
			fbsm.close();

			new EmployeeDb().updateTpdateTime(employeeid, updatetime);
			DatabaseManager.getInstance().closeDatabase();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void getnewhead() {
		// When employeeid is still empty, for example because no colleague record was found, no
		// server query is made.
		if (!TextUtils.isEmpty(employeeid)) {
			new getnewheadAsync().execute();
		}

	}

	private void setlistener() {
		im_yx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A field showing the "未填写" placeholder has no address or number, so the icon tap
				// does nothing.
				if (!"未填写".equals(tv_email.getText().toString())) {
					Intent intent = new Intent(WorkerInfoActivity.this,
							SendEmailActivity.class);
					intent.putExtra("external", tv_email.getText().toString());
					startActivity(intent);
				}
			}
		});
		im_dh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"未填写".equals(tv_phone.getText().toString())) {
					CommonHelper
							.CALL_Phone(cxt, tv_phone.getText().toString());
				}
			}
		});
		im_dx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"未填写".equals(tv_phone.getText().toString())) {
					// An smsto: URI with an empty sms_body opens the messaging app addressed to
					// that number.
					Uri uri = Uri.parse("smsto:"
							+ tv_phone.getText().toString());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					startActivity(it);
				}
			}
		});
		im_dh1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"未填写".equals(tv_mobilephone.getText().toString())) {
					CommonHelper.CALL_Phone(cxt, tv_mobilephone.getText()
							.toString());
				}
			}
		});
		im_dx1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"未填写".equals(tv_mobilephone.getText().toString())) {
					Uri uri1 = Uri.parse("smsto:"
							+ tv_mobilephone.getText().toString());
					Intent it1 = new Intent(Intent.ACTION_SENDTO, uri1);
					it1.putExtra("sms_body", "");
					startActivity(it1);
				}
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 tells the calling screen that a new avatar was downloaded;
				// otherwise the screen closes without setting a result.
				if (havenewhead) {
					Intent intent = new Intent();
					setResult(1, intent);
					WorkerInfoActivity.this.finish();
				} else {
					WorkerInfoActivity.this.finish();
				}

			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gag action is chosen from tv_edit's current text inside
				// forbidOrAllowSuperTalk.
				forbidOrAllowSuperTalk();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Applies the same result rule as the back button, so both ways of leaving report a new
		// avatar.
		if (havenewhead) {
			Intent intent = new Intent();
			setResult(1, intent);
			WorkerInfoActivity.this.finish();
		} else {
			WorkerInfoActivity.this.finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 answered with result code 1 causes a refresh; the own profile data
		// and the local avatar are then reloaded.
		if (requestCode == 1) {
			if (resultCode == 1) {
				fillselfdata();
				getlocalhead();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getlocalhead() {
		// Reads savePath + employeeid + ".jpg" with no db-number prefix and rounds the corners
		// with radius argument 5; when the file is missing, the current image stays.
		String string = CommonUtils.savePath + employeeid + ".jpg";
		File file = new File(string);
		if (file.exists()) {
			Bitmap b = BitmapFactory.decodeFile(string);
			b = CommonHelper.getRoundedCornerBitmap(b, 5);
			im_head.setImageBitmap(b);
		}
	}

	private void fillselfdata() {
		// On the own profile every contact icon and the gag label are hidden, because they act on
		// other people.
		im_yx.setVisibility(View.GONE);
		im_dh.setVisibility(View.GONE);
		im_dx.setVisibility(View.GONE);
		im_dh1.setVisibility(View.GONE);
		im_dx1.setVisibility(View.GONE);

		tv_edit.setVisibility(View.GONE);

		// The database is closed right after reading, matching the open-read-close pattern used
		// with EmployeeDb elsewhere in this class.
		PersonalData personaldata = new SelfInfoDb().getPersonalData();
		DatabaseManager.getInstance().closeDatabase();
		String name = personaldata.getName();
		String bm = personaldata.getDeptName();
		String gw = personaldata.getGangWei();
		String email = personaldata.getEmail();
		String phone = personaldata.getPhone();
		String mbphone = personaldata.getMobile();
		personaldata.getCulturedegree();
		personaldata.getBirthday();
		personaldata.getBirthaddress();
		personaldata.getAddress();
		// These locals shadow the fields of the same name; they are copied into the fields further
		// down.
		String employeeid = String.valueOf(personaldata.getEmployeeID());
		String userid = String.valueOf(personaldata.getUserID());
		tv_name.setText(TextUtils.isEmpty(name) ? "" : name);
		// Example: department "Finance" and post "Clerk" give "Finance - Clerk"; an empty post
		// gives just "Finance".
		tv_post.setText((TextUtils.isEmpty(bm) ? "" : bm)
				+ (TextUtils.isEmpty(gw) ? "" : " - " + gw));
		tv_email.setText(TextUtils.isEmpty(email) ? "未填写" : email);
		tv_phone.setText(TextUtils.isEmpty(phone) ? "未填写" : phone);
		tv_mobilephone.setText(TextUtils.isEmpty(mbphone) ? "未填写" : mbphone);
		this.employeeid = String.valueOf(employeeid);
		// A fixed default time, so that a GetNewHead request started after this always has a
		// non-null UpdateTime.
		this.updatetime = "1799/1/2 00:00:00";
		this.userid = String.valueOf(userid);
		Log.i("employeeid", this.employeeid);
		Log.i("updatetime", this.updatetime);
	}

	/**
	 * Builds a full-width bottom dialog from photo_choose_dialog. A param of 0 or 1 shows call and
	 * SMS buttons for the given number; 2 shows a single email button that opens SendEmailActivity
	 * with the address as the "external" extra. Any other value shows the dialog with the layout's
	 * default buttons and no actions except cancel.
	 */
	protected void showdialog(final String string, int param) {
		View view = LayoutInflater.from(WorkerInfoActivity.this).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(WorkerInfoActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window's y offset is set to the full display height, and its width and height to
		// match-parent and wrap-content, before the attributes are applied.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button bta = (Button) view.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		Button btb = (Button) view.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btc = (Button) view.findViewById(R.id.btn_message);
		Button btd = (Button) view.findViewById(R.id.btn_cancel);
		btd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (param == 0) {
			btb.setVisibility(View.VISIBLE);
			btc.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			btb.setText("拨打电话：" + string);
			btc.setText("发送短信：" + string);
			bta.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			btb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CommonHelper.CALL_Phone(cxt, string);
				}
			});
			btc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri uri1 = Uri.parse("smsto:" + string);
					Intent it1 = new Intent(Intent.ACTION_SENDTO, uri1);
					it1.putExtra("sms_body", "");
					startActivity(it1);
				}
			});

		} else if (param == 1) {
			btb.setVisibility(View.VISIBLE);
			btc.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			btb.setText("拨打电话：" + string);
			btc.setText("发送短信：" + string);
			bta.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			btb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CommonHelper.CALL_Phone(cxt, string);
				}
			});
			btc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri uri1 = Uri.parse("smsto:" + string);
					Intent it1 = new Intent(Intent.ACTION_SENDTO, uri1);
					it1.putExtra("sms_body", "");
					startActivity(it1);
				}
			});

		} else if (param == 2) {
			btb.setVisibility(View.GONE);
			btc.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
			bta.setVisibility(View.VISIBLE);
			bta.setBackgroundResource(R.drawable.photo_cancel_selector);
			bta.setText("发送邮件");
			bta.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(WorkerInfoActivity.this,
							SendEmailActivity.class);
					intent.putExtra("external", string);
					Log.i("external", string);
					startActivity(intent);
				}
			});
		}
	}

	private void filldata() {
		Intent getintent = getIntent();
		if (getintent != null) {
			// Defaults to 0 when the extra is absent, so a missing "param" takes the colleague
			// path.
			param = getintent.getIntExtra("param", 0);
			if (param == 1) {
				fillselfdata();

			} else {
				// Assumes the "sortmodel" extra is present; isAllForbidTalk defaults to false when
				// the caller does not pass it.
				sortModel = (SortModel) getintent
						.getSerializableExtra("sortmodel");
				boolean isAllForbidTalk = getintent.getBooleanExtra(
						"isAllForbidTalk", false);

				// The colleague is looked up by the SortModel's employee id turned into a string;
				// a null result leaves all text views at their layout values.
				employee = new EmployeeDb().getWorkmateInfoByEmployeeId(
						sortModel.getEmployeeid() + "");
				DatabaseManager.getInstance().closeDatabase();
				if (employee != null) {
					// 如果EmployeeID是当前用户，就不判断能否禁言
					// 群讨论 群聊 不判断能否禁言
					if (sortModel.getEmployeeid() != CommonHelper
							.getConfigSingleIntKey(cxt, Config.EMPLOYEEID).intValue()) {
						// The gag status is queried only when the shared group type is neither 4
						// nor 1, the whole group is not gagged, and IsSuperTalkEnabled equals 1.
						if (CommonUtils.Current_GroupType != 4
								&& CommonUtils.Current_GroupType != 1
								&& !isAllForbidTalk
								&& CommonUtils.IsSuperTalkEnabled == 1) {
							getIsForbidTalkStatus();
						}
						if (CommonUtils.IsSuperTalkEnabled == 1) {
							ivSuperTalk.setVisibility(View.GONE);
							ivSuperTalk
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Sets the shared group type to 4 before opening
											// ChatActivity, with the colleague's employee id as
											// GroupID and their name as GroupName; CLEAR_TOP and
											// finish remove this screen from the back stack.
											CommonUtils.Current_GroupType = 4;
											Intent intent = new Intent(
													WorkerInfoActivity.this,
													ChatActivity.class);
											intent.putExtra(
													"GroupID",
													sortModel.getEmployeeid());
											intent.putExtra("GroupName",
													employee.getName());
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											WorkerInfoActivity.this.finish();
										}
									});
						}
					}
					// Example: department "Sales" with post "Lead" shows "Sales|Lead", while an
					// empty post shows only "Sales"; the own-profile path uses " - " as the
					// separator instead.
					if (TextUtils.isEmpty(employee.getGangwei())) {
						tv_post.setText(employee.getDeptName());
					} else {
						tv_post.setText(employee.getDeptName() + "|"
								+ employee.getGangwei());
					}
					tv_name.setText(employee.getName());
					tv_email.setText(TextUtils.isEmpty(employee.getEmail()) ? "未填写"
							: employee.getEmail());
					tv_phone.setText(TextUtils.isEmpty(employee.getPhone()) ? "未填写"
							: employee.getPhone());
					tv_mobilephone
							.setText(TextUtils.isEmpty(employee.getMobile()) ? "未填写"
									: employee.getMobile());
					tv_hiredate
							.setText(TextUtils.isEmpty(employee.getHireDate()) ? "未填写"
									: employee.getHireDate());
					tv_postname
							.setText(TextUtils.isEmpty(employee.getPostName()) ? "未填写"
									: employee.getPostName());
					tv_levelname
							.setText(TextUtils.isEmpty(employee.getLevelName()) ? "未填写"
									: employee.getLevelName());
					tv_dutyname
							.setText(TextUtils.isEmpty(employee.getDutyName()) ? "未填写"
									: employee.getDutyName());
					// pv_dh is bound to the mobile number and pv_dh1 to the phone number.
					pv_dh.bind(employee.getMobile());
					pv_dh1.bind(employee.getPhone());
					this.employeeid = String.valueOf(employee.getEmployeeID());
					// A null stored time falls back to the same fixed default used on the
					// own-profile path.
					this.updatetime = employee.getUpdateTime() == null ? "1799/1/2 00:00:00"
							: employee.getUpdateTime();
					this.userid = String.valueOf(employee.getUserid());
					Log.i("employeeid", this.employeeid);
					Log.i("updatetime", this.updatetime);
					titlestring.setText("同事信息");
				}
			}
			String dename = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			// The cache name is the db number followed by the employee id, for example db "01" and
			// employee "25" give "0125.jpg"; getnewheadAsync writes to this same path.
			String string = CommonUtils.savePath + dename + employeeid + ".jpg";
			File file = new File(string);
			if (file.exists()) {
				// The cached picture is scaled to a 200 by 200 thumbnail and rounded with radius
				// argument 100.
				Bitmap bitmap = CommonHelper.getImageThumbnail(string, 200, 200);
				bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100);
				im_head.setImageBitmap(bitmap);
			} else {
				if (null != employee) {
					// With no cached file, sex code 2 shows the female default head and any other
					// code the male one; on the own path employee is null, so the layout's image
					// stays.
					if (employee.getSex() == 2) {
						im_head.setImageResource(R.drawable.head_female);

					} else {
						im_head.setImageResource(R.drawable.head_male);
					}
				}
			}
			// Started after the cached avatar is shown, so the local picture appears first and is
			// replaced only if the server returns a newer one.
			getnewhead();
			// These checks run after every text field has been filled, so any "未填写" placeholder
			// hides the matching email, call or SMS icons.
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
	}

	private void initview() {
		// Every later method reaches these views through the fields set here, so this must run
		// first in onCreate.
		im_head = (ImageView) findViewById(R.id.im_head);
		rl_emailbox = (RelativeLayout) findViewById(R.id.rl_emailbox);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_mobilephone = (RelativeLayout) findViewById(R.id.rl_mobilephone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_mobilephone = (TextView) findViewById(R.id.tv_mobilephone);
		tv_hiredate = (TextView) findViewById(R.id.tv_hiredate);
		tv_postname = (TextView) findViewById(R.id.tv_postname);
		tv_levelname = (TextView) findViewById(R.id.tv_levelname);
		tv_dutyname = (TextView) findViewById(R.id.tv_dutyname);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		titlestring = (TextView) findViewById(R.id.titlestring);
		im_yx = (ImageView) findViewById(R.id.im_yx);
		im_dh = (ImageView) findViewById(R.id.im_dh);
		im_dx = (ImageView) findViewById(R.id.im_dx);
		im_dh1 = (ImageView) findViewById(R.id.im_dh1);
		im_dx1 = (ImageView) findViewById(R.id.im_dx1);
		pv_dh = (PhoneView) findViewById(R.id.pv_dh);
		pv_dh1 = (PhoneView) findViewById(R.id.pv_dh1);
		ivSuperTalk = (ImageView) findViewById(R.id.ivSuperTalk);

	}

	/*
	 * 查询是否有最新头像
	 */
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {
		/**
		 * Holds the message of a non-parser exception so that it can be reported once the request
		 * has failed.
		 */
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			// The request carries the db number, the user id, the last known updatetime and
			// employeeid; the server compares the time to decide whether to return a newer
			// picture.
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			hashmap.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			hashmap.put("UpdateTime", updatetime);
			hashmap.put("EmployeeID", employeeid);
			SoapObject headobj = null;
			try {
				headobj = ServiceHelper
						.Invoke("GetNewHead", hashmap, cxt);
			} catch (XmlPullParserException e) {
				// A parser failure is reported with a fixed server-error text, and msg stays
				// unset.
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// Any failure leaves headobj null; the error is then sent through sendErrorMsg using
			// msg, which is null after a parser failure.
			if (headobj == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return headobj;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String newhead = null;
				// Property 0 of the SOAP result holds the Head XML string; an empty string means
				// there is nothing to decode.
				newhead = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(newhead)) {
					Log.i("newhead", newhead);
					try {
						Head head = XmlHelper.deHeadSerialize(newhead);
						// This local shadows the field; the comparison below is against the
						// field's earlier value.
						String updatetime = head.getUpdatetime();
						String photo = head.getPicdata();
						// An empty picture field means no newer avatar, so nothing is saved and
						// havenewhead stays false.
						if (!TextUtils.isEmpty(photo)) {
							havenewhead = true;
							byte[] bytephoto = Base64.decode(photo,
									Base64.DEFAULT);
							String dename = CommonHelper
									.getConfigSingleStringKey(cxt,
											"DbNumber");
							String string = CommonUtils.savePath + dename
									+ employeeid + ".jpg";
							String savename = dename + employeeid + ".jpg";
							File file = new File(string);
							// Both branches write the same cache file; an existing file is deleted
							// first, so the old picture is fully replaced.
							if (!file.exists()) {
								FileOutputStream fbsm = new FileOutputStream(
										CommonUtils.savePath + savename);
								fbsm.write(bytephoto);
								fbsm.close();
							} else {
								file.delete();
								FileOutputStream fbsm = new FileOutputStream(
										CommonUtils.savePath + savename);
								fbsm.write(bytephoto);
								fbsm.close();
							}

							Bitmap bitmap = CommonHelper.getImageThumbnail(
									string, 200, 200);
							bitmap = CommonHelper.getRoundedCornerBitmap(
									bitmap, 100);
							im_head.setImageBitmap(bitmap);
							// The new time is stored only when it differs from the known one: for
							// the own profile in the static SelfInfo.updateTime, otherwise in
							// EmployeeDb, which is closed straight after.
							if (!updatetime
									.equals(WorkerInfoActivity.this.updatetime)) {
								if (param == 1) {
									SelfInfo.updateTime = updatetime;
								} else {
									new EmployeeDb().updateTpdateTime(
											employeeid, updatetime);
									DatabaseManager.getInstance()
											.closeDatabase();
								}
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			}
		}
	}
}
