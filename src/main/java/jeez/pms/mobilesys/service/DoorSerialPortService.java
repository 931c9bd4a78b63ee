/*
 * Bound service that logs binding and unbinding and returns a new plain Binder on each onBind; its
 * onCreate and onDestroy add nothing beyond the base Service behaviour.
 */
package jeez.pms.mobilesys.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 门禁串口服务
 */
public class DoorSerialPortService extends Service {
    private String TAG = "DoorSerialPortService";

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        System.out.println(TAG + "onbind");
        IBinder mIBinder = new Binder();
        return mIBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println(TAG + "onunbind");
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
