/*
 * On each start command it goes to the foreground with an empty notification under ID 1001, the
 * same number GrayService uses, then leaves the foreground and stops itself. It does not allow
 * binding.
 */
package jeez.pms.mobilesys.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GrayInnerService extends Service {

    int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //API 18 以上，发送Notification并将其置为前台后，启动InnerService
        //InnerService 为同进程的Service
        startForeground(GRAY_SERVICE_ID, new Notification());
        // Passing true also removes the notification posted under ID 1001 just above.
        stopForeground(true);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
