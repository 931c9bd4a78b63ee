/*
 * Shows a web page in an embedded WebView under a header title, taking the page address from
 * intent extras, from a URL built from saved config, or from a SOAP service reply. onCreate picks
 * the source; getData runs the service call on a worker thread and reports back through handler,
 * which stores the URL and calls LoadData on the UI thread. LoadData configures the WebView and
 * keeps all link navigation inside it. The header back button and the hardware back key step back
 * through the WebView history before closing the screen.
 */
package jeez.pms.mobilesys.HousekeeperCommunication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;


import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.TabHosActivity2;

import org.ksoap2.serialization.SoapObject;

/*
 * 管家沟通
 */
public class HousekeeperCommunication extends BaseActivity {
	private static final int INSPECTION_REQUEST = 2;
	private WebView WebView;
	private Context mContext;
	/**
	 * Page address shared by onCreate, the handler and LoadData; LoadData only reads it, so it
	 * must be set before each call.
	 */
	private String url = "";
	private TextView mTitle;
	/**
	 * Title passed in the "Tital" extra; besides being the header text, it chooses the start path
	 * in onCreate, the service method in getData and the title tracking in LoadData.
	 */
	private String tital;

	private ImageButton bt_back;

	/**
	 * Receives getData's results on the main thread: what 1 carries the page URL, 0 an error text
	 * to show before closing, and 2 asks only to close; the loading bar is hidden in every case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				// The reply holds "-deviceType" where a query separator belongs, so
				// "...?id=5-deviceType=1" becomes "...?id=5&deviceType=1" before it is loaded.
				url = msg.obj.toString().replace("-deviceType", "&deviceType");
				LoadData();
				break;
			case 0:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				hideLoadingBar();
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housekeepercommunication);
		CommonHelper.initSystemBar(this);

		mContext = this;
		initView();
		Intent it = getIntent();
		tital = it.getStringExtra("Tital");
		url = it.getStringExtra("Url");
		// With both extras present, the given URL is loaded as is and the service is not called.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(tital)) {
			mTitle.setText(tital);
			LoadData();
		} else if (!TextUtils.isEmpty(tital) && tital.equals("工程建设")) {
			mTitle.setText(tital);
			url = "http://" + CommonHelper.getConfigSingleStringKey(mContext, "Url")
					+ "/jeezNJProject/ProjectFiles/Project?userID="
					+ CommonHelper.getConfigSingleIntKey(mContext, "UserID");
			LoadData();
		} else {
			if (!TextUtils.isEmpty(tital) && tital.equals("管理驾驶舱")) {
				mTitle.setText(tital);
				mTitle.setTextColor(getResources().getColor(R.color.btn_group_blue));
			}
			// Every other case asks the service for the URL, including a URL passed without a
			// title; an empty title makes getData use the online chat method.
			getData();
		}
	}

	private void initView() {

		mTitle = $(TextView.class, R.id.titlestring);
		mTitle.setText("管家沟通");
		// The default header text is swapped when IsRelation is 0; onCreate may later overwrite
		// either one with the passed title.
		if (TabHosActivity2.IsRelation == 0) {
			mTitle.setText("即时通讯");
		}
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes back through WebView history while there is any, and closes the screen when
				// nothing has loaded yet or the first page is showing.
				if (WebView != null && WebView.getUrl() != null) {
					if (WebView.canGoBack())
						WebView.goBack();
					else
						finish();
				} else
					finish();
			}
		});

		WebView = (WebView) findViewById(R.id.info);

	}

	private void getData() {
		loading(mContext, "正在拉取数据...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));

				boolean isOnlineChat = false;
				// No title means the online chat page; any title asks for the chart URL instead.
				if (TextUtils.isEmpty(tital)) {
					isOnlineChat = true;
				}

				try {
					SoapObject result = ServiceHelper.Invoke(isOnlineChat ? "GetOnlineChatUrl" : "GetChartUrl", map,
							HousekeeperCommunication.this);
					if (result != null) {
						String jsonString = result.getProperty(0).toString();

						// A reply of "anyType{}" is treated like an empty one and simply closes
						// the screen.
						if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("anyType{}")) {
							try {
								final ResponseResult resultMap = XmlHelper.deResponseResultSerialize(jsonString);
								if (resultMap.isSuccess()) {
									Message msg = handler.obtainMessage();
									// The parsed result's string form becomes the URL that message
									// 1 loads.
									msg.obj = resultMap.toString();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									// The failure text is shown on the UI thread, then message 2
									// closes the screen.
									runOnUiThread(new Runnable() {
										public void run() {
											hideLoadingBar();
											ToastUtil.toastShort(HousekeeperCommunication.this,
													resultMap.getErrorMessage());
											handler.sendEmptyMessage(2);
										}
									});
								}
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										hideLoadingBar();
										ToastUtil.toastShort(HousekeeperCommunication.this, e.toString());
										handler.sendEmptyMessage(2);
									}
								});
								e.printStackTrace();
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (final Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void LoadData() {
		loading(mContext, "正在加载...");
		WebView.getSettings().setUseWideViewPort(true);
		WebView.getSettings().setLoadWithOverviewMode(true);
		WebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		WebView.getSettings().setSupportZoom(true);// 支持放大
		WebView.getSettings().setDomStorageEnabled(true);
		WebView.getSettings().setCacheMode(2);
		// Downloads are not handled in the app; the link is handed to any activity that can view
		// it, such as a browser.
		WebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		WebView.loadUrl(url);
		WebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The header follows the page title only on the "管理驾驶舱" screen, and titles
				// containing "/" are skipped, so a path-like title never replaces the header.
				if (!TextUtils.isEmpty(tital) && tital.equals("管理驾驶舱")) {
					if (!TextUtils.isEmpty(title) && !title.contains("/"))
						mTitle.setText(title);
				}
			}
		});
		// Loading each link in the same view and returning true keeps navigation inside this
		// screen; onPageStarted and onPageFinished show and hide the loading bar for every page.
		WebView.setWebViewClient(new WebViewClient() {
			/* 链接在当前WebView内打开 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url1111111", url.toString());
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("url22222222222", url);
				loading(mContext, "正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("url33333333333", url);
				hideLoadingBar();
				super.onPageFinished(view, url);
			}
		});

	}

	/*
	 * 捕捉回退键，使之适应WebView的返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Applies the same rule as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (WebView != null && WebView.getUrl() != null) {
				if (WebView.canGoBack())
					WebView.goBack();
				else
					finish();
			} else
				finish();
		}
		// Returns false for every key and never calls super, so keys other than back get no
		// handling here.
		return false;
	}
}
