/*
 * Downloads an update package in chunks from a SOAP service into Download/JeezMSP.apk on external
 * storage, shows a progress dialog while it runs, then starts the system package installer. The
 * constructor prepares the output file, and update() starts run() on a worker thread. run() posts
 * message codes to the handler, which runs on the thread that built the object: 0 shows the
 * dialog, 2 advances it, 1 closes it and installs, and 3 hides everything after a failure. offset,
 * mShow and mProcessMaxValue are written by the worker and read by the handler.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import jeez.pms.bean.SoftwareUpgrade;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 软件更新辅助类，提供更新方法与更新进度方法
 */
public class SoftwareUpgradeUtility implements Runnable {

    /**
     * Byte position sent to the service with each request. It starts at 0 and is replaced by the
     * offset each reply carries, so the next call asks for the next chunk.
     */
    private long offset;
    private Dialog mProgressDialog;
    private TextView mTitle;
    private ProgressBar mSoftProgressBar;
    /**
     * True until the first chunk arrives. This makes sure message 0, which creates the dialog and
     * progress bar, is posted before any message 2 that uses them.
     */
    private boolean mShow = true;
    /**
     * Number of progress steps: the reported package size divided by 512000. For example, a size
     * of 2,048,000 gives 4.
     */
    private long mProcessMaxValue;
    private Context mContext;

    private String mFileName;
    private FileOutputStream mFileOutputStream;
    private Activity mActivity;
    private String mDate;

    /**
     * The old download is deleted and an empty file opened here, so every instance starts writing
     * at byte zero. Any failure is only logged and leaves mFileOutputStream null; the first write
     * in run() then throws, is caught, and posts message 3.
     */
    public SoftwareUpgradeUtility(Context context, String date, Activity activity){
        mContext = context;
        mDate = date;
        mActivity = activity;
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "Download";
        mFileName = path + File.separator + "JeezMSP.apk";
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(mFileName);
            //删除以前的下载文件
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            mFileOutputStream = new FileOutputStream(mFileName);
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        }
    }

    //软件更新下载
    public void update(HideCallback callback) {
        // The callback is stored before the thread starts, so it is in place when run() posts 0 or
        // 3.
        mCallback = callback;
        new Thread(this).start();
    }

    /**
     * 显示软件下载对话框
     */
    public void downloading(Context context, int maxProgress) {
        // Must run on the UI thread, because it builds the dialog that handler messages 1 and 2
        // later update and dismiss. The window spans the screen width and a tenth of its height.
        mProgressDialog = new Dialog(context, R.style.myDialogTheme_soft);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        Window window = mProgressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        window.setGravity(Gravity.CENTER);
        lp.dimAmount = 0.8f;
        lp.width = d.getWidth(); //宽度为屏幕宽度
        lp.height = (int) (d.getHeight() * 0.1);
        window.setAttributes(lp);
        mProgressDialog.setContentView(R.layout.softupgrade_dialog_content);
        mTitle = (TextView) mProgressDialog.findViewById(R.id.soft_dialog_title);
        mSoftProgressBar = (ProgressBar) mProgressDialog.findViewById(R.id.soft_progressBar);
        mSoftProgressBar.setMax(maxProgress);
        mTitle.setText("正在下载更新...");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //总进度条最大进度
            if (msg.what == 0) {
                if (mCallback != null) {
                    mCallback.hide();
                }
                //显示软件下载对话框
                downloading(mContext, (int) mProcessMaxValue);
            }
            //完成
            else if (msg.what == 1) {
                //取消下载对话框显示
                mProgressDialog.dismiss();
                Log.d("wj", "下载完了。。。。。。。。。。。。");
                //安装文件
                install();
            }
            //失败
            else if (msg.what == 3) {
                if (mCallback != null) {
                    mCallback.hide();
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
            //更新进度
            else {
                // Any code other than 0, 1 and 3 lands here; run() sends 2 once for each chunk
                // after the first.
                Log.d("wj", "更新进度.......");
                //获取当前进度
                int progress = mSoftProgressBar.getProgress();
                // 更新进度
                mSoftProgressBar.setProgress(progress + 1);
                // 计算进度
                float num = Float.parseFloat(progress + "");
                // The percentage is worked out from the value read before the increment. With a
                // max of 4 and a read value of 2, the bar moves to 3 and the title shows 50%.
                int result = Math.round(num / mSoftProgressBar.getMax() * 100);
                mTitle.setText("正在下载更新" + result + "%...");
            }
        }
    };

    public interface HideCallback {
        void hide();
    }

    private HideCallback mCallback;

    @Override
    public void run() {
        // Each pass asks the service for the chunk at offset. A reply whose first property is "0"
        // or null ends the download: message 1 is posted and the stream closed. A null SoapObject,
        // or a reply that cannot be deserialized, leaves offset unchanged, so the loop repeats the
        // same request. Only close() can reach the outer IOException catch.
        try {
            while (true) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Config.OFFSET, offset);
                SoapObject upgradeInfo = null;
                try {
                    upgradeInfo = ServiceHelper.Invoke1("DownloadSoftUpgradeAndroid", map, mContext);
                }catch (Exception e){
                    Log.e("jeez", e.toString());
                    handler.sendEmptyMessage(3);
                    return;
                }
                if (upgradeInfo != null) {
                    Object info = upgradeInfo.getProperty(0);
                    if (info != null) {
                        String result = info.toString();
                        if(!result.equals("0")){
                            SoftwareUpgrade downUpgrade = null;
                            try {
                                downUpgrade = XmlHelper.deSoftwareUpgradeSerialize(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (downUpgrade != null) {
                                //每次下载的偏移值
                                offset = downUpgrade.getOffset();

                                //本次下载的文件
                                String file = downUpgrade.getFile();

                                // Integer division, so sizes under 512000 bytes give 0 steps.
                                mProcessMaxValue = downUpgrade.getSize()/512000L;

                                // 更新进度
                                if(mShow) {
                                    handler.sendEmptyMessage(0);
                                    mShow = false;
                                }
                                else{
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }

                                // An empty chunk ends the thread without posting 1 or 3, so no
                                // install happens on this path.
                                if (TextUtils.isEmpty(file)) {
                                    return;
                                }

                                // The chunk arrives Base64-encoded inside the XML and is appended
                                // to the file as raw bytes.
                                byte [] buffer = Base64.decode(file, Base64.DEFAULT);

                                try {
                                    mFileOutputStream.write(buffer, 0, buffer.length);
                                }catch (Exception e){
                                    Log.e("jeez", e.toString());
                                    handler.sendEmptyMessage(3);
                                    return;
                                }
                            }
                            continue;
                        }
                    }
                    //完成
                    handler.sendEmptyMessage(1);
                    mFileOutputStream.close();
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("jeez", e.toString());
        }
    }

    private void install() {
        //文件安装
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File sdCardDir = new File(mFileName);
            // 兼容android7.0
            Uri uri;
            // From Android 7.0 (API 24), file URIs cannot be handed to other apps. So a content
            // URI from CommonHelper.getUriForFile is used, together with read and write grant
            // flags; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = CommonHelper.getUriForFile(mContext, sdCardDir);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(sdCardDir);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);

            // 记录最后更新时间
            Config config = new Config();
            config.setLastDate(mDate);
            CommonHelper.updateConfig(mContext, config);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jeez", e.toString());
        }
    }
}
