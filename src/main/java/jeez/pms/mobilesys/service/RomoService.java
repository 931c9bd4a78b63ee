/*
 * Partner of GrayService: each of the two starts and binds the other when that one is not running.
 * RomoService runs that check on create, on each start, on destroy and when its connection is
 * lost. A start command runs the push check twice, once directly and again inside startService. On
 * vivo devices GrayService is never started from here, and push registers only when PushChannelID
 * is empty.
 */
package jeez.pms.mobilesys.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.IMyAidlInterface;
import jeez.pms.mobilesys.JeezApplication;

public class RomoService extends Service {

    //灰色保活
    MyBinder mBinder;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the connection to GrayService runs the same check-and-restart.
            startService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMyAidlInterface mMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                Log.i("RemoteService", "connected with " + mMyAidlInterface.getServiceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Because onCreate calls startService, the partner and push checks already run at
        // creation, before any start command.
        startService();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1.1初始化推送服务
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            // 设备是VIVO的时候,只有断开才重连服务
            if (TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }else{
            if (!CommonHelper.isServiceRunning(RomoService.this, "UmengMessageService") || TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }

        //1.2 启动守护服务
        startService();

        // START_STICKY asks the system to recreate the service after killing it; it is then
        // restarted with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mBinder = new MyBinder();
        return mBinder;
    }

    private void startService() {
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            // ignore
        }else{
            // GrayService is started and then bound with BIND_IMPORTANT, mirroring GrayService's
            // own startService.
            if(!CommonHelper.isServiceRunning(RomoService.this,"GrayService"))
            {
                startService(new Intent(RomoService.this, GrayService.class));
                bindService(new Intent(RomoService.this, GrayService.class), connection,
                        Context.BIND_IMPORTANT);
            }
        }


        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            // 设备是VIVO的时候,只有断开才重连服务
            if (TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }else{
            if (!CommonHelper.isServiceRunning(RomoService.this, "UmengMessageService") || TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy it tries to restart GrayService and runs the push check once more.
        startService();
    }

    private class MyBinder extends IMyAidlInterface.Stub {
        @Override
        public String getServiceName() throws RemoteException {
            // This name is what GrayService's connection logs when it binds here.
            return RomoService.class.getName();
        }
    }


}
