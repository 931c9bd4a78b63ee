/*
 * Downloads one attachment from the SOAP service in chunks into a file under a cache directory,
 * then opens it. The constructor builds the target path and opens the output stream, and execute
 * stores the callback and starts run on a new thread. run asks "DownloadFile" for the chunk at the
 * current offset, decodes each Base64 chunk, appends it to the stream and takes the next offset
 * from the reply. It talks to the UI only through handler messages: 0 before the first request,
 * then 1 when the download finishes or 2 when it stops early. The offset, the file stream and
 * mProcessMaxValue are written by the worker thread and read by the handler.
 */
package jeez.pms.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

public class DownloadFile implements Runnable {
    private ProgressDialog mProgressDialog;
    private String path;
    private Context mContext;
    private Activity mActivity;
    private String mFileName;
    private String mFileType;
    /**
     * Sent to the service as AccessoriesEntryID.
     */
    private int FileId;
    private FileOutputStream mFileOutputStream;

    /**
     * Offset for the next request; it starts at 0 and is replaced by the offset reported in each
     * reply.
     */
    private long offset;
    private boolean mShow = true;
    /**
     * Reply size divided by 512000 (1024 * 500), so a 1,536,000-byte file gives 3.
     */
    private long mProcessMaxValue;
    private ProgressBar mSoftProgressBar;
    private TextView mTitle;

    private String mDate;
    private HideCallback mCallback;
    /**
     * If anything here throws, mFileOutputStream stays null and run returns without posting any
     * message.
     */
    public DownloadFile(Context mContext, Activity activity, int fileId, String fileName, String fileType) {
        this.mContext = mContext;
        mActivity = activity;
        path = "/sdcard/Jeez-cache/";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }
        mFileName = fileName;
        mFileType = fileType;
        FileId = fileId;
        try {
            // From here path is the full file path, which the handler later passes to
            // openDownload.
            path = path + mFileName + "." + mFileType;
            File f = new File(path);
            // Compares canonical paths, so a name that resolves outside the cache directory (for
            // example one containing "../") throws, is logged below and leaves the stream null.
            if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + mFileName + "." + mFileType);
            }
            if (f.exists()) {
                // Deleting an existing file first means a new download never appends to old
                // content.
                f.delete();
            }
            f.createNewFile();
            mFileOutputStream = new FileOutputStream(f);
        } catch (Exception e) {
            Log.e("jeez", e.toString());
        }
    }
    /**
     * The callback must be stored before the thread starts, because message 0 reads mCallback on
     * the handler thread.
     */
    public void execute(HideCallback callback) {
        mCallback = callback;
        new Thread(this).start();
    }
    /**
     * Reuses one dialog across calls; the custom layout is applied after show and only the title
     * text is then set.
     */
    public void downloading(Context context, int maxV) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);

        Window window = mProgressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.dialog_content);
        TextView content = (TextView) mProgressDialog.findViewById(R.id.dialog_title);
        content.setText("正在下载...");
    }
    /**
     * Runs on the thread that built this object. Message 0 hides the caller and shows the dialog,
     * 1 means finished (dismiss and open the file), 2 means the download stopped early (dismiss
     * only), and any other value advances progress by one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mCallback!=null){
                    mCallback.hide();
                }
                downloading(mContext, (int) mProcessMaxValue);
            } else if (msg.what == 1) {
                mProgressDialog.dismiss();
                Log.d("wj","下载完了。。。。。。。。。。。。");
                // The type is lower-cased before opening, so "PDF" is passed as "pdf".
                CommonHelper.openDownload(path, mContext,mFileType.toLowerCase());
            } else if (msg.what == 2) {
                mProgressDialog.dismiss();
            } else {
                Log.d("wj","更新进度.......");
                int succ = mSoftProgressBar.getProgress();
                mSoftProgressBar.setProgress(succ + 1);
                // The percentage uses the value read before the increment: with succ 4 and max 10
                // it shows 40%.
                float f = Float.parseFloat("" + succ);
                float sfq = ((f / mSoftProgressBar.getMax()) * 100);
                int baif = Math.round(sfq);
                mTitle.setText("正在下载" + baif + "%...");
            }
        }
    };

    @Override
    public void run() {
        // A null stream means the constructor failed, so no dialog is shown at all.
        if (mFileOutputStream == null) {
            return;
        }
        // Posted before the first request so the dialog is up while the loop runs.
        handler.sendEmptyMessage(0);
        // 接着下载
        try {
            // Stops when the reply property is null, is "0", or carries an empty file. A null
            // reply or an unparsable one ends the download early.
            boolean failed = false;
            while (true) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Configuration is read again on every pass.
                String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
                int userID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
                params.put("DbName", dbNumber);
                params.put("UserID", userID);
                params.put("AccessoriesEntryID", FileId);
                params.put(Config.OFFSET, offset);
                SoapObject so = null;
                try {
                    // Exceptions leave so null, which ends the loop.
                    so = ServiceHelper.Invoke("DownloadFile", params, mContext);
                } catch (Exception e) {
                    Log.e("jeez", e.toString());
                }
                if (so != null) {
                    Object obj = so.getProperty(0);
                    boolean isOver = true;
                    if (obj != null) {
                        String version = obj.toString();
                        // A reply of "0" means there is no more data.
                        if (!version.equals("0")) {
                            isOver = false;
                            SoftwareUpgrade resRs = null;
                            try {
                                resRs = XmlHelper.deSoftwareUpgradeSerialize(version);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (resRs == null) {
                                failed = true;
                                break;
                            }
                            // The offset comes from the reply rather than being advanced by the
                            // decoded length.
                            offset = resRs.getOffset();
                            String file = resRs.getFile();
                            mProcessMaxValue = resRs.getSize() / (1024l * 500l);
                            if (!TextUtils.isEmpty(file)) {
                                byte[] data = Base64.decode(file, Base64.DEFAULT);
                                // A write failure jumps to the outer catch, so neither message 1
                                // nor message 2 is posted.
                                mFileOutputStream.write(data, 0, data.length);
                            } else {
                                // 没有数据了，下载完成
                                isOver = true;
                            }
                        }
                    }
                    if (isOver) {
                        break;
                    }
                } else {
                    failed = true;
                    break;
                }
            }
            // The result message is posted before the stream is closed.
            handler.sendEmptyMessage(failed ? 2 : 1);
            mFileOutputStream.close();
        } catch (IOException ex) {
            Log.e("jeez", ex.toString());
        }
    }
    /**
     * hide is called on the handler thread when message 0 arrives, just before the dialog is
     * shown.
     */
    public interface HideCallback{
        void hide();
    }
}
