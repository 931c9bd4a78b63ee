/*
 * Shows the outcome of a scan-to-open-door attempt, using the result code and message from the
 * launching intent. Code 0 shows the failure image, a failure title and a reason line, with "未知"
 * when the message is empty. Code 1 shows the success image and hides the reason line. Any other
 * code, or an intent without extras, leaves the layout's defaults in place. The back button closes
 * the screen.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：扫码开门 开门结果
 * 
 */
public class ScanCodeResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys that callers use to pass the door-opening result code and failure message to this
	 * screen.
	 */
	public static String INTENT_KEY_RESULT_CODE = "result_code";
	public static String INTENT_KEY_RESULT_MSG = "result_msg";

	private TextView txtResult;
	private TextView txtMsg;
	private ImageView imgResult;

	/**
	 * 返回
	 */
	private ImageButton bt_back;
	/**
	 * 标题
	 */
	private TextView titlestring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_code_result);

		imgResult = (ImageView) findViewById(R.id.img_result);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtMsg = (TextView) findViewById(R.id.txt_msg);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("扫码开门");

		Intent intent = getIntent();
		if (intent.getExtras() != null) {

			// Defaults to -1 when the code is absent, which matches neither branch, so the layout
			// keeps its default views.
			int code = intent.getIntExtra(INTENT_KEY_RESULT_CODE, -1);
			if (code == 0) { // 开门失败
				imgResult.setImageDrawable(getResources().getDrawable(R.drawable.scan_code_fail));
				txtResult.setText("开门失败");
				if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_KEY_RESULT_MSG))) {
					txtMsg.setText("失败原因：" + intent.getStringExtra(INTENT_KEY_RESULT_MSG));
				}else {
					txtMsg.setText("失败原因：未知");
				}
				
				txtMsg.setVisibility(View.VISIBLE);
			} else if (code == 1) { // 开门成功
				imgResult.setImageDrawable(getResources().getDrawable(R.drawable.scan_code_success));
				txtResult.setText("开门成功");
				txtMsg.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}

}
