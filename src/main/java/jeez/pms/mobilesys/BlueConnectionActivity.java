/*
 * Starts a SmartshellBt job on the Bluetooth device whose address arrives in the "address" extra,
 * then waits for its broadcasts. A data broadcast of kind 1 is treated as a barcode: the
 * "barcode:" prefix is removed and the text is returned under "bar_code" with result code 0, which
 * ends the activity. ACK broadcasts only show a toast saying whether the link worked. The receiver
 * is registered in onCreate and, together with the job, released in onDestroy.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.smartshell.bluetooth.SmartshellBt;

public class BlueConnectionActivity extends Activity {
	private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";
	public SmartshellBt smartshellbtobj = null;
	private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";// ACK信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blueconnection);
		smartshellbtobj = new SmartshellBt(this);
		String address = this.getIntent().getStringExtra("address");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);// jar 数据广播接受
		intentFilter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);// jar 数据广播接受
		registerReceiver(myReceiver, intentFilter);
		// Without an address the receiver is still registered, but no job is started, so no data
		// is expected.
		if (address != null) {
			smartshellbtobj.SetSmartlink(true);
			smartshellbtobj.DoJob(address);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * 接受到蓝牙传过来的broadcast数据
	 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
				int kind = intent.getIntExtra("kind", 0);
				// Only kind 1 produces a result; the other kinds read the payload and drop it.
				if (kind == 1) {
					String str = intent.getStringExtra("smartshell_data");
					setData(str);
				} else if (kind == 2) {
					String str = intent.getStringExtra("smartshell_data");
				} else if (kind == 3) {
					String str = intent.getStringExtra("smartshell_data");
				} else {
					String str = intent.getStringExtra("smartshell_data");
				}
			}
			if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
				int ack = intent.getIntExtra("ack", 0);
				String msg="err";
				// 1000 means the link is up and 1001 that it failed; any other code shows "err".
				if(ack==1000)
					msg="bluetooth link OK";
				else if(ack==1001)
					msg="bluetooth link err";
				else
					msg="err";
				Toast.makeText(BlueConnectionActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	protected void setData(String data) {
		// For example "barcode:6901234" becomes "6901234"; text without the prefix is returned
		// unchanged.
		data = data.replace("barcode:", "");
		Intent intent = new Intent();
		intent.putExtra("bar_code", data);
		Log.i("BlueConnectionActivity:", data);
		setResult(0, intent);
		finish();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The job is stopped before the receiver is removed, since both were started in onCreate.
		smartshellbtobj.ExitJob();
		BlueConnectionActivity.this.unregisterReceiver(myReceiver);
	}

}
