/*
 * Screen that lets the signed-in user view and register a face image for door access. On creation
 * it fetches the stored face from the door service on a worker thread and shows it, decoded from
 * Base64. The user picks an image from the gallery or the camera through a bottom dialog, and
 * onActivityResult turns the chosen file into a Base64 string in HeadStr. A non-empty HeadStr
 * enables Save and makes leaving ask for confirmation. Worker threads report back only through
 * handler messages: 0 for an error text, 1 for a loaded face, 2 for a successful registration.
 */
package jeez.pms.mobilesys.opendoor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 描述:人脸识别管理
 */
public class DoorFace extends BaseActivity {
	private TextView mTitle,tv_edit;
	private ImageView iv_head;
	private Context mContext;
	private ImageButton bt_back;
	/**
	 * Base64 text of the stored face, written by the loader thread just before it posts message 1,
	 * which decodes it on the main thread.
	 */
	String Face;
	private Button btn_post_Save;
	private Uri origUri;
	/**
	 * Absolute path the camera is told to write to; onActivityResult reads it back for camera
	 * results, because the location is chosen here and not returned by the camera.
	 */
	private String theLarge;
	private int type;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
	 * gallery picker, 2 for the camera.
	 */
	public static final int IMAGE = 1;
	public static final int CAMERA = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doorface);
		AppManager.getAppManager().addActivity(this);
		CommonHelper.initSystemBar(this);
		mContext = this;
		// initView also starts the face download, so the loading indicator appears as soon as the
		// screen opens.
		initView();
	}

	private void initView() {
		mTitle = $(TextView.class, R.id.titlestring);
		mTitle.setText("人脸注册");
		
		tv_edit = $(TextView.class, R.id.tv_edit);
		tv_edit.setText("选择图片");
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageDialog();
			}
		});
		
		iv_head = $(ImageView.class, R.id.iv_head);
		
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An image chosen but not yet saved leaves HeadStr non-empty, so leaving asks for
				// confirmation first; with nothing chosen the screen just closes.
				if (!TextUtils.isEmpty(HeadStr)) {
					showBackDialog();
				} else {
					finish();
				}
			}
		});

		btn_post_Save = (Button) findViewById(R.id.btn_Save);
		btn_post_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save needs an image picked through showImageDialog, since HeadStr stays empty
				// until onActivityResult fills it.
				if (!TextUtils.isEmpty(HeadStr)) {
					Save();
				}else{
					ToastUtil.toastShort(DoorFace.this,"请重新选择图片");
				}
			}
		});

		GetFace();
	}
	
	/**
	 * Loads the registered face for the configured database and user. The SOAP call runs off the
	 * main thread; each outcome, whether a null result, an empty reply, a failed response or an
	 * exception, ends in exactly one handler message, which also hides the loading bar shown here.
	 */
	private void GetFace(){
		loading(mContext, "加载中...");	
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				String DbName = CommonHelper.getConfigSingleStringKey(mContext,"DbNumber");
				param.put("DbName", DbName);
				int UserID = CommonHelper.getConfigSingleIntKey(mContext,"UserID");
				param.put("UserID", UserID);
				try {
					SoapObject result = ServiceHelper.DoorInvoke("RemoteSelDoorFace", param,mContext);
				if (result != null) {
					String ResponseXml = result.getProperty(0).toString();
					if (!TextUtils.isEmpty(ResponseXml)) {
						ResponseResult response = XmlHelper.deResponseResultSerialize(ResponseXml);
							// On success the response text is kept in Face as Base64 image data
							// for the handler to decode on message 1.
							if(response.isSuccess()) {
								Face = response.toString();
								handler.sendEmptyMessage(1);
							} else {
								Message message = handler.obtainMessage();
								message.obj = response.getErrorMessage();
								message.what = 0;
								handler.sendMessage(message);
								}
						} else {
							sendError("加载失败");
						}
					} else {
						sendError("加载失败");
					}
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.obj =e.toString();
					message.what = 0;
					handler.sendMessage(message);	
					}
				}
			}).start();
		}
	
	/**
	 * Base64 of the image picked by the user; empty means nothing new to upload, which blocks Save
	 * and skips the exit confirmation.
	 */
	String HeadStr="";
	/**
	 * Uploads HeadStr as the user's face through RemoteRegDoorFace, using the same database and
	 * user keys as GetFace. Success posts message 2, which toasts and closes the screen; every
	 * failure path posts message 0 with a text to show.
	 */
	private void Save() {
		loading(mContext, "正在注册...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				String DbName = CommonHelper.getConfigSingleStringKey(
						mContext, "DbNumber");
				param.put("DbName", DbName);
				int UserID = CommonHelper.getConfigSingleIntKey(mContext,
						"UserID");			
				param.put("UserID", UserID);
				param.put("Face", HeadStr);
				try {
					SoapObject result = ServiceHelper.DoorInvoke("RemoteRegDoorFace",param, mContext);
					if (result != null) {
						String ResponseXml = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(ResponseXml)) {
							ResponseResult response = XmlHelper.deResponseResultSerialize(ResponseXml);
							if (response.isSuccess()) {
								handler.sendEmptyMessage(2);
							} else {
								Message message = handler.obtainMessage();
								message.obj = response.getErrorMessage();
								message.what = 0;
								handler.sendMessage(message);
							}
						} else {
							sendError("注册失败");
						}
					} else {
						sendError("注册失败");
					}
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.obj = e.toString();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Posts message 0 so the handler hides the loading bar and toasts the given text.
	 */
	private void sendError(String text) {
		Message message = handler.obtainMessage();
		message.obj = text;
		message.what = 0;
		handler.sendMessage(message);
	}

	/**
	 * Storage permission is checked first because both the picker result and the camera photo are
	 * read from storage; without it the user only gets a dialog that can open the app's permission
	 * settings.
	 */
	protected void showImageDialog() {
		if(!CommonHelper.isWRITE(DoorFace.this)){
			CommonDialog commonDialog = new CommonDialog(DoorFace.this, "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
				@Override
				public void onBtnRightClick() {
					dismiss();
					CommonHelper.gotoPermission(DoorFace.this);
				}
				@Override
				public void onBtnLeftClick() {
					dismiss();
				}
			};
			commonDialog.show();
			return;
		}
		View view = LayoutInflater.from(DoorFace.this).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(DoorFace.this, R.style.transparentFrameWindowStyle);

		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置window属性
		Window window = dialog.getWindow();
		// 动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// A full-width, wrap-height window offset down by the display height, so the choice sheet
		// sits at the bottom of the screen and slides in with the menu animation.
		WindowManager.LayoutParams a = window.getAttributes();
		a.x = 0;
		a.y = window.getWindowManager().getDefaultDisplay().getHeight();
		a.width = WindowManager.LayoutParams.MATCH_PARENT;
		a.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(a);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		// Only two choices are offered, gallery and camera; the third button is hidden.
		btn_phone.setVisibility(View.GONE);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		
		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("手机相册上传图片");
		btn_mobilephone.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setVisibility(View.VISIBLE);
		
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("拍照上传图片");
		btn_message.setVisibility(View.VISIBLE);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_mobilephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = IMAGE;
				dialog.dismiss();
				// Before KitKat a generic GET_CONTENT chooser is used; from KitKat on, the picker
				// reads straight from the external image store. Both return to onActivityResult
				// with request code IMAGE.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent innerIntent = new Intent();
					innerIntent.setAction(Intent.ACTION_GET_CONTENT);
					innerIntent.setType("image/*");
					Intent wrapperIntent = Intent.createChooser(innerIntent,"选择图片");
					startActivityForResult(wrapperIntent, IMAGE);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
					startActivityForResult(wrapperIntent, IMAGE);
				}
			}
		});

		btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = CAMERA;
				dialog.dismiss();
				// The camera check runs after the choice dialog is closed, so a refused camera
				// shows its own settings dialog in its place.
				if(!CommonHelper.isCameraCanUse()){
					CommonDialog commonDialog = new CommonDialog(DoorFace.this, "打开相机失败，请在设置界面允许" + getResources().getString(R.string.app_name) + "相机权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(DoorFace.this);
						}
						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					};
					commonDialog.show();
					return;
				}
				// The photo goes into a Jeez-cache folder under external storage, created when
				// missing; if storage is not mounted the path stays empty and the user is told so
				// without starting the camera.
				String path = "";
				// 先确定照片保存路径
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
				}

				if (CommonHelper.isEmpty(path)) {
					alert("无法保存照片，请检查SD卡是否挂载");
					return;
				}

				// The file name is the current time to the second plus .jpg, so captures in
				// different seconds get separate files; the same path is kept in theLarge so
				// onActivityResult can find the photo.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String dateTime = formatter.format(new Date());
				String fileName = dateTime + ".jpg";
				File myCaptureFile = new File(path, fileName);
				Uri mUri = Uri.fromFile(myCaptureFile);
				origUri = mUri;
				theLarge = path + fileName;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// From Android 7 on, a raw file URI cannot be handed to another app, so a content
				// URI from CommonHelper.getUriForFile is passed there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,CommonHelper.getUriForFile(DoorFace.this, myCaptureFile));
				} else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				}
				startActivityForResult(intent, CAMERA);
			}
		});
	}

	/**
	 * Confirms leaving while a picked image is not uploaded; confirming finishes the activity,
	 * cancelling keeps the user here.
	 */
	protected void showBackDialog() {
		new CommonDialog(DoorFace.this, "人脸数据未上传，是否退出？", "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				DoorFace.this.finish();
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}
	
	/**
	 * Created on the main thread, so its messages run there and may touch views. Every message
	 * first hides the loading bar, whatever its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoadingBar();
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				byte[] bitmapArray;
			  	// Face must be Base64 image data; if the decoded bytes do not form an image,
			  	// decodeByteArray returns null and the view is cleared.
			  	bitmapArray = Base64.decode(Face, Base64.DEFAULT);
			  	Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				iv_head.setImageBitmap(bitmap);
				break;
			case 2:
				Toast.makeText(mContext, "注册成功",
						Toast.LENGTH_LONG).show();
				DoorFace.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture returns here with nothing changed, keeping any
		// earlier HeadStr.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			String path = "";
			// Gallery results come back as intent data that CommonUtils.getUploadTempFile turns
			// into a file path; camera results use the path chosen before capture.
			if(requestCode == IMAGE){
				path = CommonUtils.getUploadTempFile(this, data);
			}else if(requestCode == CAMERA){
				path = theLarge;
			}
			File file = new File(path);
			// The preview is shown only if the file exists, while HeadStr is set from the path
			// either way.
			if (file.exists()) {
				iv_head.setImageURI(Uri.fromFile(new File(path)));
			}
			HeadStr = CommonUtils.getBase64(path);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the title back button and is always
		// consumed here, so the default back handling does not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!TextUtils.isEmpty(HeadStr)){
				showBackDialog();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
