/*
 * Shows the app's about screen with its version name, shares an image of the share panel to WeChat
 * chat, WeChat timeline, QQ or Qzone, and checks the server for a newer version. Each share click
 * renders ly_share to a bitmap and saves it as QRCode_Share.jpg under CommonUtils.savePath, and
 * wechatShare or share2QQ then reads that file back by the same name. An update check runs from
 * the tv_ref click to handler message 0, which shows the spinner and starts getupdate on a worker
 * thread; its result comes back as messages 1 to 3. The spinner is the single loadingBar, which
 * the check, the download and every dismiss share.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;

public class AboutAppActivity extends BaseActivity {
	private LinearLayout ly_share;
	private ImageButton bt_back;
	private Context cxt;
	private TextView tv_version, titlestring;
	private int width;
	private String picstr, companybannerurl, url, time, theLarge;
	private ImageView iv_sheraapp;
	/**
	 * Assigned again on every onCreate; the tv_ref click reads the IsNonetLogin flag from it.
	 */
	public static SharedPreferences sp;
	private TextView tv_ref;
	/**
	 * Set only by the tv_ref click and cleared after the up-to-date toast or a failure, so message
	 * 2 shows its toast only for a check the user started here.
	 */
	private boolean isCheckUpdate;
	/**
	 * Holds the update prompt built for message 1.
	 */
	private android.app.AlertDialog dialog;
	private LinearLayout share_wx, share_wxz, share_qq, share_qqz;

	/**
	 * Created in onCreate from APP_ID; share2QQ uses it for both the QQ and the Qzone targets.
	 */
	Tencent mTencent;
	final String APP_ID = "YOUR_QQ_APP_ID";
	private Uri origUri;
	/**
	 * Created and registered with the wx_app_id string resource in onCreate, before any share
	 * click can call sendReq on it.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutapp);
		CommonHelper.initSystemBar(this);
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);

		AppManager.getAppManager().addActivity(this);
		cxt = this;
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wx_app_id));
		wxApi.registerApp(getResources().getString(R.string.wx_app_id));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// initview has to run first, because setlisenter attaches listeners to the views it looks
		// up.
		initview();
		setlisenter();

	}

	private void initview() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		tv_ref = (TextView) findViewById(R.id.tv_ref);
		ly_share = (LinearLayout) findViewById(R.id.ly_share);
		share_wx = (LinearLayout) findViewById(R.id.share_wx);
		share_wxz = (LinearLayout) findViewById(R.id.share_wxz);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_qqz = (LinearLayout) findViewById(R.id.share_qqz);
		titlestring.setText("关于");
		tv_version = (TextView) findViewById(R.id.tv_version);
		PackageManager pManager = this.getPackageManager();
		// If the package lookup fails, the version label keeps its layout text and only a stack
		// trace is printed.
		try {
			PackageInfo pinfo = pManager.getPackageInfo(getPackageName(), 0);
			String version = pinfo.versionName;
			tv_version.setText("当前版本：" + "V " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		iv_sheraapp = (ImageView) findViewById(R.id.iv_sheraapp);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void setlisenter() {

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		share_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without write permission nothing is captured; the dialog's right button opens
				// the permission settings and the left one just closes.
				if (!CommonHelper.isWRITE(AboutAppActivity.this)) {
					CommonDialog dialog = new CommonDialog(AboutAppActivity.this,
							"未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(AboutAppActivity.this);
						}

						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					};
					dialog.show();
				} else {
					try {
						// getViewBitmap renders the share panel and saveBitmap2File reports
						// whether the jpg was written; a false result shows a toast, while an
						// IOException is only printed.
						Bitmap shotbitmap = CommonUtils.getViewBitmap(ly_share);
						boolean shotbl = CommonUtils.saveBitmap2File(shotbitmap, "QRCode_Share.jpg");
						if (shotbl) {
							// The file is saved before the install check, so it is written even
							// when WeChat is missing.
							if (wxApi.isWXAppInstalled()) {
								// Scene 0 sends to a WeChat chat.
								wechatShare(0, "QRCode_Share.jpg");
							} else {
								Toast.makeText(AboutAppActivity.this, "没有安装微信", Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(AboutAppActivity.this, "获取屏幕截图失败", Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		share_wxz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Bitmap shotbitmap = CommonUtils.getViewBitmap(ly_share);
					boolean shotbl = CommonUtils.saveBitmap2File(shotbitmap, "QRCode_Share.jpg");
					if (shotbl) {
						if (wxApi.isWXAppInstalled()) {
							// Scene 1 sends to the WeChat timeline.
							wechatShare(1, "QRCode_Share.jpg");
						} else {
							Toast.makeText(AboutAppActivity.this, "没有安装微信", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(AboutAppActivity.this, "获取屏幕截图失败", Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonHelper.isWRITE(AboutAppActivity.this)) {
					CommonDialog dialog = new CommonDialog(AboutAppActivity.this,
							"未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(AboutAppActivity.this);
						}

						@Override
						public void onBtnLeftClick() {
							dismiss();
						}
					};
					dialog.show();
				} else {
					try {
						Bitmap shotbitmap = CommonUtils.getViewBitmap(ly_share);
						boolean shotbl = CommonUtils.saveBitmap2File(shotbitmap, "QRCode_Share.jpg");
						if (shotbl) {
							// No install check here; a missing QQ app or a failed share is
							// reported through qqShareListener.onError.
							share2QQ(0, "QRCode_Share.jpg");
						} else {
							Toast.makeText(AboutAppActivity.this, "获取屏幕截图失败", Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		share_qqz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Bitmap shotbitmap = CommonUtils.getViewBitmap(ly_share);
					boolean shotbl = CommonUtils.saveBitmap2File(shotbitmap, "QRCode_Share.jpg");
					if (shotbl) {
						// Scene 1 sends to Qzone.
						share2QQ(1, "QRCode_Share.jpg");
					} else {
						Toast.makeText(AboutAppActivity.this, "获取屏幕截图失败", Toast.LENGTH_LONG).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		tv_ref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the IsNonetLogin flag is false, the check starts at once through message 0;
				// otherwise the check is handed to CommonHelper.AutoLogin with 5 and true.
				if (!sp.getBoolean("IsNonetLogin", false)) {
					isCheckUpdate = true;
					handler.sendEmptyMessage(0);
				} else {
					CommonHelper.AutoLogin(AboutAppActivity.this, 5, true);
				}
			}
		});
	}


	// 0: start update check, 1: new version found, 2: already up to date, 3: check failed
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading1(AboutAppActivity.this, "正在检测");
				// time must be set before getupdate starts, because the worker thread reads it as
				// the lastTime parameter.
				time = CommonHelper.gettime(AboutAppActivity.this);
				getupdate();
				break;
			case 1:
				// The null check covers a result arriving when no spinner was ever created.
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutAppActivity.this);

				builder.setTitle("软件更新");
				builder.setMessage("发现新版本，是否升级");
				builder.setIcon(R.drawable.info);

				// The prompt can't be dismissed by touch or Back, so only its two buttons close
				// it: cancelClick dismisses, upgradeClick starts the download.
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.setButton("下次再说", cancelClick);
				dialog.setButton2("立即升级", upgradeClick);
				dialog.show();
				break;
			case 2:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				if (isCheckUpdate) {
					Toast.makeText(AboutAppActivity.this, "当前版本为最新版本", Toast.LENGTH_LONG).show();
					isCheckUpdate = false;
				}

				break;
			case 3:
				if (loadingBar != null) {
					loadingBar.dismiss();
				}
				// A failure also clears the flag, so a later up-to-date result from another path
				// shows no toast.
				isCheckUpdate = false;
				Toast.makeText(AboutAppActivity.this, "检测更新失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Reuses one ProgressDialog across calls, restyling it and replacing its text each time it is
	 * shown.
	 */
	public void loading1(Context context, String msg) {
		if (loadingBar == null) {
			loadingBar = new ProgressDialog(context);

		}
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingBar.setCanceledOnTouchOutside(false);

		Window window = loadingBar.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the screen behind to 80 percent and draws the dialog window at 80 percent opacity.
		lp.dimAmount = 0.8f;
		lp.alpha = 0.8f;
		window.setAttributes(lp);

		loadingBar.show();
		// Set after show, because the dialog installs its own layout when it is first shown and
		// would replace one set earlier; dialog_title comes from this layout.
		loadingBar.setContentView(R.layout.dialog_content);
		TextView load_info = (TextView) loadingBar.findViewById(R.id.dialog_title);
		load_info.setText(msg);
	}

	/**
	 * Runs the CheckUpdateForAndroid call off the main thread and reports back only through the
	 * handler, which does the UI work. A non-empty first property posts a message: "1" means
	 * a newer version exists (what 1), and any other value means up to date (what 2). A failed
	 * call posts what 3.
	 */
	private void getupdate() {
		// The handler was created as a field while the activity was built on the main thread, so
		// messages posted from this thread are handled on the main thread.
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("lastTime", time);
				try {
					SoapObject resultStr = ServiceHelper.Invoke1("CheckUpdateForAndroid", params,
							AboutAppActivity.this);
					if (resultStr != null) {
						// getProperty(0) throws when the response has no properties; the catch
						// below then posts message 3.
						String sign = resultStr.getProperty(0).toString();
						if (!TextUtils.isEmpty(sign)) {
							Log.i("update", sign);
							if (sign.equals("1")) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}

					}
				} catch (Exception e) {
					Log.e("update", "CheckUpdateForAndroid failed", e);
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Dismisses only the update prompt; no download starts.
	 */
	private DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener upgradeClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The download needs write permission; without it the same settings dialog as the
			// share buttons appears instead.
			if (!CommonHelper.isWRITE(AboutAppActivity.this)) {
				CommonDialog dialog1 = new CommonDialog(AboutAppActivity.this,
						"未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
					@Override
					public void onBtnRightClick() {
						dismiss();
						CommonHelper.gotoPermission(AboutAppActivity.this);
					}

					@Override
					public void onBtnLeftClick() {
						dismiss();
					}
				};
				dialog1.show();
			} else {
				loading1(AboutAppActivity.this, "下载中...");
				// The hide callback dismisses the shared loadingBar that loading1 just showed, and
				// the new utility is given getNowDate() + getNowTime() as a string.
				SoftwareUpgradeUtility softwareUpgradeUtility = new SoftwareUpgradeUtility(AboutAppActivity.this,
						getNowDate() + getNowTime(), AboutAppActivity.this);
				softwareUpgradeUtility.update(new SoftwareUpgradeUtility.HideCallback() {
					@Override
					public void hide() {
						AboutAppActivity.this.loadingBar.dismiss();
					}
				});
			}
		}
	};
	/**
	 * Passed to both shareToQQ and shareToQzone, so every QQ-side outcome ends in one of these
	 * three toasts.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(AboutAppActivity.this, "分享取消", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(AboutAppActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(AboutAppActivity.this, "没安装QQ或分享失败", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Reads back the jpg the click handler saved, sends the full image plus a 48 by 64 thumbnail,
	 * and recycles the decoded bitmap once both have been built from it.
	 */
	private void wechatShare(int scene, String picPath) {
		WXMediaMessage msg = new WXMediaMessage();
		Bitmap shotbitmap = BitmapFactory.decodeFile(CommonUtils.savePath + picPath);
		msg.mediaObject = new WXImageObject(shotbitmap);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(shotbitmap, 48, 64, true);
		shotbitmap.recycle();
		msg.thumbData = CommonUtils.Bitmap2Bytes(thumbBmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds labels the request as its transaction value.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only 0 picks a chat; any other scene value goes to the timeline.
		if (scene == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);
	}

	/**
	 * Builds both bundles from the same saved file path but sends only one: scene 1 goes to Qzone
	 * with the params bundle, any other value goes to QQ with the bundle carrying imageLocalUrl
	 * and req_type 5.
	 */
	private void share2QQ(int scene, String picPath) {
		final Bundle bundle = new Bundle();
		final Bundle params = new Bundle();

		String fileUrl = CommonUtils.savePath + picPath;
		System.out.println("imgUrl=" + fileUrl);
		bundle.putString("imageLocalUrl", fileUrl);
		bundle.putInt("req_type", 5);
		if (scene == 1) {
			params.putString("imageLocalUrl", fileUrl);
			params.putString("title", "扫码下载APP");
			params.putString("summary", "扫码下载APP");
			// The app name from resources is wrapped in parentheses before it is sent as appName.
			params.putString("appName", "(" + getResources().getString(R.string.app_name) + ")");
			params.putString("targetUrl", "http://downloads.example/mspdown.htm");
			mTencent.shareToQzone(this, params, qqShareListener);
		} else {

			mTencent.shareToQQ(this, bundle, qqShareListener);
		}
	}

}
