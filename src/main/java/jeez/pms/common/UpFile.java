package jeez.pms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.mobilesys.R;

/**
 * Uploads the file behind a content Uri in 512000-byte base64 chunks on a background thread. A
 * Handler drives a progress dialog on the thread that created this object.
 */
public class UpFile implements Runnable {
	private Context mContext;
	private Activity mActivity;
	private Uri mContentUri;
	private int mFolderId;
	private Dialog mProgressDialog;
	private double mProcessMaxValue;
	private TextView mTitle;
	private ProgressBar mSoftProgressBar;
	private boolean mShow = true;
	private HideCallback mCallback;
	private String errMsg;

	public UpFile(Context context, Activity activity,Uri uri,int folderId) {
		this.mContext = context;
		this.mActivity = activity;
		this.mContentUri =uri;
		this.mFolderId = folderId;
	}

	/**
	 * Message 0 opens the dialog sized to the chunk count, 1 closes it after upload (or after a
	 * failure, whose text is in obj), and any other value advances the bar by one chunk.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				downloading(mContext, (int) mProcessMaxValue);
			} else if (msg.what == 1) {
				if (mCallback != null) {
					mCallback.hide();
				}
				// A failure before the first chunk comes before the dialog was opened.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext, msg.obj != null ? msg.obj.toString() : "文件上传成功", Toast.LENGTH_SHORT).show();
			} else {
				int curProcess = mSoftProgressBar.getProgress() + 1;
				mSoftProgressBar.setProgress(curProcess);
				// Example: max 4 and progress 3 give 0.75, shown as 75%.
				float point = Float.parseFloat(curProcess + "")/ mSoftProgressBar.getMax();
				int rate = Math.round(point * 100);
				mTitle.setText("已经上传" + rate + "%...");
			}
		};
	};

	public void downloading(Context context, int mMaxCount) {
		mProgressDialog = new Dialog(context,R.style.myDialogTheme_soft);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		Window dialogWindow = mProgressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取屏幕尺寸
		Display d = mActivity.getWindowManager().getDefaultDisplay();
		dialogWindow.setGravity(Gravity.TOP);
		lp.dimAmount = 0.8f;
		lp.width = d.getWidth();
		lp.height = (int) (d.getHeight() * 0.1);
		dialogWindow.setAttributes(lp);
		mProgressDialog.setContentView(R.layout.softupgrade_dialog_content);

		mTitle = (TextView) mProgressDialog.findViewById(R.id.soft_dialog_title);
		mSoftProgressBar = (ProgressBar)mProgressDialog.findViewById(R.id.soft_progressBar);
		mSoftProgressBar.setProgress(0);
		mSoftProgressBar.setMax(mMaxCount);
		mTitle.setText("正在上传...");
	}
	
	/** 
	  * 将指定URI转换为绝对路径. 
	  *  
	  * @param context - Context对象 
	  * @param uri - 指定的URI 
	  * @return 返回得到的路径 
	  */  
	 private String getPath(Context context, Uri uri) {  
	     // 取得URI所指定文件的信息.  
	     String[] columns = { MediaStore.Images.Media.DATA };  
	     // If the cursor has no row, path stays null. Opening it in run() then throws, and the
	     // exception is caught there, as is the throw of a provider without this column.
	     Cursor cursor = context.getContentResolver().query(uri,
	         columns, null, null, null);  
	     // 如果得到的游标为空,则返回URI自身的路径.  
	     if (cursor == null)  
	         return uri.getPath();   
	     
	     // 取得所期望的字段值.  
	     String path = null;  
	       
	     // 移动至第一条.  
	     if (cursor.moveToFirst())  
	         // 取得字段的序号.  
	         path = cursor.getString(cursor.getColumnIndexOrThrow(
	            MediaStore.Images.Media.DATA)); 
	     // 关闭游标.  
	     cursor.close(); 
	     
	     return path;  
	 }  
	 
	 /**
	  * The callback's hide() runs on the Handler thread just before the dialog is dismissed, after
	  * the upload or a failure.
	  */
	 public void upLoad(HideCallback callback){
		 this.mCallback = callback;
		 new Thread(this).start();
	 }
	 
	/**
	 * Example: "/a/b/photo.jpg" gives "photo". The last dot must follow the last slash, or
	 * substring throws.
	 */
	private static String getFileName(String path) {
		int start = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		String name = path.substring(start + 1, end);
		return name;
	}

	/**
	 * Example: "photo.jpg" gives "jpg". A path with no dot is returned whole.
	 */
	private static String getFileType(String path) {
		int start = path.lastIndexOf(".");
		String type = path.substring(start + 1);
		return type;
	}
	
	/**
	 * Throws when the call fails or the server refuses the chunk, so run() stops the upload; a
	 * refusal's message is kept in errMsg.
	 */
	private void uploadToServer(Context context,long length, long offset,String content,String fileName,String fileType) throws Exception {
		String method = Config.UPLOADFILE;
		HashMap<String,Object> prop= new HashMap<String,Object>();
		prop.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		prop.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
		prop.put(Config.FILENAME, fileName);
		prop.put(Config.FILETYPE, fileType);
		prop.put(Config.BASE64STR, content);
		prop.put(Config.FILESIZE, length);
		prop.put(Config.FOLDERID, mFolderId);
		prop.put(Config.OFFSET, offset);
		
		String responseResult = null;
		try {
			responseResult = ServiceHelper.Invoke(method,prop,context).getProperty(0).toString();
			ResponseResult result = XmlHelper.deResponseResultSerialize(responseResult);
			if(result == null || !result.isSuccess()) {
				errMsg = result == null ? null : result.getErrorMessage();
				throw new Exception(errMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static interface HideCallback{
		void hide();
	}

	@SuppressWarnings("resource")
	@Override
	public void run() {
		RandomAccessFile raf;
		try {
			String path = getPath(mContext, mContentUri);  
			raf = new RandomAccessFile(path,"r");
			long length = raf.length();
			// Number of chunks, rounded up. For example, 1,200,000 bytes / 512000 = 2.34, so the
			// bar max is 3.
			mProcessMaxValue = (double)length/(512000);
			mProcessMaxValue = Math.ceil(mProcessMaxValue);
			handler.sendEmptyMessage(0);
			byte[] b = null;
			int len = 0;
			long offset = 0;
			// Loops until read returns -1 at end of file; each chunk sends only the bytes read.
			while(len >=0){
				b = new byte[512000];
				raf.seek(offset);
				len = raf.read(b);
				if(len < 0)
					break;
				String value = CommonHelper.getBase64(Arrays.copyOf(b, len));
				uploadToServer(mContext, length,offset,value,getFileName(path),getFileType(path));
				// The bar steps only for chunks that read data, so it ends at the chunk count set
				// above.
				if(len > 0){	
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				offset += len;
			}
			// After the data chunks, one more call sends the literal "ok" in place of chunk
			// content.
			uploadToServer(mContext, length,offset,"ok",getFileName(path),getFileType(path));
			raf.close();
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(1, TextUtils.isEmpty(errMsg) ? "文件上传失败" : errMsg).sendToTarget();
		}
	}
}
