/*
 * Activity opened when a push arrives through a vendor channel: it logs the arrival, starts
 * SplashActivity and finishes itself at once, while onMessage logs the message body after the base
 * class has handled it.
 */
package jeez.pms.mobilesys.umpush;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

import jeez.pms.mobilesys.SplashActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {
	private static String TAG = MipushTestActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "厂商推送到达");
		startActivity(new Intent(getApplicationContext(), SplashActivity.class));
		// Finishing right after the start keeps this pass-through screen out of the back stack.
		finish();
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
	    Log.i(TAG, body);
	}
}
