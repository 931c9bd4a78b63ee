/*
 * Shows a grid of attachments (Accessory beans) inside a host screen and lets the user open,
 * download, add, rename and delete them. The host calls bindActivityAndHandler first, because the
 * add, rename and permission dialogs use the stored Activity and report back through the host
 * Handler. It then calls bind, which stores the list and appends or drops the trailing "addmore"
 * entry that acts as the add button. The add menus only launch camera, gallery, signature or
 * file-picker activities on the host with request codes 30 to 33; updateAccessoryView and
 * updateAccessoryViewFile take resulting paths and insert entries just before that trailing entry.
 * Recordings and download outcomes reach the internal Handler, so dialog and toast work runs on
 * the Looper thread this view was created on.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.asynctask.DownloadAccessoriesAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Voice;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.TuyaActivity1;
import jeez.pms.mobilesys.dispatch.DispatchMatterActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity2;
import jeez.pms.mobilesys.undertakecheck.RecheckPictureActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;

@SuppressLint("NewApi")
public class AccessoryGridView extends LinearLayout {
	/**
	 * Holds the most recently created popup: the add menu, the long-press menu or the rename box.
	 * itemClick checks it so that a tap while one is showing does nothing; each new popup replaces
	 * the reference.
	 */
	private Dialog dialog;
	private NoScrollGridView gv_accessory;
	private AccessoryGridViewAdapter adapter;
	/**
	 * Backing list shared with the adapter. bind replaces it with the caller's own list object, so
	 * additions and removals made here change the caller's list too. When editable, its last
	 * element is the "addmore" entry, and every insert uses size()-1 so that entry stays last.
	 */
	private List<Accessory> listAcc = new ArrayList<Accessory>();
	private LinearLayout ll_title;
	private Context mContext;
	private Activity activity;
	/**
	 * Spinner shown while an attachment downloads; loading creates a new one each time, and
	 * messages 1 and 2 dismiss it.
	 */
	private ProgressDialog loadingBar;
	/**
	 * Host Handler from bindActivityAndHandler. It receives 8000 with the camera photo path, 8001
	 * with the capture time (inspection screens only), 276 after a rename and 277 when a rename is
	 * cancelled.
	 */
	private Handler fHandler;
	/**
	 * Set by bind; when false, long-press does nothing and bind removes the add entry.
	 */
	private boolean isCanEdit;

	/** 关闭进度条及处理录音结果 **/
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// Message codes: 1 is download success, 2 is download failure with optional text to
			// toast, and 274 carries the object that recordFinish casts to Voice.
			switch (msg.what) {
			case 1:
				loadingBar.dismiss();
				break;
			case 2:
				loadingBar.dismiss();
				if (msg.obj != null) {
					String resultMessage = (String) msg.obj;
					if (!TextUtils.isEmpty(resultMessage)) {
						Toast.makeText(mContext, resultMessage, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 274:
				recordFinish(msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private android.widget.AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter tags every cell view with its Accessory, so the tag is read here instead
			// of indexing listAcc.
			Accessory acc = (Accessory) view.getTag();
			// A tap that lands while a popup is open is ignored.
			if (dialog != null && dialog.isShowing()) {// 弹窗显示不做跳转
			} else if (position == listAcc.size() - 1 && acc.getFileType().equals("addmore")) {// 增加附件
				// Only the last cell can be the add button, and it is recognised by its "addmore"
				// type.
				showdialogAddAcc(fHandler);
			} else {
				// 已存在的附件
				if (!acc.getIsNew()) {
					// Entries that are not new either already carry a local path, or are looked up
					// in the cache directory and downloaded when they are missing.
					String openAccPath = acc.getFilePath();
					if (!TextUtils.isEmpty(openAccPath)) {
						// indexOf only tests that a dot exists; the suffix is then taken from the
						// last dot, with the dot included. "/sdcard/a.b/report.pdf" gives ".pdf",
						// and a path with no dot falls back to ".jpg".
						int index = openAccPath.indexOf(".");
						String accTypeEnd = ".jpg";
						if (index > -1) {
							accTypeEnd = openAccPath.substring(openAccPath.lastIndexOf("."), openAccPath.length());
						}
						CommonHelper.openDownload(openAccPath, mContext, accTypeEnd);
					} else {
						// 已存在的附件是否 已经下载了
						String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
						
						// The cache name joins the DbNumber config value, the letter d, the
						// accessory ID, a dot and the file type. With DbNumber "01", ID 15 and
						// type "pdf" it is /sdcard/Jeez-cache/01d15.pdf.
						String localPath = "/sdcard/Jeez-cache/" + dbNumber +"d"+ String.valueOf(acc.getAccessoriesID()) + "." + acc.getFileType();
						File file = new File(localPath);
						if (file.exists()) {
							// 附件已存在 打开
							CommonHelper.openDownload(localPath, mContext, acc.getFileType());
						} else {
							// The spinner appears before the task starts; okListener or
							// failedListener later post 1 or 2 to dismiss it.
							loading(mContext);
							
							int accessoryId = acc.getAccessoriesID();
							String fileName = acc.getFileName();
							// The file type, not a URL, is what gets passed as the task's fourth
							// argument.
							String fileUrl = acc.getFileType();
							
							Log.d("accdebug", "accessoryId = " + accessoryId);
							Log.d("accdebug", "fileName = " + fileName);
							
							DownloadAccessoriesAsync  downloadAync = new DownloadAccessoriesAsync(mContext, accessoryId,fileName,fileUrl);
							downloadAync.OkListenerSource.addListener(okListener);
							downloadAync.FailedListenerSource.addListener(failedListener);
							downloadAync.execute();
						}
					}
				} else {
					// New entries are local files opened with their own type, and any exception
					// from opening is swallowed.
					try {
						// 打开系统中应用打开
						CommonHelper.openDownload(acc.getFilePath(), mContext, acc.getFileType());
					} catch (Exception e) {
					}
				}
			}
		}
	};

	/** 下载附件成功  */
	private MyEventListener okListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			// Posts a message instead of dismissing directly, so the dialog is touched on the
			// handler's thread whichever thread fires the event.
			handler.sendEmptyMessage(1);
		}
	};
	/** 下载附件失败  */
	private MyEventListener failedListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			// Only a non-null eventData is forwarded, and its toString becomes the toast text in
			// case 2.
			if (eventData != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = eventData.toString();
				handler.sendMessage(msg);
			}
		}
	};
	public AccessoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Inflates into this layout itself, so initView can find ll_title and gv_accessory as
		// children. The AttributeSet constructor lets the view be declared in XML.
		LayoutInflater.from(context).inflate(R.layout.accessory_gridview, this);
		initView();
	}
	
	/** 正在加载 */
	private void loading(Context context) {
		// The field is overwritten on each call, so handler messages dismiss the most recently
		// created spinner.
		loadingBar = new ProgressDialog(context);
		loadingBar.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);// 设置进度条风格
		loadingBar.setCanceledOnTouchOutside(false);
		Window holeWindow = loadingBar.getWindow();
		WindowManager.LayoutParams windowParams = holeWindow.getAttributes();
		// requestFeature has to run before the dialog's content is installed, which happens in
		// show and setContentView below.
		holeWindow.requestFeature(Window.FEATURE_PROGRESS);
		windowParams.dimAmount = 0.8f;
		windowParams.alpha = 0.8f;
		holeWindow.setAttributes(windowParams);
		loadingBar.show();
		// Custom content is set after show, and the title view is then looked up inside that
		// content.
		loadingBar.setContentView(R.layout.dialog_content);
		TextView alertTitle = (TextView) loadingBar.findViewById(R.id.dialog_title);
		alertTitle.setText("正在打开...");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		gv_accessory = (NoScrollGridView) findViewById(R.id.gv_accessory);
		gv_accessory.setOnItemClickListener(itemClick);
		gv_accessory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Without edit rights, long-press returns false, so the press is not consumed.
				if (!isCanEdit) {
					return false;
				} else {
					if (position == listAcc.size() - 1 && listAcc.get(position).getFileType().equals("addmore")) {
						return false;
					} else {
						// 新增加的附件才能修改
						if (listAcc.get(position).getIsNew()) {
							// Only entries added in this session (isNew true) get the
							// rename/delete menu; other entries consume the press without showing
							// one.
							showLongClickDialog(position);
						}
						return true;
					}
				}
			}
		});
	}

	/**
	 * 长按修改删除
	 * 
	 * @param position
	 */
	protected void showLongClickDialog(final int position) {
		// Reuses the add-attachment layout: the phone button is hidden, and the other two buttons
		// are relabelled Rename and Delete.
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the window to the bottom edge, so it sits like a
		// bottom sheet.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.GONE);
		TextView textView1 = (TextView) view.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("重命名");
		btn_mobilephone.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("删除");
		btn_message.setVisibility(View.VISIBLE);
		// 显示重命名和删除
		text2.setVisibility(View.VISIBLE);
		btn_mobilephone.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 重命名
		btn_mobilephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// position is the index captured when the menu opened, and both rename and delete
				// act on that index.
				showReNameDialog(position);
			}
		});
		// 删除
		btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteDialog(position);
			}
		});
	}

	/**
	 * 重命名弹窗
	 */
	private void showReNameDialog(int position) {
		final Accessory acc = listAcc.get(position);
		dialog = new Dialog(mContext, R.style.myDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.edit_dialog, null);
		TextView tvTital = (TextView) v.findViewById(R.id.tv_tital);// 标题
		tvTital.setText("请填写文件名称");
		final EditText et_worklog = (EditText) v.findViewById(R.id.et_worklog);// 文件名输入框
		// The edit box shows the name without its extension, so "site photo.jpg" becomes "site
		// photo". All of it is selected so that typing replaces it.
		et_worklog.setText(acc.getFileName().substring(0, acc.getFileName().lastIndexOf(".")));
		Selection.selectAll(et_worklog.getText());
		CommonUtils.openInputSoft(et_worklog);
		et_worklog.requestFocus();
		Button btnOk = (Button) v.findViewById(R.id.btn_outwork_ok);
		btnOk.setText("确定");
		Button btnCancel = (Button) v.findViewById(R.id.btn_outwork_cancel);
		btnCancel.setText("取消");
		dialog.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 获得window窗口的属性
		Window dialogWindow = dialog.getWindow();
		// Needs the activity set by bindActivityAndHandler. The width is 90% of the screen, so
		// 1080 px gives 972 px.
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.8f;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = (int) (display.getWidth() * 0.9); // 宽度
		// 将属性设置给窗口
		dialogWindow.setAttributes(lp);
		// 确定
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.hideInputSoft(AccessoryGridView.this);
				try {
					String oldName = acc.getFileName();
					String fileName = "";
					// The type may be stored with a leading dot (".aac" from recordings) or
					// without one ("jpg" from photos), so a dot is added only when missing. Typing
					// "new" gives "new.jpg" or "new.aac".
					if (acc.getFileType().startsWith(".")) {
						fileName = et_worklog.getText() + acc.getFileType();
					} else {
						fileName = et_worklog.getText() + "." + acc.getFileType();
					}
					// 带有签名的图片重命名始终存在
					String signature = oldName.substring(0, 4);
					if (signature.contains("(签名)")) {
						String signatureFalse = fileName.substring(0, 4);
						if (!signatureFalse.contains("(签名)")) {
							fileName = "(签名)" + fileName;
						}
					}
					acc.setFileName(fileName);
					// The same Accessory object sits in listAcc, so notifying the adapter is
					// enough. Message 276 is sent only when nothing above threw.
					adapter.notifyDataSetChanged();
					fHandler.sendEmptyMessage(276);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.hideInputSoft(AccessoryGridView.this);
				// 277 tells the host the rename was abandoned.
				fHandler.sendEmptyMessage(277);
			}
		});
		// The dialog is not cancelable, so the only exits are the two buttons, and both hide the
		// keyboard and notify the host.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	private void deleteDialog(final int position) {
		// The right button confirms. The removal uses the position from the long-press, and the
		// add cell stays last because it never gets this menu.
		new CommonDialog(mContext, "您确定要删除吗？", "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				dismiss();
				listAcc.remove(position);
				updateListview();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/** 弹出添加附件的窗口 **/
	@SuppressLint("ResourceAsColor")
	public void showdialogAddAcc(Handler handler) {
		// Without storage write permission, only a prompt leading to the app's permission settings
		// appears, and no add options are shown.
		if (!CommonHelper.isWRITE(activity)) {
			new CommonDialog(activity, "未打开应用存储权限，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
				@Override
				public void onBtnRightClick() {
					dismiss();
					CommonHelper.gotoPermission(activity);
				}

				@Override
				public void onBtnLeftClick() {
					dismiss();
				}
			}.show();
			return;
		}
		// Copied into a final local so the click listeners below can pass the caller's handler on.
		final Handler h = handler;
		View view = LayoutInflater.from(activity).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Layout ids do not match the labels here: btn_mobilephone becomes take photo, btn_phone
		// becomes album and btn_message becomes signature.
		Button btn_takephoto = (Button) view.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btn_xiangce = (Button) view.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		Button btn_qian = (Button) view.findViewById(R.id.btn_message);
		//文件附件和文件之间的分割线
		final TextView textFile = (TextView) view.findViewById(R.id.textFile);
		Button btn_file = (Button) view.findViewById(R.id.btn_File);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		//新增加录音
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
		Button btnRecord = (Button) view.findViewById(R.id.btn_record);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		text2.setVisibility(View.VISIBLE);
		btn_xiangce.setText("手机相册上传图片");
		btn_takephoto.setText("拍照上传图片");
		btn_takephoto.setVisibility(View.VISIBLE);
		btn_qian.setText("签名");
		// Signature is offered only on the undertake-check screen and the two dispatch screens;
		// the file picker appears only on DispatchMatterActivity.
		if (activity instanceof UndertakeCheckActivity || activity instanceof DispatchInfoActivity || activity instanceof DispatchMatterActivity) {
			btn_qian.setVisibility(View.VISIBLE);
			text1.setVisibility(View.VISIBLE);
		} else {
			btn_qian.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
		}
		if (activity instanceof DispatchMatterActivity) {
			textFile.setVisibility(View.VISIBLE);
			btn_file.setVisibility(View.VISIBLE);
			btn_file.setText("文件");
		}
		if (activity instanceof InspectionPointItemActivity) {
			SharedPreferences spfConfig = activity.getSharedPreferences("Config", Context.MODE_PRIVATE);
			// ImageUploadLimit is read with a default of 0. A value of 1 on inspection screens
			// hides the album and file choices, leaving camera and recording.
			int isCanAdd = spfConfig.getInt("ImageUploadLimit", 0);
			if (isCanAdd == 1) {
				// 巡检不能上传图片
				btn_xiangce.setVisibility(View.GONE);
				textFile.setVisibility(View.GONE);
				btn_file.setVisibility(View.GONE);
			} else {
				btn_xiangce.setVisibility(View.VISIBLE);
			}

		} else {
			btn_xiangce.setVisibility(View.VISIBLE);
		}
		// Recording is hidden on the three picture screens and offered everywhere else.
		if (activity instanceof PictureActivity2 || activity instanceof RecheckPictureActivity || activity instanceof PictureActivity) {
			btnRecord.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
		} else {
			btnRecord.setText("录音");
			btnRecord.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
		}
		btn_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both helpers take the caller's handler, so the host receives the photo path
				// (8000) and, on inspection screens, the time (8001) before the activity result
				// arrives.
				PaiZhao(activity, h);
			}
		});
		btn_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XiangCe(activity, h);
			}
		});
		// 签名
		btn_qian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, TuyaActivity1.class);
				// Request code 32; the host's activity-result handling receives the signature
				// result.
				activity.startActivityForResult(intent, 32);
			}
		});
		//添加文档
		btn_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");//设置类型为任意
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					// Code 33 asks for any openable file. If no app can handle the intent,
					// startActivityForResult throws ActivityNotFoundException, which is shown as a
					// toast.
					activity.startActivityForResult(intent, 33);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mContext, "请安装文件管理器", Toast.LENGTH_LONG).show();
				}
			}
		});
		//录音
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//先判断录音权限是否打开
				if(!CommonHelper.hasPermission(activity, "android.permission.RECORD_AUDIO")){
					// The microphone permission is checked first, then whether external storage is
					// mounted, before the record dialog opens.
					new CommonDialog(activity, "未打开应用麦克风权限，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "麦克风权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(activity);
						}
						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					}.show();
				}else{
					boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						showVoiceDialog();
					} else {
						Toast.makeText(mContext, "SD卡没有挂载,无法进行录音", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/** 弹出Tab栏的更多按钮  **/
	public void showTabMoreDialog(Handler handler) {
		// Uses the same permission gate as showdialogAddAcc. This variant is a small menu anchored
		// top-right, with no file option.
		if (!CommonHelper.isWRITE(activity)) {
			new CommonDialog(activity, "未打开应用存储权限，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
				@Override
				public void onBtnRightClick() {
					dismiss();
					CommonHelper.gotoPermission(activity);
				}

				@Override
				public void onBtnLeftClick() {
					dismiss();
				}
			}.show();
			return;
		}
		final Handler h = handler;
		View view = LayoutInflater.from(activity).inflate(R.layout.tab_more_dialog1, null);
		dialog = new Dialog(activity, R.style.recordFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// With top-right gravity, x and y are offsets from the right and top edges: 10dp in and
		// 45dp down.
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = CommonUtils.dip2px(activity, 10);
		wl.y = CommonUtils.dip2px(activity, 45);
		wl.width = LayoutParams.WRAP_CONTENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setVisibility(View.GONE);
		TextView tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
		// Hidden at first; its final visibility is set below by the same screen rule as the
		// signature button in showdialogAddAcc.
		tv_item3.setVisibility(View.GONE);
		TextView tv_item4 = (TextView) view.findViewById(R.id.tv_item4);
		tv_item1.setText("拍照");
		Drawable drawable1 = getResources().getDrawable(R.drawable.ic_paizhao);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		tv_item1.setCompoundDrawables(drawable1, null, null, null);
		tv_item2.setText("相册");
		Drawable drawable2 = getResources().getDrawable(R.drawable.ic_xiangce);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		tv_item2.setCompoundDrawables(drawable2, null, null, null);
		tv_item4.setVisibility(View.VISIBLE);
		tv_item4.setText("录音");
		Drawable drawable4 = getResources().getDrawable(R.drawable.ic_luyin);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
		
		tv_item4.setCompoundDrawables(drawable4, null, null, null);
		
		if (activity instanceof UndertakeCheckActivity || activity instanceof DispatchInfoActivity || activity instanceof DispatchMatterActivity) {
			tv_item3.setVisibility(View.VISIBLE);
		} else {
			tv_item3.setVisibility(View.GONE);
		}
		tv_item3.setText("签名");
		Drawable drawable3 = getResources().getDrawable(R.drawable.ic_qianming);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
		tv_item3.setCompoundDrawables(drawable3, null, null, null);
		tv_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PaiZhao(activity, h);
			}
		});
		tv_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XiangCe(activity, h);
			}
		});
		// 签名
		tv_item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, TuyaActivity1.class);
				activity.startActivityForResult(intent, 32);
			}
		});
		// 录音
		tv_item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//先判断录音权限是否打开
				if(!CommonHelper.hasPermission(activity, "android.permission.RECORD_AUDIO")){
					new CommonDialog(activity, "未打开应用麦克风权限，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "麦克风权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(activity);
						}
						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					}.show();
				}else{
					boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
					if (sdCardExist) {
						showVoiceDialog();
					} else {
						Toast.makeText(mContext, "SD卡没有挂载,无法进行录音", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 展示录音
	 */
	protected void showVoiceDialog() {
		// The record dialog gets the internal handler, whose case 274 passes the message object to
		// recordFinish.
		new RecordDialog(mContext,handler).show();
	}

	/** 相册 **/
	private void XiangCe(Activity activity, Handler handler) {
		// On inspection screens the pick time is sent first as 8001, built from BaseActivity's
		// date string followed by its time-with-seconds string.
		if (activity instanceof InspectionPointItemActivity) {
			String photoTime = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
			Message message = handler.obtainMessage();
			message.obj = photoTime;
			message.what = 8001;
			handler.sendMessage(message);
		}
		// Before KitKat a GET_CONTENT chooser is used; from KitKat on, ACTION_PICK runs against
		// the external MediaStore images. Both use request code 31.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent innerIntent = new Intent();
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
			innerIntent.setType("image/*");
			Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
			activity.startActivityForResult(wrapperIntent, 31);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 31);
		}
	}

	/** 拍照 **/
	private void PaiZhao(final Activity activity, Handler handler) {
		// If the camera cannot be opened, a settings prompt is shown and nothing is launched.
		if (!CommonHelper.isCameraCanUse()) {
			new CommonDialog(activity, "打开相机失败，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "相机权限", "取消", "设置") {
				@Override
				public void onBtnRightClick() {
					dismiss();
					CommonHelper.gotoPermission(activity);

				}

				@Override
				public void onBtnLeftClick() {
					dismiss();
				}
			}.show();
			return;
		}
		// 先判断手机的sd卡是否加载
		String sdPath = "";
		// sdPath stays empty when storage is not mounted, and the isEmpty test below turns that
		// into a toast and an early return.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Jeez-cache/";
			File dirFile = new File(sdPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
		if (CommonHelper.isEmpty(sdPath)) {
			Toast.makeText(mContext, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String Name = timeStamp + ".jpg";
		File file = new File(sdPath, Name);
		Uri imageUri = Uri.fromFile(file);
		String path;
		path = sdPath + Name;
		// The path is sent as 8000 before the camera starts, because with EXTRA_OUTPUT the camera
		// writes to that file and the host needs the path to find the photo.
		Message message = handler.obtainMessage();
		message.obj = path;
		message.what = 8000;
		handler.sendMessage(message);
		if (activity instanceof InspectionPointItemActivity) {
			String photoTime = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
			Message message2 = handler.obtainMessage();
			message2.obj = photoTime;
			message2.what = 8001;
			handler.sendMessage(message2);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri mUri = CommonHelper.getUriForFile(activity, file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		activity.startActivityForResult(intent, 30);
	}

	/**
	 * 录音完成后将录音文件的一些信息封装成Accessory加入附件列表
	 */
	private void recordFinish(Object obj) {
		// A null object adds nothing, but the list is still refreshed. The new entry's type is
		// ".aac" with a leading dot, unlike photo entries.
		Voice voiceBean = (Voice)obj;
		if(voiceBean != null){
			String fileName = voiceBean.getName();
			String filePath = voiceBean.getFilePath();
			String fileData = voiceBean.getData();
			Accessory acc = new Accessory();
			acc.setFileName(fileName);
			acc.setFileType(".aac");
			acc.setFilePath(filePath);
			acc.setFileData(fileData);
			acc.setIsNew(true);
			// Inserting at size()-1 keeps the add entry last.
			listAcc.add(listAcc.size() - 1, acc);
		}
		updateListview();
	}
	/**
	 * 绑定信息
	 */
	public void bindActivityAndHandler(Activity activity, Handler fHandler) {
		this.activity = activity;
		this.fHandler = fHandler;
		// The title row is hidden on the three picture screens.
		if (activity instanceof PictureActivity2 || activity instanceof PictureActivity || activity instanceof RecheckPictureActivity) {
			ll_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定数据源
	 * @param list
	 * @param isCanEdit 附件是否具有编辑权限：true代表可以编辑，false为不能编辑也就是隐藏最后一项（添加按钮）
	 * @throws Exception
	 */
	public void bind(List<Accessory> list, boolean isCanEdit) throws Exception {
		this.isCanEdit = isCanEdit;
		this.listAcc = list;
		boolean isAddAccExsist = false;
		// Checks whether the last entry is already the add cell, so repeated bind calls with the
		// same list do not add a second one.
		if (listAcc != null && listAcc.size() > 0) {
			if (listAcc.get(listAcc.size() - 1).getFileType().equals("addmore")) {
				isAddAccExsist = true;
			}
		}
		// For example, editable [a, b] becomes [a, b, addmore], and read-only [a, addmore] becomes
		// [a].
		if (isCanEdit && !isAddAccExsist) {
			Accessory acc = new Accessory();
			acc.setFileType("addmore");
			acc.setIsNew(false);
			listAcc.add(acc);
		}
		if (!isCanEdit && isAddAccExsist) {
			listAcc.remove(listAcc.size() - 1);
		}
		updateListview();
	}

	/** 刷新界面  **/
	public void updateListview() {
		// The adapter is created around the list held at that moment; later calls only notify it
		// unless the list has been replaced.
		if (adapter != null && adapter.mList == listAcc) {
			adapter.notifyDataSetChanged();
		} else {
			// A new adapter is built only when the list object changed; its constructor measures
			// the screen again for the cell width.
			adapter = new AccessoryGridViewAdapter(listAcc);
			gv_accessory.setAdapter(adapter);
		}
	}

	/**
	 * 动态更新附件列表（图片）
	 * 
	 * @param path
	 */
	public void updateAccessoryView(String path) {
		Accessory acc = new Accessory();
		// The name is everything after the last "/", so "/sdcard/Jeez-cache/x.jpg" gives "x.jpg".
		// The type is "jpg" without a dot.
		acc.setFileName(path.substring(path.lastIndexOf("/") + 1, path.length()));
		acc.setFileType("jpg");
		acc.setFilePath(path);
		acc.setIsNew(true);
		listAcc.add(listAcc.size() - 1, acc);
		updateListview();
	}

	/**
	 * 动态更新附件列表（文件）
	 * 
	 * @param path
	 */
	public void updateAccessoryViewFile(String path) {
		Accessory acc = new Accessory();
		acc.setFileName(path.substring(path.lastIndexOf("/") + 1, path.length()));
		// The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so the
		// whole path is used.
		String fileType = path.substring(path.lastIndexOf(".") + 1, path.length());
		// These tests use contains, so any extension holding one of these words passes: "docx"
		// matches "doc", and "jpgx" matches "jpg". Anything else shows a toast and adds nothing.
		if (!fileType.contains("xml") && !fileType.contains("rar") && !fileType.contains("zip") && !fileType.contains("jpg") && !fileType.contains("png") && !fileType.contains("jpeg") && !fileType.contains("mp4")
				&& !fileType.contains("aac") && !fileType.contains("mp3") && !fileType.contains("pdf") && !fileType.contains("txt") && !fileType.contains("doc") && !fileType.contains("docx")
				&& !fileType.contains("ppt") && !fileType.contains("pptx") && !fileType.contains("xls") && !fileType.contains("xlsx")) {
			Toast.makeText(mContext, "文件格式不支持", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(fileType)) {
			acc.setFileType("jpg");
		} else {
			acc.setFileType(fileType);
		}
		acc.setFilePath(path);
		acc.setIsNew(true);
		// 数据
		long fileSize = 0;
		try {
			File file = new File(acc.getFilePath());
			// A directory is sized by summing every file beneath it.
			if (file.isDirectory()) {
				fileSize = getFileSizes(file);
			} else {
				fileSize = getFileSize(file);
			}
			// A size of 0 is refused. Limits are 30 MB per file (31,457,280 bytes) and 50 MB for
			// all new entries together (52,428,800 bytes), and reaching a limit is enough to
			// refuse.
			if (fileSize == 0) {
				Toast.makeText(mContext, "文件无内容或内容读取失败", Toast.LENGTH_LONG).show();
				return;
			} else {
				// 文件大小有限制
				if (fileSize >= 1024 * 1024 * 30) {
					Toast.makeText(mContext, "只支持上传小于30MB的单个文件", Toast.LENGTH_LONG).show();
					return;
				} else {
					// Sums the stored sizes of every new entry; the add cell is not new, so it is
					// skipped.
					long sumIsNew = 0;
					// 获取新添加的所有附件的大小
					for (int i = 0; i < listAcc.size(); i++) {
						if (listAcc.get(i).getIsNew()) {
							sumIsNew = sumIsNew + listAcc.get(i).getFileSize();
						}
					}
					// For example, 45 MB already added plus a 6 MB file gives 51 MB, which is
					// refused.
					if ((sumIsNew + fileSize) >= 1024 * 1024 * 50) {
						Toast.makeText(mContext, "所有新增附件大小总和需小于50MB", Toast.LENGTH_LONG).show();
						return;
					}
					// The int cast is in range because the size is below 30 MB at this point.
					acc.setFileSize((int) fileSize);
				}
			}
		} catch (Exception e) {
			// An exception while sizing is only logged, and the accessory is still added below
			// without a size.
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		listAcc.add(listAcc.size() - 1, acc);
		updateListview();
	}

	/**
	 * 取得文件大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				// For a regular file, FileInputStream.available reports the bytes left to read,
				// which just after opening is the file length as an int. The stream is closed in
				// finally.
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			// A missing file is created empty and 0 is returned, which updateAccessoryViewFile
			// reports as having no content.
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取文件以字节为单位的总容量
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private long getFileSizes(File f) throws Exception {
		long size = 0;
		// Recurses into subdirectories, adding each file's size to the total.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * Adapter over one list; updateListview compares mList with listAcc to decide whether to reuse
	 * it.
	 */
	private class AccessoryGridViewAdapter extends BaseAdapter {
		private List<Accessory> mList;
		private int itemWidth;

		public AccessoryGridViewAdapter(List<Accessory> mList) {
			this.mList = mList;
			int padding = CommonUtils.dip2px(mContext, 60);
			WindowManager wm = (WindowManager) AccessoryGridView.this.mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			// Five cells per row: (real screen width minus 60dp) / 5. At 1080 px and density 3
			// that is (1080 - 180) / 5 = 180 px square cells.
			itemWidth = (point.x - padding) / 5;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Accessory getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_accessory_gridview, null);
			}
			Accessory acc = mList.get(position);
			LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			ImageView iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			// Each cell is forced to be a square of side itemWidth.
			ll_item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			ll_item.setGravity(Gravity.CENTER);
			// 圆角的大小
			int imgCron = CommonUtils.dip2px(mContext, 5);
			if (!TextUtils.isEmpty(acc.getFileType())) {
				// The icon is chosen by the suffix of the lowercased type, so "doc" and ".DOCX"
				// both map to the Word icon. Audio, the add cell and picture fallbacks also get a
				// button background.
				String fileType = acc.getFileType().toLowerCase();
				if (fileType.endsWith("doc") || fileType.endsWith("docx")) {
					// Word
					iv_item.setImageResource(R.drawable.word);
				} else if (fileType.endsWith("ppt") || fileType.endsWith("pptx")) {
					iv_item.setImageResource(R.drawable.ppt);// PPt
				} else if (fileType.endsWith("xls") || fileType.endsWith("xlsx")) {
					iv_item.setImageResource(R.drawable.xls);// Excel文档
				} else if (fileType.endsWith("txt")) {
					iv_item.setImageResource(R.drawable.txt);// 文本文档
				} else if (fileType.endsWith("pdf")) {
					iv_item.setImageResource(R.drawable.pdf);// pdf附件
				} else if (fileType.endsWith("aac") || fileType.endsWith("mp3")) {// 音频文件
					iv_item.setImageResource(R.drawable.item_record);
					ll_item.setBackgroundResource(R.drawable.loginbutton_style);
				} else if (fileType.endsWith("addmore")) {
					iv_item.setImageResource(R.drawable.item_more);
					ll_item.setBackgroundResource(R.drawable.prebutton_style);
				} else {
					// 判断图片文件是否存在，不存在则显示默认图片，其它情况加载图片
					if (new File(acc.getFilePath()).exists()) {
						// 图片
						Bitmap bm = CommonUtils.getImageThumbnail(acc.getFilePath(), itemWidth, itemWidth);
						// Any other type is treated as an image. A thumbnail scaled to the cell is
						// shown with 5dp rounded corners when it decodes; otherwise the default
						// picture icon is shown.
						if (bm != null) {
							ll_item.setPadding(1, 1, 1, 1);
							bm = CommonUtils.getRoundedCornerBitmap(bm, imgCron);
							iv_item.setImageBitmap(bm);
						} else {
							iv_item.setImageResource(R.drawable.item_pic);
							ll_item.setBackgroundResource(R.drawable.loginbutton_style);
						}
					} else {
						iv_item.setImageResource(R.drawable.item_pic);
						ll_item.setBackgroundResource(R.drawable.loginbutton_style);
					}
				}
			} else {
				// 判断图片文件是否存在，不存在则显示默认图片，其它情况加载图片
				if (new File(acc.getFilePath()).exists()) {
					// 图片
					Bitmap bm = CommonUtils.getImageThumbnail(acc.getFilePath(), itemWidth, itemWidth);
					if (bm != null) {
						ll_item.setPadding(1, 1, 1, 1);
						bm = CommonUtils.getRoundedCornerBitmap(bm, imgCron);
						iv_item.setImageBitmap(bm);
					} else {
						iv_item.setImageResource(R.drawable.item_pic);
						ll_item.setBackgroundResource(R.drawable.loginbutton_style);
					}
				} else {
					iv_item.setImageResource(R.drawable.item_pic);
					ll_item.setBackgroundResource(R.drawable.loginbutton_style);
				}
			}

			// itemClick reads this tag, so it is set on every returned view, whether freshly
			// inflated or recycled.
			convertView.setTag(acc);
			return convertView;
		}
	}
}
