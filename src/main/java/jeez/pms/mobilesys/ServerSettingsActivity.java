/*
 * Lets the user enter the server address and database code, prefilled from stored config, and
 * moves on to LoginActivity once they are saved. save validates both fields, stores them, shows a
 * loading bar and hands the address to DynamicDomainNameParse. That lookup's callback stores the
 * returned URL and opens the login screen. The back button instead ends the screen with
 * RESULT_CODE and isSave set to false. ServerStateAsync checks the server with GetStatus and
 * reports failures as an alert through handler.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.UnknownHostException;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DynamicDomainNameParse;
import jeez.pms.common.ServiceHelper;
import jeez.pms.view.EditDownList;

import org.ksoap2.serialization.SoapObject;

/**
 * 服务器设置
 */
public class ServerSettingsActivity extends BaseActivity {

	/**
	 * 服务器地址文本框
	 */
	private EditText etserver_url;

	/**
	 * 服务器地址
	 */
	private String serverUrl;

	private Context cxt;

	private TextView title;

	private String dbNumber;

	private Button btnSave;
	
	private Button btnExit;

	private TextView titletv;

	private EditDownList etdbNumber;
	public static final int RESULT_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_setttings);
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("服务器设置");
		title.setTextColor(Color.WHITE);
		cxt = this;
		initView();
		initValues();
	}

	/**
	 * Prefills the fields, showing the stored ServerName when present and the stored Url
	 * otherwise.
	 */
	private void initValues() {
		String serviceName = CommonHelper.getConfigSingleStringKey(cxt,
				"ServerName");
		if (TextUtils.isEmpty(serviceName)) {
			serviceName = CommonHelper.getConfigSingleStringKey(cxt, "Url");
		}
		etserver_url.setText(serviceName);
		String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,
				"DbNumber");
		etdbNumber.etEditText.setText(dbNumber);
	}

	/**
	 * Opens LoginActivity and closes this screen only when both Url and DbNumber are stored and
	 * non-empty; otherwise it does nothing.
	 */
	private void gotoLogin() {
		String url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
		String dbnumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(dbnumber)) {
			Intent intent = new Intent(cxt, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private void initView() {
		etserver_url = $(EditText.class, R.id.et_serverUrl);
		etdbNumber = $(EditDownList.class, R.id.ed_dbnumber);
		btnSave = $(Button.class, R.id.btn_saveUrl);
		btnExit = $(Button.class, R.id.bt_back);
		btnSave.setOnClickListener(clickListener);
		btnExit.setOnClickListener(clickListener);
	}

	/**
	 * 事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the save button, which here is the back button, ends the screen
			// with isSave false in the result intent.
			if (v.getId() == R.id.btn_saveUrl) {
				save();
			} else {
				Intent intent = getIntent();
				intent.putExtra("isSave", false);
				ServerSettingsActivity.this.setResult(RESULT_CODE, intent);
				ServerSettingsActivity.this.finish();
			}
		}
	};
	/**
	 * Runs on the main thread and shows the "error" string from the message bundle as an alert.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String errorMsg = bundle.getString("error");
				alert("服务器异常：" + errorMsg);
			}
		}
	};

	/**
	 * 从文本框中获取服务器地址和数据库代码
	 */
	private void getValues() {
		serverUrl = etserver_url.getText().toString();
		dbNumber = etdbNumber.etEditText.getText().toString();
	}

	/**
	 * The typed values are written to config before the lookup starts.
	 */
	private void save() {
		getValues();
		// 验证
		if (validate()) {
			Config config = new Config();
			config.setUrl(serverUrl);
			config.setDbNumber(dbNumber);
			CommonHelper.updateConfig(cxt, config);
			loading(cxt, "正在连接服务器...");
			DynamicDomainNameParse dns = new DynamicDomainNameParse(cxt,
					serverUrl, null, null);
			dns.connectoin(new DynamicDomainNameParse.loginCallback() {

				@Override
				public void callBack(String url, String key, String value) {
					hideLoadingBar();
					Config config = new Config();
					config.setUrl(url);
					CommonHelper.updateConfig(cxt, config);
					Intent intent = new Intent(cxt, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
	}

	/**
	 * 验证数据
	 */
	private boolean validate() {
		if (TextUtils.isEmpty(serverUrl)) {
			alert("请输入服务器地址");
			return false;
		}
		if (TextUtils.isEmpty(dbNumber)) {
			alert("请输入数据库代码");
			return false;
		}
		return true;
	}

	/**
	 * Queries GetStatus off the main thread while a loading bar is shown.
	 */
	private class ServerStateAsync extends AsyncTask<Void, Void, SoapObject> {

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在连接服务器...");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			// Only a reply with at least one property leads on to gotoLogin.
			if (result != null && result.getPropertyCount() > 0) {
				String state = result.getProperty(0).toString();
				gotoLogin();
			}
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {
			SoapObject result = null;
			// The default message covers general failures. Success clears it, and an
			// UnknownHostException replaces it with a domain error.
			String msg = "无法连接服务器，请检查服务器地址是否正确!";
			try {
				result = ServiceHelper.Invoke("GetStatus", null, cxt);
				msg = null;
			} catch (UnknownHostException ex) {
				msg = "域名不正确！";
			} catch (Exception e) {
			}
			// A null result is reported through handler, because doInBackground does not run on
			// the main thread.
			if (result == null) {
				Message rmg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("error", msg);
				rmg.setData(bundle);
				handler.sendMessage(rmg);
			}
			return result;
		}
	}

}
