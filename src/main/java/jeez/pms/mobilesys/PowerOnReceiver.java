/*
 * Starts ScannerUIService once the device finishes booting, logging every broadcast it receives.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("PowerOnReceiver","Recieve PowerOnReceiver");
		// Only the boot-completed action starts the service; any other action is just logged
		// above.
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent scan = new Intent(context, ScannerUIService.class);
			context.startService(scan);
			
			Log.i("PowerOnReceiver","Recieve ACTION_BOOT_COMPLETED");
		}
		
		if(intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
						
		}

    }
}
