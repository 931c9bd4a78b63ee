/*
 * Keeps push registration in place and watches over RomoService, which watches this service in
 * return. onCreate starts a handler tick on message 0 every 200000 ms (200 s). Each tick
 * re-registers push when needed and, if GrayInnerService is not running, moves this service to the
 * foreground under ID 1001; from API 18 on it starts GrayInnerService first. onStartCommand runs
 * the same push and foreground steps once at once. startService starts and binds RomoService when
 * it is not running, and a lost connection calls it again; on vivo devices RomoService is never
 * started from here.
 */
package jeez.pms.mobilesys.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.IMyAidlInterface;
import jeez.pms.mobilesys.JeezApplication;

public class GrayService extends Service {
    private  static final int GRAY_SERVICE_ID = 1001;

    //灰色保活
    private MyBinder mBinder;

    /**
     * On disconnect it re-runs startService to bring RomoService back; on connect it only logs the
     * name returned by the partner's binder.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //启动service（RemoteService）
            startService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMyAidlInterface mMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                // getServiceName is a call across processes and may throw RemoteException, which
                // is only printed.
                Log.i("LocalService", "connected with " + mMyAidlInterface.getServiceName());

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };

    private Handler Servicehandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            if(msg.what == 0){
                // 1.1初始化推送服务
                Log.i("LocalService", "connected with");
                // On vivo, push registers only when there is no channel ID; elsewhere it also
                // registers when UmengMessageService is not found running.
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
                    // 设备是VIVO的时候,只有断开才重连服务
                    if (TextUtils.isEmpty(SelfInfo.PushChannelID)){
                        JeezApplication.registerUMPush();
                    }
                }else{
                    if (!CommonHelper.isServiceRunning(GrayService.this, "UmengMessageService") || TextUtils.isEmpty(SelfInfo.PushChannelID)){
                        JeezApplication.registerUMPush();
                    }
                }

                if (CommonHelper.isServiceRunning(GrayService.this, "GrayInnerService") == false){
                    // Below API 18 the service goes to the foreground directly; from 18 on it
                    // starts GrayInnerService first and then goes to the foreground.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                        startForeground(GRAY_SERVICE_ID, new Notification());
                    } else {
                        //API 18 以上，发送Notification并将其置为前台后，启动InnerService
                        //InnerService 为同进程的Service
                        Intent innerService = new Intent(GrayService.this, GrayInnerService.class);
                        startService(innerService);
                        startForeground(GRAY_SERVICE_ID, new Notification());
                    }
                }
                // Clearing pending 0 messages before posting keeps at most one tick queued, so the
                // loop fires once every 200 s instead of stacking up.
                Servicehandler.removeMessages(0);
                Servicehandler.sendEmptyMessageDelayed(0, 200000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the 200-second loop; removing first keeps a single pending tick.
        Servicehandler.removeMessages(0);
        Servicehandler.sendEmptyMessageDelayed(0, 200000);
        startService();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("开启后台保活进程", "进程打开");
        // 1.1初始化推送服务
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            // 设备是VIVO的时候,只有断开才重连服务
            if (TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }else{
            if (!CommonHelper.isServiceRunning(GrayService.this, "UmengMessageService") || TextUtils.isEmpty(SelfInfo.PushChannelID)){
                JeezApplication.registerUMPush();
            }
        }
        //1.2 启动守护服务
        startService();

        //灰色推活
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            //API 18 以上，发送Notification并将其置为前台后，启动InnerService
            //InnerService 为同进程的Service
            Intent innerService = new Intent(GrayService.this, GrayInnerService.class);
            startService(innerService);
            startForeground(GRAY_SERVICE_ID, new Notification());
        }


        // The restart behaviour comes from the base implementation's return value, unlike
        // RomoService, which returns START_STICKY itself.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose only call returns this class's name.
        mBinder = new MyBinder();
        return mBinder;
    }

    private void startService() {
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            // ignore
        }else{
            // RomoService is started and then bound with BIND_IMPORTANT, so it runs both started
            // and bound.
            if(!CommonHelper.isServiceRunning(GrayService.this,"RomoService"))
            {
                startService(new Intent(GrayService.this, RomoService.class));
                bindService(new Intent(GrayService.this, RomoService.class), connection,
                        Context.BIND_IMPORTANT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending tick so the loop ends with this service, then restarts RomoService if
        // it is not running.
        Servicehandler.removeMessages(0);
        startService();
    }

    /**
     * 跟进程和IPC相关知识，可以让服务获得service的信息
     */
    private class MyBinder extends IMyAidlInterface.Stub {
        @Override
        public String getServiceName() throws RemoteException {
            return GrayService.class.getName();
        }
    }


}
