/*
 * Displays a collapsible, counted list of file attachments and offers ways to add to it: camera,
 * gallery, signature, document picker and voice recording. The host must call
 * bindActivityAndHandler first, because the menus, the permission checks and the pickers all go
 * through that activity. Pickers start activities for results with fixed request codes, so the
 * host handles the results. A chosen path can then come back through updateAccessoryView, which
 * validates the file, appends it to the shared list and refreshes the adapter through
 * updateListview. Tapping an item opens it locally or downloads it first. Download and recording
 * results return through the internal handler, while rename outcomes go to the host's handler.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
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
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.expressdelivery.ExpressDeliverySignActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.inspection.InspectionPictureActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity2;
import jeez.pms.mobilesys.undertakecheck.RecheckPictureActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;

/**
 * 附件控件
 */
public class AccessoryView extends LinearLayout{

	/**
	 * Context the view was inflated with. It is used for layouts, toasts and the dialogs that do
	 * not go through the host activity.
	 */
	private Context mContext;
	/**
	 * Host-supplied handler. It receives message 276 after a rename and 277 after a cancelled
	 * rename, and it may be null.
	 */
	private Handler fHandler;

	private ListView mListView;
	private LinearLayout ll_acc_title;
	private LinearLayout ll_title;
	private TextView tv_acc_title;
	private TextView tv_add_acc;
	/**
	 * The list is not copied: bind replaces this reference, so later adds and removes change the
	 * caller's own list.
	 */
	private List<Accessory> listAcc = new ArrayList<>();
	/**
	 * Created on the first call to updateListview or the two-argument bind; after that only its
	 * list is swapped.
	 */
	private AccessoriesViewAdapter _AccessoriesViewAdapter;
	/**
	 * Set by taps on the title row and forced by updateListview. It picks which arrow icon is
	 * shown.
	 */
	private boolean isExpanded = false;
	private ImageView iv_acc;
	/**
	 * Shared by the add menus, the long-press menu and the rename dialog; each one overwrites it.
	 * Item taps are ignored while it is showing.
	 */
	private Dialog dialog;
	/**
	 * Spinner created by loading() before a download. Handler messages 1 and 2 dismiss it.
	 */
	private ProgressDialog loadingBar;
	/**
	 * Host screen, null until bindActivityAndHandler runs. Its subclass picks which menu options
	 * appear, and it receives every startActivityForResult.
	 */
	private Activity activity;

