/*
 * Scans a code when a hardware key broadcast arrives and republishes the result as broadcasts. At
 * creation the service registers a receiver for key and result actions. A key intent with SCANNER
 * set to 0, while the st_key_enable preference is on, takes a wake lock, starts a fresh Scanner
 * wired to the shared listener, and arms a three-second timer that stops it. The listener
 * decorates the code, broadcasts it, releases the wake lock, drops the scanner and may beep. The
 * receiver also hears its own result broadcast and stops any scanner still set.
 */
package jeez.pms.mobilesys;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Scanner;
import android.hardware.ScannerListener;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ScannerUIService extends Service{
	
	BroadcastReceiver receiver = null;
	/**
	 * Replaced on every accepted key press and set to null after a read, so the receiver, the
	 * timer task and onDestroy each check it for null.
	 */
	Scanner scanner = null;
	/**
	 * Static, so the lock is shared across service instances and outlives any single one.
	 */
	private static PowerManager pm;
    private static PowerManager.WakeLock wakeLock2; 
	private ToneGenerator tg;

	@Override
    public void onCreate () {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        tg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        filter.addAction("com.android.keycode.scanner");
        filter.addAction("com.android.scanner.result");
        receiver = new BroadcastReceiver() {
        	private Timer timer;
            @Override
            public void onReceive(Context context, Intent intent) {
            	int scannerkey1 = 0;
            	
            	if(intent.getAction().equals("com.android.keycode.scanner")){
            		// A missing extra yields 1, which starts no scan; only an explicit 0 does.
            		scannerkey1 = intent.getIntExtra("SCANNER", 1);     
            	}
            	
            	if(intent.getAction().equals("com.android.qchat.ptt")){
            		scannerkey1 = intent.getIntExtra("PTT", 0);     
            	}
            	
            	if(intent.getAction().equals("com.android.scanner.result")){
            		if(scanner!=null){
            			scanner.stop();
            			releaseWakeLock();
            		}
            		return;
            	}
                
                // The enable preference defaults to true, so scanning works before any setting is
                // saved.
                if(scannerkey1 == 0 && PreferenceManager.getDefaultSharedPreferences(ScannerUIService.this).getBoolean("st_key_enable", true)){
                	acquireWakeLock();
                	scanner = new Scanner();
                	scanner.listen(listener);
                	scanner.stop();
                	scanner.start();
                	
                	// stop scanning after 3 seconds if nothing was read
                	if(timer!=null)timer.cancel();
                	// The previous timer was cancelled just above, so a second press restarts the
                	// window: presses at 0 s and 2 s stop the scan at 5 s.
                	timer = new Timer();
                	timer.schedule(new TimerTask(){

						@Override
						public void run() {
							// Runs on the Timer's own background thread, not the main thread.
							if(scanner!=null)
								scanner.stop();
							releaseWakeLock();
							timer.cancel();
                        	timer = null;
						}
                    	
                    }, 3000);
                	
                }
            }
        };
        // Registered once per creation and paired with the unregister in onDestroy.
        this.registerReceiver(receiver, filter);
    }

	
	@Override
    public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
    }
	
	 @Override
    public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(receiver);
            if(scanner!=null)
            	scanner.stop();
    }

	    @Override
	    public IBinder onBind(Intent intent) {
	            // Returns null, so clients can only start the service, not bind to it.
	            return null;
	    }
	    
	    public void acquireWakeLock() {  
            // The null check keeps repeated presses from creating a second lock; release nulls the
            // field so the next press makes a new one.
            if (wakeLock2 == null) {  
                   pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
                   // Acquired with no timeout, so it stays held until releaseWakeLock runs from
                   // the timer, a read or the result broadcast.
                   wakeLock2 = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");   
                   wakeLock2.acquire();  
                                     Log.i("onThingtalkState", "wakeLock2 acquireWakeLock, 1d");  
            }  
      }  

      public void releaseWakeLock() {  
            if (wakeLock2 != null && wakeLock2.isHeld()) {  
                   wakeLock2.release();  
                   Log.i("onThingtalkState", "wakeLock2 releaseWakeLock, 1d");  
            }  
            // Cleared even when the lock was not held, so acquireWakeLock always starts fresh.
            wakeLock2 = null;  
      }  
	    
	    private ScannerListener listener = new ScannerListener(){
	        @Override
	        public void onScan(String result){
	        	Log.i("ScannerApp", "Scan get result, code is" + result);
	        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ScannerUIService.this);
	        	boolean sBeep = sp.getBoolean("st_key_beep", true);
	            boolean sBroadcast = sp.getBoolean("st_key_broadcast", true);
	            String sPrefix = sp.getString("st_key_prefix", "");
	            String sSuffix = sp.getString("st_key_suffix", "");

	            // Turns literal backslash escapes typed in settings into control characters: with
	            // prefix "A", suffix "\n" typed as two characters and result " 123 ", the
	            // broadcast text is "A123" plus a newline.
	            sPrefix = sPrefix.replace("\\n", "\n").replace("\\t", "\t").replace("\\b", "\b").replace("\\r", "\r");
	            sSuffix = sSuffix.replace("\\n", "\n").replace("\\t", "\t").replace("\\b", "\b").replace("\\r", "\r");
	        	
	            // This action is always sent; the receiver above also listens for it.
	            final Intent k = new Intent("com.android.scanner.result");
	    		k.putExtra("result", sPrefix + result.trim() + sSuffix);
	    		sendBroadcast(k);
	    		
	    		if (sBroadcast) {
		            Log.i("ScannerApp", "broadcast_to_edit " + result);
		            // Sent in addition to the first broadcast, and only when st_key_broadcast is
		            // on, which is its default.
		            Intent broadcast = new Intent("com.android.scanner.result_to_edit");
		            broadcast.putExtra("result", sPrefix + result.trim() + sSuffix);
		            sendBroadcast(broadcast);
		        }
	    		
	    		releaseWakeLock();
	            scanner.stop();
		        scanner = null;
		        if(tg != null && sBeep){
		            tg.startTone(43);
		        }
		        super.onScan(result);
	        }
	    };

}
