/*
 * Screen that shows the user's door-opening QR code and keeps it fresh while visible. Each resume
 * fetches the code text from GetDoorQRCode on a worker thread, raises the window brightness and
 * starts a ten-second timer that refetches and restarts itself; pausing cancels it. The worker
 * posts results to a main-thread handler, which draws the text as a 300 by 300 QR image or toasts
 * the server's error message.
 */
package jeez.pms.mobilesys.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 描述:二维码页面
 */
public class DoorQRCode extends BaseActivity {
	private TextView mTitle;
	private ImageView iv_QR;
	private Context mContext;
	private ImageButton bt_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doorqrcode);
		AppManager.getAppManager().addActivity(this);
		CommonHelper.initSystemBar(this);
		mContext = this;
		initView();
	}

	private void initView() {
		mTitle = $(TextView.class, R.id.titlestring);
		mTitle.setText("开门二维码");

		iv_QR = $(ImageView.class, R.id.iv_QR);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Drives the periodic refresh; a new timer is made on each resume and the current one is
	 * cancelled on pause, so no refresh runs while the screen is hidden.
	 */
	private TimeCountGetRQ timeCountgetRQ;

	@Override
	protected void onResume() {
		getQRdata();
		changeWindowBrightness();
		// Equal total and interval of 10000 ms make the timer finish once after ten seconds;
		// onFinish then refetches and starts it again, giving a refresh every ten seconds.
		timeCountgetRQ = new TimeCountGetRQ(10000L, 10000L);
		timeCountgetRQ.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (timeCountgetRQ != null) {
			timeCountgetRQ.cancel();
		}
		super.onPause();
	}
	
	/**
	 * 调节系统亮度
	 */
	public void changeWindowBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// screenBrightness runs from 0 to 1; 0.85 sets this window to 85% brightness regardless of
		// the system setting.
		params.screenBrightness = 0.85f;
		window.setAttributes(params);
	}
	
	class TimeCountGetRQ extends CountDownTimer {

		public TimeCountGetRQ(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			getQRdata();
			// Restarts the same timer; a CountDownTimer can be started again after it finishes.
			timeCountgetRQ.start();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	
	/**
	 * Fetches the code text for the configured database and user. A failed call is only printed,
	 * and a null or empty reply posts nothing, so the last image stays on screen.
	 */
	private void getQRdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				String DbName = CommonHelper.getConfigSingleStringKey(mContext,"DbNumber");
				int UserID = CommonHelper.getConfigSingleIntKey(mContext,"UserID");
				param.put("DbName", DbName);
				param.put("UserID", UserID);
				SoapObject result = null;
				try {
					result = ServiceHelper.Invoke("GetDoorQRCode", param,mContext);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (result != null) {
					String ResponseXml = result.getProperty(0).toString();
					if (!TextUtils.isEmpty(ResponseXml)) {
						 // anyType{} is the text ksoap2 gives for an empty element; it posts
						 // message 0, which the handler ignores.
						 if(ResponseXml.equals("anyType{}")){
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 0;
							handler.sendMessage(message);
						 }else{
							try{
								ResponseResult redata = XmlHelper.deResponseResultSerialize(ResponseXml);
								if (!redata.isSuccess()) {
									Message message = handler.obtainMessage();
									message.what = 1;
									message.obj = redata.getErrorMessage();
									handler.sendMessage(message);
									} else {
										String rqinfo = redata.toString();	
										String[] rqinfoList= rqinfo.split(",");
										Message message = handler.obtainMessage();
										// The whole response text is what gets encoded into the QR
										// image.
										message.obj = redata.toString();
										message.what = 2;
										handler.sendMessage(message);
									}
								}catch (Exception e2) {
									Log.i("room", ""+e2);
							}
						 }     
					}
				}
			}
		}).start();
	}
	


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Message 2 carries the code text, which CommonUtils.createImage encodes into a
				// 300 by 300 bitmap.
				String str = msg.obj.toString();
				if (str != null) {
					iv_QR.setImageBitmap(CommonUtils.createImage(getApplicationContext(), str, 300, 300));
				}
				break;
			default:
				break;
			}
		}
	};
}