	/**
	 * Inflates the layout into this view before initView looks up the child views by id; the
	 * reverse order would find no children.
	 */
	public AccessoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.accessory_view, this);
		initView();
	}

	/**
	 * Builds and shows the spinner shown while an attachment downloads. The window feature is
	 * requested before show(), as Android requires before content is added. The custom content is
	 * set after show(), and the title lookup depends on that layout being in place.
	 */
	private void loading(Context context) {
		loadingBar = new ProgressDialog(context);
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingBar.setCanceledOnTouchOutside(false);
		Window win = loadingBar.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		win.requestFeature(Window.FEATURE_PROGRESS);
		lp.dimAmount = 0.8f;
		lp.alpha = 0.8f;
		win.setAttributes(lp);
		loadingBar.show();
		loadingBar.setContentView(R.layout.dialog_content);
		TextView dialog_title = (TextView) loadingBar.findViewById(R.id.dialog_title);
		dialog_title.setText("正在打开...");
	}

	/**
	 * Looks up the child views and attaches the tap, long-press and add-button listeners.
	 */
	private void initView() {
		ll_acc_title = (LinearLayout) findViewById(R.id.ll_acc_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		iv_acc = (ImageView) findViewById(R.id.iv_acc);
		tv_acc_title = (TextView) findViewById(R.id.tv_acc_title);
		tv_add_acc = (TextView) findViewById(R.id.tv_add_acc);
		// The list is expected to be a MyListView in the layout; a different widget type here
		// would fail the cast.
		mListView = (MyListView) findViewById(R.id.lv_accessory);

		// Tapping the title toggles the list between hidden (right arrow) and shown (down arrow),
		// keeping isExpanded in step.
		ll_acc_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpanded) {
					iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_you);
					mListView.setVisibility(View.GONE);
					isExpanded = false;
				} else {
					iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_xia);
					mListView.setVisibility(View.VISIBLE);
					isExpanded = true;
				}
			}
		});

		tv_add_acc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// FileTransActivity skips the menu and goes straight to a system chooser with
				// request code 3. Every other host gets the add menu with the host handler.
				if (AccessoryView.this.activity instanceof FileTransActivity) {
					// Without storage permission, the user is offered a route to the system
					// settings and nothing is picked.
					if (!CommonHelper.isWRITE(mContext)) {
						new CommonDialog(mContext,	"未打开应用存储权限，请在设置界面允许"+ getResources().getString(R.string.app_name)+"存储权限","取消","设置"){
							@Override
							public void onBtnRightClick() {
								dismiss();
								CommonHelper.gotoPermission(mContext);
							}
							@Override
							public void onBtnLeftClick() {
								dismiss();
							}
						}.show();
						return ;
					}
					
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					try {
						AccessoryView.this.activity
							.startActivityForResult(
								Intent.createChooser(intent, "请选择一个要上传的文件"),
								3);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(mContext, "请安装文件管理器",
								Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					showdialogAddAcc(fHandler);
				}
			}
		});

		mListView.setOnItemClickListener(itemClick);
		
		// Only attachments added in this session (isNew) can be renamed or deleted. Returning true
		// consumes the long press so the tap handler does not also run.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(listAcc.get(position).getIsNew()){
					showLongClickDialog(position);
				}
				return true;
			}
		});
	}
	
	/**
	 * Reuses the photo-choice bottom sheet as an item menu: the first button is hidden and the
	 * next two are relabelled rename and delete. The position is captured now and used later by
	 * the chosen action.
	 */
	protected void showLongClickDialog(int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the sheet to the bottom edge; x 0 and full width
		// make it span the screen.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(android.view.View.GONE);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("重命名");
		btn_mobilephone.setVisibility(android.view.View.VISIBLE);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("删除");
		btn_message.setVisibility(android.view.View.VISIBLE);
		text2.setVisibility(android.view.View.VISIBLE);
		btn_mobilephone.setVisibility(android.view.View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_mobilephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showReNameDialog(position);
			}
		});
		btn_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteDialog(position);
			}
		});
	}
	
	// 修改名称
	private void showReNameDialog(final int position) {
		// The editor shows the name without its extension, and the extension is re-added from the
		// file type on confirm.
		final Accessory accessory = listAcc.get(position);
		dialog = new Dialog(mContext, R.style.myDialogTheme);
		View view = LayoutInflater.from(mContext).inflate(R.layout.edit_dialog,
				null);
		TextView tv_tital = (TextView) view.findViewById(R.id.tv_tital);
		tv_tital.setText("请填写文件名称");
		final EditText et_worklog = (EditText) view
				.findViewById(R.id.et_worklog);
		String fileName = accessory.getFileName();
		// Cuts at the last dot, so "report.v2.pdf" becomes "report.v2" for editing.
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		et_worklog.setText(fileName);
		
		// 选中文本的内容
		Selection.selectAll(et_worklog.getText());
		CommonUtils.openInputSoft(et_worklog);
		
		et_worklog.requestFocus();
		// 确定
		Button ok_btn = (Button) view.findViewById(R.id.btn_outwork_ok);
		ok_btn.setText("确定");
		// 取消
		Button cancle_btn = (Button) view.findViewById(R.id.btn_outwork_cancel);
		cancle_btn.setText("取消");
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window win = dialog.getWindow();
		Display d = activity.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.dimAmount = (float) 0.8;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = (int) (d.getWidth() * 0.9);
		win.setAttributes(lp);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.hideInputSoft(AccessoryView.this);
				try {
					String fileName;
					// File types are stored both with a dot (".aac" from recordings) and without
					// one ("pdf" from updateAccessoryView). So "memo" becomes "memo.aac" or
					// "memo.pdf" either way.
					if(accessory.getFileType().startsWith(".")){
						fileName = et_worklog.getText() + accessory.getFileType();
					}else{
						fileName = et_worklog.getText() + "." + accessory.getFileType();
					}
					// Keeps the signature marker prefix: if the old name began with it and the
					// edited name does not, the marker is put back in front.
					if (accessory.getFileName().substring(0, 4).contains("(签名)") && !fileName.substring(0, 4).contains("(签名)")) {
						fileName = "(签名)" + fileName;
					}
					accessory.setFileName(fileName);
					// The list row is refreshed first, then the host is told a rename happened.
					_AccessoriesViewAdapter.notifyDataSetChanged();
					if(fHandler != null){
						fHandler.sendEmptyMessage(276);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.hideInputSoft(AccessoryView.this);
				if(fHandler != null){
					fHandler.sendEmptyMessage(277);
				}
			}
		});
		// Not cancellable, so the dialog only closes through one of the two buttons. Each button
		// hides the keyboard and notifies the host.
		dialog.setCancelable(false);
		dialog.show();
	}

	// 删除
	private void deleteDialog(final int position) {
		// On confirm, removes the item at the position captured at long-press time, then redraws
		// the list expanded with the new count in the title.
		new CommonDialog(mContext,"您确定要删除吗？","取消","确定"){
			@Override
			public void onBtnRightClick() {
				dismiss();
				listAcc.remove(position);
				updateListview(1);
			}
			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}
	
	/**
	 * Opens a bottom-sheet add menu. Which options appear depends on the host activity's type and
	 * on the ImageUploadLimit setting. The given handler is passed on to the camera and gallery
	 * paths, which post the photo path and a time tag to it.
	 */
	public void showdialogAddAcc(final Handler handler){
		if (!CommonHelper.isWRITE(activity)) {
			new CommonDialog(activity,	"未打开应用存储权限，请在设置界面允许"+ activity.getResources().getString(R.string.app_name)+"存储权限","取消","设置"){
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
			return ;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
		
		// The view ids do not match the labels set below. btn_mobilephone becomes camera,
		// btn_phone becomes gallery, btn_record becomes the file picker and btn_File becomes
		// recording.
		Button btn_paizhao = (Button) view.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btn_xiangce = (Button) view.findViewById(R.id.btn_phone);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		Button btn_qianming = (Button) view.findViewById(R.id.btn_message);
		TextView textFile = (TextView) view.findViewById(R.id.textFile);
		Button button_file = (Button) view.findViewById(R.id.btn_File);
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
		Button button_record = (Button) view.findViewById(R.id.btn_record);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		text2.setVisibility(View.VISIBLE);
		btn_xiangce.setText("手机相册上传图片");
		btn_paizhao.setText("拍照上传图片");
		btn_paizhao.setVisibility(View.VISIBLE);
		
		btn_qianming.setText("签名");
		// The signature option is offered only on these three host screens.
		if(activity instanceof UndertakeCheckActivity || activity instanceof DispatchInfoActivity
				|| activity instanceof ExpressDeliverySignActivity){
			btn_qianming.setVisibility(View.VISIBLE);
			text1.setVisibility(View.VISIBLE);
		}
		else{
			btn_qianming.setVisibility(View.GONE);
			text1.setVisibility(View.GONE);
		}
		
		// Picture-only screens hide the file-picker option. Every other host shows both the file
		// picker and recording.
		if (activity instanceof PictureActivity2
				|| activity instanceof RecheckPictureActivity || activity instanceof PictureActivity || activity instanceof InspectionPictureActivity) {
			button_record.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
		}else{
			button_record.setText("文件");
			button_record.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			textFile.setVisibility(View.VISIBLE);
			button_file.setVisibility(View.VISIBLE);
			button_file.setText("录音");
		}
		
		// On inspection and decoration screens, an ImageUploadLimit of 1 in the Config preferences
		// hides the gallery and file picker, leaving only the live camera. A missing key reads as
		// 0 and leaves the gallery shown.
		if (activity instanceof FreeInspectionActivity || activity instanceof InspectionPointItemActivity
				|| activity instanceof DecorateInspectActivity
				|| activity instanceof InspectionPictureActivity) {
			int ImageUploadLimit = activity.getSharedPreferences(
					"Config",
					Context.MODE_PRIVATE).getInt("ImageUploadLimit", 0);
			if(ImageUploadLimit == 1){
				btn_xiangce.setVisibility(View.GONE);
				button_record.setVisibility(View.GONE);
				tv_line.setVisibility(View.GONE);
			}else{
				btn_xiangce.setVisibility(View.VISIBLE);
			}
		}else{
			btn_xiangce.setVisibility(View.VISIBLE);
		}

		btn_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PaiZhao(activity, handler);
			}
		});
		btn_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XiangCe(activity, handler);
			}
		});
		// Launches the drawing screen for request code 32; the host handles the resulting image.
		btn_qianming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(activity, TuyaActivity1.class);
				activity.startActivityForResult(intent, 32);
			}
		});
		// Plain content picker with request code 33, launched without a chooser wrapper; a missing
		// file manager shows a toast.
		button_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					activity
							.startActivityForResult(
									intent,
									33);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mContext, "请安装文件管理器",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// Recording needs the microphone permission first, then mounted external storage, before
		// the record dialog opens.
		button_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				
				boolean isTrue = CommonHelper.hasPermission(activity, "android.permission.RECORD_AUDIO");
				if(!isTrue){
					new CommonDialog(activity,	"未打开应用麦克风权限，请在设置界面允许"+ activity.getResources().getString(R.string.app_name)+"麦克风权限","取消","设置"){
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
					return ;
				}
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					showVoiceDialog();
				} else {
					Toast.makeText(mContext, "SD卡没有挂载,无法进行录音", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Alternative add menu shown as a small popup at the top right instead of a bottom sheet. Its
	 * options are camera, gallery, recording, file and signature. Signature appears for two host
	 * types only, and ImageUploadLimit applies only to DecorateInspectActivity.
	 */
	public void showTabMoreDialog(final Handler handler) {
		if (!CommonHelper.isWRITE(activity)) {
			new CommonDialog(activity,"未打开应用存储权限，请在设置界面允许"+activity.getResources().getString(R.string.app_name)+"存储权限","取消","设置"){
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
			return ;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.tab_more_dialog1, null);
		dialog = new Dialog(activity, R.style.recordFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// RIGHT and TOP occupy separate bits (0x05 and 0x30), so their sum equals their bitwise
		// OR, 0x35.
		window.setGravity(Gravity.RIGHT + Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		int dis_right = CommonUtils.dip2px(activity, 10);
		int width = CommonUtils.dip2px(activity, 45);
		// With right/top gravity, x and y are offsets from the right and top edges: 10 dp and 45
		// dp converted to pixels.
		wl.x = dis_right;
		wl.y = width;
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
		// Hidden by default; shown again below only for the two host types allowed to sign.
		tv_item3.setVisibility(View.GONE);
		
		TextView tv_item34 = (TextView) view.findViewById(R.id.tv_item34);
		TextView text34 = (TextView) view.findViewById(R.id.text34);
		text34.setVisibility(View.GONE);
		TextView tv_item4 = (TextView) view.findViewById(R.id.tv_item4);
		tv_item4.setVisibility(View.VISIBLE);

		// 拍照
		tv_item1.setText("拍照");
		Drawable drawable2 = getResources().getDrawable(R.drawable.ic_paizhao);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		tv_item1.setCompoundDrawables(drawable2, null, null, null);
		// 相册
		tv_item2.setText("相册");
		Drawable drawable3 = getResources().getDrawable(R.drawable.ic_xiangce);
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		tv_item2.setCompoundDrawables(drawable3, null, null, null);
		// 录音
		
		tv_item34.setVisibility(View.VISIBLE);
		tv_item34.setText("录音");
		Drawable drawable5 = getResources().getDrawable(R.drawable.ic_luyin);
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(),
				drawable5.getMinimumHeight());
		tv_item34.setCompoundDrawables(drawable5, null, null, null);
		
		// 选择文件
		Drawable drawable = getResources().getDrawable(R.drawable.ic_file1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_item4.setCompoundDrawables(drawable, null, null, null);
		tv_item4.setText("文件");
		// 签名
		if(activity instanceof UndertakeCheckActivity || activity instanceof DispatchInfoActivity){
			tv_item3.setVisibility(View.VISIBLE);
		}else{
			tv_item3.setVisibility(View.GONE);
		}
		if (activity instanceof DecorateInspectActivity) {
			int ImageUploadLimit = activity.getSharedPreferences(
					"Config",
					Context.MODE_PRIVATE).getInt("ImageUploadLimit", 0);
			// An ImageUploadLimit of 1 hides the gallery and the file option, leaving camera,
			// recording and any signature entry.
			if(ImageUploadLimit == 1){
				tv_item2.setVisibility(View.GONE);
				tv_item4.setVisibility(View.GONE);
			}else{
				tv_item2.setVisibility(View.VISIBLE);
			}
		}else{
			tv_item2.setVisibility(View.VISIBLE);
		}

		// The label and icon are set whatever the visibility, so the item looks right whenever it
		// is shown.
		tv_item3.setText("签名");
		Drawable drawable4 = getResources().getDrawable(R.drawable.ic_qianming);
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		tv_item3.setCompoundDrawables(drawable4, null, null, null);

		tv_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PaiZhao(activity, handler);
			}
		});
		tv_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XiangCe(activity, handler);
			}
		});
		tv_item3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(activity, TuyaActivity1.class);
				activity.startActivityForResult(intent, 32);
			}
		});
		tv_item4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				try {
					activity
							.startActivityForResult(
									intent,
									33);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mContext, "请安装文件管理器",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		tv_item34.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				boolean isTrue = CommonHelper.hasPermission(activity, "android.permission.RECORD_AUDIO");
				if(!isTrue){
					new CommonDialog(activity,	"未打开应用麦克风权限，请在设置界面允许"+ activity.getResources().getString(R.string.app_name)+"麦克风权限","取消","设置"){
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
					return ;
				}
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					showVoiceDialog();
				} else {
					Toast.makeText(mContext, "SD卡没有挂载,无法进行录音", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Hands the record dialog this view's own handler, not the host's, so a finished recording
	 * comes back as message 274 and goes to recordFinish.
	 */
	protected void showVoiceDialog() {
		new RecordDialog(mContext, handler).show();
	}

	/**
	 * For InspectionPointItemActivity, a date-plus-time tag is first posted to the handler as
	 * message 8001. Before KitKat a GET_CONTENT chooser is used; from KitKat on, a pick from
	 * MediaStore images is used. Both use request code 30+1 = 31.
	 */
	private void XiangCe(Activity activity, Handler handler) {
		if (activity instanceof InspectionPointItemActivity) {
			String nowTag = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
			Message msg = handler.obtainMessage();
			msg.obj = nowTag;
			msg.what = 8001;
			handler.sendMessage(msg);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
					31);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
					31);
		}
	}

	/**
	 * Checks camera access, then builds a target file named from the current time (pattern
	 * yyyyMMddHHmmss, 14 digits plus .jpg) in Jeez-cache on external storage. The full path is
	 * posted as message 8000 before the camera starts, so the host knows where the photo will be
	 * written when request 30 returns.
	 */
	private void PaiZhao(final Activity activity, Handler handler) {
		try {
			boolean isZhuiDian = CommonHelper.isCameraCanUse();
			if(!isZhuiDian){
				new CommonDialog(activity,"打开相机失败，请在设置界面允许" + activity.getResources().getString(R.string.app_name)+"相机权限","取消","设置"){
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
				return ;
			}

			String path = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Jeez-cache/";
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			// The path stays empty when external storage is not mounted, so no file target can be
			// built.
			if (CommonHelper.isEmpty(path))
			{
				Toast.makeText(mContext, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
				return;
			}
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()) + ".jpg";
			File vFile = new File(path, fileName);

			Uri uri = Uri.fromFile(vFile);

			String filepath = path + fileName;
			Message msg = handler.obtainMessage();
			msg.obj = filepath;
			msg.what = 8000;
			handler.sendMessage(msg);

			if (activity instanceof InspectionPointItemActivity) {
				String nowTag = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
				Message mes = handler.obtainMessage();
				mes.obj = nowTag;
				mes.what = 8001;
				handler.sendMessage(mes);
			}
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri fileUri = CommonHelper.getUriForFile(activity, vFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			activity.startActivityForResult(intent, 30);
		} catch (Exception e) {
			Log.e("devlog","拍照错误信息：" + e.toString());
		}
	}

	/**
	 * Runs UI work posted by the download listeners and the record dialog. 1 means the download
	 * finished, 2 means it failed (with an optional message to toast) and 274 carries a finished
	 * recording.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadingBar.dismiss();
				break;
			case 274:
				// 录音完成
				recordFinish(msg.obj);
				break;
			case 2:
				loadingBar.dismiss();
				if (msg.obj != null) {
					String str = (String) msg.obj;
					if (!TextUtils.isEmpty(str)) {
						Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Tap handler. The Accessory comes from the row tag set in getView, and taps are ignored while
	 * any dialog from this view is showing. Saved attachments open from their file path when one
	 * is set. Otherwise they open from a cached copy, downloading it first if it is absent. New
	 * attachments open straight from their local path.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!CommonHelper.isWRITE(activity)) {
				new CommonDialog(activity,"未打开应用存储权限，请在设置界面允许" + activity.getResources().getString(R.string.app_name)+"存储权限","取消","设置"){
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
				return ;
			}
			Accessory acc = (Accessory) view.getTag();
			if(dialog == null || !dialog.isShowing()){
				if(!acc.getIsNew()){
					String filePath = acc.getFilePath();
					if(!TextUtils.isEmpty(filePath)){
						// Extension defaults to ".jpg" when the path has no dot; otherwise it is
						// everything from the last dot, such as ".pdf".
						String substring = ".jpg";
						if(filePath.indexOf(".")>-1){
							substring = filePath.substring(filePath.lastIndexOf("."), filePath.length());
						}
						CommonHelper.openDownload(filePath, mContext, substring);
					}else{
						String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
						// The cache name joins the DbNumber config value, "d" and the attachment
						// id. For example, DbNumber "01", id 57 and type "pdf" give
						// /sdcard/Jeez-cache/01d57.pdf.
						String acceptName = dbNumber + "d" + String.valueOf(acc.getAccessoriesID());
						String path = "/sdcard/Jeez-cache/" + acceptName + "." + acc.getFileType();
						File file = new File(path);
						if(file.exists()){
							CommonHelper.openDownload(path,mContext,acc.getFileType());
						}else{
							// The spinner is shown before the task starts and is dismissed by
							// okListener or failedListener through the handler.
							loading(mContext);
							int acId = acc.getAccessoriesID();
							String fileName = acc.getFileName();
							Log.d("devlog","accessoryId = " + acId);
							Log.d("devlog","fileName = " +fileName);
							DownloadAccessoriesAsync myTask = new DownloadAccessoriesAsync(mContext, acId, fileName, acc.getFileType());
							myTask.OkListenerSource.addListener(okListener);
							myTask.FailedListenerSource.addListener(failedListener);
							myTask.execute();
						}		
					}
				}else{
					try{
						String path = acc.getFilePath();
						CommonHelper.openDownload(path,mContext,acc.getFileType());
					}catch (Exception ex)
					{}
				}
			}
		}
	};
	
	/**
	 * Forwards the failure text as message 2, so the spinner is dismissed and the toast shown on
	 * the handler's looper. With null data nothing is sent and the spinner stays up.
	 */
	private MyEventListener failedListener = new MyEventListener() {
		@Override
		public void doEvent(Object source, Object data) {
			if (data != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = data.toString();
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Posts message 1 so the spinner is dismissed on the handler's looper.
	 */
	private MyEventListener okListener = new MyEventListener() {
		@Override
		public void doEvent(Object source, Object data) {
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Turns a finished recording into a new ".aac" attachment that carries its file data. The list
	 * is redrawn expanded even when no Voice arrived.
	 */
	private void recordFinish(Object data) {
		Voice voice = (Voice) data;
		if (voice != null){
			String name = voice.getName();
			String filePath = voice.getFilePath();
			String voiceData = voice.getData();

			Accessory acc = new Accessory();
			acc.setFileName(name);
			acc.setFileType(".aac");
			acc.setFilePath(filePath);
			acc.setFileData(voiceData);
			acc.setIsNew(true);
			listAcc.add(acc);
		}
		updateListview(1);
	}

	/**
	 * 附件开放接口;提供执行callback接口
	 */
	public void setHandler(Handler handler) {
		// Replaces only the host handler. Unlike bindActivityAndHandler, it leaves the activity
		// unchanged.
		fHandler = handler;
	}
	
	// 绑定activity and handler
	public void bindActivityAndHandler(Activity activity,Handler handler){
		// Must run before any add menu, permission check or item tap, because those paths use the
		// activity. Picture screens also lose the whole title row.
		this.activity = activity;
		this.fHandler = handler;

		if (activity instanceof PictureActivity2
				|| activity instanceof PictureActivity
				|| activity instanceof RecheckPictureActivity || activity instanceof InspectionPictureActivity) {
			ll_title.setVisibility(View.GONE);
		}
	}
	
	// 绑定附件列表
	public void bind(List<Accessory> list_acc) throws Exception {
		// Picture screens show the list expanded; all other hosts start collapsed. Either way the
		// title count and adapter are refreshed.
		listAcc = list_acc;

		if ((activity instanceof PictureActivity2
				|| activity instanceof PictureActivity
				|| activity instanceof RecheckPictureActivity || activity instanceof InspectionPictureActivity)) {
			updateListview(1);
		}else{
			updateListview(0);
		}
	}
	
	// 绑定附件列表,重载
	public void bind(List<Accessory> list_acc,Handler handler) throws Exception {
		// Unlike the one-argument bind, this leaves the expanded state, title count and visibility
		// unchanged. It only swaps the list into the adapter or creates the adapter on first use.
		fHandler = handler;
		listAcc = list_acc;

		if ((listAcc==null || listAcc.size() == 0) && _AccessoriesViewAdapter != null) {
			_AccessoriesViewAdapter.notifyDataSetChanged();
		}

		if (_AccessoriesViewAdapter != null) {
			_AccessoriesViewAdapter.mList = listAcc;
			_AccessoriesViewAdapter.notifyDataSetChanged();
		} else {
			_AccessoriesViewAdapter = new AccessoriesViewAdapter(listAcc);
			mListView.setAdapter(_AccessoriesViewAdapter);
		}
	}

	/**
	 * A value of 1 expands the list; any other value collapses it. Both set the title to the
	 * current count, for example 3 items give "附件（3）". The adapter is built on first use and later
	 * only given the current list. The whole view is made visible.
	 */
	public void updateListview(int iscontract) {
		if (iscontract == 1) {
			isExpanded = true;
			mListView.setVisibility(View.VISIBLE);

			iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			tv_acc_title.setText("附件（" + listAcc.size() + "）");
		} else {
			isExpanded = false;
			mListView.setVisibility(View.GONE);

			iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_you);
			tv_acc_title.setText("附件（" + listAcc.size() + "）");
		}
		if (_AccessoriesViewAdapter != null) {
			_AccessoriesViewAdapter.mList = listAcc;
			_AccessoriesViewAdapter.notifyDataSetChanged();
		} else {
			_AccessoriesViewAdapter = new AccessoriesViewAdapter(listAcc);
			mListView.setAdapter(_AccessoriesViewAdapter);
		}
		setVisibility(View.VISIBLE);
	}
	
	public void updateAccessoryView(String file_path) {
		Accessory acc = new Accessory();
		// For "/sdcard/a/b.pdf", the name becomes "b.pdf" and the type "pdf". A path with no dot
		// yields the whole path as its type.
		acc.setFileName(file_path.substring(file_path.lastIndexOf("/") + 1,
				file_path.length()));
		String fileType =  file_path.substring(file_path
				.lastIndexOf(".") + 1, file_path.length());
		// 只接受支持的文件格式
		if(fileType.contains("xml") || fileType.contains("rar") || fileType.contains("zip") 
				|| fileType.contains("jpg") || fileType.contains("png") || fileType.contains("jpeg") 
				|| fileType.contains("mp4") || fileType.contains("aac") || fileType.contains("mp3") 
				|| fileType.contains("pdf") || fileType.contains("txt") || fileType.contains("doc") 
				|| fileType.contains("docx") || fileType.contains("ppt") || fileType.contains("pptx") 
				|| fileType.contains("xls") || fileType.contains("xlsx")){
			if(TextUtils.isEmpty(fileType)){
				acc.setFileType("jpg");
			}else{
				acc.setFileType(fileType);
			}
		}else{
			Toast.makeText(mContext, "文件格式不支持", Toast.LENGTH_LONG).show();
			return;
		}
		acc.setFilePath(file_path);
		acc.setIsNew(true);
		try {
            long totalSize = 0;
			File file = new File(acc.getFilePath());
			long fileSizes = 0;
			if(file.isDirectory()){
				fileSizes = getFileSizes(file);
			}else{
				fileSizes = getFileSize(file);
			}
			// Empty or unreadable files are refused. A single file is capped below 20*1024*1024 =
			// 20971520 bytes.
			if(fileSizes == 0){
				Toast.makeText(mContext, "文件无内容或内容读取失败", Toast.LENGTH_LONG).show();
				return ;
			}else if(fileSizes >= 20*1*1024*1024){
				Toast.makeText(mContext, "只支持上传小于20MB的单个文件", Toast.LENGTH_LONG).show();
				return ;
			}
			// Only new attachments count toward the 20 MB total. For example, 15 MB already added
			// plus a 6 MB file is refused.
			for (Accessory a : listAcc) {
				if(a.getIsNew())
					totalSize += a.getFileSize();
			}
			if (totalSize + fileSizes >= 20*1*1024*1024) {
				Toast.makeText(mContext, "所有新增附件大小总和需小于20MB", Toast.LENGTH_LONG).show();
				return ;
			}
			acc.setFileSize((int) fileSizes);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		listAcc.add(acc);
		// Appending also expands the list, so the new entry is visible.
		updateListview(1);
	}
	
	/**
	 * Reads the byte count with FileInputStream.available; try-with-resources closes the stream.
	 */
	private long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			try (FileInputStream fis = new FileInputStream(f)) {
				size = fis.available();
			}
		} else {
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * Adds up sizes recursively through subfolders, using getFileSize for plain files.
	 */
	private long getFileSizes(File f) throws Exception {
		long size = 0;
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
	 * Hides or shows the add button entirely. setAddBtnEnable keeps it visible but inactive
	 * instead.
	 */
	public void setAddBtnVisible(boolean isShown){
		if(isShown){
			tv_add_acc.setVisibility(View.VISIBLE);
		}else{
			tv_add_acc.setVisibility(View.GONE);
		}
	}
	
	public void setAddBtnEnable(boolean enable){
		tv_add_acc.setEnabled(enable);
	}
	
	/**
	 * 附件列表适配器
	 */
	private class AccessoriesViewAdapter extends BaseAdapter {

		/**
		 * The same list object as listAcc; updateListview and the two-argument bind reassign it
		 * before notifying.
		 */
		private List<Accessory> mList;
	
		public AccessoriesViewAdapter(List<Accessory> list) {
			this.mList = list;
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
			// Every row reports id 0. The tap and long-press handlers use the position and row tag
			// instead.
			return 0;
		}

		private long getFileSize(File f) throws Exception {
			long size = 0;
			if (f.exists()) {
				try (FileInputStream fis = new FileInputStream(f)) {
					size = fis.available();
				}
			} else {
				f.createNewFile();
				Log.e("获取文件大小", "文件不存在!");
			}
			return size;
		}

		private long getFileSizes(File f) throws Exception {
			long size = 0;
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

		// 转换文件大小
		private String FormetFileSize(long fileS) {
			// Picks the largest unit under 1024 and shows two decimals. For example, 1536 bytes
			// becomes 1536/1024 = 1.5, shown as "1.50K"; 500 bytes shows as "500.00B"; exactly 0
			// shows "0B".
			DecimalFormat df = new DecimalFormat("#.00");
			String fileSizeString = "";
			if (fileS == 0) {
				fileSizeString = "0B";
			} else {
				if (fileS < 1024) {
					fileSizeString = df.format((double) fileS) + "B";
				} else if (fileS < 1048576) {
					fileSizeString = df.format((double) fileS / 1024) + "K";
				} else if (fileS < 1073741824) {
					fileSizeString = df.format((double) fileS / 1048576) + "M";
				} else {
					fileSizeString = df.format((double) fileS / 1073741824)
							+ "G";
				}
			}
			return fileSizeString;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views and inflates a new one only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.accessories_view, null);
			}
			Accessory acc = mList.get(position);
			LinearLayout ll_prob_type = (LinearLayout) convertView.findViewById(R.id.ll_prob_type);

			ImageView iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
			TextView tv_fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
			TextView tv_fileSize = (TextView) convertView.findViewById(R.id.tv_fileSize);
			TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			tv_fileName.setText(acc.getFileName());
			tv_fileName.setTextColor(Color.parseColor("#282828"));
			tv_fileSize.setTextColor(Color.parseColor("#787878"));

			// The displayed size is read from disk each time the row is drawn, summing contents
			// when the path is a folder.
			try {
				File file = new File(acc.getFilePath());
				String tso;
				if (file.isDirectory()) {
					tso = FormetFileSize(getFileSizes(file));
				} else {
					tso = FormetFileSize(getFileSize(file));
				}
				tv_fileSize.setText(tso);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("获取文件大小", "获取失败!");
			}

			tv_delete.setVisibility(View.GONE);
			tv_fileSize.setVisibility(View.VISIBLE);

			// Picks the icon by lowercase suffix. Types without a listed match, such as mp4 or
			// zip, and a missing type all get the picture icon.
			if (!TextUtils.isEmpty(acc.getFileType())) {
				String fileType = acc.getFileType()
						.toLowerCase();
				if (fileType.endsWith("doc") || fileType.endsWith("docx")) {
					iv_file.setImageResource(R.drawable.word);
				} else if (fileType.endsWith("ppt") || fileType.endsWith("pptx")) {
					iv_file.setImageResource(R.drawable.ppt);
				} else if (fileType.endsWith("xls") || fileType.endsWith("xlsx")) {
					iv_file.setImageResource(R.drawable.xls);
				} else if (fileType.endsWith("txt")) {
					iv_file.setImageResource(R.drawable.txt);
				} else if (fileType.endsWith("pdf")) {
					iv_file.setImageResource(R.drawable.pdf);
				} else if (fileType.endsWith("aac") || fileType.endsWith("mp3")) {
					iv_file.setImageResource(R.drawable.luyin);
				} else {
					iv_file.setImageResource(R.drawable.pic);
				}
			} else {
				iv_file.setImageResource(R.drawable.pic);
			}

			// The tap handler reads the Accessory back from this tag rather than from the
			// position.
			convertView.setTag(acc);
			return convertView;
		}

	}

}
