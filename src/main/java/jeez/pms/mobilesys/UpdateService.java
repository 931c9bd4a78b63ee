/*
 * Downloads an APK from the URL passed as "Key_Down_Url" into the file FileUtil prepares for
 * "Key_App_Name", shows progress in a notification, and then opens the system installer on it.
 * onStartCommand creates the file and the notification, then starts a worker thread. That thread
 * streams the download and posts DOWN_OK or DOWN_ERROR to a handler on the main thread. The
 * handler either starts installation or stops the service. down_url is static, so a later start
 * replaces the URL for any download that has not yet read it.
 */
package jeez.pms.mobilesys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jeez.pms.bean.FileUtil;

public class UpdateService extends Service {

	private static final int DOWN_OK = 1;
	private static final int DOWN_ERROR = 0;
	public static final String Install_Apk="Install_Apk";	

	private Notification notification;
	private RemoteViews contentView;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	
	private Intent updateIntent;	
	
	private String app_name;
	private static String down_url;
	private static final int TIMEOUT = 10 * 1000;// 超时
	/**
	 * The notification is refreshed only in steps of this many percent, which limits notify calls
	 * during the download.
	 */
	private static final int down_step_custom = 3;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			app_name=intent.getStringExtra("Key_App_Name");
			down_url=intent.getStringExtra("Key_Down_Url");
			
			FileUtil.createFile(app_name);
			// When the file cannot be created, the user is asked to insert an SD card and the
			// service stops without downloading.
			if(FileUtil.isCreateFileSucess){
				createNotification();
				
				createThread();
			}else{
				Toast.makeText(this, "请插入sd卡", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OK:
				Uri uri = Uri.fromFile(FileUtil.updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
				// Auto-cancel lets a tap dismiss the notification; installApk then opens the
				// installer directly.
				notification.flags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
				notificationManager.notify(R.layout.notification_item, notification);
				installApk();
				break;
			case DOWN_ERROR:
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				stopSelf();
				break;
			}
		}
	};
	private void installApk(){
		Uri uri = Uri.fromFile(FileUtil.updateFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A service has no activity task of its own, so the installer activity must be started in
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		startActivity(intent);
	}
	public void createThread() {
		new DownLoadThread().start();
	}

	private class DownLoadThread extends Thread {

		@Override
		public void run() {
			Message message = new Message();
			long downloadSize;
			try {
				downloadSize = downloadUpdateFile(down_url,
						FileUtil.updateFile.toString());
				// A download of zero bytes sends no message, so neither branch of the handler
				// runs.
				if (downloadSize > 0) {
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWN_ERROR;
				handler.sendMessage(message);
			}
		}
	}

	public void createNotification() {
		notification = new Notification(R.drawable.ic_logo, app_name+getString(R.string.is_downing),System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.contentIntent = contentPendingIntent;
		notification.contentView = new RemoteViews(getPackageName(),R.layout.notification_item);
		notification.contentView.setTextViewText(R.id.notificationTitle,app_name+getString(R.string.is_downing));
		notification.contentView.setTextViewText(R.id.notificationPercent, "0%");
		notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0,false);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}

	public long downloadUpdateFile(String downloadUrl, String savePath)
			throws Exception {
		int downloadCount = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		URL url = new URL(downloadUrl);
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setConnectTimeout(TIMEOUT);
		httpConnection.setReadTimeout(TIMEOUT);
		// Total size reported by the server; it is the denominator of the progress percentage.
		updateTotalSize = httpConnection.getContentLength();
		
		// Only a 404 is turned into an error here; the exception reaches DownLoadThread, which
		// reports DOWN_ERROR.
		if (httpConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		is = httpConnection.getInputStream();
		// Passing false overwrites any earlier file at that path.
		fos = new FileOutputStream(savePath, false);
		
		byte buffer[] = new byte[1024];
		int readsize = 0;
		while ((readsize = is.read(buffer)) != -1) {
			fos.write(buffer, 0, readsize);
			totalSize += readsize;
			// 每增加 down_step_custom 个百分点刷新一次通知栏进度
			if ((downloadCount == 0)||(int) (totalSize * 100 / updateTotalSize) - down_step_custom >= downloadCount) {
				downloadCount += down_step_custom;
				notification.contentView.setTextViewText(R.id.notificationPercent,
						downloadCount + "%");
				notification.contentView.setProgressBar(R.id.notificationProgress,
						100, downloadCount, false);
				notificationManager.notify(R.layout.notification_item, notification);
			}
		}
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		is.close();
		fos.close();
		return totalSize;
	}

}
